package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.lang.reflect.Method;

import javax.swing.ImageIcon;

/**
 * Class used to insulate OEM front end naming from the base application.
 */
public class BrandNaming
{
    static final ResourceManager resources = ResourceManager.getManager(xorString(""));

    /**
     * Return the string used to describe a DSRIQ based product. When longName
     * is set, the name from the resources is returned; otherwise the name is
     * requested from the OEM UI class.
     * 
     * @return The name of a DSRIQ base product. If the OEM UI class is not
     * available, then it returns the name from the resources.
     */
    public static String getDsrIqName(boolean longName, boolean allowObfuscation)
    {
        String name;

        // use the resource name and ignore the allowObfuscation flag
        if(longName)
        {
            name = resources.getString(xorString(""));
        }
        else
        {
            try
            {
                Class obuiClass = Class.forName(xorString(""));
                Class[] parameterTypes =
                {boolean.class};
                Method method = obuiClass.getMethod(xorString(""), parameterTypes);
                name = (String)method.invoke(null, new Object[]
                { new Boolean(allowObfuscation)});
            }
            catch(Exception e)
            {
                name = resources.getString(xorString(""));
            }
        }

        return name;
    }

    /**
     * Get the name of the server product.
     * 
     * @param longName If true, the name from the resources is returned,
     * chosen by allowObfuscation. If false, the name is requested from the
     * OEM UI class.
     * @param allowObfuscation flag to get obfuscation.
     * @return The name of the server product. If the OEM UI class is not
     * available, a name from the resources will be returned.
     */
    public static String getServerName(boolean longName, boolean allowObfuscation)
    {
        String name;

        if(longName)
        {
            if(allowObfuscation)
            {
                return resources.getString(xorString(""));
            }

            return resources.getString(xorString(""));
        }

        try
        {
            Class obuiClass = Class.forName(xorString(""));
            Class[] parameterTypes =
            {boolean.class};
            Method method = obuiClass.getMethod(xorString(""), parameterTypes);
            name = (String)method.invoke(null, new Object[]
            { new Boolean(allowObfuscation)});
        }
        catch(Exception e)
        {
            if(allowObfuscation)
            {
                return resources.getString(xorString(""));
            }

            return resources.getString(xorString(""));
        }
        return name;
    }

    /**
     * Return the string used to describe a DSRIQ based virtual media product.
     * When longName is set, the name from the resources is returned; otherwise
     * the name is requested from the OEM UI class.
     * 
     * @return The name of a DSRIQ base product. If the information is not
     * available, then it returns the default name.
     */
    public static String getApplianceName(boolean longName, boolean allowObfuscation)
    {
        String name;

        // use the resource name and ignore the allowObfuscation flag
        if(longName)
        {
            name = resources.getString(xorString(""));
        }
        else
        {
            try
            {
                Class obuiClass = Class.forName(xorString(""));
                Class[] parameterTypes =
                {boolean.class};
                Method method = obuiClass.getMethod(xorString(""), parameterTypes);
                name = (String)method.invoke(null, new Object[]
                { new Boolean(allowObfuscation)});
            }
            catch(Exception e)
            {
                name = resources.getString(xorString(""));
            }
        }

        return name;
    }

    /**
     * generic naming provider using 'core resources'. The supplied default
     * parameter is the name used if the IF cannot be found.
     */
    public static String getString(String key, String defaultString)
    {
        try
        {
            Class obuiClass = Class.forName(xorString(""));
            Class[] parameterTypes =
            {stringClass == null ? (stringClass = loadClass(xorString(""))) : stringClass,
             stringClass == null ? (stringClass = loadClass(xorString(""))) : stringClass};
            Method method = obuiClass.getMethod(xorString(""), parameterTypes);
            return (String)method.invoke(null, new Object[]
            { new String(key), new String(defaultString)});
        }
        catch(Exception e)
        {
        }

        return defaultString;
    }

    /**
     * generic naming provider using 'core resources'. The supplied default
     * parameter is the value used if the IF cannot be found.
     */
    public static boolean getBoolean(String key, boolean defaultString)
    {
        try
        {
            Class obuiClass = Class.forName(xorString(""));
            Class[] parameterTypes =
            {stringClass == null ? (stringClass = loadClass(xorString(""))) : stringClass, boolean.class};
            Method method = obuiClass.getMethod(xorString(""), parameterTypes);
            return ((Boolean)method.invoke(null, new Object[]
            { new String(key), new Boolean(defaultString)})).booleanValue();
        }
        catch(Exception e)
        {
        }

        return defaultString;
    }
    
    /**
     * generic naming provider to obtain a list of default macro groups.
     */
    public static String[] getDefaultMacroGroups()
    {
    	String[] groups;
    	try
    	{
    		Class obuiClass = Class.forName(xorString(""));
    		Class[] parameterTypes =
    		{boolean.class};
    		Method method = obuiClass.getMethod(xorString(""),parameterTypes );
    		groups = (String[])method.invoke(null, new Object[]{new Boolean(true)});
    	}
    	
    	catch(Exception e)
    	{
    		groups = new String[]{xorString(""),xorString("")};
    	}
    	
    	return groups;
    }
    
    
    /**
     * Generic naming provider for the brandable video macros. An empty list
     * is returned if the IF cannot be found.
     */
    public static String[][] getBrandableVideoMacros()
    {
    	String secMacros[][] = new String[][]
    	{};
    	
    	try
    	{
    		Class obuiClass = Class.forName(xorString(""));
    		Trace.logInfo(xorString(""), xorString(""));
    		Class[] parameterTypes = new Class[]
    		{};
    		Method method = obuiClass.getMethod(xorString(""), parameterTypes);
    		Trace.logInfo(xorString(""), xorString(""));
    		secMacros = (String[][])method.invoke(null);
    		Trace.logInfo(xorString(""), xorString(""));
    	}
    	catch (Exception e1) 
    	{
    		Trace.logError(xorString(""), xorString("")
    				+ e1.getMessage(), e1);
    	}
    	return secMacros;
    }

    public static ImageIcon getAboutImage(ImageIcon defaultIcon)
    {
        ImageIcon returnIcon = defaultIcon;

        try
        {
            Class obuiClass = Class.forName(xorString(""));
            Trace.logInfo(xorString(""), xorString(""));

            Class[] parameterTypes =
            {stringClass == null ? (stringClass = loadClass(xorString(""))) : stringClass,
             imageClass == null ? (imageClass = loadClass(xorString(""))) : imageClass};
            Method method = obuiClass.getMethod(xorString(""), parameterTypes);
            returnIcon = (ImageIcon)method.invoke(null, new Object[]
            { new String(xorString("")), defaultIcon});
        }
        catch(Exception e)
        {
            Trace.logError(xorString(""), xorString("")
                    + e.getMessage(), e);
        }

        return returnIcon;
    }

    static Class loadClass(String className)
    {
        Class loadedClass = null;

        try
        {
            loadedClass = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return loadedClass;
    }

    private static String xorString(String text)
    {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            char current = chars[i];
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char)(current ^ key);
        }
        return new String(chars);
    }

    static Class stringClass;
    static Class imageClass;
}
