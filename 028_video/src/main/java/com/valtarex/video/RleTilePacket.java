/*
 * Decodes one run-length encoded tile of 8-bit colour indexes from a video packet and writes it,
 * converted through the panel's colour table, into the panel's raster. The tile position is read
 * big-endian from bytes 8 to 11 after the packet's data offset, and the encoded runs start at byte
 * 12. videoConfigChanged has to run before setPixels, because it caches the colour table, raster
 * and image type that setPixels uses and sizes the conversion buffers. decodePixels fills a byte
 * array supplied by the caller and setPixels converts a byte array of indexes, so the two are
 * joined only through the caller.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * A Packet for RLE encoded rectangular tiles.
 */
class RleTilePacket extends Packet
{
    ////////////////////////////////////////////////////////////////////////////
    // DATA PROTOCOL                                                          //
    //                                                                        //
    // BYTE  8  Big Endian Y Location MSB                                     //
    // BYTE  9  Big Endian Y Location LSB                                     //
    // BYTE 10  Big Endian X Location MSB                                     //
    // BYTE 11  Big Endian X Location LSB                                     //
    // BYTE 12  RLE Encoded Data                                              //
    // BYTE 13  ...                                                           //
    //    .      ...                                                          //
    //    .      ...                                                          //
    ////////////////////////////////////////////////////////////////////////////

    private int dataOffset;
    private short packetType;

    /**
     * Conversion buffers, one per raster element type; they only ever grow, and pixelBuffer is
     * shared by the 3-byte BGR and the indexed image types.
     */
    private int[]   pixels32  = new int[0];
    private short[] pixels16  = new short[0];
    private byte[]  pixelBuffer = new byte[0];

    /**
     * Panel whose colour table, raster and image type are cached in the fields below by
     * videoConfigChanged.
     */
    private AppliancePanel renderPanel;
    /**
     * Indexed by an unsigned 8-bit pixel value; each entry has to be an array of the element type
     * that matches imageType (int[], byte[] or short[]), or the casts in setPixels fail.
     */
    Object colorLut[];
    WritableRaster raster;
    /**
     * One of the BufferedImage type constants; a type not listed in setPixels leaves every tile
     * undrawn.
     */
    int imageType;

