package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.video.PersistentStorage;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Vector;

/**
 * Base of the appliance plug-ins (NMMs). NmmDb.loadNmms creates each plug-in through its
 * (int nmmID, Frame parentFrame) constructor.
 */
public abstract class AbstractNmmInterface implements InterfaceAVWorksNMM
{
    protected int nmmID;

    // parent frame for the plug-in's dialogs and wizards
    protected Frame parentFrame;

    // the NMM's ID, registered with the action items it hands out
    protected int actionNmmID;

    public AbstractNmmInterface(int nmmID, Frame parentFrame)
    {
        this.nmmID = nmmID;
        this.parentFrame = parentFrame;
        this.actionNmmID = nmmID;
    }

    /**
     * Discovery as the discover and migrate wizards call it: user, password and protocol (or
     * migrate options) under the wizards' hidden key names. The plug-ins discover with an SNMP
     * community string, which no plain name of the map gives: not supported through the map.
     */
    public ApplianceInfo discover(IpAddress ipa, HashMap attributes)
        throws ExceptionNoValue, ExceptionNotSupported
    {
        throw new ExceptionNotSupported();
    }

    /**
     * @return true for the unit types the explorer hands to an NMM (appliances and devices)
     */
    protected boolean isExplorerUnitType(String unitType)
    {
        return isApplianceType(unitType) || PersistentStorage.DEVICE_UNIT_TYPE.equals(unitType);
    }

    protected boolean isApplianceType(String unitType)
    {
        return PersistentStorage.APPLIANCE_UNIT_TYPE.equals(unitType);
    }

    /**
     * @param productType the product ID
     * @return true if units of this product type are not to be added. No list of ignored
     *         product types exists in this build, so none is ignored.
     */
    public boolean isProductTypeIgnored(String productType)
    {
        return false;
    }

    /**
     * Adds the predefined common actions (ActionItem IDs -3, -2, -1) of an appliance.
     *
     * @param primaryActionID the ID of the action that is the primary one, 0 for none
     */
    protected void getCommonActionItems(ApplianceInfo applianceInfo, int nmmID, int primaryActionID,
            Vector actionItems) throws ExceptionRequestFailed
    {
        getCommonActionItems(applianceInfo.getID(), PersistentStorage.APPLIANCE_UNIT_TYPE, nmmID, primaryActionID,
            actionItems);
    }

    /**
     * Adds the predefined common actions (ActionItem IDs -3, -2, -1) of a unit.
     *
     * @param primaryActionID the ID of the action that is the primary one, 0 for none
     */
    protected void getCommonActionItems(int unitID, String unitType, int nmmID, int primaryActionID,
            Vector actionItems) throws ExceptionRequestFailed
    {
        for (int actionID = -3; actionID <= -1; actionID++)
        {
            try
            {
                actionItems.addElement(new ActionItem(actionID, nmmID, actionID == primaryActionID));
            }
            catch (ExceptionConstructorFailed ecf)
            {
                Trace.logError("AbstractNmmInterface:getCommonActionItems",
                    "Action " + actionID + " of unit " + unitID + " (" + unitType + ") could not be created", ecf);
                throw new ExceptionRequestFailed();
            }
        }
    }

    /**
     * Performs one of the predefined common actions.
     *
     * @return true if the action was performed. What the common actions do is not in this build
     *         (their texts and targets are hidden strings), so none is performed here.
     */
    protected boolean performCommonAction(int unitID, String unitType, int actionItemID)
        throws ExceptionRequestFailed
    {
        Trace.logInfo("AbstractNmmInterface:performCommonAction",
            "Common action " + actionItemID + " of unit " + unitID + " (" + unitType + ") is not available");
        return false;
    }
}
