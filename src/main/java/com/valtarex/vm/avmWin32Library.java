/*
 * Wraps a native device-access library behind Java methods that, in most cases, check a load flag,
 * log, call the matching native routine and turn any Exception into ExceptionRequestFailed.
 * initLib must succeed first, because it alone sets the static flag that the guarded wrappers test
 * before touching native code. openDrive yields an int handle that closeDrive, seekDrive and the
 * read and write methods then take. The multi-sector readDrive overload and writeSectors split
 * caller buffers into pieces before handing each piece to the native side.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.nio.ByteBuffer;

public class avmWin32Library implements InterfaceNativeLibrary
{
	static final String TRACE_CONTEXT = "VirtualMedia";
	/**
	 * Static, so one successful initLib on any instance enables the wrappers on every instance;
	 * nothing here ever sets it back to false.
	 */
	static boolean m_bavmWin32LibLoaded = false;

	/**
	 * These bind to the library loaded in initLib; calling any of them before a successful load
	 * fails with UnsatisfiedLinkError, which is why the wrappers test the flag first.
	 */
	private native int FindDrives(String[] a_Names, String[] a_Descriptions);
	private native int StorageCheckVerify(String a_Device, int[] a_AccessRights);
	private native int GetCdCapacity(String a_Device, int[] a_Capacity);
	private native int GetCdToc(String a_Device, byte[] a_Buffer);
	private native int GetCdAlternateToc(String a_Device, byte a_SessionNumber, byte a_Format, byte a_TrackNumber, byte[] a_Buffer);
	private native int GetFloppyCapacity(String a_Device, int[] a_Capacity);
	private native int LockCd(String a_Device);
	private native int UnlockCd(String a_Device);
	private native int EjectCd(String a_Device);
	private native int OpenDrive(String a_Device, boolean a_bWritable, boolean a_bExclusive);
	private native void CloseDrive(int a_Handle);
	private native void SeekDrive(int a_Handle, long a_lPosition);
	private native int ReadDrive(int a_Handle, int a_nLength, byte[] a_Buffer);
	private native int ReadCdDrive(int a_Handle, int a_nLength, int a_nSectorType, byte[] a_Buffer);
	private native int WriteDrive(int a_Handle, int a_nLength, byte[] a_Buffer);
	private native int ReadSectors(int a_Handle, int a_nNumberOfSectors, int a_nBytesPerSector, int a_nStartSector, byte[] a_Buffer);
	private native int WriteSectors(int a_Handle, int a_nNumberOfSectors, int a_nBytesPerSector, short a_nIndex, byte[] a_Buffer);
	/**
	 * Public and called directly, so unlike the wrappers these skip the load-flag check and the
	 * conversion to ExceptionRequestFailed.
	 */
	public native boolean isFloppyWritable(int a_Handle);
	public native boolean isDeviceWritable(int a_Handle);

	/**
	 * Does no loading; initLib has to be called separately before the guarded methods can succeed.
	 */
	public avmWin32Library()
	{
	}

	public void initLib() throws ExceptionRequestFailed
	{
		Trace.logInfo(TRACE_CONTEXT, "Loading avmWin32Lib.dll");

		try
		{
			// System.loadLibrary maps the bare name to the platform file name, for example
			// avmWin32Lib.dll on Windows.
			System.loadLibrary("avmWin32Lib");
			// Set only after loadLibrary returns normally, so every failure path below leaves the
			// flag false.
			m_bavmWin32LibLoaded = true;
			Trace.logInfo(TRACE_CONTEXT, "avmWin32Lib.dll Loaded successfully");
		}
		catch (LinkageError e)
		{
			// LinkageError is caught before Exception because it is an Error; UnsatisfiedLinkError
			// for a missing DLL lands here.
			Trace.logError(TRACE_CONTEXT, "LinkageError");
			throw new ExceptionRequestFailed("avmWin32Lib.dll Linkage Error");
		}
		catch (SecurityException e)
		{
			Trace.logError(TRACE_CONTEXT, "SecurityException");
			throw new ExceptionRequestFailed("avmWin32Lib.dll Security Exception");
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, " FAILED to load acvvWin32Lib.dll", e);
			throw new ExceptionRequestFailed("FAILED to load avmWin32Lib.dll");
		}
	}

	public int readDrive(int a_Handle, int a_nLength, byte[] a_Buffer) throws ExceptionRequestFailed
	{
		return 0;
	}

	public int findDrives(String[] a_Names, String[] a_Descriptions) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "findDrives Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to find drives");

			// The native call fills fixed 20-slot scratch arrays, so the caller's arrays only need
			// room for the drives actually found.
			String[] nativeNames = new String[20];
			String[] nativeDescriptions = new String[20];
			int nDrives = FindDrives(nativeNames, nativeDescriptions);
			Trace.logInfo(TRACE_CONTEXT, "Returned from avmWin32Lib.dll to find drives nDrives=" + nDrives);
			// Copies in reverse order, e.g. nDrives 3 with native names A, B, C gives the caller
			// C, B, A. A caller array shorter than nDrives raises ArrayIndexOutOfBoundsException,
			// which the catch below reports as ExceptionRequestFailed.
			for (int i = 0; i < nDrives; i++)//reverse before output
			{
				a_Names[i] = nativeNames[nDrives - i - 1];
				a_Descriptions[i] = nativeDescriptions[nDrives - i - 1];
			}
			return nDrives;
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "findDrives Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public boolean storageCheckVerify(String a_Device) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do storage check verify");
			int[] nativeRights = null;
			// Any nonzero native result is reported as true and zero as false.
			return StorageCheckVerify(a_Device, nativeRights) != 0;
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "storageCheckVerify Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public boolean hasAccessRights(String a_Device) throws ExceptionRequestFailed
	{
		return true;
	}

	public int getCdCapacity(String a_Device, int[] a_Capacity) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do getCdCapacity");

			// Returns the native status unchanged and passes a_Capacity through, so any values
			// come back in the caller's array.
			return GetCdCapacity(a_Device, a_Capacity);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getCdCapacity Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int getCdToc(String a_Device, byte[] a_Buffer) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "getCdToc Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do getCdToc");

			return GetCdToc(a_Device, a_Buffer);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getCdToc Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int getCdAlternateToc(String a_Device, byte a_SessionNumber, byte a_Format, byte a_TrackNumber, byte[] a_Buffer) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do getCdAlternateToc");

			return GetCdAlternateToc(a_Device, a_SessionNumber, a_Format, a_TrackNumber, a_Buffer);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getCdAlternateToc Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int getFloppyCapacity(String a_Device, int[] a_Capacity) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do getFloppyCapacity");

			return GetFloppyCapacity(a_Device, a_Capacity);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "getFloppyCapacity Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int lockCd(String a_Device) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "lockCd Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do lockCd");

			return LockCd(a_Device);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "lockCd Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int unlockCd(String a_Device) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "unlockCd Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do unlockCd");

			return UnlockCd(a_Device);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "unlockCd Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int ejectCd(String a_Device) throws ExceptionRequestFailed
	{
		Trace.logInfo(TRACE_CONTEXT, "avmWin32Library.ejectCd ()");
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "ejectCd Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do ejectCd");

			return EjectCd(a_Device);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "ejectCd Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int openDrive(String a_Device, boolean a_bWritable, boolean a_bExclusive) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "openDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do openDrive");

			// The returned int is the handle that closeDrive, seekDrive, readDrive, writeDrive and
			// writeSectors expect.
			return OpenDrive(a_Device, a_bWritable, a_bExclusive);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "openDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public void closeDrive(int a_Handle) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "closeDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Calling avmWin32Lib.dll to do closeDrive");

			CloseDrive(a_Handle);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "closeDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Unlike the other wrappers this logs nothing before the native call, only on failure.
	 */
	public void seekDrive(int a_Handle, long a_lPosition) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "seekDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
		try
		{
			SeekDrive(a_Handle, a_lPosition);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "seekDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int readDrive(int a_Handle, byte[] a_Buffer) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "readDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			// The whole buffer length is requested, so the caller sizes the read by sizing
			// a_Buffer; a null buffer throws NullPointerException here and is reported as
			// ExceptionRequestFailed.
			return ReadDrive(a_Handle, a_Buffer.length, a_Buffer);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "readDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int readDrive(int a_Handle, int a_nSectorType, int a_nSectorSize, byte[] a_Buffer) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "readDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		// No try block here, so exceptions from the native calls or from ByteBuffer reach the
		// caller unconverted.
		int nBytesRemaining = a_Buffer.length;
		// a_nSectorType serves as the first sector number and advances after each chunk.
		int nSector = a_nSectorType;
		ByteBuffer byteBuffer = ByteBuffer.wrap(a_Buffer);

		while (nBytesRemaining > 0)
		{
			// Caps each native call at 65536 bytes. For example, a 150000-byte buffer with
			// 2048-byte sectors gives chunks of 65536, 65536 and 18928, and the sector moves from
			// s to s+32 to s+64.
			int nBytesToRead = nBytesRemaining > 65536 ?
			        65536 : nBytesRemaining;

			// A fresh array for each chunk is copied into the caller's buffer at the wrapper's
			// running position, so the chunks land back to back.
			byte[] buffer = new byte[nBytesToRead];

			ReadSectors(a_Handle, nBytesToRead, a_nSectorSize, nSector, buffer);

			byteBuffer.put(ByteBuffer.wrap(buffer));

			nBytesRemaining -= nBytesToRead;
			// Integer division, so an a_nSectorSize of zero throws ArithmeticException after the
			// first chunk.
			nSector += nBytesToRead / a_nSectorSize;
		}
		// The position counts bytes copied, so after a complete loop it equals a_Buffer.length
		// whatever the native calls return.
		return byteBuffer.position();
	}

	public int readCDDevice(int a_Handle, int a_nSectorType, byte[] a_Buffer) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "readDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
		// Not wrapped in try, so a null buffer or native failure propagates as-is rather than as
		// ExceptionRequestFailed.
		return ReadCdDrive(a_Handle, a_Buffer.length, a_nSectorType, a_Buffer);
	}

	public int writeDrive(int a_Handle, byte[] a_Buffer) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "writeDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

		try
		{
			// Writes the whole buffer; the native return value is passed back unchanged.
			return WriteDrive(a_Handle, a_Buffer.length, a_Buffer);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "writeDrive Failed", e);
			throw new ExceptionRequestFailed();
		}
	}

	public int writeSectors(final int handle, final int ir_nSectorType, final int ir_nSectorSize, final int totalLength, final byte[] a_Buffer) throws ExceptionRequestFailed
	{
		if (!m_bavmWin32LibLoaded)
		{
			Trace.logError(TRACE_CONTEXT, "writeDrive Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed("Native library not loaded.");
		}

		// totalLength only feeds the log line; the loop bound comes from a_Buffer.length.
		int remaining_bytes = totalLength;
		int written = 0;
		Trace.logInfo(TRACE_CONTEXT, "Calling writeSectors for " 
		       + remaining_bytes + " bytes.");
		// One sector-sized scratch array is reused for every iteration, so each native call always
		// receives exactly ir_nSectorSize bytes.
		byte[] buffer = new byte[ir_nSectorSize];

		// round up so a trailing partial sector is written too
		for (int i = 0; i < (a_Buffer.length + ir_nSectorSize - 1) / ir_nSectorSize; i++)
		{
			// For a 5000-byte buffer and 2048-byte sectors the loop runs three times with 2048,
			// 2048 and 904 bytes of data.
			int thisSectorData = Math.min(a_Buffer.length - i * ir_nSectorSize, ir_nSectorSize);
			System.arraycopy(a_Buffer, i * ir_nSectorSize, buffer, 0, thisSectorData);

			// pad with zeros
			for (int j = thisSectorData; j < ir_nSectorSize; j++)
			{
				// Needed because the scratch array is reused; without it the last partial sector
				// would carry the tail bytes of the previous sector, e.g. 1144 stale bytes in the
				// 904-byte case.
				buffer[j] = 0;
			}

			Trace.logInfo(TRACE_CONTEXT, " write sectors ( " + (ir_nSectorType + i) + ", " + ir_nSectorSize + ", " + thisSectorData);

			// Passes ir_nSectorType + i in the second argument and the data length cast to short,
			// which stays unchanged only while it is at most 32767. The result adds up the native
			// return values across all sectors.
			written += WriteSectors(handle, ir_nSectorType + i, ir_nSectorSize, (short) thisSectorData, buffer);
		}
		return written;
	}
}
