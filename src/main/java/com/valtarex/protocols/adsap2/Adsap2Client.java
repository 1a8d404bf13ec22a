package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
* This class represents a ADSAP2 Client. An ADSAP2 Client can be thought of as a
* user agent for performing ADSAP2 requests on an Appliance. An ADSAP2 Client
* is first and foremost a User Agent. This class allows for the creation of
* individual ADSAP2 Client communication objects. It is based on sending a
* ADSAP2 Request Message and waiting for a ADSAP2 Reply Message. This class
* handles the communication specifics and leaves the interpretation of data to
* the user of this class.
*/
public class Adsap2Client implements InterfaceAdsap2
{
    /** Name to be used in Trace Statements */
    private static final String TRACE_CONTEXT = "Adsap2Client";

    /**
     * Maximum number of times a session is retried
     */
    private static final int MAX_SESSION_RETRIES =
        Integer.getInteger(TRACE_CONTEXT + ".MAX_SESSION_RETRIES", 1).intValue();

    /** 
     * Network Address for the ADSAP2 Server
     */
    private InetAddress m_iaServer = null;

    /**
     * Port Number the ADSAP2 Server is listening on
     */
    private int m_nPort = 3871;

    /**
     * Array of Strings describing cipher suites to be supported used to build
     * the socket
     */
    private String[] m_aszCiphers = InterfaceAdsap2.ADSAP2_CIPHERS;

    /**
     * PrivateKey used for the SSL Handshake of the socket
     */
    private PrivateKey m_PrivateKey = null;

    /**
     * Certificate Chain used for the SSL Handshake of the socket
     */
    private X509Certificate[] m_x509certChain = null;

    /**
     * Trusted Certificates used for the SSL Handshake of the socket
     */
    private X509Certificate[] m_x509cTrusted = null;

    /**
     * The maximum time to wait in milliseconds
     */
    private int m_nTimeout =
        Integer.parseInt(System.getProperty(TRACE_CONTEXT + ".Timeout", "30000"));

    /**
     * Status of the session. True if session is currently establishing or established,
     * false otherwise.
     */
    private boolean m_bSessionActive = false;

    /**
     * SSL Socket used to communicate with the appliance
     */
    private SSLSocket m_sslsAppliance = null;

    /**
     * Adsap2 Session object used to perform requests on the appliance
     */
    private Adsap2Session m_adsap2Session = null;

    /**
     * General constructor for the Adsap2Client Class
     * 
     * @param iaServer A InetAddress object that represents the ADSAP2
     *            Appliance that will be connected to
     * @param privateKey A privateKey object that is used to establish a
     *            connection to the appliance
     * @param x509certChain A X509Certificate Array that represents a
     *            certificate chain that can be used for client verification
     * @param x509cTrusted A X509Certificate array that represents trusted
     *            certificates that can be used for server verification
     */
    public Adsap2Client(
        InetAddress iaServer,
        PrivateKey privateKey,
        X509Certificate[] x509certChain,
        X509Certificate[] x509cTrusted)
    {
        // The key and chain have no setters, so these are the values every later establishSession
        // checks and uses. A null in either makes every establishSession fail.
        m_PrivateKey = privateKey;
        m_x509certChain = x509certChain;

        try
        {
            // A new client has no active session, so these setters do not refuse here.
            setServerAddress(iaServer);
            setTrustedCertificates(x509cTrusted);
        }
        catch (ExceptionRequestFailed ex)
        {
            // Failed to set Data Members, for simplicity's sake display the
            // error.
            Trace.logError(TRACE_CONTEXT, "Unable to create " + TRACE_CONTEXT, ex);
        }
    }

    /**
     * Synchronized accessor for m_bSessionActive to retrieve the progress of
     * a Session. 
     * 
     * @return true if session is active, false if session is not established
     *          and all request are to fail.
     */
    public synchronized boolean isSessionActive()
    {
        // This is true from the moment establishSession claims the session, before any socket
        // exists. It stays true until stopSession or a failed establish clears it. The pool's
        // validateObject discards any client reporting false.
        return m_bSessionActive;
    }

