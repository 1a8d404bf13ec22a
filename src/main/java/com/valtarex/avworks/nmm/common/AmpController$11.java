package com.valtarex.avworks.nmm.common;

import java.awt.Component;
import java.awt.Cursor;

class AmpController$11
    implements Runnable
{

    public void run()
    {
        if(!AmpController.controlFlag)
        {
            if(flag)
            {
                component.setVisible(true);
                controller.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if(!AmpController.controlFlag)
                    return;
            }
            component.setVisible(false);
        }
        controller.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    AmpController$11(AmpController controller, boolean flag1, Component component1)
    {
        this.controller = controller;
        flag = flag1;
        component = component1;
    }

    final boolean flag;
    final Component component;
    final AmpController controller;
}
