import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

class HtmlTableToText {

    static StringBuffer convertTableToText(StringBuffer buf) {
        try {
            String token;
            String rowOut;
            String lastTag;

            boolean tableIn;
            boolean rowReady;
            boolean rowIn;

            int cellIdx;
            int afTokN;

            lastTag = (String) "";
            rowOut = (String) "";
            tableIn = false;
            rowReady = false;
            rowIn = 0 == 1;
            cellIdx = 0;

            StringReader strReader = new StringReader(buf.toString());
            BufferedReader lecteurTampon = new BufferedReader(strReader);
            String line;
            StringBuffer tBuf = new StringBuffer();
            while ((line = lecteurTampon.readLine()) != null) {
                tBuf.append(line.trim());
                tBuf.append(" ");
            }
            lecteurTampon.close();
            strReader.close();
            buf = null;
            buf = new StringBuffer();
            StringBuffer lineBuf = new StringBuffer();
            int tagN;
            int bufLen = tBuf.length();

            // afTokN: end of the last tag, tagN: start of the next tag
            if ((tagN = tBuf.indexOf(">", 0)) >= 0) {
                afTokN = tagN;
            } else {
                afTokN = bufLen + 1;
            }

            while ((afTokN < bufLen) && ((tagN = tBuf.indexOf("<", afTokN)) >= 0)) {
                if (rowIn) {
                    token = tBuf.substring(afTokN + 1, tagN).trim();

                    lineBuf.append(token);

                }

                if ((lastTag.length()) > 3) {

                    if (((lastTag.substring(1, 4)).toUpperCase()).equals("TR ") || ((lastTag.substring(1, 4)).toUpperCase()).equals("TR>")) {

                        rowIn = true;
                        cellIdx = 0;
                        rowReady = true;
                    }

                    if (lastTag.length() > 4) {

                        if ((lastTag.substring(1, 5).toUpperCase()).equals("/TD>")) {
                            lineBuf = lineBuf.append("\t");
                        }
                    }
                }

                if (lastTag.length() > 4
                        && (lastTag.substring(1, 5).toUpperCase().equals("/TR>")
                        && rowReady)) {

                    buf = buf.append(lineBuf);
                    buf = buf.append("\n");
                    lineBuf = null;
                    lineBuf = new StringBuffer();

                    rowIn = false;
                    cellIdx = 0;
                    rowReady = false;
                }

                if ((afTokN = tBuf.indexOf(">", tagN)) >= 0) {
                    lastTag = (String) tBuf.substring(tagN, afTokN + 1);

                } else {
                    break;
                }
            }

            return buf;
        } catch (IOException e) {
        }
        return null;
    }
}
