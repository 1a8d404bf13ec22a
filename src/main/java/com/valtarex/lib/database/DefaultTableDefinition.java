/*
 * Builds a TableDefinition in memory, one addColumn call per column. Names, types and default
 * values sit in three parallel lists indexed from 0, kept the same length because addColumn
 * appends to all three together. The primary key is held as a column index, -1 until a column is
 * flagged, and the comma-joined column names are cached until the next addColumn.
 */
package com.valtarex.lib.database;

import java.util.List;
import java.util.Vector;

public class DefaultTableDefinition implements TableDefinition {
    
    protected String tableName;
    protected List columnNames;
    protected List columnTypes;
    protected List defaultValues;
    protected int primaryKeyColumn = -1;
    protected String primaryKeyString = "primary key";
    protected String columnsString;
    
    public DefaultTableDefinition(String tableName) {
        this.tableName = tableName;
        
        columnNames = new Vector();
        columnTypes = new Vector();
        defaultValues = new Vector();
    }
    
    public String getTableName() {
        return tableName;
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnNameAt(int columnIndex) {
        return (String)columnNames.get(columnIndex);
    }
    public String getColumnTypeAt(int columnIndex) {
        return (String)columnTypes.get(columnIndex);
    }

    public Object getColumnDefaultValueAt(int columnIndex) {
       return  defaultValues.get(columnIndex);  
    }
    
    /**
     * Numbers are written bare and anything else goes through SqlCmd.quote, so 5 stays 5 and abc
     * becomes 'abc'; the stored default must not be null, since toString is called on it.
     */
    public String getFormattedDefaultValueAt(int columnIndex) {
        
        Object value = defaultValues.get(columnIndex);
        String valueString = value.toString();
        if (value instanceof Number) {
            return valueString; 
        } else {
            return SqlCmd.quote(valueString);
        }
    }

    public int getPrimaryKeyColumn() {
        return primaryKeyColumn;
    }
    public String getPrimaryKeyString() {
        return primaryKeyString;
    }

    public void setPrimaryKeyString(String primaryKeyString) {
        this.primaryKeyString = primaryKeyString;
    }

    
    public void addColumn(String columnName, String type, Object defaultValue) {
        addColumn(columnName, type, defaultValue, false);
    }    
    public void addColumn(String columnName, String type, Object defaultValue, boolean primaryKey) {
       // Read before the append, the count equals the new column's index, so flagging the third
       // column sets 2; a later flagged column replaces an earlier one.
       if (primaryKey) {
           primaryKeyColumn = getColumnCount();
       }
        columnNames.add(columnName);
        columnTypes.add(type);
        defaultValues.add(defaultValue);
        // Clears the cached name list so getColumnsString rebuilds it with the new column.
        columnsString = null;
    }
    
    /**
     * @return get a string that is all the column names comma delimited
     */
    public String getColumnsString() {
        
        if (columnsString == null) {
            StringBuffer sb = new StringBuffer();
            
            for (int i=0;i<getColumnCount();i++) {
                if (i!=0) {
                    sb.append(",");
                }
                sb.append(getColumnNameAt(i));
            }                  
            columnsString = sb.toString();
        }

        return columnsString;
    }
}
