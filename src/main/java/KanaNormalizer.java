class KanaNormalizer {

    // Folds half-width katakana and hiragana into full-width katakana without voicing or small forms,
    // and full-width or lower-case letters into upper-case ASCII; other characters are dropped.
    static String normalizeKana(String text) {
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);

            if (ch >= 'ｦ' && ch <= 'ﾝ' && ch != 'ｰ') {
                if (ch == 'ｦ') {
                    buffer.append('ヲ');
                } else if (ch >= 'ｧ' && ch <= 'ｫ') {
                    buffer.append((char) (0x30A2 + (ch - 65383) * 2));
                } else if (ch == 'ｯ' || ch == 'ﾂ') {
                    buffer.append('ツ');
                } else if (ch >= 'ｬ' && ch <= 'ｮ') {
                    buffer.append((char) (0x30E4 + (ch - 65388) * 2));
                } else if (ch >= 'ｱ' && ch <= 'ｵ') {
                    buffer.append((char) (0x30A2 + (ch - 65393) * 2));
                } else if (ch >= 'ｶ' && ch <= 'ﾁ') {
                    buffer.append((char) (0x30AB + (ch - 65398) * 2));
                } else if (ch == 'ﾃ') {
                    buffer.append('テ');
                } else if (ch == 'ﾄ') {
                    buffer.append('ト');
                } else if (ch >= 'ﾅ' && ch <= 'ﾉ') {
                    buffer.append((char) (0x30CA + (ch - 65413)));
                } else if (ch >= 'ﾊ' && ch <= 'ﾎ') {
                    buffer.append((char) (0x30CF + (ch - 65418) * 3));
                } else if (ch >= 'ﾏ' && ch <= 'ﾓ') {
                    buffer.append((char) (0x30DE + (ch - 65423)));
                } else if (ch >= 'ﾔ' && ch <= 'ﾖ') {
                    buffer.append((char) (0x30E4 + (ch - 65428) * 2));
                } else if (ch >= 'ﾗ' && ch <= 'ﾛ') {
                    buffer.append((char) (0x30E9 + (ch - 65431)));
                } else if (ch == 'ﾜ') {
                    buffer.append('ワ');
                } else if (ch == 'ﾝ') {
                    buffer.append('ン');
                }
            } else if (ch >= '一' && ch < '가') {
                buffer.append(ch);
            } else if ((ch >= 'ぁ' && ch <= 'ゔ') || (ch >= 'ァ' && ch <= 'ヴ')) {
                if (ch >= 'ぁ' && ch <= 'ゔ') {
                    ch = (char) (0x30A1 + (ch - 12353));
                }
                if (ch >= 'ァ' && ch <= 'オ') {
                    ch = (char) (ch + 1 - (ch - 12449) % 2);
                } else if (ch >= 'カ' && ch <= 'ヂ') {
                    ch = (char) (ch - (ch - 12459) % 2);
                } else if (ch == 'ッ' || ch == 'ヅ') {
                    ch = 'ツ';
                } else if (ch == 'デ' || ch <= 'ド') {
                    ch = (char) (ch - (ch - 12486) % 2);
                } else if (ch >= 'ハ' && ch <= 'ボ') {
                    ch = (char) (ch - (ch - 12495) % 3);
                } else if (ch >= 'ャ' && ch <= 'ヨ') {
                    ch = (char) (ch + 1 - (ch - 12515) % 2);
                } else if (ch == 'ヮ') {
                    ch = 'ワ';
                }
                buffer.append(ch);
            } else if (ch >= '0' && ch <= '9') {
                buffer.append(ch);
            } else if (ch >= '０' && ch <= '９') {
                buffer.append((char) (ch - '０' + '0'));
            } else if (ch >= 'Ａ' && ch <= 'Ｚ') {
                buffer.append((char) (ch - 'Ａ' + 65));
            } else if (ch >= 'ａ' && ch <= 'ｚ') {
                buffer.append((char) (ch - 'ａ' + 65));
            } else if (ch >= 'A' && ch <= 'Z') {
                buffer.append(ch);
            } else if (ch >= 'a' && ch <= 'z') {
                buffer.append((char) (ch - 'a' + 65));
            }
        }
        return buffer.toString();
    }
}
