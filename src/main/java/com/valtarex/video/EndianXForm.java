package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

public class EndianXForm
{
    private static final String[] strings = { charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
    };

    /*
     * Constructors
     */
    private EndianXForm()
    {

    }

    /**
     * transForm32
     * @param nValueToTransForm int to transform
     * @return int
     */
    public static int transForm(int nValueToTransForm)
    {
        return (transForm((short) nValueToTransForm) << 16) | (transForm((short) (nValueToTransForm >> 16)) & 0xFFFF);
    }

    /**
     * transForm64
     * @param lValueToTransForm long to transform
     * @return long
     */
    public static long transForm(long lValueToTransForm)
    {
        // mask off the sign extension of the low word
        return ( (long) transForm((int) lValueToTransForm) << 32) | (transForm((int) (lValueToTransForm >> 32)) & 0xFFFFFFFFL);
    }

    /**
     * byte Sized transform
     * @param byteArray array
     * @return array
     */
    public static byte[] transForm(byte byteArray[])
    {
        byte byteArray2[] = null;
        try
        {
            byteArray2 = new byte[byteArray.length];
            for (int i = 0, j = byteArray.length - 1; i < byteArray.length; ++i, --j)
                byteArray2[i] = byteArray[j];
        }
        catch (NullPointerException e)
        {
            Trace.logError(strings[0], strings[1], e);
        }
        return byteArray2;
    }

    /**
     * 16bit transform
     * @param nValueToTransForm short to transform
     * @return short
     */
    public static short transForm(short nValueToTransForm)
    {
        short nTransVal = (short) ((nValueToTransForm & 0x00FF) << 8);
        nTransVal |= (short) (((nValueToTransForm & 0xFF00) >> 8) & 0x00FF);
        return nTransVal;
    }

    /**
     * Transform int to little endian Array
     * @param nShortToTransform int to transform
     * @return byte array
     */
    public static byte[] transFormArray(int nShortToTransform)
    {
        byte[] pbaDest = new byte[4];
        pbaDest[0] = (byte) (nShortToTransform & 0xFF);
        pbaDest[1] = (byte) ((nShortToTransform >> 8) & 0xFF);
        pbaDest[2] = (byte) ((nShortToTransform >> 16) & 0xFF);
        pbaDest[3] = (byte) ((nShortToTransform >> 24) & 0xFF);
        return pbaDest;
    }

    /**
     * Transform Short to little endian Array
     * @param shShortToTransform short to transform
     * @return byte array
     */
    public static byte[] transFormArray(short shShortToTransform)
    {
        byte[] pbaDest = new byte[2];
        pbaDest[0] = (byte) (shShortToTransform & 0xFF);
        pbaDest[1] = (byte) ((shShortToTransform >> 8) & 0xFF);
        return pbaDest;
    }

    /**
     * Transform Short directly from array
     * @param pbPayload byte payload
     * @param currentIndex current index
     * @return short
     * @throws ArrayIndexOutOfBoundsException if invalid index
     */
    public static short transFormShort(byte[] pbPayload, int currentIndex) throws ArrayIndexOutOfBoundsException
    {
        short nShort = 0;
        short nByte = 0;
        try
        {
            nShort = (short) (pbPayload[currentIndex] & 0xFF);
            nByte = (short) ((pbPayload[currentIndex + 1] << 8) & 0xFF00);
        }
        catch (NullPointerException e)
        {
            Trace.logError(strings[2], strings[3], e);
        }
        return (short) (nShort | nByte);
    }

    private static char[] stringToChars(String string)
    {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 0x7c;
        return array;
    }

    private static String charsToDecodedString(char[] data)
    {
        for (int i = 0, count = data.length; i < count; ++i)
            data[i] ^= (i % 5 == 0 ? 0x60 : i % 5 == 1 ? 0x4b : i % 5 == 2 ? 0x1d : i % 5 == 3 ? 0x57 : 0x7c);
        return new String(data).intern();
    }

}
