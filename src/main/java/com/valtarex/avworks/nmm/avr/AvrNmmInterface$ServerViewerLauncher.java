/*
 * Runnable that opens the video viewer with the stored arguments on the owner's parent frame,
 * letting a caller start the launch on a separate thread.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.video.videoViewer;

class AvrNmmInterface$ServerViewerLauncher
   implements Runnable
{
   final String[] launchArgs;
   final AvrNmmInterface owner;
   AvrNmmInterface$ServerViewerLauncher(AvrNmmInterface nmmInterface, String[] args)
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
