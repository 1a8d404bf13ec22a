/*
 * Table cell editor that returns the cell's own value as the editor component when it is a JButton
 * or JRadioButton, so clicks reach that button directly.
 */
package com.valtarex.vm;

  public class JFrameVM_Simple$TableCellEditDevice extends javax.swing.AbstractCellEditor implements javax.swing.table.TableCellEditor {
    final JFrameVM_Simple owner;

    public JFrameVM_Simple$TableCellEditDevice(JFrameVM_Simple owner) {
      this.owner = owner;
    }

    public Object getCellEditorValue() {
      // Always null, so finishing an edit commits no value back to the model.
      return null;
    }
    
    public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected, int row, int column)
    {
      if ((value instanceof javax.swing.JButton))
      {
        return (javax.swing.JButton)value; }
      if ((value instanceof javax.swing.JRadioButton))
      {
        return (javax.swing.JRadioButton)value;
      }
      
      return null;
    }
  }
