package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestCloseQuery;
import com.valtarex.lib.database.DBaseRequestExecuteQuery;
import com.valtarex.lib.database.DBaseRequestExecuteUpdate;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;

/**
 * This class is used to interact with the AVWorksService class to request database operations.
 */
public class DatabaseSession
{
    protected static DefaultTableDefinition versionTable = null;

    static
    {
        versionTable = new DefaultTableDefinition(unscramble(""));
        versionTable.addColumn(unscramble(""), unscramble(""), unscramble(""));
    }

    /** Requests the database to execute a sql query
     * @param query a sql query to be executed
     * @return a handle which can be used to return the query results
     * @throws ExceptionRequestFailed if the database request fails
     */
    public static int executeQuery(String query) throws ExceptionRequestFailed
    {
        DBaseRequestExecuteQuery request = new DBaseRequestExecuteQuery("", query);
        boolean result = AVWorksService.requestDatabase(request);
        if(!result)
        {
            throw new ExceptionRequestFailed();
        }
        return request.getQueryHandle();
    }

    /** Request the results from a query executed by executeQuery()
     * @param queryHandle a handle returned by executeQuery() to get the results for
     * @param fetchMode the fetch mode passed to the results request
     * @return a DBaseRequestQueryResults containing results for the query
     * @throws ExceptionRequestFailed if the database request fails
     */
    public static DBaseRequestQueryResults getQueryResults(int queryHandle, int fetchMode)
        throws ExceptionRequestFailed
    {
        DBaseRequestQueryResults result = new DBaseRequestQueryResults(queryHandle, fetchMode);
        if(!AVWorksService.requestDatabase(result))
        {
            throw new ExceptionRequestFailed();
        }
        return result;
    }

    /** Request the database to close a handle returned by executeQuery()
     * @param queryHandle a handle returned by executeQuery()
     * @throws ExceptionRequestFailed if the database request fails
     */
    public static void closeQuery(int queryHandle) throws ExceptionRequestFailed
    {
        DBaseRequestCloseQuery request = new DBaseRequestCloseQuery(queryHandle);
        boolean result = AVWorksService.requestDatabase(request);
        if(result == false)
        {
            throw new ExceptionRequestFailed();
        }
    }

    /** Requests the database to execute a sql update
     * @param updateString  a sql update statement to be executed
     * @return the number of rows updated
     * @throws ExceptionRequestFailed if the database request fails
     */
    public static int executeUpdate(String updateString) throws ExceptionRequestFailed
    {
        DBaseRequestExecuteUpdate update = new DBaseRequestExecuteUpdate("", updateString);
        boolean result = AVWorksService.requestDatabase(update);
        if(result == false)
        {
            throw new ExceptionRequestFailed();
        }
        return update.getRowsUpdated();
    }

    /** Verify that the structure of the database matches the definition known to the API
     * @throws ExceptionRequestFailed if a table does not match or the verification fails
     */
    public static void verifyDatabaseStructure() throws ExceptionRequestFailed
    {
        try
        {
            TableDefinition[] tables =
            {
                NmmDb.getTableDefinition(),
                ProductsDb.getTableDefinition(),
                AppliancesDb.getTableDefinition(),
                ServersDb.getTableDefinition(),
                InterfacesDb.getTableDefinition(),
                CustomFieldLabelsDb.getTableDefinition(),
                CustomFoldersDb.getCustomFolderTableDefinition(),
                CustomFoldersDb.getApplianceCustomFolderTableDefinition(),
                CustomFoldersDb.getServerCustomFolderTableDefinition(),
                OptionsDb.getTableDefinition(),
                ServerPropertiesDb.getTableDefinition(),
                AppliancePropertiesDb.getTableDefinition()
            };

            Connection conn = AVWorksService.getConnection();

            //verify the tables related to avworks
            for(int i = 0; i < tables.length; i++)
            {
                if(DatabaseUtilities.verifyTableDefinition(conn, tables[i]) == 99)
                {
                    throw new ExceptionRequestFailed(unscramble(""));
                }
            }
            //verify the table related to the version of the database
            int result = DatabaseUtilities.verifyTableDefinition(conn, versionTable);
            Trace.logInfo(unscramble(""),
                unscramble("") + result);

            if(result == 99)
            {
                throw new ExceptionRequestFailed(unscramble(""));
            }
            else if(result == 1)
            {
                //seed the version table with its initial row
                TableDefinition location_data = versionTable; 
                String col_name[] = new String[1];
                col_name[0]=location_data.getColumnNameAt(0);
                String col_value[] = {SqlCmd.quote(unscramble(""))}; 
                DatabaseUtilities.insert(conn,location_data.getTableName(),col_name,col_value);
            }
        } catch(ExceptionRequestFailed ex)
        {
            throw ex;
        } catch(Exception origEx)
        {
            Trace.logError(unscramble(""), unscramble(""),
                origEx);
            throw new ExceptionRequestFailed(
                unscramble(""), origEx);
        }
    }

    /** set the version stored in the database
     * @param version the version to store
     * @throws ExceptionRequestFailed if the database request fails
     */
    public static void setDatabaseVersion(String version) throws ExceptionRequestFailed
    {
        String q = unscramble("") + SqlCmd.quote(version) + "";
        DatabaseSession.executeUpdate(q);
    }

		private static String unscramble(String encodedStr){
			   char[] decode_chars = encodedStr.toCharArray();
			   
			   for(int i=0,len=decode_chars.length;i<len;i++){	   	
			    	int charAt =1;
			    	switch(i%5){
			    		case 0:
			    			charAt=55;
			    			break;
			    		case 1:				
			    			charAt=74;
			    			break;
			    		case 2:
			    			charAt=79;
			    			break;
			    		case 3:
			    			charAt=54;			
			    			break;
			    		default:
			    			charAt=54;
			    			break;
			    	}
			    	decode_chars[i] ^= charAt;
			    }
			    
		        return new String(decode_chars);   	
		}
}
