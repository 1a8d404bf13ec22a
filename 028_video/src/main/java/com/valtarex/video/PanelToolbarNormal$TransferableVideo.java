package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Wrapper class for the Image containing the video screen.
 */
public class PanelToolbarNormal$TransferableVideo implements Transferable
{
	final PanelToolbarNormal owner;

	private Image image;

	
	/**
	 * Construct a TransferableVideo object
	 * 
	 * @param panelToolbarNormal2
	 *            PanelToolbarNormal parent
	 * @param imageInput
	 *            Image to be wrapped for the video screen
	 */
	public PanelToolbarNormal$TransferableVideo(final PanelToolbarNormal panelToolbarNormal2, Image imageInput)
	{
		owner = panelToolbarNormal2;
		image = imageInput;
	}

    /**
     * Get the Image from the wrapper
     * 
     * @param flavor
     *            DataFlavor specifically should be DataFlavor.imageFlavor
     * @return Object associated with the flavor
     */
    public Object getTransferData(DataFlavor flavor)
    {
        if (flavor.equals(DataFlavor.imageFlavor))
        {
            return image;
        }

        return null;
    }

    /**
     * Get a list of supported DataFlavors
     * 
     * @return array of DataFlavor objects
     */
    public DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor[] flavors = new DataFlavor[1];

        flavors[0] = DataFlavor.imageFlavor;

        return flavors;
    }

    /**
     * Return whether the flavor is an image
     * 
     * @param flavor
     *            DataFlavor to check
     * @return boolean whether the data is in the image flavor
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        if (flavor.equals(DataFlavor.imageFlavor))
        {
            return true;
        }
        return false;
    }
}
