package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/*
* This class defines the Adsap2ConnectionPool class which is a simple Singleton
* wrapper to the org.apache.commons.pool.impl.GenericKeyedObjectPool.
*/
public class Adsap2ConnectionPool extends GenericKeyedObjectPool
{
    /** Name to be used in Trace Statements */
    private static final String TRACE_CONTEXT = "Adsap2ConnectionPool";

    private static final int MAX_ACTIVE =
        Integer
            .parseInt(
                System.getProperty(
                    TRACE_CONTEXT + ".MAX_ACTIVE",
                    Integer.toString(4)));

    private static final int MAX_IDLE =
        Integer
            .parseInt(System.getProperty(TRACE_CONTEXT + ".MAX_IDLE", Integer.toString(1)));

    private static final int MAX_TOTAL =
        Integer
            .parseInt(System.getProperty(TRACE_CONTEXT + ".MAX_TOTAL", Integer.toString(-1)));

    private static final long MAX_WAIT =
        Long.parseLong(System.getProperty(TRACE_CONTEXT + ".MAX_WAIT", Long.toString(100l)));

    private static final long EVICTION_CHECK_TIME =
        Long
            .parseLong(
                System.getProperty(
                    TRACE_CONTEXT + ".EVICTION_CHECK_TIME",
                    Long.toString(10000l)));

    private static final long EVICTABLE_IDLE_TIME =
        Long
            .parseLong(
                System.getProperty(
                    TRACE_CONTEXT + ".EVICTABLE_IDLE_TIME",
                    Long.toString(600000l)));

    private static final int TCP_CONNECTION_RETRY_COUNT =
        Integer
            .parseInt(
                System.getProperty(
                    TRACE_CONTEXT + ".TCP_CONNECTION_RETRY_COUNT",
                    Integer.toString(0)));

    private static final int TCP_CONNECTION_RETRY_DELAY =
        Integer
            .parseInt(
                System.getProperty(
                    TRACE_CONTEXT + ".TCP_CONNECTION_RETRY_DELAY",
                    Integer.toString(500)));

    /** Object to Serve as ConnectionFactory */
    private static Adsap2ConnectionFactory m_adsap2ConnectionFactory = null;

    /**
     * Active Connections
     */
    private static HashMap m_hmConnections = new HashMap();

    /**
     * Pending Connections to be deleted
     */
    private static HashMap m_hmPendingConnectionsToDelete = new HashMap();

    /** Instance of the Object */
    private static Adsap2ConnectionPool m_acpInstance = new Adsap2ConnectionPool();

    /**
     * Default Private Constructor
     */
    private Adsap2ConnectionPool()
    {
        // Static fields initialise in textual order. The MAX_* settings and the factory field must
        // stay declared above m_acpInstance. Otherwise this constructor would read zero limits,
        // and the factory's null initializer would run afterwards and wipe the factory set here.
        m_adsap2ConnectionFactory = new Adsap2ConnectionFactory();

        setFactory(m_adsap2ConnectionFactory);
        setMaxActive(MAX_ACTIVE); // # of active objects per key
        setMaxIdle(MAX_IDLE); // simply max # of pooled objects per key
        setMaxTotal(MAX_TOTAL); // how many overall, -1 = no limit
        setMaxWait(MAX_WAIT);
        // These tests all run validateObject, which is what removes clients whose session is
        // inactive or that clearByAddress has marked.
        setTestOnBorrow(true);
        setTestOnReturn(true);
        setTestWhileIdle(true);

        // With the defaults, the evictor runs every 10000 ms (10 s) and removes clients that have
        // been idle for 600000 ms (10 min).
        setTimeBetweenEvictionRunsMillis(EVICTION_CHECK_TIME);
        setMinEvictableIdleTimeMillis(EVICTABLE_IDLE_TIME);
        // When a key already has MAX_ACTIVE clients lent out (default 4), a borrower blocks for up
        // to MAX_WAIT (default 100 ms) before the borrow fails.
        setWhenExhaustedAction((byte) 1); // 0 - error, 1 - blocks, 2 - creates new
    }

    /**
     * Returns an instance of the ConnectionPool
     */
    public static Adsap2ConnectionPool getInstance()
    {
        return (m_acpInstance);
    }

    public Object borrowObject(Object aobj) throws UnknownHostException, IOException, ExceptionRequestFailed, Exception
    {
        return super.borrowObject(aobj);
    }

    /**
     * Method used to add an external Observer to the list in the
     * Adsap2ConnectionFactory inner class within the Adsap2ConnectionPool
     */
    public static void addObserver(Observer inObserver)
    {
        // Calling this static method initialises the class first, so the factory exists even if
        // getInstance was never called.
        m_adsap2ConnectionFactory.addObserver(inObserver);
    }

    /**
     * Method used to delete external Observer to the list in the
     * Adsap2ConnectionFactory inner class within the Adsap2ConnectionPool
     */
    public static void deleteObserver(Observer inObserver)
    {
        m_adsap2ConnectionFactory.deleteObserver(inObserver);
    }
    
