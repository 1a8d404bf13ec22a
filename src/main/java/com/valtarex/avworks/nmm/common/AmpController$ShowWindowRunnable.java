/*
 * Runnable queued by showWindow that shows or hides the frame on the event thread. When showing,
 * it first makes OK the default button, so Enter in the window triggers okAction.
 */
package com.valtarex.avworks.nmm.common;

class AmpController$ShowWindowRunnable
    implements Runnable
{

    public void run()
    {
        if(!AmpController.controlFlag)
        {
            if(visible)
                controller.dialog.getRootPane().setDefaultButton(controller.dialog.getOkButton());
        }
        controller.dialog.setVisible(visible);
    }

    AmpController$ShowWindowRunnable(AmpController controller, boolean visible)
    {
        this.controller = controller;
        this.visible = visible;
    }

    final boolean visible;
    final AmpController controller;
}
