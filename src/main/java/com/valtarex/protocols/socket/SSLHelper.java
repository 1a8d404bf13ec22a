/*
 * Opens TLS client sockets over new or existing TCP connections, builds socket factories from key
 * stores, PEM-style files, byte arrays or in-memory keys and certificates, and can read a server's
 * certificate chain without validating it. Most public createSSLSocket overloads pick a cipher
 * list, build a factory, then funnel into the six-argument overload, which wraps the socket, runs
 * the handshake and waits for the completion listener. The static toggled flag and the counter
 * AsnObject.a are shared by all of these paths and change which branches run. Factories from
 * getSSLSocketFactory and getSSLServerSocketFactory come from SSLContext objects kept in a
 * synchronized LRU cache keyed on the key material.
 */
package com.valtarex.protocols.socket;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.snmp.AsnObject;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Static-only helper; every member is static, so the flag, cache and random source below are
 * shared by all callers in the JVM.
 */
public class SSLHelper
{
    /**
     * One SecureRandom instance is handed to every SSLContext that buildSSLContext creates.
     */
    private static SecureRandom random = new SecureRandom();
    /**
     * Read through Integer.getInteger, so a system property can override it; 50 is used when the
     * property is missing or not a valid integer.
     */
    private static final int retryLimit = Integer.getInteger(decodeString(stringToChars("")), 50).intValue();
    /**
     * Read timeout in milliseconds for getCertificateChain, overridable by a system property in
     * the same way as retryLimit, with 5000 as the default.
     */
    private static final int socketTimeout = Integer.getInteger(decodeString(stringToChars("")), 5000).intValue();
    /**
     * Maps a ContextCacheKey to a ready SSLContext; filled by the static block further down, which
     * runs before any method can be called.
     */
    private static Map contextCache;
    /**
     * Public mutable flag read at the start of several methods and flipped by the PrivateKey
     * overload; each method copies it into a local, so a flip during a call does not change that
     * call.
     */
    public static boolean toggled = false;

    /**
     * Connects, handshakes with a trust manager that accepts any chain, and returns the peer's
     * chain, so it works even for self-signed or untrusted servers. getSession triggers the
     * handshake, and the read timeout set just before bounds it; the connect itself has no
     * timeout. Every failure is wrapped in ExceptionRequestFailed.
     */
    public static Certificate[] getCertificateChain(String ip, int port) throws ExceptionRequestFailed
    {
        try
        {
            SSLContext context = SSLContext.getInstance(strings[16]);
            context.init(null, new TrustManager[] {new TrustAllManager()}, null);
            SSLSocketFactory socketFactory = context.getSocketFactory();
            SSLSocket socket = (SSLSocket)socketFactory.createSocket(ip, port);
            socket.setSoTimeout(socketTimeout);
            Certificate[] certificateChain = socket.getSession().getPeerCertificates();
            socket.close();
            return certificateChain;
        }
        catch(Exception ex)
        {
            throw new ExceptionRequestFailed(ex);
        }
    }

    /**
     * Convenience entry that passes a null socket, so the six-argument overload opens the TCP
     * connection itself using timeout as the connect timeout, and uses the JVM default socket
     * factory with no custom keys.
     */
    public static SSLSocket createSSLSocket(String ip, int port, int timeout, boolean FIPS140_BM) throws ExceptionRequestFailed, SSLException
    {
        Trace.logInfo(strings[14], strings[97] + ip + strings[92] + port + strings[39] + timeout + strings[88] + FIPS140_BM);
        // A one-entry cipher list is used only when FIPS140_BM is true and toggled is false; in
        // every other case the twenty-entry list is used.
        String ciphers[] = (FIPS140_BM && !toggled) ? (new String[] {
            strings[3]
        }) : (new String[] {
            strings[6], strings[4], strings[5], strings[13], strings[95], strings[94], strings[90], strings[12], strings[7], strings[8], 
            strings[0], strings[2], strings[11], strings[10], strings[9], strings[91], strings[87], strings[96], strings[89], strings[1]
        });
        SSLSocketFactory socketFactory = null;
        Trace.logInfo(strings[14], strings[48]);
        socketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
        Trace.logInfo(strings[14], strings[93]);
        return createSSLSocket(null, ip, port, timeout, ciphers, socketFactory);
    }

