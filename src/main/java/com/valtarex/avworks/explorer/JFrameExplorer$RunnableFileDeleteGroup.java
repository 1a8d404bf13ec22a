/*
 * Runnable behind deleting the selected tree group. It reads the selected group together with its
 * tree node and model, asks the explorer to confirm, and then deletes by node type. Types 9, 11
 * and 6 call the custom field 1 value, custom field 2 value and server type deletes in UnitsDb and
 * in the table model, broadcast the affected units and rebuild the tree with refreshTree. Type 14
 * deletes a folder and removes its node from the tree model in place. A declined confirmation
 * returns before beginBusy; both failure handlers show a resource message and call endBusy.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class JFrameExplorer$RunnableFileDeleteGroup
implements Runnable {
    /**
 *  Constructor.
 */
    JFrameExplorer$RunnableFileDeleteGroup(JFrameExplorer jFrameExplorer) {
        // The owning explorer supplies the tree, the model, the confirmation dialogs and the busy
        // state used by run.
        this.owner = jFrameExplorer;
    }

    public void run() {
        try {
            GspTreeNodeInfo gspTreeNodeInfo;
            try {
                // A null group means no group node is selected; the error is logged and nothing is
                // deleted.
                if ((gspTreeNodeInfo = this.owner.getSelectedGroup()) == null) {
                    Trace.logError(strings[3], strings[0]);
                    return;
                }
                DefaultMutableTreeNode defaultMutableTreeNodeLast = null;
                DefaultTreeModel defaultTreeModel = null;
                // The selected node and the tree model are read while holding the rootNode lock,
                // which the folder case holds again while it removes that node.
                synchronized (this.owner.rootNode) {
                    defaultMutableTreeNodeLast = (DefaultMutableTreeNode)this.owner.tree.getLastSelectedPathComponent();
                    defaultTreeModel = (DefaultTreeModel) this.owner.tree.getModel();
                }
                switch (gspTreeNodeInfo.getType()) {
                    case 9: {
                        // Declining returns before beginBusy, so there is no busy state to undo.
                        if (!this.owner.confirmDeleteCustomField1Value(gspTreeNodeInfo.getName())) {
                            return;
                        }
                        this.owner.beginBusy();
                        // The database delete comes first; if it throws, the table model is
                        // untouched and the catch below calls endBusy. The model delete returns
                        // the affected units, and they are broadcast after endBusy.
                        UnitsDb.deleteCustomField1Value(gspTreeNodeInfo.getName());
                        UnitInfo[] unitInfoArray = this.owner.unitTableModel.deleteCustomField1Value(gspTreeNodeInfo.getName());
                        this.owner.endBusy();
                        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(unitInfoArray);
                        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                        // Rebuilds the tree after the unit and database events have been fired.
                        this.owner.refreshTree();
                        return;
                    }
                    case 11: {
                        // A type 11 node stores its parent field 1 value under a key from the
                        // table; both values together name the field 2 value to delete.
                        // ExceptionNoValue from anywhere in this block reaches the outer handler.
                        String field1Value = (String) gspTreeNodeInfo.getValue(strings[2]);
                        if (!this.owner.confirmDeleteCustomField2Value(field1Value, gspTreeNodeInfo.getName())) {
                            return;
                        }
                        this.owner.beginBusy();
                        UnitsDb.deleteCustomField2Value(field1Value, gspTreeNodeInfo.getName());
                        UnitInfo[] unitInfoArray = this.owner.unitTableModel.deleteCustomField2Value(field1Value, gspTreeNodeInfo.getName());
                        this.owner.endBusy();
                        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(unitInfoArray);
                        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                        this.owner.refreshTree();
                        return;
                    }
                    case 14: {
                        // The folder ID is stored on the node under a key from the table and is
                        // passed to both the confirmation and the delete.
                        String folderID = (String) gspTreeNodeInfo.getValue(strings[1]);
                        if (!this.owner.confirmDeleteFolder(folderID, gspTreeNodeInfo.getName())) {
                            return;
                        }
                        this.owner.beginBusy();
                        UnitsDb.deleteFolder(folderID);
                        // Only the folder case edits the tree model in place, under the rootNode
                        // lock, instead of calling refreshTree; it fires no unit or database
                        // events.
                        synchronized (this.owner.rootNode) {
                            defaultTreeModel.removeNodeFromParent(defaultMutableTreeNodeLast);
                        }
                        this.owner.endBusy();
                        // After the removal one row is added to the selection: row 0 when the root
                        // is hidden, row 1 when the root is shown; e.g. a visible root with no
                        // children gives a row count of 1, so nothing is selected.
                        if (!this.owner.tree.isRootVisible()) {
                            if (this.owner.tree.getRowCount() < 1) return;
                            this.owner.tree.addSelectionRow(0);
                            return;
                        }
                        if (this.owner.tree.getRowCount() < 2) return;
                        this.owner.tree.addSelectionRow(1);
                        return;
                    }
                    case 6: {
                        // Server type deletion follows the same order as the custom field cases:
                        // confirm, then busy, database, model, endBusy, events, refreshTree.
                        if (!this.owner.confirmDeleteServerType(gspTreeNodeInfo.getName())) return;
                        this.owner.beginBusy();
                        UnitsDb.deleteServerType(gspTreeNodeInfo.getName());
                        UnitInfo[] unitInfoArray = this.owner.unitTableModel.deleteServerType(gspTreeNodeInfo.getName());
                        this.owner.endBusy();
                        AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(unitInfoArray);
                        AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                        this.owner.refreshTree();
                        return;
                    }
                    default: {
                        // Any other node type is logged at info level and nothing is deleted.
                        Trace.logInfo(strings[4], strings[7]);
                        return;
                    }
                }
            } catch (ExceptionRequestFailed exceptionRequestFailed) {
                // endBusy is called here because the failing call may come after beginBusy, when
                // the normal-path endBusy has not run.
                String message = JFrameExplorer.resources.getString(strings[6]);
                Message.show(this.owner, message);
                this.owner.endBusy();
                return;
            }
        } catch (ExceptionNoValue exceptionNoValue) {
            // Handled the same way as a request failure, with its own message key.
            String message = JFrameExplorer.resources.getString(strings[5]);
            Message.show(this.owner, message);
            this.owner.endBusy();
            return;
        }
    }

    final JFrameExplorer owner;
    private static final String[] strings;

    // Decodes the string table.
    static {
        // Fills all eight entries in index order with a small state machine: n starts at -1, so
        // the default branch stores index 0 and sets n to 0; each case k then stores index k+1 and
        // moves n on, until case 6 stores index 7, publishes the array and leaves the loop.
        String[] arrstring = new String[8];
        String[] arrstring2 = arrstring;
        int n2 = 0;
        String string = "";
        int n = -1;
        do {
            char[] arrc = string.toCharArray();
            char[] arrc2 = arrc;
            int n3 = arrc2.length;
            int n4 = 0;
            while (n3 > n4) {
                int n5;
                char[] arrc3 = arrc2;
                int n6 = n4;
                char c2 = arrc3[n6];
                switch (n4 % 5) {
                    case 0: {
                        n5 = 124;
                        break;
                    }
                    case 1: {
                        n5 = 119;
                        break;
                    }
                    case 2: {
                        n5 = 39;
                        break;
                    }
                    case 3: {
                        n5 = 114;
                        break;
                    }
                    default: {
                        n5 = 85;
                    }
                }
                // Each character is XORed with a key chosen by its index modulo 5, and the result
                // is interned below.
                arrc3[n6] = (char)(c2 ^ n5);
                ++n4;
            }
            String string2 = new String(arrc2).intern();
            String string3 = string2;
            switch (n) {
                case 0: {
                    arrstring2[n2] = string3;
                    // arrstring2 is always set back to arrstring, so every store lands in the
                    // array that is published as strings.
                    arrstring2 = arrstring;
                    n2 = 2;
                    string = "";
                    n = 1;
                    continue;
                }
                case 1: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 3;
                    string = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 4;
                    string = "";
                    n = 3;
                    continue;
                }
                case 3: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 5;
                    string = "";
                    n = 4;
                    continue;
                }
                case 4: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 6;
                    string = "";
                    n = 5;
                    continue;
                }
                case 5: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 7;
                    string = "";
                    n = 6;
                    continue;
                }
                case 6: {
                    arrstring2[n2] = string3;
                    // strings is assigned only here, after index 7 is stored, so the array is
                    // complete once the class is initialized.
                    strings = arrstring;
                    break;
                }
                default: {
                    arrstring2[n2] = string3;
                    arrstring2 = arrstring;
                    n2 = 1;
                    string = "";
                    n = 0;
                    continue;
                }
            }
            // Reached only from case 6; every other case continues the loop with the next index.
            break;
        } while (true);
    }
}
