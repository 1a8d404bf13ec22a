/*
 * Declares the local-drive calls that a platform library supplies: finding drives, checking media
 * and access rights, reading CD and floppy capacity and CD tables of contents, locking, unlocking
 * and ejecting CDs, and raw reads and writes. openDrive returns an int handle, and the seek, read,
 * write, close and writability calls take that handle rather than a drive name.
 */
package com.valtarex.vm;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * The calls each operating system's avm library offers for local drives.
 */
public interface InterfaceNativeLibrary
{
    public void initLib() throws ExceptionRequestFailed;

    /**
     * Results come back through the two caller-allocated arrays, so they must be created with room
     * before the call.
     */
    public int findDrives(String[] szDrives, String[] szDriveNames) throws ExceptionRequestFailed;

    public boolean storageCheckVerify(String szDrive) throws ExceptionRequestFailed;

    public boolean hasAccessRights(String szDrive) throws ExceptionRequestFailed;

    /**
     * The capacity comes back in the caller's pdwInfo array rather than the return value;
     * getFloppyCapacity uses the same pattern.
     */
    public int getCdCapacity(String szDrive, int[] pdwInfo) throws ExceptionRequestFailed;

    public int getCdToc(String szDrive, byte[] pbyInfo) throws ExceptionRequestFailed;

    public int getCdAlternateToc(String szDrive, byte byteMSF, byte byteFormat, byte byteTrackSession, byte[] pbyInfo) throws ExceptionRequestFailed;

    public int getFloppyCapacity(String szDrive, int[] pdwInfo) throws ExceptionRequestFailed;

    public int lockCd(String szDrive) throws ExceptionRequestFailed;

    public int unlockCd(String szDrive) throws ExceptionRequestFailed;

    public int ejectCd(String szDrive) throws ExceptionRequestFailed;

    /**
     * The returned handle is what the handle-based calls below take, and closeDrive is called with
     * it when done.
     */
    public int openDrive(String szDrive, boolean bWrite, boolean bLockDrive) throws ExceptionRequestFailed;

    public void closeDrive(int dwHandle) throws ExceptionRequestFailed;

    public void seekDrive(int dwHandle, long dwPosition) throws ExceptionRequestFailed;

    public int readDrive(int dwHandle, byte[] pbyBuffer) throws ExceptionRequestFailed;

    public int readDrive(int dwHandle, int nLength, byte[] pbyBuffer) throws ExceptionRequestFailed;

    public int readDrive(int dwHandle, int dwBytesToSkip, int dwBytesToRead, byte[] pbyBuffer) throws ExceptionRequestFailed;

    public int readCDDevice(int dwHandle, int dwSectorNo, byte[] pbyBuffer) throws ExceptionRequestFailed;

    public int writeDrive(int dwHandle, byte[] pbyBuffer) throws ExceptionRequestFailed;

    /**
     * The write is given in sectors: dwNumSectorsToWrite sectors of dwSizeOfSector bytes each,
     * starting at sector dwCurrSector, taken from pbySecBuff.
     */
    public int writeSectors(int dwHandle, int dwSizeOfSector, int dwCurrSector, int dwNumSectorsToWrite, byte[] pbySecBuff) throws ExceptionRequestFailed;

    public boolean isFloppyWritable(int driveHandle);

    public boolean isDeviceWritable(int deviceHandle);
}