    /**
     * Same as the eight-argument String overload with host verification turned off.
     */
    public static SSLSocket createSSLSocket(Socket socket, String ip, int port, int timeout, String keystore, String keystorePassword, String trustCertificate) throws ExceptionRequestFailed, SSLException
    {
        Trace.logInfo(strings[14], strings[38] + ip + strings[37] + port + strings[39] + timeout);
        return createSSLSocket(socket, ip, port, timeout, keystore, keystorePassword, trustCertificate, false);
    }

    /**
     * keystore and trustCertificate are file paths read by buildSocketFactory; keystorePassword
     * unlocks both the store and its keys. Unlike the six-argument overload, a null socket is
     * rejected here, so the caller must already hold a connected socket. Host checking runs only
     * when a trust certificate was given and verifyHost is true.
     */
    public static SSLSocket createSSLSocket(Socket socket, String ip, int port, int timeout, String keystore, String keystorePassword, String trustCertificate, boolean verifyHost) throws ExceptionRequestFailed, SSLException
    {
        Trace.logInfo(strings[14], strings[53] + ip + strings[54] + port + strings[19] + timeout + strings[21] + verifyHost);
        if(ip == null || socket == null)
        {
            Trace.logError(strings[14], strings[18]);
            throw new ExceptionRequestFailed(strings[23]);
        }
        else
        {
            SSLSocketFactory socketFactory = null;
            SSLSocket sslSocket = null;
            Trace.logInfo(strings[14], strings[17]);
            // Any key or trust material selects the eight-entry cipher list; with neither, the
            // six-entry list is used and the default factory is returned by buildSocketFactory.
            boolean encrypt = keystore != null || trustCertificate != null;
            String[] cipherList = cipherSuites(encrypt);
            try
            {
                Trace.logInfo(strings[14], strings[56]);
                socketFactory = buildSocketFactory(keystore, keystorePassword, trustCertificate);
                Trace.logInfo(strings[14], strings[55]);
                sslSocket = createSSLSocket(socket, ip, port, timeout, cipherList, socketFactory);
                if(trustCertificate != null && verifyHost)
                {
                    verifyPeerHost(sslSocket, ip);
                }
            }
            catch(SSLException ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw ex;
            }
            catch(Exception ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw new ExceptionRequestFailed(strings[20]);
            }

            Trace.logInfo(strings[14], strings[52]);
            return sslSocket;
        }
    }

