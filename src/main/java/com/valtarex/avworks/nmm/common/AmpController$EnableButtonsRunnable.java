/*
 * Runnable queued by enableButtons. It enables OK, Cancel and Help and sets Apply to applyEnabled.
 * setModified passes whether any panel has pending changes, so Apply is active only while there is
 * something to apply.
 */
package com.valtarex.avworks.nmm.common;

class AmpController$EnableButtonsRunnable
    implements Runnable
{

    public void run()
    {
        controller.dialog.getOkButton().setEnabled(true);
        controller.dialog.getCancelButton().setEnabled(true);
        controller.dialog.getApplyButton().setEnabled(applyEnabled);
        controller.dialog.getHelpButton().setEnabled(true);
    }

    AmpController$EnableButtonsRunnable(AmpController controller, boolean applyEnabled)
    {
        this.controller = controller;
        this.applyEnabled = applyEnabled;
    }

    final boolean applyEnabled;
    final AmpController controller;
}
