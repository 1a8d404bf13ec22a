package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * Keyed pool of anonymous ThreadAsmpSession objects, one key per device host name or address
 * string. The only instance is built at class load.
 */
public class AnonymousAsmpConnectionPool extends GenericKeyedObjectPool {
	private static final String TRACE_CONTEXT = "AnonymousAsmpConnectionPool";

	/**
	 * System properties that can be used to override the default configuration
	 * settings
	 */
	private static final int MAX_ACTIVE = Integer.parseInt(System.getProperty(
			"AnonymousAsmpConnectionPool.MAX_ACTIVE", Integer.toString(4)));

	/**
	 * A non-numeric property value throws NumberFormatException during class initialization. Per
	 * key, at most MAX_ACTIVE sessions are lent out and MAX_IDLE are kept idle. A negative
	 * MAX_TOTAL means no cap across keys.
	 */
	private static final int MAX_IDLE = Integer.parseInt(System.getProperty(
			"AnonymousAsmpConnectionPool.MAX_IDLE", Integer.toString(1)));

	private static final int MAX_TOTAL = Integer.parseInt(System.getProperty(
			"AnonymousAsmpConnectionPool.MAX_TOTAL", Integer.toString(-1)));

	/**
	 * With WHEN_EXHAUSTED_BLOCK, borrowObject waits up to this many ms (100) for a free session on
	 * the key, then throws NoSuchElementException.
	 */
	private static final long MAX_WAIT = Long.parseLong(System.getProperty(
			"AnonymousAsmpConnectionPool.MAX_WAIT", Long.toString(100)));

	private static final long EVICTION_CHECK_TIME = Long.parseLong(System
			.getProperty("AnonymousAsmpConnectionPool.EVICTION_CHECK_TIME",
					Long.toString(10000)));

	/**
	 * The evictor runs every 10000 ms (10 s) and removes sessions idle for 600000 ms (10 min).
	 */
	private static final long EVICTABLE_IDLE_TIME = Long.parseLong(System
			.getProperty("AnonymousAsmpConnectionPool.EVICTABLE_IDLE_TIME",
					Long.toString(600000)));

	private static final int TCP_CONNECTION_RETRY_COUNT = Integer
			.parseInt(System.getProperty(
					"AnonymousAsmpConnectionPool.TCP_CONNECTION_RETRY_COUNT",
					Integer.toString(0)));

	private static final int TCP_CONNECTION_RETRY_DELAY = Integer
	.parseInt(System.getProperty(
			"AnonymousAsmpConnectionPool.TCP_CONNECTION_RETRY_DELAY",
			Integer.toString(500)));

	/**
	 * The key in the pool is the host name or address string of the device to connect
	 */
	private static AnonymousAsmpConnectionFactory m_asmpConnectionFactory = null;

	/**
	 * Declared after m_asmpConnectionFactory so that field's null initializer runs before the
	 * constructor assigns it. Swapping the two lines would leave the factory null.
	 */
	private static AnonymousAsmpConnectionPool m_aacpInstance = new AnonymousAsmpConnectionPool();

	private AnonymousAsmpConnectionPool() {
		super();

		m_asmpConnectionFactory = new AnonymousAsmpConnectionFactory();

		this.setFactory(m_asmpConnectionFactory);

		this.setMaxActive(MAX_ACTIVE);

		this.setMaxIdle(MAX_IDLE);

		this.setMaxTotal(MAX_TOTAL);

		this.setMaxWait(MAX_WAIT);

		// Borrow, return and idle checks all call validateObject. A session that fails is
		// destroyed, and observers are handed it first.
		this.setTestOnBorrow(true);

		this.setTestOnReturn(true);

		this.setTestWhileIdle(true);

		this.setTimeBetweenEvictionRunsMillis(EVICTION_CHECK_TIME);

		this.setMinEvictableIdleTimeMillis(EVICTABLE_IDLE_TIME);

		this.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
	}

	public static AnonymousAsmpConnectionPool getInstance() {
		return m_aacpInstance;
	}

	public Object borrowObject(Object key) throws UnknownHostException,
			IOException, Exception {
		return super.borrowObject(key);
	}

	/**
	 * Proxy the request to addObserver() of the underlying
	 * AnonymousAsmpConnectionFactory to add an Observer for this pool
	 * 
	 * @param o
	 */
	public static void addObserver(Observer o) {
		m_asmpConnectionFactory.addObserver(o);
	}

