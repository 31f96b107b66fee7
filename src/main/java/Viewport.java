/*
 * Serializable holder of view state; every numeric field defaults to -1.
 */
import java.io.Serializable;

class Viewport implements Serializable {
  int rowIndex=-1;
  int colIndex=-1;
  int width=-1;
  int height=-1;
  boolean selected;
  float scrollRatio=-1;
  float zoomRatio=-1;
}
