/*
 * Connects the viewer's keyboard handling to a native Linux shared library. The constructor loads
 * the native code once per process. Registering a listener pairs it with a KeyEventQueue whose
 * processor thread receives the native key events. The static listener table is shared by all
 * instances and by the static start and stop methods, so a listener must be registered before its
 * queue can be paused, restarted or torn down. Each native call takes a window-ID variant when a
 * positive peer window ID is found, and otherwise falls back to the Component variant.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Wrapper class for the native Linux library.
 */
public class LinuxLibrary extends NativeValtarexLibrary
{
	/**
	 * Created anew by every constructor call, even when the library is already loaded;
	 * getKeyTranslatorImpl returns it.
	 */
	protected NativeKeyTranslator m_ktKeyTranslator;
	
	/**
	 * Maps each registered listener to the KeyEventQueue built for it. Being static, an entry
	 * added through one instance is visible to every other instance and to stopKeyListener and
	 * startKeyListener.
	 */
	protected static Hashtable m_hListenerList = new Hashtable();

	/**
	 * Static, so the load is attempted at most once per process while it succeeds. It stays false
	 * after a failed load, so the next constructor tries again.
	 */
	protected static boolean m_bIsLibraryLoaded = false;

	/**
	 * Constructs the Linux library
	 *  
	 */
	public LinuxLibrary()
	{
		if( LinuxLibrary.m_bIsLibraryLoaded == false )
		{
			try
			{
				try
				{
					Trace.logInfo( "Linux Library", "Just before System.loadLibrary(jawt)" );
					// A failure to load jawt is only logged, and loading then continues with
					// avctLinux.
					System.loadLibrary( "jawt" );
				}

				catch( UnsatisfiedLinkError ule )
				{
					Trace.logError( "Linux Library", "System.loadLibrary(jawt) UnsatisfiedLinkError Error Message="+ule.getMessage() );
				}
				catch( Exception e )
				{
					Trace.logError( "Linux Library", "System.loadLibrary(jawt) Exception Error Message="+e.getMessage() );
				}
				
				Trace.logInfo( "Linux Library", "Just before System.loadLibrary(avctLinux)" );
				// If this throws, the flag below is never set to true and the catch blocks record
				// false.
				System.loadLibrary( "avctLinux" );
				
				LinuxLibrary.m_bIsLibraryLoaded =  true;
				
				Trace.logInfo( "Linux Library", " Linux shared library has been loaded." );
			}
			catch( UnsatisfiedLinkError ule )
			{
				Trace.logError( "Linux Library", "System.loadLibrary(avctLinux) UnsatisfiedLinkError Error Message="+ule.getMessage() );
				LinuxLibrary.m_bIsLibraryLoaded =  false;
			}
			catch( Exception e )
			{
				Trace.logError( "Linux Library", "System.loadLibrary(avctLinux) Exception Error Message="+e.getMessage() );
				LinuxLibrary.m_bIsLibraryLoaded =  false;
			}
		}
		  
		m_ktKeyTranslator = new LinuxKeyTranslator();
	}

	public void setNativeSystemUIMode( boolean bAppToFront, boolean bKeyboardPassThru )
	{
		Trace.logInfo( "setNativeKeyboardPassThru", " setNativeSystemUIMode " + "bKeyboardPassThru" + bAppToFront + " bKeyboardPassThru: " + bKeyboardPassThru );
	}

	public void setNativeApplicationToFront()
	{
		Trace.logInfo( "setNativeActivateApplication", " setNativeActivateApplication " );
	}

	public int getNativeModifierState()
	{
		Trace.logInfo( "setNativeActivateApplication", " getModifierState " );

		// Always reports that no modifiers are pressed.
		return 0;
	}

	/**
	 * Class methods for the native library
	 *  
	 */

	// KeyListener handling methods
	public static native void registerKeyEventHandler( Component cComponent,
			InterfaceNativeKeyEventListener listener );

	public static native boolean registerKeyEventHandler( long wID, InterfaceNativeKeyEventListener listener );

	public static native boolean registerKeyEventHandler( long wID, InterfaceNativeKeyEventListener listener, long mversion);
	
	public static native void unregisterKeyEventHandler( Component cComponent,
			InterfaceNativeKeyEventListener listener );

	public static native void unregisterKeyEventHandler( long wID,
			InterfaceNativeKeyEventListener listener );

	public static native void KeyboardPassThru( Component cComponent, boolean bPassthru );

	public static native void KeyboardPassThru( long wID, boolean bPassthru );
	
	/**
	 * Public methods that allow the KVM Keyboard input handling
	 *  
	 */

	public void registerNativeKeyListenerImpl( InterfaceNativeKeyEventListener listener, Component cComponent )
	{
		Trace.logInfo( "KeyEventQueue", " register native key event listener." );
		String majorMinorVersionString = System.getProperty("java.version");
		// The second dot-separated token of java.version is taken as the version number.
		// "1.8.0_292" gives 8, which passes the greater-than-5 test below, while "17.0.2" gives 0.
		// A version string with no second token throws inside the try and leaves the default of 5.
		StringTokenizer majorMinorVersionTokens = new StringTokenizer(majorMinorVersionString, ".");
		majorMinorVersionTokens.nextToken(); //ignore major version
		int minorMajorVersion  = 5; // 1.5 by default
		try{
			minorMajorVersion = Integer.parseInt(majorMinorVersionTokens.nextToken());
		} catch (Exception ex){
			Trace.logInfo("KeyEventQueue", " Unable to parse java version ."+majorMinorVersionString);
		}
		
		// The native side receives this queue, not the caller's listener, so events are buffered
		// and delivered on the queue's own thread. The queue is stored before native registration
		// so that unregister, stop and start can find it.
		KeyEventQueue queue = new KeyEventQueue( getInstance(), listener );
		queue.startProcessorThread();
		m_hListenerList.put( listener, queue );
				
		final long winID = getPeerWindowID( cComponent );
		Trace.logInfo("NativeValtarexLibrary", "XAWT Peer window ID: "+winID);
		
		final long mVersion = minorMajorVersion;
		
		// register the native handler on a separate thread
		Thread nativeKeyEventThread = new Thread( "AvctKeyEventThread" ) {
			public void run() {
				// The three-argument form is used only when there is a positive window ID and the
				// parsed version exceeds 5. With a window ID and a version of 5 or less, the
				// two-argument form is used; with no ID, the Component form is used.
				if( winID>0 && mVersion>5 ){
					registerKeyEventHandler( winID, queue, mVersion );
				}else if( winID>0 ){
					registerKeyEventHandler( winID, queue);
				} else {
					registerKeyEventHandler( cComponent, queue );
				}
			}
		};
		// Registration runs asynchronously, so this method returns before the native handler is
		// installed.
		nativeKeyEventThread.start();
	}

