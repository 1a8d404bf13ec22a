package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 *<p>Description: A library of methods to use for database related functionality.</p>
 */
public class DatabaseUtilities
{
	static String logTag = zkmToString("");

	/**
	 * Checks to see if the given table definition is defined in the database,
	 * creating the table or any missing columns.
	 * @return 0 if the table was already defined correctly,
	 *	  1 if the table or a column was created,
	 *	  99 if an existing column has a different type
	 * @exception   ExceptionRequestFailed  if a database call fails
	 */

	public static int verifyTableDefinition(Connection dbConnection, TableDefinition tableDef)
         throws ExceptionRequestFailed
	{   
		int rVal = 0;
	
		try
		{
			DatabaseMetaData dbMetaData = dbConnection.getMetaData();
			
			ResultSet rs = dbMetaData.getTables(null, "", tableDef.getTableName(), null);
			if (!rs.next())
			{
				/* Table doesn't exist */ 
			     
				Trace.logInfo(logTag, zkmToString("") +  
					  tableDef.getTableName() + zkmToString(""));
            
				createTable(tableDef, dbConnection);
				rVal = 1;
			}
			else
			{                
				for (int i = 0; i < tableDef.getColumnCount(); i++)
				{
					rs = dbMetaData.getColumns(null, "", tableDef.getTableName(), 
											   tableDef.getColumnNameAt(i));
                
					if (!rs.next())
					{
						/* Column doesn't exist */ 
                  
						createColumn(tableDef, i, dbConnection);                  
						rVal = 1;
					}
					else
					{
						String dbTableDefType = rs.getString(6);
						if (!tableDef.getColumnTypeAt(i).equalsIgnoreCase(dbTableDefType))
						{
							Trace.logInfo(logTag, zkmToString("") + 
								tableDef.getColumnNameAt(i) + zkmToString("") +
								tableDef.getColumnTypeAt(i) + zkmToString("") + dbTableDefType +
								zkmToString(""));

							rVal = 99;

							break;
						}              
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new ExceptionRequestFailed(zkmToString(""), e);
		}
            
		return rVal;
	}
   
	/**
	 * Creates a database table with the given table definition.
	 */
	public static void createTable(TableDefinition tableDef, 
								   Connection dbConnection)
		throws ExceptionRequestFailed
	{
		try
		{
			String tableName = tableDef.getTableName();
			int primaryKey = tableDef.getPrimaryKeyColumn();
			
			StringBuffer createTableStr = new StringBuffer(zkmToString(""));
			createTableStr.append(tableName);
			createTableStr.append(zkmToString(""));
			for (int i = 0; i < tableDef.getColumnCount(); i++)
			{
				String columnName = tableDef.getColumnNameAt(i);
				String columnType = tableDef.getColumnTypeAt(i);
				Object defaultValue = tableDef.getColumnDefaultValueAt(i);
                
				if (i != 0)
				{
					createTableStr.append(""); 
				}
                
				createTableStr.append(columnName).append(" ").append(columnType);
	
				if (i == primaryKey)
				{
					createTableStr.append(" ").append(tableDef.getPrimaryKeyString()).append(" ");
				}
	
				if (defaultValue != null)
				{
					createTableStr.append(zkmToString("")).append(tableDef.getFormattedDefaultValueAt(i));
				}
        }
        createTableStr.append("");         
 
        Statement sqlStmt = dbConnection.createStatement();
        Trace.logInfo(logTag, zkmToString("") +
        	createTableStr.toString());
        sqlStmt.executeUpdate(createTableStr.toString());
        sqlStmt.close();
        
        Trace.logInfo(logTag, zkmToString(""));
      }
      catch (Exception e) 
      {
         Trace.logError(logTag, zkmToString(""), e);
      }
   }
 
   /**
    *  Creates a new column and adds it to an existing database table.
    *  @param tableDef   Definition of the table the column belongs to
    */
   public static void createColumn(TableDefinition tableDef, int colIndex,
                            Connection dbConnection)
		throws Exception
	{
   		StringBuffer columnStr = new StringBuffer(zkmToString(""));

   String columnName = tableDef.getColumnNameAt(colIndex);
   String columnType = tableDef.getColumnTypeAt(colIndex);
   Object defaultVal = tableDef.getColumnDefaultValueAt(colIndex);
   tableDef.getPrimaryKeyColumn();

   /* Start with table name */

   columnStr.append(tableDef.getTableName());

   /* Now add column's info */
   columnStr.append(zkmToString("")).append(columnName).append(" ").append(
      columnType);

   /* Lastly add the default value if applicable */
   if (defaultVal != null)
   {
      columnStr.append(zkmToString("")).append(tableDef.getFormattedDefaultValueAt(colIndex));
   }

   Statement sqlStmt = dbConnection.createStatement();

   Trace.logInfo(logTag, zkmToString("") +
      columnStr.toString());
   
   sqlStmt.executeUpdate(columnStr.toString());
   sqlStmt.close();
   
   Trace.logInfo(logTag, zkmToString(""));
   }
   
   /**
    * Executes a database insert given the column names and column values.
    */
   public static void insert(Connection dbConnection, String tableName, String[] columnNames,
   								String[] columnValues)
   	throws ExceptionRequestFailed
   {
   	   try
   	   {
			StringBuffer sqlStr = new StringBuffer(zkmToString(""));
			sqlStr.append(tableName).append("");
	
			for (int i = 0; i < columnNames.length; i++)
			{
				if (i != 0)
				{
					sqlStr.append("");
				}
				sqlStr.append(columnNames[i]);
			}
			sqlStr.append(zkmToString(""));
			for (int i = 0; i < columnValues.length; i++)
			{
				if (i != 0)
				{
					sqlStr.append("");
				}
				sqlStr.append(columnValues[i]);
			}
			sqlStr.append("");
			
            int numRowsInserted = 0;
   	   		Statement sqlStmt = dbConnection.createStatement();
			numRowsInserted = sqlStmt.executeUpdate(sqlStr.toString());
			
			if (numRowsInserted == 0)
			{
				throw new ExceptionRequestFailed(zkmToString("")); 
			}
   	   }
   	   catch (ExceptionRequestFailed e)
   	   {
   	   		throw e;
   	   }
   	   catch (Exception e)
   	   {
			throw new ExceptionRequestFailed(zkmToString(""), e);
		}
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
                   key = 120;
                   break;
               case 1:
                   key = 11;
                   break;
               case 2:
                   key = 56;
                   break;
               case 3:
                   key = 80;
                   break;
               default:
                   key = 72;
                   break;
           }
           chars[i] = (char)(chars[i] ^ key);
       }
       return new String(chars);
   }
}
