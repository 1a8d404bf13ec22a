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
  
  KeyRegistrationThread(SolarisLibrary paramSolarisLibrary, String paramString, long paramLong1, long paramLong2, KeyEventQueue paramKeyEventQueue, Component paramComponent)
  {
    super(paramString);
    library = paramSolarisLibrary;
    handle = paramLong1;
    delay = paramLong2;
    queue = paramKeyEventQueue;
    component = paramComponent;
  }
  
  @Override
  public void run()
  {
    int i = ApplianceSession.flag;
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
