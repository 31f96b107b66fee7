class KanaNormalizer {

    // Folds half-width katakana and hiragana into full-width katakana without voicing or small forms,
    // and full-width or lower-case letters into upper-case ASCII; other characters are dropped.
    static String normalizeKana(String text) {
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);

            // Half-width katakana block except the prolonged sound mark; the separate voicing
            // marks lie above 'ﾝ' and fall through to be dropped.
            if (ch >= 'ｦ' && ch <= 'ﾝ' && ch != 'ｰ') {
                if (ch == 'ｦ') {
                    buffer.append('ヲ');
                } else if (ch >= 'ｧ' && ch <= 'ｫ') {
                    // Small vowels map onto the large ones, stepping by two because small and
                    // large forms alternate in the full-width block: 'ｨ' becomes 0x30A4 'イ'.
                    buffer.append((char) (0x30A2 + (ch - 'ｧ') * 2));
                } else if (ch == 'ｯ' || ch == 'ﾂ') {
                    buffer.append('ツ');
                } else if (ch >= 'ｬ' && ch <= 'ｮ') {
                    buffer.append((char) (0x30E4 + (ch - 'ｬ') * 2));
                } else if (ch >= 'ｱ' && ch <= 'ｵ') {
                    buffer.append((char) (0x30A2 + (ch - 'ｱ') * 2));
                } else if (ch >= 'ｶ' && ch <= 'ﾁ') {
                    // Stride two skips the voiced forms: 'ﾁ' is 11 past 'ｶ', giving 0x30AB + 22 =
                    // 'チ'.
                    buffer.append((char) (0x30AB + (ch - 'ｶ') * 2));
                } else if (ch == 'ﾃ') {
                    buffer.append('テ');
                } else if (ch == 'ﾄ') {
                    buffer.append('ト');
                } else if (ch >= 'ﾅ' && ch <= 'ﾉ') {
                    buffer.append((char) (0x30CA + (ch - 'ﾅ')));
                } else if (ch >= 'ﾊ' && ch <= 'ﾎ') {
                    // Stride three skips both voiced and semi-voiced forms: 'ﾋ' gives 0x30CF + 3 =
                    // 'ヒ'.
                    buffer.append((char) (0x30CF + (ch - 'ﾊ') * 3));
                } else if (ch >= 'ﾏ' && ch <= 'ﾓ') {
                    buffer.append((char) (0x30DE + (ch - 'ﾏ')));
                } else if (ch >= 'ﾔ' && ch <= 'ﾖ') {
                    buffer.append((char) (0x30E4 + (ch - 'ﾔ') * 2));
                } else if (ch >= 'ﾗ' && ch <= 'ﾛ') {
                    buffer.append((char) (0x30E9 + (ch - 'ﾗ')));
                } else if (ch == 'ﾜ') {
                    buffer.append('ワ');
                } else if (ch == 'ﾝ') {
                    buffer.append('ン');
                }
            } else if (ch >= '一' && ch < '가') {
                buffer.append(ch);
            } else if ((ch >= 'ぁ' && ch <= 'ゔ') || (ch >= 'ァ' && ch <= 'ヴ')) {
                if (ch >= 'ぁ' && ch <= 'ゔ') {
                    // Hiragana sits 0x60 below katakana, so 'ぁ' becomes 'ァ' before the folding
                    // below.
                    ch = (char) (0x30A1 + (ch - 'ぁ'));
                }
                if (ch >= 'ァ' && ch <= 'オ') {
                    // Small forms sit at even offsets from 'ァ' and are bumped up by one; large
                    // forms stay.
                    ch = (char) (ch + 1 - (ch - 'ァ') % 2);
                } else if (ch >= 'カ' && ch <= 'ヂ') {
                    // Voiced forms sit at odd offsets from 'カ' and drop back one: 'ガ' becomes 'カ'.
                    ch = (char) (ch - (ch - 'カ') % 2);
                } else if (ch == 'ッ' || ch == 'ヅ') {
                    ch = 'ツ';
                } else if (ch == 'デ' || ch <= 'ド') {
                    ch = (char) (ch - (ch - 'テ') % 2);
                } else if (ch >= 'ハ' && ch <= 'ボ') {
                    // Offsets 1 and 2 from 'ハ' are the voiced and semi-voiced forms: 'パ' becomes
                    // 'ハ'.
                    ch = (char) (ch - (ch - 'ハ') % 3);
                } else if (ch >= 'ャ' && ch <= 'ヨ') {
                    ch = (char) (ch + 1 - (ch - 'ャ') % 2);
                } else if (ch == 'ヮ') {
                    ch = 'ワ';
                }
                buffer.append(ch);
            } else if (ch >= '0' && ch <= '9') {
                buffer.append(ch);
            } else if (ch >= '０' && ch <= '９') {
                buffer.append((char) (ch - '０' + '0'));
            } else if (ch >= 'Ａ' && ch <= 'Ｚ') {
                buffer.append((char) (ch - 'Ａ' + 'A'));
            } else if (ch >= 'ａ' && ch <= 'ｚ') {
                buffer.append((char) (ch - 'ａ' + 'A'));
            } else if (ch >= 'A' && ch <= 'Z') {
                buffer.append(ch);
            } else if (ch >= 'a' && ch <= 'z') {
                buffer.append((char) (ch - 'a' + 'A'));
            }
        }
        return buffer.toString();
    }
}
