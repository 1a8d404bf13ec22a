package com.valtarex.avworks.nmm.common;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener on the tabbed pane that forwards each tab switch to
 * jTabbedPaneTabs_stateChanged. That method calls onSetActive on the newly selected tab when the
 * tab is an InterfaceSnmpClient.
 */
class AmpController$TabChangeListener
    implements ChangeListener
{

    public void stateChanged(ChangeEvent e)
    {
        controller.jTabbedPaneTabs_stateChanged(e);
    }

    AmpController$TabChangeListener(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
