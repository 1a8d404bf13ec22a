/*
 * Header renderer that is itself a JLabel and clears its text for every column, so the client
 * table's header cells show no text.
 */
package com.valtarex.vm;

  public class JFrameVM_Simple$TableHeaderRendererClient extends javax.swing.JLabel implements javax.swing.table.TableCellRenderer
  {
    final JFrameVM_Simple owner;

    public JFrameVM_Simple$TableHeaderRendererClient(JFrameVM_Simple owner)
    {
      this.owner = owner;
    }

    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      setText(null);
      return this;
    }
  }
