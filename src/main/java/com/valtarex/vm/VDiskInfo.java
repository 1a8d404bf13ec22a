/*
 * Decodes a drive list from a packet's data: a big-endian count at bytes 12–13, then 4-byte
 * records from byte 14, each holding type, flags and a big-endian bus number.
 */
package com.valtarex.vm;

public class VDiskInfo
{
    short driveCount;

    DriveInfo[] driveInfo;

    public VDiskInfo(DSData packet)
    {
        this.driveCount = 0;
        byte[] data = packet.getData();
        int count = 0;
        if (data != null && data.length >= 14)
        {
            count = (data[12] << 8 & 0xFF00) | data[13] & 0xFF;
            int available = (data.length - 14) / 4;
            // The count is clamped to the records the data really holds; 22 bytes allow two. Null
            // data or data under 14 bytes gives zero drives, so the loop never reads data.
            count = Math.min(count, Math.min(available, Short.MAX_VALUE));
        }
        driveCount = (short) count;
        driveInfo = new DriveInfo[driveCount];

        for (int i=0;i<driveCount;i++)
        {
            byte type = data[14+i*4];
            byte flags = data[15+i*4];
            short bus = (short)( ((data[16+i*4] << 8) & 0xFF00) | (data[17+i*4] & 0xFF));
            driveInfo[i] = new DriveInfo(type,flags,bus);
        }
    }

    public DriveInfo[] getDriveInfo()
    {
        return driveInfo;
    }
}
