package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Vector;

/**
 * This is a jacket for the Java keyboard event processor. It is used as a 
 * buffer for key events to be replayed through the AV Works remote keyboard 
 * support.
 */
public class KeyEventQueue implements InterfaceNativeKeyEventListener {
	protected Vector eventQueue = new Vector();

	protected InterfaceNativeKeyEventListener listener = null;

	protected KeyEventProcessorThread processorThread = null;

	static int threadCount = 0;

	protected NativeValtarexLibrary nativeLibrary;

	/**
	 * C'tor. Connects the key event queue with the given listener for 
	 * notifications of key events.
	 * 
	 * @param listener The listener to be used for notifications of key events.
	 */
	public KeyEventQueue(NativeValtarexLibrary nativeLibrary,
			InterfaceNativeKeyEventListener listener) {
		this.listener = listener;
		this.nativeLibrary = nativeLibrary;
	}

	/**
	 * Starts processing key events.
	 */
	public void startProcessorThread() {
		Trace.logInfo(zkmToString(""), zkmToString(""));
		if (processorThread != null) {
			processorThread.stopThread();
		}
		processorThread = new KeyEventProcessorThread(this);
		processorThread.start();
	}

	/**
	 * Stops processing key events.
	 */
	public void stopProcessorThread() {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		processorThread.stopThread();
		processorThread = null;
	}

	/**
	 * Notification of key pressed event, remote keyboard under Linux
	 * 
	 * @param keyCode
	 *            The remote keyboard code for the pressed key
	 * @param keyChar
	 *            The character, if any, for the pressed key
	 */
	public void notifyKeyPressedLinux(final short keyCode, final int keyChar) {
		Trace.logInfo(zkmToString(""), zkmToString(""));

		if (!processorThread.isPaused()) {
			synchronized (eventQueue) {
				eventQueue.addElement(new AVWorksKeyEvent(this, keyCode, true,
						keyChar, true));
				eventQueue.notifyAll();
			}
		}
	}

	/**
	 * Notification of key pressed event.
	 * 
	 * @param keyCode
	 *            The keyboard code for the pressed key
	 */
	public void notifyKeyPressed(final short keyCode) {
		if (!processorThread.isPaused()) {
			synchronized (eventQueue) {
				eventQueue.addElement(new AVWorksKeyEvent(this, keyCode, true));
				eventQueue.notifyAll();
			}
		}
	}

	/**
	 * Notification of key released event.
	 * 
	 * @param keyCode
	 *            The keyboard code for the released key
	 */
	public synchronized void notifyKeyReleased(final short keyCode) {
		if (!processorThread.isPaused()) {
			synchronized (eventQueue) {
				eventQueue.addElement(new AVWorksKeyEvent(this, keyCode, false));
				eventQueue.notifyAll();
			}
		}
	}

	public void pauseThreadAndClearQueue() {
		processorThread.pauseThreadAndClearQueue();
	}

	public void restartThread() {
		processorThread.restartThread();
	}

	/**
	 * One key event waiting in the queue (re-nested from KeyEventQueue$AVWorksKeyEvent).
	 */
	static class AVWorksKeyEvent {
		short keyCode;

		boolean pressed;

		int keyChar = 0;

		boolean linux = false;

		final KeyEventQueue queue;

		AVWorksKeyEvent(KeyEventQueue queue, short keyCode, boolean pressed) {
			this.queue = queue;
			this.keyCode = keyCode;
			this.pressed = pressed;
		}

		AVWorksKeyEvent(KeyEventQueue queue, short keyCode, boolean pressed, int keyChar, boolean linux) {
			this.queue = queue;
			this.keyCode = keyCode;
			this.pressed = pressed;
			this.keyChar = keyChar;
			this.linux = linux;
		}
	}

	private static String zkmToString(String zkmStr) {
		char c[] = zkmStr.toCharArray();
		int k1;
		for (int i = 0, len = c.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				k1 = 41;
				break;
			case 1:
				k1 = 70;
				break;
			case 2:
				k1 = 69;
				break;
			case 3:
				k1 = 56;
				break;
			default:
				k1 = 36;
			}
			c[i] ^= k1;
		}
		return new String(c);
	}
}
