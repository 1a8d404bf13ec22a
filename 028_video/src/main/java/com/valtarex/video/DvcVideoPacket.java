/*
 * Decodes one packet of DVC compressed video into a shared raster. A header at headerOffset
 * supplies the resolution and the start- and end-of-frame flags, and the bytes from
 * videoDataOffset form a command stream. getNextCommand parses one command at a time into a
 * DvcCommand7 or DvcCommand15 (7-bit or 15-bit pixels). setDvcVideo then applies it at
 * m_nDvcCurrentPixel by writing a pixel, filling runs from the left or from the row above,
 * skipping, or choosing between two recent colors per bit. Parser state and the MS colors live in
 * fields, so a command cut off at the end of the data resumes on the next call; videoConfigChanged
 * must run first to bind the raster and buffers.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

class DvcVideoPacket
    extends Packet
{
    private short packetType;
    /**
     * Start of the packet header within the packet data; the resolution, frame-flag and video-data
     * offsets are all derived from it.
     */
    private int headerOffset;
    private int packetWidth;
    private int packetHeight;
    private int packetVideoType;
    /**
     * Byte holding the frame flags: bit 0 marks start of frame and bit 1 end of frame.
     */
    private int frameFlagsOffset;
    /**
     * First byte of the command stream, 12 bytes past the header unless setVideoDataOffset moves
     * it.
     */
    private int videoDataOffset;
    /**
     * Read position in the command stream; getNextCommand advances it and checkDVCStartOfFrame
     * rewinds it to videoDataOffset.
     */
    private int commandOffset;
    /**
     * Resume point for a command cut off by the end of the used data: 0 means none, 1 a 15-bit
     * pixel awaiting its low byte, 2 a DVC7 MS continuation (rejected by the DVC15 parser), and 3
     * to 5 a run of that command number still being read.
     */
    private int commandState = 0;
    /**
     * Partial value of the pending command: either the run length built from 5-bit groups, or the
     * high 7 bits of a 15-bit pixel.
     */
    private int repeatAccumulator = 0;
    /**
     * Number of 5-bit groups already in repeatAccumulator; readRepeatCommand stops at 5, so a run
     * length fits in 25 bits.
     */
    private int repeatShiftCount = 0;
    /**
     * Last and previous colors for MS commands in 32-bit form; the short, byte and 3-byte fields
     * below hold the same pair for the other image types. All of them persist between calls, so a
     * 7-bit MS continuation reuses the pair found by the 4-bit command before it.
     */
    protected int m_nPBLastDvc7Pixel = 0;
    protected int m_nPBPrevDvc7Pixel = 0;
    private short lastMSPixel16 = 0;
    private short prevMSPixel16 = 0;
    private byte lastMSPixel8 = 0;
    private byte prevMSPixel8 = 0;
    protected byte[] m_abPBLastDvc7Pixel = new byte[3];
    protected byte[] m_abPBPrevDvc7Pixel = new byte[3];

    /**
     * Row-major index of the next pixel to write; x is the index modulo the width and y is the
     * index divided by the width.
     */
    protected int m_nDvcCurrentPixel;
    /**
     * Scratch buffers for raster reads and writes, one per element type; they start empty and
     * initPixelArray grows them to at least a bitmap row (three bytes per pixel for 3-byte BGR).
     */
    private int[] pixelBuffer32    = new int[0];
    private short[] pixelBuffer16    = new short[0];
    private byte[] pixelBuffer24 = new byte[0];
    protected CapturableView m_panelRender;
    protected int m_nBitmapWidth;
    protected int m_nBitmapHeight;
    private WritableRaster raster;
    /**
     * BufferedImage type constant of the target image; every draw method switches on it to pick
     * the buffer and the pixel format.
     */
    private int imageType;
    /**
     * Maps a 15-bit pixel value straight to an index for TYPE_BYTE_INDEXED images.
     */
    private byte[] lut15To8;

    protected static final int PACKET_VIDEO_TYPE_DVC7 = 1;
    protected static final int PACKET_VIDEO_TYPE_DVC15 = 2;
    
    /**
     * Records the header positions: with headerOffset 0 the frame flags are byte 8 and video data
     * begins at byte 12. The video type starts as DVC15.
     */
    public DvcVideoPacket(int headerOffset, int imageSize, int packetWidth, int packetHeight)
    {
        super(headerOffset, imageSize, packetWidth, packetHeight);

        // Make a note of some key packet positions
        this.headerOffset = headerOffset;
        this.packetWidth = packetWidth;
        this.packetHeight = packetHeight;
        this.packetVideoType = PACKET_VIDEO_TYPE_DVC15;

        frameFlagsOffset = this.headerOffset + 8;
        videoDataOffset = this.headerOffset + 12;
    }

    public void setRenderPanel(CapturableView renderPanel)
    {
        m_panelRender = renderPanel;
    }

    @Override
    public void setPacketType(short packetType)
    {
        this.packetType = packetType;
    }

    /**
     * Moves the start of the command stream; checkDVCStartOfFrame and setDVCStartOfFrameParameters
     * rewind commandOffset to this value.
     */
    public void setVideoDataOffset(int videoDataOffset)
    {
        this.videoDataOffset = videoDataOffset;
    }

    public int getDvcCurrentPixel()
    {
        return m_nDvcCurrentPixel;
    }
    
    /**
     * Sets where the next command draws; the draw methods read and advance this index.
     */
    public void setDvcCurrentPixel(int dvcCurrentPixel)
    {
        m_nDvcCurrentPixel = dvcCurrentPixel;
    }

    /**
     * DVC packets need no recognizable pattern, so there is nothing to set up.
     */
    @Override
    public void setPacketRecognizablePattern()
    {
    }
    
    /**
     * Returns whether or not this is an recognizable packet type.
     * In this case, all DVC packets are recognizable.
     * @return always true
     */
    @Override
    public boolean isRecognizablePattern()
    {
        return true;
    }
    
    public void setPacketVideoType(int packetVideoType)
    {
        this.packetVideoType = packetVideoType;
    }
    
    public short getVideoYResolution()
    {
        // Reads bytes headerOffset+4 and +5 as a big-endian 16-bit value, so bytes 0x03 and 0x00
        // give 768. Each byte is masked before combining so bytes above 0x7f do not sign-extend.
        return (short)((super.getData(headerOffset + 4) << 8 & 0xff00) | (super.getData(headerOffset + 5) & 0xff));
    }

    public short getVideoXResolution()
    {
        // Same big-endian read, taken from bytes headerOffset+6 and +7.
        return (short)((super.getData(headerOffset + 6) << 8 & 0xff00) | (super.getData(headerOffset + 7) & 0xff));
    }
    
    /**
     * A start-of-frame packet also clears any pending partial command, since a new frame cannot
     * continue one. Other packets keep commandState and the accumulators, so a command split at
     * the end of the previous data resumes. Both paths leave commandOffset at videoDataOffset.
     */
    public void checkDVCStartOfFrame()
    {
        if (isStartOfFrame())
        {
            // Redo the calculations for this start of frame packet.
            setDVCStartOfFrameParameters();
            if (ApplianceSession.flag == 0)
                return;
        }
        setCommandOffset(videoDataOffset);
    }
    
    /**
     * Processes information specifically for the DVC decompression process.
     * These are parameters used in the decompression algorithm.
     */
    public void setDVCStartOfFrameParameters()
    {        
       this.setCommandOffset(videoDataOffset);   
       commandState = 0;
       repeatAccumulator = 0;
       repeatShiftCount = 0;
    }
    
    public int getCommandOffset()
    {
        return commandOffset;
    }

    public void setCommandOffset(int commandOffset)
    {
        this.commandOffset = commandOffset;
    }

    public boolean isStartOfFrame()
    {
        return (super.getData(frameFlagsOffset) & 0x01) != 0;
    }

    public boolean isEndOfFrame()
    {
        return (super.getData(frameFlagsOffset) & 0x02) != 0;
    }

    /**
     * Parses one DVC15 command from commandOffset into dvc15Command and returns it. Command 0
     * means the data ran out mid-command, and the next call resumes from commandState. Pixel
     * commands carry 15-bit values; runs carry counts for commands 3 to 5.
     */
    public DvcCommand getNextCommand(DvcCommand15 dvc15Command, boolean endOfFrame)
    	throws ExceptionRequestFailed
    {
        // Nothing is left in the used data, so the command is cleared and no parser state changes.
        if (commandOffset >= super.getData().getUsedLength())
        {
        	dvc15Command.clear();
            return dvc15Command;
        }

        byte[] data = super.getData().getData();

        // A pending partial command is finished first, before the next byte is read as a new
        // command.
        switch (commandState)
        {
            case 1:
                // Low byte of a pixel whose high byte ended the previous data
                repeatAccumulator <<= 8;
                repeatAccumulator |= data[commandOffset++] & 0xff;
                dvc15Command.setCommandAndPixel(1, (short)(repeatAccumulator & 0x7fff));
                repeatAccumulator = 0;
                repeatShiftCount = 0;
                commandState = 0;

                return dvc15Command;

            // State 2 belongs to DVC7 MS commands, so in a DVC15 stream it is logged and reported
            // as ExceptionRequestFailed.
            case 2:
                rejectDvc15Command(data, dvc15Command);
                throw new ExceptionRequestFailed();

            // Continues a run whose earlier bytes carried code 0x00, 0x20 or 0x40; passing the
            // same code makes readRepeatCommand absorb only bytes of this run.
            case 3:
                readRepeatCommand(data, dvc15Command, commandState, (byte)0x00, endOfFrame);
                return dvc15Command;

            case 4:
                readRepeatCommand(data, dvc15Command, commandState, (byte)0x20, endOfFrame);
                return dvc15Command;

            case 5:
                readRepeatCommand(data, dvc15Command, commandState, (byte)0x40, endOfFrame);
                return dvc15Command;

            default:
                break;
        }

        // High bit set means a 15-bit pixel in two bytes: the low 7 bits of this byte, then all of
        // the next. Bytes 0xA5 0x3C give 0x25 << 8 | 0x3C = 0x253C as command 1.
        if ((data[commandOffset] & 0x80) != 0)
        {
            repeatAccumulator = data[commandOffset++] & 0x7f;
            if (commandOffset < super.getData().getUsedLength())
            {
                repeatAccumulator <<= 8;
                repeatAccumulator |= data[commandOffset++] & 0xff;
                dvc15Command.setCommandAndPixel(1, (short)(repeatAccumulator & 0x7fff));
                repeatAccumulator = 0;
                repeatShiftCount = 0;
                commandState = 0;

                return dvc15Command;
            }

            // The low byte comes with the next data
            commandState = 1;
            // Command 0 tells the caller nothing is ready yet; the saved high bits wait in
            // repeatAccumulator for the next call.
            dvc15Command.setCommand(0);
            return dvc15Command;
        }

        // With bit 7 clear, the top three bits can only be 0x00, 0x20, 0x40 or 0x60. The first
        // three start a run of command 3, 4 or 5, and 0x60 is not valid in DVC15.
        switch (data[commandOffset] & 0xe0)
        {
            // With ApplianceSession.flag at 0 each case returns after its own work; otherwise
            // control falls into the next case.
            case 0x00:
                readRepeatCommand(data, dvc15Command, 3, (byte)0x00, endOfFrame);
                if (ApplianceSession.flag == 0)
                    return dvc15Command;
            case 0x20:
                readRepeatCommand(data, dvc15Command, 4, (byte)0x20, endOfFrame);
                if (ApplianceSession.flag == 0)
                    return dvc15Command;
            case 0x40:
                readRepeatCommand(data, dvc15Command, 5, (byte)0x40, endOfFrame);
                if (ApplianceSession.flag == 0)
                    return dvc15Command;
            case 0x60:
                rejectDvc15Command(data, dvc15Command);
                if (ApplianceSession.flag == 0)
                    return dvc15Command;
            default:
                Trace.logError(strings[3], strings[2]);
                return dvc15Command;
        }
    }

    /**
     * DVC7 variant of the parser: a pixel is 7 bits in one byte, and code 0x60 starts an MS
     * command instead of being rejected.
     */
    public DvcCommand getNextCommand(DvcCommand7 dvc7Command, boolean endOfFrame)
    	throws ExceptionRequestFailed
    {
        if (commandOffset >= super.getData().getUsedLength())
        {
        	dvc7Command.clear();
            return dvc7Command;
        }

        byte[] data = super.getData().getData();

        switch (commandState)
        {
            // In this class only the DVC15 parser sets state 1, so here it is logged and the
            // command is returned without reading data.
            case 1:
                Trace.logInfo(strings[5], strings[6]);
                return dvc7Command;

            case 2:
                // Continuation bytes of an MS command carry seven more selector bits each.
                parseDvc7MSPixels(data, dvc7Command);
                return dvc7Command;

            case 3:
                readRepeatCommand(data, dvc7Command, commandState, (byte)0x00, endOfFrame);
                return dvc7Command;

            case 4:
                readRepeatCommand(data, dvc7Command, commandState, (byte)0x20, endOfFrame);
                return dvc7Command;

            case 5:
                readRepeatCommand(data, dvc7Command, commandState, (byte)0x40, endOfFrame);
                return dvc7Command;

            default:
                break;
        }

        if ((data[commandOffset] & 0x80) != 0)
        {
        	// High bit set means a literal pixel in the low 7 bits, so 0x85 gives pixel 0x05 as
        	// command 1.
        	dvc7Command.setCommandAndPixel(1, (byte)(data[commandOffset++] & 0x7f));
            repeatAccumulator = 0;
            repeatShiftCount = 0;
            commandState = 0;

            return dvc7Command;
        }

        // Same run codes as DVC15; here 0x60 begins an MS command.
        switch (data[commandOffset] & 0xe0)
        {
            case 0x00:
                readRepeatCommand(data, dvc7Command, 3, (byte)0x00, endOfFrame);
                if (ApplianceSession.flag == 0)
                    return dvc7Command;
            case 0x20:
                readRepeatCommand(data, dvc7Command, 4, (byte)0x20, endOfFrame);
                if (ApplianceSession.flag == 0)
                    return dvc7Command;
            case 0x40:
                readRepeatCommand(data, dvc7Command, 5, (byte)0x40, endOfFrame);
                if (ApplianceSession.flag == 0)
                    return dvc7Command;
            case 0x60:
                parseDvc7MSPixels(data, dvc7Command);
                if (ApplianceSession.flag == 0)
                    return dvc7Command;
            default:
                Trace.logError(strings[7], strings[4]);
                return dvc7Command;
        }
    }

    /**
     * Writes one literal pixel at m_nDvcCurrentPixel and advances it by one. Positions outside the
     * bitmap are ignored without advancing.
     */
    public void setDvcMPData(DvcCommand command)
    {
        // Set pixel value
        int nX = m_nDvcCurrentPixel % m_nBitmapWidth;
        int nY = m_nDvcCurrentPixel / m_nBitmapWidth;

        if (m_nDvcCurrentPixel < 0 || nY >= m_nBitmapHeight)
        {
            return;
        }
        
        // The 15-bit value holds five bits each of red, green and blue from bit 14 down, and is
        // converted to the raster's element format.
        switch (imageType) 
        {
            case BufferedImage.TYPE_BYTE_INDEXED:	//8bit
            	// Indexed images look up the 15-bit value directly in the LUT.
            	pixelBuffer24[0] = lut15To8[command.getPixel()];
            	raster.setDataElements(nX, nY, 1, 1, pixelBuffer24);
            	if (ApplianceSession.flag == 0)
            		break;

            case BufferedImage.TYPE_3BYTE_BGR:	//24bit
            	short shVal = (short)command.getPixel();
            	// Each 5-bit field moves to the top of its own byte, red first, so 0x7FFF becomes
            	// 0xF8, 0xF8, 0xF8.
            	pixelBuffer24[0] = (byte)((shVal & 0x7c00) >> 7);
            	pixelBuffer24[1] = (byte)((shVal & 0x03e0) >> 2);
            	pixelBuffer24[2] = (byte)((shVal & 0x001f) << 3);
            	raster.setDataElements(nX, nY, 1, 1, pixelBuffer24);
            	if (ApplianceSession.flag == 0)
            		break;

            case BufferedImage.TYPE_USHORT_565_RGB:
            	shVal = command.getPixel();
            	// Red and green shift up one bit to fill the 5-6-5 fields, leaving green's low bit
            	// 0, so 0x7FFF becomes 0xFFDF.
            	pixelBuffer16[0] = (short)((shVal & 0x7c00) << 1 | (shVal & 0x03e0) << 1 | (shVal & 0x001f));
            	raster.setDataElements(nX, nY, 1, 1, pixelBuffer16);
            	if (ApplianceSession.flag == 0)
            		break;

            case BufferedImage.TYPE_USHORT_555_RGB:
            	shVal = command.getPixel();
            	// The 15-bit value already matches the 5-5-5 layout, so the fields pass through
            	// unchanged.
            	pixelBuffer16[0] = (short)((shVal & 0x7c00) | (shVal & 0x03e0) | (shVal & 0x001f));
            	raster.setDataElements(nX, nY, 1, 1, pixelBuffer16);
            	if (ApplianceSession.flag == 0)
            		break;

            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            	shVal = (short) command.getPixel();
            	// Red moves to bits 19-23, green to 11-15 and blue to 3-7, so 0x7FFF becomes
            	// 0xF8F8F8.
            	pixelBuffer32[0] = ((shVal & 0x7c00) << 9) | ((shVal & 0x03e0) << 6) | ((shVal & 0x001f) << 3);
            	raster.setDataElements(nX, nY, 1, 1, pixelBuffer32);
            	break;

            default:
            	break;
		}

        // Only a pixel that was actually written advances the position and marks a one-pixel dirty
        // area.
        m_nDvcCurrentPixel++;
        m_panelRender.updateDirtyRegion(nX, nY, nX + 1, nY + 1);
    }

    /**
     * Sets the Color Adjacent portion of the DVC command by copying
     * pixels from the line above.
     *
     * This function assists the setDvcVideo() method only.
     * @param command
     * @param nX
     * @param nY
     * @return the number of pixels that did not fit on this line
     */
    public int setDvcCAData(DvcCommand command, int nX, int nY)
	{
        // nIter is how many pixels go on this row, and nRetval is how many spill onto following
        // rows.
        int nIter = command.getRepeatCount();
    	int nRetval = 0;

    	// Width can't be wider than that of the buffered image...
        if (nX + nIter >= m_nBitmapWidth)
        {
        	// Total width minus already plotted pixels
        	nRetval = command.getRepeatCount() - (m_nBitmapWidth  - nX);

        	// How many pixels left on this line?
        	nIter = m_nBitmapWidth - nX;
        }
        
	    // Indexed and 3-byte images share the byte buffer, since getDataElements fills one or
	    // three bytes per pixel depending on the type.
	    switch (imageType) 
	    {
        case BufferedImage.TYPE_3BYTE_BGR:
        case BufferedImage.TYPE_BYTE_INDEXED:
	        // The whole span is read from row nY-1 at once and written to row nY. The buffer holds
	        // it because initPixelArray sizes it to at least the width, and nIter never exceeds
	        // the width.
	        raster.getDataElements(nX, nY-1, nIter, 1, pixelBuffer24);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer24);
	        if (ApplianceSession.flag == 0)
	        {
	            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	            break;
	        }

        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
	        raster.getDataElements(nX, nY-1, nIter, 1, pixelBuffer16);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer16);
	        if (ApplianceSession.flag == 0)
	        {
	            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	            break;
	        }

        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_BGR:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
	        raster.getDataElements(nX, nY-1, nIter, 1, pixelBuffer32);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer32);
	        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	    	break;

	    // Unknown image types draw nothing but still mark the span dirty.
	    default:
	        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
    		break;
	    }
        
	    return nRetval;
    }

    /**
     * Continues the Color Adjacent portion of the DVC command on a following line.
     *
     * This function assists the setDvcVideo() method only.
     *
     * @param nX
     * @param nY
     * @param nNumBytes
     * @return the number of pixels still left after this line
     */
    public int setDvcCADataNext(int nX, int nY, int nNumBytes)
	{
	    // Each following row is filled from x nX for up to a full width.
	    int nIter = nNumBytes;

	    // Width can't be wider than that of the buffered image...
        if (nNumBytes>m_nBitmapWidth) 
        {
        	nIter = m_nBitmapWidth;
        }
        
	    switch (imageType) 
	    {
        case BufferedImage.TYPE_3BYTE_BGR:
        case BufferedImage.TYPE_BYTE_INDEXED:
	        raster.getDataElements(nX, nY-1, nIter, 1, pixelBuffer24);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer24);
	        if (ApplianceSession.flag == 0)
	        {
	            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	            break;
	        }

        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
	        raster.getDataElements(nX, nY-1, nIter, 1, pixelBuffer16);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer16);
	        if (ApplianceSession.flag == 0)
	        {
	            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	            break;
	        }

        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_BGR:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
	        raster.getDataElements(nX, nY-1, nIter, 1, pixelBuffer32);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer32);
	        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	    	break;

	    default:
	        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
    		break;
	    }

        // Returns what is left after a full row; zero or less tells setDvcVideo to stop. With
        // width 100, 250 copies 100 and returns 150, then 150 returns 50, then 50 copies 50 and
        // returns -50.
        return nNumBytes - m_nBitmapWidth;
    }

    /**
     * Sets the Color Left portion of the DVC command by repeating
     * the pixel to the left.
     *
     * This function assists the setDvcVideo() method only.
     *
     * @param command
     * @param nX
     * @param nY
     * @return the number of pixels that did not fit on this line
     */
    public int setDvcCLData(DvcCommand command, int nX, int nY)
	{
        int nIter = command.getRepeatCount();
    	int nRetval = 0;

    	// Width can't be wider than that of the buffered image...
        if (nX + nIter >= m_nBitmapWidth)
        {
        	// Total width minus already plotted pixels
        	nRetval = command.getRepeatCount() - (m_nBitmapWidth - nX);

        	// How many pixels left on this line?
        	nIter = m_nBitmapWidth - nX;
        }        

	    switch (imageType) 
	    {
        case BufferedImage.TYPE_BYTE_INDEXED:
        	// The source color is the pixel to the left, or at the start of a row the last pixel
        	// of the row above.
        	if (nX > 0) {
		        raster.getDataElements(nX-1, nY, 1, 1, pixelBuffer24);
		        if (ApplianceSession.flag != 0)
		            raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer24);
        	}
        	else {
		        raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer24);
        	}
        	// Element 0 holds the source color; copying it into elements 1 to nIter-1 builds the
        	// whole run for a single write.
        	Arrays.fill( pixelBuffer24, 1, nIter, pixelBuffer24[0]);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer24);
	        if (ApplianceSession.flag == 0)
	        {
	            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	            break;
	        }

        case BufferedImage.TYPE_3BYTE_BGR:
        	if (nX > 0) {
		        raster.getDataElements(nX-1, nY, 1, 1, pixelBuffer24);
		        if (ApplianceSession.flag != 0)
		            raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer24);
        	}
        	else {
		        raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer24);
        	}
            // Each following 3-byte pixel is copied from the first triplet, so the run is one
            // repeated color.
            for ( int i = 3; i < (nIter*3); i+=3)
            {
        	  pixelBuffer24[i+0]=pixelBuffer24[0];
        	  pixelBuffer24[i+1]=pixelBuffer24[1];
        	  pixelBuffer24[i+2]=pixelBuffer24[2];
        	  if (ApplianceSession.flag != 0)
        		  break;
            }
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer24);
	        if (ApplianceSession.flag == 0)
	        {
	            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	            break;
	        }

        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
        	if (nX > 0) {
		        raster.getDataElements(nX-1, nY, 1, 1, pixelBuffer16);
		        if (ApplianceSession.flag != 0)
		            raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer16);
        	}
        	else {
		        raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer16);
        	}
        	Arrays.fill( pixelBuffer16, 1, nIter, pixelBuffer16[0]);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer16);
	        if (ApplianceSession.flag == 0)
	        {
	            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	            break;
	        }

        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_BGR:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        	if (nX > 0) {
		        raster.getDataElements(nX-1, nY, 1, 1, pixelBuffer32);
		        if (ApplianceSession.flag != 0)
		            raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer32);
        	}
        	else {
		        raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, pixelBuffer32);
        	}
        	Arrays.fill( pixelBuffer32, 1, nIter, pixelBuffer32[0]);
	        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer32);
	        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
	    	break;

	    default:
	        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
    		break;
	    }

	    return nRetval;
    }

    /**
     * Continues the Color Left portion of the DVC command on a following line.
     *
     * This function assists the setDvcVideo() method only.
     * @param nX
     * @param nY
     * @param nNumBytes
     * @return the number of pixels still left after this line
     */
    public int setDvcCLDataNext(int nX, int nY, int nNumBytes)
	{
		// Clamps the run to a full row. No new color is read: element 0 of the buffer still holds
		// the color used by setDvcCLData or the previous call, so calls must follow those
		// directly, as setDvcVideo does.
		int nIter = ( nNumBytes > m_nBitmapWidth ? m_nBitmapWidth : nNumBytes );

		switch (imageType) 
		{
	        case BufferedImage.TYPE_BYTE_INDEXED:
		        Arrays.fill( pixelBuffer24, 1, nIter, pixelBuffer24[0]);
		        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer24);
		        if (ApplianceSession.flag == 0)
		        {
		            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
		            break;
		        }

	        case BufferedImage.TYPE_3BYTE_BGR:	//24bit
	            for ( int i = 3; i < ( nIter * 3 ); i+=3 )
	            {
	            	pixelBuffer24[i+0]=pixelBuffer24[0];
	            	pixelBuffer24[i+1]=pixelBuffer24[1];
	            	pixelBuffer24[i+2]=pixelBuffer24[2];
	            	if (ApplianceSession.flag != 0)
	            		break;
	            }
		        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer24);
		        if (ApplianceSession.flag == 0)
		        {
		            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
		            break;
		        }

	        case BufferedImage.TYPE_USHORT_565_RGB:
	        case BufferedImage.TYPE_USHORT_555_RGB:
		        Arrays.fill( pixelBuffer16, 1, nIter, pixelBuffer16[0]);
		        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer16);
		        if (ApplianceSession.flag == 0)
		        {
		            m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
		            break;
		        }

	        case BufferedImage.TYPE_INT_RGB:
	        case BufferedImage.TYPE_INT_BGR:
	        case BufferedImage.TYPE_INT_ARGB:
	        case BufferedImage.TYPE_INT_ARGB_PRE:
	        	Arrays.fill( pixelBuffer32, 1, nIter, pixelBuffer32[0]);
		        raster.setDataElements(nX, nY, nIter, 1, pixelBuffer32);
		        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
		    	break;

		    default:
		        m_panelRender.updateDirtyRegion(nX, nY, nX + nIter, nY+1);
				break;
		}		
	    // Returns what remains after a full row, as setDvcCADataNext does.
	    return nNumBytes-m_nBitmapWidth;
    }

    /**
     * Paints command.getNumMSBits() pixels, one per selector bit, each with either the last color
     * or the previous color, then advances past them. A 4-bit command finds both colors in the
     * bitmap; a 7-bit continuation reuses the ones found by the command before it.
     */
    public void setDvcMSData(DvcCommand command)
    {
        // Calculate position in bitmap
        int nX = m_nDvcCurrentPixel % m_nBitmapWidth;
        int nY = m_nDvcCurrentPixel / m_nBitmapWidth;
        boolean bDiffFound = false;

        // Out-of-range positions are logged and skipped without advancing m_nDvcCurrentPixel.
        if ((m_nDvcCurrentPixel < 0) || (nX >= m_nBitmapWidth) || (nY >= m_nBitmapHeight))
        {
        	Trace.logInfo(strings[10], strings[16]+command.getNumMSBits()+strings[13]+m_nBitmapWidth+strings[9]+nX+strings[12]+nY+strings[11]+imageType+strings[14]+m_nDvcCurrentPixel);
        	return;
        }

        // Find the last color and the first different color before this pixel
        if (command.getNumMSBits() == 4)
        {
        	// Colors from any earlier MS command are cleared before the new search.
        	m_nPBLastDvc7Pixel = 0;
        	m_nPBPrevDvc7Pixel = 0;
        	lastMSPixel16 = 0;
        	prevMSPixel16 = 0;
        	lastMSPixel8 = 0;
        	prevMSPixel8 = 0;
        	for (int i = 0; i < 3; i++) 
        	{
        		m_abPBLastDvc7Pixel[i] = 0;
        		m_abPBPrevDvc7Pixel[i] = 0;
        		if (ApplianceSession.flag != 0)
        			break;
        	}

            int nColorPixelX;
            int nColorPixelY;

            // The last color is the pixel just before the current one: to the left, or the final
            // pixel of the row above when x is 0.
            if (nX > 0)
            {
                nColorPixelX = nX - 1;
                nColorPixelY = nY;
                if (ApplianceSession.flag != 0)
                {
                    nColorPixelX = m_nBitmapWidth - 1;
                    nColorPixelY = nY - 1;
                }
            } else
            {
                nColorPixelX = m_nBitmapWidth - 1;
                nColorPixelY = nY - 1;
            }

    	    // Each type branch reads the last color, then steps backward one pixel at a time,
    	    // wrapping to the end of the row above, until a pixel differs. That pixel becomes the
    	    // previous color, and the labeled break leaves the switch.
    	    search:
    	    switch (imageType) 
    	    {
            case BufferedImage.TYPE_BYTE_INDEXED:
    		    raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer24);
    		    lastMSPixel8= pixelBuffer24[0];
                
                while (true)
                {
                    if (bDiffFound)
                        break search;
                    if (nColorPixelX > 0)
                    {
                        nColorPixelX--;
                        if (ApplianceSession.flag != 0)
                        {
                            nColorPixelX = m_nBitmapWidth - 1;
                            nColorPixelY--;
                        }
                    } 
                    else
                    {
                    	nColorPixelX = m_nBitmapWidth - 1;
                        nColorPixelY--;
	            	}
    			    raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer24);

    			    // Get the first different pixel working backward
                    if (pixelBuffer24[0] != lastMSPixel8)
                    {
                        bDiffFound = true;
                        prevMSPixel8 = pixelBuffer24[0];
                        if (ApplianceSession.flag != 0)
                            break;
                    }
                }

	        case BufferedImage.TYPE_3BYTE_BGR:	
			        raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer24);
			        m_abPBLastDvc7Pixel[0] = pixelBuffer24[0];
			        m_abPBLastDvc7Pixel[1] = pixelBuffer24[1];
			        m_abPBLastDvc7Pixel[2] = pixelBuffer24[2];
                
                    while (true)
                    {
                        if (bDiffFound)
                            break search;
                        if (nColorPixelX > 0)
                        {
                            nColorPixelX--;
                            if (ApplianceSession.flag != 0)
                            {
                                nColorPixelX = m_nBitmapWidth - 1;
                                nColorPixelY--;
                            }
                        } 
                        else
                        {
                        	nColorPixelX = m_nBitmapWidth - 1;
                            nColorPixelY--;
                    	}
				        raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer24);
				        // Get the first different pixel working backward
                        if (pixelBuffer24[0] != m_abPBLastDvc7Pixel[0] || pixelBuffer24[1] != m_abPBLastDvc7Pixel[1] ||pixelBuffer24[2] != m_abPBLastDvc7Pixel[2])
                        {
                            bDiffFound = true;
                            m_abPBPrevDvc7Pixel[0] = pixelBuffer24[0];
                            m_abPBPrevDvc7Pixel[1] = pixelBuffer24[1];
                            m_abPBPrevDvc7Pixel[2] = pixelBuffer24[2];
                            if (ApplianceSession.flag != 0)
                                break;
                        }
                    }

            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
		        raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer16);
		        lastMSPixel16= pixelBuffer16[0];
                
                while (true)
                {
                    if (bDiffFound)
                        break search;
                    if (nColorPixelX > 0)
                    {
                        nColorPixelX--;
                        if (ApplianceSession.flag != 0)
                        {
                            nColorPixelX = m_nBitmapWidth - 1;
                            nColorPixelY--;
                        }
                    } 
                    else
                    {
                    	nColorPixelX = m_nBitmapWidth - 1;
                        nColorPixelY--;
	            	}
			        raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer16);

			        // Get the first different pixel working backward
                    if (pixelBuffer16[0] != lastMSPixel16)
                    {
                        bDiffFound = true;
                        prevMSPixel16 = pixelBuffer16[0];
                        if (ApplianceSession.flag != 0)
                            break;
                    }
                }

    	    case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
			        raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer32);
			        m_nPBLastDvc7Pixel = pixelBuffer32[0];
			        
                    while (!bDiffFound)
                    {
                        if (nColorPixelX > 0)
                        {
                            nColorPixelX--;
                            if (ApplianceSession.flag != 0)
                            {
                                nColorPixelX = m_nBitmapWidth - 1;
                                nColorPixelY--;
                            }
                        } 
                        else
                        {
                        	nColorPixelX = m_nBitmapWidth - 1;
                            nColorPixelY--;
                    	}
				        raster.getDataElements(nColorPixelX, nColorPixelY, 1, 1, pixelBuffer32);

				        // Get the first different pixel working backward
                        if (pixelBuffer32[0] != m_nPBLastDvc7Pixel)
                        {
                            bDiffFound = true;
                            m_nPBPrevDvc7Pixel = pixelBuffer32[0];
                            if (ApplianceSession.flag != 0)
                                break;
                        }
                    }
            		break;

            default:
            		break;
        	}

            if (prevMSPixel16 == 0)
            {
                bDiffFound = true;
            }
        }

        // Assign colors by order of priority
        byte  nPixelColorRGB [] = {0,0,0};
        short nPixelColor16 = 0;
        byte  nPixelColor8 = 0;
        int   nPixelColor32 = 0;

        // Position of the pixel being written
        int nPixelX = nX;
        int nPixelY = nY;
        
        // Bit nBit selects the last color when isLastColorPixel is true, and the previous color
        // otherwise.
        for (int nBit = 0; nBit < command.getNumMSBits(); nBit++)
        {
            if (command.isLastColorPixel(nBit) && ApplianceSession.flag == 0)
            {
                nPixelColor32 = m_nPBLastDvc7Pixel;
                nPixelColor16 = lastMSPixel16;
                nPixelColor8 = lastMSPixel8;
                nPixelColorRGB[0] = m_abPBLastDvc7Pixel[0];
                nPixelColorRGB[1] = m_abPBLastDvc7Pixel[1];
                nPixelColorRGB[2] = m_abPBLastDvc7Pixel[2];
            }
            else
            {
                nPixelColor32 = m_nPBPrevDvc7Pixel;
                nPixelColor16 = prevMSPixel16;
                nPixelColor8 = prevMSPixel8;
                nPixelColorRGB[0] = m_abPBPrevDvc7Pixel[0];
                nPixelColorRGB[1] = m_abPBPrevDvc7Pixel[1];
                nPixelColorRGB[2] = m_abPBPrevDvc7Pixel[2];
            }
    	    
    	    // Assign pixel color
    	    switch (imageType) 
    	    {
            case BufferedImage.TYPE_BYTE_INDEXED:
            	pixelBuffer24[0] = nPixelColor8;
		        raster.setDataElements(nPixelX, nPixelY, 1, 1, pixelBuffer24);
		        if (ApplianceSession.flag == 0)
            		break;
	        case BufferedImage.TYPE_3BYTE_BGR:	//24bit
                pixelBuffer24[0] = nPixelColorRGB[0];
                pixelBuffer24[1] = nPixelColorRGB[1];
                pixelBuffer24[2] = nPixelColorRGB[2];
		        raster.setDataElements(nPixelX, nPixelY, 1, 1, pixelBuffer24);
		        if (ApplianceSession.flag == 0)
            		break;
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            	pixelBuffer16[0] = nPixelColor16;
		        raster.setDataElements(nPixelX, nPixelY, 1, 1, pixelBuffer16);
		        if (ApplianceSession.flag == 0)
            		break;
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            	pixelBuffer32[0] = nPixelColor32;
		        raster.setDataElements(nPixelX, nPixelY, 1, 1, pixelBuffer32);
            	break;
            default:
            	break;
    	    }

            // Each painted pixel advances the shared position, so a following command starts right
            // after this group.
            m_nDvcCurrentPixel++;

            // Calculate next position in bitmap
            nPixelX = m_nDvcCurrentPixel % m_nBitmapWidth;
            nPixelY = m_nDvcCurrentPixel / m_nBitmapWidth;

            // Reaching the end of the bitmap is logged and stops painting the remaining bits.
            if (m_nDvcCurrentPixel >= m_nBitmapWidth * m_nBitmapHeight)
            {
            	Trace.logInfo(strings[8], strings[19]+m_nDvcCurrentPixel+strings[17]+m_nBitmapWidth+strings[18]+m_nBitmapHeight+strings[15]+nBit);
            	if (ApplianceSession.flag == 0)
                	break;
            }
            if (ApplianceSession.flag != 0)
            	break;
        }

        // A group that wraps onto the next row marks the whole current row dirty; otherwise only
        // the span from nX to the new x on row nY is marked.
        if (nPixelX < nX)
        {
        	m_panelRender.updateDirtyRegion(0, nY, m_nBitmapWidth-1, nY+1);
        	if (ApplianceSession.flag == 0)
        		return;
        }
        
        m_panelRender.updateDirtyRegion(nX, nY, nPixelX, nY+1);
    }

    /**
     * Absorbs consecutive bytes whose top three bits equal nCmdCode, each adding its low 5 bits as
     * the next higher group. Bytes 0x23 then 0x21 give 3 | 1 << 5 = 35 as a run of command 4.
     * Returns true when the command is complete.
     */
    private boolean readRepeatCommand(byte[] data, DvcCommand command, int nCmdState, byte nCmdCode, boolean endOfFrame)
    {
        // The run ends at the end of the data, after five groups, or at a byte with a different
        // code, which is left for the next command.
        while ((commandOffset < super.getData().getUsedLength()) && (repeatShiftCount < 5) && (data[commandOffset] & 0xe0) == nCmdCode)
		{
			repeatAccumulator |= ((data[commandOffset] & 0x001f) << (repeatShiftCount * 5));
			repeatShiftCount++;
			commandOffset++;
			if (ApplianceSession.flag != 0)
				break;
		}

        // If the data ran out and the frame is not over, the state is saved and command 0
        // returned, so the next call continues the same run. At end of frame the partial count is
        // emitted as it stands.
        if (commandOffset >= super.getData().getUsedLength() && endOfFrame == false)
        {
            commandState = nCmdState;
            command.setCommand(0);
            
            return false;
        }
        else
        {
            // Got it... Compose the full command and send it off!
            command.setCommandAndRepeatCount(nCmdState, repeatAccumulator);
            repeatAccumulator = 0;
            repeatShiftCount = 0;
            commandState = 0;
 
            return true;
        }
    }

    /**
     * Logs that the command is not valid in DVC15; neither the command nor commandOffset changes.
     */
    private boolean rejectDvc15Command(byte[] data, DvcCommand15 command)
    {
        Trace.logError(strings[0], strings[1]);
        return false;
    }

    /**
     * Reads the MS pixel bits of a DVC7 command.
     * @param data
     * @param command
     * @return always true
     */
    private boolean parseDvc7MSPixels(byte[] data, DvcCommand7 command)
    {
        // Builds an MS command (command 2). The first byte, tagged 0x60, carries four selector
        // bits in bits 3 to 0, where a clear bit sets the MS pixel flag true. Bit 4 set means
        // continuation bytes follow.
        command.setCommand(2);

        // Example: 0x75 has bit 4 set and low bits 0101, giving flags true, false, true, false.
        // The state then becomes 2, so the next call reads a continuation byte.
        if (commandState != 2)
        {
            command.setMSPixel(0, (data[commandOffset] & 0x08) == 0);
            command.setMSPixel(1, (data[commandOffset] & 0x04) == 0);
            command.setMSPixel(2, (data[commandOffset] & 0x02) == 0);
            command.setMSPixel(3, (data[commandOffset] & 0x01) == 0);
            command.setNumMSBits(4);

            if ((data[commandOffset] & 0x10) != 0)
            {
                commandState = 2;
				if (ApplianceSession.flag == 0)
				{
					commandOffset++;
					return true;
				}
            } else
            {
                commandOffset++;
                return true;
            }
        }

        // A continuation byte carries seven selector bits in bits 6 to 0, and bit 7 says whether
        // another continuation byte follows.
        command.setMSPixel(0, (data[commandOffset] & 0x40) == 0);
        command.setMSPixel(1, (data[commandOffset] & 0x20) == 0);
        command.setMSPixel(2, (data[commandOffset] & 0x10) == 0);
        command.setMSPixel(3, (data[commandOffset] & 0x08) == 0);
        command.setMSPixel(4, (data[commandOffset] & 0x04) == 0);
        command.setMSPixel(5, (data[commandOffset] & 0x02) == 0);
        command.setMSPixel(6, (data[commandOffset] & 0x01) == 0);
        command.setNumMSBits(7);

        if ((data[commandOffset] & 0x80) != 0)
        {
            commandState = 2;
			if (ApplianceSession.flag != 0)
				commandState = 0;
        } else
        {
            commandState = 0;
        }

        commandOffset++;

        return true;
    }

    /**
     * Grows the scratch buffer for the given image type to hold maxDimension pixels, three bytes
     * each for 3-byte BGR. A buffer already big enough is kept, so buffers never shrink.
     */
    public void initPixelArray(int maxDimension, int dvcVideoImageType)
	{
    	int dimens =  maxDimension;
    	Trace.logInfo(strings[21], strings[20]+dimens);
    	
	    switch (dvcVideoImageType) 
	    {
        case BufferedImage.TYPE_BYTE_INDEXED:
        	if ( pixelBuffer24.length < dimens )
        	{
        		pixelBuffer24 = null;
        		pixelBuffer24 = new byte [dimens] ;
        		if (ApplianceSession.flag == 0)
        			break;
        	}
        	else
        		break;

	    case BufferedImage.TYPE_3BYTE_BGR:
        	if ( pixelBuffer24.length < ( dimens * 3 ))
        	{
        		pixelBuffer24 = null;
        		pixelBuffer24 = new byte [ dimens * 3 ];
        		if (ApplianceSession.flag == 0)
        			break;
        	}
        	else
        		break;

        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
        	if ( pixelBuffer16.length < dimens )
        	{
        		pixelBuffer16 = null;
        		pixelBuffer16 = new short [dimens] ;
        		if (ApplianceSession.flag == 0)
        			break;
        	}
        	else
        		break;

		case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_BGR:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        	if ( pixelBuffer32.length < dimens )
        	{
        		pixelBuffer32 = null;
        		pixelBuffer32 = new int [dimens] ;
        	}
        	break;

   		default: 
    		break;
	    }
	}

    /**
     * Applies one parsed command at m_nDvcCurrentPixel: 1 writes a literal pixel, 2 paints MS
     * selector bits, 5 copies a run from the row above, 4 repeats the color to the left, and 3
     * skips pixels unchanged. Commands 1 and 2 advance the position inside their helpers, while 3,
     * 4 and 5 advance it here by the repeat count. Command 0 does nothing.
     */
    public void setDvcVideo(DvcCommand command)
	{
		// Process the command
		int [] temp = new int [4];
		
        switch (command.getCommand())
        {
            case 1:
                setDvcMPData(command);
                if (ApplianceSession.flag == 0)
                    break;

            case 2:
                setDvcMSData(command);
                if (ApplianceSession.flag == 0)
                    break;

            case 5:
            {
                int originRow = m_nDvcCurrentPixel;
                int nX = originRow % m_nBitmapWidth;
                int nY = originRow / m_nBitmapWidth;
                int nLeftOver;
                
                // A run starting outside the bitmap draws nothing but still advances the position
                // below.
                if (originRow < 0 || nY >= m_nBitmapHeight)
                    nLeftOver = 0;
                else
                    nLeftOver = setDvcCAData(command, nX, nY);
                // Leftover pixels continue at x 0 on each following row until they run out or the
                // last row is done.
                while (nLeftOver > 0 && nY + 1 < m_nBitmapHeight)
                {
                	nY++;
                    nLeftOver = setDvcCADataNext(0, nY, nLeftOver);
                    if (ApplianceSession.flag != 0)
                        break;
                }
            }
            // The position advances by the full count even when rows were clipped at the bottom of
            // the bitmap.
            m_nDvcCurrentPixel += command.getRepeatCount();
            if (ApplianceSession.flag == 0)
                break;

            case 4:
            {
                int originRow = m_nDvcCurrentPixel;
                int nX = originRow % m_nBitmapWidth;
                int nY = originRow / m_nBitmapWidth;
                int nLeftOver;
                
                if (originRow < 0 || nY >= m_nBitmapHeight)
                    nLeftOver = 0;
                else
                    nLeftOver = setDvcCLData(command, nX, nY);
                while (nLeftOver > 0 && nY + 1 < m_nBitmapHeight)
                {
                	nY++;
                    nLeftOver = setDvcCLDataNext(0, nY, nLeftOver);
                    if (ApplianceSession.flag != 0)
                        break;
                }
            }
            m_nDvcCurrentPixel += command.getRepeatCount();
            if (ApplianceSession.flag == 0)
                break;

            case 3:

             	m_nDvcCurrentPixel += command.getRepeatCount();
            	
            	// A skip longer than two rows (over 2048 pixels at width 1024) calls drawDvc on
            	// the view.
            	if (command.getRepeatCount() > (m_nBitmapWidth*2))
            	{
            		m_panelRender.drawDvc();
            	}
            	break;

            default:
            	break;
        }
	}

	/**
	 * Rebinds the decoder to the view's current bitmap, taking its size, raster, image type and
	 * LUT, and sizes the scratch buffers to one row. It must run before any setDvc method: until
	 * then the raster is null, and a width of 0 makes the position arithmetic throw
	 * ArithmeticException.
	 */
	public void videoConfigChanged(CapturableView panelRender)
	{
		m_panelRender = panelRender;
		m_nBitmapWidth = m_panelRender.getBitmapWidth();
		m_nBitmapHeight = m_panelRender.getBitmapHeight();
		raster = m_panelRender.getRaster();
		imageType = m_panelRender.getImageType();
		lut15To8 = m_panelRender.get15BitTo8BitLUT();
		initPixelArray(m_nBitmapWidth, imageType);
	}
	/**
	 * XORs each character in place with one of five key values, chosen by its index modulo 5, and
	 * returns the interned result.
	 */
	private static String xorDecode(char a[])
	{
        for (int i = 0; a.length > i; ++i)
            a[i] = (char)( a[i] ^ ( i % 5 == 0 ? 0x4c : ( i % 5 == 1 ? 0x2e : ( i % 5 == 2 ? 0x24 : ( i % 5 == 3 ? 0x4d : 0x35 ) ) ) ) );
        return new String(a).intern();
	}
	private static char[] toXorChars(String s)
	{
		char c[] = s.toCharArray();
		
		// xor only the first letter of short strings
		if ( c.length < 2 )
			c[0] = (char) ( c[0] ^ 0x35 );
		 
		return c;
	}
	/**
	 * Message texts for the Trace calls above, looked up by index.
	 */
	private final static String strings[] = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};		
}
