/*
 * Wraps a native shared library that reaches local drives (CD, floppy and generic devices) through
 * JNI, turning its int status codes and handles into Java calls. initLib loads the library with
 * System.loadLibrary and sets a static flag. Most public wrappers test that flag first, log
 * through Trace, call the matching private native, and turn any Exception into
 * ExceptionRequestFailed. initLib must succeed before the guarded calls will work. openDrive
 * returns an int handle that seekDrive, readDrive, writeDrive, closeDrive and the two public
 * natives all take.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public class avmSolarisLibrary implements InterfaceNativeLibrary
{
	/**
	 * Context tag passed with every Trace message this class writes.
	 */
	static final String TRACE_CONTEXT = "VirtualMedia";

	/**
	 * Static, so one successful initLib covers every instance; only initLib sets it, and only
	 * after loadLibrary returns normally.
	 */
	static boolean m_bavmSolarisLibLoaded = false;

	/**
	 * Building the object does not load the library; without initLib the guarded methods throw at
	 * once.
	 */
	public avmSolarisLibrary()
	{
		
	}

	// Native method declarations
	
	private native int FindDrives(String[] paszDrivesFound, String[] paszDrivesLabelsFound);
	/**
	 * JNI binds each native to an exported function of the loaded library; array parameters are
	 * out-parameters the native code fills, and it can write their elements but not resize them.
	 */
	private native int StorageCheckVerify(String szDrive, int[] lMediaChagned);
	private native int  HasAccessRights(String szDrive);
	private native int GetCdCapacity(String szDrive, int [] lastLBA);
	private native int GetCdToc(String szDrive, byte [] toc);
	private native int GetCdAlternateToc(String szDrive, byte session, byte format, byte track, byte[] pabyToc);
	private native int GetFloppyCapacity(String szDrive, int [] pCapacity);
	private native int LockCd(String szDrive);
	private native int UnlockCd(String szDrive);
	/**
	 * The returned int is the handle later passed to SeekDrive, ReadDrive, WriteDrive and
	 * CloseDrive.
	 */
	private native int OpenDrive(String szDrive, boolean bReadOnly, boolean bLock);
	private native void CloseDrive(int lHandle);
	private native void SeekDrive(int lHandle, long lSeekPos);
	private native int ReadDrive(int lHandle, int lToRead, byte[] pabyBufferArg);
	private native int WriteDrive(int lHandle, int lToWrite, byte[] pabyBufferArg);
	/**
	 * These two natives are public and have no load check; calling them before the library is
	 * loaded raises UnsatisfiedLinkError.
	 */
	public native boolean isFloppyWritable(int lHandle);
	public native boolean isDeviceWritable(int lHandle);
	
	/**
	 * Load the avmSolarisLib.so DLL so JNI can access its methods
	 */
	public void initLib() throws ExceptionRequestFailed
	{
        
		// The library path is logged because loadLibrary searches only java.library.path for the
		// platform file name, libavmSolaris.so here.
		Trace.logInfo(TRACE_CONTEXT, "Loading libavmSolaris.so libpath=" + System.getProperty("java.library.path"));
        
        try
		{
			// On a failure in this call the flag below is never set, so every guarded method keeps
			// throwing.
			System.loadLibrary("avmSolaris");

			m_bavmSolarisLibLoaded = true;

			Trace.logInfo(TRACE_CONTEXT, "avmSolarisLib.so Loaded successfully");
		}
		catch (LinkageError e)
		{
			// LinkageError includes UnsatisfiedLinkError, raised when the file is not found or
			// does not link.
			Trace.logError(TRACE_CONTEXT, "LinkageError" + e.getMessage(), e);
			throw new ExceptionRequestFailed("avmSolarisLib.so Linkage Error");
		}
		catch (SecurityException e)
		{
			// Raised when a security manager refuses the load.
			Trace.logError(TRACE_CONTEXT, "SecurityException"+ e.getMessage(), e);
			throw new ExceptionRequestFailed("avmSolarisLib.so Security Exception");
		}
		catch (Exception e)
		{
			// Each failure path rethrows as ExceptionRequestFailed, so callers handle one type;
			// the original cause appears only in the log.
			Trace.logError(TRACE_CONTEXT, " FAILED to load avmSolarisLib.dll", e);
			throw new ExceptionRequestFailed("FAILED to load avmSolarisLib.so");
		}
	}

	public int readCDDevice(int lHandle, int lLogicalBlockAddress, byte[] pabyBuffer) throws ExceptionRequestFailed
	{
		return 0;
	}
	
	
	public int readDrive(int lHandle, int lSeekPos, int lSize, byte[] pabyBuffer ) throws ExceptionRequestFailed
	{
		return 0;
	}
	
	public int findDrives( String[] paszDrivesFound, String[] paszDriveLabelsFound) throws ExceptionRequestFailed
	{
		int nDrives = 0;

		// Guard shared by most wrappers: fail fast rather than call a native that is not bound.
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "findDrives Failed - Solaris library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Solaris - Calling native library to find drives");

            // Fills the two caller arrays in place; the caller must size them, and the native's
            // int result is passed back unchanged.
            nDrives = FindDrives(paszDrivesFound, paszDriveLabelsFound);

            Trace.logInfo(TRACE_CONTEXT, "Solaris - Returned from native library to find drives nDrives=" + nDrives);

            return (nDrives);
            
		}
		catch (Exception e)
		{
			// Only Exception is caught, so Errors such as UnsatisfiedLinkError from the native
			// call pass straight through.
			Trace.logError(TRACE_CONTEXT, "findDrives Failed", e);
			throw new ExceptionRequestFailed();	
		}
	}

	public boolean storageCheckVerify(String szDrive) throws ExceptionRequestFailed
	{
		int lSucceed = 0;
		
		if (!m_bavmSolarisLibLoaded )
		{
			
			Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed - native library not Loaded");
			throw new ExceptionRequestFailed();
			
		}
		
		try
		{

			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do storage check verify");

			// Any nonzero native result maps to true and zero to false; for example a native 1
			// yields true.
			lSucceed  = StorageCheckVerify( szDrive, null );
			
			return (lSucceed != 0);
		
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed", e);
			throw new ExceptionRequestFailed();
		}
	}
	
	public boolean hasAccessRights(String szDrive) throws ExceptionRequestFailed
	{
		int lSucceed = 0;
		
		if (!m_bavmSolarisLibLoaded )
		{
			
			Trace.logError(TRACE_CONTEXT, "hasAccessRights Failed - native library not Loaded");
			throw new ExceptionRequestFailed();
			
		}
		
		try
		{

			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do storage check verify");

			// Same mapping as storageCheckVerify: nonzero means true.
			lSucceed  = HasAccessRights( szDrive );
			
			return (lSucceed != 0);
		
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "hasAccessRights Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int getCdCapacity(String szDrive, int [] nLastLBA) throws ExceptionRequestFailed
	{
		
		// The -1 start value is never returned: the native call either assigns a result or the
		// catch throws.
		int nSuccessFailure=-1;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdCapacity");

			// The native writes its last logical block address into nLastLBA.
			nSuccessFailure = GetCdCapacity( szDrive, nLastLBA );

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed", e);
			throw new ExceptionRequestFailed();
		}
		
		return(nSuccessFailure);
	}

	public int getCdToc(String szDrive, byte[] pabyRawTOC) throws ExceptionRequestFailed
	{
		int nSuccessFailure=-1;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "getCdToc Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdToc");

			// The native writes raw TOC bytes into the caller's buffer and returns its own status
			// code.
			nSuccessFailure = GetCdToc( szDrive, pabyRawTOC );

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getCdToc Failed", e);
			throw new ExceptionRequestFailed();
		}
		return (nSuccessFailure);	
	}
	
	public int getCdAlternateToc(String szDrive, byte byAlternateToc, byte byFormat, byte byTrack, byte[] byAlternateTocLength) throws ExceptionRequestFailed
	{
		int nSuccessFailure=-1;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getCdAlternateToc");

			// byAlternateToc goes to the native session parameter, and the byte array
			// byAlternateTocLength is the buffer the native fills as pabyToc.
			nSuccessFailure = GetCdAlternateToc( szDrive, byAlternateToc, byFormat, byTrack, byAlternateTocLength );

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed", e);
			throw new ExceptionRequestFailed();
		}
		return (nSuccessFailure);
	}

	public int getFloppyCapacity(String szDrive, int[] nLastLBA) throws ExceptionRequestFailed
	{
		int nSuccessFailure=-1;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do getFloppyCapacity");

			// The capacity is written into the caller's nLastLBA array and the native status is
			// returned.
			nSuccessFailure = GetFloppyCapacity( szDrive, nLastLBA );

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed", e);
			throw new ExceptionRequestFailed();
		}
		return (nSuccessFailure);	
	}

	public int lockCd(String szDrive) throws ExceptionRequestFailed
	{
		int nSuccessFailure=-1;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "lockCd Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do lockCd");

			// Locking works by drive name, not by an open handle, so no openDrive call is needed
			// first.
			nSuccessFailure = LockCd( szDrive );

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "lockCd Failed", e);
			throw new ExceptionRequestFailed();
		}
		return (nSuccessFailure);
	}

	public int unlockCd(String szDrive) throws ExceptionRequestFailed
	{
		int nSuccessFailure=-1;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "unlockCd Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling native library to do unlockCd");

			nSuccessFailure = UnlockCd( szDrive );

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "unlockCd Failed", e);
			throw new ExceptionRequestFailed();
		}
		return (nSuccessFailure);	
	}

	public int ejectCd(String szDriveName) throws ExceptionRequestFailed
	{
		int nSucessFailure = 0;

		Trace.logInfo(TRACE_CONTEXT, "avmWin32Library.ejectCd ()");
		
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "ejectCd Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do ejectCd");


		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "ejectCd Failed", e);
			throw new ExceptionRequestFailed();
		}
		
		return (nSucessFailure);
	}

	public boolean lockFile(String filePath) throws ExceptionRequestFailed
	{
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "lockFile Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		
		return false;
	}

	public int openDrive(String szDriveName, boolean bReadOnly, boolean bExclusiveAccess) throws ExceptionRequestFailed
	{
		// The -1 start value is never returned; the result is always the native handle or an
		// exception.
		int lDriveHandle = -1;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "openDrive Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do openDrive");

			// bExclusiveAccess is passed as the native bLock argument.
			lDriveHandle = OpenDrive( szDriveName, bReadOnly, bExclusiveAccess  );

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "openDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
		return (lDriveHandle);
	}

	public void closeDrive(int lHandle) throws ExceptionRequestFailed
	{
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "closeDrive Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do closeDrive");

			// CloseDrive returns nothing, so a failure inside the native code cannot be seen here
			// unless it raises an exception.
			CloseDrive( lHandle );
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "closeDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public void seekDrive(int lHandle, long lPosition) throws ExceptionRequestFailed
	{
		
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "seekDrive Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		
		try
		{
			
			// The position is a long, so offsets past the int range reach the native seek
			// unchanged.
			SeekDrive( lHandle, lPosition);
			
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "seekDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
	}
	
	public int readDrive(int lHandle, byte[] pabyBuffer) throws ExceptionRequestFailed
	{
		int lRead=0; 
		
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "readDrive Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{

			// The whole buffer length is requested. A null buffer throws NullPointerException at
			// pabyBuffer.length inside the try, which becomes ExceptionRequestFailed; an empty
			// buffer requests 0 bytes.
			lRead = ReadDrive( lHandle, pabyBuffer.length, pabyBuffer);

		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "readDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
		return( lRead );
	}

	public int readDrive(int lHandle, int lLogicalBlockAddress, byte[] pabyBuffer) throws ExceptionRequestFailed
	{
		// Always throws, without checking the load flag.
		throw new ExceptionRequestFailed();
	}

	public int writeDrive(int lHandle, byte[] pabyBuffer) throws ExceptionRequestFailed
	{
		int lWritten=0;
		if (!m_bavmSolarisLibLoaded )
		{		
			Trace.logError(TRACE_CONTEXT, "writeDrive Failed - native library not Loaded");
			throw new ExceptionRequestFailed();	
		}
		try
		{
			
			// Writes the whole buffer; the native's count is returned, and a null buffer fails the
			// same way as in readDrive.
			lWritten = WriteDrive(lHandle, pabyBuffer.length, pabyBuffer);
			
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "writeDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
		return (lWritten);
	}

	public int writeSectors(int lHandle, int lSeekPos, int lToWrite, int lSectorSize, byte[] pabyBuffer)
	{
		return 0;
	}

}
