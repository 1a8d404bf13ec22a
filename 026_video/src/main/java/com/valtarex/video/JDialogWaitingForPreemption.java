/*
 * Shows a non-modal waiting dialog with a message, a progress bar that fills up to a given count,
 * and a Cancel button. The constructor builds everything in jbInit, choosing one of two message
 * and title texts from numWaiting and setting the bar's maximum to time. Showing the dialog starts
 * a ThreadTimeElapsed that advances the bar on the Swing event thread, and hiding it stops that
 * thread. Cancel, the close box and doEscape never close the dialog themselves; each only raises a
 * flag that the caller polls through checkCancelButton, which also clears it.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogWaitingForPreemption extends JDialogCentered implements InterfaceElapsedTimeDialog
{
    /**
     * Shared by every instance; each text lookup passes it the key returned by zkmToString.
     */
    static final ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
    
    JPanel mainPanel = new JPanel();
    JTextPane messagePane = new JTextPane();
    JProgressBar progressBar = new JProgressBar();
    JPanel buttonPanel = new JPanel();
    JLabel statusLabel = new JLabel();
    JButton cancelButton = new JButton();
    JTextPane countPane = new JTextPane();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    /**
     * Set by Cancel, the close box or doEscape, and cleared only by checkCancelButton.
     */
    private boolean cancelPressed = false;
    
    public JDialogWaitingForPreemption(Frame parent, String vidName, boolean numWaiting, int time)
    {
        // Always non-modal, so the caller keeps running while the dialog is shown and can poll
        // checkCancelButton.
        super(parent, "", false);
        try
        {
            jbInit(vidName, numWaiting, time);
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Enter activates Cancel, the only button.
        this.getRootPane().setDefaultButton(cancelButton);
    }

    public JDialogWaitingForPreemption()
    {
        // Delegates with no parent, an empty name, the second message variant and a bar maximum of
        // 0.
        this(null, "", false, 0);
    }

    private void jbInit(String vidName, boolean numWaiting, int time) throws Exception
    {
        mainPanel.setLayout(mainPanelLayout);
        // The close box must not close the dialog; the listener below turns it into a cancel
        // request instead.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        this.getContentPane().setLayout(contentLayout);

        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelPressed = true;
            }
        });

        messagePane.setBackground(UIManager.getColor(zkmToString("")));
        messagePane.setEditable(false);
        messagePane.setFocusable(false);

        // numWaiting only selects which message and title text is used; both formats insert
        // vidName as argument {0}.
        if (numWaiting)
        {
            Object[] param = {vidName};
            String message = MessageFormat.format(resourceManager.getString(zkmToString("")), param);
            messagePane.setText(message);
            this.setTitle(resourceManager.getString(zkmToString("")));
        }
        else
        {
            Object[] param = new Object[1];
            param[0] = vidName;
            String message = MessageFormat.format(resourceManager.getString(zkmToString("")), param);
            messagePane.setText(message);
            this.setTitle(resourceManager.getString(zkmToString("")));
        }

        progressBar.setToolTipText("");
        progressBar.setString(zkmToString(""));
        // The bar's string is set but not painted, so only the filled bar shows.
        progressBar.setStringPainted(false);
        progressBar.setMinimum(0);
        // The maximum is time, and the timer thread stops once the bar has reached it.
        progressBar.setMaximum(time);
        progressBar.setValue(0);
        buttonPanel.setLayout(buttonPanelLayout);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setText(resourceManager.getString(zkmToString("")));
        cancelButton.setText(resourceManager.getString(zkmToString("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        countPane.setBackground(UIManager.getColor(zkmToString("")));
        countPane.setEditable(false);
        // time is turned into a String first so MessageFormat inserts plain digits; an Integer
        // argument would be formatted by locale, for example 1000 as "1,000" in English.
        Object[] param = {time+""};
        String message = MessageFormat.format(resourceManager.getString(zkmToString("")), param);
        countPane.setText(message);
        countPane.setFocusable(false);
        this.getContentPane().add(mainPanel,
                                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 3), 1, 4));
        // The panes and the bar are added out of order, but gridy places them: message at row 0,
        // count text at row 1, progress bar at row 2.
        mainPanel.add(messagePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                          , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(18, 14, 0, 24), -16, 13));
        mainPanel.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                          , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 14, 23, 24), 197, 1));
        mainPanel.add(countPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0, 24), 178, 5));
        this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                                      , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 4, 6, 3), 0, 0));

        buttonPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4), 56, 9));
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 145, 3, 145), 36, 4));
    }

    public boolean checkCancelButton()
    {
        // Read-and-clear: each cancel request is reported once, so a second call with no new
        // request returns false.
        boolean bRet = cancelPressed;
        cancelPressed = false;
        return bRet;
    }

    public void setEnableCancelButton(boolean val)
    {
        cancelButton.setEnabled(val);
    }
    
    @Override
    public void setVisible(boolean flag)
    {
        // A timer is started only when none exists, so repeated setVisible(true) calls never start
        // a second thread.
        if (flag)
        {
            if (this.timerThread == null)
            {
                timerThread = new ThreadTimeElapsed();
                timerThread.start();
            }
        }
        else
        {
            // Hiding stops and drops the thread; a later show creates a new one whose count starts
            // again at 0.
            if (this.timerThread != null)
            {
                timerThread.stopThread();
                timerThread = null;
            }
        }
        super.setVisible(flag);
    }
    
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        cancelPressed = true;
    }

    class ThreadTimeElapsed extends com.valtarex.lib.util.ThreadContinuous
    {
        /**
         * Counts the updates made so far; it is read and incremented only inside the queued
         * Runnable, which runs on the Swing event thread.
         */
        int elapsedTicks;

        ThreadTimeElapsed()
        {
            super(zkmThreadNameToString(""), 1000L);
            // Starting at 0 makes the first update set the bar to its minimum.
            elapsedTicks = 0;
        }

        protected void performTask()
        {
            // Swing components must be changed on the event thread, so each task only queues the
            // update there instead of touching the bar from this thread.
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // With a maximum of 3, updates set 0, 1, 2 and 3 and leave
                            // elapsedTicks at 4; the next update finds 4 above 3 and stops the
                            // thread, so the bar stays full.
                            if (elapsedTicks <= progressBar.getMaximum())
                            {
                                progressBar.setValue(elapsedTicks++);
                            }
                            else
                            {
                                stopThread();
                                // Clearing the field lets a later setVisible(true) start a new
                                // thread, and makes setVisible(false) skip stopping it again.
                                timerThread = null;
                            }
                        }
                        catch (Exception ex)
                        {
                            // stuff happened, go quiet..
                        }                        
                    }
                }
            );
        }
    }
    
    /**
     * Non-null only while a timer runs; setVisible sets and clears it, and the timer clears it
     * itself when the bar is full.
     */
    ThreadTimeElapsed timerThread = null;
    
    public boolean doEscape()
    {
        // Escape is treated like Cancel: it sets the flag and leaves the dialog open, and the
        // method returns false.
        cancelPressed = true;
        return false;
    }

    // XOR-decodes an obfuscated string constant
    private static String zkmToString(String s)
    {
        // Each character is XORed with a key chosen by its index modulo 5, so positions 0 and 5
        // share a key; applying the method twice returns the input.
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars);
    }

    // XOR-decodes the obfuscated name of the timer thread
    private static String zkmThreadNameToString(String s)
    {
        // Works the same way as zkmToString but with its own five keys, and is used only for the
        // timer thread's name.
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars);
    }
}
