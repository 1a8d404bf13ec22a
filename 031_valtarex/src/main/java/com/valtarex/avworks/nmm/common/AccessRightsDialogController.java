/*
 * Drives a dialog that moves ports between an allowed list and a no-access list for one user, then
 * writes the allowed list back to that user. The constructor builds the view through createView
 * and initializeView, which create both list models, so showUser can only run after construction;
 * it fills the models from the user's ports and from the ports the users panel knows. addAction
 * and removeAction move the selected entries between the models and set the modified flag.
 * okAction copies the allowed model into the user and hands that flag on to the edit controller.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AccessRightsDialogController implements InterfaceController
{
    protected DefaultListModel allowModel;
    protected DefaultListModel noAccessModel;
    protected JDialogUserAccessRights dialog;
    protected User user;
    protected EditUserDialogController editController;
    /**
     * Reset by showUser and set by addAction or removeAction; okAction merges it into the edit
     * controller's own flag, so it can set that flag but never clear it.
     */
    protected boolean accessListModified = false;

    public AccessRightsDialogController(EditUserDialogController controller)
        throws ExceptionConstructorFailed
    {
        editController = controller;
        // createView already assigns dialog and builds the models, so this assignment stores the
        // same object again.
        dialog = (JDialogUserAccessRights)createView();
        dialog.pack();
        dialog.requestFocus();
    }

    @Override
    public void setVisible(boolean show) {
        if (show)
            throw new RuntimeException(errorMessage);
        dialog.setVisible(show);
    }

    /**
     * Rebuilds both lists for the given user: the user's ports become the allowed list, and each
     * users-panel port the user does not hold becomes the no-access list.
     */
    public void showUser(User aUser) throws Exception {
        accessListModified = false;
        user = aUser;
        // Initialize list model.
        dialog.getNameLabel().setText(user.name);

        // Clearing first keeps a second call from appending to the entries of the previous user.
        allowModel.removeAllElements();
        noAccessModel.removeAllElements();
        // Used only as a set of the user's ports; below, a panel port counts as held when get(p)
        // returns non-null.
        Hashtable table = new Hashtable();
        for( int i = 0; i < user.getPortCount(); i++ ) {
            Port p = user.getPortAt(i);
            allowModel.addElement(p);
            table.put(p, p);
        }

        UsersPanelController usersmain = editController.getUsersPanelController();
        for( int i = 0; i < usersmain.getPortCount(); i++ ) {
            Port p = usersmain.getPortAt(i);

            if( table.get(p) == null )
                noAccessModel.addElement(p);
        }

        // Makes the Enter key trigger OK.
        dialog.getRootPane().setDefaultButton(dialog.getOkButton());
        dialog.setVisible(true);
    }

    void okAction() {
        // The user's port list is rebuilt from scratch, so ports moved out of the allowed model
        // disappear and the model's order becomes the user's order.
        user.clearPortList();

        for( int i = 0; i < allowModel.getSize(); i++ )
            user.addPort((Port)allowModel.get(i));

        // Keep the flag set, or set it when this dialog changed the list
        if (editController.isAccessListModified() || accessListModified)
            editController.setIsAccessListModified(true);

        setVisible(false);
        dialog.dispose();
    }

    void cancelAction() {
        setVisible(false);
        dialog.dispose();
    }

    /**
     * Does nothing when the edit controller supplies no help URL.
     */
    void helpAction() {
        String helpUrl = editController.getAccessRightsDialogHelpUrl();
        if(helpUrl != null)
            BrowserHelper.showHelpPage(editController.getUsersPanelController().getAmpController().getMainFrame(), helpUrl);
    }

    void addAction() {
        JList nal = dialog.getNoAccessList();
        // Every selected entry moves, appended to the end of the allowed model; clearing the
        // selection afterwards leaves nothing to add, hence Add is disabled.
        Object [] values = nal.getSelectedValues();
        for( int i = 0; i < values.length; i++ ) {
            allowModel.addElement(values[i]);
            noAccessModel.removeElement(values[i]);
        }
        nal.clearSelection();
        dialog.getAddButton().setEnabled(false);
        accessListModified = true;
    }

    void removeAction() {
        JList al = dialog.getAllowAccessList();
        // Mirror of addAction; removed ports go to the end of the no-access model, not back to
        // their former position.
        Object [] values = al.getSelectedValues();
        for( int i = 0; i < values.length; i++ ) {
            allowModel.removeElement(values[i]);
            noAccessModel.addElement(values[i]);
        }
        al.clearSelection();
        dialog.getRemoveButton().setEnabled(false);
        accessListModified = true;
    }

    /**
     * @see InterfaceController#createView()
     */
    @Override
    public Component createView() {
        dialog = new JDialogUserAccessRights(this, (JDialog)editController.getView());
        initializeView();
        return (Component)dialog;
    }

    /**
     * @see InterfaceController#initializeView()
     */
    @Override
    public void initializeView() {
        JList al = dialog.getAllowAccessList();
        JList nal = dialog.getNoAccessList();

        dialog.getNoAccessScrollPane().getViewport().setPreferredSize(new Dimension(150,150));
        dialog.getAllowAccessScrollPane().getViewport().setPreferredSize(new Dimension(150,150));

        // Fresh models are made on each call, so a later createView replaces them and showUser
        // fills whichever models are current.
        allowModel  = new DefaultListModel();
        noAccessModel  = new DefaultListModel();
        al.setModel(allowModel);
        nal.setModel(noAccessModel);

        dialog.setSize(dialog.getPreferredSize());

        // add selection listener to allow list
        al.addListSelectionListener(new ListSelectionListener() {
                // Selecting a port in the allowed list clears the no-access selection; that clear
                // fires the other listener, which sees zero selected indices and disables Add, so
                // at most one of Add and Remove is enabled.
                public void valueChanged(ListSelectionEvent e) {
                    boolean isSelection = (dialog.getAllowAccessList().getSelectedIndices().length > 0);

                    // only one list has selections
                    if (isSelection)
                        dialog.getNoAccessList().clearSelection();

                    // set remove button status
                    dialog.getRemoveButton().setEnabled(isSelection);
                }
            });

        // add selection listener to no-allow list
        nal.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    boolean isSelection = (dialog.getNoAccessList().getSelectedIndices().length > 0);

                    // only one list has selections
                    if (isSelection)
                        dialog.getAllowAccessList().clearSelection();

                    // set add button status
                    dialog.getAddButton().setEnabled(isSelection);
                }
            });

        //initially disable buttons.
        dialog.getAddButton().setEnabled(false);
        dialog.getRemoveButton().setEnabled(false);

        dialog.setResizable(false);

        ButtonPanel.equalize( dialog.getButtonPanel() );
    }

    /**
     * @see InterfaceController#getView()
     */
    @Override
    public Component getView() {
        // Builds the view lazily if no dialog exists yet; after the constructor has run, dialog is
        // already set.
        if( dialog == null )
            createView();

        return (Component)dialog;
    }

    static ResourceManager resourceManager;
    private static final String errorMessage;
    static {
        errorMessage = "";
        resourceManager = ResourceManager.getManager("");
    }
}
