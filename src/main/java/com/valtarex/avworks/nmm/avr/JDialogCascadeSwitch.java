/*
 * Lets the user enter a cascade switch's name and pick its product type, then hands the result
 * back as a new AvrSwitchInfo. A null switchInfo means adding: the add title, an empty name and
 * the first listed type; otherwise the fields start from the given switch. OK accepts only a
 * non-blank name not already used in switchNames. The caller shows the dialog, checks
 * wasOkPressed, and only then calls getSwitchInfo.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.Products;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Add / Modify Cascade Switch dialog of the switch configuration page: the switch's name (unique
 * among the appliance's switches) and its product type (the cascade switch products).
 */
public class JDialogCascadeSwitch extends JDialogCentered
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Highest product id tried. The type list holds every id from 1 to 64 that
     * Products.isCascadeSwitch accepts, in ascending order.
     */
    static final int MAX_PRODUCT_ID = 64;

    protected int applianceID;
    protected AvrSwitchInfo switchInfo;
    /**
     * Names of the appliance's switches, checked for duplicates on OK. Must not be null; in modify
     * mode it may include this switch's own name.
     */
    protected String[] switchNames;
    protected boolean okPressed = false;

    JTextField nameField = new JTextField(25);
    JComboBox typeCombo = new JComboBox();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();

    public JDialogCascadeSwitch(JDialogWizard owner, int applianceID, int productID, AvrSwitchInfo switchInfo,
            String[] switchNames)
    {
        super(owner, resources.getString(switchInfo == null ? "JDialogCascadeSwitch_AddTitle"
            : "JDialogCascadeSwitch_ModifyTitle"), true);
        this.applianceID = applianceID;
        this.switchInfo = switchInfo;
        this.switchNames = switchNames;

        for (int id = 1; id <= MAX_PRODUCT_ID; id++)
        {
            if (Products.isCascadeSwitch(id))
            {
                NameValue type = new NameValue(getProductName(id), new Integer(id));
                typeCombo.addItem(type);

                // Selects the switch's current type. If no listed id matches, the first added item
                // stays selected, because DefaultComboBoxModel selects the first element added.
                if (switchInfo != null && switchInfo.getSwitchType() == id)
                {
                    typeCombo.setSelectedItem(type);
                }
            }
        }

        if (switchInfo != null)
        {
            nameField.setText(switchInfo.getSwitchName());
        }

        okButton.setText(resources.getString("JDialogCascadeSwitch_Ok"));
        cancelButton.setText(resources.getString("JDialogCascadeSwitch_Cancel"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel only hides the dialog, so okPressed stays false.
                setVisible(false);
            }
        });

        JPanel content = new JPanel(new GridBagLayout());
        content.add(new JLabel(resources.getString("JDialogCascadeSwitch_Name")), constraints(0, 0));
        content.add(nameField, constraints(1, 0));
        content.add(new JLabel(resources.getString("JDialogCascadeSwitch_Type")), constraints(0, 1));
        content.add(typeCombo, constraints(1, 1));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        content.add(buttons, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 8, 5), 0, 0));
        getContentPane().add(content);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * Column 0 holds labels at their preferred size. Column 1 gets weightx 1.0 (the weight is x
     * itself) and fills horizontally; for example, constraints(1, 1) places the type combo with
     * weight 1.0.
     */
    private static GridBagConstraints constraints(int x, int y)
    {
        return new GridBagConstraints(x, y, 1, 1, x, 0.0, GridBagConstraints.WEST,
            x == 0 ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL, new Insets(5, 12, 5, 12), 0, 0);
    }

    /**
     * Falls back to the id's digits when the product database lookup throws; for example, id 12 is
     * listed as "12".
     */
    private static String getProductName(int productID)
    {
        try
        {
            return ProductsDb.getProductInfo(productID).getName();
        }
        catch (Exception e)
        {
            return String.valueOf(productID);
        }
    }

    void okButton_actionPerformed()
    {
        String name = nameField.getText().trim();

        if (name.length() == 0 || typeCombo.getSelectedItem() == null)
        {
            Message.show(this, resources.getString("JDialogCascadeSwitch_NoName"));
            return;
        }

        for (int i = 0; i < switchNames.length; i++)
        {
            // The comparison ignores case. A match is allowed only when modifying and the entry
            // equals the switch's current name, so renaming "Core" to "CORE" passes, while taking
            // another switch's name fails.
            if (switchNames[i].equalsIgnoreCase(name)
                && (switchInfo == null || !switchInfo.getSwitchName().equalsIgnoreCase(name)))
            {
                Message.show(this, resources.getString("JDialogCascadeSwitch_NameInUse"));
                return;
            }
        }

        // Set only after both checks pass, so wasOkPressed is true only for an accepted entry.
        okPressed = true;
        setVisible(false);
    }

    public boolean wasOkPressed()
    {
        return okPressed;
    }

    /**
     * The switch as entered; a modified switch keeps its ID and attached RIPs.
     */
    public AvrSwitchInfo getSwitchInfo()
    {
        // The cast holds because the combo only ever receives NameValue items. Call this only
        // after OK, since a null selection would fail here.
        NameValue type = (NameValue) typeCombo.getSelectedItem();

        // The name is trimmed again, matching the value that OK validated.
        return new AvrSwitchInfo(nameField.getText().trim(), type.getName(), ((Integer) type.getValue()).intValue(),
            switchInfo == null ? 0 : switchInfo.getSwitchID(),
            switchInfo == null ? new String[0] : switchInfo.getAttachedRipIDs());
    }
}
