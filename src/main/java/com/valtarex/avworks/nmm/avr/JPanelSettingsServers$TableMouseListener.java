/*
 * Turns presses on the servers table into video launches and clears hover state when the mouse
 * leaves. A press must first pass a gate on AmpControllerAvr.mode and the button modifiers. It is
 * then mapped to a model row, and the matching connection path is launched on a new thread. In
 * mode 0 the press depends on the hover flag kept on connectionPathRenderer.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JPanelSettingsServers$TableMouseListener extends MouseAdapter
{
  final JPanelSettingsServers servers;

  /**
   * Log tag and message prefix for rejected presses, built once at class load.
   */
  private static final String[] strings = {
    decode(""), decode("")
  };

  // Reverses the XOR obfuscation of the string constants.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 51; break;
        case 1: key = 66; break;
        case 2: key = 28; break;
        case 3: key = 43; break;
        default: key = 66; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public void mousePressed(MouseEvent e)
  {
    int i = AmpControllerAvr.mode;
    boolean accepted;
    // 16 equals InputEvent.BUTTON1_MASK, so in mode 0 only a left press with no other modifier
    // bits passes; any nonzero mode lets every press through.
    if ((i != 0) || 
      (e.getModifiers() == 16)) {
      accepted = true;
    } else {
      accepted = false;
      Trace.logInfo(strings[0], strings[1] + e.getModifiers());
    }
    if (!accepted) {
      return;
    }

    Point point = e.getPoint();
    int index = servers.table.columnAtPoint(point);
    int row = servers.table.rowAtPoint(point);
    if (i == 0) {
      if (index != 0)
        return;
      // In mode 0 only a press on column 0 over the cell text counts; the column variable is
      // reused as that yes/no flag.
      index = servers.connectionPathRenderer.isMouseOverCellText() ? 1 : 0;
    }
    int modelRow;
    if (i == 0) {
      if (index == 0)
        return;
      // Maps the view row through the sorter so the right entry is used when the table is sorted.
      modelRow = servers.sorter.getSortedRowIndexAt(row);
    }
    else {
      modelRow = index;
    }

    JPanelSettingsServers$ConnectionPathInfo info = JPanelSettingsServers$TableModelServers.accessConnectionPathAtIndex(servers.tableModel, modelRow);
    // The launch runs on its own thread so the press handler returns at once.
    new Thread(new JPanelSettingsServers$TableMouseListener$LaunchVideoRunnable(this, info)).start();
  }

  /**
   * Resets the cursor and hover state and repaints, so no cell stays highlighted after the mouse
   * leaves.
   */
  public void mouseExited(MouseEvent e)
  {
    servers.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    servers.connectionPathRenderer.setMouseOverRowCol(-1, -1);
    servers.connectionPathRenderer.setMouseOverCellText(false);
    servers.table.repaint();
  }

  JPanelSettingsServers$TableMouseListener(JPanelSettingsServers servers)
  {
    super();
    this.servers = servers;
  }
}
