/*
 * Modeless wait dialog for a share request. It shows a message naming the user, the maximum wait
 * time, a progress bar ranging from 0 to that time, and a cancel button. Cancellation is only
 * recorded as a flag, set by the button, by closing the window or by doEscape; the caller polls
 * checkCancelButton, which reads and clears it. Showing the dialog starts a ThreadTimeElapsed
 * bound to it, and hiding stops and drops that thread, so at most one runs per showing.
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
import javax.swing.WindowConstants;

public class JDialogWaitingForShareRequest
    extends JDialogCentered implements InterfaceElapsedTimeDialog
{
    /**
     * One resource manager shared by every instance and looked up once when the class loads; it
     * supplies the title, message, label and button texts.
     */
    static final ResourceManager resources =
        ResourceManager.getManager(unscrambleString(""));
    JPanel messagePanel = new JPanel();
    JTextPane messageText = new JTextPane();
    JProgressBar progressBar = new JProgressBar();
    JPanel buttonPanel = new JPanel();
    JLabel waitLabel = new JLabel();
    JButton cancelButton = new JButton();
    JTextPane maxTimeText = new JTextPane();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout messageLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Raised by the cancel button, by window closing and by doEscape; checkCancelButton is the
     * only place that lowers it again.
     */
    private boolean cancelled = false;
    /**
     * Non-null only between setVisible(true) and setVisible(false), which create and clear it.
     */
    JDialogWaitingForShareRequest$ThreadTimeElapsed timeElapsedThread = null;

    public JDialogWaitingForShareRequest(Frame parent, String thisUserName,
                                         int maxWaitTime)
    {
        super(parent, "", false);
        // pack sits inside the try, so if jbInit throws, the dialog is left unpacked and the
        // exception is only printed; the constructor still returns normally.
        try {
            jbInit(thisUserName, maxWaitTime);
            pack();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // have cancel button be default button
        getRootPane().setDefaultButton(cancelButton);

    }

    public JDialogWaitingForShareRequest() {
        // Null parent, empty user name and a wait time of 0, which gives the progress bar the
        // range 0..0.
        this(null, "", 0);
    }

    public int getDialogTime() {
        return 0;
    }

    /**
     * Component initialization
     */
    private void jbInit(String thisUserName, int maxWaitTime) throws Exception {
        messagePanel.setLayout(messageLayout);
        // Closing the window does not hide it; the listener below only raises the cancelled flag,
        // and the caller decides what to do on its next poll.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        getContentPane().setLayout(contentLayout);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelled = true;
            }
        });
        messageText.setBackground(UIManager.getColor(unscrambleString("")));
        messageText.setEditable(false);
        messageText.setFocusable(false);
        // MessageFormat puts thisUserName in place of argument {0} of the resource pattern.
        messageText.setText(MessageFormat.format(resources.
                                                 getString(unscrambleString("")),
            new Object[] {thisUserName}));
        this.setTitle(resources.getString(unscrambleString("")));
        progressBar.setToolTipText("");
        progressBar.setString(unscrambleString(""));
        progressBar.setStringPainted(false);
        progressBar.setMinimum(0);
        // The bar's range is the wait time itself, so a maxWaitTime of 30 gives the range 0..30.
        progressBar.setMaximum(maxWaitTime);
        progressBar.setValue(0);
        buttonPanel.setLayout(buttonLayout);
        waitLabel.setHorizontalAlignment(SwingConstants.CENTER);
        waitLabel.setText(resources.getString(unscrambleString("")));
        cancelButton.setText(resources.getString(unscrambleString("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        maxTimeText.setBackground(UIManager.getColor(unscrambleString("")));
        maxTimeText.setEditable(false);
        // The time is turned into a String first, so MessageFormat inserts it as plain text with
        // no number grouping: 1500 stays "1500", not "1,500".
        maxTimeText.setText(MessageFormat.format(resources.getString(unscrambleString("")),
            new Object[] {""+ maxWaitTime}));
        maxTimeText.setFocusable(false);
        // Content pane rows: the message panel in row 0 and the button panel in row 1. Inside the
        // message panel, the gridy values place the text in row 0, the max time in row 1 and the
        // bar in row 2, whatever the order they are added in.
        getContentPane().add(messagePanel,
                             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                    new Insets(10, 10, 0, 3), 1, 4));
        messagePanel.add(messageText,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(18, 14, 0, 24), -16,
                                                13));
        messagePanel.add(progressBar,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(9, 14, 23, 24), 197,
                                                1));
        messagePanel.add(maxTimeText,
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(0, 14, 0, 24), 178,
                                                5));
        getContentPane().add(buttonPanel,
                             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                    new Insets(9, 4, 6, 3), 0, 0));
        buttonPanel.add(waitLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(10, 0, 0, 4), 56, 9));
        // The 145-pixel left and right insets hold the button in the middle of row 1, under the
        // wait label.
        buttonPanel.add(cancelButton,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(10, 145, 3, 145),
                                               36, 4));
    }

    /**
     * Read-and-reset: each cancellation is reported once. For example, two clicks before one poll
     * give a single true, and the next poll gives false.
     */
    public boolean checkCancelButton()
    {
        boolean temp = cancelled;
        cancelled = false;
        return temp;
    }

    public void setEnableCancelButton(boolean enable)
    {
        // This affects only the button; window closing and doEscape still raise the cancelled flag
        // while it is disabled.
        cancelButton.setEnabled(enable);
    }

    /**
     * starts the elapsed-time thread when shown and stops it when hidden
     */
    public void setVisible(boolean visible) {
        if(visible) {
            // The null check keeps repeated setVisible(true) calls from starting a second thread.
            // Hiding clears the field, so the next showing starts a fresh thread.
            if(timeElapsedThread == null) {
                timeElapsedThread = new JDialogWaitingForShareRequest$ThreadTimeElapsed(this);
                timeElapsedThread.start();
            }
        } else if(timeElapsedThread != null) {
            timeElapsedThread.stopThread();
            timeElapsedThread = null;
        }
        super.setVisible(visible);
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        cancelled = true;
    }

    public boolean doEscape() {
        // Escape counts as a cancel, just like the button; the dialog stays open until the caller
        // hides it.
        cancelled = true;
        return false;
    }

    /**
     * Each character is XORed with a five-value key, chosen by position as b[i % 5], so running
     * the method twice gives back the input.
     */
    private static String unscrambleString(String inputString)
    {
        char []c = inputString.toCharArray();
        int []b = {17,108,68,68,103};
        for(int i = 0, len = c.length; i < len; i++)
        {
            c[i] ^= b[i % b.length];
        }
        return new String(c);
    }

}
