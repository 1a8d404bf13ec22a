/*
 * Runnable that disables all four dialog buttons. disableButtons queues it with invokeLater, so
 * ApplyThread can call it from off the event thread.
 */
package com.valtarex.avworks.nmm.common;

class AmpController$DisableButtonsRunnable
    implements Runnable
{

    public void run()
    {
        controller.dialog.getOkButton().setEnabled(false);
        controller.dialog.getCancelButton().setEnabled(false);
        controller.dialog.getApplyButton().setEnabled(false);
        controller.dialog.getHelpButton().setEnabled(false);
    }

    AmpController$DisableButtonsRunnable(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
