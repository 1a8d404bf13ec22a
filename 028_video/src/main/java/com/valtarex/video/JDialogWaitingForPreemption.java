/*
 * Shows a non-modal, non-resizable dialog while waiting out a timeout, with a notice naming a
 * user, a progress bar sized in seconds and a Cancel button. Showing it starts a PreemptWaitTicker
 * that receives this dialog, and hiding it stops and drops that ticker. The Cancel button, the
 * Escape path and setCancel all raise one cancel flag. A caller polls that flag with
 * checkCancelButton, which also resets it. Strings are built at class load through prepare and
 * decode; some are used as resource keys, others are passed directly to Swing.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Implements InterfaceElapsedTimeDialog, so other code can poll cancellation and enable or disable
 * Cancel through that interface.
 */
public class JDialogWaitingForPreemption extends JDialogCentered implements InterfaceElapsedTimeDialog
{
    public static final String CNAME = decode(prepare(""));
    private static final String[] resourceKeys = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")) };

    static final ResourceManager RES = ResourceManager.getManager(decode(prepare("")));

    JPanel panel1 = new JPanel();
    JTextPane jTextPaneNotice = new JTextPane();
    JProgressBar jProgressBarWaiting = new JProgressBar();
    JPanel jPanel1 = new JPanel();
    JLabel jLabelCancelInstructions = new JLabel();
    JButton jButtonCancel = new JButton();
    JTextPane jTextPane1 = new JTextPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Written by onCancel, doEscape and setCancel; consumed and reset by checkCancelButton.
     */
    private boolean m_bCancel = false;
    /**
     * Non-null only between starting a ticker in setVisible(true) and stopping it when the dialog
     * is hidden.
     */
    PreemptWaitTicker m_threadTimeElapsed = null;

