/*
 * Describes the machine's network interfaces as reported by native code. Each instance holds an
 * interface's address, broadcast and netmask bytes plus status flags. getAll asks the native layer
 * for every interface, and get scans that result for one address. isInNetwork tests an address
 * against an instance's ip and netmask.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

public class InterfaceInfo
{
	private byte[] ip;
	private byte[] broadcastIp;
	private byte[] netmask;
	private boolean up;
	private boolean broadcastSupported;
	private boolean loopbackRunning;
	private boolean pointToPoint;
	private boolean multicastSupported;

	/**
	 * Read once at class initialization, so getAll never sees a library loaded later.
	 */
	private static final boolean nativeLoaded = NetworkingNativeLibrary.isLoaded();
	private static final String[] strings = (new String[]{ decode(""), decode(""), decode(""), decode("") });

	// XOR-decodes an embedded string with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Private, so instances come only from nativeGetAll; the arrays are stored as given and the
	 * getters hand back the same references.
	 */
	private InterfaceInfo(
			byte[] ip,
			byte[] broadcastIp,
			byte[] netmask,
			boolean up,
			boolean broadcastSupported,
			boolean loopbackRunning,
			boolean pointToPoint,
			boolean multicastSupported) {

		this.ip = ip;
		this.broadcastIp = broadcastIp;
		this.netmask = netmask;
		this.up = up;
		this.broadcastSupported = broadcastSupported;
		this.loopbackRunning = loopbackRunning;
		this.pointToPoint = pointToPoint;
		this.multicastSupported = multicastSupported;
	}

	public byte[] getIp()
	{
		return ip;
	}

	public byte[] getBroadcastIp()
	{
		return broadcastIp;
	}

	public byte[] getNetmask()
	{
		return netmask;
	}

	public boolean isInNetwork(byte[] addr)
	{
		if (ip == null) return false;
		if (netmask == null) return false;
		if (addr == null) return false;
		if (ip.length != netmask.length) return false;
		if (ip.length != addr.length) return false;

		for (int i = 0; i < addr.length; i++)
		{
			// Both sides promote to int with the same sign extension, so negative bytes still
			// compare correctly.
			if ((addr[i] & netmask[i]) != (ip[i] & netmask[i])) return false;
		}

		return true;
	}

	public boolean isUp()
	{
		return up;
	}

	public boolean isLoopbackRunning()
	{
		return loopbackRunning;
	}

	public boolean isPointToPoint()
	{
		return pointToPoint;
	}

	public boolean isMulticastSupported()
	{
		return multicastSupported;
	}

	public boolean isBroadcastSupported()
	{
		return broadcastSupported;
	}

	private static native InterfaceInfo[] nativeGetAll();

	/**
	 * Yields null, not an empty array, when the library is absent or the native call throws.
	 */
	public static InterfaceInfo[] getAll() {
		if (!nativeLoaded) {
			Trace.logError(strings[0], strings[3]);
			return null;
		}

		InterfaceInfo[] iface = null;
		try {
			iface = nativeGetAll();
		}
		catch (Throwable e) {
			Trace.logError(strings[2], strings[1], e);
		}

		return iface;
	}

	public static InterfaceInfo get(byte[] addr) {
		InterfaceInfo[] all = getAll();
		if (all == null) return null;

		for (int i = 0; i < all.length; i++) {
			byte[] ip = all[i].getIp();
			// A null addr matches nothing, so get returns null.
			if (ip == null || addr == null) continue;

			if (Arrays.equals(addr, ip)) return all[i];
		}

		return null;
	}
}
