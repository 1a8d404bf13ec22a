/*
 * Decodes one 16-byte partition-table entry, read from a byte buffer at a given offset, into its
 * active flag, start and end CHS address, system id, LBA start and sector count. The constructor
 * parses at once through initialize. calculateDeviceCHS then works the parsed values back into a
 * whole-disk geometry, written into an array the caller supplies.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

public class PartitionInfo
{
    boolean active;

    int startHeads;

    int startSector;

    int startCylinder;

    int systemId;

    int endHeads;

    int endSector;

    int endCylinder;

    int lbaStart;

    int size;

    public PartitionInfo(byte[] buffer, int offset)
    {
        active = false;
        initialize(buffer, offset);
    }

    public int getStartCylinder()
    {
        return startCylinder;
    }

    public int getStartHeads()
    {
        return startHeads;
    }

    public int getStartSector()
    {
        return startSector;
    }

    public int getEndCylinder()
    {
        return endCylinder;
    }

    public int getEndHeads()
    {
        return endHeads;
    }

    public int getEndSector()
    {
        return endSector;
    }

    public int getLBAStart()
    {
        return lbaStart;
    }

    public int getSize()
    {
        return size;
    }

    void initialize(byte[] buffer, int offset)
    {
        // Only bit 7 of the first byte marks the entry active; the lower bits are ignored.
        active = (0x80 & (buffer[offset+0] & 0xFF)) > 0;
        startHeads = buffer[offset+1] & 0xFF;
        // The sector takes the low 6 bits of byte 2, and its top two bits become cylinder bits 8
        // and 9; for example byte 2 = 0xC1 and byte 3 = 0x05 give sector 1 and cylinder 0x300 + 5
        // = 773.
        startSector = buffer[offset+2] & 0x3F;
        startCylinder = (0xC0 & buffer[offset+2]) << 2;
        startCylinder += buffer[offset+3] & 0xFF;
        systemId = buffer[offset+4] & 0xFF;
        endHeads = buffer[offset+5] & 0xFF;
        endSector = buffer[offset+6] & 0x3F;
        endCylinder = (0xC0 & buffer[offset+6]) << 2;
        endCylinder += buffer[offset+7] & 0xFF;
        // LBA start and size are little-endian 32-bit values, so any value of 2^31 or more comes
        // out negative in the int.
        lbaStart = (buffer[offset+8] & 0xFF);
        lbaStart |= (buffer[offset+9] & 0xFF) << 8;
        lbaStart |= (buffer[offset+10] & 0xFF) << 16;
        lbaStart |= (buffer[offset+11] & 0xFF) << 24;
        size = (buffer[offset+12] & 0xFF);
        size |= (buffer[offset+13] & 0xFF) << 8;
        size |= (buffer[offset+14] & 0xFF) << 16;
        size |= (buffer[offset+15] & 0xFF) << 24;
    }

    /**
     * Fills geo[0..2] with cylinders, heads and sectors per track, and needs at least three slots;
     * a shorter array is logged and left unchanged.
     */
    public void calculateDeviceCHS(int[] geo)
    {
        if (geo.length < 3)
        {
            Trace.logError(strings[0], strings[6]);
            return;
        }

        float startHead;

        try
        {
            startHead = (float)getStartHeads();
        }
        catch (Exception e)
        {
            Trace.logError(strings[1], strings[3]);
            return;
        }

        try
        {
            // CHS sectors count from 1, so one is subtracted to match the zero-based LBA
            // arithmetic.
            float startSec = (float)getStartSector() - 1;
            float startCyl = (float)getStartCylinder();
            float endHead = (float)getEndHeads();
            float endSec = (float)getEndSector() - 1;
            float endCyl = (float)getEndCylinder();
            float lba = (float)getLBAStart();
            float sectors = lba + getSize();

            // solve the start/end CHS-to-LBA equations for sectors per track and heads
            float ch = startCyl * endHead - endCyl * startHead;
            // If ch is zero, float division gives infinity or NaN instead of throwing, and the int
            // casts below turn NaN into 0.
            float h2 = ((sectors - endSec) * startCyl - (lba - startSec) * endCyl) / ch;
            float h1 = (sectors - endSec) / h2 / endCyl - (endHead / endCyl);

            // Total sectors (LBA start plus size) divided by heads and by sectors per track gives
            // the cylinder count.
            geo[0] = (int) (sectors / h1 / h2);     // cylinders
            geo[1] = (int) h1;                      // heads
            geo[2] = (int) h2;                      // sectors per track

            Trace.logInfo(strings[4], strings[5]
                    + geo[0] + "" + geo[1] + "" + geo[2] + strings[2]);
        }
        catch (Exception e)
        {
            Trace.logError(strings[1], strings[3]);
        }
    }
    private static final String[] strings = 
    { 
        "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()
    };
}
