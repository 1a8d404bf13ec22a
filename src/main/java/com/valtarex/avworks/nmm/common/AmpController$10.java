package com.valtarex.avworks.nmm.common;

class AmpController$10
    implements Runnable
{

    public void run()
    {
        controller.dialog.getOkButton().setEnabled(true);
        controller.dialog.getCancelButton().setEnabled(true);
        controller.dialog.getApplyButton().setEnabled(flag);
        controller.dialog.getHelpButton().setEnabled(true);
    }

    AmpController$10(AmpController controller, boolean flag1)
    {
        this.controller = controller;
        flag = flag1;
    }

    final boolean flag;
    final AmpController controller;
}
