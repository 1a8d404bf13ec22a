/*
 * Forwards each action event unchanged to the title panel's thumbnailActionPerformed, so the panel
 * itself handles the event.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailActionListener implements ActionListener
{
	final JPanelApplianceThumbnailTitle title;

	ThumbnailActionListener(JPanelApplianceThumbnailTitle title)
	{
		super();
		this.title = title;
	}

	public void actionPerformed(ActionEvent a_event)
	{
		title.thumbnailActionPerformed(a_event);
	}
}
