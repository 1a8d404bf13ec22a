/*
 * Converts numbers between byte orders. The short swap exchanges two bytes, and the int and long
 * swaps reuse it: each reverses both halves and exchanges them, so every byte ends up in its
 * mirrored position. Other helpers reverse a byte array, read a little-endian short from an array,
 * and write an int or short as a little-endian array. All methods are static and keep no state.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

public class EndianXForm
{
    private EndianXForm() {}

    public static short transForm(short oldS)
    {
        // Moves the low byte up and the high byte down. The final & 255 drops the sign bits that
        // >> copies in when the high byte is 0x80 or more. Example: 0x1234 gives 0x3400 | 0x12 =
        // 0x3412.
        return (short)((short)((short)((oldS & 255) << 8)) | (short)(( (((short)(oldS & 0xff00))) >> 8) & 255));
    }

    public static int transForm(int oldInt)
    {
        // The mask stops the sign-extended low half from overwriting the upper half, so 0x11223344
        // becomes 0x44330000 | 0x2211 = 0x44332211.
        return (transForm((short)oldInt) << 16) | (transForm((short)(oldInt >> 16)) & 0x0000ffff);
    }

    public static long transForm(long oldLong)
    {
        // The same scheme one size up: each int half is byte-reversed and the two halves trade
        // places, and the mask again removes sign extension.
        return (((long)transForm((int)oldLong)) << 32) | (((long)transForm((int)(oldLong >> 32))) & 0x00000000ffffffffL);
    }

    public static byte[] transForm(byte[] oldByteA)
    {
        // Stays null when the input array is null, so that case logs the exception and returns
        // null; a non-null input is left unchanged.
        byte[] newByteA = null;

        try
        {
            //set the new one
            newByteA = new byte[oldByteA.length];

            //copy it backwards
            for(int i = 0, j = newByteA.length-1; i < newByteA.length; ++i, --j)
            {
                newByteA[i] = oldByteA[j];
            }
        }
        catch(NullPointerException npe)
        {
            Trace.logError(decodeString(""), decodeString(""), npe);
        }

        return newByteA;
    }

    public static short transFormShort(byte[] oldByteA, int i)
        throws ArrayIndexOutOfBoundsException
    {
        short returnShort = 0;
        short lowerShort  = 0;
        short upperShort  = 0;

        // Byte i is the low byte and byte i+1 the high byte, so {0x34, 0x12} gives 0x1234. An
        // index past the end throws to the caller, while a null array is logged and yields 0.
        try
        {
            lowerShort = (short)(oldByteA[i] & 255);
            upperShort = (short)(oldByteA[i + 1] << 8);
            upperShort = (short)(upperShort & 0x0000ff00);
        }
        catch(NullPointerException npe)
        {
            Trace.logError(decodeString(""), decodeString(""), npe);
        }

        returnShort = (short)(upperShort | lowerShort);

        return returnShort;
    }

    public static byte[] transFormArray(int i)
    {
        byte[] newByteA = new byte[4];

        // Least significant byte first, so 0x11223344 gives {0x44, 0x33, 0x22, 0x11}.
        newByteA[0] = (byte)(i & 0xff);
        newByteA[1] = (byte)(( i >> 8) & 0xff);
        newByteA[2] = (byte)(( i >> 16) & 0xff);
        newByteA[3] = (byte)(( i >> 24) & 0xff);

        return newByteA;
    }

    public static byte[] transFormArray(short s)
    {
        byte[] newByteA = new byte[2];

        newByteA[0] = (byte)(s & 0xff);
        newByteA[1] = (byte)(( s >> 8) & 0xff);

        return newByteA;
    }

    private static String decodeString(String str)
    {
        char[] chars = str.toCharArray();
        for (int i = 0, size = chars.length; i < size;) {
            int key;
            switch (i % 5) {
                case 0: key = 47;
                    break;
                case 1: key = 98;
                    break;
                case 2: key = 51;
                    break;
                case 3: key = 27;
                    break;
                default: key = 20;

            }
            // XORs each character with one of five keys picked by index mod 5; the i++ inside the
            // index moves the loop on after the read.
            chars[i] = (char)(chars[i++] ^ key);
        }
        return new String(chars);
    }
}
