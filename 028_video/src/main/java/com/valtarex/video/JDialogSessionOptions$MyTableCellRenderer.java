/*
 * Renders column 1 of the session options toolbar table as a label with the entry's icon and name,
 * for both MajorFunction and KeyboardMacro values. Unselected cells are blue on white and selected
 * ones white on blue. Any other column or value type yields null.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptions$MyTableCellRenderer
  implements TableCellRenderer
{
  final JDialogSessionOptions owner;
  
  public JDialogSessionOptions$MyTableCellRenderer(JDialogSessionOptions this$0)
  {
    owner = this$0;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
  {
    if (column == 1)
    {
      if ((value instanceof MajorFunction))
      {
        MajorFunction function = (MajorFunction)value;
        String name = function.getName();
        // A new label is created for every call. The constant 2 is SwingConstants.LEFT for
        // horizontal alignment.
        JLabel lbl = new JLabel(name, Icons.getIcon(function.getIconIndex()), 2);
        
        lbl.setOpaque(true);
        lbl.setBackground(selected ? Color.blue : Color.white);
        lbl.setForeground(selected ? Color.white : Color.blue);
        lbl.setIconTextGap(5);
        // The gap of 5 pixels separates the icon from the name.
        return lbl;
      }
      if ((value instanceof KeyboardMacro))
      {
        KeyboardMacro km = (KeyboardMacro)value;
        String name = km.getName();
        
        JLabel lbl = new JLabel(name, Icons.getIcon(km.getIconIndex()), 2);
        
        lbl.setOpaque(true);
        lbl.setBackground(selected ? Color.blue : Color.white);
        lbl.setForeground(selected ? Color.white : Color.blue);
        lbl.setIconTextGap(5);
        return lbl;
      }
    }
    // Returning null means the table has no component for such cells, so this renderer only serves
    // column 1 when it holds these two types.
    return null;
  }
}
