package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Client side of the proxy: opens a tunnel through a ProxyServer for a session the server created,
 * and offers it on a local TCP port, so a viewer connects to 127.0.0.1 as if to the target.
 */
public class ProxyClient
{
    private static final String TRACE_CONTEXT = "ProxyClient";

    /**
     * How long the local port waits for the one connection it serves, in ms.
     */
    private static final int ACCEPT_TIMEOUT = 30000;

    private static final int CONNECT_TIMEOUT = 30000;

    private String m_szHost;
    private int m_nPort;
    private int m_nLocalPort;

    /**
     * @param szHost the proxy server
     * @param nPort the proxy server's port
     * @param nLocalPort the local port to offer the tunnel on, 0 for any free port
     */
    public ProxyClient(String szHost, int nPort, int nLocalPort)
    {
        m_szHost = szHost;
        m_nPort = nPort;
        m_nLocalPort = nLocalPort;
    }

    /**
     * Opens the tunnel for the session (Cmd 1, field 1 = the 8-byte session id) and waits for the
     * server's reply (Cmd 129, field 1 = 00 00 when the server reached the target). Then listens
     * on 127.0.0.1 for one connection and forwards its bytes both ways through the tunnel.
     * 
     * @return the local port to connect to
     * @throws IOException if the proxy cannot be reached or refuses the session
     */
    public int openServerSocket(long lSessionId) throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "Opening tunnel via " + m_szHost + ":" + m_nPort);
        final SocketChannel sc = SocketChannel.open();
        try
        {
            sc.socket().connect(new InetSocketAddress(m_szHost, m_nPort), CONNECT_TIMEOUT);
            sc.socket().setTcpNoDelay(true);
            sc.socket().setSoTimeout(CONNECT_TIMEOUT);

            ProxyPacket oOpen = new ProxyPacket(1);
            oOpen.addField(1, ByteBuffer.allocate(8).putLong(lSessionId).array());
            ByteBuffer bb = ByteBuffer.wrap(oOpen.toByteArray());
            while (bb.hasRemaining())
            {
                sc.write(bb);
            }

            ProxyPacket oReply = new ProxyPacket();
            Timer oReplyTimer = new Timer("Proxy Client Reply Timeout", true);
            oReplyTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    close(sc.socket());
                }
            }, CONNECT_TIMEOUT);
            try
            {
                while (!oReply.isComplete())
                {
                    oReply.read(sc);
                }
            }
            finally
            {
                oReplyTimer.cancel();
            }
            if (!oReply.isValid() || oReply.getCmd() != 129)
            {
                throw new IOException("Bad reply from proxy " + oReply);
            }
            byte[] baStatus = oReply.getField(1);
            if (baStatus == null || baStatus.length != 2 || baStatus[0] != 0 || baStatus[1] != 0)
            {
                throw new IOException("Proxy refused tunnel " + oReply);
            }
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to open tunnel", e);
            sc.close();
            throw e;
        }

        final ServerSocket ss;
        try
        {
            ss = new ServerSocket(m_nLocalPort, 1, InetAddress.getByName("127.0.0.1"));
            ss.setSoTimeout(ACCEPT_TIMEOUT);
        }
        catch (IOException e)
        {
            sc.close();
            throw e;
        }

        Thread t = new Thread("Proxy Client Accept")
        {
            public void run()
            {
                Socket sLocal = null;
                try
                {
                    sLocal = ss.accept();
                    sLocal.setTcpNoDelay(true);
                    Socket sTunnel = sc.socket();
                    sTunnel.setSoTimeout(0);
                    pump(sLocal.getInputStream(), sTunnel.getOutputStream(), sLocal, sTunnel);
                    pump(sTunnel.getInputStream(), sLocal.getOutputStream(), sLocal, sTunnel);
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "Local connection failed", e);
                    close(sLocal);
                    close(sc.socket());
                }
                finally
                {
                    close(ss);
                }
            }
        };
        t.setDaemon(true);
        t.start();

        Trace.logInfo(TRACE_CONTEXT, "Tunnel offered on local port " + ss.getLocalPort());
        return ss.getLocalPort();
    }

    /**
     * Copies in to out on its own thread; when either side ends, both sockets are closed.
     */
    private static void pump(final InputStream in, final OutputStream out, final Socket s1,
        final Socket s2)
    {
        Thread t = new Thread("Proxy Client Pump")
        {
            public void run()
            {
                byte[] ba = new byte[8192];
                try
                {
                    int n;
                    while ((n = in.read(ba)) != -1)
                    {
                        out.write(ba, 0, n);
                        out.flush();
                    }
                }
                catch (IOException e)
                {
                    Trace.logInfo(TRACE_CONTEXT, "Tunnel closed: " + e.getMessage());
                }
                finally
                {
                    close(s1);
                    close(s2);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static void close(Object o)
    {
        try
        {
            if (o instanceof Socket)
            {
                ((Socket) o).close();
            }
            else if (o instanceof ServerSocket)
            {
                ((ServerSocket) o).close();
            }
        }
        catch (IOException e)
        {
        }
    }
}
