/*
 * Edits one number, the lockout duration. initialize reads it from the controller's appliance and
 * writes it into the field on the Swing event thread. applyValues validates the field and sends
 * the parsed value back.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Users - Local page of the AMP: how long (minutes) a local user account stays locked after
 * repeated failed logins (0 = no lockout), read and written through the appliance
 * (Appliance.get/setSecurityLockoutDuration).
 */
public class JPanelLocalUserSettings
    extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    JLabel lockoutLabel = new JLabel();
    JTextField lockoutField = new JTextField(4);

    public JPanelLocalUserSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelLocalUserSettings_Label"),
            resourceManager.getString("JPanelLocalUserSettings_Title"),
            resourceManager.getString("JPanelLocalUserSettings_Description"),
            null);

        setLayout(new GridBagLayout());
        lockoutLabel.setText(resourceManager.getString("JPanelLocalUserSettings_Lockout"));
        // Every insertion into or removal from the field, typing included, marks the page
        // modified.
        lockoutField.getDocument().addDocumentListener(new JPanelLocalUserSettings$LockoutDocumentListener(this));
        add(lockoutLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(lockoutField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // This filler row takes all spare space, so the label and field stay at the top left.
        add(new JPanel(), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    protected boolean initialize()
    {
        try
        {
            final int duration = controller.getAppliance().getSecurityLockoutDuration();

            // The value is fetched before switching threads. invokeAndWait makes initialize return
            // only after the field shows it.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    lockoutField.setText(String.valueOf(duration));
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

    protected boolean applyValues()
    {
        try
        {
            // validateInt checks the field against 0 to 999 before anything is sent. parseInt then
            // gets the trimmed text, so " 15 " is sent as 15.
            validateInt(lockoutField, lockoutLabel, 0, 999);
            controller.getAppliance().setSecurityLockoutDuration(Integer.parseInt(lockoutField.getText().trim()));
            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            Message.show(this, e.getMessage());
            return false;
        }
    }
}
