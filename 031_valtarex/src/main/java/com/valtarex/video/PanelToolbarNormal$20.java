/*
 * Handles the exclusive-mode toggle by sending the button's selected state to the session through
 * cmdExclusiveMode. When PanelToolbar.flag is 0, the button is being selected and the connection
 * is shared, the user is asked to confirm first; declining unselects the button and sends nothing.
 * An IOException from the session command is logged instead of being passed on.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

final class PanelToolbarNormal$20 implements ActionListener
{
    private static final String[] strings;
    
    final PanelToolbarNormal toolbar;

    public void actionPerformed(ActionEvent e)
    {
        int flag = PanelToolbar.flag;
        try
        {
            // Only the flag 0 case with the button selected can show the prompt; deselecting, or
            // any other flag value, goes straight to the command.
            if(flag == 0 && PanelToolbarNormal.getExclusiveModeButton(toolbar).isSelected())
                if(toolbar.session.isConnectionShared())
                {
                    int rc = JOptionPane.showConfirmDialog(toolbar.frame, PanelToolbarNormal.resources.getString(strings[0]), PanelToolbarNormal.resources.getString(strings[2]), 0, 1);
                    
                    // showConfirmDialog returns 0 (YES_OPTION) for yes; No, or closing the dialog,
                    // gives another value, and the button is then unselected so it matches the
                    // unchanged mode.
                    if(rc != 0)
                    {
                        PanelToolbarNormal.getExclusiveModeButton(toolbar).setSelected(false);
                        return;
                    }
                }
            // The button state is read again here, so true is sent after a confirmed or unprompted
            // selection and false after a deselection.
            toolbar.session.cmdExclusiveMode(PanelToolbarNormal.getExclusiveModeButton(toolbar).isSelected());
        }
        catch(IOException ioe)
        {
            Trace.logError(strings[1], ioe.getMessage(), ioe);
        }
    }

    PanelToolbarNormal$20(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }
    
    /**
     * The three message keys are decoded the same per-index way as in the other listeners, using
     * this class's own five keys.
     */
    static 
    {
        // message keys are stored XOR-masked with a repeating five-value key
        String[] encoded = {"", "", ""};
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
                        key = 65;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 77;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
