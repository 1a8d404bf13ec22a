/*
 * Decodes DVC video commands from packet bytes and paints them into the raster of a render panel.
 * getNextCommand reads the byte at commandOffset into a DvcCommand7 or DvcCommand15. It keeps
 * pendingCommandType, commandValue and commandBitCount between calls, so a command cut off at the
 * end of one packet resumes in the next. setDvcVideo passes each parsed command to the MP, MS, CA
 * or CL writer. Each writer moves currentPixel, a linear index equal to row times bitmapWidth plus
 * column, and marks a dirty region on renderPanel. videoConfigChanged must run before any drawing,
 * because it supplies the raster, the bitmap size, the image type and the colour table, and it
 * sizes the scratch buffers.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * Handles video specific packet details for the packet class.
 */
class PacketVideoDVC extends Packet {
	
	
	
	// ************************************************************
	// Instance variables.
	// ************************************************************


    private short packetType;
    
    /**
     * Type of a command whose bytes ran out before the end of the packet: 1 MP, 2 MS, 3 unchanged
     * pixels, 4 CL, 5 CA, and 0 for none. The switch in getNextCommand reads this first, so the
     * next packet finishes the command instead of decoding a new one.
     */
    private int pendingCommandType = 0;

    // The offset in the packet to the beginning of the video header. 
	private int headerOffset;	

	/**
	 * Copy of the length-offset argument that the constructor passes to the superclass.
	 */
	private int packetWidthField;
	
	/**
	 * Copy of the length-size argument that the constructor passes to the superclass.
	 */
	private int packetLength;
	
	// The type of video packet.
	private int videoType;
    
    // The offset in the packet to the video flags.
    private int frameFlagsOffset;
    
	// The offset in the packet to the video data. 
	private int videoDataOffset;
	
	// The offset in the packet to the command we are working on.
	private int commandOffset;

	// The value of the command we are working on
	private int commandValue = 0;

    /**
     * Number of 5-bit groups already merged into commandValue for a repeat count.
     * getCommandRepeating stops adding groups at 5.
     */
    private int commandBitCount = 0;
    
    
    /**
     * Primary MS colour for the INT image types: the pixel just before the run starts.
     * setDvcMSData rebuilds it at the start of each new MS sequence.
     */
    protected int msPrimaryColor = 0;
    
    /**
     * Secondary MS colour for the INT image types: the nearest earlier pixel whose value differs
     * from the primary.
     */
    protected int msSecondaryColor = 0;
    
    /**
     * Primary MS colour for the 16-bit USHORT image types, held as the raw raster element.
     */
    private short msPrimaryPixel16 = 0;

    /**
     * Secondary MS colour for the 16-bit USHORT image types.
     */
    private short msSecondaryPixel16 = 0;

    
    /**
     * Primary MS palette index, used when the image is TYPE_BYTE_INDEXED.
     */
    private byte msPrimaryIndex = 0;
    
    /**
     * Secondary MS palette index, used when the image is TYPE_BYTE_INDEXED.
     */
    private byte msSecondaryIndex = 0;
    
    /**
     * Primary MS colour as the three raster bytes of one TYPE_3BYTE_BGR pixel.
     */
    protected byte[] msPrimaryRgb = new byte[3];
    
    /**
     * Secondary MS colour as the three raster bytes of one TYPE_3BYTE_BGR pixel.
     */
    protected byte[] msSecondaryRgb = new byte[3];
    
    
    /**
     * Linear drawing position. Column is currentPixel % bitmapWidth and row is currentPixel /
     * bitmapWidth. For example, width 800 and position 1605 give row 2, column 5.
     */
    protected int currentPixel;
    /** per-colour pixel counts and offsets, reset by the 4 bit MS decoding of PacketVideoDvcNB */
    protected int[] colorCounts = new int[3];
    protected int[] colorOffsets = new int[3];
    
    /**
     * Scratch row for int-based rasters. initPixelArray grows it to at least bitmapWidth. It
     * starts empty, so the first configuration always allocates it.
     */
    private int[] pixelBufferInt = new int[0];
    
    /**
     * Scratch row for the two USHORT image types, one element per pixel.
     */
    private short[] pixelBufferShort = new short[0];
    
    /**
     * Scratch row for byte rasters: one byte per pixel for indexed images, three per pixel for
     * TYPE_3BYTE_BGR.
     */
    private byte[] pixelBufferByte = new byte[0];

    
    
    
    // The panel where the video viewer screen is displayed.
    protected JPanelAppliance renderPanel;
    
    
    
    /**
     * Width in pixels, read from renderPanel by videoConfigChanged. Every column, row and clipping
     * calculation uses it.
     */
    protected int bitmapWidth;
    
    /**
     * Height in pixels. Rows at or past this value are skipped by every writer.
     */
    protected int bitmapHeight;
    
    /**
     * Raster of the panel. Pixels written here appear once updateDirtyRegion marks them.
     */
    private WritableRaster raster;
    
    /**
     * BufferedImage type constant that selects the pixel format in every writer.
     */
    private int imageType;
    
    /**
     * Table indexed by a 15-bit colour that gives the 8-bit palette index. setDvcMPData uses it
     * for TYPE_BYTE_INDEXED.
     */
    private byte[] colorLut;
    
    
    
    // ************************************************************
	// Constructors.
	// ************************************************************


    public PacketVideoDVC(
        int nPacketHeaderLength,
        int nMinimumPacketLength,
        int nPacketLengthOffset, 
        int nNumBytesPacketLength)
    {
        // The superclass has to be built first; the lines after it only derive this class's
        // offsets from the same arguments.
        super(nPacketHeaderLength, nMinimumPacketLength, nPacketLengthOffset, nNumBytesPacketLength);
        
        // The video header starts right after the packet header. The Y resolution sits at +4, the
        // X resolution at +6, the frame flags at +8 and the command data at +12.
        this.headerOffset = nPacketHeaderLength;
        this.packetWidthField = nPacketLengthOffset;
        this.packetLength = nNumBytesPacketLength;
        // Default of DVC Video type.
        this.videoType = 2;
        // With a packet header of 8 bytes, the flags byte is at 16 and the video data starts at
        // 20.
        this.frameFlagsOffset = this.headerOffset + 8;
        // The offset in the packet to the video data. 
        this.videoDataOffset = this.headerOffset + 12;   
    }
    
    
    
