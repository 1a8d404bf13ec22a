package com.valtarex.avworks.nmm.common;

class AmpController$12
    implements Runnable
{

    public void run()
    {
        if(!AmpController.controlFlag)
        {
            if(flag)
                controller.dialog.getRootPane().setDefaultButton(controller.dialog.getOkButton());
        }
        controller.dialog.setVisible(flag);
    }

    AmpController$12(AmpController controller, boolean flag1)
    {
        this.controller = controller;
        flag = flag1;
    }

    final boolean flag;
    final AmpController controller;
}
