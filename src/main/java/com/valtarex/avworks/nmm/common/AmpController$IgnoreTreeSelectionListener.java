/*
 * Action listener that sets the controller's ignoreTreeSelection flag.
 * CategoryTreeSelectionListener then ignores tree selections until setActivePanel resets the flag.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AmpController$IgnoreTreeSelectionListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        controller.ignoreTreeSelection = true;
    }

    AmpController$IgnoreTreeSelectionListener(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
