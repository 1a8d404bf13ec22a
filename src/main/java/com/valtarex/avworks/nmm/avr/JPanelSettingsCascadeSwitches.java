/*
 * Shows a read-only list of the cascade switches whose names link them to the current appliance,
 * each with the names of that appliance's interfaces that point at it. initialize builds the list
 * from the appliance and interface databases on the calling thread, then hands it to the table
 * model on the event thread. applyValues writes nothing.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Cascade Switches page of the AMP: the cascade switches stored in the database under this
 * appliance (a switch belongs to the appliance whose ID its name carries) with the appliance
 * ports (RIPs) each is attached to.
 */
public class JPanelSettingsCascadeSwitches
    extends JPanelAmpPanel
{
    /**
     * Resource lookup for the page's label, title and description.
     */
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * The table draws from this model and the scroll pane wraps the table; initialize replaces the
     * model's data.
     */
    AbstractTableModelExistingSwitches switchesModel = new AbstractTableModelExistingSwitches();
    JTable switchesTable = new JTable(switchesModel);
    JScrollPane scrollPane = new JScrollPane(switchesTable);

    public JPanelSettingsCascadeSwitches(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelSettingsCascadeSwitches_Label"),
            resourceManager.getString("JPanelSettingsCascadeSwitches_Title"),
            resourceManager.getString("JPanelSettingsCascadeSwitches_Description"),
            null);

        setLayout(new GridBagLayout());
        // A single cell with weights of 1.0 and BOTH fill, so the table fills the page.
        add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Must run off the event dispatch thread because of invokeAndWait. Any database or hand-off
     * failure is logged and returns false, leaving the table as it was.
     */
    protected boolean initialize()
    {
        try
        {
            final Vector switches = getSwitchesFromDB(controller.getApplianceInfo());

            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    switchesModel.setTableData(switches);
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
     * Nothing on this page is editable, so nothing is sent and the result is always true.
     */
    protected boolean applyValues()
    {
        return true;
    }

    /**
     * Scans every appliance and keeps those that are cascade switches and whose name parses to the
     * owner's ID. For each kept switch, it collects the names of interfaces on the owner with
     * connection type 2 whose connection ID equals the switch's ID. For owner 3 and switch 7, an
     * interface with appliance ID 3, type 2 and connection ID 7 is listed. Returns an empty Vector
     * when nothing matches; exceptions other than ExceptionNoValue propagate.
     */
    static Vector getSwitchesFromDB(ApplianceInfo owner) throws Exception
    {
        Vector switches = new Vector();
        ApplianceInfo[] appliances = AppliancesDb.getAllAppliances();
        InterfaceInfo[] interfaces;

        try
        {
            interfaces = InterfacesDb.getInterfaceInfoList();
        }
        catch (ExceptionNoValue e)
        {
            // Having no interface records is not an error: switches are still listed, each with an
            // empty port array.
            interfaces = new InterfaceInfo[0];
        }

        for (int i = 0; i < appliances.length; i++)
        {
            if (!Products.isCascadeSwitch(appliances[i].getProductID())
                || ConnectionPath.parseSwitchNameForParentID(appliances[i].getName()) != owner.getID())
            {
                continue;
            }

            Vector ports = new Vector();

            for (int j = 0; j < interfaces.length; j++)
            {
                if (interfaces[j].getApplianceID() == owner.getID() && interfaces[j].getConnType() == 2
                    && interfaces[j].getConnID() == appliances[i].getID())
                {
                    ports.add(interfaces[j].getName());
                }
            }

            // Copies into an array sized to the match count, which has zero length when no
            // interface points at the switch.
            String[] attachedRips = new String[ports.size()];
            ports.copyInto(attachedRips);
            switches.add(new AvrSwitchInfo(appliances[i].getName(), appliances[i].getType(),
                appliances[i].getProductID(), appliances[i].getID(), attachedRips));
        }

        return switches;
    }
}
