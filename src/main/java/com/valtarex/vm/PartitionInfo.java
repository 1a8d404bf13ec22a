package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

/**
 * Holds the basic partition information.
 */
public class PartitionInfo
{
	/**
	 * Constructor that sets basic parameters for the partition.
	 * @param partitionData array holding partition data
	 * @param offset offset in partition data array where partition starts
	 */
	public PartitionInfo (byte partitionData[], int offset)
	{
		initialize (partitionData, offset);
	}

	/**
	 * Gets partition starting cylinder value.
	 * @return partition start cylinder
	 */
	public int getStartCylinder ()
	{
		return m_startCylinder;
	}

	/**
	 * Gets partition starting head value.
	 * @return partition start head
	 */
	public int getStartHeads ()
	{
		return m_startHead;
	}

	/**
	 * Gets partition starting sector value.
	 * @return partition start sector
	 */
	public int getStartSector ()
	{
		return m_startSector;
	}

	/**
	 * Gets partition ending cylinder value.
	 * @return partition end cylinder
	 */
	public int getEndCylinder ()
	{
		return m_endCylinder;
	}

	/**
	 * Gets partition ending head value.
	 * @return partition end head
	 */
	public int getEndHeads ()
	{
		return m_endHead;
	}

	/**
	 * Gets partition ending sector value.
	 * @return partition end sector
	 */
	public int getEndSector ()
	{
		return m_endSector;
	}

	/**
	 * Get the starting LBA for the partition.
	 * @return LBA of partition start
	 */
	public int getLBAStart ()
	{
		return m_lbaStart;
	}

	/**
	 * Gets partition size.
	 * @return size of the partition (in sectors)
	 */
	public int getSize ()
	{
		return m_size;
	}

	/**
	 * Initializes instance variables using raw partition data.
	 * @param partitionData array holding partition data
	 * @param offset offset in partition data array where partition starts
	 */
	void initialize (byte partitionData[], int offset)
	{
		m_bootable = (partitionData[offset + 0x00] & 0xFF & 0x80) > 0;
		m_startHead = partitionData[offset + 0x01] & 0xFF;
		m_startSector = partitionData[offset + 0x02] & 0x3F;
		m_startCylinder = ((partitionData[offset + 0x02] & 0xC0) << 2) + (partitionData[offset + 0x03] & 0xFF);
		m_partitionType = partitionData[offset + 0x04] & 0xFF;
		m_endHead = partitionData[offset + 0x05] & 0xFF;
		m_endSector = partitionData[offset + 0x06] & 0x3F;
		m_endCylinder = ((partitionData[offset + 0x06] & 0xC0) << 2) + (partitionData[offset + 0x07] & 0xFF);
		m_lbaStart = (partitionData[offset + 0x08] & 0xFF) | ((partitionData[offset + 0x09] & 0xFF) << 8) | ((partitionData[offset + 0x0A] & 0xFF) << 16)
				| ((partitionData[offset + 0x0B] & 0xFF) << 24);
		m_size = (partitionData[offset + 0x0C] & 0xFF) | ((partitionData[offset + 0x0D] & 0xFF) << 8) | ((partitionData[offset + 0x0E] & 0xFF) << 16)
				| ((partitionData[offset + 0x0F] & 0xFF) << 24);
	}

	/**
	 * Tries to find the geometry parameters of the device containing this partition.
	 * @param deviceParameters array of at least 3 <code>int</code> values where the cylinders,
	 * sectors per track and heads per cylinder are placed, in that order
	 */
	public void calculateDeviceCHS (int deviceParameters[])
	{
		if (deviceParameters.length < 3)
		{
			Trace.logError ("LocalDrives", "Invalid argument to calculateDeviceCHS call.");
			return;
		}
		try
		{
			float startingHead = (float)getStartHeads ();
			float startingSector = (float)(getStartSector () - 1);
			float startingCylinder = (float)getStartCylinder ();
			float endingHead = (float)getEndHeads ();
			float endingSector = (float)(getEndSector () - 1);
			float endingCylinder = (float)getEndCylinder ();
			float LBAStart = (float)getLBAStart ();
			float LBASize = (float)getSize ();
			float HPC = (LBAStart + LBASize - 1 - endingSector) * startingCylinder - (LBAStart - startingSector) * endingCylinder;
			HPC = Math.round (HPC / (startingCylinder * endingHead - endingCylinder * startingHead));
			float SPT = Math.round ((LBAStart + LBASize - 1 - endingSector) / HPC / endingCylinder - endingHead / endingCylinder);
			float nrOfCylinders = (LBAStart + LBASize) / SPT / HPC;
			deviceParameters[0] = (int)nrOfCylinders;
			deviceParameters[1] = (int)SPT;
			deviceParameters[2] = (int)HPC;
			Trace.logInfo ("LocalDrives", " CHS parameters (" + deviceParameters[0] + "/" + deviceParameters[1] + "/" + deviceParameters[2] + ").");
		}
		catch (Exception e)
		{
			Trace.logError ("LocalDrives", "Failed to get CHS drive parameters.");
			return;
		}
	}

	/** Flag indicating if partition is bootable. */
	boolean m_bootable = false;

	/** Partition starting sector. */
	int m_startSector;

	/** Partition starting cylinder. */
	int m_startCylinder;

	/** Partition starting head. */
	int m_startHead;

	/** Partition ending sector. */
	int m_endSector;

	/** Partition ending cylinder. */
	int m_endCylinder;

	/** Partition ending head. */
	int m_endHead;

	/** Partition type (NTFS, FAT, EXT2, etc). */
	int m_partitionType;

	/** Partition starting LBA. */
	int m_lbaStart;

	/** Partition size (in sectors). */
	int m_size;
}
