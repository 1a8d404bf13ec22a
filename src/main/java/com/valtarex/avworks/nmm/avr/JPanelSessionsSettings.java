/*
 * Loads seven session settings from the appliance into Swing controls and writes them back.
 * initialize fetches the values named in oids through AvrSnmpHelper on the calling thread, then
 * fills the controls on the event thread. applyValues validates the timeout, packs the checkbox
 * groups into bit masks and sends all seven values in the same order. The position of each entry
 * in oids is the contract between both methods. Listener classes keep a reference to the panel and
 * change its package-private controls to keep enabling and the modified flag in step.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Global - Sessions page of the AMP: inactivity timeout (on/off and minutes), login timeout,
 * session sharing (on/off, four sharing options and its timeout in minutes) and the encryption
 * levels offered to viewer sessions (at least one stays selected). The code names none of the
 * appliance's objects for these, so the page reads and writes the dsSessions nodes of
 * DS-MIB.xml (numbers assigned there); options and levels are bit masks (bit 0 = first box).
 */
public class JPanelSessionsSettings
    extends JPanelAmpPanel
{
    /**
     * Shared lookup for every label, title and message key on this page.
     */
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Common prefix; each entry in oids appends a node name and the .0 suffix.
     */
    static final String SESSIONS = "valtarex.ds.dsManagement.dsSessions.";

    /**
     * Order is fixed: position i here is values[i] in initialize and in the array applyValues
     * builds, so adding or moving an entry means changing both methods.
     */
    static final String[] oids = {
        SESSIONS + "dsSessionsTimeoutEnable.0",
        SESSIONS + "dsSessionsTimeoutMinutes.0",
        SESSIONS + "dsSessionsLoginTimeout.0",
        SESSIONS + "dsSessionsShareMode.0",
        SESSIONS + "dsSessionsShareOptions.0",
        SESSIONS + "dsSessionsShareTimeout.0",
        SESSIONS + "dsSessionsEncryptionLevels.0"
    };

    /**
     * Choices in the login-timeout combo; a fetched value not in this list leaves the uneditable
     * combo's selection unchanged.
     */
    static final int[] loginTimeouts = { 30, 60, 90, 120 };

    /**
     * Encoding of the two enable nodes: 2 is on and 1 is off; initialize treats any value other
     * than 2 as off.
     */
    private static final Integer disabledValue = new Integer(1);
    private static final Integer enabledValue = new Integer(2);

    /**
     * Controls are package-private because the listener classes read and change them directly.
     */
    JCheckBox timeoutEnableCheckBox = new JCheckBox();
    JTextField timeoutField = new JTextField(4);
    JLabel loginTimeoutLabel = new JLabel();
    JComboBox loginTimeoutCombo = new JComboBox();
    JCheckBox shareModeToggle = new JCheckBox();
    JCheckBox firstShareOption = new JCheckBox();
    JCheckBox secondShareOption = new JCheckBox();
    JCheckBox thirdShareOption = new JCheckBox();
    JCheckBox fourthShareOption = new JCheckBox();
    JLabel minutesLabel = new JLabel();
    JComboBox minutesCombo = new JComboBox();
    JLabel encryptionLabel = new JLabel();
    /**
     * Box i maps to bit 1 << i of the encryption-levels value, bits 0 to 3.
     */
    JCheckBox[] encryptionLevels = { new JCheckBox(), new JCheckBox(), new JCheckBox(), new JCheckBox() };

    /**
     * Any failure while building the controls is logged and rethrown as ExceptionConstructorFailed
     * carrying only the message text.
     */
    public JPanelSessionsSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelSessionsSettings_Label"),
            resourceManager.getString("JPanelSessionsSettings_Title"),
            resourceManager.getString("JPanelSessionsSettings_Description"),
            null);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Sets the labels from resources, attaches the listeners, then places the controls on a 14-row
     * grid.
     */
    void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        timeoutEnableCheckBox.setText(resourceManager.getString("JPanelSessionsSettings_Timeout"));
        loginTimeoutLabel.setText(resourceManager.getString("JPanelSessionsSettings_LoginTimeout"));
        shareModeToggle.setText(resourceManager.getString("JPanelSessionsSettings_Share"));
        firstShareOption.setText(resourceManager.getString("JPanelSessionsSettings_Share1"));
        secondShareOption.setText(resourceManager.getString("JPanelSessionsSettings_Share2"));
        thirdShareOption.setText(resourceManager.getString("JPanelSessionsSettings_Share3"));
        fourthShareOption.setText(resourceManager.getString("JPanelSessionsSettings_Share4"));
        minutesLabel.setText(resourceManager.getString("JPanelSessionsSettings_ShareTimeout"));
        encryptionLabel.setText(resourceManager.getString("JPanelSessionsSettings_Encryption"));

        for (int i = 0; i < encryptionLevels.length; i++)
        {
            // Resource keys run from JPanelSessionsSettings_Encryption1 to
            // JPanelSessionsSettings_Encryption4, and each box gets its own listener instance.
            encryptionLevels[i].setText(resourceManager.getString("JPanelSessionsSettings_Encryption" + (i + 1)));
            encryptionLevels[i].addItemListener(new JPanelSessionsSettings$EncryptionLevelItemListener(this));
        }

        for (int i = 0; i < loginTimeouts.length; i++)
        {
            // Items are Integer objects so initialize can select them with the Integer read from
            // the device; equals matches by value.
            loginTimeoutCombo.addItem(new Integer(loginTimeouts[i]));
        }

        // Eleven sharing-timeout choices, 0 through 10 minutes.
        for (int minutes = 0; minutes <= 10; minutes++)
        {
            minutesCombo.addItem(new Integer(minutes));
        }

        timeoutEnableCheckBox.addItemListener(new JPanelSessionsSettings$TimeoutEnableItemListener(this));
        timeoutField.addKeyListener(new JPanelSessionsSettings$TimeoutKeyListener(this));
        loginTimeoutCombo.addItemListener(new JPanelSessionsSettings$LoginTimeoutItemListener(this));
        shareModeToggle.addItemListener(new JPanelSessionsSettings$ShareModeItemListener(this));
        // One listener instance serves the minutes combo and all four sharing options.
        JPanelSessionsSettings$MinutesItemListener itemListener = new JPanelSessionsSettings$MinutesItemListener(this);
        minutesCombo.addItemListener(itemListener);
        firstShareOption.addItemListener(itemListener);
        secondShareOption.addItemListener(itemListener);
        thirdShareOption.addItemListener(itemListener);
        fourthShareOption.addItemListener(itemListener);

        add(timeoutEnableCheckBox, constraints(0, 0, 1, 5));
        add(timeoutField, constraints(1, 0, 1, 5));
        add(loginTimeoutLabel, constraints(0, 1, 1, 5));
        add(loginTimeoutCombo, constraints(1, 1, 1, 5));
        add(shareModeToggle, constraints(0, 2, 2, 5));
        // A left inset of 25 instead of 5 indents the sub-options under their parent checkbox.
        add(firstShareOption, constraints(0, 3, 2, 25));
        add(secondShareOption, constraints(0, 4, 2, 25));
        add(thirdShareOption, constraints(0, 5, 2, 25));
        add(fourthShareOption, constraints(0, 6, 2, 25));
        add(minutesLabel, constraints(0, 7, 1, 25));
        add(minutesCombo, constraints(1, 7, 1, 5));
        add(encryptionLabel, constraints(0, 8, 2, 5));

        for (int i = 0; i < encryptionLevels.length; i++)
        {
            add(encryptionLevels[i], constraints(0, 9 + i, 2, 25));
        }

        // An empty filler panel below the last encryption row takes all extra height and width,
        // keeping the controls packed at the top left.
        add(new JPanel(), new GridBagConstraints(0, 13, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Column 0 gets weightx 0 and column 1 gets weightx 1, so spare width goes to the second
     * column. Components keep their preferred size, are anchored west, and have 3-pixel top and
     * bottom insets and a 5-pixel right inset.
     */
    private static GridBagConstraints constraints(int x, int y, int width, int left)
    {
        return new GridBagConstraints(x, y, width, 1, x == 0 ? 0.0 : 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, left, 3, 5), 0, 0);
    }

    /**
     * The fetch runs on the calling thread, and this method must not be called on the event
     * dispatch thread, where invokeAndWait throws an Error. It returns false only if the fetch or
     * the hand-off fails; errors while filling the controls are logged inside and still return
     * true.
     */
    protected boolean initialize()
    {
        try
        {
            final InterfaceValueObject[] values =
                AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids);

            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Checked only for the value 2.
                        timeoutEnableCheckBox.setSelected(enabledValue.equals(values[0].getInteger()));
                        timeoutField.setText(values[1].getInteger().toString());
                        loginTimeoutCombo.setSelectedItem(values[2].getInteger());
                        shareModeToggle.setSelected(enabledValue.equals(values[3].getInteger()));

                        // Example: options 5 (binary 0101) checks the first and third options and
                        // clears the other two.
                        int options = values[4].getInteger().intValue();
                        firstShareOption.setSelected((options & 1) != 0);
                        secondShareOption.setSelected((options & 2) != 0);
                        thirdShareOption.setSelected((options & 4) != 0);
                        fourthShareOption.setSelected((options & 8) != 0);
                        minutesCombo.setSelectedItem(values[5].getInteger());

                        int levels = values[6].getInteger().intValue();

                        for (int i = 0; i < encryptionLevels.length; i++)
                        {
                            // Same mapping for levels: 6 (binary 0110) checks boxes 1 and 2.
                            encryptionLevels[i].setSelected((levels & (1 << i)) != 0);
                        }
                    }
                    catch (Exception e)
                    {
                        logError(e.getMessage(), e);
                    }

                    // Runs outside the inner try so enabling is recomputed even after a partial
                    // fill. setSelected fires no item event when the state is unchanged, so the
                    // listeners alone would not cover every case.
                    updateEnabledState(JPanelSessionsSettings.this);
                    boolean share = shareModeToggle.isSelected();
                    firstShareOption.setEnabled(share);
                    secondShareOption.setEnabled(share);
                    thirdShareOption.setEnabled(share);
                    fourthShareOption.setEnabled(share);
                }
            });

            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Collects every control into seven values and sends them in one call. Any exception, from
     * validation, number parsing or the send, is logged and shown in a dialog, and the method
     * returns false.
     */
    protected boolean applyValues()
    {
        try
        {
            if (timeoutEnableCheckBox.isSelected())
            {
                // The range 1 to 99 is checked only while the timeout is enabled; a new label
                // built from the checkbox text is passed with the field.
                validateInt(timeoutField, new JLabel(timeoutEnableCheckBox.getText()), 1, 99);
            }

            // Example: first and fourth options checked gives 1 | 8 = 9.
            int options = (firstShareOption.isSelected() ? 1 : 0) | (secondShareOption.isSelected() ? 2 : 0)
                | (thirdShareOption.isSelected() ? 4 : 0) | (fourthShareOption.isSelected() ? 8 : 0);
            int levels = 0;

            for (int i = 0; i < encryptionLevels.length; i++)
            {
                if (encryptionLevels[i].isSelected())
                {
                    // Boxes 0 and 2 checked give levels 1 | 4 = 5.
                    levels |= 1 << i;
                }
            }

            // The field is parsed even when the timeout is disabled. Blank text becomes 0, and
            // text that is not a whole number makes parseInt throw, so nothing is sent.
            String minutes = timeoutField.getText().trim();

            // Order must match oids; the combo items go out as the Integer objects added in
            // jbInit.
            Object[] values = {
                timeoutEnableCheckBox.isSelected() ? enabledValue : disabledValue,
                new Integer(minutes.length() == 0 ? 0 : Integer.parseInt(minutes)),
                loginTimeoutCombo.getSelectedItem(),
                shareModeToggle.isSelected() ? enabledValue : disabledValue,
                new Integer(options),
                minutesCombo.getSelectedItem(),
                new Integer(levels)
            };

            AvrSnmpHelper.set(controller.getAsmpConnection(), oids, values);
            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            Message.show(this, e.getMessage());
            return false;
        }
    }

    /**
     * Shared by the timeout-enable listener and initialize, so the minutes field is enabled
     * exactly when the timeout checkbox is checked.
     */
    static void updateEnabledState(JPanelSessionsSettings settings)
    {
        settings.timeoutField.setEnabled(settings.timeoutEnableCheckBox.isSelected());
    }

    /**
     * Returns true as soon as one encryption box is checked and false when none is.
     */
    static boolean isEncryptionLevelSelected(JPanelSessionsSettings settings)
    {
        for (int i = 0; i < settings.encryptionLevels.length; i++)
        {
            if (settings.encryptionLevels[i].isSelected())
            {
                return true;
            }
        }

        return false;
    }
}
