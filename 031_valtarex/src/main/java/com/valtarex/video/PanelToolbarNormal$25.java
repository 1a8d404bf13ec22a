/*
 * Handles a toolbar action that turns on full scale and turns off auto scale in the session's
 * persisted settings, then issues either a pane refresh or a full-scale command. The path depends
 * on PanelToolbar.flag. When it is non-zero, the handler resets the decimation factor only for a
 * video taller than the pane, then refreshes the pane. When it is zero, nothing happens while the
 * appliance window is full screen. Otherwise any decimation factor above 1 is reset and
 * cmdFullScale is sent, followed by cmdRefreshPane only when video and paned sizes match exactly.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the session to full scale.
 */
final class PanelToolbarNormal$25 implements ActionListener
{
    /**
     * Filled once by the static initializer. Entries 3 and 2 are the info-log arguments, and
     * entries 1 and 0 are the error-log arguments.
     */
    private static final String[] strings;
    final PanelToolbarNormal panel;

    PanelToolbarNormal$25(PanelToolbarNormal panel1)
    {
        panel = panel1;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Read once into a local, so every branch below sees the same value even if the shared
        // field changes meanwhile.
        int flag = PanelToolbar.flag;
        Trace.logInfo(strings[3], strings[2]);
        // In the zero-flag mode a full-screen window makes the action a no-op, and no settings are
        // stored or sent.
        if(flag == 0 && panel.session.getApplianceWindow().isFullScreen())
            return;

        ApplianceSessionInfo info = panel.session.getPersistentData();
        // The video height only gives refreshPane a starting value. The zero-flag path overwrites
        // it with 0, and the non-zero path returns before reading it.
        short refreshPane = info.getVideoHeight();
        if(flag == 0)
        {
            // only the getters run here, the result is not used
            if(refreshPane == info.getPanedHeight() && info.getVideoWidth() != info.getPanedWidth())
            {
            }
            refreshPane = 0;
        }

        // Only the setters and session commands are guarded here. A failure in the full-screen
        // check or in getPersistentData above reaches the caller.
        try
        {
            info.setFullScale(true);
            info.setAutoScale(false);
            // Example for a non-zero flag: a video height of 1200 against a paned height of 900
            // resets decimation to 1, while 900 against 900 leaves it. Either way the pane is
            // refreshed and cmdFullScale is never sent.
            if(flag != 0)
            {
                if(info.getVideoHeight() > info.getPanedHeight())
                    info.setDecimationFactor(1);
                panel.session.setPersistentData(info);
                panel.session.cmdRefreshPane();
                return;
            }

            // Example: video 1024x768, pane 1024x768 and decimation 2 set the factor to 1 and mark
            // a refresh. With pane 800x600 the factor is still reset, but no refresh follows.
            if(info.getVideoHeight() == info.getPanedHeight() && info.getVideoWidth() == info.getPanedWidth()
                    && info.getDecimationFactor() > 1)
            {
                info.setDecimationFactor(1);
                refreshPane = 1;
            } else
            if(info.getDecimationFactor() > 1)
            {
                info.setDecimationFactor(1);
            }

            // The edited info is stored back before cmdFullScale, so the session holds the new
            // settings when the command is issued.
            panel.session.setPersistentData(info);
            panel.session.cmdFullScale();
            // Here refreshPane is 1 only when the exact-size branch ran.
            if(refreshPane == 0)
                return;
            panel.session.cmdRefreshPane();
        }
        catch(Exception ex)
        {
            Trace.logError(strings[1], strings[0], ex);
        }
    }

    /**
     * Builds each of the four entries by XOR-ing every character with one of five keys picked by
     * its index modulo 5, then interning the result.
     */
    static 
    {
        String decoded[] = new String[4];
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 71;
                break;

            case 1:
                key = 39;
                break;

            case 2:
                key = 81;
                break;

            case 3:
                key = 127;
                break;

            default:
                key = 101;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 71;
                break;

            case 1:
                key = 39;
                break;

            case 2:
                key = 81;
                break;

            case 3:
                key = 127;
                break;

            default:
                key = 101;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 71;
                break;

            case 1:
                key = 39;
                break;

            case 2:
                key = 81;
                break;

            case 3:
                key = 127;
                break;

            default:
                key = 101;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[2] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 71;
                break;

            case 1:
                key = 39;
                break;

            case 2:
                key = 81;
                break;

            case 3:
                key = 127;
                break;

            default:
                key = 101;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[3] = (new String(chars)).intern();
        strings = decoded;
    }
}
