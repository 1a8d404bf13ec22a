/*
 * Stores and reads the singular and plural display names of custom field labels, one row per
 * numeric label id, by building SQL text and sending it through DatabaseSession. The static
 * initializer fills labelTable once. getTableDefinition hands that table out for structure checks,
 * and createCustomFieldLabelsTable uses it to create the table. setSingular and setPlural call
 * isLabelDefined first and add an empty row when none exists, so their update has a row to change.
 * The getters fall back to resource strings for ids 1 to 3 when the row count is not exactly one,
 * and fail for any other id.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

public class CustomFieldLabelsDb
{
    /**
     * Resource bundle used only for the default label text the getters return when no single
     * stored row matches.
     */
    static ResourceManager labelResources = ResourceManager.getManager(unscramble(""));
    protected static DefaultTableDefinition labelTable = null;

    /**
     * Runs once at class load, so every caller of getTableDefinition receives this same shared
     * instance with its three columns in this order.
     */
    static
    {
        labelTable = new DefaultTableDefinition(unscramble(""));
        labelTable.addColumn(unscramble(""), unscramble(""), null, true);
        labelTable.addColumn(unscramble(""), unscramble(""), null);
        labelTable.addColumn(unscramble(""), unscramble(""), null);
    }

    public static TableDefinition getTableDefinition()
    {
        return labelTable;
    }

    /**
     * Nulls are rejected before any SQL is built. The text values go through SqlCmd.quote, and the
     * id is written as a plain decimal number.
     */
    public static void add(int labelId, String singular, String plural)
        throws ExceptionRequestFailed
    {
        if(singular == null)
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionRequestFailed();
        }
        if(plural == null)
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionRequestFailed();
        }
        StringBuffer query = new StringBuffer();
        query.append(unscramble(""));
        query.append(unscramble(""));
        query.append(unscramble(""));
        query.append(unscramble(""));
        query.append(unscramble(""));
        query.append(unscramble(""));
        query.append(unscramble(""));
        query.append(unscramble(""));
        query.append(Integer.toString(labelId) + unscramble(""));
        query.append(SqlCmd.quote(singular) + unscramble(""));
        query.append(SqlCmd.quote(plural) + " ");
        query.append(unscramble(""));
        int rowsUpdated = DatabaseSession.executeUpdate(query.toString());
        // Any affected-row count other than exactly one, such as zero, is logged and turned into
        // ExceptionRequestFailed.
        if(rowsUpdated != 1)
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Returns true when the query for this id yields one or more rows. The handle is closed right
     * after fetching, and the row count is then read from the fetched results object.
     */
    public static boolean isLabelDefined(int labelId)
        throws ExceptionRequestFailed
    {
        int retval = 0;
        int queryHandle = DatabaseSession.executeQuery(unscramble("") + Integer.toString(labelId) + unscramble(""));
        DBaseRequestQueryResults labelQuery = DatabaseSession.getQueryResults(queryHandle, 1);
        DatabaseSession.closeQuery(queryHandle);
        if(labelQuery.getRowCount() > 0)
        {
            retval = 1;
        }
        return retval==1;
    }

    public static void setSingular(int labelId, String singular)
        throws ExceptionRequestFailed
    {
        if(singular == null)
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionRequestFailed();
        }
        // This check must come before the update. Otherwise an update for a missing id would match
        // no row and the new text would be lost.
        if(!isLabelDefined(labelId))
        {
            Trace.logInfo(unscramble(""), unscramble(""));
            add(labelId, "", "");
        }
        StringBuffer query = new StringBuffer();
        query.append(unscramble(""));
        query.append(unscramble("") + SqlCmd.quote(singular) + " ");
        query.append(unscramble("") + Integer.toString(labelId)
            + unscramble(""));
        DatabaseSession.executeUpdate(query.toString());
    }

    /**
     * Exactly one row is required. Zero rows or several rows both fall to the defaults. For
     * example, id 2 with no row returns its resource string, while id 4 with no row logs and
     * throws.
     */
    public static String getSingular(int labelId)
        throws ExceptionRequestFailed
    {
        int queryHandle = DatabaseSession.executeQuery(unscramble("") + Integer.toString(labelId)
            + unscramble(""));
        DBaseRequestQueryResults labelQuery = DatabaseSession.getQueryResults(queryHandle, 1);
        DatabaseSession.closeQuery(queryHandle);
        int rowCount = labelQuery.getRowCount();
        if(rowCount != 1)
        {
            Trace.logInfo(unscramble(""), unscramble("") + labelId + unscramble(""));
            if(labelId == 1)
            {
                return labelResources.getString(unscramble(""));
            }
            if(labelId == 2)
            {
                return labelResources.getString(unscramble(""));
            }
            if(labelId == 3)
            {
                return labelResources.getString(unscramble(""));
            }
            Trace.logInfo(unscramble(""), unscramble("") + labelId + "");
            throw new ExceptionRequestFailed();
        }
        // Moves to the first row so getString reads that row's column.
        labelQuery.nextRow();
        return labelQuery.getString(unscramble(""));
    }

    /**
     * Works like setSingular but writes only the plural column. When no row exists it first
     * inserts one with both names empty.
     */
    public static void setPlural(int labelId, String plural)
        throws ExceptionRequestFailed
    {
        if(plural == null)
        {
            Trace.logError(unscramble(""), unscramble(""));
            throw new ExceptionRequestFailed();
        }
        if(!isLabelDefined(labelId))
        {
            Trace.logInfo(unscramble(""), unscramble(""));
            add(labelId, "", "");
        }
        StringBuffer query = new StringBuffer();
        query.append(unscramble(""));
        query.append(unscramble("") + SqlCmd.quote(plural) + " ");
        query.append(unscramble("") + Integer.toString(labelId)
            + unscramble(""));
        DatabaseSession.executeUpdate(query.toString());
    }

    /**
     * Uses the same fallback rule as getSingular: ids 1 to 3 get resource defaults when the row
     * count is not one, and other ids throw.
     */
    public static String getPlural(int labelId)
        throws ExceptionRequestFailed
    {
        int queryHandle = DatabaseSession.executeQuery(unscramble("") + Integer.toString(labelId)
            + unscramble(""));
        DBaseRequestQueryResults labelQuery = DatabaseSession.getQueryResults(queryHandle, 1);
        DatabaseSession.closeQuery(queryHandle);
        int rowCount = labelQuery.getRowCount();
        if(rowCount != 1)
        {
            Trace.logInfo(unscramble(""), unscramble("") + labelId + unscramble(""));
            if(labelId == 1)
            {
                return labelResources.getString(unscramble(""));
            }
            if(labelId == 2)
            {
                return labelResources.getString(unscramble(""));
            }
            if(labelId == 3)
            {
                return labelResources.getString(unscramble(""));
            }
            Trace.logInfo(unscramble(""), unscramble("") + labelId + "");
            throw new ExceptionRequestFailed();
        }
        labelQuery.nextRow();
        return labelQuery.getString(unscramble(""));
    }

    /**
     * Reports failure through the return value instead of throwing. It uses the service connection
     * directly rather than the request path the other methods use.
     */
    public static boolean createCustomFieldLabelsTable()
    {
        Trace.logInfo(unscramble(""), unscramble(""));
        boolean retval = false;
        try
        {
            DatabaseUtilities.createTable(labelTable, AVWorksService.getConnection());
            retval = true;
        } catch(ExceptionRequestFailed ex)
        {
            Trace.logError(unscramble(""), unscramble(""));
        }
        return retval;
    }

    /**
     * XORs each character with a key picked by its position modulo 5. For example, index 7 gives
     * 7%5 = 2 and is XORed with 87. The length is unchanged, and applying the method twice gives
     * back the input.
     */
    private static String unscramble(String encodedStr){
 	   char[] decode_chars = encodedStr.toCharArray();
 	   
 	   for(int i=0,len=decode_chars.length;i<len;i++){	   	
 	    	int charAt =1;
 	    	switch(i%5){
 	    		case 0:
 	    			charAt=36;//'$'
 	    			break;
 	    		case 1:				
 	    			charAt=91;//'['
 	    			break;
 	    		case 2:
 	    			charAt=87;//'W'			
 	    			break;
 	    		case 3:
 	    			charAt=4;			
 	    			break;
 	    		default:
 	    			charAt=98;//'b'			
 	    			break;
 	    	}
 	    	decode_chars[i] ^= charAt;
 	    }
 	    
         return new String(decode_chars);   	
 }
}
