// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;
import com.mindbright.util.SecureRandomAndPad;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * The SSH transport to one server. boot() runs a key exchange (a JSch session that stops before
 * authentication); the host key goes to the event handler's kexAuthenticateHost. Each login
 * attempt (SSH2UserAuth) is a JSch session of its own, the first over the socket given here,
 * accepting only the host key verified at boot, so a failed login leaves the transport usable for
 * another try.
 */
public class SSH2Transport
{
    private static final int TIMEOUT = 30000;

    private final Socket m_socket;
    final SSH2Preferences m_preferences;
    final String m_host;
    final int m_port;

    private SSH2TransportEventAdapter m_eventHandler = new SSH2TransportEventAdapter();
    private Thread m_kexThread;
    private volatile byte[] m_hostKey;
    private volatile boolean m_connected = false;
    private volatile boolean m_disconnected = false;
    private boolean m_socketUsed = false;
    volatile Session m_session;
    private SSH2Connection m_connection;

    public SSH2Transport(Socket socket, SSH2Preferences preferences, SecureRandomAndPad random)
    {
        m_socket = socket;
        m_preferences = preferences;
        m_host = socket.getInetAddress().getHostAddress();
        m_port = socket.getPort();
    }

    public void setEventHandler(SSH2TransportEventAdapter eventHandler)
    {
        m_eventHandler = eventHandler;
    }

    public void setConnection(SSH2Connection connection)
    {
        m_connection = connection;
    }

    /**
     * Starts the key exchange.
     */
    public void boot()
    {
        m_kexThread = new Thread(this::keyExchange, "SSH2 key exchange");
        m_kexThread.start();
    }

    public void waitForKEXComplete()
    {
        try
        {
            m_kexThread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    private void keyExchange()
    {
        JSch jsch = new JSch();
        try
        {
            String user = m_preferences.getPreference("username");
            Session session = newSession(jsch, (user == null || user.length() == 0) ? "none" : user);
            // Only "none" is offered, so JSch stops once the keys are exchanged.
            session.setConfig("PreferredAuthentications", "none");
            session.connect(TIMEOUT);
            session.disconnect();
        }
        catch (JSchException e)
        {
            // An accepted host key means the key exchange itself succeeded.
        }
        m_connected = (m_hostKey != null) && !m_disconnected;
    }

    /**
     * The first login attempt runs over the socket this transport was made with, so the socket
     * stays the connection's own; later attempts open new ones.
     */
    synchronized void useSocket(Session session)
    {
        if (m_socketUsed)
            return;
        m_socketUsed = true;
        session.setSocketFactory(new SocketFactory()
        {
            public Socket createSocket(String host, int port)
            {
                return m_socket;
            }

            public InputStream getInputStream(Socket socket) throws IOException
            {
                return socket.getInputStream();
            }

            public OutputStream getOutputStream(Socket socket) throws IOException
            {
                return socket.getOutputStream();
            }
        });
    }

    Session newSession(JSch jsch, String user) throws JSchException
    {
        Session session = jsch.getSession(user, m_host, m_port);
        m_preferences.configure(session);
        session.setConfig("StrictHostKeyChecking", "yes");
        session.setHostKeyRepository(new Verifier());
        return session;
    }

    void lost()
    {
        m_connected = false;
    }

    public boolean isConnected()
    {
        Session session = m_session;
        if (session != null && !session.isConnected())
            return false;
        return m_connected && !m_disconnected;
    }

    public void normalDisconnect(String message)
    {
        m_disconnected = true;
        m_connected = false;
        Session session = m_session;
        if (session != null)
            session.disconnect();
    }

    /**
     * Host key check: the first key seen is put to the event handler; after that only that key is
     * accepted.
     */
    private class Verifier implements HostKeyRepository
    {
        public int check(String host, byte[] key)
        {
            byte[] known = m_hostKey;
            if (known != null)
                return Arrays.equals(known, key) ? OK : CHANGED;
            if (m_eventHandler.kexAuthenticateHost(SSH2Transport.this, new SSH2Signature(key)))
            {
                m_hostKey = key.clone();
                return OK;
            }
            return NOT_INCLUDED;
        }

        public void add(HostKey hostkey, UserInfo ui)
        {
        }

        public void remove(String host, String type)
        {
        }

        public void remove(String host, String type, byte[] key)
        {
        }

        public String getKnownHostsRepositoryID()
        {
            return "SSH2Transport";
        }

        public HostKey[] getHostKey()
        {
            return new HostKey[0];
        }

        public HostKey[] getHostKey(String host, String type)
        {
            return new HostKey[0];
        }
    }
}
