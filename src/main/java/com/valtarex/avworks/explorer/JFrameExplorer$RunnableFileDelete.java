/*
 * Runnable behind the delete action. It reads the selected tree group, only while the tree panel
 * is visible, and the units selected in the table. The current view then decides whether
 * appliances, servers or units are deleted, or whether the units are only removed from the
 * selected group. An empty selection is logged and nothing changes. Once the view has been
 * handled, focus goes back to the unit table; an ExceptionRequestFailed shows a resource message
 * and ends the busy state.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JFrameExplorer$RunnableFileDelete implements Runnable
{

  JFrameExplorer$RunnableFileDelete(JFrameExplorer explorer)
  {
    frame = explorer;
  }

  @Override
  public void run()
  {
    try
    {
      // Stays null while the tree panel is hidden, which the view cases below treat as no selected
      // group.
      GspTreeNodeInfo gspTreeNodeInfo = null;
      if (frame.gspTreePanel.isVisible())
        gspTreeNodeInfo = frame.getSelectedGroup();
      int selectedRows[] = frame.unitTable.getSelectedRows();
      // selectedRows serves only as this emptiness check; the units to act on come from the
      // model's own selection list.
      if (selectedRows.length == 0)
      {
        Trace.logInfo(strings[1], strings[4]);
        return;
      }
      UnitInfo selectedUnits[] = (UnitInfo[])frame.unitTableModel.getSelectedUnits().toArray(new UnitInfo[0]);
      switch (frame.currentView)
      {
        case JFrameExplorer.VIEW_APPLIANCES:
          frame.deleteAppliances(selectedUnits);
          break;

        case JFrameExplorer.VIEW_SERVERS:
          frame.deleteServers(selectedUnits);
          break;

        case JFrameExplorer.VIEW_CF1:
          // CF1 view: units are deleted outright when the tree is hidden or the node type is 8;
          // with the tree visible and node type 10 or 11 they are only removed from that group;
          // any other case does nothing.
          if (!frame.gspTreePanel.isVisible() || gspTreeNodeInfo != null && gspTreeNodeInfo.getType() == 8)
            frame.deleteUnits(selectedUnits);
          else
          if (frame.gspTreePanel.isVisible() && gspTreeNodeInfo != null && (gspTreeNodeInfo.getType() == 10 || gspTreeNodeInfo.getType() == 11))
            frame.removeUnitsFromGroup(selectedUnits, gspTreeNodeInfo);
          break;

        case JFrameExplorer.VIEW_FOLDERS:
          // Folders view: node type 13 deletes the units, type 14 removes them from the group, and
          // a hidden tree or no selected node leaves them alone because gspTreeNodeInfo is then
          // null.
          if (gspTreeNodeInfo != null && gspTreeNodeInfo.getType() == 13)
            frame.deleteUnits(selectedUnits);
          else
          if (gspTreeNodeInfo != null && gspTreeNodeInfo.getType() == 14)
            frame.removeUnitsFromGroup(selectedUnits, gspTreeNodeInfo);
          break;

        default:
          Trace.logInfo(strings[2], strings[3]);
          break;
      }
      // Reached after any view's handling, including the logged default, but not after the
      // empty-selection return.
      frame.setFocus(frame.unitTable);
    }
    catch (ExceptionRequestFailed e)
    {
      String message = JFrameExplorer.resources.getString(strings[0]);
      Message.show(frame, message);
      // endBusy runs only on this failure path; this class never calls beginBusy.
      frame.endBusy();
    }
  }

  final JFrameExplorer frame;
  private static final String strings[];

  // Decodes the obfuscated message keys.
  static
  {
    // Five entries; each character is XORed with a key chosen by its index modulo 5, and the
    // result is interned.
    String decoded[] = new String[5];
    String encoded[] = { "", "", "", "", "" };
    for (int i = 0; i < encoded.length; i++)
    {
      char ac[] = encoded[i].toCharArray();
      for (int j = 0; j < ac.length; j++)
      {
        int key;
        switch (j % 5)
        {
          case 0:
            key = 49;
            break;

          case 1:
            key = 116;
            break;

          case 2:
            key = 90;
            break;

          case 3:
            key = 12;
            break;

          default:
            key = 60;
            break;
        }
        ac[j] = (char)(ac[j] ^ key);
      }
      decoded[i] = new String(ac).intern();
    }
    strings = decoded;
  }
}
