/*
 * Clipboard payload holding one image, offered only under DataFlavor.imageFlavor. getTransferData
 * returns null for any other flavor rather than throwing. getTransferDataFlavors builds a new
 * one-element array on each call.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class JFrameViewerCmdPanel$TransferableVideo
  implements Transferable
{
  private Image image;
  final JFrameViewerCmdPanel viewer;
  
  public JFrameViewerCmdPanel$TransferableVideo(JFrameViewerCmdPanel paramJFrameViewerCmdPanel, Image paramImage)
  {
    this.viewer = paramJFrameViewerCmdPanel;
    
    this.image = paramImage;
  }
  
  public Object getTransferData(DataFlavor paramDataFlavor)
  {
    if (paramDataFlavor.equals(DataFlavor.imageFlavor)) {
      return this.image;
    }
    return null;
  }
  
  public DataFlavor[] getTransferDataFlavors()
  {
    DataFlavor[] arrayOfDataFlavor = { DataFlavor.imageFlavor };
    
    return arrayOfDataFlavor;
  }
  
  public boolean isDataFlavorSupported(DataFlavor paramDataFlavor)
  {
    if (paramDataFlavor.equals(DataFlavor.imageFlavor)) {
      return true;
    }
    return false;
  }
}
