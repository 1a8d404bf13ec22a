/*
 * Holds one drive's type, status and capability values as passed to the constructor and returns
 * them through getters; TYPE_FLOPPY and TYPE_CD give the type codes 1 and 2.
 */
package com.valtarex.video;

public class DriveInfo
{
    public final static int TYPE_FLOPPY = 1;
    public final static int TYPE_CD = 2;

    byte driveType = 0;
    byte driveStatus = 0;
    short driveCapabilities = 0;

    public DriveInfo(byte type, byte status, short capabilities)
    {
        driveType = type;
        driveStatus = status;
        driveCapabilities = capabilities;
    }

    public byte getDriveType()
    {
        return driveType;
    }

    public byte getDriveStatus()
    {
        return driveStatus;
    }

    public short getDriveCapabilities()
    {
        return driveCapabilities;
    }
}