	long getPeerWindowID(Component cComponent)
	{
		Object oPeer;
		Class cPeerClass;
		Object wpPeer;
		long winID;

		// -1 is the no-window-ID result, which callers detect with their greater-than-zero test.
		winID = -1;
		Window wPC = ( cComponent instanceof Window ) ? (Window) cComponent : SwingUtilities.getWindowAncestor( cComponent );
		wpPeer = null;	// JDK 17 gives no access to the window peer: no window ID
		oPeer = null;
		try
		{
			cPeerClass = Class.forName( "sun.awt.X11ComponentPeer" );
			// Because wpPeer is null, isInstance returns false, so this branch is skipped and the
			// method returns -1. Every caller therefore ends up on its Component-based native
			// variant.
			if( (cPeerClass != null) && (cPeerClass.isInstance( wpPeer )) )
			{
				try
				{
					oPeer = cPeerClass.getMethod( "getContentWindow", null )
							.invoke( wpPeer, null );
					winID = ((Long) oPeer).longValue();
				}
				catch( NoSuchMethodException nsme )
				{
					Trace.logError( "LinuxLibrary", nsme.getMessage(), nsme );
				}
				catch( IllegalAccessException iae )
				{
					Trace.logError( "LinuxLibrary", iae.getMessage(), iae );
				}
				catch( InvocationTargetException ite )
				{
					Trace.logError( "LinuxLibrary", ite.getMessage(), ite );
				}
			}
			else
			{
				Trace.logInfo( "NativeValtarexLibrary", " Peer component is not an instance of a X11ComponentPeer" );
			}
		}
		catch( ClassNotFoundException cnfe )
		{
			// A missing X11 peer class also leaves the result at -1.
			Trace.logInfo( "NativeValtarexLibrary", "Did not find Java 1.5 X11 peer component class." );
		}
		Trace.logInfo( "NativeValtarexLibrary", "XAWT Peer window ID: " + winID );
		return winID;
	}

	public void unregisterNativeKeyListenerImpl( InterfaceNativeKeyEventListener listener, Component cComponent )
	{
		Trace.logInfo( "KeyEventQueue", " unregister native key event listener for peer component: "
				+ cComponent );
		// For a listener that was never registered, or was already removed, this method does
		// nothing.
		KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get( listener );
		if( queue != null )
		{
			// Applies the same window-ID rule as registration, so the matching native variant is
			// called.
			long winID = getPeerWindowID( cComponent );
			if( winID > 0 )
				unregisterKeyEventHandler( winID, queue );
			else
				unregisterKeyEventHandler( cComponent, queue );
			// The native handler is removed first; only then is the queue's thread stopped and the
			// table entry dropped.
			queue.stopProcessorThread();
			m_hListenerList.remove( listener );
		}
	}

	public void setNativeKeyboardPassThru( boolean bPassthru, Component cComponent )
	{
		Trace.logInfo( "setNativeKeyboardPassThru", " set native Keyboard passthru to:"
				+ bPassthru + " Peer Component: " + cComponent );
		long winID = getPeerWindowID( cComponent );
		try
		{
			if( winID > 0 )
				KeyboardPassThru( winID, bPassthru );
			else
				KeyboardPassThru( cComponent, bPassthru );
		}
		catch( Exception e )
		{
			// Only Exception subclasses are caught; such a failure is logged and not rethrown.
			Trace.logInfo( "NativeValtarexLibrary", "Exception:" + e.getMessage() );
		}
	}

	
	public static void stopKeyListener( InterfaceNativeKeyEventListener listener )
	{
		KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get( listener );
		// Pauses rather than stops the queue. It stays in the table, so startKeyListener can
		// resume it through restartThread.
		if( queue != null )
			queue.pauseThreadAndClearQueue();
	}

	public static void startKeyListener( InterfaceNativeKeyEventListener listener )
	{
		KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get( listener );
		if( queue != null )
			queue.restartThread();
	}

	/**
	 * Reads the same static flag as isLibraryLoadedImpl without needing an instance.
	 */
	public static boolean isLibraryLoaded( )
	{
		return LinuxLibrary.m_bIsLibraryLoaded;		
	}

	public boolean isLibraryLoadedImpl( )
	{
		Trace.logInfo( "setNativeKeyboardPassThru", "LinuxLibrary isLibraryLoadedImpl()="+LinuxLibrary.m_bIsLibraryLoaded );
		return LinuxLibrary.m_bIsLibraryLoaded;		
	}
	
	public void setEnableLoggingImpl( boolean bValue )
	{
	}

	public NativeKeyTranslator getKeyTranslatorImpl()
	{
		return m_ktKeyTranslator;
	}
}
