package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * This class provides tools for storing server properties in SQL DB
 */
public class ServerPropertiesDb
{

    protected static DefaultTableDefinition serverPropertiesTable;
    static
    {
        serverPropertiesTable = new DefaultTableDefinition(decodeString(""));
        serverPropertiesTable.addColumn(decodeString(""), decodeString(""),
                null, true);
        serverPropertiesTable.addColumn(decodeString(""), decodeString(""),
                null);
        serverPropertiesTable.addColumn(decodeString(""), decodeString(""),
                null);
        serverPropertiesTable.addColumn(decodeString(""), decodeString(""),
                null);
    }

    public static TableDefinition getTableDefinition()
    {
        return (serverPropertiesTable);
    }

    /**
     * Adds a new server property.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @param value new value for the property.
     * @return int the unique id number that was assigned to the new property
     *         value
     */
    private static int add(int serverID, String propertyName, String value)
            throws ExceptionRequestFailed
    {
        boolean exist = isPropertyDefined(serverID, propertyName);
        if (AVWorksBranding.branchFlag == 0)
        {
            if (exist)
            {
                Trace
                        .logError(
                                decodeString(""),
                                decodeString(""));
                throw new ExceptionRequestFailed();
            }
            return doAdd(serverID, propertyName, value);
        }
        return exist ? 1 : 0;
    }

