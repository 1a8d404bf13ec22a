/*
 * Renders combo box entries that are JLabels by copying each entry's text and icon onto this
 * single reused label, colored white on blue when selected and black on white otherwise.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogCreateEditMacro$RendererComboBoxIcon extends JLabel implements ListCellRenderer
{
    final JDialogCreateEditMacro outer;    
    
    public JDialogCreateEditMacro$RendererComboBoxIcon(JDialogCreateEditMacro dialog) 
    {
        outer = dialog;
        // JLabel is not opaque by default, so without this the selection background would not be
        // painted.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
    {
       // A value that is not a JLabel leaves the renderer as the previous cell left it.
       if(value instanceof JLabel) 
       {
          JLabel entry = (JLabel) value;
          setText(entry.getText());
          setIcon(entry.getIcon());
          setBackground((isSelected ? Color.blue : Color.white));
          setForeground((isSelected ? Color.white : Color.black));
          repaint();
       }
       return this;
    }

}
