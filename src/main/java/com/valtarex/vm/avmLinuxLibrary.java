/*
 * Wraps JNI functions from the avmLinux shared library behind the InterfaceNativeLibrary methods:
 * drive discovery, CD table-of-contents and capacity queries, CD lock and eject, and handle-based
 * open, seek, read, write and close. initLib must succeed first, because it loads the library and
 * sets a static flag. Every wrapper that reaches a private native method checks that flag and
 * throws ExceptionRequestFailed while it is false. Each such wrapper calls the matching native
 * method, logs any Exception with its cause, and replaces it with a bare ExceptionRequestFailed.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class avmLinuxLibrary implements InterfaceNativeLibrary {
    static final String TRACE_CONTEXT = "VirtualMedia";
    /**
     * Static, so it is shared by all instances and one successful load serves them all. It is set
     * only in initLib and nothing here resets it.
     */
    static boolean m_bavmLinuxLibLoaded = false;
    
    /**
     * These private natives resolve against the loaded library, so calling one before initLib
     * succeeds raises UnsatisfiedLinkError. The public wrappers below add the loaded check and the
     * exception translation.
     */
    private native int FindDrives(String[] szDrives, String[] szDriveNames);

    private native int StorageCheckVerify(String szDriveName, int[] pdwInfo);

    private native int HasAccessRights(String szDriveName);

    private native int GetCdCapacity(String szDriveName, int[] pdwInfo);

    private native int GetCdToc(String szDriveName, byte[] byInfo);

    /**
     * Track, format and session travel as signed Java bytes, so a caller wanting 200 passes
     * (byte)200, which is -56 on the Java side.
     */
    private native int GetCdAlternateToc(String szDriveName, byte byTrackNo, byte byFormat, byte bySession, byte[] byInfo);

    private native int GetFloppyCapacity(String szDriveName, int[] pdwInfo);


    private native int LockCd(String szDriveName);

    private native int UnlockCd(String szDriveName);

    private native int EjectCd(String szDriveName);
 
    private native int OpenDrive(String szDriveName, boolean bWrite, boolean bLockDrive);

    private native void CloseDrive(int hDriveHandle);

    /**
     * The offset is a long, so positions past 2^31-1, such as 3,000,000,000, are reachable even
     * though handles and sizes are ints.
     */
    private native void SeekDrive(int hDriveHandle, long offset);

    private native int ReadDrive(int hDriveHandle, int nSizeToRead, byte[] byBuffer);

    private native int WriteDrive(int hDriveHandle, int nSizeToWrite, byte[] byBuffer);

    /**
     * These two public natives have no wrapper, so they skip the loaded check. Before initLib
     * succeeds they raise UnsatisfiedLinkError rather than ExceptionRequestFailed.
     */
    public native boolean isFloppyWritable(int driveHandle);
    
    public native boolean isDeviceWritable(int deviceHandle);
    
    
    /**
     * Loads by base name, which the JVM maps to libavmLinux.so and searches along
     * java.library.path, so that path is logged first. A missing library raises
     * UnsatisfiedLinkError, a LinkageError, and lands in the first handler. Every failure is
     * rethrown as ExceptionRequestFailed without the cause attached.
     */
    public void initLib()  throws ExceptionRequestFailed
    {
    	Trace.logInfo(TRACE_CONTEXT, "Loading libavmlinux.so libpath=" + System.getProperty("java.library.path"));
        try
        {
                System.loadLibrary("avmLinux");
                // Set only after loadLibrary returns, so any failed load leaves the flag false.
                m_bavmLinuxLibLoaded = true;
                Trace.logInfo(TRACE_CONTEXT, "avmLinuxLib.so Loaded successfully");
            
        }
        catch (LinkageError e1) {
        	Trace.logError(TRACE_CONTEXT, "LinkageError" + e1.getMessage(), e1);
            throw new ExceptionRequestFailed("avmLinuxLib.so Linkage Error"); 
        }
        catch (SecurityException e2) {
        	Trace.logError(TRACE_CONTEXT, "SecurityException" + e2.getMessage(), e2);
            throw new ExceptionRequestFailed("avmLinuxLib.so Security Exception");
        }
        catch (Exception e3) {
        	Trace.logError(TRACE_CONTEXT, " FAILED to load avmLinuxLib.dll", e3);
            throw new ExceptionRequestFailed("FAILED to load avmLinuxLib.so");
        } 
    }
    
  public int readCDDevice (int dwHandle, int dwSectorNo, byte[] byBuffer)  throws ExceptionRequestFailed
  {
      
      return 0;
  }

  public int readDrive(int dwHandle, int dwBytesToSkip, int dwBytesToRead, byte[] byBuffer) throws ExceptionRequestFailed
  {
      return 0;
  }

    /**
     * Both arrays go to the native call with no null or length check here. The native result, used
     * as the drive count, is logged and returned as is.
     */
    public int findDrives(String[] szDrives, String[] szDriveNames) throws ExceptionRequestFailed
    {
 	   // The same guard opens every native-backed wrapper. Without it the native call would raise
 	   // UnsatisfiedLinkError, an Error that the catch (Exception) blocks do not intercept.
 	   if(m_bavmLinuxLibLoaded == false)
	   {
         Trace.logError(TRACE_CONTEXT, "findDrives Failed - Linux library not Loaded"); 
		 throw new ExceptionRequestFailed();
	   } 
        
    	try
        {
             Trace.logInfo(TRACE_CONTEXT, "Calling native library to find drives");
            int nDrives = FindDrives(szDrives, szDriveNames);
             Trace.logInfo(TRACE_CONTEXT, "Returned from native library to find drives nDrives="+nDrives);
            return(nDrives);
            }
            catch (Exception e) {
                Trace.logError(TRACE_CONTEXT, "findDrives Failed", e);
                throw new ExceptionRequestFailed(); 
            }

    }

    public boolean storageCheckVerify(String szDrive) throws ExceptionRequestFailed
    {
    	
  	   if(m_bavmLinuxLibLoaded == false)
  	   {
		   Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed - native library not Loaded"); 
  		 throw new ExceptionRequestFailed();
  	   } 
        try
        {
              Trace.logInfo(TRACE_CONTEXT, "Calling native library to do storage check verify");
           	// Passes null for the info array. Any nonzero native result maps to true and zero to
           	// false, so 1 and -1 both give true.
           	return(StorageCheckVerify(szDrive, null) != 0);
		}
		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public boolean hasAccessRights(String szDrive) throws ExceptionRequestFailed
    {
  	   if(m_bavmLinuxLibLoaded == false)
  	   {
		   Trace.logError(TRACE_CONTEXT, "hasAccessRights Failed - native library not Loaded"); 
  		 throw new ExceptionRequestFailed();
  	   } 
        try
        {
        	Trace.logInfo(TRACE_CONTEXT, "Calling native library to do storage check verify");
           	// Uses the same nonzero-is-true mapping as storageCheckVerify.
           	return(HasAccessRights(szDrive) != 0);
		}
		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "hasAccessRights Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public int getCdCapacity(String szDrive, int[] pdwInfo) throws ExceptionRequestFailed
    {
    	
  	   if(m_bavmLinuxLibLoaded == false)
  	   {
		   Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed - native library not Loaded"); 
  		 throw new ExceptionRequestFailed();
  	   } 
        try
        {
              Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdCapacity");
           	// The native side fills pdwInfo, and the int result is returned unchanged for the
           	// caller to interpret.
           	return(GetCdCapacity(szDrive, pdwInfo));
		}
		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }


    public int getCdToc(String szDrive, byte[] pbyInfo) throws ExceptionRequestFailed
    {
   	
     	   if(m_bavmLinuxLibLoaded == false)
     	   {
     		 Trace.logError(TRACE_CONTEXT, "getCdToc Failed - native library not Loaded"); 
     		 throw new ExceptionRequestFailed();
     	   } 
           try
           {
        	   Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdToc");
       	   	return(GetCdToc(szDrive, pbyInfo));
   		}
   		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "getCdToc Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
     }
 	
     public int getCdAlternateToc(String szDrive,
 			byte byTrackNo,
 			byte byFormat,
 			byte bySession,
 			byte[] pbyInfo) throws ExceptionRequestFailed
     {
    	
     	   if(m_bavmLinuxLibLoaded == false)
     	   {
     	    Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed - native library not Loaded"); 
     		 throw new ExceptionRequestFailed();
     	   } 
           try
           {
               Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdAlternateToc");
          	  	// Arguments are forwarded in the native signature's order, with no range check on
          	  	// track, format or session.
          	  	return(GetCdAlternateToc(szDrive,byTrackNo, byFormat, bySession, pbyInfo));
   		}
   		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
     }

 	public int getFloppyCapacity(String szDrive,  int[] pdwInfo) throws ExceptionRequestFailed
 	{
       	   if(m_bavmLinuxLibLoaded == false)
       	   {
       		 Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed - native library not Loaded"); 
       		 throw new ExceptionRequestFailed();
       	   } 
           try
           {
               Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getFloppyCapacity");
          	  	// Works like getCdCapacity but for a floppy device: pdwInfo is filled and the
          	  	// native result is passed back untouched.
          	  	return(GetFloppyCapacity(szDrive, pdwInfo));
   		}
   		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
     }
 	
    /**
     * lockCd, unlockCd and ejectCd return the native status unread. Only exceptions are
     * translated, never the status values.
     */
    public int lockCd(String szDrive) throws ExceptionRequestFailed
    {
       	  if(m_bavmLinuxLibLoaded == false)
       	   {
       		 Trace.logError(TRACE_CONTEXT, "lockCd Failed - native library not Loaded"); 
       		 throw new ExceptionRequestFailed();
       	   } 
           try
           {
               Trace.logInfo(TRACE_CONTEXT, "Calling native library to do lockCd");
          	  	return(LockCd(szDrive));
   		}
   		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "lockCd Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
   }

    public int unlockCd(String szDrive)throws ExceptionRequestFailed
    {
      	  if(m_bavmLinuxLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "unlockCd Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
          try
          {
              Trace.logInfo(TRACE_CONTEXT, "Calling native library to do unlockCd");
         	  	return(UnlockCd(szDrive));
  		}
  		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "unlockCd Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public int ejectCd(String szDrive) throws ExceptionRequestFailed
    {
      	  if(m_bavmLinuxLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "ejectCd Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
          try
          {
              Trace.logInfo(TRACE_CONTEXT, "Calling native library to do ejectCd");
         	  	return(EjectCd(szDrive));
  		}
  		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "ejectCd Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    /**
     * The loaded check still runs first, so with the library missing this throws instead of
     * returning false.
     */
    public boolean lockFile(String szDriveName)throws ExceptionRequestFailed
    {
      	  if(m_bavmLinuxLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "lockFile Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
    	  
    	  // File locking is not done by this library
    	  return(false);
    }

    /**
     * bWrite and bLockDrive pass straight through, and the native int result is returned without
     * inspection. Any error value it uses is left to the caller to detect.
     */
    public int openDrive(String szDrive, boolean bWrite, boolean bLockDrive) throws ExceptionRequestFailed
    {
      	  if(m_bavmLinuxLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "openDrive Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
          try
          {
              Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do openDrive");
         	  	return(OpenDrive(szDrive, bWrite, bLockDrive));
  		}
  		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "openDrive Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    /**
     * Because this returns nothing, a native close problem is visible only if it surfaces as an
     * Exception.
     */
    public void closeDrive(int dwHandle) throws ExceptionRequestFailed
    {
      	  if(m_bavmLinuxLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "closeDrive Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
          try
          {
              Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do closeDrive");
         	    CloseDrive(dwHandle);
  		}
  		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "closeDrive Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    /**
     * This wrapper logs only on failure; a successful seek writes no trace line.
     */
    public void seekDrive(int dwHandle, long dwPosition)  throws ExceptionRequestFailed 
    {
      	  if(m_bavmLinuxLibLoaded == false)
          {
            Trace.logError(TRACE_CONTEXT, "seekDrive Failed - native library not Loaded"); 
          	throw new ExceptionRequestFailed();
          } 	
      try {
       	 SeekDrive(dwHandle, dwPosition);
  	  }
  	  catch (Exception e) {
         Trace.logError(TRACE_CONTEXT, "seekDrive Failed", e); 
    	throw new ExceptionRequestFailed(); 
    	}
    }
    
    /**
     * The request size is byBuffer.length, so a 2048-byte buffer asks the native side for 2048
     * bytes and its result is returned unchanged. A null buffer throws NullPointerException inside
     * the try, which becomes ExceptionRequestFailed.
     */
    public int readDrive(int dwHandle,
			byte[] byBuffer) throws ExceptionRequestFailed 
    {
     	  if(m_bavmLinuxLibLoaded == false)
    	   {
    		 Trace.logError(TRACE_CONTEXT, "readDrive Failed - native library not Loaded"); 
    		 throw new ExceptionRequestFailed();
    	   } 
        try
        {
       	  	return(ReadDrive(dwHandle, byBuffer.length,byBuffer));
		}
		catch (Exception e) {
   		Trace.logError(TRACE_CONTEXT, "readDrive Failed", e); 
  		throw new ExceptionRequestFailed(); 
  	}
    }
    
    /**
     * This overload throws regardless of the loaded flag, so callers must size the buffer and use
     * the two-argument form.
     */
    public int readDrive(int dwHandle,
 			int nSizeToRead,
 			byte[] byBuffer) throws ExceptionRequestFailed 
     {
		// Sized reads are not supported
		throw new ExceptionRequestFailed(); 
     } 
    
    /**
     * Writes the whole buffer: a 512-byte buffer requests a 512-byte write. A null buffer ends up
     * as ExceptionRequestFailed through the caught NullPointerException.
     */
    public int writeDrive(int dwHandle,
 		byte[] byBuffer)  throws ExceptionRequestFailed
     {
    	int rv = 0;
    	
      	  if(m_bavmLinuxLibLoaded == false)
     	   {
     		 Trace.logError(TRACE_CONTEXT, "writeDrive Failed - native library not Loaded"); 
     		 throw new ExceptionRequestFailed();
     	   } 
         try
         {
        	  	rv =  WriteDrive(dwHandle, byBuffer.length,byBuffer);
         		return(rv);
 		}
 		catch (Exception e) {
    		Trace.logError(TRACE_CONTEXT, "writeDrive Failed", e); 
   		throw new ExceptionRequestFailed(); 
   	}
     }
    
    public  int writeSectors(int dwHandle,  int dwsizeofsector,int dwCurrSector, int dwNumSectorsToWrite, byte[] pbysecbuff)
    {
    	return(0);
    }
}
