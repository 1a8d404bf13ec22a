/*
 * Forwards each action event to the title panel's menuActionPerformed, so the panel, not this
 * class, handles menu actions.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailMenuActionListener implements ActionListener
{
	final JPanelApplianceThumbnailTitle title;

	ThumbnailMenuActionListener(JPanelApplianceThumbnailTitle title)
	{
		this.title = title;
	}

    public void actionPerformed(ActionEvent a_event)
    {
        title.menuActionPerformed(a_event);
    }
}
