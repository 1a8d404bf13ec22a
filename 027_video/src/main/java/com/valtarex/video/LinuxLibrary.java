/*
 * Hooks native key events and keyboard pass-through for AWT windows through JNI libraries loaded
 * once per JVM. Each listener is wrapped in a KeyEventQueue with its own processor thread. The
 * queue, not the listener, is handed to native code, by native window id when getPeerWindowID
 * finds one and by component otherwise. The static queuesByListener map ties the calls together:
 * unregister, stop and start look up the queue that registration stored, so they act only on
 * listeners registered earlier.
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
	 * Static, so the instance register and unregister methods and the static start and stop
	 * methods share one table; registering the same listener again replaces its entry.
	 */
	protected static Hashtable queuesByListener = new Hashtable();

	protected NativeKeyTranslator keyTranslator;

	/**
	 * Static and set only after the second library loads, so later constructions skip loading;
	 * after a failure it stays false and the next construction tries again.
	 */
	protected static boolean libraryLoaded = false;

	public LinuxLibrary() {
		if (!PanelToolbar.skipGuards) {
			if (!libraryLoaded) {
				try {
					Trace.logInfo(unscramble(""), unscramble("") + System.getProperty(unscramble("")));
					// A failure of the first library is only logged, so the outcome rests entirely
					// on the second load.
					try {
						System.loadLibrary(unscramble(""));
					} catch (UnsatisfiedLinkError e) {
						Trace.logError(unscramble(""), unscramble(""), e);
					}
					System.loadLibrary(unscramble(""));
					libraryLoaded = true;
					Trace.logInfo(unscramble(""), unscramble(""));
				} catch (UnsatisfiedLinkError e) {
					Trace.logError(unscramble(""), unscramble(""), e);
					libraryLoaded = false;
				}
			}
			// Assigned only when PanelToolbar.skipGuards is false, so getKeyTranslatorImpl returns
			// null otherwise.
			keyTranslator = new LinuxKeyTranslator();
		}
	}

	/**
	 * The id overloads are used when getPeerWindowID returns a positive id and the component
	 * overloads are the fallback; callers ignore the boolean result of the id registration.
	 */
	public native static void registerKeyEventHandler(java.awt.Component c, InterfaceNativeKeyEventListener listener);

	public native static boolean registerKeyEventHandler(long peerWindowID, InterfaceNativeKeyEventListener listener);

	public native static void unregisterKeyEventHandler(java.awt.Component c, InterfaceNativeKeyEventListener listener);

	public native static void unregisterKeyEventHandler(long peerWindowID, InterfaceNativeKeyEventListener listener);

	public native static void KeyboardPassThru(java.awt.Component c, boolean enabled);

	public native static void KeyboardPassThru(long peerWindowID, boolean enabled);

	public void registerNativeKeyListenerImpl(final InterfaceNativeKeyEventListener listener, final Component comp) {
		Trace.logInfo(unscramble(""), unscramble(""));
		// The queue is started and stored before native registration, so the map entry exists even
		// while the registration thread is still running.
		KeyEventQueue queue = new KeyEventQueue(this.getInstance(), listener);
		queue.startProcessorThread();
		queuesByListener.put(listener, queue);
		final KeyEventQueue queue2 = queue;

		// The id is resolved on the calling thread, and the registration thread sees only these
		// final copies.
		long peerWindowID = getPeerWindowID(comp);
		Trace.logInfo(unscramble(""), unscramble("") + peerWindowID);

		final long peerWindowID2 = peerWindowID;
		final Component comp2 = comp;
		// registers the handler off the calling thread, by native window id when one is known
		Thread t = new Thread(unscramble(""))
		{
			public void run() {
				if (!PanelToolbar.skipGuards) {
					if (peerWindowID2 > 0) {
						registerKeyEventHandler(peerWindowID2, queue2);
						return;
					}
				}
				registerKeyEventHandler(comp2, queue2);
			}
		};
		t.start();
	}

	// looks up the native window id of the component's window peer by reflection; -1 if unavailable
	long getPeerWindowID(Component comp) {
		boolean skipGuards = PanelToolbar.skipGuards;

		Window window = null;
		if (!skipGuards) {
			if (comp instanceof Window)
				window = (Window) comp;
			else
				window = SwingUtilities.getWindowAncestor(comp);
		} else {
			window = SwingUtilities.getWindowAncestor(comp);
		}

		// With the guard flag false, a null peer fails the isInstance check below and the id stays
		// at -1.
		WindowPeer peer = (WindowPeer) window.getPeer();

		long windowID = -1;

		try {
			String peerClassName = unscramble("");
			// Class.forName throws rather than returning null, so a missing peer class lands in
			// the outer catch and leaves -1.
			Class peerWindowClass = Class.forName(peerClassName);

			if (!skipGuards && peerWindowClass == null) {
				Trace.logInfo(unscramble(""), unscramble(""));
			} else if (!skipGuards && !peerWindowClass.isInstance(peer)) {
				Trace.logInfo(unscramble(""), unscramble(""));
			} else {
				try {
					Method method = peerWindowClass.getMethod(unscramble(""), new Class[] {});

					// The no-argument method's long result comes back boxed as a Long; any
					// reflective failure below is logged and keeps -1.
					Object result = method.invoke(peer, new Object[] {});

					windowID = ((Long) result).longValue();
				} catch (NoSuchMethodException e) {
					Trace.logError(unscramble(""), e.getMessage(), e);
				} catch (IllegalAccessException e) {
					Trace.logError(unscramble(""), e.getMessage(), e);
				} catch (InvocationTargetException e) {
					Trace.logError(unscramble(""), e.getMessage(), e);
					if (skipGuards)
						Trace.logInfo(unscramble(""), unscramble(""));
				}
			}
		} catch (ClassNotFoundException e) {
			Trace.logInfo(unscramble(""), unscramble(""));
		}

		Trace.logInfo(unscramble(""), unscramble("") + windowID);

		return windowID;
	}

	/**
	 * Does nothing unless a queue is stored for the listener, so a second unregister is a no-op.
	 * It chooses the id or component overload by the same positive-id test as registration, then
	 * stops the processor thread and drops the entry.
	 */
	public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component comp) {
		boolean skipGuards = PanelToolbar.skipGuards;

		Trace.logInfo(unscramble(""), unscramble("") + comp);

		KeyEventQueue queue = (KeyEventQueue) queuesByListener.get(listener);

		if (queue != null) {
			long peerWindowID = getPeerWindowID(comp);
			if (!skipGuards) {
				if (peerWindowID > 0) {
					unregisterKeyEventHandler(peerWindowID, queue);
					if (skipGuards)
						unregisterKeyEventHandler(comp, queue);
				} else {
					unregisterKeyEventHandler(comp, queue);
				}
			} else {
				unregisterKeyEventHandler(peerWindowID, queue);
				if (skipGuards)
					unregisterKeyEventHandler(comp, queue);
			}
			queue.stopProcessorThread();
			queuesByListener.remove(listener);
		}
	}

	/**
	 * With the guard flag false, a positive id uses the id overload and returns, and otherwise the
	 * component overload is used. Exceptions from the native calls are logged, not rethrown.
	 */
	public void setNativeKeyboardPassThru(boolean enable, Component comp) {
		boolean skipGuards = PanelToolbar.skipGuards;

		Trace.logInfo(unscramble(""), unscramble("") + enable + unscramble("") + comp);

		long peerWindowID = getPeerWindowID(comp);
		try {
			if (!skipGuards) {
				if (peerWindowID > 0) {
					KeyboardPassThru(peerWindowID, enable);
					if (!skipGuards)
						return;
				}
			} else {
				KeyboardPassThru(peerWindowID, enable);
			}
			KeyboardPassThru(comp, enable);
		} catch (Exception e) {
			Trace.logInfo(unscramble(""), unscramble("") + e.getMessage());
		}
	}

	/**
	 * Pauses the listener's processor thread and discards its pending events; with the guard flag
	 * false, an unregistered listener is ignored.
	 */
	public static void stopKeyListener(InterfaceNativeKeyEventListener listener) {
		KeyEventQueue queue = (KeyEventQueue) queuesByListener.get(listener);
		if (!PanelToolbar.skipGuards) {
			if (queue == null) {
				return;
			}
		}
		queue.pauseThreadAndClearQueue();
	}

	/**
	 * Resumes a queue paused by stopKeyListener, with the same lookup and early return.
	 */
	public static void startKeyListener(InterfaceNativeKeyEventListener listener) {
		KeyEventQueue queue = (KeyEventQueue) queuesByListener.get(listener);
		if (!PanelToolbar.skipGuards) {
			if (queue == null) {
				return;
			}
		}
		queue.restartThread();
	}

	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}

	/**
	 * Reads the same static flag as isLibraryLoaded, so every instance reports the JVM-wide load
	 * result.
	 */
	public boolean isLibraryLoadedImpl() {
		return libraryLoaded;
	}

	/**
	 * Empty, so the logging setting has no effect on this platform.
	 */
	public void setEnableLoggingImpl(boolean logging) {

	}

	public NativeKeyTranslator getKeyTranslatorImpl() {
		return keyTranslator;
	}

	// XORs each character with a five-value repeating key
	private static String unscramble(String in) {
		char[] titleChars = in.toCharArray();

		for (int i = 0, j = titleChars.length; i < j; i++) {
			int encodeChar;
			// The key is chosen by position modulo 5, so index 7 uses the case 2 value; XOR with
			// the same key is its own inverse, so applying the method twice restores the input.
			switch (i % 5) {
				case 0:
					encodeChar = 90;
					break;
				case 1:
					encodeChar = 125;
					break;
				case 2:
					encodeChar = 50;
					break;
				case 3:
					encodeChar = 118;
					break;
				default:
					encodeChar = 33;
					break;
			}
			titleChars[i] = (char) (titleChars[i] ^ encodeChar);
		}
		return new String(titleChars);
	}
}
