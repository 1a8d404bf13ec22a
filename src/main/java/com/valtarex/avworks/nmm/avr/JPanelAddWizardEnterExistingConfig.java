/*
 * When the page becomes active it reads the address and name that earlier pages left in the
 * wizard, falling back to the name JPanelAddWizardConfiguringNew read from the appliance, and
 * queues a runnable that puts them into the fields on the event thread. onNext returns the next
 * page ID. It parses the address, asks nmm which appliance answers there, checks that appliance's
 * product ID against the wizard's PRODUCT_INFO, then builds an ApplianceInfo and adds it. On
 * success it stores that info together with the appliance's server and RIP data; on failure it
 * fills the finish page values and goes to page 13.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.generic.GenericAddApplianceWizard;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * AVR add wizard page (7) for an appliance that has an address: its address and the name it gets.
 * The wizard opens on it; JPanelAddWizardConfiguringNew shows it again with the address just
 * configured and the name filled in. Next asks the appliance at the address (AIDP, through the
 * plug-in's discover), hands it to the plug-in's addAppliance and reads its RIPs and servers for
 * the switch page (12). No appliance of the product at the address: page 10
 * (JPanelAddWizardExistingNotFound). An empty address: page 4, the search for new appliances.
 * The other pages keep their values under names hidden in the code; this page uses plain names.
 */
public class JPanelAddWizardEnterExistingConfig extends JPanel implements InterfaceWizardPanel
{
    /**
     * Shared resource bundle of the AVR pages, read for every label and message on this page.
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // wizard values an earlier page leaves for this one: the appliance's address and name
    static final String ADDRESS = "Address";
    /**
     * JPanelAddWizardEnterNewConfig.onNext writes both ADDRESS and NAME; this page writes ADDRESS
     * back itself when no matching appliance answers.
     */
    static final String NAME = "Name";

    private JDialogWizard wizard;
    private int pageId;
    private String title;
    /**
     * Plug-in interface that onNext uses for discover and addAppliance.
     */
    private AvrNmmInterface nmm;

    JLabel descriptionLabel = new JLabel();
    JLabel addressLabel = new JLabel();
    JTextFieldIPAddress addressField = new JTextFieldIPAddress(0x08);
    JLabel nameLabel = new JLabel();
    JTextFieldValtarex nameField = new JTextFieldValtarex();
    /**
     * Starts as the address field; onSetActive switches it to the name field once an address is
     * known.
     */
    JTextField focusField = addressField;

    public JPanelAddWizardEnterExistingConfig(JDialogWizard wizard, int pageId, String title, AvrNmmInterface nmm)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        this.nmm = nmm;

        descriptionLabel.setText(resources.getString("JPanelAddWizardEnterExistingConfig_Description"));
        addressLabel.setText(resources.getString("JPanelAddWizardEnterExistingConfig_Address"));
        nameLabel.setText(resources.getString("JPanelAddWizardEnterExistingConfig_Name"));
        addressField.setMinimumSize(new Dimension(180, 21));
        addressField.setPreferredSize(new Dimension(180, 21));
        nameField.setMinimumSize(new Dimension(180, 21));
        nameField.setPreferredSize(new Dimension(180, 21));

