package com.valtarex.video;

/**
 * Both listenerLocalDriveRemoved and listenerLocalDriveChanged are overloaded. An implementer must
 * supply the no-argument form and the indexed form of each, because the interface declares all
 * four.
 */
public interface InterfaceLocalDriveChangeListener
{
	/**
	* This method gets called if a local drive is removed.
	*
	* @param nDriveIndex Index of the drive
	* @param bFloppy true if its a floppy drive, otherwise the drive is a CD-ROM drive
	*/
	public void listenerLocalDriveRemoved(int nDriveIndex, boolean bFloppy);

	/**
	* This method gets called if a local drive is added.
	*/
	public void listenerLocalDriveAdded();

	/**
	* This method gets called if a local drive is removed.
	*/
	public void listenerLocalDriveRemoved();

    /**
     * this method gets called when some data within the local drive interface
     * has been changed.
     */
    public void listenerLocalDriveChanged();
    
	/**
	* This method gets called if a local drive is changed.
	*
	* @param nDriveIndex Index of the drive
	* @param isFloppy true if its a floppy drive, otherwise the drive is a CD-ROM drive
	*/
	public void listenerLocalDriveChanged(int nDriveIndex, boolean isFloppy);
}
