package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.util.Vector;

/**
 * The AVR plug-in (NMM). It opens the appliance management window (AmpControllerAvr) for an AVR
 * appliance and keeps the appliances stored by the explorer.
 *
 * The AVR's discovery objects and anonymous login-timeout object are named nowhere in the code
 * (hidden strings), and of the AVR add wizard only some pages exist (the pages that choose new or
 * existing appliances, enter their settings and finish are missing), so those members report
 * ExceptionNotSupported.
 */
public class AvrNmmInterface extends AbstractNmmInterface
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final int MANAGE_ACTION = 1;

    // appliances (addresses) whose "video available" wait is still open
    static Vector pendingAppliances = new Vector();

    public AvrNmmInterface(int nmmID, Frame parentFrame)
    {
        super(nmmID, parentFrame);
    }

    public void initialize()
    {
    }

    public boolean newApplianceWizard(int modes) throws ExceptionNotSupported, ExceptionRequestFailed
    {
        throw new ExceptionNotSupported();
    }

    public ApplianceInfo discover(IpAddress ipa, String communityString)
        throws ExceptionNoValue, ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }

    public void addAppliance(ApplianceInfo applianceInfo)
        throws ExceptionNotSupported, ExceptionRequestFailed
    {
        AppliancesDb.add(applianceInfo);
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

    public ConnectionPathInfo[] getConnectionPaths(int applianceID, boolean onlyExistingUnits)
    {
        return new ConnectionPathInfo[0];
    }

    public void setConnectionPath(ConnectionPathInfo connectionPathToAppendTo, int schemeID)
        throws ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }

    public void removeConnectionPath(ConnectionPathInfo pathToRemove, int schemeID)
        throws ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }

    /**
     * One action for an AVR appliance: Manage (MANAGE_ACTION), which opens its management window.
     */
    public ActionItem[] getActionItems(int unitID, String unitType)
        throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed
    {
        return new ActionItem[] { new ActionItem(MANAGE_ACTION, nmmID, null,
            resources.getString("AvrNmmInterface_Manage"),
            resources.getString("AvrNmmInterface_ManageTooltip"), true, true, true) };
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
     * Manage: opens the appliance management window for the appliance.
     */
    public void performAction(int unitID, String unitType, int actionItemID)
        throws ExceptionNotSupported, ExceptionRequestFailed
    {
        if (actionItemID != MANAGE_ACTION)
        {
            throw new ExceptionNotSupported();
        }

        try
        {
            new AmpControllerAvr(this, unitID, d, null);
        }
        catch (Exception e)
        {
            Trace.logError("AvrNmmInterface", "performAction " + unitID, e);
            throw new ExceptionRequestFailed();
        }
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
        return d;
    }
}
