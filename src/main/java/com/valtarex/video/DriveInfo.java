/*
 * Holds one drive's type, status and capability bits exactly as passed to the constructor and
 * returns them through getters; TYPE_FLOPPY and TYPE_CD name two type values.
 */
package com.valtarex.video;

public class DriveInfo {

	public static final int TYPE_FLOPPY = 1;
	public static final int TYPE_CD = 2;
			
	byte m_bDriveType = 0;
	byte m_bDriveStatus = 0;
	short m_sDriveCapabilities = 0x0; 
	
	public DriveInfo(byte bDriveType, byte bDriveStatus, short sDriveCapabilities) {
		m_bDriveType = bDriveType;
		m_bDriveStatus = bDriveStatus;
		m_sDriveCapabilities = sDriveCapabilities;
	}

	public byte getDriveType() {
		return m_bDriveType;
	}

	public byte getDriveStatus() {
		return m_bDriveStatus;
	}

	public short getDriveCapabilities() {
		return m_sDriveCapabilities;
	}
	
	
	
}
