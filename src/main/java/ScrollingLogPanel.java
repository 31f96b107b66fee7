/*
 * A Swing panel that shows a scrolling log, with the newest line at the top. appendLine writes
 * text and colors into a ring buffer. The panel's own thread loop notices pending lines, snapshots
 * the buffer and then plays a 15-frame animation. In that animation the new lines slide in from
 * the right over a flashing strip, and render draws each frame. The two sides coordinate only
 * through the ready, unlocked and pending flags, using sleep-polling. release stops the loop by
 * clearing running and drops the buffers.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.SwingUtilities;

class ScrollingLogPanel extends DrawPanel {
    /**
     * Counts the animation step, from 0 up to frameSteps. The run loop resets it to 0 whenever new
     * lines arrive.
     */
    long frame = 0L;

    long length = 280L;

    int lineCount = 100;

    int lineHeight = 10;

    private static final float scale = 1.0f;

    /**
     * The sleep time between animation frames, and also between idle polls of the run loop.
     */
    int delayMs = 50;

    private static final int frameSteps = 15;

    Color[] lineColors;

    /**
     * The height is lineCount times lineHeight; for example, 100 lines of 10 pixels make a panel
     * 1000 pixels high. This constructor also recreates Tablelog.txt with a start message and
     * ignores any IOException. The title is queued through invokeLater as the first, green line,
     * and the animation thread then starts.
     */
    public ScrollingLogPanel(String title, int lineCount, int lineHeight,
            int delayMs) {
        this.lineCount = lineCount;
        this.lineHeight = lineHeight;
        this.delayMs = delayMs;
        this.lines = new String[this.lineCount];
        this.snapshot = new String[this.lineCount];
        this.lineColors = new Color[this.lineCount];
        this.panelWidth = 480;
        this.panelHeight = (int) (this.lineCount * lineHeight * scale);
        baseWidth = panelWidth;
        baseHeight = panelHeight;
        setSize(baseWidth, baseHeight);
        try {
            // ログファイルを作り直して開始メッセージを書き込む
            FileWriter fw = new FileWriter("Tablelog.txt");
            fw.write("スタート\r\n");
            fw.close();
        } catch (IOException ex) {
        }
        this.title2 = title;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                appendLine(title2, Color.green);
            }
        });
        startThread();
    }

    /**
     * Works like the first constructor, but with a caller-chosen width and length, and it does not
     * touch Tablelog.txt.
     */
    public ScrollingLogPanel(String title, int lineCount, int lineHeight,
            int delayMs, int length, int width) {
        this.lineCount = lineCount;
        this.lineHeight = lineHeight;
        this.delayMs = delayMs;
        this.length = length;
        this.lines = new String[this.lineCount];
        this.snapshot = new String[this.lineCount];
        this.lineColors = new Color[this.lineCount];
        this.panelWidth = width;
        this.panelHeight = (int) (this.lineCount * lineHeight * scale);
        baseWidth = this.panelWidth;
        baseHeight = panelHeight;
        setSize(baseWidth, baseHeight);
        this.title2 = title;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                appendLine(title2, Color.green);
            }
        });
        startThread();
    }

    public ScrollingLogPanel(String title, int lineCount, int lineHeight,
            int delayMs, int length, int width, Color backgroundColor) {
        this.lineCount = lineCount;
        this.lineHeight = lineHeight;
        this.delayMs = delayMs;
        this.length = length;
        this.lines = new String[this.lineCount];
        this.snapshot = new String[this.lineCount];
        this.lineColors = new Color[this.lineCount];
        this.backgroundColor2 = backgroundColor;
        this.panelWidth = width;
        this.panelHeight = (int) (this.lineCount * lineHeight * scale);
        baseWidth = this.panelWidth;
        baseHeight = panelHeight;
        setSize(baseWidth, baseHeight);
        this.title2 = title;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                appendLine(title2, Color.green);
            }
        });
        startThread();
    }

    public ScrollingLogPanel(String title, int lineCount, int lineHeight,
            int delayMs, int length, int width, Color textColor,
            Color backgroundColor) {
        this.lineCount = lineCount;
        this.lineHeight = lineHeight;
        this.delayMs = delayMs;
        this.length = length;
        this.lines = new String[this.lineCount];
        this.snapshot = new String[this.lineCount];
        this.lineColors = new Color[this.lineCount];
        this.backgroundColor2 = backgroundColor;
        this.textColor = textColor;
        this.panelWidth = width;
        this.panelHeight = (int) (this.lineCount * lineHeight * scale);
        baseWidth = this.panelWidth;
        baseHeight = panelHeight;
        setSize(baseWidth, baseHeight);
        this.title2 = title;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                appendLine(title2, Color.green);
            }
        });
        startThread();
    }

    Color textColor = Color.black;

    Color backgroundColor2 = new Color(255, 255, 224);

    boolean ready = true;

    boolean unlocked = true;

    boolean pending = false;

    /**
     * Points at the ring slot that was written last. It starts at -1, so the first append lands in
     * slot 0.
     */
    int writeIndex = -1;

    /**
     * Counts the lines appended since the run loop last took a snapshot.
     */
    int pendingCount = 0;

    String lines[];

    int readOffset = 0;

    int visibleLines = 0;

    String snapshot[];

    boolean running = true;

    String title2;

    @Override
    public void run() {
        // Each pass checks for pending lines, waits until no append is mid-write, and takes a
        // snapshot. It then plays frameSteps frames, rebuilding buffers and repainting each time,
        // before idling for one delay.
        while (running) {
            if (pending) {
                ready = false;

                // While appendLine has unlocked set to false, a ring slot is being written, so the
                // loop waits here.
                while (!unlocked) {
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException ie) {
                    }
                }
                pending = false;

                // 新たな行があれば複写する
                snapshot = lines.clone();

                // Sets how many new lines animate; for example, 3 appends in a row give a 3-line
                // sliding strip.
                visibleLines = pendingCount % lineCount;
                pendingCount = 0;

                // Render counts back from this slot, so the newest line is drawn first.
                readOffset = writeIndex;

                pending = false;

                frame = 0; // 初めから移動させる

                pending = false;

                ready = true;
            }

            while (frame < frameSteps) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException ie) {
                }
                initBuffers();
                repaint();
                frame++;
            }

            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Waits while the run loop is copying the ring, then advances writeIndex modulo lineCount,
     * overwriting the oldest slot once the ring is full. With lineCount 100 and writeIndex 99, the
     * next line goes into slot 0. Setting pending last means the loop never acts on a half-written
     * entry.
     */
    synchronized void appendLine(String s, Color color) {
        while (!ready) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ie) {
            }
        }

        unlocked = false;

        writeIndex++;
        writeIndex %= lineCount;
        lines[writeIndex] = s;

        lineColors[writeIndex] = color;

        pendingCount++;

        unlocked = true;

        pending = true;
    }

    @Override
    public void render() {

        offscreenGraphics.setFont(new Font("Monospaced", Font.PLAIN, lineHeight));

        // Frame 0 fills the whole panel, while the middle frames fill only the strip covering
        // visibleLines rows: randomly colored from frame 1, and backgroundColor2 on the last
        // frame.
        if (frame == 0) {
            offscreenGraphics.setColor(textColor);
            offscreenGraphics.fillRect(0, 0, panelWidth, panelHeight);
        } else if (frame == frameSteps - 1) {
            offscreenGraphics.setColor(backgroundColor2);
            offscreenGraphics.fillRect(0, 0, panelWidth, (int) (lineHeight * scale)
                    * visibleLines + 2);
        } else {

            offscreenGraphics.setColor(new Color((int) (Math.random() * 255),
                    (int) (Math.random() * 255), (int) (Math.random() * 255)));
            offscreenGraphics.fillRect(0, 0, panelWidth, (int) (lineHeight * scale)
                    * visibleLines + 2);
        }

        if (frame == 0) {
            // 初めは行を１つも省略しないで描画する
            for (int i = 0; i < lineCount; i++) {
                // Walks backwards from readOffset; with lineCount 100 and readOffset 2, i values 0
                // to 3 read slots 2, 1, 0 and 99. Empty slots are skipped.
                if (lines[(lineCount - i + readOffset) % lineCount] != null) {
                    offscreenGraphics.setColor(lineColors[(lineCount - i
                            + readOffset)
                            % lineCount]);

                    offscreenGraphics.drawString(
                            lines[(lineCount - i + readOffset) % lineCount],
                            5,
                            (int) ((i + 1) * lineHeight * scale));
                }
            }
        } else {

            // 行を右から左へスライドさせながら描画する
            for (int i = 0; i < visibleLines; i++) {
                if (lines[(lineCount - i + readOffset) % lineCount] != null) {
                    offscreenGraphics.setColor(lineColors[(lineCount - i
                            + readOffset)
                            % lineCount]);
                    // The x position shrinks linearly; with a width of 480, frame 1 draws at
                    // 5+32*13=421 and frame 14 draws at 5, the resting position.
                    offscreenGraphics.drawString(
                            lines[(lineCount - i + readOffset) % lineCount],

                            5 + (int) (panelWidth / (float) frameSteps
                                    * (frameSteps - frame - 1)), (int) ((i + 1)
                                            * lineHeight * scale));
                }
            }
        }
    }

    /**
     * Releases the parent's resources, and clearing running ends the run loop after its current
     * pass.
     */
    void release() {
        super.releaseResources();
        running = false;
        textColor = null;
        if (lineColors != null)
            for (int i = 0; i < lineColors.length; i++) {
                lineColors[i] = null;
            }
        lineColors = null;
        backgroundColor2 = null;
        lines = null;
        if (lineColors != null)
            for (int i = 0; i < snapshot.length; i++) {
                snapshot[i] = null;
            }
        snapshot = null;
        title2 = null;
    }

}
