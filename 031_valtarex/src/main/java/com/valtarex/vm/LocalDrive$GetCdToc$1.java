/*
 * Runs the native TOC read on its own thread, storing the result and done flag, or the failure, in
 * the polled GetCdToc.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

final class GetCdTocTask implements Runnable
{
    private final GetCdToc toc;
    
    GetCdTocTask(GetCdToc toc)
    {
        this.toc = toc;
    }
    public void run()
    {
        try
        {
            this.toc.result = toc.drive.nativeLibrary.getCdToc(toc.driveName, toc.buffer);
            // Set after result, so a poller that sees the volatile done flag also sees the result.
            this.toc.done = true;
        }
        catch (ExceptionRequestFailed failure)
        {
            this.toc.failure = failure;
        }
    }
}
