/*
 * Keeps a query's column descriptions and result rows in memory and reads them through a
 * forward-only cursor. setColumnInfo fills the column list from JDBC metadata and addRow appends
 * rows. A reader then calls nextRow before each row it reads, and the getters take cells from the
 * current row. Column positions are 1-based throughout, and the by-name getters first resolve a
 * label with getColumnIndex.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Contains the results of executing a query.
 */
public class DBaseRequestQueryResults extends DBaseRequest
{
    int queryHandle = 0;
    int maxRows = 0;
    /**
     * 1-based cursor: 0 means no row is selected yet, and a value n reads rows.elementAt(n - 1).
     */
    int currentRow = 0;
    /**
     * Each element is a Vector of cell objects in column order, as passed to addRow.
     */
    Vector rows = new Vector();
    Vector columns = new Vector();
    
    public DBaseRequestQueryResults(int qh, int mr)
    {
        super(2);
        queryHandle = qh;
        maxRows = mr;
    }
    
    public int getQueryHandle()
    {
        return queryHandle;
    }
    
    public int getMaxRows()
    {
        return maxRows;
    }
    
    public void setColumnInfo(ResultSetMetaData rsmd)
    {
        try
        {
            // JDBC numbers columns from 1, so storing i keeps ColumnInfo positions in the same
            // base that the getters subtract 1 from. If metadata fails partway, the columns
            // already added stay in the list. A second call appends another full set, and lookups
            // then return the first match.
            int numColumns = rsmd.getColumnCount();
            for (int i = 1; i <= numColumns; i++)
            {
                String columnName = rsmd.getColumnLabel(i);
                String columnTypeName = rsmd.getColumnTypeName(i);
                int columnType = rsmd.getColumnType(i);
                
                ColumnInfo ci = new ColumnInfo(this, i, columnType, columnTypeName, columnName);
                columns.add(ci);
            }
        }
        catch (SQLException e)
        {
            Trace.logError(zkmToString(""), zkmToString("") + e.getMessage());
            setErrorStatus(2);
        }
    }
    
    /**
     * The row length is not checked against the column count, so a short row fails only when a
     * missing cell is read.
     */
    public void addRow(Vector v)
    {
        rows.add(v);
    }
    
    public int getColumnCount()
    {
        return columns.size();
    }
    
    public int getRowCount()
    {
        return rows.size();
    }
    
    public String getColumnLabel(int columnIndex) throws ExceptionRequestFailed
    {
        // Scans by stored position rather than by list offset; an unknown position logs and
        // throws.
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnInfo ci = (ColumnInfo)columns.elementAt(i);
            if (ci.getColumnIndex() == columnIndex)
            {
                return ci.getColumnLabel();
            }
        }
        
        Trace.logError(zkmToString(""), zkmToString(""));
        throw new ExceptionRequestFailed();
    }
    
    public int getColumnIndex(String columnName) throws ExceptionRequestFailed
    {
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnInfo ci = (ColumnInfo)columns.elementAt(i);
            // The label match ignores case, and the first match wins when labels repeat; a null
            // name throws NullPointerException here.
            if (columnName.equalsIgnoreCase(ci.getColumnLabel()))
            {
                return ci.getColumnIndex();
            }
        }
        Trace.logError(zkmToString(""), zkmToString(""));
        throw new ExceptionRequestFailed();
    }
    
    public String getColumnType(int columnIndex) throws ExceptionRequestFailed
    {
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnInfo ci = (ColumnInfo)columns.elementAt(i);
            if (ci.getColumnIndex() == columnIndex)
            {
                return ci.getColumnTypeName();
            }
        }
        
        Trace.logError(zkmToString(""), zkmToString(""));
        throw new ExceptionRequestFailed();
    }

    public String getColumnType(String columnName) throws ExceptionRequestFailed
    {
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnInfo ci = (ColumnInfo)columns.elementAt(i);
            if (columnName.equalsIgnoreCase(ci.getColumnLabel()))
            {
                return ci.getColumnTypeName();
            }
        }
        
        Trace.logError(zkmToString(""), zkmToString(""));
        throw new ExceptionRequestFailed();
    }
    
    /**
     * Advances only while rows remain. With two rows, 0 becomes 1 (true), 1 becomes 2 (true), then
     * 2 >= 2 returns false and the cursor stays on the last row.
     */
    public boolean nextRow()
    {
        boolean rVal = true;
        
        if (rows.size() == 0)
        {
            rVal = false;
        }
        else if (currentRow >= rows.size())
        {
            rVal = false;
        }
        else
        {
            currentRow++;
        }
        
        return rVal;
    }
    
    public String getString(int columnIndex) throws ExceptionRequestFailed
    {
        Vector v;
        Object o;
        String rVal = "";
        
        // Before the first nextRow, currentRow is 0 and elementAt(-1) throws
        // ArrayIndexOutOfBoundsException, which is not wrapped here. A null cell throws
        // ExceptionRequestFailed instead of yielding a string.
        v = (Vector)rows.elementAt(currentRow - 1);
        o = v.elementAt(columnIndex - 1);
        if (o != null)
        {
            rVal = o.toString();
        }
        else
        {
            throw new ExceptionRequestFailed(zkmToString(""));
        }
        return rVal;
    }
    
    public String getString(int columnIndex, String defaultValue)
        throws ExceptionRequestFailed
    {
        Vector v;
        Object o;
        // The default is returned only for a null cell. A bad row or column position is caught
        // below and rethrown as ExceptionRequestFailed.
        String rVal = defaultValue;
        
        try
        {
            v = (Vector)rows.elementAt(currentRow - 1);
            o = v.elementAt(columnIndex - 1);
            if (o != null)
            {
                rVal = o.toString();
            }
        } 
        catch (Exception e) 
        {
               Trace.logError(zkmToString(""), e.getMessage());
               throw new ExceptionRequestFailed();
        }
        return rVal;
    }
        
    public String getString(String columnName) throws ExceptionRequestFailed
    {
        return getString(getColumnIndex(columnName));
    }

    public String getString(String columnName, String defaultValue)
        throws ExceptionRequestFailed
    {
        return getString(getColumnIndex(columnName), defaultValue);
        
    }
    
    public int getInt(int columnIndex) throws ExceptionRequestFailed
    {
        int rval = 0;
        
        // A null cell yields 0, so a stored 0 and a null read the same.
        Integer o = getInteger(columnIndex);
        if (o != null)
        {
            rval = o.intValue();
        }
        
        return rval;
    }

    public int getInt(String columnName) throws ExceptionRequestFailed
    {
        return getInt(getColumnIndex(columnName));
    }
    
    public Integer getInteger(int columnIndex) throws ExceptionRequestFailed
    {
        Vector v;
        Object o;
        Integer rVal = null;
        
        try 
        {
            v = (Vector)rows.elementAt(currentRow - 1);
            o = v.elementAt(columnIndex - 1);
            // A cell that is not an Integer throws ClassCastException, which is wrapped with its
            // cause as ExceptionRequestFailed; a null cell passes through as null.
            rVal = (Integer)o;
        } 
        catch (Exception e) 
        {
               Trace.logError(zkmToString(""), e.getMessage() ,e);
               throw new ExceptionRequestFailed(e);
        }
        return rVal;
    }

    public Integer getInteger(String columnName) throws ExceptionRequestFailed
    {
        return getInteger(getColumnIndex(columnName));
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String zkmToString(String s)
    {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // position 6 uses the key for position 1. Applying it twice restores the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }

}