    // ************************************************************
	// Setters for PacketVideoDVC component
	// ************************************************************


    public void setRenderPanel(JPanelAppliance renderPanel) 
  	{
  		// Only stores the panel. videoConfigChanged is the method that also reads the raster, the
  		// size and the image type from it.
  		this.renderPanel = renderPanel;
  	}


    public void setPacketType(short packetType) 
  	{
  		 this.packetType = packetType;
  	}


    /**
     * Replaces the default of headerOffset + 12. The new value takes effect when
     * checkDVCStartOfFrame or setDVCStartOfFrameParameters copies it into commandOffset.
     */
    public void setVideoDataOffset(int videoDataOffset) 
  	{
  		 this.videoDataOffset = videoDataOffset;
  	}



    /**
     * Lets a caller read the drawing position between packets so the next packet's commands
     * continue at the same pixel.
     */
    public int getDvcCurrentPixel() {
        return currentPixel;
    }

    public void setDvcCurrentPixel(int currPix) {
        currentPixel = currPix;
    }

	/**
	 * Left empty because isRecognizablePattern accepts every packet.
	 */
	public void setPacketRecognizablePattern()
	{
		// Do nothing.
	} 

	// Video packets carry no pattern to check, as with PacketVideoAVC.
	public boolean isRecognizablePattern()
	{
		return true;
	}
	
	/**
	 * Replaces the default type of 2 set by the constructor.
	 */
	public void setPacketVideoType(int videoType)
	{
		this.videoType = videoType;
	}
	
	
	/**
	 * Reads a big-endian 16-bit value from header bytes +4 and +5. Masking the low byte with 0xff
	 * keeps sign extension from overwriting the high byte. For example, bytes 0x03 and 0x00 give
	 * 768.
	 */
	public short getVideoYResolution() {
		return (short)(((super.getData(headerOffset + 4) << 8) & 0xff00) | (super.getData(headerOffset + 5) & 0xff));
	}
	
	/**
	 * Reads a big-endian 16-bit value from header bytes +6 and +7. For example, bytes 0x04 and
	 * 0x00 give 1024.
	 */
	public short getVideoXResolution() {
	    return (short)(((super.getData(headerOffset + 6) << 8) & 0xff00) | (super.getData(headerOffset + 7) & 0xff));
	}

	/**
	 * At a start of frame, the partial-command state is cleared and parsing restarts at the video
	 * data. In a later packet the pending state is kept, so a command split across packets
	 * continues from this packet's first data byte.
	 */
	public void checkDVCStartOfFrame() {
        if (this.isStartOfFrame()) {
            // Set the initial start parameters
            this.setDVCStartOfFrameParameters();
            if (!PanelToolbar.oneShot) {
                return;
            }
        }
	    // This packet has to be processed. Set the new packet offset.
	    this.setCommandOffset(videoDataOffset);
	}
	
	/**
	 * Clears leftover partial-command state so bytes left over from the previous frame are not
	 * merged into the first command of the new one.
	 */
	public void setDVCStartOfFrameParameters() {
		this.setCommandOffset(videoDataOffset);
		this.pendingCommandType = 0;
		this.commandValue = 0;
		this.commandBitCount = 0;
	}
	
	
	public int getCommandOffset() {
	    return this.commandOffset;
	}
	
	public void setCommandOffset(int commandOffset) {
	    this.commandOffset = commandOffset;
	}
	
	/**
	 * Bit 0 of the flags byte marks the first packet of a frame. For example, flags 0x03 mark a
	 * frame that both starts and ends in this packet.
	 */
	public boolean isStartOfFrame() {
		return (super.getData(frameFlagsOffset) & 1) != 0;
	}
	
	/**
	 * Bit 1 of the flags byte marks the last packet of a frame. getCommandRepeating uses it to
	 * close a repeat count at the end of the data instead of waiting for another packet.
	 */
	public boolean isEndOfFrame() {
		return ((super.getData(frameFlagsOffset) & 2) != 0);
	}
	

	/**
	 *  Get the next command to work on.
	 *  
	 */
	public DvcCommand getNextCommand(DvcCommand15 cmd, boolean isEndOfFrame) throws ExceptionRequestFailed {
        // In this 15-bit variant an MP colour takes two bytes: 7 bits in the lead byte and 8 in
        // the next.
        boolean oneShot = PanelToolbar.oneShot;
	    // Once commandOffset reaches the used length, the packet is consumed. The cleared command
	    // tells the caller there is nothing more to draw from it.
	    if (this.commandOffset >= super.getData().getUsedLength()) {
            cmd.clear();
            return cmd;
        }
        // The backing array can be longer than the packet. Only indexes below getUsedLength hold
        // packet bytes.
        byte[] bits = super.getData().getData();
        switch (this.pendingCommandType) {
        // The lead byte's 7 bits are already in commandValue, and this byte supplies the low 8.
        // For example, a saved 0x12 and a next byte of 0x34 give pixel 0x1234.
        case 1:
            // Handle MP
            this.commandValue = (this.commandValue << 8) | (0xff & bits[this.commandOffset++]);
            cmd.setCommandAndPixel(1, (short)(this.commandValue & 0x7fff));
            this.commandValue = 0;
            this.commandBitCount = 0;
            this.pendingCommandType = 0;
            break;
        // MS is not decoded for 15-bit commands. getMSCommand only logs, and the request then
        // fails with ExceptionRequestFailed.
        case 2:
            // Handle MS
            getMSCommand(bits, cmd);
            throw new ExceptionRequestFailed();
        // Resumes collecting a repeat count. The byte argument is the 3-bit tag each continuation
        // byte must carry: 0x00 for unchanged pixels, 0x20 for CL, 0x40 for CA.
        case 3:
            // Handle unchanged pixels
            this.getCommandRepeating(bits, cmd, this.pendingCommandType, (byte)0x00, isEndOfFrame);
            break;
        case 4:
            // Handle CL
            this.getCommandRepeating(bits, cmd, this.pendingCommandType, (byte)0x20, isEndOfFrame);
            break;
        case 5:
            // Handle CA
            this.getCommandRepeating(bits, cmd, this.pendingCommandType, (byte)0x40, isEndOfFrame);
            break;
        default:
            // MP command - if the upper bit of the lead byte is 0, then fall through to repeating commands and try to parse as such.
            if ((bits[this.commandOffset] & (byte)0x80) != 0) {
                // Keeps the top 7 colour bits. The next byte provides the low 8 bits of the 15-bit
                // pixel.
                this.commandValue = (0x7f & bits[this.commandOffset++]);
                // Hopefully we will have the whole MP but if not, save the partial.
                if (this.commandOffset < super.getData().getUsedLength()) {
                    // Get the 15 bit MP.
                    this.commandValue = (this.commandValue << 8) | (0xff & bits[this.commandOffset++]);
                    cmd.setCommandAndPixel(1, (short)(this.commandValue & 0x7fff));
                    this.commandValue = 0;
                    this.commandBitCount = 0;
                    this.pendingCommandType = 0;
                } else {
                    // Save the state as we don't have the MP yet. 
                    this.pendingCommandType = 1;
                    cmd.setCommand(0);
                    return cmd;
                }
                break;
            }
            // Intentional fall through to repeat commands.
            // because the bit in bits[] is not set.
            switch (bits[this.commandOffset] & 0xe0) {
            case 0x00:  
                // Unchanged pixels
                this.getCommandRepeating(bits, cmd, 3, (byte)0x00, isEndOfFrame);
                // With PanelToolbar.oneShot clear, each tag's case returns after decoding its
                // command.
                if (!oneShot) {
                    return cmd;
                }
            case 0x20:  
                // CL
                this.getCommandRepeating(bits, cmd, 4, (byte)0x20, isEndOfFrame);
                if (!oneShot) {
                    return cmd;
                }
            case 0x40:
                // CA
                this.getCommandRepeating(bits, cmd, 5, (byte)0x40, isEndOfFrame);
                if (!oneShot) {
                    return cmd;
                }
            case 0x60:
                // MS
                getMSCommand(bits, cmd);
                if (!oneShot) {
                    return cmd;
                }
            default:
                Trace.logError("VideoViewerTrace", "UNKNOWN DVC COMMAND!!!");
            }
        }
	    return cmd;
	}

