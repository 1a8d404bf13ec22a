/*
 * Updates the power control dialog's status label and its power on, off and cycle buttons to match
 * the dialog's current powerState. The dialog is fetched from the status thread through the static
 * dialogOf accessor. Each label text comes from the resource manager under a key that zkmToString
 * decodes from a literal. The nested labeled blocks act as a jump table: each state breaks to the
 * block that holds its settings, and that block returns when PanelToolbar.flowFlag is 0.
 */
package com.valtarex.video;

class JDialogPowerControl$PowerStatusUpdater implements Runnable {
    private final JDialogPowerControl$ThreadGetPowerStatus statusThread;

    JDialogPowerControl$PowerStatusUpdater(JDialogPowerControl$ThreadGetPowerStatus statusThread) {
        this.statusThread = statusThread;
    }

    public void run() {
        // The flag is read once. When it is 0, the switch picks one block and the return after
        // each block stops the fall-through. When it is not 0, the switch is skipped, every block
        // runs in turn, and the last block leaves all three buttons enabled.
        int flowFlag = PanelToolbar.flowFlag;
        JDialogPowerControl d = JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread);
        label0:
        {
            label1:
            {
                label2:
                {
                    label3:
                    {
                        if (flowFlag == 0) {
                            // Traced through the breaks: 0 jumps past label0 and enables all three
                            // buttons; 1 enables off and cycle only; 2 enables on only; 3 disables
                            // all three; 4 enables all three with its own label text; any other
                            // value returns without touching the dialog.
                            switch (d.powerState) {
                                case 0:
                                    break label0;
                                case 1:
                                    break label2;
                                case 2:
                                    break label3;
                                case 3:
                                    JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).statusLabel
                                            .setText(JDialogPowerControl.resourceManager.getString(zkmToString("")));
                                    JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOnButton.setEnabled(false);
                                    JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOffButton.setEnabled(false);
                                    // State 3 exits the switch itself rather than a label, so
                                    // control reaches the shared cycle-button line below, which
                                    // goes through d.
                                    d = JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread);
                                    break;
                                case 4:
                                    break label1;
                                default:
                                    return;
                            }
                        }
                        // Reached by state 3, and by every state when the flag is not 0.
                        d.powerCycleButton.setEnabled(false);
                        if (flowFlag == 0) {
                            return;
                        }
                    }
                    JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).statusLabel
                            .setText(JDialogPowerControl.resourceManager.getString(zkmToString("")));
                    JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOnButton.setEnabled(true);
                    JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOffButton.setEnabled(false);
                    JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerCycleButton.setEnabled(false);
                    if (flowFlag == 0) {
                        return;
                    }
                }
                JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).statusLabel
                        .setText(JDialogPowerControl.resourceManager.getString(zkmToString("")));
                JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOnButton.setEnabled(false);
                JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOffButton.setEnabled(true);
                JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerCycleButton.setEnabled(true);
                if (flowFlag == 0) {
                    return;
                }
            }
            JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).statusLabel
                    .setText(JDialogPowerControl.resourceManager.getString(zkmToString("")));
            JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOnButton.setEnabled(true);
            JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOffButton.setEnabled(true);
            JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerCycleButton.setEnabled(true);
            if (flowFlag == 0) {
                return;
            }
        }
        JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).statusLabel
                .setText(JDialogPowerControl.resourceManager.getString(zkmToString("")));
        JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOnButton.setEnabled(true);
        JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerOffButton.setEnabled(true);
        JDialogPowerControl$ThreadGetPowerStatus.dialogOf(statusThread).powerCycleButton.setEnabled(true);
    }

    /**
     * Returns a new string in which each character is XORed with one of five fixed keys, chosen by
     * the character's index mod 5. Applying it twice gives the input back.
     */
    private static String zkmToString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char ch = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(chars);
    }
}
