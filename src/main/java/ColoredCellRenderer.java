/*
 * Draws table cells as one reused JLabel in Monospaced 12 point, choosing border and colours per
 * cell. Row 20 is always drawn bold white on black. A focused editable cell is shown black on
 * white with the focus border, a selected cell gets a light green background, and every other cell
 * uses the colours given to the constructor.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class ColoredCellRenderer extends JLabel implements TableCellRenderer {
  protected Color normalForeground;
  protected Color normalBackground;
  protected int alignment;
  protected int fontStyle;
  /**
   * Static, so every instance shares this one-pixel empty border used for unfocused cells.
   */
  protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
  protected Color selectedBackground = new Color(230, 255, 230);
  protected Color selectedForeground;

  public ColoredCellRenderer(Color foreground, Color background, int style, int alignment) {
    setOpaque(true);
    setBorder(noFocusBorder);
    normalForeground = foreground;
    normalBackground = background;
    this.alignment = alignment;
    fontStyle = style;

    // Selected cells keep the normal foreground colour; only the background changes.
    selectedForeground = foreground;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column)
  {
    // Values must be Strings or null, since the cast throws ClassCastException for any other type.
    setText((String)value);
    setHorizontalAlignment(alignment);
    // Text, alignment, font, border and colours are all set on every call, because the same label
    // is returned for each cell and would otherwise carry over the previous cell's look.
    setFont(new Font("Monospaced", fontStyle, 12));
    // Checked before focus and selection, so row 20 keeps its black style even when selected or
    // focused.
    if (row == 20) {
      setBorder(noFocusBorder);
      setFont(new Font("Monospaced", Font.BOLD, 12));
      setForeground(Color.white);
      setBackground(Color.black);
    }
    else if ((cellHasFocus) && (table.isCellEditable(row, column))) {
      setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      setForeground(Color.black);
      setBackground(Color.white);
    }
    else if (isSelected) {
      if (cellHasFocus) {
        setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      } else {
        setBorder(noFocusBorder);
      }
      setForeground(selectedForeground);
      setBackground(selectedBackground);
    }
    else {
      setBorder(noFocusBorder);
      setForeground(normalForeground);
      setBackground(normalBackground);
    }
    validate();
    return this;
  }
}
