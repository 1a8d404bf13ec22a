/*
 * Builds a non-modal notice that a session has been inactive, with a message formatted from a
 * machine name and a timeout, an icon from UIManager and an OK button. The constructor starts an
 * InactivityTimeoutThread at once, and pressing OK stops that thread, records the answer and hides
 * the dialog. When the dialog is shown, it is raised through Win32Library if that native library
 * loaded, and with toFront otherwise.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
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
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogInactivityTimeout extends JDialogCentered
{

    //---------------------------------------------------------------------
    // Trace context
    //---------------------------------------------------------------------
    public static final String CNAME = xorDecode(toXorChars(""));


    private static final String strings[] =
    {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    //---------------------------------------------------------------------
    // Resource manager
    //---------------------------------------------------------------------
    static ResourceManager RES = ResourceManager.getManager(
        xorDecode(toXorChars("")));


    JPanel panel1 = new JPanel();
    JLabel jLabelInactive = new JLabel();
    JLabel jLabelWillClose = new JLabel();
    JButton jButtonOK = new JButton();
    JLabel jLabelIcon = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    static String TRACE_CONTEXT = xorDecode(toXorChars(""));
    InactivityTimeoutThread m_threadTimeElapsed;

    /**
     * Set only by onOKPressed and never cleared, so it stays true after one press.
     */
    boolean m_bOKPressed = false;

    /**
     * Stays null when the native library cannot be linked; setVisible checks isWin32LibLoaded
     * before using it.
     */
    private Win32Library m_libWin32;

    public JDialogInactivityTimeout(Frame parent, String sMachineName, int iTimeout)
    {
        super(parent, "", false);
        try
        {
            m_libWin32 = new Win32Library();
        }
        catch (UnsatisfiedLinkError e)
        {
            // just ignore it
        }
        // Layout errors are swallowed, so the dialog keeps whatever parts were built before the
        // failure.
        try
        {
            buildLayout(sMachineName, iTimeout);
            pack();
        }
        catch (Exception ex)
        {
            // just ignore it
        }
        addWindowFocusListener(new InactivityWindowFocusListener(this));
        // The thread starts here and not on show, so it runs from construction whether or not the
        // dialog is ever shown.
        m_threadTimeElapsed = new InactivityTimeoutThread(this);
        m_threadTimeElapsed.start();
    }

    public JDialogInactivityTimeout()
    {
        // Uses a null parent, an empty machine name and a zero timeout.
        this(null, "", 0);
    }

    private void buildLayout(String sMachineName, int iTimeout)
        throws Exception
    {
        panel1.setLayout(gridBagLayout1);

        jLabelInactive.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelInactive.setVerticalAlignment(SwingConstants.CENTER);
        // The timeout is passed as a string, so MessageFormat prints it as is; passed as an
        // Integer, 1500 could be printed with locale grouping as 1,500.
        Object[] oArgs = { sMachineName, iTimeout + "" };
        String sMessage = MessageFormat.format(RES.getString(strings[3]), oArgs);
        jLabelInactive.setText(sMessage);

        jLabelWillClose.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelWillClose.setVerticalAlignment(SwingConstants.CENTER);

        jButtonOK.setText(RES.getString(strings[0]));
        jButtonOK.addActionListener(new InactivityTimeoutActionListener(this));

        setTitle(RES.getString(strings[1]));

        getContentPane().setLayout(gridBagLayout2);
        getContentPane().add(panel1,         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 100, 0));
        // The icon spans rows 0 and 1 of column 0. Both labels also start in column 0 but have a
        // left inset of 40, so their text sits to the right of the icon; OK goes in column 1, row
        // 2.
        panel1.add(jLabelIcon,    new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 26, 0), 0, 9));
        panel1.add(jLabelInactive,      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(21, 40, 10, 0), 0, 1));

        panel1.add(jLabelWillClose,      new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 40, 10, 0), 0, 1));

        panel1.add(jButtonOK,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 12, 0), 0, 0));
        jLabelIcon.setIcon(UIManager.getIcon(strings[2]));
    }


    void onOKPressed(ActionEvent event)
    {
        // The thread is stopped only here; hiding the dialog through setVisible(false) alone
        // leaves it running.
        m_threadTimeElapsed.stopThread();
        m_bOKPressed = true;
        setVisible(false);
    }


    public boolean wasOKButtonPressed()
    {
        return m_bOKPressed;
    }


    @Override
    public void setVisible(boolean bState)
    {
        if (bState)
        {
            // Checked before using m_libWin32, which is null when loading the library failed.
            if (Win32Library.isWin32LibLoaded())
            {
                try
                {
                    m_libWin32.topMost(this);
                }
                catch (ExceptionRequestFailed ee)
                {
                    // just ignore it
                }
            }
            else
            {
                toFront();
            }
        }
        super.setVisible(bState);
    }

    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ '{');
        }
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, i_11_ = cs.length; i < i_11_; i++) {
            cs[i] = (char) (cs[i]
                    ^ ("N\fo\"{".charAt(i % 5)));
        }
        return (new String(cs)).intern();
    }
}
