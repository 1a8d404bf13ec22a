package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.lang.reflect.Method;

import javax.swing.ImageIcon;

/**
 * Selects OEM branding info where available, falling back to defaults.
 */
public class BrandNaming
{
    /** Resource manager */
    static final ResourceManager resourceManager = ResourceManager
        .getManager(descramble(""));
    static Class stringClass;
    static Class imageIconClass;

    /**
     * Gets a localized string representing the current Video Session Server.
     * 
     * @param use Whether this call should use the resource bundle or not
     * @param oemOn Whether OEM is on or not
    */
    public static String getDsrIqName(boolean use, boolean oemOn) 
    {	
        String toReturn = null;		
         
    	if (use) {            
            return resourceManager
                .getString(descramble(""));
        }
        
    	try {
            Class clazz = Class.forName(descramble(""));
            // Branding method looked up by reflection
            Method main = clazz.getMethod(
                descramble(""), 
                new Class[] { boolean.class });

            toReturn = (String) main
                .invoke(null, new Object[] { new Boolean(oemOn) });			
		} catch (Exception e) {
            toReturn = resourceManager
                .getString(descramble(""));
    	}

        return toReturn;
    }

    /**
     * Gets a String representing the current server.
     * 
     * @param use Whether this call should use the resource bundle or not
     * @param oemOn Whether OEM is on or not
    */
    public static String getServerName(boolean use, boolean oemOn) 
    {
        String toReturn = null;
               
        if (use && oemOn) {          
            	return resourceManager.getString
                (descramble(""));
        }		    
		
        if (use)
            return resourceManager.getString(descramble(""));
				
    	try {            
    		Class clazz = Class.forName(descramble(""));
            // Branding method looked up by reflection
            Method main = clazz.getMethod(
                descramble(""), new Class[] { boolean.class });

            toReturn = (String) main.invoke(null, new Object[] { new Boolean(oemOn) });            
		} catch (Exception e) {			
    		if (oemOn) 
    		{
                return resourceManager
                    .getString(descramble(""));
    		}
           
            return resourceManager.getString(descramble(""));
    	}

        return toReturn;
    }

    /**
     * Gets a String representing the Appliance.
     * 
     * @param use Whether this call should use the resource bundle or not
     * @param oemOn Whether OEM is on or not
    */
    public static String getApplianceName(boolean use, boolean oemOn) 
    {
        String toReturn = null;
               
        if (use) {                       
            return resourceManager
                .getString(descramble(""));
        }
		
    	try {          
    		Class clazz = Class.forName(descramble(""));            
            // Branding method looked up by reflection
            Method main = clazz.getMethod(
                descramble(""), new Class[] { boolean.class });

            toReturn = (String) main.invoke(null, new Object[] { new Boolean(oemOn) });          
		} catch (Exception e) {
            toReturn = resourceManager.getString(descramble(""));
    	}
        
    	return toReturn;
    }

    /**
     * Calls method to get a String from brand provided resource bundle.
     * 
     * @param key Key into the resource bundle.
     * @param defaultString Default to use if no suitable value.
     *
     * @return String Value based on key.
    */ 
    public static String getString(String key, String defaultString) 
    {
    		String toReturn = null;
  			
    		try {
    				Class clazz = Class.forName(descramble(""));

    				Class paramTypes[] = new Class[] { 
    														(stringClass == null) ? (stringClass = class$(descramble(""))) : stringClass
    														, (stringClass == null) ? (stringClass = class$(descramble(""))) : stringClass };

            Method main = clazz.getMethod(
                descramble(""),
                paramTypes);

    				Object args[] = new Object[2];

    				args[0] = (String)(new String(key)); 
    				args[1] = (String)(new String(defaultString));

    				toReturn = (String)main.invoke(null, args);
    			}catch(Exception exc) {
    				toReturn = defaultString;
    			}

     		return toReturn;
    }
  	/**
     * Calls method to get a boolean from brand provided resource bundle.
     * 
     * @param key Key into the resource bundle.
     * @param defaultBoolean Default to use if no suitable value.
     *
     * @return boolean Value based on key.
    */
    public static boolean getBoolean(String key, boolean defaultBoolean) 
    {
    		boolean toReturn;
  			
    		try {
      			Class clazz = Class.forName(descramble(""));

      			Class paramTypes[] = new Class[] { 
                ((stringClass == null) ? (stringClass = 
                class$(descramble(""))) 
                : stringClass), boolean.class };

            Method main = clazz.getMethod(descramble(""), paramTypes);

      			Object args[] = new Object[2];
      			args[0] = (String)(new String(key)); 
      			args[1] = (Boolean)(new Boolean(defaultBoolean));

            toReturn = ((Boolean) main.invoke(null, args)).booleanValue();
      		}catch(Exception exc) {
      			toReturn = defaultBoolean;
      		}

       		return toReturn;
   	}

