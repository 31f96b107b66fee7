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
  protected static Border focusBorder = new EmptyBorder(1, 1, 1, 1);
  protected Color focusBackground = new Color(230, 255, 230);
  protected Color focusForeground;

  public ColoredCellRenderer(Color color, int style, int alignment, int not_used) {
    setOpaque(true);
    setBorder(focusBorder);
    normalForeground = color;
    this.alignment = alignment;
    fontStyle = style;
    normalBackground = Color.white;
    focusForeground = color;
  }
  public ColoredCellRenderer(Color color, int style, int alignment) {
    setOpaque(true);
    setBorder(focusBorder);
    normalForeground = color;
    this.alignment = alignment;
    fontStyle = style;
    normalBackground = Color.white;
    focusForeground = color;
  }
  public ColoredCellRenderer(Color color1, Color color2, int style, int alignment) {
    setOpaque(true);
    setBorder(focusBorder);
    normalForeground = color1;
    normalBackground = color2;
    this.alignment = alignment;
    fontStyle = style;

    focusForeground = color1;
  }

  public ColoredCellRenderer(Color color1, Color color2, Color color3, Color color4, int style, int alignment) {
    setOpaque(true);
    setBorder(focusBorder);
    normalForeground = color1;
    normalBackground = color2;
    this.alignment = alignment;
    fontStyle = style;

    focusBackground = color4;
    focusForeground = color3;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column)
  {
    setText((String)value);
    setHorizontalAlignment(alignment);
    setFont(new Font("Monospaced", fontStyle, 12));
    if (row == 20) {
      setBorder(focusBorder);
      setFont(new Font("Monospaced", 1, 12));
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
        setBorder(focusBorder);
      }
      setForeground(focusForeground);
      setBackground(focusBackground);
    }
    else {
      setBorder(focusBorder);
      setForeground(normalForeground);
      setBackground(normalBackground);
    }
    validate();
    return this;
  }
}
