/*
 * Runnable that writes an info entry through Trace.logInfo and then shows a modal message dialog
 * parented on the component returned by _access$1700. The dialog text is looked up in
 * ApplianceSessionAVSP.resources with strings[2] as the key, while strings[0] and strings[1] are
 * the two logInfo arguments. All three come from a static table that is filled once at class load
 * by passing literals through decode.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.JOptionPane;

final class ApplianceSessionAVSP$6
    implements Runnable
{

    public void run()
    {
        Trace.logInfo(ApplianceSessionAVSP$6.strings[0], ApplianceSessionAVSP$6.strings[1]);
        // showMessageDialog blocks the calling thread until the user dismisses the dialog.
        JOptionPane.showMessageDialog((Component)ApplianceSessionAVSP._access$1700(owner), ApplianceSessionAVSP.resources.getString(ApplianceSessionAVSP$6.strings[2]));
    }

    private static final String[] strings;
    final ApplianceSessionAVSP owner;

    static 
    {
        String as[] = new String[3];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        strings = as;
    }

    // XOR each character with a five-value repeating key
    private static String decode(String s)
    {
        // The key depends only on position modulo 5; position 9 gives 9 % 5 = 4, which falls to
        // the default key 11. XOR is its own inverse, so decoding twice returns the input.
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 9;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 37;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 11;
                break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return (new String(ac)).intern();
    }

    ApplianceSessionAVSP$6(ApplianceSessionAVSP appliancesessionavsp)
    {
        owner = appliancesessionavsp;
    }
}
