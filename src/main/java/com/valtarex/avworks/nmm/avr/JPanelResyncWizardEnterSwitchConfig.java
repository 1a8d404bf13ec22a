/*
 * Each time this wizard page becomes active, it rebuilds its list from the AvrRipInfo array the
 * polling page stored under RIP_INFO. It keeps the ID of each RIP whose isSwitchDetected returns
 * true. Next always leads to page 6 and Back to the page the wizard reports as previous. Finish
 * always returns true.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Resync wizard page 5, shown when a RIP reports a cascade switch behind it: lists those RIPs
 * (from the RIP info the polling page left in the wizard) so that the switches can be set up
 * on the Cascade Switches page of the AMP; then the completion page.
 */
public class JPanelResyncWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    private JDialogWizard wizard;
    private int pageId;
    private String title;
    JLabel headerLabel = new JLabel();
    /**
     * Backing model for ripList, cleared and refilled on every onSetActive.
     */
    DefaultListModel ripModel = new DefaultListModel();
    JList ripList = new JList(ripModel);

    public JPanelResyncWizardEnterSwitchConfig(JDialogWizard wizard, int pageId, String title)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        setLayout(new GridBagLayout());
        headerLabel.setText(resources.getString("JPanelResyncWizardEnterSwitchConfig_Header"));
        // The header takes row 0 with no vertical weight. The scrolling list in row 1 has weight
        // 1.0 both ways and fills the rest.
        add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        add(new JScrollPane(ripList), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
    }

    public int getID()
    {
        return pageId;
    }

    public String getTitle()
    {
        return title;
    }

    public void onInit()
    {
    }

    public void onSetActive()
    {
        // Clearing first stops IDs from piling up when the user comes back to this page.
        ripModel.removeAllElements();
        // If nothing is stored under RIP_INFO, rips is null, the loop's null check ends it at
        // once, and the list stays empty.
        AvrRipInfo[] rips = (AvrRipInfo[]) wizard.getValue(JPanelResyncWizardPollingAppliance.RIP_INFO);

        for (int i = 0; rips != null && i < rips.length; i++)
        {
            if (rips[i].isSwitchDetected())
            {
                ripModel.addElement(rips[i].getRipID());
            }
        }

        // Button set 11, as the other resync pages here use once they are ready.
        wizard.setWizardButtons(11);
    }

    public int onNext()
    {
        // Next does not depend on how many RIPs were listed.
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
