/*
 * Stores one result column's JDBC description for DBaseRequestQueryResults: its 1-based position,
 * SQL type code, type name and label. setColumnInfo builds these, and the lookup methods search
 * them by position or by label.
 */
package com.valtarex.lib.database;

class ColumnInfo
{   
    int columnIndex;
    int columnType;
    String columnTypeName;
    String columnLabel;
    private final DBaseRequestQueryResults owner;
    
    ColumnInfo(DBaseRequestQueryResults results, int index, int type, String typeName, String label)
    {
        super();
        owner = results;
        
        columnIndex = index;
        columnType = type;
        columnTypeName = typeName;
        columnLabel = label;
    }
    
    public int getColumnIndex()
    {
        return columnIndex;
    }
    
    public String getColumnLabel()
    {
        return columnLabel;
    }
    
    public int getColumnType()
    {
        return columnType;
    }
    
    public String getColumnTypeName()
    {
        return columnTypeName;
    }
}
