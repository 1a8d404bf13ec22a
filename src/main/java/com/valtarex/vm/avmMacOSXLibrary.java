/*
 * Exposes drive enumeration, CD table-of-contents and capacity queries, CD lock control and
 * handle-based drive I/O through InterfaceNativeLibrary by delegating to JNI functions in the
 * avmMacOSX library. Calls depend on a successful initLib, which loads that library and flips a
 * static flag. Every wrapper that reaches a private native method checks the flag first and throws
 * ExceptionRequestFailed while it is false. Around each native call, any Exception is logged with
 * its cause and replaced by a bare ExceptionRequestFailed. ejectCd and lockFile never reach native
 * code, yet both still enforce the flag.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class avmMacOSXLibrary implements InterfaceNativeLibrary {
    static final String TRACE_CONTEXT = "VirtualMedia";
    
    /**
     * Class-wide, so the outcome of one initLib applies to every instance. It becomes true only
     * after the library loads and is never cleared here.
     */
    static boolean m_bavmMacOSXLibLoaded = false;
    
    /**
     * These private natives bind to the loaded library. Invoking one before initLib has succeeded
     * raises UnsatisfiedLinkError, which the wrappers avoid by checking the flag first.
     */
    private native int FindDrives(String[] szDrives, String[] szDriveNames);

    private native int StorageCheckVerify(String szDriveName, int[] pdwInfo);

    private native int HasAccessRights(String szDriveName);

    private native int GetCdCapacity(String szDriveName, int[] pdwInfo);

    private native int GetCdToc(String szDriveName, byte[] byInfo);

    /**
     * The three byte parameters are signed in Java, so a session number of 130 must be passed as
     * (byte)130, which reads as -126 here.
     */
    private native int GetCdAlternateToc(String szDriveName, byte byTrackNo, byte byFormat, byte bySession, byte[] byInfo);

    private native int GetFloppyCapacity(String szDriveName, int[] pdwInfo);


    private native int LockCd(String szDriveName);

    private native int UnlockCd(String szDriveName);
 
    private native int OpenDrive(String szDriveName, boolean bWrite, boolean bLockDrive);

    private native void CloseDrive(int hDriveHandle);

    /**
     * A long offset lets seeks reach positions above 2,147,483,647 bytes, while read and write
     * sizes remain ints.
     */
    private native void SeekDrive(int hDriveHandle, long offset);

    private native int ReadDrive(int hDriveHandle, int nSizeToRead, byte[] byBuffer);

    private native int WriteDrive(int hDriveHandle, int nSizeToWrite, byte[] byBuffer);

    /**
     * Callers reach these public natives directly, with no loaded check. An unloaded library
     * therefore surfaces as UnsatisfiedLinkError instead of ExceptionRequestFailed.
     */
    public native boolean isFloppyWritable(int driveHandle);
    
    public native boolean isDeviceWritable(int deviceHandle);
    
    
    /**
     * The base name "avmMacOSX" is mapped by the JVM to a platform library file and looked up on
     * java.library.path, which is why that path is logged. A missing or incompatible library
     * raises UnsatisfiedLinkError and is caught as a LinkageError. Each failure is logged and
     * rethrown as ExceptionRequestFailed carrying only a message.
     */
    public void initLib()  throws ExceptionRequestFailed
    {
    	Trace.logInfo(TRACE_CONTEXT, "Loading libavmMacOSX.jnilib libpath=" + System.getProperty("java.library.path"));
        try
        {
            	System.loadLibrary("avmMacOSX");
                // Reached only when loadLibrary returns normally, so the flag stays false after
                // any failure.
                m_bavmMacOSXLibLoaded = true;
                Trace.logInfo(TRACE_CONTEXT, "libavmMacOSX.jnilib Loaded successfully");
            
        }
        catch (LinkageError e1) {
        	Trace.logError(TRACE_CONTEXT, "LinkageError" + e1.getMessage(), e1);
            throw new ExceptionRequestFailed("libavmMacOSX.jnilib Linkage Error"); 
        }
        catch (SecurityException e2) {
        	Trace.logError(TRACE_CONTEXT, "SecurityException" + e2.getMessage(), e2);
            throw new ExceptionRequestFailed("libavmMacOSX.jnilib Security Exception");
        }
        catch (Exception e3) {
        	Trace.logError(TRACE_CONTEXT, " FAILED to load avmMacOSXLib.dll", e3);
            throw new ExceptionRequestFailed("FAILED to load avmMacOSXLib.jnilib");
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
     * The caller's arrays are passed through with no checks. The native return value is treated as
     * the number of drives found, logged, and handed back unchanged.
     */
    public int findDrives(String[] szDrives, String[] szDriveNames) throws ExceptionRequestFailed
    {
 	   // This guard is needed because an unloaded native method raises UnsatisfiedLinkError, an
 	   // Error that the catch (Exception) below would let escape untranslated.
 	   if(!m_bavmMacOSXLibLoaded)
	   {
         Trace.logError(TRACE_CONTEXT, "findDrives Failed - MacOSX library not Loaded"); 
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
    	
  	   if(m_bavmMacOSXLibLoaded == false)
  	   {
		   Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed - native library not Loaded"); 
  		 throw new ExceptionRequestFailed();
  	   } 
        try
        {
              Trace.logInfo(TRACE_CONTEXT, "Calling native library to do storage check verify");
           	// No info array is supplied (null). A zero native result yields false and any other
           	// value, positive or negative, yields true.
           	return(StorageCheckVerify(szDrive, null) != 0);
		}
		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public boolean hasAccessRights(String szDrive) throws ExceptionRequestFailed
    {
  	   if(m_bavmMacOSXLibLoaded == false)
  	   {
		   Trace.logError(TRACE_CONTEXT, "hasAccessRights Failed - native library not Loaded"); 
  		 throw new ExceptionRequestFailed();
  	   } 
        try
        {
        	Trace.logInfo(TRACE_CONTEXT, "Calling native library to do storage check verify");
           	// Zero means false and every other native value means true.
           	return(HasAccessRights(szDrive) != 0);
		}
		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "hasAccessRights Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public int getCdCapacity(String szDrive, int[] pdwInfo) throws ExceptionRequestFailed
    {
    	
  	   if(m_bavmMacOSXLibLoaded == false)
  	   {
		   Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed - native library not Loaded"); 
  		 throw new ExceptionRequestFailed();
  	   } 
        try
        {
              Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdCapacity");
           	// The native call fills pdwInfo, and its int status is returned exactly as received.
           	return(GetCdCapacity(szDrive, pdwInfo));
		}
		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }


    public int getCdToc(String szDrive, byte[] pbyInfo) throws ExceptionRequestFailed
    {
   	
     	   if(m_bavmMacOSXLibLoaded == false)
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
    	
     	   if(m_bavmMacOSXLibLoaded == false)
     	   {
     	    Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed - native library not Loaded"); 
     		 throw new ExceptionRequestFailed();
     	   } 
           try
           {
               Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdAlternateToc");
          	  	// The track, format and session bytes go straight to the native call in the same
          	  	// order, unvalidated.
          	  	return(GetCdAlternateToc(szDrive,byTrackNo, byFormat, bySession, pbyInfo));
   		}
   		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
     }

 	public int getFloppyCapacity(String szDrive, int[] pdwInfo ) throws ExceptionRequestFailed
 	{
       	   if(m_bavmMacOSXLibLoaded == false)
       	   {
       		 Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed - native library not Loaded"); 
       		 throw new ExceptionRequestFailed();
       	   } 
           try
           {
               Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getFloppyCapacity");
          	  	// Works the same way as getCdCapacity, with pdwInfo filled for a floppy device and
          	  	// the status passed back untouched.
          	  	return(GetFloppyCapacity(szDrive, pdwInfo));
   		}
   		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
     }
 	
    /**
     * The native lock status is returned uninterpreted. Failures show up here only when they
     * arrive as exceptions.
     */
    public int lockCd(String szDrive) throws ExceptionRequestFailed
    {
       	  if(m_bavmMacOSXLibLoaded == false)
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
      	  if(m_bavmMacOSXLibLoaded == false)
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
    	// This line is logged before the loaded check, so it appears even when the call then
    	// throws.
    	Trace.logInfo(TRACE_CONTEXT, "avmWin32Library.ejectCd ()"); 

      	  // The loaded check still applies even though no native call follows.
      	  if(m_bavmMacOSXLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "ejectCd Failed - DLL Not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
          try
          {
              Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do ejectCd");
         	   // Eject is not passed to the native library on this platform
         	   return 0;
  		}
  		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "ejectCd Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public boolean lockFile(String szDriveName)throws ExceptionRequestFailed
    {
      	  // With the library unloaded this throws before reaching the constant false.
      	  if(m_bavmMacOSXLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "lockFile Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
    	  
    	  // File locking is not done by this library
    	  return(false);
    }

    public int openDrive(String szDrive, boolean bWrite, boolean bLockDrive) throws ExceptionRequestFailed
    {
    	// The parameters are logged before the loaded check, so a refused open still leaves a
    	// record of what was requested.
    	Trace.logInfo(TRACE_CONTEXT," openDrive szDriveName=" + szDrive + "bWrite=" +bWrite + "bLockDrive=" + bLockDrive);
        if(m_bavmMacOSXLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "openDrive Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
          try
          {
              Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do openDrive");
         	  	// The native int is returned without inspection, leaving the caller to recognise
         	  	// any failure value.
         	  	return(OpenDrive(szDrive, bWrite, bLockDrive));
  		}
  		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "openDrive Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public void closeDrive(int dwHandle) throws ExceptionRequestFailed
    {
    	  if(m_bavmMacOSXLibLoaded == false)
      	   {
      		 Trace.logError(TRACE_CONTEXT, "closeDrive Failed - native library not Loaded"); 
      		 throw new ExceptionRequestFailed();
      	   } 
          try
          {
              Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do closeDrive");
         	    // Being void, this reports a native close problem only if one is thrown as an
         	    // Exception.
         	    CloseDrive(dwHandle);
  		}
  		catch (Exception e) {
     		Trace.logError(TRACE_CONTEXT, "closeDrive Failed", e); 
    		throw new ExceptionRequestFailed(); 
    	}
    }

    public void seekDrive(int dwHandle, long dwPosition)  throws ExceptionRequestFailed 
    {
      	  if(m_bavmMacOSXLibLoaded == false)
          {
            Trace.logError(TRACE_CONTEXT, "seekDrive Failed - native library not Loaded"); 
          	throw new ExceptionRequestFailed();
          } 	
      try {
       	 // Only failures are traced here; successful seeks produce no log output.
       	 SeekDrive(dwHandle, dwPosition);
  	  }
  	  catch (Exception e) {
         Trace.logError(TRACE_CONTEXT, "seekDrive Failed", e); 
    	throw new ExceptionRequestFailed(); 
    	}
    }
    
    public int readDrive(int dwHandle,
			byte[] byBuffer) throws ExceptionRequestFailed 
    {
	   if(m_bavmMacOSXLibLoaded == false)
	   {
		 Trace.logError(TRACE_CONTEXT, "readDrive Failed - native library not Loaded"); 
		 throw new ExceptionRequestFailed();
	   } 
      try
      {
     	  	// The buffer's length sets the request size, so a 4096-byte buffer asks for 4096 bytes
     	  	// and the native result comes back unchanged. A null buffer triggers a
     	  	// NullPointerException, which is caught and rethrown as ExceptionRequestFailed.
     	  	return(ReadDrive(dwHandle, byBuffer.length,byBuffer));
		}
		catch (Exception e) {
 		Trace.logError(TRACE_CONTEXT, "readDrive Failed", e); 
		throw new ExceptionRequestFailed(); 
	}
    }

    /**
     * Throws before any flag check, so only the two-argument readDrive reaches the native read.
     */
    public int readDrive(int dwHandle,
 			int nSizeToRead,
 			byte[] byBuffer) throws ExceptionRequestFailed 
     {
		// Sized reads are not supported
		throw new ExceptionRequestFailed(); 
    }
    /**
     * The full buffer length becomes the write size, so 1024 bytes request a 1024-byte write. The
     * native result is returned unchanged, and a null buffer becomes ExceptionRequestFailed.
     */
    public int writeDrive(int dwHandle,
 		byte[] byBuffer)  throws ExceptionRequestFailed
     {
    	int rv = 0;
    	
      	  if(m_bavmMacOSXLibLoaded == false)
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
