/*
 * Wraps one image for the system clipboard and offers it only as the standard image flavor. The
 * constructor stores the image and its owning GuiUtils. Flavor queries and getTransferData all
 * test against DataFlavor.imageFlavor, and each data request writes a trace entry whose tag and
 * text come from the strings table decoded at class load.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * This class handles clipboard operations.
 *
 */
public class GuiUtils$TransferableVideo implements Transferable {

    private static final String[] strings = new String[] 
      {
		  charsToString(stringToChars("")),
		  charsToString(stringToChars("")),
		  charsToString(stringToChars("")),
		  charsToString(stringToChars("")),
       };
  
	public GuiUtils$TransferableVideo(GuiUtils guiUtils, Image image) {
		this.guiUtils = guiUtils;
		this.image = image;
	}

	public Object getTransferData(DataFlavor flavor) {
		// Any other flavor yields null rather than an exception, after logging with a different
		// pair of table entries.
		if (flavor.equals(DataFlavor.imageFlavor)) {
			
			Trace.logInfo(strings[2], strings[3]);
			return image;
		} else {
			Trace.logInfo(strings[1], strings[0]);
			return null;
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A fresh array is built per call, so a caller that changes it does not affect later
		// queries.
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(DataFlavor.imageFlavor)) {
			return (true);
		}
		return (false);
	}

	private Image image;
	final GuiUtils guiUtils;
	
	////////////////////////////////////////////////////////////////////////////
	//String decoding helpers
	////////////////////////////////////////////////////////////////////////////
	private static char[] stringToChars(String str)
	{
		char[] data = str.toCharArray();

		if(data.length < 2)
			data[0] ^= '7';


		return data;

	}
	
	private static String charsToString(char[] data)
	{
		// Same scheme as the other helpers but with its own five keys: the index modulo 5 picks
		// the key XORed into each character.
		for(int i = 0, max = data.length; i < max; i++)
		{
			switch(i % 5)
			{
			case 0:
				data[i] ^= 'E';
				break;
			case 1:
				data[i] ^= (char)1;
				break;
			case 2:
				data[i] ^= 0x50;
				break;
			case 3:
				data[i] ^= 0x27;
				break;
			default:
				data[i] ^= '7';
				break;
			}
		}
		return (new String(data)).intern();
	}
}
