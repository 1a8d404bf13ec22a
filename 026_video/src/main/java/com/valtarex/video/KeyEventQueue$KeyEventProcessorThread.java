/*
 * A consumer thread that drains KeyEventQueue.eventList in order and forwards each event to the
 * queue's listener as a Linux press, a plain press or a release. It uses the eventList monitor
 * both to block while paused and to wait while the list is empty. stopThread,
 * pauseThreadAndClearQueue, restartThread and the queue's notify methods all call notifyAll on
 * that monitor to wake it. Each thread takes a number from the shared KeyEventQueue.threadCount
 * for its name and log lines.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class KeyEventQueue$KeyEventProcessorThread extends Thread {
    private boolean stopRequested;
    private boolean paused;
    int queueId;
    private final KeyEventQueue queue;

    KeyEventQueue$KeyEventProcessorThread(final KeyEventQueue queue) {
        // The counter is incremented before the name is built, so the first thread is numbered 1.
        // queueId reads the counter again after the increment.
        super(unscramble("") + (++KeyEventQueue.threadCount) + "");
        this.queue = queue;
        this.stopRequested = false;
        this.paused = false;
        this.queueId = KeyEventQueue.threadCount;
    }

    public void run() {
        // Read once at start; a nonzero value makes run return before any event is handled and
        // skips the final log line.
        int flowFlag = PanelToolbar.flowFlag;
        Trace.logInfo(unscramble(""), unscramble("") + this.queueId + unscramble(""));
        try {
            while(!this.stopRequested) {
                if(flowFlag != 0) {
                    return;
                }

                // Waits here while the queue is paused; interrupts during the pause are ignored.
                synchronized(this.queue.eventList) {
                    while(this.paused) {
                        // A stop request breaks out of the pause, so stopThread can end a paused
                        // thread.
                        if(this.stopRequested) {
                            break;
                        }

                        try {
                            this.queue.eventList.wait();
                        }
                        catch(InterruptedException ignored) {
                        }
                    }
                }

                if(this.stopRequested) {
                    break;
                }

                Trace.logInfo(unscramble(""), unscramble("") + this.queue.eventList.size() + unscramble(""));
                // Events are taken from the front, so the listener gets them in arrival order.
                // Delivery happens outside the eventList lock, so producers can keep adding during
                // a batch.
                while(this.queue.eventList.size() > 0) {
                    KeyEventQueue$AVWorksKeyEvent event = (KeyEventQueue$AVWorksKeyEvent)this.queue.eventList.elementAt(0);
                    this.queue.eventList.remove(0);
                    if(event.pressed) {
                        if(event.hasLinuxKeyCode) {
                            this.queue.listener.notifyKeyPressedLinux(event.keyCode, event.linuxKeyCode);
                        }
                        else {
                            this.queue.listener.notifyKeyPressed(event.keyCode);
                        }
                    }
                    else {
                        this.queue.listener.notifyKeyReleased(event.keyCode);
                    }
                }

                synchronized(this.queue.eventList) {
                    // The thread waits only if nothing arrived during delivery. The check and the
                    // wait share the lock that the producers hold for add and notifyAll, so an
                    // event added after the drain wakes the thread instead of being left behind.
                    if(this.queue.eventList.isEmpty() && !this.stopRequested) {
                        this.queue.eventList.wait();
                    }
                }
            }
        }
        catch(InterruptedException e) {
            // An interrupt during the empty-list wait ends the loop; it is logged here with
            // queueId before the final log line.
            Trace.logInfo(unscramble(""), unscramble("") + this.queueId + unscramble(""));
        }

        Trace.logInfo(unscramble(""), unscramble("") + this.queueId + unscramble(""));
    }

    public void stopThread() {
        // stopRequested is set before the notify, so a woken thread sees it and leaves both the
        // pause and the main loop.
        this.stopRequested = true;
        synchronized(this.queue.eventList) {
            this.queue.eventList.notifyAll();
        }
    }

    public void pauseThreadAndClearQueue() {
        Trace.logInfo(unscramble(""), unscramble(""));
        synchronized(this.queue.eventList) {
            // Pausing also discards queued events, and KeyEventQueue's notify methods drop new
            // events while isPaused returns true.
            this.paused = true;
            this.queue.eventList.removeAllElements();
            this.queue.eventList.notifyAll();
        }
    }

    public void restartThread() {
        Trace.logInfo(unscramble(""), unscramble(""));
        Trace.logInfo(unscramble(""), unscramble("") + this.queue.eventList.size());
        synchronized(this.queue.eventList) {
            // Restarting discards anything still queued, so only events that arrive after the
            // restart are delivered.
            this.paused = false;
            this.queue.eventList.removeAllElements();
            this.queue.eventList.notifyAll();
        }
    }

    public boolean isPaused() {
        // Read without the eventList lock by KeyEventQueue's notify methods.
        return this.paused;
    }

    // Decodes an obfuscated string literal.
    private static String unscramble(String str) {
        // XORs each character with one of five keys picked by its index modulo 5, so applying it
        // twice returns the input.
        char[] chars = str.toCharArray();
        int len = chars.length;
        for(int i = 0; i < len; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 59;
                    break;
            }

            chars[i] = ((char)(chars[i] ^ key));
        }

        return new String(chars);
    }
}
