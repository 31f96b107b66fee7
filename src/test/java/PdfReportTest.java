import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

// PdfReportBuilder's reports, read by poppler (pdfimages, from Debian's poppler-utils) as another PDF reader reads
// them: main's sample report, whose images come from the developer's c:\ folder and are missing here, and one of
// images and a long table.
class PdfReportTest {

    @Test
    void aReaderDecodesThePageAsDrawn() throws Exception {
        PdfReportBuilder.main(new String[0]);
        byte[] pdf = Files.readAllBytes(new File("test.pdf").toPath());
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so string indexes are byte offsets; 7 skips
        // "stream\n" to the first image's data.
        int start = text.indexOf("stream\n", text.indexOf("/Subtype /Image")) + 7;
        // the page as drawn: the image stream holds the data of the page's PNG, filtered row by row
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The fixed PNG signature.
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Bit depth 8 and colour type 2 (RGB); the last three bytes stay 0 from allocate: deflate,
        // adaptive filtering, no interlace.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(PdfReportBuilder.PAGE_WIDTH)
            .putInt(PdfReportBuilder.PAGE_HEIGHT).put((byte) 8).put((byte) 2).array());
        // The image stream's bytes are used unchanged as the IDAT data.
        chunk(png, "IDAT", Arrays.copyOfRange(pdf, start, text.indexOf("\nendstream", start)));
        chunk(png, "IEND", new byte[0]);
        BufferedImage drawn = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));

        BufferedImage shown = page("test.pdf", 1);
        assertEquals(drawn.getWidth(), shown.getWidth());
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                assertEquals(drawn.getRGB(x, y), shown.getRGB(x, y), x + "," + y);
            }
        }
    }

    @Test
    void imagesStandSideBySideAndALongTableGoesOnToTheNextPage() throws Exception {
        TestSupport.answer("code(eprm", TestSupport.OK);
        PdfReportBuilder report = new PdfReportBuilder("flow.pdf", null);
        report.addImage(filled(Color.red), false);
        report.addImage(filled(Color.blue), true);
        // One array of 100 "row" cells.
        String[][] rows = {new String[100]};
        Arrays.fill(rows[0], "row");
        report.addTable(new String[] {"title"}, rows, true);
        // saved as a report file and read back before the PDF is made
        assertTrue(report.save("flow.report"));
        PdfReportBuilder loaded = new PdfReportBuilder("flow.pdf", null);
        assertTrue(loaded.load("flow.report"));
        loaded.writePdf();

        BufferedImage first = page("flow.pdf", 1);
        // 50 and 150 are the middles of the first and second 100-pixel-wide images, so the second
        // must stand right of the first.
        assertEquals(Color.red.getRGB(), first.getRGB(report.marginLeft + 50, report.marginTop + 25));
        assertEquals(Color.blue.getRGB(), first.getRGB(report.marginLeft + 150, report.marginTop + 25));
        // on each page the table's header has a line above and below it, and each row a line below it
        assertEquals(2 + 2 + 100, lines(first, report.marginLeft + 2) + lines(page("flow.pdf", 2), report.marginLeft + 2));
    }

    static BufferedImage filled(Color color) {
        BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 100, 50);
        return image;
    }

    // the page as poppler's pdfimages reads it
    static BufferedImage page(String pdf, int n) throws Exception {
        File page = new File(".." + File.separator + "tmp" + File.separator + "page");
        // Removed first so a failed run cannot read an older page.
        new File(page.getPath() + "-000.png").delete();
        Process reader = new ProcessBuilder("pdfimages", "-f", "" + n, "-l", "" + n, "-png", pdf, page.getPath())
            .inheritIO().start();
        // pdfimages must exit with 0.
        assertEquals(0, reader.waitFor());
        return ImageIO.read(new File(page.getPath() + "-000.png"));
    }

    // the dark lines that cross the column x
    static int lines(BufferedImage page, int x) {
        int lines = 0;
        for (int y = 1; y < page.getHeight(); y++) {
            // Dark means every channel below 128; only a light-to-dark step counts, so a line
            // several pixels thick counts once.
            if ((page.getRGB(x, y) & 0x808080) == 0 && (page.getRGB(x, y - 1) & 0x808080) != 0) {
                lines++;
            }
        }
        return lines;
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        // The CRC covers type and data but not the length, as PNG requires.
        out.writeInt((int) crc.getValue());
    }
}
