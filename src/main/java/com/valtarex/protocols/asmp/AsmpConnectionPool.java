/*
 * Pools logged-in ASMP sessions per AsmpKey on top of commons-pool's GenericKeyedObjectPool,
 * through one static instance whose inner factory opens, checks and tears down ThreadAsmpSession
 * objects. Each session the factory creates is recorded in a shared map from session to key.
 * clearByAddress copies matching entries into a second map, and validateObject then rejects those
 * sessions, so the pool destroys them on its next borrow, return or idle check. Both maps are
 * guarded by the monitor of m_hmConnections. Observers registered through the static methods are
 * told when validation finds a session that is no longer established.
 */
package com.valtarex.protocols.asmp;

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

public class AsmpConnectionPool extends GenericKeyedObjectPool {

    // Stuff needed to configure our pool
    private static final String TRACE_CONTEXT = "AsmpConnectionPool";

   
    
    /**
     * Each limit below is read once at class load from a system property, falling back to the
     * shown default. A value that is not a number makes parseInt or parseLong throw, and class
     * initialisation fails. MAX_ACTIVE caps the sessions borrowed at once for one key.
     */
    private static final int MAX_ACTIVE = Integer.parseInt(System.getProperty(
                    "AsmpConnectionPool.MAX_ACTIVE", Integer.toString(4)));

    private static final int MAX_IDLE = Integer.parseInt(System.getProperty(
            "AsmpConnectionPool.MAX_IDLE", Integer.toString(1))); 
    
    /**
     * In commons-pool a negative total means no limit across all keys together.
     */
    private static final int MAX_TOTAL = Integer.parseInt(System
            .getProperty("AsmpConnectionPool.MAX_TOTAL", Integer.toString(-1))); 
    
    /**
     * With WHEN_EXHAUSTED_BLOCK set in the constructor, a borrow for a key that already has
     * MAX_ACTIVE sessions out waits up to this many milliseconds before failing.
     */
    private static final long MAX_WAIT = Long.parseLong(System
                    .getProperty("AsmpConnectionPool.MAX_WAIT",
                            Long.toString(100))); 
    
    /**
     * By default the evictor runs every 10000 ms and drops idle sessions older than 600000 ms,
     * that is ten minutes; with testWhileIdle, each idle session it examines is also validated.
     */
    private static final long EVICTION_CHECK_TIME = Long
            .parseLong(System.getProperty(
                    "AsmpConnectionPool.EVICTION_CHECK_TIME",
                    Long.toString(10000))); 
    
    private static final long EVICTABLE_IDLE_TIME = Long
            .parseLong(System.getProperty(
                    "AsmpConnectionPool.EVICTABLE_IDLE_TIME",
                    Long.toString(600000)));

    /**
     * Passed unchanged to both ThreadAsmpSession constructors in makeObject.
     */
    private static final int TCP_CONNECTION_RETRY_COUNT = Integer
            .parseInt(System
                    .getProperty("AsmpConnectionPool.TCP_CONNECTION_RETRY_COUNT",
                            Integer.toString(0)));

    private static final int TCP_CONNECTION_RETRY_DELAY =  Integer
    .parseInt(System
            .getProperty("AsmpConnectionPool.TCP_CONNECTION_RETRY_DELAY",
                    Integer.toString(500)));





    // Private factory object
    private static AsmpConnectionFactory m_asmpConnectionFactory = null;

    // List of connections that are currently open with the KVM switch
   

    private static HashMap m_hmConnections = new HashMap();
    /**
     * Holds sessions marked by clearByAddress; it shares the m_hmConnections lock, and
     * destroyObject removes a session from both maps.
     */
    private static HashMap m_hmPendingConnectionsToDelete = new HashMap();

    // Singleton instance
    private static AsmpConnectionPool m_asmpPoolInstance = new AsmpConnectionPool();

