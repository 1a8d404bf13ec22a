/*
 * Decodes video tile packets and draws them into a panel's raster. Past its header, a packet
 * carries a big-endian Y and X position, then run-length coded data that decodePixels expands into
 * up to 1024 bytes, as 16 blocks of 64. setPixels maps each decoded byte through the panel's
 * colour table into the raster's element type. videoConfigChanged must run first to copy the
 * colour table, raster and image type from the panel; until then the image type is 0 and setPixels
 * draws nothing. The pixel buffers are reused across calls and only grow.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.image.WritableRaster;
import java.util.Arrays;

class PacketVideoAVC extends Packet
{

    /**
     * Both constructors set baseOffset to the header length, so every payload offset used below
     * counts from the end of the header.
     */
    public PacketVideoAVC(int nPacketHeaderLength, int nMinimumPacketLength, int nPacketLengthOffset, int nNumBytesPacketLength)
    {
        super(nPacketHeaderLength, nMinimumPacketLength, nPacketLengthOffset, nNumBytesPacketLength);
        baseOffset = nPacketHeaderLength;
    }

    public PacketVideoAVC(DSData buffer, int nPacketHeaderLength, int nMinimumPacketLength, int nPacketLengthOffset, int nNumBytesPacketLength)
    {
        super(buffer, nPacketHeaderLength, nMinimumPacketLength, nPacketLengthOffset, nNumBytesPacketLength);
        baseOffset = nPacketHeaderLength;
    }

    public void setRenderPanel(JPanelAppliance panel)
    {
        renderPanel = panel;
    }

    /**
     * The type is only stored and never written into the buffer, and setPacketRecognizablePattern
     * writes nothing, so setDataAndType on this class changes just the length field.
     */
    @Override
    public void setPacketType(short type)
    {
        packetType = type;
    }

    @Override
    public void setPacketRecognizablePattern()
    {
    }

    @Override
    public boolean isRecognizablePattern()
    {
        return true;
    }

    /**
     * Reads payload bytes 8 and 9 big-endian. The shift binds before the masks, so bytes 0x01,
     * 0x2C give 300. X follows at bytes 10 and 11.
     */
    public short getYLocation()
    {
        return (short)(0xff00 & super.getData(8 + baseOffset) << 8 | 0xff & super.getData(9 + baseOffset));
    }

    public short getXLocation()
    {
        return (short)(0xff00 & super.getData(10 + baseOffset) << 8 | 0xff & super.getData(11 + baseOffset));
    }

    public void decodePixels(byte pixels[])
    {
        byte data[] = super.getData().getData();
        getXLocation();
        getYLocation();
        // Coded data starts right after the two position fields.
        int src = baseOffset + 12;
        int dst = 0;
        // 16 blocks of 64 bytes; each run header holds a pair count in its low 5 bits (0 means 32)
        // and, in bit 7, whether the run is a two-byte fill pattern or literal data
        for(int block = 0; block < 16; block++)
        {
            for(int pos = 0; pos < 64;)
            {
                // Truncated input or a too-small output array ends decoding early and leaves the
                // rest of pixels as it was.
                if(src >= data.length)
                    return;
                byte header = data[src++];
                byte count = (byte)(header & 31);
                if(count == 0)
                    count = 32;
                int len = count * 2;
                // A run never crosses a 64-byte block: with 10 bytes left in the block, a count of
                // 32 is cut to 10. Because len starts even and the space left is even, pos stays
                // even.
                if(64 - pos < len)
                    len = 64 - pos;
                if(len > pixels.length - dst)
                    return;
                if((header & 128) != 0)
                {
                    if(data.length - src < 2)
                        return;
                    byte first = data[src++];
                    byte second = data[src++];
                    // The fill writes the second byte everywhere, then the first over each even
                    // slot, giving alternating bytes. Header 0x83 with bytes A, B yields A B A B A
                    // B.
                    Arrays.fill(pixels, dst, dst + len, second);
                    if(second != first)
                    {
                        int out = dst;
                        for(int k = 0; k < len; k += 2)
                        {
                            pixels[out] = first;
                            out += 2;
                        }
                    }
                } else
                {
                    // Literal runs copy len bytes straight from the packet, so header 0x02 copies
                    // the next 4 bytes.
                    if(data.length - src < len)
                        return;
                    System.arraycopy(data, src, pixels, dst, len);
                    src += len;
                }
                dst += len;
                pos += len;
            }
        }
    }

    /**
     * Indices are masked with 0xff, so each is read as 0 to 255 and the colour table needs an
     * entry for every value used. Each entry must be an array of the element type for the current
     * image type: byte for 13 and 5 (three bytes per pixel for 5), short for 8 and 9, and int for
     * 1 to 4. The raster takes width times height pixels from the buffer, which may be longer from
     * earlier calls.
     */
    public void setPixels(int x, int y, int width, int height, byte indices[])
    {
        switch(imageType)
        {
        default:
            break;

        case 13: // '\r'
            // The buffer is only replaced when it is too short, so a longer one left by a bigger
            // tile is kept.
            if(bytePixels.length < indices.length)
                bytePixels = new byte[indices.length];
            for(int i1 = 0; i1 < indices.length; i1++)
                bytePixels[i1] = ((byte[])colorLUT[indices[i1] & 0xff])[0];

            raster.setDataElements(x, y, width, height, bytePixels);
            break;

        case 5: // '\005'
            if(bytePixels.length < indices.length * 3)
                bytePixels = new byte[indices.length * 3];
            int out = 0;
            for(int j1 = 0; j1 < indices.length; j1++)
            {
                bytePixels[out++] = ((byte[])colorLUT[indices[j1] & 0xff])[0];
                bytePixels[out++] = ((byte[])colorLUT[indices[j1] & 0xff])[1];
                bytePixels[out++] = ((byte[])colorLUT[indices[j1] & 0xff])[2];
            }

            raster.setDataElements(x, y, width, height, bytePixels);
            break;

        case 8: // '\b'
        case 9: // '\t'
            if(shortPixels.length < indices.length)
                shortPixels = new short[indices.length];
            for(int k1 = 0; k1 < indices.length; k1++)
                shortPixels[k1] = ((short[])colorLUT[indices[k1] & 0xff])[0];

            raster.setDataElements(x, y, width, height, shortPixels);
            break;

        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
            if(intPixels.length < indices.length)
                intPixels = new int[indices.length];
            for(int l1 = 0; l1 < indices.length; l1++)
                intPixels[l1] = ((int[])colorLUT[indices[l1] & 0xff])[0];

            raster.setDataElements(x, y, width, height, intPixels);
            break;
        }
    }

    /**
     * Pre-sizes the buffer for the given type to one row of width pixels so that setPixels can
     * usually reuse it. Any other type leaves the buffers as they are.
     */
    public void initPixelArray(int width, int type)
    {
        Trace.logInfo(strings[0], strings[1] + width);
        switch(type)
        {
        default:
            break;

        case 13: // '\r'
            if(bytePixels.length < width)
            {
                bytePixels = null;
                bytePixels = new byte[width];
            }
            break;

        case 5: // '\005'
            if(bytePixels.length < width * 3)
            {
                bytePixels = null;
                bytePixels = new byte[width * 3];
            }
            break;

        case 8: // '\b'
        case 9: // '\t'
            if(shortPixels.length < width)
            {
                shortPixels = null;
                shortPixels = new short[width];
            }
            break;

        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
            if(intPixels.length < width)
            {
                intPixels = null;
                intPixels = new int[width];
            }
            break;
        }
    }

    /**
     * Must run before setPixels, because the table, raster and type are copied here and not reread
     * on each draw.
     */
    public void videoConfigChanged(JPanelAppliance panel)
    {
        Trace.logInfo(strings[2], strings[3]);
        renderPanel = panel;
        colorLUT = renderPanel.getColorLUT();
        raster = renderPanel.getRaster();
        imageType = renderPanel.getImageType();
        initPixelArray(panel.getBitmapWidth(), imageType);
    }

    private int baseOffset;
    private int intPixels[] = new int[0];
    private short shortPixels[] = new short[0];
    private byte bytePixels[] = new byte[0];
    private short packetType;
    private JPanelAppliance renderPanel;
    /**
     * Set by videoConfigChanged. Until then they hold null, null and 0.
     */
    Object colorLUT[];
    WritableRaster raster;
    int imageType;
    private static final String strings[];
    static
    {
        // decodes the XOR-encoded string table
        String as[] = new String[4];
        for(int n = 0; n < as.length; n++)
        {
            char ac[] = "".toCharArray();
            for(int k = 0; k < ac.length; k++)
            {
                int key;
                switch(k % 5)
                {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 53;
                    break;
                }
                ac[k] = (char)(ac[k] ^ key);
            }
            as[n] = new String(ac).intern();
        }
        strings = as;
    }
}
