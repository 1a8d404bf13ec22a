package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpAddress
{
	private static final String defaultAddress = decode("");

	private InetAddress address;
	
	public static int validationLevel = 0;

	public static boolean invertFormat = false;

	// XOR-decodes an embedded string with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 13;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Create a new IP address object from a string representaion of an IP address.
	 * ex.:  new IpAddress("10.0.0.1"); 
	 * 
	 * @param host industry standard text based representation of a IP address. 
	 * 
	 * @throws ExceptionInvalidArgument
	 */
	public IpAddress(String host) throws ExceptionInvalidArgument
	{
		try
		{
			address=InetAddress.getByName(host);
		}
		catch (UnknownHostException e)
		{
			throw new ExceptionInvalidArgument();
		}
	}
	
	/**
	 * Create a new IP address object from a byte array of an IP address.
	 * ex.:  new IpAddress(new byte[]{10, 0, 0, 1});
	 * 
	 * @param host IP address in byte array form.
	 *  
	 * @throws ExceptionInvalidArgument
	 */
	public IpAddress(byte[] host) throws ExceptionInvalidArgument
	{
		try
		{
			address=InetAddress.getByAddress(host);
		}
		catch (UnknownHostException e)
		{
			throw new ExceptionInvalidArgument();
		}
	}

	/**
	 * Create a new IP address object from a a long integer representation of an IP address.
	 * ex.:  new IpAddress(0x0A000001L);
	 * 
	 * @param ip IP address in integer form.
	 * 
	 * @throws ExceptionInvalidArgument
	 */
	public IpAddress(long ip) throws ExceptionInvalidArgument {
		byte[] bytes = new byte[4];

		/*
		 * The java long type is capable of storing 64 bit numbers, but
		 * we expect the given number to be 32 bits and that it should
		 * be converted to 4 bytes in network byte order.  Also, bits
		 * stored above the 32rd bit are undefined and must be masked
		 * out.
		 */
		// 4  3  2  1  byte order
		// 33 25 17 9  1  bit shift
		bytes[0] = (byte)((ip >> 24) & 0xFF);
		bytes[1] = (byte)((ip >> 16) & 0xFF);
		bytes[2] = (byte)((ip >>  8) & 0xFF);
		bytes[3] = (byte)((ip >>  0) & 0xFF);

		try {
			address = InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			throw new ExceptionInvalidArgument();
		}
	}

	/**
	 * Returns the InetAddress representation of the IpAddress object.
	 * 
	 * @return the InetAddress object representation of the IpAddress object.
	 */
	public InetAddress getInetAddress()
	{
		return address;
	}
	
	@Override
	public String toString()
	{
		String addr = address.toString();
		// drops the leading character of the InetAddress text
		if (addr.startsWith(""))
		{
			return address.toString().substring(1);
		}
		else
		{
			return address.toString();
		}
	}
	
	/**
	 * Compares two IP/InetAddress objects for equality.
	 * 
	 * @param o InetAddress or IpAddress object
	 * 
	 * @return true if the two objects are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof IpAddress)
		{
			return address.equals(((IpAddress)o).getInetAddress());
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public int hashCode()
	{
		return address.hashCode();
	}
	
	/**
	 * Retrieves the IP address in industry standard text based representation.
	 * 
	 * @return a String object representation of the IP address.
	 */
	public String getString()
	{
		return this.toString();
	}
	
	/**
	 * Retrieves the IP address in byte array form.
	 * 
	 * @return a byte array represntation of the IP address.
	 */
	public byte[] getBytes()
	{
		return address.getAddress();
	}
	
	/**
	 * Retrieves the IP address in integer representation, masking off all undefined (non 32-bit) values.
	 * 
	 * @return an integer representation of the IP address.
	 */
	public long getLong()
	{
		InetAddress inet4Address;

		if(address instanceof Inet4Address)
		{
			inet4Address = address;
		}
		else
		{
			return 0;
		}
		
		byte[] bytes = inet4Address.getAddress();
		long value = 0;
		// 4  3  2  1  byte order
		// 33 25 17 9  1  bit shift
		value += (bytes[0] << 24) & 0x00000000FF000000L;
		value += (bytes[1] << 16) & 0x0000000000FF0000L;
		value += (bytes[2] <<  8) & 0x000000000000FF00L;
		value += (bytes[3] <<  0) & 0x00000000000000FFL; 
		
		return value;
		
	}

	public boolean isLoopbackAddress()
	{
		return this.address.isLoopbackAddress();
	}
	
	/**
	 * Returns true if this IP address is a Zero address. (ex 0.0.0.0 or 0:0:0:0:0:0:0:0)
	 * 
	 * @return true if this is a Zero IP address
	 */
	public boolean isZeroAddress() {
		byte[] bytes = address.getAddress();
		
		for(int i = 0; i < bytes.length; i++) {
			if(bytes[i] != 0)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true if this address is All 255's. (ex 255.255.255.255 or ff:ff:ff:ff:ff:ff:ff:ff) 
	 * 
	 * @return true if this address is All 255's
	 */
	public boolean isAll255Address() {
		byte[] bytes = address.getAddress();
		
		for(int i = 0; i < bytes.length; i++) {
			if(bytes[i] != (byte)0xff)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true if this is an IPV4 address
	 * 
	 * @return true if this is an IPV4 address
	 */
	public boolean isIPV4(){
		return address instanceof Inet4Address;
	}
	/**
	 * Retrives the network address of this IP address, given a subnet mask.
	 * 
	 * @param submask subnet mask for the IP address
	 * @return Network address for this IP address
	 * @throws ExceptionInvalidArgument
	 */
	public IpAddress getNetworkAddress(IpAddress submask) throws ExceptionInvalidArgument
	{
		return new IpAddress(getNetworkAddress(getLong(), submask.getLong())); 
	}
	
	/**
	 * Retrives the broadcast address of this IP address, given a subnet mask.
	 * 
	 * @param submask subnet mask for the IP address
	 * @return Broadcast address for this IP address
	 * @throws ExceptionInvalidArgument
	 */
	public IpAddress getBroadcastAddress(IpAddress submask) throws ExceptionInvalidArgument
	{
		return new IpAddress(getBroadcastAddress(getLong(), submask.getLong())); 
	}

	// Static methods
	
	/**
	 * Performs validation of the IP address (with a minimum set of assumptions). 
	 * 
	 * @param host IP address.
	 * 
	 * @return true if the address can be parsed as an IP address.
	 */
	public static boolean isValid(String host)
	{
		try
		{
			// Test just InetAddress parsing
			IpAddress address = new IpAddress(host);
			InetAddress in = address.getInetAddress();
			if (in instanceof Inet4Address)
			{
				int index = host.indexOf("");
				if (index == -1) return false;
				index = host.indexOf("",index + 1);
				if (index == -1) return false;
				index = host.indexOf("",index + 1);
				if (index == -1) return false;
			}
		}
		catch (ExceptionInvalidArgument e)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Performs validation of the IP address (with a minimum set of assumptions). 
	 * 
	 * @param host IP address.
	 * 
	 * @return true if the address can be parsed as an IP address.
	 */
	public static boolean isValid(byte[] host)
	{
		try
		{
			// Test just InetAddress parsing
			new IpAddress(host);
		}
		catch (ExceptionInvalidArgument e)
		{
			return false;
		}
		return true;
	}
	
	// long	
	
	/**
	 * Performs validation of the IP address (with a minimum set of assumptions). 
	 * 
	 * @param host IP address.
	 * 
	 * @return true if the address can be parsed as an IP address.
	 */
	public static boolean isValid(long host) {

		// 0xffffffff, 4294967295, 2^32 -1
		
		if(host < 0)
			return false;
		
		if(host > 0xffffffffL)
			return false;

		return true;
	}
	
	/**
	 * Formats a IP address from an integer representation to a string representation.
	 * 
	 * @param ip A long integer IP address.
	 * @return A string representation of the IP address.
	 * @throws ExceptionInvalidArgument 
	 */
	public static String getString(long ip) throws ExceptionInvalidArgument
	{
		String addr;
		try
		{
			addr = new IpAddress(ip).toString();
		}
		catch (Exception e)
		{
			throw new ExceptionInvalidArgument();
		}
		return addr;
	}
	
	/**
	 * Formats a IP address from a byte array representation to a string representation.
	 * 
	 * @param ip A byte array address.
	 * @return A string representation of the IP address.
	 * @throws ExceptionInvalidArgument 
	 */
	public static String getString(byte[] ip) throws ExceptionInvalidArgument
	{
		String addr;
		try
		{
			addr = new IpAddress(ip).toString();
		}
		catch (Exception e)
		{
			throw new ExceptionInvalidArgument();
		}
		return addr;
	}

	/**
	 * Formats a IP address from an integer representation to a byte array representation.
	 * 
	 * @param ip An IP address 
	 * @return A byte array representation of the IP address
	 * @throws ExceptionInvalidArgument 
	 */
	public static byte[] getBytes(long ip) throws ExceptionInvalidArgument
	{
		byte[] rtnBytes;
		try
		{
			rtnBytes = new IpAddress(ip).getInetAddress().getAddress();
		}
		catch (Exception e)
		{
			throw new ExceptionInvalidArgument();
		}
		return rtnBytes;
	}
	
	/**
	 * Formats a IP address from a string representation to a byte array representation.
	 * 
	 * @param ip An IP address 
	 * @return A byte array representation of the IP address
	 * @throws ExceptionInvalidArgument 
	 */
	public static byte[] getBytes(String ip) throws ExceptionInvalidArgument
	{
		byte[] rtnBytes;
		try
		{
			rtnBytes =  new IpAddress(ip).getInetAddress().getAddress();
		}
		catch (Exception e)
		{
			throw new ExceptionInvalidArgument();
		}
		return rtnBytes;
	}
	
	/**
	 * Formats a IP address from a string representation to an integer representation.
	 * 
	 * @param ip An IP address 
	 * @return An integer representation of the IP address
	 * @throws ExceptionInvalidArgument 
	 */
	public static long getLong(String ip) throws ExceptionInvalidArgument
	{
		long rtnLong;
		try
		{
			rtnLong = new IpAddress(ip).getLong();
		}
		catch (Exception e)
		{
			throw new ExceptionInvalidArgument();
		}
		return rtnLong;
	}

	/**
	 * Formats a IP address from a byte array representation to an integer representation.
	 * 
	 * @param ip An IP address 
	 * @return A long integer representation of the IP address
	 * @throws ExceptionInvalidArgument 
	 */
	public static long getLong(byte[] ip) throws ExceptionInvalidArgument
	{
		long rtnLong;
		try
		{
			rtnLong = new IpAddress(ip).getLong();
		}
		catch (Exception e)
		{
			throw new ExceptionInvalidArgument();
		}
		return rtnLong;
	}
	

	/**
	 * Retrieves the network address of a given IP address, using the given subnet mask.
	 *  
	 * @param ip IP address
	 * @param submask subnet mask address
	 * @return a String representation of the network (ex.: 192.168.50.0)
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static String getNetworkAddress(String ip,String submask) throws ExceptionInvalidArgument
	{
		return getString(getLong(ip) & getLong(submask));
	}


	/**
	 * Retrieves the host address of a given IP address, using the given subnet mask.
	 *  
	 * @param ip IP address
	 * @param submask subnet mask address
	 * @return a String representation of the host address (ex.: 0.0.0.1)
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static String getHostAddress(String ip,String submask) throws ExceptionInvalidArgument
	{
		return getString(getLong(ip) & (~getLong(submask) & 0xFFFFFFFFL));
	}
	
	/**
	 * Retrieves the first (starting) IP address on a given network, using a given IP address 
	 * that sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return a String representation of the first IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static String getFirstAddressOnNetwork(String ip, String submask) throws ExceptionInvalidArgument
	{
		return getString((getLong(ip) & getLong(submask))+1);
	}

	/**
	 * Retrieves the last (ending) IP address on a given network, using a given IP address 
	 * that sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return a String representation of the last IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static String getLastAddressOnNetwork(String ip, String submask) throws ExceptionInvalidArgument
	{
		long lIp = getLong(ip);
		long lSubMask = getLong(submask);
		return getString((lIp & lSubMask | ~lSubMask & 0xFFFFFFFFL) -1);
	}	
	
	/**
	 * Retrieves the broadcast IP address on a given network, using a given IP address that 
	 * sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return a String representation of the broadcast IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static String getBroadcastAddress(String ip, String submask) throws ExceptionInvalidArgument
	{
		long lIp = getLong(ip);
		long lSubMask = getLong(submask);
		return getString(lIp & lSubMask | ~lSubMask & 0xFFFFFFFFL);
	}	
	
	/**
	 * Retrieves the network address of a given IP address, using the given subnet mask.
	 *  
	 * @param ip IP address
	 * @param submask subnet mask address
	 * @return an integer representation of the network address
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static long getNetworkAddress(long ip,long submask) throws ExceptionInvalidArgument
	{
		if(!isValid(ip))
			throw new ExceptionInvalidArgument();
		
		if(!isValid(submask))
			throw new ExceptionInvalidArgument();
			
		return ip & submask;
	}


	/**
	 * Retrieves the host address of a given IP address, using the given subnet mask.
	 *  
	 * @param ip IP address
	 * @param submask subnet mask address
	 * @return an integer representation of the host address
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static long getHostAddress(long ip,long submask) throws ExceptionInvalidArgument
	{
		if(!isValid(ip))
			throw new ExceptionInvalidArgument();
		
		if(!isValid(submask))
			throw new ExceptionInvalidArgument();
		
		return ip & (~submask & 0xFFFFFFFFL);
	}
	
	/**
	 * Retrieves the first (starting) IP address on a given network, using a given IP address 
	 * that sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return an integer representation of the first IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static long getFirstAddressOnNetwork(long ip, long submask) throws ExceptionInvalidArgument
	{
		if(!isValid(ip))
			throw new ExceptionInvalidArgument();
		
		if(!isValid(submask))
			throw new ExceptionInvalidArgument();
		
		return (ip & submask)+1;
	}

	/**
	 * Retrieves the last (ending) IP address on a given network, using a given IP address 
	 * that sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return an integer representation of the last IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static long getLastAddressOnNetwork(long ip, long submask) throws ExceptionInvalidArgument
	{
		if(!isValid(ip))
			throw new ExceptionInvalidArgument();
		
		if(!isValid(submask))
			throw new ExceptionInvalidArgument();

		return (ip & submask | ~submask & 0xFFFFFFFFL) -1;
	}	
	
	/**
	 * Retrieves the broadcast IP address on a given network, using a given IP address that 
	 * sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return an integer representation of the broadcast IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static long getBroadcastAddress(long ip, long submask) throws ExceptionInvalidArgument
	{
		if(!isValid(ip))
			throw new ExceptionInvalidArgument();
		
		if(!isValid(submask))
			throw new ExceptionInvalidArgument();
			
		return ip & submask | ~submask & 0xFFFFFFFFL;
	}
	
	
	// byte array
	/**
	 * Retrieves the network address of a given IP address, using the given subnet mask.
	 *  
	 * @param ip IP address
	 * @param submask subnet mask address
	 * @return a byte array representation of the network address
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static byte[] getNetworkAddress(byte[] ip,byte[] submask) throws ExceptionInvalidArgument
	{
		return getBytes(getLong(ip) & getLong(submask));
	}


	/**
	 * Retrieves the host address of a given IP address, using the given subnet mask.
	 *  
	 * @param ip IP address
	 * @param submask subnet mask address
	 * @return a byte array representation of the host address
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static byte[] getHostAddress(byte[] ip,byte[] submask) throws ExceptionInvalidArgument
	{
		return getBytes(getLong(ip) & (~getLong(submask) & 0xFFFFFFFFL));
	}
	
	/**
	 * Retrieves the first (starting) IP address on a given network, using a given IP address 
	 * that sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return a byte array representation of the first IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static byte[] getFirstAddressOnNetwork(byte[] ip, byte[] submask) throws ExceptionInvalidArgument
	{
		return getBytes((getLong(ip) & getLong(submask))+1);
	}

	/**
	 * Retrieves the last (ending) IP address on a given network, using a given IP address 
	 * that sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return a byte array representation of the last IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static byte[] getLastAddressOnNetwork(byte[] ip, byte[] submask) throws ExceptionInvalidArgument
	{
		long lIp = getLong(ip);
		long lSubMask = getLong(submask);
		return getBytes((lIp & lSubMask | ~lSubMask & 0xFFFFFFFFL) -1);
	}	
	
	/**
	 * Retrieves the broadcast IP address on a given network, using a given IP address that 
	 * sits on that network and the network's subnet mask.
	 *  
	 * @param ip IP address on the network.
	 * @param submask the network's subnet mask.
	 * @return a byte array representation of the broadcast IP address on the network.
	 * @throws ExceptionInvalidArgument In the event the param is invalid.
	 */
	public static byte[] getBroadcastAddress(byte[] ip, byte[] submask) throws ExceptionInvalidArgument
	{
		long lIp = getLong(ip);
		long lSubMask = getLong(submask);
		return getBytes(lIp & lSubMask | ~lSubMask & 0xFFFFFFFFL);
	}	
	
	public static void main(String args[])
	{
		IpAddress theIp = null;
		IpAddress subMask = null;
		IpAddress netAddress = null;
		long start = 0;
		try
		{
			theIp = new IpAddress(defaultAddress);
			
			theIp.toString();
			theIp.getBytes();
			theIp.getLong();
		}
		catch (Exception e)
		{
			// ignored
		}
	}
	
}
