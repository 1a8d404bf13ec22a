/*
 * Decodes run-length-coded video tiles from a packet and writes them into a panel's raster. The
 * packet's coordinates sit 8 to 11 bytes past headerOffset, and its pixel stream starts at 12.
 * decodePixels expands the stream into a 64x16 array of colour-index bytes. setPixels then maps
 * each index through colorLUT into the element type chosen by imageType and stores the block in
 * raster. videoConfigChanged must run before setPixels, because it loads colorLUT, raster and
 * imageType from the panel and sizes the scratch arrays.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.image.WritableRaster;
import java.util.Arrays;

class PacketVideoAVC extends Packet
{
	private short packetType;
	private int headerOffset;
	/**
	 * Scratch buffers are reused across calls and only ever grow, starting empty; setPixels fills
	 * one of them per call.
	 */
	private int[] intPixels = new int[0];
	private short[] shortPixels = new short[0];
	private byte[] bytePixels = new byte[0];
	private JPanelAppliance renderPanel;
	/**
	 * colorLUT, raster and imageType are filled only by videoConfigChanged, and setPixels depends
	 * on all three.
	 */
	Object[] colorLUT;
	WritableRaster raster;
	int imageType;

	public PacketVideoAVC(int headerOffset, int type_offset, int data_offset, int data_size)
	{
		super(headerOffset, type_offset, data_offset, data_size);

		this.headerOffset = headerOffset;
	}

	public PacketVideoAVC(DSData data, int headerOffset, int type_offset, int data_offset, int data_size)
	{
		super(data, headerOffset, type_offset, data_offset, data_size);

		this.headerOffset = headerOffset;
	}

	public void setRenderPanel(JPanelAppliance renderPanel)
	{
		this.renderPanel = renderPanel;
	}

	public void setPacketType(short packetType)
	{
		this.packetType = packetType;
	}

	public void setPacketRecognizablePattern()
	{
	}

	public short getYLocation()
	{
		short ret_val = 0;
		// The two bytes are combined big-endian, so 0x01 followed by 0x2C gives 0x012C = 300;
		// values above 0x7FFF come out negative after the short cast.
		ret_val = (short) ((super.getData((headerOffset + 8)) << 8) & 0xFF00);
		ret_val = (short) (ret_val | (super.getData((headerOffset + 9)) & 0xFF));
		return ret_val;
	}

	public short getXLocation()
	{
		short ret_val = 0;
		ret_val = (short) ((super.getData((headerOffset + 10)) << 8) & 0xFF00);
		ret_val = (short) (ret_val | (super.getData((headerOffset + 11)) & 0xFF));
		return ret_val;
	}

	/**
	 * Fills pixelData row by row with 64 bytes per row over 16 rows, so the array needs at least
	 * 1024 bytes.
	 */
	public void decodePixels(byte[] pixelData)
	{
		byte[] source = super.getData().getData();
		int src_ptr = headerOffset + 12;
		int dst_ptr = 0;
		getXLocation();
		getYLocation();
		int avcWidth = 64, avcHeight = 16;

		for (int y = 0; y < (avcHeight); y++)
		{
			for (int x = 0; x < avcWidth;)
			{
				// Bit 7 selects fill or literal, and the low five bits count pairs of pixels, so
				// 0x83 means a fill of 3 pairs, which is 6 pixels.
				int chan = source[src_ptr++];
				int pixels = (chan & 0x1F);

				if (pixels == 0)
				{
					// A count of zero stands for 32 pairs, which covers a whole 64-pixel row.
					pixels = (32) * 2;
				}
				else
				{
					pixels = (pixels) * 2;
				}

				// Clips the run to what is left of the row, so x = 60 with 8 pixels becomes 4 and
				// a run never spills into the next row.
				pixels = ((avcWidth - x) < pixels) ? (avcWidth - x) : pixels;
				if ((chan & 128) != 0)
				{
					byte pix0 = source[src_ptr++];
					byte pix1 = source[src_ptr++];
					// The whole run takes pix1 first, then the even offsets are overwritten with
					// pix0, giving pix0, pix1, pix0 and so on.
					Arrays.fill(pixelData, dst_ptr, dst_ptr + pixels, pix1);

					if (pix1 != pix0)
					{
						// every second pixel of the run takes the other color
						for (int i = 0, p = dst_ptr; i < pixels; i += 2, p += 2)
						{
							pixelData[p] = pix0;
						}
					}
				}
				else
				{
					// A literal run copies its bytes straight from the packet, which advances the
					// source by the run length.
					System.arraycopy(source, src_ptr, pixelData, dst_ptr, pixels);
					src_ptr += pixels;
				}

				dst_ptr += pixels;
				x += pixels;
			}
		}
	}

	public void setPixels(int x, int y, int w, int h, byte[] pixelData)
	{
		int len2;

		switch (imageType)
		{
			case 13:
				len2 = bytePixels.length;
				if (len2 < pixelData.length)
				{
					bytePixels = new byte[pixelData.length];
				}

				try
				{
					for (int i = 0; i < pixelData.length; i++)
					{
						// The index is masked to 0 to 255, and element 0 of that LUT entry is the
						// stored value.
						bytePixels[i] = ((byte[]) (colorLUT[pixelData[i] & 0x000000FF]))[0];
					}

					// setDataElements reads w*h elements from the buffer, which may be larger, so
					// pixelData should hold w*h indices.
					raster.setDataElements(x, y, w, h, bytePixels);
				}
				catch (NullPointerException e)
				{

				}
				break;
			case 9:
				len2 = shortPixels.length;
				if (len2 < pixelData.length)
				{
					shortPixels = new short[pixelData.length];
				}

				try
				{
					for (int i = 0; i < pixelData.length; i++)
					{
						shortPixels[i] = ((short[]) (colorLUT[pixelData[i] & 0x000000FF]))[0];
					}

					raster.setDataElements(x, y, w, h, shortPixels);
				}
				catch (NullPointerException e)
				{

				}
				break;
			case 8:
				len2 = shortPixels.length;
				if (len2 < pixelData.length)
				{
					shortPixels = new short[pixelData.length];
				}

				try
				{
					for (int i = 0; i < pixelData.length; i++)
					{
						shortPixels[i] = ((short[]) (colorLUT[pixelData[i] & 0x000000FF]))[0];
					}

					raster.setDataElements(x, y, w, h, shortPixels);
				}
				catch (NullPointerException e)
				{

				}
				break;
			case 5:
				len2 = bytePixels.length;
				// This case stores three bytes per pixel, so 1024 indices need a 3072-byte buffer.
				if (len2 < (pixelData.length * 3))
				{
					bytePixels = new byte[pixelData.length * 3];
				}

				try
				{
					for (int i = 0, j = 0; i < pixelData.length; i++)
					{
						// Elements 0, 1 and 2 of the LUT entry are written in that order as the
						// three bytes of one pixel.
						bytePixels[j++] = ((byte[]) (colorLUT[pixelData[i] & 0x000000FF]))[0];
						bytePixels[j++] = ((byte[]) (colorLUT[pixelData[i] & 0x000000FF]))[1];
						bytePixels[j++] = ((byte[]) (colorLUT[pixelData[i] & 0x000000FF]))[2];
					}

					raster.setDataElements(x, y, w, h, bytePixels);
				}
				catch (NullPointerException e)
				{

				}
				break;
			case 4:
			case 3:
			case 2:
			case 1:
				// Types 1 to 4 all share the int buffer and one int per pixel.
				len2 = intPixels.length;
				if (len2 < pixelData.length)
				{
					intPixels = null;
					intPixels = new int[pixelData.length];
				}

				try
				{
					for (int i = 0; i < pixelData.length; i++)
					{
						intPixels[i] = ((int[]) (colorLUT[pixelData[i] & 0x000000FF]))[0];
					}

					raster.setDataElements(x, y, w, h, intPixels);
				}
				catch (NullPointerException e)
				{

				}
				break;
		}
	}

	/**
	 * Grows only the buffer used by the given type to fit one row of the given width, and leaves a
	 * large enough buffer untouched.
	 */
	public void initPixelArray(int width, int imageType)
	{
		// Allocate pixel array depending on bit depth
		Trace.logInfo(decryptString(""), (decryptString("") + width));

		switch (imageType)
		{
			case 13:
				if (this.bytePixels.length < width * 1)
				{
					bytePixels = null;
					this.bytePixels = new byte[width];
				}
				break;
			case 8:
			case 9:
				if (this.shortPixels.length < width)
				{
					shortPixels = null;
					this.shortPixels = new short[width];
				}
				break;
			case 5:
				if (this.bytePixels.length < width * 3)
				{
					bytePixels = null;
					this.bytePixels = new byte[width * 3];
				}
				break;
			case 4:
			case 3:
			case 2:
			case 1:
				if (this.intPixels.length < width)
				{
					intPixels = null;
					this.intPixels = new int[width];
				}
				break;
		}
	}

	public void videoConfigChanged(JPanelAppliance renderPanel)
	{
		// Video configuration changed. Read new color lut and allocate pixels array accordingly
		Trace.logInfo(decryptString(""), decryptString(""));

		this.renderPanel = renderPanel;
		// The LUT, raster and type are read after the panel is stored and before initPixelArray,
		// which needs the new type.
		colorLUT = this.renderPanel.getColorLUT();
		raster = this.renderPanel.getRaster();
		imageType = this.renderPanel.getImageType();

		initPixelArray(renderPanel.getBitmapWidth(), imageType);
	}

	private static String decryptString(String str)
	{
		char[] chars = str.toCharArray();
		for (int i = 0, l = chars.length; i < l; i++)
		{
			chars[i] ^= KEYS[i % KEYS.length];
		}

		return new String(chars);
	}

	private static final int[] KEYS = {0x38, 0x13, 0x37, 0x16, 0x7D};

}
