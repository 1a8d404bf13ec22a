package com.valtarex.protocols.asxr;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocket;

/**
 *
 * <p>Title: AsxrSocketFactory.java</p>
 * <p>Description: Creates and caches sockets for ASXR connections.</p>
 *
 */
class AsxrSocketFactory implements Runnable
{
    /**
     * The maximum number of preconnected sockets
     */
    final static int MAX_PRECONNECTIONS = Integer.getInteger("AsxrSocketFactory.MAX_PRECONNECTIONS", 10).intValue();

    /**
     * Debug java property; set to true to use regular sockets instead of SSL
     */
    private final static boolean DEBUG = Boolean.getBoolean("AsxrSocketFactory.DEBUG");

    /**
     * The cache for socket precreation
     */
    private LinkedHashMap m_socketCache = new LinkedHashMap()
    {
        /**
         * Return boolean whether or not to remove an entry
         *
         * @param m The entry
         *
         * @return boolean whether or not to remove an entry
         */
        public boolean removeEldestEntry(Map.Entry eldest)
        {
            // Insertion order plus this rule drops the eldest entry once an eleventh credential is
            // added at the default limit; the dropped socket is not closed here.
            return size() > MAX_PRECONNECTIONS;
        }
    };

    /**
     * The instance
     */
    private static AsxrSocketFactory m_instance = new AsxrSocketFactory();

    /**
     * The message queue
     */
    private BlockingQueue m_queue = new BlockingQueue();

    /**
     * The constructor. Constructor is private so instances of this class can only be created from within
     */
    private AsxrSocketFactory()
    {
        // precreate a socket
        Thread t = new Thread(this, "AsxrSocketFactory:Preconnection");
        // The thread is started from the constructor, so it runs as soon as the class loads and
        // the instance is created.
        t.setPriority(Thread.MIN_PRIORITY);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Creates sockets for the queued credentials and caches them
     */
    public void run()
    {
        // Each queued credential is handled once; an exception is printed and the loop waits for
        // the next request.
        while(true)
        {
            try
            {
                // get next request, blocking call
                AsxrCredentials cred = (AsxrCredentials)m_queue.remove();

                if(cred != null)
                {
                    synchronized (m_socketCache)
                    {
                        // Removing and putting back a live socket moves it to the newest position,
                        // so eviction drops the least recently requested credential.
                        Socket cachedSocket = (Socket)m_socketCache.remove(cred);

                        if(cachedSocket != null)
                        {
                            if(!cachedSocket.isBound()
                                  || cachedSocket.isClosed()
                                  || !cachedSocket.isConnected())
                            {
                                // A stale socket is discarded without being closed and a new one
                                // is created below.
                                cachedSocket = null;
                            }
                            else
                            {
                                m_socketCache.put(cred, cachedSocket);

                                // done, take next request
                                continue;
                            }
                        }
                    }

                    // not in the cache, create a new socket
                    Socket socket = null;

                    // create debug socket
                    if(DEBUG)
                    {
                        // Debug mode connects in plain text on port 80 instead of TLS on 3502.
                        socket = new Socket(cred.getHost(), 80);
                    }

                    // not, production socket
                    else
                    {
                        try
                        {
                            // When the host is an address literal, connecting by its bytes avoids
                            // a name lookup; if IpAddress.getBytes rejects it, the host is
                            // connected by name instead.
                            socket =
                                SSLHelper.getSSLSocketFactory(cred.getClientKey(),
                                                              cred.getClientCertificateChain(),
                                                              cred.getTrustedCertificates())
                                         .createSocket(InetAddress.getByAddress(cred.getHost(),
                                                                                IpAddress.getBytes(cred.getHost())),
                                                       3502);
                        }
                        catch(ExceptionInvalidArgument e)
                        {
                            socket =
                                SSLHelper.getSSLSocketFactory(cred.getClientKey(),
                                                              cred.getClientCertificateChain(),
                                                              cred.getTrustedCertificates())
                                         .createSocket(cred.getHost(), 3502);
                        }

                        ((SSLSocket)socket).startHandshake();
                    }

                    // The lock is not held while connecting, so other threads can use the cache
                    // during the handshake.
                    synchronized (m_socketCache)
                    {
                        m_socketCache.put(cred, socket);
                    }
                }
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Create a socket
     *
     * @param cred The credentials
     * @return the new socket
     *
     * @exception IOException
     */
    static Socket createSocket(AsxrCredentials cred) throws IOException
    {
        Socket s = null;

        // create debug socket
        if(DEBUG)
        {
            s = new Socket(cred.getHost(), 80);
        }

        // not, production socket
        else
        {
            try
            {
                // Unlike run, no handshake is started; an SSLSocket performs it on first read or
                // write.
                s =
                    SSLHelper.getSSLSocketFactory(cred.getClientKey(),
                                                  cred.getClientCertificateChain(),
                                                  cred.getTrustedCertificates())
                             .createSocket(InetAddress.getByAddress(cred.getHost(),
                                                                    IpAddress.getBytes(cred.getHost())), 3502);
            }
            catch(ExceptionInvalidArgument e)
            {
                s =
                    SSLHelper.getSSLSocketFactory(cred.getClientKey(),
                                                  cred.getClientCertificateChain(),
                                                  cred.getTrustedCertificates()).createSocket(cred.getHost(), 3502);
            }
        }

        return s;
    }

    /**
     * Precreate a socket; currently does nothing
     *
     * @param cred The credentials
     */
    static void precreateSocket(AsxrCredentials cred)
    {
    }
}
