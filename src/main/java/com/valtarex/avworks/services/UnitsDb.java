/*
 * Reads and changes appliance and server records through DatabaseSession, and returns both kinds
 * together as UnitInfo arrays. Lookup methods run a query and pull rows in batches of three until
 * a short batch arrives. They then close the query and copy, merge or sort the collected values.
 * Count methods read one numeric row from each of two queries and add the results. Bulk updates
 * split units by isAppliance and send statements that each cover at most 25 IDs, built from
 * decodeString fragments joined to SqlCmd.quote values or to folder IDs normalized by
 * toFolderIdValue.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Has no fields, so each call works only through DatabaseSession and the other Db classes it
 * calls, and no call depends on an earlier one.
 */
public class UnitsDb
{
	/**
	 * Builds the list from a single query, taking one string column from each row. The vector is
	 * copied into an array and sorted by Sorter. No merging happens here, so any repeated values
	 * the query returns are kept.
	 */
	public static String[] getUniqueApplianceTypes() throws ExceptionRequestFailed {
		String query = decodeString("");
		int id = DatabaseSession.executeQuery(query);
		Vector applianceTypes = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		// Fetches rows in batches of three until a batch comes back short. With 7 matching rows
		// the batches hold 3, 3 and 1, and the loop ends after the third. With exactly 6 rows a
		// third request returning 0 rows is needed to stop.
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			// nextRow is called once per row in the batch before the column is read, so the loop
			// runs from 1 up to the batch's row count.
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				applianceTypes.addElement(resultsSet.getString(decodeString("")));
			}
			// A full batch of 3 means more rows may follow, so only a shorter batch stops
			// fetching.
			if (resultsSet.getRowCount() < 3)
				break;
		}
		// The query is closed once all batches are read, before the array is built.
		DatabaseSession.closeQuery(id);
		String[] ret = new String[applianceTypes.size()];
		applianceTypes.copyInto(ret);
		// Sorting the final array gives callers the Sorter order, whatever order the query
		// returned the rows in.
		Sorter.sortStringArray(ret, true);
		
		return ret;
	}
	
	/**
	 * Same steps as getUniqueApplianceTypes with its own query and column: one batched read, then
	 * copy and sort, with no merging.
	 */
	public static String[] getUniqueServerTypes() throws ExceptionRequestFailed {
		String query = decodeString("");
		int id = DatabaseSession.executeQuery(query);
		Vector serverTypes = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				serverTypes.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		String[] ret = new String[serverTypes.size()];
		serverTypes.copyInto(ret);
		Sorter.sortStringArray(ret, true);
		
		return ret;
	}
	
	/**
	 * Returns all values for custom field 1 without duplicates
	 */
	public static String[] getUniqueCustomField1Values() throws ExceptionRequestFailed {
		// Runs two queries one after the other and collects one column from each into its own
		// vector. The two lists are merged only at the end.
		String query = decodeString("");
		int id = DatabaseSession.executeQuery(query);
		Vector appliancesCustomField1 = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				appliancesCustomField1.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		
		DatabaseSession.closeQuery(id);
		// The second query reuses the query, id and resultsSet variables. The first id is closed
		// before it is overwritten, because its handle is lost afterwards.
		query = decodeString("");
		id = DatabaseSession.executeQuery(query);
		Vector serversCustomField1 = new Vector();
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				serversCustomField1.addElement(resultsSet.getString(decodeString("")));
			}
			// Uses the same short-batch stop rule as the first loop.
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		String[] ret = new String[appliancesCustomField1.size()];
		String[] dup = new String[serversCustomField1.size()];
		appliancesCustomField1.copyInto(ret);
		serversCustomField1.copyInto(dup);
		
		// mergeStringArrays keeps every first-query value and adds a second-query value only when
		// no case-insensitive match is already present. For example, {"East","west"} and
		// {"WEST","North"} give {"East","west","North"}.
		ret = mergeStringArrays(ret, dup);
		// Sorting after the merge puts values from both sources into one combined order.
		Sorter.sortStringArray(ret, true);
		
		return ret;
	}
	
	/**
	 * A null or empty customField1Value fails before any query runs. The value is quoted with
	 * SqlCmd.quote and spliced into both queries. The two result lists are then merged and sorted
	 * as in getUniqueCustomField1Values.
	 */
	public static String[] getUniqueCustomField2Values(String customField1Value) throws ExceptionRequestFailed {
		if (customField1Value == null || customField1Value.length() == 0) throw new ExceptionRequestFailed();
		
		// The space keeps the quoted value separate from the fragment that follows it in the query
		// text.
		String query = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + decodeString("");
		int id = DatabaseSession.executeQuery(query);
		
		Vector appliancesCustomField2 = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				appliancesCustomField2.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		
		// The second query takes the same quoted value, so both lists are filtered by the same
		// field-1 value.
		query = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("");
		id = DatabaseSession.executeQuery(query);
		
		Vector serversCustomField2 = new Vector();
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				serversCustomField2.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		
		String[] ret = new String[appliancesCustomField2.size()];
		String[] serversCustomField2Arr = new String[serversCustomField2.size()];
		appliancesCustomField2.copyInto(ret);
		serversCustomField2.copyInto(serversCustomField2Arr);
		
		// Second-query values that match a first-query value, ignoring case, are dropped here.
		ret = mergeStringArrays(ret, serversCustomField2Arr);
		Sorter.sortStringArray(ret, true);
		
		return ret;
	}
	
	/**
	 * Unfiltered form of getUniqueCustomField2Values. It runs the same two-query, merge and sort
	 * steps, but the queries take no parameter.
	 */
	public static String[] getUniqueCustomField2Values() throws ExceptionRequestFailed {
		String query = decodeString("");
		int id = DatabaseSession.executeQuery(query);
		Vector appliancesCustomField2 = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				appliancesCustomField2.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		query = decodeString("");
		id = DatabaseSession.executeQuery(query);
		Vector serversCustomField2 = new Vector();
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				serversCustomField2.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		String[] ret = new String[appliancesCustomField2.size()];
		String[] serversCustomField2Arr = new String[serversCustomField2.size()];
		appliancesCustomField2.copyInto(ret);
		serversCustomField2.copyInto(serversCustomField2Arr);
		
		ret = mergeStringArrays(ret, serversCustomField2Arr);
		Sorter.sortStringArray(ret, true);
		
		return ret;
	}
	
	/**
	 * Third-field version of the same pattern: two batched reads, a case-insensitive merge, then a
	 * sort.
	 */
	public static String[] getUniqueCustomField3Values() throws ExceptionRequestFailed {
		String query = decodeString("");
		int id = DatabaseSession.executeQuery(query);
		Vector appliancesCustomField3 = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				appliancesCustomField3.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		query = decodeString("");
		id = DatabaseSession.executeQuery(query);
		Vector serversCustomField3 = new Vector();
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				serversCustomField3.addElement(resultsSet.getString(decodeString("")));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		String[] ret = new String[appliancesCustomField3.size()];
		String[] serversCustomField3Arr = new String[serversCustomField3.size()];
		appliancesCustomField3.copyInto(ret);
		serversCustomField3.copyInto(serversCustomField3Arr);
		
		ret = mergeStringArrays(ret, serversCustomField3Arr);
		Sorter.sortStringArray(ret, true);
		
		return ret;
	}
	
	/**
	 * Returns the name and ID of each child folder of the given parent folder
	 * as pairs of Strings[folderName, folderID].
	 * 
	 * @return String Array with Name/ID Pairs
	 */
	public static String[][] getChildFoldersOfParent( String parentFolder ) throws ExceptionRequestFailed {
		// A null or empty parent is rejected. The ID is then normalized so only its integer form
		// enters the query text: " 12" becomes "12", and "x" fails with ExceptionRequestFailed.
		if (parentFolder == null || parentFolder.length() == 0) throw new ExceptionRequestFailed();
		parentFolder = toFolderIdValue(parentFolder);
		// Retrieves the child folders of the parent folder
		String query = decodeString("") + parentFolder + " " + decodeString("");
		int id = DatabaseSession.executeQuery(query);
		Vector folderList = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				// Each row yields a new pair: the name as read, and the ID read as an int and
				// turned into text, so an ID of 7 becomes "7".
				String[] folderIDPair = new String[2];
				folderIDPair[0] = resultsSet.getString(decodeString(""));
				folderIDPair[1] = resultsSet.getInt(decodeString("")) + "";
				
				folderList.addElement(folderIDPair);
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		// Rows of length 2 are allocated here and filled entry by entry from the vector. An empty
		// result gives an outer array of length zero.
		String[][] ret = new String[folderList.size()][2];
		
		for (int i = 0; i < folderList.size(); i++) {
			String[] folderIDPair = (String[]) folderList.elementAt(i);
			ret[i][0] = folderIDPair[0];
			ret[i][1] = folderIDPair[1];
		}
		
		return ret;
	}
	
	/**
	 * Returns appliances followed by servers, read by two folder-filtered queries. Each row
	 * becomes an object through AppliancesDb.createApplianceInfo or ServersDb.createServerInfo
	 * while the result set is positioned on that row.
	 */
	public static UnitInfo[] getUnitsInFolder(String folderID) throws ExceptionRequestFailed {
		if (folderID == null || folderID.length() == 0) throw new ExceptionRequestFailed();
		folderID = toFolderIdValue(folderID);
		String query = decodeString("") + folderID + "";
		int id = DatabaseSession.executeQuery(query);
		Vector appliances = new Vector();
		DBaseRequestQueryResults resultsSet = null;
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				appliances.addElement(AppliancesDb.createApplianceInfo(resultsSet));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		// Uses the same normalized folderID as the appliance query, so both lists come from the
		// same folder.
		query = decodeString("") + folderID + "";
		id = DatabaseSession.executeQuery(query);
		Vector servers = new Vector();
		
		while (true) {
			resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			
			for (int i = 1; i <= rows; i++) {
				resultsSet.nextRow();
				servers.addElement(ServersDb.createServerInfo(resultsSet));
			}
			if (resultsSet.getRowCount() < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		// The array is sized for both lists. With 2 appliances and 3 servers it has 5 slots:
		// appliances at 0 and 1, servers at 2 to 4.
		UnitInfo[] ret = new UnitInfo[servers.size() + appliances.size()];
		
		// i is shared by both drain loops, so servers continue from where the appliances stop.
		// remove(0) empties each vector as it goes.
		int i = 0;
		while (true) {
			if (appliances.size() == 0) break;
			ret[i++] = (ApplianceInfo) appliances.remove(0);
		}
		
		while (true) {
			if (servers.size() == 0) break;
			ret[i++] = (ServerInfo) servers.remove(0);
		}
		
		return ret;
	}
	
	/**
	 * array1 is copied whole, including any repeats inside it. Each array2 entry is compared,
	 * ignoring case, against everything merged so far, including earlier array2 entries. So {"a"}
	 * with {"B","b"} gives {"a","B"}. Entries of array2 are the receivers of equalsIgnoreCase, so
	 * they must not be null.
	 */
	private static String[] mergeStringArrays(String[] array1, String[] array2) {
		Vector merged = new Vector();
		for (int i = 0; i < array1.length; i++)
			merged.add(array1[i]);
		for (int i = 0; i < array2.length; i++) {
			boolean exists = false;
			for (int j = 0; j < merged.size(); j++) {
				String existing = (String) merged.elementAt(j);
				if (array2[i].equalsIgnoreCase(existing)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				merged.add(array2[i]);
			}
		}
		String[] whole = new String[merged.size()];
		merged.copyInto(whole);
		return whole;
	}
	
	/**
	 * A null or empty nmmID returns all managed appliances; otherwise a condition built with the
	 * quoted ID narrows the lookup. ExceptionNoValue is logged at info level and turned into an
	 * empty array, so having no appliances is not an error here. Other exceptions are not caught.
	 */
	public static UnitInfo[] getApplianceList(String nmmID) throws ExceptionRequestFailed {
		try {
			ApplianceInfo[] appliances = (nmmID == null || nmmID.length() == 0) ? AppliancesDb.getManagedAppliances() : AppliancesDb.getManagedAppliances(decodeString("") + SqlCmd.quote(nmmID));
			UnitInfo[] ret = new UnitInfo[appliances.length];
			
			// Copies slot by slot to widen the ApplianceInfo array into a UnitInfo array of the
			// same length.
			for (int i = 0; i < appliances.length; i++) {
				ret[i] = appliances[i];
			}
			return ret;
		}
		catch (ExceptionNoValue ex) {
			Trace.logInfo(decodeString(""), decodeString(""));
			return new UnitInfo[0];
		}
	}
	
	/**
	 * Server version of getApplianceList: the same nmmID rule, the same widening copy, and an
	 * empty array when ServersDb reports ExceptionNoValue.
	 */
	public static UnitInfo[] getServerList(String nmmID) throws ExceptionRequestFailed {
		try {
			ServerInfo[] servers = (nmmID == null || nmmID.length() == 0) ? ServersDb.getServerList() : ServersDb.getServerList(decodeString("") + SqlCmd.quote(nmmID));
			UnitInfo[] ret = new UnitInfo[servers.length];
			
			for (int i = 0; i < servers.length; i++) {
				ret[i] = servers[i];
			}
			return ret;
		}
		catch (ExceptionNoValue ex) {
			Trace.logInfo(decodeString(""), decodeString(""));
			return new UnitInfo[0];
		}
	}
	
	/**
	 * Each source falls back on its own, so if appliances throw ExceptionNoValue the servers are
	 * still fetched. Appliances fill the front: with 4 appliances and 2 servers, the servers land
	 * at 4 and 5.
	 */
	public static UnitInfo[] getAllUnits() throws ExceptionRequestFailed {
		ApplianceInfo[] managedAppliances = null;
		try {
			managedAppliances = AppliancesDb.getManagedAppliances();
		}
		catch (ExceptionNoValue ex) {
			managedAppliances = new ApplianceInfo[0];
		}
		ServerInfo[] servers = null;
		try {
			servers = ServersDb.getServerList();
		}
		catch (ExceptionNoValue ex) {
			servers = new ServerInfo[0];
		}
		UnitInfo[] ret = new UnitInfo[managedAppliances.length + servers.length];
		
		int i = 0;
		while (i < managedAppliances.length) {
			ret[i] = managedAppliances[i];
			i++;
		}
		// j walks the servers while i keeps counting up from managedAppliances.length.
		int j = 0;
		while (j < servers.length) {
			ret[i++] = servers[j];
			j++;
		}
		return ret;
	}
	
	/**
	 * Both values must be non-empty. One condition string is built once and passed to both
	 * AppliancesDb and ServersDb, so the same text must work for both lookups. Fallbacks and
	 * ordering follow getAllUnits.
	 */
	public static UnitInfo[] getCustomField2Units(String customField1Value, String customField2Value) throws ExceptionRequestFailed {
		if (customField1Value == null || customField1Value.length() == 0 || customField2Value == null || customField2Value.length() == 0) throw new ExceptionRequestFailed();
		
		String condition = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + SqlCmd.quote(customField2Value);
		ApplianceInfo[] managedAppliances = null;
		try {
			managedAppliances = AppliancesDb.getManagedAppliances(condition);
		}
		catch (ExceptionNoValue ex) {
			managedAppliances = new ApplianceInfo[0];
		}
		ServerInfo[] servers = null;
		try {
			servers = ServersDb.getServerList(condition);
		}
		catch (ExceptionNoValue ex) {
			servers = new ServerInfo[0];
		}
		
		UnitInfo[] ret = new UnitInfo[managedAppliances.length + servers.length];
		
		int i = 0;
		while (i < managedAppliances.length) {
			ret[i] = managedAppliances[i];
			i++;
		}
		int j = 0;
		while (j < servers.length) {
			ret[i++] = servers[j];
			j++;
		}
		return ret;
	}
	
	/**
	 * Single-value form of getCustomField2Units, with the same empty-array fallbacks and
	 * appliances-first order.
	 */
	public static UnitInfo[] getCustomField1Units(String customField1Value) throws ExceptionRequestFailed {
		if (customField1Value == null || customField1Value.length() == 0) throw new ExceptionRequestFailed();
		
		String condition = decodeString("") + SqlCmd.quote(customField1Value);
		ApplianceInfo[] managedAppliances = null;
		try {
			managedAppliances = AppliancesDb.getManagedAppliances(condition);
		}
		catch (ExceptionNoValue ex) {
			managedAppliances = new ApplianceInfo[0];
		}
		ServerInfo[] servers = null;
		try {
			servers = ServersDb.getServerList(condition);
		}
		catch (ExceptionNoValue ex) {
			servers = new ServerInfo[0];
		}
		
		UnitInfo[] ret = new UnitInfo[managedAppliances.length + servers.length];
		
		int i = 0;
		while (i < managedAppliances.length) {
			ret[i] = managedAppliances[i];
			i++;
		}
		int j = 0;
		while (j < servers.length) {
			ret[i++] = servers[j];
			j++;
		}
		return ret;
	}
	
	/**
	 * Counts rows without reading them by adding each batch's size. Seven rows give 3 + 3 + 1 = 7,
	 * and the short batch of 1 ends the loop.
	 */
	public static int getApplianceTypeCount() throws ExceptionRequestFailed {
		String query = decodeString("");
		int id = DatabaseSession.executeQuery(query);
		int count = 0;
		
		while (true) {
			DBaseRequestQueryResults resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			count += rows;
			if (rows < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		return count;
	}
	
	/**
	 * Passing null selects the unfiltered query branch in getServerCountForServerType.
	 */
	public static int getServerTypeCount() throws ExceptionRequestFailed {
		return getServerCountForServerType(null);
	}
	
	/**
	 * A null or empty type selects the unfiltered query; otherwise the quoted type is spliced in.
	 * The count is the sum of the batch sizes, as in getApplianceTypeCount.
	 */
	public static int getServerCountForServerType(String type) throws ExceptionRequestFailed {
		String query = "";
		if (type == null || type.length() == 0) {
			query = decodeString("");
		}
		else {
			query = decodeString("") + SqlCmd.quote(type) + "";
		}
		int id = DatabaseSession.executeQuery(query);
		int count = 0;
		
		while (true) {
			DBaseRequestQueryResults resultsSet = DatabaseSession.getQueryResults(id, 3);
			int rows = resultsSet.getRowCount();
			count += rows;
			if (rows < 3)
				break;
		}
		DatabaseSession.closeQuery(id);
		return count;
	}
	
	/**
	 * Returns the result of executeUpdate directly. A null or empty type is rejected before any
	 * statement is sent.
	 */
	public static int deleteServerType(String type) throws ExceptionRequestFailed {
		if (type == null || type.length() == 0) throw new ExceptionRequestFailed();
		String query = decodeString("") + SqlCmd.quote(type) + "";
		return DatabaseSession.executeUpdate(query);
	}
	
	/**
	 * Each of the two queries must return exactly one row; its first column is read as an int, and
	 * any other row count throws. The two counts are added, so 3 and 5 give 8.
	 */
	public static int getUnitCountForCustomField1Value(String customField1Value) throws ExceptionRequestFailed {
		if (customField1Value == null || customField1Value.length() == 0) throw new ExceptionRequestFailed();
		
		String query = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("");
		int id = DatabaseSession.executeQuery(query);
		// Only one row is requested, and the query is closed right after that fetch. The count is
		// then read from the fetched results object.
		DBaseRequestQueryResults resultsSet = DatabaseSession.getQueryResults(id, 1);
		DatabaseSession.closeQuery(id);
		int applianceCount = 0;
		int rows = resultsSet.getRowCount();
		
		if (rows != 1) throw new ExceptionRequestFailed();
		resultsSet.nextRow();
		applianceCount = resultsSet.getInt(1);
		
		// Only the quoted value goes into the second query, so both counts use the same field-1
		// value.
		query = decodeString("") + SqlCmd.quote(customField1Value) + "";
		id = DatabaseSession.executeQuery(query);
		resultsSet = DatabaseSession.getQueryResults(id, 1);
		DatabaseSession.closeQuery(id);
		
		int serverCount = 0;
		rows = resultsSet.getRowCount();
		
		if (rows != 1) throw new ExceptionRequestFailed();
		resultsSet.nextRow();
		serverCount = resultsSet.getInt(1);
		
		return applianceCount + serverCount;
	}
	
	/**
	 * Sends two updates with the same quoted value and returns the sum of their results, so 2 and
	 * 4 give 6. Nothing is sent when the value is null or empty.
	 */
	public static int deleteCustomField1Value(String customField1Value) throws ExceptionRequestFailed {
		if (customField1Value == null || customField1Value.length() == 0) throw new ExceptionRequestFailed();
		String query = decodeString("") + SqlCmd.quote(customField1Value) + "";
		int count = DatabaseSession.executeUpdate(query);
		query = decodeString("") + SqlCmd.quote(customField1Value) + "";
		return count + DatabaseSession.executeUpdate(query);
	}
	
	/**
	 * Two-value form of getUnitCountForCustomField1Value. Both values are quoted into each query,
	 * each query must yield one row, and the two ints are summed.
	 */
	public static int getUnitCountForCustomField2Value(String customField1Value, String customField2Value) throws ExceptionRequestFailed {
		if (customField1Value == null || customField1Value.length() == 0 || customField2Value == null || customField2Value.length() == 0) throw new ExceptionRequestFailed();
		
		String query = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + SqlCmd.quote(customField2Value) + " " + decodeString("");
		int id = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults resultsSet = DatabaseSession.getQueryResults(id, 1);
		DatabaseSession.closeQuery(id);
		
		int applianceCount = 0;
		int rows = resultsSet.getRowCount();
		
		if (rows != 1) throw new ExceptionRequestFailed();
		resultsSet.nextRow();
		applianceCount = resultsSet.getInt(1);
		
		query = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + SqlCmd.quote(customField2Value) + "";
		id = DatabaseSession.executeQuery(query);
		resultsSet = DatabaseSession.getQueryResults(id, 1);
		DatabaseSession.closeQuery(id);
		
		int serverCount = 0;
		rows = resultsSet.getRowCount();
		
		if (rows != 1) throw new ExceptionRequestFailed();
		resultsSet.nextRow();
		serverCount = resultsSet.getInt(1);
		
		return applianceCount + serverCount;
	}
	
	/**
	 * Like deleteCustomField1Value, but each statement carries both quoted values; the two update
	 * results are summed.
	 */
	public static int deleteCustomField2Value(String customField1Value, String customField2Value) throws ExceptionRequestFailed {
		if (customField1Value == null || customField1Value.length() == 0 || customField2Value == null || customField2Value.length() == 0) throw new ExceptionRequestFailed();
		
		String query = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + SqlCmd.quote(customField2Value) + "";
		int count = DatabaseSession.executeUpdate(query);
		query = decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + SqlCmd.quote(customField2Value) + "";
		return count + DatabaseSession.executeUpdate(query);
	}
	
	/**
	 * Normalizes the folder ID, then sums two single-row counts. A query that returns other than
	 * one row fails the whole call.
	 */
	public static int getUnitCountForFolder(String folderID) throws ExceptionRequestFailed {
		if (folderID == null || folderID.length() == 0) throw new ExceptionRequestFailed();
		folderID = toFolderIdValue(folderID);
		
		String query = decodeString("") + folderID + "";
		int id = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults resultsSet = DatabaseSession.getQueryResults(id, 1);
		DatabaseSession.closeQuery(id);
		
		int applianceCount = 0;
		int rows = resultsSet.getRowCount();
		
		if (rows != 1) throw new ExceptionRequestFailed();
		resultsSet.nextRow();
		applianceCount = resultsSet.getInt(1);
		
		query = decodeString("") + folderID + "";
		id = DatabaseSession.executeQuery(query);
		resultsSet = DatabaseSession.getQueryResults(id, 1);
		DatabaseSession.closeQuery(id);
		
		int serverCount = 0;
		rows = resultsSet.getRowCount();
		
		if (rows != 1) throw new ExceptionRequestFailed();
		resultsSet.nextRow();
		serverCount = resultsSet.getInt(1);
		
		return applianceCount + serverCount;
	}
	
	/**
	 * Unlike the other folder methods, this parses folderID directly with Integer.parseInt. A
	 * non-numeric ID therefore raises NumberFormatException rather than ExceptionRequestFailed. A
	 * false return from CustomFoldersDb.delete becomes ExceptionRequestFailed.
	 */
	public static void deleteFolder(String folderID) throws ExceptionRequestFailed {
		if (folderID == null || folderID.length() == 0) throw new ExceptionRequestFailed();
		int id = Integer.parseInt(folderID);
		if (!CustomFoldersDb.delete(id, true)) throw new ExceptionRequestFailed();
	}
	
	/**
	 * Only entries whose isAppliance is true are handled; other entries are skipped. Each
	 * appliance's NMM is looked up by its own nmmID and asked to delete it, with runNMMScripts
	 * passed on. The first exception of any kind, including one from a null array, stops the loop
	 * and is logged and rethrown wrapped. Calls already made for earlier entries are not undone
	 * here.
	 */
	public static void deleteAppliances(UnitInfo[] appliances, boolean runNMMScripts) throws ExceptionRequestFailed {
		try {
			for (int i = 0; i < appliances.length; i++) {
				UnitInfo appliance = appliances[i];
				
				if (appliance.isAppliance()) {
					int nmmID = ((ApplianceInfo) appliance).getNmmID();
					NmmDb.getNmm(nmmID).deleteAppliance(appliance.getID(), runNMMScripts);
				}
			}
		}
		catch (Exception ex) {
			Trace.logError(decodeString(""), decodeString(""), ex);
			throw new ExceptionRequestFailed(ex);
		}
	}
	
	/**
	 * Rejects null or empty input, then keeps only non-appliances. Their IDs go to
	 * ServersDb.delete first, then to batched update statements. If every entry is an appliance,
	 * ServersDb.delete receives an empty array and no batch statement runs.
	 */
	public static void deleteServers(UnitInfo[] servers) throws ExceptionRequestFailed {
		if (servers == null || servers.length == 0) throw new ExceptionRequestFailed();
		Vector serverArray = new Vector();
		
		for (int i = 0; i < servers.length; i++) {
			boolean isAppliance = servers[i].isAppliance();
			if (!isAppliance) serverArray.add(servers[i]);
		}
		int[] serverIDs = new int[serverArray.size()];
		for (int i = 0; i < serverIDs.length; i++) {
			serverIDs[i] = ((UnitInfo) serverArray.elementAt(i)).getID();
		}
		ServersDb.delete(serverIDs);
		
		// Delete in batches of at most 25 servers
		while (serverArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString(""));
			int j = 0;
			while (true) {
				UnitInfo server = (UnitInfo) serverArray.remove(0);
				buf.append(server.getID());
				
				// j counts the IDs in the current statement. The statement is closed when it
				// reaches 25 or the vector is empty, so the separator only goes between IDs.
				if (++j >= 25 || serverArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
	}
	
	/**
	 * Splits units by isAppliance and deletes and broadcasts servers before appliances. Each group
	 * is broadcast only after its deletion returns, so a failure in deleteServers leaves
	 * appliances untouched and nothing broadcast. An empty input does nothing, and deleteServers
	 * is only reached with at least one server.
	 */
	public static void deleteUnits(UnitInfo[] units, boolean runNMMScripts) throws ExceptionRequestFailed {
		Vector applianceArray = new Vector();
		Vector serverArray = new Vector();		
		for (int i = 0; i < units.length; i++) {
			boolean isAppliance = units[i].isAppliance();
			if (isAppliance) {
				applianceArray.add(units[i]);
			}
			else serverArray.add(units[i]);
		}
		if (serverArray.size() != 0) {
			UnitInfo[] servers = new UnitInfo[serverArray.size()];
			serverArray.copyInto(servers);
			deleteServers(servers);
			AVWorksEventBroadcaster.appendDeletedServers(servers);
		}
		if (applianceArray.size() == 0) return;
		UnitInfo[] appliances = new UnitInfo[applianceArray.size()];
		applianceArray.copyInto(appliances);
		deleteAppliances(appliances, runNMMScripts);
		AVWorksEventBroadcaster.appendDeletedAppliances(appliances);
	}
	
	/**
	 * Rejects null or empty units and a null value; an empty string is allowed as the value. Every
	 * unit object gets the new value before any update is sent, so if an update fails the
	 * in-memory objects already show the change. IDs are kept as strings for splicing.
	 */
	public static void setCustomField1(UnitInfo[] units, String customField1Value) throws ExceptionRequestFailed {
		if (units == null || units.length == 0 || customField1Value == null) throw new ExceptionRequestFailed();
		
		Vector applianceArray = new Vector();
		Vector serverArray = new Vector();
		
		for (int i = 0; i < units.length; i++) {
			units[i].setCustomField1(customField1Value);
			boolean isAppliance = units[i].isAppliance();
			
			if (isAppliance) {
				applianceArray.add(Integer.toString(units[i].getID()));
			}
			else {
				serverArray.add(Integer.toString(units[i].getID()));
			}
		}
		// Construct server update strings, 25 units at a time
		while (serverArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) serverArray.remove(0);
				buf.append(id);
				
				// Closes the current statement at 25 IDs or when the list runs out; otherwise a
				// separator is added before the next ID.
				if (++j >= 25 || serverArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
		// Construct appliance update strings, 25 units at a time
		while (applianceArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) applianceArray.remove(0);
				buf.append(id);
				
				if (++j >= 25 || applianceArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
	}
	
	/**
	 * Same steps as setCustomField1, but both fields are set on each object first. Every statement
	 * carries both quoted values ahead of its ID list.
	 */
	public static void setCustomField1AndCustomField2(UnitInfo[] units, String customField1Value, String customField2Value) throws ExceptionRequestFailed {
		if (units == null || units.length == 0 || customField1Value == null || customField2Value == null) throw new ExceptionRequestFailed();
		
		Vector applianceArray = new Vector();
		Vector serverArray = new Vector();
		for (int i = 0; i < units.length; i++) {
			units[i].setCustomField1(customField1Value);
			units[i].setCustomField2(customField2Value);
			boolean isAppliance = units[i].isAppliance();
			
			if (isAppliance) {
				applianceArray.add(Integer.toString(units[i].getID()));
			}
			else {
				serverArray.add(Integer.toString(units[i].getID()));
			}
		}
		// Construct server update strings, 25 units at a time
		while (serverArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + SqlCmd.quote(customField1Value) + "" + decodeString("") + SqlCmd.quote(customField2Value) + " " + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) serverArray.remove(0);
				buf.append(id);
				
				if (++j >= 25 || serverArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
		while (applianceArray.size() != 0) {
			// Construct appliance update strings, 25 units at a time
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + SqlCmd.quote(customField1Value) + "" + decodeString("") + SqlCmd.quote(customField2Value) + " " + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) applianceArray.remove(0);
				buf.append(id);
				
				if (++j >= 25 || applianceArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
	}
	
	/**
	 * Third-field version of setCustomField1, with the same checks, the same in-memory update
	 * before any statement is sent, and the same 25-ID batches with servers first.
	 */
	public static void setCustomField3(UnitInfo[] units, String customField3Value) throws ExceptionRequestFailed {
		if (units == null || units.length == 0 || customField3Value == null) throw new ExceptionRequestFailed();
		
		Vector applianceArray = new Vector();
		Vector serverArray = new Vector();
		
		for (int i = 0; i < units.length; i++) {
			units[i].setCustomField3(customField3Value);
			boolean isAppliance = units[i].isAppliance();
			
			if (isAppliance) {
				applianceArray.add(Integer.toString(units[i].getID()));
			}
			else {
				serverArray.add(Integer.toString(units[i].getID()));
			}
		}
		// Construct server update strings, 25 units at a time
		while (serverArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + SqlCmd.quote(customField3Value) + " " + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) serverArray.remove(0);
				buf.append(id);
				
				if (++j >= 25 || serverArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
		// Construct appliance update strings, 25 units at a time
		while (applianceArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + SqlCmd.quote(customField3Value) + " " + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) applianceArray.remove(0);
				buf.append(id);
				
				if (++j >= 25 || applianceArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
	}
	
	/**
	 * Rejects empty input and normalizes the folder ID. It then sends statements for servers,
	 * followed by statements for appliances, each naming that folder ID and listing up to 25 unit
	 * IDs.
	 */
	public static void removeFromFolder(UnitInfo[] appliances, String folderID) throws ExceptionRequestFailed {
		if (appliances == null || appliances.length == 0 || folderID == null || folderID.length() == 0) throw new ExceptionRequestFailed();
		folderID = toFolderIdValue(folderID);
		
		Vector applianceArray = new Vector();
		Vector serverArray = new Vector();
		
		for (int i = 0; i < appliances.length; i++) {
			boolean isAppliance = appliances[i].isAppliance();
			
			if (isAppliance) {
				applianceArray.add(Integer.toString(appliances[i].getID()));
			}
			else {
				serverArray.add(Integer.toString(appliances[i].getID()));
			}
		}
		// Construct server delete strings, 25 units at a time
		while (serverArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + folderID + decodeString("") + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) serverArray.remove(0);
				buf.append(id);
				
				if (++j >= 25 || serverArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
		// Construct appliance delete strings, 25 units at a time
		while (applianceArray.size() != 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(decodeString("") + folderID + decodeString("") + decodeString(""));
			int j = 0;
			while (true) {
				String id = (String) applianceArray.remove(0);
				buf.append(id);
				
				if (++j >= 25 || applianceArray.size() == 0) {
					buf.append(decodeString(""));
					break;
				}
				buf.append(decodeString(""));
			}
			DatabaseSession.executeUpdate(buf.toString());
		}
	}
	
	/**
	 * Sends a single statement and ignores the executeUpdate result, so a rename that matches
	 * nothing still completes without error.
	 */
	public static void renameServerType(String currentName, String newName) throws ExceptionRequestFailed {
		if (currentName == null || currentName.length() == 0 || newName == null || newName.length() == 0) throw new ExceptionRequestFailed();
		String query = decodeString("") + SqlCmd.quote(newName) + " " + decodeString("") + SqlCmd.quote(currentName) + "";
		DatabaseSession.executeUpdate(query);
	}
	
	/**
	 * Sends two statements with the same quoted names. Both run even if the first changes nothing,
	 * and neither result is checked.
	 */
	public static void renameCustomField1(String currentName, String newName) throws ExceptionRequestFailed {
		if (currentName == null || currentName.length() == 0 || newName == null || newName.length() == 0) throw new ExceptionRequestFailed();
		String query = decodeString("") + SqlCmd.quote(newName) + " " + decodeString("") + SqlCmd.quote(currentName) + "";
		DatabaseSession.executeUpdate(query);
		query = decodeString("") + SqlCmd.quote(newName) + " " + decodeString("") + SqlCmd.quote(currentName) + "";
		DatabaseSession.executeUpdate(query);
	}
	
	/**
	 * Only the current and new names are checked. customField1Value is quoted into both
	 * statements, so the rename is scoped to that field-1 value.
	 */
	public static void renameCustomField2(String customField1Value, String currentName, String newName) throws ExceptionRequestFailed {
		if (currentName == null || currentName.length() == 0 || newName == null || newName.length() == 0) throw new ExceptionRequestFailed();
		String query = decodeString("") + SqlCmd.quote(newName) + " " + decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + SqlCmd.quote(currentName) + "";
		DatabaseSession.executeUpdate(query);
		query = decodeString("") + SqlCmd.quote(newName) + " " + decodeString("") + SqlCmd.quote(customField1Value) + " " + decodeString("") + SqlCmd.quote(currentName) + "";
		DatabaseSession.executeUpdate(query);
	}
	
	/**
	 * The folder ID is normalized before splicing, so " 08" is written as "8".
	 */
	public static void renameFolder(String folderID, String newName) throws ExceptionRequestFailed {
		if (folderID == null || folderID.length() == 0 || newName == null || newName.length() == 0) throw new ExceptionRequestFailed();
		folderID = toFolderIdValue(folderID);
		String query = decodeString("") + SqlCmd.quote(newName) + " " + decodeString("") + folderID + "";
		DatabaseSession.executeUpdate(query);
	}
	
	/**
	 * Expects exactly one row and returns its first column as a string; any other row count throws
	 * ExceptionRequestFailed.
	 */
	public static String getParentFolder(String childFolderID) throws ExceptionRequestFailed {
		if (childFolderID == null || childFolderID.length() == 0) throw new ExceptionRequestFailed();
		childFolderID = toFolderIdValue(childFolderID);
		String query = decodeString("") + childFolderID + "";
		int id = DatabaseSession.executeQuery(query);
		DBaseRequestQueryResults resultsSet = DatabaseSession.getQueryResults(id, 1);
		DatabaseSession.closeQuery(id);
		
		int rows = resultsSet.getRowCount();
		if (rows != 1) throw new ExceptionRequestFailed();
		resultsSet.nextRow();
		return resultsSet.getString(1);
	}
	
	/**
	 * Compares type against two decoded values in turn, and the first match decides which lookup
	 * runs. Any other type is logged and fails. ExceptionNoValue from a lookup is wrapped, while a
	 * null type throws NullPointerException from equals, which is not caught here.
	 */
	public static String getUnitName(int id, String type) throws ExceptionRequestFailed {
		try {
			if (type.equals(decodeString(""))) { return AppliancesDb.getApplianceInfo(id).getName(); }			
			if (type.equals(decodeString(""))) { return ServersDb.getServerInfo(id).getName(); }
			Trace.logError(decodeString(""), decodeString("") + type);
			throw new ExceptionRequestFailed(decodeString(""));
		}
		catch (ExceptionNoValue ex) {
			Trace.logError(decodeString(""), decodeString(""), ex);
			throw new ExceptionRequestFailed(ex);
		}
	}
	
	// Folder IDs are numeric; returns the ID in its integer form
	private static String toFolderIdValue(String folderID) throws ExceptionRequestFailed {
		// Trimming comes before parsing, so " 0042 " gives "42" and "-7" stays "-7". Text that is
		// not a number, or that lies outside the int range, raises NumberFormatException, which is
		// wrapped.
		try {
			return Integer.toString(Integer.parseInt(folderID.trim()));
		}
		catch (NumberFormatException ex) {
			throw new ExceptionRequestFailed(ex);
		}
	}
	
	// Reverses the XOR scrambling applied to the embedded strings
	private static String decodeString(String s) {
		// Each character is XORed with a key chosen by its position modulo 5, so indexes 0 and 5
		// share a key and index 6 uses the key of index 1. XOR with the same key twice restores
		// the character, so one routine maps text both ways.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 57;
					break;
			}
			// The keys are below 128, so only the lower seven bits of each character can change;
			// the cast back to char keeps the result in range.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
