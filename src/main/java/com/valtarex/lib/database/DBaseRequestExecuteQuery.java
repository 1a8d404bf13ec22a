/*
 * Represents a request of type 1 that carries an SQL query and the requestor address. The handle
 * starts at -1 and keeps that value until setQueryHandle records one.
 */
package com.valtarex.lib.database;

public class DBaseRequestExecuteQuery 
       extends DBaseRequest
{
    String query;
    /**
     * -1 means no handle has been assigned to this request yet.
     */
    int queryHandle = -1;
    String requestorAddress; 

    public DBaseRequestExecuteQuery( String requestorAddress, String query )
    {
        super( 1 );    // execute query request type

        this.requestorAddress = requestorAddress;
        this.query = query;
        
    }

    public String getQuery()         { return query; };
    public int    getQueryHandle()    { return queryHandle; }
    public void   setQueryHandle( int queryHandle )  { this.queryHandle = queryHandle; }
    public String getRequestorAddress() { return requestorAddress; }
}
