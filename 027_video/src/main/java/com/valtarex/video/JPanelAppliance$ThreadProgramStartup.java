/*
 * Thread that runs as soon as it is built. While the session runs and initialHeight is 1000, it
 * marks the whole image dirty and repaints once a second, up to a shared limit of 20 passes.
 * Afterwards it clears compactLayout.
 */
package com.valtarex.video;

public class JPanelAppliance$ThreadProgramStartup extends Thread
{
  private final JPanelAppliance appliance;

public JPanelAppliance$ThreadProgramStartup(JPanelAppliance jpappliance)
  {
    appliance = jpappliance;
    // Starting in the constructor means the appliance's leftImage and image size must already be
    // set when this object is created.
    start();
  }

  public void run()
  {
	  do
	  {
	      if(!appliance.leftImage.isSessionRunning() || PanelToolbar.controlFlag || appliance.keyMenuListener >= 20 || PanelToolbar.controlFlag || appliance.initialHeight != 1000) {
	        break;
	      }
	      // keyMenuListener is stored on the appliance, so the limit of 20 covers every pass made
	      // for that appliance.
	      appliance.keyMenuListener++;
	      appliance.updateDirtyRegion(0, 0, appliance.imageWidth, appliance.imageHeight);
	      appliance.repaint();
	      try
	      {
	        sleep(1000L);
	      }
	      catch(InterruptedException interruptedexception) { }
	  }
	  while(!PanelToolbar.controlFlag);

    appliance.compactLayout = null;
  }
}
