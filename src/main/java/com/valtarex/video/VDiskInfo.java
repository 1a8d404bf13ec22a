package com.valtarex.video;

/**
 * The VDiskInfo class is used to obtain virtual media drive status
 * information from the virtual media server.

 Layout of the data read:
 
 16 bit Result Count n (at offset 12)
 
 Repeated n times:
  8 Drive Type
  8 Drive Status (0 = idle, 1 = attached, 2 = disabled, 3 = broken)
 16 drive Capacity
 *
 */

public class VDiskInfo
{
	/** Drive status: idle */
	public static final int DRIVE_STATUS_IDLE = 0;
    /** Drive status: attached */
	public static final int DRIVE_STATUS_ATTACHED = 1;
	/** Drive status: disabled */
	public static final int DRIVE_STATUS_DISABLED = 2;
	/** Drive status: broken */
	public static final int DRIVE_STATUS_BROKEN = 3;

	/**
	 * Number of parsed entries, never more than the received data actually holds.
	 */
	short m_sNumDrives = 0;
	DriveInfo[] m_aDriveInfo;

	/** 
	 * Parses an instance of DSData for virtual media drive status information
	 * and creates an Array of DriveInfo called m_aDriveInfo
	 */
	public VDiskInfo(DSData dsData)
	{
        byte[] data = dsData.getData();
        int nUnsignedData;
		
		int nNumDrives = 0;
		// Data shorter than 14 bytes yields zero drives and an empty array.
		if (data.length >= 14)
		{
			nUnsignedData = data[12];
			// Big-endian 16-bit count from bytes 12 and 13; the mask drops the sign extension of
			// data[12]. Bytes 0x01,0x02 give 258.
			nNumDrives = ((nUnsignedData << 8) & 0xFF00) | (data[13] & 0xFF);
			// Only as many entries as the received data actually holds
			nNumDrives = Math.min(nNumDrives, (data.length - 14) / 4);
			// Keeps the cast to short below non-negative.
			nNumDrives = Math.min(nNumDrives, Short.MAX_VALUE);
		}
		m_sNumDrives = (short)nNumDrives;
		
		m_aDriveInfo = new DriveInfo[m_sNumDrives];
		for (int i = 0; i < m_sNumDrives; i++)
		{
			byte nDriveTyp = data[14 + (4 * i)];
			byte nDriveStatus = data[15 + (4 * i)];
			
			nUnsignedData = data[16 + (4 * i)] << 8;
			// Capacity stays signed, so values of 0x8000 and above become negative.
			short nDriveCapacity =  (short)((nUnsignedData & 0xFF00) | (data[17 + (4 * i)] & 0xFF));
			
			m_aDriveInfo[i] = new DriveInfo(nDriveTyp,nDriveStatus,nDriveCapacity);
		}
	}					

	
	/**
	 * Creates an instance of VDiskInfo with one instance of DriveInfo.
	 * @param di  DriveInfo to use as the only DriveInfo
	 */
	public VDiskInfo(DriveInfo di)
	{
		m_sNumDrives = 1;
		m_aDriveInfo = new DriveInfo[m_sNumDrives];
		m_aDriveInfo[0] = di;
	}

	public DriveInfo[] getDriveInfo()
	{
		return m_aDriveInfo;
	}
}
