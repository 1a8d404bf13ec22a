package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This Dialog is used to show a <code>JProgressBar</code> together with a
 * status message for a background operation.
 * <p>
 * This Dialog operates in "Modeless" mode: the status messages and the progress
 * may be updated at any time.
 */
public class JDialogProgress extends JDialogCentered {

    /** Encoded strings used by this class, decoded when the class is loaded. */
    private static final String[] strings = { decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    // GENERAL
    static ResourceManager resources = ResourceManager
            .getManager(decode(""));
    JPanel panel = new JPanel();
    JWrappingLabel messageLabel = new JWrappingLabel();
    JProgressBar progressBar = new JProgressBar();
    JButton cancelButton = new JButton();
    GridBagLayout layout = new GridBagLayout();
    private String caption;
    /**
     * A boolean that indicates whether the user has cancelled the operation.
     */
    private boolean cancelled = false;
    private boolean parentDisabled = false;

    // PROGRESS LIMITS AND VALUES
    private int lowerLimit = 0;
    private int upperLimit = 100;
    private int step = 1;
    private int value = 0;

    /** An <code>EventListener</code> list. */
    protected Vector listeners = new Vector();

    /**
     * Reverses the XOR encoding of a string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor with only owner <code>JFrame</code> specified - assumes
     * modeless.
     * 
     * @param owner -
     *            <code>Frame</code> on which this dialog is dependent (its
     *            parent).
     * @param title -
     *            <code>String</code> to use for the title of the dialog.
     */
    public JDialogProgress(Frame owner, String title) {
        this(owner, title, false);
    }

    /**
     * Constructor. The dialog is always made modeless after initialization.
     * 
     * @param owner -
     *            <code>Frame</code> on which this dialog is dependent (its
     *            parent).
     * @param title -
     *            <code>String</code> to use for the title of the dialog.
     * @param modal -
     *            <code>boolean</code> passed on to the super class
     *            constructor.
     */
    public JDialogProgress(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        caption = resources.getString(strings[0]);
        try {
            jbInit();
            pack();
            setModal(false);
            setResizable(false);
            this.cancelled = false;
            cancelButton.requestFocus();
            // Hook up a WindowListener to the Dialog, for when the user clicks
            // the "X" Close box in the top-right corner.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    cancelled = true;
                    fireCancelButtonPressed(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor with only owner <code>JDialog</code> specified - assumes
     * modeless.
     * 
     * @param owner -
     *            <code>Dialog</code> on which this dialog is dependent (its
     *            parent).
     * @param title -
     *            <code>String</code> to use for the title of the dialog.
     */
    public JDialogProgress(Dialog owner, String title) {
        this(owner, title, false);
    }

    /**
     * Constructor. The dialog is always made modeless after initialization.
     * 
     * @param owner -
     *            <code>Dialog</code> on which this dialog is dependent (its
     *            parent).
     * @param title -
     *            <code>String</code> to use for the title of the dialog.
     * @param modal -
     *            <code>boolean</code> passed on to the super class
     *            constructor.
     */
    public JDialogProgress(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        caption = resources.getString(strings[1]);
        try {
            jbInit();
            pack();
            setModal(false);
            setResizable(false);
            this.cancelled = false;
            cancelButton.requestFocus();
            // Hook up a WindowListener to the Dialog, for when the user clicks
            // the "X" Close box in the top-right corner.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    cancelled = true;
                    fireCancelButtonPressed(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Default constructor. */
    public JDialogProgress() {
        this((Dialog) null, "", false);
    }

    /**
     * Initialize the GUI components.
     */
    void jbInit() throws Exception {
        panel.setLayout(layout);

        cancelButton.setText(resources.getString(strings[5]));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                jButtonCancel_actionPerformed(ae);
            }
        });

        panel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(12, 12, 0, 12), 0, 0));
        panel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                        17, 12, 0, 12), 150, 3));
        panel.add(cancelButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(17, 12, 12, 12), 0, 0));

        this.getContentPane().add(panel, strings[6]);
    }

    /**
     * Executed when the cancelButton is pressed.
     * 
     * @param ae -
     *            <code>ActionEvent</code>
     */
    void jButtonCancel_actionPerformed(ActionEvent ae) {
        this.cancelled = true;
        fireCancelButtonPressed(ae);
    }

    /**
     * Tells whether the user has cancelled the operation.
     * 
     * @return boolean which indicates whether the user has clicked on the
     *         cancel button. Returns false until the cancel button is clicked
     *         and the checkCancelButton() method is called - then resets the
     *         cancel flag to false.
     */
    public boolean checkCancelButton() {
        boolean isCancelled = this.cancelled;
        this.cancelled = false;
        return isCancelled;
    }

    /**
     * Sets the enabled state of the cancel button.
     * 
     * @param enable -
     *            <code>boolean</code> to enable or disable the button.
     */
    public void setEnableCancelButton(boolean enable) {
        this.cancelButton.setEnabled(enable);
    }

    /**
     * Gets the enabled state of the cancel button.
     * 
     * @return <code>boolean</code> indicating whether the button is enabled.
     */
    public boolean isEnableCancelButton() {
        return this.cancelButton.isEnabled();
    }

    /**
     * Set the <code>String</code> status message displayed.
     * 
     * @param text -
     *            <code>String</code> to display next to the progress bar.
     */
    public void setStatusMessage(String text) {
        this.messageLabel.setText(text);
    }

    /**
     * Get the current percentage which the progress bar shows.
     * 
     * @return The current percentage indicated by the progress bar.
     */
    public int getPercentValue() {
        return this.progressBar.getValue();
    }

    /**
     * Gets the lower limit that <code>JDialogProgress</code> will allow as
     * input to its setValue() method.
     * 
     * @return int - contains the minimum value allowed as input to the
     *         setValue() method.
     */
    public int getLowerLimit() {
        return lowerLimit;
    }

    /**
     * Gets the upper limit that <code>JDialogProgress</code> will allow as
     * input to its setValue() method.
     * 
     * @return int - contains the maximum value allowed as input to the
     *         setValue() method.
     */
    public int getUpperLimit() {
        return upperLimit;
    }

    /**
     * Sets the percentage indicated by the progress bar.
     * 
     * @param newValue
     *            The percentage to show.
     */
    public void setPercentValue(int newValue) {
        this.progressBar.setValue(newValue);
    }

    /**
     * Disables the <code>parent</code> <code>Frame</code> or
     * <code>Dialog</code>.
     */
    public void disableParent() {
        this.parent.setEnabled(false);
        this.parentDisabled = true;
    }

    /**
     * Only re-enables the parent if the parent was previously disabled by the
     * disableParent() method.
     */
    public void reEnableParent() {
        if (this.parentDisabled) {
            this.parent.setEnabled(true);
            this.parentDisabled = false;
        }
    }

    /**
     * Sets the range for valid inputs to setValue() method. Defaults to 0-100.
     */
    public void setRange(int newLowerLimit, int newUpperLimit) {
        if (newLowerLimit >= newUpperLimit) {
            Trace.logError(
                    strings[4],
                    strings[3] + Integer.toString(newLowerLimit)
                            + strings[2] + Integer.toString(newUpperLimit));
            return;
        }

        this.lowerLimit = newLowerLimit;
        this.upperLimit = newUpperLimit;
    }

    /**
     * Set the value of the progress bar, taking into account the range.
     * 
     * @param newValue -
     *            <code>int</code> between the lower and upper limits
     *            inclusive.
     */
    public void setValue(int newValue) {
        // Only allow the progress bar to show values in the range between
        // lowerLimit and upperLimit
        if (newValue < this.lowerLimit) {
            this.value = this.lowerLimit;
        } else if (newValue > this.upperLimit) {
            this.value = this.upperLimit;
        } else {
            this.value = newValue;
        }

        // Don't want to do divide by zero!
        int range = this.upperLimit - this.lowerLimit;
        if (range <= 0) {
            Trace.logError(
                    strings[8],
                    strings[9]
                            + Integer.toString(this.lowerLimit)
                            + strings[7]
                            + Integer.toString(this.upperLimit));
        } else {
            int adjustedValue = newValue - this.lowerLimit;
            setPercentValue(adjustedValue * 100 / range);
        }
    }

    /**
     * Set the step increment, i.e. the value used when stepIt() is called.
     * Defaults to 1.
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Changes the current value shown by the progress bar by a given amount
     * (a negative amount is also acceptable).
     * 
     * @param numSteps
     *            Amount to add to the current progress value.
     */
    public void offsetValue(int numSteps) {
        setValue(this.value + numSteps);
    }

    /**
     * Increases the current value shown by the progress bar by one step
     * increment.
     */
    public void stepIt() {
        setValue(this.value + this.step);
    }

    /**
     * Register a listener.
     * 
     * @param l
     *            Listener notified when the cancel button is pressed.
     */
    public void addListener(ActionListener l) {
        listeners.addElement(l);
    }

    /**
     * Remove a listener.
     * 
     * @param l
     *            Listener to remove.
     */
    public void removeListener(ActionListener l) {
        listeners.removeElement(l);
    }

    /**
     * Fires all listeners with an event when cancel button is pressed.
     * 
     * @param e
     *            Event passed to the listeners; may be null.
     */
    protected void fireCancelButtonPressed(ActionEvent e) {
        for (int i = 0; i < listeners.size(); i++) {
            ActionListener l = (ActionListener) listeners.elementAt(i);
            l.actionPerformed(e);
        }
    }
}
