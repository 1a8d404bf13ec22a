/*
 * Looks up a page name in a resource bundle under the stored key and opens it with the browser
 * helper, packaged as a Runnable.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.LaunchBrowserHelp;

import java.util.ResourceBundle;

class Help$1 implements Runnable {
    private final String key;

    Help$1(String str) {
        this.key = str;

    }

    public void run() {
        ResourceBundle resources = null;
        try {
            Trace.logInfo(decodeString(""),
                    decodeString(""));
            // A bundle that cannot be loaded is logged and leaves resources null.
            resources = ResourceBundle.getBundle(decodeString(""));

            Trace.logInfo(decodeString(""), decodeString(""));
        } catch (Exception e) {

            Trace.logError(decodeString(""),
                    decodeString(""));
        }

        try {
            // getString throws MissingResourceException for an unknown key; that and any failure
            // in showing the page are logged here.
            LaunchBrowserHelp.showPage(resources.getString(key));
        } catch (Exception e) {
            Trace.logError(decodeString(""),
                    decodeString(""),
                    e);
        }

    }

    private static String decodeString(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0, size = chars.length; i < size;) {
            char key;
            switch (i % 5) {
                case 0: key = 83;break;
                case 1: key = 124;break;
                case 2: key = 4;break;
                case 3: key = 53;break;
                default: key = 49;

            }
            // XORs each character with one of five keys picked by index mod 5.
            chars[i] = (char)(chars[i++] ^ key);
        }
        return new String(chars);
    }
}
