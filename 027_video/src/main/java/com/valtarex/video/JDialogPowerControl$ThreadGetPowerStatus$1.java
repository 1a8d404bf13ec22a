/*
 * A Runnable that the power-status poller posts to the Swing event thread. It reads the dialog's
 * last fetched powerState and sets the status label and the enabled state of the power on, off and
 * cycle buttons to match. It keeps only the polling thread that created it and reaches the dialog
 * through that thread's dialog field. When PanelToolbar.skipGuards is set, the switch is skipped
 * and a fixed run of label and button settings is applied instead.
 */
package com.valtarex.video;

class JDialogPowerControl$ThreadGetPowerStatus$1 implements Runnable {
	private final JDialogPowerControl$ThreadGetPowerStatus  thread;
	JDialogPowerControl$ThreadGetPowerStatus$1(JDialogPowerControl$ThreadGetPowerStatus thread)
	{
		this.thread = thread;
	}
	public void run()
	{
		// The flag is read once at the start of each run, so a change made during a run only takes
		// effect on the next posted update.
		boolean skipGuards = PanelToolbar.skipGuards;
		JDialogPowerControl dialog = thread.dialog;
		// show the power state and enable only the buttons that suit it
		if (!skipGuards)
		{
			// States 0 and 4 enable all three buttons, 1 disables only power on, 2 enables only
			// power on, and 3 disables all three. Each case also looks up its own label text. Any
			// other value, such as the initial -1, returns without touching the widgets.
			switch (dialog.powerState)
			{
			case 0:
				dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
				dialog.powerOnButton.setEnabled(true);
				dialog.powerOffButton.setEnabled(true);
				dialog.powerCycleButton.setEnabled(true);
				return;
			case 1:
				dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
				dialog.powerOnButton.setEnabled(false);
				dialog.powerOffButton.setEnabled(true);
				dialog.powerCycleButton.setEnabled(true);
				return;
			case 2:
				dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
				dialog.powerOnButton.setEnabled(true);
				dialog.powerOffButton.setEnabled(false);
				dialog.powerCycleButton.setEnabled(false);
				return;
			case 3:
				dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
				dialog.powerOnButton.setEnabled(false);
				dialog.powerOffButton.setEnabled(false);
				dialog.powerCycleButton.setEnabled(false);
				return;
			case 4:
				dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
				dialog.powerOnButton.setEnabled(true);
				dialog.powerOffButton.setEnabled(true);
				dialog.powerCycleButton.setEnabled(true);
				return;
			default:
				return;
			}
		}
		// with the guard flag set, every state's settings are applied in turn
		dialog.powerCycleButton.setEnabled(false);
		dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
		dialog.powerOnButton.setEnabled(true);
		dialog.powerOffButton.setEnabled(false);
		dialog.powerCycleButton.setEnabled(false);
		dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
		dialog.powerOnButton.setEnabled(false);
		dialog.powerOffButton.setEnabled(true);
		dialog.powerCycleButton.setEnabled(true);
		dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
		dialog.powerOnButton.setEnabled(true);
		dialog.powerOffButton.setEnabled(true);
		dialog.powerCycleButton.setEnabled(true);
		dialog.statusLabel.setText(JDialogPowerControl.resourceManager.getString(decodeString("")));
		dialog.powerOnButton.setEnabled(true);
		dialog.powerOffButton.setEnabled(true);
		dialog.powerCycleButton.setEnabled(true);
	}
	
    /**
     * Uses the same per-position XOR scheme as the other classes' decodeString, with its own five
     * keys.
     */
    private static String decodeString(String s) {
		char[] cs = s.toCharArray();
		int len = cs.length;
		for (int i=0; i<len; ++i) {
			int x = cs[i];
			switch (i%5) {
			case 0:  x = x ^ ';';
					 break;
			case 1:  x = x ^ '.';
					 break;
			case 2:  x = x ^ 'W';
					 break;
			case 3:  x = x ^ '-';
					 break;
			default: x = x ^ '\u001e';
			}
			cs[i] = (char) x;
		}
		return new String(cs);
	}
}
