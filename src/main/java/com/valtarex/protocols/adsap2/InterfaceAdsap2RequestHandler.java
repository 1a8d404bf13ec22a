package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.cert.X509Certificate;

/**
 * Served by Adsap2Server: supplies the client certificates accepted from an address and answers
 * each request a client sends.
 */
public interface InterfaceAdsap2RequestHandler
{
    /**
     * @return the certificates the server accepts from a client at this address
     */
    public X509Certificate[] getCertificates(String ipAddress);

    /**
     * Called once the server has stopped listening.
     */
    public void serverStopped();

    /**
     * @return the reply to send back for the request
     */
    public Adsap2Message handleRequest(String ipAddress, Adsap2Message request)
        throws ExceptionRequestFailed, ExceptionNotSupported;
}
