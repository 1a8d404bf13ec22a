/*
 * Wraps one Image as Transferable data that offers only DataFlavor.imageFlavor.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class PanelToolbarNormal$TransferableVideo
      implements Transferable {

   public PanelToolbarNormal$TransferableVideo(final PanelToolbarNormal panelview, final Image image1) {
      panel = panelview;
      image = image1;
   }

   public Object getTransferData(final DataFlavor dataflavor) {
      // Any other flavor yields null rather than an UnsupportedFlavorException.
      if (dataflavor.equals(DataFlavor.imageFlavor))
         return image;
      return null;
   }

   public DataFlavor[] getTransferDataFlavors() {
      // A new one-element array is built on each call, so a caller changing it does not affect
      // later results.
      final DataFlavor adataflavor[] = new DataFlavor[1];
      adataflavor[0] = DataFlavor.imageFlavor;
      return adataflavor;
   }

   public boolean isDataFlavorSupported(final DataFlavor dataflavor) {
      final int i = PanelToolbar.flag;
      // With PanelToolbar.flag at 0, the result is simply whether the flavor equals imageFlavor.
      boolean flag = dataflavor.equals(DataFlavor.imageFlavor);
      if (i != 0)
         return flag;
      if (flag)
         return true;
      return false;
   }

   final PanelToolbarNormal panel;
   private Image image;

}
