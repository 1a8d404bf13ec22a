/*
 * Builds a non-modal dialog asking for a response to a share request and reports the answer as an
 * int from getShareResponse. Calling setVisible(true) starts a JDialogShareResponse$4 thread that
 * counts countdownSeconds down, updates countdownLabel, and hides the dialog with timedOut set at
 * zero. OK and Cancel hide and dispose it instead. okClicked, timedOut, countdownSeconds and
 * countdownLabel are shared with that thread. PanelToolbar.skipGuards, read during layout and
 * again in getShareResponse, gives a reduced layout and a plain 0/1 result.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Dialog that asks the user for a response to a share request and times out
 * after a countdown.
 */
public class JDialogShareResponse extends JDialogCentered {

    /** Resource manager for the localized text strings. */
    static ResourceManager resources = ResourceManager.getManager((String) (decode("")));

    JPanel mainPanel = new JPanel();

    JPanel messagePanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    JLabel messageLabel = new JLabel();

    JLabel detailLabel = new JLabel();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    JButton helpButton = new JButton();

    ButtonGroup buttonGroup = new ButtonGroup();

    JLabel countdownLabel = new JLabel();

    JCheckBox dontShowAgainCheckBox = new JCheckBox();

    GridBagLayout buttonPanelLayout = new GridBagLayout();

    GridBagLayout messagePanelLayout = new GridBagLayout();

    GridBagLayout mainPanelLayout = new GridBagLayout();

    GridBagLayout contentLayout = new GridBagLayout();

    int shareType = 0;

    /**
     * Starting count in seconds, decremented in place by the countdown thread; it no longer holds
     * the start value once shown.
     */
    int countdownSeconds = 30;

    /**
     * Set only by the countdown thread when the count reaches zero; selects result 0 in
     * getShareResponse.
     */
    boolean timedOut = false;

    /**
     * Set by the OK handler and polled by the countdown thread to end its loop early.
     */
    boolean okClicked = false;

    /**
     * An empty name selects the generic message and hides the checkbox. When skipGuards is false,
     * length() is called on it, so it must not be null.
     */
    String userName = "";

    ApplianceSession session;

    /**
     * Null or empty means no help button is labelled, wired or placed.
     */
    String helpKey;

