/*
 * Shows a centered dialog with a resource message formatted with a user name, a line giving the
 * timeout, a progress bar running from 0 to that timeout and a cancel button. setVisible(true)
 * starts a JDialogWaitingForShareRequest$ThreadTimeElapsed and setVisible(false) stops it.
 * JDialogWaitingForShareRequestTick advances the bar from that thread and clears elapsedThread
 * once its counter passes the maximum. The cancel button, Enter and escape close nothing; they set
 * cancelPressed, which the caller reads and resets through checkCancelButton while it waits.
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

public class JDialogWaitingForShareRequest
    extends JDialogCentered
    implements InterfaceElapsedTimeDialog

{
    /**
     * One static bundle serves every instance; all titles, messages and button texts come from it
     * by key.
     */
    static final ResourceManager resources = ResourceManager.getManager( "com.valtarex.video.Res" );

    JPanel messagePanel = new JPanel();

    JTextPane messageText = new JTextPane();

    /**
     * Ranges from 0 to timeout. After jbInit its value is driven from outside by the tick, never
     * by this class.
     */
    JProgressBar progressBar = new JProgressBar();

    JPanel buttonPanel = new JPanel();

    JLabel cancelLabel = new JLabel();

    JButton cancelButton = new JButton();

    JTextPane timeoutText = new JTextPane();

    /**
     * Each container gets its own GridBagLayout: buttonLayout for buttonPanel, messageLayout for
     * messagePanel and contentLayout for the content pane.
     */
    GridBagLayout buttonLayout = new GridBagLayout();

    GridBagLayout messageLayout = new GridBagLayout();

    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Set true by the cancel button or escape, and set false by each checkCancelButton call.
     */
    private boolean cancelPressed = false;

    /**
     * Non-null while a timer thread belongs to this dialog; both setVisible(false) and the tick
     * class clear it.
     */
    JDialogWaitingForShareRequest$ThreadTimeElapsed elapsedThread = null;

    /**
     * user_name fills the message template, and timeout sets both the bar maximum and the timeout
     * text.
     */
    public JDialogWaitingForShareRequest(Frame frame, String user_name, int timeout)

    {
        // Passes an empty title, which jbInit overwrites from the bundle.
        super( frame, "", false );
        try
        {
            jbInit( user_name, timeout );
            pack();
        }
        catch ( Exception ex )
        {
            // Any exception from jbInit is printed and swallowed, so the dialog may come up with
            // only part of its components set up.
            ex.printStackTrace();
        }
        // Enter in the dialog presses Cancel and therefore only raises cancelPressed.
        this.getRootPane().setDefaultButton( this.cancelButton );
    }

    public JDialogWaitingForShareRequest()

    {
        // Null owner, empty user name and timeout 0, which leaves the bar with a maximum of 0.
        this( null, "", 0 );
    }

    private void jbInit( String user_name, int timeout ) throws Exception
    {
        messagePanel.setLayout( messageLayout );
        // The title-bar close box does nothing here; hiding through setVisible(false) is what
        // stops the elapsed-time thread.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        // Because the dialog is not resizable, the fixed paddings below decide its final size
        // after pack.
        setResizable( false );
        getContentPane().setLayout( contentLayout );

        addWindowListener( new java.awt.event.WindowAdapter()
        {
            public void windowClosed( WindowEvent e )
            {
            }
        } );
        // The button background together with the read-only, unfocusable settings makes the text
        // pane read as a plain label.
        messageText.setBackground( UIManager.getColor( "Button.background" ) );
        messageText.setEditable( false );
        messageText.setFocusable( false );
        {
            // args and valueTemplate are scoped to this block, so the timeout text below can
            // declare the same names again.
            Object[] args =
            { user_name };
            // {0} in the template is replaced by user_name; MessageFormat treats single quotes in
            // the template as escapes.
            String valueTemplate = resources.getString( "JDialogWaitingForShareRequest_WAITING_FOR_SHARE_REQUEST" );
            this.messageText.setText( MessageFormat.format( valueTemplate, args ) );
            this.setTitle( resources.getString( "JDialogWaitingForShareRequest_WAITING_FOR_SHARE_REQUEST_TITLE" ) );
        }
        this.progressBar.setToolTipText( "" );
        this.progressBar.setString( "0%" );
        this.progressBar.setStringPainted( false );
        // Minimum 0 and maximum timeout set the tick's stopping point; for example, with timeout
        // 60 the tick keeps running until its counter reaches 61.
        this.progressBar.setMinimum( 0 );
        this.progressBar.setMaximum( timeout );
        // Starts empty; the tick sets later values from its own counter.
        this.progressBar.setValue( 0 );
        buttonPanel.setLayout( buttonLayout );
        cancelLabel.setHorizontalAlignment( SwingConstants.CENTER );
        cancelLabel.setText( resources.getString( "JDialogWaitingForShareRequest_SHARE_REQUEST_CANCEL" ) );
        cancelButton.setText( resources.getString( "JDialogWaitingForShareRequest_Cancel" ) );
        // The listener only forwards to jButtonCancel_actionPerformed, which sets the flag, so the
        // dialog stays visible.
        cancelButton.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonCancel_actionPerformed( e );
            }
        } );
        timeoutText.setBackground( UIManager.getColor( "Button.background" ) );
        timeoutText.setEditable( false );
        // The timeout is turned into a String first so MessageFormat prints it without grouping
        // separators, for example 1200 rather than 1,200.
        Object[] args =
        { "" + timeout };
        String valueTemplate = resources.getString( "JDialogWaitingForShareRequest_SHARE_REQUEST_TIMEOUT" );
        this.timeoutText.setText( MessageFormat.format( valueTemplate, args ) );
        timeoutText.setFocusable( false );
        // Content pane grid: messagePanel in row 0 and buttonPanel in row 1, both filling their
        // cells with equal weights.
        getContentPane().add( messagePanel, new GridBagConstraints(
                                                                   0,
                                                                   0,
                                                                   1,
                                                                   1,
                                                                   1.0,
                                                                   1.0,
                                                                   GridBagConstraints.CENTER,
                                                                   GridBagConstraints.BOTH,
                                                                   new Insets(
                                                                               10,
                                                                               10,
                                                                               0,
                                                                               3 ),
                                                                   1,
                                                                   4 ) );
        // Row 0 of messagePanel; the negative ipadx of -16 narrows the pane's preferred width,
        // while ipady 13 adds height.
        messagePanel.add( messageText, new GridBagConstraints(
                                                               0,
                                                               0,
                                                               1,
                                                               1,
                                                               1.0,
                                                               1.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.BOTH,
                                                               new Insets(
                                                                           18,
                                                                           14,
                                                                           0,
                                                                           24 ),
                                                               -16,
                                                               13 ) );
        // gridy 2 puts the bar below timeoutText although it is added before it; with zero weights
        // it claims no extra space, and ipadx 197 widens it.
        messagePanel.add( progressBar, new GridBagConstraints(
                                                               0,
                                                               2,
                                                               1,
                                                               1,
                                                               0.0,
                                                               0.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.BOTH,
                                                               new Insets(
                                                                           9,
                                                                           14,
                                                                           23,
                                                                           24 ),
                                                               197,
                                                               1 ) );
        // Row 1 places this pane between the message and the bar, regardless of the order of the
        // add calls.
        messagePanel.add( timeoutText, new GridBagConstraints(
                                                               0,
                                                               1,
                                                               1,
                                                               1,
                                                               1.0,
                                                               1.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.BOTH,
                                                               new Insets(
                                                                           0,
                                                                           14,
                                                                           0,
                                                                           24 ),
                                                               178,
                                                               5 ) );
        // Placed below messagePanel; zero ipadx and ipady leave its size to the label and button
        // inside it.
        getContentPane().add( buttonPanel, new GridBagConstraints(
                                                                   0,
                                                                   1,
                                                                   1,
                                                                   1,
                                                                   1.0,
                                                                   1.0,
                                                                   GridBagConstraints.CENTER,
                                                                   GridBagConstraints.BOTH,
                                                                   new Insets(
                                                                               9,
                                                                               4,
                                                                               6,
                                                                               3 ),
                                                                   0,
                                                                   0 ) );
        // A WEST anchor with no fill keeps the hint label at its padded size on the left of its
        // cell.
        buttonPanel.add( cancelLabel, new GridBagConstraints(
                                                              0,
                                                              0,
                                                              1,
                                                              1,
                                                              0.0,
                                                              0.0,
                                                              GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE,
                                                              new Insets(
                                                                          10,
                                                                          0,
                                                                          0,
                                                                          4 ),
                                                              56,
                                                              9 ) );
        // Insets of 145 on each side make the button's cell at least 290 pixels wider than the
        // padded button itself.
        buttonPanel.add( cancelButton, new GridBagConstraints(
                                                               0,
                                                               1,
                                                               1,
                                                               1,
                                                               0.0,
                                                               0.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.NONE,
                                                               new Insets(
                                                                           10,
                                                                           145,
                                                                           3,
                                                                           145 ),
                                                               36,
                                                               4 ) );
    }

    /**
     * Read-and-clear: one press yields true on the next call and false afterwards, until another
     * press or escape.
     */
    public boolean checkCancelButton()
    {
        boolean value = cancelPressed;
        cancelPressed = false;
        return value;
    }

    /**
     * Only changes whether the button reacts; doEscape still sets cancelPressed when called.
     */
    public void setEnableCancelButton( boolean flag )
    {
        this.cancelButton.setEnabled( flag );
    }

    public void setVisible( boolean visibility )
    {
        if ( visibility )
        {
            // A thread already running from an earlier show is kept, so showing twice does not
            // start a second one.
            if ( elapsedThread != null )
            {
                super.setVisible( visibility );
            }
            else
            {
                // This is also the path taken after the tick has cleared elapsedThread, so showing
                // again after a run-out starts another thread.
                elapsedThread = new JDialogWaitingForShareRequest$ThreadTimeElapsed( this );
                elapsedThread.start();
                super.setVisible( visibility );
            }
        }
        else
        {
            // Stopping and nulling before hiding means the next show always gets a new thread.
            if ( elapsedThread != null )
            {
                elapsedThread.stopThread();
                elapsedThread = null;
            }
            super.setVisible( visibility );
        }
    }

    void jButtonCancel_actionPerformed( ActionEvent e )
    {
        // Does not hide or dispose the dialog; the caller decides what a cancel means after
        // polling checkCancelButton.
        cancelPressed = true;
    }

    public boolean doEscape()
    {
        // Escape is treated exactly like the cancel button and reported through the same flag.
        cancelPressed = true;
        return false;
    }
}
