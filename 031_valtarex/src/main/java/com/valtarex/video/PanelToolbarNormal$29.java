/*
 * Runnable that logs an info message and then builds a JDialogMessage. The dialog's text is looked
 * up in PanelToolbarNormal.strings under a key from this class's own table, and it also receives
 * the session's device id. Within the same run the dialog is made non-modal, hidden and disposed,
 * so no reference to it survives the call. The only state read is the panel's session.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class PanelToolbarNormal$29 implements Runnable
{
    /**
     * Built once when the class initializes. Entries 1 and 0 are the info-log arguments, and entry
     * 2 is the key passed to getString.
     */
    private static final String[] strings;
    final PanelToolbarNormal panel;

    PanelToolbarNormal$29(PanelToolbarNormal panel1)
    {
        panel = panel1;
    }

    public void run()
    {
        Trace.logInfo(strings[1], strings[0]);
        // PanelToolbarNormal.strings is a separate lookup object queried with getString. It is
        // distinct from this class's strings array, whose entry 2 is only the key.
        JDialogMessage jdialogmessage = new JDialogMessage(null, PanelToolbarNormal.strings.getString(strings[2]), panel.session.getDeviceID(), false, "");
        jdialogmessage.setModal(false);
        jdialogmessage.setVisible(false);
        // Per AWT, dispose releases the dialog's native resources before run returns.
        jdialogmessage.dispose();
    }

    /**
     * Fills the three entries by XOR-ing each character with a key chosen by its index modulo 5,
     * interning each result.
     */
    static 
    {
        String decoded[] = new String[3];
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 115;
                break;

            case 1:
                key = 114;
                break;

            case 2:
                key = 92;
                break;

            case 3:
                key = 31;
                break;

            default:
                key = 76;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 115;
                break;

            case 1:
                key = 114;
                break;

            case 2:
                key = 92;
                break;

            case 3:
                key = 31;
                break;

            default:
                key = 76;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 115;
                break;

            case 1:
                key = 114;
                break;

            case 2:
                key = 92;
                break;

            case 3:
                key = 31;
                break;

            default:
                key = 76;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        decoded[2] = (new String(chars)).intern();
        strings = decoded;
    }
}
