/*
 * Shows a dialog that reports who currently holds a connection and lets the user pick how to join
 * it: share, preempt or stealth, plus an optional passive-share checkbox under the share choice.
 * The constructor flags decide which radio buttons are laid out, which one starts selected and
 * whether the checkbox shows. jbInit builds the whole layout once, and the adapter classes forward
 * clicks back into this dialog's handler methods. After the dialog closes, the caller reads
 * wasOkPressed, getConnectionMode and wasPassiveShareSet, which query the stored flag and the live
 * component state.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class JDialogConnectionMode extends JDialogCentered {

    public static final String CNAME;
    static ResourceManager RES;
    static String TRACE_CONTEXT;
    /**
     * These codes are what getConnectionMode returns, chosen by which radio button is selected.
     */
    public static final int CONNECTION_MODE_SHARE = 1;
    public static final int CONNECTION_MODE_PREEMPT = 2;
    public static final int CONNECTION_MODE_STEALTH = 3;

    JPanel panel1 = new JPanel();
    JPanel jPanelQuestion = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelInUse = new JLabel();
    JLabel jLabelQueston = new JLabel();
    JRadioButton jRadioButtonPreempt = new JRadioButton();
    JRadioButton jRadioButtonShare = new JRadioButton();
    JRadioButton jRadioButtonStealth = new JRadioButton();
    JCheckBox jCheckBoxPassiveShare = new JCheckBox();
    JPanel jPanelDefaultButtons = new JPanel();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonHelp = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Set only by onOk, so Cancel or any other way of closing the dialog leaves it false.
     */
    private boolean m_OKPressed = false;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    /**
     * Kept after construction because showHelp passes it on, and jbInit adds the Help button only
     * when it is non-empty.
     */
    private String m_szHelpURL = null;
    private boolean m_bPassiveShareAvailable = false;
    /**
     * Every entry is filled by the static block before any instance exists. Indices 0 to 13 are
     * resource keys looked up through RES, 14 to 16 are main's sample arguments, and 17 goes to
     * showHelp.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[18];
        CNAME = decodeString(encodeChars(""));
        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[2] = decodeString(encodeChars(""));
        strings[3] = decodeString(encodeChars(""));
        strings[4] = decodeString(encodeChars(""));
        strings[5] = decodeString(encodeChars(""));
        strings[6] = decodeString(encodeChars(""));
        strings[7] = decodeString(encodeChars(""));
        strings[8] = decodeString(encodeChars(""));
        strings[9] = decodeString(encodeChars(""));
        strings[10] = decodeString(encodeChars(""));
        strings[11] = decodeString(encodeChars(""));
        strings[12] = decodeString(encodeChars(""));
        strings[13] = decodeString(encodeChars(""));
        strings[14] = decodeString(encodeChars(""));
        strings[15] = decodeString(encodeChars(""));
        strings[16] = decodeString(encodeChars(""));
        strings[17] = decodeString(encodeChars(""));
        STRINGS = strings;
        RES = ResourceManager.getManager(decodeString(encodeChars("")));
        TRACE_CONTEXT = decodeString(encodeChars(""));
    }

    public JDialogConnectionMode() {
        // With no modes allowed, no radio button is added or selected, so getConnectionMode falls
        // through to CONNECTION_MODE_STEALTH.
        this(null, false, false, false, "", "", "");
    }

    public JDialogConnectionMode(Frame f, boolean bCanShare, boolean bCanPreempt, boolean bCanStealth, String szConnectedUser, String szConnectedIP, String szHelpURL) {
        // Passive share defaults to unavailable, so the checkbox stays hidden in every branch of
        // jbInit.
        this(f, bCanShare, bCanPreempt, bCanStealth, false, szConnectedUser, szConnectedIP, szHelpURL);
    }

    public JDialogConnectionMode(Frame f, boolean bCanShare, boolean bCanPreempt, boolean bCanStealth, boolean bPassiveShareAvailable, String szConnectedUser, String szConnectedIP, String szHelpURL) {
        super(f,"",false);
        m_szHelpURL = szHelpURL;
        m_bPassiveShareAvailable = bPassiveShareAvailable;
        // If jbInit throws, the trace is printed and pack is skipped, yet the dialog object is
        // still returned to the caller.
        try  {
            jbInit(bCanShare, bCanPreempt, bCanStealth, szConnectedUser, szConnectedIP);
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the layout is built so that pressing Enter triggers OK even if jbInit
        // failed partway through.
        this.getRootPane().setDefaultButton(jButtonOK);
    }

    private void jbInit(boolean bCanShare, boolean bCanPreempt, boolean bCanStealth, String szConnectedUser, String szConnectedIP) throws Exception {
        panel1.setLayout(gridBagLayout4);
        this.getContentPane().setLayout(gridBagLayout5);
        jPanelQuestion.setLayout(gridBagLayout2);
        jPanelButtons.setLayout(gridBagLayout3);
        // 10 and 2 are the Swing constants LEADING and LEFT.
        jLabelInUse.setHorizontalAlignment(10);
        jLabelInUse.setHorizontalTextPosition(2);
        // An absent or empty IP is replaced by a localized string, so the message always has
        // something to show in that slot.
        if (szConnectedIP == null || szConnectedIP.length() == 0) {
            szConnectedIP = RES.getString(STRINGS[4]);
        }
        // MessageFormat puts the user into placeholder {0} and the IP into {1}, in array order.
        Object[] replacement = {szConnectedUser, szConnectedIP};
        String tmpMessage = MessageFormat.format(RES.getString(STRINGS[10]), replacement);
        jLabelInUse.setText(tmpMessage);
        jRadioButtonPreempt.setText(RES.getString(STRINGS[0]));
        jRadioButtonShare.setText(RES.getString(STRINGS[11]));
        jRadioButtonStealth.setText(RES.getString(STRINGS[12]));
        jCheckBoxPassiveShare.setText(RES.getString(STRINGS[3]));
        jRadioButtonPreempt.addActionListener(new JDialogConnectionMode_jRadioButtonPreempt_actionAdapter(this));
        jRadioButtonShare.addActionListener(new JDialogConnectionMode_jRadioButtonShare_actionAdapter(this));
        jRadioButtonStealth.addActionListener(new JDialogConnectionMode_jRadioButtonStealth_actionAdapter(this));
        // The count picks the question text. With exactly one mode the radio buttons are hidden,
        // since there is nothing to choose.
        int nModes = 0;
        if (bCanPreempt) {
            nModes++;
        }
        if (bCanShare) {
            nModes++;
        }
        if (bCanStealth) {
            nModes++;
        }
        if (nModes == 1) {
            // Hidden buttons are still added to the button group and selected further down, so
            // getConnectionMode reports the single mode even though the user never sees a radio
            // button.
            jRadioButtonStealth.setVisible(false);
            jRadioButtonShare.setVisible(false);
            jRadioButtonPreempt.setVisible(false);
            if (bCanPreempt) {
                jLabelQueston.setText(RES.getString(STRINGS[7]));
                jCheckBoxPassiveShare.setVisible(false);
            } else if (bCanShare) {
                jLabelQueston.setText(RES.getString(STRINGS[2]));
                // The checkbox gets a wider left inset here because, with no share radio button
                // visible, it stands alone under the question.
                jPanelButtons.add(jCheckBoxPassiveShare, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                                                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 25, 0, 10), 30, -3));
                jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
            } else {
                jLabelQueston.setText(RES.getString(STRINGS[9]));
                jCheckBoxPassiveShare.setVisible(false);
            }
        } else {
            jLabelQueston.setText(RES.getString(STRINGS[5]));
        }
        jPanelDefaultButtons.setLayout(gridBagLayout1);
        jButtonOK.setText(RES.getString(STRINGS[13]));
        jButtonCancel.setText(RES.getString(STRINGS[8]));
        this.setResizable(false);
        this.setTitle(RES.getString(STRINGS[1]));
        jPanelQuestion.add(jLabelQueston, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 22), 20, 8));
        jPanelQuestion.add(jLabelInUse, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 22), 20, 4));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 25, 0, 25), 0, 0));
        // Each control that is added takes the next row. For example, with share and passive share
        // available plus preempt and stealth, the rows are share 0, checkbox 1, preempt 2, stealth
        // 3; without passive share, preempt moves to row 1.
        int row = 0;
        if (bCanShare) {
            jPanelButtons.add(jRadioButtonShare, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                                                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
            if (m_bPassiveShareAvailable) {
                jPanelButtons.add(jCheckBoxPassiveShare, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                                                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 21, 0, 0), 0, 0));
            }
            buttonGroup.add(jRadioButtonShare);
            // Share wins the initial selection whenever it is allowed; preempt is preselected only
            // without share, and stealth only when it is the sole mode.
            jRadioButtonShare.setSelected(true);
            jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
        }
        if (bCanPreempt) {
            jPanelButtons.add(jRadioButtonPreempt, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                                                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
            buttonGroup.add(jRadioButtonPreempt);
            if (!bCanShare) {
                jRadioButtonPreempt.setSelected(true);
                // Checkbox visibility is reassigned in each mode branch, and the last branch to
                // run decides it: visible only when share is allowed and passive share is
                // available.
                jCheckBoxPassiveShare.setVisible(false);
            } else {
                jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
            }
            
        }
        if (bCanStealth) {
            jPanelButtons.add(jRadioButtonStealth, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0
                                                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));

            buttonGroup.add(jRadioButtonStealth);
            if (!bCanShare) {
                if (!bCanPreempt) {
                    jRadioButtonStealth.setSelected(true);
                }
                jCheckBoxPassiveShare.setVisible(false);
            } else {
                jCheckBoxPassiveShare.setVisible(m_bPassiveShareAvailable);
            }
        }

        jButtonCancel.addActionListener(new JDialogConnectionMode_jButtonCancel_actionAdapter(this));
        jButtonOK.addActionListener(new JDialogConnectionMode_jButtonOK_actionAdapter(this));
        // panel1 stacks three rows: the question panel at 0, the radio buttons at 1 and
        // OK/Cancel/Help at 2.
        panel1.add(jPanelDefaultButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                                                       , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 0, 12, 0), 0, 0));
        jPanelDefaultButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                                          , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        jPanelDefaultButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                                              , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // The Help button is wired only when a URL exists; otherwise it is hidden and never gets a
        // listener.
        if (m_szHelpURL != null && m_szHelpURL.length() > 0) {
            jButtonHelp.setText(RES.getString(STRINGS[6]));
            jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                                                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
            jButtonHelp.addActionListener(new JDialogConnectionMode_jButtonHelp_actionAdapter(this));
        } else
            jButtonHelp.setVisible(false);

        panel1.add(jPanelQuestion, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                                 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Closing here leaves m_OKPressed false, so the caller sees a cancel.
     */
    void onCancel(ActionEvent e) {
        setVisible(false);
        dispose();
    }

    void onOk(ActionEvent e) {
        // The flag is set before dispose so it can be read once a modal show returns.
        m_OKPressed = true;
        setVisible(false);
        dispose();
    }

    void enablePassiveShare(ActionEvent e) {
        // Only a visible checkbox is toggled, so a hidden one stays in whatever state it had.
        if (jCheckBoxPassiveShare.isVisible()) {
            jCheckBoxPassiveShare.setEnabled(true);
        }
    }

    void disablePassiveShare(ActionEvent e) {
        if (jCheckBoxPassiveShare.isVisible()) {
            jCheckBoxPassiveShare.setEnabled(false);
        }
    }
    void disablePassiveShareOnStealth(ActionEvent e) {
        if (jCheckBoxPassiveShare.isVisible()) {
            jCheckBoxPassiveShare.setEnabled(false);
        }
    }
    /**
     * Meaningful only after the dialog has closed; until OK is pressed it reads false.
     */
    public boolean wasOkPressed() {
        return m_OKPressed;
    }
    public int getConnectionMode() {
        // Checks follow share, then preempt. Any other state, including no selection at all,
        // yields stealth.
        if (jRadioButtonShare.isSelected()) {
            return CONNECTION_MODE_SHARE;
        } else if (jRadioButtonPreempt.isSelected()) {
            return CONNECTION_MODE_PREEMPT;
        } else {
            return CONNECTION_MODE_STEALTH;
        }
    }
    /**
     * Reports only whether the box is checked, whatever its enabled state.
     */
    public boolean wasPassiveShareSet() {
        return jCheckBoxPassiveShare.isSelected();
    }
    void showHelp(ActionEvent e){
       // Uses the URL stored at construction together with the last table entry.
       Help.launchHelp(m_szHelpURL, STRINGS[17]);
    }
    public static void main(String[] args) {
        try {
            // If the system look and feel cannot be set, the sample dialog is not shown at all.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            return;
        }
        JDialogConnectionMode testMe = new JDialogConnectionMode(null, true, true, true, false, STRINGS[15], STRINGS[14], STRINGS[16]);
        // Made modal so that setVisible blocks until the user closes the sample dialog with all
        // three modes offered.
        testMe.setModal(true);
        testMe.setVisible(true);
        int i = 0;
        i++;
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        // The key cycles with the index, so position 7 uses the key for 7 % 5 = 2, which is 120.
        // The array is changed in place before being wrapped.
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the shared canonical instance of the resulting text.
        return new String(chars).intern();
    }
}