    /**
     * Mutator for m_bSessionActive. This method should only be called by the
     * appropriate internal methods used to establish the session
     * 
     * @param bSessionState Value to set m_bSessionActive to
     * @return true if successful, false otherwise
     */
    private synchronized boolean setSessionState(boolean bSessionState)
    {
        // With true this acts as a synchronized test-and-set: only one caller can move the state
        // from false to true, so two concurrent establishSession calls cannot both open a socket.
        // Setting false always succeeds and may be repeated.
        if (bSessionState)
        {
            if (isSessionActive())
            {
                Trace.logError(TRACE_CONTEXT, "Unable to set session state. Session already in progress");
                return false; // prevent another session from starting
            }

            m_bSessionActive = true;
        }
        else
            m_bSessionActive = false;

        return true;
    }

    /**
     * Mutator for the InetAddress that will be used for the SSL Socket
     * Connection
     * 
     * @param iaServer InetAddress to use to make the SSL Socket Connection
     * 
     * @throws ExceptionRequestFailed if state is not valid for change
     */
    public synchronized void setServerAddress(InetAddress iaServer)
        throws ExceptionRequestFailed
    {
        // All setters share this guard, so the address, port, timeout, ciphers and trust used to
        // build the socket cannot change under a live session. Call stopSession first.
        if (isSessionActive())
        {
            Trace.logError(TRACE_CONTEXT, "Unable to set server address. Session already in progress");
            throw new ExceptionRequestFailed();
        }

        m_iaServer = iaServer;
    }

    /**
     * Mutator for the Trusted Certificates used for the SSL Socket.
     * 
     * @param x509cTrusted Certificate Array to trust for the SSL Socket
     *            Connection
     * 
     * @throws ExceptionRequestFailed if state is not valid for change
     */
    public synchronized void setTrustedCertificates(X509Certificate[] x509cTrusted)
        throws ExceptionRequestFailed
    {
        if (isSessionActive())
        {
            Trace.logError(TRACE_CONTEXT, "Unable to set trusted certificates. Session already in progress");
            throw new ExceptionRequestFailed();
        }

        m_x509cTrusted = x509cTrusted;
    }

    /**
     * Mutator for the port number being used for the SSL Socket
     * 
     * @param nPort Value of the port trying to be connected to
     * 
     * @throws ExceptionRequestFailed if state is not valid for change
     */
    public synchronized void setServerPort(int nPort) throws ExceptionRequestFailed
    {
        if (isSessionActive())
        {
            Trace.logError(TRACE_CONTEXT, "Unable to set server port. Session already in progress");
            throw new ExceptionRequestFailed();
        }

        m_nPort = nPort;
    }

    /**
     * Mutator for the Timeout Value to use for the SSL Socket
     * 
     * @param nTimeout Value to set the time-out trying to be connected to
     *            
     * @throws ExceptionRequestFailed if state is not valid for change
     */
    public synchronized void setTimeout(int nTimeout) throws ExceptionRequestFailed
    {
        if (isSessionActive())
        {
            Trace.logError(TRACE_CONTEXT, "Unable to set timeout. Session already in progress");
            throw new ExceptionRequestFailed();
        }

        m_nTimeout = nTimeout;
    }

    /**
     * Mutator for the CipherSuites to Use to support the SSL Connection
     * 
     * @param aszCiphers Array of Strings describing the cipher suites to be
     *            supported to build the socket
     *            
     * @throws ExceptionRequestFailed if state is not valid for change
     */
    public synchronized void setCiphers(String[] aszCiphers)
        throws ExceptionRequestFailed
    {
        if (isSessionActive())
        {
            Trace.logError(TRACE_CONTEXT, "Unable to set ciphers. Session already in progress");
            throw new ExceptionRequestFailed();
        }

        m_aszCiphers = aszCiphers;
    }

