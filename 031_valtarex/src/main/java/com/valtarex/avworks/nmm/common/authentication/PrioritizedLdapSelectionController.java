package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.authentication.components.ListSelectionPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;

public class PrioritizedLdapSelectionController
    extends PanelController
    implements MethodSelectionController, ActionListener
{
    protected List authMethods;
    protected ListSelectionPanel selectionPanel;

    public PrioritizedLdapSelectionController(AuthSettingsPanelController ampPanelController)
    {
        super(ampPanelController, null);

        // Add the view to the AuthMethodSelectorPanel
        ampPanelController.getMethodSelectionPanel().add(createView());

        authMethods = ampPanelController.getSupportedAuthMethods();

        // Run through each of the AuthMethodControllers
        Iterator authentications = authMethods.iterator();
        ArrayList methodList = new ArrayList();
        while (authentications.hasNext()) {
            AuthMethodController authMethodCtrl =
                (AuthMethodController)authentications.next();

            // Asign the method selection controller
            authMethodCtrl.setMethodSelectionController(this);
            authMethodCtrl.setAllwaysOn(false);

            // Local authentication is always on
            if (authMethodCtrl instanceof LocalAuthController) {
                authMethodCtrl.setAllwaysOn(true);
            }

            // Add it to the methods list
            methodList.add(authMethodCtrl.getUsePrompt());
        }

        // Assign the list of method names into the selection panel
        selectionPanel.setAuthMethods(methodList, false);

        // Add the listener for the checkboxes
        List checkboxes = selectionPanel.getAuthMethodCheckBoxes();
        Iterator checkboxesIter = checkboxes.iterator();
        while (checkboxesIter.hasNext()) {
            JCheckBox checkBox = (JCheckBox)checkboxesIter.next();
            checkBox.addActionListener(this);
        }
    }

    /**
     * Reads the list of methods, updates the AuthMethodController isEnabled
     * flag and marks the panel modified if anything changed.
     */

    protected void readSelectedAuthMethods()
    {
        // Determine which methods are selected
        boolean changeMade = false;
        int m = 0;
        ArrayList notSelectedMethods = new ArrayList();
        Iterator checkboxesIter = selectionPanel.getAuthMethodCheckBoxes().iterator();

        while (checkboxesIter.hasNext() && (m < authMethods.size())) {
            JCheckBox checkbox = (JCheckBox)checkboxesIter.next();
            AuthMethodController method = (AuthMethodController)authMethods.get(m++);
            if (checkbox.isSelected() != method.getAuthSupport().getIsEnabled()) {
                changeMade = true;
            }

            if (checkbox.isSelected()) {
                method.getAuthSupport().setIsEnabled(checkbox.isSelected());
            }
            else {
                notSelectedMethods.add(method);
            }
        }

        // Set the enabled of the non-selected ones
        Iterator notSelectedIter = notSelectedMethods.iterator();
        while (notSelectedIter.hasNext()) {
            ((AuthMethodController)notSelectedIter.next()).getAuthSupport().setIsEnabled(
                false);
        }

        // Indicate changes should be saved
        if (changeMade) {
            getAmpPanelController().setIsModified(true);
        }
    }

    /**
     * Creates the view for this Controller
     *
     */

    protected Component createView()
    {
        selectionPanel = new ListSelectionPanel();
        return selectionPanel;
    }

    public Component getView()
    {
        if (selectionPanel == null) {
            createView();
        }

        return selectionPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        inUpdate = true;
        try {
            readSelectedAuthMethods();
        }
        finally {
            inUpdate = false;
        }
    }

    /**
        Updates the view for this Controller
    */

    public void updateViewsImpl()
        throws Exception
    {
        int c = 0;
        Iterator methodsIter = selectionPanel.getAuthMethodCheckBoxes().iterator();

        // Run through the array list of methods and associate their state
        // with the views
        while (methodsIter.hasNext() && (c < authMethods.size())) {
            AuthMethodController method = (AuthMethodController)authMethods.get(c++);
            JCheckBox checkBox = (JCheckBox)methodsIter.next();

            // The selection should be set to the value of the AuthenticationMethod's isEnabled
            checkBox.setSelected(method.getAuthSupport().getIsEnabled());

            // Checkbox is enabled only if one is licensed
            // However, for local authentication it is disabled and hidden
            if (method instanceof com.valtarex.avworks.nmm.common.authentication.LocalAuthController) {
                checkBox.setEnabled(false);
                checkBox.setVisible(false);
            }
            else {
                checkBox.setEnabled(method.getAuthSupport().getIsLicensed());
            }
        }

    }

    public boolean getIsSelected(AuthMethodController method)
    {
        int m = 0;
        List checkboxes = selectionPanel.getAuthMethodCheckBoxes();

        while (m < authMethods.size()) {
            AuthMethodController authMethod = (AuthMethodController)authMethods.get(m);
            if (method == authMethod && checkboxes.size() > m)
                return ((JCheckBox)checkboxes.get(m)).isSelected();
            m++;
        }

        return false;
    }
}