    private static final String[] encodedStrings = { charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")) };

    public RleTilePacket( int data_offset,
                             int frame_width,
                             int frame_height,
                             int frame_offset )
    {
        super( data_offset, frame_width, frame_height, frame_offset );

        //  Packet data offset is noted for use within this class
        dataOffset = data_offset;
    }

    public RleTilePacket( DSData sessionData, int data_offset,
                          int frame_width, int frame_height,
                          int frame_offset )
    {
        super( sessionData, data_offset,
               frame_width, frame_height,
               frame_offset );

        //  Packet data offset is noted for use within this class
        dataOffset = data_offset;
    }

    public void setRenderPanel( AppliancePanel panel  )
    {
        renderPanel = panel;
    }

    @Override
    public void setPacketType( short packetType )
    {
        this.packetType = packetType;
    }

    @Override
    public void setPacketRecognizablePattern()
    {
        //  Leave default pattern active
    }

    @Override
    public boolean isRecognizablePattern()
    {
        //  Just checking for the default pattern
        return true;
    }

    public short getYLocation( )
    {
        byte bData0;
        byte bData1;
        short returnValue;

        // Y is held big-endian in bytes 8 and 9; masking the low byte with 0x00FF stops sign
        // extension, so 0x01 and 0xE0 give 0x01E0 = 480. The result is a signed short, so values
        // from 0x8000 up come back negative.
        bData0 = super.getData( dataOffset + 8 );
        bData1 = super.getData( dataOffset + 9 );

        returnValue = (short)((( bData0 << 8 ) & 0xFF00) | (bData1 & 0x00FF ));

        return returnValue;
    } // end getYLocation


    public short getXLocation( ) {
        byte bData0;
        byte bData1;
        short returnValue;

        // X uses bytes 10 and 11, combined the same way as in getYLocation.
        bData0 = super.getData( dataOffset + 10 );
        bData1 = super.getData( dataOffset + 11 );

        returnValue = (short)((( bData0 << 8 ) & 0xFF00) | (bData1 & 0x00FF ));

        return returnValue;
    } //end getXLocation

    /**
     * Decode a RLE encoded tile of pixel data from Packet.
    */
    public void decodePixels(byte [] pixel_buffer )
    {
        // The tile is 16 rows of 64 bytes, 1024 in all; pixel_buffer needs that much room for the
        // whole tile, since a run that would overflow it ends decoding.
        final int ROW_HEIGHT_BYTES = 64;
        final int ROWS = 16;

        byte[] source_array = super.getData().getData();

        getXLocation();
        getYLocation();

        // Encoded runs begin right after the 12-byte header.
        int data_offset = dataOffset + 12;
        int pixel_offset = 0;

        int length;
        byte even_value;
        byte value;
        byte count;

        for( int row = 0; (row < ROWS); row++ )
        {
            for( int column = 0; column < (ROW_HEIGHT_BYTES); )
            {
                if( data_offset >= source_array.length )
                {
                    return;
                }
                // Each run starts with a control byte: its low five bits give a count of byte
                // pairs, where 0 means 32, and bit 7 picks a fill run over a literal copy; bits 5
                // and 6 are not read.
                count = source_array[ data_offset++ ];

                length = count& 0x1F;
                if( length == 0 )
                {
                    length = 32;
                }
                // Runs count byte pairs, so a field of 3 gives 6 bytes and 0 gives 64, a full row;
                // a run longer than what is left of the row is cut to fit, and the excess is not
                // carried into the next row.
                length *= 2;
                if( ( ROW_HEIGHT_BYTES - column ) <  length )
                {
                    length = ( ROW_HEIGHT_BYTES - column );
                }

                // Each check on exhausted input or output returns silently and leaves the rest of
                // the buffer untouched, so a truncated packet yields a partial tile.
                if( pixel_offset + length > pixel_buffer.length )
                {
                    return;
                }

                // Fill run: two value bytes follow. The run is first filled with the second, then
                // every even offset in it gets the first, so even_value 0x11 and value 0x22 over 6
                // bytes give 11 22 11 22 11 22.
                if( ( count & 0x80 ) != 0 )
                {
                    if( data_offset + 2 > source_array.length )
                    {
                        return;
                    }
                    even_value = source_array[ data_offset++ ];
                    value = source_array[ data_offset++ ];

                    //  Fill in the pixel array with a fill value - fast!
                    Arrays.fill( pixel_buffer, pixel_offset, ( pixel_offset + length ), value );

                    //  Every other pixel takes the first value
                    if( value != even_value )
                    {
                        // Offsets count from the run start, so even_value always lands on the
                        // run's first byte whatever pixel_offset is.
                        int cur_row_pixel_offset = pixel_offset;
                        for( int cur_pixel_offset = 0;
                             cur_pixel_offset < length;
                             cur_pixel_offset += 2 )
                        {
                            pixel_buffer[ cur_row_pixel_offset ] = even_value;
                            cur_row_pixel_offset += 2;
                        }
                    }
                }
                else
                {
                    //  Straight data copy
                    if( data_offset + length > source_array.length )
                    {
                        return;
                    }
                    // Literal run: the next length bytes are copied as they are and the source
                    // position moves past them.
                    System.arraycopy( source_array, data_offset, pixel_buffer, pixel_offset, length );
                    data_offset += length;
                }
                // Output position and column both move by the bytes actually written, so a row
                // ends at exactly 64 and the next control byte starts the next row.
                pixel_offset += length;
                column += length;
            }
        }
    } // end decodePixels

    /**
     * Converts the pixels through the colour table and writes them to the raster.
     * A missing raster or colour table entry leaves the tile undrawn.
     */
    public void setPixels( int x, int y, int packetWidth, int packetHeight, byte[] pixels )
    {
        // The switch uses the imageType cached by videoConfigChanged; indexes are read unsigned
        // through & 0xff, so byte -1 selects entry 255.
        switch( imageType )
        {
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_BGR:
                // The buffer only grows, so after a larger tile it may be longer than pixels;
                // setDataElements reads only packetWidth * packetHeight elements from its start.
                if (pixels32.length < pixels.length)
                {
                    pixels32 = null;
                    pixels32 = new int[pixels.length];
                }

                int counter = 0;
                try
                {
                    for (int i = 0; i<pixels.length; i++)
                    {
                        // The first element of each int[] entry is the packed pixel written to the
                        // raster.
                        pixels32[i] = ((int[])colorLut[((int)pixels[i])&0xff])[0];

                    }
                    raster.setDataElements(x, y, packetWidth, packetHeight, pixels32);
                }
                catch (NullPointerException e)
                {
                }
                break;

            // Three bytes per pixel, taken in order from the first three elements of the byte[]
            // entry, so pixelBuffer needs three times as many bytes as there are indexes.
            case BufferedImage.TYPE_3BYTE_BGR:
                if (pixelBuffer.length < pixels.length*3)
                {
                    pixelBuffer = new byte[pixels.length*3];
                }

                counter = 0;

                try
                {
                    for (int i = 0; i<pixels.length; i++)
                    {
                        pixelBuffer[counter++] = ((byte[])colorLut[((int)pixels[i])&0xff])[0];
                        pixelBuffer[counter++] = ((byte[])colorLut[((int)pixels[i])&0xff])[1];
                        pixelBuffer[counter++] = ((byte[])colorLut[((int)pixels[i])&0xff])[2];
                    }

                    raster.setDataElements(x, y, packetWidth, packetHeight, pixelBuffer);
                }
                catch (NullPointerException e)
                {
                }
                break;

            // 16-bit rasters take the first element of a short[] entry as the packed pixel.
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                if (pixels16.length < pixels.length)
                {
                    pixels16 = new short[pixels.length];
                }

                counter = 0;
                try
                {
                    for (int i = 0; i<pixels.length; i++)
                    {
                        pixels16[i] = ((short[])colorLut[((int)pixels[i])&0xff])[0];
                    }

                    raster.setDataElements(x, y, packetWidth, packetHeight, pixels16);
                }
                catch (NullPointerException e)
                {
                }
                break;

            // Indexed rasters still go through the table, so the byte written is the entry's first
            // element, not the raw index.
            case BufferedImage.TYPE_BYTE_INDEXED:
                if (pixelBuffer.length < pixels.length)
                {
                    pixelBuffer = new byte[pixels.length];
                }

                counter = 0;
                try
                {
                    for (int i = 0; i<pixels.length; i++)
                    {
                        pixelBuffer[i] = ((byte[])colorLut[((int)pixels[i])&0xff])[0];
                    }

                    raster.setDataElements(x, y, packetWidth, packetHeight, pixelBuffer);
                }
                catch (NullPointerException e)
                {
                }

                break;
        }
    }

    /**
     * This method will be called if the display mode has been
     * changed.  It will make sure that there are enough pixels
     * in the pixels array in order to handle the new resolution.
     */
    public void initPixelArray(int bitmapWidth, int imageType )
    {
        Trace.logInfo( encodedStrings[0], encodedStrings[1]+bitmapWidth);

        // Buffers are sized for one row of bitmapWidth pixels, three bytes each for 3-byte BGR;
        // setPixels enlarges them again when a tile needs more. Unlisted image types leave every
        // buffer as it is.
        switch( imageType )
        {
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_BGR:
                if (pixels32.length < bitmapWidth)
                {
                    pixels32 = null;
                    pixels32 = new int[bitmapWidth];
                }
                break;

            case BufferedImage.TYPE_3BYTE_BGR:
                if (pixelBuffer.length < bitmapWidth*3)
                {
                    pixelBuffer = null;
                    pixelBuffer = new byte[bitmapWidth*3];
                }
                break;

            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                if (pixels16.length < bitmapWidth)
                {
                    pixels16 = null;
                    pixels16 = new short[bitmapWidth];
                }
                break;

            case BufferedImage.TYPE_BYTE_INDEXED:
                if (pixelBuffer.length < bitmapWidth)
                {
                    pixelBuffer = null;
                    pixelBuffer = new byte[bitmapWidth];
                }
                break;
        }
    }


    public void videoConfigChanged(AppliancePanel panel )
    {
        Trace.logInfo(encodedStrings[2], encodedStrings[3]);
        renderPanel = panel;

        // These values are read once here and reused by each later setPixels call until the next
        // configuration change; the image type also picks which buffer initPixelArray sizes.
        colorLut  = renderPanel.getColorLUT();
        raster    = renderPanel.getRaster();
        imageType = renderPanel.getImageType();

        initPixelArray(panel.getBitmapWidth(), imageType);
    }

    /**
     * Turns the string into a char array; one shorter than two chars first has its first char
     * XOR-ed with 73.
     */
    private static char[] stringToChars( String s )
    {
        char[] t = s.toCharArray();
        if( t.length < 2 )
        {
            t[ 0 ] = ( char )( t[ 0 ] ^ 73 );
        }
        return t;
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5 and returns the
     * interned string; the array passed in is changed.
     */
    private static String charsToString( char[] c )
    {
        char[] s = c;
        int l = s.length;
        for( int i = 0; i < l ; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    s[ i ] = ( char )( s[ i ] ^ 57 );
                    break;
                case 1:
                    s[ i ] = ( char )( s[ i ] ^ 21 );
                    break;
                case 2:
                    s[ i ] = ( char )( s[ i ] ^ 125 );
                    break;
                case 3:
                    s[ i ] = ( char )( s[ i ] ^ 95 );
                    break;
                default:
                    s[ i ] = ( char )( s[ i ] ^ 73 );
                    break;
            }
        }
        return new String( s ).intern();
    }
}
