/*
 * Wraps a native Win32 library that the static initializer loads once, and exposes Java methods
 * for its three native calls: the desktop work area, the default browser and a special folder
 * path. Each wrapper logs through Trace before and after the native call and turns any exception
 * into ExceptionRequestFailed. The work-area and browser wrappers first check the loaded flag, so
 * they fail at once when the library did not load. getDesktopWorkArea also parses the native reply
 * into a Rectangle.
 */
package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

public class Win32Library {
    /**
     * Only the static initializer sets this, and only after System.loadLibrary returns; it stays
     * false on every load failure.
     */
    private static boolean loaded;
    // When set, the work area is not split further after the left value.
    public static boolean toggleFlag;

    /**
     * The reply is one string holding left, top, right and bottom, which getDesktopWorkArea splits
     * on a delimiter and parses as integers.
     */
    public native String   GetDesktopWorkArea();

    public native String   GetDefaultBrowser();

    public native String   GetSpecialFolderPath(int nFolder);

    /**
     * Reads the reply field by field, cutting each field and its delimiter off the front of sDATA
     * so the next field starts at index zero.
     */
    public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed {
        // Reads toggleFlag once so that the parse and the final step use the same value even if
        // getDefaultBrowser changes the field meanwhile.
        boolean flag = toggleFlag;

        if (!loaded) {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }

        Rectangle rect;
        try {
            Trace.logInfo(decodeString(""), decodeString(""));
            String sDATA = GetDesktopWorkArea();
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(sDATA).toString());

            int ix = sDATA.indexOf("");

            // This throw is inside the try, so the catch below logs it and throws a fresh
            // ExceptionRequestFailed.
            if (ix == -1) throw new ExceptionRequestFailed();
            String sLEFT = sDATA.substring(0, ix);
            // Skips the one-character delimiter so that sDATA now begins with the top value.
            sDATA = sDATA.substring(ix + 1);
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(sLEFT).toString());
            int iLEFT = Integer.parseInt(sLEFT);

            String sTOP = sDATA;
            if (!flag) {
                ix = sDATA.indexOf("");
                if (ix == -1) throw new ExceptionRequestFailed();
                sTOP = sDATA.substring(0, ix);
            }
            sDATA = sDATA.substring(ix + 1);
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(sTOP).toString());
            int iTOP = Integer.parseInt(sTOP);

            String sRIGHT = sDATA;
            if (!flag) {
                ix = sDATA.indexOf("");
                if (ix == -1) throw new ExceptionRequestFailed();
                sRIGHT = sDATA.substring(0, ix);
            }
            sDATA = sDATA.substring(ix + 1);
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(sRIGHT).toString());
            int iRIGHT = Integer.parseInt(sRIGHT);

            String sBOTTOM = sDATA;
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(sBOTTOM).toString());
            int iBOTTOM = Integer.parseInt(sBOTTOM);

            // Rectangle takes width and height, so the edges are subtracted: left 10, top 0, right
            // 1930, bottom 1040 gives Rectangle(10, 0, 1920, 1040).
            rect = new Rectangle(iLEFT, iTOP, (iRIGHT - iLEFT), (iBOTTOM - iTOP));
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(rect.toString()).toString());
        } catch (Exception e) {
            Trace.logError(decodeString(""), decodeString(""), e);
            throw new ExceptionRequestFailed();
        }

        if (flag) {
            Trace.k = !Trace.k;
        }
        return (rect);
    }

    /**
     * Calls the native method without checking loaded; any Exception it throws is logged and
     * rethrown as ExceptionRequestFailed.
     */
    public String getSpecialFolderPath(int nfolder) throws ExceptionRequestFailed {
        String folderName;
        try {
            Trace.logInfo(decodeString(""), decodeString(""));
            folderName = GetSpecialFolderPath(nfolder);
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(folderName).toString());
        } catch (Exception e) {
            Trace.logError(decodeString(""), decodeString(""), e);
            throw new ExceptionRequestFailed();
        }

        return (folderName);
    }

    public String getDefaultBrowser() throws ExceptionRequestFailed {
        boolean flag = toggleFlag;

        if (!loaded) {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }

        String sDATA;
        try {
            Trace.logInfo(decodeString(""), decodeString(""));
            sDATA = GetDefaultBrowser();
            Trace.logInfo(decodeString(""), new StringBuffer().append(decodeString("")).append(sDATA).toString());
        } catch (Exception e) {
            Trace.logError(decodeString(""), decodeString(""), e);
            throw new ExceptionRequestFailed();
        }

        if (Trace.k) {
            toggleFlag = !flag;
        }
        return (sDATA);
    }

    /**
     * Lets callers test the load result before calling wrappers that would otherwise throw
     * ExceptionRequestFailed.
     */
    public static boolean isWin32LibLoaded() {
        return (loaded);
    }

    static {
        // Runs once when the class initializes, and every failure is caught, so the class still
        // loads and later calls see loaded as false.
        loaded = false;
        Trace.logInfo(decodeString(""), decodeString(""));
        try {
            System.loadLibrary(decodeString(""));
            loaded = true;
            Trace.logInfo(decodeString(""), decodeString(""));
        } catch (LinkageError e) {
            Trace.logError(decodeString(""), decodeString(""));
        } catch (SecurityException e) {
            Trace.logError(decodeString(""), decodeString(""));
        } catch (Exception e) {
            Trace.logError(decodeString(""), decodeString(""), e);
        }
    }

    /**
     * XORs each char with a repeating five-char key, so index 7 uses KEY[2], and applying it twice
     * returns the input.
     */
    private static String decodeString(String strEncoded)
    {
      final char KEY[] = { 0x02, 0x55, 0x6A, 0x6F, 0x10 };
      char chars[] = strEncoded.toCharArray();
      int length = chars.length;
      int keyLength = 5;
      for (int i = 0; i < length; i++) {
              chars[i] ^= KEY[(i % keyLength)];
      }
      return new String(chars);
    }
}
