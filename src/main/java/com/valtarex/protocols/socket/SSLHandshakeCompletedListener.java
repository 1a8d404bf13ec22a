package com.valtarex.protocols.socket;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Records that a socket's TLS handshake has completed; SSLHelper polls it after
 * startHandshake().
 */
class SSLHandshakeCompletedListener implements HandshakeCompletedListener
{
    private volatile boolean m_bHandshakeCompleted = false;

    public void handshakeCompleted(HandshakeCompletedEvent event)
    {
        m_bHandshakeCompleted = true;
    }

    boolean isHandshakeCompleted()
    {
        return m_bHandshakeCompleted;
    }
}
