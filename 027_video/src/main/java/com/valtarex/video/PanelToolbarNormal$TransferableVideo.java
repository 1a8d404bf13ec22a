/*
 * Wraps one Image as clipboard or drag-and-drop content that offers only the standard image
 * flavor.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class PanelToolbarNormal$TransferableVideo implements Transferable
    {
        private Image image;
		private final PanelToolbarNormal owner;

		public PanelToolbarNormal$TransferableVideo(PanelToolbarNormal ownertb, Image i)
            {
                owner=ownertb;
                image = i;
            }

			public Object getTransferData(DataFlavor flavor)
            {
                // Any other flavor returns null instead of throwing, so a null result means the
                // request was not for the image flavor.
                if (flavor.equals(DataFlavor.imageFlavor))
                    return image;
                return null;
            }

			public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] {DataFlavor.imageFlavor};
            }

			public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return flavor.equals(DataFlavor.imageFlavor);
            }
    }
