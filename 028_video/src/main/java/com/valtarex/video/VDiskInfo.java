/*
 * Holds the drive list read from a DSData payload, or a single given drive. The payload form reads
 * a big-endian drive count and then fixed 4-byte entries. The count is clamped so that no entry
 * past the end of the array is read.
 */
package com.valtarex.video;

public class VDiskInfo
{
    public static final int DRIVE_STATUS_IDLE = 0;
    public static final int DRIVE_STATUS_ATTACHED = 1;
    public static final int DRIVE_STATUS_DISABLED = 2;
    public static final int DRIVE_STATUS_BROKEN = 3;
    short driveCount;
    DriveInfo drives[];

    public VDiskInfo(DSData dsdata)
    {
        int flag = ApplianceSession.flag;
        driveCount = 0;
        byte rawData[] = dsdata.getData();
        // drive count at offset 12, then one 4-byte entry per drive from offset 14
        int count = 0;
        // A null payload, or one shorter than 14 bytes, gives an empty drive array.
        if(rawData != null && rawData.length >= 14)
        {
            count = (rawData[12] & 0xff) << 8 | (rawData[13] & 0xff);
            // For example, a 22-byte payload whose header says 5 drives holds only (22-14)/4 = 2
            // whole entries, so 2 drives are read.
            count = Math.min(count, (rawData.length - 14) / 4);
        }
        driveCount = (short)count;
        drives = new DriveInfo[driveCount];
        int i = 0;
        do
        {
            if(i >= driveCount)
                break;
            // Each entry is an id byte, a status byte and big-endian 16-bit flags. Masking the
            // high byte with 0xff00 drops sign extension from the negative byte.
            byte driveId = rawData[14 + i * 4];
            byte driveStatus = rawData[15 + i * 4];
            short driveFlags = (short)(rawData[16 + i * 4] << 8 & 0xff00);
            driveFlags |= (short)(rawData[17 + i * 4] & 0xff);
            drives[i] = new DriveInfo(driveId, driveStatus, driveFlags);
            i++;
        } while(flag == 0);
    }

    public VDiskInfo(DriveInfo driveinfo)
    {
        driveCount = 0;
        driveCount = 1;
        drives = new DriveInfo[driveCount];
        drives[0] = driveinfo;
    }

    public DriveInfo[] getDriveInfo()
    {
        return drives;
    }
}
