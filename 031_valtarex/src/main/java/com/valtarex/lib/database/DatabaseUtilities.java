package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;

/** 
 * A set of minor static utilities methods for database application.
 **/
public class DatabaseUtilities
{
	//-------------------------------------------------------------------------
	// Static Members
	//-------------------------------------------------------------------------
	static String logTag = "";

	//-------------------------------------------------------------------------
	public static int verifyTableDefinition(Connection conn, TableDefinition table) throws ExceptionRequestFailed
	//-------------------------------------------------------------------------
	/**
	 * Confirms the schema and structure of the table definition <i>table</i>, matching 
	 * it against the given database as it connected to through <i>conn</i>.  This 
	 * method can be used to ensure that a database has a structural and schema 
	 * definition appropriate for communication with an application or for ensuring
	 * that a dialog is set up to save and retrieve data from a database.</p>
	 * 
	 * @param conn - the connection to the database being verified.
	 * @param table - a TableDefinition instance specifying a collection of columns
	 * that should be configured in a database.
	 * @return int - 1 if changes were made to the definition of this table, 0 if 
	 *             there weren't, or 99 if a column has a different type than 
	 *             defined.<br><br>
	 * @exception ExceptionRequestFailed - if any changes to the table or a malformed 
	 *                 definition in queries caused an exception in the JDBC interface.<p>
	 */
	{
		try
		{
			boolean changes = false;
			DatabaseMetaData md = conn.getMetaData();
			// see if the table exists
			ResultSet rs = md.getTables(null, "", table.getTableName(), null);
			if (!rs.next())
			{
				Trace.logInfo(logTag, messages[16] + table.getTableName() + messages[21]);
				createTable(table, conn);
				changes = true;
			}
			else
				for (int column = 0; column < table.getColumnCount(); column++)
				{
					rs = md.getColumns(null, "", table.getTableName(), table.getColumnNameAt(column));
					if (!rs.next())
					{
						// in this case we should upgrade the table!
						createColumn(table, column, conn);
						changes = true;
					}
					else
					{
						String actualType = rs.getString(6);
						if (!table.getColumnTypeAt(column).equalsIgnoreCase(actualType))
						{
							Trace.logInfo(logTag, 
									messages[18] + table.getColumnNameAt(column) 
									+ messages[19] + table.getColumnTypeAt(column)
									+ messages[15] + actualType + messages[20]);
							// column type mismatch
							return 99;
						}
					}
				}
			return changes ? 1 : 0;
		}
		catch (Exception e)
		{
			throw new ExceptionRequestFailed(messages[17], e);
		}
	}

	//-------------------------------------------------------------------------
	public static void createTable(TableDefinition table, Connection conn) throws ExceptionRequestFailed
	//-------------------------------------------------------------------------
	/**
	 * Creates a table matching the given table definition through the given 
	 * connection.
	 * @param table - a TableDefinition instance specifying a collection of columns
	 * that should be configured in a database.
	 * @param conn - a conection to an open database. 
	 **/
	{
		try
		{
			String tableName = table.getTableName();
			int primaryKey = table.getPrimaryKeyColumn();
			StringBuffer cmd = new StringBuffer(messages[10]);
			cmd.append(tableName);
			cmd.append(messages[13]);
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				String colName = table.getColumnNameAt(column);
				String colType = table.getColumnTypeAt(column);
				Object defaultValue = table.getColumnDefaultValueAt(column);
				if (column != 0)
					cmd.append("");
				cmd.append(colName).append(" ").append(colType);
				if (primaryKey == column)
					cmd.append(" ").append(table.getPrimaryKeyString()).append(" ");
				if (defaultValue != null)
					cmd.append(messages[11]).append(table.getFormattedDefaultValueAt(column));
			}
			cmd.append("");
			Statement stmt = conn.createStatement();
			Trace.logInfo(logTag, messages[12] + cmd.toString());
	        stmt.executeUpdate(cmd.toString());
	        stmt.close();
	        Trace.logInfo(logTag, messages[9]);
		}
		catch (Exception se)
		{
			Trace.logError(logTag, messages[14], se);
		}
	}
	
	//-------------------------------------------------------------------------
	public static void createColumn(TableDefinition table, int column, Connection conn) throws Exception
	//-------------------------------------------------------------------------
	/**
	 * Creates a column matching the column definition found in the given table definition 
	 * at the given column index through the connection provided.<p>
	 * 
	 * @param table - a TableDefinition instance specifying a collection of columns
	 * that should be configured in a database.
	 * @param column - the column, from zero to table.getColumnCount() - 1, that should be
	 * created according to the table definition.
	 * @param conn - a connection to an open database.
	 * @throws Exception - as thrown by the JDBC API.
	 * 
	 **/
	{
		StringBuffer cmd = new StringBuffer(messages[4]);
		String colName = table.getColumnNameAt(column);
		String colType = table.getColumnTypeAt(column);
		Object defaultValue = table.getColumnDefaultValueAt(column);
		table.getPrimaryKeyColumn();
		cmd.append(table.getTableName());
		cmd.append(messages[7]);
		cmd.append(colName).append(" ").append(colType);
		if (defaultValue != null)
			cmd.append(messages[5]).append(table.getFormattedDefaultValueAt(column));
		Statement stmt = conn.createStatement();
		Trace.logInfo(logTag, messages[8] + cmd.toString());
        stmt.executeUpdate(cmd.toString());
        stmt.close();
        Trace.logInfo(logTag, messages[6]);
	}

	//-------------------------------------------------------------------------
	public static void insert(Connection con, String tableName, String columnNames[], String values[]) throws ExceptionRequestFailed
	//-------------------------------------------------------------------------
	/**
	 * Inserts a row into a table, given a set of column names and values, and 
	 * the table they go into.
	 * @param con - a connection to an open database.
	 * @param tableName - the name of the table into which the given row of data
	 *           should be inserted.
	 * @param columnNames - the column names for which the method will define 
	 * values.
	 * @param values - the values that should be set in the columns represented
	 * by <i>columnNames</i>.  There are as many values as columns.
	 * @throws ExceptionRequestFailed - if the operation couldn't succeed.<p>
	 */
	{
		try
		{
			StringBuffer cmd = new StringBuffer(messages[0]);
			cmd.append(tableName).append("");
			for (int i = 0; i < columnNames.length; i++)
			{
				if (i != 0)
					cmd.append("");
				cmd.append(columnNames[i]);
			}
			cmd.append(messages[3]);
			for (int i = 0; i < values.length; i++)
			{
				if (i != 0)
					cmd.append("");
				cmd.append(values[i]);
			}
			cmd.append("");
			Statement st = con.createStatement();
			if (st.executeUpdate(cmd.toString()) == 0)
				throw new ExceptionRequestFailed(messages[2]);
		}
		catch (ExceptionRequestFailed ere) { throw ere; }
		catch (Exception se)
		{ throw new ExceptionRequestFailed(messages[1], se); }
	}

	//-------------------------------------------------------------------------
	private static final String messages[] = {
	//-------------------------------------------------------------------------
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
/*10*/	"",
/*11*/	"",
			"",
			"",
/*14*/	"",
/*15*/	"",
/*16*/	"",
/*17*/	"",
/*18*/	"",
/*19*/	"",
/*20*/	"",
/*21*/	""};
}