	/**
	 * In this 7-bit variant an MP pixel is a single byte, so only the repeat and MS commands can
	 * span packets.
	 */
	public DvcCommand getNextCommand(DvcCommand7 cmd, boolean isEndOfFrame) throws ExceptionRequestFailed {
        boolean oneShot = PanelToolbar.oneShot;
	    if (this.commandOffset >= super.getData().getUsedLength()) {
            cmd.clear();
            return cmd;
        }
        byte[] bits = super.getData().getData();
        switch (this.pendingCommandType) {
        // A one-byte MP never leaves a partial command, so type 1 is not expected here. It is
        // logged and cmd is returned without being set.
        case 1:
            Trace.logInfo("VideoViewerTrace", "(PacketVideoDVC getNextCommand Pending MP command -  SHOULD NOT HAPPEN)");
            return cmd;
        // The packet starts inside a multi-byte MS command. getMSCommand reads the next 7-flag
        // continuation byte.
        case 2:
            // Handle MS
            getMSCommand(bits, cmd);
            return cmd;
        case 3:
            // Handle unchanged pixels
            getCommandRepeating(bits, cmd, this.pendingCommandType, (byte)0x00, isEndOfFrame);
            return cmd;
        case 4:
            // Handle CL
            getCommandRepeating(bits, cmd, this.pendingCommandType, (byte)0x20, isEndOfFrame);
            return cmd;
        case 5:
            // Handle CA
            getCommandRepeating(bits, cmd, this.pendingCommandType, (byte)0x40, isEndOfFrame);
            return cmd;
        // No command is pending, so the lead byte is decoded below.
        default:
            break;
        }
        // MP command - if the upper bit of the lead byte is 0, then fall through to repeating commands and try to parse as such.
        if ((bits[this.commandOffset] & (byte)0x80) != 0) {
            // Purge bit 7 to get the MP pixel value
            cmd.setCommandAndPixel(1, (byte)(0x7f & bits[this.commandOffset++]));
            // Clears any partial repeat count so the next command starts fresh.
            this.commandValue = 0;
            this.commandBitCount = 0;
            this.pendingCommandType = 0;
            return cmd;
        }
        // Intentional fall through to repeat commands.
        // because the bit in bits[] is not set.
        switch (bits[this.commandOffset] & 0xe0) {
        case 0x00:  
            // Unchanged pixels
            this.getCommandRepeating(bits, cmd, 3, (byte)0x00, isEndOfFrame);
            if (!oneShot) {
                return cmd;
            }
        case 0x20:  
            // CL
            this.getCommandRepeating(bits, cmd, 4, (byte)0x20, isEndOfFrame);
            if (!oneShot) {
                return cmd;
            }
        case 0x40:
            // CA
            this.getCommandRepeating(bits, cmd, 5, (byte)0x40, isEndOfFrame);
            if (!oneShot) {
                return cmd;
            }
        case 0x60:
            // MS
            getMSCommand(bits, cmd);
            if (!oneShot) {
                return cmd;
            }
        default:
            Trace.logError("VideoViewerTrace", "UNKNOWN DVC COMMAND!!!");
        }
        return cmd;
	}

