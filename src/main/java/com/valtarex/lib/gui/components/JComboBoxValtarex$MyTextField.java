/*
 * Text field for combo box editing whose border is fixed when it is built; Enter while the popup
 * is open only closes the popup.
 */
package com.valtarex.lib.gui.components;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class JComboBoxValtarex$MyTextField extends JTextField
{

    /**
     * Ignores later border changes so the constructor's border stays.
     */
    @Override
    public void setBorder(Border b)
    {
    }

    @Override
    public void fireActionPerformed()
    {
        if(combo.isPopupVisible())
        {
            combo.hidePopup();
            return;
        }
        super.fireActionPerformed();
    }

    private JComboBox comboBox;
    final JComboBoxValtarex combo;

    public JComboBoxValtarex$MyTextField(final JComboBoxValtarex owner, String value, int cols, JComboBox aCombo)
    {
    	super(value, cols);
    	combo = owner;
        comboBox = aCombo;
        // Calls super.setBorder, because this class's own setBorder does nothing.
        super.setBorder(((JComponent)comboBox.getEditor().getEditorComponent()).getBorder());
    }
}
