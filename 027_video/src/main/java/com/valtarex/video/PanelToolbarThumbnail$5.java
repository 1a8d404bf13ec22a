/*
 * Toggles scan pausing by reading the frame's isScanPaused and passing its negation to pauseScan;
 * the check box's own state is not consulted.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarThumbnail$5 implements ActionListener
{
    private final PanelToolbarThumbnail toolbar;

    public void actionPerformed(ActionEvent actionevent)
    {
        PanelToolbarThumbnail.accessFrame(toolbar).pauseScan(!PanelToolbarThumbnail.accessFrame(toolbar).isScanPaused());
    }

    PanelToolbarThumbnail$5(PanelToolbarThumbnail paneltoolbarthumbnail)
    {
        toolbar = paneltoolbarthumbnail;
    }
}