    /**
     * Draws one 15-bit colour whose channels sit in bits 14-10, 9-5 and 4-0, converted to the
     * raster's format.
     */
    public void setDvcMPData(DvcCommand command) {
        boolean oneShot = PanelToolbar.oneShot;
        // Figure out the affected pixel and set it.
    
         int pixelColumn = this.currentPixel % this.bitmapWidth;
         int pixelRow = this.currentPixel / this.bitmapWidth;
         short color;
         // Past the last row nothing is drawn, but currentPixel still advances so the position
         // stays in step with the command stream.
         if (pixelRow >= this.bitmapHeight) {
             this.currentPixel++;
             return;
         }
        
        switch (imageType) {
        case BufferedImage.TYPE_BYTE_INDEXED:
            // Indexed images store the palette entry that colorLut gives for the 15-bit colour.
            pixelBufferByte[0] = colorLut[command.getPixel()];
            raster.setDataElements(pixelColumn, pixelRow, 1, 1, pixelBufferByte);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_3BYTE_BGR:
            color = command.getPixel();
            // Each 5-bit channel moves to the top of an 8-bit byte, and the fields go to elements
            // 0, 1 and 2 in bit order 14-10, 9-5, 4-0. For example, colour 0x7FFF gives 0xF8 in
            // each byte.
            pixelBufferByte[0] = (byte)((color & 0x7c00) >> 7);
            pixelBufferByte[1] = (byte)((color & 0x3e0) >> 2);
            pixelBufferByte[2] = (byte)((color & 0x1f) << 3);
            raster.setDataElements(pixelColumn, pixelRow, 1, 1, pixelBufferByte);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_USHORT_565_RGB:
            color = command.getPixel();
            // The first and second fields shift up one bit into bits 15-11 and 10-6, and the last
            // stays in bits 4-0. The 6-bit middle field therefore gets a zero low bit; for
            // example, 0x7FFF becomes 0xFFDF.
            pixelBufferShort[0] = (short)(((color & 0x7c00) << 1) | ((color & 0x3e0) << 1) | (color & 0x1f));
            raster.setDataElements(pixelColumn, pixelRow, 1, 1, pixelBufferShort);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_USHORT_555_RGB:
            color = command.getPixel();
            // The 5-5-5 layout matches the command's layout, so only bit 15 is masked off.
            pixelBufferShort[0] = (short)((color & 0x7c00) | (color & 0x3e0) | (color & 0x1f));
            raster.setDataElements(pixelColumn, pixelRow, 1, 1, pixelBufferShort);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
            color = command.getPixel();
            // The fields move to bits 23-19, 15-11 and 7-3, each at the top of its byte. For
            // example, 0x7FFF becomes 0xF8F8F8.
            pixelBufferInt[0] = ((color & 0x7c00) << 9) | ((color & 0x3e0) << 6) | ((color & 0x1f) << 3);
            raster.setDataElements(pixelColumn, pixelRow, 1, 1, pixelBufferInt);
            break;
        default:
        }
        // Bump the currentPixel, and simply render the bitmap into the container.. 
         this.currentPixel++;
         // The region uses exclusive end coordinates, so it covers exactly the one pixel written.
         this.renderPanel.updateDirtyRegion(pixelColumn, pixelRow, pixelColumn+1, pixelRow+1);
    }

    /**
     * CA copies a run of pixels from the row above into the same columns of the current row. It
     * returns how many pixels of the run spill past the right edge, and the caller passes that
     * count to setDvcCADataNext.
     */
    public int setDvcCAData(DvcCommand command, int column, int row) {
        boolean oneShot = PanelToolbar.oneShot;
        
        int numPixels = command.getRepeatCount();
        int nNumCmdAfterPad = 0;
        
        // Clips the run at the right edge. For example, width 800, column 790 and repeat 30 draw
        // 10 pixels here and leave 20 for the next row. A run ending exactly at the edge leaves 0.
        if ((numPixels + column) >= this.bitmapWidth) {
            nNumCmdAfterPad = command.getRepeatCount() - (this.bitmapWidth - column);
            numPixels = this.bitmapWidth - column;
        }
        // Row 0 has no row above it, so nothing is copied, but the spill count is still returned
        // so the caller's row loop continues.
        if (row < 1 || row >= this.bitmapHeight) {
            return nNumCmdAfterPad;
        }
        
        switch (imageType) {
        case BufferedImage.TYPE_3BYTE_BGR:
        case BufferedImage.TYPE_BYTE_INDEXED:
            // Reads the source row into scratch and writes it back one row lower. numPixels is at
            // most bitmapWidth, so the buffer that initPixelArray sized is large enough.
            raster.getDataElements(column, row - 1, numPixels, 1, pixelBufferByte);
            raster.setDataElements(column, row, numPixels, 1, pixelBufferByte);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
            raster.getDataElements(column, row - 1, numPixels, 1, pixelBufferShort);
            raster.setDataElements(column, row, numPixels, 1, pixelBufferShort);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
            raster.getDataElements(column, row - 1, numPixels, 1, pixelBufferInt);
            raster.setDataElements(column, row, numPixels, 1, pixelBufferInt);
            break;
        // Other image types draw nothing but still mark the region.
        default:
            this.renderPanel.updateDirtyRegion(column, row, column+numPixels, row+1);
            return nNumCmdAfterPad;
        }
        
        this.renderPanel.updateDirtyRegion(column, row, column+numPixels, row+1);
        return nNumCmdAfterPad;
    }

    /**
     * Continues a CA run on a whole row starting at column 0, drawing up to bitmapWidth pixels. It
     * returns nRemCmdCnt minus bitmapWidth, which is positive while more rows remain. For example,
     * 20 remaining pixels at width 800 draw 20 and return -780.
     */
    public int setDvcCADataNext(int column, int row, int nRemCmdCnt) {
        boolean oneShot = PanelToolbar.oneShot;
        
        int numPixels = 0;
        int nNumCmdAfterPad = 0;
        
        if (nRemCmdCnt > this.bitmapWidth) {
            numPixels = this.bitmapWidth;
        } else {
            numPixels = nRemCmdCnt;
        }
        // Rows outside the bitmap still reduce the count by a full width, so the caller's loop
        // ends.
        if (row < 1 || row >= this.bitmapHeight) {
            return nRemCmdCnt - this.bitmapWidth;
        }
      
        switch (imageType) {
        case BufferedImage.TYPE_3BYTE_BGR:
        case BufferedImage.TYPE_BYTE_INDEXED:
            raster.getDataElements(column, row - 1, numPixels, 1, pixelBufferByte);
            raster.setDataElements(column, row, numPixels, 1, pixelBufferByte);
            nNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
            raster.getDataElements(column, row - 1, numPixels, 1, pixelBufferShort);
            raster.setDataElements(column, row, numPixels, 1, pixelBufferShort);
            nNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
            raster.getDataElements(column, row - 1, numPixels, 1, pixelBufferInt);
            raster.setDataElements(column, row, numPixels, 1, pixelBufferInt);
            nNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            break;
        default:
            nNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            this.renderPanel.updateDirtyRegion(column, row, column+numPixels, row+1);
            return nNumCmdAfterPad;
        }
        
        this.renderPanel.updateDirtyRegion(column, row, column+numPixels, row+1);
        return nNumCmdAfterPad;
    }

