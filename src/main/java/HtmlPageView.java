/*
 * Loads an HTML page from a URL into a read-only pane that handles its own link events, loading
 * each activated link in place.
 */
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

// ヘルプ用のHTML表示 (読み取り専用､リンクをクリックするとそのページを表示する)
class HtmlPageView extends JEditorPane implements HyperlinkListener {

    public HtmlPageView(URL url) throws IOException {
        super(url);
        // JEditorPane fires hyperlink events only when it is not editable.
        setEditable(false);
        addHyperlinkListener(this);
    }

    // リンクのクリックでページを移動する
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                setPage(e.getURL());
            } catch (IOException ex) {
            }
        }
    }
}
