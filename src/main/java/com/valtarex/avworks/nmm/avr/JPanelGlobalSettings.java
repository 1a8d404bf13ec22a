/*
 * Fills a read-only page of five labelled values. The first two come from the controller's
 * ApplianceInfo and the other three from one SNMP read of the oids list through AvrSnmpHelper. The
 * constructor lays out one label/value row per entry in labelKeys. initialize fetches all the data
 * first, then sets the value labels on the Swing event thread and waits for that to finish before
 * it returns.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Global page of the AMP (parent of Network, Sessions, NTP, ...): the appliance's name and
 * address as stored in the database, and its MIB-II description, object ID and up time.
 */
public class JPanelGlobalSettings
    extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Entry i is shown in values[2 + i], so sysDescr, sysObjectID and sysUpTime land in rows 2, 3
     * and 4.
     */
    static final String[] oids = {
        "mib-2.system.sysDescr.0",
        "mib-2.system.sysObjectID.0",
        "mib-2.system.sysUpTime.0"
    };

    static final String[] labelKeys = {
        "JPanelGlobalSettings_Name", "JPanelGlobalSettings_Address", "JPanelGlobalSettings_Descr",
        "JPanelGlobalSettings_ObjectID", "JPanelGlobalSettings_UpTime"
    };

    /**
     * Holds one value label per labelKeys entry, in the same order; rows 0 and 1 hold the name and
     * the address.
     */
    JLabel[] values = new JLabel[labelKeys.length];

    public JPanelGlobalSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelGlobalSettings_Label"),
            resourceManager.getString("JPanelGlobalSettings_Title"),
            resourceManager.getString("JPanelGlobalSettings_Description"),
            null);

        setLayout(new GridBagLayout());

        for (int i = 0; i < labelKeys.length; i++)
        {
            values[i] = new JLabel();
            add(new JLabel(resourceManager.getString(labelKeys[i])), new GridBagConstraints(0, i, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            add(values[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }

        // This empty filler takes all spare space (weights 1.0, fill BOTH), which keeps the rows
        // at the top.
        add(new JPanel(), new GridBagConstraints(0, labelKeys.length, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    protected boolean initialize()
    {
        try
        {
            final ApplianceInfo applianceInfo = controller.getApplianceInfo();
            final InterfaceValueObject[] system =
                AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids);

            // invokeAndWait blocks until the labels are set, so true is returned only after they
            // show the new values. Interruption and invocation errors from it land in the catch
            // below.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    values[0].setText(applianceInfo.getName());
                    values[1].setText(applianceInfo.getAddress());

                    for (int i = 0; i < system.length; i++)
                    {
                        values[2 + i].setText(String.valueOf(system[i].getValue()));
                    }
                }
            });

            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * No control on this page is editable, so there is nothing to write back and applying returns
     * true.
     */
    protected boolean applyValues()
    {
        return true;
    }
}
