// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A session channel for an interactive shell (a JSch ChannelShell).
 */
public class SSH2SessionChannel
{
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int STATUS_FAILED = 3;

    private final Session m_session;
    private ChannelShell m_channel;
    private InputStream m_stdout;
    private OutputStream m_stdin;
    private boolean m_shell = false;

    SSH2SessionChannel(Session session)
    {
        m_session = session;
        try
        {
            if (session != null)
            {
                m_channel = (ChannelShell) session.openChannel("shell");
                m_stdout = m_channel.getInputStream();
                // JSch holds written bytes until a flush; a channel's stdin sends them at once.
                m_stdin = new FilterOutputStream(m_channel.getOutputStream())
                {
                    public void write(byte[] b, int off, int len) throws IOException
                    {
                        out.write(b, off, len);
                        out.flush();
                    }

                    public void write(int b) throws IOException
                    {
                        out.write(b);
                        out.flush();
                    }
                };
            }
        }
        catch (JSchException | IOException e)
        {
            m_channel = null;
        }
    }

    public boolean requestPTY(String termType, int rows, int cols, byte[] terminalModes)
    {
        if (m_channel == null)
            return false;
        m_channel.setPtyType(termType, cols, rows, 0, 0);
        return true;
    }

    /**
     * 1 while the channel is open (or can still be opened), 2 once it is closed, 3 if it failed.
     */
    public int openStatus()
    {
        if (m_channel == null)
            return STATUS_FAILED;
        if (m_shell)
            return m_channel.isClosed() ? STATUS_CLOSED : STATUS_OPEN;
        return m_session.isConnected() ? STATUS_OPEN : STATUS_CLOSED;
    }

    public boolean doShell()
    {
        if (m_channel == null)
            return false;
        try
        {
            m_channel.connect();
            m_shell = true;
            return m_channel.isConnected();
        }
        catch (JSchException e)
        {
            return false;
        }
    }

    public InputStream getStdOut()
    {
        return m_stdout;
    }

    public OutputStream getStdIn()
    {
        return m_stdin;
    }
}
