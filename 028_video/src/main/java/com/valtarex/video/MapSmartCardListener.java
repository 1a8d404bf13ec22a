/*
 * Starts a new thread that maps the local smart card whose id was given at construction;
 * MapSmartCardTask reads that id and the toolbar from this listener.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MapSmartCardListener implements ActionListener
{
    public void actionPerformed(ActionEvent _ev)
    {
        (new Thread(new MapSmartCardTask(this))).start();
    }

    MapSmartCardListener(PanelToolbarNormal jbean, Integer integer)
    {
        super();
        this.toolbar = jbean;
        this.smartCardId = integer;
    }
    
    final PanelToolbarNormal toolbar;
    final Integer smartCardId;
    
}
