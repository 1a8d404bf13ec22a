package com.valtarex.video;

import java.awt.image.IndexColorModel;

/**
 * The 256 colour palette of the appliance's 8 bit video: 3 bits red (bits 7-5), 3 bits green
 * (bits 4-2) and 2 bits blue (bits 1-0).
 */
public class DSIndexColorModel
{
    private IndexColorModel m_icm;

    public DSIndexColorModel()
    {
        byte[] abRed = new byte[256];
        byte[] abGreen = new byte[256];
        byte[] abBlue = new byte[256];
        for (int i = 0; i < 256; i++)
        {
            abRed[i] = (byte) (((i >> 5) & 7) * 255 / 7);
            abGreen[i] = (byte) (((i >> 2) & 7) * 255 / 7);
            abBlue[i] = (byte) ((i & 3) * 255 / 3);
        }
        m_icm = new IndexColorModel(8, 256, abRed, abGreen, abBlue);
    }

    public IndexColorModel getIndexColorModel()
    {
        return m_icm;
    }
}
