/*
 * Clipboard transferable that offers one image in the image flavor only. Any other flavor gets
 * null from getTransferData and false from isDataFlavorSupported.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class JFrameViewer$TransferableVideo implements Transferable {
  private Image image;
  final JFrameViewer viewer;

  public JFrameViewer$TransferableVideo(JFrameViewer outer,
					Image image) {
    viewer = outer;
    this.image = image;
  }

  public Object getTransferData(DataFlavor flavor) {
    if (flavor.equals(DataFlavor.imageFlavor))
      return image;
    return null;
  }

  public DataFlavor[] getTransferDataFlavors
      () {
    // A new one-element array is built on each call, so callers cannot alter a shared list.
    DataFlavor[] flavors = new DataFlavor[1];
    flavors[0] = DataFlavor.imageFlavor;
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (flavor.equals(DataFlavor.imageFlavor))
      return true;
    return false;
  }
}
