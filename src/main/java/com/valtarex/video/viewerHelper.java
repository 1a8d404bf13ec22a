/*
 * Opens the TCP or SSL sockets a video viewer uses to reach a device, either directly or through a
 * local port opened by ProxyClient when the session is proxied. The doApcp variants connect, send
 * a session request with a fresh 32-byte random value, read the session setup reply, and reconnect
 * if that reply names a different TCP port. connectSSLSession then wraps a plain socket (passed
 * in, or created here) in SSL, retrying once with a different flag if the first handshake throws
 * SSLException. ProxySelectorOffSocket does the raw connects; on Java 1.5 runtimes it briefly
 * clears the JVM-wide default ProxySelector during the connect.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.protocols.app.ProxyClient;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Random;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

/**
* helper class for video viewers
* contains APCP and SSL session setup code
*
*/

public class viewerHelper {
    /**
     * Context tag passed to every Trace call in this class, so all of its log lines are grouped
     * under one name.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Default port: doApcp connects here when no proxied session applies, and connectSSLSession
     * starts with it before overwriting it from the session status.
     */
    private static final int PORT_NUMBER_AVSP_SSL   = 2068;
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;

    // Embedded sessions ports
    private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;


    /**
     * Returns a connected socket for the requested session id. If the setup reply names another
     * port, the socket returned is the one connected to that port. Any IOException closes the
     * socket opened so far, is logged, and is rethrown as ExceptionRequestFailed.
     */
    public static Socket doApcp(String ipAddress, SessionStatus sessionStatus, int requestedSessionId, boolean bVideo)
        throws ExceptionRequestFailed
    {
        Socket apcpSocket =  null;
        try
        {
            // The 32 random bytes are passed as the last argument of the session request and are
            // not kept after it is sent.
            byte crRandomNumber[] = new byte[32];
            Random rand = new SecureRandom();

            rand.nextBytes(crRandomNumber);

            int useTcpPort = PORT_NUMBER_AVSP_SSL;

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket");

            // With a null sessionStatus the proxy branch is skipped and the connect goes straight
            // to ipAddress on the default port.
            if(sessionStatus != null) {
	            if(sessionStatus.isProxied()) {
	                // The video flag chooses both the device port here and the matching proxy
	                // session id on the next ProxyClient call, so the two must stay paired.
	                int port = bVideo == true ? sessionStatus.getPortVideo() : sessionStatus.getPort();

	                Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using proxy, creating proxy to IP address=" + ipAddress+" TCP port="+port);

	                // openServerSocket returns the local port to use, and the target address is
	                // switched to loopback. Because ipAddress is rewritten, any later reconnect to
	                // a port from the setup reply also goes to 127.0.0.1.
	                ProxyClient proxyClient = new ProxyClient(ipAddress, port, 0);
	                useTcpPort = proxyClient.openServerSocket(bVideo == true ? sessionStatus.getProxySessionIdVideo() : sessionStatus.getProxySessionId());
	                ipAddress = "127.0.0.1";
	            }
	            else {
	                useTcpPort = PORT_NUMBER_AVSP_SSL;
	            }
            }

            // do this now to deactivate the ProxySelector
            apcpSocket = ProxySelectorOffSocket(ipAddress, useTcpPort);
            // Nagle's algorithm is turned off so the small request message is sent at once rather
            // than held for more data.
            apcpSocket.setTcpNoDelay(true);

            BufferedOutputStream bufferedOutputStreamPrime = new BufferedOutputStream(apcpSocket.getOutputStream());
            BufferedInputStream bufferedInputStreamPrime = new BufferedInputStream(apcpSocket.getInputStream());

            // The endian-aware stream wrappers sit on top of buffered streams. The input wrapper
            // also holds the socket, and the same socket is passed again to receiveSessionSetup.
            DataOutputStreamEndian dataOutputStreamEndianPrime = new DataOutputStreamEndian(bufferedOutputStreamPrime);
            DataInputStreamEndian dataInputStreamEndianPrime = new DataInputStreamEndian(bufferedInputStreamPrime, apcpSocket);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");

            // The request type byte is 4 when bVideo is true and 3 otherwise. It is followed by
            // two zero bytes, the caller's session id and the random value.
            ProtocolAPCP.sendSessionRequest(dataOutputStreamEndianPrime,
                (bVideo == true ? (byte) 4 : (byte) 3),
                (byte) 0, (byte) 0, requestedSessionId, crRandomNumber);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");

            ApcpSessionSetup apcpSessionSetup = ProtocolAPCP.receiveSessionSetup(dataInputStreamEndianPrime, apcpSocket);

            // A nonzero port in the reply means the session continues on another port. For
            // example, a reply port of 5900 closes the first socket and opens a new one to the
            // same address on 5900. A zero port keeps the first socket.
            if(apcpSessionSetup.getTcpPort() != 0)
            {
                apcpSocket.close();
                apcpSocket = ProxySelectorOffSocket(ipAddress, apcpSessionSetup.getTcpPort());
                apcpSocket.setTcpNoDelay(true);
            }

            return apcpSocket;
        } catch (IOException ioe) {
            // The socket is closed before the exception is wrapped so a failed handshake leaves no
            // open connection. Errors from close itself are ignored so they do not hide the first
            // failure.
            if (apcpSocket != null) {
                try { apcpSocket.close(); } catch (IOException closeEx) { }
            }
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            throw new ExceptionRequestFailed("Failure in setting up APCP");
        }
    }

