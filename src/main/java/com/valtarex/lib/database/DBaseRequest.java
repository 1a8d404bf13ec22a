package com.valtarex.lib.database;

/**
 * This class defines a standard request object for DBase servers
 */
public class DBaseRequest
{
    public static int count;
    
    private int requestType = 0;
    
    private static int nextRequestId = 0;
    protected int requestId;

    protected int errorStatus;
    protected boolean completed = false;

    //========================================================================
    /** Basic DBaseRequest constructor
        This creates and assigns a unique ID to each new request 
     */    
    
    DBaseRequest( int requestType )
    {
        requestId = getNextRequestId();

        this.requestType = requestType;
        errorStatus = 3;    // initial status until the request completes
        setCompleted( false );
    }
    public int getRequestType()    { return requestType; }
    public int getRequestId()    { return requestId; }
    public int getErrorStatus()  { return errorStatus; }
    public void setErrorStatus( int errorStatus ) { this.errorStatus = errorStatus; }
    
    //========================================================================
    /** Sets the completion flag; completing a still pending request sets the error status to success */    
    public void   setCompleted( boolean completed) 
    { 
        if ( completed && errorStatus == 3 ) setErrorStatus( 0 );    // a recorded error is kept
        this.completed = completed; 
    }
    //========================================================================
    public boolean isCompleted()     { return completed; }
    
    //========================================================================
    /**
       getNextRequestId generate the next unique request Id
       */
    private static synchronized int getNextRequestId()    {        return nextRequestId++;    }

}
