/*
 * Static helpers for hex and Base64 conversion, SHA-1 digests, null-safe string comparison and
 * simple array and object formatting. Strings are turned into bytes with the platform default
 * charset, and back the same way. The hex digest helper hashes first and then passes the digest
 * bytes to the hex encoder. Empty input is rejected with ExceptionInvalidArgument by the hex and
 * hash helpers, but not by the Base64 ones.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtilities
{

	/**
	 * The string's default-charset bytes are hex-encoded by the byte-array overload.
	 */
	public static String toTwoByteAsciiHex(String str) throws ExceptionInvalidArgument
	{

		if (str == null || str.length() == 0)
		{
			throw new ExceptionInvalidArgument();
		}

		return toTwoByteAsciiHex(str.getBytes());
	} // toTwoByteAsciiHex

	public static String toTwoByteAsciiHex(byte input_buffer[]) throws ExceptionInvalidArgument

	{

		if (input_buffer == null || input_buffer.length == 0)
		{
			throw new ExceptionInvalidArgument();
		}

		// Each input byte yields exactly two output characters, so the result length is always
		// twice the input length.
		byte converted_buffer[] = new byte[input_buffer.length * 2];
		for (int count = 0, index = 0; count < input_buffer.length; count++)
		{
			// Masking with 0xff makes negative bytes unsigned first, so -1 becomes 255 and encodes
			// as "FF"; 0x3F gives '3' and 'F'.
			int highNibble = (input_buffer[count] & 0xff);
			highNibble = (highNibble & 0xf0) >> 4;

			if (highNibble >= 0x0a)
			{
				// Nibbles from 10 to 15 map to uppercase 'A'..'F', which is the only letter range
				// fromTwoByteAsciiHex accepts.
				highNibble = (highNibble - 0x0a + 'A');
			}
			else
			{
				highNibble = (highNibble + '0');
			}
			int lowNibble = (input_buffer[count] & 0xff) & 0x0f;
			if (lowNibble >= 0x0a)
			{
				lowNibble = (lowNibble - 0x0a + 'A');
			}
			else
			{
				lowNibble = (lowNibble + '0');
			}

			converted_buffer[index++] = (byte) highNibble;
			converted_buffer[index++] = (byte) lowNibble;

		} // for
		return (new String(converted_buffer));

	} // toTwoByteAsciiHex


	/**
	 * Lowercase hex or any other character is rejected; all failures, including the ones caught
	 * below, come out as ExceptionInvalidArgument.
	 */
	public static String fromTwoByteAsciiHex(String str) throws ExceptionInvalidArgument
	{

		if (str == null || str.length() == 0)
		{
			throw new ExceptionInvalidArgument();
		}
		try
		{
			byte input_buffer[] = str.getBytes();

			byte converted_buffer[] = new byte[input_buffer.length / 2];
			for (int count = 0, index = 0; count < input_buffer.length; count++)
			{
				int highNibble = 0;
				if (input_buffer[count] >= 'A' && input_buffer[count] <= 'F')
				{
					highNibble = input_buffer[count] - 'A' + 0x0a;
				}
				else if (input_buffer[count] >= '0' && input_buffer[count] <= '9')
				{
					highNibble = input_buffer[count] - '0';
				}
				else
				{
					throw new ExceptionInvalidArgument();
				}
				highNibble <<= 4;
				highNibble &= 0xf0;
				// The loop reads two characters per pass. With an odd-length input this index runs
				// past the end, and the catch below reports it as an invalid argument.
				count++;
				int lowNibble = 0;
				if (input_buffer[count] >= 'A' && input_buffer[count] <= 'F')
				{
					lowNibble = input_buffer[count] - 'A' + 0x0a;
				}
				else if (input_buffer[count] >= '0' && input_buffer[count] <= '9')
				{
					lowNibble = input_buffer[count] - '0';
				}
				else
				{
					throw new ExceptionInvalidArgument();
				}
				lowNibble &= 0x0f;
				converted_buffer[index++] = (byte) (highNibble | lowNibble);
			} // for
			return (new String(converted_buffer));
		}
		catch (Exception e)
		{
			throw new ExceptionInvalidArgument();
		}
	} // fromTwoByteAsciiHex

	/**
	 * Two nulls count as equal; a null and a non-null never do.
	 */
	public static boolean stringsEqual(String s1, String s2)
	{
		if (s1 == null)
		{
			return s2 == null;
		}
		else
		{
			return s1.equals(s2);
		}
	}

	/**
	 * Elements are joined with commas and no spaces, and null elements print as "null". For
	 * example, {1,"a"} gives "[1,a]".
	 */
	public static String arrayToString(Object[] array)
	{
		StringBuffer sb = new StringBuffer();

		sb.append('[');

		for (int i = 0; i < array.length; ++i)
		{
			if (i > 0)
			{
				sb.append(',');
			}

			sb.append(array[i]);
		}

		sb.append(']');

		return sb.toString();
	}

	/*
	 * 
	 * Looks for str in the 'known_strings' array. Note: This is case sensitive. 
	 * 
	 * @param str String to find in 'known_strings'.
	 * @param known_strings String array to look for 'str'.
	 * @return index of 'str' in 'known_strings', -1 iff not found. 
	 * 
	 */
	public static int findStringInArray(String str, String known_strings[])
	{
		// The search is case sensitive and returns the first match. str must not be null, because
		// equals is called on it.
		for (int i = 0; i < known_strings.length; i++)
		{
			if (str.equals(known_strings[i]))
			{
				return (i);
			} // if
		} // for

		return (-1);
	} // findStringInArray

	public static boolean isNotEmpty(String astr)
	{
		// A string holding only whitespace counts as empty.
		return (astr != null) && (astr.trim().length() > 0);
	}

	public static String toSystemString(Object o)
	{
		if (o == null)
		{
			return String.valueOf(o);
		}

		// Only the simple class name is kept, so java.lang.String gives "String@" followed by the
		// hex hash code.
		String s = o.getClass().getName();
		int lastDot = s.lastIndexOf('.');
		if (lastDot >= 0)
		{
			s = s.substring(lastDot + 1);
		}

		return s + "@" + Integer.toHexString(o.hashCode());
	}

	public static byte[] getShaHash(String s) throws ExceptionRequestFailed,
			ExceptionInvalidArgument
	{
		if (s == null || s.length() == 0)
		{
			throw new ExceptionInvalidArgument();
		}

		try
		{
			// "SHA" names SHA-1 in the standard providers, which gives a 20-byte digest.
			MessageDigest md = MessageDigest.getInstance("SHA");

			md.update(s.getBytes());

			return md.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new ExceptionRequestFailed();
		}
	}

	public static String getShaHashAsHexString(String s) throws ExceptionRequestFailed,
			ExceptionInvalidArgument
	{
		if (s == null || s.length() == 0)
		{
			throw new ExceptionInvalidArgument();
		}

		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA");

			md.update(s.getBytes());

			byte[] bHash = md.digest();

			// A 20-byte digest becomes 40 uppercase hex characters.
			return toTwoByteAsciiHex(bHash);
		}
		catch (ExceptionInvalidArgument e)
		{
			// Argument errors from the hex conversion are reported to callers as a request
			// failure.
			throw new ExceptionRequestFailed();
		}

		catch (NoSuchAlgorithmException e)
		{
			throw new ExceptionRequestFailed();
		}
	}

	public static byte[] decodeBase64(String sAscii) throws ExceptionInvalidArgument
	{
		// remove whitespace
		sAscii = sAscii.trim();

		// shorten while it's right-padded
		while ((sAscii.length() > 0) && (sAscii.charAt(sAscii.length() - 1) == '='))
		{
			sAscii = sAscii.substring(0, sAscii.length() - 1);
		}

		// translate the chars
		String b64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";// A-Za-z0-9+/"

		// Every 4 characters give 3 bytes. For example, "TQ==" is stripped to "TQ", which
		// allocates 2*3/4 = 1 byte.
		byte[] bTrans = new byte[sAscii.length() * 3 / 4];

		int bits = 0;
		int fill = 0, iread = 0, iwrite = 0;
		while (iwrite < bTrans.length)
		{
			// read a 6 bits value
			int iValue = b64.indexOf(sAscii.charAt(iread++));
			if (iValue == -1)
			{
				throw new ExceptionInvalidArgument();
			}
			iValue &= 0x3f;

			// merge with fill we already have
			bits = (bits << 6) | iValue;
			fill += 6;

			// do we have an 8-bit value?
			if (fill >= 8)
			{
				// Only the top 8 of the pending bits are emitted. For "TQ", bits = 19<<6|16 = 1232
				// and fill = 12, so 1232>>4 = 77 (0x4D).
				bTrans[iwrite++] = (byte) (bits >> (fill - 8));
				fill -= 8;
			} // if
		} // while

		return (bTrans);
	}

	public static String encodeAsBase64(byte[] data)
	{
		// translate the chars
		String b64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";// A-Za-z0-9+/"

		StringBuffer encoded = new StringBuffer();

		int bits = 0;
		int fill = 0;
		for (int i = 0; i < data.length; i++)
		{
			// add a 8 bits value
			bits = (bits << 8) | (data[i] & 0xff);
			fill += 8;

			// while we can get a 6 bits value out
			while (fill >= 6)
			{
				// Because of the 0x3f mask, only the low bits of the accumulator matter, so bits
				// pushed off the top by the left shifts are never needed.
				int iValue = bits >> (fill - 6);
				iValue &= 0x3f;

				encoded.append(b64.charAt(iValue));

				// remove
				fill -= 6;
			}
		} // for i

		// flush the remaining bits, then right-pad with '='
		int remaining = fill;
		// Zero bytes are fed in until the bit count lines up again. Positions that carry no real
		// data bits (remaining <= 0) become '='. For the single byte 0x4D this yields "TQ==".
		while (fill != 0)
		{
			bits <<= 8;
			fill += 8;
			while (fill >= 6)
			{
				int iValue = (bits >> (fill - 6)) & 0x3f;
				if (iValue == 0 && remaining <= 0)
				{
					encoded.append('=');
				}
				else
				{
					encoded.append(b64.charAt(iValue));
				}
				fill -= 6;
				remaining -= 6;
			}
		}

		return (encoded.toString());
	} // encodeAsBase64
}
