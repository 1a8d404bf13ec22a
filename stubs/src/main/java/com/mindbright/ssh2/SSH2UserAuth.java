// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * Logs in over the transport with the authenticator's methods.
 */
public class SSH2UserAuth
{
    private static final int TIMEOUT = 30000;

    private final SSH2Transport m_transport;
    private final SSH2Authenticator m_authenticator;

    public SSH2UserAuth(SSH2Transport transport, SSH2Authenticator authenticator)
    {
        m_transport = transport;
        m_authenticator = authenticator;
    }

    /**
     * True when the server accepted one of the methods. A refused login returns false and keeps
     * the transport; a lost connection also marks the transport disconnected.
     */
    public boolean authenticateUser(String service)
    {
        if (!m_transport.isConnected())
            return false;
        JSch jsch = new JSch();
        try
        {
            Session session = m_transport.newSession(jsch, m_authenticator.m_username);
            m_transport.useSocket(session);
            SSH2AuthModule.JSchAuthentication auth = new SSH2AuthModule.JSchAuthentication(jsch, session);
            StringBuilder methods = new StringBuilder();
            for (SSH2AuthModule module : m_authenticator.m_modules.values())
            {
                module.prepare(auth);
                if (methods.length() > 0)
                    methods.append(',');
                methods.append(module.getMethodName());
            }
            session.setConfig("PreferredAuthentications", methods.toString());
            session.connect(TIMEOUT);
            m_transport.m_session = session;
            return true;
        }
        catch (JSchException e)
        {
            String message = String.valueOf(e.getMessage());
            if (!message.startsWith("Auth fail") && !message.startsWith("Auth cancel"))
                m_transport.lost();
            return false;
        }
    }
}