    /**
     * CL fills a run with the colour of the pixel just before it: the left neighbour, or the last
     * pixel of the previous row at column 0. It returns the spill past the right edge, which
     * setDvcCLDataNext draws.
     */
    public int setDvcCLData(DvcCommand command, int column, int row) {
        boolean oneShot = PanelToolbar.oneShot;

        int eRepeat = command.getRepeatCount();
        int dwNumCmdAfterPad = 0;
        
        // Clips at the right edge exactly as setDvcCAData does.
        if (eRepeat + column >= this.bitmapWidth) {
            dwNumCmdAfterPad = command.getRepeatCount() - (this.bitmapWidth - column);
            eRepeat = this.bitmapWidth - column;
        }
        // Nothing is drawn for an empty run, for a row past the bottom, or at row 0 column 0,
        // where no earlier pixel exists.
        if (eRepeat < 1 || row >= this.bitmapHeight || (row < 1 && (column == 0 || oneShot))) {
            return dwNumCmdAfterPad;
        }

        switch (imageType) {
        case BufferedImage.TYPE_BYTE_INDEXED:
            // Loads the source colour into element 0 of the scratch buffer.
            if (column > 0) {
                raster.getDataElements(column - 1, row, 1, 1, this.pixelBufferByte);
                if (oneShot) {
                    raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferByte);
                }
            } else {
                raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferByte);
            }
            // Copies element 0 into elements 1 through eRepeat-1, so eRepeat pixels of that colour
            // are written.
            Arrays.fill(this.pixelBufferByte, 1, eRepeat, this.pixelBufferByte[0]);
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferByte);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_3BYTE_BGR:
            if (column > 0) {
                raster.getDataElements(column - 1, row, 1, 1, this.pixelBufferByte);
                if (oneShot) {
                    raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferByte);
                }
            } else {
                raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferByte);
            }
            // Three bytes make one pixel, so the first triple is copied into each later triple.
            // For example, eRepeat 4 fills bytes 3 to 11.
            for (int i = 1 * 3; i < eRepeat * 3; i += 3) {
                this.pixelBufferByte[i] = this.pixelBufferByte[0];
                this.pixelBufferByte[i + 1] = this.pixelBufferByte[1];
                this.pixelBufferByte[i + 2] = this.pixelBufferByte[2];
                if (oneShot) {
                    break;
                }
            }
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferByte);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
            if (column > 0) {
                raster.getDataElements(column - 1, row, 1, 1, this.pixelBufferShort);
                if (oneShot) {
                    raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferShort);
                }
            } else {
                raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferShort);
            }
            Arrays.fill(this.pixelBufferShort, 1, eRepeat, this.pixelBufferShort[0]);
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferShort);
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
            if (column > 0) {
                raster.getDataElements(column - 1, row, 1, 1, this.pixelBufferInt);
                if (oneShot) {
                    raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferInt);
                }
            } else {
                raster.getDataElements(this.bitmapWidth - 1, row - 1, 1, 1, this.pixelBufferInt);
            }
            Arrays.fill(this.pixelBufferInt, 1, eRepeat, this.pixelBufferInt[0]);
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferInt);
            break;
        default:
            this.renderPanel.updateDirtyRegion(column, row, column+eRepeat, row+1);
            return dwNumCmdAfterPad;
        }
        this.renderPanel.updateDirtyRegion(column, row, column+eRepeat, row+1);
        return dwNumCmdAfterPad;
    }
    
    /**
     * Reads no pixel from the raster. It relies on the scratch buffer still holding the fill
     * colour that setDvcCLData loaded, so it must follow that call before anything else writes to
     * the buffer.
     */
    public int setDvcCLDataNext(int column, int row, int nRemCmdCnt) {
        boolean oneShot = PanelToolbar.oneShot;

        int eRepeat = 0;
        int dwNumCmdAfterPad = 0;
        if (nRemCmdCnt > this.bitmapWidth) {
            eRepeat = this.bitmapWidth;
        } else {
            eRepeat = nRemCmdCnt;
        }
        // Rows outside the bitmap still reduce the count by a full width, which ends the caller's
        // loop.
        if (row < 1 || row >= this.bitmapHeight) {
            return nRemCmdCnt - this.bitmapWidth;
        }

        switch (imageType) {
        case BufferedImage.TYPE_BYTE_INDEXED:
            Arrays.fill(this.pixelBufferByte, 1, eRepeat, this.pixelBufferByte[0]);
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferByte);
            dwNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_3BYTE_BGR:
            for (int i = 1 * 3; i < eRepeat * 3; i += 3) {
                pixelBufferByte[i] = pixelBufferByte[0];
                pixelBufferByte[i + 1] = pixelBufferByte[1];
                pixelBufferByte[i + 2] = pixelBufferByte[2];
                if (oneShot) {
                    break;
                }
            }
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferByte);
            dwNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
            Arrays.fill(this.pixelBufferShort, 1, eRepeat, this.pixelBufferShort[0]);
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferShort);
            dwNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            if (!oneShot) {
                break;
            }
        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
            Arrays.fill(this.pixelBufferInt, 1, eRepeat, this.pixelBufferInt[0]);
            raster.setDataElements(column, row, eRepeat, 1, this.pixelBufferInt);
            dwNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            break;
        default:
            dwNumCmdAfterPad = nRemCmdCnt - this.bitmapWidth;
            this.renderPanel.updateDirtyRegion(column, row, column+eRepeat, row+1);
            return dwNumCmdAfterPad;
        }

        this.renderPanel.updateDirtyRegion(column, row, column+eRepeat, row+1);
        return dwNumCmdAfterPad;
    }

    /**
     * MS paints a run in which each flag selects one of two colours. The primary is the pixel
     * before the run, and the secondary is the nearest earlier pixel with a different value. A
     * 4-flag command starts a new MS sequence and rebuilds both colours. 7-flag continuation
     * commands reuse the stored ones.
     */
    public void setDvcMSData(DvcCommand command) {
        boolean oneShot = PanelToolbar.oneShot;

        // Figure out the starting point.
        int pixelColumn = this.currentPixel % this.bitmapWidth;
        // The modulo keeps the column below bitmapWidth, so the bounds test below depends on the
        // row.
        int pixelRow = this.currentPixel / this.bitmapWidth;

        if ((pixelColumn < this.bitmapWidth) && (pixelRow < this.bitmapHeight)) {

            // Set the primary and secondary colors
            if (command.getNumMSBits() == 4) {

                // This is a NEW MS Command Cycle
                this.msPrimaryColor = 0;
                // Clears both colours so a run starting at row 0 column 0, with no earlier pixel,
                // paints zeros.
                this.msSecondaryColor = 0;
                this.msPrimaryPixel16 = 0;
                this.msSecondaryPixel16 = 0;
                this.msPrimaryIndex = 0;
                this.msSecondaryIndex = 0;
                for (int i = 0; i < 3; i++) {
                    this.msPrimaryRgb[i] = 0;
                    this.msSecondaryRgb[i] = 0;
                    if (oneShot) {
                        break;
                    }
                }

                int nHorz, nVer;
                // Set once the secondary color has been found.
                boolean bPrimSecondSet = false;

                // Finds the pixel before the run: the left neighbour, or the last pixel of the
                // previous row at column 0.
                if (pixelColumn > 0) {
                    nHorz = pixelColumn - 1;
                    nVer = pixelRow;
                    if (oneShot) {
                        nHorz = this.bitmapWidth - 1;
                        nVer = pixelRow - 1;
                    }
                } else {
                    nHorz = this.bitmapWidth - 1;
                    nVer = pixelRow - 1;
                }

                switch (imageType) {
                case BufferedImage.TYPE_BYTE_INDEXED:
                    // A negative row means the run begins at the first pixel, so the colours stay
                    // zero.
                    if (nVer < 0) {
                        break;
                    }
                    raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferByte);
                    this.msPrimaryIndex = this.pixelBufferByte[0];
                    if (bPrimSecondSet) {
                        break;
                    }
                    // Steps backward, wrapping to the end of the previous row, until a value
                    // differs from the primary. If the walk passes the top row, the buffer still
                    // holds a value equal to the primary, so both colours become the same.
                    do {
                        if (nHorz > 0) {
                            nHorz--;
                            if (oneShot) {
                                nHorz = this.bitmapWidth - 1;
                                nVer--;
                            }
                        } else {
                            nHorz = this.bitmapWidth - 1;
                            nVer--;
                        }
                        if (nVer < 0) {
                            break;
                        }
                        // Get Next Pixel
                        raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferByte);
                    } while (this.pixelBufferByte[0] == this.msPrimaryIndex);
                    bPrimSecondSet = true;
                    this.msSecondaryIndex = this.pixelBufferByte[0];
                    if (!oneShot) {
                        break;
                    }
                case BufferedImage.TYPE_3BYTE_BGR:
                    if (nVer < 0) {
                        break;
                    }
                    raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferByte);
                    this.msPrimaryRgb[0] = this.pixelBufferByte[0];
                    this.msPrimaryRgb[1] = this.pixelBufferByte[1];
                    this.msPrimaryRgb[2] = this.pixelBufferByte[2];
                    if (bPrimSecondSet) {
                        break;
                    }
                    do {
                        if (nHorz > 0) {
                            nHorz--;
                            if (oneShot) {
                                nHorz = this.bitmapWidth - 1;
                                nVer--;
                            }
                        } else {
                            nHorz = this.bitmapWidth - 1;
                            nVer--;
                        }
                        if (nVer < 0) {
                            break;
                        }
                        // Get Next Pixel
                        raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferByte);
                    } while ((this.pixelBufferByte[0] == this.msPrimaryRgb[0])
                            && (this.pixelBufferByte[1] == this.msPrimaryRgb[1])
                            && (this.pixelBufferByte[2] == this.msPrimaryRgb[2]));
                    bPrimSecondSet = true;
                    this.msSecondaryRgb[0] = this.pixelBufferByte[0];
                    this.msSecondaryRgb[1] = this.pixelBufferByte[1];
                    this.msSecondaryRgb[2] = this.pixelBufferByte[2];
                    if (!oneShot) {
                        break;
                    }
                case BufferedImage.TYPE_USHORT_565_RGB:
                case BufferedImage.TYPE_USHORT_555_RGB:
                    if (nVer < 0) {
                        break;
                    }
                    raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferShort);
                    this.msPrimaryPixel16 = this.pixelBufferShort[0];
                    if (bPrimSecondSet) {
                        break;
                    }
                    do {
                        if (nHorz > 0) {
                            nHorz--;
                            if (oneShot) {
                                nHorz = this.bitmapWidth - 1;
                                nVer--;
                            }
                        } else {
                            nHorz = this.bitmapWidth - 1;
                            nVer--;
                        }
                        if (nVer < 0) {
                            break;
                        }
                        // Get Next Pixel
                        raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferShort);
                    } while (this.pixelBufferShort[0] == this.msPrimaryPixel16);
                    bPrimSecondSet = true;
                    this.msSecondaryPixel16 = this.pixelBufferShort[0];
                    if (!oneShot) {
                        break;
                    }
                case BufferedImage.TYPE_INT_RGB:
                case BufferedImage.TYPE_INT_ARGB:
                case BufferedImage.TYPE_INT_ARGB_PRE:
                case BufferedImage.TYPE_INT_BGR:
                    if (nVer < 0) {
                        break;
                    }
                    raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferInt);
                    this.msPrimaryColor = this.pixelBufferInt[0];
                    if (bPrimSecondSet) {
                        break;
                    }
                    do {
                        if (nHorz > 0) {
                            nHorz--;
                            if (oneShot) {
                                nHorz = this.bitmapWidth - 1;
                                nVer--;
                            }
                        } else {
                            nHorz = this.bitmapWidth - 1;
                            nVer--;
                        }
                        if (nVer < 0) {
                            break;
                        }
                        // Get Next Pixel
                        raster.getDataElements(nHorz, nVer, 1, 1, this.pixelBufferInt);
                    } while (this.pixelBufferInt[0] == this.msPrimaryColor);
                    bPrimSecondSet = true;
                    this.msSecondaryColor = this.pixelBufferInt[0];
                    break;
                default:
                }
            }

            byte[] colorRgb = new byte[3];
            int colorInt;
            short color16;
            byte colorIndex;
            int currColumn = pixelColumn;
            int currRow = pixelRow;

            // Paints one pixel per flag. A flag that isLastColorPixel reports as set takes the
            // primary colour, and any other flag takes the secondary.
            for (int nCurrMSbit = 0; nCurrMSbit < command.getNumMSBits(); nCurrMSbit++) {

                if (command.isLastColorPixel(nCurrMSbit)) {
                    colorInt = this.msPrimaryColor;
                    color16 = this.msPrimaryPixel16;
                    colorIndex = this.msPrimaryIndex;
                    colorRgb = this.msPrimaryRgb;
                    if (oneShot) {
                        colorInt = this.msSecondaryColor;
                        color16 = this.msSecondaryPixel16;
                        colorIndex = this.msSecondaryIndex;
                        colorRgb = this.msSecondaryRgb;
                    }
                } else {
                    colorInt = this.msSecondaryColor;
                    color16 = this.msSecondaryPixel16;
                    colorIndex = this.msSecondaryIndex;
                    colorRgb = this.msSecondaryRgb;
                }

                switch (imageType) {
                case BufferedImage.TYPE_BYTE_INDEXED:
                    this.pixelBufferByte[0] = colorIndex;
                    raster.setDataElements(currColumn, currRow, 1, 1, this.pixelBufferByte);
                    if (!oneShot) {
                        break;
                    }
                case BufferedImage.TYPE_3BYTE_BGR:
                    this.pixelBufferByte[0] = colorRgb[0];
                    this.pixelBufferByte[1] = colorRgb[1];
                    this.pixelBufferByte[2] = colorRgb[2];
                    raster.setDataElements(currColumn, currRow, 1, 1, this.pixelBufferByte);
                    if (!oneShot) {
                        break;
                    }
                case BufferedImage.TYPE_USHORT_565_RGB:
                case BufferedImage.TYPE_USHORT_555_RGB:
                    this.pixelBufferShort[0] = color16;
                    raster.setDataElements(currColumn, currRow, 1, 1, this.pixelBufferShort);
                    if (!oneShot) {
                        break;
                    }
                case BufferedImage.TYPE_INT_RGB:
                case BufferedImage.TYPE_INT_ARGB:
                case BufferedImage.TYPE_INT_ARGB_PRE:
                case BufferedImage.TYPE_INT_BGR:
                    this.pixelBufferInt[0] = colorInt;
                    raster.setDataElements(currColumn, currRow, 1, 1, this.pixelBufferInt);
                    break;
                default:
                }

                // Bump the current pixel.
                this.currentPixel++;
                // Recomputing the column and row after each pixel lets a run wrap onto the next
                // row.
                currColumn = this.currentPixel % this.bitmapWidth;
                currRow = this.currentPixel / this.bitmapWidth;
                // Past the last pixel of the bitmap the problem is logged, and with
                // PanelToolbar.oneShot clear the loop stops.
                if (this.currentPixel >= (this.bitmapWidth * this.bitmapHeight)) {
                    Trace.logInfo("VideoViewerTrace", "(PacketVideoDVC setDvcMSData) Invalid MS Request CurrentPixel= " + this.currentPixel
                          + " Width= " + this.bitmapWidth + " Height=" + this.bitmapHeight + " Command pixel count=" + nCurrMSbit);
                    if (!oneShot) {
                        break;
                    }
                }
                if (oneShot) {
                    break;
                }
            }

            // An end column left of the start column means the run wrapped. For example, width
            // 800, start column 798 and 4 flags end at column 2 of the next row, so columns 0 to
            // 800 of both rows are marked. A run ending at column 0 excludes the end row.
            if (currColumn < pixelColumn) {
                this.renderPanel.updateDirtyRegion(0, pixelRow, this.bitmapWidth, (currColumn > 0) ? currRow+1 : currRow);
                if (!oneShot) {
                    return;
                }
            }
            // A run that stays on one row marks only its own columns.
            this.renderPanel.updateDirtyRegion(pixelColumn, pixelRow, currColumn, pixelRow+1);
            return;
        }
        // Reached when the run starts below the last row. Nothing is drawn and currentPixel is not
        // moved.
        Trace.logInfo("VideoViewerTrace", " (PacketVideoDVC setDvcMSData) EXCEEDED BOUNDARIES Number MS Bits=" + command.getNumMSBits()
                + " BitmapWidth= " + this.bitmapWidth + " X= " + pixelColumn + " Y=" + pixelRow + " Image Type=" + this.imageType
                + " Current Pixel=" + this.currentPixel);
    }

    /**
     * Returns true only if the complete command was found.
     */
    private boolean getCommandRepeating(byte[] packetBits, DvcCommand command, int commandType, byte repeatingType, boolean isEndOfFrame) {
        // Merges up to five bytes carrying the same tag into one count, with the first byte's 5
        // low bits lowest. For example, CL bytes 0x23 then 0x21 give 3 | (1 << 5) = 35. Five
        // groups allow 25 bits. Collection stops at a different tag, at the end of the data, or
        // after five groups.
        while ((this.commandOffset < super.getData().getUsedLength()) && (this.commandBitCount < 5)  
                && (((int)packetBits[this.commandOffset] & 0xe0) == repeatingType)) {
            // Mask out the top 3 bits and OR in the bottom5 bits at the correct bit position based on count;
            this.commandValue |= (((int)packetBits[this.commandOffset]) & 0x1f ) << (this.commandBitCount * 5);
            this.commandBitCount++;
            this.commandOffset++;
            if (PanelToolbar.oneShot) {
                break;
            }
        }
        // if we have run out of the packet and this is not the end of data there is more to come with next packet.
        if (this.commandOffset >= super.getData().getUsedLength() && !isEndOfFrame) {
            this.pendingCommandType = commandType;
            command.setCommand(0);
            return false;
        }
        // Clears the running value and group count so the next repeat command starts from zero.
        command.setCommandAndRepeatCount(commandType, this.commandValue);
        this.commandValue = 0;
        this.commandBitCount = 0;
        this.pendingCommandType = 0;
        return true;
    }
    
    /**
     * MS commands are not supported for 15 bit commands.
     */
    private boolean getMSCommand(byte[] packetBits, DvcCommand15 command) {
        // Consumes no bytes and leaves cmd unchanged.
        Trace.logError("VideoViewerTrace", "DVC MS COMMAND NOT YET IMPLEMENTED!!!");
        return false;
    }

    /**
     * Gets the next MS command to process.
     */
    private boolean getMSCommand(byte[] packetBits, DvcCommand7 command) {
        boolean oneShot = PanelToolbar.oneShot;
        // Every byte of an MS command yields an MS command, whether it is the first byte or a
        // continuation.
        command.setCommand(2);
        // A first byte has tag 0x60, continuation bit 0x10 and four flags in bits 3 to 0, and a
        // flag is true when its bit is 0. For example, 0x65 gives flags true, false, true, false
        // and no continuation.
        if (this.pendingCommandType != 2) {
            command.setMSPixel(0, (packetBits[this.commandOffset] & 0x08) == 0);
            command.setMSPixel(1, (packetBits[this.commandOffset] & 0x04) == 0);
            command.setMSPixel(2, (packetBits[this.commandOffset] & 0x02) == 0);
            command.setMSPixel(3, (packetBits[this.commandOffset] & 0x01) == 0);
            command.setNumMSBits((byte) 4);
            // Without the 0x10 bit, the MS run ends with this byte.
            if ((packetBits[this.commandOffset] & 0x10) == 0) {
                // This set of MS bits ends on this command.
                this.commandOffset++;
                return true;
            }
            // We have another set variable length encoded.
            this.pendingCommandType = 2;
            if (!oneShot) {
                this.commandOffset++;
                return true;
            }
        }
        // We indicated we would go to a second byte or this is at least the second byte of this command.
        command.setMSPixel(0, (packetBits[this.commandOffset] & 0x40) == 0);
        command.setMSPixel(1, (packetBits[this.commandOffset] & 0x20) == 0);
        command.setMSPixel(2, (packetBits[this.commandOffset] & 0x10) == 0);
        command.setMSPixel(3, (packetBits[this.commandOffset] & 0x08) == 0);
        command.setMSPixel(4, (packetBits[this.commandOffset] & 0x04) == 0);
        command.setMSPixel(5, (packetBits[this.commandOffset] & 0x02) == 0);
        command.setMSPixel(6, (packetBits[this.commandOffset] & 0x01) == 0);
        command.setNumMSBits((byte)7);
        // Check if this set of MS bits take us to the next byte.
        if ((packetBits[this.commandOffset] & 0x80) != 0) {
            // We need another byte.
            this.pendingCommandType = 2;
            if (oneShot) {
                this.pendingCommandType = 0;
            }
        } else {
            // We will be done
            this.pendingCommandType = 0;
        }
        // Every path that reaches here consumes exactly one byte.
        this.commandOffset++;
        return true;
    }

    /**
     * Grows, and never shrinks, the scratch row for the given image type to hold one full row:
     * width elements, or width times 3 bytes for TYPE_3BYTE_BGR. For example, width 1024 in BGR
     * needs 3072 bytes. A buffer that is already large enough is kept.
     */
    public void initPixelArray(int nWidth, int imageType) {
        boolean oneShot = PanelToolbar.oneShot;
        Trace.logInfo("VideoViewerTrace",
                new StringBuffer().append("(PacketVideoDVC initPixelArray) nWidth=").append(nWidth).toString());
        switch (imageType) {
        case BufferedImage.TYPE_BYTE_INDEXED:
            if (this.pixelBufferByte.length >= nWidth) {
                return;
            }
            this.pixelBufferByte = null;
            this.pixelBufferByte = new byte[nWidth];
            if (!oneShot) {
                return;
            }
        case BufferedImage.TYPE_3BYTE_BGR:
            if (this.pixelBufferByte.length >= nWidth * 3) {
                return;
            }
            this.pixelBufferByte = null;
            this.pixelBufferByte = new byte[nWidth * 3]; 
            if (!oneShot) {
                return;
            }
        case BufferedImage.TYPE_USHORT_565_RGB:
        case BufferedImage.TYPE_USHORT_555_RGB:
            if (this.pixelBufferShort.length >= nWidth) {
                return;
            }
            this.pixelBufferShort = null;
            this.pixelBufferShort = new short[nWidth];
            if (!oneShot) {
                return;
            }
        case BufferedImage.TYPE_INT_RGB:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_INT_BGR:
            if (this.pixelBufferInt.length < nWidth) {
                this.pixelBufferInt = null;
                this.pixelBufferInt = new int[nWidth];
            }
            break;
        default:
        }
    }

    /**
     * Does the processing for DVC type commands.
     */
    public void setDvcVideo(DvcCommand command) {
        // Command codes match pendingCommandType: 1 MP, 2 MS, 5 CA, 4 CL and 3 unchanged. With
        // PanelToolbar.oneShot clear, each case ends at its break.
        boolean oneShot = PanelToolbar.oneShot;
        switch (command.getCommand()) {
        case 1:
            this.setDvcMPData(command);
            if (!oneShot) {
                break;
            }
        case 2:
            this.setDvcMSData(command);
            if (!oneShot) {
                break;
            }
        case 5:
            // CA is drawn on its starting row, then row by row while pixels remain. For example,
            // width 800, column 790 and repeat 1000 draw 10, then 800, then 190, and the last call
            // returns -610.
            int column = this.currentPixel % this.bitmapWidth;
            int row = this.currentPixel / this.bitmapWidth;

            int remaining = setDvcCAData(command, column, row);
            row++;
            while (remaining > 0) {
                remaining = setDvcCADataNext(0, row, remaining);
                if (oneShot) {
                    break;
                }
                row++;
            }

            // Advances by the full repeat count, so the next command begins where the run ended
            // even across rows.
            this.currentPixel += command.getRepeatCount();
            if (!oneShot) {
                break;
            }
        case 4:
            // CL uses the same row-by-row split as CA, with the fill colour kept in the scratch
            // buffer between calls.
            column = this.currentPixel % this.bitmapWidth;
            row = this.currentPixel / this.bitmapWidth;

            remaining = setDvcCLData(command, column, row);
            row++;
            while (remaining > 0) {
                remaining = setDvcCLDataNext(0, row, remaining);
                if (oneShot) {
                    break;
                }
                row++;
            }

            this.currentPixel += command.getRepeatCount();
            if (!oneShot) {
                break;
            }
        case 3:
            // Unchanged pixels only move the position. A skip longer than two full rows triggers a
            // redraw of the panel.
            this.currentPixel += command.getRepeatCount();
            if (command.getRepeatCount() > this.bitmapWidth * 2) {
                renderPanel.drawDvc();
            }
            break;
        }

    }

    public void videoConfigChanged(JPanelAppliance renderPanel) {

        // Every drawing field is reloaded from this panel, so rendering uses the panel's current
        // raster and size.
        this.renderPanel = renderPanel;

        bitmapWidth = this.renderPanel.getBitmapWidth();
        bitmapHeight = this.renderPanel.getBitmapHeight();

        raster = this.renderPanel.getRaster();
        imageType = this.renderPanel.getImageType();
        colorLut = this.renderPanel.get15BitTo8BitLUT();

        // Must run after the width and type are read, so the scratch buffers can hold a full row
        // in the new format.
        initPixelArray(bitmapWidth, imageType);
        
    }

}  // class
