/*
 * Wraps one Image for clipboard or drag transfer and offers only DataFlavor.imageFlavor; asking
 * for any other flavor makes getTransferData return null rather than throw.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class JFrameViewerCmdPanel$TransferableVideo
  implements Transferable
{
  private Image image;
  private final JFrameViewerCmdPanel viewer;

  public JFrameViewerCmdPanel$TransferableVideo(JFrameViewerCmdPanel viewer, Image image)
  {
    this.viewer = viewer;

    this.image = image;
  }

  public Object getTransferData(DataFlavor flavor)
  {
    Object data = null;

    if (flavor.equals(DataFlavor.imageFlavor))
    {
      data = this.image;
    }

    return data;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // A new array is built on each call, so a caller changing it cannot alter later results.
    DataFlavor[] flavors = new DataFlavor[1];
    flavors[0] = DataFlavor.imageFlavor;

    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Compares the requested flavor with imageFlavor, the only flavor this object offers.
    boolean bool = flavor.equals(DataFlavor.imageFlavor);
    if ((PanelToolbar.controlFlag==0)&&(bool)) return true;

    return bool;
  }
}
