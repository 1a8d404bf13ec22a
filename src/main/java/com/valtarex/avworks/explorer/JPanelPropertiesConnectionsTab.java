/*
 * Lists the appliance interfaces connected to one server unit, read only. onInit scans every
 * interface in InterfacesDb and keeps those whose connection type is CONN_TYPE_SERVER and whose
 * connection ID equals the unit's ID. It adds one line per match to the list model, prefixed with
 * the appliance name when AppliancesDb returns an appliance. Nothing can be edited, so the
 * validity and OK/Apply methods accept unconditionally and nothing is saved.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Properties page "Connections" of a server: the appliance ports the server is connected to
 * (read only; the connections are changed in the appliance's settings).
 */
public class JPanelPropertiesConnectionsTab extends JPanel implements InterfacePropertySheetPanel
{
    static final String CNAME = "JPanelPropertiesConnectionsTab";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // connection type of an interface that leads to a server (InterfacesDb)
    static final int CONN_TYPE_SERVER = 1;

    JDialogPropertySheet propertiesPage;
    UnitInfo unit;
    /**
     * The list displays this model directly, so entries added in onInit appear without any further
     * calls.
     */
    DefaultListModel connections = new DefaultListModel();
    JList jListConnections = new JList(connections);

    public JPanelPropertiesConnectionsTab(JDialogPropertySheet sheet, UnitInfo unit) throws ExceptionConstructorFailed
    {
        // Both arguments are required; if either is missing, the error is logged and the
        // constructor fails instead of building an empty page.
        if (sheet == null || unit == null)
        {
            Trace.logError(CNAME, "No property sheet or unit");
            throw new ExceptionConstructorFailed();
        }
        propertiesPage = sheet;
        this.unit = unit;
        setLayout(new GridBagLayout());
        // The label sits on top and the list fills the rest of the page (weighty 1.0).
        add(new JLabel(resources.getString("JPanelPropertiesConnectionsTab_Label")), new GridBagConstraints(0, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 4, 6, 5), 0, 0));
        add(new JScrollPane(jListConnections), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 4, 6, 10), 0, 0));
    }

    public boolean onInit()
    {
        try
        {
            InterfaceInfo[] interfaces = InterfacesDb.getInterfaceInfoList();
            for (int i = 0; i < interfaces.length; i++)
            {
                if (interfaces[i].getConnType() != CONN_TYPE_SERVER || interfaces[i].getConnID() != unit.getID())
                    continue;
                ApplianceInfo appliance = AppliancesDb.getApplianceInfo(interfaces[i].getApplianceID());
                // The entry text is "appliance : interface", for example "Rack1 : Port 3". When
                // the appliance lookup returns null, only the interface name is shown.
                connections.addElement((appliance == null ? "" : appliance.getName() + " : ") + interfaces[i].getName());
            }
        }
        catch (ExceptionNoValue e)
        {
            // no interfaces
        }
        catch (Exception e)
        {
            // Other failures are only logged: entries added before the failure stay, and the page
            // still opens.
            Trace.logError(CNAME, "Unable to read the connections of server " + unit.getID(), e);
        }
        // Returns true in every case, so a read error never blocks the property sheet.
        return true;
    }

    public boolean isPageValid()
    {
        return true;
    }

    public boolean onOk()
    {
        return true;
    }

    public boolean onApply()
    {
        return true;
    }

    public void onDestroy()
    {
    }

    public String getTitle()
    {
        // Title and tooltip come from resource keys built from CNAME, for example
        // "JPanelPropertiesConnectionsTab_Title".
        return resources.getString(CNAME + "_Title");
    }

    public String getTooltip()
    {
        return resources.getString(CNAME + "_Tooltip");
    }

    public ImageIcon getIcon()
    {
        return null;
    }
}