    public JDialogWaitingForPreemption(Frame frame, String strUserName, boolean bAlternateMessage,
            int nTimeOutSeconds)
    {
        // Non-modal, so the caller keeps running and polls checkCancelButton while the dialog is
        // up.
        super(frame, "", false);
        try
        {
            initComponents(strUserName, bAlternateMessage, nTimeOutSeconds);
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        this.getRootPane().setDefaultButton(jButtonCancel);
    }

    public JDialogWaitingForPreemption()
    {
        // Passes no frame, an empty user name, the standard message and a zero timeout.
        this(null, "", false, 0);
    }

    private void initComponents(String strUserName, boolean bAlternateMessage, int nTimeOutSeconds) throws Exception
    {
        panel1.setLayout(gridBagLayout2);
        // The close box does nothing by itself; closing is left to the PreemptionWaitWindowHandler
        // added below.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        this.getContentPane().setLayout(gridBagLayout3);
        this.addWindowListener(new PreemptionWaitWindowHandler(this));
        // This key goes straight to UIManager, not through RES, to fetch a look-and-feel color.
        jTextPaneNotice.setBackground(UIManager.getColor(resourceKeys[1]));
        jTextPaneNotice.setEditable(false);
        jTextPaneNotice.setFocusable(false);
        if (bAlternateMessage)
        {
            Object[] arg1 = { strUserName };
            String tempNotice = MessageFormat.format(RES.getString(resourceKeys[8]), arg1);
            jTextPaneNotice.setText(tempNotice);
            this.setTitle(RES.getString(resourceKeys[9]));
        }
        // When the flag is non-zero this block runs even with bAlternateMessage true, replacing
        // the alternate notice and title just set.
        if (!bAlternateMessage || ApplianceSession.flag != 0)
        {
            Object[] arg1 = { strUserName };
            String tempNotice = MessageFormat.format(RES.getString(resourceKeys[5]), arg1);
            jTextPaneNotice.setText(tempNotice);
            this.setTitle(RES.getString(resourceKeys[2]));
        }
        jProgressBarWaiting.setToolTipText("");
        // The string is the key itself, not a RES lookup, and setStringPainted(false) keeps it
        // from being drawn.
        jProgressBarWaiting.setString(resourceKeys[6]);
        jProgressBarWaiting.setStringPainted(false);
        jProgressBarWaiting.setMinimum(0);
        // The bar counts in seconds: a 30-second timeout gives the range 0 to 30, and a zero
        // timeout gives an empty range.
        jProgressBarWaiting.setMaximum(nTimeOutSeconds);
        jProgressBarWaiting.setValue(0);
        jPanel1.setLayout(gridBagLayout1);
        jLabelCancelInstructions.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelCancelInstructions.setText(RES.getString(resourceKeys[4]));
        jButtonCancel.setText(RES.getString(resourceKeys[7]));
        jButtonCancel.addActionListener(new WaitingForPreemptionActionListener(this));
        jTextPane1.setBackground(UIManager.getColor(resourceKeys[0]));
        jTextPane1.setEditable(false);
        // Concatenating to a String stops MessageFormat from formatting the number with grouping,
        // so 1200 appears as 1200 rather than with a separator in locales such as US English.
        Object[] arg1 = { "" + nTimeOutSeconds };
        String tempNotice = MessageFormat.format(RES.getString(resourceKeys[3]), arg1);
        jTextPane1.setText(tempNotice);
        jTextPane1.setFocusable(false);
        // The content pane has two rows: panel1 at 0 holds notice, timeout text and bar in gridy
        // order 0, 1, 2, and jPanel1 at 1 holds the cancel label above the button.
        this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 10, 0, 3), 1, 4));
        panel1.add(jTextPaneNotice, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(18, 14, 0, 24), -16, 13));
        panel1.add(jProgressBarWaiting, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(9, 14, 23, 24), 197, 1));
        panel1.add(jTextPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 14, 0, 24), 178, 5));
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(9, 4, 6, 3), 0, 0));
        jPanel1.add(jLabelCancelInstructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 56, 9));
        jPanel1.add(jButtonCancel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 145, 3, 145), 36, 4));
    }

    /**
     * Read-and-reset: after one press the first call returns true and later calls return false
     * until another cancel arrives.
     */
    public boolean checkCancelButton()
    {
        boolean bCancel = m_bCancel;

        m_bCancel = false;
        return bCancel;
    }

    public void setEnableCancelButton(boolean bEnable)
    {
        jButtonCancel.setEnabled(bEnable);
    }

    /**
     * A second show while a ticker exists only shows, so at most one ticker is started per
     * showing.
     */
    @Override
    public void setVisible(boolean bVisible)
    {
        if (bVisible)
        {
            // thread already running: just show
            if (m_threadTimeElapsed != null)
            {
                super.setVisible(bVisible);
                return;
            }

            // start the thread updating the progress bar before showing the dialog
            m_threadTimeElapsed = new PreemptWaitTicker(this);
            m_threadTimeElapsed.start();

            // Only with the flag at zero does it return here with the ticker running; otherwise it
            // falls through and the ticker just started is stopped again.
            if (ApplianceSession.flag == 0)
            {
                super.setVisible(bVisible);
                return;
            }
        }

        // Stopping and clearing the ticker lets the next show start a fresh one.
        if (m_threadTimeElapsed != null)
        {
            // Turn off time elapsed thread
            m_threadTimeElapsed.stopThread();
            m_threadTimeElapsed = null;
        }
        super.setVisible(bVisible);
    }

    void onCancel(ActionEvent e)
    {
        m_bCancel = true;
    }

    /**
     * Raises the same flag as the Cancel button and returns false.
     */
    public boolean doEscape()
    {
        m_bCancel = true;
        return false;
    }

    /**
     * Static access to the private flag for code outside the instance; it returns the value it
     * stored.
     */
    static boolean setCancel(JDialogWaitingForPreemption dialog, boolean bCancel)
    {
        dialog.m_bCancel = bCancel;
        return bCancel;
    }

    /**
     * These two static methods decode the obfuscated strings.
     */
    private static char[] prepare(final String src)
    {
        // Returns the characters of src; a one-character input has its character XORed with 12
        // first.
        final char[] c = src.toCharArray();

        if (c.length < 2)
        {
            c[0] = (char) (c[0] ^ 12);
        }

        return c;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5: 32, 111, 126, 1, then 12,
     * and interns the result.
     */
    private static String decode(final char[] c)
    {
        for (int ii = 0, iimax = c.length; ii < iimax; ii++)
        {
            int nxor = 12;

            switch (ii % 5)
            {
            case 0:
            {
                nxor = 32;
                break;
            }
            case 1:
            {
                nxor = 111;
                break;
            }
            case 2:
            {
                nxor = 126;
                break;
            }
            case 3:
            {
                nxor = 1;
                break;
            }
            case 4:
            default:
            {
                nxor = 12;
                break;
            }
            }

            c[ii] = (char) (c[ii] ^ nxor);
        }

        return new String(c).intern();
    }

}
