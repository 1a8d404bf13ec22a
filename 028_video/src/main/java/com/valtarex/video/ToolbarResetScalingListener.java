/*
 * Unless the appliance window is in full screen, switches the session's persistent data to
 * scale-to-fit with full scale turned off and stores it back. An exception along the way is logged
 * rather than thrown.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class ToolbarResetScalingListener implements
		java.awt.event.ActionListener {

	ToolbarResetScalingListener(PanelToolbarNormal paneltoolbarnormal) {
		panel = paneltoolbarnormal;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		// The info entry is written before the full-screen check, so clicks made in full screen
		// are still traced.
		Trace.logInfo(labels[3], labels[1]);
		if (!panel.m_applianceSession.getApplianceWindow().isFullScreen())
			try {
				ApplianceSessionInfo appliancesessioninfo = panel.m_applianceSession
						.getPersistentData();
				appliancesessioninfo.setScaleToFit(true);
				int i = 640;
				int j = 480;
				int k = 1;
				appliancesessioninfo.setFullScale(false);
				appliancesessioninfo.getVideoHeight();
				appliancesessioninfo.getVideoWidth();
				appliancesessioninfo.getZoomLevel();
				// Unlike the full-scale handler, this sends no scaling or refresh command; only
				// the stored settings change.
				panel.m_applianceSession
						.setPersistentData(appliancesessioninfo);
			} catch (Exception exception) {
				Trace.logError(labels[2], labels[0], exception);
			}
	}

	final PanelToolbarNormal panel;
	/**
	 * labels[3] and labels[1] feed the info log, and labels[2] and labels[0] the error log.
	 */
	private static final String labels[] = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("") )};
			
  private static char[] decodeChars(String encodedLabels){
	    final char[] dataArray = encodedLabels.toCharArray();
		  if (dataArray.length < 2) {
			    dataArray[0] ^= 0x13;
			  }
		  return dataArray;
	  }
	    
	private static String decodeString(char[] dataArray) {
		    for(int i = 0,len = dataArray.length; i < len; i++){
			       dataArray[i] ^= i%5==0?0x1b:i%5==1?0x52:i%5==2?0x46:i%5==3?0x7d:0x13;
			   }
		    return new String(dataArray).intern();
		  }
}
