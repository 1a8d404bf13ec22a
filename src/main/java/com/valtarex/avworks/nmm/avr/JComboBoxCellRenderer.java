/*
 * Shows a table cell as a combo box whose selected item is the cell's value, with its choices in
 * sorted order. A single instance serves every cell, so rendering only changes the selection and
 * returns the instance itself.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class JComboBoxCellRenderer extends JComboBox implements TableCellRenderer
{
	public JComboBoxCellRenderer()
	{
		super();
	}
    
	/**
	 * Constructor
	 * @param items
	 */
	public JComboBoxCellRenderer(String[] items)
	{
		super();

		// Sorts the caller's array in place before the items are added.
		Arrays.sort(items);
		for (int i = 0; i < items.length; i++)
		{
			addItem(items[i]);
		}
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setSelectedItem(value);
		return this;
	}

  public void addItems(String[] items)
  {
    // Clears the existing choices so this call replaces them rather than adding to them.
    this.removeAllItems();
    
    Arrays.sort(items);
    for (int i = 0; i < items.length; i++)
    {
      addItem(items[i]);
    }
  }
}
