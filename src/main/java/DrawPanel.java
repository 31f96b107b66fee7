/*
 * Keeps a double buffer for a drawing panel: an offscreen image of panelWidth by panelHeight that
 * paint copies to the screen. The buffer is created lazily on the first paint or by initBuffers,
 * and releaseResources clears it so the next paint builds it again. Mouse handlers record the last
 * pointer position, and toScreen and scale map coordinates by subtracting an offset and
 * multiplying by a scale.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class DrawPanel extends JPanel implements Runnable {
  int panelWidth;
  int panelHeight;
  int baseWidth;
  int baseHeight;
  float scaleX;
  float scaleY;
  float offsetX;
  float offsetY;
  float magnifyX;
  float magnifyY;
  float ratioX;
  float ratioY;
  float shiftX;
  float shiftY;
  Graphics offscreenGraphics;
  Image offscreenImage;
  int mouseX;
  int mouseY;
  boolean dragging;
  boolean enabled;
  boolean redrawNeeded;
  String title;
  Color backgroundColor;
  Color foregroundColor;
  Thread worker;

  public DrawPanel() {
    // The default size is 360x320, which is both the preferred size and the size of the offscreen
    // buffer.
    panelWidth = 360;
    panelHeight = 320;
    baseWidth = 360;
    baseHeight = 320;
    scaleX = 1.0F;
    scaleY = 1.0F;
    offsetX = 0.0F;
    offsetY = 0.0F;
    magnifyX = 1.0F;
    magnifyY = 1.0F;
    ratioX = 1.0F;
    ratioY = 1.0F;
    shiftX = 0.0F;
    shiftY = 0.0F;
    mouseX = 0;
    mouseY = 0;
    dragging = false;
    enabled = true;
    redrawNeeded = true;
    title = "";
    backgroundColor = Color.white;
    foregroundColor = Color.black;
  }

  public void startThread() {
    // Each call starts a new thread running run(), which has an empty body here.
    worker = new Thread(this);
    worker.start();
  }

  public void run() {
  }

  public void paint(Graphics gr) {
    Graphics2D g2 = (Graphics2D)gr;
    if (offscreenGraphics == null || offscreenImage == null) {
      // createImage returns null until the component is displayable, so this loop retries until it
      // gets an image.
      while (offscreenImage == null) {
        offscreenImage = createImage(panelWidth, panelHeight);
      }
      offscreenGraphics = offscreenImage.getGraphics();
      // The first paint only builds the buffer and draws nothing; the image shows on the next
      // paint.
      return;
    }
    g2.drawImage(offscreenImage, 0, 0, this);
  }

  void recordMousePress(MouseEvent me) {
    mouseX = me.getX();
    mouseY = me.getY();
    if (me.isShiftDown()) {
      return;
    }
  }

  void recordMouseFiltered(MouseEvent me) {
    mouseX = me.getX();
    mouseY = me.getY();
    if (me.isShiftDown())
      return;
    if (me.getModifiers() == InputEvent.BUTTON3_MASK)
      return;
  }

  void recordMouseMove(MouseEvent me) {
    mouseX = me.getX();
    mouseY = me.getY();
  }

  void recordMouseDrag(MouseEvent me) {
    mouseX = me.getX();
    mouseY = me.getY();
  }

  void handleKeyPress(KeyEvent ke) {
    if (ke.getKeyCode() == KeyEvent.VK_RIGHT)
      return;
    if (ke.getKeyCode() == KeyEvent.VK_LEFT) {
      repaint();
      return;
    }
    if (ke.getKeyCode() == KeyEvent.VK_SPACE || ke.getKeyCode() == KeyEvent.VK_UP || ke.getKeyCode() == KeyEvent.VK_DOWN)
      return;
  }

  public void handleAction(ActionEvent ae) {
    String action = ae.getActionCommand();
    if (action.startsWith("作成:")) {
      return;
    }
  }

  int toScreenX(int x) {
    // Truncates toward zero after scaling; with offsetX 10 and scaleX 2, x = 25 maps to 30.
    return (int)(1.0F * (x - offsetX) * scaleX);
  }

  int toScreenY(float y) {
    return (int)(1.0F * (y - offsetY) * scaleY);
  }

  /**
   * Same mapping as toScreenX but keeps the fractional part.
   */
  float scaleXFloat(float x) {
    return (x - offsetX) * scaleX;
  }

  float scaleYFloat(float x) {
    return (x - offsetY) * scaleY;
  }

  public void update(Graphics gr) {
    // Routes update straight to paint, so all drawing goes through the buffer copy.
    paint(gr);
  }

  void initBuffers() {
    if (offscreenGraphics == null || offscreenImage == null) {
      while (offscreenImage == null) {
        offscreenImage = createImage(panelWidth, panelHeight);
      }
      offscreenGraphics = offscreenImage.getGraphics();
      // The second call finds both buffers set and reaches render, so initBuffers always renders
      // once after it creates the buffer.
      initBuffers();
      return;
    }
    render();
  }

  public Dimension getPreferredSize() {
    return new Dimension(panelWidth, panelHeight);
  }

  public void render() {
  }

  void releaseResources() {
    // With the buffer cleared, the next paint recreates it at the current panelWidth and
    // panelHeight; title and colours become null and must be set again before use.
    offscreenGraphics = null;
    offscreenImage = null;
    title = null;
    backgroundColor = null;
    foregroundColor = null;
    worker = null;
  }
}
