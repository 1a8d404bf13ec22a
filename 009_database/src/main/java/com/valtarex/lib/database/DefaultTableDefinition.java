package com.valtarex.lib.database;

import java.util.List;
import java.util.Vector;

/**
 * <p>Description: Default implementation of the TableDefinition interface holding the
 * names, types and default values of a table's columns.</p>
 */
public class DefaultTableDefinition implements TableDefinition
{
   protected String tableName;
   protected List columnNames;
   protected List columnTypes;
   protected List defaultValues;
   protected int primaryKeyColumn = -1;
   protected String primaryKeyString = zkmToString("");
   protected String columnsString;
   
   /**
    * Creates a table definition to be used in 
    * creating or opening a database table.
    * @param tableName Name of database table to be
    * used in queries to access the table.
    */
    public DefaultTableDefinition(String tableName)
    {
       this.tableName = tableName;
       
       columnNames = new Vector();
       columnTypes = new Vector();
       defaultValues = new Vector();
    }

    /**
     * Returns the name of the table
     * @return table name
     */
    public String getTableName()
    {
    	return tableName;
    }
 	/**
     * Returns the number of columns
     * @return number of columns
     */
   	public int getColumnCount()
    {
    	return columnNames.size();
    }
	/**
     * Returns the column name at the specified column index.
     * @return column name
     */
   	public String getColumnNameAt(int colIndex)
    {
    	return (String)columnNames.get(colIndex);
    }
	/**
     * Returns the column type at the specified column index.
     * @return column type
     */
   	public String getColumnTypeAt(int colIndex)
    {
    	return (String)columnTypes.get(colIndex);
    }
	/**
     * Returns the default column value at the specified column index.
     * @return default column value as an Object
     */
   	public Object getColumnDefaultValueAt(int colIndex)
    {
    	return (Object)defaultValues.get(colIndex);
    }
	/**
     * Returns the column value formatted for SQL statements.  Values that are not
     * numbers are quoted.
     * @return default column value as an String
     */
   	public String getFormattedDefaultValueAt(int colIndex)
    {
    	Object value = defaultValues.get(colIndex);
    	String strValue = value.toString();
    	if (! (value instanceof Number) )
    	{
    		strValue = SqlCmd.quote(strValue);
    	}
    	return strValue;
    }
	/**
     * Returns the column index of the primary key.
     * @return column index of the primary key
     */
    public int getPrimaryKeyColumn()
    {
    	return primaryKeyColumn;
    }
    
    /**
     * Returns the primary key string to use in the SQL statement to create a table.
     */
    public String getPrimaryKeyString()
    {
    	return primaryKeyString;
    }
    
    /**
     * Sets the primary key string.  This is database specific.
     */
    public void setPrimaryKeyString(String keyString)
    {
		this.primaryKeyString = keyString;
    }
                                                 
	/**
	 *  Add a column to the table definition.
	 */
    public void addColumn(String columnName, String columnType, Object defaultValue)
    {
        addColumn(columnName, columnType, defaultValue, false);
    }

	public void addColumn(String columnName, String columnType, Object defaultValue, 
										boolean primaryKey)
  	{
  		if (primaryKey)
  		{
  			primaryKeyColumn = getColumnCount();
  		} 
  		
  		columnNames.add(columnName);
  		columnTypes.add(columnType);
  		defaultValues.add(defaultValue);

		// reset the columns string since it has new data
    	columnsString = null;
  	}
	/**
	 * Creates a string of column names which can be used in queries.  The string is
	 * cached until another column is added.
	 * @return String containing the names of the columns.
	 */
	public String getColumnsString()
	{
		if (columnsString == null)
		{
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < getColumnCount(); i++)
			{
				if (i != 0)
				{
					strBuf.append(""); 
				}
			
				strBuf.append(getColumnNameAt(i));
			}
	
			columnsString = strBuf.toString();
		}
        
		return columnsString;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String zkmToString(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
