/*
 * Tracks pointer moves over the panel's table and tells the connection path renderer which cell is
 * under the pointer. The content pane shows a hand cursor only while the renderer reports the
 * pointer over a column-0 cell's text.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class JPanelSettingsServers$TableMouseMotionListener extends MouseMotionAdapter
{
	private final JPanelSettingsServers panel;
	
	JPanelSettingsServers$TableMouseMotionListener(JPanelSettingsServers panel)
	{
		this.panel = panel;
	}
	
	public void mouseMoved(MouseEvent e)
    {
		Point mP = e.getPoint();
		int col = panel.table.columnAtPoint(mP);
		int row = panel.table.rowAtPoint(mP);
		
		if(col == 0){
			panel.connectionPathRenderer.setMouseOverRowCol(row,col,mP);
			panel.table.repaint();

			// The flag is cleared in both branches after it is read, so each cursor choice rests
			// only on the renderer's latest report.
			if(panel.connectionPathRenderer.isMouseOverCellText())
			{
				panel.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				panel.connectionPathRenderer.setMouseOverCellText(false);
			}
			else
			{
				panel.connectionPathRenderer.setMouseOverCellText(false);
				panel.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else
		{
			panel.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Row and column -1 mean that no column-0 cell is under the pointer.
			panel.connectionPathRenderer.setMouseOverRowCol(-1,-1);
			panel.connectionPathRenderer.setMouseOverCellText(false);
			panel.table.repaint();
		}	
    }
}
