package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

class GetCdToc
{
    private static final String strings;

    static
    {
        char[] value = "".toCharArray();
        int length = value.length;
        for (int i = 0; i < length; i++)
        {
            char c = value[i];
            switch (i % 5)
            {
             case 0 : 
                 c = (char) (c ^ '}');
              break;
            case 1 : 
                c = (char) (c ^ 'f');
             break;
            case 2 : 
                c = (char) (c ^ 'P');
             break;
            case 3 : 
                c = (char) (c ^ 20);
             break;
            default : 
                c = (char) (c ^ 'q');
             break;
        }
            value[i] = c;
        }
        strings = new String(value).intern();
    }
    
    
    final LocalDrive drive;
    
    /** 
     * The arguments to the Native Call
     */ 
    
    
    
    String driveName;
    
    byte[] buffer;
    
    /** 
     * The result of the native call. 
     */ 
    
    int result;
    
    /** 
     * The failure if any. 
     */ 
    
    volatile ExceptionRequestFailed failure;
    
    /** 
     *  A flag which signifies that the operation has completed 
     */ 
    
    volatile boolean done;



    GetCdToc(LocalDrive drive)
    {
        this.drive = drive;
        
        // Coherent signaling....
        
        this.result = -1;
        this.failure = null;
        this.done = false;
    }
    
    int getCdToc(String driveName, final byte[] buffer) throws ExceptionRequestFailed
    {
        // Setup the arguments...
        
        this.driveName = driveName;
        this.buffer = buffer;
        
        // Get the toc...
        
        new Thread(new GetCdTocTask(this)).start();
        
        // Wait for the native call..
        
        waitForNativeMethod();
        
        // Did it complete?

        if (failure != null)
        {
            throw (failure);
        }
        if (!done)
        {
            throw new ExceptionRequestFailed(strings);
        }
        
        // It's done...return the result
        return result;
    }

    private void waitForNativeMethod()
    {
        int maximumWaitCycles = 500;
        while (maximumWaitCycles-- > 0)
        {
            // Did it complete?
            
            if (done)
            {
                return;
            }
            if (failure != null)
            {
                return;
            }
            // Wait some more...
            
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException is)
            {
                // Keep waiting.
            }
        }
        
        // After about 10 seconds of being blocked...just quit; the
        // caller signals the failure....
    }
}