    /**
     * Gets macro groups to be displayed in the macro menu.
     * 
     * @return String[] Names of macro groups to display.
    */
    public static String[] getDefaultMacroGroups()
    {		
        String[] toReturn = null;

    		try {
    			Class clazz = Class.forName(descramble(""));

    			Class paramTypes[] = new Class[] {	boolean.class };
            Method main = clazz.getMethod(
                descramble(""),
                paramTypes);

    			Object args[] = new Object[1];
    			args[0] = (Boolean)(new Boolean(true));

    			toReturn = (String[])main.invoke(null, args);
    		}catch(Exception exc) {			
    			// Fall back to the default group names
    			toReturn = new String[2];
    			toReturn[0] = descramble("");
    			toReturn[1] = descramble("");
    		}

    		return toReturn;
    }

    /**
     * Gets brand implementation of video macros server and those to display.
     * 
     * @return String[][] Array of macros and macro server ips.
    */
    public static String[][] getBrandableVideoMacros()
    {		
    		String[][] toReturn = new String[0][0];

    		try {
    			Class clazz = Class.forName(descramble(""));
            Trace.logInfo(descramble(""),
                          descramble(""));

    			Class paramTypes[] = new Class[] {};
    			Method main = clazz.getMethod(
                descramble(""),
                paramTypes);
            Trace.logInfo(descramble(""),
                          descramble(""));

    			Object args[] = new Object[0];
    			toReturn = (String[][]) main.invoke(null, args);

            Trace.logInfo(descramble(""),
                          descramble(""));
    		} catch(Exception exc) {
            Trace.logError(
                descramble(""),
                new StringBuffer().append(descramble("")).append(exc.getMessage()).toString(),
                exc);
    		}

    		return toReturn;
    }

    /**
     * Gets brand implementation of about menu item icon.
     * 
     * @param about Default to use incase of error.
     *
     * @return ImageIcon Use for about menu item.
    */
    public static ImageIcon getAboutImage(ImageIcon about)
    {
    		ImageIcon toReturn = about;
    			
    		try {
    			Class clazz = Class.forName(descramble(""));

          Trace.logInfo(descramble(""), descramble(""));
    			Class paramTypes[] = new Class[] {	(stringClass == null) ? (stringClass = class$(descramble(""))) : stringClass,
                                            (imageIconClass == null) ? (imageIconClass = class$(descramble(""))) : imageIconClass };

    			Method main = clazz.getMethod(descramble(""), paramTypes);

    			Object args[] = new Object[2];

    			args[0] = (String)(new String(descramble("")));
			args[1] = about;
			
			toReturn = (ImageIcon) main.invoke(null, args);
    		} catch(Exception exc) {
                Trace.logError(descramble(""), new StringBuffer().append(
                    descramble("")).append(exc.getMessage()).toString(), exc);
    		}
    		return toReturn;
    }
    
    // Loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class class$(String classname)
    {
    	try {
      	   return Class.forName(classname);
      	} catch (ClassNotFoundException exc) {
        		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
        }
    }

		/**   XOR Encryptor+Decryptor
     * @param scrambled is  a scrambled string which has been generated using XOR Scramble.
     *
     *	@return the unscrambled/decrypted version of the scrambled String.
     */
    private static String descramble(String scrambled)
    {
    		char[] chars = scrambled.toCharArray();
    		
    		for(int ix=0, length = chars.length; ix < length; ix++) {
    			int key = 0; 
    			switch(ix%5) {
                    case 0:
    					key = 1;
    					break;
    				case 1:
    					key = 92;
    					break;
    				case 2:
    					key = 15;
    					break;
    				case 3:
    					key = 34;
    					break;
    				default:
    					key = 49;
    					break;
    			}
    			
    			chars[ix] ^= key;
    		}

    		return new String(chars);
    }
}
