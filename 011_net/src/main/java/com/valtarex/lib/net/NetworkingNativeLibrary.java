/*
 * Loads the package's native networking library once, during class initialization, and records
 * success in a static flag that isLoaded() reports; InterfaceInfo reads this flag to decide
 * whether to call its native method.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.debug.Trace;

public class NetworkingNativeLibrary
{
    protected static boolean loaded = false;
    
    /** load native library */
    static
    {
        try
        {
            // loadLibrary maps a bare library name to the platform's file name and searches the
            // library path.
            System.loadLibrary(decodeString(""));
    
            // Set only after loadLibrary returns without throwing.
            loaded = true;
    
            Trace.logInfo(decodeString(""), decodeString(""));
        }
        catch(UnsatisfiedLinkError e)
        {
            // Only UnsatisfiedLinkError is caught; other errors propagate out of class
            // initialization.
            Trace.logError(decodeString(""), decodeString(""), e);
            loaded = false;
        }
    }    
    
    
    public static boolean isLoaded()
    {
        return loaded;
    }
    
       /**
        * Same index-mod-5 XOR scheme as the other classes, with this class's own keys.
        */
       private static String decodeString(String src) {
               char[] chars = src.toCharArray();
               int len = chars.length;
               for( int i = 0; i < len; i++ ) {
                       int key = 0;
                       switch(i%5)
                       {
                       case 0:
                               key = 11;
                               break;

                       case 1:
                               key = 20;
                               break;

                       case 2:
                               key = 127;
                               break;

                       case 3:
                               key = 11;
                               break;

                       default:
                               key = 112; //p
                               break;

                       }

                       chars[i] = (char)((int)chars[i] ^ key);
               }
               return new String(chars);
       }    
    
}
