/*
 * Starts the virtual media client by calling the static main(String[]) method of
 * com.valtarex.vm.VirtualMedia through reflection, using the argument array given to the
 * constructor. On both success and failure it clears a flag on the owning panel through
 * _access$2102.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.lang.reflect.Method;

class PanelToolbarNormal$38
  implements Runnable
{
  PanelToolbarNormal$38(PanelToolbarNormal paramPanelToolbarNormal1, String[] paramArrayOfString) { this.panel = paramPanelToolbarNormal1;
    this.args = paramArrayOfString; }

  public void run()
  {
    try
    {
      // starts the virtual media client through its main method
      Class localClass = Class.forName("com.valtarex.vm.VirtualMedia");
      // The String[] class object is looked up with class$ only while the field is null, and
      // stored there for later calls.
      Method localMethod = localClass.getMethod("main", PanelToolbarNormal.bB == null ? (PanelToolbarNormal.bB = PanelToolbarNormal.class$("[Ljava.lang.String;")) : PanelToolbarNormal.bB);
      // The target is null because main is static. args is wrapped in an Object[] so the whole
      // array is passed as the single parameter.
      localMethod.invoke(null, new Object[] { this.args });
      try
      {
        // The flag is cleared two seconds after main returns. An interrupt only shortens that
        // wait.
        Thread.sleep(2000L);
      }
      catch (InterruptedException localInterruptedException)
      {
      }
      PanelToolbarNormal._access$2102(this.panel, false);
    }
    catch (Exception localException)
    {
      Trace.logError("VideoViewerTrace", localException.getMessage(), localException);
      PanelToolbarNormal._access$2102(this.panel, false);
    }
  }
  private final PanelToolbarNormal panel;
  private final String[] args;
}
