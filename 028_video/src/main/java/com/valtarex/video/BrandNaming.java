package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.lang.reflect.Method;

import javax.swing.ImageIcon;

public class BrandNaming
{

	/**
	 * Get the server name. If enabled, the name is read from the resource manager; otherwise it
	 * is requested from the branding implementation, falling back to the resource manager.
	 * 
	 * @param enabled read the name from the resource manager directly
	 * @param plural passed to the branding implementation and used to select the resource
	 * @return server name
	 */
	public static String getServerName(boolean enabled, boolean plural)
	{
		int flag = ApplianceSession.flag;
		String str;
		if (enabled)
		{
			if (plural)
			{
				str = resourceManager.getString(BrandNaming.strings[30]);
				if (flag == 0)
				{
					return str;
				}
			}
			str = resourceManager.getString(BrandNaming.strings[29]);
			if (flag == 0)
			{
				return str;
			}
		}
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[31]);
			Class<?>[] paramTypes = new Class[]
			{ boolean.class };
			Method method = clazz.getMethod(
					BrandNaming.strings[33],
					paramTypes);
			Object[] params = new Object[1];
			params[0] = new Boolean(plural);
			Object result = method.invoke(null, params);
			str = (String) result;
		} catch (Exception e)
		{
			if (plural)
			{
				str = resourceManager.getString(BrandNaming.strings[32]);
				if (flag == 0)
				{
					return str;
				}
			}
			str = resourceManager.getString(BrandNaming.strings[34]);
		}
		return str;
	}

	/**
	 * Get the appliance name. If enabled, the name is read from the resource manager; otherwise
	 * it is requested from the branding implementation, falling back to the resource manager.
	 * 
	 * @param enabled read the name from the resource manager directly
	 * @param plural passed to the branding implementation
	 * @return appliance name
	 */
	public static String getApplianceName(boolean enabled, boolean plural)
	{
		String str;
		if (enabled)
		{
			str = resourceManager.getString(BrandNaming.strings[3]);

			if (ApplianceSession.flag == 0)
			{
				return str;
			}
		}
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[1]);
			Class<?>[] paramTypes = new Class[]
			{ boolean.class };
			Method method = clazz.getMethod(
					BrandNaming.strings[2],
					paramTypes);
			Object[] params = new Object[1];
			params[0] = new Boolean(plural);
			Object result = method.invoke(null, params);
			str = (String) result;
		} catch (Exception e)
		{
			str = resourceManager.getString(BrandNaming.strings[0]);
		}
		return str;
	}

	/**
	 * Get the DSR iQ name. If enabled, the name is read from the resource manager; otherwise it
	 * is requested from the branding implementation, falling back to the resource manager.
	 * 
	 * @param enabled read the name from the resource manager directly
	 * @param plural passed to the branding implementation
	 * @return DSR iQ name
	 */
	public static String getDsrIqName(boolean enabled, boolean plural)
	{
		String str;
		if (enabled)
		{
			str = resourceManager.getString(BrandNaming.strings[37]);

			if (ApplianceSession.flag == 0)
			{
				return str;
			}
		}
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[35]);
			Class<?>[] paramTypes = new Class[]
			{ boolean.class };
			Method method = clazz.getMethod(
					BrandNaming.strings[36],
					paramTypes);
			Object[] params = new Object[1];
			params[0] = new Boolean(plural);
			Object result = method.invoke(null, params);
			str = (String) result;
		} catch (Exception e)
		{
			str = resourceManager.getString(BrandNaming.strings[38]);
		}
		return str;
	}

	/**
	 * Get a string from the branding implementation.
	 * 
	 * @param id case-sensitive ID of the string to resolve.
	 * @param defaultValue default value to return if string cannot be resolved
	 * @return string value
	 */
	public static String getString(String id,
			String defaultValue)
	{
		String str;
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[27]);
			Class<?>[] paramTypes = new Class[]
			{ String.class, String.class };
			Method method = clazz.getMethod(
					BrandNaming.strings[28],
					paramTypes);
			Object[] params = new Object[2];
			params[0] = new String(id);
			params[1] = new String(defaultValue);
			Object result = method.invoke(null, params);
			str = (String) result;
		} catch (Exception e)
		{
			str = defaultValue;
		}
		return str;
	}

	/**
	 * Get a boolean value from the branding implementation.
	 * 
	 * @param id case-sensitive ID of the boolean value to resolve.
	 * @param defaultValue default value to return if boolean value cannot be resolved
	 * @return boolean value of resource or default value if otherwise
	 */
	public static boolean getBoolean(String id,
			boolean defaultValue)
	{
		boolean bool;
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[15]);
			Class<?>[] paramTypes = new Class[]
			{ String.class, boolean.class };
			Method method = clazz.getMethod(
					BrandNaming.strings[14],
					paramTypes);
			Object[] params = new Object[2];
			params[0] = new String(id);
			params[1] = new Boolean(defaultValue);
			Object result = method.invoke(null, params);
			bool = ((Boolean) result).booleanValue();
		} catch (Exception e)
		{
			bool = defaultValue;
		}
		return bool;
	}

	/**
	 * Get the default macro groups from the branding implementation, or the built-in defaults if
	 * they cannot be loaded.
	 * 
	 * @return array of macro group strings
	 */
	public static String[] getDefaultMacroGroups()
	{
		String[] groups;
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[24]);
			Class<?>[] paramTypes = new Class[]
			{ boolean.class };
			Method method = clazz.getMethod(
					BrandNaming.strings[26],
					paramTypes);
			Object[] params = new Object[1];
			params[0] = new Boolean(true);
			Object result = method.invoke(null, params);
			groups = (String[]) result;
		} catch (Exception e)
		{
			groups = new String[]
			{ BrandNaming.strings[25],
					BrandNaming.strings[23]
			};
		}
		return groups;
	}

	/**
	 * Get the video macros from the branding implementation.
	 * 
	 * @return two-dimensional array of macros, empty if they cannot be loaded
	 */
	public static String[][] getBrandableVideoMacros()
	{
		String[][] macros = new String[0][0];
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[5]);
			Trace.logInfo(BrandNaming.strings[10],
					BrandNaming.strings[11]);
			Class<?>[] paramTypes = new Class[0];
			Method method = clazz.getMethod(
					BrandNaming.strings[7],
					paramTypes);
			Trace.logInfo(BrandNaming.strings[8],
					BrandNaming.strings[12]);
			Object result = method.invoke(null);
			macros = (String[][]) result;
			Trace.logInfo(BrandNaming.strings[9],
					BrandNaming.strings[6]);
		} catch (Exception e)
		{
			Trace.logError(BrandNaming.strings[4],
					BrandNaming.strings[13] + e.getMessage(), e);
		}
		return macros;
	}

	/**
	 * Get an image to display within the about dialogue
	 * 
	 * @param defaultImage image to return if custom image cannot be returned.
	 * @return custom image for about dialogue.
	 */
	public static ImageIcon getAboutImage(ImageIcon defaultImage)
	{
		ImageIcon image = defaultImage;
		try
		{
			Class<?> clazz = Class
					.forName(BrandNaming.strings[18]);
			Trace.logInfo(BrandNaming.strings[22],
					BrandNaming.strings[19]);
			Class<?>[] paramTypes = new Class[]
			{ String.class,
					javax.swing.ImageIcon.class
			};
			Method method = clazz.getMethod(
					BrandNaming.strings[21],
					paramTypes);
			Object[] params = new Object[2];
			params[0] = new String(BrandNaming.strings[16]);
			params[1] = defaultImage;
			Object result = method.invoke(null, params);
			image = (javax.swing.ImageIcon) result;
		} catch (Exception e)
		{
			Trace.logError(BrandNaming.strings[20],
					BrandNaming.strings[17] + e.getMessage(), e);
		}
		return image;
	}

	public static final String CNAME = xorDecode(xorChars(""));

	/**
	 * Decode a character array by XOR with a repeating five-value key.
	 * 
	 * @param chars the xor'd character array
	 * @return decoded string
	 */
	private static String xorDecode(char[] chars)
	{
		for (int i = chars.length, j = 0; i > j; j++)
		{
			switch (j % 5)
			{
				case 0:
					chars[j] ^= 12;
					break;
				case 1:
					chars[j] ^= 74;
					break;
				case 2:
					chars[j] ^= 55;
					break;
				case 3:
					chars[j] ^= 13;
					break;
				default:
					chars[j] ^= 90;
					break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * First decoding step: converts the string to characters and, if it is shorter than two
	 * characters, XORs its first character with 90.
	 * 
	 * @param str encoded string
	 * @return character array for {@link #xorDecode(char[])}
	 */
	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 90;
		}
		return chars;
	}

	private static final String[] strings = new String[]
	{
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),

			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),

			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
	};

	static final ResourceManager resourceManager = ResourceManager
			.getManager(xorDecode(xorChars("")));
}
