package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Class that represents a v4 IP address. Is Immutable
 */
public class IpAddress
{
	/**
	 * Always within 0..0xFFFFFFFF because every constructor checks it. The first octet sits in
	 * bits 24-31.
	 */
	private long value;

	
	public static boolean invertFormat = false;
	
	/**
	 * Constructor. Stores a IP address for future use.
	 * 
	 * @param addr
	 *            the address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address is invalid
	 */
	public IpAddress(String addr) throws ExceptionInvalidArgument
	{
		this.value = getLong(addr);
	}

	/**
	 * Constructor. Stores a IP address for future use.
	 * 
	 * @param addr
	 *            the address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address is invalid
	 */
	public IpAddress(byte[] addr) throws ExceptionInvalidArgument
	{
		// The array must hold exactly 4 bytes. Any byte values are accepted.
		this.value = getLong(addr);
	}
	
	/**
	 * Constructor. Stores a IP address for future use.
	 * 
	 * @param addr
	 *            the address as a long
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address is invalid
	 */
	public IpAddress(long addr) throws ExceptionInvalidArgument
	{
		// Rejects negative values and anything above 0xFFFFFFFF.
		if (isValid(addr))
		{
			this.value = addr;
		}
		else
		{
			throw new ExceptionInvalidArgument();
		}
	}
	

