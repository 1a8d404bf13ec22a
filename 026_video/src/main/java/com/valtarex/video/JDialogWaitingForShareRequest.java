/*
 * Shows a non-resizable dialog with a message built from the given name, a progress bar whose
 * maximum the caller supplies, a count line and a cancel button. Cancelling by button, by window
 * close or through doEscape only raises a flag, which the caller polls with checkCancelButton;
 * that call also clears the flag. While PanelToolbar.branchFlag is zero, showing the dialog starts
 * a ThreadTimeElapsed whose task moves the bar forward by one on the Swing event thread each time
 * it runs. Hiding the dialog stops that thread. The labels are looked up in the static resource
 * manager, with every key passed through zkmToString first.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class JDialogWaitingForShareRequest extends JDialogCentered implements InterfaceElapsedTimeDialog
{

    /**
     * Shared by all instances; the bundle name and every key used below pass through zkmToString
     * before lookup.
     */
    static final ResourceManager resources = ResourceManager.getManager(zkmToString(""));

    JPanel progressPanel = new JPanel();
    JTextPane messagePane = new JTextPane();
    JProgressBar progressBar = new JProgressBar();
    JPanel buttonPanel = new JPanel();
    JLabel titleLabel = new JLabel();
    JButton cancelButton = new JButton();
    JTextPane countPane = new JTextPane();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout progressLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    /**
     * Set by the cancel button, by the window close and by doEscape; only checkCancelButton reads
     * and resets it.
     */
    private boolean cancelled = false;
    /**
     * Non-null while this dialog holds a progress thread; setVisible uses it to avoid starting a
     * second one, and both setVisible(false) and the thread's own task clear it.
     */
    ThreadTimeElapsed timeElapsedThread = null;

    /**
     * Constructor
     * 
     * @param frame
     *            the parent frame
     * @param name
     *            the value shown in the message
     * @param maximum
     *            the maximum value of the progress bar
     */
    public JDialogWaitingForShareRequest(Frame frame, String name, int maximum)
    {
        super(frame, "", false);
        // If jbInit throws, the trace is printed and pack is skipped, but construction still
        // finishes.
        try
        {
            jbInit(name, maximum);
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Makes Enter activate cancel, even when jbInit failed.
        getRootPane().setDefaultButton(cancelButton);
    }

    /**
     * Constructor
     */
    public JDialogWaitingForShareRequest()
    {
        // Passes a maximum of 0, so the bar starts full and the progress thread stops on its
        // second run.
        this(null, "", 0);
    }

    /**
     * Method to initialize the GUI
     */
    private void jbInit(String name, int maximum) throws Exception
    {
        // message pane
        progressPanel.setLayout(progressLayout);
        // Closing the window does not hide it; the listener below only sets cancelled, so the
        // caller must notice through checkCancelButton and hide the dialog itself.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(contentLayout);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelled = true;
            }
        });
        messagePane.setBackground(UIManager.getColor(zkmToString("")));
        messagePane.setEditable(false);
        messagePane.setFocusable(false);
        Object[] filler1 = { name };
        // name is argument 0 of the MessageFormat pattern read from the resources.
        String displayText = MessageFormat.format(resources.getString(zkmToString("")), filler1);
        messagePane.setText(displayText);

        // displays the dialog title
        setTitle(resources.getString(zkmToString("")));

        // progress bar
        progressBar.setToolTipText("");
        progressBar.setString(zkmToString(""));
        // A string is set but not painted, so the bar shows no text.
        progressBar.setStringPainted(false);
        progressBar.setMinimum(0);
        progressBar.setMaximum(maximum);
        progressBar.setValue(0);

        // buttons
        buttonPanel.setLayout(buttonLayout);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText(resources.getString(zkmToString("")));
        cancelButton.setText(resources.getString(zkmToString("")));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });

        // displays the progress count
        countPane.setBackground(UIManager.getColor(zkmToString("")));
        countPane.setEditable(false);
        // Passing maximum as a String keeps MessageFormat from applying locale number formatting,
        // so 1500 appears as 1500 rather than with a grouping separator.
        Object[] filler2 = { "" + maximum };
        displayText = MessageFormat.format(resources.getString(zkmToString("")), filler2);
        countPane.setText(displayText);
        countPane.setFocusable(false);

        // The content pane holds progressPanel in row 0 and buttonPanel in row 1; inside
        // progressPanel the message is row 0, the count row 1 and the bar row 2, whatever order
        // the add calls use.
        getContentPane().add(
                progressPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 3), 1, 4));
        progressPanel.add(
                messagePane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(18, 14, 0, 24), -16, 13));
        progressPanel.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 14,
                23, 24), 197, 1));
        progressPanel.add(countPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14,
                0, 24), 178, 5));
        getContentPane().add(buttonPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 4, 6, 3), 0, 0));
        buttonPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 4),
                56, 9));
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 145, 3,
                145), 36, 4));
    }

    /**
     * Checks if the user cancelled this dialog and clears the flag
     * 
     * @return true/false
     */
    public boolean checkCancelButton()
    {
        // Read and clear: a second call right after a true result returns false unless cancel is
        // raised again in between.
        boolean result = cancelled;
        cancelled = false;
        return result;
    }

    /**
     * Enables or disables the cancel button
     * 
     * @param b
     *            true to enable the button
     */
    public void setEnableCancelButton(boolean b)
    {
        cancelButton.setEnabled(b);
    }

    /**
     * Makes the dialog visible or invisible
     */
    public void setVisible(boolean b)
    {
        // When branchFlag is nonzero, no progress thread is managed and the call goes straight to
        // the superclass.
        int flag = PanelToolbar.branchFlag;
        if (flag == 0)
        {
            // For each one second advance the bar.
            if (b)
            {
                // Showing a dialog that already has a thread keeps that thread, so the bar is
                // neither restarted nor driven twice.
                if (timeElapsedThread != null)
                {
                    super.setVisible(b);
                    return;
                }
                timeElapsedThread = new ThreadTimeElapsed();
                timeElapsedThread.start();
            }
            else if (timeElapsedThread != null)
            {
                // Because the thread is stopped and dropped on hide, a later show starts a fresh
                // ThreadTimeElapsed with elapsed back at 0.
                timeElapsedThread.stopThread();
                timeElapsedThread = null;
            }
        }
        super.setVisible(b);
    }

    /**
     * Handles the cancel button "action"
     * 
     * @param e
     *            the ActionEvent
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        this.cancelled = true;
    }

    /**
     * Marks the dialog as cancelled
     * 
     * @return always false
     */
    public boolean doEscape()
    {
        // Same effect as the cancel button; false is returned whatever the state.
        cancelled = true;
        return false;
    }

    /**
     * Decodes an XOR-masked string.
     */
    private static String zkmToString(String s)
    {
        // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses the
        // case 2 key; the keys repeat every five characters, and applying the method twice gives
        // back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Decodes the XOR-masked thread name of the elapsed time thread.
     */
    private static String decodeThreadName(String s)
    {
        // Same scheme as zkmToString with its own five keys; its only use is the thread name given
        // in the ThreadTimeElapsed constructor.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Each performTask run queues one bar update on the Swing event thread, so the progress bar is
     * changed there rather than on this thread.
     */
    class ThreadTimeElapsed extends ThreadContinuous
    {
        /**
         * Next value to show on the bar; it changes only inside the queued Runnable.
         */
        int elapsed = 0;

        ThreadTimeElapsed()
        {
            // 1000L goes to ThreadContinuous together with the thread name.
            super(decodeThreadName(""), 1000L);
            elapsed = 0;
        }

        protected void performTask()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        if (PanelToolbar.branchFlag == 0)
                        {
                            // With maximum 5, successive runs set 0 through 5 while elapsed climbs
                            // to 6; the seventh run finds 6 > 5, stops the thread and clears the
                            // dialog's reference so that a later show can start a new one.
                            if (elapsed > progressBar.getMaximum())
                            {
                                stopThread();
                                timeElapsedThread = null;
                            }
                            else
                            {
                                // The post-increment shows the current count first, then advances
                                // it for the next run.
                                progressBar.setValue(elapsed++);
                            }
                        }
                        else
                        {
                            // If branchFlag has become nonzero, the dialog drops its reference
                            // here without calling stopThread.
                            timeElapsedThread = null;
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            });// invoke later
        }
    }
}
