/*
 * Runnable that waits about 200 ms and then drops the appliance's references so they can be
 * collected. When PanelToolbar.controlFlag was clear on entry, it empties each slot of the array
 * behind _access$000, then nulls that array, three more fields through the accessors, startLocked,
 * showThread and rightImage. leftImage is nulled in every case.
 */
package com.valtarex.video;

class JPanelAppliance$1
  implements Runnable
{
  private final JPanelAppliance appliance;

JPanelAppliance$1(JPanelAppliance jpappliance)
  {
    appliance = jpappliance;
  }

  
  public void run()
  {
    // The flag is read once, before the sleep, so a change during the pause does not alter which
    // fields get cleared.
    boolean flag = PanelToolbar.controlFlag;
    try
    {
      // An interrupt only cuts the pause short; the clearing still runs.
      Thread.sleep(200L);
    }
    catch(InterruptedException interruptedexception) { }
    if(!flag)
    {
      if(JPanelAppliance._access$000(appliance) != null)
      {
        int i = 0;
        while(i < JPanelAppliance._access$000(appliance).length)
        {
          JPanelAppliance._access$000(appliance)[i] = null;
          i++;
          if(flag)
            return;
        }
        JPanelAppliance._access$002(appliance, null);
      }
      JPanelAppliance._access$102(appliance, null);
      JPanelAppliance._access$202(appliance, null);
      JPanelAppliance._access$302(appliance, null);
      appliance.startLocked = null;
      appliance.showThread = null;
      appliance.rightImage = null;
    }
    appliance.leftImage = null;
  }
}
