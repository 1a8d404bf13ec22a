package com.valtarex.video;

/**
 * Waits until the first tool button exists, then initializes the tool button at the given index.
 */
class PanelToolbarNormal$51
   implements Runnable
{
   private final PanelToolbarNormal toolbar;
   private final int index;
   
   PanelToolbarNormal$51(PanelToolbarNormal localpaneltoolbarnormal, int index)
   {
      this.toolbar = localpaneltoolbarnormal;
      this.index = index;
   }
   
   public void run()
   {
      boolean skip = PanelToolbar.skipGuards;
      while (toolbar.firstToolButton == null)
      {
         try
         {
            Thread.sleep(100);
         }
         catch (InterruptedException ie)
         {
            if (skip) break;
            continue;
         }
         if (skip) return;
      }

      PanelToolbarNormal.initToolButton(toolbar, index);
   }
}
