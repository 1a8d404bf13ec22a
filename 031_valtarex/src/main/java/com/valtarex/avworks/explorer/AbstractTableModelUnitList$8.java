/*
 * Mouse listener on the table header that turns a click into a sort. A press marks the clicked
 * column as pressed, sets the list's sort column and direction, and then sorts on a new thread. A
 * release clears the pressed mark.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class AbstractTableModelUnitList$8 extends MouseAdapter {
	private final JTableHeader header;
	private final AbstractTableModelUnitList$JButtonHeaderRenderer renderer;
	final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$8(AbstractTableModelUnitList list, JTableHeader header, AbstractTableModelUnitList$JButtonHeaderRenderer renderer) {
		this.list = list;
		this.header = header;
		this.renderer = renderer;
	}

	public void mousePressed(MouseEvent e) {
		// Presses are ignored while the header is disabled or while a column is being resized.
		if (this.header.isEnabled() && this.header.getResizingColumn() == null) {
			int col = this.header.columnAtPoint(e.getPoint());
			renderer.setPressedColumn(col);
			this.header.repaint();
			int currentCol = list.getSortColumn();
			// Clicking the current sort column flips the direction, so column 2 ascending becomes
			// descending; clicking column 3 instead makes it the sort column, ascending.
			if (currentCol == col) {
				list.setSortAscending(!list.isSortAscending());
			} else {
				list.setSortColumn(col);
				list.setSortAscending(true);
			}
	        (new Thread(new AbstractTableModelUnitList$8$1(this))).start();
		}
	}

	public void mouseReleased(MouseEvent mouseevent) {
		// -1 means that no column is drawn as pressed.
		renderer.setPressedColumn(-1);
		this.header.repaint();
	}
}
