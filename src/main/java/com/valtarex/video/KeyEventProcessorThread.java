/*
 * Runs a consumer thread that takes key events from the shared queue vector in arrival order. It
 * hands each one to the queue's listener as a Linux press, a plain press or a release. The
 * vector's monitor guards the queue and also serves for wait/notify. Producers notify after
 * adding, and stop, pause and restart notify so that a waiting loop rechecks its flags. Pausing
 * and restarting both empty the queue.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class KeyEventProcessorThread extends Thread {
	private boolean stopRequested = false;

	private boolean paused = false;

	int threadId;

	private final KeyEventQueue queue;

	KeyEventProcessorThread(KeyEventQueue queue) {
		// Increments the shared static counter, giving each thread its own number in its name.
		super(zkmToString("") + (++KeyEventQueue.threadCount));

		this.queue = queue;
		threadId = queue.threadCount;
	}

	/**
	 * Drains the queued key events to the listener until stopped; while
	 * paused, waits without delivering anything.
	 */
	public void run() {
		Trace.logInfo(zkmToString(""), zkmToString("") + threadId
				+ zkmToString(""));
		try {
			for (; !stopRequested;) {
				synchronized (queue.eventQueue) {
					// Loops rather than waiting once, because a notify from stop, pause or restart
					// does not by itself clear paused.
					while (paused && !stopRequested) {
						queue.eventQueue.wait();
					}
				}

				if (stopRequested) {
					break;
				}

				Trace.logInfo(zkmToString(""), zkmToString("")
						+ queue.eventQueue.size() + zkmToString(""));
				while (true) {
					KeyEventQueue.AVWorksKeyEvent keyEvent;
					// The event is removed under the lock but delivered after the lock is
					// released, so slow listener calls do not block producers.
					synchronized (queue.eventQueue) {
						if (queue.eventQueue.size() == 0)
							break;
						keyEvent = (KeyEventQueue.AVWorksKeyEvent) queue.eventQueue
								.elementAt(0);

						queue.eventQueue.remove(0);
					}
					if (keyEvent.pressed) {
						if (keyEvent.linux)
							queue.listener.notifyKeyPressedLinux(keyEvent.keyCode,
									keyEvent.keyChar);
						else
							queue.listener.notifyKeyPressed(keyEvent.keyCode);
					} else
						queue.listener.notifyKeyReleased(keyEvent.keyCode);
				}
				// The size is rechecked under the lock, so an event added after the drain loop's
				// last check is not slept through.
				synchronized (queue.eventQueue) {
					if (queue.eventQueue.size() == 0 && !stopRequested)
						queue.eventQueue.wait();
				}
			}
		} catch (InterruptedException e) {
			Trace.logInfo(zkmToString(""),
					zkmToString("") + threadId + zkmToString(""));
		}

		Trace.logInfo(zkmToString(""),
				zkmToString("") + threadId + zkmToString(""));
	}

	public void stopThread() {
		// Set before notifying, so that a woken loop sees it and exits instead of waiting again.
		stopRequested = true;
		synchronized (queue.eventQueue) {
			queue.eventQueue.notifyAll();
		}
	}

	public void pauseThreadAndClearQueue() {
		Trace.logInfo(zkmToString(""), zkmToString(""));
		synchronized (queue.eventQueue) {
			paused = true;
			queue.eventQueue.removeAllElements();
			queue.eventQueue.notifyAll();
		}
	}

	public void restartThread() {
		Trace.logInfo(zkmToString(""),
				zkmToString(""));
		Trace.logInfo(zkmToString(""), zkmToString("")
				+ queue.eventQueue.size());
		synchronized (queue.eventQueue) {
			paused = false;
			queue.eventQueue.removeAllElements();
			queue.eventQueue.notifyAll();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * XORs each character with one of five constants chosen by its index modulo 5, so applying it
	 * twice returns the input.
	 */
	private static String zkmToString(String zkmStr) {
		char c[] = zkmStr.toCharArray();
		int k1;
		for (int i = 0, len = c.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				k1 = 75;
				break;
			case 1:
				k1 = 47;
				break;
			case 2:
				k1 = 32;
				break;
			case 3:
				k1 = 51;
				break;
			default:
				k1 = 85;
			}
			c[i] ^= k1;
		}
		return new String(c);
	}
}
