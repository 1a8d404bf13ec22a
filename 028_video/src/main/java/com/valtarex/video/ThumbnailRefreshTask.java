/*
 * Re-lays out the thumbnail frame under a wait cursor. Each appliance panel is disconnected and
 * given the frame's current thumbnail size. The frame is then rebuilt and restored.
 */
package com.valtarex.video;

import java.awt.Cursor;
import java.awt.Frame;

final class ThumbnailRefreshTask implements Runnable {

	final JFrameThumbnail thumbnail;

	ThumbnailRefreshTask(JFrameThumbnail thumbnail)
	{
			this.thumbnail = thumbnail;
	}

	public void run()
	{
		thumbnail.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
		for (int i = 0; i < thumbnail.m_appliancePanels.length; i++)
		{
			thumbnail.m_appliancePanels[i].disconnect();
			thumbnail.m_appliancePanels[i].setThumbnailSize(JFrameThumbnail.thumbnailSizeOf(thumbnail));
		}

		// The frame is hidden while the panels are sized and placed for the current panel count,
		// then shown again.
		thumbnail.setVisible(false);
		thumbnail.setSizeAndLocationOfPanels( thumbnail.m_appliancePanels.length );
		thumbnail.setVisible(true);

		// The frame is forced back to its normal state only when the Win32 library is not loaded.
		if (!JFrameThumbnail.isWin32LoadedOf(thumbnail))
		{
			thumbnail.setState(Frame.NORMAL);
		}

		thumbnail.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
