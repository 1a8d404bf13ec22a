package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Class DVCCommand7
 */
public class DvcCommand7 extends DvcCommand
{
    /**
     * This method sets the pixel
     * @param nPixel - byte
     */
    public void setPixel(byte nPixel)
    {
        if (nPixel >= 0 && nPixel <= 127)
        {
            pixel = rgb555Colors[nPixel];
        }
        else
        {
            // outside the color table
            Trace.logInfo(strings[2], strings[3] + nPixel);
            pixel = 0;
        }
    }

    /**
     * This method sets the MS Pixel
     * @param pixelNum - int
     * @param bLastPixelFlag - boolean
     */
    public void setMSPixel(int pixelNum, boolean bLastPixelFlag)
    {
        if (pixelNum <= 7)
        {
            msPixelFlags[pixelNum] = bLastPixelFlag;
        }
        else
        {
            // out of range: clear the wrapped flag
            Trace.logInfo(strings[4], strings[5] + bLastPixelFlag + strings[6] + pixelNum);
            msPixelFlags[pixelNum % 8] = false;
        }
    }

    /**
     * This method determines last pixel in multi-pixel command
     * @param pixelNum
     * @return boolean last pixel
     */
    public boolean isLastColorPixel(int pixelNum)
    {
        if (pixelNum <= 7)
        {
            return msPixelFlags[pixelNum];
        }
        // out of range: fall back to the first flag
        Trace.logInfo(strings[1], strings[0] + pixelNum);
        return msPixelFlags[0];
    }

    /**
     * This method returns the pixel
     * @return short
     */
    public short getPixel()
    {
        return pixel;
    }

    /**
     * This method sets the command and pixel NOTE: it does NOT change the repeatCount
     * @param nCommand - int
     * @param nPixel - byte
     */
    public void setCommandAndPixel(int nCommand, byte nPixel)
    {
        setPixel(nPixel);
        super.setCommand(nCommand);
    }

    /**
     * This method sets the commandType and pixel NOTE: it does NOT change the repeatCount
     * @param nCommand - int
     * @param nPixel - short
     */
    public void setCommandAndPixel(int nCommand, short nPixel)
    {
        pixel = nPixel;
        super.setCommand(nCommand);
    }

    /**
     * This method sets the commandType and repeatCount NOTE: it does NOT change the pixel
     * @param nCommand - int
     * @param repeatCount - int
     */
    public void setCommandAndRepeatCount(int nCommand, int repeatCount)
    {
        repeatCount += 2;
        super.setCommandAndRepeatCount(nCommand, repeatCount);
    }

    /**
     * This method sets the number of MS Bits
     * @param numMSBits - int
     */
    public void setNumMSBits(int numMSBits)
    {
        this.numMSBits = numMSBits;
    }

    /**
     * This method returns the number of MS Bits
     * @return int
     */
    public int getNumMSBits()
    {
        return numMSBits;
    }

    public DvcCommand7()
    {
        // set up local arrays

        argbColors = new int[128];
        expandedColors = new int[128];
        rgb555Colors = new short[128];

        // build the 5x5x5 color cube from the palette levels
        for (int r = 0; r < 125; r += 25)
        {
            for (int g = 0; g < 25; g += 5)
            {
                for (int b = 0; b < 5; b++)
                {
                    argbColors[r + g + b] = 0xff000000 | (palette[r / 25] << 0) | (palette[g / 5] << 8)
                            | (palette[b] << 16);
                }
            }
        }
        argbColors[125] = 0xFF5F5F5F;
        argbColors[126] = 0xFF9F9F9F;
        argbColors[127] = 0xFFDFDFDF;

        for (int i = 0; i < 128; i++)
        {
            expandedColors[i] = argbColors[pixelIndices[i]];
        }

        for (int i = 0; i < 128; i++)
        {
            byte redValue = (byte) ((expandedColors[i] & 0x00FF0000) >> 16);
            byte greenValue = (byte) ((expandedColors[i] & 0x0000FF00) >> 8);
            byte blueValue = (byte) (expandedColors[i] & 0x000000FF);
            // Convert to RGB555
            redValue = (byte) ((redValue >> 3) & 0x1F);
            greenValue = (byte) ((greenValue >> 3) & 0x1F);
            blueValue = (byte) ((blueValue >> 3) & 0x1F);

            rgb555Colors[i] = (short) (redValue << 10 | greenValue << 5 | blueValue);
        }
    }

    private static char[] stringToChars(String string)
    {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 0x53;
        return array;
    }

    private static String charsToDecodedString(char[] data)
    {
        for (int i = 0, count = data.length; i < count; ++i)
            data[i] ^= (i % 5 == 0 ? 0x3c : i % 5 == 1 ? 0x1f : i % 5 == 2 ? 0x66 : i % 5 == 3 ? 0x27
                    : 0x53);
        return new String(data).intern();
    }

    // Current pixel as a 15 bit color value
    private short pixel;

    // Local instance of command 7 colors in various formats
    private int[] argbColors;
    private int[] expandedColors;
    private short[] rgb555Colors;

    // Use a boolean array to track which pixels in current command are "last pixel" flagged
    private boolean[] msPixelFlags = new boolean[8];

    private int numMSBits = 0;

    private static final int[] palette = { 0x00, 0x46, 0x7F, 0xBF, 0xFF };

    private static final byte[] pixelIndices = {};

    private static final String[] strings = { charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")) };
}
