/*
 * Shows a message dialog from a Runnable, so the caller can hand it to whichever thread should run
 * it. run writes a trace entry, then looks up a resource text and shows it over the session's
 * parent component. The label table is filled once at class load by passing each entry through
 * toCharsXor and then xorToString.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.JOptionPane;

final class MessageDialogTask implements Runnable
{
    private static final String strings[] = {
        xorToString(toCharsXor("")), xorToString(toCharsXor("")), xorToString(toCharsXor(""))
    };
    final ApplianceSessionAVSP session;

    MessageDialogTask(ApplianceSessionAVSP applianceSessionAVSP)
    {
        session = applianceSessionAVSP;
    }

    public void run()
    {
        Trace.logInfo(strings[0], strings[1]);
        JOptionPane.showMessageDialog((Component) ApplianceSessionAVSP.getParentComponent(session), ApplianceSessionAVSP.resources.getString(strings[2]));
    }
    
    private static char[] toCharsXor(String str) {
        char[] chArr = str.toCharArray();
        if(chArr.length < 2) {
            chArr[0] ^= 'A';
        }
        return chArr;
    }

private static String xorToString(char[] chArr) {

    int m = 0;

    for (int l = chArr.length; m < l; ++m) {
        // The key repeats every five characters, so running the same routine over its own output
        // gives back the input.
        chArr[m] ^= m % 5 != 3 ? (m % 5 != 2 ? (m % 5 != 1 ? (m % 5 != 0 ? 'A' : 'T')
        : 'k') : '-') : 'F';
    }

    return (new String(chArr)).intern();
}
}
