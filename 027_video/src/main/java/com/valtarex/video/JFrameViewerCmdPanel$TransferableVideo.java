/*
 * Wraps one Image for the AWT data transfer API and offers it only as DataFlavor.imageFlavor.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class JFrameViewerCmdPanel$TransferableVideo
  implements Transferable
{
  private Image image;
  private final JFrameViewerCmdPanel panel;
  
  public JFrameViewerCmdPanel$TransferableVideo(JFrameViewerCmdPanel jframeviewercmdpanel, Image image)
  {
    panel = jframeviewercmdpanel;this.image = image;
  }
  
  public Object getTransferData(DataFlavor flavor)
  {
    // Any other flavor yields null rather than an exception, so callers should check
    // isDataFlavorSupported first.
    if (flavor.equals(DataFlavor.imageFlavor)) {
      return image;
    }
    return null;
  }
  
  public DataFlavor[] getTransferDataFlavors()
  {
    DataFlavor[] flavors = new DataFlavor[1];
    flavors[0] = DataFlavor.imageFlavor;
    return flavors;
  }
  
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // True only for imageFlavor, matching the single entry that getTransferDataFlavors returns.
    boolean test = flavor.equals(DataFlavor.imageFlavor);
    if (!PanelToolbar.skipGuards)
    {
      if (test) {
        return true;
      }
      test = false;
    }
    return test;
  }
}
