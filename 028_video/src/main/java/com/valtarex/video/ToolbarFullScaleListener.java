/*
 * Unless the appliance window is in full screen, switches the session to full-scale view. It sets
 * full scale on and scale-to-fit off in the persistent data, brings any zoom level above 1 back to
 * 1, stores the data and issues the full-scale command. A pane refresh follows only when the view
 * size already matched the video size and the zoom had to be reset. Exceptions from these steps
 * are logged rather than propagated.
 */
package com.valtarex.video;

final class ToolbarFullScaleListener implements java.awt.event.ActionListener {

    ToolbarFullScaleListener(PanelToolbarNormal paneltoolbarnormal) {
        panel = paneltoolbarnormal;
    }

    public void actionPerformed(java.awt.event.ActionEvent actionevent) {
        com.valtarex.lib.debug.Trace.logInfo(labels[1], labels[2]);
        // In full screen the click only produces the info log entry above.
        if (!panel.m_applianceSession.getApplianceWindow().isFullScreen()) {
            ApplianceSessionInfo appliancesessioninfo = panel.m_applianceSession
                    .getPersistentData();
            boolean needsRefresh;
            try {
                needsRefresh = appliancesessioninfo.getViewWidth() == appliancesessioninfo.getVideoWidth()&& appliancesessioninfo.getViewHeight() != appliancesessioninfo.getVideoHeight();
            } catch (Exception exception) {
                throw exception;
            }
            try {
                // Example: view 1024x768 with video 1024x768 and zoom 2 resets zoom to 1 and sets
                // needsRefresh. View 800x600 with video 1024x768 and zoom 2 resets the zoom
                // without a refresh. A zoom of 1 changes nothing.
                needsRefresh = false;
                appliancesessioninfo.setFullScale(true);
                appliancesessioninfo.setScaleToFit(false);
                if (appliancesessioninfo.getViewWidth() == appliancesessioninfo.getVideoWidth() &&
		    	appliancesessioninfo.getViewHeight() == appliancesessioninfo.getVideoHeight() && 
		        appliancesessioninfo.getZoomLevel() > 1) {
		    	appliancesessioninfo.setZoomLevel(1);
		    	needsRefresh = true;
                    if (ApplianceSession.flag != 0 && appliancesessioninfo.getZoomLevel() > 1) {
                        appliancesessioninfo.setZoomLevel(1);
                    }
                } else if (appliancesessioninfo.getZoomLevel() > 1) {
                    appliancesessioninfo.setZoomLevel(1);
                }
                // The updated settings are stored on the session before the full-scale and refresh
                // commands are sent.
                try {
                    panel.m_applianceSession
                            .setPersistentData(appliancesessioninfo);
                    panel.m_applianceSession.cmdFullScale();
                    if (needsRefresh) {
                        panel.m_applianceSession.cmdRefreshPane();
                    }
                } catch (Exception exception2) {
                    throw exception2;
                }
            } catch (Exception exception1) {
                com.valtarex.lib.debug.Trace.logError(labels[0], labels[3],
                        exception1);
            }
        }
    }

    final PanelToolbarNormal panel;
    /**
     * labels[1] and labels[2] feed the info log call, and labels[0] and labels[3] the error log
     * call.
     */
    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")) };


  private static char[] decodeChars(String encodedLabels){
    final char[] dataArray = encodedLabels.toCharArray();
	  if (dataArray.length < 2) {
	    dataArray[0] ^= 0x47;
	  }
	  return dataArray;
  }
    
  /**
   * XORs each character with one of five constants chosen by index modulo 5, then interns the
   * result.
   */
  private static String decodeString(char[] dataArray) {
    for(int i = 0,len = dataArray.length; i < len; i++){
      dataArray[i] ^= i%5==0?0x20:i%5==1?0x40:i%5==2?0x0C:i%5==3?0x7E:0x47;
    }
    return new String(dataArray).intern();
  }
}
