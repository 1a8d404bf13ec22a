/*
 * Polls the appliance on a background thread each time the page is shown. The wizard shows button
 * set 8 while polling runs and button set 11 once it ends, whether or not it succeeded. Servers
 * come from the ASMP session stored under ASMP_CONNECTION, or from AIDP at the address of the
 * ApplianceInfo under APPLIANCE_INFO if that fails. RIPs always come from AIDP. Results go under
 * SERVER_INFO and RIP_INFO. onNext moves to page 4 only after a successful poll with RIP info
 * present.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Resync wizard page 3: reads the appliance's RIPs (AIDP) and servers (server table over the
 * AMP's ASMP session, AIDP when that fails) and leaves them in the wizard for the detected
 * changes page. Next is enabled once polling has ended.
 * The wizard's other pages keep their values under names hidden in the code; this page uses
 * the plain names below (the appliance and session must be stored under them).
 */
public class JPanelResyncWizardPollingAppliance extends JPanel implements InterfaceWizardPanel
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final String APPLIANCE_INFO = "ApplianceInfo";
    static final String ASMP_CONNECTION = "AsmpConnection";
    static final String RIP_INFO = "RipInfo";
    static final String SERVER_INFO = "ServerInfo";

    private JDialogWizard wizard;
    private int pageId;
    private String title;
    /**
     * Written by the polling thread and read by onNext on the event thread, so it is volatile.
     */
    private volatile boolean pollSucceeded;
    JLabel statusLabel = new JLabel();

    public JPanelResyncWizardPollingAppliance(JDialogWizard wizard, int pageId, String title)
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        setLayout(new GridBagLayout());
        add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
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
        wizard.setWizardButtons(8);
        // Reset before the thread starts, so onNext cannot move on using an earlier poll's result.
        pollSucceeded = false;
        statusLabel.setText(resources.getString("JPanelResyncWizardPollingAppliance_Polling"));

        // The thread is named after the page title. Polling runs off the event thread so the
        // dialog keeps painting and handling input meanwhile.
        new Thread(title)
        {
            public void run()
            {
                String text;

                try
                {
                    // If no ApplianceInfo is stored, this is null. The getAddress calls below then
                    // throw, and the outer catch reports a failed poll.
                    ApplianceInfo applianceInfo = (ApplianceInfo) wizard.getValue(APPLIANCE_INFO);
                    AvrServerInfo[] servers;

                    try
                    {
                        servers = AvrSnmpHelper.getServerInfo((AsmpConnection) wizard.getValue(ASMP_CONNECTION));
                    }
                    catch (Exception e)
                    {
                        Trace.logError("JPanelResyncWizardPollingAppliance", "server table over ASMP failed", e);
                        // This fallback runs only when the ASMP read threw. Its own failure falls
                        // through to the outer catch.
                        servers = AvrAidpHelper.getServerInfo(applianceInfo.getAddress());
                    }

                    // Servers are stored before RIPs are read. If getRipInfo throws, SERVER_INFO
                    // keeps the new servers but pollSucceeded stays false.
                    wizard.putValue(SERVER_INFO, servers);
                    wizard.putValue(RIP_INFO, AvrAidpHelper.getRipInfo(applianceInfo.getAddress()));
                    pollSucceeded = true;
                    text = resources.getString("JPanelResyncWizardPollingAppliance_Done");
                }
                catch (Exception e)
                {
                    Trace.logError("JPanelResyncWizardPollingAppliance", "polling failed", e);
                    // The failure text is the resource message, a space, then the exception's
                    // message.
                    text = resources.getString("JPanelResyncWizardPollingAppliance_Failed") + " " + e.getMessage();
                }

                final String status = text;

                // Label and buttons are Swing state, so they are updated on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        statusLabel.setText(status);
                        wizard.setWizardButtons(11);
                    }
                });
            }
        }.start();
    }

    public int onNext()
    {
        // Both checks are needed. A RIP_INFO left by an earlier poll does not count without
        // pollSucceeded, and getRipInfo returning null also keeps the wizard here. In those cases
        // this page's own ID is returned.
        return pollSucceeded && wizard.getValue(RIP_INFO) != null ? 4 : pageId;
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
