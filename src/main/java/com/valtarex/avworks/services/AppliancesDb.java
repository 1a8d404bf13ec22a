/*
 * Stores, reads and changes rows of the APPLIANCES table through prepared statements on
 * AVWorksService.getConnection(). A static table definition fixes the column order, and add,
 * modify and setValues all bind parameters in that same order, so a new column must be added to
 * all three together. Reads turn each row into an ApplianceInfo. SQL errors are logged under
 * logTag and rethrown as ExceptionRequestFailed, except in delete, which returns false. New IDs
 * are MAX(ID)+1, taken under a lock on the class.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The AppliancesDb class manages the database table containing information about the
 * appliances. An appliance with AMP=0 has no appliance management panel (e.g. a cascaded
 * switch); the others are the managed appliances.
 */
public class AppliancesDb
{
    private static final String logTag = "AppliancesDb";

    /** Table definition */
    protected static DefaultTableDefinition tableDefinition;

    /**
     * Column order is load-bearing: ID is column 0, which modify skips, and the other 18 columns
     * follow in the order setValues binds them, for 19 in all.
     */
    static
    {
        tableDefinition = new DefaultTableDefinition("APPLIANCES");
        tableDefinition.addColumn("ID", "INTEGER", null, true);
        tableDefinition.addColumn("NAME", "VARCHAR", null);
        tableDefinition.addColumn("TYPE", "VARCHAR", null);
        tableDefinition.addColumn("ICON", "VARCHAR", null);
        tableDefinition.addColumn("ADDRESS", "VARCHAR", null);
        tableDefinition.addColumn("PRODUCT_ID", "INTEGER", null);
        tableDefinition.addColumn("READ_COMMUNITY", "VARCHAR", null);
        tableDefinition.addColumn("WRITE_COMMUNITY", "VARCHAR", null);
        tableDefinition.addColumn("NMM_ID", "INTEGER", null);
        tableDefinition.addColumn("AMP", "INTEGER", new Integer(1));
        tableDefinition.addColumn("CUSTOM_FIELD_1", "VARCHAR", "");
        tableDefinition.addColumn("CUSTOM_FIELD_2", "VARCHAR", "");
        tableDefinition.addColumn("CUSTOM_FIELD_3", "VARCHAR", "");
        tableDefinition.addColumn("BROWSER_URL", "VARCHAR", "");
        tableDefinition.addColumn("DESCRIPTION", "VARCHAR", "");
        tableDefinition.addColumn("CONTACT", "VARCHAR", "");
        tableDefinition.addColumn("CONTACT_PHONE", "VARCHAR", "");
        tableDefinition.addColumn("REMARK", "VARCHAR", "");
        tableDefinition.addColumn("CREDENTIALS_CACHE_MODE", "INTEGER", new Integer(1));
    }

    /**
     *  Get the table definition.
     *  @return     table definition.
     */
    public static TableDefinition getTableDefinition()
    {
        // Returns the shared static definition itself, so a change made through it affects every
        // later statement built from it.
        return tableDefinition;
    }

