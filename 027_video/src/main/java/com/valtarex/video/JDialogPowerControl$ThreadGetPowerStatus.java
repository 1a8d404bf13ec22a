/*
 * A ThreadContinuous subclass whose performTask reads the dialog session's power state into the
 * dialog's powerState field and logs it. It then queues the widget update on the Swing event
 * thread through invokeLater. The constructor passes an empty name and 1000L to the base class.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogPowerControl$ThreadGetPowerStatus extends ThreadContinuous {

	final JDialogPowerControl dialog;
	JDialogPowerControl$ThreadGetPowerStatus(JDialogPowerControl dialog)
	{
	    super("", 1000L);
	    
	    this.dialog = dialog;
	    Trace.logInfo(JDialogPowerControl.logSource, decodeString(""));
	}
	
	protected void performTask()
	{
	    // This field is written on the polling thread before invokeLater is called, so the queued
	    // update reads the value from this poll or from a later one.
	    dialog.powerState = dialog.session.getPowerState();
	    Trace.logInfo(JDialogPowerControl.logSource, decodeString("")
	    		+ dialog.powerState);
	    // Widgets are only touched inside the Runnable on the event thread, never directly from
	    // this polling thread.
	    SwingUtilities.invokeLater(new JDialogPowerControl$ThreadGetPowerStatus$1(this));
	}
	
    /**
     * Uses the same per-position XOR scheme with its own keys.
     */
    private static String decodeString(String s) {
		char[] cs = s.toCharArray();
		int len = cs.length;
		for (int i=0; i<len; ++i) {
			int x = cs[i];
			switch (i%5) {
			case 0:  x = x ^ ',';
					 break;
			case 1:  x = x ^ '\u0014';
					 break;
			case 2:  x = x ^ '<';
					 break;
			case 3:  x = x ^ '(';
					 break;
			default: x = x ^ 'Y';
			}
			cs[i] = (char) x;
		}
		return new String(cs);
	}
}
