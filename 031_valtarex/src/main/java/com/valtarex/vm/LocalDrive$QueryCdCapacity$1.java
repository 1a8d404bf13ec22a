package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/** 
 * Return the capacity of the cd. Native queries
 * are enclosed in a thread to guard against the call
 * hanging.
 */ 
final class QueryCdCapacityTask implements Runnable
{
    private final QueryCdCapacity capacity;
    
    QueryCdCapacityTask(QueryCdCapacity capacity)
    {
        this.capacity = capacity;
    }
    public void run()
    {
        try
        {
            this.capacity.result = this.capacity.drive.nativeLibrary.getCdCapacity(this.capacity.driveName, this.capacity.capacity);
            this.capacity.done = true;
        }
        catch (ExceptionRequestFailed failure)
        {
            this.capacity.failure = failure;
        }
    }
}