    /**
     *  Add an appliance to the database. A name already used by a unit is made unique first.
     *  @param       applianceInfo    Appliance information.
     *  @return      ID of the newly added appliance.
     *  @throws      ExceptionRequestFailed  Error while processing request.
     */
    public static int add(ApplianceInfo applianceInfo) throws ExceptionRequestFailed
    {
        // Unlike modify, a null argument is logged before the exception, which carries no cause.
        if (applianceInfo == null)
        {
            Trace.logError(logTag, "add: no appliance given");
            throw new ExceptionRequestFailed();
        }
        // When the unique name differs, applianceInfo itself is updated, so the caller sees the
        // name actually stored.
        String applianceName = Unit.getUniqueName(applianceInfo.getName());
        if (!applianceName.equals(applianceInfo.getName()))
        {
            applianceInfo.setName(applianceName);
        }
        try
        {
            // Reading MAX(ID) and inserting under one lock keeps two calls to add from taking the
            // same new ID.
            synchronized (AppliancesDb.class)
            {
                // On an empty table getMaxID gives 0, so the first appliance gets ID 1.
                int applianceID = getMaxID() + 1;
                PreparedStatement statement = AVWorksService.getConnection().prepareStatement(
                    "INSERT INTO APPLIANCES (" + tableDefinition.getColumnsString()
                    + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                try
                {
                    // ID takes parameter 1 and setValues fills parameters 2 to 19 with the other
                    // columns.
                    statement.setInt(1, applianceID);
                    setValues(statement, 2, applianceInfo);
                    statement.executeUpdate();
                }
                finally
                {
                    // Closed in finally so the statement is released even when executeUpdate
                    // throws.
                    statement.close();
                }
                Trace.logInfo(logTag, "Added appliance " + applianceName + " with ID " + applianceID);
                return applianceID;
            }
        }
        catch (SQLException e)
        {
            // Covers failures in getMaxID, prepareStatement, the update and close alike.
            Trace.logError(logTag, "add: " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     *  Modify all the fields of an appliance.
     *  @param       applianceInfo    Appliance information; its ID names the row.
     *  @throws      ExceptionRequestFailed  Error while processing request, or no such appliance.
     */
    public static void modify(ApplianceInfo applianceInfo) throws ExceptionRequestFailed
    {
        // A null argument throws without logging.
        if (applianceInfo == null)
        {
            throw new ExceptionRequestFailed();
        }
        StringBuffer sqlCmd = new StringBuffer("UPDATE APPLIANCES SET ");
        // Starts at 1 to leave ID out of the SET list, giving "UPDATE APPLIANCES SET
        // NAME=?,TYPE=?,...,CREDENTIALS_CACHE_MODE=? WHERE ID=?".
        for (int i = 1; i < tableDefinition.getColumnCount(); i++)
        {
            // A comma goes before every column but the first.
            if (i != 1)
            {
                sqlCmd.append(",");
            }
            sqlCmd.append(tableDefinition.getColumnNameAt(i)).append("=?");
        }
        sqlCmd.append(" WHERE ID=?");
        try
        {
            PreparedStatement statement =
                AVWorksService.getConnection().prepareStatement(sqlCmd.toString());
            int nbAffectedRecords;
            try
            {
                // setValues binds the 18 SET columns from index 1 and returns 19, the index of the
                // WHERE ID parameter.
                int next = setValues(statement, 1, applianceInfo);
                statement.setInt(next, applianceInfo.getID());
                nbAffectedRecords = statement.executeUpdate();
            }
            finally
            {
                statement.close();
            }
            // No row changed means no appliance has that ID, which is reported as a failure.
            if (nbAffectedRecords < 1)
            {
                throw new ExceptionRequestFailed();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(logTag, "modify: " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     *  Rename an appliance; a name already used by a unit is made unique first.
     */
    public static void rename(int applianceID, String newName) throws ExceptionRequestFailed
    {
        // An empty name gets past this check but then makes isNameDefined throw.
        if (newName == null)
        {
            throw new ExceptionRequestFailed();
        }
        String applianceName = newName;
        // The appliance's own row is excluded, so renaming to its current name, in any case, keeps
        // the name; only a clash with another appliance or a server name makes it unique.
        if (isNameDefined(applianceID, newName) || ServersDb.isNameDefined(newName))
        {
            applianceName = Unit.getUniqueName(newName);
        }
        // Zero rows updated means the ID does not exist.
        if (update("UPDATE APPLIANCES SET NAME=? WHERE ID=?", applianceName, applianceID) < 1)
        {
            throw new ExceptionRequestFailed();
        }
    }

    /**
     *  Delete appliances.
     *  @param  applianceIDs  IDs of the appliances to delete
     *  @return true if at least one appliance was deleted
     */
    public static boolean delete(int[] applianceIDs)
    {
        boolean result = false;
        try
        {
            // One statement is prepared once and run again for each ID.
            PreparedStatement statement = AVWorksService.getConnection().prepareStatement(
                "DELETE FROM APPLIANCES WHERE ID=?");
            try
            {
                for (int i = 0; i < applianceIDs.length; i++)
                {
                    statement.setInt(1, applianceIDs[i]);
                    // result turns true on the first ID that deletes a row; unknown IDs are passed
                    // over.
                    if (statement.executeUpdate() > 0)
                    {
                        result = true;
                    }
                }
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            // Any SQL error gives false, whatever was deleted before it; a null array throws
            // NullPointerException, which is not caught here.
            Trace.logError(logTag, "delete: " + e.getMessage(), e);
            return false;
        }
        return result;
    }

    /**
     *  @return true if an appliance has this name (ignoring case)
     */
    public static boolean isNameDefined(String name) throws ExceptionRequestFailed
    {
        // Passing 0 as the excluded ID checks every row, as long as no appliance has ID 0.
        return isNameDefined(0, name);
    }

    /**
     *  @return true if an appliance other than applianceID has this name (ignoring case)
     */
    private static boolean isNameDefined(int applianceID, String name) throws ExceptionRequestFailed
    {
        // Null or empty names throw rather than return false.
        if (name == null || name.length() == 0)
        {
            throw new ExceptionRequestFailed();
        }
        // Both sides are upper-cased, so "Switch" and "SWITCH" count as the same name.
        return count("SELECT COUNT(*) FROM APPLIANCES WHERE UCASE(NAME)=? AND ID<>?",
                     name.toUpperCase(), applianceID) > 0;
    }

    /**
     *  @return true if an appliance has this address
     */
    public static boolean isAddressDefined(String address) throws ExceptionRequestFailed
    {
        if (address == null || address.length() == 0)
        {
            throw new ExceptionRequestFailed();
        }
        // Unlike names, addresses are compared exactly, with case; ID 0 excludes no row.
        return count("SELECT COUNT(*) FROM APPLIANCES WHERE ADDRESS=? AND ID<>?", address, 0) > 0;
    }

    /**
     *  Get an appliance.
     *  @throws ExceptionNoValue if there is no appliance with this ID
     */
    public static ApplianceInfo getApplianceInfo(int applianceID)
        throws ExceptionRequestFailed, ExceptionNoValue
    {
        ApplianceInfo[] appliances = select("SELECT * FROM APPLIANCES WHERE ID=?",
                                            new Integer(applianceID));
        // Both no row and more than one row give ExceptionNoValue.
        if (appliances.length != 1)
        {
            throw new ExceptionNoValue();
        }
        return appliances[0];
    }

    /**
     *  @return all the appliances, managed or not
     */
    public static ApplianceInfo[] getAllAppliances() throws ExceptionRequestFailed, ExceptionNoValue
    {
        return getAllAppliances(null);
    }

    /**
     *  @param whereClause  a WHERE clause selecting the appliances, or null for all
     *  @return the appliances selected, managed or not
     */
    public static ApplianceInfo[] getAllAppliances(String whereClause) throws ExceptionRequestFailed, ExceptionNoValue
    {
        String sqlCmd = "SELECT * FROM APPLIANCES";
        if (whereClause != null && whereClause.length() != 0)
        {
            // whereClause is appended as-is after a space, so it must be complete SQL such as a
            // WHERE clause.
            sqlCmd += " " + whereClause;
        }
        // A null parameter binds nothing; an empty table gives an empty array, not
        // ExceptionNoValue.
        return select(sqlCmd, null);
    }

    /**
     *  @return the managed appliances (AMP not 0)
     *  @exception ExceptionNoValue there is none
     */
    public static ApplianceInfo[] getManagedAppliances()
        throws ExceptionRequestFailed, ExceptionNoValue
    {
        return getManagedAppliances(null);
    }

    /**
     *  @param whereClause  a WHERE clause selecting the appliances, or null for all
     *  @return the managed appliances (AMP not 0) among those selected
     *  @exception ExceptionNoValue there is none
     */
    public static ApplianceInfo[] getManagedAppliances(String whereClause)
        throws ExceptionRequestFailed, ExceptionNoValue
    {
        ApplianceInfo[] appliances = getAllAppliances(whereClause);
        Vector managed = new Vector();
        for (int i = 0; i < appliances.length; i++)
        {
            // Keeps only rows whose AMP was not 0 when read.
            if (appliances[i].isAmpSupported())
            {
                managed.addElement(appliances[i]);
            }
        }
        // Unlike getAllAppliances, an empty result is an exception here.
        if (managed.size() == 0)
        {
            Trace.logInfo(logTag, "No managed appliance found");
            throw new ExceptionNoValue();
        }
        ApplianceInfo[] result = new ApplianceInfo[managed.size()];
        managed.copyInto(result);
        return result;
    }

    /**
     *  Create the applianceInfo from the current row of query results.
     */
    public static ApplianceInfo createApplianceInfo(DBaseRequestQueryResults queryResults)
        throws ExceptionRequestFailed
    {
        // Missing strings become "" through the defaults given to getString; BROWSER_URL is not
        // loaded here.
        ApplianceInfo applianceInfo = new ApplianceInfo(
            queryResults.getInt("ID"),
            queryResults.getString("NAME", ""),
            queryResults.getString("TYPE", ""),
            queryResults.getInt("PRODUCT_ID"),
            queryResults.getString("ICON", ""),
            queryResults.getString("ADDRESS", ""),
            queryResults.getString("READ_COMMUNITY", ""),
            queryResults.getString("WRITE_COMMUNITY", ""),
            queryResults.getInt("NMM_ID"),
            queryResults.getInt("AMP") != 0);
        try
        {
            applianceInfo.setCustomField(1, queryResults.getString("CUSTOM_FIELD_1", ""));
            applianceInfo.setCustomField(2, queryResults.getString("CUSTOM_FIELD_2", ""));
            applianceInfo.setCustomField(3, queryResults.getString("CUSTOM_FIELD_3", ""));
        }
        catch (ExceptionInvalidArgument e)
        {
            // The ExceptionInvalidArgument is dropped, so the thrown exception carries no cause.
            throw new ExceptionRequestFailed(); // could not create the appliance properly
        }
        applianceInfo.setDescription(queryResults.getString("DESCRIPTION", ""));
        applianceInfo.setContact(queryResults.getString("CONTACT", ""));
        applianceInfo.setContactPhone(queryResults.getString("CONTACT_PHONE", ""));
        applianceInfo.setComment(queryResults.getString("REMARK", ""));
        applianceInfo.setCredentialsCacheMode(queryResults.getInt("CREDENTIALS_CACHE_MODE"));
        return applianceInfo;
    }

    /**
     * @return the URL of the appliance's web interface, or null if the appliance is not found
     */
    public static String getBrowserUrl(int applianceID) throws ExceptionRequestFailed
    {
        try
        {
            PreparedStatement statement = AVWorksService.getConnection().prepareStatement(
                "SELECT BROWSER_URL FROM APPLIANCES WHERE ID=?");
            try
            {
                statement.setInt(1, applianceID);
                ResultSet resultSet = statement.executeQuery();
                // Null both when no row has this ID and when the column holds SQL NULL.
                return resultSet.next() ? resultSet.getString(1) : null;
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(logTag, "getBrowserUrl: " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * Set the URL of the appliance's web interface.
     */
    public static void setBrowserUrl(int applianceID, String browserURL) throws ExceptionRequestFailed
    {
        // Exactly one row must change; zero rows, an unknown ID, is a failure.
        if (update("UPDATE APPLIANCES SET BROWSER_URL=? WHERE ID=?", browserURL, applianceID) != 1)
        {
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Set the cache mode of credentials of an appliance, or of all appliances for ID -1.
     */
    public static void setCacheMode(int applianceID, int cacheMode) throws ExceptionRequestFailed
    {
        try
        {
            PreparedStatement statement;
            // -1 selects the statement with no WHERE clause, which updates every row.
            if (applianceID == -1)
            {
                statement = AVWorksService.getConnection().prepareStatement(
                    "UPDATE APPLIANCES SET CREDENTIALS_CACHE_MODE=?");
            }
            else
            {
                statement = AVWorksService.getConnection().prepareStatement(
                    "UPDATE APPLIANCES SET CREDENTIALS_CACHE_MODE=? WHERE ID=?");
                // Parameter 2 is bound before parameter 1; the order of set calls does not matter
                // to JDBC.
                statement.setInt(2, applianceID);
            }
            try
            {
                statement.setInt(1, cacheMode);
                // The row count is ignored, so an unknown ID is not an error here, unlike
                // setBrowserUrl.
                statement.executeUpdate();
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(logTag, "setCacheMode: " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * @return the highest appliance ID, 0 if there is no appliance
     */
    private static int getMaxID() throws SQLException
    {
        PreparedStatement statement = AVWorksService.getConnection().prepareStatement(
            "SELECT MAX(ID) FROM APPLIANCES");
        try
        {
            ResultSet resultSet = statement.executeQuery();
            // MAX over an empty table returns one row holding NULL, which getInt reads as 0.
            return resultSet.next() ? resultSet.getInt(1) : 0;
        }
        finally
        {
            statement.close();
        }
    }

    /**
     * Sets the values of all the columns but ID, from parameter index first on.
     * @return the next parameter index
     */
    private static int setValues(PreparedStatement statement, int first, ApplianceInfo info)
        throws SQLException
    {
        // Returns first plus 18: 20 when called from add with 2, 19 when called from modify with
        // 1.
        int index = first;
        statement.setString(index++, info.getName());
        statement.setString(index++, info.getType());
        statement.setString(index++, info.getIcon());
        statement.setString(index++, info.getAddress());
        statement.setInt(index++, info.getProductID());
        statement.setString(index++, info.getReadCommunity());
        statement.setString(index++, info.getWriteCommunity());
        statement.setInt(index++, info.getNmmID());
        // AMP is stored as 1 or 0; readers treat any value but 0 as true.
        statement.setInt(index++, info.isAmpSupported() ? 1 : 0);
        statement.setString(index++, info.getCustomField1());
        statement.setString(index++, info.getCustomField2());
        statement.setString(index++, info.getCustomField3());
        statement.setString(index++, info.getBrowserURL());
        statement.setString(index++, info.getDescription());
        statement.setString(index++, info.getContact());
        statement.setString(index++, info.getContactPhone());
        statement.setString(index++, info.getComment());
        statement.setInt(index++, info.getCredentialsCacheMode());
        return index;
    }

    /**
     * Binds value to parameter 1 and applianceID to parameter 2, so sqlCmd must put them in that
     * order; returns the number of rows changed.
     */
    private static int update(String sqlCmd, String value, int applianceID)
        throws ExceptionRequestFailed
    {
        try
        {
            PreparedStatement statement = AVWorksService.getConnection().prepareStatement(sqlCmd);
            try
            {
                statement.setString(1, value);
                statement.setInt(2, applianceID);
                return statement.executeUpdate();
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(logTag, sqlCmd + ": " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * Binds parameters the same way as update and returns the first column of the first row, or 0
     * when there is no row.
     */
    private static int count(String sqlCmd, String value, int applianceID)
        throws ExceptionRequestFailed
    {
        try
        {
            PreparedStatement statement = AVWorksService.getConnection().prepareStatement(sqlCmd);
            try
            {
                statement.setString(1, value);
                statement.setInt(2, applianceID);
                ResultSet resultSet = statement.executeQuery();
                return resultSet.next() ? resultSet.getInt(1) : 0;
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(logTag, sqlCmd + ": " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * Runs a query on the appliances table, with at most one integer parameter.
     */
    private static ApplianceInfo[] select(String sqlCmd, Integer parameter)
        throws ExceptionRequestFailed
    {
        // Each row read becomes one ApplianceInfo, kept in the order the database returns them;
        // the query has no ORDER BY.
        Vector appliances = new Vector();
        try
        {
            PreparedStatement statement = AVWorksService.getConnection().prepareStatement(sqlCmd);
            try
            {
                // Only used with one integer parameter, the ID; a null parameter runs the SQL
                // unbound.
                if (parameter != null)
                {
                    statement.setInt(1, parameter.intValue());
                }
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next())
                {
                    // Reads the ResultSet directly, so SQL NULL strings stay null here, unlike
                    // createApplianceInfo, which turns them into ""; BROWSER_URL is left out, and
                    // getBrowserUrl reads it by ID.
                    ApplianceInfo applianceInfo = new ApplianceInfo(
                        resultSet.getInt("ID"),
                        resultSet.getString("NAME"),
                        resultSet.getString("TYPE"),
                        resultSet.getInt("PRODUCT_ID"),
                        resultSet.getString("ICON"),
                        resultSet.getString("ADDRESS"),
                        resultSet.getString("READ_COMMUNITY"),
                        resultSet.getString("WRITE_COMMUNITY"),
                        resultSet.getInt("NMM_ID"),
                        resultSet.getInt("AMP") != 0);
                    applianceInfo.setCustomField1(resultSet.getString("CUSTOM_FIELD_1"));
                    applianceInfo.setCustomField2(resultSet.getString("CUSTOM_FIELD_2"));
                    applianceInfo.setCustomField3(resultSet.getString("CUSTOM_FIELD_3"));
                    applianceInfo.setDescription(resultSet.getString("DESCRIPTION"));
                    applianceInfo.setContact(resultSet.getString("CONTACT"));
                    applianceInfo.setContactPhone(resultSet.getString("CONTACT_PHONE"));
                    applianceInfo.setComment(resultSet.getString("REMARK"));
                    applianceInfo.setCredentialsCacheMode(resultSet.getInt("CREDENTIALS_CACHE_MODE"));
                    appliances.addElement(applianceInfo);
                }
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(logTag, sqlCmd + ": " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
        // Copied into an array of exact size, which is empty when no row matched.
        ApplianceInfo[] result = new ApplianceInfo[appliances.size()];
        appliances.copyInto(result);
        return result;
    }
}