    /**
     * Method used to establish an Adsap2Session object with the
     * Appliance that we are trying to perform ADSAP2 requests upon. This method
     * will create an SSL Socket connection and then pass that connection to
     * Adsap2Session to establish a session with the Appliance.
     * 
     * @throws ExceptionRequestFailed if connection or session can not be
     *             established with the appliance
     * @throws IOException if can not establish connection or maintain one after 
     *  				   sending the request
     *  
     * @see com.valtarex.protocols.adsap2.Adsap2Session
     */
    public void establishSession()
        throws ExceptionRequestFailed, IOException
    {
        // The session is claimed before the settings are checked, so every failure path after this
        // point must call setSessionState(false). Without it the client stays locked, and every
        // later establishSession and setter call fails.
        if (!setSessionState(true))
        {
            // If this fails, it means another connection attempt is being made
            // at the same time.
            Trace.logError(TRACE_CONTEXT, "Unable to establish new session. Session already in progress");
            throw new ExceptionRequestFailed();
        }

        // Trusted certificates are not checked here and are passed to SSLHelper exactly as given,
        // including null.
        if ((m_iaServer == null) || (m_PrivateKey == null)
            || (m_x509certChain == null))
        {
            Trace.logError(TRACE_CONTEXT, "Unable to establish new session. Invalid settings.");
            setSessionState(false);
            throw new ExceptionRequestFailed();
        }

        try
        {
            Trace.logInfo(TRACE_CONTEXT, "Opening SSL socket connection to appliance");

            // The factory is rebuilt on every attempt from the current fields, so a reconnect from
            // performRequest uses whatever settings are in place at that moment.
            SSLSocketFactory sslcFactory =
                SSLHelper.getSSLSocketFactory(m_PrivateKey, m_x509certChain, m_x509cTrusted);

            // create the socket used to communicate with the appliance
            m_sslsAppliance =
                SSLHelper.createSSLSocket(
                    null,
                    m_iaServer.getHostAddress(),
                    m_nPort,
                    m_nTimeout,
                    m_aszCiphers,
                    sslcFactory);
        }
        catch (IOException ioex)
        {
            Trace.logError(TRACE_CONTEXT, "SSL socket connection failed", ioex);
            setSessionState(false);
            throw ioex;
        }
        catch (ExceptionRequestFailed erfex)
        {
            Trace.logError(TRACE_CONTEXT, "SSL socket connection failed", erfex);
            setSessionState(false);
            throw erfex;
        }

        Trace.logInfo(TRACE_CONTEXT, "SSL Connection established with the appliance");
        // The same timeout bounds the connect inside createSSLSocket and every later blocking
        // read. It is 30000 ms, i.e. 30 s, unless the Adsap2Client.Timeout system property
        // overrides it. A malformed property makes construction throw NumberFormatException.
        boolean bStarted = false;
        try
        {
            m_sslsAppliance.setSoTimeout(m_nTimeout);

            // ready to start, pass it to Adsap2Session object to handle it now
            m_adsap2Session = new Adsap2Session(m_sslsAppliance);
            // performRequest only accepts requests once m_adsap2Session is set here.
            m_adsap2Session.startSession();
            bStarted = true;
        }
        finally
        {
            if (!bStarted)
            {
                try
                {
                    m_sslsAppliance.close();
                }
                catch (IOException ioex)
                {
                    Trace.logError(TRACE_CONTEXT, "Unable to close SSL socket", ioex);
                }
                m_sslsAppliance = null;
                m_adsap2Session = null;
                setSessionState(false);
            }
        }

        return;
    }

