/*
 * Renders each details cell by reusing the JLabel stored in it, styled as blue text on an opaque
 * white background; a value that is not a label gives null.
 */
package com.valtarex.vm;

  public class JFrameVM_Simple$TableCellRendererDetails implements javax.swing.table.TableCellRenderer {
    final JFrameVM_Simple owner;

    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value2, boolean isSelected, boolean hasFocus, int row, int column)
    {
      Object value = value2;
      if (!(value instanceof javax.swing.JLabel))
      {
        return null; }
      javax.swing.JLabel lab = (javax.swing.JLabel)value;
      

      // Styling is reapplied on every call, so a label newly put into the model is styled the
      // first time it is painted.
      lab.setOpaque(true);
      lab.setBackground(java.awt.Color.white);
      lab.setForeground(java.awt.Color.blue);
      
      return lab;
    }
    
    public JFrameVM_Simple$TableCellRendererDetails(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
