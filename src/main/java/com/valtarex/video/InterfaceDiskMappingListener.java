package com.valtarex.video;

/**
 *  Callback interface for listeners that want to be notified when a drive is
 *  mapped or unmapped.
 *  <br>
 *  <br>
 *  Cautions:
 *  <br>
 *  Removal of the listener registered for this interface must be explicit. Failure to remove the listener
 *  will result in the Listener object hanging around. ( Memory Leak )!!!!!
 *
 */

public interface InterfaceDiskMappingListener
{
	/**
	* This method gets called if a drive is mapped or unmapped.
	*
	* @param nDriveIndex Index of the drive
	* @param nConnectionType Connection type
	* @param isMapped true if mapped, false if unmapped
	*/
	public void listenerDiskMapping( int nDriveIndex, int nConnectionType, boolean isMapped );
}
