/*
 * Builds a dialog that asks the user to pick a connection mode (share, preempt or stealth) for a
 * named host, with an optional passive-share checkbox under the share option. The constructor
 * stores the help topic and passive-share flag, then jbInit builds the layout from whichever modes
 * are enabled, picks the default selection and wires the listeners. Every visible string is read
 * from a shared ResourceManager using keys passed through decipher. OK sets okPressed and disposes
 * the dialog; the caller then reads wasOkPressed, getConnectionMode and wasPassiveShareSet. The
 * radio-button listeners keep the checkbox enabled only while share is chosen.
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

public class JDialogConnectionMode extends JDialogCentered{
    /**
     * Shared by every instance and loaded once when the class is initialised; all labels, the
     * title and the messages come from it.
     */
    static ResourceManager resources = ResourceManager
            .getManager(decipher(""));
    static String lookupKey = decipher("");
    JPanel mainPanel = new JPanel();
    JPanel labelPanel = new JPanel();
    JPanel radioPanel = new JPanel();
    JLabel messageLabel = new JLabel();
    JLabel noteLabel = new JLabel();
    JRadioButton preemptButton = new JRadioButton();
    JRadioButton shareButton = new JRadioButton();
    JRadioButton stealthButton = new JRadioButton();
    JCheckBox passiveShareCheckBox = new JCheckBox();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    /**
     * Holds only the radio buttons for enabled modes, so at most one of them can be selected at a
     * time.
     */
    private ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Set only by the OK handler, so Cancel or closing the window leaves it false.
     */
    private boolean okPressed = false;
    GridBagLayout labelPanelLayout = new GridBagLayout();
    GridBagLayout radioPanelLayout = new GridBagLayout();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    GridBagLayout contentPaneLayout = new GridBagLayout();
    private String helpTopic = null;
    private boolean passiveShareEnabled = false;

    /**
     * Convenience form that always turns passive share off.
     */
    public JDialogConnectionMode(Frame frame, boolean shareEnabled,
            boolean preemptEnabled, boolean stealthEnabled, String title,
            String hostName, String helpTopic) {
        this(frame, shareEnabled, preemptEnabled, stealthEnabled, false, title,
                hostName, helpTopic);
    }

    public JDialogConnectionMode(Frame frame, boolean shareEnabled,
            boolean preemptEnabled, boolean stealthEnabled,
            boolean passiveShareEnabled, String title, String hostName, String helpTopic) {
        // The false flag makes the dialog modeless and the empty title is replaced in jbInit; a
        // caller that must wait for an answer has to call setModal(true) first, as main does.
        super(frame, "", false);
        this.helpTopic = helpTopic;
        this.passiveShareEnabled = passiveShareEnabled;

        // pack must follow jbInit so the size is computed from the finished layout; if jbInit
        // throws, the stack trace is printed and the dialog keeps whatever was built so far.
        try {
            jbInit(shareEnabled, preemptEnabled, stealthEnabled, title,
                    hostName);
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Makes Enter trigger OK.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * No modes are enabled and the empty help topic hides the help button.
     */
    public JDialogConnectionMode() {
        this(null, false, false, false, "", "", "");
    }

    private void jbInit(boolean shareEnabled, boolean preemptEnabled,
            boolean stealthEnabled, String title, String hostName)
            throws Exception {
        // set components to initial size and do layout
        mainPanel.setLayout(mainPanelLayout);
        getContentPane().setLayout(contentPaneLayout);
        labelPanel.setLayout(labelPanelLayout);
        radioPanel.setLayout(radioPanelLayout);
        messageLabel.setHorizontalAlignment(SwingConstants.LEADING);
        messageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // A null or empty host name is replaced by a resource string so the message never has a
        // blank slot.
        if (hostName == null || hostName.length() == 0)
            hostName = resources.getString(decipher(""));
        // MessageFormat fills argument 0 with the title and argument 1 with the host name.
        Object[] msgArgs = { title, hostName };
        String message = MessageFormat.format(resources
                .getString(decipher("")),
                msgArgs);
        messageLabel.setText(message);
        preemptButton.setText(resources
                .getString(decipher("")));
        shareButton.setText(resources.getString(decipher("")));
        stealthButton.setText(resources
                .getString(decipher("")));
        passiveShareCheckBox.setText(resources
                .getString(decipher("")));
        preemptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonPreempt_actionPerformed(e);
            }
        });
        shareButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonShare_actionPerformed(e);
            }
        });
        stealthButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonStealth_actionPerformed(e);
            }
        });
        // with exactly one available connection mode the radio buttons are
        // hidden and the note names that mode
        int modesAvail = 0;
        if (shareEnabled)
            modesAvail++;
        if (preemptEnabled)
            modesAvail++;
        if (stealthEnabled)
            modesAvail++;
        // For zero modes or two or more modes the general note is shown; the else branch therefore
        // runs only when exactly one flag is true.
        if (modesAvail != 1) {
            noteLabel.setText(resources
                    .getString(decipher("")));
        } else { // this is here as modesAvail == 1 can only happen if one is
                 // true
            stealthButton.setVisible(false);
            shareButton.setVisible(false);
            preemptButton.setVisible(false);

            if (preemptEnabled) {
                noteLabel.setText(resources
                        .getString(decipher("")));
                passiveShareCheckBox.setVisible(false);
            } else if (shareEnabled) {
                noteLabel.setText(resources
                        .getString(decipher("")));
                // If passive share is allowed, the later add in the share block puts this same
                // checkbox into radioPanel again, and AWT keeps only that later placement.
                radioPanel.add(passiveShareCheckBox,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(2, 25, 0, 10), 30, -3));
                passiveShareCheckBox.setVisible(passiveShareEnabled);
            } else {
                noteLabel.setText(resources
                        .getString(decipher("")));
                passiveShareCheckBox.setVisible(false);
            }
        }

        buttonPanel.setLayout(buttonPanelLayout);
        okButton.setText(resources.getString(decipher("")));
        cancelButton.setText(resources.getString(decipher("")));
        this.setResizable(false);
        this.setTitle(resources.getString(decipher("")));
        labelPanel.add(noteLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 0, 22), 20, 8));
        labelPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 5, 0, 22), 20, 4));
        mainPanel.add(radioPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(10, 25, 0, 25), 0, 0));

        // Next free grid row in radioPanel. With all three modes and passive share, share takes
        // row 0, the checkbox row 1, preempt row 2 and stealth row 3.
        int y = 0;
        // add radio buttons to modeGroup
        if (shareEnabled) {
            radioPanel.add(shareButton, new GridBagConstraints(0, y++, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 8, 0, 0), 0, 0));
            if (passiveShareEnabled)
                radioPanel.add(passiveShareCheckBox, new GridBagConstraints(0,
                        y++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2, 21, 0, 0), 0, 0));
            modeGroup.add(shareButton);
            // Share has first priority for the default selection, then preempt, then stealth, so
            // exactly one enabled mode starts selected.
            shareButton.setSelected(true);
            passiveShareCheckBox.setVisible(passiveShareEnabled);
            
        }
        if (preemptEnabled) {
            radioPanel.add(preemptButton, new GridBagConstraints(0, y++, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 8, 0, 0), 0, 0));
            modeGroup.add(preemptButton);
            // Without share there is no passive-share option, so the checkbox is hidden and
            // preempt becomes the default.
            if (!shareEnabled) {
                preemptButton.setSelected(true);
                passiveShareCheckBox.setVisible(false);
            } else {
                passiveShareCheckBox.setVisible(passiveShareEnabled);
            }
        }

        if (stealthEnabled) {
            radioPanel.add(stealthButton, new GridBagConstraints(0, y++, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 8, 0, 0), 0, 0));
            modeGroup.add(stealthButton);
            // Stealth is the default only when it is the sole enabled mode; the checkbox is shown
            // only alongside share.
            if (!shareEnabled) {
                if (!preemptEnabled)
                    stealthButton.setSelected(true);
                passiveShareCheckBox.setVisible(false);
            } else {
                passiveShareCheckBox.setVisible(passiveShareEnabled);
            }
        }

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        mainPanel.add(buttonPanel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(17, 0, 12, 0), 0, 0));

        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        // With no topic the help button is hidden and never added to the panel, and no listener is
        // attached.
        if (helpTopic==null || helpTopic.length()==0)
            helpButton.setVisible(false);
        else{
            helpButton.setText(resources.getString(decipher("")));
            buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 10), 0, 0));
            helpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        // The main panel stacks the labels in row 0, the radio buttons in row 1 and the buttons in
        // row 2.
        mainPanel.add(labelPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 10, 0, 10), 0, 0));
        getContentPane().add(mainPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Leaves okPressed false, so the caller can tell a cancel apart from a confirmation.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
        dispose();
    }

    /**
     * The flag is set before the dialog is hidden, so a modal caller sees it set once setVisible
     * returns.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {
        okPressed = true;
        setVisible(false);
        dispose();
    }

    /**
     * The checkbox starts enabled and is switched off only by the preempt and stealth handlers;
     * choosing share turns it back on, provided it is shown.
     */
    void jRadioButtonShare_actionPerformed(ActionEvent e) {
        if (passiveShareCheckBox.isVisible())
            passiveShareCheckBox.setEnabled(true);
    }

    void jRadioButtonPreempt_actionPerformed(ActionEvent e) {
        if (passiveShareCheckBox.isVisible())
            passiveShareCheckBox.setEnabled(false);
    }

    void jRadioButtonStealth_actionPerformed(ActionEvent e) {
        if (passiveShareCheckBox.isVisible())
            passiveShareCheckBox.setEnabled(false);
    }

    public boolean wasOkPressed() {
        return okPressed;
    }

    // 1 = share, 2 = preempt, 3 = stealth
    public int getConnectionMode() {
        if (shareButton.isSelected())
            return 1;
        if (preemptButton.isSelected())
            return 2;
        return 3;
    }

    /**
     * Returns the checkbox state even when it is hidden or disabled, so callers should check that
     * share was chosen first.
     */
    public boolean wasPassiveShareSet() {
        return passiveShareCheckBox.isSelected();
    }

    void jButtonHelp_actionPerformed(ActionEvent e) {
        // Opens the help topic given at construction; this handler is wired up only when that
        // topic is non-empty.
        Help.launchHelp(helpTopic, decipher(""));
    }

    /**
     * Stand-alone demo: it switches to the system look and feel, returning if that fails, then
     * shows the dialog modally with all three modes and no passive share.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) { return; }
        JDialogConnectionMode dialog = new JDialogConnectionMode(null, true,
                true, true, false, decipher(""),
                decipher(""), decipher(""));
        // Modal here, so setVisible blocks until the dialog is closed.
        dialog.setModal(true);
        dialog.setVisible(true);
        int loop = 0;
        loop++;
    }
    /**
     * XORs each character with a five-entry key repeated over the input; because XOR is its own
     * inverse, the same call both encodes and decodes. The output always has the same length as
     * the input.
     */
    private static String decipher(String enciphered){
        // XOR each character with a repeating five-value key
        char[] chars = enciphered.toCharArray();
        char[] master = new char[]{ 109, (char) 110, 29, 17, (char) 66};
        int plainLen = chars.length;
        int masterLen = master.length;
        // The modulo cycles the key, so index 7 uses master[7 % 5], which is master[2].
        for(int loop=0; loop < plainLen; loop++) {
            chars[loop] = (char)(chars[loop] ^ master[loop % masterLen]);
        }
        return new String(chars); 
        }

}
