package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class InterfacesDb
{

	protected static DefaultTableDefinition interfacesTable = new DefaultTableDefinition(
			decodeString(""));

	static
	{
		interfacesTable.addColumn(decodeString(""),
				decodeString(""), null, true);
		interfacesTable.addColumn(decodeString(""),
				decodeString(""), null);
		interfacesTable.addColumn(decodeString(""),
				decodeString(""), null);
		interfacesTable.addColumn(decodeString(""), decodeString(""),
				null);
		interfacesTable.addColumn(decodeString(""),
				decodeString(""), null);
		interfacesTable.addColumn(decodeString(""),
				decodeString(""), null);
	}

	/**
	 * Returns the interfaces table definition
	 * 
	 * @return TableDefinition
	 */
	public static TableDefinition getTableDefinition()
	{
		return interfacesTable;
	}

	/**
	 * Adds an interface to the appliance. The InterfaceInfo object must already be fully
	 * initialized.
	 * 
	 * @param iniToAdd
	 *            Initialized InterfaceInfo object to add to database.
	 * @return int The interface ID.
	 * @throws ExceptionRequestFailed
	 */
	public static int add(InterfaceInfo iniToAdd) throws ExceptionRequestFailed
	{

		// Verify args are correct
		if (iniToAdd == null)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			throw new ExceptionRequestFailed();
		}
		Trace.logInfo(decodeString(""), decodeString(
				"")
				+ iniToAdd.getName());

		// Need to create a unique ID.
		int nNewID = 1;
		try
		{
			// Try to get the max. If the table is empty it will fail.
			nNewID = InterfacesDb.getMaxID();
			// Increase the max and use it.
			nNewID++;
			Trace.logInfo(decodeString(""), decodeString(
					"") + nNewID);
		}
		catch (ExceptionRequestFailed eE)
		{
			// Table is empty so go with ID of 1.
			Trace.logInfo(decodeString(""), decodeString(
					""));
		}

		String strCmd = null;
		// Try up to five consecutive IDs until one insert succeeds
		for (int i = nNewID; i < nNewID + 5; i++)
		{

			StringBuffer sbCmd = new StringBuffer();
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(decodeString(""));
			sbCmd.append(Integer.toString(i) + decodeString(""));
			sbCmd.append(Integer.toString(iniToAdd.getApplianceID()) + decodeString(""));
			sbCmd.append(Integer.toString(iniToAdd.getPortNum()) + decodeString(""));
			sbCmd.append(SqlCmd.quote(iniToAdd.getName()) + decodeString(""));
			sbCmd.append(Integer.toString(iniToAdd.getConnType()) + decodeString(""));
			sbCmd.append(Integer.toString(iniToAdd.getConnID()) + decodeString(""));
			sbCmd.append(decodeString(""));
			strCmd = sbCmd.toString();

			Trace.logInfo(decodeString(""), decodeString(
					"") + strCmd);

			int nStatus = DatabaseSession.executeUpdate(strCmd);

			// Check that 1 row was updated
			if (nStatus == 1)
			{
				return i;
			}
		}
		Trace.logError(decodeString(""), decodeString(
				""));
		throw new ExceptionRequestFailed();

	}

	/**
	 * Adds an interface to the appliance.
	 * 
	 * @param nApplianceID
	 *            Appliance ID for the interface.
	 * @param strName
	 *            Name of the interface.
	 * @return int The interface ID.
	 * @throws ExceptionRequestFailed
	 */
	public static int add(int nApplianceID, String strName)
			throws ExceptionRequestFailed
	{

		// Verify args are correct
		if (strName == null)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			throw new ExceptionRequestFailed();
		}
		Trace.logInfo(decodeString(""), decodeString(
				"")
				+ strName);

		return InterfacesDb.add(new InterfaceInfo(0,
				nApplianceID, 0, strName, 0, 0));
	}

	/**
	 * Adds an interface to the appliance.
	 * 
	 * @param nApplianceID
	 *            Appliance ID for the interface.
	 * @param strName
	 *            Name of the interface.
	 * @param nConnID
	 *            Passed as the third InterfaceInfo constructor argument.
	 * @return int The interface ID.
	 * @throws ExceptionRequestFailed
	 */
	public static int add(int nApplianceID, String strName, int nConnID)
			throws ExceptionRequestFailed
	{

		// Verify args are correct
		if (strName == null)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			throw new ExceptionRequestFailed();
		}
		Trace.logInfo(decodeString(""), decodeString(
				"")
				+ strName);

		return InterfacesDb.add(new InterfaceInfo(0,
				nApplianceID, nConnID, strName, 0, 0));
	}

	/**
	 * Returns the number of interfaces in the table.
	 * 
	 * @return int
	 */
	public static int getCount() throws ExceptionRequestFailed
	{
		int nCount;
		String strCmd = decodeString("");
		int nStatus = DatabaseSession.executeQuery(strCmd);
		DBaseRequestQueryResults _results = DatabaseSession.getQueryResults(nStatus,
				1);
		DatabaseSession.closeQuery(nStatus);

		// Should only be one value in the response
		if (_results.getRowCount() != 1)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			throw new ExceptionRequestFailed();
		}

		_results.nextRow();

		// Get the value
		nCount = _results.getInt(1);

		return nCount;
	}

	/**
	 * Returns the current maximum interface ID in the database. If the response does not
	 * contain exactly one row an exception is thrown.
	 * 
	 * @return int
	 * @throws ExceptionRequestFailed
	 */
	public static int getMaxID() throws ExceptionRequestFailed
	{
		String strCmd = decodeString("");
		int nStatus = DatabaseSession.executeQuery(strCmd);
		DBaseRequestQueryResults _results = DatabaseSession.getQueryResults(nStatus,
				1);
		DatabaseSession.closeQuery(nStatus);

		// Should only be one value in the response
		if (_results.getRowCount() != 1)
		{
			throw new ExceptionRequestFailed();
		}

		_results.nextRow();

		// Get the value
		return _results.getInt(1);
	}

	/**
	 * Delete interface(s) from the interfaces table with the indicated id(s).
	 * 
	 * @param nID
	 *            Array of interface IDs to delete.
	 * @return boolean - True if any records were deleted.
	 */
	public static boolean delete(int[] nID)
	{
		String strCmd = decodeString("");

		// Add all ids to the delete command
		for (int i = 0; i < nID.length; i++)
		{
			strCmd += Integer.toString(nID[i]);
			if (i == nID.length - 1)
			{
				// Last one
				strCmd += decodeString("");
			}
			else
			{
				// Not last one
				strCmd += decodeString("");
			}
		}

		// Issue the SQL to the database and return if records were deleted.
		boolean bReturn = false;
		try
		{
			int nStatus = DatabaseSession.executeUpdate(strCmd);
			if (nStatus > 0)
			{
				// Records were removed
				bReturn = true;
			}
		}
		catch (Exception eE)
		{
		}
		return bReturn;
	}

	/**
	 * Modifies the indicated interface in the interfaces table.
	 * 
	 * @param ipToMod
	 *            InterfaceInfo object with the interface id set to modify.
	 * @throws ExceptionRequestFailed
	 */
	public static void modify(InterfaceInfo ipToMod) throws ExceptionRequestFailed
	{

		// Check that we are passing in something to modify.
		if (ipToMod == null)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			throw new ExceptionRequestFailed();
		}

		Trace.logInfo(decodeString(""), decodeString(
				"")
				+ ipToMod.getID());
		Trace.logInfo(decodeString(""), decodeString(
				"")
				+ ipToMod.getName());

		String strCmd;

		StringBuffer sbCmd = new StringBuffer();
		sbCmd.append(decodeString(""));
		sbCmd.append(new StringBuffer().append(decodeString(""))
				.append(ipToMod.getApplianceID()).append(
						decodeString("")).toString());
		sbCmd.append(new StringBuffer().append(decodeString("")).append(
				ipToMod.getPortNum()).append(decodeString(""))
				.toString());
		sbCmd.append(new StringBuffer().append(decodeString(""))
				.append(SqlCmd.quote(ipToMod.getName())).append(
						decodeString("")).toString());
		sbCmd.append(new StringBuffer().append(decodeString("")).append(
				ipToMod.getConnType()).append(decodeString(""))
				.toString());
		sbCmd.append(new StringBuffer().append(decodeString("")).append(
				ipToMod.getConnID()).append(decodeString(""))
				.toString());
		sbCmd.append(new StringBuffer().append(decodeString("")).append(
				ipToMod.getID()).append(decodeString("")).toString());
		strCmd = sbCmd.toString();

		int nStatus = DatabaseSession.executeUpdate(strCmd);

		// Check that 1 row was updated
		if (nStatus < 1)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			throw new ExceptionRequestFailed();
		}

	}

	/**
	 * Returns a copy of the InterfaceInfo object for the specified interface ID.
	 * 
	 * @param nID
	 *            Interface ID to get.
	 * @return Interface InterfaceInfo.
	 * @throws ExceptionRequestFailed
	 * @throws ExceptionNoValue
	 */
	public static InterfaceInfo getInterfaceInfo(int nID) throws ExceptionRequestFailed,
			ExceptionNoValue
	{
		String strCmd = new StringBuffer()
				.append(decodeString("")).append(Integer.toString(nID))
				.append(decodeString("")).toString();

		// Execute the command.
		int nStatus = DatabaseSession.executeQuery(strCmd);
		DBaseRequestQueryResults _results = DatabaseSession.getQueryResults(nStatus,
				1);
		DatabaseSession.closeQuery(nStatus);

		// Check the count
		if (_results.getRowCount() != 1)
		{
			Trace.logInfo(decodeString(""), decodeString(
					""));
			throw new ExceptionNoValue();
		}

		// Advance to the results row and get the value
		_results.nextRow();
		int nFoundID = _results.getInt(decodeString(""));
		int nAppID = _results.getInt(decodeString(""));
		int nPortNum = 0;
		String strName = _results.getString(decodeString(""));
		int nConnType = _results.getInt(decodeString(""));
		int nConnID = _results.getInt(decodeString(""));

		// PortNum can be null, need to catch the exception if it is.
		try
		{
			nPortNum = _results.getInt(decodeString(""));
		}

		catch (Exception eE)
		{
		}

		return new InterfaceInfo(nFoundID, nAppID, nPortNum, strName, nConnType, nConnID);
	}

	/**
	 * Returns all interfaces in the table.
	 * 
	 * @return Interface InterfaceInfo[].
	 * @throws ExceptionRequestFailed
	 * @throws ExceptionNoValue
	 */
	public static InterfaceInfo[] getInterfaceInfoList() throws ExceptionRequestFailed,
			ExceptionNoValue
	{
		return InterfacesDb.getInterfaceInfoList(null);
	}

	/**
	 * Returns all interfaces that meet the WHERE clause specified.
	 * 
	 * @param strWhere
	 *            WHERE clause to filter the interface table when getting the list.
	 * @return Interface InterfaceInfo[].
	 * @throws ExceptionRequestFailed
	 * @throws ExceptionNoValue
	 */
	public static InterfaceInfo[] getInterfaceInfoList(String strWhere)
			throws ExceptionRequestFailed, ExceptionNoValue
	{
		Vector vecTemp = new Vector();
		int nStatus;
		InterfaceInfo[] niReturn;

		String strCmd;
		if ((strWhere == null) || (strWhere.length() == 0))
		{
			strCmd = decodeString("");
		}
		else
		{
			strCmd = new StringBuffer().append(decodeString(""))
					.append(strWhere).append("").toString();
		}

		nStatus = DatabaseSession.executeQuery(strCmd);

		do
		{

			DBaseRequestQueryResults _results = DatabaseSession.getQueryResults(nStatus,
					3);

			int nCount = _results.getRowCount();
			// Loop and read the values
			for (int i = 1; i <= nCount; i++)
			{

				_results.nextRow();

				// Get the values
				int nID = _results.getInt(decodeString(""));
				int nAppID = _results.getInt(decodeString(""));
				int nPortNum = 0;
				String strName = _results.getString(decodeString(""));
				int nConnType = _results.getInt(decodeString(""));
				int nConnID = _results.getInt(decodeString(""));

				// PortNum can be null, need to catch the exception if it is.
				try
				{
					nPortNum = _results.getInt(decodeString(""));
				}

				catch (Exception eE)
				{
				}

				vecTemp.add(new InterfaceInfo(nID, nAppID, nPortNum, strName, nConnType,
						nConnID));

			}

			// Check if more results are expected
			if (_results.getRowCount() < 3)
			{
				break;
			}

		}
		while (true);

		DatabaseSession.closeQuery(nStatus);

		if (vecTemp.size() == 0)
		{
			Trace.logInfo(decodeString(""), decodeString(
					""));
			throw new ExceptionNoValue();
		}

		niReturn = new InterfaceInfo[vecTemp.size()];
		vecTemp.copyInto(niReturn);
		return niReturn;
	}

	/**
	 * Creates the interfaces table
	 */
	public static boolean createInterfacesTable()
	{
		Trace.logInfo(decodeString(""), decodeString(
				""));
		try
		{
			DatabaseUtilities.createTable(interfacesTable, AVWorksService.getConnection());
			return true;
		}
		catch (ExceptionRequestFailed eE)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			return false;
		}
	}

	/**
	 * Returns the number of interfaces which are connected to the specified device for
	 * the specified device class.
	 * 
	 * @param nAppID
	 *            Appliance ID.
	 * @param nDeviceClass
	 *            Device class.
	 * @return int Number of devices connected.
	 * @throws ExceptionRequestFailed
	 */
	public static int getNumConnectedTo(int nAppID, int nDeviceClass)
			throws ExceptionRequestFailed
	{
		int nCount = 0;
		try
		{
			String strCriteria = new StringBuffer().append(
					decodeString("")).append(Integer.toString(nAppID)).append(
					"").append(decodeString("")).append(decodeString("")).append(
					Integer.toString(nDeviceClass)).append(decodeString("")).toString();
			InterfaceInfo[] info = InterfacesDb.getInterfaceInfoList(strCriteria);
			nCount = info.length;
		}
		catch (ExceptionNoValue eEV)
		{
			// No matching interfaces in the database
			Trace.logInfo(decodeString(""), decodeString(
					""));
		}
		catch (Exception eE)
		{
			Trace.logError(decodeString(""), decodeString(
					""));
			throw new ExceptionRequestFailed();
		}

		return nCount;
	}

    private static String decodeString(String enc){
        String s="";
        char[] ca=enc.toCharArray();
        int k=0;
        for(int i=0;i<ca.length;i++)
        {
            switch( (i % 5) )
            {
                case 0:
                    k = 5;
            
                    break;
                case 1:
                    k = 63;
                    break;
                case 2: 
                    k = 25;
                    break;
                case 3:
                    k = 96;
                    break;
                default: 
                    k = 95;
            } 
        
            s=s+(char)(ca[i] ^ k);
        }
        return new String(s);
    }	
}
