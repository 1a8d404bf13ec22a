/*
 * Runnable that writes an info entry through Trace.logInfo and then shows a modal message dialog
 * parented on the component returned by _access$1700. The dialog text is looked up in
 * ApplianceSessionAVSP.resources with strings[2] as the key, while strings[1] and strings[0] are
 * the two logInfo arguments. All three come from a static table that is filled once at class load
 * by passing literals through decode.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.JOptionPane;

final class ApplianceSessionAVSP$4
    implements Runnable
{

    public void run()
    {
        Trace.logInfo(ApplianceSessionAVSP$4.strings[1], ApplianceSessionAVSP$4.strings[0]);
        // showMessageDialog blocks the calling thread until the user dismisses the dialog.
        JOptionPane.showMessageDialog((Component)ApplianceSessionAVSP._access$1700(owner), ApplianceSessionAVSP.resources.getString(ApplianceSessionAVSP$4.strings[2]));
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
        // The key depends only on position modulo 5; position 7 gives 7 % 5 = 2 and key 95, and
        // positions 0, 5 and 10 all use 11. XOR is its own inverse, so decoding twice returns the
        // input.
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 11;
                break;
            case 1:
                key = 68;
                break;
            case 2:
                key = 95;
                break;
            case 3:
                key = 122;
                break;
            default:
                key = 47;
                break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return (new String(ac)).intern();
    }

    ApplianceSessionAVSP$4(ApplianceSessionAVSP appliancesessionavsp)
    {
        owner = appliancesessionavsp;
    }
}