	/**
	 * Proxy the request to deleteObserver() of the underlying
	 * AnonymousAsmpConnectionFactory to remove an Observer for this pool
	 * 
	 * @param o
	 */
	public static void deleteObserver(Observer o) {
		m_asmpConnectionFactory.deleteObserver(o);
	}

	/**
	 * A connection factory class for keeping a pool of Asmp Sessions to devices
	 * to execute anonymous (no username or password) Asmp Commands
	 * 
	 */
	private static class AnonymousAsmpConnectionFactory extends Observable
	implements KeyedPoolableObjectFactory {
		/**
		 * Make a new ASMP connection to be used by the pool
		 * 
		 * @param keyObject ,
		 *            String representation of an InetAddress
		 */
		public Object makeObject(Object keyObject)
		throws UnknownHostException, IOException {
			Object oResult = null;

			Trace.logInfo(TRACE_CONTEXT, "Creating ASMP Connection for ["
					+ (String) keyObject + "]");

			// The key must be a String, since any other key fails this cast. An unresolvable name
			// throws UnknownHostException before any session is made.
			InetAddress iaLDMA = InetAddress.getByName((String) keyObject);

			// Create a new anonymous version of and Asmp Session
			ThreadAsmpSession tas = new ThreadAsmpSession(iaLDMA, false,
					30 * 1000, // timeout in ms
					TCP_CONNECTION_RETRY_COUNT,
					TCP_CONNECTION_RETRY_DELAY);

			// A false from startSession becomes an IOException, so both failure paths terminate
			// the session and stop its thread before rethrowing.
			try {
				if (tas.startSession() == true) {
					oResult = tas;
				} else {
					throw new IOException("User cancelled connection request.");
				}
			} catch (IOException IOe) {
				terminateAsmpSession(tas);
				throw IOe;
			}
			return oResult;
		}

		/**
		 * Implement the interface required to close the connection to the
		 * device that the object (ThreadAsmpSession) represents
		 */
		public void destroyObject(Object keyObject, Object dataObject) {
			ThreadAsmpSession tas = (ThreadAsmpSession) dataObject;

			Trace.logInfo(TRACE_CONTEXT, "Destroying ASMP Connection ["
					+ (String) keyObject + "]");

			terminateAsmpSession(tas);
		}

		/**
		 * Validate the object by testing it session status
		 */
		public boolean validateObject(Object keyObject, Object dataObject) {
			boolean bResult = false;

			ThreadAsmpSession tas = (ThreadAsmpSession) dataObject;

			// Only a session in status 2 (ready) is valid
			if (tas != null && keyObject != null) {
				if (tas.getSessionStatus() == ThreadAsmpSession.SESSION_STATUS_ESTABLISHED) {
					bResult = true;
				} else {
					Trace.logInfo(TRACE_CONTEXT,
							"Anonymous ASMP Connection Invalid ["
							+ tas.getTargetAddress().getHostAddress()
							+ "]");

					notifyObservers(tas);
				}
			} else {
				Trace.logInfo(TRACE_CONTEXT,
						"Null data passed to validate, drop from pool");
			}

			return bResult;
		}

		public void activateObject(Object keyObject, Object dataObject) {
			// No need to implement this method as it is only for prepare people
			// to use the resource
			// and we aren't taking requests on AsmpSessions directly
		}

		public void passivateObject(Object keyObject, Object dataObject) {
			/*
			 * Clear the username so the session goes back into the pool as an
			 * anonymous session
			 */
			((ThreadAsmpSession) dataObject).setUsername(null);
		}

		public void notifyObservers(Object o) {
			// Observable.notifyObservers does nothing unless the changed flag is set, so it is set
			// on every call.
			setChanged();
			super.notifyObservers(o);
		}

		private static void terminateAsmpSession(ThreadAsmpSession tas) {
			if (tas != null) {
				try {
					tas.logout();
				} catch (ExceptionRequestFailed ERFe) {
					Trace.logInfo(TRACE_CONTEXT,
					"Failed to logout of Anonymous ASMP Connection");
				} finally {
					// In finally so the session thread stops even when logout fails. Any exception
					// other than ExceptionRequestFailed still propagates after that.
					tas.stopThread();
				}
			}
		}
	}
}
