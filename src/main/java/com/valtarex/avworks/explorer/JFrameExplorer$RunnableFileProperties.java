/*
 * Opens a property sheet for the single unit selected in the explorer table.
 * doActionFileProperties sets propertiesPending and runs this on a new thread. The run raises the
 * busy cursor, reads the selected row, and adds the General, Network and Information tabs. It then
 * adds Connections, Telnet, VNC and RDP tabs depending on the row and on branding switches, and
 * shows the sheet through the explorer. On the paths that reach the end it clears
 * propertiesPending so a later request can start, and it always lowers the busy cursor once.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

class JFrameExplorer$RunnableFileProperties implements Runnable
{
    /**
     * The frame whose table selection is read. Its propertiesPending flag, set before this run
     * starts, is cleared here when the run ends.
     */
    final JFrameExplorer explorer;
    /**
     * Log tags, messages and keys that run reads by index. The static block fills all 27 slots
     * when the class loads.
     */
    private static final String[] decodedStrings;
    
    JFrameExplorer$RunnableFileProperties(final JFrameExplorer explorer) {
        this.explorer = explorer;
    }
    
    @Override
    public void run() {
        // flow is read once at entry. A nonzero value ends the run at the first check below and
        // jumps past the propertiesPending reset straight to endBusy, so every later flow test is
        // reached only with flow equal to zero.
        final int flow = AbstractTableModelUnitList.flowControl;
        // Every exit below lowers the busy cursor once: either the endBusy at the end, or the one
        // in the Throwable handler before it rethrows.
        JFrameExplorer.beginBusy(this.explorer);
        skipReset: {
            try {
                try {
                    buildSheet: {
                        final int[] selectedRows = this.explorer.unitTable.getSelectedRows();
                        singleRow: {
                            try {
                                final int length = selectedRows.length;
                                if (flow != 0) {
                                    break skipReset;
                                }
                                // Exactly one row goes on to build the sheet. Zero rows also pass
                                // this test, and selectedRows[0] then throws
                                // ArrayIndexOutOfBoundsException, which the outer handler only
                                // logs.
                                if (length <= 1) {
                                    break singleRow;
                                }
                            }
                            catch (ArrayIndexOutOfBoundsException e) {
                                throw e;
                            }
                            // Two or more selected rows: an error is logged and no sheet opens,
                            // but the pending flag is still cleared afterwards.
                            Trace.logError(JFrameExplorer$RunnableFileProperties.decodedStrings[25], JFrameExplorer$RunnableFileProperties.decodedStrings[2]);
                            break buildSheet;
                        }
                        final UnitInfo row = this.explorer.unitTableModel.getRow(selectedRows[0]);
                        Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[1], JFrameExplorer$RunnableFileProperties.decodedStrings[12]);
                        final JDialogPropertySheet sheet = new JDialogPropertySheet(this.explorer, JFrameExplorer.resources.getString(JFrameExplorer$RunnableFileProperties.decodedStrings[14]));
                        // The general tab gets the plural labels of custom fields 1 to 3, with
                        // field index 0 meaning custom field 1.
                        final String[] labels = { this.explorer.getFieldLabel(0, true), this.explorer.getFieldLabel(1, true), this.explorer.getFieldLabel(2, true) };
                        Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[23], JFrameExplorer$RunnableFileProperties.decodedStrings[6]);
                        sheet.addPage(new JPanelPropertiesGeneralTab(sheet, row, labels));
                        Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[17], JFrameExplorer$RunnableFileProperties.decodedStrings[26]);
                        sheet.addPage(new JPanelPropertiesNetworkTab(sheet, row));
                        Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[16], JFrameExplorer$RunnableFileProperties.decodedStrings[0]);
                        sheet.addPage(new JPanelPropertiesInformationTab(sheet, row));
                        // appliance is reused: it next holds the telnet support check and then
                        // isAppliance again, so each tab test reads the value set just before it.
                        // For example, a non-appliance row with telnet supported and both branding
                        // switches on gets General, Network, Information, Connections, Telnet, VNC
                        // and RDP. An appliance row gets only the first three, plus Telnet when
                        // supported.
                        boolean appliance = row.isAppliance();
                        if (flow == 0) {
                            if (!appliance) {
                                Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[20], JFrameExplorer$RunnableFileProperties.decodedStrings[3]);
                                sheet.addPage(new JPanelPropertiesConnectionsTab(sheet, row));
                            }
                            Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[15], JFrameExplorer$RunnableFileProperties.decodedStrings[11]);
                            appliance = row.isPropertySupported(JFrameExplorer$RunnableFileProperties.decodedStrings[21]);
                        }
                        if (flow == 0) {
                            if (appliance) {
                                sheet.addPage(new JPanelPropertiesTelnetTab(sheet, row));
                            }
                            appliance = row.isAppliance();
                        }
                        if (flow == 0) {
                            if (!appliance) {
                                // The VNC and RDP tabs also need their branding switch, which
                                // counts as off when it is not set.
                                final boolean showVncTab = AVWorksBranding.getBoolean(JFrameExplorer$RunnableFileProperties.decodedStrings[4], false);
                                if (showVncTab) {
                                    Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[19], JFrameExplorer$RunnableFileProperties.decodedStrings[22]);
                                    sheet.addPage(new JPanelPropertiesVNCTab(sheet, row));
                                }
                            }
                            appliance = row.isAppliance();
                        }
                        if (flow != 0) {
                            break skipReset;
                        }
                        if (!appliance) {
                            final boolean showRdpTab = AVWorksBranding.getBoolean(JFrameExplorer$RunnableFileProperties.decodedStrings[9], false);
                            if (flow != 0) {
                                break skipReset;
                            }
                            if (showRdpTab) {
                                Trace.logInfo(JFrameExplorer$RunnableFileProperties.decodedStrings[18], JFrameExplorer$RunnableFileProperties.decodedStrings[24]);
                                sheet.addPage(new JPanelPropertiesRDPTab(sheet, row));
                            }
                        }
                        // The sheet is shown only after every tab has been added.
                        this.explorer.showPropertySheet(sheet);
                    }
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    // Reached mainly by the empty-selection case from selectedRows[0]; it is
                    // logged with no dialog.
                    Trace.logError(JFrameExplorer$RunnableFileProperties.decodedStrings[13], JFrameExplorer$RunnableFileProperties.decodedStrings[10]);
                }
                catch (Exception e) {
                    // Any other exception while building the sheet is logged and reported to the
                    // user, then the run continues to the pending reset.
                    Trace.logError(JFrameExplorer$RunnableFileProperties.decodedStrings[7], JFrameExplorer$RunnableFileProperties.decodedStrings[8]);
                    Message.show(this.explorer, JFrameExplorer.resources.getString(JFrameExplorer$RunnableFileProperties.decodedStrings[5]));
                }
            }
            catch (Throwable t) {
                // Errors still clear the pending flag and lower the busy cursor before
                // propagating, so doActionFileProperties will not keep ignoring later requests.
                this.explorer.propertiesPending = false;
                JFrameExplorer.endBusy(this.explorer);
                throw t;
            }
            this.explorer.propertiesPending = false;
        }
        JFrameExplorer.endBusy(this.explorer);
    }
    
    static {
        // Strings are stored XOR-masked with a repeating five-value key.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        // Each of the 27 slots goes through the same loop. Every char is XORed with one of five
        // key values chosen by its position modulo 5, so positions 0, 5 and 10 share the first key
        // and position 7 uses the third.
        final String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            final char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                switch (j % 5) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 75;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        decodedStrings = decoded;
    }
}
