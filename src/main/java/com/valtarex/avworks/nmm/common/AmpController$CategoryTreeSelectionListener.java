/*
 * Turns a selection in the category tree into a call to setActivePanel for the panel stored on the
 * selected node. If that call returns false, the listener puts the selection back on the previous
 * path. Two controller fields steer it: ignoreTreeSelection marks selections made by
 * setActivePanel itself, and revertingSelection marks the single event that the put-back fires.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class AmpController$CategoryTreeSelectionListener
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
                // The flag is cleared here so that only the one event caused by the revert is
                // skipped; the next user click is handled normally.
                controller.revertingSelection = false;
                if(!flag)
                    return;
            }
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)controller.dialog.getCategoryTree().getLastSelectedPathComponent();
        if(node == null)
            return;
        // addSettingsPanel stores each panel as the user object of its node, so the cast recovers
        // the panel for the clicked entry.
        InterfaceAmpPanel panel = (InterfaceAmpPanel)node.getUserObject();
        boolean accepted = controller.ignoreTreeSelection;
        if(!flag)
        {
            // setActivePanel sets this flag while it selects the path itself. Returning here keeps
            // that selection from calling setActivePanel a second time.
            if(accepted)
                return;
            accepted = controller.setActivePanel(panel);
        }
        if(!accepted)
        {
            TreePath previousPath = event.getOldLeadSelectionPath();
            if(!flag)
            {
                // With no previous selection there is nothing to restore, so the refused selection
                // stays in the tree.
                if(previousPath == null)
                    return;
                // This is set before setSelectionPath, because the JTree fires valueChanged again
                // from inside that call.
                controller.revertingSelection = true;
            }
            controller.dialog.getCategoryTree().setSelectionPath(previousPath);
        }
    }

    AmpController$CategoryTreeSelectionListener(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
