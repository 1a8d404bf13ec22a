package com.valtarex.avworks.nmm.common;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EditUserDialogController$1
    implements ItemListener
{

    public void itemStateChanged(ItemEvent itemevent)
    {
        boolean flag = AmpController.controlFlag;
        UserAccessLevel useraccesslevel = (UserAccessLevel)itemevent.getItem();
        if(!flag)
        {
            if(useraccesslevel.getValue() != 30)
            {
                controller.dialog.getAccessRightsButton().setEnabled(false);
                return;
            }
            controller.dialog.getAccessRightsButton().setEnabled(true);
        }
        if(!flag)
            return;
        controller.dialog.getAccessRightsButton().setEnabled(false);
    }

    final EditUserDialogController controller;

    EditUserDialogController$1(EditUserDialogController controller)
    {
        this.controller = controller;
    }
}
