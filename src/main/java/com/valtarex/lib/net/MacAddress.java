package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Class that represents a MAC (Media Access Control) address. This address uses
 * the common ":" system to represent a hard address
 * 
 */
public class MacAddress
{
	/**
	 * Always six bytes, in transmission order.
	 */
	private byte[] bytes = new byte[6];

	// matches 00:00:00:00:00:00 or 00-00-00-00-00-00
	private static final Pattern MAC_PATTERN = Pattern.compile(
		"^([0-9A-F][0-9A-F][:-]){5}[0-9A-F][0-9A-F]$", Pattern.CASE_INSENSITIVE);
	
	public static boolean invertFormat = false;
	
	/**
	 * Constructor. Stores a MAC address for future use.
	 * 
	 * @param addr
	 *            the address to store
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address is invalid
	 */
	public MacAddress(String addr) throws ExceptionInvalidArgument
	{
		this.bytes = getBytes(addr);
	}

	/**
	 * Constructor. Stores a MAC address for future use.
	 * 
	 * @param addr
	 *            the address to store
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address is invalid
	 */
	public MacAddress(byte[] addr) throws ExceptionInvalidArgument
	{
		if (isValid(addr))
		{
			// Stores the caller's array without copying, and getBytes returns that same array, so
			// later writes to it change this address.
			this.bytes = addr;
		}
		else
		{
			throw new ExceptionInvalidArgument();
		}
	}

	/**
	 * Gets a string representation of this MAC address
	 * 
	 * @return the MAC address in a string format of ff:ff:ff:ff:ff:ff
	 */
	public String getString()
	{
		String str;
		try
		{
			str = getString(bytes);
		}
		catch(ExceptionInvalidArgument e)
		{
			str = "";
		}
		return str;
	}
	
	/**
	 * Gets a byte array representation of the MAC address
	 * 
	 * @return the MAC address in a byte array
	 */
	public byte[] getBytes()
	{
		return bytes;
	}
	
	/**
	 * Test if an MAC address string is valid
	 * 
	 * @param addr
	 *            the MAC to test
	 * @return true if valid
	 */
	public static boolean isValid(String addr)
	{
		try
		{
			// 17 characters is six hex pairs plus five separators; the anchored pattern checks the
			// rest.
			if (addr == null || addr.length() != 17)
			{
				return false;
			}
			Matcher m = MAC_PATTERN.matcher(addr);
			if (!m.find())
			{
				return false;
			}

			return true;
		}
		catch (PatternSyntaxException e)
		{
			return false;
		}
	}	

	/**
	 * Rejects null and wrong lengths through the exception, and also rejects the all-zero address.
	 */
	public static boolean isValid(byte[] bytes)
	{
		String str;
		
		try
		{
			str = getString(bytes);
		}
		catch(ExceptionInvalidArgument e)
		{
			return false;
		}
		
		return bytes != null && bytes.length == 6 && !str.equals("00:00:00:00:00:00");
	}
	
	/**
	 * Converts a binary MAC address to a string
	 * 
	 * @param bytes
	 *            the binary MAC address
	 * @return the string MAC address
	 * @throws ExceptionInvalidArgument
	 *             thrown if a bad MAC address
	 */
	public static String getString(byte[] bytes) throws ExceptionInvalidArgument
	{
		if (bytes == null || bytes.length != 6)
		{
			throw new ExceptionInvalidArgument();
		}
		StringBuffer sb = new StringBuffer();
		String str;
		
		for(int index = 0; index < bytes.length; index++)
		{
			// Masking avoids negative hex for bytes of 0x80 and above. A single digit is
			// zero-padded: 0x0A becomes "0A".
			str = Integer.toHexString(bytes[index] & 0x000000ff);
			if (str.length() == 1)
			{
				str = "0" + str;
			}
			sb.append(str.toUpperCase());
			sb.append(":");
		}
		
		//remove last ':'
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Converts an MAC string to binary representation
	 * 
	 * @param address
	 *            the MAC address string
	 * @return the binary representation
	 * @throws ExceptionInvalidArgument
	 *             thrown if bad format in String
	 */
	public static byte[] getBytes(String address)
		throws ExceptionInvalidArgument
	{
		boolean previous = invertFormat;
		if (!isValid(address))
		{
			throw new ExceptionInvalidArgument();
		}

		String tokenToken = ":";

		// Index 2 is the first separator, which selects the delimiter.
		if (address.charAt(2) == '-')
		{
			tokenToken = "-";
		}

		StringTokenizer tokens = new StringTokenizer(address, tokenToken);

		byte[] bytes = new byte[6];
		
		// Parsed as base 16. "FF" gives 255, which is stored as byte -1.
		try
		{
			bytes[0] = (byte) Integer.parseInt(tokens.nextToken(), 16);
			bytes[1] = (byte) Integer.parseInt(tokens.nextToken(), 16);
			bytes[2] = (byte) Integer.parseInt(tokens.nextToken(), 16);
			bytes[3] = (byte) Integer.parseInt(tokens.nextToken(), 16);
			bytes[4] = (byte) Integer.parseInt(tokens.nextToken(), 16);
			bytes[5] = (byte) Integer.parseInt(tokens.nextToken(), 16);
		}
		catch (NumberFormatException e)
		{
			throw new ExceptionInvalidArgument();
		}
		
		if(previous)
		{
			invertFormat = previous;
		}
		
		return bytes;
	}
	
	/**
	 * Gets a string representation of this MAC address
	 * 
	 * @return the MAC address in a string format of ff:ff:ff:ff:ff:ff
	 */

	public String toString() {
		return getString();
	}
}
