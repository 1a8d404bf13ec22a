/*
 * Forwards each list selection change to the owning controller so it can refresh its up and down
 * buttons.
 */
package com.valtarex.avworks.nmm.common.authentication;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PrioritizedMethodSelectionController$1
    implements ListSelectionListener
{
    final PrioritizedMethodSelectionController owner;

    PrioritizedMethodSelectionController$1(PrioritizedMethodSelectionController
        controller)
    {
        super();
        owner = controller;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        // Called for every event, including ones still marked as adjusting.
        owner.enableUpAndDownButtons();
    }
}
