/*
 * Wraps one image for the system clipboard and offers it only as the standard image flavor.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/** Handles cut/copy/paste events for a java BufferedImage */
public class GuiUtils$TransferableVideo implements Transferable {
    private final GuiUtils owner;
	private Image image;

    public GuiUtils$TransferableVideo(GuiUtils owner, Image image) {
		this.owner = owner;
        this.image = image;
    }

    public Object getTransferData(DataFlavor flavor) {

        // For the image flavor the held image object itself is returned. Any other flavor is
        // logged and yields null rather than throwing UnsupportedFlavorException.
        if (flavor.equals(DataFlavor.imageFlavor)) {

            Trace.logInfo(decodeString(""),
                    decodeString(""));
            return image;
        }
        Trace.logInfo(decodeString(""),
                decodeString(""));
        return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // Builds a new one-element array on each call, so callers can change it without affecting
        // this object.
        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = DataFlavor.imageFlavor;
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Agrees with getTransferDataFlavors: only the image flavor is supported.
        if (flavor.equals(DataFlavor.imageFlavor)) {
            return true;
        }
        return false;
    }

    private static String decodeString(String str)
    {
        char[] chars = str.toCharArray();
        for (int i = 0, size = chars.length; i < size;) {
            int key;
            switch (i % 5) {
                case 0: key = 64;
                    break;
                case 1: key = 94;
                    break;
                case 2: key = 28;
                    break;
                case 3: key = 39;
                    break;
                default: key = 83;

            }
            // XORs each character with one of five keys picked by index mod 5.
            chars[i] = (char)(chars[i++] ^ key);
        }
        return new String(chars);
    }
}