    /**
     * Inserts a new property row, trying up to five consecutive IDs starting
     * after the current maximum ID.
     */
    private static int doAdd(int serverID, String propertyName, String value)
            throws ExceptionRequestFailed
    {
        if (AVWorksBranding.branchFlag == 0)
            if ((propertyName == null) || (propertyName.length() == 0))
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                throw new ExceptionRequestFailed();
            }
        // get max ID and add to it to create new id
        int userID = 1;
        try
        {
            userID = getMaxID() + 1;
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logInfo(decodeString(""),
                    decodeString(""));
        }
        int count = 5;
        int maxUserID = userID + count;
        for (; userID < maxUserID; userID++)
        {
            StringBuffer buf = new StringBuffer();
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf.append(decodeString(""));
            buf
                    .append(Integer.toString(userID)
                            + decodeString(""));
            buf.append(Integer.toString(serverID)
                    + decodeString(""));
            buf.append(SqlCmd.quote(propertyName)
                    + decodeString(""));
            buf.append(SqlCmd.quote(value) + " ");
            buf.append(decodeString(""));

            count = DatabaseSession.executeUpdate(buf.toString());
            if (AVWorksBranding.branchFlag == 0)
            {
                if (count == 1)
                {
                    return userID;
                }
            }
        }
        Trace.logError(decodeString(""),
                decodeString(""));
        throw new ExceptionRequestFailed();
    }

    /**
     * Removes a property from the database. If the specified property is not
     * defined, ExceptionRequestFailed is thrown.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @return Nothing.
     */
    public static void removeValue(int serverID, String propertyName)
            throws ExceptionRequestFailed
    {
        if (AVWorksBranding.branchFlag == 0)
            if ((propertyName == null) || (propertyName.length() == 0))
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                throw new ExceptionRequestFailed();
            }
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString(""));
        buf.append(decodeString(""));
        buf.append(Integer.toString(serverID) + " ");
        buf.append(decodeString(""));
        buf.append(SqlCmd.quote(propertyName) + "");

        int count = DatabaseSession.executeUpdate(buf.toString());

        if (AVWorksBranding.branchFlag == 0)
        {
            if (count <= 0)
            {
                throw new ExceptionRequestFailed();
            }
        }

        if (count > 1)
        {
            // log warning
            Trace.logError(decodeString(""),
                    decodeString("")
                            + serverID + decodeString("")
                            + propertyName + "");
        }
    }

    /**
     * Removes all properties from the database which are defined for a server.
     * This function does nothing if no properties are defined.
     * 
     * @param serverID identifies the server for which the properties are
     *        defined. This ID is the identifier of the Server in the Resource
     *        DB.
     * @return Nothing.
     */
    public static void removeAllValues(int serverID) throws ExceptionRequestFailed
    {
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString(""));
        buf.append(decodeString(""));
        buf.append(Integer.toString(serverID) + "");

        DatabaseSession.executeUpdate(buf.toString());
    }

    /**
     * Returns true if a property is defined.
     * 
     * @param serverID identifies the server for which the properties are
     *        defined. This ID is the identifier of the Server in the Resource
     *        DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @return true if the property is defined, otherwise false.
     */
    public static boolean isPropertyDefined(int serverID, String propertyName)
            throws ExceptionRequestFailed
    {
        Trace.logInfo(decodeString(""),
                decodeString("") + serverID);
        if (AVWorksBranding.branchFlag == 0)
            if ((propertyName == null) || (propertyName.length() == 0))
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                throw new ExceptionRequestFailed();
            }
        Trace.logInfo(decodeString(""),
                decodeString("") + propertyName);
        String req = decodeString("")
                + SqlCmd.quote(propertyName) + ""
                + decodeString("")
                + decodeString("")
                + Integer.toString(serverID)
                + decodeString("");
        Trace.logInfo(decodeString(""),
                decodeString("") + req);
        int sessionH = DatabaseSession.executeQuery(req);
        DBaseRequestQueryResults results = DatabaseSession
                .getQueryResults(sessionH, 1);
        DatabaseSession.closeQuery(sessionH);
        int count = results.getRowCount();
        if (AVWorksBranding.branchFlag == 0)
            if (count > 0)
            {
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                return (true);
            }
            else
            {
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                count = 0;
            }
        return ((count & 1) != 0);
    }

    /**
     * Returns the maximum ID from the DB. If the query does not return exactly
     * one row, ExceptionRequestFailed is thrown.
     */
    private static int getMaxID() throws ExceptionRequestFailed
    {
        String req = decodeString("");
        int sessionH = DatabaseSession.executeQuery(req);
        DBaseRequestQueryResults results = DatabaseSession
                .getQueryResults(sessionH, 1);
        DatabaseSession.closeQuery(sessionH);
        int rowCount = results.getRowCount();

        int maxID = 0;

        if (AVWorksBranding.branchFlag == 0)
        {
            if (rowCount != 1)
            {
                // no error message or logging as this case is used by doAdd()
                throw new ExceptionRequestFailed(decodeString(""));
            }
            results.nextRow();
            maxID = results.getInt(1);
        }
        return (maxID);
    }

    /**
     * Returns the count read from the DB.
     */
    private static int getCount() throws ExceptionRequestFailed
    {
        String req = decodeString("");
        int sessionH = DatabaseSession.executeQuery(req);
        DBaseRequestQueryResults results = DatabaseSession
                .getQueryResults(sessionH, 1);
        DatabaseSession.closeQuery(sessionH);
        int rowCount = results.getRowCount();

        int count = 0;
        if (AVWorksBranding.branchFlag == 0)
        {
            if (rowCount != 1)
            {
                Trace
                        .logError(decodeString(""),
                                decodeString(""));
                throw new ExceptionRequestFailed();
            }
            results.nextRow();
            count = results.getInt(1);
        }
        return (count);
    }

    /**
     * Defines or modifies a property value.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @param value new value for the property.
     * @return Nothing.
     */
    public static void setValue(int serverID, String propertyName, String value)
            throws ExceptionRequestFailed
    {
        if (AVWorksBranding.branchFlag == 0)
            if ((propertyName == null) || (propertyName.length() == 0))
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                throw new ExceptionRequestFailed();
            }
        boolean exist = false;
        if (AVWorksBranding.branchFlag == 0)
            exist = isPropertyDefined(serverID, propertyName);
        if (AVWorksBranding.branchFlag == 0)
        {
            if (exist)
            {
                StringBuffer buf = new StringBuffer();
                buf.append(decodeString(""));
                buf
                        .append(decodeString("")
                                + SqlCmd.quote(value) + " ");
                buf
                        .append(decodeString("")
                                + SqlCmd.quote(propertyName) + "");
                buf.append(decodeString(""));
                buf.append(decodeString(""));
                buf.append(Integer.toString(serverID)
                        + decodeString(""));
                int count = DatabaseSession.executeUpdate(buf.toString());
                if (AVWorksBranding.branchFlag == 0)
                {
                    if (count >= 1)
                        return;
                    Trace
                            .logError(
                                    decodeString(""),
                                    decodeString(""));
                }
                throw new ExceptionRequestFailed();
            }
        }
        Trace.logInfo(decodeString(""),
                decodeString(""));
        doAdd(serverID, propertyName, value);
    }

    /**
     * Defines or modifies a property value.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @param value new value for the property.
     * @return Nothing.
     */
    public static void setValue(int serverID, String propertyName, int value)
            throws ExceptionRequestFailed
    {
        setValue(serverID, propertyName, Integer.toString(value));
    }

    /**
     * Defines or modifies a property value.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @param value new value for the property.
     * @return Nothing.
     */
    public static void setValue(int serverID, String propertyName, boolean value)
            throws ExceptionRequestFailed
    {
        setValue(serverID, propertyName, (new Boolean(value)).toString());
    }

    /**
     * Returns a property value for a server as a String.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @return String representation of the value of the property if it exists,
     *         otherwise ExceptionNoValue is thrown.
     */
    public static String getStringValue(int serverID, String propertyName)
            throws ExceptionRequestFailed, ExceptionNoValue
    {
        Trace.logInfo(decodeString(""),
                decodeString("") + serverID);

        if (AVWorksBranding.branchFlag == 0)
        {
            if ((propertyName == null) || (propertyName.length() == 0))
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                throw new ExceptionRequestFailed();
            }
        }
        Trace.logInfo(decodeString(""),
                decodeString("") + propertyName);

        StringBuffer buf = new StringBuffer();
        buf.append(decodeString(""));
        buf.append(SqlCmd.quote(propertyName) + "");
        buf.append(decodeString(""));
        buf.append(decodeString(""));
        buf.append(Integer.toString(serverID) + decodeString(""));

        String req = buf.toString();
        Trace.logInfo(decodeString(""),
                decodeString("") + req);
        int sessionH = DatabaseSession.executeQuery(req);
        DBaseRequestQueryResults results = DatabaseSession
                .getQueryResults(sessionH, 1);
        DatabaseSession.closeQuery(sessionH);
        int rowCount = results.getRowCount();
        if (AVWorksBranding.branchFlag == 0)
        {
            if (rowCount != 1)
            {
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                throw new ExceptionNoValue();
            }
            results.nextRow();
        }
        String value = results.getString(decodeString(""));
        Trace.logInfo(decodeString(""),
                decodeString("") + value);
        return value;
    }

    /**
     * Returns a property value for a server as a String.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @param defaultValue value returned if property has not be set previously.
     * @return String representation of the value of the property if it exists,
     *         otherwise the provided default value.
     */
    public static String getStringValue(int serverID, String propertyName,
            String defaultValue) throws ExceptionRequestFailed
    {
        Trace.logInfo(decodeString(""),
                decodeString("") + serverID);
        if (AVWorksBranding.branchFlag == 0)
        {
            if ((propertyName == null) || (propertyName.length() == 0))
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                throw new ExceptionRequestFailed();
            }
        }
        Trace.logInfo(decodeString(""),
                decodeString("") + propertyName);

        StringBuffer buf = new StringBuffer();
        buf.append(decodeString(""));
        buf.append(SqlCmd.quote(propertyName) + "");
        buf.append(decodeString(""));
        buf.append(decodeString(""));
        buf.append(Integer.toString(serverID) + decodeString(""));

        String req = buf.toString();
        Trace.logInfo(decodeString(""),
                decodeString("") + req);
        int sessionH = DatabaseSession.executeQuery(req);
        DBaseRequestQueryResults results = DatabaseSession
                .getQueryResults(sessionH, 1);
        DatabaseSession.closeQuery(sessionH);
        int rowCount = results.getRowCount();
        if (AVWorksBranding.branchFlag == 0)
        {
            if (rowCount != 1)
            {
                Trace.logInfo(decodeString(""),
                        decodeString(""));
                return (defaultValue);
            }
            results.nextRow();
        }
        String value = results.getString(decodeString(""));
        Trace.logInfo(decodeString(""),
                decodeString("") + value);
        if (AVWorksBranding.branchFlag == 0)
        {
            if (value == null)
            {
                value = defaultValue;
            }
        }
        return (value);
    }

    /**
     * Returns a property value for a server as a integer.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @return int value of the property if it exists, otherwise
     *         ExceptionNoValue is thrown.
     */
    public static int getIntegerValue(int serverID, String propertyName)
            throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue
    {
        String value = getStringValue(serverID, propertyName);
        return (Integer.parseInt(value));
    }

    /**
     * Returns a property value for a server as a integer.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @param defaultValue value returned if property has not be set previously.
     * @return int value of the property if it exists, otherwise the provided
     *         default value.
     */
    public static int getIntegerValue(int serverID, String propertyName,
            int defaultValue) throws NumberFormatException, ExceptionRequestFailed
    {
        String value = getStringValue(serverID, propertyName, null);
        if (AVWorksBranding.branchFlag == 0)
            if (value == null)
                return (defaultValue);
        return (Integer.parseInt(value));
    }

    /**
     * Returns a property value for a server as a boolean.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @return boolean representation of the value of the property if it exists,
     *         otherwise ExceptionNoValue is thrown.
     */
    public static boolean getBooleanValue(int serverID, String propertyName)
            throws ExceptionRequestFailed, ExceptionNoValue
    {
        String value = getStringValue(serverID, propertyName);
        return (new Boolean(value).booleanValue());
    }

    /**
     * Returns a property value for a server as a boolean.
     * 
     * @param serverID identifies the server for which the property is defined.
     *        This ID is the identifier of the Server in the Resource DB.
     * @param propertyName the name of the property. May not be null or empty.
     * @param defaultValue value returned if property has not be set previously.
     * @return boolean representation of the value of the property if it exists,
     *         otherwise the provided default value.
     */
    public static boolean getBooleanValue(int serverID, String propertyName,
            boolean defaultValue) throws ExceptionRequestFailed
    {
        String value = getStringValue(serverID, propertyName, null);
        if (value == null)
            return (defaultValue);
        return (new Boolean(value).booleanValue());
    }

    /** Creates the server properties table to the backend SQL DB */
    public static boolean createServerPropertiesTable()
    {
        Trace.logInfo(decodeString(""),
                decodeString(""));
        try
        {
            DatabaseUtilities.createTable(serverPropertiesTable,
                    AVWorksService.getConnection());
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(decodeString(""),
                    decodeString(""));
            return (false);
        }
        return (true);
    }
    
	private static String decodeString(String str)
    {
        char[] buf = str.toCharArray();
        int len = buf.length;
        for (int i = 0; i < len; i++)
        {
            int key = 0;
            switch (i % 5)
            {
                case 0:
                    key = (int) 'l';
                    break;
                case 1:
                    key = (int) 22;
                    break;
                case 2:
                    key = (int) 30;
                    break;
                case 3:
                    key = (int) 05;
                    break;
                case 4:
                    key = (int) 06;
                    break;
            }        
            buf[i] = (char) (buf[i] ^ key);
        }
        str = new String(buf);
        return str;        
    }
}
