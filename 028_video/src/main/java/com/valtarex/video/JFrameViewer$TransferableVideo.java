/*
 * Wraps one Image for clipboard or drag-and-drop transfer, offering it only as
 * DataFlavor.imageFlavor.
 */
package com.valtarex.video;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

//Referenced classes of package com.valtarex.video:
//            JFrameViewer

public class JFrameViewer$TransferableVideo implements Transferable
{

    private Image image;
    
    final JFrameViewer viewer;
    
    public JFrameViewer$TransferableVideo(JFrameViewer viewer, Image image)
    {
    	this.viewer = viewer;
        this.image = image;
    }
    
    public Object getTransferData(DataFlavor flavor)
    {
        // Any flavor other than imageFlavor yields null rather than an UnsupportedFlavorException.
        if (flavor.equals(DataFlavor.imageFlavor))
            return image;
        else
            return null;
    }
    
    public DataFlavor[] getTransferDataFlavors()
    {
        // A new one-element array is built on each call, so a caller that changes it does not
        // affect later calls.
        DataFlavor[] classFlavors = { DataFlavor.imageFlavor };
        
        return classFlavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        if (flavor.equals(DataFlavor.imageFlavor))
            return true;
        else
            return false;
    }

}
