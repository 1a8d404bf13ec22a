package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DataOutputStreamEndian supports endian transformations.
 */
public class DataOutputStreamEndian extends DataOutputStream
{
    private static final String strings[] = { charsToDecodedString(stringToChars("")),
	    charsToDecodedString(stringToChars("")) };
    /**
     * Constructor for specifying stream.
     * @param stream - stream
     */
    public DataOutputStreamEndian(OutputStream stream)
    {
	super(stream);
    }

    /**
     * writeIntEndian performs endian translation before writing
     * primitive int
     * @param nWord word to write
     * @throws IOException if I/O error
     */
    public void writeIntEndian(int nWord) throws IOException
    {
	super.writeInt(EndianXForm.transForm(nWord));
    }

    /**
     * writeShortEndian performs endian translation before writing
     * primitive short
     * @param nWord word to write
     * @throws IOException if I/O error
     */
    public void writeShortEndian(short nWord) throws IOException
    {
	super.writeShort(EndianXForm.transForm(nWord));
    }

    /**
     * writeLongEndian performs endian translation before writing
     * primitive long
     * @param lWord word to write
     * @throws IOException if I/O error
     */
    public void writeLongEndian(long lWord) throws IOException
    {
	super.writeLong(EndianXForm.transForm(lWord));
    }

    /**
     * writeByteArrayEndian reverses the byte order of the array before writing it
     * @param pbaArray array to write
     * @throws IOException if I/O error
     */
    public void writeByteArrayEndian(byte[] pbaArray) throws IOException
    {
	try
	{
	    super.write(EndianXForm.transForm(pbaArray));
	}
	catch (NullPointerException e)
	{
	    Trace.logError(strings[0], strings[1], e);
	}
    }

    private static char[] stringToChars(String string)
    {
	char[] array = string.toCharArray();
	if (array.length < 2)
	    array[0] ^= 0x6d;
	return array;
    }

    private static String charsToDecodedString(char[] data)
    {
	for (int i = 0, count = data.length; i < count; ++i)
	    data[i] ^= (i % 5 == 0 ? 0x39 : i % 5 == 1 ? 0x0d : i % 5 == 2 ? 0x4a : i % 5 == 3 ? 0x34 : 0x6d);
	return new String(data).intern();
    }

}