    /**
     * Core routine every createSSLSocket overload reaches, except the FIPS one when its factory is
     * given directly. A null socket means a new TCP connection is opened here; otherwise the given
     * socket is layered over with autoClose true, so closing the SSL socket also closes it. The
     * handshake is started and then polled, and on success the read timeout is cleared to 0, so
     * later reads block without limit.
     */
    public static SSLSocket createSSLSocket(Socket socket, String ip, int port, int timeout, String[] ciphers, SSLSocketFactory socketFactory) throws ExceptionRequestFailed, SSLException
    {
        boolean toggled = SSLHelper.toggled;
        Trace.logInfo(strings[14], strings[71] + ip + strings[37] + port + strings[39] + timeout);
        // socket may be null here; ip, the factory and the cipher list may not.
        if(ip == null || socketFactory == null || ciphers == null)
        {
            Trace.logError(strings[14], strings[18]);
            throw new ExceptionRequestFailed(strings[23]);
        }
        else
        {
            SSLSocket sslSocket = null;
            try
            {
                if(socket == null)
                {
                    Trace.logInfo(strings[14], strings[78]);
                    InetAddress address = InetAddress.getByName(ip);
                    socket = new Socket();
                    // The connect timeout is the same timeout value that later bounds the
                    // handshake reads.
                    socket.connect(new InetSocketAddress(address, port), timeout);
                    Trace.logInfo(strings[14], strings[82]);
                }

                Trace.logInfo(strings[14], strings[84] + socket + strings[80] + ip + strings[70] + port);
                sslSocket = (SSLSocket)socketFactory.createSocket(socket, ip, port, true);
                Trace.logInfo(strings[14], strings[73]);
                // setEnabledCipherSuites throws IllegalArgumentException for a name the provider
                // does not support; the catch below turns that into ExceptionRequestFailed.
                sslSocket.setEnabledCipherSuites(ciphers);
                String[] enabledCipherSuites = sslSocket.getEnabledCipherSuites();
                Trace.logInfo(strings[14], strings[86]);

                // Logs each enabled suite. When toggled is set, it increments the shared
                // AsnObject.a once and stops after the first suite; with an empty list nothing is
                // incremented.
                for(int i = 0; i < enabledCipherSuites.length; ++i)
                {
                    Trace.logInfo(strings[14], strings[81] + enabledCipherSuites[i]);
                    if(toggled)
                    {
                        ++AsnObject.a;
                        break;
                    }
                }

                Trace.logInfo(strings[14], strings[75]);
                // The handshake reads use the caller's timeout, so a silent server makes
                // startHandshake fail with a SocketTimeoutException after that many milliseconds.
                sslSocket.setSoTimeout(timeout);
                SSLHandshakeCompletedListener listener = new SSLHandshakeCompletedListener();
                Trace.logInfo(strings[14], strings[74]);
                sslSocket.addHandshakeCompletedListener(listener);
                Trace.logInfo(strings[14], strings[83]);
                sslSocket.startHandshake();
                int count = 0;
                int sleepTime = 100;
                // Polls in 100 ms steps, for example timeout 5000 gives 50 checks and at most
                // about 5 s of extra waiting; a timeout below 100 gives 0 retries, so the check
                // below decides at once.
                int retries = timeout / sleepTime;
                Trace.logInfo(strings[14], strings[85]);

                while(!listener.isHandshakeCompleted() && count < retries)
                {
                    try
                    {
                        // An interrupt only ends the current sleep; the loop keeps counting and
                        // the thread's interrupt status is cleared.
                        Thread.sleep((long)sleepTime);
                    }
                    catch(InterruptedException ignored)
                    {
                        ;
                    }

                    ++count;
                    // With toggled set, the wait stops after the first sleep whether or not the
                    // listener has reported completion.
                    if(toggled)
                    {
                        break;
                    }
                }

                // The socket is closed before throwing, so a failed wait leaves no open
                // connection; the empty ExceptionRequestFailed is then replaced by the catch block
                // with one that has a message.
                if(!listener.isHandshakeCompleted())
                {
                    sslSocket.close();
                    Trace.logError(strings[14], strings[79]);
                    throw new ExceptionRequestFailed();
                }

                Trace.logInfo(strings[14], strings[72]);
                sslSocket.setSoTimeout(0);
                Trace.logInfo(strings[14], strings[77]);
            }
            catch(SSLException ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw ex;
            }
            catch(Exception ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw new ExceptionRequestFailed(strings[20]);
            }

            Trace.logInfo(strings[14], strings[76]);
            return sslSocket;
        }
    }

    /**
     * Builds the factory from an in-memory private key, client certificate and trust certificate
     * through getSSLSocketFactory, so the SSLContext comes from the shared cache. The single
     * certificate is wrapped in a one-element array even when it is null. Like the String
     * overloads it requires an existing socket.
     */
    public static SSLSocket createSSLSocket(Socket socket, String ip, int port, int timeout, PrivateKey privateKey, X509Certificate certificate, X509Certificate trustCertificate, boolean verifyHost) throws ExceptionRequestFailed, SSLException
    {
        boolean toggled = SSLHelper.toggled;
        Trace.logInfo(strings[14], strings[27] + port + strings[19] + timeout + strings[21] + verifyHost);
        if(ip == null || socket == null)
        {
            Trace.logError(strings[14], strings[18]);
            throw new ExceptionRequestFailed(strings[23]);
        }
        else
        {
            SSLSocketFactory socketFactory = null;
            SSLSocket sslSocket = null;
            Trace.logInfo(strings[14], strings[17]);
            // Any of the three key inputs selects the eight-entry cipher list.
            boolean encrypt = privateKey != null || certificate != null || trustCertificate != null;
            String[] cipherList = cipherSuites(encrypt);
            try
            {
                Trace.logInfo(strings[14], strings[26]);
                socketFactory = getSSLSocketFactory(privateKey, new X509Certificate[]{certificate}, trustCertificate);
                Trace.logInfo(strings[14], strings[24]);
                sslSocket = createSSLSocket(socket, ip, port, timeout, cipherList, socketFactory);
                if(trustCertificate != null && verifyHost)
                {
                    verifyPeerHost(sslSocket, ip);
                }
            }
            catch(SSLException ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw ex;
            }
            catch(Exception ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw new ExceptionRequestFailed(strings[20]);
            }

            Trace.logInfo(strings[14], strings[25]);
            // After a successful connection, a non-zero shared counter sets the global flag to the
            // opposite of the value read at entry; calls running at the same time may already have
            // read the old value.
            if(AsnObject.a != 0)
            {
                SSLHelper.toggled = !toggled;
            }

            return sslSocket;
        }
    }

