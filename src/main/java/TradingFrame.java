/*
 * Window hosting a TradeGamePanel that is built on a worker thread started by the constructor.
 * That thread's run shows a splash message and builds the panel. It then either sizes and shows
 * the frame or, when the panel's chart is not valid, closes it at once. Closing, from the window's
 * close button or from run, stops the panel and its message board, re-enables the trading button
 * reached through settings.huffman, releases references, disposes the frame and sets finished.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

class TradingFrame extends JFrame implements Runnable {

    TradeGamePanel panel;
    FrameState settings;
    Thread worker;
    boolean finished;

    public TradingFrame(String title, FrameState frameState) {
        super(title);
        finished = false;
        setIconImage((new ImageIcon("rse2.png")).getImage());
        settings = frameState;
        // With no layout manager, the panel keeps whatever bounds it sets for itself.
        getContentPane().setLayout(null);
        getContentPane().setForeground(Color.black);
        // Starting the worker here means the slow panel build runs after the constructor has
        // returned to its caller.
        worker = new Thread(this);
        worker.start();
    }

    private void buildPanel() {
        panel = new TradeGamePanel(settings, this);
        // An invalid chart leaves the panel off the content pane; run sees this and closes the
        // frame.
        if (!panel.chart.valid) {
            return;
        } else {
            panel.setForeground(Color.black);
            panel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            getContentPane().add(panel);
            setResizable(false);
            return;
        }
    }

    protected void processWindowEvent(WindowEvent windowevent) {
        super.processWindowEvent(windowevent);
        if (windowevent.getID() == WindowEvent.WINDOW_CLOSING) {
            close();
            return;
        } else {
            return;
        }
    }

    void close() {
        if (panel != null)
            panel.active = false;
        if (panel != null && (panel.messageBoard != null)) {
            panel.messageBoard.running = false;
            panel.remove(panel.messageBoard);
        }
        if (panel != null)
            remove(panel);
        // settings is read here, before release clears it.
        settings.huffman.tradingButton.setEnabled(true);
        settings.huffman.tradingButton.requestFocus();
        release();
        dispose();
        finished = true;
        System.gc();
    }

    /**
     * Size 1 gives an 800x600 content area and any other value 440x420, with the border insets
     * added on top.
     */
    void resize(int size) {
        Insets insets = getInsets();
        if (size == 1)
            setSize(800 + insets.left + insets.right, 600 + insets.top
                    + insets.bottom);
        else
            setSize(440 + insets.left + insets.right,
                    420 + insets.top + insets.bottom);
        doLayout();
        invalidate();
        repaint();
        panel.revalidate();
        panel.repaint();
    }

    public void run() {
        MessageSplashWindow splashwindow = new MessageSplashWindow(
                "\u73fe\u5728\u60c5\u5831\u3092\u53ce\u96c6\u4e2d\u3067\u3059... \u591a\u5c11\u5fa1\u5f85\u3061\u9802\u304f\u4e8b\u3082\u3042\u308a\u307e\u3059");
        splashwindow.setSize(350, 100);
        splashwindow.setLocation(100, 100);
        splashwindow.show();
        buildPanel();
        if (panel == null || (panel.chart == null)
                || !panel.chart.valid) {
            close();
        } else {
            show();
            // Insets are read after show, once the frame has a native peer, so the borders are
            // added to the chosen content size.
            Insets insets = getInsets();
            if (settings.chartSettings.revision == 1)
                setSize(800 + insets.left + insets.right,
                        600 + insets.top + insets.bottom);
            else
                setSize(440 + insets.left + insets.right,
                        420 + insets.top + insets.bottom);
            setVisible(true);
        }
        // The splash is disposed on both the shown and the closed path.
        splashwindow.dispose();
    }

    /**
     * Drops the frame's references once the panel has disposed its own resources; close calls it
     * just before disposing the frame.
     */
    void release() {
        if (panel != null)
            panel.dispose();
        panel = null;
        settings = null;
        worker = null;
    }
}
