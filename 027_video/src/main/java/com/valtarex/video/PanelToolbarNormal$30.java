package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Determines if the exclusive mode menu item is checked and calls the exclusive mode command appropriately
 */
class PanelToolbarNormal$30 implements ActionListener
{
    private final PanelToolbarNormal panel;

    /**
     * Constructor - gets a reference to the parent panel
     */
    PanelToolbarNormal$30(PanelToolbarNormal p)
    {
        panel = p;
    }

    /**
     * Called when the exclusive mode menu item is selected or deselected. Asks the user
     * to confirm when the connection is shared.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if(PanelToolbarNormal.getExclusiveModeCheckBox(panel).isSelected())
            {
                if(panel.session.isConnectionShared())
                {
                    int nUserWantsToQuit = JOptionPane.showConfirmDialog(panel.parentFrame,
                    PanelToolbarNormal.messages.getString(decodeText("")),
                    PanelToolbarNormal.messages.getString(decodeText("")), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

                    if(nUserWantsToQuit != JOptionPane.YES_OPTION)
                    {
                        PanelToolbarNormal.getExclusiveModeCheckBox(panel).setSelected(false);
                        return;
                    }
                }
            }

            panel.session.cmdExclusiveMode(PanelToolbarNormal.getExclusiveModeCheckBox(panel).isSelected());
        }
        catch(IOException ex)
        {
            Trace.logError(decodeText(""), ex.getMessage(), ex);
        }
    }

    /**
     * Decodes a string constant
     */
    private static String decodeText(String s)
    {
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 5;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