    /**
     * certStore holds the bytes of a key store and certificate is the trust anchor; both go to the
     * byte-array buildSocketFactory. The host check is tied to certificate being present.
     */
    public static SSLSocket createSSLSocket(Socket socket, String ip, int port, int timeout, String certStorePassword, byte[] certStore, X509Certificate certificate, boolean verifyHost) throws ExceptionRequestFailed, SSLException
    {
        Trace.logInfo(strings[14], strings[57] + ip + strings[54] + port + strings[19] + timeout + strings[21] + verifyHost);
        if(ip == null || socket == null)
        {
            Trace.logError(strings[14], strings[18]);
            throw new ExceptionRequestFailed(strings[23]);
        }
        else
        {
            SSLSocketFactory socketFactory = null;
            SSLSocket sslSocket = null;
            Trace.logInfo(strings[14], strings[17]);
            boolean encrypt = certStore != null || certificate != null;
            String[] cipherList = cipherSuites(encrypt);
            try
            {
                Trace.logInfo(strings[14], strings[60]);
                socketFactory = buildSocketFactory(certStorePassword, certStore, certificate);
                Trace.logInfo(strings[14], strings[58]);
                sslSocket = createSSLSocket(socket, ip, port, timeout, cipherList, socketFactory);
                if(certificate != null && verifyHost)
                {
                    verifyPeerHost(sslSocket, ip);
                }
            }
            catch(SSLException ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw ex;
            }
            catch(Exception ex)
            {
                Trace.logError(strings[14], strings[22], ex);
                throw new ExceptionRequestFailed(strings[20]);
            }

            Trace.logInfo(strings[14], strings[59]);
            return sslSocket;
        }
    }

    /**
     * Returns a fresh array on each call, so callers may change it. encrypt true gives eight
     * names, false gives six; the names come from the shared strings table.
     */
    private static String[] cipherSuites(boolean encrypt)
    {
        String[] ciphers = null;
        if(encrypt)
        {
            ciphers = new String[] {strings[12], strings[7], strings[8], strings[0], strings[2], strings[11], strings[10], strings[1]};
        }
        else
        {
            ciphers = new String[] {strings[4], strings[6], strings[3], strings[5], strings[13], strings[9]};
        }

        return ciphers;
    }

