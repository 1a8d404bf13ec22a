/*
 * Runs a worker thread that takes events from a shared queue in arrival order and sends each key
 * press or release to the queue's key target. All waiting and all changes to the pause state
 * synchronize on the queue's event list. Pause, restart and stop wake the worker with notifyAll on
 * that monitor, and pause and restart both discard pending events.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Thread to process the queue of key events.
 */
class KeyEventQueue$KeyEventProcessorThread extends Thread {
    int threadNumber;
    private boolean stopped;
    private boolean paused;
    private final KeyEventQueue queue;


    KeyEventQueue$KeyEventProcessorThread(KeyEventQueue queue) {
        // Pre-increments the shared counter, so if it held 2, this thread's name and threadNumber
        // both use 3.
        super("AVWorks Key Event Thread(" + (++KeyEventQueue.threadCount) + ")");
        this.queue = queue;
        stopped = false;
        paused = false;
        threadNumber = KeyEventQueue.threadCount;
    } // end of constructor


    public void run() {
       Trace.logInfo("KeyEventQueue", "Key Event Thread(" + threadNumber + ") started.");
	try {
	    while(stopped==false) { // get stopped from other thread
		synchronized (queue.events) {
		    // Rechecking stopped lets stopThread end a paused wait; an interrupt here is ignored
		    // and the wait resumes.
		    while (paused &&  stopped==false) {
			try {
			    queue.events.wait(); // wait to be notified
			} catch (InterruptedException e) {
			    // keep waiting
			}
		    }
		}
		if (stopped==true) {
		    break;
		}

		Trace.logInfo("KeyEventQueue", "About to process " + queue.events.size() + " events.");
		while(true) {
		    KeyEventQueue$AVWorksKeyEvent ke;
		    synchronized (queue.events) {
			if (queue.events.size() == 0) {
			    break;
			}
			// The head is read and removed under one lock so that a concurrent clear cannot act in
			// between. The target call then runs outside the lock.
			ke = (KeyEventQueue$AVWorksKeyEvent) queue.events.elementAt(0);
			queue.events.remove(0);
		    }
		    if (ke.pressed) {
			if (ke.linux) {
			    queue.keyTarget.notifyKeyPressedLinux(ke.keyCode, ke.modifiers);
			} else {
			    queue.keyTarget.notifyKeyPressed(ke.keyCode);
			}
		    } else {
			queue.keyTarget.notifyKeyReleased(ke.keyCode);
		    }
		}
		synchronized (queue.events) {
		    // This check runs under the lock, so the thread skips waiting if events arrived during
		    // dispatch or a stop was requested; an interrupt during this wait ends the thread.
		    if (queue.events.size() == 0 && stopped==false) {
			queue.events.wait(); // done with processing the current queue, wait for the next event to arrive
		    }
		}
	    }
	} catch (InterruptedException e) {
	    Trace.logInfo("KeyEventQueue", "  Key Event Thread(" + threadNumber + ") was interrupted.");
	}
	Trace.logInfo("KeyEventQueue", "  Key Event Thread(" + threadNumber + ") has stopped.");
    } // end of run


    public void stopThread() {
	stopped = true;
	synchronized (queue.events) {
	    queue.events.notifyAll();
	}
    } // end of stopThread


    public void pauseThreadAndClearQueue() {
	Trace.logInfo("KeyEventQueue", " called pauseThreadAndClearQueue");
	synchronized (queue.events) {
	    paused = true;
	    queue.events.removeAllElements();
	    queue.events.notifyAll();
	}
    } // end of pause


    public void restartThread() {
	Trace.logInfo("KeyEventQueue", " called restartThread");
	Trace.logInfo("KeyEventQueue", "    key event queue size: " + queue.events.size());
	synchronized (queue.events) {
	    paused = false;
	    queue.events.removeAllElements();
	    queue.events.notifyAll();
	}
    } // end of restartThread

    public boolean isPaused() {
	return(paused);
    } // end of isPaused
}
