/*
 * Shows a non-modal dialog naming the key that ends single cursor mode, with checkboxes for
 * locking the toolbar and for not showing the dialog again. jbInit reads the session's persistent
 * data to pick the key's resource string by USB code and to preset the lock checkbox. The OK
 * handler writes both checkbox states back through the session and closes the dialog. jbInit calls
 * session methods, so the session must be non-null for the layout to be built.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Checkbox choices are stored only when OK is pressed; the checkbox listeners have empty bodies.
 */
public class JDialogSingleCursorFullScreen extends JDialogCentered {

    /** Resource manager for the localized text strings. */
    static ResourceManager resources = ResourceManager.getManager(decode(""));

    JPanel mainPanel = new JPanel();

    JPanel messagePanel = new JPanel();

    JPanel checkBoxPanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    JLabel messageLabel = new JLabel();

    JCheckBox lockToolbarCheckBox = new JCheckBox();

    JCheckBox dontShowAgainCheckBox = new JCheckBox();

    JButton okButton = new JButton();

    GridBagLayout buttonPanelLayout = new GridBagLayout();

    GridBagLayout checkBoxPanelLayout = new GridBagLayout();

    GridBagLayout messagePanelLayout = new GridBagLayout();

    GridBagLayout mainPanelLayout = new GridBagLayout();

    /**
     * Source and destination of the persistent settings read in jbInit and written on OK.
     */
    ApplianceSession session;

    /**
     * Construct the dialog.
     */
    public JDialogSingleCursorFullScreen(Frame frame, ApplianceSession session) {
        // Non-modal with an empty title; jbInit sets the localized title.
        super(frame, "", false);
        this.session = session;
        try {
            jbInit();
            pack();
        }

        catch (Exception exception) {
            // If jbInit throws, for example with the null session the no-argument constructor
            // passes, the trace is printed and pack is skipped.
            exception.printStackTrace();
        }
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Construct the dialog.
     */
    public JDialogSingleCursorFullScreen() {
        this(null, null);
    }

    /**
     * Initialize the dialog UI.
     */
    private void jbInit() throws Exception {
        boolean skipGuards = PanelToolbar.skipGuards;
        mainPanel.setLayout(mainPanelLayout);
        setTitle(resources.getString(decode("")));
        this.messagePanel.setLayout(messagePanelLayout);
        checkBoxPanel.setLayout(checkBoxPanelLayout);
        buttonPanel.setLayout(buttonPanelLayout);
        messageLabel.setHorizontalAlignment(SwingConstants.LEADING);
        // The reference copy is read here for the terminate key and the lock preference; the OK
        // handler uses getPersistentData instead.
        ApplianceSessionInfo info = session.getPersistentDataReference();
        int usbCode = info.getSingleCursorTerminateKey().getUsbCode();
        String key = "";

        // Name of the key that terminates single cursor mode
        if (!skipGuards) {
            // Codes 58 through 70 and 72 each select their own resource string. 71 and any other
            // code fall to default, and with skipGuards the switch is skipped, leaving key empty
            // in both cases.
            switch (usbCode) {
            case 58:
                key = resources.getString(decode(""));
                break;

            case 59:
                key = resources.getString(decode(""));
                break;

            case 60:
                key = resources.getString(decode(""));
                break;

            case 61:
                key = resources.getString(decode(""));
                break;

            case 62:
                key = resources.getString(decode(""));
                break;

            case 63:
                key = resources.getString(decode(""));
                break;

            case 64:
                key = resources.getString(decode(""));
                break;

            case 65:
                key = resources.getString(decode(""));
                break;

            case 66:
                key = resources.getString(decode(""));
                break;

            case 67:
                key = resources.getString(decode(""));
                break;

            case 68:
                key = resources.getString(decode(""));
                break;

            case 69:
                key = resources.getString(decode(""));
                break;

            case 70:
                key = resources.getString(decode(""));
                break;

            case 72:
                key = resources.getString(decode(""));
                break;

            default:
                break;
            }
        }

        // The key name fills {0} in the message pattern, so an unmatched code yields the message
        // with nothing in that place.
        Object[] messageParameters = { key };
        String message = MessageFormat.format(
                resources.getString(decode("")), messageParameters);
        this.messageLabel.setText(message);
        lockToolbarCheckBox.setText(resources.getString(decode("")));
        // Preset from the stored preference, while the don't-show-again box starts unchecked each
        // time.
        lockToolbarCheckBox
                .setSelected(info.isLockToolbarSingleCursorFullScreen());
        lockToolbarCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jCheckBoxLockToolbar_actionPerformed(e);
            }
        });
        dontShowAgainCheckBox.setText(resources.getString(decode("")));
        dontShowAgainCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jCheckBoxDontShowAgain_actionPerformed(e);
            }
        });
        okButton.setText(resources.getString(decode("")));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });

        getContentPane().add(mainPanel);
        // Rows in mainPanel are set by gridy, not add order: message 0, checkboxes 1, buttons 2,
        // each with weight 1.0 so they share extra space.
        mainPanel.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(21, 32, 0,
                        19), 0, 0));
        // The internal padding (57 wide, 11 high) enlarges the label beyond its text size.
        messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 29, 11,
                        53), 57, 11));
        checkBoxPanel.add(lockToolbarCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 24, 0, 11), -1, 0));
        // An ipadx of 129 widens this checkbox's cell, and the bottom inset of 12 separates it
        // from the button row.
        checkBoxPanel.add(dontShowAgainCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
                        24, 12, 19), 129, -2));
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 32, 18,
                        25), 0, 0));
        // Equal 120-pixel side insets keep the OK button centred with fixed margins.
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 120,
                        9, 120), 50, 7));
        mainPanel.add(checkBoxPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 32, 0,
                        19), 0, -2));
    }

    /**
     * Callback for lockToolbarCheckBox event.
     */
    void jCheckBoxLockToolbar_actionPerformed(ActionEvent e) {
    }

    /**
     * Callback for dontShowAgainCheckBox event.
     */
    void jCheckBoxDontShowAgain_actionPerformed(ActionEvent e) {
    }

    /**
     * Close the dialog if user chooses the OK button.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {
        // Both checkbox states are written into the fetched settings and handed back through
        // setPersistentData before the dialog is hidden and disposed.
        ApplianceSessionInfo info = session.getPersistentData();
        info.setLockToolbarSingleCursorFullScreen(lockToolbarCheckBox.isSelected());
        info.setDontShowDlgSingleCursorFullScreen(dontShowAgainCheckBox.isSelected());
        session.setPersistentData(info);
        this.setVisible(false);
        dispose();
    }

    /**
     * Same index-modulo-5 XOR scheme as the other dialog classes, with this class's own five keys.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
            case 0: {
                chars[i] ^= 35;
                break;
            }
            case 1: {
                chars[i] ^= 10;
                break;
            }
            case 2: {
                chars[i] ^= 115;
                break;
            }
            case 3: {
                chars[i] ^= 113;
                break;
            }
            default: {
                chars[i] ^= 33;
            }
            }
        }
        return new String(chars);
    }

}
