/*
 * Shows a dialog with a message, a prompt, a countdown label, OK and Cancel buttons, and
 * optionally a remember-choice box and a Help button, then reports the user's answer as an int
 * code. A constructor stores the inputs, and jbInit then builds the texts and GridBag layout from
 * the resource table. Calling setVisible(true) starts a thread that lowers the countdown once a
 * second and hides the dialog at zero, setting timedOut. The OK and Cancel handlers hide and
 * dispose the dialog, after which getShareResponse combines okClicked, timedOut and the checkbox
 * into the result.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDialogShareResponse extends JDialogCentered
{
    JPanel mainPanel = new JPanel();
    JPanel messagePanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JLabel messageLabel = new JLabel();
    JLabel promptLabel = new JLabel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    ButtonGroup buttonGroup = new ButtonGroup();
    JLabel countdownLabel = new JLabel();
    JCheckBox rememberChoiceBox = new JCheckBox();

    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout messageLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();

    int shareType = 0;
    /**
     * Seconds left before the dialog closes by itself; the countdown thread decrements this field
     * in place, so it is both the timer and the value shown in the label.
     */
    int countdownSeconds = 30;
    /**
     * timedOut is set only by the countdown thread and okClicked only by the OK handler;
     * getShareResponse reads both once the dialog has closed.
     */
    boolean timedOut = false;
    boolean okClicked = false;

    /**
     * An empty name makes jbInit pick the generic message and hide the remember-choice box.
     */
    String targetName = "";

    ApplianceSession session;
    String helpId;

    /**
     * Keeps the default 30-second countdown and empty target name, so the generic message is shown
     * without the remember-choice box.
     */
    public JDialogShareResponse(Frame parent, ApplianceSession session,
            String helpId)
    {
        super(parent, "", false);

        this.session = session;
        this.helpId = helpId;
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Lets the Enter key press OK.
        getRootPane().setDefaultButton(okButton);
    }

    public JDialogShareResponse(Frame parent, ApplianceSession session,
            int shareType,
            int countdownSeconds, String targetName, String helpId)
    {
        super(parent, "", false);

        this.session = session;
        this.shareType = shareType;
        this.countdownSeconds = countdownSeconds;
        this.targetName = targetName;
        this.helpId = helpId;
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Passes a null parent, session and help id, so jbInit builds no Help button.
     */
    public JDialogShareResponse()
    {
        this(null, null, null);
    }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(contentLayout);
        mainPanel.setLayout(mainLayout);
        messagePanel.setLayout(messageLayout);
        buttonPanel.setLayout(buttonLayout);

        // The window's close button does nothing, so the dialog ends only through OK, Cancel or
        // the countdown reaching zero.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setTitle(resources.getString(resourceKeys[10]));

        if (targetName.length() > 0)
        {
            Object args[] = { targetName };
            String str = MessageFormat.format(resources.getString(
                    resourceKeys[8]), args);
            messageLabel.setText(str);

            rememberChoiceBox.setText(resources
                    .getString(resourceKeys[11]));
            rememberChoiceBox.setVisible(true);
        }
        else
        {
            messageLabel.setText(resources.getString(resourceKeys[7]));
            rememberChoiceBox.setVisible(false);
        }

        promptLabel.setText(resources.getString(resourceKeys[6]));

        countdownLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Shows the full starting count; the thread then shows each value after decrementing it,
        // so a count of 30 appears as 30, 29 and so on down to 0.
        Object args[] = { "" + countdownSeconds };
        String str = MessageFormat.format(resources.getString(resourceKeys[5]),
                args);
        countdownLabel.setText(str);

        okButton.setText(resources.getString(resourceKeys[3]));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        cancelButton.setText(resources.getString(resourceKeys[4]));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });

        // The Help button gets text and a listener only for a non-null, non-empty help id; the
        // same test further down decides whether it is added to the button panel.
        if (helpId != null)
        {
            if (helpId.length() > 0)
            {
                helpButton.setText(resources.getString(resourceKeys[9]));
                helpButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonHelp_actionPerformed(e);
                    }
                });
            }
        }

        getContentPane().add(mainPanel);
        // Message and prompt each span two columns, and the countdown and checkbox sit below them
        // in column 0, each row 12 pixels under the one above.
        messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0,
                        0, 0, 0), 0, 0));
        messagePanel.add(promptLabel, new GridBagConstraints(0, 1, 2, 1, 0.0,
                0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        12,
                        0, 0, 0), 0, 0));
        messagePanel.add(countdownLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        12,
                        0, 0, 0), 0, 0));
        messagePanel.add(rememberChoiceBox, new GridBagConstraints(0, 3, 1, 1,
                0.0,
                0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        12,
                        0, 0, 0), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0,
                        0, 0, 0), 0, 0));
        // Cancel sits in column 1 with a 5-pixel gap after OK; Help, when present, takes column 2
        // with the same gap.
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0,
                        5, 0, 0), 0, 0));
        if ((helpId != null))
        {
            if ((helpId.length() > 0))
            {
                buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1,
                        0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(
                                0, 5, 0, 0), 0, 0));
            }
        }
        mainPanel.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(12, 20, 0, 10), 0, 0));
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(17, 0, 32, 0), 0, 0));
    }

    /**
     * Meaningful only after the dialog has closed, since only the OK handler sets the flag.
     */
    public boolean wasOkClicked()
    {
        return okClicked;
    }

    /**
     * Each call with true starts its own countdown thread before showing the dialog; a call with
     * false only hides it.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            Runnable r = new Runnable()
            {
                public void run()
                {
                    // The loop stops early only when OK is clicked; a pass that is interrupted
                    // while sleeping just starts the next pass.
                    while (!okClicked && countdownSeconds > 0)
                    {
                        try
                        {
                            Object args[] = { "" + (--countdownSeconds) };
                            String str = MessageFormat.format(resources
                                    .getString(countdownKey), args);
                            countdownLabel.setText(str);

                            Thread.sleep(1000);
                        }
                        catch (InterruptedException ex)
                        {
                        }
                    }
                    // Only a count that reached zero counts as a timeout, so leaving the loop
                    // because OK was clicked keeps timedOut false. The setVisible(false) call here
                    // goes through this override, which starts no thread and only hides the
                    // dialog.
                    if (countdownSeconds <= 0)
                    {
                        timedOut = true;
                        setVisible(false);
                    }
                }
            };
            new Thread(r).start();
        }
        super.setVisible(visible);
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        okClicked = true;
        setVisible(false);
        dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        Help.launchHelp(helpId, resourceKeys[0]);
    }

    /**
     * Returns 3 for OK with the remember box ticked, 2 for OK alone, 0 when the countdown ran out,
     * and 1 otherwise, for example after Cancel. Example: the user ticks the box and presses OK,
     * so okClicked is true and isSelected is true, giving 3. The box is only shown when a target
     * name was given.
     */
    public int getShareResponse()
    {
        if (okClicked)
        {
            if (rememberChoiceBox.isSelected())
            {
                return 3;
            }

            return 2;
        }

        if (timedOut)
        {
            return 0;
        }

        return 1;
    }

    /**
     * Tries the system look and feel and returns without showing anything if it cannot be set,
     * then shows a 30-second dialog that takes its target name and help id from the key table.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex)
        {
            return;
        }

        JDialogShareResponse dlg = new JDialogShareResponse(null, null,
                1, 30, resourceKeys[2], resourceKeys[1]);
        dlg.setVisible(true);
    }

    // Reverses the repeating XOR mask applied to the stored strings
    private static String unmask(String encoded, int... mask)
    {
        // XORs each char with the mask entry at its index modulo the mask length, so with a
        // five-entry mask char 7 uses mask[2]. Applying the same mask twice gives back the input.
        // The mask must not be empty, or the modulo throws ArithmeticException. intern returns the
        // pooled instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Entries are read by position: 10 is the title, 8 and 7 are the messages with and without a
     * target name, 6 the prompt, 5 the starting countdown text, 3 and 4 the OK and Cancel texts, 9
     * the Help text and 11 the checkbox text.
     */
    private static final String[] resourceKeys = new String[]
            {
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
                unmask("", 98, 16, 10, 15, 52),
            };

    /**
     * Built once when the class loads; every text in jbInit and the countdown thread is looked up
     * through it.
     */
    static ResourceManager resources = ResourceManager.getManager(
            unmask("", 98, 16, 10, 15, 52));

    /**
     * Key for the text the countdown thread formats, with the remaining seconds as its one
     * argument.
     */
    private static final String countdownKey = unmask("", 41, 98, 11, 3, 36);

}