        setLayout(new GridBagLayout());
        add(descriptionLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(addressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
        add(addressField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
        add(nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
        add(nameField, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    }

    /**
     * Static accessor that lets other classes in the package reach the private wizard.
     */
    static JDialogWizard getWizard(JPanelAddWizardEnterExistingConfig panel)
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
        IpAddress address = (IpAddress) wizard.getValue(ADDRESS);
        String name = (String) wizard.getValue(NAME);

        // A null or empty NAME falls back to APPLIANCE_NAME, which JPanelAddWizardConfiguringNew
        // fills from the appliance's sysName; when both are missing, name stays null.
        if (name == null || name.length() == 0)
        {
            name = (String) wizard.getValue(JPanelAddWizardConfiguringNew.APPLIANCE_NAME);
        }
        // With no address yet the user starts in the address field; otherwise in the name field.
        focusField = address == null ? (JTextField) addressField : nameField;
        // The field text is set later on the event thread; the address is passed as its string
        // form, or as null.
        SwingUtilities.invokeLater(new JPanelAddWizardEnterExistingConfigRunnable(this,
            address == null ? null : address.getString(), name));
    }

    public int onNext()
    {
        // A blank or all-space address goes to page 4, the search for new appliances, instead of
        // counting as an error.
        if (addressField.getText().trim().length() == 0)
        {
            return 4;
        }

        IpAddress address;
        try
        {
            // Unparsable text returns this page's own ID, so the wizard stays here.
            address = addressField.getIpAddress();
        }
        catch (ExceptionInvalidArgument e)
        {
            // the field has told the user why
            return pageId;
        }

        // This value is read only when discovery finds something, because found == null
        // short-circuits below; a missing PRODUCT_INFO therefore throws NullPointerException only
        // when an appliance answers.
        ProductInfo productInfo = (ProductInfo) wizard.getValue(AvrAddApplianceWizard.PRODUCT_INFO);
        ApplianceInfo found;
        try
        {
            // ExceptionNoValue and ExceptionNotSupported both count as nothing found; any other
            // exception leaves onNext.
            found = nmm.discover(address, "");
        }
        catch (ExceptionNoValue e)
        {
            found = null;
        }
        catch (ExceptionNotSupported e)
        {
            found = null;
        }

        // For example, PRODUCT_INFO with ID 3 and an answering appliance that reports ID 4 goes to
        // page 10, just as no answer does; the parsed address is stored first.
        if (found == null || found.getProductID() != productInfo.getID())
        {
            wizard.putValue(ADDRESS, address);
            return 10;
        }

        String name = nameField.getText().trim();
        // A typed name wins over the name the appliance reports; a blank field uses
        // found.getName().
        ApplianceInfo applianceInfo = new ApplianceInfo(0, name.length() > 0 ? name : found.getName(),
            productInfo.getName(), productInfo.getID(), "", address.getString(), "", "",
            productInfo.getNmmID(), true);
        try
        {
            // An exception from addAppliance or from either AIDP read lands in the catch; when it
            // comes from an AIDP read, addAppliance has already run and APPLIANCE_INFO is already
            // set.
            nmm.addAppliance(applianceInfo);
            wizard.putValue(JPanelResyncWizardPollingAppliance.APPLIANCE_INFO, applianceInfo);
            wizard.putValue(JPanelResyncWizardPollingAppliance.SERVER_INFO, AvrAidpHelper.getServerInfo(address.getString()));
            wizard.putValue(JPanelResyncWizardPollingAppliance.RIP_INFO, AvrAidpHelper.getRipInfo(address.getString()));
            return 12;
        }
        catch (Exception e)
        {
            Trace.logError("JPanelAddWizardEnterExistingConfig", "Adding " + address.getString() + " failed", e);
            // In both resource patterns {0} is the appliance name and {1} its address.
            Object[] args = { applianceInfo.getName(), address.getString() };
            // Two formatted texts, Boolean TRUE, a resource text and Integer 5 go to the finish
            // page values before 13 is returned.
            GenericAddApplianceWizard.setFinishPageValues(wizard,
                MessageFormat.format(resources.getString("JPanelAddWizardEnterExistingConfig_Failed"), args), Boolean.TRUE,
                MessageFormat.format(resources.getString("JPanelAddWizardEnterExistingConfig_FailedDetail"), args),
                resources.getString("JPanelAddWizardEnterExistingConfig_Finish"), Integer.valueOf(5));
            return 13;
        }
    }

    public int onBack()
    {
        // Goes back to whichever page the wizard reports as previous, so this page can be left
        // toward the page it came from.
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