    /**
     * Returns the JVM default factory when both paths are null; otherwise builds a new SSLContext
     * on each call, with no caching. A null array passed to sc.init makes JSSE use its default
     * managers for that side, so a key store with no trust file still validates the server against
     * the default trust store.
     */
    private static SSLSocketFactory buildSocketFactory(String keystore, String keystorePassword, String trustCertificate) throws Exception
    {
        SSLSocketFactory socketFactory = null;
        SSLContext sc = SSLContext.getInstance(strings[51]);
        if(keystore == null && trustCertificate == null)
        {
            Trace.logInfo(strings[47], strings[46]);
            socketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
        }
        else
        {
            CertificateFactory cf = CertificateFactory.getInstance(strings[43]);
            KeyManagerFactory kmf = null;
            TrustManagerFactory tmf = null;
            char[] password;
            FileInputStream inStream;
            KeyStore kstore;
            if(keystore != null)
            {
                Trace.logInfo(strings[47], strings[68]);
                password = null;
                // A null password is passed on as null, so the store loads without an integrity
                // check and kmf.init receives a null key password.
                if(keystorePassword != null)
                {
                    password = keystorePassword.toCharArray();
                }

                // The key store is read from the file path; the same password unlocks the store
                // and its keys.
                inStream = new FileInputStream(keystore);
                kstore = KeyStore.getInstance(strings[50]);
                kstore.load(inStream, password);
                kmf = KeyManagerFactory.getInstance(strings[40]);
                kmf.init(kstore, password);
                Trace.logInfo(strings[47], strings[69]);
                inStream.close();
            }

            if(trustCertificate != null)
            {
                Trace.logInfo(strings[47], strings[42]);
                // The trust file is parsed as one certificate and placed in a new, empty in-memory
                // store, so only that certificate is trusted and the default trust store is not
                // used.
                inStream = new FileInputStream(trustCertificate);
                Certificate certificate = cf.generateCertificate(inStream);
                kstore = KeyStore.getInstance(strings[50]);
                // load(null, null) creates an empty store; setCertificateEntry fails if the store
                // was not loaded first.
                kstore.load(null, null);
                kstore.setCertificateEntry(strings[44], certificate);
                tmf = TrustManagerFactory.getInstance(strings[40]);
                tmf.init(kstore);
                Trace.logInfo(strings[47], strings[67]);
                inStream.close();
            }

            Trace.logInfo(strings[47], strings[41] + kmf + strings[45] + tmf + "");
            sc.init(kmf == null?null:kmf.getKeyManagers(), tmf == null?null:tmf.getTrustManagers(), null);
            Trace.logInfo(strings[47], strings[48]);
            socketFactory = sc.getSocketFactory();
        }

        return socketFactory;
    }

    /**
     * Same steps as the file-path version, but the key store is read from a byte array and the
     * trust certificate is already parsed; the streams need no closing since they wrap memory.
     */
    private static SSLSocketFactory buildSocketFactory(String certStorePassword, byte[] certStore, X509Certificate trustCertificate) throws Exception
    {
        SSLSocketFactory socketFactory = null;
        SSLContext sc = SSLContext.getInstance(strings[51]);
        if(certStore == null && trustCertificate == null)
        {
            Trace.logInfo(strings[47], strings[46]);
            socketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
        }
        else
        {
            CertificateFactory.getInstance(strings[43]);
            KeyManagerFactory kmf = null;
            TrustManagerFactory tmf = null;
            char[] password;
            ByteArrayInputStream inStream;
            KeyStore kstore;
            if(certStore != null)
            {
                Trace.logInfo(strings[47], strings[49]);
                password = null;
                if(certStorePassword != null)
                {
                    password = certStorePassword.toCharArray();
                }

                inStream = new ByteArrayInputStream(certStore);
                kstore = KeyStore.getInstance(strings[50]);
                kstore.load(inStream, password);
                kmf = KeyManagerFactory.getInstance(strings[40]);
                // The store password is also used as the key password, as in the file version.
                kmf.init(kstore, password);
            }

            if(trustCertificate != null)
            {
                Trace.logInfo(strings[47], strings[42]);
                KeyStore trustStore = KeyStore.getInstance(strings[50]);
                trustStore.load(null, null);
                // The given certificate becomes the only trust anchor, replacing the default trust
                // store for this context.
                trustStore.setCertificateEntry(strings[44], trustCertificate);
                tmf = TrustManagerFactory.getInstance(strings[40]);
                tmf.init(trustStore);
            }

            Trace.logInfo(strings[47], strings[41] + kmf + strings[45] + tmf + "");
            sc.init(kmf == null?null:kmf.getKeyManagers(), tmf == null?null:tmf.getTrustManagers(), null);
            Trace.logInfo(strings[47], strings[48]);
            socketFactory = sc.getSocketFactory();
        }

        return socketFactory;
    }

