package com.valtarex.avworks.nmm.common;

class AmpController$9
    implements Runnable
{

    public void run()
    {
        controller.dialog.getOkButton().setEnabled(false);
        controller.dialog.getCancelButton().setEnabled(false);
        controller.dialog.getApplyButton().setEnabled(false);
        controller.dialog.getHelpButton().setEnabled(false);
    }

    AmpController$9(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
