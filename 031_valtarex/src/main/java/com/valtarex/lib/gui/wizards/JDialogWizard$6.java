/*
 * Runnable bound to one wizard, title and page name that sets the dialog title and then switches
 * the card panel to the card registered under that name. It writes a Trace info entry before the
 * title change, one between the two steps and one after the switch.
 */
package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;

import java.awt.CardLayout;

class JDialogWizard$6
implements Runnable {
    private final String title;
    private final String pageName;
    private final JDialogWizard wizard;

    JDialogWizard$6(JDialogWizard wizard, String title, String pageName) {
        this.wizard = wizard;
        this.title = title;
        this.pageName = pageName;
    }

    @Override
    public void run() {
        Trace.logInfo(decodeString(""), decodeString(""));
        this.wizard.setTitle(this.title);
        Trace.logInfo(decodeString(""), decodeString(""));
        ((CardLayout)this.wizard.cardPanel.getLayout()).show(this.wizard.cardPanel, this.pageName);
        Trace.logInfo(decodeString(""), decodeString(""));
    }

    /**
     * Returns a new string in which each char is XORed with a key chosen by its index modulo 5
     * from a fixed five-char cycle. For example, index 7 uses the case 2 key. The argument is left
     * as it was because toCharArray works on a copy.
     */
    private static String decodeString(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            char c;
            char[] target = chars;
            int position = index++;
            switch (position % 5) {
                case 0: {
                    c = '?';
                    break;
                }
                case 1: {
                    c = 'p';
                    break;
                }
                case 2: {
                    c = '4';
                    break;
                }
                case 3: {
                    c = 'T';
                    break;
                }
                default: {
                    c = 'E';
                }
            }
            int key = c;
            target[position] = (char)(target[position] ^ key);
        }
        return new String(chars);
    }
}
