/*
 * Wraps an output stream so that ints, shorts, longs and byte arrays are first passed through
 * EndianXForm.transForm and then handed to the matching DataOutputStream write method.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DataOutputStreamEndian extends DataOutputStream
{
  public DataOutputStreamEndian(OutputStream stream)
  {
    super(stream);
  }

  public void writeIntEndian(int value)
    throws IOException
  {
    super.writeInt(EndianXForm.transForm(value));
  }

  public void writeShortEndian(short value)
    throws IOException
  {
    super.writeShort(EndianXForm.transForm(value));
  }

  public void writeLongEndian(long value)
    throws IOException
  {
    super.writeLong(EndianXForm.transForm(value));
  }

  public void writeByteArrayEndian(byte[] bytes)
    throws IOException
  {
    try
    {
      super.write(EndianXForm.transForm(bytes));
    }
    catch (NullPointerException e)
    {
      // A NullPointerException thrown while transforming or writing the array is only logged here,
      // so the caller gets no exception.
      Trace.logError(decodeText(""), decodeText(""), e);
    }
  }
  private static String decodeText(String text)
  {
    // Each character is XORed with one of five keys chosen by its index mod 5, so the keys repeat
    // every five characters and applying the method twice gives back the input.
    char[] chars = text.toCharArray();
    int i = chars.length;
    for (int j = 0; j < i; j++)
      switch (j % 5)
      {
      case 0:
        chars[j] = (char)(chars[j] ^ 0x27);
        break;
      case 1:
        chars[j] = (char)(chars[j] ^ 0x27);
        break;
      case 2:
        chars[j] = (char)(chars[j] ^ 0x43);
        break;
      case 3:
        chars[j] = (char)(chars[j] ^ 0x12);
        break;
      default:
        chars[j] = (char)(chars[j] ^ 0x53);
      }
    return new String(chars);
  }
}
