/*
 * Deletes appliances and servers from the AVWorks database tables and looks up or builds server
 * records, keeping event broadcasts in step with what was removed. Appliance deletion walks the
 * appliance's interfaces, recursing into devices on the far side and gathering servers. It then
 * hands those servers to the batch delete, which filters each through the server deletability
 * check before removing and reporting them. Query fragments and log text come from a static table
 * decoded once at class load, so methods refer to them only by index. Connection counts are read
 * either by counting interface rows or by a direct count query.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.util.ArrayList;

public class DatabaseHelper {

    /**
     * Entries are decoded in declaration order when the class loads and are read only by index, so
     * inserting or removing an entry shifts every later index used below.
     */
    private static final String[] strings = new String[]{
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
    };

    static ResourceManager resourceManager = ResourceManager.getManager(decode(""));

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key is chosen by position modulo 5, so index 7 uses 7 % 5 = 2, key 59; XOR is
            // its own inverse, so applying the same key sequence twice returns the input.
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical String instance, so equal decoded entries share one
        // object.
        return new String(chars).intern();
    }
	
    /**
     * Throws ExceptionRequestFailed when the appliance belongs to a different NMM. Otherwise
     * interfaces are removed one at a time and each connected device is deleted recursively with
     * the same flags. Connected servers are collected and deleted only when boolDeleteConnected is
     * true, and the appliance row goes last.
     */
    public static void deleteAppliance(int applianceID, boolean boolDeleteConnected, int nmmID) throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed {
        ApplianceInfo appInfo;
        
        appInfo = AppliancesDb.getApplianceInfo(applianceID);  // throws ExceptionNoValue
        
        if (appInfo.getNmmID() != nmmID) {
            Trace.logError(strings[5], strings[7] + nmmID);
            throw new ExceptionRequestFailed();
        }
        
        // A count of 1 still proceeds; only two or more device connections stop the deletion,
        // which is logged at info level rather than as an error.
        if (getNumConnectedTo(applianceID, 2) > 1) {
            Trace.logInfo(strings[4], strings[6]);
            return;
        }
        
        InterfaceInfo interfaces[];
        int i = 0, serverIDs[] = null;
        
        try {
            interfaces = InterfacesDb.getInterfaceInfoList(strings[3]+Integer.toString(applianceID));
        } catch (ExceptionNoValue nve) {
            // this device has no interfaces, so just delete the device
            doDeleteAppliance(applianceID, appInfo);
            return;
        }
        
        // newID is sized to the interface count, the most servers one pass can collect; connCount
        // tracks how many slots are filled.
        int connCount = 0, newID[] = new int[interfaces.length];
        
        for (i=0; i<interfaces.length; i++) {
            InterfaceInfo info = interfaces[i];
            if (info.getConnType() == 1 && boolDeleteConnected) {
                // collect the connected server so it can be deleted afterwards
                newID[connCount++]=info.getConnID();
            } else if (info.getConnType() == 2) { // device
                deleteAppliance(info.getConnID(), boolDeleteConnected, nmmID);
            }
            // Each interface row is removed individually, after any recursive device delete for it
            // has finished.
            int _newID[] = new int[1];
            _newID[0] = info.getID();
            
            InterfacesDb.delete(_newID);
        }
        
        // Example: three interfaces with two server connections fill newID[0..1], so serverIDs
        // gets length 2 and the unused trailing slot is dropped before the batch delete.
        if (connCount > 0) {
            serverIDs = new int[connCount];
            System.arraycopy(newID, 0, serverIDs, 0, connCount);
            deleteServers(serverIDs);
        }
        
        doDeleteAppliance(applianceID, appInfo);
    }

    /**
     * Deletes the single appliance row, then queues its ApplianceInfo, passed as a UnitInfo, for
     * the deleted-appliances broadcast.
     */
    private static void doDeleteAppliance(int applianceID, ApplianceInfo appInfo) {
        Trace.logInfo(strings[35], strings[34] + applianceID + strings[33] + appInfo);
        
        int[] ids = new int[1];
        ids[0] = applianceID;
        AppliancesDb.delete(ids); 
        
        // cascade switches are not reported as deleted appliances
        if (Products.isCascadeSwitch(appInfo.getProductID())) {
            return;
        }
        
        UnitInfo[] deletedDeviceInfos = new UnitInfo[1];
        deletedDeviceInfos[0] = appInfo;
        
        AVWorksEventBroadcaster.appendDeletedAppliances(deletedDeviceInfos);
    }
    
    /**
     * Allows deletion while at most one interface connects to the server. When the branding flag
     * at strings[31] is set (default false), a non-empty stored property or a non-empty browser
     * URL also blocks it; null and empty strings are treated alike.
     */
    public static boolean isServerDeleteOk(int serverID) throws ExceptionRequestFailed {
        // make sure there are no connections to this server
        int numConn = InterfacesDb.getNumConnectedTo(serverID, 1);
        
        if (numConn > 1) {
            return false;
        }

        boolean IsUsbSwitch = AVWorksBranding.getBoolean(strings[31], false);
        if (IsUsbSwitch) {
            String usbKeyName = ServerPropertiesDb.getStringValue(serverID, strings[30], null);
            if (usbKeyName != null && usbKeyName.length() > 0) {
                return false;
            }

            String browserURL = null;
            browserURL = ServersDb.getBrowserUrl(serverID);
            if (browserURL != null && browserURL.length() > 0) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * Single-server delete; unlike deleteServers it sends no deleted-server broadcast.
     */
    public static boolean deleteServer(int serverID) throws ExceptionRequestFailed {
        if (!isServerDeleteOk(serverID))
            return false;
        
        int[] ids = new int[1];
        ids[0] = serverID;
        ServersDb.delete(ids);

        return true;
    }
    
    
    /**
     * Returns false without deleting anything when no server passes isServerDeleteOk. ServerInfo
     * is fetched before deletion so it can still be broadcast, and ExceptionNoValue from that
     * lookup propagates and stops the batch before any row is removed.
     */
    public static boolean deleteServers(int[] serverIDs) throws ExceptionRequestFailed, ExceptionNoValue {
		int numOk = 0;
		int tmpIDs[] = new int[serverIDs.length];
        ArrayList serversToDelete = new ArrayList(serverIDs.length);
		for (int i=0; i<serverIDs.length; i++)
        {
            if (isServerDeleteOk(serverIDs[i])) {
                serversToDelete.add(ServersDb.getServerInfo(serverIDs[i]));
                tmpIDs[numOk++] = serverIDs[i];
            }
        }
        
		if (numOk == 0) {
            return false;
        } else if (numOk < serverIDs.length) {
			serverIDs = new int[numOk];
			System.arraycopy(tmpIDs, 0, serverIDs, 0, numOk);
		}
        
		ServersDb.delete(serverIDs);
		// only send deleted status for servers it was able to 
		// delete.
		AVWorksEventBroadcaster.appendDeletedServers((ServerInfo[])serversToDelete.toArray(new ServerInfo[0]));
		return true;
	}
    
	// Returns the stored server with the given label if the NMM has no connection to it yet, otherwise a new ServerInfo
	public static ServerInfo createServerInfoConnRules(String label, int nmmID, String connRules, int servertype, int connID) throws ExceptionRequestFailed {
        Trace.logInfo(strings[28], strings[25]+label+""+nmmID+""+connRules+"");
        
        ServerInfo serverInfo = null;
        
        try {
            // The label is upper-cased and quoted through SqlCmd before joining the query text;
            // the loop then re-checks each returned name case-insensitively and keeps the first
            // match.
            ServerInfo infoList[] = ServersDb.getServerList(strings[21]+ SqlCmd.quote(label.toUpperCase()) +"");
            
            for(int i=0;i<infoList.length;i++){
                if(infoList[i].getName().equalsIgnoreCase(label)) {
                    serverInfo = infoList[i];
                    break;
                }
            }
        } catch (ExceptionNoValue e) {
            // A label with no stored rows is handled the same as having no name match.
            serverInfo = null;
        }
        
        if (serverInfo == null) {
            Trace.logInfo(strings[29], strings[24]);
            // Both fallbacks build a fresh ServerInfo with ID 0, an empty comment and blade name,
            // and the caller's connID.
            return new ServerInfo(0 /* id */, label, "" /* comment */, "" /* bladeName */, connID);
        }
        
        // An existing server already connected to this NMM is not reused; the caller receives a
        // fresh ServerInfo rather than the stored one.
        if (getServerConnectionCountByNmm(serverInfo.getID(), nmmID) > 0) {
            Trace.logInfo(strings[22], strings[26]+connRules);
            return new ServerInfo(0 /* id */, label, "" /* comment */, "" /* bladeName */, connID);
        }
        
        Trace.logInfo(strings[27], strings[23]+connRules);
        return serverInfo;
	}

	public static int getServerConnectionCountByNmm(int serverID, int nmmID) throws ExceptionRequestFailed {
		Trace.logInfo(strings[12], strings[15]+serverID+"");

		StringBuffer query = new StringBuffer();
		// The statement combines serverID, connection type 1 and nmmID into one count query.
		query.append(strings[16]).append(strings[11]).append(Integer.toString(serverID)).append(strings[13]).append(Integer.toString(1))
				.append(strings[8]).append(strings[9]).append(Integer.toString(nmmID));
		Trace.logInfo(strings[10], strings[20]+query.toString()+"");

		int queryID = DatabaseSession.executeQuery(query.toString());
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults(queryID, 100);
		// The query is closed before the results are inspected, so every later read goes through
		// results alone.
		DatabaseSession.closeQuery(queryID);

		// Exactly one row is expected, with the count in column 1; zero or several rows log an
		// error and throw ExceptionRequestFailed.
		if (results.getRowCount() == 1) {
			results.nextRow();
			int count = results.getInt(1);
			Trace.logInfo(strings[18], strings[17]+count+"");
			return count;
		}

		Trace.logError(strings[19], strings[14]+results.getRowCount());
		throw new ExceptionRequestFailed();
	}

	/**
	 * Counts interface rows matching applianceID and connType. ExceptionNoValue, meaning no
	 * matches, yields 0, while any other exception is logged and rethrown as
	 * ExceptionRequestFailed without its original cause.
	 */
	public static int getNumConnectedTo(int applianceID, int connType) throws ExceptionRequestFailed {
		try {
			return InterfacesDb.getInterfaceInfoList(strings[36]+Integer.toString(applianceID)+""+strings[43]+strings[40]+Integer.toString(connType)+strings[37]).length;
		} catch (ExceptionNoValue ex) {
			Trace.logInfo(strings[38], strings[39]);
			return 0;
		} catch (Exception ex) {
			Trace.logError(strings[42], strings[41]);
			throw new ExceptionRequestFailed();
		}
	}
    
	/**
	 * Appends the numeric ID to the fixed prefix at strings[32].
	 */
	public static String formatChannelName(int channelID) {
		return strings[32]+channelID;
	}
	
	/**
	 * Drops as many leading characters as strings[0] is long and parses the rest as an int. A null
	 * name, a name shorter than the prefix, or a non-numeric remainder is logged and gives 0, the
	 * same value as a real channel 0.
	 */
	public static int getChannelId(String channelName) {
		int channelID = 0;
		try {
			channelID = Integer.parseInt(channelName.substring(strings[0].length()));
		} catch (Exception ex) {
			Trace.logInfo(strings[1], strings[2]);
		}
		return channelID;
	}

}
