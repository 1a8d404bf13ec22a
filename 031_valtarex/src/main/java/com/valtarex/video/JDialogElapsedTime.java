/*
 * Shows a modeless dialog with a message, a running minutes:seconds clock and a cancel button, for
 * work whose progress cannot be measured. Showing the dialog starts a ThreadTimeElapsed whose
 * performTask posts label updates to the Swing event thread; hiding it stops and drops that
 * thread. A cancel can come from the button, from closing the window or from the Enter key bound
 * on the root pane; each of these sets the cancelled flag and notifies the registered
 * ActionListeners. Callers can poll checkCancelButton, which clears the flag, and can disable the
 * parent frame while the work runs and re-enable it afterwards.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Displays a simple progess dialog for tasks without a quantitative progess.
 */
@SuppressWarnings({"serial"})
public class JDialogElapsedTime extends JDialogCentered implements ActionListener, InterfaceElapsedTimeDialog
{
    JPanel panel = new JPanel();
    JLabel messageLabel = new JLabel();
    JLabel infoLabel = new JLabel();
    JButton cancelButton = new JButton();
    GridBagLayout layout = new GridBagLayout();
    Component spacer;

    // Resource keys looked up in resourceManager; index 4 is instead passed straight in as the
    // layout constraint when the panel is added to the content pane.
    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};
    static final ResourceManager resourceManager =
            ResourceManager.getManager(decode(""));
    private static String escapeCommand = decode("");

    private Frame parentFrame = null;
    // Set by every cancel path and cleared by checkCancelButton, so each cancel is reported to
    // only one poll.
    private boolean cancelled = false;
    private boolean parentDisabled = false;
    // Non-null while the dialog is shown through setVisible(true); setVisible checks it so that a
    // second show does not start a second clock.
    ThreadTimeElapsed timerThread = null;
    // Raw Vector of ActionListener objects, notified in the order they were added.
    protected Vector listeners = new Vector();
    // Last tick count written by the event-thread update, so it matches the elapsed seconds shown
    // in the label.
    private int dialogTime = 0;

    public JDialogElapsedTime(Frame parentWindow, String title, String message)
    {
        // Passing false makes the dialog modeless, so the caller keeps running and polls or
        // listens for a cancel.
        super(parentWindow, title, false);
        try
        {
            jbInit();
            messageLabel.setText(message);
            infoLabel.setText(resourceManager.getString(strings[0]));
            // Packed after the labels get their final text, so the dialog is sized to fit them.
            pack();

            parentFrame = parentWindow;
            setTitle(title);
            cancelled = false;
            cancelButton.requestFocus();

            // Done last: Enter anywhere in the focused dialog reaches actionPerformed with
            // escapeCommand.
            activateKeyboardControl();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Reverses the XOR obfuscation of the embedded string constants
    private static String decode(String encoded)
    {
        // Each char is XORed with a key that repeats every five positions; an empty input gives an
        // empty, interned string.
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    void jbInit() throws Exception
    {
        spacer = Box.createHorizontalStrut(8);

        messageLabel.setText(resourceManager.getString(strings[2]));
        infoLabel.setText(resourceManager.getString(strings[3]));
        panel.setLayout(layout);
        cancelButton.setText(resourceManager.getString(strings[1]));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });

        this.setResizable(false);
        // Rows are message 0, elapsed-time info 1, spacer 2 and button 3; the button has no
        // weight, so it keeps its preferred size.
        panel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panel.add(infoLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panel.add(cancelButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        // The 250x25 internal padding gives the dialog a minimum width and puts a gap between the
        // info label and the button.
        panel.add(spacer, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 250, 25));


        getContentPane().add(panel, strings[4]);

        // Hiding rather than disposing lets the dialog be shown again; the window listener still
        // turns a close into a cancel.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelled = true;
                fireCancelButtonPressed(null);
            }
        });
    }

    public void actionPerformed(ActionEvent ae)
    {
        // Both the keyboard command and the cancel command lead to the same cancel path.
        if(ae.getActionCommand().equals(escapeCommand))
            doEscape();
        if(ae.getActionCommand().equals(cancelCommand))
            doEscape();
    }

    public void setVisible(boolean b)
    {
        // Showing again while the clock runs just forwards to super, so the clock keeps counting
        // instead of restarting from zero.
        if(b)
        {
            if(timerThread != null)
            {
                super.setVisible(b);
                return;
            }
            timerThread = new ThreadTimeElapsed();
            timerThread.start();
        }
        else
        {
            // Stopping and dropping the thread means the next show builds a fresh
            // ThreadTimeElapsed that counts from zero.
            if(timerThread != null)
            {
                timerThread.stopThread();
                timerThread = null;
            }
        }
        super.setVisible(b);
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        cancelled = true;
        fireCancelButtonPressed(e);
    }

    public boolean doEscape()
    {
        cancelled = true;

        fireCancelButtonPressed(null);

        // Always returns false, after the cancel has been flagged and announced.
        return false;
    }

    private void activateKeyboardControl()
    {
        getRootPane().registerKeyboardAction(this, escapeCommand
                , KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
    }


    public boolean checkCancelButton()
    {
        // Read-and-clear: a second call right after one cancel returns false.
        boolean returnValue = cancelled;

        cancelled = false;

        return returnValue;
    }

    public void setEnableCancelButton(boolean cbEnable)
    {
        cancelButton.setEnabled(cbEnable);
    }

    public void setCancelButtonText(String text)
    {
        cancelButton.setText(text);
    }

    public boolean isEnableCancelButton()
    {
        return cancelButton.isEnabled();
    }

    public void disableParent()
    {
        parentFrame.setEnabled(false);
        parentDisabled = true;
    }

    public void reEnableParent()
    {
        // Only re-enables a frame that disableParent disabled, so calling this twice, or without
        // disableParent, does nothing.
        if(parentDisabled == false)
        {
            return;
        }

        parentFrame.setEnabled(true);
        parentDisabled = false;
    }

    public void setMessage(String mesgString)
    {
        messageLabel.setText(mesgString);
    }

    public int getDialogTime()
    {
        return dialogTime;
    }

    class ThreadTimeElapsed extends ThreadContinuous
    {
        private final static String threadName = decodeThreadName("");
        /**
         * Counts performTask calls; the label treats each tick as one second.
         */
        int ticks = 0;

        ThreadTimeElapsed()
        {
            super(threadName, 1000L);
            ticks = 0;
        }

        // Reverses the XOR obfuscation of the thread name
        private static String decodeThreadName(String encoded)
        {
            char[] chars = encoded.toCharArray();
            for(int index = 0; index < chars.length; index++)
            {
                int key;
                switch(index % 5)
                {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        protected void performTask()
        {
            // The label change runs on the event dispatch thread, but ticks is incremented below
            // on the timer thread, so the runnable uses whatever value ticks holds when it
            // actually runs.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Whole minutes: ticks 120 gives "2", which is padded from "00" to "02" and
                    // shown as "02:00"; ticks 0 gives "00:00".
                    if((ticks % 60) == 0)
                    {
                        String stringForIndex =
                                Integer.toString(ticks / 60);
                        infoLabel.setText("00".substring(0,
                                                        2 - stringForIndex.length())
                                                  + stringForIndex
                                          + ":00");
                    }
                    else
                    {
                        String stringForIndex =
                                Integer.toString(ticks / 60);
                        // Example: ticks 125 gives minutes "2" and seconds 5, which becomes "205"
                        // and is padded to "0205", shown as "02:05"; ticks 725 gives "1205", shown
                        // as "12:05".
                        int seconds = ticks - ((ticks / 60) * 60);
                        stringForIndex +=
                                (seconds < 10 ? "0" : "") + Integer.toString(seconds);
                        if(stringForIndex.length() == 3)
                        {
                            stringForIndex = "0" + stringForIndex;
                        }

                        infoLabel.setText(stringForIndex.substring(0, 2) + ":"
                                          + stringForIndex.substring(2, 4));
                    }
                    // Keeps getDialogTime in step with the value the label has just shown.
                    dialogTime = ticks;
                }
            });
            ticks++;
        }
    }

    public void addListener(ActionListener listener)
    {
        listeners.addElement(listener);
    }

    public void removeListener(ActionListener listener)
    {
        listeners.removeElement(listener);
    }

    // Gets the button's event, or null when called from a window close or doEscape, so listeners
    // must accept a null event.
    protected void fireCancelButtonPressed(ActionEvent ae)
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            ((ActionListener) listeners.elementAt(i)).actionPerformed(ae);
        }
    }
}
