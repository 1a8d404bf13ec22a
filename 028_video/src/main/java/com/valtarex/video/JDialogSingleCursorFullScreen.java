/*
 * Shows a non-modal dialog that explains the single-cursor full-screen hot key and lets the user
 * set the toolbar-lock and don't-show-again options. initComponents reads the session's persistent
 * data to pick the hot key's display name from its USB code, formats it into the instructions text
 * and presets the toolbar checkbox. The OK button, which is also the default button, leads to
 * saveAndClose. That method copies both checkbox states into the persistent data, hands the data
 * back to the session, then hides and disposes the dialog. Resource keys and the bundle name are
 * built at class load by passing each literal through prepare and then decode.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Extends JDialogCentered; every label, title and button text comes from RES through an entry of
 * resourceKeys, looked up when the components are built.
 */
public class JDialogSingleCursorFullScreen extends JDialogCentered
{

    /**
     * Built through prepare and decode at class load, like every other string constant in this
     * class.
     */
    public static final String CNAME = decode(prepare(""));

    /**
     * Indexed by position, so reordering entries changes which text each component gets, for
     * example index 13 is the OK caption.
     */
    private static final String[] resourceKeys = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")) };

    /**
     * Static, so the bundle is fetched once per class load and shared by all instances.
     */
    static ResourceManager RES = ResourceManager.getManager(decode(prepare("")));

    JPanel panel1 = new JPanel();
    JPanel jPanelInstructions = new JPanel();
    JPanel jPanelCheckboxes = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelInstructions = new JLabel();
    JCheckBox jCheckBoxLockToolbar = new JCheckBox();
    JCheckBox jCheckBoxDontShowAgain = new JCheckBox();
    JButton jButtonOK = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * Supplies persistent data both when building the dialog and when saving it.
     */
    ApplianceSession m_applianceSession;

