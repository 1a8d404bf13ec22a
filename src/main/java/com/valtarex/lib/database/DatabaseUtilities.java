package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;

public class DatabaseUtilities {

    static String logTag="DBUtilities";
    
    /**
     * Verifies the table with the given definition has the appropriate columns and column types.  If the
     * table doesn't exist it will be created.  Missing columns are added.
     * 
     * @param con DB connection object
     * @param tableDef  Table definition object describing the tables
     * @return 0 if nothing was changed, 1 if the table or any columns were created,
     * errorCode 99 if any column types are mismatched.  In this case the type mismatch
     * condition must be fixed manually. 
     * @throws ExceptionRequestFailed
     */
    public static int verifyTableDefinition(Connection con, TableDefinition tableDef) throws ExceptionRequestFailed {        
        try {
        	boolean didUpdate=false;
            DatabaseMetaData meta = con.getMetaData();                   
            
            // The "" schema pattern makes JDBC match only tables without a schema.
            ResultSet tableInfo = meta.getTables(null, "", tableDef.getTableName(), null);           
                               
            // A missing table is created whole from the definition, so its columns are not checked
            // and 1 is returned at once.
            boolean tableExists;
            try {
                tableExists = tableInfo.next();
            } finally {
                tableInfo.close();
            }
            if (!tableExists) {
                Trace.logInfo(logTag,"  Table ("+tableDef.getTableName()+") does not exists.");               
                didUpdate = true;
                createTable(tableDef, con);
                return 1;
            }
            
            
            // Columns are checked in definition order. The first type mismatch returns 99 at once,
            // so later columns are neither checked nor added, while columns added before it
            // remain.
            for (int i =0;i<tableDef.getColumnCount();i++) {                
                ResultSet rs = meta.getColumns(null, "", tableDef.getTableName(), tableDef.getColumnNameAt(i));
                             
                try {
                if (!rs.next()) {
                    didUpdate = true;
                    createColumn(tableDef, i, con);                    
                } else {
                    // Column 6 of getColumns is TYPE_NAME. The definition's type string must equal
                    // it exactly, ignoring case.
                    String columnType = rs.getString(6);
                    // Verify type matches
                    if (!tableDef.getColumnTypeAt(i).equalsIgnoreCase(columnType)) {
                        Trace.logInfo(logTag," Type mismatch in column ("+tableDef.getColumnNameAt(i)+") - expected (" +tableDef.getColumnTypeAt(i)+") - found("+columnType+").");
                        return 99;
                    }
                }
                } finally {
                    rs.close();
                }
            }
      
            return didUpdate ? 1 : 0;
        } catch (Exception e) {
            // Exceptions from createColumn also end here, wrapped with the cause.
            throw new ExceptionRequestFailed("Failed to verify table definition.",e);
        }  
    
    }
    /**
     * Creates a new table
     * @param tableDef Table Definition
     * @param con  DB connection
     * @throws ExceptionRequestFailed
     */
    public static void createTable(TableDefinition tableDef, Connection con) throws ExceptionRequestFailed {
        
        try {
            String tableName = tableDef.getTableName();
            
            // -1 means no primary key, which never equals a loop index. Example: columns a INT, b
            // INT with key column 1 give "CREATE TABLE t( a INT,b INT primary key )".
            int primaryColumn = tableDef.getPrimaryKeyColumn();
            StringBuffer sqlCommand = new StringBuffer("CREATE TABLE ");
            sqlCommand.append(tableName);
            sqlCommand.append("( ");
            
            // Append column names and types
            for (int i=0;i<tableDef.getColumnCount();i++){
                String columnName = tableDef.getColumnNameAt(i);
                String columnType = tableDef.getColumnTypeAt(i);
                Object defaultValue = tableDef.getColumnDefaultValueAt(i);
                
                if (i!=0) {
                    sqlCommand.append(",");
                }                         
               
                sqlCommand.append(columnName).append(" ").append(columnType);
                if (primaryColumn == i ) {
                    sqlCommand.append(" ").append(tableDef.getPrimaryKeyString()).append(" ");
                }
                
                // Numbers are written bare and other values are quoted by the definition, e.g.
                // DEFAULT 5 or DEFAULT 'x'.
                if (defaultValue!= null) {
                    sqlCommand.append(" DEFAULT ").append(tableDef.getFormattedDefaultValueAt(i));
                }
            }
            
            sqlCommand.append(")");    
            
            Statement statement = con.createStatement();
            Trace.logInfo(logTag,"  Creating table with: "+sqlCommand.toString());            
            try {
                statement.executeUpdate(sqlCommand.toString());
            } finally {
                statement.close();
            }
            Trace.logInfo(logTag,"  Table creation done.");
        } catch (Exception e) {
            // Failures here are logged only and never reach the caller.
            Trace.logError(logTag, "Failed to create table.", e);
        }
        
    }
    
