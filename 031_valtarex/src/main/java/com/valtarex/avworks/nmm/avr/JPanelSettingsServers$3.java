/*
 * Makes the connection-path column of the servers table behave like a link while the pointer moves
 * over it. Each move records the hovered row, column and point in the shared cell renderer and
 * asks for a repaint. The renderer's paint raises a mouse-over-text flag, and this listener reads
 * that flag to show the hand cursor and then clears it. Outside column 0 the hover cell is reset
 * and the default cursor restored.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class JPanelSettingsServers$3 extends MouseMotionAdapter
{
  final JPanelSettingsServers servers;

  public void mouseMoved(MouseEvent e)
  {
    int i = AmpControllerAvr.mode;
    Point point = e.getPoint();
    int column = servers.table.columnAtPoint(point);
    int row = servers.table.rowAtPoint(point);
    if (i == 0) {
      if (column == 0)
      {
        servers.cellRenderer.setMouseOverRowCol(row, column, point);
        servers.table.repaint();

        Container container = servers.cellRenderer;
        if (i == 0) {
          // repaint() only schedules a paint, so this flag was set by an earlier paint. Clearing
          // it means the next paint must raise it again if the pointer is still over the text.
          if (servers.cellRenderer.isMouseOverCellText())
          {
            servers.getContentPane().setCursor(Cursor.getPredefinedCursor(12));
            servers.cellRenderer.setMouseOverCellText(false);
            if (i == 0)
              return;
          }
          servers.cellRenderer.setMouseOverCellText(false);
          container = servers.getContentPane();
        }
        // With mode 0 this puts the default cursor on the content pane because the pointer is in
        // column 0 but not over the text.
        container.setCursor(Cursor.getPredefinedCursor(0));

        if (i == 0)
          return; 
      }
      servers.getContentPane().setCursor(Cursor.getPredefinedCursor(0));

      // Row and column -1 match no cell, so the renderer draws no underline until the pointer
      // returns to column 0.
      servers.cellRenderer.setMouseOverRowCol(-1, -1);
      servers.cellRenderer.setMouseOverCellText(false);
    }

    servers.table.repaint();
  }

  JPanelSettingsServers$3(JPanelSettingsServers servers)
  {
    super();
    this.servers = servers;
  }
}
