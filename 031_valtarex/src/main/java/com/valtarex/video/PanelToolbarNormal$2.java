/*
 * Handles a toolbar action by logging an info message and then copying the toolbar's capture
 * component to the clipboard through GuiUtils, showing a wait cursor on that component while the
 * copy runs. The component is fetched through a static accessor on PanelToolbarNormal each time it
 * is needed, and the message strings come from a table that the static initializer fills once.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$2 implements ActionListener
{
    private static final String[] strings;
    final PanelToolbarNormal toolbar;

    public void actionPerformed(ActionEvent e)
    {
        Trace.logInfo(strings[0], strings[1]);
        // Cursor 3 is WAIT_CURSOR, and DEFAULT_CURSOR (0) is restored after the capture; there is
        // no finally, so if the capture throws, the wait cursor stays on the component.
        PanelToolbarNormal.getCaptureComponent(toolbar).setCursor(Cursor.getPredefinedCursor(3));
        new GuiUtils().captureToClipboard(PanelToolbarNormal.getCaptureComponent(toolbar)); 
        PanelToolbarNormal.getCaptureComponent(toolbar).setCursor(Cursor.getPredefinedCursor(0));
    }

    PanelToolbarNormal$2(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }
    
    /**
     * Each character is XORed with the key chosen by its index mod 5, so index 7 uses the index-2
     * key, 7; each decoded string is interned and stored at the same index it had in encoded.
     */
    static 
    {
        // message keys are stored XOR-masked with a repeating five-value key
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
