/*
 * Buffers key events from a native source and hands them to a listener on a separate thread. It
 * implements the same listener interface it forwards to. Each notify method wraps the event in a
 * KeyEventQueue$AVWorksKeyEvent, appends it to eventList under that list's lock and wakes the
 * processor thread, which drains the list and calls the wrapped listener. startProcessorThread
 * must run before any notify, pause, restart or stop call, because those dereference
 * processorThread. Events that arrive while the processor is paused are dropped.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Vector;

////////////////////////////////////////////////////////////////
// KeyEventQueue class
/////////////////////////////////////////////////////////////////
public class KeyEventQueue implements InterfaceNativeKeyEventListener {
    protected KeyEventQueue$KeyEventProcessorThread processorThread;
    protected Vector eventList;
    protected InterfaceNativeKeyEventListener listener;
    protected NativeValtarexLibrary nativeLibrary;
    /**
     * Shared by all queues; each new processor thread increments it to get its number.
     */
    static int threadCount = 0;

    public KeyEventQueue(final NativeValtarexLibrary nativeLibrary,
        final InterfaceNativeKeyEventListener listener) {
        super();
        this.eventList = new Vector();
        this.listener = listener;
        this.nativeLibrary = nativeLibrary;
    }

    public void startProcessorThread() {
        Trace.logInfo(unscramble(""), unscramble(""));
        // An existing thread is asked to stop before a new one replaces it. A Thread object cannot
        // be started twice, so each start needs a fresh object.
        KeyEventQueue$KeyEventProcessorThread thread = this.processorThread;
        if(PanelToolbar.flowFlag == 0) {
            if(thread != null) {
                this.processorThread.stopThread();
            }

            this.processorThread = new KeyEventQueue$KeyEventProcessorThread(this);
            thread = this.processorThread;
        }

        thread.start();
    }

    public void stopProcessorThread() {
        Trace.logInfo(unscramble(""), unscramble(""));
        // Must follow startProcessorThread; after this call processorThread is null until the next
        // start.
        this.processorThread.stopThread();
        this.processorThread = null;
    }

    public void notifyKeyPressedLinux(short keyCode, int keyCodeLinux) {
        Trace.logInfo(unscramble(""), unscramble(""));
        // isPaused is read outside the lock. With a nonzero flowFlag the pause check is skipped
        // and the event is always queued.
        boolean paused = PanelToolbar.flowFlag == 0 && this.processorThread.isPaused();
        if(!paused) {
            synchronized(this.eventList) {
                this.eventList.addElement(new KeyEventQueue$AVWorksKeyEvent(this, keyCode, true, keyCodeLinux, true));
                // notifyAll wakes the processor from its empty-list wait.
                this.eventList.notifyAll();
            }
        }
    }

    public void notifyKeyPressed(short keyCode) {
        boolean paused = PanelToolbar.flowFlag == 0 && this.processorThread.isPaused();
        if(!paused) {
            synchronized(this.eventList) {
                // A plain press carries no Linux key code, so the processor routes it to
                // notifyKeyPressed.
                this.eventList.addElement(new KeyEventQueue$AVWorksKeyEvent(this, keyCode, true));
                this.eventList.notifyAll();
            }
        }
    }

    /**
     * Unlike the two press methods, this one also synchronizes on the queue object before taking
     * the eventList lock.
     */
    public synchronized void notifyKeyReleased(short keyCode) {
        boolean paused = PanelToolbar.flowFlag == 0 && this.processorThread.isPaused();
        if(!paused) {
            synchronized(this.eventList) {
                this.eventList.addElement(new KeyEventQueue$AVWorksKeyEvent(this, keyCode, false));
                this.eventList.notifyAll();
            }
        }
    }

    public void pauseThreadAndClearQueue() {
        // Both this and restartThread delegate to the current processor and require a started
        // thread.
        this.processorThread.pauseThreadAndClearQueue();
    }

    public void restartThread() {
        this.processorThread.restartThread();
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
                    key = 115;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 65;
                    break;
            }

            chars[i] = ((char)(chars[i] ^ key));
        }

        return new String(chars);
    }
}
