package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.util.ResourceManager;

import java.awt.CardLayout;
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

/**
 * Class for an elapsed time dialog box.
 */
public class JDialogElapsedTime extends JDialogCentered implements ActionListener {

    static ResourceManager resourceManager;
    JPanel contentPanel = new JPanel();
    JLabel messageLabel = new JLabel();
    JLabel statusLabel = new JLabel();
    JButton cancelButton = new JButton();
    GridBagLayout contentLayout = new GridBagLayout();
    Component spacer;
    private Frame parentFrame = null;
    private boolean cancelled = false;
    private boolean parentDisabled = false;
    private static String enterCommand;
    JDialogElapsedTime$ThreadTimeElapsed elapsedThread = null;
    protected Vector listeners = new Vector();
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JPanel messagePanel = new JPanel();
    GridBagLayout messageLayout = new GridBagLayout();
    private static final String[] strings;

    /**
     * Create the dialog.
     *
     * @param parent the parent Frame.
     * @param title the title of the dialog box.
     * @param message the message to display.
     */
    public JDialogElapsedTime( Frame parent, String title, String message ) {
        super( parent, title, false );
        try {
            jbInit();
            setMessage( message );
            statusLabel.setText( resourceManager.getString( strings[6] ) );
            pack();
            parentFrame = parent;
            setTitle( title );
            cancelled = false;
            cancelButton.requestFocus();
            activateKeyboardControl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog.
     *
     * @param parentFrame the parent Frame.
     * @param title the title of the dialog box.
     */
    public JDialogElapsedTime( Frame parentFrame, String title ) {
        this( parentFrame, title, "" );
    }

    /**
     * Create the GUI.
     *
     * @exception Exception if initialization fails.
     */
    void jbInit() throws Exception {
        boolean fallback = Message.useFallback;

        try {
            cardPanel.setLayout( cardLayout );
            messagePanel.setLayout( messageLayout );
            spacer = Box.createHorizontalStrut( 8 );
            messageLabel.setText( resourceManager.getString( strings[1] ) );
            statusLabel.setText( resourceManager.getString( strings[3] ) );
            contentPanel.setLayout( contentLayout );
            cancelButton.setText( resourceManager.getString( strings[0] ) );
            cancelButton.addActionListener( new ActionListener() {

                public void actionPerformed( ActionEvent e ) {
                    jButtonCancel_actionPerformed( e );
                }
            } );
            setResizable( false );
            contentPanel.add( cardPanel, new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 12, 12, 0, 11 ), 0, 0 ) );
            messagePanel.add( messageLabel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            cardPanel.add( messagePanel, strings[2] );
            contentPanel.add( statusLabel, new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 12, 0, 11 ), 0, 0 ) );
            contentPanel.add( cancelButton, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 12, 12, 11, 11 ), 0, 0 ) );
            contentPanel.add( spacer, new GridBagConstraints( 0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 250, 25 ) );
            getContentPane().add( contentPanel, strings[4] );
            setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
            addWindowListener( new WindowAdapter() {

                public void windowClosing( WindowEvent e ) {
                    cancelled = true;
                    fireCancelButtonPressed( null );
                }
            } );

            if (!JDialogCentered.enabledFlag) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }
        Message.useFallback = !fallback;
    }

    /**
     * Set the message for a named card.
     *
     * @param title the name of the card.
     * @param message the message to display.
     */
    public void addMessage( String title, String message ) {
        GridBagConstraints c = null;
        JLabel label;
        JPanel panel;

        c = new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
        panel = new JPanel();
        panel.setLayout( new GridBagLayout() );
        label = new JLabel( message );
        panel.add( label, c );
        cardPanel.add( panel, title );
    }

    /**
     * Set the message for the messageLabel, and display main card.
     *
     * @param message the message to display.
     */
    public void setMessage( String message ) {
        messageLabel.setText( message );
        cardLayout.show( cardPanel, strings[5] );
    }

    /**
     * Show message for key.
     *
     * @param key message key to use.
     */
    public void showMessageForKey( String key ) {
        cardLayout.show( cardPanel, key );
    }

    static {
        // strings are stored XOR-encoded
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] result = new String[7];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int i2;
                switch (j % 5) {
                    case 0: {
                        i2 = 12;
                        break;
                    }
                    case 1: {
                        i2 = 67;
                        break;
                    }
                    case 2: {
                        i2 = 24;
                        break;
                    }
                    case 3: {
                        i2 = 103;
                        break;
                    }
                    default: {
                        i2 = 90;
                    }
                }
                chars[j] = (char)(chars[j] ^ i2);
            }
            result[i] = new String( chars ).intern();
        }
        strings = result;

        char[] managerChars = "".toCharArray();
        for (int j = 0; j < managerChars.length; j++) {
            int i2;
            switch (j % 5) {
                case 0: {
                    i2 = 12;
                    break;
                }
                case 1: {
                    i2 = 67;
                    break;
                }
                case 2: {
                    i2 = 24;
                    break;
                }
                case 3: {
                    i2 = 103;
                    break;
                }
                default: {
                    i2 = 90;
                }
            }
            managerChars[j] = (char)(managerChars[j] ^ i2);
        }
        resourceManager = ResourceManager.getManager( new String( managerChars ).intern() );

        char[] commandChars = "".toCharArray();
        for (int j = 0; j < commandChars.length; j++) {
            int i2;
            switch (j % 5) {
                case 0: {
                    i2 = 12;
                    break;
                }
                case 1: {
                    i2 = 67;
                    break;
                }
                case 2: {
                    i2 = 24;
                    break;
                }
                case 3: {
                    i2 = 103;
                    break;
                }
                default: {
                    i2 = 90;
                }
            }
            commandChars[j] = (char)(commandChars[j] ^ i2);
        }
        enterCommand = new String( commandChars ).intern();
    }

    /**
     * Action handler.
     *
     * @param e action event.
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        boolean flag = false;
        String command = e.getActionCommand();
        flag = command.equals( enterCommand ) == true;

        if (!Message.useFallback) {
            if (flag) {
                doEscape();
            }
            flag = command.equals( escapeCommand ) == true;
        }
        if (flag) {
            doEscape();
        }
    }

    /**
     * Override the setVisible so that to control the stopping of the elapsed time thread.
     *
     * @param flag true if visible.
     */
    @Override
    public void setVisible( boolean flag ) {
        if (!flag || Message.useFallback) {
            if (!Message.useFallback && elapsedThread != null) {
                elapsedThread.stopThread();
                elapsedThread = null;
            }

            super.setVisible( flag );

        } else if (!Message.useFallback) {
            if (elapsedThread != null) {
                super.setVisible( flag );
            } else {
                // start the elapsed timer thread
                elapsedThread = new JDialogElapsedTime$ThreadTimeElapsed(this);

                elapsedThread.start();

                // show the dialog
                if (!Message.useFallback) {
                    super.setVisible( flag );
                }
            }
        }
    }

    /**
     * Action handler for cancel button.
     *
     * @param evt action event.
     */
    void jButtonCancel_actionPerformed( ActionEvent evt ) {
        cancelled = true;
        fireCancelButtonPressed( evt );
    }

    /**
     * Override of the doEscape method. Handles escape and the set cancel flag and cancel button action.
     *
     * @return false always, so the setVisible(false) is called.
     */
    @Override
    public boolean doEscape() {
        cancelled = true;
        fireCancelButtonPressed( null );
        return false;
    }

    /**
     * Make the enter key trigger the escape handling of this dialog.
     */
    private void activateKeyboardControl() {
        getRootPane().registerKeyboardAction( this, enterCommand, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
    }

    /**
     * Check the cancelled flag. This call will reset the internal cancelled flag if set.
     *
     * @return flag current state of the cancel flag.
     */
    public boolean checkCancelButton() {
        boolean flag = cancelled;
        cancelled = false;
        return flag;
    }

    /**
     * Set the enable value for the cancel button.
     *
     * @param flag set enable value; true means set cancel button enabled.
     */
    public void setEnableCancelButton( boolean flag ) {
        cancelButton.setEnabled( flag );
    }

    /**
     * Set the cancel button text.
     *
     * @param text new cancel button text.
     */
    public void setCancelButtonText( String text ) {
        cancelButton.setText( text );
    }

    /**
     * check status of the cancel button.
     *
     * @return flag true if cancel button is enabled.
     */
    public boolean isEnableCancelButton() {
        return cancelButton.isEnabled();
    }

    /**
     * Disable the parent so that this dialog becomes modal (with respect to the parent).
     */
    public void disableParent() {
        parentFrame.setEnabled( false );
        parentDisabled = true;
    }

    /**
     * Enable the parent so that this dialog becomes not modal (with respect to the parent).
     */
    public void reEnableParent() {
        if (!Message.useFallback) {
            if (!parentDisabled) {
                return;
            }
            parentFrame.setEnabled( true );
        }

        parentDisabled = false;
    }

    /**
     * Add a action listener.
     *
     * @param listener the action listener.
     */
    public void addListener( ActionListener listener ) {
        listeners.addElement( listener );
    }

    /**
     * Remove a action listener.
     *
     * @param listener the action listener.
     */
    public void removeListener( ActionListener listener ) {
        listeners.removeElement( listener );
    }

    /**
     * Fire the action performed method for the cancel button.
     */
    protected void fireCancelButtonPressed( ActionEvent e ) {
        int i = 0;

        while (i < listeners.size()) {
            ActionListener listener = (ActionListener)listeners.elementAt( i );

            listener.actionPerformed( e );
            i++;
            if (Message.useFallback) {
                break;
            }
        }
    }
}
