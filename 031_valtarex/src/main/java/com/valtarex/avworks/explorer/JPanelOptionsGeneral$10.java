/*
 * Shows a file chooser over a property sheet dialog and, when the user approves a file, writes
 * that file's absolute path into the panel's path field and marks the options as changed. Because
 * it is a Runnable, the caller decides which thread runs it. The chooser is shown only while the
 * sheet is visible. Any exception is logged and reported in a message box. Afterwards the sheet's
 * cursor is set back to the default.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;

class JPanelOptionsGeneral$10 implements Runnable
{
    final JPanelOptionsGeneral panel;
    private final JDialogPropertySheet sheet;
    /**
     * Text constants unmasked once in the static block: entries 2 and 1 make up the trace log
     * entry, and entry 0 is the resource key for the user-facing error text.
     */
    private static final String strings[];
    
    // Decodes the XOR-masked text constants
    static
    {
        String as[] = { "", "", "" };
        for(int n = 0; n < as.length; n++)
        {
            char ac[] = as[n].toCharArray();
            for(int i = 0; i < ac.length; i++)
            {
                int key;
                // The key cycles with period five over character positions, so characters 0, 5 and
                // 10 use 10, and characters 1 and 6 use 66. Applying XOR with the same key again
                // restores the original character.
                switch(i % 5)
                {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 88;
                    break;
                }
                ac[i] = (char)(ac[i] ^ key);
            }
            as[n] = new String(ac).intern();
        }
        strings = as;
    }
    
    public void run()
    {
        try
        {
            JFileChooser jfilechooser = new JFileChooser();
            // Pins the chooser's preferred size to what its layout computes now, before the dialog
            // is shown.
            Dimension dimension = jfilechooser.getLayout().preferredLayoutSize(jfilechooser);
            jfilechooser.setPreferredSize(dimension);
            // If the sheet has already been closed, no chooser appears and nothing changes.
            if(sheet.isVisible())
            {
                int i = jfilechooser.showOpenDialog(sheet);
                // 0 is Cursor.DEFAULT_CURSOR. The cursor is reset as soon as the modal chooser
                // returns.
                sheet.setCursor(Cursor.getPredefinedCursor(0));
                // 0 is JFileChooser.APPROVE_OPTION. Cancel or error leaves the path field as it
                // was.
                if(i == 0)
                {
                    File file = jfilechooser.getSelectedFile();
                    panel.pathTextField.setText(file.getAbsolutePath());
                    // Enables Apply and passes true to _access$600, the same two steps
                    // JPanelOptionsGeneral$8 takes for typed edits.
                    panel.propertySheet.setApplyButtonEnabled(true);
                    JPanelOptionsGeneral._access$600(panel, true);
                }
            }
        }
        catch(Exception exception)
        {
            Trace.logError(strings[2], strings[1] + exception.getMessage());
            String s = JPanelOptionsGeneral.resourceManager.getString(strings[0]);
            Message.show(sheet, s);
        }
        // Runs after both the normal path and the catch block, so the default cursor is restored
        // either way unless the catch block itself throws.
        sheet.setCursor(Cursor.getPredefinedCursor(0));
    }
    
    JPanelOptionsGeneral$10(JPanelOptionsGeneral jpaneloptionsgeneral, JDialogPropertySheet jdialogpropertysheet)
    {
        panel = jpaneloptionsgeneral;
        sheet = jdialogpropertysheet;
    }
}
