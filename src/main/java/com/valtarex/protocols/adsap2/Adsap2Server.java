package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

/**
 * This class is used to host an ADSAP2 server application. An object of this type is meant to be
 * created by the application hosting the ADSAP2 server and control communication. This objects
 * intent is to handle the communication aspects of receiving and replying to ADSAP2 requests via
 * the supplied request handler.
 */
public class Adsap2Server implements InterfaceAdsap2, Runnable
{
	/**
	 * Besides tagging log output, this string is the prefix of the system property
	 * "Adsap2Server.InactivityTimeout" read below, whose default is 60000 ms. Renaming it changes
	 * the property key.
	 */
	private static final String TRACE_CONTEXT = "Adsap2Server";

	// Reference to the request handler to pass the good ADSAP2 requests to
	InterfaceAdsap2RequestHandler m_RequestHandler = null;
	// Reference to the private key
	private PrivateKey m_PrivateKey = null;
	// Reference to the certificate chain to use during SSL negotiations
	private X509Certificate[] m_x509certChain = null;
	// Port for the server
	private int m_nPort = 3871;
	// The ciphers supported for communication
	private String[] m_aszCiphers = ADSAP2_CIPHERS;
	// The length of time to allow a connection to be idle before closing it
	private long m_lInactivityTimeout = Long.parseLong(System.getProperty(TRACE_CONTEXT
		+ ".InactivityTimeout", "60000"));
	// Thread for accepting connections
	private Thread m_tAcceptConnections = null;
	// Monitors the execution of the server
	protected final ExecutionMonitor m_AcceptMonitor = new ExecutionMonitor();
	// Reference to the server socket
	private ServerSocket m_ServerSocket = null;
	// Thread for monitoring inactive connections
	private MonitorConnections m_MonitorConnections = null;
	// List of all active connection
	private Vector m_vConnections = new Vector();


    /**
     * This is the constructor for an instance of this class. Information to prepare the server for
     * communication is supplied.
     *
     * @param privatekey
     *            The servers private key
     * @param chain
     *            The certificate chain associated with the private key
     * @param requesthandler
     *            The request handler to be used to handle inbound requests. Can be set to null, but
     *            the reference has to be supplied for the server to start.
     */
    public Adsap2Server(PrivateKey privatekey, X509Certificate[] chain, InterfaceAdsap2RequestHandler requesthandler)
    {
        // A null handler is accepted here, but run() returns at once if it is still null when the
        // service starts, which leaves the service inactive.
        m_PrivateKey = privatekey;
        m_x509certChain = chain;
        m_RequestHandler = requesthandler;
    }

    /**
     * The default port to use for communication, 3871.
     *
     * @param port
     *            The port to use for communication.
     * @exception ExceptionRequestFailed
     *                Thrown if the port cannot be set.
     */
    public void setPort(int port) throws ExceptionRequestFailed
    {
        // Cannot change the port while running
        if (isServiceActive())
        {
            // Settings are only taken while stopped. run() and each connection read these fields
            // without locking, so they must be set before startService().
            Trace.logError(TRACE_CONTEXT, "Unable to set port. Service already in progress");
            throw new ExceptionRequestFailed();
        }

        // Set the new port
        m_nPort = port;
    }

    /**
     * Sets the ciphers to use for inbound and outbound communication. The default are the ciphers
     * listed in ADSAP2_CIPHERS
     *
     * @param ciphers
     *            The cipers to use for communication
     * @exception ExceptionRequestFailed
     *                Thrown if the ciphers cannot be set.
     */
    public void setCiphers(String[] ciphers) throws ExceptionRequestFailed
    {
        // Cannot change ciphers while running
        if (isServiceActive())
        {
            Trace.logError(TRACE_CONTEXT, "Unable to set ciphers. Service already in progress");
            throw new ExceptionRequestFailed();
        }

        // Set the new ciphers
        m_aszCiphers = ciphers;
    }

