/*
 * Draws each KeyboardMacro entry in the macros dialog's list as a label with the macro name, white
 * on blue when selected and black on white otherwise. Unless the owning dialog's session reports
 * application 1, the label also gets an icon that marks global macros apart from the others. Both
 * icon images are loaded as resources relative to JDialogSessionOptions. For any value that is not
 * a KeyboardMacro, null is returned.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogMacros$RendererListBoxIcon extends JLabel
    implements ListCellRenderer
{
    /**
     * The owning dialog, read on every call for its session's application value.
     */
    final JDialogMacros dialogMacros;
        /**
         * Icon resource paths: index 1 is used for global macros and index 0 for all others.
         */
        private static final java.lang.String strings[] = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };
    public JDialogMacros$RendererListBoxIcon(JDialogMacros dialogmacros){
        super();
        dialogMacros = dialogmacros;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list,
        Object value, int index, boolean bSelected, boolean bHasFocus)
    {
        if (value instanceof KeyboardMacro)
        {
            JLabel label = null;
            KeyboardMacro record = (KeyboardMacro)value;
            try
            {
                // A new JLabel is built on each call instead of reusing this renderer, so every
                // cell gets its own label.
                if (dialogMacros.m_applianceSession.getApplication() != 1)
                {
                    ImageIcon icon = null;
                    if (record.isGlobalMacro())
                    {
                        try
                        {
                            icon = new ImageIcon(
                                JDialogSessionOptions.class.getResource(strings[1]));
                        }
                        catch (java.lang.NullPointerException npe)
                        {
                            // A load failure is only logged; the icon stays null and the macro
                            // name is shown without it.
                            Trace.logError(JDialogMacros.TRACE_CONTEXT,
                                npe.getMessage(), npe);
                        }
                    }
                    else
                    {
                        try
                        {
                            icon = new ImageIcon(
                                JDialogSessionOptions.class.getResource(strings[0]));
                        }
                        catch (java.lang.NullPointerException npe)
                        {
                            Trace.logError(JDialogMacros.TRACE_CONTEXT,
                                npe.getMessage(), npe);
                        }
                    }

                    label =
                        new JLabel(record.getName(), icon, JLabel.LEFT);

                }
                else
                {
                    label = new JLabel(record.getName());
                }

                label.setOpaque(true);
                label.setBackground(bSelected ? Color.blue : Color.white);
                label.setForeground(bSelected ? Color.white : Color.black);

                return label;
            }
            catch(NullPointerException ne)
            {
                throw ne;
            }
        }
        return null;
    }

    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 0x1a);
        }
        return cs;
    }

    /**
     * XORs each char in place with a five-character key picked by i % 5, then interns the
     * resulting string.
     */
    private static String xorDecode(char[] cs) {
        for (int i = 0, i_1_ = cs.length; i < i_1_; i++) {
            cs[i] = (char) (cs[i]
                    ^ ("\nTh\177\032".charAt(i % 5)));
        }
        return (new String(cs)).intern();
    }
}
