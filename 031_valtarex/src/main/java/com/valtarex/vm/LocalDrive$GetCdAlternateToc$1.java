package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/** 
 * Get an alternate TOC from a CD drive. It is enclosed in a thread
 * so that we will be able to detect long operations
 * which might signify a hung system.
 */ 
final class GetCdAlternateTocTask implements Runnable
{
    private final GetCdAlternateToc toc;
    
    GetCdAlternateTocTask(GetCdAlternateToc toc)
    {
        this.toc = toc;
    }
    public void run()
    {
        try
        {
            this.toc.result = this.toc.drive.nativeLibrary.getCdAlternateToc(toc.driveName, toc.format, toc.track, toc.session, toc.buffer);
            this.toc.done = true;
        }
        catch (ExceptionRequestFailed failure)
        {
            this.toc.failure = failure;
        }
    }
}