    /**
     * Same exchange as the other doApcp but without proxy support. It always connects with a plain
     * Socket to the default port and always asks for session id 4.
     */
    public static Socket doApcp(String ipAddress, boolean bVideo)  throws ExceptionRequestFailed
    {
        Socket apcpSocket =  null;
        try
        {
            byte crRandomNumber[] = new byte[32];
            Random rand = new SecureRandom();

            rand.nextBytes(crRandomNumber);

            int useTcpPort = PORT_NUMBER_AVSP_SSL;

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket");

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address=" + ipAddress + " port=" + useTcpPort);
            
            // Connects with a plain Socket, not ProxySelectorOffSocket, so the default
            // ProxySelector stays in place for this connect.
            apcpSocket = new Socket(ipAddress, useTcpPort);
            apcpSocket.setTcpNoDelay(true);

            BufferedOutputStream bufferedOutputStreamPrime = new BufferedOutputStream(apcpSocket.getOutputStream());
            BufferedInputStream bufferedInputStreamPrime = new BufferedInputStream(apcpSocket.getInputStream());

            DataOutputStreamEndian dataOutputStreamEndianPrime = new DataOutputStreamEndian(bufferedOutputStreamPrime);
            DataInputStreamEndian dataInputStreamEndianPrime = new DataInputStreamEndian(bufferedInputStreamPrime, apcpSocket);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");

            ProtocolAPCP.sendSessionRequest(dataOutputStreamEndianPrime,
                (bVideo == true ? (byte) 4 : (byte) 3),
                (byte) 0, (byte) 0, 4, crRandomNumber);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");

            ApcpSessionSetup apcpSessionSetup = ProtocolAPCP.receiveSessionSetup(dataInputStreamEndianPrime, apcpSocket);

            // Same redirect rule as the proxied variant, again with a plain Socket for the
            // reconnect.
            if(apcpSessionSetup.getTcpPort() != 0)
            {
                apcpSocket.close();
                apcpSocket = new Socket(ipAddress, apcpSessionSetup.getTcpPort());
                apcpSocket.setTcpNoDelay(true);
            }

            return apcpSocket;
        } catch (IOException ioe) {
            if (apcpSocket != null) {
                try { apcpSocket.close(); } catch (IOException closeEx) { }
            }
            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            throw new ExceptionRequestFailed("Failure in setting up APCP");
        }
    }

    /**
     * Wraps a socket in SSL for the session described by sessionStatus, which must not be null
     * because it is dereferenced at once. When socket is null, a new plain connection is opened
     * here, through the proxy if the session is proxied. A caller-supplied socket is used as is,
     * and its own remote port is handed to SSLHelper.
     */
    public static Socket connectSSLSession(Socket socket, SessionStatus sessionStatus, boolean bVideo, boolean bUseAPCP)
        throws IOException,
                ExceptionRequestFailed{
        SSLSocket sslSocket = null;
        Socket socketPrime = null;

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) socket="+(socket==null?"null":socket.toString())+" sessionStatus="+(sessionStatus==null?"null":sessionStatus.toString())+" bVideo="+bVideo+" bUseAPCP="+bUseAPCP);
        
