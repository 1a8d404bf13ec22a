/*
 * Handles the exclusive-mode toggle. When the button is switched on while the session's connection
 * is shared, it asks the user to confirm. If they decline, it unchecks the button and stops.
 * Otherwise it sends the button's current selection to the appliance session, and an IOException
 * from that command is logged with its message instead of being thrown.
 */
package com.valtarex.video;

import java.io.IOException;

import javax.swing.JOptionPane;

final class ExclusiveModeListener implements java.awt.event.ActionListener {

	ExclusiveModeListener(PanelToolbarNormal paneltoolbarnormal) {
		panel = paneltoolbarnormal;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		try {
			if (PanelToolbarNormal.getExclusiveModeButton(panel).isSelected()
					&& panel.m_applianceSession.isConnectionShared()) {
				// Option type 0 is YES_NO_OPTION and message type 1 is INFORMATION_MESSAGE.
				int i = JOptionPane.showConfirmDialog(
						((PanelToolbarNormal) (panel)).m_parent,
						PanelToolbarNormal.RES.getString(labels[0]),
						PanelToolbarNormal.RES.getString(labels[1]), 0, 1);
				// Only YES_OPTION (0) goes ahead; No or closing the dialog reverts the toggle.
				if (i != 0) {
					PanelToolbarNormal.getExclusiveModeButton(panel).setSelected(false);
					return;
				}
			}
			panel.m_applianceSession.cmdExclusiveMode(PanelToolbarNormal.getExclusiveModeButton(
					panel).isSelected());
		} catch (IOException ioexception) {
			com.valtarex.lib.debug.Trace.logError(labels[2], ioexception
					.getMessage(), ioexception);
		}
	}

	final PanelToolbarNormal panel;
	private static final String[] labels = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

  private static char[] decodeChars(String encodedLabels){
	    final char[] dataArray = encodedLabels.toCharArray();
		  if (dataArray.length < 2) {
			    dataArray[0] ^= 0x11;
			  }
		  return dataArray;
	  }
	    
	/**
	 * XORs each character with one of five constants chosen by index modulo 5, then interns the
	 * string.
	 */
	private static String decodeString(char[] dataArray) {
		    for(int i = 0,len = dataArray.length; i < len; i++){
			       dataArray[i] ^= i%5==0?0x63:i%5==1?0x40:i%5==2?0x4c:i%5==3?0x50:0x11;
			   }
		    return new String(dataArray).intern();
		  }
}
