/*
 * Draws each KeyboardMacro in a JList as a label that carries the macro's name. For one kind of
 * owner application it also adds an icon, loaded from a class-path resource picked by whether the
 * macro is global. Resource paths and log arguments come from the strings table, which the static
 * initializer builds once by XOR-ing each character with a repeating five-key sequence. A new
 * JLabel is made on every call.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogCreateEditMacroGroup$RendererListBoxIcon extends JLabel
    implements ListCellRenderer
{
    final JDialogCreateEditMacroGroup dialog;

    public JDialogCreateEditMacroGroup$RendererListBoxIcon(JDialogCreateEditMacroGroup jdialogcreateeditmacrogroup)
    {
        super();
        dialog = jdialogcreateeditmacrogroup;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
        // A value that is not a KeyboardMacro gets a null component instead of a label.
        if(!(obj instanceof KeyboardMacro))
            return null;
        KeyboardMacro v = (KeyboardMacro)obj;
        ImageIcon imageicon = null;
        // icons are only shown when the owner application is of type 2
        if(JDialogCreateEditMacroGroup.getOwnerApplication(dialog).getApplication() == 2)
        {
            if(v.isGlobalMacro())
            {
                // Class.getResource returns null for a missing resource, and the ImageIcon URL
                // constructor then throws NullPointerException. The error is logged and the label
                // shows only text.
                try
                {
                    imageicon = new ImageIcon(JDialogSessionOptions.class.getResource(strings[0]));
                }
                catch(NullPointerException nullpointerexception)
                {
                    Trace.logError(strings[3], nullpointerexception.getMessage(), nullpointerexception);
                }
            }
            else
            {
                try
                {
                    imageicon = new ImageIcon(JDialogSessionOptions.class.getResource(strings[2]));
                }
                catch(NullPointerException nullpointerexception)
                {
                    Trace.logError(strings[1], nullpointerexception.getMessage(), nullpointerexception);
                }
            }
        }
        // Horizontal alignment 2 is SwingConstants.LEFT.
        JLabel jlabel = new JLabel(v.getName(), imageicon, 2);
        jlabel.setOpaque(true);
        // flag is the isSelected argument. Selected rows get white text on blue and the others get
        // black on white. The cellHasFocus argument (flag1) is not used.
        jlabel.setBackground(flag?Color.blue:Color.white);
        jlabel.setForeground(flag?Color.white:Color.black);
        return jlabel;
    }

    private static final String[] strings;

    static
    {
        String sa[]=new String[4];
        String[] encoded={"", "", "", ""};
        for(int n=0; n<encoded.length; n++)
        {
            char[] cAry=encoded[n].toCharArray();
            for(int k=0; k<cAry.length; k++)
            {
                int key;
                // The key depends on the character's position. For example, index 7 gives 7 % 5 =
                // 2, so key 63, and index 10 gives key 92.
                switch(k % 5)
                {
                    case 0:
                        key=92;
                        break;
                    case 1:
                        key=27;
                        break;
                    case 2:
                        key=63;
                        break;
                    case 3:
                        key=102;
                        break;
                    default:
                        key=67;
                        break;
                }
                cAry[k]=(char)(cAry[k] ^ key);
            }
            sa[n]=new String(cAry).intern();
        }
        strings=sa;
    }
}
