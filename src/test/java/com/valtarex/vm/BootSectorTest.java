package com.valtarex.vm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * Device geometry from a boot sector already in memory: the BPB fields of a FAT16 volume and the
 * first partition entry of an MBR, both read as cylinders / heads / sectors per track.
 */
class BootSectorTest
{
    @Test
    void bpbGeometryOfFat16VolumeWithLargeFat() throws Exception
    {
        byte[] sector = new byte[512];
        sector[0] = (byte) 0xEB;
        sector[11] = 0x00; // 512 bytes per sector
        sector[12] = 0x02;
        sector[22] = 0x00; // 256 sectors per FAT
        sector[23] = 0x01;
        sector[24] = 63;   // sectors per track
        sector[26] = (byte) 255; // heads
        BootSector boot = new BootSector(0, 1);
        boot.m_sector0 = sector;
        boot.m_type = BootSector.BPB;

        int[] chs = new int[3];
        boot.getCHS(100 * 255 * 63, chs);

        assertArrayEquals(new int[] { 100, 255, 63 }, chs);
    }

    @Test
    void mbrGeometryFromFirstPartition() throws Exception
    {
        int heads = 255, sectors = 63, cylinders = 100;
        int lbaStart = 63, lbaEnd = cylinders * heads * sectors - 1;
        byte[] sector = new byte[512];
        int e = 0x1BE;
        sector[e + 1] = 1;                                  // start head 1
        sector[e + 2] = 1;                                  // start sector 1, cylinder 0
        sector[e + 3] = 0;
        sector[e + 4] = 0x06;                               // FAT16
        sector[e + 5] = (byte) (heads - 1);                 // end head
        sector[e + 6] = (byte) (sectors | (((cylinders - 1) >> 8) << 6));
        sector[e + 7] = (byte) (cylinders - 1);
        putInt(sector, e + 8, lbaStart);
        putInt(sector, e + 12, lbaEnd - lbaStart + 1);
        BootSector boot = new BootSector(0, 3);
        boot.m_sector0 = sector;
        boot.m_type = BootSector.MBR;
        boot.m_partitionList.add(new PartitionInfo(sector, e));

        int[] chs = new int[3];
        boot.getCHS(0, chs);

        assertArrayEquals(new int[] { cylinders, heads, sectors }, chs);
    }

    private static void putInt(byte[] b, int off, int v)
    {
        for (int i = 0; i < 4; i++)
            b[off + i] = (byte) (v >> (8 * i));
    }
}