        // This default is always replaced below by the session's port or video port.
        int nPort = PORT_NUMBER_AVSP_SSL;
        String szIpAddress = sessionStatus.getIpAddress().getHostAddress();

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) sessionStatus: ipAddress="+sessionStatus.getIpAddress().getHostAddress()+" port="+sessionStatus.getPort()+" portVideo="+sessionStatus.getPortVideo()+" proxySessionId="+sessionStatus.getProxySessionId()+" proxySessionIdVideo="+sessionStatus.getProxySessionIdVideo());
        
        String[] szSuites = null;
        long lProxyId;

        // bVideo chooses both the proxy session id and the port, in the same way as doApcp.
        if(bVideo)
        {
            lProxyId = sessionStatus.getProxySessionIdVideo();
            nPort = sessionStatus.getPortVideo();
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) video lProxyId="+lProxyId+" nPort="+nPort);
        } else {
            lProxyId = sessionStatus.getProxySessionId();
            nPort = sessionStatus.getPort();
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) NOT video lProxyId="+lProxyId+" nPort="+nPort);
        }

        // Tunnelling is set up only when no socket was supplied. A caller's socket is assumed to
        // be connected already, whether directly or through the proxy.
        if(sessionStatus.isProxied() && (socket == null))
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) isProxied szIpAddress="+szIpAddress+" nPort="+nPort);

            ProxyClient proxyClient =  new ProxyClient(szIpAddress, nPort, 0);
            nPort = proxyClient.openServerSocket(lProxyId);
            szIpAddress = "127.0.0.1";

            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) proxy using nPort="+nPort+" ipAddress="+szIpAddress);
        }

        if(socket == null)
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) socket was null, creating socketPrime at address="+szIpAddress+" + nPort="+nPort);
            // Bring up a normal TCP socket
            socketPrime = ProxySelectorOffSocket(szIpAddress, nPort);
        } else {
            // A caller-supplied socket is reused without being checked or reconnected.
            socketPrime = socket;
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) socket was not, socketPrime = socket address="+socketPrime.getInetAddress().getHostAddress()+" + nPort="+socketPrime.getPort());
        }

        // Trying full strength
        try {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer connectSSLSession) calling SSLHelper.createSSLSocket with hostAddress="+szIpAddress+" port="+socketPrime.getPort());
            // Video sessions pass an explicit cipher suite list and the shared factory from
            // SSLHelper. Other sessions instead pass the client key and certificates from the
            // session status.
            if(bVideo) {
                szSuites = new String[]{"SSL_RSA_WITH_RC4_128_MD5",
                                        "SSL_RSA_WITH_RC4_128_SHA",
                                        "SSL_RSA_WITH_DES_CBC_SHA",
                                        "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                                        "SSL_RSA_WITH_NULL_MD5",
                                        "SSL_RSA_WITH_NULL_SHA",
                                        "SSL_RSA_EXPORT_WITH_RC4_40_MD5"};

                sslSocket = SSLHelper.createSSLSocket(socketPrime,
                                                      szIpAddress,
                                                      socketPrime.getPort(),
                                                      30000,
                                                      szSuites,
                                                      SSLHelper.getSSLSocketFactory());
            } else {
                // The last argument false selects the first attempt. The catch below repeats the
                // same call with true.
                sslSocket = SSLHelper.createSSLSocket(socketPrime,
                                                      szIpAddress,
                                                      socketPrime.getPort(),
                                                      30000,
                                                      sessionStatus.getAdsapKey(),
                                                      sessionStatus.getAdsapCert(),
                                                      sessionStatus.getMACert(),false);
            }
        } catch (SSLException sslException) {

            // Trying with DES now
            try {
                Trace.logError(TRACE_CONTEXT,"Failed to connectSSL due to SSL exception, trying with DES only",
                               sslException);

                // Second attempt with the flag set to true; the log above says this limits the
                // handshake to DES. Video sessions pass nulls here, since the first video attempt
                // used no key or certificates either.
                sslSocket = SSLHelper.createSSLSocket(socketPrime,
                                                      szIpAddress,
                                                      socketPrime.getPort(),
                                                      30000,
                                                      bVideo?null:sessionStatus.getAdsapKey(),
                                                      bVideo?null:sessionStatus.getAdsapCert(),
                                                      bVideo?null:sessionStatus.getMACert(),
                                                      true);
            } catch (SSLException sslException2) {

                Trace.logError(TRACE_CONTEXT,"Failed to connectSSL due to SSL exception with DES",
                               sslException2);

                // Only a socket opened inside this method is closed. A socket passed in by the
                // caller is left for the caller to close.
                if (socket == null) {
                    try { socketPrime.close(); } catch (IOException closeEx) { }
                }
                throw sslException2;
            }
        }

        return sslSocket;
   }

    /**
     * Opens a plain TCP connection. Only when java.version starts with 1.5 is the default
     * ProxySelector cleared for the duration of the connect and then put back.
     */
    public static Socket ProxySelectorOffSocket(String szIpAddress,int nTcpPort) throws ExceptionRequestFailed
    {
        Socket socket = null;
         Object defSel = null;

         Trace.logInfo(TRACE_CONTEXT, "ProxySelectorOffSocket szIpAddress="+szIpAddress+" nTcpPort="+nTcpPort);
        try {

            // The empty default makes a missing property fall through to the plain connect branch.
            if(System.getProperty("java.version","").startsWith("1.5")) {
            
                // We're in JRE 1.5, remove proxy selectors from VM

                try {
                    // The class is looked up and its methods are invoked by reflection, not by
                    // direct calls.
                    Class selectorClass  = Class.forName("java.net.ProxySelector");
                    Method[] declaredMethods = selectorClass.getDeclaredMethods();

                    int i;
                    for (i = 0; i < declaredMethods.length; i++)
                    {
                        if (Modifier.isPublic(declaredMethods[i].getModifiers()))
                        {
                            String methodName = declaredMethods[i].getName();

                            // The current default selector is saved first, in a separate pass, so
                            // it can be restored after the connect in the second loop.
                            if (methodName.equals("getDefault"))
                            {
                                Trace.logInfo(TRACE_CONTEXT, "getDefault Found");
                                defSel = declaredMethods[i].invoke(selectorClass, null);
                            }
                        }
                    }
                    for (i = 0; i < declaredMethods.length; i++)
                    {
                        if (Modifier.isPublic(declaredMethods[i].getModifiers()))
                        {
                            String methodName = declaredMethods[i].getName();
                            // Only the public setDefault with one parameter qualifies. Passing a
                            // one-element array holding null clears the default selector while the
                            // socket connects.
                            if (methodName.equals("setDefault") && declaredMethods[i].getParameterTypes().length == 1)
                            {
                                Trace.logInfo(TRACE_CONTEXT,"setDefault Found");
                                Object objs[] = new Object[1];
                                objs[0] = null;
                                declaredMethods[i].invoke(selectorClass, objs);
                                Trace.logInfo(TRACE_CONTEXT, "ProxySelector Deactivated");

                                try {
                                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address=" + szIpAddress + " port=" + nTcpPort);
                                    socket = new Socket(szIpAddress, nTcpPort);

                                    Trace.logInfo(TRACE_CONTEXT, "Connection Established. Reset the ProxySelector");
                                } finally {
                                    // Restoring in a finally block puts the saved selector back
                                    // even if the Socket constructor throws. That IOException then
                                    // reaches the catch below and is wrapped.
                                    Object resetObjs[] = new Object[1];
                                    resetObjs[0] = defSel;
                                    declaredMethods[i].invoke(selectorClass, resetObjs);
                                    Trace.logInfo(TRACE_CONTEXT, "ProxySelector Reactivated");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any reflective or connect failure on the 1.5 path becomes
                    // ExceptionRequestFailed, keeping only the message of the original exception.
                    throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket"+" Exception:"+e.getMessage());
                }
            } else {
                // other JREs: just connect normally
                socket = new Socket(szIpAddress, nTcpPort);
            }
            
            return socket;
        } catch(IOException ioe )
        {
            // On the plain-connect path only IOException is caught here, and it is rethrown as
            // ExceptionRequestFailed with its message appended.
            throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket"+" Exception:"+ioe.getMessage());
        }
    }
}
