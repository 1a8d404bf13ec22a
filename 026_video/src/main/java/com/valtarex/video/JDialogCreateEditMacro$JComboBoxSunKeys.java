/*
 * Builds a combo box from a macro key description string. The constructor splits the string into
 * entries, reads position and size overrides from some of them, and turns the others into
 * KeyStroke items, in entry order. Key text may instead name an entry in the dialog's shared
 * properties object, which is looked up. Once the model is filled, the box gets absolute bounds,
 * is made non-focusable and receives a popup listener. PopupMenuWillBecomeVisible sizes the popup
 * list to the box's preferred width, and a malformed number aborts construction with
 * ExceptionRequestFailed.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;

/**
 * Holds the geometry parsed from the description and the model of key items; these package-visible
 * fields are set only by the constructor.
 */
class JDialogCreateEditMacro$JComboBoxSunKeys extends JComboBox<Object> {
    /**
     * Pixel position and size passed to setBounds; the defaults 0, 0, 70 and 20 remain when no
     * entry overrides them.
     */
    int posX;
    int posY;
    int width;
    int height;
    /**
     * Receives one item per key entry, in the order the entries appear, and is installed with
     * setModel only after parsing finishes.
     */
    DefaultComboBoxModel<Object> model;
    private final JDialogCreateEditMacro dialog;

