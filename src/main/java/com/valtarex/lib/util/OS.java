/*
 * Detects the host operating system from the os.name system property and caches a normalized name
 * in one static field shared by all methods. getOsId matches substrings case-insensitively. The
 * is* checks compare against its result and report false for an unrecognized system, which leaves
 * the cache null.
 */
package com.valtarex.lib.util;

public class OS
{
    /**
     * Shared by getOsId and getOsName; whichever one sets it first fixes the value that the other
     * returns.
     */
    protected static String osName = null;

    public static Object getOsId()
    {
        if (osName == null)
        {
            // Lowercased substring checks, tried in order with the first match winning; e.g. an
            // os.name of "SunOS" lowercases to "sunos" and yields "Solaris".
            String os = System.getProperty("os.name").toLowerCase();

            if (os.indexOf("window") != -1)
                osName = "Windows";

            else if (os.indexOf("linux") != -1)
                osName = "Linux";

            else if (os.indexOf("solaris") != -1)
                osName = "Solaris";
            
            else if (os.indexOf("sunos") != -1)
                osName = "Solaris";
            
            else if (os.indexOf("mac") != -1)
                osName = "MacIntosh";

        }
        
        return osName;
    }
    
    public static Object getOsName()
    {
        if (osName == null)
        {
            // Compares the whole property value, ignoring case, rather than searching for a
            // substring.
            String os = System.getProperty("os.name");
            
            if (os.equalsIgnoreCase("window"))
                osName = "Windows";

            if (os.equalsIgnoreCase("linux"))
                osName = "Linux";

            if (os.equalsIgnoreCase("solaris"))
                osName = "Solaris";
        }
        
        return osName;
    }
    
    public static boolean isWindows()
    {
        try
        {
            // getOsId returns null for an unrecognized system, so equals throws
            // NullPointerException, which is turned into false.
            return getOsId().equals("Windows");
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }
    
    public static boolean isSolaris()
    {
        try
        {
            return getOsId().equals("Solaris");
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }

    public static boolean isLinux()
    {
        try
        {
            return getOsId().equals("Linux");
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }
    
    public static boolean isMacIntosh()
    {
        try
        {
            return getOsId().equals("MacIntosh");
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }
    
}
