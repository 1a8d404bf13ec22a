package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.util.ArrayList;

// Description:  Primary class for dealing with floppy boot sectors and getting detailed info from them.
//

public class BootSector
{
	public static final String TRACE_CTXT = "BootSector";
	public final static String BPB = "BPB";
	public final static String MBR = "MBR";
	protected int m_device;
	protected String m_type;
	protected int m_deviceType;
	protected ArrayList m_partitionList = new ArrayList();
	protected byte[] m_sector0;

	/**
	 * Only stores the handle and type. load() must be called before hasMBR, getCHS or the
	 * partition getters.
	 */
	public BootSector(int device, int deviceType) throws Exception
	{
		Trace.logInfo(TRACE_CTXT, "Creating boot sector object for file decriptor: " + device + " of type " + deviceType);
		m_device = device;
		m_deviceType = deviceType;
	}

	/*
	 * Returns true if the boot sector contains a MBR (and partition table)
	 */
	boolean hasMBR()
	{
		// m_type is set only by load(). Before that it is null.
		return (m_type.compareTo(MBR) == 0);
	}

	/*  Generic function to read the MBR data space from the floppy.
	 */
	protected byte[] readSector(int index) throws Exception
	{
		int count = 0;
		// One 512-byte sector. A short read throws instead of returning a partial buffer.
		byte[] buffer = new byte[512];
		// Device types 1 and 6, and non-Windows systems, use seek and read.
		if ((m_deviceType == 1) || (m_deviceType == 6)
				|| (OS.isWindows() == false))
		{
			Trace.logInfo(TRACE_CTXT, " Using seek and read to load block 0.");
			LocalDrives.getNativeLibrary().seekDrive(m_device, 0);
			count = LocalDrives.getNativeLibrary().readDrive(m_device, buffer);
		}
		else
		{
			Trace.logInfo(TRACE_CTXT, " Using direct read of block 0.");
			count = LocalDrives.getNativeLibrary().readDrive(m_device, 0, buffer.length, buffer);
		}
		// Anything other than a full sector counts as a read failure.
		if (count != buffer.length)
		{
			throw new Exception("Failed to read sector " + index + ".");
		}
		Trace.logInfo(TRACE_CTXT, "Boot sector read succefully");
		return buffer;
	}

	/*
	 *  Read and load data from the boot sector.  Throw an exception for I/O errors.
	 *  Determine whether this is a BPB or MBR type boot sector.
	 */
	void load() throws Exception
	{
		// Cleared first so a reload never keeps partitions from an earlier medium.
		m_partitionList.clear();

		m_sector0 = readSector(0);
		int firstByte = m_sector0[0] & 0xFF;
		// 0xEB is the short-jump opcode that starts a BPB boot sector. Any other first byte is
		// treated as an MBR.
		if (firstByte == 0xEB)
		{
			Trace.logInfo(TRACE_CTXT, "Detected BPB type boot sector.");
			m_type = BPB;
		}
		else
		{
			Trace.logInfo(TRACE_CTXT, "Detected MBR type boot sector.");
			m_type = MBR;
			int[] aPartitionStart = new int[4];
			// The four 16-byte partition table entries start at 0x1BE, each 0x10 after the
			// previous one.
			aPartitionStart[0] = 0x1BE;
			aPartitionStart[1] = 0x1CE;
			aPartitionStart[2] = 0x1DE;
			aPartitionStart[3] = 0x1EE;
			for (int i = 0; i < 4; i++)
			{
				PartitionInfo oParInfo = new PartitionInfo(m_sector0, aPartitionStart[i]);
				// Entries whose LBA start is 0 count as empty and are skipped. Partition indexes
				// therefore count only the used entries, in table order.
				if (oParInfo.getLBAStart() > 0)
				{
					m_partitionList.add(oParInfo);
				}
			}
			Trace.logInfo(TRACE_CTXT, " MBR sector has " + m_partitionList.size() + " partitions.");
		}
	}

	public int getPartitionCount()
	{
		return m_partitionList.size();
	}

	public PartitionInfo getPartitionAt(int index)
	{
		return (PartitionInfo) m_partitionList.get(index);
	}

	/*
	 *	This function tries to compute the device CHS info. If we have an MBR sector 
	 * the sector for the first partition table is used.  Otherwise, the BPB line
	 * (@ offset 18h) is used to get sectors/track and heads.
	 */
	public void getCHS(int capacity, int[] result)
	{
		if (hasMBR() == false)
		{
			// Each value is built from two bytes, with the lower offset as the low byte.
			int heads = ((m_sector0[27] & 0xFF) << 8) | (m_sector0[26] & 0xFF);
			int sectorsPerCylinder = ((m_sector0[25] & 0xFF) << 8) | (m_sector0[24] & 0xFF);
			result[0] = capacity / (heads * sectorsPerCylinder);
			result[1] = heads;
			result[2] = sectorsPerCylinder;
		}
		else
		{
			PartitionInfo partition = (PartitionInfo) m_partitionList.get(0);
			partition.calculateDeviceCHS(result);
		}
	}

	// Test entry point.
	public static void main(String[] args)
	{
		try
		{
			String fileName = "/dev/sd" + "b";
			int fd = LocalDrives.getNativeLibrary().openDrive(fileName, false, true);
			if (fd < 0)
				throw new Exception("Unable to open device file.");
			BootSector boot = new BootSector(fd, 3);
			boot.load();
			if (boot.hasMBR())
			{
				System.out.println(" Partition count: " + boot.getPartitionCount());
				PartitionInfo info = boot.getPartitionAt(0);
				System.out.println(" Partition 0");
				System.out.println("   Start CHS: " + info.getStartCylinder() + "/" + info.getStartHeads() + "/"
						+ info.getStartSector());
				System.out.println("   End   CHS: " + info.getEndCylinder() + "/" + info.getEndHeads() + "/"
						+ info.getEndSector());
				System.out.println("   Start Sector: " + info.getLBAStart() + "   Size: " + info.getSize());
				System.out.println(" ");
			}
			int[] params = new int[2];
			LocalDrives.getNativeLibrary().getFloppyCapacity(fileName, params);
			int[] chs = new int[3];
			chs[0] = chs[1] = chs[2] = 0;
			boot.getCHS(params[0], chs);
			System.out.println(" Boot sector contains a " + (boot.hasMBR() ? "MBR" : "BPB"));
			System.out.println(" Capacity: " + params[0]);
			System.out.println(" CHS: " + chs[0] + "/" + chs[1] + "/" + chs[2]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