    public JDialogSingleCursorFullScreen(Frame frame, ApplianceSession applianceSession)
    {
        // Non-modal with an empty title; the real title is set in initComponents.
        super(frame, "", false);
        m_applianceSession = applianceSession;
        try
        {
            // An exception here is only printed, so the dialog can still be shown partly built.
            initComponents();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Runs after the try block, so Enter triggers OK even if building or packing failed.
        getRootPane().setDefaultButton(jButtonOK);
    }

    public JDialogSingleCursorFullScreen()
    {
        // Passes null for both the frame and the session to the main constructor.
        this(null, null);
    }

    private void initComponents() throws Exception
    {
        // Read once; in the switch below a zero value stops at the first matching case, any other
        // value lets execution fall through.
        int bTraceConn = ApplianceSession.flag;

        panel1.setLayout(gridBagLayout4);
        this.setTitle(RES.getString(resourceKeys[6]));
        jPanelInstructions.setLayout(gridBagLayout3);
        jPanelCheckboxes.setLayout(gridBagLayout2);
        jPanelButtons.setLayout(gridBagLayout1);
        jLabelInstructions.setHorizontalAlignment(SwingConstants.LEADING);

        // This reference provides the hot key and the initial toolbar-lock state; saving fetches
        // the data separately through getPersistentData.
        ApplianceSessionInfo asi = m_applianceSession.getPersistentDataReference();

        // Chooses which key name is shown in the instructions.
        final int usbCode = asi.getSingleCursorHotKey().getUsbCode();
        String strKeyLockName = "";

        // The loop body runs exactly once because the condition is the constant false.
        do
        {// once
            // with the flag set, each case falls through to the next one
            switch (usbCode)
            {
            // Example: code 70 with the flag at zero yields resourceKeys[15]; with a non-zero flag
            // every later assignment also runs, ending at resourceKeys[1] from case 69. A code
            // outside 58 to 72's listed values keeps the initial name.
            case 70:
                strKeyLockName = RES.getString(resourceKeys[15]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 72:
                strKeyLockName = RES.getString(resourceKeys[14]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 58:
                strKeyLockName = RES.getString(resourceKeys[0]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 59:
                strKeyLockName = RES.getString(resourceKeys[9]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 60:
                strKeyLockName = RES.getString(resourceKeys[11]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 61:
                strKeyLockName = RES.getString(resourceKeys[10]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 62:
                strKeyLockName = RES.getString(resourceKeys[3]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 63:
                strKeyLockName = RES.getString(resourceKeys[7]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 64:
                strKeyLockName = RES.getString(resourceKeys[18]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 65:
                strKeyLockName = RES.getString(resourceKeys[12]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 66:
                strKeyLockName = RES.getString(resourceKeys[5]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 67:
                strKeyLockName = RES.getString(resourceKeys[16]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 68:
                strKeyLockName = RES.getString(resourceKeys[2]);
                if (bTraceConn == 0)
                {
                    break;
                }

            case 69:
                strKeyLockName = RES.getString(resourceKeys[1]);
                break;

            default:
                break;
            }
        }
        while (false);

        // MessageFormat substitutes the key name as argument 0 of the pattern from
        // resourceKeys[4].
        Object[] arg1 = { strKeyLockName };
        String strInstructions = MessageFormat.format(RES.getString(resourceKeys[4]), arg1);
        jLabelInstructions.setText(strInstructions);

        jCheckBoxLockToolbar.setText(RES.getString(resourceKeys[17]));
        // Starts from the saved state; the don't-show-again box is not preset and so starts
        // unselected.
        jCheckBoxLockToolbar.setSelected(asi.isToolbarLocked());
        jCheckBoxLockToolbar.addActionListener(new SingleCursorActionListener1(this));
        jCheckBoxDontShowAgain.setText(RES.getString(resourceKeys[8]));
        jCheckBoxDontShowAgain.addActionListener(new SingleCursorActionListener2(this));
        jButtonOK.setText(RES.getString(resourceKeys[13]));
        jButtonOK.addActionListener(new SingleCursorActionListener3(this));
        // Rows in panel1 are decided by gridy, not by add order: instructions at 0, checkboxes at
        // 1, buttons at 2, even though the checkbox panel is added last.
        this.getContentPane().add(panel1);
        panel1.add(jPanelInstructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(21, 32, 0, 19), 0, 0));
        jPanelInstructions.add(jLabelInstructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 29, 11, 53), 57, 11));
        jPanelCheckboxes.add(jCheckBoxLockToolbar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 24, 0, 11), -1, 0));
        jPanelCheckboxes.add(jCheckBoxDontShowAgain, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 24, 12, 19), 129, -2));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 32, 18, 25), 0, 0));
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 120, 9, 120), 50, 7));
        panel1.add(jPanelCheckboxes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 32, 0, 19), 0, -2));
    }

    /**
     * Toggling the box changes nothing immediately; its state is read only in saveAndClose.
     */
    void onLockToolbar(ActionEvent e)
    {
    }

    /**
     * As with the toolbar box, the selection takes effect only when saveAndClose runs.
     */
    void onDontShowAgain(ActionEvent e)
    {
    }

    /**
     * Order matters: both fields are set before setPersistentData so the session receives the
     * updated values, and the dialog closes only afterwards.
     */
    void saveAndClose(ActionEvent e)
    {
        ApplianceSessionInfo asi = m_applianceSession.getPersistentData();

        // update in memory persistent data
        asi.setToolbarLocked(jCheckBoxLockToolbar.isSelected());
        asi.setDontShowSingleCursorDialog(jCheckBoxDontShowAgain.isSelected());

        // tell the appliance session manager to save the persistent data
        m_applianceSession.setPersistentData(asi);

        // Hiding first, then dispose releases the window's native resources; the dialog is not
        // reused after this.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * These two static methods decode the obfuscated strings.
     */
    private static char[] prepare(final String src)
    {
        // Returns the characters of src; for a one-character input, the single character is first
        // XORed with 'D'.
        final char[] c = src.toCharArray();

        if (c.length < 2)
        {
            c[0] = (char) (c[0] ^ 'D');
        }

        return c;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5: 127 at 0, 'e' at 1 and
     * 2, 'F' at 3, 'D' at 4. The initial 'D' is always replaced by one of the branches.
     */
    private static String decode(final char[] c)
    {
        for (int ii = 0, iimax = c.length; ii < iimax; ii++)
        {
            int nxor = 'D';

            switch (ii % 5)
            {
            case 0:
            {
                nxor = 127;
                break;
            }
            case 1:
            case 2:
            {
                nxor = 'e';
                break;
            }
            case 3:
            {
                nxor = 'F';
                break;
            }
            case 4:
            default:
            {
                nxor = 'D';
                break;
            }
            }

            c[ii] = (char) (c[ii] ^ nxor);
        }

        // Interning makes equal results share one String instance.
        return new String(c).intern();
    }
}
