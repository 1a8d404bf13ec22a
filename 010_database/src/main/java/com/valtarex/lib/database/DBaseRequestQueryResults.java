/*
 * Holds a select query's results in memory and lets callers read them the way a JDBC ResultSet is
 * read. setColumnInfo records each column's 1-based index, label and type name, and addRow appends
 * each row as a Vector of values in column order. A cursor moved by nextRow selects the row, and
 * each getter reads row rowIndex-1 at position columnNumber-1, so nextRow must return true before
 * any getter is called. Label-based getters first map the label to its index.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A repository for all data relating to a select query
 * 
 */
public class DBaseRequestQueryResults extends DBaseRequest {

	int queryHandle = 0;	// handle for this query results
	int maxRows = 0;
	/**
	 * Zero before the first nextRow; afterwards the 1-based number of the current row.
	 */
	int rowIndex = 0;

	/**
	 * Each element is a Vector holding one row's values, read by position as columnNumber-1.
	 */
	Vector rows = new Vector();
	Vector columns = new Vector();

	/**
	 * Constructor Create an empty DBaseRequest request for the Database server
	 * 
	 * @param handle
	 *                handle for this query results
	 * @param maxRows
	 *                maximum number of rows
	 */
	public DBaseRequestQueryResults(int handle, int maxRows) {
		super(2);
		this.queryHandle = handle;
		this.maxRows = maxRows;
	}

	public int getQueryHandle() {
		return this.queryHandle;
	}

	public int getMaxRows() {
		return this.maxRows;
	}

	public void setColumnInfo(ResultSetMetaData rsmd) {

		try {
			int columnCount = rsmd.getColumnCount();
			// JDBC numbers columns from 1, and n is stored as each column's index, so later
			// lookups by number expect the same 1-based value.
			for (int n = 1; n <= columnCount; n++) {
				String newColumnLabel = rsmd.getColumnLabel(n);
				String newColumnTypeName = rsmd.getColumnTypeName(n);
				int newColumnType = rsmd.getColumnType(n);
				
				DBaseRequestQueryResults.ColumnInfo newColumn = new DBaseRequestQueryResults.ColumnInfo(
					n,
					newColumnType,
					newColumnTypeName,
					newColumnLabel);
				
				this.columns.add(newColumn);
			}
		}
		catch (SQLException e) {
			// Columns added before the failure stay in the list; the failure is only logged and
			// recorded as the request's error status, not thrown.
			Trace.logError("DBase", "SQLException: " + e.getMessage());
			setErrorStatus(2);
		}
	}

	public void addRow(Vector newRow) {
		this.rows.add(newRow);
	}

	public int getColumnCount() {
		return this.columns.size();
	}

	public int getRowCount() { 
		return this.rows.size();
	}
	
public String getColumnLabel(int targetColumn) throws ExceptionRequestFailed {
		
		for (int n=0; n<this.columns.size(); n++) {
			DBaseRequestQueryResults.ColumnInfo column = (DBaseRequestQueryResults.ColumnInfo)this.columns.elementAt(n);
			if (column.getColumnIndex() == targetColumn) {
				return column.getColumnLabel();
			}
		}
		
		// we didn't find the column
		Trace.logError("DBase","Column was not found");
		throw new ExceptionRequestFailed();

	}

	/**
	 * Accessor by column label to column index
	 */
	public int getColumnIndex(String targetColumn) throws ExceptionRequestFailed {
		for (int n=0; n<this.columns.size(); n++) {
			DBaseRequestQueryResults.ColumnInfo column = (DBaseRequestQueryResults.ColumnInfo)this.columns.elementAt(n);
			// Comparison ignores case, so a label of Name matches name; with duplicate labels the
			// first column wins.
			if (targetColumn.equalsIgnoreCase(column.getColumnLabel())) {
				return column.getColumnIndex();
			}
		}
		
		// we didn't find the column
		Trace.logError("DBase","Column was not found");
		throw new ExceptionRequestFailed();

	}
	
