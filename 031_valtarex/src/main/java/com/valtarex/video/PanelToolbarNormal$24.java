/*
 * Switches the session view to auto scaling. It reads the persistent session info, turns auto
 * scale on and full scale off, writes the info back, and then tells the frame that an auto-scale
 * happened. Nothing changes when the appliance window is full screen and PanelToolbar.flag is 0.
 * Any exception raised while the settings are updated is logged rather than thrown.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$24 implements ActionListener
{
    private static final String[] strings;
    
    final PanelToolbarNormal toolbar;

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            int aw = 640;
            int ah = 480;
            int ad = 1;
            Trace.logInfo(strings[1], strings[2]);
            // The early return covers only the full-screen case with flag 0; despite its
            // indentation, the try block below is not inside the if and runs in every other case.
            if(toolbar.session.getApplianceWindow().isFullScreen() && PanelToolbar.flag == 0)
                return;
                
                try
                {
                    ApplianceSessionInfo asi = toolbar.session.getPersistentData();
                    
                    asi.setAutoScale(true);
                    asi.setFullScale(false);
                    aw = asi.getPanedWidth();
                    ah = asi.getPanedHeight();
                    ad = asi.getDecimationFactor();
                    // The modified info is written back before the frame is notified. The frame is
                    // then cast to InterfaceViewWindow, and if it is not one, the
                    // ClassCastException goes to the catch below and is logged.
                    toolbar.session.setPersistentData(asi);
                    ((InterfaceViewWindow)toolbar.frame).notifyAutoScaleOccured();
                }
                catch(Exception ex)
                {
                    Trace.logError(strings[3], strings[0], ex);
                }
        } catch (Exception e1) {
			throw e1;
		}
    }

    PanelToolbarNormal$24(PanelToolbarNormal toolbar)
    {
    	this.toolbar = toolbar;
    }
    
    /**
     * The four entries are decoded the same per-index way as in the other listeners, using this
     * class's own five keys.
     */
    static 
    {
        // message keys are stored XOR-masked with a repeating five-value key
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 20;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
