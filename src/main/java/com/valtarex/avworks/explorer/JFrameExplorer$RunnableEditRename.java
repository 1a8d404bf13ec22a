/*
 * Runnable behind the rename action. It reads the selected unit row and opens the rename dialog
 * with the unit and its current name. If the dialog is accepted, it writes the new name to the
 * unit and fires a unit-modified event. More than one selected row is logged and nothing is
 * renamed. Any exception thrown in the body, including the ones rethrown from the inner blocks, is
 * caught by the outer handler and logged as an error, so none leaves run.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;

class JFrameExplorer$RunnableEditRename implements Runnable
{
    final JFrameExplorer explorer;
    private static final String[] decodedStrings;
    
    JFrameExplorer$RunnableEditRename(final JFrameExplorer explorer) {
        this.explorer = explorer;
    }
    
    @Override
    public void run() {
        // flowControl is read once; a non-zero value makes run return before the dialog opens.
        final int flow = AbstractTableModelUnitList.flowControl;
        try {
            final int[] selectedRows = this.explorer.unitTable.getSelectedRows();
            try {
                if (flow != 0) {
                    return;
                }
                if (selectedRows.length > 1) {
                    Trace.logInfo(JFrameExplorer$RunnableEditRename.decodedStrings[0], JFrameExplorer$RunnableEditRename.decodedStrings[3]);
                    return;
                }
            }
            catch (Exception e) {
                // The exception is rethrown unchanged, so the outer catch handles it exactly as it
                // would without this inner try.
                throw e;
            }
            // Reached with zero or one selected row; with zero, selectedRows[0] throws and the
            // outer catch logs the error.
            final UnitInfo row = this.explorer.unitTableModel.getRow(selectedRows[0]);
            // The dialog is given the row itself together with its current name, which it shows as
            // the starting text.
            final JDialogRename dialog = new JDialogRename(this.explorer, JDialogRename.RENAME_UNIT, row.getName(), row, "", "");
            dialog.setLocationRelativeTo(this.explorer);
            dialog.setVisible(true);
            try {
                // The name is changed only when accepted is true after setVisible returns;
                // otherwise the unit is left as it was.
                if (flow == 0 && !dialog.accepted) {
                    return;
                }
            }
            catch (Exception e) {
                throw e;
            }
            // setName runs before the broadcast, so listeners that handle the event read the new
            // name.
            row.setName(dialog.newName);
            AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(row);
        }
        catch (Exception e) {
            // Every exception from the body ends here and is logged, so a failed rename leaves the
            // unit unchanged and fires no event.
            Trace.logError(JFrameExplorer$RunnableEditRename.decodedStrings[1], JFrameExplorer$RunnableEditRename.decodedStrings[2]);
        }
    }
    
    static {
        // Strings are stored XOR-masked with a repeating five-value key.
        final String[] encoded = { "", "", "", "" };
        // One output slot for each input entry; each character is XORed with a key chosen by its
        // index modulo 5, and the result is interned.
        final String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            final char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                switch (j % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        decodedStrings = decoded;
    }
}
