/*
 * Wraps one image for AWT data transfer, such as a clipboard copy, offering only the standard
 * image flavor.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class JFrameViewer$TransferableVideo
  implements Transferable
{
  
  public Object getTransferData( DataFlavor flavor )
  {
    // Any other flavor yields null instead of an UnsupportedFlavorException.
    if ( flavor.equals( DataFlavor.imageFlavor ) )
      return image;
    else
      return null;
  }
  
  public DataFlavor[] getTransferDataFlavors()
  {
    // A fresh one-element array is built on each call, so changes by a caller affect no later
    // call.
    DataFlavor flavors[] = new DataFlavor[1];
    flavors[0] = DataFlavor.imageFlavor;
    return flavors;
  }
  
  public boolean isDataFlavorSupported( DataFlavor flavor )
  {
    boolean skipGuards = PanelToolbar.skipGuards;
    boolean flag = flavor.equals( DataFlavor.imageFlavor );
    if ( !skipGuards )
    {
      if ( flag )
        return true;
      flag = false;
    }
    return flag;
  }
  
  public JFrameViewer$TransferableVideo(JFrameViewer viewer, Image image)
  {
    super();
    this.viewer = viewer;
    this.image = image;
  }
  
  private Image image;
  private final JFrameViewer viewer;
}
