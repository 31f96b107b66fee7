/*
 * Hosts a CodeSearchPanel in a fixed-size window whose content area is sized after the frame is
 * shown. Each constructor loads the same icon file, keeps the shared FrameState and builds the
 * panel from it and this frame. Closing the window disposes the panel and drops both references
 * before the frame is disposed.
 */
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

class ChartFrame extends JFrame {
  CodeSearchPanel panel;
  FrameState state;

  public ChartFrame(String title, FrameState st) {
    super(title);

    ImageIcon img = new ImageIcon("rse2.png");
    Image newImg = img.getImage();
    setIconImage(newImg);

    state = st;
    panel = new CodeSearchPanel(st, this);
    getContentPane().add(panel);
    setResizable(false);
    // show() realizes the frame first, so getInsets returns real border sizes and the content area
    // comes out at exactly 360x350.
    show();
    Insets i = getInsets();
    setSize(360 + i.left + i.right, 350 + i.top + i.bottom);
    setVisible(true);
  }

  public ChartFrame(String title, FrameState st, int mode, int bookmark) {
    super(title);

    ImageIcon img = new ImageIcon("rse2.png");
    Image newImg = img.getImage();
    setIconImage(newImg);

    state = st;
    panel = new CodeSearchPanel(st, this, mode, bookmark);
    getContentPane().add(panel);
    setResizable(false);
    show();
    Insets i = getInsets();
    // Revision 1 selects the 720x540 content area; any other value gives 360x360.
    if (state.chartSettings.revision == 1)
      setSize(720 + i.left + i.right, 540 + i.top + i.bottom);
    else {
      setSize(360 + i.left + i.right, 360 + i.top + i.bottom);
    }
  }

  public ChartFrame(String title, FrameState st, int mode, int bookmark, int market)
  {
    super(title);

    ImageIcon img = new ImageIcon("rse2.png");
    Image newImg = img.getImage();
    setIconImage(newImg);

    state = st;
    panel = new CodeSearchPanel(st, this, mode, bookmark, market);
    getContentPane().add(panel);
    setResizable(false);
    show();
    Insets i = getInsets();
    if (state.chartSettings.revision == 1)
      setSize(720 + i.left + i.right, 540 + i.top + i.bottom);
    else
      setSize(360 + i.left + i.right, 360 + i.top + i.bottom);
  }

  protected void processWindowEvent(WindowEvent e)
  {
    super.processWindowEvent(e);
    // super runs first so window listeners still receive the closing event before the panel is
    // released.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cleanup();
      dispose();
    }
  }

  void resizeFrame(int mode) {
    Insets i = getInsets();
    // Mode 1 gives the same 720x540 area that revision 1 gives in the constructors; any other mode
    // gives 360x360.
    if (mode == 1)
      setSize(720 + i.left + i.right, 540 + i.top + i.bottom);
    else {
      setSize(360 + i.left + i.right, 360 + i.top + i.bottom);
    }
    // The frame and the panel are laid out and repainted after the size change so the panel fills
    // the new area at once.
    doLayout();
    invalidate();
    repaint();
    panel.revalidate();
    panel.repaint();
  }

  private void cleanup() {
    // The null check lets cleanup run again after the references were cleared without failing.
    if (panel != null) {
      panel.dispose();
    }
    panel = null;
    state = null;
  }
}
