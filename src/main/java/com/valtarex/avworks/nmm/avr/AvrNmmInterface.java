package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.AidpHelper;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ViewerCmdLineHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.Frame;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * The AVR plug-in (NMM). It opens the appliance management window (AmpControllerAvr) for an AVR
 * appliance and keeps the appliances stored by the explorer.
 *
 * Its add wizard is AvrAddApplianceWizard; discover asks an address over AIDP. The anonymous
 * login-timeout object is named nowhere in the code (hidden strings), so that member reports
 * ExceptionNotSupported.
 */
public class AvrNmmInterface extends AbstractNmmInterface
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final int MANAGE_ACTION = 1;

    static final int CONNECT_ACTION = 2;

    // appliances (addresses) whose "video available" wait is still open
    static Vector pendingAppliances = new Vector();

    public AvrNmmInterface(int nmmID, Frame parentFrame)
    {
        super(nmmID, parentFrame);
    }

    /**
     * Called by NmmDb when the plug-in is loaded: registers the MIBs the AVR pages name.
     */
    public void initialize()
    {
        AvrSnmpHelper.initialize();
    }

    /**
     * Runs the AVR add wizard for the product (the explorer passes the product ID).
     */
    public boolean newApplianceWizard(int modes) throws ExceptionNotSupported, ExceptionRequestFailed
    {
        return AvrAddApplianceWizard.showWizard(parentFrame, modes, this);
    }

    /**
     * The appliance at the address as it answers AIDP: its product (from the model), its name
     * (MIB-II sysName over AIDP, else the address) and the address. The product's name is kept in
     * the database, so the type is left empty. ExceptionNoValue when no appliance answers there.
     */
    public ApplianceInfo discover(IpAddress ipa, String communityString)
        throws ExceptionNoValue, ExceptionNotSupported
    {
        try
        {
            AidpDiscoverInfo[] found = new AidpSession(ipa.getInetAddress()).discover();

            if (found.length == 0)
            {
                throw new ExceptionNoValue();
            }

            String name = AidpHelper.getStringSnmpAttribute(ipa.getString(), "1.3.6.1.2.1.1.5.0", "");
            return new ApplianceInfo(0, name.length() > 0 ? name : ipa.getString(), "",
                Products.getProductIDForModelType(found[0].getModel()), "", ipa.getString(), "", "", nmmID, true);
        }
        catch (IOException e)
        {
            Trace.logInfo("AvrNmmInterface", "discover " + ipa.getString() + ": " + e);
            throw new ExceptionNoValue();
        }
    }

    public void addAppliance(ApplianceInfo applianceInfo)
        throws ExceptionNotSupported, ExceptionRequestFailed
    {
        applianceInfo.setID(AppliancesDb.add(applianceInfo));
        AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[] { applianceInfo });
    }

    public void deleteAppliance(int applianceID, boolean runScripts)
        throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
    {
        ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(applianceID);

        if (applianceInfo == null)
        {
            throw new ExceptionNoValue();
        }

        AppliancesDb.delete(new int[] { applianceID });
        AVWorksEventBroadcaster.appendDeletedAppliances(new UnitInfo[] { applianceInfo });
    }

    public ConnectionPathInfo[] getConnectionPaths(int applianceID)
    {
        return getConnectionPaths(applianceID, false);
    }

    /**
     * The appliance's connection paths as its servers page (JPanelSettingsServers) keeps them: one
     * per RIP interface, and for a RIP wired to a cascade switch one per switch port
     * ("switch\u27a1port"). Description: the path; type: the name of the server it leads to, or
     * "None". onlyExistingUnits leaves out the paths that lead to no server.
     */
    public ConnectionPathInfo[] getConnectionPaths(int applianceID, boolean onlyExistingUnits)
    {
        Vector paths = new Vector();

        try
        {
            InterfaceInfo[] interfaces = InterfacesDb.getInterfaceInfoList();
            Vector switchIDs = new Vector();

            for (int i = 0; i < interfaces.length; i++)
            {
                InterfaceInfo rip = interfaces[i];
                Vector ports = new Vector();
                String parent = "";

                if (rip.getApplianceID() != applianceID)
                {
                    continue;
                }
                if (rip.getConnType() != 2)
                {
                    ports.add(rip);
                }
                else if (!switchIDs.contains(Integer.valueOf(rip.getConnID())))
                {
                    // one set of rows per switch, however many RIPs lead to it
                    switchIDs.add(Integer.valueOf(rip.getConnID()));
                    parent = ConnectionPath.parseSwitchName(AppliancesDb.getApplianceInfo(rip.getConnID()).getName()) + "\u27a1";
                    for (int j = 0; j < interfaces.length; j++)
                    {
                        if (interfaces[j].getApplianceID() == rip.getConnID())
                        {
                            ports.add(interfaces[j]);
                        }
                    }
                }

                for (int j = 0; j < ports.size(); j++)
                {
                    InterfaceInfo port = (InterfaceInfo) ports.elementAt(j);

                    if (port.getConnType() == 1)
                    {
                        paths.add(new ConnectionPathInfo(parent + port.getName(), ServersDb.getServerName(port.getConnID())));
                    }
                    else if (port.getConnType() == 0 && !onlyExistingUnits)
                    {
                        paths.add(new ConnectionPathInfo(parent + port.getName(),
                            resources.getString("JPanelSettingsServers_None")));
                    }
                }
            }
        }
        catch (Exception e)
        {
            Trace.logError("AvrNmmInterface", "getConnectionPaths " + applianceID, e);
        }

        ConnectionPathInfo[] result = new ConnectionPathInfo[paths.size()];
        paths.copyInto(result);
        return result;
    }

    /**
     * Wires the interface the path names (see getConnectionPaths) to the server schemeID.
     */
    public void setConnectionPath(ConnectionPathInfo connectionPathToAppendTo, int schemeID)
        throws ExceptionNotSupported
    {
        try
        {
            ServersDb.getServerInfo(schemeID);
            InterfaceInfo interfaceInfo = AvrDatabaseHelper.getInterfaceForPath(connectionPathToAppendTo.getDescription());
            interfaceInfo.setConnType(1);
            interfaceInfo.setConnID(schemeID);
            InterfacesDb.modify(interfaceInfo);
        }
        catch (Exception e)
        {
            Trace.logError("AvrNmmInterface", "setConnectionPath " + connectionPathToAppendTo.getDescription(), e);
            throw new ExceptionNotSupported();
        }
    }

    /**
     * Unwires the interface the path names from the server schemeID.
     */
    public void removeConnectionPath(ConnectionPathInfo pathToRemove, int schemeID)
        throws ExceptionNotSupported
    {
        try
        {
            InterfaceInfo interfaceInfo = AvrDatabaseHelper.getInterfaceForPath(pathToRemove.getDescription());

            if (interfaceInfo.getConnType() != 1 || interfaceInfo.getConnID() != schemeID)
            {
                throw new ExceptionNoValue();
            }
            interfaceInfo.setConnType(0);
            interfaceInfo.setConnID(0);
            InterfacesDb.modify(interfaceInfo);
        }
        catch (Exception e)
        {
            Trace.logError("AvrNmmInterface", "removeConnectionPath " + pathToRemove.getDescription(), e);
            throw new ExceptionNotSupported();
        }
    }

    /**
     * For an appliance of this plug-in: Manage (MANAGE_ACTION), which opens its management window,
     * and Connect (CONNECT_ACTION), which opens the video viewer on its servers; for a device:
     * Connect, on the device's paths. Appliances of other plug-ins get none.
     */
    public ActionItem[] getActionItems(int unitID, String unitType)
        throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
    {
        if (!isExplorerUnitType(unitType))
        {
            throw new ExceptionRequestFailed();
        }

        ActionItem connect = new ActionItem(CONNECT_ACTION, nmmID, null,
            resources.getString("AvrNmmInterface_Connect"),
            resources.getString("AvrNmmInterface_ConnectTooltip"), !isApplianceType(unitType), true, true);

        if (!isApplianceType(unitType))
        {
            return new ActionItem[] { connect };
        }

        if (AppliancesDb.getApplianceInfo(unitID).getNmmID() != nmmID)
        {
            return new ActionItem[0];
        }

        return new ActionItem[] { new ActionItem(MANAGE_ACTION, nmmID, null,
            resources.getString("AvrNmmInterface_Manage"),
            resources.getString("AvrNmmInterface_ManageTooltip"), true, true, true), connect };
    }

    public ActionItem[] getActionItems(int[] unitIDs, String unitType)
        throws ExceptionRequestFailed, ExceptionNoValue, ExceptionNotSupported
    {
        if (unitIDs.length != 1)
        {
            return new ActionItem[0];
        }

        return getActionItems(unitIDs[0], unitType);
    }

    /**
     * Manage: opens the appliance management window for the appliance. Connect: opens the video
     * viewer for the unit.
     */
    public void performAction(int unitID, String unitType, int actionItemID)
        throws ExceptionNotSupported, ExceptionRequestFailed
    {
        if (actionItemID != MANAGE_ACTION && actionItemID != CONNECT_ACTION)
        {
            throw new ExceptionNotSupported();
        }

        try
        {
            if (actionItemID == CONNECT_ACTION && isApplianceType(unitType))
            {
                new Thread(new AvrNmmInterface$ApplianceViewerLauncher(this, createLaunchArguments(AppliancesDb.getApplianceInfo(unitID)))).start();
            }
            else if (actionItemID == CONNECT_ACTION)
            {
                new Thread(new AvrNmmInterface$ServerViewerLauncher(this, createLaunchArguments(ServersDb.getServerInfo(unitID).getName(),
                    ViewerCmdLineHelper.createPathArguments(ViewerCmdLineHelper.getCmdLinePathInfo(unitID))))).start();
            }
            else
            {
                new AmpControllerAvr(this, unitID, parentFrame, null);
            }
        }
        catch (Exception e)
        {
            Trace.logError("AvrNmmInterface", "performAction " + unitID, e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * The viewer arguments for the servers of an appliance: one path per row of its server table
     * (read over ASMP with the cached credentials), built as the Servers page builds them.
     */
    String[] createLaunchArguments(ApplianceInfo applianceInfo) throws Exception
    {
        AsmpConnection connection = new AsmpConnection();
        connection.openConnection(applianceInfo.getAddress(), CachedCredentials.getUsername(), CachedCredentials.getPassword());
        AvrServerInfo[] servers;

        try
        {
            servers = AvrSnmpHelper.getServerInfo(connection);
        }
        finally
        {
            connection.closeAsmpSession();
        }

        String[] paths = new String[servers.length];

        for (int i = 0; i < servers.length; i++)
        {
            paths[i] = new AvrViewerCmdLinePathInfo(applianceInfo.getID(), applianceInfo.getAddress(), "",
                servers[i].getRipID(), servers[i].isSwitchConnected() ? String.valueOf(servers[i].getChannelID()) : "",
                0, servers[i].getServerName(), applianceInfo.getPolicy().getUseCache(),
                hasApcp(applianceInfo.getProductID())).createPathArgument();
        }

        return createLaunchArguments(applianceInfo.getName(), paths);
    }

    /**
     * Title, credentials, viewer interface, connection type and application name, then the
     * paths: the arguments the Servers page gives the viewer.
     */
    String[] createLaunchArguments(String title, String[] paths)
    {
        Vector args = new Vector();
        args.add("title=\"" + title + " - " + AVWorksBranding.getString("vsvProductName",
            resources.getString("JPanelSettingsServers_Video_Session_Viewer")) + "\"");
        args.add("user=" + CachedCredentials.getUsername());
        args.add("password=" + CachedCredentials.getPassword());
        args.add("ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks");
        args.add("conn=AVSP-SSL");
        args.add("application_name=avworks");
        args.addAll(Arrays.asList(paths));
        return (String[]) args.toArray(new String[args.size()]);
    }

    public void performAction(int[] unitIDs, String unitType, int actionItemID)
        throws ExceptionNotSupported, ExceptionRequestFailed
    {
        for (int i = 0; i < unitIDs.length; i++)
        {
            performAction(unitIDs[i], unitType, actionItemID);
        }
    }

    public boolean isPropertySupported(int unitID, String unitType, String property)
        throws ExceptionNotSupported, ExceptionRequestFailed
    {
        return false;
    }

    public boolean isPropertySupported(String property)
    {
        return false;
    }

    /**
     * The login timeout the appliance gives anonymous sessions. Its object is not named in the
     * code, so the caller keeps the timeout it has stored.
     */
    public static int getAnoymousLoginTimeout(String address) throws ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }

    /**
     * False while a wait for this appliance's video is still open, else true.
     */
    public static boolean checkApplianceVideoAvailability(String address, Object key, Frame frame)
    {
        return !pendingAppliances.contains(address);
    }

    /**
     * Whether viewer sessions to this product use APCP. No product record carries it.
     */
    public static boolean hasApcp(int productID)
    {
        return false;
    }

    Frame getParentFrame()
    {
        return parentFrame;
    }
}
