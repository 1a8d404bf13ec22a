/*
 * Shows a small non-modal progress dialog with a status line, an elapsed-time label and a Cancel
 * button. Showing the dialog starts an ElapsedTimeThread and hiding it stops that thread, so each
 * show gets a new thread. The Cancel button, Enter, Escape and the window listener all lead to one
 * cancel flag. doEscape and onCancelPressed set that flag and notify every registered
 * ActionListener, and checkCancelButton lets the working code poll the flag, which it reads and
 * clears. disableParent and reEnableParent let the caller block the owner frame while the dialog
 * is up, and restore it only if this dialog disabled it.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class JDialogElapsedTime
    extends    JDialogCentered
    implements ActionListener,
               InterfaceElapsedTimeDialog
{

    //---------------------------------------------------------------------
    // Trace context
    //---------------------------------------------------------------------
    public static final String CNAME = xorDecode(toXorChars(""));


    //---------------------------------------------------------------------
    // String constants
    //---------------------------------------------------------------------
    private static final String strings[] =
    {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    //---------------------------------------------------------------------
    // Resource manager
    //---------------------------------------------------------------------
    static final ResourceManager RES = ResourceManager.getManager(
        xorDecode(toXorChars("")));


    //---------------------------------------------------------------------
    // Controls
    //---------------------------------------------------------------------
    JPanel     panelControls   = new JPanel();
    JLabel     jLabelStatus    = new JLabel();
    JLabel     jLabelElapsedTime = new JLabel();
    JButton    jButtonCancel    = new JButton();

    GridBagLayout gridBagLayout1 = new GridBagLayout();


    //---------------------------------------------------------------------
    // Used to force fixed width and height for the dialog
    //---------------------------------------------------------------------
    Component componentFill;

    /**
     * Action command that links the Enter keystroke registered in registerEnterKeyAction to the
     * matching branch in actionPerformed.
     */
    private static String ENTER_KEY = xorDecode(toXorChars(""));
    private Frame   m_frameParent     = null;
    /**
     * Set by every cancel path and cleared only by checkCancelButton or setCancelFlag, so a cancel
     * stays pending until someone polls it.
     */
    private boolean m_bCancel         = false;
    /**
     * True only between disableParent and reEnableParent, so reEnableParent never enables a frame
     * this dialog did not disable.
     */
    private boolean m_bParentDisabled = false;
    /**
     * Non-null only between setVisible(true) and setVisible(false); it is nulled on hide so the
     * next show creates a fresh thread.
     */
    ElapsedTimeThread m_threadTimeElapsed = null;

    // Listener management
    protected Vector m_vListenerList = new Vector();


    //---------------------------------------------------------------------
    // Constructor
    //---------------------------------------------------------------------

    public JDialogElapsedTime(Frame frame, String sTitle, String sStatus)
    {
        // Passing false makes the dialog non-modal, so setVisible(true) returns at once and the
        // caller can keep working and poll for a cancel.
        super(frame, sTitle, false);
        try
        {
            // initComponents puts placeholder texts in both labels, and the next two lines replace
            // them before pack measures the labels.
            initComponents();
            jLabelStatus.setText(sStatus);
            jLabelElapsedTime.setText(RES.getString(strings[0]));

            //------------------------------------------------------------
            // These lines will cause the dialog to resize and scale
            // to fit the text in the status label and elapsed time label
            //------------------------------------------------------------
            pack();
            m_frameParent = frame;
            setTitle(sTitle);
            m_bCancel = false;


            //------------------------------------------------------------
            // Set the keyboard focus and enter key
            //------------------------------------------------------------
            jButtonCancel.requestFocus();
            // After this, Enter anywhere in the window fires actionPerformed with ENTER_KEY, which
            // cancels the same way Escape does.
            registerEnterKeyAction();
        }
        catch(Exception e)
        {
            // Failures are only printed, so a failed setup still returns a dialog object that may
            // be only partly built.
            e.printStackTrace();
        }
    }


    //---------------------------------------------------------------------
    // Initialize controls
    //---------------------------------------------------------------------
    void initComponents() throws Exception
    {
        // An 8-pixel strut placed in row 2; the 250 by 25 internal padding it gets below sets the
        // minimum size the dialog packs to.
        componentFill = Box.createHorizontalStrut(8);
        jLabelStatus.setText(RES.getString(strings[4]));
        jLabelElapsedTime.setText(RES.getString(strings[3]));
        panelControls.setLayout(gridBagLayout1);
        jButtonCancel.setText(RES.getString(strings[1]));
        jButtonCancel.addActionListener(new ElapsedTimeActionListener(this));

        setResizable(false);
        // The grid is a single column: row 0 is the status, row 1 the elapsed time, row 2 the fill
        // strut and row 3 Cancel. The strut is added last, but its gridy of 2 keeps it between the
        // labels and the button.
        panelControls.add(jLabelStatus,        new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panelControls.add(jLabelElapsedTime,   new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panelControls.add(jButtonCancel,       new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        panelControls.add(componentFill,       new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 250, 25));
        getContentPane().add(panelControls, strings[2]);
        // Closing the window only hides it, so the dialog object and its listeners stay around for
        // a later show.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new ElapsedTimeWindowListener(this));
    }


    //---------------------------------------------------------------------
    // Action listener
    //---------------------------------------------------------------------
    public void actionPerformed(ActionEvent e)
    {
        String action = e.getActionCommand();
        // Enter and Escape both go to doEscape, so pressing Enter cancels rather than confirms.
        if (action.equals(ENTER_KEY))
        {
            doEscape();
        }

        if (action.equals(ESCAPE_KEY))
        {
            doEscape();
        }
    }


    //---------------------------------------------------------------------
    // Start a thread when the dialog is displayed.  The thread is used
    // to provide the elapsed time display.
    //---------------------------------------------------------------------
    @Override
    public void setVisible(boolean b)
    {
        // Showing starts the timer thread only once. Showing again while a thread exists only
        // re-shows the window and does not start a second thread.
        if (b)
        {
            if (m_threadTimeElapsed == null)
            {
                m_threadTimeElapsed = new ElapsedTimeThread(this);
                m_threadTimeElapsed.start();
            }
            else
            {
                super.setVisible( b );
                return;
            }
        }
        else
        {
            // Stopping and clearing the thread here is what lets a later show start a new thread.
            if (m_threadTimeElapsed != null)
            {
                m_threadTimeElapsed.stopThread();
                m_threadTimeElapsed = null;
            }
        }
        super.setVisible(b);
    }


    //---------------------------------------------------------------------
    // The cancel button was pressed.  Set the cancel flag to true
    // and call any listeners.
    //---------------------------------------------------------------------
    void onCancelPressed(ActionEvent e)
    {
        // Unlike doEscape, this passes the button's real event to the listeners.
        m_bCancel = true;
        fireCancelButtonPressed(e);
    }


    //---------------------------------------------------------------------
    // Let the parent know that the dialog cancelled.
    //---------------------------------------------------------------------
    public boolean doEscape()
    {
        m_bCancel = true;
        // Listeners get a null event on this path, so any listener added to this dialog must
        // accept null.
        fireCancelButtonPressed(null);
        return false;
    }


    //---------------------------------------------------------------------
    // Register keys.
    //---------------------------------------------------------------------
    private void registerEnterKeyAction()
    {
        getRootPane().registerKeyboardAction(this,
            ENTER_KEY,
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }


    //---------------------------------------------------------------------
    // Return the cancel flag and clear it
    //---------------------------------------------------------------------
    public boolean checkCancelButton()
    {
        // Reads and clears the flag: after one cancel, the first call returns true and later calls
        // return false until another cancel happens.
        boolean bTrue = m_bCancel;
        m_bCancel     = false;
        return bTrue;
    }


    //---------------------------------------------------------------------
    // Set the Enable/Disable for Cancel Button
    //---------------------------------------------------------------------
    public void setEnableCancelButton(boolean b)
    {
        jButtonCancel.setEnabled(b);
    }


    //---------------------------------------------------------------------
    // Set the CancelButton text
    //---------------------------------------------------------------------
    public void setCancelButtonText(String s)
    {
        jButtonCancel.setText(s);
    }


    //---------------------------------------------------------------------
    // Query if the Cancel Button is enabled state
    //---------------------------------------------------------------------
    public boolean isEnableCancelButton()
    {
        return jButtonCancel.isEnabled();
    }


    //---------------------------------------------------------------------
    // Disable the parent frame
    //---------------------------------------------------------------------
    public void disableParent()
    {
        // Needs the frame passed to the constructor to be non-null.
        m_frameParent.setEnabled(false);
        m_bParentDisabled = true;
    }


    //---------------------------------------------------------------------
    // ReEnable the parent frame if it has been disabled
    //---------------------------------------------------------------------
    public void reEnableParent()
    {
        if (m_bParentDisabled)
        {
            m_frameParent.setEnabled(true);
            m_bParentDisabled = false;
        }
    }


    //---------------------------------------------------------------------
    // Set the status text label
    //---------------------------------------------------------------------
    public void setMessage(String sMessage)
    {
        jLabelStatus.setText(sMessage);
    }


    //---------------------------------------------------------------------
    // Call this from parent to add listener
    //---------------------------------------------------------------------
    public void addListener(ActionListener listener)
    {
        m_vListenerList.addElement(listener);
    }


    //---------------------------------------------------------------------
    // Call this from parent to remove listener
    //---------------------------------------------------------------------
    public void removeListener(ActionListener listener)
    {
        m_vListenerList.removeElement(listener);
    }


    //---------------------------------------------------------------------
    // NotifyParent of cancel button action
    //---------------------------------------------------------------------
    protected void fireCancelButtonPressed(ActionEvent e)
    {
        // The loop runs by index over the live Vector, so a listener that adds or removes
        // listeners while it is being called changes which listeners this pass reaches.
        for (int i = 0; i < m_vListenerList.size(); i++)
        {
            // This sends the ActionEvent to all registered listeners
            ActionListener listener =
                (ActionListener)m_vListenerList.elementAt(i);
            listener.actionPerformed(e);
        }
    }
    
    /**
     * Static setter that stores the cancel flag on the given dialog and returns the value it
     * stored; it does not notify listeners.
     */
    static boolean setCancelFlag(JDialogElapsedTime dialogelapsedtime, boolean cancelFlag) {
        dialogelapsedtime.m_bCancel = cancelFlag;
        return cancelFlag;
    }

    /**
     * Turns a string into a mutable char array for xorDecode; for a one-character string, that
     * character is first XORed with a fixed value.
     */
    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ '.');
        }
        return cs;
    }

    /**
     * XORs each char in place with a five-character key picked by i % 5, so positions 0 and 5 use
     * the same key char. The result is then interned, so equal results share one String instance.
     */
    private static String xorDecode(char[] cs) {
        for (int i = 0, i_3_ = cs.length; i < i_3_; i++) {
            cs[i] = (char) (cs[i]
                    ^ ("\004bIl.".charAt(i % 5)));
        }
        return (new String(cs)).intern();
    }
}
