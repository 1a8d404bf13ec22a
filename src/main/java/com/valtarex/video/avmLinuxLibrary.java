/*
 * Exposes native drive functions through InterfaceVmNativeLibrary: finding drives, opening,
 * seeking, reading, writing and closing by int handle, capacity and table-of-contents queries, and
 * CD lock, unlock and eject. initLib loads the native library and sets the static initialized
 * flag; until then every wrapper that reaches native code logs an error and throws
 * ExceptionRequestFailed. Each wrapper calls its private native method inside a try and turns any
 * Exception from it into ExceptionRequestFailed. Log text, a property key and the library name
 * come from encodedStrings by fixed index. Some methods return fixed values without native code.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class avmLinuxLibrary implements InterfaceVmNativeLibrary
{
	
	/**
	 * Static, so one successful initLib on any instance enables the wrappers of every instance;
	 * nothing shown sets it back to false.
	 */
	static boolean initialized = false; 
	/**
	 * Private native entry points, reached only through the public wrappers below, which add the
	 * initialized check, logging and exception conversion.
	 */
	private native void SeekDrive(int hFile, long posLow);
	private native int FindDrives(String[] cddrives, String[] removabledrives);		
	private native int OpenDrive(String driveName, boolean isRemovable, boolean secure);
    	
	private native int ReadDrive(int hFile, int Length, byte[] Buffer);
    private native int WriteDrive(int hFile, int Length, byte[] Buffer);	
    private native void CloseDrive(int hFile); 
    /**
     * storageCheckVerify passes null for the int array, so only the returned int is used.
     */
    private native int StorageCheckVerify(String driveName, int[] result);
    private native int HasAccessRights(String drive);    
    private native int GetCdCapacity(String drive, int[] cdCapacity);
    private native int GetFloppyCapacity(String drive, int[] floppyCapacity);
    private native int GetCdToc(String drive, byte[] toc);
    private native int LockCd(String drive);   
    private native int UnlockCd(String drive);  
    private native int EjectCd(String drive);
    /**
     * Public native methods with no wrapper: callers reach them without the initialized check, and
     * before the library is loaded a call ends in UnsatisfiedLinkError.
     */
    public native boolean isDeviceWritable(int type);
    public native boolean isFloppyWritable(int floppyType);
    /**
     * Built once during class initialisation by running each literal through toXorChars and then
     * xorToString. Methods read its 97 entries (indices 0 to 96) by fixed index as Trace tags,
     * messages, a system property key, the library name and exception text, so inserting or
     * reordering entries changes what every method logs or loads.
     */
    private static final String[] encodedStrings = {
	xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	,xorToString(toXorChars(""))
	};
	
    /**
     * Does no work; every wrapper refuses calls until initLib has loaded the library.
     */
    public avmLinuxLibrary() {
    }

    /**
     * Logs a system property, loads the library named by entry 23 and sets initialized. Each
     * failure is logged and reported as ExceptionRequestFailed with the flag left false, so a
     * later call tries the load again.
     */
    public void initLib() throws ExceptionRequestFailed {	    	
    	//------- debug
    	Trace.logInfo(encodedStrings[21] ,encodedStrings[17] + System.getProperty(encodedStrings[13]));
    	 
    	//-------- load library
    	try {
    		System.loadLibrary(encodedStrings[23]);
    		// Set only after loadLibrary returns normally; none of the catch clauses below touches
    		// it.
    		initialized = true;
    		Trace.logInfo(encodedStrings[22] ,encodedStrings[14]);
    	}
    	catch(LinkageError ex){
    		//-- debug
    		Trace.logError(encodedStrings[18] ,encodedStrings[12] + ex.getMessage(), ex);
    		
    		// LinkageError, which covers UnsatisfiedLinkError for a missing or incompatible
    		// library, is an Error rather than an Exception, so the final catch would not see it
    		// without this clause.
    		throw new ExceptionRequestFailed(encodedStrings[20] );
    	}
    	catch(SecurityException ex){
    		//-- debug
    		Trace.logError(encodedStrings[19] ,encodedStrings[15] + ex.getMessage(), ex );
    		
    		// A SecurityException arises when a security manager refuses the link; it gets its own
    		// table entries.
    		throw new ExceptionRequestFailed(encodedStrings[16] );
    	}
    	catch(Exception ex){
    		Trace.logError(encodedStrings[25] ,encodedStrings[24], ex );
    		throw new ExceptionRequestFailed(encodedStrings[26] );
    	 }		
    }

    /**
     * Passes both arrays to FindDrives untouched and returns its int as is, logging the value;
     * what the arrays hold afterwards depends on the native side.
     */
    public int findDrives(String[] cddrives, String[] removabledrives) throws ExceptionRequestFailed{
    	
    	try{
    		// Without a loaded library the native call would throw an Error that the inner catch
    		// does not handle, so this guard throws ExceptionRequestFailed first.
    		if (!initialized) {
    		    Trace.logError(encodedStrings[63] ,encodedStrings[64]);
    		    throw new ExceptionRequestFailed();	    	    
    		}
    		
    		int result;
    	    try {    	 
    	    	Trace.logInfo(encodedStrings[60] ,encodedStrings[61]);
    	    	result = FindDrives(cddrives,removabledrives);
    	    	Trace.logInfo(encodedStrings[66] ,encodedStrings[65] + result);	
    	    	return result;
    	    }
    	    catch (Exception exc) {
        		// The new exception carries no message or cause; the original survives only in the
        		// log.
        		Trace.logError(encodedStrings[59] ,encodedStrings[62], exc);
        		throw new ExceptionRequestFailed();
    	    }    	
    	}
    	catch(Exception ex){
    		// Precise rethrow: the try throws only ExceptionRequestFailed or unchecked exceptions,
    		// so rethrowing ex still fits the throws clause and leaves unchanged. Every wrapper
    		// below ends this way.
    		throw ex;
    	}
    }	

    public boolean storageCheckVerify(String drive) throws ExceptionRequestFailed {	
    	
        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[35] ,encodedStrings[36]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
            int result;
            try {
            	Trace.logInfo(encodedStrings[37] ,encodedStrings[34]);
        		// null goes in for the int array, so only the return value reaches the caller.
        		result = StorageCheckVerify(drive, null);
            }
            catch (Exception exc) {
        		Trace.logError(encodedStrings[38] ,encodedStrings[33], exc);
            	throw new ExceptionRequestFailed();
            }
            // Any nonzero result counts as true, negative ones included: 0 gives false, 1 or -1
            // give true.
            if (result == 0) return false;
            else return true;        	
        }
        catch(Exception ex){
        	throw(ex);
        }
    }

    public boolean hasAccessRights(String drive) throws ExceptionRequestFailed {
        
    	try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[84] ,encodedStrings[83]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
            int result;
            
            try {
            	Trace.logInfo(encodedStrings[79] ,encodedStrings[80]);
        		result = HasAccessRights(drive);
            }
            catch (Exception exc) {
        		Trace.logError(encodedStrings[81] ,encodedStrings[82], exc);
            	throw new ExceptionRequestFailed();
            }
            // Same mapping as storageCheckVerify: 0 gives false, every other value true.
            if (result == 0) return false;
            else return true;
    	}
        catch(Exception ex){
        	throw(ex);
        }
    }

    /**
     * Returns GetCdCapacity's int unchanged and hands cdCapacity to the native call exactly as
     * given.
     */
    public int getCdCapacity(String drive, int[] cdCapacity) throws ExceptionRequestFailed {	    	
    	try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[78] ,encodedStrings[76]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
      
    		try {
    		 	Trace.logInfo(encodedStrings[77] ,encodedStrings[75]);
    		 	return GetCdCapacity(drive, cdCapacity);
    		 }
    		 catch (Exception exc) {
    		 		Trace.logError(encodedStrings[73] ,encodedStrings[74], exc);	
    		 		throw new ExceptionRequestFailed();
    		 	 }
        	}
        catch(Exception ex){
        	throw(ex);
        }
    }

    /**
     * Same shape as getCdCapacity, forwarding drive and floppyCapacity to GetFloppyCapacity.
     */
    public int getFloppyCapacity(String drive, int[] floppyCapacity) throws ExceptionRequestFailed {	    	
        	try{
            	if (!initialized) {
            	    Trace.logError(encodedStrings[41] ,encodedStrings[39]);
            	    throw new ExceptionRequestFailed();	    	    
            	}
          	
	    		try {
	    		 	Trace.logInfo(encodedStrings[40] ,encodedStrings[44]);
	    		 	return GetFloppyCapacity(drive,floppyCapacity);
	    		 }
	    		 catch (Exception exc) {
	    		 		Trace.logError(encodedStrings[43] ,encodedStrings[42], exc);	
	    		 		throw new ExceptionRequestFailed();
	    		 	 }
            	}
 	    	catch(Exception ex){
 	    		throw(ex);
 	    	}
    }

    /**
     * Forwards the caller's toc buffer to GetCdToc and returns its int as is; the Java side
     * neither checks nor resizes the buffer.
     */
    public int getCdToc(String drive, byte[] toc) throws ExceptionRequestFailed {	    	
        	try{
            	if (!initialized) {
            	    Trace.logError(encodedStrings[91] ,encodedStrings[94]);
            	    throw new ExceptionRequestFailed();	    	    
            	}
            	
	    		try {
	    		 	Trace.logInfo(encodedStrings[95] ,encodedStrings[93]);
	    		 	return GetCdToc(drive, toc);
	    		}
	    		catch (Exception exc) {
	    			Trace.logError(encodedStrings[92] ,encodedStrings[96], exc);	
	    		 	throw new ExceptionRequestFailed();
	    		}
            }
            catch(Exception ex){
            	throw(ex);
            }
    }

    /**
     * Returns 0 at once, with no initialized check or native call; all arguments are ignored.
     */
    public int readCDDevice(int hFile, int posLow, byte[] dataBuffer) throws ExceptionRequestFailed {
    	return 0;
    }    

    /**
     * Returns LockCd's int unchanged; no success or failure codes are interpreted here.
     */
    public int lockCd(String drive) throws ExceptionRequestFailed {	    	    
        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[85] ,encodedStrings[90]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
        	int result;
        	try {
        		Trace.logInfo(encodedStrings[89] ,encodedStrings[88]);
         		result = LockCd(drive);
        	}
        	catch (Exception exc) {
        		Trace.logError(encodedStrings[87] ,encodedStrings[86], exc);
        		throw new ExceptionRequestFailed();
        	}
        	return result;
        }
        catch(Exception ex){
        	throw(ex);
        }
    }

    public int unlockCd(String drive) throws ExceptionRequestFailed 
    {
        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[70] ,encodedStrings[71]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
        	int result;
        	try {
        		Trace.logInfo(encodedStrings[68] ,encodedStrings[69]);
                result = UnlockCd(drive);
        	}
        	catch (Exception exc) {
        		Trace.logError(encodedStrings[67] ,encodedStrings[72], exc);
        		throw new ExceptionRequestFailed();
        	}
        	return result;
        }
        catch(Exception ex){
        	throw(ex);
        }

    }

    public int ejectCd(String drive) throws ExceptionRequestFailed 
    {	
        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[9] ,encodedStrings[8]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
            int result;
            try {
            	Trace.logInfo(encodedStrings[7] ,encodedStrings[6]);
                result = EjectCd(drive);
            }
            catch (Exception exc) {
    				Trace.logError(encodedStrings[11] ,encodedStrings[10], exc);
            	throw new ExceptionRequestFailed();
            }
            return result;
        }
        catch(Exception ex){
        	throw(ex);
        }
    

    }
    public boolean lockFile(String drive) throws ExceptionRequestFailed {    	
    	// File locking is not supported; always returns false once the library is loaded.
    	boolean result = false;
    	try 
    	{
        	// The flag is still checked, so before initLib this throws rather than returning
        	// false.
        	if (!initialized) {
        	    Trace.logError(encodedStrings[27] ,encodedStrings[28]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
            
            return result;
        }
        catch(ExceptionRequestFailed exc)
        {
        	throw(exc);
        }        
    }

	/**
	 * Hands all three arguments to OpenDrive and returns its int with no check of its value.
	 */
	public int openDrive(String driveName, boolean isRemovable, boolean secure) throws ExceptionRequestFailed {
	   try{
		 	if (!initialized) {
		 	    Trace.logError(encodedStrings[56] ,encodedStrings[57]);
		 	    throw new ExceptionRequestFailed();	    	    
		 	}
		 		
		 	int result;
		
			try {
				Trace.logInfo(encodedStrings[53] ,encodedStrings[54]);
				result = OpenDrive(driveName, isRemovable, secure);
			}
			catch (Exception exc) {
			   	Trace.logError(encodedStrings[58] ,encodedStrings[55], exc);
		   		throw new ExceptionRequestFailed();
			}
				
			return result;
		}
	    catch(Exception ex){
		    	throw(ex);
		}	
	 }	
	
    /**
     * Only hFile reaches CloseDrive; forcedClose is not used.
     */
    public void closeDrive(int hFile, boolean forcedClose) throws ExceptionRequestFailed {
        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[3] ,encodedStrings[4]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
    		
    	    try {
    	    	Trace.logInfo(encodedStrings[1] ,encodedStrings[0]);
    	    	CloseDrive(hFile);
    		}
    		catch (Exception exc) {
    			Trace.logError(encodedStrings[2] ,encodedStrings[5], exc);
    			throw new ExceptionRequestFailed();
    		}
        	return;
        }
        catch(Exception ex){
        	throw(ex);
        }     

    }

    /**
     * Unlike the other wrappers it writes no info log before the native call; posLow goes through
     * as a 64-bit value.
     */
    public void seekDrive(int hFile, long posLow) throws ExceptionRequestFailed 
    {
  
        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[49] ,encodedStrings[52]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
    		
    	    try {
    	    	SeekDrive(hFile, posLow);
    		}
    		catch (Exception exc) {
    			Trace.logError(encodedStrings[50] ,encodedStrings[51], exc);
    			throw new ExceptionRequestFailed();
    		}
        	return;
        }
        catch(Exception ex){
        	throw(ex);
        }
    }
    
    /**
     * Returns 0 at once with no initialized check or native call; offset, length and the buffer
     * are ignored.
     */
    public int readDrive(int hFile, int offset, int length, byte[] dataBuffer) throws ExceptionRequestFailed {      
     return 0;	
    }
    
    /**
     * Requests the whole buffer: a 2048-byte array gives ReadDrive(hFile, 2048, dataBuffer), and
     * the native int comes back unchanged.
     */
    public int readDrive(int hFile, byte[] dataBuffer) throws ExceptionRequestFailed {

        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[31] ,encodedStrings[29]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
    		int result;

    	    try {      
   				// dataBuffer.length is read inside the try, so a null buffer raises
   				// NullPointerException here and leaves as ExceptionRequestFailed.
   				result = ReadDrive(hFile, dataBuffer.length, dataBuffer);
            } 
    	    catch (Exception exc) {
    			Trace.logError(encodedStrings[30] ,encodedStrings[32], exc);
                throw new ExceptionRequestFailed();
    	    }
    	return result;
     }
        catch(Exception ex){
        	throw(ex);
        }    
    }

    // Not supported by this library.
    public int readDrive(int hFile, int length, byte[] dataBuffer) throws ExceptionRequestFailed {
        throw new ExceptionRequestFailed();
    }
    
    /**
     * WriteDrive receives dataBuffer.length as its length, so the whole buffer is written; a null
     * buffer ends in ExceptionRequestFailed as in readDrive.
     */
    public int writeDrive(int hFile, byte[] dataBuffer) throws ExceptionRequestFailed {  
    		
        try{
        	if (!initialized) {
        	    Trace.logError(encodedStrings[46] ,encodedStrings[48]);
        	    throw new ExceptionRequestFailed();	    	    
        	}
    		
    	    try {
    	    	return WriteDrive(hFile, dataBuffer.length, dataBuffer);
    		}
    		catch (Exception exc) {
    			Trace.logError(encodedStrings[47] ,encodedStrings[45], exc);
    			throw new ExceptionRequestFailed();
    		}
        }
        catch(Exception ex){
        	throw(ex);
        } 
    }
        
    /**
     * Returns 0 with no initialized check or native call and declares no checked exception; all
     * arguments are ignored.
     */
    public int writeSectors(int hFile, int offsetLow, int offsetHigh, int len, byte[] dataBuffer){
        return 0;
    }

	/**
	 * For a one-character string, XORs character 0 with 0xe; longer strings pass through
	 * untouched. xorToString later XORs that same character with 68, so the two steps combine to
	 * 68 ^ 14 = 74.
	 */
	private static char[] toXorChars(String str){
		char[] array = str.toCharArray();
		// single-character strings get an extra 0xe mask
		if(array.length < 2)
			array[0] ^= 0xe;
		return array;
	}

	/**
	 * XORs each character in place with a key repeating every five positions and returns the
	 * result interned. XOR is its own inverse, so running the same cycle over the output restores
	 * the input.
	 */
	private static String xorToString(char[] chars){
		int mask;
		for(int i = 0, size = chars.length; i < size; i++){
			// cyclic five-value XOR key
			switch(i % 5){
				case 0:
					mask = 68;
					break;

				case 1:
					mask = 55;
					break;

				case 2:
					mask = 41;
					break;

				case 3:
					mask = 50;
					break;

				default:
					mask = 14;
					break;

			}
			// The compound ^= narrows back to char implicitly; each mask is below 128, so only the
			// low seven bits of a character can change.
			chars[i] ^=mask;
		}

		// intern returns the pooled instance, so equal results in the table share one String
		// object.
		return new String(chars).intern();
	}
    }
