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
 * Static helpers for issuing database requests, verifying the database
 * structure and setting the database structure version.
 */
public class DatabaseSession {
    private static final String[] stringTable;
    static {
        String[] decodedStrings = new String[10];
        decodedStrings[0] = decodeString(prepareChars(""));
        decodedStrings[1] = decodeString(prepareChars(""));
        decodedStrings[2] = decodeString(prepareChars(""));
        decodedStrings[3] = decodeString(prepareChars(""));
        decodedStrings[4] = decodeString(prepareChars(""));
        decodedStrings[5] = decodeString(prepareChars(""));
        decodedStrings[6] = decodeString(prepareChars(""));
        decodedStrings[7] = decodeString(prepareChars(""));
        decodedStrings[8] = decodeString(prepareChars(""));
        decodedStrings[9] = decodeString(prepareChars(""));
        stringTable = decodedStrings;
    }

    private static char[] prepareChars(String encodedString) {
        // single-character strings carry an extra XOR mask
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 44;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; ++i) {
            char key = 0;
            switch (i % 5) {
                case 0: key = 110; break;
                case 1: key = 100; break;
                case 2: key = 123; break;
                case 3: key = 91; break;
                default: key = 44;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    // the table definition in which the database version is stored
    protected static DefaultTableDefinition versionTable = 
        new DefaultTableDefinition(stringTable[9]);
    
    static {
        // add columns to the version table definition
        versionTable.addColumn(decodeString(prepareChars("")),
                decodeString(prepareChars("")), decodeString(prepareChars("")));
    }
    
    /**
     * Executes a SQL query command 
     * @param queryCmd a string which contains the query SQL code to be executed
     * @return the query handle which can be used to retrieve the results using
     * getQueryResults
     * @throws ExceptionRequestFailed
     */
    public static int executeQuery(String queryCmd) 
            throws ExceptionRequestFailed {
        int queryHandle;
        DBaseRequestExecuteQuery requestExecuteQuery = 
            new DBaseRequestExecuteQuery("", queryCmd);
        try {
            if (!AVWorksService.requestDatabase(requestExecuteQuery)) {
                throw new ExceptionRequestFailed();
            }
            queryHandle = requestExecuteQuery.getQueryHandle();
        }
        catch (ExceptionRequestFailed e) {
            throw e;
        }
        return queryHandle;
    }

    /**
     * Retrieves rows of a query result set
     * @param firstRowNbr the first row number in the query result set to 
     * retrieve
     * @param maxRows the maximum number of rows to include in the result set
     * @return a DBaseRequestQueryResults object containing the retrieved
     * result set rows
     * @throws ExceptionRequestFailed
     */
    public static DBaseRequestQueryResults getQueryResults(
            int firstRowNbr, int maxRows) throws ExceptionRequestFailed {
        DBaseRequestQueryResults requestQueryResults = 
            new DBaseRequestQueryResults(firstRowNbr, maxRows);
        try {
            if (!AVWorksService.requestDatabase(requestQueryResults)) {
                throw new ExceptionRequestFailed();
            }
        }
        catch (ExceptionRequestFailed e) {
            throw e;
        }
        return requestQueryResults;
    }
    
    /**
     * Closes a query
     * @param queryHandle the query handle of the query to close
     * @throws ExceptionRequestFailed
     */
    public static void closeQuery(int queryHandle) throws ExceptionRequestFailed {
        DBaseRequestCloseQuery requestCloseQuery = 
            new DBaseRequestCloseQuery(queryHandle);
        try {
            if (!AVWorksService.requestDatabase(requestCloseQuery)) {
                throw new ExceptionRequestFailed();
            }
        }
        catch (ExceptionRequestFailed e) {
            throw e;
        }
    }

    
    /**
     * Executes a SQL update command 
     * @param updateCmd a string which contains the update SQL code to be
     * executed
     * @return the number of rows updated by this command
     * @throws ExceptionRequestFailed
     */
    public static int executeUpdate(String updateCmd) 
        throws ExceptionRequestFailed {
        int rowsUpdated;
        DBaseRequestExecuteUpdate requestExecuteUpdate = 
            new DBaseRequestExecuteUpdate("", updateCmd);
        try {
            if (!AVWorksService.requestDatabase(requestExecuteUpdate)) {
                throw new ExceptionRequestFailed();
            }
            rowsUpdated = requestExecuteUpdate.getRowsUpdated();
        }
        catch (ExceptionRequestFailed e) {
            throw e;
        }
        return rowsUpdated;
    }

    /**
     * Verifies the database structure has not been corrupted or modified
     * @throws ExceptionRequestFailed
     */
    public static void verifyDatabaseStructure() 
        throws ExceptionRequestFailed {
        try {
            // create an array of all defined TableDefinition objects
            TableDefinition[] tableList = {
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
            // get database session
            Connection databaseConnection = AVWorksService.getConnection();
            // loop through table definitions and verify
            for (int i = 0; i < tableList.length; ++i) {
                int verifyResultCode = DatabaseUtilities.verifyTableDefinition(
                        databaseConnection, tableList[i]);
                if (verifyResultCode == 99) {
                    throw new ExceptionRequestFailed(stringTable[1]);
                }
            }
            // verify the version information
            int verifyResultCode = 
                DatabaseUtilities.verifyTableDefinition(databaseConnection, versionTable);
            Trace.logInfo(stringTable[8], stringTable[7] + verifyResultCode);
            if (verifyResultCode == 99) {
                throw new ExceptionRequestFailed(stringTable[5]);
            }
            // on result code 1 insert the version row into the table
            if (verifyResultCode == 1) {
                String[] columnNames = { versionTable.getColumnNameAt(0), };
                String[] verifyResults = { SqlCmd.quote(stringTable[6]), };
                DatabaseUtilities.insert(databaseConnection, versionTable
                    .getTableName(), columnNames, verifyResults);
            }
        }
        // rethrow request failures unchanged
        catch (ExceptionRequestFailed e) {
            throw e;
        } 
        // log and wrap any other exception in an ExceptionRequestFailed
        catch (Exception e) {
            Trace.logError(stringTable[2], 
                    stringTable[4],
                    e);
            throw new ExceptionRequestFailed(stringTable[3], e);
        }
    }

    /**
     * Sets the database structure version information.
     * @param version the new database structure version
     * @throws ExceptionRequestFailed
     */
    public static void setDatabaseVersion(String version) 
        throws ExceptionRequestFailed {
        executeUpdate(stringTable[0] + SqlCmd.quote(version) + "");
    }
}
