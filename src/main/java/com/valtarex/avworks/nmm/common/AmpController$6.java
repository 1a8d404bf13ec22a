package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class AmpController$6
    implements TreeSelectionListener
{

    public void valueChanged(TreeSelectionEvent event)
    {
        boolean flag = AmpController.controlFlag;
        if(!flag)
        {
            // Skip the event caused by restoring the previous selection
            if(controller.revertingSelection)
            {
                controller.revertingSelection = false;
                if(!flag)
                    return;
            }
        }
        DefaultMutableTreeNode de = (DefaultMutableTreeNode)controller.dialog.getCategoryTree().getLastSelectedPathComponent();
        if(de == null)
            return;
        InterfaceAmpPanel interfaceamppanel = (InterfaceAmpPanel)de.getUserObject();
        boolean flag1 = controller.ignoreTreeSelection;
        if(!flag)
        {
            if(flag1)
                return;
            flag1 = controller.setActivePanel(interfaceamppanel);
        }
        if(!flag1)
        {
            TreePath treepath = event.getOldLeadSelectionPath();
            if(!flag)
            {
                if(treepath == null)
                    return;
                controller.revertingSelection = true;
            }
            controller.dialog.getCategoryTree().setSelectionPath(treepath);
        }
    }

    AmpController$6(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
