package com.valtarex.lib.gui;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starts a browser on a page, on a thread of its own: runs the browser command with the page
 * appended and waits for it to end. If the browser cannot be started, the error message is
 * shown to the user.
 */
class DeferredBlockingExec implements Runnable
{
    private static final String logTag = "DeferredBlockingExec";

    private String[] m_asCommand;
    private String m_sErrorMessage;

    /**
     * @param browserArgs  the browser command and its arguments
     * @param htmlLocation the page to open, appended to the command
     * @param errorMessage the message shown if the browser cannot be started
     */
    DeferredBlockingExec(String[] browserArgs, String htmlLocation, String errorMessage)
    {
        m_asCommand = new String[browserArgs.length + 1];
        System.arraycopy(browserArgs, 0, m_asCommand, 0, browserArgs.length);
        m_asCommand[browserArgs.length] = htmlLocation;
        m_sErrorMessage = errorMessage;
    }

    public void run()
    {
        try
        {
            Process process = new ProcessBuilder(m_asCommand).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (InputStream output = process.getInputStream())
            {
                byte[] buffer = new byte[4096];
                while (output.read(buffer) != -1)
                {
                }
            }
            int exitCode = process.waitFor();
            Trace.logInfo(logTag, "Browser " + m_asCommand[0] + " ended with code " + exitCode);
        }
        catch (IOException e)
        {
            Trace.logError(logTag, "Failed to start browser " + m_asCommand[0] + ": " + e.getMessage());
            Message.show(null, m_sErrorMessage);
        }
        catch (InterruptedException e)
        {
            Trace.logInfo(logTag, "Interrupted while waiting for browser " + m_asCommand[0]);
        }
    }
}
