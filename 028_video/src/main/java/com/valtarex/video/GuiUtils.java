/*
 * Saves or copies the image from a CapturableView and updates a session's scaling settings.
 * captureToFile asks for a path, appends a platform-dependent suffix when neither accepted ending
 * is present, confirms before replacing an existing file, and then encodes the view's image as
 * JPEG. captureToClipboard places a pixel copy on the system clipboard. setScaling stores settings
 * through setPersistentDataForAutoScale and then restarts video on the session, while dialog texts
 * and log tags come from the strings table and the ResourceManager set up at class load.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class has utility methods related to capturing video to file or clipboard of the client.
 *
 */
public class GuiUtils
{
	public static final String CNAME;
	static final ResourceManager resources;
	private static final String[] strings;

	/**
	 * CNAME, the strings table and the resource manager are all produced by the helpers below;
	 * resources is package-visible so the nested filter can look up its description.
	 */
	static
	{
		CNAME = charsToString(stringToChars("")); //$NON-NLS-1$
		strings = new String[] {
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
		};
		resources = ResourceManager.getManager(charsToString(stringToChars("")));
	}
	
	
	// Called to capture video to a file
	public void captureToFile(CapturableView view) {
		// Bring up a file selection dialog
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new GuiUtils$FileFilterJPEG(this));
		
		int returnVal = fc.showSaveDialog(view);
		fc.setAcceptAllFileFilterUsed(false);

		// Cancel or a dialog error leaves without touching the file system.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String filePath = file.getAbsolutePath();

			// Check the file extension
			if (filePath != null) {
				// A path already ending in entry 9 or entry 13 is kept as it is; otherwise entry
				// 12 is appended on Windows and entry 10 elsewhere.
				if (!filePath.endsWith(strings[9]) && !filePath.endsWith(strings[13])) {
					if (OS.isWindows()) {
						filePath += strings[12];
					} else {
						filePath += strings[10];
					}
				}

				// Check if file exists
				File f = new File(filePath);
				// The message from entry 11 gets the full path as argument {0}; answering No
				// returns without writing, and Yes deletes the old file first.
				if (f.exists()) {
					Object args[] = { filePath };
					int option = JOptionPane.showConfirmDialog(view,
						MessageFormat.format(resources.getString(strings[11]), args),
						resources.getString(strings[7]), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
					if (option == JOptionPane.YES_OPTION) {
						f.delete();
					} else {
						return;
					}
				}
				
				// Write to the file
				try {
				    // The stream is opened on the possibly extended path, not on the file the
				    // chooser returned.
				    FileOutputStream fos = new FileOutputStream(filePath);
				    BufferedOutputStream out = new BufferedOutputStream(fos);
				    JPEGEncodeParam param = JPEGCodec.getDefaultJPEGEncodeParam(view.getBufferedImage());
				    param.setQuality(5.0F, false);
				    JPEGCodec.createJPEGEncoder(out).encode(view.getBufferedImage());
				    out.flush();
				    out.close();
				} catch (IOException x1) {
				    // Any IOException from opening, encoding, flushing or closing ends up here and
				    // is shown as a reason message.
				    Message.showReasonMessage(view, resources.getString(strings[8]),
						    resources.getString(strings[14]));
				}
			}
		}
	}

	
	// Called to capture video to the clipboard
	public void captureToClipboard(CapturableView view) {
		BufferedImage bi = view.getBufferedImage();
		if (bi != null) {
			Trace.logInfo(strings[5], strings[3] + bi.getWidth() + strings[4] + bi.getHeight() + strings[6] + bi.getType());
			// The copy has the same size and image type and its own pixel data, so the clipboard
			// keeps this frame even if the view's image changes later.
			BufferedImage copy = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
			copy.setData(bi.getData(new Rectangle(bi.getWidth(), bi.getHeight())));
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
					new GuiUtils$TransferableVideo(this, copy), new GuiUtils$ClipboardOwnerVideo(this));
		} else {
			// A null image is only logged and leaves the clipboard unchanged.
			Trace.logInfo(strings[2], strings[1]);
		}
	}

	
	/** 
	 * Handles requests to change the local graphics scaling of the given session.
	 */
	public void setScaling(ApplianceSession session, boolean scale, int h, int v) {
		ApplianceSessionInfo asi = session.getPersistentDataReference();
		// The current size is compared, but the outcome does not change the update below
		if (asi.isScaled())
		{
			if ((asi.getScaleHeight() == v) && (asi.getScaleWidth() != h))
			{
			}
		}

		// Settings are stored before the video restart below; a failed restart is only logged, not
		// rethrown.
		setPersistentDataForAutoScale(session, scale, h, v);

		try { session.cmdStartVideo(); } catch (IOException ex) { Trace.logError(strings[0], ex.getMessage(), ex); }
	}

	/** 
	 * Stores the scaling settings in the persistent data of the given session.
	 */
	public void setPersistentDataForAutoScale(ApplianceSession session, boolean scale, int h, int v)
	{
		ApplianceSessionInfo asi = null;
		try
		{
			asi = session.getPersistentData();
            asi.setAutoScale(scale);
            // Storing auto-scale always clears manual scaling, whatever the value of scale.
            asi.setManualScale(false);
            // The cast to short keeps the low 16 bits: 1920 stays 1920, but 40000 becomes -25536.
            asi.setScaleWidth((short)h);
            asi.setScaleHeight((short)v);
            
            // With auto-scale off, the scale factor is reset to 1.
            if (scale == false)
            {
                asi.setScaleFactor(1);
            }
			session.setPersistentData(asi);
		}
		catch (Exception e)
		{
			// Any exception skips the remaining steps, including the write-back through
			// setPersistentData, and is logged with entry 15.
			Trace.logError(strings[15], e.getMessage(), e);
		}
	}
 
    
//  ***************************************************************************************************************************************************************************
    
    ////////////////////////////////////////////////////////////////////////////
    //String decoding helpers
    ////////////////////////////////////////////////////////////////////////////
    private static char[] stringToChars(String str)
    {
    	char[] data = str.toCharArray();
    	
        if(data.length < 2)
        	data[0] ^= 'f';

		
		return data;

    }
    
    private static String charsToString(char[] data)
   {
        // Each character is XORed with one of five keys picked by its index modulo 5, so index 7
        // uses the case 2 key; interning makes equal results share one instance.
        for(int i = 0, max = data.length; i < max; i++)
        {
        	switch(i % 5)
        	{
        		case 0:
        		    data[i] ^= 'z';
        			break;
        		case 1:
        		    data[i] ^= 'n';
        			break;
        		case 2:
        		    data[i] ^= '0';
        			break;
        		case 3:
        		    data[i] ^= (char)25;
        			break;
        		default:
        		    data[i] ^= 'f';
        			break;
        	}
        }
        return (new String(data)).intern();
    }

}
