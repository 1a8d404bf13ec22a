package com.valtarex.lib.database;

/**
 * Describes a database table: its name, its columns (name, type, default value) and which
 * column holds the primary key. DatabaseUtilities creates or verifies a table from it.
 */
public interface TableDefinition {

    public String getTableName();

    public int getColumnCount();

    public String getColumnNameAt(int columnIndex);

    public String getColumnTypeAt(int columnIndex);

    public Object getColumnDefaultValueAt(int columnIndex);

    public String getFormattedDefaultValueAt(int columnIndex);

    /**
     * @return the index of the primary key column, or -1 if there is none
     */
    public int getPrimaryKeyColumn();

    public String getPrimaryKeyString();
}