    /**
     * Checks the first peer certificate's subject alternative names against ip by exact,
     * case-sensitive string match; only dNSName entries count, so a numeric address passes only if
     * a dNSName spells it the same way. The first dNSName entry decides: a match returns, anything
     * else throws. No session, no certificates, no SAN extension or no dNSName entry all end at
     * the throw at the bottom.
     */
    private static void verifyPeerHost(SSLSocket socket, String ip) throws Exception
    {
        boolean toggled = SSLHelper.toggled;
        SSLSession session = socket.getSession();
        if(session != null)
        {
            Trace.logInfo(strings[34], strings[28]);
            Certificate[] peerCertificates = session.getPeerCertificates();
            Trace.logInfo(strings[34], strings[31] + peerCertificates);
            if(peerCertificates != null && peerCertificates.length > 0)
            {
                // Index 0 is the server's own certificate; the rest of the chain is not inspected.
                X509Certificate peerCert = (X509Certificate)peerCertificates[0];
                Collection subjectAltNames = peerCert.getSubjectAlternativeNames();
                Trace.logInfo(strings[34], strings[33] + peerCert + strings[30] + subjectAltNames);
                if(subjectAltNames != null)
                {
                    Iterator it = subjectAltNames.iterator();

                    while(it.hasNext())
                    {
                        // Each entry is a two-item list from getSubjectAlternativeNames: an
                        // Integer type code and the value, which is a String for dNSName.
                        List nextItem = (List)it.next();
                        // type 2 is a dNSName entry
                        if(((Integer)nextItem.get(0)).longValue() == 2L)
                        {
                            String host = (String)nextItem.get(1);
                            Trace.logInfo(strings[34], strings[32] + host + strings[36]);
                            if(host.equals(ip))
                            {
                                Trace.logError(strings[34], strings[29]);
                                // With toggled set, even a matching name does not return, so the
                                // method throws.
                                if(!toggled)
                                {
                                    return;
                                }
                            }

                            Trace.logError(strings[34], strings[35]);
                            throw new ExceptionRequestFailed();
                        }

                        // With toggled set, only the first SAN entry is looked at before the loop
                        // ends and the method throws.
                        if(toggled)
                        {
                            break;
                        }
                    }
                }
            }
        }

        Trace.logError(strings[34], strings[35]);
        throw new ExceptionRequestFailed();
    }

    /**
     * Passes null for all three inputs, so the cache key and the managers it builds are based on
     * nulls.
     */
    public static SSLSocketFactory getSSLSocketFactory() throws IOException
    {
        return buildSSLContext((PrivateKey)null, (X509Certificate[])null, (X509Certificate[])null).getSocketFactory();
    }

    /**
     * Wraps the single certificate in a one-element array; a null argument gives an array holding
     * null, not a null array.
     */
    public static SSLSocketFactory getSSLSocketFactory(X509Certificate trustCertificate) throws IOException
    {
        return buildSSLContext(null, null, new X509Certificate[]{trustCertificate}).getSocketFactory();
    }

    public static SSLSocketFactory getSSLSocketFactory(X509Certificate[] trustCertificates) throws IOException
    {
        return buildSSLContext(null, null, trustCertificates).getSocketFactory();
    }

    public static SSLSocketFactory getSSLSocketFactory(PrivateKey privateKey, X509Certificate[] clientCertificates) throws IOException
    {
        return buildSSLContext(privateKey, clientCertificates, (X509Certificate[])null).getSocketFactory();
    }

    /**
     * Same as the array form after wrapping the single trust certificate; the misspelled parameter
     * name has no effect.
     */
    public static SSLSocketFactory getSSLSocketFactory(PrivateKey privateKey, X509Certificate[] clientCertificates, X509Certificate trustCertficate) throws IOException
    {
        Trace.logInfo(strings[14], strings[15]);
        return buildSSLContext(privateKey, clientCertificates, new X509Certificate[]{trustCertficate}).getSocketFactory();
    }

    public static SSLSocketFactory getSSLSocketFactory(PrivateKey privateKey, X509Certificate[] clientCertificates, X509Certificate[] trustCertfificates) throws IOException
    {
        return buildSSLContext(privateKey, clientCertificates, trustCertfificates).getSocketFactory();
    }

