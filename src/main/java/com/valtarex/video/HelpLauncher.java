package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import java.util.ResourceBundle;

/**
 * Opens the help page of one topic in the browser; the page of each topic key is in the bundle
 * com.valtarex.video.Help. Runs on its own thread (see Help.launchHelp).
 */
class HelpLauncher implements Runnable
{
    public static final String TRACE_CONTEXT = "VideoViewerTrace.HelpLauncher";

    private final String m_szKey;

    HelpLauncher(String szKey)
    {
        m_szKey = szKey;
    }

    public void run()
    {
        try
        {
            LaunchBrowserHelp.showPage(ResourceBundle.getBundle("com.valtarex.video.Help").getString(m_szKey));
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "help topic " + m_szKey + " could not be shown", e);
        }
    }
}