    /**
     * Sets the connection inactivity timeout duration. By defauly the timeout is set to 1 minute.
     * This value represents the amount of time a connection can be inactive before being shutdown.
     *
     * @param lInactivityTimeout
     *            Time in milliseconds to allow a connection to remain inactive
     * @exception ExceptionRequestFailed
     *                Thrown if the new timeout cannot be set.
     */
    public void setInactivityTimeout(long lInactivityTimeout) throws ExceptionRequestFailed
    {
        // Cannot change timeout while running
        if (isServiceActive())
        {
            // With a timeout of 0, a connection idle for even 1 ms is dropped at the next scan.
            Trace.logError(TRACE_CONTEXT, "Unable to set inactivity timeout. Service already in "
                + "progress");
            throw new ExceptionRequestFailed();
        }

        // Set the new timeout
        m_lInactivityTimeout = lInactivityTimeout;
    }

    /**
     * Sets the instance of the request handler to be used for incoming ADSAP2 Requests
     *
     * @param requesthandler
     *            The request handler instance
     * @exception ExceptionRequestFailed
     *                Thrown if the request handler cannot be set.
     */
    public void setRequestHandler(InterfaceAdsap2RequestHandler requesthandler) throws ExceptionRequestFailed
    {
        // Cannot change request handler while running
        if (isServiceActive())
        {
            Trace.logError(TRACE_CONTEXT, "Unable to set request handler. Service already in"
                + " progress");
            throw new ExceptionRequestFailed();
        }

        // Set the new request handler
        m_RequestHandler = requesthandler;
    }

    /**
     * Returns a boolean value indicating whether or not the service is currently active.
     *
     * @return boolean value indicating whether or not the service is currently active.
     */
    public synchronized boolean isServiceActive()
    {
        // The service is active while either the accept thread or the server socket is set. After
        // a failed start (no handler, port already bound), run()'s finally block clears both, so
        // the service reads as inactive again.
        boolean bReturn = true;

        // Are we active?
        if ((m_tAcceptConnections == null) && (m_ServerSocket == null))
        {
            bReturn = false;
        }

        // Return the result
        return (bReturn);
    }

    /**
     * Stops the server.
     */
    public synchronized void stopService()
    {
        // This method is synchronized and joins while holding the lock, so isServiceActive() and
        // the setters block until the accept thread has finished its cleanup.
        Trace.logInfo(TRACE_CONTEXT, "Stopping the ADSAP2 Server Service.");

        // Save a copy of the connection thread
        Thread tTemp = m_tAcceptConnections;

        // Clear the indicator that will cause the connection thread to stop
        m_tAcceptConnections = null;

        // Was the connection thread active?
        if (tTemp != null)
        {
            // Interrupt the connection thread
            tTemp.interrupt();
        }

        // Close the socket that the thread is using
        closeServerSocket();

        // Was the connection thread active?
        if (tTemp != null)
        {
            // Interrupting does not unblock ServerSocket.accept(). Closing the socket above makes
            // accept() throw, which ends run() through its finally block.
            Trace.logInfo(TRACE_CONTEXT, "Waiting for Service to Stop.");

            // Wait for the thread to return
            try
            {
                // If this join is interrupted, stopService() returns while run() may still be
                // closing connections and notifying the handler.
                tTemp.join();
            }
            // join() was interrupted, let continue to continue
            catch (InterruptedException intE)
            {
                Trace.logError(TRACE_CONTEXT, "join() interrupted, lets continue", intE);
            }
        }

        Trace.logInfo(TRACE_CONTEXT, "ADSAP2 Service Stopped.");
    }

    /**
     * Starts the server. Calling thread is blocked until startup is completed.
     *
     * @exception ExceptionRequestFailed
     *                Thrown if startup fails.
     */
    public synchronized void startService() throws ExceptionRequestFailed
    {
        // Is the service already running?
        if (isServiceActive())
        {
            Trace.logError(TRACE_CONTEXT, "Service already in progress, cannot start another.");
            throw new ExceptionRequestFailed();
        }

        // The thread field is set before start() so the identity check in run()'s loop passes on
        // its first test. The wait below also ends when run() fails early, because
        // executionComplete() marks startup complete too. Callers therefore check
        // isServiceActive() afterwards.
        Trace.logInfo(TRACE_CONTEXT, "Starting ADSAP2 Service.");

        // Clear the state left by any previous run
        m_AcceptMonitor.reset();

        // Create the connection thread
        m_tAcceptConnections = new Thread(this, "ADSAP2 Server");

        // Start the connection thread
        m_tAcceptConnections.start();

        // Wait until startup has completed
        m_AcceptMonitor.waitUntilStartupComplete();
    }

