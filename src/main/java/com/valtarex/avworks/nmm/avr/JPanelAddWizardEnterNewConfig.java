/*
 * The constructor builds the form, onSetActive refills the appliance list from the wizard each
 * time the page becomes active, and onNext checks the choice and the three addresses before
 * writing anything. The combo box holds one MAC address string per found entry in array order, so
 * its selected index also indexes the found array. Next writes the chosen entry, address, mask,
 * gateway and trimmed name together and goes to page 6. A missing choice or an address that does
 * not parse keeps the page.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * AVR add wizard page 5: the new (unconfigured) appliances JPanelAddWizardLocateNew found (by MAC
 * address), and the name, address, subnet mask and gateway the chosen one is to get. Next leaves
 * them in the wizard for JPanelAddWizardConfiguringNew (page 6), which sets them over AIDP, and
 * for page 7, which adds the appliance under that address and name.
 * The other pages keep their values under names hidden in the code; this page uses plain names.
 */
public class JPanelAddWizardEnterNewConfig extends JPanel implements InterfaceWizardPanel
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // wizard values: the appliances found (AidpDiscoverInfo[]), the chosen one and its new settings
    static final String FOUND = "NewAppliances";
    /**
     * The entry picked from FOUND, which onNext stores for the configuring page.
     */
    static final String APPLIANCE = "NewAppliance";
    static final String SUBNET_MASK = "SubnetMask";
    static final String GATEWAY = "Gateway";

    private JDialogWizard wizard;
    private int pageId;
    private String title;

    JLabel descriptionLabel = new JLabel();
    JComboBox applianceCombo = new JComboBox();
    JLabel nameLabel = new JLabel();
    JTextFieldValtarex nameField = new JTextFieldValtarex();
    JLabel addressLabel = new JLabel();
    JTextFieldIPAddress addressField = new JTextFieldIPAddress(0x09);
    JLabel maskLabel = new JLabel();
    JTextFieldIPAddress maskField = new JTextFieldIPAddress(0x0d);
    JLabel gatewayLabel = new JLabel();
    JTextFieldIPAddress gatewayField = new JTextFieldIPAddress(0x09);

    public JPanelAddWizardEnterNewConfig(JDialogWizard wizard, int pageId, String title)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;

        descriptionLabel.setText(resources.getString("JPanelAddWizardEnterNewConfig_Description"));
        // The name and address labels reuse JPanelAddWizardEnterExistingConfig's resource keys.
        nameLabel.setText(resources.getString("JPanelAddWizardEnterExistingConfig_Name"));
        addressLabel.setText(resources.getString("JPanelAddWizardEnterExistingConfig_Address"));
        maskLabel.setText(resources.getString("JPanelAddWizardEnterNewConfig_SubnetMask"));
        gatewayLabel.setText(resources.getString("JPanelAddWizardEnterNewConfig_Gateway"));

        setLayout(new GridBagLayout());
        add(descriptionLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(applianceCombo, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(12, 17, 0, 0), 0, 0));
        // Labels and fields pair by index and go on rows i + 2, below the description in row 0 and
        // the combo in row 1, so the name is on row 2 and the gateway on row 5.
        JLabel[] labels = { nameLabel, addressLabel, maskLabel, gatewayLabel };
        // The address fields fit in this array, so JTextFieldIPAddress is a JTextFieldValtarex.
        JTextFieldValtarex[] fields = { nameField, addressField, maskField, gatewayField };
        for (int i = 0; i < labels.length; i++)
        {
            add(labels[i], new GridBagConstraints(0, i + 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
            fields[i].setMinimumSize(new Dimension(180, 21));
            fields[i].setPreferredSize(new Dimension(180, 21));
            // Only the last row (i == 3) takes vertical weight 1.0, so spare height collects under
            // the gateway field and the form stays at the top.
            add(fields[i], new GridBagConstraints(1, i + 2, 1, 1, 0.0, i == 3 ? 1.0 : 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        }
    }

    static JDialogWizard getWizard(JPanelAddWizardEnterNewConfig panel)
    {
        return panel.wizard;
    }

    public String getTitle()
    {
        return title;
    }

    public int getID()
    {
        return pageId;
    }

    public void onInit()
    {
    }

    public void onSetActive()
    {
        AidpDiscoverInfo[] found = (AidpDiscoverInfo[]) wizard.getValue(FOUND);

        // Cleared first so that coming back to the page does not add the list twice; a missing
        // FOUND value leaves the combo empty.
        applianceCombo.removeAllItems();
        for (int i = 0; found != null && i < found.length; i++)
        {
            // Items are added in array order, and onNext relies on the combo index matching the
            // array index.
            applianceCombo.addItem(found[i].getMacAddress().getString());
        }
        SwingUtilities.invokeLater(new JPanelAddWizardEnterNewConfigRunnable(this));
    }

    public int onNext()
    {
        // The index is -1 when the combo is empty or nothing is chosen, and the page then stays.
        int index = applianceCombo.getSelectedIndex();
        if (index < 0)
        {
            return pageId;
        }

        IpAddress address, mask, gateway;
        try
        {
            // All three fields must parse. The first that fails keeps the page, and the wizard is
            // left unchanged because nothing has been written yet.
            address = addressField.getIpAddress();
            mask = maskField.getIpAddress();
            gateway = gatewayField.getIpAddress();
        }
        catch (ExceptionInvalidArgument e)
        {
            // the field has told the user why
            return pageId;
        }

        // FOUND is read again here and must still be the array the combo was filled from in
        // onSetActive.
        wizard.putValue(APPLIANCE, ((AidpDiscoverInfo[]) wizard.getValue(FOUND))[index]);
        wizard.putValue(JPanelAddWizardEnterExistingConfig.ADDRESS, address);
        wizard.putValue(SUBNET_MASK, mask);
        wizard.putValue(GATEWAY, gateway);
        // The name may be empty; JPanelAddWizardEnterExistingConfig.onSetActive then falls back to
        // the name JPanelAddWizardConfiguringNew reads from the appliance.
        wizard.putValue(JPanelAddWizardEnterExistingConfig.NAME, nameField.getText().trim());
        return 6;
    }

    public int onBack()
    {
        return wizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }
}
