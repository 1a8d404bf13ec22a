package com.valtarex.avworks.nmm.aggregator;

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

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Wizard page that gives a newly found (unconfigured) appliance its IP configuration over AIDP
 * and waits until the appliance answers on its new address. The work runs in the pieces:
 * $StartConfigurationRunnable (reads the wizard values, starts its $AidpConfigureRunnable),
 * $AidpConfigureRunnable (AIDP test/set configuration), $ProgressWaitRunnable (progress while
 * waiting), $ProgressUpdateRunnable (progress update on the event thread), $ConnectionCompletion.
 */
public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel
{
    public static boolean flowFlag;

    // the pages of the aggregator add wizard share one resource bundle
    static ResourceManager resources = JPanelAddWizardApplianceNotFound.resources;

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
        onInit();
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
        SwingUtilities.invokeLater(new JPanelAddWizardConfiguringNew$StartConfigurationRunnable(this));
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

    /**
     * Sets the progress bar on the event thread.
     */
    void updateProgressBar(int progress)
    {
        SwingUtilities.invokeLater(new JPanelAddWizardConfiguringNew$ProgressUpdateRunnable(this, progress));
    }

    /**
     * Waits until the appliance answers HTTP on its new address; meanwhile $2 moves the progress
     * bar on, up to 85.
     */
    void waitForApplianceViaHttp(IpAddress applianceAddress)
    {
        connectionCompletion.reset();
        Thread progress = new Thread(new JPanelAddWizardConfiguringNew$ProgressWaitRunnable(this));
        progress.start();
        while (progress.isAlive())
        {
            if (HttpHelper.httpPing(applianceAddress.getString()))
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
}
