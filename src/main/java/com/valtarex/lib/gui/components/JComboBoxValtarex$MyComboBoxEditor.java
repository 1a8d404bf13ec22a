package com.valtarex.lib.gui.components;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of an editable JComboBoxValtarex: a borderless JComboBoxValtarex$MyTextField.
 */
class JComboBoxValtarex$MyComboBoxEditor extends BasicComboBoxEditor
{
    final JComboBoxValtarex combo;

    public JComboBoxValtarex$MyComboBoxEditor(final JComboBoxValtarex con, JComboBox aCombo)
    {
        super();
        combo = con;
        editor = new JComboBoxValtarex$MyTextField(con, "", 9, aCombo);
    }
}