    /**
     * Method used to stop any Adsap2Session object created while communicating
     * with the Appliance. This method will do the appropriate actions to shut
     * down a Session. It does not alter the SSL Settings used to create an 
     * Adsap2Session object with the Appliance, new attempts to run session 
     * requests will lead to an Exception getting thrown. A new session must be 
     * established before performing any further ADSAP2 requests to the 
     * Appliance.
     * 
     * @throws ExceptionRequestFailed
     *             if there is an unrecoverable session problem
     * @throws IOException 
     * 			   if could not close the associated SSL socket connection 
     */
    public synchronized void stopSession()
        throws ExceptionRequestFailed, IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "Stopping session.");
        // The state is cleared before the socket is closed, so the client reports inactive even if
        // close() throws.
        setSessionState(false);

        // close socket if necessary
        try
        {
            if (m_sslsAppliance != null)
                m_sslsAppliance.close();
        }
        finally
        {
            m_sslsAppliance = null;
            // Without a session, performRequest fails at once with ExceptionRequestFailed until
            // establishSession runs again.
            m_adsap2Session = null;
        }

        return;
    }

    /**
     * Method performs a setCertificates() Request on the Appliance object
     * 
     * @param serverCertificate Server Certificate to upload to the Appliance
     *            being communicated with
     * @param caCertificate Certificate Authority from the server certificate is
     *            to be based
     * @param privateKey Private Key associated with the Server Certificate
     * 
     * @return Adsap2StatusReply object from the appliance after the request is
     *         performed
     * 
     * @throws ExceptionRequestFailed
     *             if cannot do the request or resend when error occurs
     */
    public Adsap2StatusReply setCertificates(
        X509Certificate serverCertificate,
        X509Certificate caCertificate,
        PrivateKey privateKey)
        throws ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "Performing setCertificates() Request");

        // generate the request based on data provided
        Adsap2SetCertificatesRequest adsap2ScrRequest =
            Adsap2SetCertificatesRequest.createSetCertificatesRequest(
                serverCertificate,
                caCertificate,
                privateKey);

        Trace.logInfo(TRACE_CONTEXT, "setCertificates() Request Created. Now sending.");

        // send the request over and return result
        return (Adsap2StatusReply) performRequest(adsap2ScrRequest);
    }

    /**
     * Method performs a clearCertificates() Request on the Appliance object
     * 
     * @return Adsap2StatusReply object from the appliance after the request is
     *         performed
     * 
     * @throws ExceptionRequestFailed
     *             if cannot do the request or resend when error occurs
     */
    public Adsap2StatusReply clearCertificates() throws ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "Performing clearCertificates() Request");

        // generate the request based on data provided
        Adsap2ClearCertificatesRequest adsap2CrRequest =
            Adsap2ClearCertificatesRequest.createClearCertificatesRequest();

        Trace.logInfo(TRACE_CONTEXT, "clearCertificates() Request Created. Now sending.");

        // send the request over and return result
        return (Adsap2StatusReply) performRequest(adsap2CrRequest);
    }

    /**
     * Method performs a preAuthorize() Request on the Appliance object
     * 
     * @param uniqueID certificate to send with the request
     * 
     * @return Adsap2PreauthorizeReply object from the appliance after the
     *         request is performed
     * 
     * @throws ExceptionRequestFailed
     *             if cannot do the request or resend when error occurs
     */
    public Adsap2PreauthorizeReply preAuthorize(X509Certificate uniqueID)
        throws ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "Performing preAuthorize() Request");

        // generate the request based on data provided
        Adsap2PreauthorizeRequest adsap2PraRequest =
            Adsap2PreauthorizeRequest.createPreauthorizeRequest(uniqueID);

        Trace.logInfo(TRACE_CONTEXT, "preAuthorize() Request Created. Now sending.");

        // send the request over and return result
        return (Adsap2PreauthorizeReply) performRequest(adsap2PraRequest);
    }

    /**
     * Method performs a authorize() Request on the Appliance object using a certificate
     * 
     * @param signedUniqueID certificate to send with the request
     * 
     * @return Adsap2AuthorizeReply object from the appliance after the
     *         request is performed
     * 
     * @throws ExceptionRequestFailed if cannot do the request or resend when error occurs
     */
    public Adsap2AuthorizeReply authorize(X509Certificate signedUniqueID)
        throws ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "Performing authorize() Request");

        // generate the request based on data provided
        Adsap2AuthorizeRequest adsap2AirRequest =
            Adsap2AuthorizeRequest.createAuthorizeRequest(signedUniqueID);

        Trace.logInfo(TRACE_CONTEXT, "authorize() Request Created. Now sending.");

        // send the request over and return result
        return (Adsap2AuthorizeReply) performRequest(adsap2AirRequest);
    }
    
    /**
     * Method performs a authorize() Request on the Appliance object using a UniqueID, Public Key, Signature, and Groups
     * 
     * @param uniqueId unique-identifier generated via preAuthorize()
     * @param publicKey Client's public key
     * @param signature client generated signature
     * @param groups Groups the User is a member of
     * 
     * @return Adsap2AuthorizeReply object from the appliance after the
     *         request is performed
     * 
     * @throws ExceptionRequestFailed if cannot do the request or resend when error occurs
     */
    public Adsap2AuthorizeReply authorize (String uniqueId, PublicKey publicKey, String signature, String[] groups) throws ExceptionRequestFailed {
        Trace.logInfo(TRACE_CONTEXT, "Performing authorize() Request");

        // generate the request based on data provided
        Adsap2AuthorizeRequest adsap2AirRequest =
            Adsap2AuthorizeRequest.createAuthorizeRequest(uniqueId, publicKey, signature, groups);

        Trace.logInfo(TRACE_CONTEXT, "authorize() Request Created. Now sending.");

        // send the request over and return result
        return (Adsap2AuthorizeReply) performRequest(adsap2AirRequest);
    }

    /**
     * Method performs a authorize() Request on the Appliance object using a UniqueID, Signature, User, and Groups
     * 
     * @param user User being authenticated
     * @param signature client generated signature
     * @param uniqueID unique-identifier generated via preAuthorize()
     * @param groups Groups the User is a member of
     * 
     * @return Adsap2AuthorizeReply object from the appliance after the
     *         request is performed
     * 
     * @throws ExceptionRequestFailed if cannot do the request or resend when error occurs
     */
    public Adsap2AuthorizeReply authorize (String user, String signature, String uniqueID, String[] groups) throws ExceptionRequestFailed {
        Trace.logInfo(TRACE_CONTEXT, "Performing authorize() Request");

        // generate the request based on data provided
        Adsap2AuthorizeRequest adsap2AirRequest =
            Adsap2AuthorizeRequest.createAuthorizeRequest(user, signature, uniqueID, groups);

        Trace.logInfo(TRACE_CONTEXT, "authorize() Request Created. Now sending.");

        // send the request over and return result
        return (Adsap2AuthorizeReply) performRequest(adsap2AirRequest);
    }
    
    /**
     * Internal method used to perform requests on the Appliance. It begins by
     * verifying the session is still viable, it then send's the request, and
     * tries to obtain a reply. If an IOException occurs during the
     * process, the session is re-established and the request retried a
     * pre-configured amount of times. If a fatal problem occurs, it will throw
     * a ExceptionRequestFailed.
     * 
     * @param adsap2Request Request to perform on the Appliance
     * 
     * @return Adsap2Message reply message obtained from the appliance after the
     *         request is sent
     * 
     * @throws ExceptionRequestFailed
     *             if there is a non-recoverable problem with the session or
     *             could not communicate with the appliance
     */
    private Adsap2Message performRequest(Adsap2Message adsap2Request)
        throws ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "Performing performRequest()");

        // A client that was never established, or was stopped, has no session. No reconnect is
        // attempted in that case.
        if (m_adsap2Session == null)
        {
            Trace.logError(TRACE_CONTEXT, "Client not ready to handle requests, session not ready.");
            throw new ExceptionRequestFailed();
        }

        Adsap2Message adsap2Reply = null;
        int nTries = 0;

        // Only IOException leads to a retry. ExceptionRequestFailed and runtime exceptions from
        // the session leave the loop immediately with the session untouched.
        while (true)
        {
            try
            {
                adsap2Reply = m_adsap2Session.performRequest(adsap2Request);
                break; // reply obtained. Break out of loop and return data.
            }
            catch (IOException ioEx)
            {
                Trace.logError(TRACE_CONTEXT, "Unable to perform request.", ioEx);

                try
                {
                    // The broken session is torn down before deciding whether to retry. Even the
                    // final failure therefore leaves the client inactive, and the pool drops it at
                    // its next validation.
                    stopSession(); //refresh the session
                }
                catch (Exception ex)
                {
                    Trace.logError(TRACE_CONTEXT, "Problems stopping session", ex);
                }

                // nTries counts successful reconnects. With the default MAX_SESSION_RETRIES of 1
                // (from the Adsap2Client.MAX_SESSION_RETRIES system property), one IOException
                // reconnects and resends once, and a second one throws. A value of 0 means the
                // first IOException throws. A request that failed after being sent is sent again.
                if (nTries < MAX_SESSION_RETRIES)
                {
                    try
                    {
                        // establishSession replaces m_adsap2Session, so the next pass of the loop
                        // sends through the new connection.
                        establishSession(); //re-establishSession

                        nTries++;
                    }
                    catch (Exception e2)
                    {
                        // A failed reconnect leaves the client inactive. The cause is only logged,
                        // and callers receive an ExceptionRequestFailed with no cause attached.
                        Trace.logError(TRACE_CONTEXT, "Problems reestablishing session", e2);
                        throw new ExceptionRequestFailed();
                    }
                }
                else //break, can't re-establishSession
                {
                    throw new ExceptionRequestFailed();
                }
            }
        }

        return adsap2Reply;
    }
}
