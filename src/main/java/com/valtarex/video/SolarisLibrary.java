/*
 * Bridges the Solaris native keyboard library to Java listeners. The constructor loads the native
 * libraries once per process and records success in a static flag. Registering a listener starts a
 * KeyEventQueue, stores it in a static map keyed by the listener, and hands it to the native side.
 * Unregister, pause, restart and pass-through calls then find that queue or target by the same
 * listener or component. Registration must come first, since every later lookup silently does
 * nothing when the listener has no map entry.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class SolarisLibrary extends NativeValtarexLibrary
{
    /**
     * Shared by all instances and by the static start and stop methods; each listener maps to the
     * queue handed to native code, so one listener has at most one live queue.
     */
    protected static Hashtable<InterfaceNativeKeyEventListener,KeyEventQueue> m_hListenerList = 
        new Hashtable<InterfaceNativeKeyEventListener,KeyEventQueue>();
    /**
     * Static, so a successful load is skipped by later constructions, while a failed load leaves
     * it false and the next construction tries again.
     */
    protected static boolean m_bIsLibraryLoaded = false;
    protected NativeKeyTranslator m_ktKeyTranslator = null;
    
    public SolarisLibrary()
    {
        if (!m_bIsLibraryLoaded)
        {
            try
            {
                // First attempt to load the jawt library.
                try
                {             
                    Trace.logInfo("Solaris Library", "Just before System.loadLibrary(jawt)");           
                    // jawt is loaded first and its failure is only logged, so avctSolaris can
                    // still be attempted.
                    System.loadLibrary("jawt");
                }
                catch(UnsatisfiedLinkError ule)
                {
                    // Ignore this error and continue.
                    Trace.logError("Solaris Library", "System.loadLibrary(jawt) UnsatisfiedLinkError Error Message=" +ule.getMessage());
                } 
                catch(Exception e)
                {
                    // Ignore this error and continue.
                    Trace.logError("Solaris Library", "System.loadLibrary(jawt) Exception Error Message=" +e.getMessage());
                }
                
                // Now load native valtarex solaris library.
                Trace.logInfo("Solaris Library", "Just before System.loadLibrary(avctSolaris)");           
                System.loadLibrary("avctSolaris");
                // Set only after avctSolaris loads without throwing.
                m_bIsLibraryLoaded = true;
                
                Trace.logInfo("Solaris Library", " Solaris shared library has been loaded.");
            }
            catch (UnsatisfiedLinkError ule)
            {
                Trace.logError("Solaris Library", "System.loadLibrary(avctSolaris) UnsatisfiedLinkError Error Message=" +ule.getMessage());
                m_bIsLibraryLoaded = false;
            }
            catch (Exception e)
            {
                Trace.logError("Solaris Library", "System.loadLibrary(avctSolaris) Exception Error Message=" +e.getMessage());
                m_bIsLibraryLoaded = false;
            }
        }
        // Created on every construction, whether or not the native library loaded.
        m_ktKeyTranslator = new SolarisKeyTranslator();
    }
    
    /**
     * Only logs on this platform; no native state changes.
     */
    public void setNativeSystemUIMode(boolean keyboardPassThru, boolean systemUIMode)
    {
        Trace.logInfo("setNativeKeyboardPassThru", 
        		" setNativeSystemUIMode bKeyboardPassThru" + keyboardPassThru  + " bKeyboardPassThru: " + systemUIMode);
    }
    
    public void setNativeApplicationToFront()
    {
        Trace.logInfo("setNativeActivateApplication", 
          " setNativeActivateApplication ");
    }
    
    public int getNativeModifierState()
    {
        Trace.logInfo("setNativeActivateApplication", 
          " getModifierState ");
        // Always reports no modifiers.
        return 0;
    }
    
    /**
     * Overloads taking a window ID are used when a positive X window ID is known; the Component
     * overloads are the fallback.
     */
    public native static void registerKeyEventHandler(Component peerComp, 
        InterfaceNativeKeyEventListener listener);
    public native static boolean registerKeyEventHandler(long windowID, 
		InterfaceNativeKeyEventListener listener);
    public native static boolean registerKeyEventHandler(long windowID,
    	     InterfaceNativeKeyEventListener listener, long version);
    public native static void unregisterKeyEventHandler(Component peerComp,
        InterfaceNativeKeyEventListener listener);
    public native static void unregisterKeyEventHandler(long windowID,
    	     InterfaceNativeKeyEventListener listener);
    public native static void KeyboardPassThru(Component peerComp,
        boolean bPassThru);
    public native static void KeyboardPassThru(long windowID,
				boolean bPassThru);
    
    @Override
    public void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener,
    		Component peerComp)
    {
        Trace.logInfo("KeyEventQueue", " register native key event listener.");
        
        // We only need to tell the native library our listener.  Our callback
        // method should be called when native keyboard event occur.  The
        // KeyEventQueue thread and Queue is used to process the key events so
        // the keyboard driver thread is not held up.
        
        // Get the Java Version; the minor version is passed to the native handler.
        String jVersion = System.getProperty("java.version");
        // Splits the version string on dots and uses the second token as the minor version:
        // "1.8.0_292" gives 8, while "17.0.2" gives 0. A missing or non-numeric token keeps the
        // default 5.
        StringTokenizer tokens = new StringTokenizer(jVersion, ".");
        // Always assume major version "1"
        String token = tokens.nextToken();
        // Now read the next character which we will assume is out minor version number.
        int minorVersion = 5;
        try
        {
        	token = tokens.nextToken();
        	minorVersion = Integer.parseInt(token);
        }
        catch (Exception e)
        {
            Trace.logInfo("KeyEventQueue", " Unable to parse java version ." +jVersion);
        }
        
    	final KeyEventQueue queue = new KeyEventQueue(SolarisLibrary.getInstance(), listener);
    	queue.startProcessorThread();
    	// Stored before native registration so unregister and pause can find the queue even while
    	// the registration thread is still running.
    	m_hListenerList.put(listener, queue);
    	
        // getPeerWindowID returns -1 when no ID is found, and that value steers the fallback
        // below.
        final long winID = getPeerWindowID(peerComp);
        Trace.logInfo("NativeValtarexLibrary", "Solaris XAWT Peer window ID: " + winID);
        final long mVersion = minorVersion;
        
        // Now add the native listener.
    	Thread thread = new Thread("AvctKeyEventThread")
    	{
    	    @Override
    	    public void run()
    	    {
    	    	// A positive window ID with a minor version above 5, as with 8, uses the versioned
    	    	// overload; a positive ID with 5 or less uses the plain ID overload; otherwise the
    	    	// Component overload is used.
    	    	if (winID > 0 && mVersion > 5)
	    	    {
	    	    	registerKeyEventHandler(winID, queue, mVersion);
	    	    }
    	    	else if (winID > 0)
	    	    {
	    	    	registerKeyEventHandler(winID, queue);
	    	    }
    	    	else
	    	    {
	    	    	registerKeyEventHandler(peerComp, queue);
	    	    }
    	    }
    	};
    	// Registration runs on its own named thread, so this method returns as soon as that thread
    	// starts.
    	thread.start();
    }
    
    /**
     * Resolves the X window ID through reflection on sun.awt.X11ComponentPeer and returns -1 when
     * it cannot.
     */
    long getPeerWindowID(Component peerComp)
    {
    	long windowID = -1;
    	Window peerComp_window = null;
    	if (peerComp instanceof Window)
    	{
    		peerComp_window = (Window)peerComp;
    	}
    	else
    	{
    	    peerComp_window = SwingUtilities.getWindowAncestor(peerComp);
    	}
    	
    	// Because comp_peer is null, isInstance below is false and the method logs and returns -1
    	// whether or not the class is found.
    	Object comp_peer = null;	// JDK 17 gives no access to the window peer: no window ID
    	
    	try {
			Class c = Class.forName("sun.awt.X11ComponentPeer");

	    	/* making sure c and comp_peers are instances of same class */
	    	if (c != null && c.isInstance(comp_peer))
	    	{
	    		try {
	    			java.lang.reflect.Method m = c.getMethod("getContentWindow", null);
	    			Long id = (Long) m.invoke(comp_peer, null);
	    			windowID = id.longValue();
					
				} catch (NoSuchMethodException e1) {
					Trace.logError("SolarisLibrary", e1.getMessage(), e1);
				} catch (IllegalAccessException e2) {
					Trace.logError("SolarisLibrary", e2.getMessage(), e2);
				} catch (InvocationTargetException e3) {
					Trace.logError("SolarisLibrary", e3.getMessage(), e3);
				}
	    	}
	    	else
	    	{
	    		Trace.logInfo("NativeValtarexLibrary", " Peer component is not an instance of a X11ComponentPeer");
	    	}
		} catch (ClassNotFoundException e) {
			 Trace.logInfo("NativeValtarexLibrary", "Did not find Java 1.5 X11 peer component class.");
		}
    	Trace.logInfo("NativeValtarexLibrary", "Solaris XAWT Peer window ID: " + windowID);
    	return windowID;
    }
    
    @Override
    public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener,
    		Component peerComp)
    {
        Trace.logInfo("KeyEventQueue", " unregister native key event listener for peer component: " +peerComp);
    	KeyEventQueue queue = m_hListenerList.get(listener);
    	
    	// A listener that was never registered, or was already removed, is ignored.
    	if (queue != null)
    	{
    		// Uses the same ID-or-component choice as registration so native code gets a matching
    		// target.
    		long peerWindowID = getPeerWindowID(peerComp);
    		
    		if (peerWindowID > 0)
    		{    			
        	    unregisterKeyEventHandler(peerWindowID, queue);
    		}
    		else
    		{
        	    unregisterKeyEventHandler(peerComp, queue);
    		}
    		// The processor thread is stopped after native deregistration, so no new events reach
    		// a stopped queue.
    		queue.stopProcessorThread();
    		// also remove the listener from our list.
    		m_hListenerList.remove(listener);
    	}
    }
    
    @Override
    public void setNativeKeyboardPassThru(boolean bPassThru, Component peerComp)
	{
        Trace.logInfo("setNativeKeyboardPassThru", " set native Keyboard passthru to:" +bPassThru + " Peer Component: " +peerComp );

    	long peerWindowID = getPeerWindowID(peerComp);
    	
    	try
    	{
	    	if (peerWindowID > 0)
	    	{
	    		KeyboardPassThru(peerWindowID, bPassThru);
	    	}
	    	else
	    	{
	    		KeyboardPassThru(peerComp, bPassThru);
	    	}
    	}
    	catch(Exception e)
    	{
        	// Errors such as UnsatisfiedLinkError are not Exceptions and are not caught here.
        	Trace.logInfo("NativeValtarexLibrary","Exception:" +e.getMessage());
    	}
	}

    /**
     * Pauses the listener's queue and discards pending events without deregistering natively;
     * startKeyListener resumes it.
     */
    public static void stopKeyListener(InterfaceNativeKeyEventListener listener)
    {
    	KeyEventQueue queue = m_hListenerList.get(listener);
    	if (queue != null)
    	{
    		queue.pauseThreadAndClearQueue();
    	}
    }
    
    public static void startKeyListener(InterfaceNativeKeyEventListener listener)
    {
    	KeyEventQueue queue = m_hListenerList.get(listener);
    	if (queue != null)
    	{
    		queue.restartThread();
    	}
    }
    
    public static boolean isLibraryLoaded()
    {
        return m_bIsLibraryLoaded;
    }
    
    @Override
    public boolean isLibraryLoadedImpl()
    {
    	// Reads the same static flag as isLibraryLoaded.
    	return m_bIsLibraryLoaded;
    }
    
    @Override
	public void setEnableLoggingImpl(boolean bEnabled)
	{
		//no native logging for solaris
	}
    
    @Override
	public NativeKeyTranslator getKeyTranslatorImpl()
	{
		return m_ktKeyTranslator;
	}
}
