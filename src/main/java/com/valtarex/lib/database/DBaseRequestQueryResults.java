/*
 * Holds the outcome of a results request of type 2 for one query handle. setColumnInfo records
 * column metadata, addRow appends row vectors, and readers then step through the rows with nextRow
 * and read values with the getters. Columns can be addressed by their 1-based number or by a label
 * matched without regard to case, and a lookup that finds nothing is logged and raised as
 * ExceptionRequestFailed. Every value getter reads the row that the last successful nextRow moved
 * onto, so nextRow must return true before any getter is called.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class DBaseRequestQueryResults 
	     extends DBaseRequest
{
	int queryHandle = 0;
	int maxRows     = 0;
	
	/**
	 * 1-based number of the current row. 0 means nextRow has not yet moved onto a row, and row n
	 * is stored at position n-1 of rows.
	 */
	int rowIndex          = 0;

	
	/**
	 * Each element is a Vector holding one row's values, in an order where column c sits at
	 * position c-1.
	 */
	Vector rows    = new Vector();
	Vector columns = new Vector();
	
	
	public DBaseRequestQueryResults( int queryHandle, int maxRows )
    {
        super( 2 );    // query results request type
        
        this.queryHandle =queryHandle;
		this.maxRows  = maxRows;        
    }

    public int getQueryHandle()      { return queryHandle; }
    public int getMaxRows()          { return maxRows;}
	
	//=====================================================================================================
	public void setColumnInfo( ResultSetMetaData metaData )
	{
	 	try
	 	{
			// JDBC metadata numbers columns from 1, so the loop runs from 1 through columnCount
			// inclusive and keeps that numbering in each ColumnInfo.
			int columnCount = metaData.getColumnCount();

			for ( int column = 1; column <= columnCount; column++ )
			{
				String columnLabel    = metaData.getColumnLabel(column);
				String columnTypeName = metaData.getColumnTypeName(column);
				int    columnType     = metaData.getColumnType(column);
				columns.add( new ColumnInfo( column, columnType, columnTypeName, columnLabel ) );
			}

		} catch (SQLException e ) 
		{
			// Columns added before the error stay in the list. Status 2 survives a later
			// setCompleted(true), because that call only replaces the pending status 3.
			Trace.logError( _str[12], _str[11] + e.getMessage() );
		    setErrorStatus( 2 );    // database error
			
		
		}

		
	}
	public void addRow( Vector row )
	{
	 	rows.add( row );
	}
	
	public int getColumnCount() { return columns.size(); }
	public int getRowCount()    { return rows.size(); }
	
	public String getColumnLabel( int columnIn )   throws ExceptionRequestFailed
	{
	 	// Searches on the stored column number rather than on list position, so the result does
	 	// not depend on the order in which the columns were added.
	 	for ( int index=0; index < columns.size(); index++ )
	 	{
		    ColumnInfo columnInfo = (ColumnInfo) columns.elementAt( index );  
			
		 	if ( columnInfo.getColumnIndex() == columnIn )
		 	{
			 	return columnInfo.getColumnLabel();
			}
		}
 		// Reached only when no column carries that number, for example when column 5 is requested
 		// from a result with four columns.
 		Trace.logError( _str[5], _str[4] );
 	 	throw new ExceptionRequestFailed(); 

	}

	
	public int getColumnIndex( String labelIn )   throws ExceptionRequestFailed
	{
	 	for ( int index=0; index < columns.size(); index++ )
	 	{
		    ColumnInfo columnInfo = (ColumnInfo) columns.elementAt( index );  

	 	    // Matching ignores case, so "Name" finds a column labelled NAME. When two columns
	 	    // share a label the first one added wins, and a null label throws NullPointerException
	 	    // here.
	 	    if ( labelIn.equalsIgnoreCase( columnInfo.getColumnLabel() ) )
		 	{
			 	return columnInfo.getColumnIndex();
			}
		}
 	 	Trace.logError( _str[3], _str[2] );
 	 	throw new ExceptionRequestFailed(); 

	}

	public String getColumnType( int columnIn )   throws ExceptionRequestFailed
	{
	 	for ( int index=0; index < columns.size(); index++ )
	 	{
		    ColumnInfo columnInfo = (ColumnInfo) columns.elementAt( index );  
			
		 	if ( columnInfo.getColumnIndex() == columnIn )
		 	{
			 	return columnInfo.getColumnTypeName();
			}
		}
 		Trace.logError( _str[7], _str[8] );
 	 	throw new ExceptionRequestFailed(); 

	}

	public String getColumnType( String labelIn )   throws ExceptionRequestFailed
	{
	 	for ( int index=0; index < columns.size(); index++ )
	 	{
		    ColumnInfo columnInfo = (ColumnInfo) columns.elementAt( index );  

	 	    if ( labelIn.equalsIgnoreCase( columnInfo.getColumnLabel() ) )
		 	{
				return columnInfo.getColumnTypeName();
			}
		}
 	 	Trace.logError( _str[0], _str[1] );
 	 	throw new ExceptionRequestFailed(); 

	}

	
	//===========================================================
	//===========================================================
	//===========================================================
	// METHODS TO NAVIGATE OVER THE QUERY RESULTS
	
	public boolean nextRow()
	{
	 	// Example: with three rows, successive calls return true as rowIndex goes 0→1, 1→2 and
	 	// 2→3, and the fourth call returns false and leaves rowIndex at 3. An empty result returns
	 	// false on the first call.
	 	boolean gotNext = rows.size() != 0;
		
		if ( gotNext )
		{
			gotNext = rowIndex < rows.size();
			
		 	if ( gotNext )
		 	{
			 	rowIndex++;
			}
		}
		
	 	return gotNext;
	}
	
	public String getString( int columnIndex ) throws ExceptionRequestFailed
    {
        // rowIndex - 1 turns the row number into a vector position. If nextRow has not succeeded,
        // this requests position -1 and Vector throws ArrayIndexOutOfBoundsException, which this
        // overload does not wrap.
        Vector vRow = (Vector) rows.elementAt(rowIndex - 1);

		Object oColumn = vRow.elementAt(columnIndex - 1);
		
		// A null value is treated as a failure here, whereas the two-argument overload returns the
		// caller's default instead.
		if ( oColumn == null )
		{
            throw new ExceptionRequestFailed(_str[10]);
        }		
        return oColumn.toString();
    }
	
	 public String getString( int columnIndex, final String defaultValue ) throws ExceptionRequestFailed
	{
	 	try
	 	{
	        Vector vRow = (Vector) rows.elementAt(rowIndex - 1);

			Object oColumn = vRow.elementAt(columnIndex - 1);
			
			if ( oColumn == null )
			{
		        return defaultValue;		
			}
			
		    return oColumn.toString();
			
		} catch ( Exception e )
		{
		    // Any failure, such as a bad row or column number, is logged and then rethrown as
		    // ExceptionRequestFailed without the original exception attached.
		    Trace.logError( _str[9], e.getMessage() );
			throw new ExceptionRequestFailed();
		}
	}

	
   	public String getString(String columnLabel) throws ExceptionRequestFailed
   	{
	 	// The label is first resolved to its column number, so an unknown label fails inside
	 	// getColumnIndex before any row is read.
	 	return getString( getColumnIndex(columnLabel) );
	}

   	public String getString(String columnLabel, final String defaultValue) throws ExceptionRequestFailed
   	{
	 	return getString( getColumnIndex(columnLabel), defaultValue );
	}

	
	public int getInt( int columnIndex ) throws ExceptionRequestFailed
    {
		Integer integer = getInteger(columnIndex);

		// A null value becomes 0, so a null and a stored zero look the same through this call. Use
		// getInteger to tell them apart.
		return integer == null ? 0 : integer;
	}

	public int getInt( String columnLabel ) throws ExceptionRequestFailed
    {
		return getInt( getColumnIndex(columnLabel) );
	}

	
	public Integer getInteger( int columnIndex ) throws ExceptionRequestFailed
    {
		try
		{
	        Vector vRow = (Vector) rows.elementAt(rowIndex - 1);

			// The cast throws ClassCastException when the stored value is not an Integer. The
			// catch below wraps that exception as the cause of the ExceptionRequestFailed it
			// throws.
			return (Integer) vRow.elementAt(columnIndex - 1);
			
		} catch ( Exception e )
		{
		    Trace.logError( _str[6], e.getMessage(), e );
			throw new ExceptionRequestFailed( e );
		}
	}
	
	
	public Integer getInteger( String columnLabel ) throws ExceptionRequestFailed
    {
		return getInteger( getColumnIndex(columnLabel) );
	}

	
	//====================================================================================================
	/**
	 * Describes one result column; the label lets a column be looked up by name.
	 */
	class ColumnInfo
	{
		/**
		 * The 1-based column number as reported by the result set metadata.
		 */
		int columnIndex;
	    /**
	     * The java.sql.Types code returned by getColumnType.
	     */
	    int columnType;
		String columnTypeName;
		String columnLabel;
		
	    //====================================================================================================
		ColumnInfo( int columnIndex, int columnType, String columnTypeName, String columnLabel )
	 	{	     
			this.columnIndex    = columnIndex;
		    this.columnType     = columnType;
			this.columnTypeName = columnTypeName;
			this.columnLabel    = columnLabel;
		}
		
		//====================================================================================================
	 	public int getColumnIndex()  			{ return columnIndex;}

		//====================================================================================================
	 	public String getColumnLabel()  			{ return columnLabel; }
		
		//====================================================================================================
	 	public int getColumnType()  		{ return columnType;}

		//====================================================================================================
	 	public String getColumnTypeName()  		{ return columnTypeName;}

	}

	
	/**
	 * Holds the log and exception message texts, built once when the class is loaded and used by
	 * position in the methods above.
	 */
	private final static String _str[];

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		_str = new String[encoded.length];
		// Each entry goes through decode, and the result is stored at the same position it came
		// from.
		for ( int index = 0; index < encoded.length; index++ )
		{
			_str[index] = decode( encoded[index] );
		}
	}

	// reverses the XOR encoding applied to the message strings
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int pos = 0; pos < chars.length; pos++ )
		{
			int mask;
			// The mask cycles through five values by character position, so position 5 uses the
			// same mask as position 0. Because XOR with the same mask cancels out, applying decode
			// twice gives back the input.
			switch ( pos % 5 )
			{
				case 0:  mask = 28;  break;
				case 1:  mask = 25;  break;
				case 2:  mask = 84;  break;
				case 3:  mask = 121; break;
				default: mask = 45;  break;
			}
			chars[pos] = (char) ( chars[pos] ^ mask );
		}
		// intern returns the pooled instance that holds the same text.
		return new String( chars ).intern();
	}
  
}