    /**
     * Private, so callers outside the class use the package-visible overload that takes an extra
     * marker argument. Throws ExceptionRequestFailed on the first entry whose number does not
     * parse, and no box is returned.
     */
    private JDialogCreateEditMacro$JComboBoxSunKeys(final JDialogCreateEditMacro dialog, final String macroKeys) throws ExceptionRequestFailed {
        super();
        this.dialog = dialog;
        this.posX = 0;
        this.posY = 0;
        this.width = 70;
        this.height = 20;
        this.model = new DefaultComboBoxModel<Object>();
        // Each piece of the split description is handled on its own; a later piece overrides an
        // earlier position or size value.
        final String[] keys = macroKeys.split("");
        for (int i = 0; i < keys.length; ++i) {
            // The else-if chain stops at the first prefix that matches, so the order of the tests
            // decides which branch claims an entry; an entry matching none is skipped without
            // error.
            if (keys[i].startsWith(zkmToString(""))) {
                // The fixed offset skips the prefix; for example, a two-character prefix followed
                // by 150 leaves "150" and sets posX to 150.
                final String value = keys[i].substring(2);
                try {
                    // new Integer does not trim, so surrounding spaces or an empty remainder throw
                    // NumberFormatException instead of keeping the default.
                    this.posX = new Integer(value);
                }
                catch (NumberFormatException e) {
                    // Turns the parse failure into the checked exception the constructor declares;
                    // the original exception is not attached.
                    throw new ExceptionRequestFailed(zkmToString(""));
                }
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                final String value = keys[i].substring(2);
                try {
                    this.posY = new Integer(value);
                }
                catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(zkmToString(""));
                }
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                // Six characters are skipped before the width number, and as in the other geometry
                // branches the remainder is not trimmed.
                final String value = keys[i].substring(6);
                try {
                    this.width = new Integer(value);
                }
                catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(zkmToString(""));
                }
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                // Seven characters are skipped before the height number.
                final String value = keys[i].substring(7);
                try {
                    this.height = new Integer(value);
                }
                catch (NumberFormatException e) {
                    throw new ExceptionRequestFailed(zkmToString(""));
                }
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                // Key branches, unlike the geometry branches, trim the remainder, so spaces around
                // the key text are accepted.
                String value = keys[i].substring(14).trim();
                // Text starting with the marker prefix is used as a key into the dialog's shared
                // properties and replaced by the value stored there; any other text is used as
                // written.
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                // Key branches differ only in prefix length and in the two integers passed to
                // KeyStroke; most pass 2 first, and the second value varies from branch to branch.
                final KeyStroke ks = new KeyStroke(2, 116, value);
                // Items are appended, so the box lists them in description order and keeps
                // duplicates.
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(11).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 117, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(11).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 118, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(13).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 119, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(16).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                // This branch passes 0 as the first argument, and the next one passes 1 with the
                // same second value, 120.
                final KeyStroke ks = new KeyStroke(0, 120, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(18).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(1, 120, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(12).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 121, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(11).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 122, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(10).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 123, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(11).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 124, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(12).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 125, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(11).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 126, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(11).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 127, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(15).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 128, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(17).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 129, value);
                this.model.addElement(ks);
            }
            else if (keys[i].startsWith(zkmToString(""))) {
                String value = keys[i].substring(12).trim();
                if (value.startsWith(zkmToString(""))) {
                    value = JDialogCreateEditMacro._access$1400().getProperty(value);
                }
                final KeyStroke ks = new KeyStroke(2, 102, value);
                this.model.addElement(ks);
            }
        }
        // The model is attached only after every item is added, so the box is not notified of each
        // addition separately.
        this.setModel(this.model);
        // Absolute bounds rely on the parent having no layout manager, as the keyboard panel does
        // with setLayout(null).
        this.setBounds(this.posX, this.posY, this.width, this.height);
        this.setVisible(true);
        // Non-focusable, so clicking the box does not take keyboard focus from the component that
        // holds it.
        this.setFocusable(false);
        this.repaint();
        // The listener object receives this box; its behaviour is defined in that class.
        this.addPopupMenuListener(new JDialogCreateEditMacro$13(this));
    }

    /**
     * Sets the popup list to the box's preferred width while keeping the list's own preferred
     * height. It returns early when the UI's first accessible child is not a JPopupMenu, and skips
     * the scroll-bar settings when the popup's first component is not a JScrollPane.
     */
    public void PopupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent) {
        final JComboBox<?> comboBox = (JComboBox<?>)popupMenuEvent.getSource();
        final Accessible accessible = comboBox.getUI().getAccessibleChild(comboBox, 0);
        if (!(accessible instanceof JPopupMenu)) {
            return;
        }
        final JPopupMenu popupMenu = (JPopupMenu)accessible;
        // Assumes the popup has at least one child and that the child is a JComponent; otherwise
        // this call or the cast throws.
        final JComponent c = (JComponent)popupMenu.getComponent(0);
        final Dimension d = new Dimension();
        // Preferred, minimum and maximum sizes all get the same dimension, so the popup layout
        // cannot stretch or shrink the list.
        d.width = comboBox.getPreferredSize().width;
        d.height = c.getPreferredSize().height;
        c.setPreferredSize(d);
        c.setMinimumSize(d);
        c.setMaximumSize(d);
        if (!(c instanceof JScrollPane)) {
            return;
        }
        final JScrollPane scrollPane = (JScrollPane)c;
        // Numeric ScrollPaneConstants policy values for the horizontal and vertical bars.
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setVerticalScrollBarPolicy(20);
    }

    /**
     * The third argument is ignored; it only gives this package-visible constructor a signature
     * distinct from the private one it delegates to.
     */
    JDialogCreateEditMacro$JComboBoxSunKeys(final JDialogCreateEditMacro dialog, final String value, final JDialogCreateEditMacro$1 accessMarker) throws ExceptionRequestFailed {
        this(dialog, value);
    }

    // Decodes a string XOR-encoded with a repeating five-value key
    private static String zkmToString(final String str) {
        // Works on a copy of the characters, so the argument string is unchanged and the result
        // has the same length.
        final char[] cArr = str.toCharArray();
        for (int length = cArr.length, i = 0; i < length; ++i) {
            int key;
            // The key repeats every five positions: positions 0, 5 and 10 share one key, positions
            // 1, 6 and 11 the next, and so on.
            switch (i % 5) {
                case 0: {
                    key = 98;
                    break;
                }
                case 1: {
                    key = 9;
                    break;
                }
                case 2: {
                    key = 41;
                    break;
                }
                case 3: {
                    key = 73;
                    break;
                }
                default: {
                    key = 46;
                    break;
                }
            }
            // XOR is its own inverse, so applying the same key sequence twice restores the input.
            cArr[i] = (char)(cArr[i] ^ key);
        }
        return new String(cArr);
    }
}
