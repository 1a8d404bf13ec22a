/*
 * Lays out six check boxes in two titled groups stacked in one column, three session options above
 * three encryption choices, and hands the boxes out through getters. It holds no state beyond the
 * boxes and sets no initial selection.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * View of the virtual media settings page: the session options and the encryption levels, one
 * check box each. VirtualMediaPanelController listens to the boxes and fills them.
 */
public class VirtualMediaPanel extends JPanel
{
    /**
     * The labels for the boxes and for both group titles are read from this bundle when the class
     * is loaded.
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * The fields are protected, so subclasses can reach the boxes directly as well as through the
     * getters.
     */
    protected JCheckBox lockToKvmCheckBox =
        new JCheckBox(resources.getString("VirtualMedia_lock_to_kvm_session"));
    protected JCheckBox reservedSessionsCheckBox =
        new JCheckBox(resources.getString("VirtualMedia_allow_reserved_sessions"));
    protected JCheckBox readOnlyCheckBox =
        new JCheckBox(resources.getString("VirtualMedia_read_only_access"));
    protected JCheckBox checkBox128 =
        new JCheckBox(resources.getString("VirtualMedia_encryption_128"));
    protected JCheckBox desCheckBox =
        new JCheckBox(resources.getString("VirtualMedia_encryption_des"));
    protected JCheckBox des3CheckBox =
        new JCheckBox(resources.getString("VirtualMedia_encryption_3des"));

    public VirtualMediaPanel()
    {
        super(new GridBagLayout());

        JPanel sessionPanel = new JPanel(new GridBagLayout());
        sessionPanel.setBorder(BorderFactory.createTitledBorder(
            resources.getString("VirtualMediaPanel_Sessions")));
        addRow(sessionPanel, lockToKvmCheckBox, 0);
        addRow(sessionPanel, reservedSessionsCheckBox, 1);
        addRow(sessionPanel, readOnlyCheckBox, 2);

        JPanel encryptionPanel = new JPanel(new GridBagLayout());
        encryptionPanel.setBorder(BorderFactory.createTitledBorder(
            resources.getString("VirtualMediaPanel_Encryption")));
        addRow(encryptionPanel, checkBox128, 0);
        addRow(encryptionPanel, desCheckBox, 1);
        addRow(encryptionPanel, des3CheckBox, 2);

        // Both groups stretch horizontally, but only the encryption group has vertical weight.
        // Extra height therefore goes to its cell, while the NORTHWEST anchor keeps both groups at
        // the top left.
        add(sessionPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(encryptionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Places a box in column 0 at the given row. weightx 1 with no fill and a WEST anchor keeps it
     * at its natural width, aligned left.
     */
    private static void addRow(JPanel panel, JCheckBox checkBox, int row)
    {
        panel.add(checkBox, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
    }

    /**
     * The getters return the same box objects that are shown, so listeners added to them or states
     * set on them act on the visible controls.
     */
    public JCheckBox getLockToKvmCheckBox()
    {
        return lockToKvmCheckBox;
    }

    public JCheckBox getReservedSessionsCheckBox()
    {
        return reservedSessionsCheckBox;
    }

    public JCheckBox getReadOnlyCheckBox()
    {
        return readOnlyCheckBox;
    }

    public JCheckBox get128CheckBox()
    {
        return checkBox128;
    }

    public JCheckBox getDESCheckBox()
    {
        return desCheckBox;
    }

    public JCheckBox get3DESCheckBox()
    {
        return des3CheckBox;
    }
}
