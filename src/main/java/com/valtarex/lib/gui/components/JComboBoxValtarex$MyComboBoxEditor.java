/*
 * Combo box editor whose editing component is a JComboBoxValtarex$MyTextField with empty text and
 * nine columns, built for the given owner and combo box.
 */
package com.valtarex.lib.gui.components;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of an editable JComboBoxValtarex: a borderless JComboBoxValtarex$MyTextField.
 */
class JComboBoxValtarex$MyComboBoxEditor extends BasicComboBoxEditor
{
    final JComboBoxValtarex combo;

    public JComboBoxValtarex$MyComboBoxEditor(final JComboBoxValtarex owner, JComboBox aCombo)
    {
        super();
        combo = owner;
        editor = new JComboBoxValtarex$MyTextField(owner, "", 9, aCombo);
    }
}