    /**
     * Construct the dialog.
     */
    public JDialogShareResponse(Frame frame, ApplianceSession session, String helpKey) {
        // Non-modal with an empty title; jbInit sets the real title from resources.
        super(frame, "", false);
        this.session = session;
        this.helpKey = helpKey;
        try {
            // pack runs only if jbInit completes; on failure the trace is printed and the dialog
            // keeps the partial layout.
            jbInit();
            pack();
        }

        catch (Exception exception) {
            exception.printStackTrace();
        }
        // Enter triggers OK, the same as clicking it.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Construct the dialog.
     */
    public JDialogShareResponse(Frame frame, ApplianceSession session, int shareType,
            int countdownSeconds, String userName, String helpKey) {
        super(frame, "", false);
        this.session = session;
        this.shareType = shareType;
        this.countdownSeconds = countdownSeconds;
        this.userName = userName;
        this.helpKey = helpKey;
        try {
            jbInit();
            pack();
        }

        catch (Exception exception) {
            exception.printStackTrace();
        }
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Construct the dialog.
     */
    public JDialogShareResponse() {
        // Null session and helpKey, so the help button is left out.
        this(null, null, null);
    }

    /**
     * Initialize the dialog UI.
     */
    private void jbInit() throws Exception {
        boolean skipGuards = PanelToolbar.skipGuards;
        getContentPane().setLayout(this.contentLayout);
        mainPanel.setLayout(this.mainPanelLayout);
        messagePanel.setLayout(this.messagePanelLayout);
        buttonPanel.setLayout(this.buttonPanelLayout);
        // The window close control does nothing, so the dialog ends only through OK, Cancel or the
        // countdown, keeping the result among those outcomes.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setTitle(resources.getString((String) (decode(""))));
        if (!skipGuards) {

            // A named user gets a message with {0} filled by the name, plus the don't-show-again
            // checkbox; otherwise the generic text is used and the checkbox is hidden.
            if (this.userName.length() > 0) {
                Object[] messageParameters = { this.userName };
                String message = MessageFormat.format(resources.getString((String) (decode(""))), messageParameters);
                messageLabel.setText(message);
                dontShowAgainCheckBox.setText(resources.getString((String) (decode(""))));
                dontShowAgainCheckBox.setVisible(true);
            } else {
                messageLabel.setText(resources.getString((String) (decode(""))));
                this.dontShowAgainCheckBox.setVisible(false);
            }
        } else {
            this.dontShowAgainCheckBox.setVisible(false);
        }
        detailLabel.setText(resources.getString((String) (decode(""))));

        countdownLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Shows the full start value, e.g. 30, until the countdown thread replaces it with 29.
        Object[] messageParameters = { "" + countdownSeconds };
        String message = MessageFormat.format(resources.getString((String) (decode(""))),
                messageParameters);
        countdownLabel.setText(message);
        okButton.setText(resources.getString((String) (decode(""))));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        cancelButton.setText(resources.getString((String) (decode(""))));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        // Only without skipGuards are the main panel added to the content pane and the OK and
        // Cancel buttons placed.
        if (!skipGuards) {
            if (this.helpKey != null && this.helpKey.length() > 0) {
                helpButton.setText(resources.getString((String) (decode(""))));
                helpButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jButtonHelp_actionPerformed(e);
                    }
                });
            }
            this.getContentPane().add(this.mainPanel);
            // Message panel rows: message (spanning two columns), detail, countdown, checkbox;
            // each row below the first has a 12-pixel top gap.
            messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            messagePanel.add(detailLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
            messagePanel.add(countdownLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
            messagePanel.add(dontShowAgainCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
            buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        // The help button goes in column 2, after OK (0) and Cancel (1), under the same helpKey
        // test used to wire it.
        if (this.helpKey != null && !skipGuards && this.helpKey.length() > 0) {
            buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        // The message panel is skipped only when skipGuards is set and helpKey is non-null.
        if (!skipGuards || this.helpKey == null) {
            mainPanel.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 20, 0, 10), 0, 0));
        }
        // The button panel sits in row 1 of mainPanel, below the message panel, whether or not the
        // message panel was added.
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 0, 32, 0), 0, 0));
    }

    /**
     * Determine if the dialog closed because the user clicked OK.
     * @return true if the user clicked OK, otherwise false (default)
     */
    public boolean wasOkClicked() {
        return this.okClicked;
    }

    /**
     * Override the setVisible method to implement the functionality needed for
     * counting down the seconds before timing out the dialog.
     */
    public void setVisible(boolean b) {
        // Each call with true starts a fresh countdown thread before the dialog is shown; hiding
        // starts none.
        if (b == true) {
            new Thread(new JDialogShareResponse$4(this)).start();
        }
        super.setVisible(b);
    }

    /**
     * Close the dialog if user chooses the OK button.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {
        // okClicked is set before hiding so the countdown thread sees it and stops without marking
        // a timeout.
        this.okClicked = true;
        this.setVisible(false);
        dispose();
    }

    /**
     * Close the dialog if user chooses the Cancel button.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Cancel leaves okClicked and timedOut false, which getShareResponse maps to 1 when
        // skipGuards is off.
        this.setVisible(false);
        dispose();
    }

    /**
     * Help button callback
     */
    void jButtonHelp_actionPerformed(ActionEvent e) {
        // Opens help for this dialog's helpKey, with a second fixed argument produced by decode.
        Help.launchHelp(helpKey, (String) (decode("")));
    }

    /**
     * Returns the user response.
     * @return user response
     */
    public int getShareResponse() {
        // With skipGuards the answer is 1 after OK and 0 otherwise. Without it: OK with the box
        // checked gives 3, OK alone 2, timeout 0, and Cancel 1.
        if (PanelToolbar.skipGuards) {
            return this.okClicked ? 1 : 0;
        }
        if (this.okClicked) {
            if (dontShowAgainCheckBox.isSelected()) {
                return 3;
            }
            return 2;
        } else if (this.timedOut) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Mainline used for testing.
     */
    public static void main(String[] args) {
        // If the system look and feel cannot be set, the test returns without showing the dialog.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }

        catch (Exception exception) {
            return;
        }
        // Test instance: share type 1, a 30-second countdown, and decoded strings for the user
        // name and help key.
        JDialogShareResponse dialog = new JDialogShareResponse(null, null,
                1, 30, (String) (decode("")),
                (String) (decode("")));
        dialog.setVisible(true);
    }

    /**
     * Same index-modulo-5 XOR scheme as the countdown class, with different keys.
     */
    private static String decode(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
            case 0: {
                chars[i] ^= 13;
                break;
            }
            case 1: {
                chars[i] ^= 29;
                break;
            }
            case 2: {
                chars[i] ^= 28;
                break;
            }
            case 3: {
                chars[i] ^= 32;
                break;
            }
            default: {
                chars[i] ^= 76;
            }
            }
        }
        return new String(chars);
    }

}
