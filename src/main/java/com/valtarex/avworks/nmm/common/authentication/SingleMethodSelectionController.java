package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.authentication.components.ListSelectionPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SingleMethodSelectionController
    extends PanelController
    implements MethodSelectionController, ActionListener
{
    protected List authMethods;
    protected ListSelectionPanel selectionPanel;

    public SingleMethodSelectionController(AuthSettingsPanelController ampPanelController)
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

            // None of the authentication methods is always on
            authMethodCtrl.setAllwaysOn(false);

            // Add it to the methods list
            methodList.add(authMethodCtrl.getUsePrompt());
        }

        // Assign the list of method names into the selection panel
        selectionPanel.setAuthMethods(methodList, true);

        // Add the listener for the radio buttons and put them in a button group
        List radioButtons = selectionPanel.getAuthMethodRadioButtons();
        Iterator radioButtonsIter = radioButtons.iterator();

        ButtonGroup bGroup = new ButtonGroup();
        while (radioButtonsIter.hasNext()) {
            JRadioButton radioButton = (JRadioButton)radioButtonsIter.next();

            // Add the button into the group so it exhibits "radio button"
            // behavior
            bGroup.add(radioButton);
            radioButton.addActionListener(this);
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
        int index = 0;
        ArrayList notSelectedMethods = new ArrayList();
        Iterator radioButtonsIter =
            selectionPanel.getAuthMethodRadioButtons().iterator();

        while (radioButtonsIter.hasNext() && (index < authMethods.size())) {
            JRadioButton checkbox = (JRadioButton)radioButtonsIter.next();
            AuthMethodController method = (AuthMethodController)authMethods.get(index++);

            if (checkbox.isSelected() != method.getAuthSupport().getIsEnabled()) {
                changeMade = true;
            }

            if (checkbox.isSelected()) {
                method.setIsEnabled(checkbox.isSelected());
            }
            else {
                notSelectedMethods.add(method);
            }
        }

        // Set the enabled of the non-selected ones
        Iterator notSelectedIter = notSelectedMethods.iterator();
        while (notSelectedIter.hasNext()) {
            ((AuthMethodController)notSelectedIter.next()).setIsEnabled(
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
        int index = 0;
        Iterator radioButtonsIter =
            selectionPanel.getAuthMethodRadioButtons().iterator();

        // Run through the array list of methods and associate their state
        // with the views
        while (radioButtonsIter.hasNext() && (index < authMethods.size())) {
            AuthMethodController method = (AuthMethodController)authMethods.get(index++);
            JRadioButton radioButton = (JRadioButton)radioButtonsIter.next();

            // The selection should be set to the value of the AuthenticationMethod's isEnabled
            radioButton.setSelected(method.getAuthSupport().getIsEnabled());

            // Radio button is enabled only if one is licensed
            radioButton.setEnabled(method.getAuthSupport().getCachedIsLicensed());
        }
    }

    public void notifySelectionChanged(AuthMethodController method) throws Exception
    {
        // nothing to do: the radio buttons are read again in updateViewsImpl
    }

    public boolean getIsSelected(AuthMethodController method)
    {
        int index = 0;
        List radioButtons = selectionPanel.getAuthMethodRadioButtons();

        while (index < authMethods.size()) {
            AuthMethodController authMethod = (AuthMethodController)authMethods.get(index);
            if (method == authMethod && radioButtons.size() > index)
                return ((JRadioButton)radioButtons.get(index)).isSelected();
            index++;
        }

        return false;
    }
}
