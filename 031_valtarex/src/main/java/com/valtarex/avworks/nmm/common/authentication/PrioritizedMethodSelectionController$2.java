/*
 * Action listener that hands each button press to the owning controller's moveSelectedMethod with
 * false; the owner decides what that flag means.
 */
package com.valtarex.avworks.nmm.common.authentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrioritizedMethodSelectionController$2
    implements ActionListener
{
    final PrioritizedMethodSelectionController owner;

    PrioritizedMethodSelectionController$2(PrioritizedMethodSelectionController
        controller)
    {
        super();
        owner = controller;
    }

    public void actionPerformed(ActionEvent event)
    {
        owner.moveSelectedMethod(false);
    }
}
