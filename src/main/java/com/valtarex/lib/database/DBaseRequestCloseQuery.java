package com.valtarex.lib.database;

/**
 * A dbase close query request class
 */
public class DBaseRequestCloseQuery 
	     extends DBaseRequest
{

	
	int queryHandle = -1;
	public DBaseRequestCloseQuery( int queryHandle )
    {
        super( 3 );    // close query request type

		this.queryHandle = queryHandle;
        
    }

    public int getQueryHandle()      { return queryHandle; }
	
	

}
