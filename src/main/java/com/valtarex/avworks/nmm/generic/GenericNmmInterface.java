/*
 * Adds, describes and deletes SNMP-reachable appliances for one network-management module, and
 * answers which actions and properties its units support. discover starts the SNMP thread service,
 * reads two MIB values, maps the first to a product whose NMM ID must be 1000000 and which must
 * allow adding and be enabled, then names the appliance and returns an ApplianceInfo with ID 0.
 * addAppliance stores such an ApplianceInfo, sets the ID returned by the database and fires the
 * added and modified events. Whether generic appliances are supported is read once from the
 * product database and kept in a static cache that all instances share.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpSessionInfo;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Inherits parentFrame, actionNmmID and the unit-type and common-action helpers it calls, none of
 * which are declared here.
 */
public class GenericNmmInterface extends AbstractNmmInterface
{
    /**
     * The frame passed here is kept by the base class and later used as the wizard's parent
     * window.
     */
    public GenericNmmInterface(int nmmID, Frame parentFrame) {
        super(nmmID, parentFrame);
        com.valtarex.lib.debug.Trace.logInfo(
                xorChars(""), xorChars(""));
    }

    /**
     * Nothing to prepare here, because the support check is made lazily on first use.
     */
    public void initialize() {
    }

    /**
     * Fails with ExceptionNotSupported before any dialog opens when generic appliances are
     * unsupported; otherwise returns the wizard's result, with this module passed to it.
     */
    public boolean newApplianceWizard(int modes) throws ExceptionNotSupported, ExceptionRequestFailed {
        boolean isGenAppl = genericAppliancesSupported();
        if (GenericAddApplianceWizard.d == 0) {
            if (!isGenAppl) {
                com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), xorChars(""));
                throw new ExceptionNotSupported();
            }
            isGenAppl = GenericAddApplianceWizard.showWizard(parentFrame, modes, this);
        }
        return isGenAppl;
    }

    /**
     * Returns a new, not yet stored ApplianceInfo and reports every failure as ExceptionNoValue,
     * so callers need handle only that one type.
     */
    public ApplianceInfo discover(IpAddress ipa, String communityString)
    throws ExceptionNoValue, ExceptionNotSupported {
        // Declared outside the try so the finally block can shut down the service even after an
        // exception.
        com.valtarex.protocols.snmp.ThreadSnmpService tss = null;
        InterfaceValueObject[] mibValues = null;
        
        String applianceName = "";
        if (GenericAddApplianceWizard.d == 0) {
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""), xorChars("") + ipa.getString() + xorChars("") + "***" + xorChars(""));
            // The support check comes before any name lookup or SNMP traffic, so an unsupported
            // setup costs no network round trip.
            if (!genericAppliancesSupported()) {
                com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), xorChars(""));
                throw new ExceptionNotSupported();
            }
        }
        try {
            int nmmID;
            
            if (GenericAddApplianceWizard.d == 0) {
                applianceName = ipa.getString();
            }
            // An unresolvable address raises UnknownHostException, which is logged with the IP
            // address below and turned into ExceptionNoValue.
            InetAddress applianceAddress = InetAddress.getByName(applianceName);
            SnmpSessionInfo ssi = new SnmpSessionInfo(1, false, applianceAddress, null, communityString, 4000, 0);

            SnmpHelper sh = new SnmpHelper();
            
            tss = com.valtarex.protocols.snmp.ThreadSnmpService.getInstance(); 
            // The shared service is started here and shut down in the finally block on every exit,
            // whether the method returns or throws.
            tss.startup();
            Object[] mibNames = {xorChars(""), xorChars("")};
            
            // Both MIB names are requested in one call, and their values come back in the same
            // order.
            mibValues = sh.getMibValues(tss, ssi, mibNames, "");
            if (GenericAddApplianceWizard.d == 0) {
                // A short result would make the fixed indexes 0 and 1 below fail, so a count
                // mismatch is rejected first.
                if (mibValues.length != mibNames.length) {
                    com.valtarex.lib.debug.Trace.logError(
                            xorChars(""), xorChars(""));
                    throw new ExceptionNoValue();
                }
            }
            // here we have both object values
            String sysObjectId = mibValues[0].toString();
            String sysName = mibValues[1].toString();
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""), xorChars("") + sysObjectId + "");
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""), xorChars("") + sysObjectId + "");
            // The first MIB value selects the product; the second supplies only the suggested
            // appliance name.
            int applianceType = com.valtarex.avworks.services.Products.getProductIDForSysObjectId(sysObjectId);
            // The product ID is tested as its decimal string, so ID 512 is looked up as "512";
            // ignored types are rejected.
            boolean isBlacklisted = isProductTypeIgnored(applianceType + "");
            if (GenericAddApplianceWizard.d == 0) {
                if (isBlacklisted) {
                    com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), xorChars(""));
                    throw new ExceptionNoValue();
                }
            }
            ProductInfo pi = ProductsDb.getProductInfo(applianceType);
            nmmID = pi.getNmmID();
            if (GenericAddApplianceWizard.d == 0) {
                // Only products whose NMM ID is exactly 1000000 are accepted here; any other value
                // ends discovery with ExceptionNoValue.
                if (nmmID != 1000000) {
                    com.valtarex.lib.debug.Trace.logInfo(
                            xorChars(""), xorChars("") + applianceType + xorChars("") + xorChars("") + 1000000);
                    throw new ExceptionNoValue();
                }
                // Both flags must be true: a product that allows adding but is disabled is still
                // rejected.
                boolean isAddAllowed = pi.isAddAllowed();
                    if (!isAddAllowed) {
                    com.valtarex.lib.debug.Trace.logInfo(
                          xorChars(""), xorChars("") + applianceType + xorChars(""));
                        throw new ExceptionNoValue();
                    }
                    isAddAllowed = pi.isEnabled();
                    if (!isAddAllowed) {
                    com.valtarex.lib.debug.Trace.logInfo(
                          xorChars(""), xorChars("") + applianceType + xorChars(""));
                        throw new ExceptionNoValue();
                    }
            }
            String myAppName = sysName;
            if (GenericAddApplianceWizard.d == 0) {
                if (sysName == null || sysName.length() <= 0) {
                    // sysName empty: name the appliance after its MAC address, or its IP address
                    com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), xorChars(""));
                    MacAddress ma;
                    try {
                        ma = sh.getMacAddress(tss, ssi);
                    } catch (Exception e) {
                        ma = null;
                    }
                    if (ma == null) {
                        myAppName = ipa.getString();
                    } else {
                        myAppName = com.valtarex.avworks.services.Unit.createDefaultApplianceName(pi.getName(), ma);
                    }
                    com.valtarex.lib.debug.Trace.logInfo(
                            xorChars(""), xorChars("") + myAppName);
                } // end if
            } // end of if
            // Whichever name was chosen passes through Unit.getUniqueName before it is used.
            applianceName = com.valtarex.avworks.services.Unit.getUniqueName(myAppName);
            com.valtarex.lib.debug.Trace.logInfo(
                xorChars(""), xorChars("") + applianceName);
            // The ID stays 0 here; addAppliance replaces it with the ID returned by
            // AppliancesDb.add.
            ApplianceInfo ai = new ApplianceInfo(0, applianceName,
                pi.getName(), applianceType, "",
                ipa.getString(), "",
                "", pi.getNmmID(), true);
            return ai;
        } catch (UnknownHostException e) {
            if (GenericAddApplianceWizard.d == 0) {
            com.valtarex.lib.debug.Trace.logError(
                    xorChars(""), xorChars("") + ipa.getString());
            }
            throw new ExceptionNoValue();
        } catch (Exception e) {
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""), xorChars("") + ipa.getString() + "");
            throw new ExceptionNoValue();
        } finally {
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""), xorChars(""));
            // Shutdown only if there was an open thread running
            if (tss != null) {
                // Cleared after shutdown so the service is not shut down twice.
                tss.shutdown();
                tss = null;
            }
        }

    }
    
    /**
     * Stores the appliance, writes the new ID back into the same ApplianceInfo, then notifies
     * listeners.
     */
    public void addAppliance(ApplianceInfo applianceInfo) throws ExceptionNotSupported, ExceptionRequestFailed {
        int aID = 0;
        boolean supported = genericAppliancesSupported();
        if (GenericAddApplianceWizard.d == 0) {
            if (!supported) {
                com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), xorChars(""));
                throw new ExceptionNotSupported();
            }
            aID = com.valtarex.avworks.services.AppliancesDb.add(applianceInfo);
        }
        applianceInfo.setID(aID);
        // The events are fired only after setID, so listeners receive the stored ID rather than 0.
        com.valtarex.avworks.services.AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new com.valtarex.avworks.services.UnitInfo[] {applianceInfo});
        com.valtarex.avworks.services.AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
    }
    
    /**
     * Looks up the appliance before deleting it, so its info can still be passed to the
     * deleted-appliances list afterwards.
     */
    public void deleteAppliance(int applianceID, boolean runScripts) throws ExceptionNotSupported,
    ExceptionNoValue, ExceptionRequestFailed {
        int[] applianceIDs = new int[1];
        applianceIDs[0] = applianceID;
        ApplianceInfo ai = AppliancesDb.getApplianceInfo(applianceID);
        AppliancesDb.delete(applianceIDs);
        AVWorksEventBroadcaster.appendDeletedAppliances(new UnitInfo[] {ai});
    }

    
    
    /**
     * Generic appliances expose no connection paths; callers get an empty array, never null.
     */
    public ConnectionPathInfo[] getConnectionPaths(int applianceID) {
        return new ConnectionPathInfo[0];
    }

    public ConnectionPathInfo[] getConnectionPaths(int applianceID, boolean onlyExistingUnits) {
        return new ConnectionPathInfo[0];
    }

    /**
     * Connection paths cannot be edited for this module.
     */
    public void setConnectionPath(ConnectionPathInfo connectionPathToAppendTo, int schemeID) throws ExceptionNotSupported {
        throw new ExceptionNotSupported();
    }

    public void removeConnectionPath(ConnectionPathInfo pathToRemove, int primaryKeyOfSchemeToRemoveFrom) throws ExceptionNotSupported {
        throw new ExceptionNotSupported();
    }

    /**
     * Rejects unit types that the base class does not treat as explorer types. It then gathers
     * actions into a Vector by appliance or device, and returns them as an array.
     */
    public ActionItem[] getActionItems(int unitID, String unitType)  throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed {
        // collect all action items into this
        Vector collectionOfActions = new Vector();
        if (GenericAddApplianceWizard.d == 0) {
        if (!isExplorerUnitType(unitType)) {
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""),
                    xorChars("") + unitType + "");
            throw new ExceptionRequestFailed();
        }
        com.valtarex.lib.debug.Trace.logInfo(
                xorChars(""), 
                xorChars("") + unitID + "" + unitType + xorChars(""));
        }
        // Appliance units go through the NMM ID check below; every other explorer type is handled
        // as a device.
        if (isApplianceType(unitType)) {
            getActionItemsForAppliance(unitID, collectionOfActions);
        } else {
            getActionItemsForDevice(unitID, collectionOfActions);
        }
        if (GenericAddApplianceWizard.d == 0) {
            // An empty result is reported as ExceptionNoValue rather than as an empty array.
            if (collectionOfActions.size() == 0) {
                com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), 
                        xorChars(""));
                throw new ExceptionNoValue();
            }
        }
        ActionItem[] actionItems = new ActionItem[collectionOfActions.size()];
        collectionOfActions.copyInto(actionItems);
        return actionItems;
    }

    /**
     * Appliances with an NMM ID other than 1000000 add nothing, which makes the caller throw
     * ExceptionNoValue.
     */
    private void getActionItemsForAppliance(int applianceId, Vector collectionOfActions)
    throws ExceptionRequestFailed {
        try {
            ApplianceInfo ai = AppliancesDb.getApplianceInfo(applianceId);
            if (GenericAddApplianceWizard.d == 0) {
            if (ai.getNmmID() != 1000000) {
                return;
            }
            }
            getCommonActionItems(ai, actionNmmID, -3, collectionOfActions);
       } catch (ExceptionRequestFailed e) {
            com.valtarex.lib.debug.Trace.logError(xorChars(""),
                    xorChars(""), e);
            throw e;
        } catch (ExceptionNoValue e) {
            com.valtarex.lib.debug.Trace.logError(xorChars(""),
                    xorChars(""), e);
            throw new ExceptionRequestFailed();
        }
    }
    
    private void getActionItemsForDevice(int deviceid, Vector collectionOfActions)
    throws ExceptionRequestFailed, ExceptionNoValue {
	// Devices are looked up by ID through the base helper, with 0 passed where appliances pass -3.
	getCommonActionItems (deviceid, xorChars(""), actionNmmID, 0, collectionOfActions);
    }
    
    /**
     * Only a single selection is served. For three IDs, length becomes 0 and an empty array is
     * returned; zero IDs take the same path.
     */
    public ActionItem[] getActionItems(int[] unitIDs, String unitType)	throws ExceptionRequestFailed, ExceptionNoValue, ExceptionNotSupported	{
        int length = unitIDs.length;
        if (GenericAddApplianceWizard.d == 0) {
            if (length == 1) {
                return getActionItems(unitIDs[0], unitType);
            } else {
                com.valtarex.lib.debug.Trace.logInfo(xorChars(""), xorChars(""));
                length = 0;
            }
        }
        return new ActionItem[length];
    }

    /**
     * The base class performs the action and returns true when it handled it; a false result means
     * the action ID is unknown, and ExceptionNotSupported is thrown.
     */
    public void performAction(int unitID, String unitType, int actionItemID) throws ExceptionNotSupported, ExceptionRequestFailed	{
        com.valtarex.lib.debug.Trace.logInfo(
              xorChars(""), 
              xorChars("") + unitID + "" + unitType + "" + actionItemID + xorChars(""));
        if (GenericAddApplianceWizard.d == 0) {
            if (performCommonAction(unitID, unitType, actionItemID)) {
                return;
            }
            com.valtarex.lib.debug.Trace.logInfo(xorChars(""),
                    xorChars("") + actionItemID + "");
        }
        throw new ExceptionNotSupported();
    }

    /**
     * Only a single unit is acted on; any other count, including zero, ends in
     * ExceptionNotSupported.
     */
    public void performAction(int[] unitIDs, String unitType, int actionItemID)
    throws ExceptionNotSupported, ExceptionRequestFailed {
        int length = unitIDs.length;
        if (GenericAddApplianceWizard.d == 0) {
            if (length == 1) {
                performAction(unitIDs[0], unitType, actionItemID);
                return;
            } else {
                com.valtarex.lib.debug.Trace.logInfo(xorChars(""),
                        xorChars(""));
            }
        }
        throw new ExceptionNotSupported();
    }


    /**
     * Non-explorer unit types fail with ExceptionRequestFailed, and appliance types are answered
     * per appliance. For other units, a null property gives false. The first property name checked
     * is always supported, and the second depends on a branding flag that defaults to false. Any
     * other name gives false.
     */
    public boolean isPropertySupported(int unitID, String unitType, String property)
    throws com.valtarex.lib.exceptions.ExceptionNotSupported, com.valtarex.lib.exceptions.ExceptionRequestFailed	{
        boolean isSupported = false;
        if (GenericAddApplianceWizard.d == 0) {
            boolean isExpType = isExplorerUnitType(unitType);
            if (!isExpType) {
                com.valtarex.lib.debug.Trace.logInfo(xorChars(""),
                        xorChars("") + unitType + "");
                throw new ExceptionRequestFailed();
            }
            if (GenericAddApplianceWizard.d == 0) {
                com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), 
                        xorChars("") + unitID + "" + unitType + "" + property + xorChars(""));
            }
            isExpType = isApplianceType(unitType);
            if (isExpType) {
                return isPropertySupportedByAppliance(unitID,property);
            }
        }
        if (GenericAddApplianceWizard.d == 0) {
        if (property == null) {
            com.valtarex.lib.debug.Trace.logInfo(xorChars(""), xorChars(""));
            return false;
        }
        }
        boolean isPwcProp = property.equals(xorChars(""));
        if (GenericAddApplianceWizard.d == 0) {
            if (isPwcProp) {
                com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), 
                        xorChars(""));
                return true;
            }
            isPwcProp = property.equals(xorChars(""));
        }
        if (GenericAddApplianceWizard.d == 0) {
            if (isPwcProp) {
                // A missing branding entry counts as false, so the property is refused unless
                // branding enables it.
                boolean ret = AVWorksBranding.getBoolean
                (xorChars(""), false);
                if (GenericAddApplianceWizard.d == 0) {
                if (ret) {
                    com.valtarex.lib.debug.Trace.logInfo(
                            xorChars(""), xorChars("")); 
                    return true;
                }

                com.valtarex.lib.debug.Trace.logInfo(
                        xorChars(""), xorChars(""));
                }
                return false;
            }
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""), xorChars(""));
        }
        return isSupported;

    }

    /**
     * Only three property names can be true for an appliance, and only when the appliance's NMM ID
     * is 1000000. If the branding flag is false, one of the three is refused; otherwise all three
     * are reported as supported.
     */
    private boolean isPropertySupportedByAppliance(int applianceID, String property)
    throws ExceptionNotSupported, ExceptionRequestFailed {
        boolean isSupported = property.equals(xorChars(""))
            || property.equals(xorChars(""))
			|| property.equals(xorChars(""));
        if (GenericAddApplianceWizard.d == 0) {
        if (!isSupported) {
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""),
                    xorChars("" ) + property + xorChars(""));
            return false;
        }
        }
        try {
            // A failed lookup is logged and rethrown as ExceptionRequestFailed, matching the
            // declared exceptions.
            ApplianceInfo ai = AppliancesDb.getApplianceInfo(applianceID);
            if (ai.getNmmID() == 1000000) {
                boolean isPwcProp = AVWorksBranding.getBoolean(xorChars(""), false);
                if (GenericAddApplianceWizard.d == 0) {
                    if (!isPwcProp) {
                        isPwcProp = property.equals(xorChars(""));
                        if (GenericAddApplianceWizard.d == 0) {
                            if (isPwcProp) {
                                com.valtarex.lib.debug.Trace.logInfo(
                                        xorChars(""),
                                        xorChars("") + property + xorChars(""));
                                return false;
                            }
                        }
                    }
                    com.valtarex.lib.debug.Trace.logInfo(
                            xorChars(""),
                            xorChars("") + property + xorChars(""));
                    isPwcProp = true;
                }
                return isPwcProp;
            }
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""),
                    xorChars("") + property + xorChars(""));
            return false;
        } catch (ExceptionRequestFailed e) {
            com.valtarex.lib.debug.Trace.logError(xorChars(""),
                    xorChars(""), e);
            throw e;
        } catch (ExceptionNoValue e) {
            com.valtarex.lib.debug.Trace.logError(xorChars(""),
                    xorChars(""), e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Answers without a specific unit. The first name checked follows the branding flag, which
     * defaults to false; the next two names are always true, and any other name is false.
     */
    public boolean isPropertySupported(String property) {
        boolean isPropSupp = property.equals(xorChars(""));
        if (GenericAddApplianceWizard.d == 0) {
            if (isPropSupp) {
                return AVWorksBranding.getBoolean
                (xorChars(""), false);
            }
            isPropSupp = property.equals(xorChars(""));
        }
        if (GenericAddApplianceWizard.d == 0) {
            if (!isPropSupp) {
                isPropSupp = property.equals(xorChars(""));
                if (GenericAddApplianceWizard.d == 0) {
                    if (!isPropSupp) {
                        return false;
                    }
                } else {
                    return isPropSupp;
                }
            }
        }
        isPropSupp = true;
        return isPropSupp; 
    }

    /**
     * Null means the support check has not run yet; after the first check it holds the result for
     * every instance.
     */
    private static Boolean genericAppliancesCache = null;
    
    static {
        // A MIB that cannot be loaded is only logged, so the class still loads; MIB lookups may
        // then fail later inside discover.
        try {
            Mib.register(xorChars(""));
        } catch (ClassNotFoundException cnfe)  {
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""),
                    xorChars(""));
            com.valtarex.lib.debug.Trace.logInfo(
                    xorChars(""), xorChars(""));
        }
    }
    

    /**
     * XORs each character with one of five fixed keys chosen by its position. Applying it twice
     * restores the input, and empty input returns an empty string.
     */
    private static String xorChars(String s) {
        char[] carray = s.toCharArray();
        int len = carray.length;
        for (int i = 0; i < len; i++) {
            char c = carray[i];
            // The keys repeat every five characters: for a 7-character string, positions 5 and 6
            // reuse the keys for positions 0 and 1.
            switch (i % 5) {
                case 0:
                    c ^= 0x29;
                    break;
                case 1:
                    c ^= 0x69;
                    break;
                case 2:
                    c ^= 0x33;
                    break;
                case 3:
                    c ^= 0x03;
                    break;
                default:
                    c ^= 0x64;
            }
            carray[i] = c;
        }
        return new String(carray);
    }


    /**
     * Support depends on the product stored under the wildcard ID Integer.MAX_VALUE being present
     * and enabled; a missing product or any exception means unsupported.
     */
    private boolean genericAppliancesSupported() {
        if (GenericAddApplianceWizard.d == 0) {
        if (genericAppliancesCache == null) {
            boolean ret = false;
            try {
                final int WILDCARD = Integer.MAX_VALUE;
                ProductInfo pi;
                pi = ProductsDb.getProductInfo(WILDCARD);
                if (pi == null) {
                    ret = false;
                } else {
                    ret = pi.isEnabled();
                }
            } catch (Exception e) {
                ret = false;
            }
            // Cached for the life of the class, so later changes to that product record are not
            // seen by this method.
            genericAppliancesCache = new Boolean(ret);
            return genericAppliancesCache.booleanValue();
        }
        }
        return genericAppliancesCache.booleanValue();
    }

}