	public String getColumnType(int targetColumn) throws ExceptionRequestFailed {
		
		for (int n=0; n<this.columns.size(); n++) {
			DBaseRequestQueryResults.ColumnInfo column = (DBaseRequestQueryResults.ColumnInfo)this.columns.elementAt(n);
			if (column.getColumnIndex() == targetColumn) {
				return column.getColumnTypeName();
			}
		}
		
		// we didn't find the column
		Trace.logError("DBase","Column was not found");
		throw new ExceptionRequestFailed();

	}
	
	public String getColumnType(String targetColumn) throws ExceptionRequestFailed {
			
		for (int n=0; n<this.columns.size(); n++) {
			DBaseRequestQueryResults.ColumnInfo column = (DBaseRequestQueryResults.ColumnInfo)this.columns.elementAt(n);
			if (targetColumn.equalsIgnoreCase(column.getColumnLabel())) {
				return column.getColumnTypeName();
			}
		}
			
		// we didn't find the column
		Trace.logError("DBase","Column was not found");
		throw new ExceptionRequestFailed();

	}

	/**
	 * Mimic resultSet Advance to the next row 
	 */
	public boolean nextRow() {
		boolean rc = false;
		if (this.rows.size() == 0)
			return rc;
		
		// With three rows, rowIndex goes 0 to 1, 1 to 2, 2 to 3, and the fourth call returns
		// false, so each row is visited once.
		if (this.rowIndex >= this.rows.size())
			return rc;
		else {		// else advance to next row, and return true
			this.rowIndex++;
			rc = true;
		}
		
		
		return rc;
	}

	/**
	 * Mimic resultSet Accessors by column index
	 * 
	 */
	public String getString(int columnNumber) throws ExceptionRequestFailed {
		// A NULL cell throws instead of returning null; a column number outside the row makes
		// elementAt throw an unchecked index exception that is not wrapped here.
		Object 	obj = ((Vector)this.rows.elementAt(this.rowIndex-1)).elementAt(columnNumber-1);
		
		if (obj == null) {
			throw new ExceptionRequestFailed("Database column contains a NULL value.");			
		}

		return obj.toString();
	}

	public String getString(int columnNumber, String defaultValue) throws ExceptionRequestFailed {
		

		// Unlike the one-argument form, a NULL cell yields defaultValue, and any failure reading
		// the cell, such as a bad column number or no current row, is logged and rethrown as
		// ExceptionRequestFailed.
		try {
			Object obj 	= ((Vector)this.rows.elementAt(this.rowIndex-1)).elementAt(columnNumber-1);
			if (obj == null) {
				return defaultValue;
			}
			return obj.toString();					
		}
		catch (Exception e) {
			Trace.logError("DBase",e.getMessage());
			throw new ExceptionRequestFailed();
		}
	}
	
	public String getString(String targetColumn) throws ExceptionRequestFailed {
		return getString(getColumnIndex(targetColumn));
	}

	public String getString(String targetColumn, String defaultValue) throws ExceptionRequestFailed {
		return getString(getColumnIndex(targetColumn),defaultValue);
	}

	public int getInt(int columnNumber) throws ExceptionRequestFailed {
		Integer obj = this.getInteger(columnNumber);
		// A NULL cell becomes 0, so callers cannot tell NULL from a stored zero; getInteger
		// exposes the null.
		if (obj == null) {
			return 0;
		}
		else {
			return obj.intValue();
		}
	}

	public int getInt(String targetColumn) throws ExceptionRequestFailed {
		return this.getInt(getColumnIndex(targetColumn));
	}
	
	public Integer getInteger(int columnNumber) throws ExceptionRequestFailed {			
		try { 
			int row = this.rowIndex - 1;
			Vector rowVector = (Vector)this.rows.elementAt(row);
			Object obj 	= rowVector.elementAt(columnNumber-1);
			// The cell must already hold an Integer; any other type raises ClassCastException,
			// which is caught below and wrapped with its cause.
			return (Integer)obj;
		}
		catch (Exception e) {
			Trace.logError("DBase",e.getMessage(), e);
			throw new ExceptionRequestFailed(e);
		}
	}

	public Integer getInteger(String targetColumn) throws ExceptionRequestFailed {
		return getInteger(getColumnIndex(targetColumn));
	}
	
	
}
