/*
 * Declares drive operations as one interface. These cover listing drives and volumes, checking
 * access, and reading CD and floppy capacity and the CD table of contents. They also lock, unlock
 * and eject CDs and do reads and writes. openDrive returns an int handle that the seek, read,
 * write, close and writability methods take.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public interface InterfaceVmNativeLibrary
{
	public void initLib() throws ExceptionRequestFailed;

	/**
	 * findDrives and the capacity methods write their results into arrays the caller allocates, so
	 * those arrays must be sized before the call.
	 */
	public int findDrives(String[] arrDrivePathBuff , String[] arrVolumeNameBuff) throws ExceptionRequestFailed;

	public boolean storageCheckVerify(String strVolumeName) throws ExceptionRequestFailed;

	public boolean hasAccessRights(String strVolumePath) throws ExceptionRequestFailed;

	public int getCdCapacity(String strDrive, int[] retVals) throws ExceptionRequestFailed;

	public int getCdToc(String strDrive, byte[] byTocBuffer) throws ExceptionRequestFailed;

	public int getFloppyCapacity(String strDrive, int[] retVals) throws ExceptionRequestFailed;

	public int lockCd(String strDrive) throws ExceptionRequestFailed;

	public int unlockCd(String strDrive) throws ExceptionRequestFailed;

	public int ejectCd(String strDrive) throws ExceptionRequestFailed;

	public int openDrive(String strDrive, boolean useCache, boolean allowRead) throws ExceptionRequestFailed;

	public void closeDrive(int hDrive, boolean revertBuffered) throws ExceptionRequestFailed;

	public void seekDrive(int hDrive, long iPosition) throws ExceptionRequestFailed;

	public int readDrive(int hDrive, int iSize, byte[] buffer) throws ExceptionRequestFailed;

	public int readDrive(int hDrive, byte[] buffer) throws ExceptionRequestFailed;

	public int readDrive(int hFile, int nSize, int nSectorSize, byte[] buffer) throws ExceptionRequestFailed;

	public int readCDDevice(int hDrive, int sector, byte[] buffer) throws ExceptionRequestFailed;

	public int writeDrive(int hDrive, byte[] byBuffer) throws ExceptionRequestFailed;

	public int writeSectors(int hDrive, int nPosition, int nBlockNumber, int nBlockSize, byte[] byBuffer) throws ExceptionRequestFailed;

	/**
	 * Unlike every other method here, these two checks declare no ExceptionRequestFailed.
	 */
	public boolean isFloppyWritable(int hDrive);

	public boolean isDeviceWritable(int hDrive);
}
