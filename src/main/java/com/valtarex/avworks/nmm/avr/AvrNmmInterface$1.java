package com.valtarex.avworks.nmm.avr;

import com.valtarex.video.videoViewer;

class AvrNmmInterface$1
   implements Runnable
{
   final String[] launchArgs;
   final AvrNmmInterface owner;
   AvrNmmInterface$1(AvrNmmInterface ani, String[] ss)
   {
      owner=ani;
      launchArgs=ss;
   }
   
   @Override
   public void run()
   {
      videoViewer.launch(launchArgs,owner.getParentFrame());
   }
}
