/*
 * A modal dialog that lets the user edit a unit's name and, on OK, stores it through AppliancesDb
 * or ServersDb, chosen by the unit's kind. The caller reads accepted and newName after the dialog
 * closes; both change only when the database call succeeds. The dialog itself handles the OK and
 * Cancel buttons in actionPerformed, and Enter presses OK as the default button.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the new name of a unit and renames it in the database.
 */
public class JDialogRename extends JDialogCentered
{
    static final String CNAME = "JDialogRename";

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    // rename the unit passed in
    public static final int RENAME_UNIT = 1;

    // set when the unit was renamed
    boolean accepted = false;
    /**
     * Starts as the name passed in and is replaced only after a successful rename.
     */
    String newName;

    private UnitInfo unit;
    private JTextField jTextFieldName = new JTextField(30);
    private JButton jButtonOK = new JButton();
    private JButton jButtonCancel = new JButton();

    /**
     * @param mode         RENAME_UNIT
     * @param currentName  the name shown for editing
     * @param unit         the unit to rename
     * @param field1Value  custom field value of the group (not used when renaming a unit)
     * @param field2Value  custom field value of the group (not used when renaming a unit)
     */
    public JDialogRename(Frame owner, int mode, String currentName, UnitInfo unit, String field1Value, String field2Value)
    {
        super(owner, resources.getString("JDialogRename_Title"), true);
        this.unit = unit;
        newName = currentName;
        jTextFieldName.setText(currentName);
        jButtonOK.setText(resources.getString("JDialogRename_OK"));
        jButtonCancel.setText(resources.getString("JDialogRename_Cancel"));
        // The dialog listens to both buttons itself and tells them apart by event source in
        // actionPerformed.
        jButtonOK.addActionListener(this);
        jButtonCancel.addActionListener(this);

        JPanel fields = new JPanel(new GridLayout(2, 1, 0, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        fields.add(new JLabel(resources.getString("JDialogRename_Name")));
        fields.add(jTextFieldName);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButtonOK);
        buttons.add(jButtonCancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(jButtonOK);
        pack();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == jButtonOK) {
            jButtonOK_actionPerformed();
        }
        else if (e.getSource() == jButtonCancel) {
            dispose();
        }
        else {
            // Any other source goes to the superclass handler.
            super.actionPerformed(e);
        }
    }

    void jButtonOK_actionPerformed()
    {
        // Surrounding blanks are dropped; a blank name shows a message and keeps the dialog open.
        String name = jTextFieldName.getText().trim();
        if (name.length() == 0) {
            Message.show(this, resources.getString("JDialogRename_EmptyName"));
            return;
        }
        // An unchanged name closes the dialog without touching the database, leaving accepted
        // false.
        if (name.equals(unit.getName())) {
            dispose();
            return;
        }
        try {
            if (unit.isAppliance()) {
                AppliancesDb.rename(unit.getID(), name);
            }
            else {
                ServersDb.rename(unit.getID(), name);
            }
        }
        catch (ExceptionRequestFailed x) {
            Trace.logError(CNAME, "Unable to rename unit " + unit.getID(), x);
            Message.show(this, resources.getString("JDialogRename_Failed"));
            // On failure the dialog stays open with the typed name, and accepted stays false.
            return;
        }
        newName = name;
        accepted = true;
        dispose();
    }
}
