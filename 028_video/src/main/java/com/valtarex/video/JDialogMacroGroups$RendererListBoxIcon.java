/*
 * Renders each KeyboardMacroGroup in the dialog's group list as a newly built JLabel with the
 * group name, an icon chosen by whether the group is global or local, and selection colours. The
 * icon is loaded as a class resource on every call, from paths that the static initializer builds
 * through toXorChars and decodeString. The owning dialog supplies the appliance session whose
 * application value decides whether any icon is shown.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

    // list renderer showing a global or local icon next to each macro group name
    public class JDialogMacroGroups$RendererListBoxIcon extends JLabel implements ListCellRenderer {

        /**
         * Owning dialog, read on every render for its appliance session.
         */
        final JDialogMacroGroups dialog;

        public JDialogMacroGroups$RendererListBoxIcon(JDialogMacroGroups dialog) {
            super();
            this.dialog = dialog;
            setOpaque(true);
        }

        //sets the text and the icon to be displayed for each entry in the list
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {

            // Values that are not macro groups get null back instead of a component.
            if(value instanceof KeyboardMacroGroup) {
                KeyboardMacroGroup group = (KeyboardMacroGroup)value;
                JLabel label;
                // When getApplication returns 1, the name is shown with no icon at all.
                if (dialog.m_applianceSession.getApplication() != 1) {

                    ImageIcon image = null;

                    if (group.isGlobalGroup()) {
                        try {
                            // The lookup is relative to JDialogSessionOptions; if it fails, the
                            // error is logged under the dialog's trace context and image stays
                            // null, so the label falls back to text alone.
                            image = new ImageIcon(JDialogSessionOptions.class.getResource(iconPaths[0]));
                        } catch (NullPointerException nullEx) {
                            Trace.logError(JDialogMacroGroups.TRACE_CONTEXT, nullEx.getMessage(), nullEx);
                        }
                    }
                    else {
                        try {
                            image = new ImageIcon(JDialogSessionOptions.class.getResource(iconPaths[1]));
                        } catch (NullPointerException nullEx) {
                            Trace.logError(JDialogMacroGroups.TRACE_CONTEXT, nullEx.getMessage(), nullEx);
                        }
                    }
                    label = new JLabel(group.getName(), image, SwingConstants.LEFT);
                    if (ApplianceSession.flag != 0) {
                        label = new JLabel(group.getName());
                    }
                } else {
                    label = new JLabel(group.getName());

                }
                // A fresh label is built for each cell, so opacity has to be set here or the
                // selection background would not paint.
                label.setOpaque(true);
                label.setBackground(isSelected ? Color.blue : Color.white );
                label.setForeground(isSelected ? Color.white : Color.black);

                return label;
            } else {
                return null;
            }

        }
        // icon resources: the first for global groups, the second for local groups
        private static final String iconPaths[] = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };

        private static char[] toXorChars(String e) {
            char[] s = e.toCharArray();
            // A one-character input has its single char XORed with 58 before decodeString runs on
            // it.
            if(s.length<2) s[0]^=58;
            return s;
        }

        // reverses the XOR encoding of the string table
        private static String decodeString(char[] s) {
            // Each char is XORed with a key picked by its position mod 5, so positions 0, 5 and 10
            // share one key and position 7 uses the key of position 2; intern returns the pooled
            // copy of the result.
            for(int i=0,l=s.length;i<l;i++) {
                int key;
                switch(i%5) {
                    case 0: key=54; break;
                    case 1: key=12; break;
                    case 2: key=58; break;
                    case 3: key=23; break;
                    default: key=58; break;
                }
                s[i]^=key;
            }
            return new String(s).intern();
        }

    }
