/*
 * Rebuilds the explorer's tree on a worker thread. performTask clears the root node and fills it
 * with one of four tree views chosen by the current view. It then restores expansion, the
 * selection listener and an initial row selection. A non-zero shared control flag forces the
 * folders view and skips the row selection. The work runs under the root node's lock, with the
 * frame marked busy until the tree is ready again.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class JFrameExplorer$ThreadCreateTreeNodes
extends ThreadContinuous
{
  final JFrameExplorer explorer;
  private static final String[] strings;
  
  JFrameExplorer$ThreadCreateTreeNodes(JFrameExplorer explorer)
  {
    super(0L);
    this.explorer = explorer;
  }
  
  public void performTask()
  {
    // a non-zero flag builds only the folders view and selects no row
    int s = AbstractTableModelUnitList.controlFlag;
    // Holding the root node's monitor keeps two rebuilds from clearing and filling the same node
    // at once.
    synchronized (explorer.rootNode)
    {
      try
      {
        explorer.beginBusy();
        
        // Removed before clearing so that emptying and refilling the tree sends no selection
        // events to it; it is added back once the new nodes exist.
        explorer.tree.removeTreeSelectionListener(explorer.treeSelectionListener);
        
        explorer.rootNode.removeAllChildren();
        explorer.rootNode.setUserObject(null);
        DefaultTreeModel model = (DefaultTreeModel)explorer.tree.getModel();
        // reload tells the JTree that the root was emptied, so it drops the rows of the removed
        // children before new ones are built.
        model.reload();
        
        if (s != 0)
        {
          ExplorerTreeViewCreator.createFoldersTreeView(explorer.rootNode, true);
          Trace.logInfo(strings[5], strings[16]);
        }
        else
        {
          String fieldLabel0;
          String fieldLabel1;
          switch (explorer.currentView)
          {
          // Any view value other than the three constants below falls here and builds the
          // appliances view.
          default: 
            Trace.logInfo(strings[12], strings[10]);
            String applianceNamePlural = BrandingInfo.getApplianceNamePlural();
            ExplorerTreeViewCreator.createAppliancesTreeView(explorer.rootNode, applianceNamePlural, true);
            Trace.logInfo(strings[0], strings[15]);
            break;
          
          case JFrameExplorer.VIEW_SERVERS: 
            Trace.logInfo(strings[1], strings[13]);
            String serverNamePlural = BrandingInfo.getServerNamePlural();
            ExplorerTreeViewCreator.createServersTreeView(explorer.rootNode, serverNamePlural, true);
            Trace.logInfo(strings[11], strings[14]);
            break;
          
          case JFrameExplorer.VIEW_CF1: 
            // The custom-field view takes the labels of fields 0 and 1, each fetched with false as
            // the second argument.
            fieldLabel0 = explorer.getFieldLabel(0, false);
            fieldLabel1 = explorer.getFieldLabel(1, false);
            Trace.logInfo(strings[2], strings[8]);
            ExplorerTreeViewCreator.createCustomField1TreeView(explorer.rootNode, fieldLabel0, fieldLabel1, true);
            Trace.logInfo(strings[17], strings[3]);
            break;
          
          case JFrameExplorer.VIEW_FOLDERS: 
            Trace.logInfo(strings[7], strings[9]);
            ExplorerTreeViewCreator.createFoldersTreeView(explorer.rootNode, true);
            Trace.logInfo(strings[5], strings[16]);
            break;
          }
        }
      }
      catch (ExceptionRequestFailed failed)
      {
        // Only ExceptionRequestFailed is caught; after the message is shown, control goes on
        // below, so the tree is still expanded and the listener restored. Any other exception
        // leaves the block before those steps run.
        Trace.logError(strings[6], failed.getMessage(), failed);
        String message = JFrameExplorer.resources.getString(strings[4]);
        Message.show(explorer, message);
      }
      explorer.tree.expandPath(new TreePath(explorer.rootNode.getPath()));
      
      // Adding the listener back before the selection below means that selection reaches it.
      explorer.tree.addTreeSelectionListener(explorer.treeSelectionListener);
      
      boolean rootVisible = explorer.tree.isRootVisible();
      if (s == 0)
      {
        // With the root hidden, row 0 is the first child, so one row is enough. With the root
        // shown, row 0 is the root and the first child is row 1: a tree showing 3 rows gets row 1
        // selected, while a lone root gets nothing.
        if (!rootVisible)
        {
          if (explorer.tree.getRowCount() >= 1) {
            explorer.tree.addSelectionRow(0);
          }
        }
        else if (explorer.tree.getRowCount() >= 2)
        {
          explorer.tree.addSelectionRow(1);
        }
      }
      explorer.endBusy();
      
      explorer.setFocus(explorer.unitTable);
      
      // Called last, still inside the lock, after busy state has ended and focus has moved to the
      // unit table.
      stopThread();
    }
  }
  
  static
  {
    // Each character is XORed with one of five keys chosen by position modulo 5. j steps through
    // the cases so that each pass stores at i and moves on, until case 16 fills index 17 and ends
    // the loop.
    String[] decoded = new String[18];int i = 0;String str = "";int j = -1;
    decode:
    for (;;)
    {
      char[] chars = str.toCharArray();
      for (int k = 0; chars.length > k; k++) {
        int key;
        switch (k % 5)
        {
        case 0: 
          key = 84;
          break;
        case 1: 
          key = 75;
          break;
        case 2: 
          key = 107;
          break;
        case 3: 
          key = 53;
          break;
        default: 
          key = 41;
        }
        chars[k] = ((char)(chars[k] ^ key));
      }
      str = new String(chars).intern();
      switch (j)
      {
      default: 
        decoded[i] = str;i = 1;str = "";j = 0;
        break;
      case 0: 
        decoded[i] = str;i = 2;str = "";j = 1;
        break;
      case 1: 
        decoded[i] = str;i = 3;str = "";j = 2;
        break;
      case 2: 
        decoded[i] = str;i = 4;str = "";j = 3;
        break;
      case 3: 
        decoded[i] = str;i = 5;str = "";j = 4;
        break;
      case 4: 
        decoded[i] = str;i = 6;str = "";j = 5;
        break;
      case 5: 
        decoded[i] = str;i = 7;str = "";j = 6;
        break;
      case 6: 
        decoded[i] = str;i = 8;str = "";j = 7;
        break;
      case 7: 
        decoded[i] = str;i = 9;str = "";j = 8;
        break;
      case 8: 
        decoded[i] = str;i = 10;str = "";j = 9;
        break;
      case 9: 
        decoded[i] = str;i = 11;str = "";j = 10;
        break;
      case 10: 
        decoded[i] = str;i = 12;str = "";j = 11;
        break;
      case 11: 
        decoded[i] = str;i = 13;str = "";j = 12;
        break;
      case 12: 
        decoded[i] = str;i = 14;str = "";j = 13;
        break;
      case 13: 
        decoded[i] = str;i = 15;str = "";j = 14;
        break;
      case 14: 
        decoded[i] = str;i = 16;str = "";j = 15;
        break;
      case 15: 
        decoded[i] = str;i = 17;str = "";j = 16;
        break;
      case 16: 
        decoded[i] = str;
        break decode;
      }
    }
    strings = decoded;
  }
}
