/*
 * Loads a native shared library once per JVM and connects native keyboard events for an AWT or
 * Swing component to a per-listener KeyEventQueue. Registration creates and starts a queue, stores
 * it in a static table keyed by the listener, and then registers it natively. The native
 * registration uses the top-level window's native id, read by reflection from its peer, when that
 * id is positive, and falls back to the component otherwise. Unregistration, pausing and
 * restarting all find the queue through the same table, so they do nothing for a listener that was
 * never registered.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Window;
import java.awt.peer.WindowPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

public class LinuxLibrary extends NativeValtarexLibrary {
	/**
	 * Maps each listener to its KeyEventQueue; it is static, so every instance and the static
	 * start/stop methods share it.
	 */
	protected static Hashtable keyEventQueues = new Hashtable();
	protected NativeKeyTranslator keyTranslator;
	/**
	 * Becomes true only after the second loadLibrary call succeeds; while it stays false, each new
	 * instance tries loading again.
	 */
	protected static boolean libraryLoaded = false;

	public LinuxLibrary() {
		if (!libraryLoaded) {
			try {
			    try {
			        // A failure of this first load is ignored; only a failure of the second load
			        // is logged and leaves the flag false.
			        System.loadLibrary(decodeString(""));
			    }
			    catch(java.lang.UnsatisfiedLinkError e) {}
			    
			    System.loadLibrary(decodeString(""));
				libraryLoaded = true;
				Trace.logInfo(decodeString(""), decodeString(""));
			} catch (UnsatisfiedLinkError e) {
				Trace.logError(decodeString(""), decodeString(""), e);
				libraryLoaded = false;
			}
		}
		keyTranslator = new LinuxKeyTranslator();
	}

	// native methods in the shared library
	public static native void registerKeyEventHandler(Component c,
			InterfaceNativeKeyEventListener listener);
	public static native boolean registerKeyEventHandler(long windowID,
			InterfaceNativeKeyEventListener listener);
	public static native void unregisterKeyEventHandler(Component c,
			InterfaceNativeKeyEventListener listener);
	public static native void unregisterKeyEventHandler(long windowID,
			InterfaceNativeKeyEventListener listener);
	public static native void KeyboardPassThru(Component c, boolean enable);
	public static native void KeyboardPassThru(long windowID, boolean enable);

	public void registerNativeKeyListenerImpl(
			InterfaceNativeKeyEventListener listener, Component c) {
		Trace.logInfo(decodeString(""),
				decodeString(""));
		// The queue is started and stored before native registration, so stop, start and
		// unregister can find it while the registration thread is still running.
		final KeyEventQueue keyEventQueue = new KeyEventQueue(getInstance(), listener);
		keyEventQueue.startProcessorThread();
		keyEventQueues.put(listener, keyEventQueue);

		final long windowID = getPeerWindowID(c);
		final Component keyComponent = c;

		Trace.logInfo(decodeString(""), decodeString("") + windowID);

		// register on a separate thread: by native window id when known, else by component
		Thread startThread = new Thread(decodeString("")) {
			public void run() {
				if (windowID > 0) {
					LinuxLibrary.registerKeyEventHandler(windowID, keyEventQueue);
				} else {
					LinuxLibrary.registerKeyEventHandler(keyComponent, keyEventQueue);
				}
			}
		};
		startThread.start();
	}

	/**
	 * Returns -1 when the peer class cannot be found, when the peer is not an instance of it, or
	 * when reflection fails; callers treat only values above zero as a native window id.
	 */
	long getPeerWindowID(Component c) {
		long peerWindowID = -1;
		Window topWindow = null;
		
		if (c instanceof Window) {
		    topWindow = (Window) c;
		} else {
		    topWindow = SwingUtilities.getWindowAncestor(c);
		}
		
		WindowPeer peer = (WindowPeer)topWindow.getPeer();
	
		try {
		        Class peerClass = Class.forName(decodeString(""));
		        if( peerClass == null)
		        {
		            Trace.logInfo(decodeString(""), decodeString(""));
		        }
		        else if( !peerClass.isInstance( peer))
		        {
		            Trace.logInfo(decodeString(""), decodeString(""));
		        }
		        else
		        {
		            // The method is looked up and invoked with no arguments, and its result must
		            // be a Long for the cast below.
		            Method peerMethod = peerClass.getMethod(decodeString(""), (Class[]) null);
		            Object response = peerMethod.invoke(peer, (Object[]) null);

		            peerWindowID = ((Long) response).longValue();
		        }
		}
		catch( ClassNotFoundException e)
		{
		     Trace.logInfo(decodeString(""), decodeString(""));   
		}
		catch (NoSuchMethodException e) {
			Trace.logError(decodeString(""), e.getMessage(), e);
		} catch (IllegalAccessException e) {
			Trace.logError(decodeString(""), e.getMessage(), e);
		} catch (InvocationTargetException e) {
			Trace.logError(decodeString(""), e.getMessage(), e);
		}
	
		Trace.logInfo(decodeString(""), decodeString("") + peerWindowID);
	
		return peerWindowID;
	}

	public void unregisterNativeKeyListenerImpl(
			InterfaceNativeKeyEventListener listener, Component c) {
		final Component keyComponent = c;
		Trace.logInfo(decodeString(""),
				decodeString("") + c);

		// Does nothing when the listener has no queue, for example when it is unregistered twice.
		final KeyEventQueue keyEventQueue = (KeyEventQueue) keyEventQueues.get(listener);
		if (keyEventQueue != null) {
			long windowID = getPeerWindowID(c);

			if (windowID > 0) {
				unregisterKeyEventHandler(windowID, keyEventQueue);
			} else {
				unregisterKeyEventHandler(keyComponent, keyEventQueue);
			}

			// The native handler is removed first, then the thread stops and the entry is dropped,
			// so a later registration of the same listener builds a fresh queue.
			keyEventQueue.stopProcessorThread();
			keyEventQueues.remove(listener);
		}
	}

	public void setNativeKeyboardPassThru(boolean enable, Component c) {
		Trace.logInfo(decodeString(""), 
	            decodeString("") + enable + decodeString("")
				+ c);
		long windowID = getPeerWindowID(c);
  
		// Any exception from the native call is logged at info level and not rethrown.
		try {
			if (windowID > 0) {
				KeyboardPassThru(windowID, enable);
				return;
			}
	
			KeyboardPassThru(c, enable);
		} catch (Exception e) {
			Trace.logInfo(decodeString(""), decodeString("")
					+ e.getMessage());
		}
	}

	/**
	 * Pausing clears pending events but keeps the table entry, so startKeyListener can resume the
	 * same queue.
	 */
	public static void stopKeyListener(InterfaceNativeKeyEventListener listener) {
		KeyEventQueue keyEventQueue = (KeyEventQueue) keyEventQueues.get(listener);
		if (keyEventQueue != null) {
			keyEventQueue.pauseThreadAndClearQueue();
		}
	}

	public static void startKeyListener(InterfaceNativeKeyEventListener listener) {
		KeyEventQueue keyEventQueue = (KeyEventQueue) keyEventQueues.get(listener);
		if (keyEventQueue != null) {
			keyEventQueue.restartThread();
		}
	}

	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}

	public boolean isLibraryLoadedImpl() {
		return libraryLoaded;
	}
	
	/**
	 * The logging flag is accepted but has no effect here.
	 */
	public void setEnableLoggingImpl(boolean enableLogging) {
	}

	public NativeKeyTranslator getKeyTranslatorImpl() {
		return keyTranslator;
	}

    /**
     * XORs each character with a key chosen by its index modulo 5; for example, index 7 gives 7 %
     * 5 = 2 and uses 'G'. The output has the same length, and applying the function twice returns
     * the input.
     */
    private static String decodeString(String decodeme)
    {
        char[] temp = decodeme.toCharArray();
        int size = temp.length;
        char xorKey;
        
        for (int i = 0; i < size; ++i)
        {
            switch (i % 5)
            {
                case 0: xorKey = 'V'; break;
                case 1: xorKey = 0x0F; break;
                case 2: xorKey = 'G'; break;
                case 3: xorKey = 0x3F; break;
                default: xorKey = 0x08; break;
            }
            temp[i] = (char)(temp[i] ^ xorKey);
        }
        return new String(temp);
    }
}
