/*
 * Holds a table's name and, in three parallel lists indexed by column position, each column's
 * name, type and default value. addColumn appends to all three together so one index means the
 * same column in each, records the primary-key column, and clears the cached name string that
 * getColumnsString rebuilds on demand.
 */
package com.valtarex.lib.database;

import java.util.List;
import java.util.Vector;

public class DefaultTableDefinition implements TableDefinition
{
	protected String tableName; 
	protected List columnNames;
	protected List columnTypes;
	protected List columnDefaults;
	/**
	 * -1 means no primary key; a later column added as key replaces an earlier one.
	 */
	protected int primaryKeyColumn = -1;
	protected String primaryKeyString = defaultPrimaryKey; 
	protected String columnsString;
	private static final String defaultPrimaryKey = "".intern();

	public DefaultTableDefinition(String name)
	{
		tableName = name;
		columnNames = new Vector();
		columnTypes = new Vector();
		columnDefaults = new Vector();
	}

	public String getTableName()
	{ return tableName; }

	public int getColumnCount()
	{ return columnNames.size(); }

	public String getColumnNameAt(int i)
	{ return (String)columnNames.get(i); }

	public String getColumnTypeAt(int i)
	{ return (String)columnTypes.get(i); }

	public Object getColumnDefaultValueAt(int i)
	{ return columnDefaults.get(i); }

	/**
	 * Numbers go in unquoted, anything else through SqlCmd.quote; the default must not be null
	 * here.
	 */
	public String getFormattedDefaultValueAt(int i)
	{ Object o = columnDefaults.get(i); String s = o.toString();
		return (o instanceof Number) ? s : SqlCmd.quote(s);
	}

	public int getPrimaryKeyColumn()
	{ return primaryKeyColumn; }

	public String getPrimaryKeyString()
	{ return primaryKeyString; }

	public void setPrimaryKeyString(String key)
	{ primaryKeyString = key; }

	public void addColumn(String name, String type, Object defaultValue)
	{ addColumn(name, type, defaultValue, false); }

	public void addColumn(String name, String type, Object defaultValue, boolean isPrimaryKey)
	{
		// Read before the add, so the count equals the new column's index, e.g. 0 for the first
		// column.
		if (isPrimaryKey)
			primaryKeyColumn = getColumnCount();
		columnNames.add(name);
		columnTypes.add(type);
		columnDefaults.add(defaultValue);
		columnsString = null;
	}

	public String getColumnsString()
	{ 
		// Rebuilt only after addColumn clears it, so repeat calls reuse one string.
		if (columnsString == null)
		{
			StringBuffer cs = new StringBuffer();
			for (int i = 0; i < getColumnCount(); i++)
			{
				if (i != 0)
					cs.append("");
				cs.append(getColumnNameAt(i));
			}
			columnsString = cs.toString();
		}
		return columnsString;
	}
}
