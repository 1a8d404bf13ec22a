/*
 * Asks the user to confirm before closing the session. The video queue sleep time stays
 * deactivated while the dialog is up and is activated again afterwards, whatever the answer.
 */
package com.valtarex.video;

import javax.swing.JOptionPane;

final class ToolbarConfirmListener implements java.awt.event.ActionListener {

	ToolbarConfirmListener(PanelToolbarNormal paneltoolbarnormal) {
		panel = paneltoolbarnormal;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		PanelToolbarNormal.getVideoController(panel).setVideoQueueSleepTimeDeactivated();
		// A null parent centres the dialog on screen. Option type 0 is YES_NO_OPTION and message
		// type 2 is WARNING_MESSAGE; labels[1] gives the message key and labels[0] the title key.
		int i = JOptionPane.showConfirmDialog(null, PanelToolbarNormal.RES
				.getString(labels[1]), PanelToolbarNormal.RES
				.getString(labels[0]), 0, 2);
		// Only YES_OPTION (0) closes the session; No or dismissing the dialog leaves it open.
		if (i == 0)
			PanelToolbarNormal.closeSession(panel);
		PanelToolbarNormal.getVideoController(panel).setVideoQueueSleepTimeActivated();
	}

	final PanelToolbarNormal panel;
	private static final String[] labels = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

  private static char[] decodeChars(String encodedLabels){
	    final char[] dataArray = encodedLabels.toCharArray();
		  if (dataArray.length < 2) {
			    dataArray[0] ^= 0x7F;
			  }
		  return dataArray;
	  }
	    
	private static String decodeString(char[] dataArray) {
		    for(int i = 0,len = dataArray.length; i < len; i++){
			       dataArray[i] ^= i%5==0?0x33:i%5==1?0x64:i%5==2?0x03:i%5==3?0x79:0x7F;
			   }
		    return new String(dataArray).intern();
		  } 
}
