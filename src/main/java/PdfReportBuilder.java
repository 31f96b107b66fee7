/*
 * Collects text runs, images and tables as queued `SerializedState` entries, then rasterises them
 * page by page into an RGB canvas and writes a PDF in which every page is one full-page
 * Flate-compressed image. The `add...` methods only append entries to `elements`. `writePdf`
 * repeatedly walks that queue with `drawText`, `drawImage` and `drawTable`, removes each entry
 * once it is fully drawn, and keeps the unfinished remainder for the next page. Layout state lives
 * in the shared `cursorX`, `cursorY` and `rowHeight` fields, which `newLine` and `drawBackground`
 * advance or reset. `load` and `save` persist the queue, so they must run before `writePdf`, which
 * empties it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.AttributedString;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.swing.JOptionPane;

class PdfReportBuilder {
    /**
     * Default page size in pixels; the canvas and the PDF `MediaBox` both use this size, so one
     * canvas pixel maps to one PDF unit.
     */
    static final int PAGE_WIDTH = 768;
    static final int PAGE_HEIGHT = 1152;
    static final int CONTENT_WIDTH = 690;
    static final int CONTENT_HEIGHT = 1036;

    String fileName;
    /**
     * Queue of pending `SerializedState` entries in insertion order. `writePdf` removes each entry
     * once it is fully drawn, so the queue is empty after a successful run.
     */
    Vector elements = new Vector();

    BufferedImage canvas;
    Font font = new Font("Monospaced", Font.PLAIN, 10);
    Graphics2D g2;
    FontRenderContext frc;

    boolean wrapText = true;
    private String watermarkText;

    int pageWidth = PAGE_WIDTH;
    int pageHeight = PAGE_HEIGHT;
    int contentWidth = CONTENT_WIDTH;
    int contentHeight = CONTENT_HEIGHT;
    /**
     * The constructors replace these defaults, and `toPageX` and `toPageY` add them to
     * content-relative coordinates.
     */
    int marginLeft = 38;
    int marginTop = 58;

    int pageCount = 0;

    /**
     * Content-relative pen position. `cursorX` moves right as items are placed on a row; `cursorY`
     * is the top of the current row.
     */
    int cursorX = 0;
    int cursorY = 0;
    /**
     * Height of the tallest item placed on the current row so far; `newLine` adds it to `cursorY`.
     */
    int rowHeight = 0;

    Color backgroundColor = Color.white;
    Color foregroundColor = Color.black;
    Color watermarkColor = Color.orange;

    /**
     * Set from a page-break entry's `mode` when that break is processed in `writePdf`.
     */
    int mode = 10;

    /**
     * Sample driver: it queues text of several widths, images at natural and scaled sizes, and an
     * 8-column by 15-row table, then writes the PDF. Image-loading failures are printed and the
     * remaining steps still run.
     */
    public static void main(String[] args) {
        try {
            final PdfReportBuilder builder =
                    new PdfReportBuilder("test.pdf", "Market#Code by SAMPLE WORKS LTD");
            builder.addText("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            builder.addText("bbbbbb");
            builder.addTextWithSize("ccccc",15,Color.black,false);
            builder.addTextWithSize("ccccc",30,Color.black,true);
            builder.addTextWithSize("ddddddddddddddddd",30,Color.black,false);
            builder.addTextWithSize("eeeeeeeeeeeeeeeeeeeeeeeeeeeee",30,Color.black,true);
            builder.addText("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            builder.addTextWithSize("上部からのインセットです。この値が矩形の Top に追加され、Top の新しい位置となります。 ", 100,Color.black,true);
            try {
                builder.addImage(javax.imageio.ImageIO.read(new java.io.File(
                                "c:\\MarketCode_Developer\\manual\\images\\chart41.png")),
                                true);
                BufferedImage image1 = javax.imageio.ImageIO.read(new java.io.File(
                                "c:\\MarketCode_Developer\\manual\\images\\console3.png"));
                builder.addImage(image1,false);
                builder.addImage(image1,false);
                builder.addImage(image1,true);
                BufferedImage image2 = javax.imageio.ImageIO.read(new java.io.File(
                                "c:\\MarketCode_Developer\\manual\\images\\sim53.png"));
                builder.addImage(image2,false);
                builder.addImage(image2,false);
                builder.addImage(image2,true);
                builder.addImage(image2,true);
                builder.addImageScaled(image2,100,true);
                builder.addImageScaled(image2,200,true);
                builder.addImageScaled(image2,300,true);
                builder.addImageScaled(image2,400,true);
                builder.addImageScaled(image2,800,true);
                builder.addImageScaled(image2,1600,true);
            }catch(Exception ex){
                System.out.println("ERROR:"+ex);
                ex.printStackTrace();
            }
            // `new String[8][15]` allocates every inner array, so the null check below always
            // passes and each cell gets a value.
            String[][] strings1 = new String[8][15];
            String[] strings3 = new String[strings1.length];
            for (int ix = 0; ix < strings1.length; ix++) {
                if (strings1[ix] != null) {
                    for (int iy = 0; iy < strings1[ix].length; iy++) {
                        strings1[ix][iy] = "TEST " + ix + "_ア_" + (iy);
                    }
                }
                strings3[ix] = "title_" + ix;
            }

            // Titles and columns both have length 8, so the length check in `addTable` accepts the
            // table.
            builder.addTable(strings3, strings1, true);
            builder.writePdf();
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the default page size with wrapping on; margins come from the 5% rule of the four-size
     * constructor.
     */
    public PdfReportBuilder(String newFileName, String newWatermarkText) {
        this(newFileName, newWatermarkText, true, PAGE_WIDTH, PAGE_HEIGHT);
    }

    public PdfReportBuilder(String newFileName, String newWatermarkText, boolean wrap) {
        this(newFileName, newWatermarkText, wrap, PAGE_WIDTH, PAGE_HEIGHT);
    }

    /**
     * Margins are 5% of each dimension, truncated. For 768×1152 that gives left/right 38 and
     * top/bottom 57, so the content area becomes 692×1038.
     */
    public PdfReportBuilder(String newFileName, String newWatermarkText, boolean wrap, int width, int height) {
        this(newFileName, newWatermarkText, wrap, width, height, new Insets((int) (height * 0.05f), (int) (width * 0.05f), (int) (height * 0.05f),
                                                                            (int) (width * 0.05f))
                );
    }

    /**
     * Only the margins and content size are derived here; `pageWidth` and `pageHeight` keep their
     * field defaults.
     */
    public PdfReportBuilder(String newFileName, String newWatermarkText, boolean wrap, int width, int height, Insets margin) {

        fileName = newFileName;
        watermarkText = newWatermarkText;
        wrapText = wrap;
        marginLeft = margin.left;
        marginTop = margin.top;
        // The content size is what remains after subtracting both margins; layout code compares
        // `cursorX` and `cursorY` against these limits.
        contentWidth = width - margin.left - margin.right;
        contentHeight = height - margin.top - margin.bottom;
    }

    void addText(String title) {
        addTextElement(title, font, 0, foregroundColor, true);
    }

    void addTextWithFont(String title, Font ft, Color color) {
        addTextElement(title, ft, 0, foregroundColor, true);
    }

    void addTextWithSize(String title, int x,Color color,boolean lineBreak) {
        addTextElement(title, font, x, foregroundColor, lineBreak);
    }

    /**
     * `frameCount` 0 marks a text entry. `startOffset` holds the requested wrapping width (0 or
     * less means "rest of the row"), and `stereo` requests a `newLine` after the entry is handled
     * in `writePdf`.
     */
    void addTextElement(String title, Font ft, int x, Color color, boolean lineBreak) {
        final SerializedState text = new SerializedState();
        text.frameCount = 0;
        text.startOffset = 0;
        text.stereo=lineBreak;
        text.font = ft;
        text.title = title;
        text.startOffset = x;
        text.color = color;
        elements.add(text);
    }

    /**
     * Queues the image at its natural pixel size.
     */
    void addImage(BufferedImage image, boolean lineBreak) {
        addImageElement(image,image.getWidth(),image.getHeight(), lineBreak);
    }

    /**
     * Keeps the aspect ratio: a 400×300 image scaled to w=200 gets h=(300/400)×200=150.
     */
    void addImageScaled(BufferedImage image, int w, boolean lineBreak) {
        addImageElement(image,w,(int)(((float)image.getHeight() / image.getWidth())*w), lineBreak);
    }

    /**
     * `frameCount` 1 marks an image; `startOffset` and `endOffset` carry the target width and
     * height that `drawImage` scales to.
     */
    void addImageElement(BufferedImage image, int w,int h, boolean lineBreak) {
        final SerializedState img = new SerializedState();
        img.frameCount = 1;
        img.stereo=lineBreak;
        img.image = image;
        img.startOffset = w;
        img.endOffset = h;
        elements.add(img);
    }

    /**
     * Silently ignores the table when `cells` is null or `titles` has a different column count.
     */
    void addTable(String[] titles, String[][] cells, boolean lineBreak) {
        if (cells == null || (titles != null && titles.length != cells.length))
            return;
        addTableWithWidth(titles,cells,0,lineBreak);
    }

    /**
     * Every column gets the current default font and alignment 0.5, which `drawCellText` treats as
     * centred.
     */
    void addTableWithWidth(String[] titles, String[][] cells, int width,boolean lineBreak) {
        if (cells == null || (titles != null && titles.length != cells.length))
            return;
        Font[] fonts = new Font[cells.length];
        float[] dirs = new float[cells.length];
        for (int ix = 0; ix < cells.length; ix++) {
            fonts[ix] = font;
            dirs[ix] = 0.5f;
        }
        addTableWithFonts(titles, cells, fonts, dirs,width,lineBreak);
    }

    /**
     * Column widths start as character counts: the longest cell or title in each column, or 1 for
     * a null column.
     */
    void addTableWithFonts(String[] titles, String[][] cells, Font[] fonts, float[] dirs,int width,boolean lineBreak) {
        if (cells == null || fonts == null || dirs == null ||
            (fonts.length != cells.length) || (dirs.length != cells.length ) ||
            (titles != null && titles.length != cells.length))
            return;
        int[] widths = new int[cells.length];
        for (int ix = 0; ix < cells.length; ix++) {
            if (cells[ix] != null) {
                for (int iy = 0; iy < cells[ix].length; iy++) {
                    if (cells[ix][iy] != null) {
                        widths[ix] = Math.max(widths[ix], cells[ix][iy].length());
                    }
                }
            } else {
                widths[ix] = 1;
            }
            if (titles != null && titles[ix] != null) {
                widths[ix] = Math.max(widths[ix], titles[ix].length());
            }
        }

        // When a total width is given, character counts are scaled to share it proportionally. For
        // example, widths 4 and 6 with width 200 become 80 and 120; `(int)` truncation can leave
        // the sum a few pixels short.
        if (width > 0){
            int totalLine = widths[0];
            for(int ix = 1;ix < widths.length;ix++){
                totalLine = totalLine + widths[ix];
            }
            for(int ix = 0;ix < widths.length;ix++){
                widths[ix] = (int)(((float)width/totalLine)*widths[ix]);
            }
        }
        addTableElement(titles, cells, fonts, dirs, widths,  lineBreak);
    }

    /**
     * Takes explicit column widths; `drawTable` still rescales them to the remaining row width
     * when the entry's `startOffset` is 0.
     */
    void addTableWithColumnWidths(String[] titles, String[][] cells, int[] widths,boolean lineBreak) {
        if (cells == null || (titles != null && titles.length != cells.length)
                 || (widths != null && widths.length != cells.length))
            return;

        Font[] fonts = new Font[cells.length];
        float[] dirs = new float[cells.length];
        for (int ix = 0; ix < cells.length; ix++) {
            fonts[ix] = font;
            dirs[ix] = 0.5f;
        }
        addTableElement(titles, cells, fonts, dirs, widths,  lineBreak);
    }

    /**
     * `frameCount` 2 marks a table. `names` holds the titles, `grid` the cells column-major
     * (`grid[column][row]`), `values` the per-column alignment and `indexes` the column widths.
     */
    void addTableElement(String[] titles, String[][] cells, Font[] fonts, float[] dirs,int[] widths,boolean lineBreak) {
        if (cells == null || fonts == null || dirs == null || (titles != null && titles.length != cells.length)
                           || (fonts.length != cells.length) || (dirs.length != cells.length)
                           || (widths != null && widths.length != cells.length))
            return;
        final SerializedState table = new SerializedState();
        table.frameCount = 2;
        table.stereo=lineBreak;
        table.color = foregroundColor;
        table.names = titles;
        table.grid = cells;
        table.fonts = fonts;
        table.values = dirs;
        table.indexes = widths;
        elements.add(table);
    }

    /**
     * `frameCount` 10 marks a page break; `type` is later copied into the `mode` field.
     */
    void addPageBreak(int type) {
        final SerializedState breaks = new SerializedState();
        breaks.frameCount = 10;
        breaks.mode = type;
        elements.add(breaks);
    }
    /**
     * Replaces the whole queue with the entries read from the file; reading stops when `readState`
     * returns null. Any exception shows an error dialog and returns false, and the queue may then
     * be partly filled.
     */
    boolean load(String fileName){
        try {
            final FileInputStream in1 = new FileInputStream(fileName);
            final ObjectInputStream in2 = new ObjectInputStream(in1);
            if (elements == null) {
                elements = new Vector();
            }
            elements.clear();
            SerializedState st = null;
            do {
                st = SerializedState.readState(in2);
                if (st != null)  elements.add(st);
            } while (st != null);
            in2.close();
            in1.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "code(eprm000001PDFファイルreadエラー");
            return false;
        }
        return true;
    }
    /**
     * Writes each queued entry in order with `writeState`; `load` reads them back until
     * `readState` returns null. Any exception shows a dialog and returns false.
     */
    boolean save(String fileName){
        try {
            final FileOutputStream out1 = new FileOutputStream(fileName);
            final ObjectOutputStream out2 = new ObjectOutputStream(out1);
            for(int ix = 0;ix < elements.size();ix++){
                SerializedState st = (SerializedState)elements.get(ix);
                st.writeState(out2);
            }
            out2.close();
            out1.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "code(eprm000002PDFファイルwriteエラー");
            return false;
        }
        return true;
    }

    /**
     * Produces the PDF: header, then six objects per page (page, resources, image, image length,
     * content stream, content length), then the page tree, info and catalog objects, and finally
     * the xref table and trailer. Offsets are taken from `out2.size()` just before each object is
     * written, which is why every object goes through the same `DataOutputStream`.
     */
    void writePdf() {
        FileOutputStream out1 = null;
        DataOutputStream out2 = null;
        ByteArrayOutputStream out3 = null;
        CRC32 crc = new CRC32();
        try {
            // One canvas is reused for every page; `drawBackground` clears it between pages.
            canvas = new BufferedImage(pageWidth, pageHeight,BufferedImage.TYPE_INT_RGB);
            g2 = (Graphics2D) canvas.getGraphics();
            frc = g2.getFontRenderContext();
            // If an installed font matches this name, it becomes the default `font` for the
            // background and for later `add...` calls; queued entries keep the fonts they were
            // created with.
            Font[] fs = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
            for(int ix = 0;ix < fs.length;ix++){
                // prefer the Japanese Gothic font when it is installed
                if(fs[ix].getFontName().toLowerCase().equals("ｍｓ　ゴシック")){
                    font = new Font(fs[ix].getFontName(),Font.PLAIN,10);
                    break;
                }
            }
            // A leading page-break entry skips the initial background paint.
            if (elements != null && elements.size() != 0 && ((SerializedState)elements.get(0)).frameCount != 10) {
                drawBackground();
            }
            out1 = new FileOutputStream(fileName);
            out2 = new DataOutputStream(out1);
            pageCount = 0;
            StringBuffer page = new StringBuffer();
            StringBuffer kids = new StringBuffer();
            StringBuffer xref = new StringBuffer();
            StringBuffer trailer = null;
            int[] argb = new int[pageWidth * pageHeight];
            byte[] workBuffer = new byte[32768];
            int index = 3;
            int count = 0;
            int n = 0;
            // Formats xref offsets as exactly ten zero-padded digits without grouping; for
            // example, offset 15 becomes `0000000015`.
            NumberFormat fmtParse = NumberFormat.getInstance();
            fmtParse.setParseIntegerOnly(true);
            fmtParse.setMaximumIntegerDigits(10);
            fmtParse.setMinimumIntegerDigits(10);
            fmtParse.setGroupingUsed(false);
            // Entry for object 0, the head of the free list. The entry for object 1 (the page
            // tree) is appended to `xref` at the end, so it precedes the per-page entries
            // collected in `page`.
            xref.append("0000000000 65535 f\n");
            out2.writeBytes("%PDF-1.2\n");
            out2.writeBytes("%");
            out2.writeByte(238);
            out2.writeByte(238);
            out2.writeByte(238);
            out2.writeByte(238);
            out2.writeBytes("\n");
            page.append(fmtParse.format(out2.size()) + " 00000 n\n");
            // Each outer pass fills one page; it repeats until every queued entry has been fully
            // drawn and removed.
            while (elements.size() > 0) {
                int ix = 0;
                // Becomes false once an image or table is left unfinished on this page; after
                // that, later page-break entries are skipped (`ix++`) instead of being honoured.
                boolean[] isNew = new boolean[]{true};
                while (elements.size() > ix) {
                    SerializedState st = (SerializedState)elements.get(ix);
                    // A finished entry is removed without advancing `ix`, so the next entry slides
                    // into the same slot. An unfinished entry stays, and `ix` moves past it.
                    if (st.frameCount == 0) {
                        st = drawText(st);
                        if (st.active) {
                            st.clear();
                            elements.remove(ix);
                        } else {
                            elements.set(ix, st);
                            ix++;
                        }
                    } else if (st.frameCount == 1) {
                        st = drawImage(st);
                        if (st.active) {
                            st.clear();
                            elements.remove(ix);
                        } else {
                            isNew[0] = false;
                            elements.set(ix, st);
                            ix++;
                        }
                    } else if (st.frameCount == 2) {
                        st = drawTable(st);
                        if (st.active) {
                            st.clear();
                            elements.remove(ix);
                        } else {
                            isNew[0] = false;
                            elements.set(ix, st);
                            ix++;
                        }
                    } else if (isNew[0] && st.frameCount == 10) {
                        mode = st.mode;
                        rowHeight = rowHeight + pageHeight;
                        st.clear();
                        elements.remove(ix);
                        break;
                    } else {
                        ix++;
                    }
                    // Once the pen has moved below the content area, the page is closed and the
                    // remaining entries wait for the next page.
                    if (cursorY > contentHeight) {
                        break;
                    }
                    // The line break requested by the entry is applied even when the entry was
                    // left unfinished.
                    if(st.stereo){
                        newLine();
                    }
                }
                // `n` numbers the pages and names each page's image resource `Im<n>`.
                n++;
                kids.append(index+ " 0 R\n");
                page.append(fmtParse.format(out2.size()) + " 00000 n\n");
                // The page object points to its resources (`index+1`) and content stream
                // (`index+4`). For the first page, objects 3 to 8 are page, resources, image,
                // image length, content and content length.
                out2.writeBytes(index+ " 0 obj\n"
                                + "<</Type /Page\n"
                                + "/Parent 1 0 R\n"
                                + "/Resources " +  (index+1) + " 0 R\n"
                                + "/MediaBox[0 0 "+PAGE_WIDTH+" "+PAGE_HEIGHT+"]\n"
                                + "/Contents " + (index+4) + " 0 R\n"
                                + ">>\n"
                                + "endobj\n");
                index++;
                page.append(fmtParse.format(out2.size()) + " 00000 n\n");
                out2.writeBytes(index+ " 0 obj\n"
                                + "<</ProcSet[/PDF/ImageC]\n"
                                + "/XObject<</Im"+n+" "+(index+1)+" 0 R>>\n"
                                + ">>\n"
                                + "endobj\n");
                index++;
                page.append(fmtParse.format(out2.size()) + " 00000 n\n");
                // The image length is written later as an indirect object (`index+1`), because the
                // compressed size is known only after the data is copied. Predictor 15 with 3
                // colours matches the per-row filter bytes PNG keeps inside its zlib data.
                out2.writeBytes(index+ " 0 obj\n"
                                + "<</Type /XObject\n"
                                + "/Subtype /Image\n"
                                + "/Width "+PAGE_WIDTH+"\n"
                                + "/Height "+PAGE_HEIGHT+"\n"
                                + "/BitsPerComponent 8\n"
                                + "/ColorSpace /DeviceRGB\n"
                                + "/Filter /FlateDecode\n"
                                + "/DecodeParms<</Predictor 15/Columns "+PAGE_WIDTH+"/Colors 3>>\n"
                                + "/Length " +(index+1)+ " 0 R\n"
                                + ">>\n"
                                + "stream\n");
                // Marks where stream data begins so the copied byte count can be measured.
                int start = out2.size();

                canvas.getRGB(0,0,pageWidth,pageHeight,argb,0,pageWidth);
                ByteArrayOutputStream objOut = new ByteArrayOutputStream();
                // The page is encoded as a PNG in memory only to obtain its zlib-compressed pixel
                // data.
                javax.imageio.ImageIO.write(canvas,"png",objOut);
                ByteArrayInputStream objIn = new ByteArrayInputStream(objOut.toByteArray());
                DataInputStream in3 = new DataInputStream(objIn);
                // copy the compressed data of each IDAT chunk of the PNG straight into the image stream
                byte[] header = new byte[8];
                boolean ep = true;
                // Scans the PNG with an 8-byte sliding window. When the last four bytes read are
                // the chunk type `IDAT`, the four before them are that chunk's length. The chunk
                // data is then copied, and the scan resumes, skipping CRCs and other chunks.
                while(in3.available() > 0){
                    boolean ck = true;
                    while(in3.available() > 0){
                        header[7] = header[6];
                        header[6] = header[5];
                        header[5] = header[4];
                        header[4] = header[3];
                        header[3] = header[2];
                        header[2] = header[1];
                        header[1] = header[0];
                        header[0] = in3.readByte();
                        if(header[3] == 'I' && header[2] == 'D' && header[1] == 'A' && header[0] == 'T'){
                            ep = false;
                            ck = false;
                            break;
                        }
                     }
                     // `ep` stays true only if no `IDAT` chunk was found at all; the streams are
                     // closed and the page fails.
                     if(ep){
                         try{objOut.close(); }catch(Exception ex){}
                         try{in3.close(); }catch(Exception ex){}
                         try{objIn.close(); }catch(Exception ex){}
                         throw new Exception("Market#Code Internal PNG File Exchange Exception:");
                     }
                     // When the scan reaches the end of the PNG without another `IDAT`, the copy
                     // is complete.
                     if(ck) break;
                     System.out.println(Integer.toHexString(header[4])+" "+Integer.toHexString(header[5])+" "+Integer.toHexString(header[6])+" "+Integer.toHexString(header[7])+" ");
                     // Rebuilds the big-endian length: `header[7]` is the most significant byte.
                     // For example, bytes 00 00 01 02 give 258.
                     int len = ((header[4]&0xff)+((header[5]<<8)&0xff00)+((header[6]<<16)&0xff0000)+((header[7]<<24)&0xff000000));
                     System.out.println(len+" "+Integer.toHexString(len));
                     // Copies exactly the chunk's compressed bytes; data from consecutive `IDAT`
                     // chunks joins into one zlib stream.
                     for(int iy = 0;iy < len;iy++){
                          out2.writeByte(in3.readByte());
                     }
                }
                int end = out2.size() - start;
                out2.writeBytes("\n"
                                        + "endstream\n"
                                        + "endobj\n");
                index++;
                page.append(fmtParse.format(out2.size()) + " 00000 n\n");
                // Resolves the `/Length` reference of the image stream above.
                out2.writeBytes(index+ " 0 obj\n"
                                + end +"\n"
                                + "endobj\n");
                index++;
                page.append(fmtParse.format(out2.size()) + " 00000 n\n");
                out2.writeBytes(index+ " 0 obj\n"
                                + "<</Length " + (index + 1) + " 0 R>>\n"
                                + "stream\n");
                start = out2.size();
                // The content stream scales the unit-square image to the full `MediaBox`, so the
                // raster covers the whole page.
                String text = "q\n"
                                + PAGE_WIDTH+" 0 0 "+PAGE_HEIGHT+" 0 0 cm\n"
                                + "/Im"+n+" Do\n"
                                + "Q\n";
                out2.writeBytes(text);
                end = out2.size() - start;
                out2.writeBytes("endstream\n"
                                        + "endobj\n");
                index++;
                page.append(fmtParse.format(out2.size()) + " 00000 n\n");
                out2.writeBytes(index+ " 0 obj\n"
                                + end +"\n"
                                + "endobj\n");
                index++;
                // Clears the canvas and resets the cursor for the next page; `rowHeight` is not
                // reset here.
                drawBackground();
            }
            // Object 1 is written last because its `/Kids` list is known only after all pages
            // exist; `/Count` is the number of pages produced.
            xref.append(fmtParse.format(out2.size()) + " 00000 n\n");
            out2.writeBytes("1 0 obj\n"
                                    + "<</Type /Pages\n"
                                    + "/Count " + n + "\n"
                                    + "/Kids[" + kids + "]\n"
                                    + ">>\n"
                                    + "endobj\n");
            page.append(fmtParse.format(out2.size()) + " 00000 n\n");
            // Document info and catalog take the next two object numbers; the trailer refers to
            // them as `index-2` and `index-1` after the two increments below.
            out2.writeBytes(index+ " 0 obj\n"
                                    + "<</Creator (Market#Code Easy PDF Report System Module 1.1.114)>>\n"
                                    + "endobj\n");
            index++;
            page.append(fmtParse.format(out2.size()) + " 00000 n\n");
            out2.writeBytes(index+ " 0 obj\n"
                                    + "<</Type /Catalog /Pages 1 0 R>>\n"
                                    + "endobj\n");
            index++;
            // `startxref` must hold the byte offset of the `xref` keyword, so it is captured
            // before the trailer is written.
            int ofs = out2.size();
            trailer = new StringBuffer();
            trailer.append("xref\n");
            // `index` is now one past the highest object number, which is the entry count the xref
            // table and `/Size` need.
            trailer.append("0 " + index + "\n");
            trailer.append(xref);
            trailer.append(page);
            trailer.append("trailer\n");
            trailer.append("<</Size "+ (index) + " /Info " + (index - 2) + " 0 R"
                                   + " /Root " + (index - 1) + " 0 R>>\n");
            trailer.append("startxref\n");
            trailer.append(ofs + "\n");
            trailer.append("%%EOF\n");
            out2.writeBytes(trailer.toString());
            out2.flush();
        } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, "code(eprm000003PDFファイルMakeエラー"+ex);
        }
        if(out2 != null){try{out2.close();}catch(Exception ex){}}
        if(out1 != null){try{out1.close();}catch(Exception ex){}}
        if(out3 != null){try{out3.close();}catch(Exception ex){}}
    }

    /**
     * Fills the page with the background colour, overlays the watermark, restores the default font
     * and colour, and moves the cursor to the content origin. It also counts pages.
     */
    private void drawBackground() {
        g2.setColor(backgroundColor);
        g2.fillRect(0, 0, pageWidth, pageHeight);
        if (watermarkText != null) {
            g2.setColor(watermarkColor);
            // Watermark rows are 1/25 of the page height; for 1152 that is 46 px, and the same
            // value is the font size.
            int c = pageHeight / 25;
            g2.setFont(new Font("Monospaced", Font.BOLD, c));
            // Thirteen iterations (`ix` = 0, 2, …, 24) draw diagonal rows. With width 768, each
            // step shifts right by 15 px; the second string, offset one page width to the left,
            // fills the gap on the next row.
            for (int ix = 0; ix < 25; ix= ix + 2) {
                g2.drawString(watermarkText, (ix * ((pageWidth / 25)/ 2)), (int) (ix * c));
                g2.drawString(watermarkText, (ix * ((pageWidth / 25) / 2)) - pageWidth, (int) ((ix + 1) * c));
            }
        }
        g2.setFont(font);
        g2.setColor(foregroundColor);
        if (mode == 0 || mode == 1) {
        }
        cursorX = 0;
        cursorY = 0;
        pageCount++;
    }

    /**
     * Moves down by the tallest item on the finished row. For example, a row holding 12 px of text
     * and a 200 px image advances `cursorY` by 200.
     */
    private void newLine() {
        cursorX = 0;
        cursorY = cursorY + rowHeight;
        rowHeight = 0;
    }

    /**
     * Draws as many wrapped lines as fit. It marks the entry `active` when all text is drawn;
     * otherwise it keeps the undrawn tail in `title` and returns it unfinished.
     */
    private SerializedState drawText(SerializedState st) {
        // With no room left on the page, the entry is returned unchanged so it is retried on the
        // next page.
        if (contentHeight <= cursorY) return st;
        // If the row is already past the right edge, the text starts on a new row.
        if (wrapText &&	cursorX > contentWidth) {
            newLine();
            return drawText(st);
        }
        Hashtable map = new Hashtable();
        map.put(TextAttribute.FONT, st.font);
        map.put(TextAttribute.FOREGROUND, st.color);
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_SEMI_EXTENDED);
        AttributedString as = new AttributedString(st.title, map);
        float wrappingWidth = st.startOffset;
        // On the first draw, `channelCount` records the starting column; later pages reuse it, so
        // continued text stays in the same column.
        if (st.visible) {
        } else {
            st.channelCount = cursorX;
        }
        // A positive requested width is clamped to the space left on the row, for example 30 stays
        // 30 at `cursorX` 0. A width of 0 or less takes the whole remaining row.
        if (wrapText && st.startOffset > 0) {
            wrappingWidth = Math.min(wrappingWidth, contentWidth - st.channelCount);
        } else if (st.startOffset <= 0) {
            wrappingWidth = contentWidth - st.channelCount;
        }
        // The next item on this row starts just right of the text's wrapping width, not its drawn
        // width.
        cursorX = st.channelCount + (int) wrappingWidth;
        LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), frc);
        TextLayout layout = null;
        // Line height is 1.25× the font size, so a 10-point font gives 12 px lines.
        int c = (int)(st.font.getSize() * 1.25f);
        int py = 0;
        int x = 0;
        while ((layout = measurer.nextLayout(wrappingWidth)) != null) {
            // `x` is the character position after the last drawn line, so the saved tail starts at
            // the first line that did not fit.
            if (c + cursorY >= contentHeight) {
	            // keep the text that did not fit for the next page
	            st.title = st.title.substring(x);
	            return st;
            }
            py = py + c;
            // `py` has already been advanced, so it locates the baseline of the current line below
            // the row top.
            layout.draw(g2, toPageX(st.channelCount), toPageY(cursorY) + py);
            x = measurer.getPosition();
            st.visible = true;
            rowHeight = Math.max(rowHeight, py);
        }
        // Reached only after the measurer runs out of text, meaning the entry is complete.
        st.active = true;

        return st;
    }

    /**
     * Places the image on the current row, moving it to a new row or page when it does not fit. An
     * image taller than the remaining space is drawn in slices, and the rest stays in the entry
     * for the next page.
     */
    private SerializedState drawImage(SerializedState st) {
        if (contentHeight <= cursorY) return st;

        // Images with no pixels or a non-positive target size are marked done without drawing.
        if (st.image == null || st.image.getWidth() < 1 || st.startOffset < 1 || st.endOffset < 1) {
            st.active = true;
            return st;
        }
        float wrappingWidth = st.startOffset;
        float wrappingHeight = st.endOffset;
        boolean partial = false;
        // The fit checks run only on the first visit; once `visible` is set, a continuation draws
        // straight away.
        if (st.visible) {
        } else {
            st.visible = true;
            if (wrapText && cursorX + st.startOffset > contentWidth) {
                newLine();
                partial = true;
            } else {
                st.channelCount = cursorX;
            }
            // Setting `cursorY` to the content height makes callers end the page.
            if (wrapText && cursorY + st.endOffset > contentHeight) {
                cursorY = contentHeight;
                partial = true;
            }
            // An image smaller than the content area in both directions is reset so the next
            // attempt fits it afresh. A larger one keeps `visible` true and is sliced on the next
            // visit.
            if (partial) {
                if (st.startOffset < contentWidth && st.endOffset < contentHeight) {
                    st.visible = false;
                    st.channelCount = 0;
                }
                return st;
            }
        }
        cursorX = st.channelCount + (int) wrappingWidth;
        double xScale = st.startOffset / (double) st.image.getWidth();
        double yScale = st.endOffset / (double) st.image.getHeight();
        // The translation is divided by the scale because `translate` on a scale transform works
        // in scaled units, so the image lands at the given page pixel.
        if (wrappingHeight < contentHeight - cursorY) {
            AffineTransform xform = AffineTransform.getScaleInstance(xScale, yScale);
            xform.translate(toPageX(st.channelCount) / xScale, toPageY(cursorY) / yScale);
            g2.drawRenderedImage(st.image, xform);
            st.active = true;
            rowHeight = Math.max(rowHeight, (int)wrappingHeight);
        } else {
            // draw the part that fits and keep the rest of the image for the next page
            int j = (int)((contentHeight - cursorY) / yScale);
            if (j > st.image.getHeight()) j = st.image.getHeight();
            BufferedImage image = st.image.getSubimage(0, 0, st.image.getWidth(), j);
            AffineTransform xform = AffineTransform.getScaleInstance(xScale, yScale);
            xform.translate(toPageX(st.channelCount) / xScale, toPageY(cursorY) / yScale);
            g2.drawRenderedImage(image, xform);
            st.image = st.image.getSubimage(0, j, st.image.getWidth(), st.image.getHeight() - j);
            // The slice fills the rest of the page, so the row height is all the remaining space.
            rowHeight = Math.max(rowHeight, contentHeight - cursorY);
            st.endOffset = (int)(st.image.getHeight() * yScale);
        }
        return st;
    }

    /**
     * Draws a header row and as many data rows as fit. It marks the entry done when all rows are
     * drawn; otherwise it trims `grid` to the undrawn rows so the next page repeats the header and
     * continues.
     */
    private SerializedState drawTable(SerializedState st) {
        int x = 0;
        int px = 0;
        int py = 0;
        if (contentHeight <= cursorY) {
            return st;
        }
        if (wrapText &&	cursorX > contentWidth) {
            newLine();
            return drawTable(st);
        }
        st.visible = true;
        g2.setColor(st.color);
        // An empty or mismatched table is marked done and draws nothing.
        if (st.grid == null || (st.names == null || st.names.length == 0) && st.grid.length == 0) {
            st.active = true;
            return st;
        } else if (st.names != null && st.names.length != st.grid.length) {
            st.active = true;
            return st;
        }
        st.channelCount = cursorX;
        // On first layout, the columns are scaled to fill the rest of the row. For example, widths
        // 5, 10 and 5 (sum 20) with 692 px left become 173, 346 and 173.
        if (st.startOffset == 0) {
            st.startOffset = contentWidth - cursorX;
            x = st.indexes[0];
            for (int ix = 1; ix < st.indexes.length; ix++) {
                x = x + st.indexes[ix];
            }
            for (int ix = 0; ix < st.indexes.length; ix++) {
                st.indexes[ix] = (int)((st.startOffset / (float)x) * st.indexes[ix]);
            }
        }
        x = 0;
        px = 0;
        int mx = 0;
        int my = 0;
        py = 0;
        g2.setColor(st.color);
        // `x` becomes the number of rows in the longest column, and `py` the tallest line height
        // among the column fonts.
        for (int ix = 0; ix < st.grid.length; ix++) {
            if (st.grid[ix] != null) {
                x = Math.max(x, st.grid[ix].length);
            }
            py = Math.max(py, (int) (st.fonts[ix].getSize() * 1.25f));
        }
        // Row height is one pixel taller than the tallest font line, leaving room for the grid
        // lines.
        int c = py + 1;
        mx = 0;
        my = 0;
        // Nothing is drawn unless the header and at least one data row fit; otherwise the table
        // waits for the next page unchanged.
        if (c * 2 + cursorY < contentHeight) {
                py = c;
                mx = 0;
                for (int ix = 0; ix < st.grid.length; ix++) {
					if (st.names != null && st.names[ix] != null) {
					    drawCellText("" + st.names[ix], st.channelCount, st.indexes[ix], py, mx, st.fonts[ix].deriveFont(Font.BOLD), st.values[ix], frc);
					}
					mx = mx + st.indexes[ix];
					// Draws the right edge of each header cell; `mx` accumulates column widths
					// from the table's left side.
					g2.drawLine(toPageX(st.channelCount + mx), toPageY(cursorY + py), toPageX(st.channelCount + mx), toPageY(cursorY + py - c));
                }
                rowHeight = Math.max(rowHeight, py);
                // With titles, the header gets a full box; without titles, only a line is drawn
                // where the header row ends.
                if (st.names != null) {
					g2.drawRect(toPageX(st.channelCount), toPageY(cursorY + py - c), mx, c);
                } else {
					g2.drawLine(toPageX(st.channelCount), toPageY(cursorY + py), toPageX(st.channelCount + mx), toPageY(cursorY + py));
                }
                // The next item on this row starts one pixel right of the table.
                cursorX = st.channelCount + mx + 1;
                for (my = 0; my < x; my++) {
				    // Stops before a row that would cross the bottom of the content area; `my`
				    // then holds the first undrawn row.
				    if (c + py + cursorY >= contentHeight) {
						break;
				    }
					py = py + c;
					mx = 0;
					g2.drawLine(toPageX(st.channelCount), toPageY(cursorY + py), toPageX(st.channelCount), toPageY(cursorY + py - c));
					for (int ix = 0; ix < st.grid.length; ix++) {
						if (st.grid[ix] != null && st.grid[ix].length > my) {
							if (st.grid[ix][my] != null) {
							    drawCellText("" + st.grid[ix][my], st.channelCount, st.indexes[ix], py, mx, st.fonts[ix], st.values[ix], frc);
							}
						}
						mx = mx + st.indexes[ix];
						g2.drawLine(toPageX(st.channelCount + mx), toPageY(cursorY + py), toPageX(st.channelCount + mx), toPageY(cursorY + py - c));
					}
					rowHeight = Math.max(rowHeight, py);
				
					g2.drawLine(toPageX(st.channelCount), toPageY(cursorY + py), toPageX(st.channelCount + mx), toPageY(cursorY + py));
                }
                if (my >= x) {
					st.active = true;
                } else {
					// `Math.min` keeps `copyOfRange` in bounds for short columns, which become
					// empty arrays once all their rows are drawn.
					String[][] m2 = new String[st.grid.length][];
					for(int ix = 0;ix < st.grid.length;ix++){
					    m2[ix] = st.grid[ix] == null ? null : Arrays.copyOfRange(st.grid[ix], Math.min(my, st.grid[ix].length), st.grid[ix].length);
					}
					st.grid = null;
					st.grid = m2;
                }
        }
        return st;
    }

    /**
     * Draws one cell's text inside a column of width `w`, aligned by `dir`: 0.5 centres, 1.0
     * right-aligns, anything else left-aligns. Text wider than the cell is first cut to a window
     * and ends with `..`.
     */
    private void drawCellText(String s, int x, int w, int y, int dx, Font f, float dir, FontRenderContext frc) {
        TextLayout layout = new TextLayout(s, f, frc);
        Rectangle2D rect = layout.getBounds();
        int ofs = 0;
        int wd = w;
        // shorten text that is wider than the cell and mark it with ".."
        if(w - 4 < rect.getWidth()){
	        float pos = 0;
	        int start = 0,end = 0,last = 0;
           // Picks the window of characters to keep: the middle for centred cells, the end for
           // right-aligned cells, the start for left-aligned cells. Positions come from hit tests
           // on the full layout.
           if(dir == 0.5f){
	            pos = ((float) rect.getWidth() - w) / 2.0f + 2.0f;
	            start = layout.hitTestChar(pos,0).getInsertionIndex();
                end = last = layout.hitTestChar(start + w - 2,0).getInsertionIndex();
            }else if(dir == 1.0f){
	            pos = (float) rect.getWidth() - w + 4.0f;
	            start = layout.hitTestChar(pos,0).getInsertionIndex();
                end = last = layout.hitTestChar((float) rect.getWidth(),0).getInsertionIndex();
            }else{
	            pos = 0;
	            start = layout.hitTestChar(pos,0).getInsertionIndex();
                end = last = layout.hitTestChar(w - 4,0).getInsertionIndex();
            }
            if(start < 0){
 	            start = 0;
 	            end--;
            }
            // Two characters of the window are replaced by `..`. A two-character window becomes
            // just `..`, and a shorter one draws nothing.
            if(end - start > 2){
	            layout = new TextLayout(s.substring(start,end-2)+"..",f,frc);
            }
            else if(end - start == 2){
	            layout = new TextLayout("..",f,frc);
            }
            else{
	            layout = new TextLayout("",f,frc);
            }
        }

        rect = layout.getBounds();
        // Centring example: cell width 100 and text width 40 give an offset of 30.
        if (dir == 0.5f) {
            ofs = (int)(w - rect.getWidth()) / 2;
        } else if (dir == 1.0f) {
            ofs = (int)(w - rect.getWidth());
        } else {
            ofs = 0;
        }
        // Two pixels of left padding. `y` is the bottom of the row, so the baseline sits one pixel
        // above the row's bottom line.
        layout.draw(g2, toPageX( x + dx + ofs + 2), toPageY(cursorY + y - 1));
    }

    /**
     * Converts content-area coordinates to canvas pixels by adding the page margins.
     */
    private int toPageX(int x) {
        return marginLeft + x;
    }
    private int toPageY(int x) {
        return marginTop + x;
    }
}
