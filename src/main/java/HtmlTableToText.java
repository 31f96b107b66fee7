/*
 * Turns the rows of an HTML table into tab-separated text lines, one line per row. It joins the
 * input lines with single spaces, then walks the text tag by tag, keeping the previous tag to
 * decide what the text after it means. Text is kept only inside a row, a tab follows each closing
 * cell and a closing row flushes the line.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

class HtmlTableToText {

    static StringBuffer convertTableToText(StringBuffer buf) {
        try {
            String token;
            String lastTag;

            boolean rowReady;
            boolean rowIn;

            int tagEnd;

            lastTag = "";
            rowReady = false;
            rowIn = false;

            // Works on a copy, so the caller's buffer is left unchanged and a new buffer is
            // returned.
            StringReader textReader = new StringReader(buf.toString());
            BufferedReader lineReader = new BufferedReader(textReader);
            String line;
            StringBuffer text = new StringBuffer();
            while ((line = lineReader.readLine()) != null) {
                text.append(line.trim());
                text.append(" ");
            }
            lineReader.close();
            textReader.close();
            buf = new StringBuffer();
            StringBuffer lineBuf = new StringBuffer();
            int tagStart;
            int textLength = text.length();

            // tagEnd: end of the last tag, tagStart: start of the next tag
            if ((tagStart = text.indexOf(">", 0)) >= 0) {
                tagEnd = tagStart;
            } else {
                // With no '>' anywhere, tagEnd starts past the end, the loop never runs and an
                // empty buffer is returned.
                tagEnd = textLength + 1;
            }

            // Example: "<table><tr><td>A</td><td>B</td></tr></table>" gives "A\tB\t\n"; the row is
            // flushed only when some tag follows its closing tag.
            while ((tagEnd < textLength) && ((tagStart = text.indexOf("<", tagEnd)) >= 0)) {
                if (rowIn) {
                    // Each text run is trimmed before it is appended, so "<b>x</b> y" inside a
                    // cell becomes "xy".
                    token = text.substring(tagEnd + 1, tagStart).trim();

                    lineBuf.append(token);

                }

                if ((lastTag.length()) > 3) {

                    // The fourth character has to be a space or '>', so "<TR>" and "<tr class=x>"
                    // open a row but a tag such as "<TRACK>" does not.
                    if (((lastTag.substring(1, 4)).toUpperCase()).equals("TR ") || ((lastTag.substring(1, 4)).toUpperCase()).equals("TR>")) {

                        rowIn = true;
                        rowReady = true;
                    }

                    if (lastTag.length() > 4) {

                        if ((lastTag.substring(1, 5).toUpperCase()).equals("/TD>")) {
                            lineBuf = lineBuf.append("\t");
                        }
                    }
                }

                // rowReady keeps a stray closing row tag outside any open row from emitting an
                // empty line.
                if (lastTag.length() > 4
                        && (lastTag.substring(1, 5).toUpperCase().equals("/TR>")
                        && rowReady)) {

                    buf = buf.append(lineBuf);
                    buf = buf.append("\n");
                    lineBuf = new StringBuffer();

                    rowIn = false;
                    rowReady = false;
                }

                // An unclosed '<' ends the scan; any row that is still open is dropped.
                if ((tagEnd = text.indexOf(">", tagStart)) >= 0) {
                    lastTag = text.substring(tagStart, tagEnd + 1);

                } else {
                    break;
                }
            }

            return buf;
        } catch (IOException e) {
        }
        // Reached only when reading the copied text throws IOException.
        return null;
    }
}
