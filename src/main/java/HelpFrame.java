/*
 * Shows the HTML page at the given URL inside a scrollable window titled HELP, and ends the whole
 * application when the page can't be built or the window is closed.
 */
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class HelpFrame extends JFrame {

    HtmlPageView page;

    public HelpFrame(URL url) {
        super("HELP");

        try {
            page = new HtmlPageView(url);
            JScrollPane scroller = new JScrollPane(page);
            getContentPane().add(scroller);

        } //end of try
        catch (Exception e) {
            // Any exception from building the page view shows this message with the URL and then
            // exits the JVM, so the constructor never returns a frame without content.
            JOptionPane.showMessageDialog(this, "ページ見出しが見つかりません" + "\r\n" + url);
            System.exit(0);

        } //end of catch
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);

        }
    }
}
