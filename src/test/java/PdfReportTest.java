import static org.junit.jupiter.api.Assertions.assertEquals;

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

// PdfReportBuilder.main: its sample report, read by poppler (pdfimages, from Debian's poppler-utils) as another PDF
// reader reads it. The report's images come from the developer's c:\ folder and are missing here.
class PdfReportTest {

    @Test
    void aReaderDecodesThePageAsDrawn() throws Exception {
        PdfReportBuilder.main(new String[0]);
        byte[] pdf = Files.readAllBytes(new File("test.pdf").toPath());
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("stream\n", text.indexOf("/Subtype /Image")) + 7;
        // the page as drawn: the image stream holds the data of the page's PNG, filtered row by row
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(PdfReportBuilder.PAGE_WIDTH)
            .putInt(PdfReportBuilder.PAGE_HEIGHT).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", Arrays.copyOfRange(pdf, start, text.indexOf("\nendstream", start)));
        chunk(png, "IEND", new byte[0]);
        BufferedImage drawn = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));

        File page = new File(".." + File.separator + "tmp" + File.separator + "page");
        Process reader = new ProcessBuilder("pdfimages", "-f", "1", "-l", "1", "-png", "test.pdf", page.getPath())
            .inheritIO().start();
        assertEquals(0, reader.waitFor());
        BufferedImage shown = ImageIO.read(new File(page.getPath() + "-000.png"));
        assertEquals(drawn.getWidth(), shown.getWidth());
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                assertEquals(drawn.getRGB(x, y), shown.getRGB(x, y), x + "," + y);
            }
        }
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
