/*
 * Declares the calls the program makes on an appliance plug-in: discovering an appliance at an IP
 * address, adding and deleting appliances, reading and editing connection paths, listing and
 * running action items, and asking which properties are supported. Unit-level calls name a unit by
 * its ID and a type string. Each also has an array form that takes several unit IDs of one type in
 * a single call.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

import java.util.HashMap;

/**
 * The contract of an NMM, an appliance plug-in. NmmDb loads each NMM by the class name stored
 * in the database and calls it through this interface.
 */
public interface InterfaceAVWorksNMM
{
    public void initialize();

    public boolean newApplianceWizard(int modes) throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * There are two discovery forms: one takes a community string, the other a map of named
     * attributes. Both return an ApplianceInfo for the address.
     */
    public ApplianceInfo discover(IpAddress ipa, String communityString)
        throws ExceptionNoValue, ExceptionNotSupported;

    // the form the discover and migrate wizards call: discovery attributes by name
    public ApplianceInfo discover(IpAddress ipa, HashMap attributes)
        throws ExceptionNoValue, ExceptionNotSupported;

    public void addAppliance(ApplianceInfo applianceInfo)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    public void deleteAppliance(int applianceID, boolean runScripts)
        throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed;

    public ConnectionPathInfo[] getConnectionPaths(int applianceID);

    /**
     * Same as the one-argument form, plus a flag named onlyExistingUnits.
     */
    public ConnectionPathInfo[] getConnectionPaths(int applianceID, boolean onlyExistingUnits);

    public void setConnectionPath(ConnectionPathInfo connectionPathToAppendTo, int schemeID)
        throws ExceptionNotSupported;

    public void removeConnectionPath(ConnectionPathInfo pathToRemove, int schemeID)
        throws ExceptionNotSupported;

    public ActionItem[] getActionItems(int unitID, String unitType)
        throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed;

    public ActionItem[] getActionItems(int[] unitIDs, String unitType)
        throws ExceptionRequestFailed, ExceptionNoValue, ExceptionNotSupported;

    public void performAction(int unitID, String unitType, int actionItemID)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    public void performAction(int[] unitIDs, String unitType, int actionItemID)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    public boolean isPropertySupported(int unitID, String unitType, String property)
        throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * The one-argument form asks about a property name with no unit or unit type attached.
     */
    public boolean isPropertySupported(String property);
}
