/*
 * Buffers key notifications from native code for a processor thread. Each notify method wraps the
 * key in an event object, appends it to the shared events Vector and wakes threads waiting on it.
 * Start, stop, pause and restart requests are passed to the current processor thread. While the
 * flag is zero, notifications arriving when that thread is paused are dropped.
 * startProcessorThread must run before any notify, pause or restart call, since those dereference
 * processorThread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Vector;

public class KeyEventQueue
  implements InterfaceNativeKeyEventListener
{
  private static final String[] messages = {
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble("")
  };

  static int counter = 0;

  // XOR-decodes an obfuscated string literal with a five-value repeating key
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 72;
          break;
        default:
          key = 79;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  protected Vector events = new Vector();

  
  protected KeyEventQueue$KeyEventProcessorThread processorThread;

  
  protected InterfaceNativeKeyEventListener listener;

  
  protected NativeValtarexLibrary nativeLibrary;

  
  public KeyEventQueue(NativeValtarexLibrary receivingObject, InterfaceNativeKeyEventListener listener) {
    this.listener = listener;
    this.nativeLibrary = receivingObject;
  }

  
  public void startProcessorThread() {
    Trace.logInfo(messages[6], messages[5]);
    KeyEventQueue$KeyEventProcessorThread thread = this.processorThread;
    if (PanelToolbar.flag == 0) {
      // An existing processor thread is told to stop before a new one replaces the field.
      if (thread != null) {
        this.processorThread.stopThread();
      }
      this.processorThread = new KeyEventQueue$KeyEventProcessorThread(this);
      thread = this.processorThread;
    }
    thread.start();
  }

  
  public void stopProcessorThread() {
    Trace.logInfo(messages[4], messages[3]);
    this.processorThread.stopThread();
    // With the field cleared, later notify, pause or restart calls need startProcessorThread
    // first.
    this.processorThread = null;
  }

  
  public void notifyKeyPressedLinux(short AWkeycode, int nativeKeyCode) {
    Trace.logInfo(messages[2], messages[0]);
    if (PanelToolbar.flag == 0) {
      if (this.processorThread.isPaused()) {
        return;
      }
    }
    // Appending and notifyAll happen under the Vector's own lock, which notifyAll requires. The
    // Linux path stores nativeKeyCode in the modifiers slot and marks the event as auto-repeat.
    synchronized (this.events) {
      this.events.addElement(new KeyEventQueue$AVWorksKeyEvent(this, AWkeycode, true, nativeKeyCode, true));
      this.events.notifyAll();
    } 
  }

  
  public void notifyKeyPressed(short keycode) {
    if (PanelToolbar.flag == 0) {
      if (this.processorThread.isPaused()) {
        return;
      }
    }
    synchronized (this.events) {
      this.events.addElement(new KeyEventQueue$AVWorksKeyEvent(this, keycode, true));
      this.events.notifyAll();
    } 
  }

  
  /**
   * Unlike the press methods, this one also holds the queue object's monitor while it enqueues.
   */
  public synchronized void notifyKeyReleased(short keycode) {
    if (PanelToolbar.flag == 0) {
      if (this.processorThread.isPaused()) {
        return;
      }
    }
    synchronized (this.events) {
      this.events.addElement(new KeyEventQueue$AVWorksKeyEvent(this, keycode, false));
      this.events.notifyAll();
    } 
  }

  
  public void pauseThreadAndClearQueue() {
    // Delegates to the processor thread, which owns pausing and clearing the queued events.
    this.processorThread.pauseThreadAndClearQueue();
  }

  
  public void restartThread() {
    this.processorThread.restartThread();
  }
}
