/*
 * Holds one command, passed to the DvcCommand superclass, together with a pixel that it turns from
 * a 7-bit palette index into a 15-bit RGB value. The constructor builds a 128-entry ARGB palette
 * from a 5x5x5 cube plus three grays. It reorders that palette through hardwareMap into hardware
 * index order, then packs each entry into 5 bits per channel. setPixel looks up the packed value
 * and getPixel returns it. Eight per-position flags and a color bit count are kept here for
 * isLastColorPixel and getNumMSBits.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

public class DvcCommand7 extends DvcCommand {
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	/**
	 * Five channel levels; the constructor uses each combination of three of them, one per
	 * channel, for palette entries 0 to 124.
	 */
	private final int[] colorMap = { 0, 0x46, 0x7F, 0xBF, 0xFF };
	// Maps each hardware palette index to an index into m_nJavaColors
	private final byte[] hardwareMap = {
		0, 0x19, 0x32, 0x4B, 0x05, 0x1E, 0x37, 0x50, 0x0A, 0x23, 0x3C, 0x55, 0x0F, 0x28, 0x41, 0x5A, 
		0x01, 0x1A, 0x33, 0x4C, 0x06, 0x1F, 0x38, 0x51, 0x0B, 0x24, 0x3D, 0x56, 0x10, 0x29, 0x42, 0x5B,
		0x02, 0x1B, 0x34, 0x4D, 0x07, 0x20, 0x39, 0x52, 0x0C, 0x25, 0x3E, 0x57, 0x11, 0x2A, 0x43, 0x5C,
		0x03, 0x1C, 0x35, 0x4E, 0x08, 0x21, 0x3A, 0x53, 0x0D, 0x26, 0x3F, 0x58, 0x12, 0x2B, 0x44, 0x5D,
		0x64, 0x65, 0x66, 0x67, 0x69, 0x6A, 0x6B, 0x6C, 0x6E, 0x6F, 0x70, 0x71, 0x73, 0x74, 0x75, 0x76,
		0x14, 0x2D, 0x46, 0x5F, 0x15, 0x2E, 0x47, 0x60, 0x16, 0x2F, 0x48, 0x61, 0x17, 0x30, 0x49, 0x62,
		0x04, 0x1D, 0x36, 0x4F, 0x09, 0x22, 0x3B, 0x54, 0x0E, 0x27, 0x40, 0x59, 0x13, 0x2C, 0x45, 0x5E,
		0x78, 0x79, 0x7A, 0x7B, 0x68, 0x6D, 0x72, 0x77, 0x18, 0x31, 0x4A, 0x63, 0x7C, 0x7D, 0x7E, 0x7F 
	};
	
	/**
	 * Current pixel as 15-bit RGB, with red in bits 10-14, green in 5-9 and blue in 0-4, or 0
	 * after an out-of-range index.
	 */
	private short    m_sPixel;
	private int [] m_nJavaColors;
	private int [] m_nHardwareColors;
	private short [] m_s15BitColors;

	/**
	 * One flag per position 0 to 7, all false until setMSPixel sets them.
	 */
	private boolean [] m_bMSPixel = new boolean[8];
	/**
	 * Stored by setNumMSBits without a range check and returned unchanged by getNumMSBits; 0 until
	 * set.
	 */
	private int m_nNumColorBits = 0;;
	
	public DvcCommand7()
	{
		int i, j, k;
		m_nJavaColors     = new int[128];
		m_nHardwareColors = new int[128];
		m_s15BitColors = new short[128];

		// i steps 0, 25 … 100 and j steps 0, 5 … 20, so i+j+k covers 0 to 124 once each; i/25
		// picks the level for bits 0-7, j/5 for bits 8-15 and k for bits 16-23. For example index
		// 31 is i=25, j=5, k=1, which is level 1 in all three channels, giving 0xff464646.
		for (i = 0; i < 125; i += 25) {
			for (j = 0; j < 25; j += 5) {
				for (k = 0; k < 5; k++)	{
					m_nJavaColors[i + j + k] = 
							  (0xff << 24)
							| (colorMap[i / 25] << 0)
							| (colorMap[j / 5]  << 8)
							| (colorMap[k]      <<16);
				}
			}
		}
		// Entries 125 to 127 lie outside the cube, so they are filled with three fixed grays to
		// set all 128 slots.
		m_nJavaColors[125] = 0xff5f5f5f;
		m_nJavaColors[126] = 0xff9f9f9f;
		m_nJavaColors[127] = 0xffdfdfdf;
		for (i = 0; i < 128; i++) {
			// Each hardwareMap value is a non-negative byte literal no larger than 0x7F, so the
			// lookup stays inside m_nJavaColors; the result is the palette in hardware index
			// order, which setPixel indexes.
			m_nHardwareColors[i] = m_nJavaColors[hardwareMap[i]];
		}
		//Now convert 24 bit RGB to true color 15 bit
		byte red;
		byte green;
		byte blue;
		for (i = 0; i < 128; i++) {   //strip the last 3 bits off each color and transfer into one 16 bit integer
			// Channels are read from the ARGB int with red in bits 16-23 and blue in bits 0-7;
			// held in a signed byte, any value above 0x7F becomes negative.
			red   = (byte) ((m_nHardwareColors[i] & 0xFF0000) >> 16);
			green = (byte) ((m_nHardwareColors[i] & 0xFF00)   >> 8);
			blue  = (byte) (m_nHardwareColors[i] & 0xFF);
			// An arithmetic shift of a negative byte fills with ones, and masking with 0x1F keeps
			// only the five bits an unsigned shift would give: 0xBF is -65 as a byte, -65 >> 3 is
			// -9, and -9 & 0x1F is 23, the same as 191 >> 3.
			m_s15BitColors[i] = (short) ( (((byte)(red >> 3)   & 0x1F) << 10)
						                | (((byte)(green >> 3) & 0x1F) << 5)
						                | (((byte)(blue >> 3)  & 0x1F) << 0));
		}                             
		

	}
	

	public void setPixel(byte nIndex)
	{
		// Java bytes are signed, so a byte from 0x80 to 0xFF arrives negative and takes the
		// out-of-range branch, leaving the pixel 0.
		if (nIndex >= 0 && nIndex <= 127) {
			//color model using 15 bit integer true color.
			m_sPixel = m_s15BitColors[nIndex];
		} else {
			Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 setPixel) Index OUT OF RANGE" + nIndex);
			m_sPixel = 0;
		}
	}


	public void setMSPixel(int Pixelindex, boolean nPixelValue)
	{
		// An index above 7 is reduced modulo 8 and that slot is cleared whatever nPixelValue was;
		// for example index 9 sets slot 1 to false.
		if (Pixelindex <= 7) {
			m_bMSPixel[Pixelindex] = nPixelValue;
		} else {
			Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 setMSPixel) OUT OF RANGE Pixel value" + 
			nPixelValue + " or index value " + Pixelindex);
			//fix Pixelindex between 0 - 7...
			Pixelindex = Pixelindex % 8;
			m_bMSPixel[Pixelindex] = false;
		}
	}
	
	@Override
	public boolean isLastColorPixel(int Pixelindex)
	{
		// An index above 7 is logged and answered with slot 0's flag.
		if (Pixelindex <= 7) {
			return m_bMSPixel[Pixelindex];
		} else {
			Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 isLastColor) Index OUT OF RANGE" + Pixelindex);
			return m_bMSPixel[0];
		}
	}

	@Override
	public short getPixel()
	{
		return m_sPixel;
	}

	@Override
	public void setCommandAndPixel(int nCommand, byte nPixel)
	{
		// This overload runs the index through the palette, while the short overload below stores
		// a value that is already 15-bit.
		setPixel(nPixel);
		super.setCommand(nCommand);
	}
	
	
	//sets the command with an already converted 15 bit pixel
	@Override
	public void setCommandAndPixel(int nCommand, short nPixel)
	{
        m_sPixel = nPixel;
		super.setCommand(nCommand);
	}

	// The received repeat count is two less than the real number of repeats.
	@Override
	public void setCommandAndRepeatCount(int nCommand, int nRepeat)
	{
		// For example a received 0 reaches the superclass as 2.
		nRepeat += 2;
		super.setCommandAndRepeatCount(nCommand, nRepeat);
	}

	public void setNumMSBits(int nNumColorBits)
	{
		m_nNumColorBits = nNumColorBits;
	}

	@Override
	public int getNumMSBits()
	{
		return m_nNumColorBits;
	}
	
	/**
	 * Logs each ARGB entry in hardware order as decimal red, green and blue taken from bits 16-23,
	 * 8-15 and 0-7.
	 */
	private void printColorPalette() { //log current 24 bit RGB palette
		Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 printColorArray) Graphical Console Server Custom 128 Color Palette");

		Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 printColorArray) Index   Red     Green   Blue");
		for (int i = 0; i < m_nHardwareColors.length ; i++) { 
			Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 printColorArray)  " + i + 
			"    " + ((m_nHardwareColors[i] & 0xFF0000) >> 16 )                  +
            "     " + ((m_nHardwareColors[i] & 0x00FF00) >> 8 )                   +
            "     " + (m_nHardwareColors[i]  & 0x0000FF));
		}
	}
	
	private void print15bitColorPalette() { //log current 15 bit RGB palette
		Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 print15bitColorArray) Graphical Console Server Custom 128 Color Palette");

		Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 print15bitColorArray) Index   Red     Green   Blue");
		// Masks 0x7C00, 0x03E0 and 0x001F split each packed entry back into red, green and blue
		// values of 0 to 31.
		for (int i = 0; i < m_s15BitColors.length ; i++) { 
			Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 print15bitColorArray)  " + i + 
			"    " + ((m_s15BitColors[i] & 0x7C00) >> 10 )                  +
            "     " + ((m_s15BitColors[i] & 0x03E0) >> 5 )                   +
            "     " + (m_s15BitColors[i]  & 0x001F));
		}
	}


}
