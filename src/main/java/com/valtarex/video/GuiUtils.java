/*
 * Saves or copies the image a JPanelAppliance currently holds, and stores viewer scaling choices.
 * captureToFile asks for a path through a Swing save dialog limited by FileFilterJPEG, adds an
 * extension if needed and confirms overwriting. It then writes the panel's buffered image through
 * the com.sun JPEG codec. captureToClipboard copies that image into a new BufferedImage and puts
 * it on the system clipboard wrapped in TransferableVideo, with ClipboardOwnerVideo as owner.
 * setScaling writes the auto-scale settings into the session's persistent data and then restarts
 * video on the session.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class GuiUtils
{
	public static final String CNAME = "GuiUtils";

	/**
	 * Resource lookup for dialog texts and the filter description, shared with the inner
	 * FileFilterJPEG.
	 */
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

	public void captureToFile(JPanelAppliance jPanelAppliance)
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileFilterJPEG());

		FileOutputStream fOutStrm = null;
		BufferedOutputStream fbOutStrm = null;
		JPEGImageEncoder encoder = null;
		String sOutputFilePath = null;
		// Turning off the all-files choice leaves FileFilterJPEG as the only filter the dialog
		// offers.
		fc.setAcceptAllFileFilterUsed(false);
		// Cancelling or closing the dialog returns before any file is touched.
		if (fc.showSaveDialog(jPanelAppliance) == JFileChooser.APPROVE_OPTION)
			sOutputFilePath = fc.getSelectedFile().getAbsolutePath();
		else
			return;
		if (sOutputFilePath != null) {
			// The match is case-sensitive, so a name like shot.JPG counts as lacking an extension
			// and gets one appended.
			if (sOutputFilePath.endsWith(".jpg") || sOutputFilePath.endsWith(".jpeg")) {
			} else {
				// Windows paths get .jpg and all others get .jpeg.
				if (OS.isWindows())
					sOutputFilePath += ".jpg";
				else
					sOutputFilePath += ".jpeg";
			}
			File fOut = new File(sOutputFilePath);
			// Any answer but Yes, including closing the dialog, aborts; on Yes the old file is
			// deleted before the new one is opened.
			if (fOut.exists()) {
				Object args[] = { sOutputFilePath };
				String sMsg = MessageFormat.format(RES.getString("GuiUtils_Overwrite_File"), args);
				String sTitle = RES.getString("GuiUtils_File_Exists");
				int btnSelected = JOptionPane.showConfirmDialog(jPanelAppliance, sMsg, sTitle, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (btnSelected != JOptionPane.YES_OPTION)
					return;
				fOut.delete();
			}
			try {
				fOutStrm = new FileOutputStream(sOutputFilePath);
				fbOutStrm = new BufferedOutputStream(fOutStrm);
				encoder = JPEGCodec.createJPEGEncoder(fbOutStrm);
				JPEGEncodeParam jpgEncPrm = JPEGCodec.getDefaultJPEGEncodeParam(jPanelAppliance.getBufferedImage());
				jpgEncPrm.setQuality(5f, false);
				encoder.encode(jPanelAppliance.getBufferedImage());
				// Closing the buffered stream also closes the file stream under it; the finally
				// block closes the file stream again, so the file is released when encoding throws
				// first.
				fbOutStrm.flush();
				fbOutStrm.close();
			} catch (IOException ioe) {
				// Only IOException is reported to the user here, through a message dialog.
				Message.showReasonMessage(jPanelAppliance, RES.getString("GuiUtils_JPEGFileWriteError_Title"),
						RES.getString("GuiUtils_JPEGFileWriteError"));
			} finally {
				if (fOutStrm != null) {
					try {
						fOutStrm.close();
					} catch (IOException ioe) {
						Trace.logError("VideoViewerTrace", ioe.getMessage(), ioe);
					}
				}
			}
		}
	}

	public void captureToClipboard(JPanelAppliance jPanelAppliance)
	{
		BufferedImage image = jPanelAppliance.getBufferedImage();
		// With no image there is nothing to copy, so only a log line is written.
		if (image != null) {
			Trace.logInfo("VideoViewerTrace", "GuiUtils.captureToClipboard image width=" + image.getWidth() + " height="
					+ image.getHeight() + " type=" + image.getType());
			// Copy the image, wrap it in a TransferableVideo and put it on the clipboard
			BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
			newImage.setData(image.getData(new Rectangle(image.getWidth(), image.getHeight())));
			TransferableVideo xferObj = new TransferableVideo(newImage);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(xferObj, new ClipboardOwnerVideo());
		} else {
			Trace.logInfo("VideoViewerTrace", "GuiUtils.captureToClipboard image = null");
		}
	}

	/**
	 * Offers exactly one flavor, DataFlavor.imageFlavor, and hands out the stored image for it.
	 */
	public class TransferableVideo implements Transferable
	{
		private Image m_image = null;

		public TransferableVideo(Image image)
		{
			m_image = image;
		}

		/**
		 * Any other flavor yields null rather than an UnsupportedFlavorException.
		 */
		public Object getTransferData(DataFlavor flavor)
		{
			if (flavor.equals(DataFlavor.imageFlavor)) {
				Trace
						.logInfo("VideoViewerTrace",
								"GuiUtils.TransferableVideo.getTransferData flavor equals DataFlavor.imageFlavor");
				return m_image;
			} else {
				Trace
						.logInfo("VideoViewerTrace",
								"GuiUtils.TransferableVideo.getTransferData flavor DOES NOT equal DataFlavor.imageFlavor");
				return null;
			}
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			DataFlavor flavors[] = new DataFlavor[1];
			flavors[0] = DataFlavor.imageFlavor;

			return flavors;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			if (flavor.equals(DataFlavor.imageFlavor))
				return true;
			return false;
		}
	}

	/**
	 * Losing ownership needs no action, since the transferable keeps its own image copy.
	 */
	public class ClipboardOwnerVideo implements ClipboardOwner
	{
		public void lostOwnership(Clipboard clipboard, Transferable contents)
		{
		}
	}

	/**
	 * Hidden entries are always rejected, even directories. Visible directories are accepted so
	 * the user can browse. Files pass only when their name ends in .jpg or .jpeg,
	 * case-sensitively.
	 */
	public class FileFilterJPEG extends FileFilter
	{
		@Override
		public boolean accept(File f)
		{
			if (f.isHidden())
				return false;
			if (f.isDirectory())
				return true;
			String extension = f.getName();
			if (extension.endsWith(".jpg") || extension.endsWith(".jpeg"))
				return true;
			return false;
		}

		@Override
		public String getDescription()
		{
			return RES.getString("GuiUtils_CaptureFileDescription");
		}
	}

	public void setScaling(ApplianceSession session, boolean bAutoScale, int nPanedWidth, int nPanedHeight)
	{
		ApplianceSessionInfo persistentData = session.getPersistentDataReference();

		if (persistentData.isFullScale() && persistentData.getPanedHeight() == nPanedHeight
				&& persistentData.getPanedWidth() != nPanedWidth) {
			// no special handling for this case
		}
		// Settings are stored before cmdStartVideo so the restart sees them; an IOException from
		// the restart is only logged.
		setPersistentDataForAutoScale(session, bAutoScale, nPanedWidth, nPanedHeight);
		try {
			session.cmdStartVideo();
		} catch (IOException ioe) {
			Trace.logError("VideoViewerTrace", ioe.getMessage(), ioe);
		}
	}

	/**
	 * Clears full scale, stores auto-scale and the paned size, and resets the decimation factor to
	 * 1 when auto-scale is off, then writes the data back to the session. Width and height are
	 * cast to short, so 70000 is stored as 4464. Any exception is logged and swallowed, and if a
	 * setter throws, setPersistentData is not reached.
	 */
	public void setPersistentDataForAutoScale(ApplianceSession session, boolean bAutoScale, int nPanedWidth, int nPanedHeight)
	{

		ApplianceSessionInfo persistentData = null;

		try {
			persistentData = session.getPersistentData();
			persistentData.setAutoScale(bAutoScale);
			persistentData.setFullScale(false);
			persistentData.setPanedWidth((short) nPanedWidth);
			persistentData.setPanedHeight((short) nPanedHeight);
			if (!bAutoScale) {
				persistentData.setDecimationFactor((byte) 1);
			}
			session.setPersistentData(persistentData);
		} catch (Exception e) {
			Trace.logError("VideoViewerTrace", e.getMessage(), e);
		}
	}
}
