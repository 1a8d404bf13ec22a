/*
 * Action listener that hands each button press to the owning controller's moveSelectedMethod with
 * true; the owner decides what that flag means.
 */
package com.valtarex.avworks.nmm.common.authentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrioritizedMethodSelectionController$3
    implements ActionListener
{
    final PrioritizedMethodSelectionController owner;

    PrioritizedMethodSelectionController$3(PrioritizedMethodSelectionController
        controller)
    {
        super();
        owner = controller;
    }

    public void actionPerformed(ActionEvent event)
    {
        owner.moveSelectedMethod(true);
    }
}
