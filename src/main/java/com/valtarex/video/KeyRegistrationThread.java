/*
 * Registers a key event handler with SolarisLibrary on its own thread, choosing an overload by the
 * handle and delay it was given.
 */
package com.valtarex.video;

import java.awt.Component;

final class KeyRegistrationThread
  extends Thread
{
  final SolarisLibrary library;
  final long handle;
  final long delay;
  final KeyEventQueue queue;
  final Component component;
  
  KeyRegistrationThread(SolarisLibrary library, String threadName, long handle, long delay, KeyEventQueue queue, Component component)
  {
    super(threadName);
    this.library = library;
    this.handle = handle;
    this.delay = delay;
    this.queue = queue;
    this.component = component;
  }
  
  @Override
  public void run()
  {
    int i = ApplianceSession.flag;
    // Handle 7 with delay 10 takes the delayed form; delay 5 falls through to the handle-only
    // form. A nonzero ApplianceSession.flag lets the later calls run as well.
    if ((handle > 0L) && (delay > 5L))
    {
      SolarisLibrary.registerKeyEventHandler(handle, queue, delay);
      if (i == 0) {
        return;
      }
    }
    if (handle > 0L)
    {
      SolarisLibrary.registerKeyEventHandler(handle, queue);
      if (i == 0) {
        return;
      }
    }
    SolarisLibrary.registerKeyEventHandler(component, queue);
  }
}
