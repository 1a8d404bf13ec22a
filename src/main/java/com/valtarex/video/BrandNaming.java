/*
 * Looks up display names, strings, flags, macro lists and an image from a branding class that is
 * found by name at runtime, and falls back to local defaults when it can't. Each public method
 * repeats the same steps: load the class by name, get a static method by signature, call it with
 * boxed arguments, and cast the result. Nothing is cached, so the lookup runs again on every call.
 * Any exception on that path, such as a missing class or method, a failed call or a bad cast,
 * sends control to the catch block. There the default comes from RES, from the caller's argument,
 * or from a value written in the code.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.lang.reflect.Method;

import javax.swing.ImageIcon;

public class BrandNaming
{
    /**
     * Trace category shared by the three methods below that log, so their messages group together.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    public static final String CNAME = "BrandNaming";
    /**
     * Resource bundle that supplies every fallback name; the key strings used with it must exist
     * in that bundle.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

    /**
     * When bPlainText is true the branding class is never consulted. The fallback ignores
     * bSingular, so getDsrIqName(false, false) with no branding class still returns the singular
     * default.
     */
    public static String getDsrIqName(boolean bPlainText, boolean bSingular)
    {
        String szDsrIqName = "";
        if (bPlainText) // can't ever get brand plain text names
        {
            // return the default
            szDsrIqName = RES.getString("BrandNaming_Standard_DSRIQ_Name");
        }
        else
        {
            try
            {
                // get the interface object dynamically
                Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
                // Boolean.TYPE matches a primitive boolean parameter only, so a branding method
                // declared with a Boolean wrapper would not be found and the default would be
                // used.
                Method methodGetDsrIqName = cBranding.getMethod("getDsrIqName", new Class [] { Boolean.TYPE });
                Object [] aParams = new Object[1];
                aParams[0] = new Boolean(bSingular);
                // invoke with a null target works only for a static method; an instance method
                // would throw NullPointerException, which the catch turns into the default.
                szDsrIqName = (String) methodGetDsrIqName.invoke(null, aParams);
            }
            catch (Exception e)
            {
                // if the interface doesn't exist, then there is no configurable
                // name available
                // Use the default, which is not only language-dependent, but always singular
                szDsrIqName = RES.getString("BrandNaming_Standard_DSRIQ_Name");
            }
        }
        return szDsrIqName;
    }
    
    /**
     * Unlike the DSRIQ and appliance getters, both the plain-text path and the fallback honour
     * bSingular by choosing the plural key.
     */
    public static String getServerName(boolean bPlainText, boolean bSingular)
    {
        String szServerName = "";
        if (bPlainText) // can't ever get brand plain text names
        {
            // return the default -- already begins with capital letters
            if (bSingular)
                szServerName = RES.getString("BrandNaming_Standard_Server_Name");
            else
                szServerName = RES.getString("BrandNaming_Standard_Server_Name_Plural");
        }
        else
        {
            try
            {
                // get the interface object dynamically
                Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
                Method methodGetServerName = cBranding.getMethod("getServerName", new Class [] { Boolean.TYPE });
                Object [] aParams = new Object[1];
                aParams[0] = new Boolean(bSingular);
                szServerName = (String) methodGetServerName.invoke(null, aParams);
            }
            catch (Exception e)
            {
                // if the interface doesn't exist, then there is no configurable
                // name available
                // Use the default -- already begins with capital letters
                if (bSingular)
                    szServerName = RES.getString("BrandNaming_Standard_Server_Name");
                else
                    szServerName = RES.getString("BrandNaming_Standard_Server_Name_Plural");
            }
        }
        return szServerName;
    }

    public static String getApplianceName(boolean bPlainText, boolean bSingular)
    {
        String szApplianceName = "";
        if (bPlainText) // can't ever get brand plain text names
        {
            // return the default
            szApplianceName = RES.getString("BrandNaming_Standard_Appliance_Name");
        }
        else
        {
            try
            {
                // get the interface object dynamically
                Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
                Method methodGetApplianceName = cBranding.getMethod("getApplianceName", new Class [] { Boolean.TYPE });
                Object [] aParams = new Object[1];
                aParams[0] = new Boolean(bSingular);
                szApplianceName = (String) methodGetApplianceName.invoke(null, aParams);
            }
            catch (Exception e)
            {
                // if the interface doesn't exist, then there is no configurable
                // name available
                // Use the default
                szApplianceName = RES.getString("BrandNaming_Standard_Appliance_Name");
            }
        }
        return szApplianceName;
    }
    
    /**
     * A null returned by the branding method passes straight through; only an exception
     * substitutes szDef.
     */
    public static String getString(String szId, String szDef)
    {
        String szString = "";
        try
        {
            // get the interface object dynamically
            Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Method methodGetString = cBranding.getMethod("getString", new Class [] { String.class, String.class });
            Object [] aParams = new Object[2];
            // new String(szId) throws NullPointerException for a null id, so a null szId always
            // yields szDef.
            aParams[0] = new String(szId);
            aParams[1] = new String(szDef);
            szString = (String) methodGetString.invoke(null, aParams);
        }
        catch (Exception e)
        {
            szString = szDef; // use the default
        }
        return szString;
    }

    public static boolean getBoolean(String szId, boolean bDef)
    {
        boolean bBoolean = false;
        try
        {
            // get the interface object dynamically
            Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Method methodGetBoolean = cBranding.getMethod("getBoolean", new Class [] { String.class, Boolean.TYPE });
            Object [] aParams = new Object[2];
            aParams[0] = new String(szId);
            aParams[1] = new Boolean(bDef);
            // If the branding method returns null, booleanValue() throws NullPointerException, and
            // the catch returns bDef.
            bBoolean = ((Boolean)methodGetBoolean.invoke(null, aParams)).booleanValue();
        }
        catch (Exception e)
        {
            bBoolean = bDef; // use the default
        }
        return bBoolean;
    }
    
    public static String[] getDefaultMacroGroups()
    {
        String aszGroups [] = null;
        
        try
        {
            // get the class object dynamically 
            Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Method methodGetDefMacs = cBranding.getMethod("getDefaultMacroGroups",  new Class [] { Boolean.TYPE });
            Object [] aParams = new Object[1];
            // The branding method is always called with true; callers cannot ask for the other
            // variant.
            aParams[0] = new Boolean(true);
            aszGroups = (String[])methodGetDefMacs.invoke(null, aParams);
        }
        catch (Exception e)
        {
            // A new two-element array is built on each failure, so a caller may change it without
            // affecting later calls.
            aszGroups = new String [] {"Windows", "Sun"}; // use KVM default 
        }
        return aszGroups;
        
    }
    public static String[][] getBrandableVideoMacros()
    {
        final String METHOD_NAME = "BrandNaming.getBrandableVideoMacros ";

        // A 0x0 array means a failed lookup returns an empty array rather than null. A null from
        // the branding method is still returned as null.
        String aszBrandableMacros [][] = new String [0][0];
        try
        {
            // get the class object dynamically 
            Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Trace.logInfo(TRACE_CONTEXT, METHOD_NAME + "got classBranding");
            // Zero-argument lookup; a branding method that takes parameters would not match.
            Method methodGetBrandableMacros = cBranding.getMethod("getBrandableVideoMacros");
            Trace.logInfo(TRACE_CONTEXT, METHOD_NAME + "got methodGetBrandableMacros");
            aszBrandableMacros = (String[][])methodGetBrandableMacros.invoke(null);
            Trace.logInfo(TRACE_CONTEXT, METHOD_NAME + "got aszBrandableMacros");
        }
        catch (Exception e)
        {
            // Unlike the other getters, failure here is logged as an error, even when the branding
            // class is simply absent.
            Trace.logError(TRACE_CONTEXT, "BrandNaming.getBrandableVideoMacros" + e.getMessage(), e);
        }
        return aszBrandableMacros;
    }
    public static ImageIcon getAboutImage(ImageIcon iiDefaultImage)
    {
        final String METHOD_NAME = "BrandNaming.getImage ";

        // Starting from the caller's icon means any failure below returns iiDefaultImage
        // unchanged.
        ImageIcon icoReturn = iiDefaultImage;
        try
        {
            // get the class object dynamically 
            Class cBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Trace.logInfo(TRACE_CONTEXT, METHOD_NAME + "got classBranding");
            Method methodGetBrandableMacros = cBranding.getMethod("getImage", new Class [] {String.class, ImageIcon.class});
            // Requests the image under the key "AboutImage" and passes the default along, so the
            // branding side can return it when it has no override.
            icoReturn = (ImageIcon)methodGetBrandableMacros.invoke(null, new Object [] {new String("AboutImage"), iiDefaultImage});
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, METHOD_NAME + e.getMessage(), e);
        }
        return icoReturn;
    }
}