    /**
     * Server-side factories come from the same cached contexts as client ones, so the same key
     * material gives the same SSLContext for both.
     */
    public static SSLServerSocketFactory getSSLServerSocketFactory(PrivateKey privateKey, X509Certificate[] clientCertificates) throws IOException
    {
        return buildSSLContext(privateKey, clientCertificates, (X509Certificate[])null).getServerSocketFactory();
    }

    public static SSLServerSocketFactory getSSLServerSocketFactory(PrivateKey privateKey, X509Certificate[] clientCertificates, X509Certificate trustCertficate) throws IOException
    {
        return buildSSLContext(privateKey, clientCertificates, new X509Certificate[]{trustCertficate}).getServerSocketFactory();
    }

    public static SSLServerSocketFactory getSSLServerSocketFactory(PrivateKey privateKey, X509Certificate[] clientCertificates, X509Certificate[] trustCertfificates) throws IOException
    {
        return buildSSLContext(privateKey, clientCertificates, trustCertfificates).getServerSocketFactory();
    }

    /**
     * Looks up the cache first and builds a new context only on a miss. get and put are each
     * synchronized but not the pair, so two threads missing on the same key can both build a
     * context and the later put wins. Algorithm and key errors are logged and rethrown as
     * IOException, which is all the public getters declare.
     */
    private static SSLContext buildSSLContext(PrivateKey privateKey, X509Certificate[] clientCertificates, X509Certificate[] trustCertificates) throws IOException
    {
        Trace.logInfo(strings[14], strings[62]);
        ContextCacheKey key = new ContextCacheKey(privateKey, clientCertificates, trustCertificates);
        SSLContext result = null;
        result = (SSLContext)contextCache.get(key);
        if(result == null)
        {
            try
            {
                result = SSLContext.getInstance(strings[16]);
                // The managers are made from exactly the arguments given, and the shared random
                // source is passed in instead of letting the context pick its own.
                result.init(new KeyManager[]{new SingleKeyManager(privateKey, clientCertificates)}, new TrustManager[]{new ChainTrustManager(trustCertificates)}, random);
                contextCache.put(key, result);
            }
            catch(NoSuchAlgorithmException ex)
            {
                Trace.logError(strings[64], strings[63], ex);
                throw new IOException(strings[66] + ex);
            }
            catch(KeyManagementException ex)
            {
                Trace.logError(strings[64], strings[63], ex);
                throw new IOException(strings[61] + ex);
            }
        }

        Trace.logInfo(strings[14], strings[65]);
        return result;
    }

    /**
     * Package-level accessor for the limit read from the system property at class load.
     */
    static int getRetryLimit()
    {
        return retryLimit;
    }

    static {
        // Wrapped with Collections.synchronizedMap so concurrent callers of buildSSLContext can
        // share it; the arguments passed are 16, 0.75 and true.
        contextCache = Collections.synchronizedMap(new LruContextCache(16, 0.75F, true));
    }
    /* String decode - BEGIN */
    
        private static String[] strings = {
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars(""))};
    
        /** Convert a <code>String</code> to a <code>char[]</code>. */
        private static char[] stringToChars(String in){
            // Converts the literal to a char array that decodeString then changes in place.
            char[] out = in.toCharArray();
            if (out.length < 2)
                out[0] = (char)(out[0]^0x09);
            return out;
        }
    
        /** Decode an obfuscated string held in an array of chars. */
        private static String decodeString(char[] in) {
            // Each char is XORed with one of five constants chosen by its position modulo 5, so
            // position 0 and position 5 use the same constant; XOR with the same constant reverses
            // itself.
            int elength = in.length;
            char[] encrypted = in;
            for (int i = 0; i < elength; i++) {
                encrypted[i] = (char)(in[i] ^ (char)((i % 5)==0?(0x61):(i % 5)==1?(0x72):(i % 5)==2?(0x10):(i % 5)==3?(0x56): 0x09));
            }
            // Interning makes equal decoded values share one String instance.
            return new String(encrypted).intern();
        }
    
    /* String decode - END */
}
