/*
 * Shows a progress dialog while waiting for a preemption and gathers cancel requests from the
 * Cancel button, Escape and the window close box into one flag that callers poll with
 * checkCancelButton. The constructor builds the layout once through jbInit, choosing message and
 * title text by the modal argument and sizing the progress bar to timeRemaining. Showing the
 * dialog starts a ThreadTimeElapsed that posts updates onto the Swing event thread. Hiding it
 * stops and drops that thread, so a later show starts a fresh one. Nothing here closes the dialog
 * on cancel; the caller reads the flag and decides.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogWaitingForPreemption extends JDialogCentered implements
        InterfaceElapsedTimeDialog
{
    /**
     * Shared by every instance; each label, title and message below is looked up through it, and
     * some are filled in with MessageFormat.
     */
    static final ResourceManager resourceManager =
            ResourceManager.getManager( zkmToString( "" ) );

    JPanel messagePanel = new JPanel();

    JTextPane messageText = new JTextPane();

    JProgressBar progressBar = new JProgressBar();

    JPanel buttonPanel = new JPanel();

    JLabel waitingLabel = new JLabel();

    JButton cancelButton = new JButton();

    JTextPane timeText = new JTextPane();

    GridBagLayout messagePanelLayout = new GridBagLayout();

    GridBagLayout progressLayout = new GridBagLayout();

    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Set by the close box, the Cancel button and doEscape, and cleared only by checkCancelButton,
     * so a request stays pending until the next poll.
     */
    private boolean cancelPressed = false;

    /**
     * Non-null only between a show and the next hide; setVisible checks it so it never starts a
     * second timer thread.
     */
    JDialogWaitingForPreemption$ThreadTimeElapsed elapsedThread = null;

    public JDialogWaitingForPreemption( Frame frame, String title,
            boolean modal, int timeRemaining )
    {
        // The title and modal arguments are not passed on here: the window is always created
        // non-modal with an empty title. jbInit later uses title only inside the message text and
        // takes the window title from resources.
        super( frame, "", false );
        // pack must follow jbInit so the packed size covers every component and inset added there;
        // an exception during layout is printed and the partly built dialog is still returned.
        try
        {
            jbInit( title, modal, timeRemaining );
            pack();
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
        // Enter activates Cancel, which only records a cancel request.
        this.getRootPane().setDefaultButton( cancelButton );
    }

    public JDialogWaitingForPreemption()
    {
        this( null, "", false, 0 );
    }

    // interface method
    public int getDialogTime()
    {
        // Always reports zero; it does not read the timer thread's count.
        return 0;
    }

    private void jbInit( String title, boolean modal, int timeRemaining )
            throws Exception
    {
        messagePanel.setLayout( progressLayout );
        // Closing the window must not hide or dispose it; the listener below only records a cancel
        // request and leaves closing to the caller.
        this.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
        this.setResizable( false );
        this.getContentPane().setLayout( contentLayout );
        this.addWindowListener( new
                java.awt.event.WindowAdapter()
                    {
                        public void windowClosing( WindowEvent we )
                        {
                            cancelPressed = true;
                        }
                    } );
        messageText.setBackground( UIManager.getColor( zkmToString( "" ) ));
        messageText.setEditable( false );
        messageText.setFocusable( false );
        String str1;
        // modal only picks which resource message and title are used; both branches insert title
        // as the single format argument.
        if ( modal )
        {
            Object[] arg = new Object[1];
            arg[0] = title;
            str1 = MessageFormat.format( resourceManager
                            .getString( zkmToString( "" ) ),
                    arg );
            messageText.setText( str1 );
            setTitle( resourceManager.getString( zkmToString( "" ) ) );
        }
        else
        {
            Object[] arg1 = new Object[1];
            arg1[0] = title;
            str1 = MessageFormat.format( resourceManager
                    .getString( zkmToString( "" ) ),
                    arg1);
            messageText.setText( str1 );
            setTitle( resourceManager.getString( zkmToString( "" ) ) );
        }
        progressBar.setToolTipText( "" );
        progressBar.setString( zkmToString( "" ) ); //$NON-NLS-1$
        progressBar.setStringPainted( false );
        progressBar.setMinimum( 0 );
        // The bar spans 0 to timeRemaining and starts empty; with timeRemaining 0 the minimum and
        // maximum are equal.
        progressBar.setMaximum( timeRemaining );
        progressBar.setValue( 0 );
        buttonPanel.setLayout( messagePanelLayout );
        waitingLabel.setHorizontalAlignment( SwingConstants.CENTER );
        waitingLabel.setText( resourceManager
                .getString( zkmToString( "" ) ) );
        cancelButton.setText( resourceManager.getString( zkmToString( "" ) ) );
        cancelButton.addActionListener(new
                ActionListener()
                    {
                        public void actionPerformed( ActionEvent e )
                        {
                            JDialogWaitingForPreemption.this
                                    .jButtonCancel_actionPerformed( e );
                        }
                    });
        timeText.setBackground( UIManager.getColor( zkmToString( "" ) ));
        timeText.setEditable( false );
        Object[] arg = new Object[1];
        // Passing the number as a String keeps MessageFormat from applying locale number
        // formatting, so 1500 shows as 1500 rather than 1,500.
        arg[0] = Integer.toString( timeRemaining );
        str1 = MessageFormat.format( 
                resourceManager.getString( zkmToString( "" ) ), arg );
        timeText.setText( str1 );
        timeText.setFocusable( false );
        // The content pane holds the message panel above the button panel; inside the message
        // panel the rows are message text (0), time text (1) and progress bar (2), whatever the
        // order in which they are added.
        this.getContentPane().add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 3), 1, 4) );
        messagePanel.add(messageText, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(18, 14, 0, 24), -16, 13) );
        messagePanel.add( progressBar, 
                new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets( 9, 14, 23, 24 ), 197, 1 ) );
        messagePanel.add( timeText, 
                new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets( 0, 14, 0, 24 ), 178, 5 ) );
        this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(9, 4, 6, 3), 0, 0) );
        buttonPanel.add( waitingLabel, 
                new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets( 10, 0, 0, 4 ), 56, 9 ) );
        // The wide equal left and right insets centre the Cancel button below the waiting label.
        buttonPanel.add( cancelButton, 
                new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets( 10, 145, 3, 145 ), 36, 4 ) );
    }

    public boolean checkCancelButton()
    {
        // Read-and-reset: each cancel request is reported to exactly one call, and a second call
        // without a new request returns false.
        boolean ret = cancelPressed;
        cancelPressed = false;
        return ret;
    }

    public void setEnableCancelButton( boolean newState )
    {
        cancelButton.setEnabled( newState );
    }

    @Override
    public void setVisible( boolean vs )
    {
        if ( vs )
        {
            // Showing an already shown dialog keeps the running thread instead of starting
            // another.
            if ( this.elapsedThread != null )
            {
                super.setVisible( vs );
                return;
            }
            // Each new thread starts its count from zero.
            this.elapsedThread = new JDialogWaitingForPreemption$ThreadTimeElapsed( this );
            this.elapsedThread.start();
        }
        else
        {
            if ( this.elapsedThread != null )
            {
                // Stop the thread and clear the reference so the next show creates a new one.
                elapsedThread.stopThread();
                elapsedThread = null;
            }
        }
        super.setVisible( vs );
    }

    void jButtonCancel_actionPerformed( ActionEvent e )
    {
        cancelPressed = true;
    }

    public boolean doEscape()
    {
        // Escape is handled the same way as Cancel: only the flag is set.
        cancelPressed = true;
        return false;
    }

    // Decodes an XOR-encoded string constant
    private static String zkmToString( String s )
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for ( int i = 0; i < length; i++ )
        {
            int index = i;
            char c = cs[index];
            int key;
            // Each character is XORed with one of five keys picked by its position modulo 5, so
            // the key sequence repeats every five characters and applying the method twice returns
            // the input.
            switch ( i % 5 )
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 59;
                    break;
            }
            cs[index] = (char)( c ^ key );
        }
        return new String( cs );
    }

}
