package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.http.HttpHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * AVR add wizard page that gives a newly found (unconfigured) appliance its IP configuration
 * over AIDP and waits until the appliance answers on its new address (HTTP, or ASMP for the
 * appliances that have no web server), then reads its name. The work runs in the pieces:
 * $StartConfiguringRunnable (reads the wizard values, starts $ConfigureApplianceRunnable),
 * $ConfigureApplianceRunnable (AIDP test/set configuration), $ProgressRunnable (progress while
 * waiting), $ProgressBarUpdateRunnable (progress update on the event thread), $ConnectionCompletion.
 */
public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // wizard value under which the page leaves the name the configured appliance reports
    static final String APPLIANCE_NAME = "ApplianceName";

    JDialogWizard wizard;
    private int pageId = -1;
    private String title = "";

    JProgressBar progressBar = new JProgressBar();
    JPanelAddWizardConfiguringNew$ConnectionCompletion connectionCompletion =
        new JPanelAddWizardConfiguringNew$ConnectionCompletion(this);

    public JPanelAddWizardConfiguringNew(JDialogWizard wizard, int pageID, String title)
        throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageID;
        this.title = title;

        setLayout(new GridBagLayout());
        add(progressBar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.50, GridBagConstraints.NORTH,
            GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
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
        SwingUtilities.invokeLater(new JPanelAddWizardConfiguringNew$StartConfiguringRunnable(this));
    }

    public int onNext()
    {
        return -1;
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

    void updateProgressBar(int progress)
    {
        SwingUtilities.invokeLater(new JPanelAddWizardConfiguringNew$ProgressBarUpdateRunnable(this, progress));
    }

    /**
     * Waits (while $ProgressRunnable moves the progress bar on) until the appliance answers HTTP on its new
     * address.
     */
    void waitForAppliance(IpAddress applianceAddress)
    {
        waitFor(applianceAddress, false);
    }

    /**
     * As waitForAppliance, for appliances reached over ASMP only: waits until an anonymous ASMP
     * session to the new address opens.
     */
    void waitForApplianceViaAsmp(IpAddress applianceAddress)
    {
        waitFor(applianceAddress, true);
    }

    private void waitFor(IpAddress applianceAddress, boolean asmp)
    {
        connectionCompletion.reset();
        Thread progress = new Thread(new JPanelAddWizardConfiguringNew$ProgressRunnable(this));
        progress.start();

        while (progress.isAlive())
        {
            if (asmp ? getApplianceInfoViaAsmp(applianceAddress.getString())
                : HttpHelper.httpPing(applianceAddress.getString()))
            {
                connectionCompletion.connectionComplete();
                break;
            }

            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }

        try
        {
            progress.join();
        }
        catch (InterruptedException e)
        {
            Trace.logError("JPanelAddWizardConfiguringNew", "Interrupted while waiting for the appliance", e);
        }
    }

    /**
     * Reads the name (MIB-II sysName) of the appliance at the address over an anonymous ASMP
     * session into the wizard; false when the appliance does not answer.
     */
    boolean getApplianceInfoViaAsmp(String address)
    {
        AsmpConnection connection = new AsmpConnection();

        try
        {
            AvrSnmpHelper.initialize();
            connection.openAnonymousConnection(InetAddress.getByName(address));

            try
            {
                InterfaceValueObject[] values =
                    AvrSnmpHelper.getValues(connection, new Object[] { "mib-2.system.sysName.0" });
                wizard.putValue(APPLIANCE_NAME, values[0].getString());
                return true;
            }
            finally
            {
                connection.closeAsmpSession();
            }
        }
        catch (Exception e)
        {
            Trace.logError("JPanelAddWizardConfiguringNew", "No answer from " + address, e);
            return false;
        }
    }

    boolean getApplianceInfo(String address)
    {
        return getApplianceInfoViaAsmp(address);
    }
}
