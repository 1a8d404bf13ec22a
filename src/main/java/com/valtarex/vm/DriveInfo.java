package com.valtarex.vm;

/**
 * One remote (appliance side) virtual drive as given in VDISK_INFO: type, status and
 * capabilities.
 */
public class DriveInfo
{
    byte m_bDriveType = 0;

    byte m_bDriveStatus = 0;

    short m_sDriveCapabilities = 0;

    public DriveInfo(byte bDriveType, byte bDriveStatus, short sDriveCapabilities)
    {
        m_bDriveType = bDriveType;
        m_bDriveStatus = bDriveStatus;
        m_sDriveCapabilities = sDriveCapabilities;
    }

    public byte getDriveType()
    {
        return m_bDriveType;
    }
}