    /**
     * This method will close the server socket.
     *
     */
    private void closeServerSocket()
    {
        // Take a copy of the server socket
        ServerSocket sTemp = m_ServerSocket;

        // Is there a server socket?
        if (sTemp == null)
        {
            // No server socket to close
            Trace.logInfo(TRACE_CONTEXT, "Socket already closed or being closed.");
            // Reached when run() has already nulled the socket or never created it, so calling
            // stopService() on a stopped server does nothing here.
            return;
        }

        // Close the socket
        try
        {
            Trace.logInfo(TRACE_CONTEXT, "Closing Server Socket.");

            // This runs from both stopService() and run()'s finally block, so the same socket can
            // be closed twice. Closing an already closed ServerSocket has no effect.
            sTemp.close();
        }
        // Error closing server socket
        catch (IOException ioE)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to close server socket", ioE);
        }
    }

    /**
     * This method will remove a connection from the list. This get's called when a connection ends
     * or is being terminated.
     *
     * @param connection
     *            The connection to remove from the listing
     */
    public void removeConnection(Adsap2Connection connection)
    {
        synchronized (m_vConnections)
        {
            // Remove the connection from the list
            m_vConnections.remove(connection);

            // Runs from a connection's own stopConnection(), sometimes after run()'s cleanup has
            // already taken it out. Removing an absent element leaves the Vector unchanged.
            Trace.logInfo(TRACE_CONTEXT, "Connection Removed. Current number of connections: " +
                m_vConnections.size());

            // If the list is empty, lets stop monitering
            if ((m_vConnections.size() <= 0) && (m_MonitorConnections != null))
            {
                // With no connections left the monitor is kept idle until the next addConnection()
                // resumes it. During run()'s cleanup the monitor reference is already null, so this is
                // skipped.
                m_MonitorConnections.suspendThread();
            }
        }
    }

    /**
     * This method will be used to add a connection to the list of existing connection.
     *
     * @param connection
     *            The connection made to the server
     */
    public void addConnection(Adsap2Connection connection)
    {
        synchronized (m_vConnections)
        {
            // Add the new connection
            m_vConnections.add(connection);

            // A connection is registered before its thread starts, so the monitor can see it from the
            // next scan. Its last-activity time counts from construction.
            Trace.logInfo(TRACE_CONTEXT, "Connection Added. Current number of connections: " +
                m_vConnections.size());

            // Start monitoring connections
            if (m_MonitorConnections != null)
            {
                m_MonitorConnections.resumeThread();
            }
        }
    }

    /**
     * Processes the current list of connections. If any are determined to be inactive they are
     * disconnected. This is how inactive connections are cleaned up.
     */
    private void processInactiveConnections()
    {
        // Get the current time
        long lTime = System.currentTimeMillis();
        // The comparison is strict. With the default 60000 ms, a connection idle for 60000 ms is
        // kept and one idle for 60001 ms is dropped.
        Adsap2Connection connection = null;

        // Loop through each active connection
        for (Enumeration eConnections = new Vector(m_vConnections).elements(); eConnections.hasMoreElements();)
        {
            // Get a handle to the thread
            connection = (Adsap2Connection)eConnections.nextElement();

            // If the amount of time the connection has been idle exceeds the defined limit,
            // disconnect the client
            if ((lTime - connection.getLastActivityTime()) > m_lInactivityTimeout)
            {
                // stopConnection() closes the socket so the connection thread's blocked read fails
                // and that thread ends. It also removes the entry from this list.
                Trace.logInfo(TRACE_CONTEXT, "Dropping connection due to inacitivity.");

                // Attempt to close the connection
                connection.stopConnection();
            }
        }
    }

    /**
     * This is the method used to accept incoming connection requests.
     */
    public void run()
    {
        try
        {
            // No request handler?
            if (m_RequestHandler == null)
            {
                // Returning here still runs the finally block, which marks startup complete so
                // startService() does not wait forever.
                Trace.logError(TRACE_CONTEXT, "No request handler specified.");
                return;
            }

            // Create a monitor used to determine if connection with the client has been lost
            m_MonitorConnections = new MonitorConnections(this, m_lInactivityTimeout);

            // Start up the monitor
            m_MonitorConnections.start();

            // Ensure the monitor does not run while there are no connections
            m_MonitorConnections.suspendThread();

            // Create the server socket to use
            m_ServerSocket = new ServerSocket(m_nPort);

            // Startup is signalled only after the port is bound. A bind failure goes through catch
            // and finally instead. The monitor was suspended above, so it scans nothing until the
            // first connection arrives.
            m_AcceptMonitor.startupComplete();

            // While it is still valid to continue
            while (m_tAcceptConnections == Thread.currentThread())
            {
                // The loop ends when stopService() clears the thread field. Each accepted socket
                // gets its own thread from the Adsap2Connection constructor, so this loop never
                // waits on a client.
                Trace.logInfo(TRACE_CONTEXT, "Waiting to accept a connection...");

                // Accept a new connection
                Socket sClient = m_ServerSocket.accept();

                // Create and start a new connection
                new Adsap2Connection(sClient);
            }
        }
        catch (IOException ioE)
        {
            // This is also the normal exit path: closing the server socket in stopService() makes
            // accept() throw.
            Trace.logError(TRACE_CONTEXT, "Unable to create socket or accept connection,"
                + " connection closed.", ioE);
        }
        finally
        {
            // Indicate the service has stopped
            m_tAcceptConnections = null;

            // Make sure our socket is closed
            closeServerSocket();
            // The field is nulled after closing so isServiceActive() can report inactive.
            // closeServerSocket() itself leaves the field set.
            m_ServerSocket = null;

            // Stop monitoring connections
            if (m_MonitorConnections != null)
            {
                m_MonitorConnections.stopThread();
            }
            // The monitor is cleared before the connections are stopped, so their
            // removeConnection() calls skip suspending it.
            m_MonitorConnections = null;

            // Terminate all current connections
            while (m_vConnections.size() > 0)
            {
                // Connection threads remove themselves concurrently, so the Vector can empty
                // between size() and remove(0). The resulting ArrayIndexOutOfBoundsException is
                // caught and the size is checked again.
                try
                {
                    // Get the connection
                    Adsap2Connection adspa2Connection = (Adsap2Connection)m_vConnections
                        .remove(0);

                    // Attempt to close the socket
                    adspa2Connection.stopConnection();
                }
                catch(ArrayIndexOutOfBoundsException indexExcept)
                {
                    Trace.logInfo(TRACE_CONTEXT, "Looks like connection went away on us...");
                }
            }

            // Clear the Vector
            m_vConnections.clear();

            // Tell the request handler that the server has stopped so that it can cleanup
            if (m_RequestHandler != null)
            {
                m_RequestHandler.serverStopped();
            }

            // This is the last step, so anything waiting on the monitor sees cleanup already
            // finished.
            m_AcceptMonitor.executionComplete();
        }
    }


    /**
     * This class is used for monitoring existing connections to ensure that they are still active.
     *
     */
    private static class MonitorConnections extends ThreadContinuous
    {
        private  static final String TRACE_CONTEXT = "MonitorConnections";
        private final Adsap2Server adsap2Server;

        /**
         * When true, performTask() skips the scan. It is set while there are no connections.
         */
        private volatile boolean m_bThreadSuspended;

        MonitorConnections(Adsap2Server server, long lTimeout)
        {
            super(lTimeout);
            adsap2Server = server;

            // The monitor starts unsuspended; run() suspends it right after start().
            m_bThreadSuspended = false;
        }

        /**
         * Ths method processes the existing connection list.
         */
        protected void performTask()
        {
            // Only process inactive connections if the thread is not suspended
            if (!m_bThreadSuspended)
            {
                // Go check the the status of the connection
                adsap2Server.processInactiveConnections();
            }
        }

        /**
         * This method suspends this threads execution. No work is performed while the thread is suspended.
         *
         */
        public void suspendThread()
        {
            // The thread keeps running, but performTask() does nothing until resumeThread() is
            // called.
            Trace.logInfo(TRACE_CONTEXT, "Thread suspended.");
            // To suspend the thread set indicator that is will be used to hault processing
            m_bThreadSuspended = true;
        }

        /**
         * This method resumes the existing threads execution. It should be called in the event of a new connection.
         */
        public void resumeThread()
        {
            Trace.logInfo(TRACE_CONTEXT, "Thread resumed.");
            // To resume the thread clear the indicator so processing continues
            m_bThreadSuspended = false;
        }
    }


    /**
     * This class will be used to handle processing requests from a connected client.
     */
    private class Adsap2Connection implements Runnable
    {
        private static final String TRACE_CONTEXT = "Adsap2Connection";
        
        /**
         * Once the TLS socket is created it owns the TCP socket, and m_sClientTcp is nulled.
         * stopConnection() closes whichever of the two is set.
         */
        private SSLSocket m_sslsClient = null;
        private Socket m_sClientTcp = null;
        private Thread m_tRequestHandler = null;
        private long m_lLastActivity = System.currentTimeMillis();

        /**
         * Constructs a Adsap2Connection object and starts up the connection using the supplied
         * TCP socket that was accepted by the server.
         *
         * @param socket
         *            Client socket to use for communication
         *
         */
        public Adsap2Connection(Socket socket)
        {
            // Save the socket to be used
            m_sClientTcp = socket;

            // Add this connection to the list
            addConnection(this);

            // Start accepting requests.
            startConnection();
        }


        /**
         * Returns a long that represents the last time when the connection was active.
         *
         * @return Last time the connection was active.
         */
        public synchronized long getLastActivityTime()
        {
            return(m_lLastActivity);
        }

        /**
         * Updates the last activity time to the current timestamp.
         */
        private synchronized void updateLastActivityTime()
        {
            m_lLastActivity = System.currentTimeMillis();
        }

        /**
         * Starts the accepting requests from the client.
         */
        private void startConnection()
        {
            // Are we already running?
            if (m_tRequestHandler != null)
            {
                // startConnection() is only called from the constructor. This guard keeps a
                // repeated call from starting a second thread.
                Trace.logError(TRACE_CONTEXT, "Connection already started.");
                return;
            }

            // Create the connection thread
            m_tRequestHandler = new Thread(this, TRACE_CONTEXT + " [" +
                m_sClientTcp.getInetAddress().getHostAddress() + ":" + m_sClientTcp.getPort() +
                "]");

            // Start the connection thread
            m_tRequestHandler.start();
        }

        /**
         * Stops the connection, causing the method blocked on a receive to return with an error.
         */
        public void stopConnection()
        {
            // Is the handler active?
            if (m_tRequestHandler == null)
            {
                // The same connection can be stopped from its own thread on error, from the
                // monitor on timeout, and from run()'s cleanup. Calls after the thread field is
                // cleared return here.
                Trace.logInfo(TRACE_CONTEXT, "Connection already stopped.");
                return;
            }

            // Save a copy of the connection thread
            Thread tTemp = m_tRequestHandler;

            // Clear the indicator that will cause the connection thread to stop
            m_tRequestHandler = null;

            // Was the connection thread active?
            if (tTemp != null)
            {
                // Interrupt the connection thread
                tTemp.interrupt();
            }

            // Close the socket connection to the client
            // Check for a SSL socket first
            if (m_sslsClient != null)
            {
                // Close the socket
                try
                {
                    // Closing the TLS socket also closes the TCP socket beneath it, because it was
                    // layered with autoClose set to true.
                    m_sslsClient.close();
                } // Unable to close the socket
                catch (IOException ioE)
                {
                    Trace.logError(TRACE_CONTEXT, "Problem closing SSL/TCP socket while" +
                        " stopping connection", ioE);
                }
            } // Otherwise non-secure
            else if (m_sClientTcp != null)
            {
                // Close the socket
                try
                {
                    m_sClientTcp.close();
                } // Unable to close the socket
                catch (IOException ioE)
                {
                    Trace.logError(TRACE_CONTEXT, "Problem closing TCP socket while stopping" +
                        " connection", ioE);
                }
            }

            // Null out the reference so they can get GC'ed
            m_sslsClient = null;
            m_sClientTcp = null;

            // Remove this instance from the list
            removeConnection(this);
        }

        /**
         * This method is used to accept and process ADSAP2 requests.
         */
        public void run()
        {
            // The session to use to manage communication with the client
            Adsap2Session session = null;
            // Are we active?
            if (m_tRequestHandler == Thread.currentThread())
            {
                // Get the ip address
                String IPAddress = m_sClientTcp.getInetAddress().getHostAddress();

                // Get the certificates the server should accept from this client
                X509Certificate[] chain = m_RequestHandler.getCertificates(IPAddress);


                // Get a socket factory
                try {
                // The factory combines the server's key and chain with the client certificates the
                // handler accepts for this address. With autoClose set to true, the TCP socket
                // closes along with the TLS socket.
                m_sslsClient = (SSLSocket)SSLHelper.getSSLSocketFactory(m_PrivateKey, m_x509certChain,
                    chain).createSocket(m_sClientTcp, IPAddress, m_sClientTcp.getPort(), true);
                } catch (IOException e) {
                    // The TCP socket is still held here, so stopConnection() closes it directly.
                    Trace.logError(TRACE_CONTEXT, "Unable to create SSL Client Socket", e);
                    // Stop the connection
                    stopConnection();

                    return;
                }
                
                // Do not need the TCP socket anymore
                m_sClientTcp = null;

                // Since we are the server, we will only be using certain ciphers.
                m_sslsClient.setEnabledCipherSuites(m_aszCiphers);

                // Ensure session creation is allowed
                m_sslsClient.setEnableSessionCreation(true);
                // Indicate that authentication is required
                m_sslsClient.setNeedClientAuth(true);
                // We are the server mode
                m_sslsClient.setUseClientMode(false);

                // No data has crossed the TLS socket yet, so the cipher list, required client
                // authentication and server mode set above apply to the handshake. The handshake
                // starts with the first read or write.
                try
                {
                    Trace.logInfo(TRACE_CONTEXT, "Creating Session to use for handling requests");

                    // Create the session to handle the request
                    session = new Adsap2Session(m_sslsClient);

                    // Start the session
                    session.startSession();
                }
                catch (Exception e)
                {
                    // Any exception from creating or starting the session unregisters the
                    // connection.
                    Trace.logError(TRACE_CONTEXT, "Unable to create a session.", e);
                    // Stop the connection
                    stopConnection();

                    return;
                }
            }

            // Save the initial time
            updateLastActivityTime();
            
            // While it is still valid to continue
            while (m_tRequestHandler == Thread.currentThread())
            {
                // The loop only runs while this thread is still the registered handler. If
                // stopConnection() ran before this thread started, the setup block above was
                // skipped and this loop is skipped too, so the null session is never used.
                Trace.logInfo(TRACE_CONTEXT, "Waiting for Next Request to Process...");

                // The activity time is refreshed only after a reply is written. Time spent waiting
                // for a request or inside the handler counts as idle, so a handler slower than the
                // timeout gets the connection dropped.
                try
                {
                    // Process the next request
                    session.processRequest(m_RequestHandler);
                    
                    // Save the time of the last request that was processed
                    updateLastActivityTime();
                }
                // Error in processing the request
                catch (ExceptionRequestFailed eErros)
                {
                    // Any failure closes the connection, and the client must connect again and
                    // repeat the TLS handshake.
                    Trace.logError(TRACE_CONTEXT, "Failure encountered while processing a" +
                        " request", eErros);
                    stopConnection();
                    return;
                }
                // Unsupported ADSAP2 request
                catch(ExceptionNotSupported notSupported)
                {
                    Trace.logError(TRACE_CONTEXT, "Unsupported Request received.", notSupported);
                    stopConnection();
                    return;
                }
                // Unable to read from the socket
                catch (IOException ioE)
                {
                    // Also reached when stopConnection() on another thread closes the socket
                    // during a blocked read.
                    Trace.logError(TRACE_CONTEXT, "Unable to process the request.", ioE);
                    stopConnection();
                    return;
                }
            }
        }
    }

    /**
     * Allows the monitoring of the execution of an object. Started-up
     * and execution completed states can be monitored. The case where
     * execution completed is set prior to startup being set complete
     * is dealt with, but should not occur, it is an error condition.
     */
    private class ExecutionMonitor
    {
        // Indicates whether or not execution has started
        private boolean m_bStartupComplete = false;
        // Indicates whether or not execution is complete
        private boolean m_bExecutionComplete = false;


        /**
         * Constructs an ExecutionMonitor object.
         */
        public ExecutionMonitor()
        {
        }

        /**
         * Clears the startup and execution states before a new run.
         */
        private synchronized void reset()
        {
            m_bStartupComplete = false;
            m_bExecutionComplete = false;
        }

        /**
         * Waits until monitored execution has started.
         */
        public synchronized void waitUntilStartupComplete()
        {
            Trace.logInfo(TRACE_CONTEXT, "Checking if Start-up Completed.");

            // While we have not been set started
            while (!m_bStartupComplete)
            {
                // Wait until started
                try
                {
                    Trace.logInfo(TRACE_CONTEXT, "Waiting for Start-up to complete.");
                    wait();
                }
                // Thread interrupted
                catch(InterruptedException e)
                {
                    // Interrupts are logged and the wait resumes, so only startupComplete() or
                    // executionComplete() ends it.
                    Trace.logInfo(TRACE_CONTEXT, "Wait on Start-up Interrupted...");
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "Done waiting for Start-up to complete.");
        }

        /**
         * Waits until execution is complete.
         */
        public synchronized void waitUntilExcecutionComplete()
        {
            Trace.logInfo(TRACE_CONTEXT, "Checking if Execution Completed.");
            // While we have not been set complete
            while (!m_bExecutionComplete)
            {
                // Wait until complete
                try
                {
                    Trace.logInfo(TRACE_CONTEXT, "Waiting for execution to complete.");
                    wait();
                }
                // Thread interrupted
                catch(InterruptedException e)
                {
                    // As above, interrupts do not end this wait.
                    Trace.logInfo(TRACE_CONTEXT, "Wait on execution Interrupted...");
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "Done waiting for execution to complete.");
        }

        /**
         * Called by the object being monitored to indicate that
         * startup has been completed.
         */
        public synchronized void startupComplete()
        {
            Trace.logInfo(TRACE_CONTEXT, "Marking Start-up completed");
            // Mark as started
            m_bStartupComplete = true;

            // Notify any waiting threads
            notifyAll();
        }

        /**
         * Called by the object being monitored to indicate that
         * execution has completed.
         */
        public synchronized void executionComplete()
        {
            Trace.logInfo(TRACE_CONTEXT, "Marking Execution Complete");
            // If startup was previously indicated, we do not need to
            // do anything
            // However, if startup was not previously indicated, streangly
            // enough this indicates an error being generated
            if (!m_bStartupComplete)
            {
                // Marking startup here releases a thread waiting in waitUntilStartupComplete()
                // when run() ends before binding the port.
                Trace.logError(TRACE_CONTEXT, "Execution marked complete prior to start-up");
				// Just go ahead and indicate startup is complete
                // Now startup and stop will be set together
                m_bStartupComplete = true;
            }

            // Indicated the execution has completed
            m_bExecutionComplete = true;

            // Notify any waiting threads
            notifyAll();
        }
    }
}
