// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import com.jcraft.jsch.JSchException;

import java.io.IOException;

/**
 * Channels over a logged-in transport: shell sessions and local port forwards.
 */
public class SSH2Connection
{
    private final SSH2Transport m_transport;

    public SSH2Connection(SSH2UserAuth userAuth, SSH2Transport transport)
    {
        m_transport = transport;
    }

    public SSH2SessionChannel newSession()
    {
        return new SSH2SessionChannel(m_transport.m_session);
    }

    /**
     * Listens on localAddress:localPort and carries each connection to remoteHost:remotePort as
     * seen from the server.
     */
    public void newLocalForward(String localAddress, int localPort, String remoteHost, int remotePort)
            throws IOException
    {
        try
        {
            m_transport.m_session.setPortForwardingL(localAddress, localPort, remoteHost, remotePort);
        }
        catch (JSchException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void deleteLocalForward(String localAddress, int localPort)
    {
        try
        {
            m_transport.m_session.delPortForwardingL(localAddress, localPort);
        }
        catch (JSchException e)
        {
        }
    }
}