	/**
	 * Gets the IP address in a string representation
	 * 
	 * @return the string representation
	 */
	public String toString()
	{
		return getString();
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof IpAddress)
		{
			// Equality depends only on the numeric value.
			return value == ((IpAddress) obj).getLong();
		}
		return false;
	}
	
	public int hashCode()
	{
		// Folds the high word into the low word. The high word is always zero here, so this is the
		// low 32 bits, which is negative for first octets of 128 and above.
		return (int) (value ^ (value >>> 32));
	}
	
	/**
	 * Gets the string representation of the IP address
	 * 
	 * @return the string representation of the address
	 */
	public String getString()
	{
		String str;
		// The value is always in range, so the empty-string fallback only satisfies the checked
		// exception.
		try
		{
			str = getString(value);
		}
		catch(ExceptionInvalidArgument e)
		{
			str = "";
		}
		return str;
	}
	
	/**
	 * Gets the byte array representation of the IP address
	 * 
	 * @return a byte array representation of the address
	 */
	public byte[] getBytes()
	{
		byte[] bytes;
		// The value is always in range, so the all-zero fallback only satisfies the checked
		// exception.
		try
		{
			bytes = getBytes(value);
		}
		catch(ExceptionInvalidArgument e)
		{
			bytes = new byte[4];
		}
		return bytes;
	}
	
	/**
	 * Gets the binary representation of the IP address
	 * 
	 * @return a long representation of the address
	 */
	public long getLong()
	{
		return value;
	}
	
	/**
	 * Test if the address is a loopback address (begins with "127")
	 * 
	 * @return true if a loopback address
	 */
	public boolean isLoopbackAddress()
	{
		// The first octet is at most 255 after masking; the byte cast still compares correctly for
		// 127.
		return (byte) ((value >> 24) & 0x000000FF) == 127;
	}

	/**
	 * Test if the address is a zero address (consists only of zeroes)
	 * 
	 * @return true if a zero address
	 */
	public boolean isZeroAddress()
	{
		return value == 0L;
	}
	
	/**
	 * Test if the address consist only of '255' fields
	 * 
	 * @return true if a all 255 address
	 */
	public boolean isAll255Address()
	{
		return value == 0xFFFFFFFFL;
	}
	
	/**
	 * A null netmask throws NullPointerException.
	 */
	public IpAddress getNetworkAddress(IpAddress netmask)
		throws ExceptionInvalidArgument
	{
		return new IpAddress(getNetworkAddress(getLong(), netmask.getLong()));
	}

	public IpAddress getBroadcastAddress(IpAddress netmask)
		throws ExceptionInvalidArgument
	{
		return new IpAddress(getBroadcastAddress(getLong(), netmask.getLong()));
	}

	// static methods
	
	/**
	 * Test if a string IP address is valid format
	 * 
	 * @param addr
	 *            the string to check
	 * @return true if valid format
	 */
	public static boolean isValid(String addr)
	{
		try
		{
			if (addr == null || addr.length() == 0)
			{
				return false;
			}

			// Returning delimiters makes each dot a token, so empty octets are caught. For
			// example, "1..2.3" parses "." as a number, which throws, giving false.
			StringTokenizer tokens = new StringTokenizer(addr, ".", true);

			int byte3;
			int byte2;
			int byte1;
			int byte0;
			String str;

			str = tokens.nextToken();
			// Rejects octets written with more than three characters, such as "0001".
			if (str.length() > 3)
			{
				return false;
			}
			byte3 = Integer.parseInt(str);
			if (!tokens.nextToken().equals("."))
			{
				return false;
			}

			str = tokens.nextToken();
			if (str.length() > 3)
			{
				return false;
			}
			byte2 = Integer.parseInt(str);
			if (!tokens.nextToken().equals("."))
			{
				return false;
			}

			str = tokens.nextToken();
			if (str.length() > 3)
			{
				return false;
			}
			byte1 = Integer.parseInt(str);
			if (!tokens.nextToken().equals("."))
			{
				return false;
			}

			str = tokens.nextToken();
			if (str.length() > 3)
			{
				return false;
			}
			byte0 = Integer.parseInt(str);
			// A trailing dot or a fifth octet leaves tokens, giving false.
			if (tokens.hasMoreTokens())
			{
				return false;
			}

			// check for byte out of normal byte range
			if (byte3 < 0 || byte3 > 255)
			{
				return false;
			}
			if (byte2 < 0 || byte2 > 255)
			{
				return false;
			}
			if (byte1 < 0 || byte1 > 255)
			{
				return false;
			}
			if (byte0 < 0 || byte0 > 255)
			{
				return false;
			}

			return true;
		}
		catch (NoSuchElementException e)
		{
			return false;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Only the length is checked, because every byte maps to an octet from 0 to 255.
	 */
	public static boolean isValid(byte[] addr)
	{
		return addr != null && addr.length == 4;
	}

	public static boolean isValid(long addr)
	{
		if (addr < 0 || addr > 0xFFFFFFFFL)
		{
			return false;
		}
		return true;
	}

	// convert stuff

	/**
	 * Gets a string from a binary address
	 * 
	 * @param address
	 *            the address in binary
	 * @return the string representation of the address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address is invalid
	 */
	public static String getString(long address) throws ExceptionInvalidArgument
	{
		boolean previous = MacAddress.invertFormat;
		if (!isValid(address))
		{
			throw new ExceptionInvalidArgument();
		}
		StringBuffer addrStr = new StringBuffer();
		addrStr.append((int) ((address >> 24) & 0xFF));
		addrStr.append(".");
		addrStr.append((int) ((address >> 16) & 0xFF));
		addrStr.append(".");
		addrStr.append((int) ((address >> 8) & 0xFF));
		addrStr.append(".");
		addrStr.append((int) ((address >> 0) & 0xFF));
		String str = addrStr.toString();
		if(invertFormat)
		{
			MacAddress.invertFormat = previous;
		}
		return str;
	}

	/**
	 * Gets a string from a byte array address
	 * 
	 * @param address
	 *            the address as a byte array
	 * @return the string representation of the address
	 * @throws ExceptionInvalidArgument
	 *             throws if the array is not valid
	 */
	public static String getString(byte[] address) throws ExceptionInvalidArgument
	{
		if (address == null || address.length != 4)
		{
			throw new ExceptionInvalidArgument();
		}
		StringBuffer sb = new StringBuffer();

		for(int index = 0; index < address.length; index++)
		{
			// The mask turns a signed byte into 0..255. For example, byte -1 prints as 255.
			sb.append(address[index] & 0x000000ff);
			sb.append(".");
		}		
		
		//remove last '.'
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Gets the byte array address from a binary address
	 * 
	 * @param address
	 *            the address in binary
	 * @return the byte array address
	 * @throws ExceptionInvalidArgument
	 *             throws if the address is not valid
	 */
	public static byte[] getBytes(long address)
		throws ExceptionInvalidArgument
	{
		if (!isValid(address))
		{
			throw new ExceptionInvalidArgument();
		}
		
		byte[] bytes = new byte[4];
		// Big-endian order: bytes[0] is the first octet. 0xFF is stored as byte -1.
		bytes[0] = (byte)((address >> 24) & 0xFF);
		bytes[1] = (byte)((address >> 16) & 0xFF);
		bytes[2] = (byte)((address >>  8) & 0xFF);
		bytes[3] = (byte)((address >>  0) & 0xFF);
		
		return bytes;
	}

	/**
	 * Gets the byte array address from a string
	 * 
	 * @param address
	 *            the string representation of the address
	 * @return the byte array address
	 * @throws ExceptionInvalidArgument
	 *             throws if the string is not valid
	 */
	public static byte[] getBytes(String address)
		throws ExceptionInvalidArgument
	{
		if (!isValid(address))
		{
			throw new ExceptionInvalidArgument();
		}
		
		byte[] bytes = new byte[4];

		// isValid has already confirmed four numeric parts, so plain dot splitting is enough.
		// (byte) 200 stores -56.
		StringTokenizer tokens = new StringTokenizer(address, ".");

		bytes[0] = (byte) Integer.parseInt(tokens.nextToken());
		bytes[1] = (byte) Integer.parseInt(tokens.nextToken());
		bytes[2] = (byte) Integer.parseInt(tokens.nextToken());
		bytes[3] = (byte) Integer.parseInt(tokens.nextToken());
		return bytes;
	}
	
	/**
	 * Gets the binary address from a string
	 * 
	 * @param address
	 *            the string representation of the address
	 * @return the binary address
	 * @throws ExceptionInvalidArgument
	 *             throws if the string is not valid
	 */
	public static long getLong(String address)
		throws ExceptionInvalidArgument
	{
		if (!isValid(address))
		{
			throw new ExceptionInvalidArgument();
		}
		
		long long_;
		
		long_ = 0L;
		
		StringTokenizer tokens = new StringTokenizer(address, ".");
		
		// The shift is an int shift, so an octet of 128 or more goes negative and sign-extends.
		// The long mask clears that. Example: 255 << 24 is -16777216, and & 0xFF000000L gives
		// 4278190080. The fields do not overlap, so += acts like |.
		long_ += (Integer.parseInt(tokens.nextToken()) << 24) & 0xFF000000L;
		long_ += (Integer.parseInt(tokens.nextToken()) << 16) & 0x00FF0000L;
		long_ += (Integer.parseInt(tokens.nextToken()) <<  8) & 0x0000FF00L; 
		long_ += (Integer.parseInt(tokens.nextToken()) <<  0) & 0x000000FFL; 
		return long_;
	}
	
	/**
	 * Gets the binary address from a byte array
	 * 
	 * @param address
	 *            the address as a byte array
	 * @return the binary address
	 * @throws ExceptionInvalidArgument
	 *             throws if the array is not valid
	 */
	public static long getLong(byte[] address)
		throws ExceptionInvalidArgument
	{
		if (!isValid(address))
		{
			throw new ExceptionInvalidArgument();
		}
		
		long long_;
		
		long_ = 0L;
		
		// The bytes are signed and widen with sign extension. Example: (byte)0xFF << 24 is
		// 0xFF000000 as a negative int, and the mask keeps only 0xFF000000L. For address[3] == -1,
		// the result is 255.
		long_ += (address[0] << 24) & 0xFF000000L;
		long_ += (address[1] << 16) & 0x00FF0000L;
		long_ += (address[2] <<  8) & 0x0000FF00L; 
		long_ += (address[3] <<  0) & 0x000000FFL; 
		return long_;
	}
	
	// IP utils

	/**
	 *	Gets the networka address from a address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the network address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static String getNetworkAddress(final String address,
			final String mask) throws ExceptionInvalidArgument
	{
		// getLong validates both strings and throws before they are combined.
		return getString(getLong(address) & getLong(mask));
	}

	/**
	 * Gets the host address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the host address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static String getHostAddress(String address, String mask) throws ExceptionInvalidArgument
	{
		// ~ sets the upper 32 bits of the long; the 0xFFFFFFFFL mask keeps the result in range.
		// Example: mask 0xFFFFFF00 gives host bits 0xFF.
		return getString(getLong(address) & (~getLong(mask) & 0xFFFFFFFFL));
	}

	/**
	 * Gets the first address on the network from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the first address of the network
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static String getFirstAddressOnNetwork(final String address,
			final String mask) throws ExceptionInvalidArgument
	{
		// The network address plus one. Example: 0x0A000005 with mask 0xFFFFFF00 gives 0x0A000001.
		// A result above 0xFFFFFFFF makes getString throw.
		return getString(1 + (getLong(address) & getLong(mask)));
	}

	/**
	 * Gets the last address on the network from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the lest address of the network
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static String getLastAddressOnNetwork(final String address,
			final String mask) throws ExceptionInvalidArgument
	{
		final long long_address = getLong(address);
		final long long_mask = getLong(mask);
		// The broadcast address minus one. Example: 0x0A000005 with mask 0xFFFFFF00 gives
		// 0x0A0000FE.
		return getString(((long_address & long_mask)
				| ((~long_mask) & 0xFFFFFFFFL)) - 1);
	}

	/**
	 * Gets the broadcast address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the broadcast address for that address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static String getBroadcastAddress(final String address,
			final String mask) throws ExceptionInvalidArgument
	{
		final long long_address = getLong(address);
		final long long_mask = getLong(mask);
		// Network bits with every host bit set. Example: 0x0A000005 with mask 0xFFFFFF00 gives
		// 0x0A0000FF.
		return getString((long_address & long_mask)
				| ((~long_mask) & 0xFFFFFFFFL));
	}

	/**
	 * Gets the network address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the network address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static long getNetworkAddress(long long_address, long long_mask)
			throws ExceptionInvalidArgument
	{
		// Both inputs are checked before any arithmetic, so out-of-range longs throw instead of
		// producing a value.
		if (!isValid(long_address))
		{
			throw new ExceptionInvalidArgument();
		}
		if (!isValid(long_mask))
		{
			throw new ExceptionInvalidArgument();
		}
		return long_address & long_mask;
	}

	/**
	 * Gets the host address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the host address for that address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static long getHostAddress(long long_address, long long_mask)
			throws ExceptionInvalidArgument
	{
		if (!isValid(long_address))
		{
			throw new ExceptionInvalidArgument();
		}
		if (!isValid(long_mask))
		{
			throw new ExceptionInvalidArgument();
		}
		// Same masking as the string form: ~ on a long sets the upper word, which must be cleared.
		return long_address & (~long_mask & 0xFFFFFFFFL);
	}

	/**
	 * Gets the first address on the network from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the first IP address in the network specified by the subnet
	 * 			represented by the IP address and netmask passed.
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static long getFirstAddressOnNetwork(long long_address,
			long long_mask) throws ExceptionInvalidArgument
	{
		if (!isValid(long_address))
		{
			throw new ExceptionInvalidArgument();
		}
		if (!isValid(long_mask))
		{
			throw new ExceptionInvalidArgument();
		}
		// Unlike the string and byte forms, the sum is returned without a range check.
		return 1 + (long_address & long_mask);
	}

	/**
	 * Gets the last address on the network from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the last IP address in the network specified by the subnet
	 * 			represented by the IP address and netmask passed.
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static long getLastAddressOnNetwork(long long_address, long long_mask)
			throws ExceptionInvalidArgument
	{
		if (!isValid(long_address))
		{
			throw new ExceptionInvalidArgument();
		}
		if (!isValid(long_mask))
		{
			throw new ExceptionInvalidArgument();
		}
		// With mask 0, the broadcast address is 0xFFFFFFFF and this returns 0xFFFFFFFE.
		return ((long_address & long_mask) | ((~long_mask) & 0xFFFFFFFFL)) - 1;
	}

	/**
	 * Gets the broadcast address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the broadcast address of the network
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static long getBroadcastAddress(long long_address, long long_mask)
			throws ExceptionInvalidArgument
	{
		if (!isValid(long_address))
		{
			throw new ExceptionInvalidArgument();
		}
		if (!isValid(long_mask))
		{
			throw new ExceptionInvalidArgument();
		}
		return (long_address & long_mask) | ((~long_mask) & 0xFFFFFFFFL);
	}

	/**
	 * Gets the network address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the network address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static byte[] getNetworkAddress(final byte[] address,
			final byte[] mask) throws ExceptionInvalidArgument
	{
		// Each array must hold exactly 4 bytes, or getLong throws.
		return getBytes(getLong(address) & getLong(mask));
	}

	/**
	 * Gets the host address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the host address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static byte[] getHostAddress(byte[] address, byte[] mask) throws ExceptionInvalidArgument
	{
		return getBytes(getLong(address) & (~getLong(mask) & 0xFFFFFFFFL));
	}

	/**
	 * Gets the first address on the network from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the first address of the network
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static byte[] getFirstAddressOnNetwork(final byte[] address,
			final byte[] mask) throws ExceptionInvalidArgument
	{
		return getBytes(1 + (getLong(address) & getLong(mask)));
	}

	/**
	 * Gets the last address on the network from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the lest address of the network
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static byte[] getLastAddressOnNetwork(final byte[] address,
			final byte[] mask) throws ExceptionInvalidArgument
	{
		final long long_address = getLong(address);
		final long long_mask = getLong(mask);
		return getBytes(((long_address & long_mask)
				| ((~long_mask) & 0xFFFFFFFFL)) - 1);
	}

	/**
	 * Gets the broadcast address from an IP address and subnet mask
	 *
	 * @param address the address
	 * @param mask the subnet mask of the address
	 * @return the broadcast address for that address
	 * @throws ExceptionInvalidArgument
	 *             thrown if the address or mask is invalid
	 */
	public static byte[] getBroadcastAddress(final byte[] address,
			final byte[] mask) throws ExceptionInvalidArgument
	{
		final long long_address = getLong(address);
		final long long_mask = getLong(mask);
		return getBytes((long_address & long_mask)
				| ((~long_mask) & 0xFFFFFFFFL));
	}
}