    /**
     * Create a new column in the given table
     * @param tableDef
     * @param columnIndex
     * @param con
     * @throws Exception
     */
    public static void createColumn(TableDefinition tableDef, int columnIndex, Connection con) throws Exception{
        
        // Unlike createTable, failures here propagate to the caller.
        StringBuffer sqlCommand = new StringBuffer("ALTER TABLE ");
        String columnName = tableDef.getColumnNameAt(columnIndex);
        String columnType = tableDef.getColumnTypeAt(columnIndex);
        Object defaultValue = tableDef.getColumnDefaultValueAt(columnIndex);
        int primaryColumn = tableDef.getPrimaryKeyColumn();
        
        
        sqlCommand.append(tableDef.getTableName());
        sqlCommand.append(" ADD COLUMN ").append(columnName).append(" ").append(columnType);
        if (defaultValue!= null) {
            sqlCommand.append(" DEFAULT ").append(tableDef.getFormattedDefaultValueAt(columnIndex));
        }
        
        Statement statement = con.createStatement();
        Trace.logInfo(logTag,"  Creating table with: "+sqlCommand.toString());            
        try {
            statement.executeUpdate(sqlCommand.toString());
        } finally {
            statement.close();
        }
        Trace.logInfo(logTag,"  Table creation done.");
    }
    
    /**
     * Run a generic insert command
     * @param con DB connection
     * @param table table to insert into
     * @param columnNames column names in quotes
     * @param values values directly
     * @throws ExceptionRequestFailed
     */
    public static void insert(Connection con, String table, String [] columnNames, String [] values) throws ExceptionRequestFailed {
        
        try {
        	StringBuffer sqlCommand = new StringBuffer("INSERT INTO ");
            sqlCommand.append(table).append("(");
    
        	// Names and values are appended verbatim, so callers must quote string values
        	// themselves, e.g. with SqlCmd.quote. The two arrays are paired by position.
        	for (int i=0;i<columnNames.length;i++) { 
        		if (i!=0) {
        			sqlCommand.append(",");
        		}
        		sqlCommand.append(columnNames[i]);
        	}
        	sqlCommand.append(") VALUES (");
        
		
        	for (int i=0;i<values.length;i++) { 
        		if (i!=0) {
        			sqlCommand.append(",");
        		}
        		sqlCommand.append(values[i]);
        	}        
        	sqlCommand.append(")");
        	Statement st = con.createStatement();
        	// An insert that affects no rows counts as a failure.
        	try {
        		if (st.executeUpdate(sqlCommand.toString())==0) {
        			throw new ExceptionRequestFailed("Failed perform database INSERT.");
        		}
        	} finally {
        		st.close();
        	}
        } catch (ExceptionRequestFailed e) {
        	// Rethrown as-is so the generic handler below does not wrap it a second time.
        	throw e;
        } catch (Exception e) {
        	throw new ExceptionRequestFailed("Failed perform database INSERT.",e);
        }
    }
    
}
