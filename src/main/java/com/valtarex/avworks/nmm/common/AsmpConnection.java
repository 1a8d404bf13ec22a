package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AnonymousAsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.net.InetAddress;
import java.util.Observer;

/**
 * The ASMP session an appliance window works through. The session is borrowed from the logged-in
 * pool (AsmpConnectionPool) or the anonymous pool, and handed back by closeAsmpSession.
 */
public class AsmpConnection
{
    private static final String TRACE_CONTEXT = "AsmpConnection";

    private ThreadAsmpSession m_asmpSession = null;

    /**
     * The key the session was borrowed under: an AsmpKey, or the address string for an anonymous
     * session.
     */
    private Object m_oPoolKey = null;

    private boolean m_bAnonymous = false;

    public AsmpConnection()
    {
    }

    /**
     * Borrows a session logged in as the given user.
     */
    public void openConnection(String szAddress, String szUsername, String szPassword) throws Exception
    {
        AsmpKey key = new AsmpKey(szAddress, szUsername, szPassword);
        m_asmpSession = (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(key);
        m_asmpSession.setUsername(szUsername);
        m_oPoolKey = key;
        m_bAnonymous = false;
    }

    /**
     * Borrows a session that is not logged in.
     */
    public void openAnonymousConnection(InetAddress iaAddress) throws Exception
    {
        String szKey = iaAddress.getHostAddress();
        m_asmpSession = (ThreadAsmpSession) AnonymousAsmpConnectionPool.getInstance().borrowObject(szKey);
        m_oPoolKey = szKey;
        m_bAnonymous = true;
    }

    /**
     * Hands the session back to its pool; the pool closes it if it is no longer established.
     */
    public void closeAsmpSession() throws Exception
    {
        ThreadAsmpSession session = m_asmpSession;
        m_asmpSession = null;
        if (session != null)
        {
            Trace.logInfo(TRACE_CONTEXT, "Returning ASMP session [" + m_oPoolKey + "]");
            if (m_bAnonymous)
            {
                AnonymousAsmpConnectionPool.getInstance().returnObject(m_oPoolKey, session);
            }
            else
            {
                AsmpConnectionPool.getInstance().returnObject(m_oPoolKey, session);
            }
        }
    }

    public ThreadAsmpSession getAsmpSession()
    {
        return m_asmpSession;
    }

    /**
     * @return true while a session is held and established
     */
    public boolean isConnected()
    {
        return (m_asmpSession != null) && (m_asmpSession.getSessionStatus() == ThreadAsmpSession.SESSION_STATUS_ESTABLISHED);
    }

    /**
     * The observer is told the reason when the session's connection drops.
     */
    public void addSessionObserver(Observer observer)
    {
        if (m_asmpSession != null)
        {
            m_asmpSession.addObserver(observer);
        }
    }

    public void removeSessionObserver(Observer observer)
    {
        if (m_asmpSession != null)
        {
            m_asmpSession.deleteObserver(observer);
        }
    }
}
