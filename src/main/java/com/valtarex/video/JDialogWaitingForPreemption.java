/*
 * Builds a centered dialog that shows a resource message formatted with a user name, a line
 * stating the timeout, a progress bar from 0 to that timeout and a cancel button. Showing the
 * dialog starts a JDialogWaitingForPreemption$ThreadTimeElapsed, which
 * JDialogWaitingForPreemptionTick uses to advance the bar, and the tick clears elapsedThread once
 * the bar passes its maximum. Hiding the dialog stops that thread. Cancel, Enter through the
 * default button and escape only raise a flag, which the caller polls with checkCancelButton;
 * nothing here closes the dialog on cancel.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogWaitingForPreemption extends JDialogCentered implements
        InterfaceElapsedTimeDialog

{
    static final ResourceManager resources = ResourceManager
            .getManager("com.valtarex.video.Res");

    JPanel messagePanel = new JPanel();

    JTextPane messageText = new JTextPane();

    JProgressBar progressBar = new JProgressBar();

    JPanel buttonPanel = new JPanel();

    JLabel cancelLabel = new JLabel();

    JButton cancelButton = new JButton();

    JTextPane timeoutText = new JTextPane();

    GridBagLayout buttonLayout = new GridBagLayout();

    GridBagLayout messageLayout = new GridBagLayout();

    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Raised by the cancel button or escape and cleared by checkCancelButton, so each press is
     * reported to one poll only.
     */
    private boolean cancelPressed = false;

    /**
     * Null whenever no elapsed-time thread runs. It is set by setVisible(true) and cleared by
     * setVisible(false) or by the tick once the bar passes its maximum.
     */
    JDialogWaitingForPreemption$ThreadTimeElapsed elapsedThread = null;

    public JDialogWaitingForPreemption(Frame frame, String user_name,
            boolean can_reject, int timeout)

    {
        // The title starts empty; jbInit sets it from the resource bundle according to can_reject.
        super(frame, "", false);
        try {
            jbInit(user_name, can_reject, timeout);
            pack();
        }
        catch (Exception ex) {
            // A failure inside jbInit is only printed, which leaves a partly built dialog instead
            // of failing construction.
            ex.printStackTrace();
        }
        // Enter on the dialog presses Cancel, which only raises cancelPressed.
        this.getRootPane().setDefaultButton(this.cancelButton);
    }

    public JDialogWaitingForPreemption()

    {
        // With timeout 0 the progress bar's maximum is 0 too.
        this(null, "", false, 0);
    }

    private void jbInit(String user_name, boolean can_reject, int timeout)
            throws Exception {
        messagePanel.setLayout(messageLayout);
        // The title-bar close button is ignored; hiding the dialog through setVisible(false) is
        // what also stops the elapsed-time thread.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(contentLayout);

        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(WindowEvent e) {
            }
        });
        messageText.setBackground(UIManager.getColor("Button.background"));
        messageText.setEditable(false);
        messageText.setFocusable(false);
        // can_reject picks one of two message and title key pairs; both templates receive
        // user_name as argument {0}.
        if (can_reject) {
            Object[] args =
            { user_name };
            String valueTemplate = resources
                    .getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION_CAN_REJECT");
            this.messageText.setText(MessageFormat.format(valueTemplate, args));
            this
                    .setTitle(resources
                            .getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION_CAN_REJECT_TITLE"));
        }
        else {
            Object[] args =
            { user_name };
            String valueTemplate = resources
                    .getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION");
            this.messageText.setText(MessageFormat.format(valueTemplate, args));
            this
                    .setTitle(resources
                            .getString("JDialogWaitingForPreemption_WAITING_FOR_PREEMPTION_TITLE"));
        }
        this.progressBar.setToolTipText("");
        this.progressBar.setString("0%");
        this.progressBar.setStringPainted(false);
        this.progressBar.setMinimum(0);
        // The tick compares its counter against this maximum, so timeout sets how many steps fill
        // the bar before the thread stops.
        this.progressBar.setMaximum(timeout);
        this.progressBar.setValue(0);
        buttonPanel.setLayout(buttonLayout);
        cancelLabel.setHorizontalAlignment(SwingConstants.CENTER);
        cancelLabel.setText(resources
                .getString("JDialogWaitingForPreemption_PREEMPTION_CANCEL"));
        cancelButton.setText(resources
                .getString("JDialogWaitingForPreemption_Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        timeoutText.setBackground(UIManager.getColor("Button.background"));
        timeoutText.setEditable(false);
        // Passing the timeout as a String keeps MessageFormat from applying number grouping, so
        // 1500 shows as 1500 rather than 1,500.
        Object[] args =
        { "" + timeout };
        String valueTemplate = resources
                .getString("JDialogWaitingForPreemption_PREEMPTION_TIMEOUT");
        this.timeoutText.setText(MessageFormat.format(valueTemplate, args));
        timeoutText.setFocusable(false);
        getContentPane().add(
                messagePanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(10, 10, 0, 3), 1, 4));
        messagePanel.add(messageText, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(18, 14, 0, 24), -16, 13));
        // Zero weights keep the bar at its preferred size, widened by the 197-pixel internal
        // padding; gridy 2 puts it under timeoutText even though it is added first.
        messagePanel.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(9, 14, 23, 24), 197, 1));
        messagePanel.add(timeoutText, new GridBagConstraints(0, 1, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 14, 0, 24), 178, 5));
        getContentPane().add(
                buttonPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(9, 4, 6, 3), 0, 0));
        buttonPanel.add(cancelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 4), 56, 9));
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 145, 3, 145), 36, 4));
    }

    /**
     * Read-and-clear: after one press, two polls return true and then false.
     */
    public boolean checkCancelButton() {
        boolean value = cancelPressed;
        cancelPressed = false;
        return value;
    }

    public void setEnableCancelButton(boolean flag) {
        this.cancelButton.setEnabled(flag);
    }

    public void setVisible(boolean visibility) {
        if (visibility) {
            // Showing again while a thread is still running reuses that thread instead of starting
            // a second one.
            if (elapsedThread != null) {
                super.setVisible(visibility);
            }
            else {
                elapsedThread = new JDialogWaitingForPreemption$ThreadTimeElapsed(this);
                elapsedThread.start();
                super.setVisible(visibility);
            }
        }
        else {
            // Nulling the reference lets the next setVisible(true) start a fresh thread object.
            if (elapsedThread != null) {
                elapsedThread.stopThread();
                elapsedThread = null;
            }
            super.setVisible(visibility);
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        cancelPressed = true;
    }

    public boolean doEscape() {
        // Escape counts as a cancel request and is reported through the same flag.
        cancelPressed = true;
        return false;
    }
}
