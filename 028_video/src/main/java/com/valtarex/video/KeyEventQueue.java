/*
 * Buffers key events from a native source and hands them to a KeyProcessorThread. Each notify
 * method appends a KeyEventRecord to the shared vector m_vKeyEvent while holding its monitor, then
 * calls notifyAll so that any thread waiting on that vector wakes. startProcessorThread creates
 * the thread with a reference to this queue. Every notify, pause and restart call goes through
 * m_thread, so startProcessorThread must run first, and none of them may follow
 * stopProcessorThread until it runs again. While the thread reports itself paused, incoming events
 * are dropped rather than queued.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Vector;

public class KeyEventQueue implements InterfaceNativeKeyEventListener {
    /**
     * Shared with the processor thread. Every add shown here happens inside synchronized
     * (m_vKeyEvent), and any reader must lock the same object to see a consistent queue and to
     * wait for notifyAll.
     */
    protected Vector m_vKeyEvent = new Vector();

    protected KeyProcessorThread m_thread;

    protected InterfaceNativeKeyEventListener m_targetWindow;
    static int eventCounter = 0;

    protected NativeValtarexLibrary m_nalNativeLibrary = null;

    public KeyEventQueue(NativeValtarexLibrary nalNative, InterfaceNativeKeyEventListener targetWindow) {
        m_targetWindow = targetWindow;
        m_nalNativeLibrary = nalNative;
    }

    /**
     * An existing thread is told to stop before the field is replaced, so the earlier thread is no
     * longer referenced by this queue.
     */
    public void startProcessorThread() {
        Trace.logInfo(messages[6], messages[5]);

        if (m_thread != null)
            m_thread.stopThread();

        m_thread = new KeyProcessorThread(this);
        m_thread.start();
    }

    /**
     * Needs a started thread, or m_thread is null here. Afterwards m_thread is null, so notify,
     * pause and restart calls made before the next start also hit a null thread.
     */
    public void stopProcessorThread() {
        Trace.logInfo(messages[3], messages[4]);
        m_thread.stopThread();
        m_thread = null;
    }

    /**
     * Unlike the other notify methods, this one records both the scancode and a second key code,
     * and passes true for both flags of the record.
     */
    public void notifyKeyPressedLinux(short scancode, int keyode) {
        Trace.logInfo(messages[2], messages[1]);
        if (m_thread.isPaused()) {
            return;
        }
        synchronized (m_vKeyEvent) {
            m_vKeyEvent.addElement(new KeyEventRecord(this,scancode, true,keyode,true));
            m_vKeyEvent.notifyAll();
        }
    }


    public void notifyKeyPressed(short key) {
       if (m_thread.isPaused()) {
            return;
        }
        synchronized (m_vKeyEvent) {
            m_vKeyEvent.addElement(new KeyEventRecord(this,key, true));
            m_vKeyEvent.notifyAll();
        }
    }

    /**
     * Also synchronized on this object, unlike the press methods. It passes false where
     * notifyKeyPressed passes true.
     */
    public synchronized void notifyKeyReleased(short key) {
         if (m_thread.isPaused()) {
            return;
        }
        synchronized (m_vKeyEvent) {
            m_vKeyEvent.addElement(new KeyEventRecord(this,key, false));
            m_vKeyEvent.notifyAll();
        }
    }
     /**
      * Pause and restart both delegate to the current thread and so require startProcessorThread
      * to have run.
      */
     public void pauseThreadAndClearQueue() {
        m_thread.pauseThreadAndClearQueue();
    }

    public void restartThread() {
        m_thread.restartThread();
    }
private static final String[] messages = new String[]{
	xorDecode(toXorChars("")), xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),xorDecode(toXorChars("")),
	xorDecode(toXorChars(""))
	};

	private static char[] toXorChars(String source) {
        final char[] sourceChars = source.toCharArray();
        if (sourceChars.length < 2) {
            sourceChars[0] = (char) (sourceChars[0] ^ 0x4C);
        }
        return sourceChars;
    }
    /**
     * XORs each char in place with 0x3D, 0x7F, 0x3C, 0x70 or 0x4C, chosen by index mod 5; for
     * example index 8 uses 0x70. It then interns the result.
     */
    private static String xorDecode(char[] sourceChars) {
        for (int i = 0, maxlen = sourceChars.length; i < maxlen; i++) {
            switch (i % 5) {
                case 0:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x3D);
                    break;
                case 1:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x7F);
                    break;
                case 2:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x3C);
                    break;
                case 3:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x70);
                    break;
                default:
                    sourceChars[i] = (char) (sourceChars[i] ^ 0x4C);
                    break;
            }
        }
        return new String(sourceChars).intern();
    }
}
