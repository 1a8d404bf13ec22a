package com.valtarex.avworks.nmm.avr;

import com.valtarex.video.videoViewer;

class AvrNmmInterface$2
   implements Runnable
{
   final String[] launchArgs;
   final AvrNmmInterface owner;
   AvrNmmInterface$2(AvrNmmInterface nmmInterface, String[] args)
   {
      owner=nmmInterface;
      launchArgs=args;
   }
   
   @Override
   public void run()
   {
      videoViewer.launch(launchArgs,owner.getParentFrame());
   }
}
