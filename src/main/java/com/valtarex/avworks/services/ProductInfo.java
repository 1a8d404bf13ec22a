package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides information for the product list
 */
public class ProductInfo
{
	private static final String[] strings = {
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ), 
	};
	private int id;
	private boolean enabled, addAllowed;
	private String vendor, name, internalName;
	private int nmmID;

	// Reverses the XOR masking applied to the embedded strings.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int ia = 0; ia < chars.length; ++ia)
		{
			int mask;
			switch (ia % 5)
			{
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 126;
					break;
				default:
					mask = 43;
					break;
			}
			chars[ia] = (char) (chars[ia] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Create a ProductInfo object.
	 *
	 * @param id product ID.
	 * @param vendor vendor name.
	 * @param name end user visible name.
	 * @param internalName internal name.
	 * @param nmmID device discovery model ID.
	 * @param addAllowed true if this product could be added directly by user.
	 * @param enabled true if this product is enabled.
	 * @param hash validation
	 */
	public ProductInfo(
		int id,
		String vendor,
		String name,
		String internalName,
		int nmmID,
		boolean addAllowed,
		boolean enabled,
		String hash)
	{
		this.id = id;
		this.vendor = vendor;
		this.name = name;
		this.internalName = internalName;
		this.nmmID = nmmID;
		this.addAllowed = addAllowed;

		try
		{
			String temp = ProductInfo.getDisplayableHashValue(id +
				(enabled ? strings[0] : strings[1]));

			if (!hash.equalsIgnoreCase(temp))
			{
				Trace.logError(strings[3], strings[2]);
				enabled = false;
			}
		}
		catch (Exception ex)
		{
		}

		this.enabled = enabled;
	}

	/**
	 * Get the product id
	 *
	 * @return product ID
	 */
	public int getID()
	{
		return id;
	}

	/**
	 * Get the vendor
	 *
	 * @return vendor
	 */
	public String getVendor()
	{
		return vendor;
	}

	/**
	 * Get the end-user visible device name.
	 *
	 * @return name of device
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the internal name.
	 *
	 * @return internal device name
	 */
	public String getInternalName()
	{
		return internalName;
	}

	/**
	 * The device discovery model ID.
	 *
	 * @return the device model ID.
	 */
	public int getNmmID()
	{
		return nmmID;
	}

	public void setAddAllowed(boolean addAllowed)
	{
		this.addAllowed = addAllowed;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Is this product allowed to be added by the user?
	 *
	 * @return true if the product may be added by the user
	 */
	public boolean isAddAllowed()
	{
		return addAllowed;
	}

	/**
	 * Returns if enabled.
	 *
	 * @return true if the product is enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	public static String getDisplayableHashValue(String hashable) throws ExceptionRequestFailed
	{
		try
		{
			if (hashable == null)
			{
				throw new ExceptionRequestFailed();
			}

			MessageDigest digest = MessageDigest.getInstance(strings[6]);
			digest.update(hashable.getBytes());
			byte[] binaryhash = digest.digest();
			byte[] data = new byte[binaryhash.length * 2];
			int ia = 0;
			for (int ja = 0; ja < binaryhash.length; ++ja)
			{
				int temp = binaryhash[ja] & 0xff;
				int high = (temp & 0xf0) >> 4;
				if (high > 9)
				{
					high += 65 - 10;
				}
				else {
					high += 48;
				}

				int low = temp & 0x0f;
				if (low > 9)
				{
					low += 65 - 10;
				}
				else
				{
					low += 48;
				}

				data[ia++] = (byte)high;
				data[ia++] = (byte)low;
			}
			return(new String(data));
		}
		catch (NoSuchAlgorithmException ex)
		{
			Trace.logError(strings[5], strings[4] + ex.getMessage());
			throw new ExceptionRequestFailed();
		}
	}

}
