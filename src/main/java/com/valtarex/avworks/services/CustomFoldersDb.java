package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class CustomFoldersDb 
{
	//=====================================================================
	// protected variables
	//=====================================================================

	
	protected static DefaultTableDefinition 	customFolderTable;
	protected static DefaultTableDefinition 	applianceCustomFolderTable;
	protected static DefaultTableDefinition 	serverCustomFolderTable;
	
	//=====================================================================
	// public methods
	//=====================================================================

	/**
    * Add a custom folder.
    *
    * @param	idParent	ID of parent folder
    * @param	name		folder name
    * 
    * @return				unique ID of new folder
    */
	public static int add(int idParent, String name) throws ExceptionRequestFailed
	{
		String buffer;
		int data  		= 0; 
		int maxID  		= 0; // returned folder ID
		
		// verify parameters
		if(name == null)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionRequestFailed();
		}
		else
		{
			Trace.logInfo(zkmToString(""), zkmToString("") + idParent);
		}
		Trace.logInfo(zkmToString(""), zkmToString("") + name);

		// get max id from parent folders table
    	try
    	{
    		maxID = getMaxID() + 1;
            Trace.logInfo(zkmToString(""), zkmToString("") + maxID);
    	}
    	catch(ExceptionRequestFailed e)
    	{
            Trace.logInfo(zkmToString(""), zkmToString(""));
            maxID = 1;
    	}
    	
		// try up to five IDs starting after the current maximum
    	for(int i = maxID; i < (maxID + 5); i++)
    	{
    		StringBuffer sb = new StringBuffer();
    		
    		sb.append(zkmToString(""));
    		sb.append(zkmToString(""));
    		sb.append(zkmToString(""));
    		sb.append(zkmToString(""));
    		sb.append(zkmToString(""));
    		sb.append(zkmToString(""));
    		sb.append(zkmToString(""));
    		sb.append(zkmToString(""));
    		
    		sb.append(Integer.toString(i) + zkmToString(""));
    		sb.append(SqlCmd.quote(name) + zkmToString(""));
    		sb.append(Integer.toString(idParent) + " ");
    		sb.append(zkmToString(""));

    		buffer = sb.toString();
    		Trace.logInfo(zkmToString(""), zkmToString("") + buffer);

			data = DatabaseSession.executeUpdate(buffer);
			
			if(data == 1)
			{
				return i;
			}
    	}

		Trace.logError(zkmToString(""), zkmToString(""));
		throw new ExceptionRequestFailed();
	}

	//=====================================================================

	/**
    * Get the number of folders.
    *
    * @return				number of folders
    * @throws ExceptionRequestFailed 	query failed
    */
	public static int getCount() throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults results;
		String buffer;

		buffer = zkmToString("");

		int id = DatabaseSession.executeQuery(buffer);
		results = DatabaseSession.getQueryResults(id,1);
		DatabaseSession.closeQuery(id);

		if(results.getRowCount() != 1)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionRequestFailed();
		}
			
		results.nextRow();
		return(results.getInt(1));
	}

	//=====================================================================

	/**
    * Get the maximum folder ID.
    *
    * @return				highest folder ID
    * @throws ExceptionRequestFailed 	query failed
    */
	public static int getMaxID() throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults results;
		String buffer;

		buffer = zkmToString("");

		int id = DatabaseSession.executeQuery(buffer);
		results = DatabaseSession.getQueryResults(id,1);
		DatabaseSession.closeQuery(id);

		if(results.getRowCount() != 1)
		{
			throw new ExceptionRequestFailed();
		}
			
		results.nextRow();
		return(results.getInt(1));
	}

	//=====================================================================

	/**
    * Delete a folder and related rows.
    *
    * @param	id			folder identifier
    * @param	cascade		selects which preliminary delete is run
    * 
    * @return				true - removed, false - not removed
    */
	public static boolean delete(int id, boolean cascade)
	{
		String buffer;
		int data = 0;

		Trace.logInfo(zkmToString(""), zkmToString("") + id);
		
		try
		{
			if(cascade)
			{
				buffer = zkmToString("") + id + "";
				Trace.logInfo(zkmToString(""), zkmToString(""));
				data = DatabaseSession.executeUpdate(buffer);		
				Trace.logInfo(zkmToString(""), data + zkmToString(""));
			}
			else
			{
				Trace.logInfo(zkmToString(""), zkmToString(""));
				data = DatabaseSession.executeUpdate(zkmToString("") + id + "");		
				Trace.logInfo(zkmToString(""), data + zkmToString(""));
			}
			
			// delete the folder
			data = DatabaseSession.executeUpdate(zkmToString("") + id + "");
			
	    	// delete error 
			if(data <= 0)
	    		return false;
			
			// delete the rows linked to the removed folder
			DatabaseSession.executeUpdate(zkmToString("") + id + "");
			DatabaseSession.executeUpdate(zkmToString("") + id + "");
			
			return true;
		}
    	catch(Exception e)
    	{
    		// any failure counts as not removed
    	}

		return false;
	}

	//=====================================================================

	/**
    * Check if an appliance is mapped to a folder.
    *
    * @param	id_folder	folder identifier
    * @param	id_dba		appliance identifier
    * 
    * @return				true - mapped, false - not mapped
    * @exception ExceptionRequestFailed query failed
    */
	public static boolean isApplianceMapDefined(int id_folder, int id_dba) throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults results;
		String buffer;

		buffer = (zkmToString("") + id_folder + "" + 
				zkmToString("") + zkmToString("") + id_dba + zkmToString(""));

		int id = DatabaseSession.executeQuery(buffer);
		results = DatabaseSession.getQueryResults(id,1);
		DatabaseSession.closeQuery(id);

		if(results.getRowCount() < 1)
		{
			return(false);
		}
		
		return(true);
	}

	//=====================================================================

	/**
    * Map an appliance to a folder.
    *
    * @param	id_folder	folder identifier
    * @param	id_dba		appliance identifier
    * 
    * @exception ExceptionRequestFailed query failed
    * @exception ExceptionAlreadyExists appliance is already mapped to folder
    */
	public static void mapAppliance(int id_folder, int id_dba) throws ExceptionRequestFailed, ExceptionAlreadyExists
	{
		int data;
		String buffer;

		Trace.logInfo(zkmToString(""), zkmToString("") + id_dba + zkmToString("") + id_folder);

		if(isApplianceMapDefined(id_folder, id_dba) == false)
		{
			Trace.logInfo(zkmToString(""), zkmToString(""));
		}
		else
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionAlreadyExists();
		}
		
		StringBuffer sb = new StringBuffer();
		
        sb.append(zkmToString(""));
        
        sb.append(new StringBuffer().append(zkmToString("")).append(id_folder).append(zkmToString("")).append(id_dba).append(zkmToString("")).toString());

		buffer = sb.toString();

		data = DatabaseSession.executeUpdate(buffer);

		if(data < 1)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionRequestFailed();
		}
		
		Trace.logInfo(zkmToString(""), zkmToString(""));
	}

	//=====================================================================

	/**
    * Delete an appliance to folder map.
    *
    * @param	id_folder	folder identifier
    * @param	id_dba		appliance identifier
    * 
    * @exception ExceptionRequestFailed query failed
    * @exception ExceptionNoValue map does not exist
    */
	public static void unmapAppliance(int id_folder, int id_dba) throws ExceptionRequestFailed, ExceptionNoValue
	{
		int data;
		String buffer;

		Trace.logInfo(zkmToString(""), zkmToString("") + id_dba + zkmToString("") + id_folder);

		if(isApplianceMapDefined(id_folder, id_dba) == true)
		{
			Trace.logInfo(zkmToString(""), zkmToString(""));
		}
		else
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionNoValue();
		}
		
		buffer = (zkmToString("") + id_folder + "" + 
				zkmToString("") + zkmToString("") + id_dba + zkmToString(""));

		data = DatabaseSession.executeUpdate(buffer);

		if(data < 1)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionRequestFailed();
		}
		
		Trace.logInfo(zkmToString(""), zkmToString(""));
	}

	//=====================================================================

	/**
    * Check if a server is mapped to a folder.
    *
    * @param	id_folder	folder identifier
    * @param	id_dbs		server identifier
    * 
    * @return				true - mapped, false - not mapped
    * @exception ExceptionRequestFailed query failed
    */
	public static boolean isServerMapDefined(int id_folder, int id_dbs) throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults results;
		String buffer;

		buffer = (zkmToString("") + id_folder + "" + 
				zkmToString("") + zkmToString("") + id_dbs + zkmToString(""));

		int id = DatabaseSession.executeQuery(buffer);
		results = DatabaseSession.getQueryResults(id,1);
		DatabaseSession.closeQuery(id);

		if(results.getRowCount() < 1)
		{
			return(false);
		}
		
		return(true);
	}

	//=====================================================================

	/**
    * Map a server to a folder.
    *
    * @param	id_folder	folder identifier
    * @param	id_dbs		server identifier
    * 
    * @exception ExceptionRequestFailed query failed
    * @exception ExceptionAlreadyExists map already exists
    */
	public static void mapServer(int id_folder, int id_dbs) throws ExceptionRequestFailed, ExceptionAlreadyExists
	{
		int data;
		String buffer;

		Trace.logInfo(zkmToString(""), zkmToString("") + id_dbs + zkmToString("") + id_folder);

		if(isServerMapDefined(id_folder, id_dbs) == false)
		{
			Trace.logInfo(zkmToString(""), zkmToString(""));
		}
		else
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionAlreadyExists();
		}
			
		StringBuffer sb = new StringBuffer();
		
        sb.append(zkmToString(""));
        
		sb.append(new StringBuffer().append(zkmToString("")).append(id_folder).append(zkmToString("")).append(id_dbs).append(zkmToString("")).toString());

		buffer = sb.toString();

		data = DatabaseSession.executeUpdate(buffer); 
		
		if(data < 1)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionRequestFailed();
		}
		
		Trace.logInfo(zkmToString(""), zkmToString(""));
	}

	//=====================================================================

	/**
    * Delete a server to folder map.
    *
    * @param	id_folder	folder identifier
    * @param	id_dbs		server identifier
    * 
    * @exception ExceptionRequestFailed query failed
    * @exception ExceptionNoValue map does not exist
    */
	public static void unmapServer(int id_folder, int id_dbs) throws ExceptionRequestFailed, ExceptionNoValue
	{
		int data;
		String buffer;

		Trace.logInfo(zkmToString(""), zkmToString("") + id_dbs + zkmToString("") + id_folder);

		if(isServerMapDefined(id_folder, id_dbs) == true)
		{
			Trace.logInfo(zkmToString(""), zkmToString(""));
		}
		else
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionNoValue();
		}
			
		buffer = (zkmToString("") + id_folder + "" + 
				zkmToString("") + zkmToString("") + id_dbs + zkmToString(""));
		data = DatabaseSession.executeUpdate(buffer);

		if(data < 1)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			throw new ExceptionRequestFailed();
		}
		
		Trace.logInfo(zkmToString(""), zkmToString(""));
	}

	//=====================================================================

	
	/**
    * Creates the database tables for local storage of custom folders.
    *
    * @return	true - if the tables are successfully created and false otherwise
    */
	static public boolean createFolderTables()
	{
		try
		{
	      	// create Folders table
			Trace.logError(zkmToString(""), zkmToString(""));
			DatabaseUtilities.createTable( customFolderTable, AVWorksService.getConnection());

	      	// create ApplianceFolder table
			Trace.logError(zkmToString(""), zkmToString(""));
			DatabaseUtilities.createTable( applianceCustomFolderTable, AVWorksService.getConnection());

	      	// create ServerFolder table
			Trace.logError(zkmToString(""), zkmToString(""));
			DatabaseUtilities.createTable( serverCustomFolderTable, AVWorksService.getConnection());

			return true;
		}
		catch (ExceptionRequestFailed e)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
			return false;
		}
	}
	
	//=====================================================================

	/**
    * Check folder names.
    *
    * @param name	folder name
    * @param idParent	parent folder identifier
    *
    * @return			true, folder name is already defined
    */
	public static boolean isNameDefined(int idParent, String name) throws ExceptionRequestFailed
	{
		return isNameDefined(0, idParent, name);
	}

	//=====================================================================

	/**
    * Check folder names.
    *
    * @param id			folder identifier used in the query
    * @param name		folder name
    * @param idParent	parent folder identifier
    *
    * @return			true, folder name is already defined
    */
	public static boolean isNameDefined(int id, int idParent, String name) throws ExceptionRequestFailed
	{
		DBaseRequestQueryResults 	results;

		Trace.logInfo(zkmToString(""), zkmToString("") + name);
		Trace.logInfo(zkmToString(""), zkmToString("") + idParent);
		Trace.logInfo(zkmToString(""), zkmToString("") + id);
		
		// verify the name is not null
		if(name != null)
		{
			// verify the name is not empty
			if(name.length() != 0)
			{
				String buffer = zkmToString("") + SqlCmd.quote(name.toUpperCase()) + "" +
					zkmToString("") + zkmToString("") + Integer.toString(idParent) + "" +
					zkmToString("") + zkmToString("") + Integer.toString(id) + zkmToString("");

				Trace.logInfo(zkmToString(""), zkmToString("") + buffer);

				int data = DatabaseSession.executeQuery(buffer);
				results = DatabaseSession.getQueryResults(data,1);
				DatabaseSession.closeQuery(data);
	
				// if there is one or more results
				if(results.getRowCount() > 0)
				{
					Trace.logInfo(zkmToString(""), zkmToString(""));
					return true;
				}
				
				Trace.logInfo(zkmToString(""), zkmToString(""));
				return false;
			}
		}
		
		Trace.logError(zkmToString(""), zkmToString(""));
    	throw new ExceptionRequestFailed();
	}

	//=====================================================================

    /**
    * Get the folder table definition.
    *
    * @return	        Folder table definition
    */
    public static TableDefinition getCustomFolderTableDefinition()
    {
    	return(customFolderTable);
    }

	//=====================================================================

    /**
    * Get the appliance folder table definition.
    *
    * @return	        Appliance folder table definition
    */
    public static TableDefinition getApplianceCustomFolderTableDefinition()
    {
    	return(applianceCustomFolderTable);
    }

	//=====================================================================

    /**
    * Get the server folder table definition.
    *
    * @return	        Server folder table definition
    */
    public static TableDefinition getServerCustomFolderTableDefinition()
    {
    	return(serverCustomFolderTable);
    }

	//=====================================================================
	// static initialiser
	//=====================================================================

	static
	{
		customFolderTable = new DefaultTableDefinition(zkmToString(""));
		customFolderTable.addColumn(zkmToString(""), zkmToString(""), null, true);
		customFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
		customFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
		applianceCustomFolderTable = new DefaultTableDefinition(zkmToString(""));
		applianceCustomFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
		applianceCustomFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
		applianceCustomFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
		serverCustomFolderTable = new DefaultTableDefinition(zkmToString(""));
		serverCustomFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
		serverCustomFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
		serverCustomFolderTable.addColumn(zkmToString(""), zkmToString(""), null);
	}

	// decodes an obfuscated string by XOR with a repeating five-value key
	private static String zkmToString(String value) 
	{	
		char []valueArray = value.toCharArray();
		int valueLength = valueArray.length;
		int offset;

		for (int i = 0; i < valueLength; i++) {
			offset = i % 5;
			switch(offset) {
			case 0:
				offset = 0x65;
				 break;
			case 1:
				offset = 0x20;
				 break;
			case 2:
				offset = 0x19;
				 break;
			case 3:
				offset = 0x11;
				 break;
			case 4:
				offset = 0xD;
				 break;
			}
			valueArray[i] = (char)(valueArray[i]^(char)offset);
		}
		return new String(valueArray);
	 }
	//=====================================================================
}