    /**
     * Method used to mark all Adsap2Clients matching a specified Address for deletion 
     * @param szAddress Host Address for the appliance
     */
    public static void clearByAddress (String szAddress)
    {
        // This only marks matching clients. The pool destroys them when it next validates them, on
        // borrow, on return or during an evictor pass, so a borrowed client keeps working until it
        // is returned. Addresses are matched as exact strings, so a host name and its IP address
        // do not match. The pending map is guarded by the m_hmConnections lock.
        synchronized (m_hmConnections)
        {
            Map.Entry mEntry = null;
            Adsap2Client a2CtoDelete = null;
            Adsap2Key a2KtoDelete = null;

            for (Iterator iter = m_hmConnections.entrySet().iterator(); iter.hasNext();)
            {
                mEntry = (Map.Entry) iter.next();
                a2CtoDelete = (Adsap2Client) mEntry.getKey();
                a2KtoDelete = (Adsap2Key) mEntry.getValue();
                if (a2KtoDelete.getAddress().equals(szAddress)) {
                    m_hmPendingConnectionsToDelete.put (a2CtoDelete, a2KtoDelete);
                }
            }
        }
    }

    /**
     * This Inner Class define the Adsap2ConnectionFactory
     */
    private static class Adsap2ConnectionFactory
        extends Observable
        implements KeyedPoolableObjectFactory
    {
        /**
         * Method used to make a Connection Object given an Adsap2Key key
         * that has the necessary information to connect to the Appliance that
         * we wish to connect to.
         */
        public Object makeObject(Object key) throws UnknownHostException, IOException, ExceptionRequestFailed
        {
            Object newConnection = null;
            Adsap2Key a2Key = (Adsap2Key) key;

            if (a2Key == null)
            {
                throw new IOException("No Key Passed");
            }
            else
            {
                Trace.logInfo(
                    TRACE_CONTEXT,
                    "Creating ADSAP2 Connection for [" + a2Key.getAddress() + "]");

                // Establish Connection Here
                InetAddress iaServer = InetAddress.getByName(a2Key.getAddress());
                Adsap2Client newClientConnection =
                    new Adsap2Client(
                        iaServer,
                        a2Key.getPrivateKey(),
                        a2Key.getClientCertificateChain(),
                        a2Key.getTrustedCertificateChain());

                newClientConnection.establishSession();
                newConnection = newClientConnection;

                Trace.logInfo(
                        TRACE_CONTEXT,
                        "ASMP Connection Established Successfully");
                
                synchronized (m_hmConnections)
                {
                    // The client is registered only after establishSession has succeeded. A failed
                    // connection never enters the maps, and its exception reaches the borrower.
                    m_hmConnections.put (newClientConnection, a2Key);
                }
            }

            return (newConnection);
        }

        /**
         * Method used to destroy an Object in the Connection.
         */
        public void destroyObject(Object key, Object object)
        {
            Adsap2Client adsap2CObject = (Adsap2Client) object;

            Trace.logInfo(
                TRACE_CONTEXT,
                "Destroying ADSAP2 Connection [" + ((Adsap2Key) key).getAddress() + "]");
            
            synchronized (m_hmConnections)
            {
                // Both maps are cleared under one lock, so a pending mark cannot outlive the
                // client it names.
                m_hmConnections.remove (adsap2CObject);
                m_hmPendingConnectionsToDelete.remove (adsap2CObject);
            }

            if (adsap2CObject != null)
            {
                // Terminate Connection
                try
                {
                    adsap2CObject.stopSession();
                }
                catch (ExceptionRequestFailed ex)
                {
                    Trace.logError(TRACE_CONTEXT, "Problem closing ADSAP2 Connection", ex);
                }
                catch (IOException ioEx)
                {
                    Trace.logError(TRACE_CONTEXT, "Problem closing ADSAP2 Connection", ioEx);
                }
            }
        }

        /**
         * Method used to validate the previous Connection that was available
         * to determine whether it is still fit to be used.
         */
        public boolean validateObject(Object key, Object object)
        {
            Adsap2Client adsap2CObject = (Adsap2Client) object;
            Adsap2Key adsap2Key = (Adsap2Key) key;

            if ((adsap2CObject == null) || (adsap2Key == null))
            {
                Trace.logInfo(
                    TRACE_CONTEXT,
                    "Null data passed to validate, drop from pool");
                return (false);
            }

            // Verify whether the connection is still active
            if (adsap2CObject.isSessionActive() == false)
            {   
                // A client stopped after a failed retry in Adsap2Client.performRequest reports
                // inactive and is dropped here.
                Trace.logInfo(TRACE_CONTEXT, "ADSAP2 Connection Invalid [" + adsap2Key.getAddress() + "]");
                
                return (false);
            }

            synchronized (m_hmConnections)
            {
                if (m_hmPendingConnectionsToDelete.get(adsap2CObject) != null) { // marked for deletion
                    Trace.logInfo (TRACE_CONTEXT, "ADSAP2 Connection marked for deletion [" + adsap2Key.getAddress()+"]");
                    return (false);
                } else
                    return (true);
            }
        }

        /**
         * Method used to activate an object that is already in the pool so
         * that it may be reused
         */
        public void activateObject(Object key, Object object)
        {
        }

        /**
         * Method used to revert an object back to an idle condition after it
         * has been used
         */
        public void passivateObject(Object key, Object object)
        {
        }

        /**
         * Method used to notify any observers that a change has occurred with
         * the state of the associated Adsap2ConnectionFactory.
         */
        public void notifyObservers(Object arg)
        {
            // Observable ignores notifyObservers unless the changed flag is set, so every call
            // sets it first.
            setChanged();
            super.notifyObservers(arg);
        }
    }
}
