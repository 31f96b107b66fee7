/*
 * Renders JTable cells as an opaque, monospaced 12-point label whose alignment, colours and font
 * style come from the constructor. Selected cells switch to a separate colour pair and a plain
 * font. One instance is reused: getTableCellRendererComponent reconfigures itself and returns
 * itself for each cell the table paints.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class StyledCellRenderer extends JLabel implements TableCellRenderer {
  protected Color normalForeground;
  protected Color normalBackground;
  protected int alignment;
  protected int fontStyle;

  /**
   * Static, so one empty 1-pixel border is shared by every instance.
   */
  protected static Border border = new EmptyBorder(1, 1, 1, 1);
  /**
   * Kept by the first three constructors; only the six-argument constructor replaces it.
   */
  protected Color selectedBackground = new Color(230,255,230);
  protected Color selectedForeground;

  public StyledCellRenderer(Color foreground, int fontStyle, int alignment,int autoAdjust) {
    // JLabel is transparent by default, and without this the background colours set below would
    // not be painted.
    setOpaque(true);
    setBorder(border);
    this.normalForeground = foreground;
    this.alignment = alignment;
    this.fontStyle = fontStyle;
    // The constructors with no background argument use white, and every constructor but the last
    // reuses the normal foreground when a cell is selected.
    normalBackground=Color.white;
    selectedForeground=foreground;
  }
  public StyledCellRenderer(Color foreground, int fontStyle, int alignment) {
    setOpaque(true);
    setBorder(border);
    this.normalForeground = foreground;
    this.alignment = alignment;
    this.fontStyle = fontStyle;
    normalBackground=Color.white;
    selectedForeground=foreground;
  }

  public StyledCellRenderer(Color foreground,Color background, int fontStyle, int alignment) {
    setOpaque(true);
    setBorder(border);
    this.normalForeground = foreground;
    this.normalBackground = background;
    this.alignment = alignment;
    this.fontStyle = fontStyle;
    selectedForeground=foreground;
  }

  public StyledCellRenderer(Color normalForeground,Color normalBackground,Color selectedForeground , Color selectedBackground , int fontStyle, int alignment) {
    setOpaque(true);
    setBorder(border);
    this.normalForeground = normalForeground;
    this.normalBackground = normalBackground;
    this.alignment = alignment;
    this.fontStyle = fontStyle;
    this.selectedBackground = selectedBackground;
    this.selectedForeground = selectedForeground;
  }

  public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    // The cast needs String cell values; any other type throws ClassCastException.
    setText((String)obj);
    setHorizontalAlignment(alignment);
    setFont(new Font("Monospaced", fontStyle, 12));
    // Selected cells ignore fontStyle; hasFocus, row and column never affect the result.
    if (isSelected) {
      setFont(new Font("Monospaced", Font.PLAIN, 12));
      setForeground(selectedForeground);
      setBackground(selectedBackground);
    } else {
      setFont(new Font("Monospaced", fontStyle, 12));
      setForeground(normalForeground);
      setBackground(normalBackground);
    }
    validate();
    return this;
  }
}
