/*
 * Hands out one cached ResourceManager per bundle base name and looks up localized strings through
 * it. getManager builds a manager on the first request and stores it in a static map keyed only by
 * base name, so a later request with another locale gets the first manager back. The constructor
 * tries the full locale, then its language, then English, each with a variant, and keeps the first
 * bundle whose own locale matches exactly. getString reads from that bundle and returns a marked
 * key instead of failing when a key is missing.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager
{
	private static HashMap managers = new HashMap();
	
	public static ResourceManager getManager(String baseName)
	{
		return getManager(baseName, Locale.getDefault());
	}

	public static ResourceManager getManager(String baseName, Locale locale)
	{
		ResourceManager mgr = (ResourceManager)managers.get(baseName);
		if (mgr == null)
		{
			mgr = new ResourceManager(baseName, locale);
			managers.put(baseName, mgr);
		}
		return mgr;
	}

	////////////////////////////////////////////////////////////////////////////
	
	static Class resourceManagerClass;
	
	private String baseName;
	private ResourceBundle bundle;
	
	private ResourceManager(String baseName, Locale locale)
	{
		this.baseName = baseName;
		
		// An empty variant is replaced by "avct", so every attempt below carries that variant;
		// fr_CA becomes fr_CA_avct.
		if("".equals(locale.getVariant()))
		{	//add variant as avct
			locale = new Locale(locale.getLanguage(), locale.getCountry(), "avct");
		}
		
		try
		{
			//try to load the language, country, and variant
			bundle = loadResources(baseName, locale);
			// ResourceBundle.getBundle may return a parent or default-locale bundle, so a result
			// counts only if its own locale equals the one asked for and it is not the
			// ResourceManager$EmptyResourceBundle that loadResources returns on failure.
			if (!(bundle instanceof ResourceManager$EmptyResourceBundle) && bundle.getLocale().equals(locale))
			{
				return;
			}
			
			//fallback to language and variant
			Locale l1 = new Locale(locale.getLanguage(), "", locale.getVariant());
			bundle = loadResources(baseName, l1);
			if (!(bundle instanceof ResourceManager$EmptyResourceBundle) && bundle.getLocale().equals(l1))
			{
				return;
			}
			
			//fallback to English and variant
			locale = new Locale(Locale.ENGLISH.getLanguage(), "", locale.getVariant());
			// The English attempt is kept whatever it returns, so bundle is non-null once the
			// constructor finishes.
			bundle = loadResources(baseName, locale);
			return;
		}
		finally
		{
			// Runs on every return path and logs which locale was finally chosen.
			Trace.logInfo("ResourceManager", "ResourceManager for " + baseName + " will use " + bundle.getLocale());
		}
	}
	
	private ResourceBundle loadResources(String baseName, Locale locale)
	{
		try
		{
			return (ResourceBundle.getBundle(baseName, locale));
		}
		catch (MissingResourceException e)
		{
			// Returning an object rather than throwing lets the constructor test each attempt with
			// instanceof and a locale comparison.
			return (new ResourceManager$EmptyResourceBundle(this, baseName, locale));
		}
	}
	
	/**
	 *  Convenience method for locating the properties value
	 *  associated with the key.
	 * @param key
	 *            the key used to locate the value
	 * @return the value associated with the key, or a
	 *         reasonable facsimile if the properties file
	 *         doesn't contain the appropriate value.
	 */
	public String getString(String key)
	{
		try
		{
			return (bundle.getString(key));
		}
		catch (MissingResourceException e)
		{
			Trace.logError("ResourceManager", baseName + "{" + key + "}", e);
			// A missing key is logged and returned wrapped, so "title" yields ">>>>> title <<<<<"
			// and gaps show up in the output instead of throwing.
			return (">>>>> " + key + " <<<<<");
		}
	}
	
	public static void main(String[] args)
	{
		if (args.length == 0)
		{
			// usage exits the VM, so args[0] is never read when no arguments were given.
			usage();
		}
		String baseName = args[0];
		
		ResourceManager mgr = getManager(baseName);

		System.out.println("\n");
		System.out.println("ResourceManager(" + baseName + ")");
		System.out.println("Default Locale:  " + Locale.getDefault());
		System.out.println("Supported Locale:" + mgr.bundle.getLocale());
		System.out.println("----------------------------");
		
		for (int i=1; i<args.length; i++)
		{
			String key = args[i];
			System.out.println(key + " = \"" + mgr.getString(key) + "\"");
		}
		
		System.out.println("\n");
		System.exit(0);
	}
	
	private static void usage()
	{
		// The Class is looked up by name once and then kept in resourceManagerClass.
		Class cls = resourceManagerClass;
		if (cls == null)
		{
			cls = resourceManagerClass = classForName("com.valtarex.lib.util.ResourceManager");
		}
		
		System.out.println("\njava [jvmargs] " + cls.getName() + " bundlename [resource,...]\n");
		System.exit(1);
	}


	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			// The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError,
			// so callers need no throws clause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
