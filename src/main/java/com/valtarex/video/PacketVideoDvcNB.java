package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

public class PacketVideoDvcNB extends PacketVideoDVC
{

	public PacketVideoDvcNB(int nPacketHeaderLength, int nMinimumPacketLength, int nPacketLengthOffset, int nNumBytesPacketLength)
	{

		super(nPacketHeaderLength, nMinimumPacketLength, nPacketLengthOffset, nNumBytesPacketLength);
	}

	public void setDvcVideo(DvcCommand dvcBlock)
	{
		int xScreenSize = renderPanel.getBitmapWidth();
		renderPanel.getBitmapHeight();

		int pixels[] = renderPanel.getPixelArray();
		if (pixels == null)
			return;

		int xboxst; // x box start coordinate
		int yboxst; // y box start coordinate
		int xbox; // x box coordinate
		int ybox; // y box coordinate

		switch (dvcBlock.getCommand())
		{
			case 2: // MS
				xboxst = currentPixel % xScreenSize;
				yboxst = currentPixel / xScreenSize;
				setDvcMSDataNB(dvcBlock, xboxst, yboxst, pixels);

				if (currentPixel % xScreenSize >= xboxst)
				{
					renderPanel.updateDirtyRegion(xboxst, yboxst, (currentPixel % xScreenSize + 1), (currentPixel / xScreenSize + 1));
				}
				else
				{
					renderPanel.updateDirtyRegion(0, yboxst, xScreenSize, (currentPixel / xScreenSize + 1));
				}
				break;

			case 1: // MP
				xbox = currentPixel % xScreenSize; // x coordinate ranges from 0 to
				// size of screen
				ybox = currentPixel / xScreenSize; // y coordinate ranges from 0 to
				// size of screen
				setDvcMPDataNB(dvcBlock, xbox, ybox, pixels);
				renderPanel.updateDirtyRegion(xbox, ybox, xbox + 1, ybox + 1);
				break;

			case 4: // CL
				xboxst = currentPixel % xScreenSize;
				yboxst = currentPixel / xScreenSize;
				setDvcCLDataNB(dvcBlock, xboxst, yboxst, pixels, xScreenSize);
				if (currentPixel % xScreenSize >= xboxst)
				{
					renderPanel.updateDirtyRegion(xboxst, yboxst, (currentPixel % xScreenSize + 1), (currentPixel / xScreenSize + 1));
				}
				else
				{
					renderPanel.updateDirtyRegion(0, yboxst, xScreenSize, (currentPixel / xScreenSize + 1));
				}
				break;

			case 5: // CA
				xboxst = currentPixel % xScreenSize;
				yboxst = currentPixel / xScreenSize;
				setDvcCADataNB(dvcBlock, xboxst, yboxst, pixels, xScreenSize);
				if (currentPixel % xScreenSize >= xboxst)
				{
					renderPanel.updateDirtyRegion(xboxst, yboxst, (currentPixel % xScreenSize + 1), (currentPixel / xScreenSize + 1));
				}
				else
				{
					renderPanel.updateDirtyRegion(0, yboxst, xScreenSize, (currentPixel / xScreenSize + 1));
				}
				break;

			case 3: // RA
				// skip ahead by the repeat count
				currentPixel += dvcBlock.getRepeatCount();
				if (dvcBlock.getRepeatCount() > (xScreenSize * 2))
				{
					renderPanel.drawDvc();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Plots one pixel per mask bit of the command, starting at the current position. A set bit selects the first
	 * color, a cleared bit the second. In 4 bit mode both colors are taken from the pixels before the current
	 * position: the first from the preceding pixel, the second from the nearest earlier pixel of another color.
	 * 
	 * @param blockDetail -
	 *            command holding the mask bits
	 * @param x -
	 *            x location of the current pixel
	 * @param y -
	 *            y location of the current pixel
	 * @param pixels -
	 *            pixel buffer of the display
	 */
	public void setDvcMSDataNB(DvcCommand blockDetail, int x, int y, int[] pixels)
	{
		if ((x < bitmapWidth) && (y < bitmapHeight))
		{
			int xpos = x;
			int ypos = y;

			if (blockDetail.getNumMSBits() == 4)
			{ // in 4 bit color mode
				msPrimaryColor = 0;
				msSecondaryColor = 0;
				for (int i = 0; i < 3; i++)
				{
					colorCounts[i] = 0;
					colorOffsets[i] = 0;
				}

				// Determine first color from the preceding pixel
				if (xpos > 0)
				{
					xpos = x - 1;
				}
				else
				{
					xpos = bitmapWidth - 1;
					ypos = y - 1;
				}
				boolean rept = ypos < 0;
				if (!rept)
				{
					msPrimaryColor = pixels[xpos + ypos * bitmapWidth];
				}

				// Walk back until a pixel of another color is found
				while (!rept && (xpos > 0 || ypos > 0))
				{
					if (xpos > 0)
					{
						xpos--;
					}
					else
					{
						xpos = bitmapWidth - 1;
						ypos--;
					}
					if (pixels[xpos + ypos * bitmapWidth] != msPrimaryColor)
					{
						rept = true; // next color detected
						msSecondaryColor = pixels[xpos + ypos * bitmapWidth];
					}
				}

				xpos = x;
				ypos = y;
			}

			// Plot the pixels according to which bits are set in the mask.
			for (int i = 0; i < blockDetail.getNumMSBits(); i = i + 1)
			{
				pixels[xpos + ypos * bitmapWidth] = blockDetail.isLastColorPixel(i) ? msPrimaryColor : msSecondaryColor;
				currentPixel++;
				xpos = currentPixel % bitmapWidth;
				ypos = currentPixel / bitmapWidth;
				if (currentPixel >= bitmapWidth * bitmapHeight)
				{
					Trace.logInfo(decryptString(""), decryptString("") + currentPixel + decryptString("") + bitmapWidth
							+ decryptString("") + bitmapHeight + decryptString("") + i);
					break;
				}
			}
			if (xpos < x)
			{
				renderPanel.updateDirtyRegion(0, y, bitmapWidth, (xpos > 0) ? ypos + 1 : ypos);
			}
			else
			{
				this.renderPanel.updateDirtyRegion(x, y, xpos, y + 1);
			}
		}
		else
		{
			Trace.logInfo(decryptString(""), decryptString("")
					+ blockDetail.getNumMSBits() + decryptString("") + bitmapWidth + decryptString("") + x + decryptString("") + y
					+ decryptString("") + currentPixel);
		}
	}

	public void setDvcCLDataNB(DvcCommand blockDetail, int x, int y, int[] pixels, int xScreenSize)
	{
		int repCount = (blockDetail.getRepeatCount());

		// repeat the previous pixel
		int end = (int) Math.min((long) currentPixel + repCount, (long) pixels.length);
		if (currentPixel > 0 && currentPixel < end)
		{
			Arrays.fill(pixels, currentPixel, end, pixels[currentPixel - 1]);
		}
		currentPixel += repCount;

	}

	public void setDvcCADataNB(DvcCommand blockDetail, int x, int y, int[] pixels, int xScreenSize)
	{
		int repCount = blockDetail.getRepeatCount();

		// copy the pixels of the row above
		int start = currentPixel;
		int count = Math.min(repCount, pixels.length - currentPixel);
		if (xScreenSize > 0 && start >= xScreenSize && count > 0)
		{
			while (count > xScreenSize)
			{
				System.arraycopy(pixels, start - xScreenSize, pixels, start, xScreenSize);
				start += xScreenSize;
				count -= xScreenSize;
			}
			System.arraycopy(pixels, start - xScreenSize, pixels, start, count);
		}
		currentPixel += repCount;

	}

	/*
	 * This routine handles pixel data in an uncompressed format 5bits per
	 * channel.
	 */
	public void setDvcMPDataNB(DvcCommand blockDetail, int x, int y, int[] pixels)
	{
		short pel16b = blockDetail.getPixel();
		int pel32b = 0xFF000000 |
				((pel16b & 0x7C00) << 9) |
				((pel16b & 0x03E0) << 6) |
				((pel16b & 0x001F) << 3);

		if (currentPixel >= 0 && currentPixel < pixels.length)
		{
			pixels[currentPixel] = pel32b;
		}
		currentPixel++;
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

	private static final int[] KEYS = {0x1, 0x4B, 0x7B, 0x76, 0x34};
	
}
