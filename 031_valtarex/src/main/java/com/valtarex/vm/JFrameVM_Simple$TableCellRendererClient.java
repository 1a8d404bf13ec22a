/*
 * Renders client-table cells by returning the stored component itself: a JRadioButton in column 0,
 * a JLabel made opaque white in column 1, and a JButton in column 2.
 */
package com.valtarex.vm;

  public class JFrameVM_Simple$TableCellRendererClient implements javax.swing.table.TableCellRenderer {
    final JFrameVM_Simple owner;

    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value2, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // A value of the wrong type for its column, or any column past 2, renders as null.
      Object value = value2;if (column == 0)
      {
        if ((value instanceof javax.swing.JRadioButton))
        {
          return (javax.swing.JRadioButton)value; }
        return null; }
      if (column == 1)
      {
        Object value1 = value;
        if (!(value1 instanceof javax.swing.JLabel)) {
          return null;
        }
        javax.swing.JLabel lab = (javax.swing.JLabel)value1;
        

        // Opaque must be set or the white background is not painted.
        lab.setOpaque(true);
        lab.setBackground(java.awt.Color.white);
        return lab; }
      if (column == 2) {
        boolean result = value instanceof javax.swing.JButton;if (!result) {
          return null;
        }return (javax.swing.JButton)value;
      }
      

      return null;
    }
    
    public JFrameVM_Simple$TableCellRendererClient(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
