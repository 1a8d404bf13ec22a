/*
 * Builds and shows a dialog that tells the user which key leaves single-cursor full screen, and
 * lets them choose whether to lock the toolbar and whether to see the dialog again. The
 * constructor stores the session before building the components, so jbInit can read its settings.
 * All display text comes through the shared resource manager, keyed by strings run through
 * decodeString. Nothing is saved while the boxes are toggled; only the OK handler writes both
 * choices back to the session and closes the dialog.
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
 * Dialog that is shown when we go into full screen in a single cursor
 * session.
 */
public class JDialogSingleCursorFullScreen extends JDialogCentered
{

    /**
     * Loaded once when the class initializes and shared by every instance; decodeString is static,
     * so it can run here before any instance exists.
     */
    static ResourceManager strings = ResourceManager.getManager(decodeString(""));

    JPanel mainPanel = new JPanel();
    JPanel messagePanel = new JPanel();
    JPanel optionsPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JLabel messageLabel = new JLabel();
    JCheckBox lockToolbarCheckBox = new JCheckBox();
    JCheckBox dontShowAgainCheckBox = new JCheckBox();
    JButton okButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout optionsLayout = new GridBagLayout();
    GridBagLayout messageLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();

    /**
     * Supplies the initial lock-box state and receives the saved choices; jbInit and the OK
     * handler both call methods on it, so a null session makes building fail inside the try block.
     */
    ApplianceSession session;

    public JDialogSingleCursorFullScreen(final Frame frame,
            ApplianceSession session)
    {
        super(frame, "", false);
        this.session = session;

        try
        {
            // jbInit must finish before pack, so that pack sizes the window from the complete
            // layout; any exception from it is printed, and the dialog keeps whatever components
            // were added so far.
            jbInit();
            pack();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Pressing Enter in the dialog activates OK, which is the only path that saves the
        // choices.
        getRootPane().setDefaultButton(okButton);
    }

    public JDialogSingleCursorFullScreen()
    {
        this(null, null);
    }

    private void jbInit() throws Exception
    {
        mainPanel.setLayout(mainLayout);
        this.setTitle(strings.getString(decodeString("")));

        messagePanel.setLayout(messageLayout);

        optionsPanel.setLayout(optionsLayout);
        buttonPanel.setLayout(buttonLayout);

        // Align the message text to the leading edge
        messageLabel.setHorizontalAlignment(SwingConstants.LEADING);

        // What key do we use to leave Full screen
        ApplianceSessionInfo sessioninfo = session.getPersistentDataReference();
        // The terminate key is stored as a USB code, which the switch below turns into a display
        // name.
        int key_code = sessioninfo.getSingleCursorTerminateKey().getUsbCode();
        String keyName = "";

        // Pick the key name for the terminate key
        switch (key_code)
        {
        case 0x3a:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x3b:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x3c:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x3d:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x3e:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x3f:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x40:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x41:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x42:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x43:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x44:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x45:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x46:
            keyName = strings.getString(decodeString(""));
            break;
        case 0x48:
            keyName = strings.getString(decodeString(""));
            break;
        }

        // Set the message text
        messageLabel.setText(MessageFormat.format(strings.getString(decodeString("")),
                new Object[] { keyName }));

        // Lock toolbar checkbox, initialised from the session settings
        lockToolbarCheckBox.setText(strings.getString(decodeString("")));
        // Only the lock box is preset from stored settings; the don't-show box is never set, so it
        // starts unselected each time the dialog is built.
        lockToolbarCheckBox.setSelected(sessioninfo.isLockToolbarSingleCursorFullScreen());
        lockToolbarCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxLockToolbar_actionPerformed(e);
            }
        });

        // Don't show again
        dontShowAgainCheckBox.setText(strings.getString(decodeString("")));
        dontShowAgainCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxDontShowAgain_actionPerformed(e);
            }
        });

        // Set the ok button text
        okButton.setText(strings.getString(decodeString("")));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });

        // mainPanel stacks three panels in one column: message at gridy 0, options at 1 and
        // buttons at 2. The options panel is added last but still sits in the middle, because
        // GridBagLayout places components by gridy, not by the order they are added.
        this.getContentPane().add(mainPanel);
        mainPanel.add(messagePanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(21, 32, 0, 19), 0, 0));

        // ipadx 57 and ipady 11 enlarge the label beyond its preferred text size, and anchor WEST
        // keeps it at the left of its cell.
        messagePanel.add(messageLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(1, 29, 11, 53), 57, 11));

        optionsPanel.add(lockToolbarCheckBox,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 24, 0, 11), -1, 0));

        // gridy 1 puts this box below the lock box; ipadx 129 widens it, and ipady -2 trims two
        // pixels from its preferred height.
        optionsPanel.add(dontShowAgainCheckBox,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 24, 12, 19), 129, -2));

        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 32, 18, 25), 0, 0));

        // Insets of 120 on each side plus ipadx 50 set the button row's width: for example, a
        // 60-pixel button becomes 110 pixels wide, and the row needs 350 pixels.
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        10, 120, 9, 120), 50, 7));

        mainPanel.add(optionsPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 32, 0, 19), 0, -2));
    }

    /**
     * Both checkbox handlers take no action; each box's selection is read only when OK is pressed.
     */
    void jCheckBoxLockToolbar_actionPerformed(ActionEvent e)
    {
    }

    void jCheckBoxDontShowAgain_actionPerformed(ActionEvent e)
    {
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // Fetches the data with getPersistentData, sets both flags from the current box states and
        // hands it back with setPersistentData, so closing the dialog any other way saves nothing.
        ApplianceSessionInfo sessioninfo = session.getPersistentData();
        sessioninfo.setLockToolbarSingleCursorFullScreen(lockToolbarCheckBox.isSelected());
        sessioninfo.setDontShowDlgSingleCursorFullScreen(dontShowAgainCheckBox.isSelected());
        session.setPersistentData(sessioninfo);

        // Hides the dialog, then releases its native window resources.
        this.setVisible(false);
        this.dispose();
    }

    // Decodes an encoded string constant by XOR with a repeating 5-value key
    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int mask;
            // The mask cycles with position: index 7 gives 7 % 5 = 2 and mask 60, while index 10
            // gives 0 and mask 109. Applying the function twice restores the input, because XOR
            // with the same mask cancels itself.
            switch (index % 5)
            {
            case 0:
                mask = 109;
                break;
            case 1:
                mask = 41;
                break;
            case 2:
                mask = 60;
                break;
            case 3:
                mask = 62;
                break;
            default:
                mask = 28;
                break;
            }
            // All five masks are below 128, so only the low seven bits of each char change and the
            // cast never truncates.
            chars[index] = (char) (c ^ mask);
        }
        return new String(chars);
    }
}
