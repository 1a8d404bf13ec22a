/*
 * Shows an inactivity warning dialog whose countdown hides it automatically, unless the user
 * presses OK or closes the window first. The constructor builds the layout in jbInit, packs it,
 * registers the close handler and then starts a ThreadTimeElapsed that ticks every 1000 ms. Each
 * tick queues an ElapsedTask on the Swing event thread, which rewrites the countdown label and
 * decrements the seconds counter held on the thread object. Callers use wasOKButtonPressed
 * afterwards to tell a user dismissal from a timeout.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogInactivityTimeout extends JDialogCentered {
    /**
     * Static so the nested ElapsedTask can read the countdown text without a dialog instance.
     */
    static ResourceManager resources = ResourceManager.getManager("".intern());
    static String resourceKey = "".intern();

    JPanel messagePanel = new JPanel();
    JLabel messageLabel = new JLabel();
    JLabel countdownLabel = new JLabel();
    JButton okButton = new JButton();
    JLabel iconLabel = new JLabel();
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    ThreadTimeElapsed elapsedThread;
    /**
     * Set only by the OK button and by closing the window; a timeout hides the dialog with this
     * still false.
     */
    boolean okPressed = false;
    /**
     * Stays null when the native library fails to link; setVisible uses it only when
     * Win32Library.isWin32LibLoaded() reports true.
     */
    private Win32Library win32Library;

    public JDialogInactivityTimeout(Frame parentFrame, String message, int timeout) {
        super(parentFrame, "", false);
        try
        {
            win32Library = new Win32Library();
        }
        catch (UnsatisfiedLinkError ule)
        {
        }
        try {
            jbInit(message, timeout);
            pack();
        } catch(Exception e) {
        }

        // Closing the window counts as pressing OK: the countdown stops, okPressed is set and the
        // dialog hides.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                elapsedThread.stopThread();
                okPressed = true;
                setVisible(false);
            }
        });

        // Started last, after jbInit has built the labels that every tick writes to.
        elapsedThread = new ThreadTimeElapsed(this);
        elapsedThread.start();
    }

    public JDialogInactivityTimeout() {
        this(null, "", 0);
    }

    private void jbInit(String message, int timeout) throws Exception {
        messagePanel.setLayout(panelLayout);
        messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        messageLabel.setVerticalAlignment(SwingConstants.CENTER);
        // The timeout is passed as a string so MessageFormat inserts it verbatim instead of
        // applying locale number grouping; for example, 1500 stays "1500" rather than "1,500".
        Object args[] = new Object[] {message, timeout+""};
        messageLabel.setText(MessageFormat.format(resources.getString(MESSAGE_KEY), args));
        countdownLabel.setHorizontalAlignment(SwingConstants.LEFT);
        countdownLabel.setVerticalAlignment(SwingConstants.CENTER);
        okButton.setText(resources.getString("".intern()));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        setTitle(resources.getString(TITLE_KEY));
        getContentPane().setLayout(contentLayout);
        // A single panel fills the content pane, and the ipadx of 100 widens it by 100 pixels
        // beyond its preferred size.
        getContentPane().add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 100, 0));
        // The icon spans rows 0 and 1 of column 0, where the two labels also start, so their left
        // inset of 40 keeps the text clear of the icon.
        messagePanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 26, 0), 0, 9));
        messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(21, 40, 10, 0), 0, 1));
        messagePanel.add(countdownLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 40, 10, 0), 0, 1));
        messagePanel.add(okButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 12, 0), 0, 0));
        iconLabel.setIcon(UIManager.getIcon(ICON_KEY));
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
        elapsedThread.stopThread();
        okPressed = true;
        setVisible(false);
    }

    public boolean wasOKButtonPressed() {
        return okPressed;
    }

    /**
     * Showing first raises the dialog, natively when the library is loaded (ignoring a failed
     * request) or with toFront otherwise; hiding goes straight to the superclass.
     */
    @Override
    public void setVisible(boolean bVisible)
    {
        if(bVisible)
        {
            if(Win32Library.isWin32LibLoaded())
            {
                try
                {
                    win32Library.topMost(this);
                }
                catch (ExceptionRequestFailed erf)
                {
                }
            }
            else
                this.toFront();
        }

        super.setVisible(bVisible);
    }
    
    /**
     * The countdown always starts at 30 seconds, whatever timeout was passed to the dialog.
     */
    static class ThreadTimeElapsed extends ThreadContinuous {
        int seconds = 0;
        final JDialogInactivityTimeout dialog;

        ThreadTimeElapsed(JDialogInactivityTimeout dialog) {
            super(THREAD_NAME, 1000L);
            this.dialog = dialog;

            seconds = 30;
        }

        protected void performTask() {
            /*
             * It uses invoke later because it needs to be placed in the
             * swing thread.
             */
            SwingUtilities.invokeLater(new ElapsedTask(this));
        }

        private static class ElapsedTask implements Runnable {
            final ThreadTimeElapsed elapsedThread;

            ElapsedTask(ThreadTimeElapsed elapsedThread) {
                this.elapsedThread = elapsedThread;
            }

            /**
             * The counter is tested before it is decremented, so the label shows 30, 29, … 0. The
             * tick that shows 0 passes the test and stops the countdown, about 31 seconds after
             * the start.
             */
            public void run() {
                try {
                    Object args[] = new Object[] {elapsedThread.seconds + ""};
                    java.text.MessageFormat messageFormat = new java.text.MessageFormat(resources.getString(COUNTDOWN_KEY));
                    elapsedThread.dialog.countdownLabel.setText(messageFormat.format(args));
                    if (elapsedThread.seconds-- <= 0) {
                        // Reaches the same thread object through the dialog's field and hides the
                        // dialog without touching okPressed.
                        elapsedThread.dialog.elapsedThread.stopThread();
                        elapsedThread.dialog.setVisible(false);
                    }
                } catch(Exception e) {
                    // errors while updating the countdown are ignored
                }
            }

            private static final String COUNTDOWN_KEY = "".intern();
        }

        private static final String THREAD_NAME = "".intern();
    }
    /**
     * MESSAGE_KEY is formatted with the message and the timeout, while TITLE_KEY and ICON_KEY are
     * read unformatted in jbInit.
     */
    private static final String MESSAGE_KEY = "".intern();
    private static final String TITLE_KEY = "".intern();
    private static final String ICON_KEY = "".intern();
}
