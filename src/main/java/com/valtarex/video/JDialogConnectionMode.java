/*
 * A Swing dialog that asks the user how to join a connection: share, preempt or stealth. The
 * constructor passes the three enable flags to jbInit, which lays out the radio buttons, picks a
 * default selection and decides whether the passive-share check box shows. The radio listeners
 * enable that box only for share. The OK and Cancel handlers hide and dispose the dialog, and the
 * caller then reads wasOkPressed, getConnectionMode and wasPassiveShareSet. All user-visible text
 * comes from resourceManager through keys passed through decodeString.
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
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogConnectionMode extends JDialogCentered
{
    /**
     * The manager is built once per class, and every label, button and title looks up its text
     * here.
     */
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
    static String defaultText = decodeString("");

    JPanel mainPanel = new JPanel();
    JPanel labelPanel = new JPanel();
    JPanel radioPanel = new JPanel();

    JLabel messageLabel = new JLabel();
    JLabel noteLabel = new JLabel();

    JRadioButton preemptRadioButton = new JRadioButton();
    JRadioButton shareRadioButton = new JRadioButton();
    JRadioButton stealthRadioButton = new JRadioButton();
    JCheckBox passiveShareCheckBox = new JCheckBox();

    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();

    GridBagLayout buttonLayout = new GridBagLayout();

    /**
     * The group makes the share, preempt and stealth buttons mutually exclusive, but only for the
     * buttons jbInit adds to it, which are the enabled ones.
     */
    private ButtonGroup radioGroup = new ButtonGroup();
    /**
     * This stays false unless the OK handler runs, so closing the dialog or pressing Cancel reads
     * as a refusal.
     */
    private boolean okPressed = false;

    GridBagLayout labelLayout = new GridBagLayout();
    GridBagLayout radioLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * When this is null or empty, jbInit never adds the help button.
     */
    private String helpTopic = null;
    /**
     * The passive-share check box is shown only when this is true and share is enabled.
     */
    private boolean passiveShareVisible = false;

    /**
     * This constructor delegates with passiveShareVisible set to false, so the passive-share box
     * never shows.
     */
    public JDialogConnectionMode(Frame frame, boolean shareEnabled, boolean preemptEnabled, boolean stealthEnabled, String title, String user, String helpTopic)
    {
        this(frame, shareEnabled, preemptEnabled, stealthEnabled, false, title, user, helpTopic);
    }

    /**
     * The superclass gets an empty title and a false flag, and jbInit later sets the real title.
     * The main method sets modality separately before it shows the dialog.
     */
    public JDialogConnectionMode(Frame frame, boolean shareEnabled, boolean preemptEnabled, boolean stealthEnabled, boolean passiveShareVisible, String title, String user, String helpTopic)
    {
        super(frame, "", false);

        this.helpTopic = helpTopic;
        this.passiveShareVisible = passiveShareVisible;

        // An exception while building the layout is only printed. The dialog is still returned,
        // possibly half-built.
        try
        {
            jbInit(shareEnabled, preemptEnabled, stealthEnabled, title, user);
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // With OK as the default button, pressing Enter runs the OK handler and sets okPressed.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * With every mode disabled and an empty help topic, no radio button is selected or shown, and
     * the help button is hidden.
     */
    public JDialogConnectionMode()
    {
        this(null, false, false, false, "", "", "");
    }

    private void jbInit(boolean shareEnabled, boolean preemptEnabled, boolean stealthEnabled, String title, String user) throws Exception
    {
        mainPanel.setLayout(mainLayout);
        getContentPane().setLayout(contentLayout);
        labelPanel.setLayout(labelLayout);
        radioPanel.setLayout(radioLayout);
        messageLabel.setHorizontalAlignment(SwingConstants.LEADING);
        messageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // A null or empty user name is replaced by a resource string before it is formatted.
        if (user == null || user.length() == 0)
            user = resourceManager.getString(decodeString(""));

        // The resource pattern receives the title as argument {0} and the user as argument {1}.
        String msg = MessageFormat.format(resourceManager.getString(decodeString("")), new Object[] { title, user });
        messageLabel.setText(msg);

        preemptRadioButton.setText(resourceManager.getString(decodeString("")));
        shareRadioButton.setText(resourceManager.getString(decodeString("")));
        stealthRadioButton.setText(resourceManager.getString(decodeString("")));
        passiveShareCheckBox.setText(resourceManager.getString(decodeString("")));

        preemptRadioButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jRadioButtonPreempt_actionPerformed(e);
            }
        });
        shareRadioButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jRadioButtonShare_actionPerformed(e);
            }
        });
        stealthRadioButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jRadioButtonStealth_actionPerformed(e);
            }
        });

        // The count decides between a note that invites a choice and a per-mode note with the
        // radio buttons hidden. For example, share plus preempt gives a count of 2, so both
        // buttons stay visible. A count of 0 or 3 also keeps the choice note.
        int enabledCount = 0;
        if( preemptEnabled)
            enabledCount++;
        if( shareEnabled )
            enabledCount++;
        if( stealthEnabled )
            enabledCount++;

        // In the single-mode branch the hidden buttons are still added and selected further down,
        // so getConnectionMode can report the only mode.
        if( enabledCount != 1 )
        {
            noteLabel.setText(resourceManager.getString(decodeString("")));
        }
        else
        {
            // only one mode is available, so no choice is offered
            preemptRadioButton.setVisible(false);
            shareRadioButton.setVisible(false);
            stealthRadioButton.setVisible(false);

            if( preemptEnabled )
            {
                // show the preempt message...
                noteLabel.setText(resourceManager.getString(decodeString("")));
                passiveShareCheckBox.setVisible(false);
            }
            else if( shareEnabled )
            {
                // we know for sure that there is a share...
                noteLabel.setText(resourceManager.getString(decodeString("")));

                radioPanel.add(passiveShareCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 25, 0, 10), 30, -3));

                passiveShareCheckBox.setVisible(passiveShareVisible);
            }
            else // stealth
            {
                noteLabel.setText(resourceManager.getString(decodeString("")));

                passiveShareCheckBox.setVisible(false);
            }
        }

        buttonPanel.setLayout(buttonLayout);
        okButton.setText(resourceManager.getString(decodeString("")));
        cancelButton.setText(resourceManager.getString(decodeString("")));
        this.setResizable(false);
        setTitle(resourceManager.getString(decodeString("")));

        labelPanel.add(noteLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 22), 20, 8));
        labelPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 22), 20, 4));
        mainPanel.add(radioPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 25, 0, 25), 0, 0));

        // The row counter stacks the enabled controls in the order share, passive-share box,
        // preempt, stealth. With share, preempt and stealth enabled and the box visible, they land
        // in rows 0 to 3.
        int row = 0;
        if( shareEnabled )
        {
            radioPanel.add(shareRadioButton, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
            if( passiveShareVisible )
            {
                radioPanel.add(passiveShareCheckBox, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 21, 0, 0), 0, 0));
            }
            // Share always wins the default selection when it is enabled, because it is added
            // first.
            radioGroup.add(shareRadioButton);
            shareRadioButton.setSelected(true);
            passiveShareCheckBox.setVisible(passiveShareVisible);
        }

        if( preemptEnabled )
        {
            radioPanel.add(preemptRadioButton, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
            radioGroup.add(preemptRadioButton);
            // Preempt is selected only when share is absent. Without share the passive-share box
            // is hidden, because it only applies to sharing.
            if( !shareEnabled )
            {
                preemptRadioButton.setSelected(true);
                passiveShareCheckBox.setVisible(false);
            }
            else
            {
                passiveShareCheckBox.setVisible(passiveShareVisible);
            }
        }

        if( stealthEnabled )
        {
            radioPanel.add(stealthRadioButton, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
            radioGroup.add(stealthRadioButton);
            // Stealth becomes the default only when neither share nor preempt is enabled. The box
            // visibility set here overrides the earlier branches, so it ends up equal to
            // passiveShareVisible when share is enabled and hidden otherwise.
            if( !shareEnabled )
            {
                if( !preemptEnabled )
                    stealthRadioButton.setSelected(true);
                passiveShareCheckBox.setVisible(false);
            }
            else
            {
                passiveShareCheckBox.setVisible(passiveShareVisible);
            }
        }

        cancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        okButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });

        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 0, 12, 0), 0, 0));

        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        // A null topic and an empty topic both hide the help button. Only a non-empty topic adds
        // the button and its listener.
        if (helpTopic == null)
            helpButton.setVisible(false);
        else if (helpTopic.length() > 0)
        {
            helpButton.setText(resourceManager.getString(decodeString("")));
            buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
            helpButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        else
            helpButton.setVisible(false);

        mainPanel.add(labelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));

        getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Cancel leaves okPressed false. The fields still hold their values after dispose, so the
     * getters can be called afterwards.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    /**
     * The flag is set before dispose so the caller sees it once the dialog closes.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        okPressed = true;

        setVisible(false);
        dispose();
    }


    /**
     * The early return skips hidden boxes, so the enabled state changes only while the box is on
     * screen.
     */
    void jRadioButtonShare_actionPerformed(ActionEvent e)
    {
        if (!passiveShareCheckBox.isVisible())
            return;

        passiveShareCheckBox.setEnabled(true);
    }

    /**
     * Choosing preempt greys out the passive-share option, and choosing share turns it back on.
     */
    void jRadioButtonPreempt_actionPerformed(ActionEvent e)
    {
        if (!passiveShareCheckBox.isVisible())
            return;

        passiveShareCheckBox.setEnabled(false);
    }

    void jRadioButtonStealth_actionPerformed(ActionEvent e)
    {
        if (!passiveShareCheckBox.isVisible())
            return;
        passiveShareCheckBox.setEnabled(false);
    }

    /**
     * The result is meaningful only after the dialog has closed through OK or Cancel.
     */
    public boolean wasOkPressed()
    {
        return okPressed;
    }

    /**
     * The mode is read from the selected radio button: share gives 1, preempt gives 2, and
     * anything else gives 3, including the case where no button was selected.
     */
    public int getConnectionMode()
    {
        if (shareRadioButton.isSelected())
            return 1;
        else if (preemptRadioButton.isSelected())
            return 2;
        else
            return 3;
    }

    /**
     * This returns the box state even when the box is hidden or disabled, so a caller should check
     * it only when the mode is 1.
     */
    public boolean wasPassiveShareSet()
    {
        return passiveShareCheckBox.isSelected();
    }


    /**
     * The stored topic is passed on, together with a second argument taken from decodeString.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        Help.launchHelp(helpTopic, decodeString(""));
    }

    /**
     * This demo entry point runs with all three modes enabled. If the system look and feel cannot
     * be set, it returns without showing anything.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            return;
        }

        JDialogConnectionMode dialog = new JDialogConnectionMode(null, true, true, true, false, decodeString(""), decodeString(""), decodeString(""));

        // Making the dialog modal makes setVisible block until OK or Cancel disposes it.
        dialog.setModal(true);
        dialog.setVisible(true);
        int count = 0;
        count++;
    }

    /**
     * Each character is XORed with one of five fixed characters, chosen by its index modulo 5.
     * Running the result through the method a second time restores the input, and the length never
     * changes.
     */
    private static String decodeString(String source)
    {
        char chars[] = source.toCharArray();
        for (int i = 0, j = chars.length; i < j; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= '@';
                    break;

                case 1:
                    chars[i] ^= ',';
                    break;

                case 2:
                    chars[i] ^= 'R';
                    break;

                case 3:
                    chars[i] ^= '*';
                    break;

                default:
                    chars[i] ^= 'R';
                    break;
            }
        }

        return new String(chars);
    }

}
