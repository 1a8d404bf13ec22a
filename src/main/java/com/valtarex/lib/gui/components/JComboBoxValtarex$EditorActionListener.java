package com.valtarex.lib.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Clicks the root pane's default button when the combo box editor fires an action.
 */
final class JComboBoxValtarex$EditorActionListener implements ActionListener
{
    final JComboBoxValtarex combo;

    JComboBoxValtarex$EditorActionListener(JComboBoxValtarex combo)
    {
        this.combo = combo;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        JButton defaultButton = combo.getRootPane().getDefaultButton();
        if (defaultButton == null) return;
        defaultButton.doClick(20);
    }    

}