    /**
     * Runs during class initialisation from the static instance field, which is declared after the
     * constants, the factory field and both maps. Static fields initialise in text order, so these
     * already hold their values here, and the null initialiser of m_asmpConnectionFactory cannot
     * overwrite the factory assigned below.
     */
    private AsmpConnectionPool(){
        super();
        m_asmpConnectionFactory = new AsmpConnectionFactory();
        this.setFactory(m_asmpConnectionFactory);

        // Initialize all of the parameters of the pool
        this.setMaxActive(MAX_ACTIVE);
        this.setMaxIdle(MAX_IDLE);
        this.setMaxTotal(MAX_TOTAL);
        this.setMaxWait(MAX_WAIT);
        // Validation runs on borrow, on return and during eviction runs, so a dropped or marked
        // session is destroyed instead of being handed out or kept idle.
        this.setTestOnBorrow(true);
        this.setTestOnReturn(true);
        this.setTestWhileIdle(true);
        this.setTimeBetweenEvictionRunsMillis(EVICTION_CHECK_TIME);
        this.setMinEvictableIdleTimeMillis(EVICTABLE_IDLE_TIME);
        this.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);

    }


    public static AsmpConnectionPool getInstance(){
        return m_asmpPoolInstance;
    }
   
    /**
     * Delegates to the pool, so failures from makeObject such as UnknownHostException or
     * IOException can reach the caller.
     */
    public Object borrowObject(Object keyObject) throws UnknownHostException, IOException, Exception {
        return super.borrowObject(keyObject);
    }
    
    
    /**
     * Observers are held by the single factory, so they hear about sessions of every key.
     */
    public static void addObserver(Observer obs) {
        m_asmpConnectionFactory.addObserver(obs);
    }
    
    public static void deleteObserver(Observer obs) {
        m_asmpConnectionFactory.deleteObserver(obs);
    }

    /**
     * Only marks sessions: each one whose key address equals the argument exactly, by
     * String.equals, is copied into the pending map. It is destroyed when the pool next validates
     * it, so a session that is currently borrowed is rejected when it is returned.
     */
    public static void clearByAddress(String address){
    	synchronized(m_hmConnections){
			Iterator iter = m_hmConnections.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				ThreadAsmpSession session = (ThreadAsmpSession) entry.getKey();
				AsmpKey asmpKey = (AsmpKey) entry.getValue();
				if (asmpKey.getAddress().equals(address)) {
					m_hmPendingConnectionsToDelete.put(session, asmpKey);					
				}
			}    		
    	}
    }
    /**
     * Observable supplies the observer list; the pool calls these methods for every key.
     */
    private static class AsmpConnectionFactory extends Observable implements KeyedPoolableObjectFactory{

        public Object makeObject(Object keyObject) throws UnknownHostException, IOException {
            int nStatus = 0;
            Object newObject = null;
            AsmpKey asmpKey = (AsmpKey) keyObject;
            ThreadAsmpSession newSession = null;
          
            // A null key fails the same way as a failed connection, as an IOException.
            if (asmpKey == null)
                throw new IOException("No Key Passed");

            Trace.logInfo(TRACE_CONTEXT,"Creating ASMP Connection for [" + asmpKey.getAddress() +"]");

            // This may throw UnknownHostException before any session exists, so nothing needs
            // cleanup at this point.
            InetAddress inetServerAddress = InetAddress.getByName(asmpKey.getAddress());

            if (asmpKey.isCertificateBased()) {
                newSession = new ThreadAsmpSession(inetServerAddress, true,
                        true, 5000,
                        5000,
                        30000,
                        asmpKey.getPrivateKey(),
                        asmpKey.getClientCertificate(),
                        asmpKey.getTrustedCertificate(),
                        TCP_CONNECTION_RETRY_COUNT, 
                        TCP_CONNECTION_RETRY_DELAY,
                        false);
            } else {
                newSession = new ThreadAsmpSession(inetServerAddress, true,
                        30000,
                        TCP_CONNECTION_RETRY_COUNT, TCP_CONNECTION_RETRY_DELAY);
            }
            // Any IOException below, including both login failures, terminates the half-opened
            // session before it is rethrown, so a failed creation leaves no session running and
            // none recorded in the map.
            try {
                if (newSession.startSession() == false) {
                    throw new IOException("User cancelled connection request.");
                }
                // Certificate-based sessions skip the password login entirely.
                if(!asmpKey.isCertificateBased()) {
                    try {
                        nStatus = newSession.login(asmpKey.getUsername(),asmpKey.getPassword());
                    } catch (ExceptionRequestFailed e) {
                        Trace.logInfo(TRACE_CONTEXT, "Unable to login.");
                        throw new IOException("Unable to login");
                    }
                    Trace.logInfo(TRACE_CONTEXT, "Login status="+nStatus);

                    // Any status other than NOERROR, for example UNKNOWN_USER_PASSWORD (259),
                    // fails creation with that number in the message.
                    if (nStatus != AsmpErrorStatus.NOERROR){
                        throw new IOException("Unable to authenticate ["+nStatus+"]");
                    }
                }
            } catch (IOException e) {
                terminateAsmpSession(newSession);
                throw e;
            }
            Trace.logInfo(TRACE_CONTEXT,"ASMP Connection Established Successfully");

            // Add the connection to the list of open connections
            synchronized(m_hmConnections) {
                // Recorded only after a successful start and login, so clearByAddress only ever
                // marks sessions that came up fully.
                m_hmConnections.put(newSession, asmpKey);
            }
            newObject = (Object) newSession;
            return newObject;   
        }

        public void destroyObject(Object keyObject, Object valueObject) {
            ThreadAsmpSession sessionToDelete = (ThreadAsmpSession) valueObject;

            Trace.logInfo(TRACE_CONTEXT,"Destroying ASMP Connection ["+((AsmpKey) keyObject).getAddress()+"]");

            // Removed from both maps under the lock, then terminated outside it, so a slow logout
            // does not hold up clearByAddress or validation.
            synchronized(m_hmConnections) {
                m_hmConnections.remove(sessionToDelete);
                m_hmPendingConnectionsToDelete.remove(sessionToDelete);
            }
            terminateAsmpSession(sessionToDelete);
        }

        public boolean validateObject(Object keyObject, Object valueObject) {
            ThreadAsmpSession asmpSession = (ThreadAsmpSession) valueObject;
            if ((asmpSession == null) || (keyObject == null)) {
                Trace.logInfo(TRACE_CONTEXT,"Null data passed to validate, drop from pool");
                return false;
            }

            // 2 is the established session status
            if (asmpSession.getSessionStatus() != ThreadAsmpSession.SESSION_STATUS_ESTABLISHED) {
                Trace.logInfo(TRACE_CONTEXT,"ASMP Connection Invalid ["+ asmpSession.getTargetAddress().getHostAddress()+"]");
                notifyObservers(asmpSession);
                return false;
            }
            else {
                synchronized(m_hmConnections){
                    // An established session is still rejected if clearByAddress marked it.
                    if(m_hmPendingConnectionsToDelete.get(asmpSession)!=null){
                        Trace.logInfo(TRACE_CONTEXT,"ASMP Connection marked for deletion ["+ asmpSession.getTargetAddress().getHostAddress()+"]");
                        return false;
                    }
                    else{
                        return true;
                    }
                }
            }
        }

        public void activateObject(Object keyObject, Object valueObject) {            
            // Nothing to do for this factory.
        }

        /**
         * Clears the user name on the session each time it goes back to idle.
         */
        public void passivateObject(Object keyObject, Object valueObject) {
            ((ThreadAsmpSession) valueObject).setUsername(null);
        }
        
        /**
         * Observable delivers only while its changed flag is set, so the flag is set on every
         * call; without it, the notification from validateObject would reach no observer.
         */
        public void notifyObservers(Object obs) {
            this.setChanged();
            super.notifyObservers(obs);
        }
        
        /**
         * A null session is ignored. Logout failures are only logged, and stopThread runs in
         * finally, so the session thread is stopped either way.
         */
        private static void terminateAsmpSession(ThreadAsmpSession newSession) {
            if (newSession != null) {
                try {
                    newSession.logout();
                } catch (ExceptionRequestFailed e) {
                    Trace.logInfo(TRACE_CONTEXT, "Failed to logout of ASMP Connection");
                } finally {
                    newSession.stopThread();
                }
            }
        }
    
    }
  
}
