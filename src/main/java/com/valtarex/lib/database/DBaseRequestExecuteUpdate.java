/*
 * Represents a request of type 4 that carries an SQL command and the requestor address. The
 * rowsUpdated field keeps its starting value until setRowsUpdated records a count.
 */
package com.valtarex.lib.database;

public class DBaseRequestExecuteUpdate 
	     extends DBaseRequest
{

    String sqlCommand;

    /**
     * -1 means no row count has been recorded yet, which lets it be told apart from a real count
     * of zero.
     */
    int rowsUpdated = -1;
	String requestorAddress; 
	
	
	public DBaseRequestExecuteUpdate( String requestorAddress, String sqlCommand )
    {
        super( 4 );    // execute update request type

		this.requestorAddress = requestorAddress;
        this.sqlCommand = sqlCommand;
        
    }

    public String getSqlCommand()    { return sqlCommand;       }
    public int    getRowsUpdated()   { return rowsUpdated;      }
    public void   setRowsUpdated(int rowsUpdated)  { this.rowsUpdated = rowsUpdated; };
	public String getRequestorAddress() { return requestorAddress; }
}
