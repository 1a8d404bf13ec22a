/*
 * Shows a non-modal warning that another user is taking over the session. It counts down the
 * seconds left and offers either accept alone or accept and reject. The constructor records
 * whether rejection is allowed before initLayout runs, because that flag picks the title, texts
 * and layout; only then does it store the timeout and session. Showing the dialog starts one
 * PreemptWarningTicker, built with this dialog and the timeout. Hiding it stops that ticker and
 * calls closingPreemptWarningDlg on the session. Every visible text comes from RES through keys
 * held in STRINGS.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogPreemptWarning extends JDialogCentered
{
    public final static String CNAME;

    /**
     * Source of every visible text; each lookup takes its key from a STRINGS entry.
     */
    static final ResourceManager RES;

    JPanel panel1 = new JPanel();
    JButton jButtonAccept = new JButton();
    JButton jButtonReject = new JButton();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelIcon = new JLabel();
    JPanel jPanelTextFields = new JPanel();

    JLabel jLabelTimeout  = new JLabel();
    JLabel jLabelUserChoice = new JLabel();
    JLabel jLabelPreempt = new JLabel();

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();

    /**
     * Holds the running ticker while the dialog is shown and is null otherwise. setVisible relies
     * on this to start at most one ticker and to stop it on hide.
     */
    PreemptWarningTicker m_threadTimeRemaining = null;
    /**
     * Seconds handed to the ticker when the dialog is shown. It is still 0 while initLayout runs,
     * because the constructor assigns it afterwards.
     */
    int m_nTimeout = 0;
    ApplianceSession m_applianceSession;
    /**
     * Chooses between the two layouts and text sets. It must be set before initLayout reads it,
     * and setTimeoutText reads it again on every countdown update.
     */
    boolean m_bUserCanReject = false;

    // encoded string table, decoded at class load
    private static final String[] STRINGS;

    static
    {
        // Each slot from 0 to 22 is read by a fixed index somewhere in the class, so the size and
        // slot order must stay in step with those uses.
        String[] strings = new String[23];
        CNAME = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        strings[3] = decode(unmask(""));
        strings[4] = decode(unmask(""));
        strings[5] = decode(unmask(""));
        strings[6] = decode(unmask(""));
        strings[7] = decode(unmask(""));
        strings[8] = decode(unmask(""));
        strings[9] = decode(unmask(""));
        strings[10] = decode(unmask(""));
        strings[11] = decode(unmask(""));
        strings[12] = decode(unmask(""));
        strings[13] = decode(unmask(""));
        strings[14] = decode(unmask(""));
        strings[15] = decode(unmask(""));
        strings[16] = decode(unmask(""));
        strings[17] = decode(unmask(""));
        strings[18] = decode(unmask(""));
        strings[19] = decode(unmask(""));
        strings[20] = decode(unmask(""));
        strings[21] = decode(unmask(""));
        strings[22] = decode(unmask(""));
        STRINGS = strings;
        RES = ResourceManager.getManager(decode(unmask("")));
    }
    
    public JDialogPreemptWarning(
        Frame frame,
        boolean bUserCanReject,
        String strPreemptUser,
        int nTimeout,
        ApplianceSession applianceSession)
    {
        // Non-modal, so neither construction nor setVisible(true) blocks the caller. The empty
        // title is replaced in initLayout.
        super(frame, "", false);
        Trace.logInfo(STRINGS[18], STRINGS[17]);

        m_bUserCanReject = bUserCanReject;
        
        // A layout failure is printed and swallowed, so construction still completes with whatever
        // parts were built.
        try
        {
            initLayout(strPreemptUser);
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // Assigned only after initLayout, so the countdown text built there shows 0 until
        // updateTimeoutLabel sets it again.
        m_nTimeout = nTimeout;
        m_applianceSession = applianceSession;

        // Enter activates the accept button in both layouts.
        getRootPane().setDefaultButton(jButtonAccept);
    }

    public JDialogPreemptWarning()
    {
        this(null, false, "", 0, null);
    }

    private void initLayout(String strPreemptingUser) throws Exception
    {
        Trace.logInfo(STRINGS[13], STRINGS[14]);
        
        panel1.setLayout(gridBagLayout3);
        // The title-bar close button does not hide the dialog; it goes away only through
        // setVisible(false).
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(gridBagLayout4);
        jPanelButtons.setLayout(gridBagLayout2);

        if (m_bUserCanReject)
        {
            setTitle(RES.getString(STRINGS[0]));
            // The single-element array fills argument 0 of the resource pattern with the
            // preempting user's name.
            Object instArray[] = { strPreemptingUser };
            String strPreempted = MessageFormat.format(RES.getString(STRINGS[4]), instArray);
            jLabelPreempt.setText(strPreempted);
            jLabelUserChoice.setText(RES.getString(STRINGS[12]));
            jButtonAccept.setText(RES.getString(STRINGS[11]));
            jButtonReject.setText(RES.getString(STRINGS[10]));
        }
        
        else // user can accept but not reject
        {
            // The accept-only mode uses its own set of keys, and the reject button gets no text
            // here.
            setTitle(RES.getString(STRINGS[6]));
            Object instArray[] = { strPreemptingUser };
            String strPreempted = MessageFormat.format(RES.getString(STRINGS[8]), instArray);
            jLabelPreempt.setText(strPreempted);
            jLabelUserChoice.setText(RES.getString(STRINGS[2]));
            jButtonAccept.setText(RES.getString(STRINGS[3]));
        }
        
        jButtonAccept.addActionListener(new PreemptWarningAcceptListener(this));
        // The reject button gets its listener in both modes, but it is placed in a panel only when
        // rejection is allowed.
        jButtonReject.addActionListener(new PreemptRejectActionListener(this));
        jLabelIcon.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelIcon.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelIcon.setText("");
        jPanelTextFields.setLayout(gridBagLayout1);

        jLabelTimeout.setBackground(UIManager.getColor(STRINGS[1]));
        // Reads m_nTimeout, which is still 0 when called from the constructor.
        setTimeoutText(m_nTimeout);
        jLabelTimeout.setFocusable(false);

        jLabelUserChoice.setBackground(UIManager.getColor(STRINGS[7]));
        jLabelUserChoice.setFocusable(false);

        jLabelPreempt.setBackground(UIManager.getColor(STRINGS[5]));
        jLabelPreempt.setFocusable(false);                
                
        // Both branches place the icon at column 0 and the label panel at column 1 of row 0, with
        // the button panel across both columns of row 1. The labels stack as preempt message,
        // countdown, then choice prompt. The branches differ in insets, internal padding and the
        // presence of the reject button.
        if (m_bUserCanReject)
        {
            // Accept sits at column 0 and reject at column 1, with a 10-pixel gap between them.
            // Their ipadx values of 12 and 20 add internal width beyond their preferred sizes.
            jPanelButtons.add(jButtonAccept, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 2, 0), 12, 2));
            jPanelButtons.add(jButtonReject, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 10, 2, 0), 20, 2));
            panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 4, 0), 0, 0));
            panel1.add(jLabelIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 41, 0), 19, 22));
            panel1.add(jPanelTextFields, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 5, 0, 3), 2, 4));
            getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 7, 1), 0, 0));
            jPanelTextFields.add(jLabelPreempt, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
            jPanelTextFields.add(jLabelTimeout, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
            jPanelTextFields.add(jLabelUserChoice, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
        }
        else
        {
            // Accept-only layout: the 29 and 25 side insets on the button panel and the 12 and 13
            // insets on the text panel frame the single button and the labels.
            jPanelButtons.add(jButtonAccept, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 10, 2, 0), 12, 2));
            panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 29, 4, 25), 0, 0));
            panel1.add(jLabelIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 20, 0), 19, 22));
            getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 7, 1), 0, 0));
            jPanelTextFields.add(jLabelPreempt, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 5, 10, 0), 0, 0));
            jPanelTextFields.add(jLabelTimeout, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 0), 20, 0));
            jPanelTextFields.add(jLabelUserChoice, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
            panel1.add(jPanelTextFields, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 12, 0, 13), 0, 0));
        }
        
        // The icon comes from the current look-and-feel defaults, so it follows whichever look and
        // feel is installed.
        jLabelIcon.setIcon(UIManager.getIcon(STRINGS[9]));
    }

    /**
     * Showing starts a ticker only when none is running, so repeated setVisible(true) calls keep a
     * single countdown. Hiding stops and clears the ticker, so a later show starts afresh from
     * m_nTimeout. Hiding also notifies the session, even when no ticker was running.
     */
    @Override
    public void setVisible(boolean b)
    {
        Trace.logInfo(STRINGS[19], STRINGS[20] + b);
        super.setVisible(b);

        if (b)
        {
            if (m_threadTimeRemaining == null)
            {
                m_threadTimeRemaining = new PreemptWarningTicker(this, m_nTimeout);
                m_threadTimeRemaining.start();
            }

            toFront();
        }
        else
        {
            if (m_threadTimeRemaining != null)
            {
                m_threadTimeRemaining.stopThread();
                m_threadTimeRemaining = null;
            }

            m_applianceSession.closingPreemptWarningDlg();
        }
    }
    
    /**
     * nSecs is made a String first so MessageFormat inserts the digits as they are. Passed as an
     * Integer, 1200 could be formatted with a locale grouping separator, as in 1,200. The reject
     * and accept-only modes use different patterns.
     */
    private void setTimeoutText(int nSecs)
    {
        String strSecs = "" + nSecs;
        Object instArray[] = { strSecs };
        String strMessage;
        if (m_bUserCanReject)
        {
            strMessage = MessageFormat.format(RES.getString(STRINGS[15]), instArray);
        }
        else
        {
            strMessage = MessageFormat.format(RES.getString(STRINGS[16]), instArray);
        }
        jLabelTimeout.setText(strMessage);
    }

    /**
     * Answers true in either mode, whether or not the countdown is running.
     */
    public boolean doEscape()
    {
        return true;
    }

    /**
     * Switches to the platform look and feel, then shows an accept-only dialog with a 60-second
     * timeout and no session. If the switch fails, the error is logged and nothing is shown.
     */
    public static void main(String[] args)
    {
        try
        {
            String strLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
            UIManager.setLookAndFeel(strLookAndFeelClassName);
        }
        catch(Exception ex)
        {
            Trace.logError(STRINGS[22], ex.getMessage(), ex);
            return;
        }

        JDialogPreemptWarning nPreemptWarning = new JDialogPreemptWarning(null, false, RES.getString(STRINGS[21]), 60, null);
        nPreemptWarning.setVisible(true);
        int nCount = 0;
        nCount++;
    }

    /**
     * Package-level static route to the private setTimeoutText, letting other classes in the
     * package refresh the countdown text.
     */
    static void updateTimeoutLabel(JDialogPreemptWarning nPreemptWarning, int nTimeout)
    {
        nPreemptWarning.setTimeoutText(nTimeout);
    }

    /**
     * Only a one-element array is changed here. Its char is XORed with 0x36, then decode XORs it
     * with the index-0 key 4, so that char ends up XORed with 0x36 ^ 4 = 0x32.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by its index modulo 5, cycling 4, 38, 46, 62, 54; index 7
     * gives 7 % 5 = 2 and key 46. The array is changed in place, and the interned result shares
     * one instance with any equal string.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
