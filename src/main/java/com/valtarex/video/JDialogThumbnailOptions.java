/*
 * Lets the user edit two thumbnail timing values, the view time per server and the time between
 * servers, starting from the values the owning JFrameThumbnail currently holds. The constructor
 * builds the form through jbInit and then fills both text fields from the frame. OK parses and
 * range-checks both fields in turn; on the first bad one it shows a resource message and keeps the
 * dialog open, otherwise it sets okPressed and hides and disposes the dialog. The caller then
 * checks wasOKPressed and reads the values. A Help button appears only when a help topic is given.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDialogThumbnailOptions extends JDialogCentered
{

    static final ResourceManager resourceManager = ResourceManager.getManager( zkmToString( "" ) );

    JPanel mainPanel = new JPanel();

    JPanel fieldsPanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    JLabel viewTimeLabel = new JLabel();

    JTextField viewTimeField = new JTextField();

    JLabel timeBetweenLabel = new JLabel();

    JTextField timeBetweenField = new JTextField();

    JLabel viewTimeHint = new JLabel();

    JLabel timeBetweenHint = new JLabel();

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    ApplianceSessionInfo session;

    /**
     * Becomes true only after both fields pass validation in the OK handler; Cancel leaves it
     * false.
     */
    boolean okPressed = false;

    /**
     * Filled from the owner frame in the constructor and overwritten by each OK attempt.
     */
    int viewTimePerServer = 0;

    int timeBetweenServers = 0;

    GridBagLayout buttonPanelLayout = new GridBagLayout();

    GridBagLayout mainPanelLayout = new GridBagLayout();

    GridBagLayout fieldsPanelLayout = new GridBagLayout();

    JButton helpButton = new JButton();

    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * A null or empty topic leaves the Help button unconfigured and out of the layout.
     */
    String helpTopic;

    public JDialogThumbnailOptions( Frame frame, String title, boolean modal, ApplianceSessionInfo session,
            String helpTopic )
    {
        super( frame, title, modal );
        // Must be set before jbInit, which reads helpTopic to decide whether to build the Help
        // button.
        this.helpTopic = helpTopic;
        try
        {
            jbInit();
            pack();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
        // The frame must be a JFrameThumbnail; its current values prefill the fields, which
        // already exist because jbInit has run.
        this.session = session;
        viewTimePerServer = ( (JFrameThumbnail)frame ).getViewTimePerServer();
        viewTimeField.setText( Integer.toString( viewTimePerServer ) );
        timeBetweenServers = ((JFrameThumbnail)frame).getTimeBetweenServers();
        timeBetweenField.setText( Integer.toString( timeBetweenServers ) );
        viewTimeField.requestFocus();
        // Enter anywhere in the form runs the OK validation.
        getRootPane().setDefaultButton(okButton);
        new Patch().fixNonResizableDlg(this);
    }

    public JDialogThumbnailOptions()
    {
        this( null, "", false, null, null );
    }

    void jbInit() throws Exception
    {
        mainPanel.setLayout( mainPanelLayout );
        this.getContentPane().setLayout( contentLayout );
        this.setResizable( false );
        fieldsPanel.setLayout( fieldsPanelLayout );
        buttonPanel.setLayout( buttonPanelLayout );
        viewTimeLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        viewTimeLabel.setLabelFor( viewTimeField );
        Object[] arg = new Object[1];
        // Each label text is a resource pattern with the server name inserted as its only
        // argument; the two getServerName calls differ only in their second flag.
        arg[0] = new String( BrandNaming.getServerName( false, true ) );
        viewTimeLabel.setText( MessageFormat.format( resourceManager.getString( zkmToString( "" ) ), arg ) );
        // Two columns sets only the preferred width; it does not limit how many digits may be
        // typed.
        viewTimeField.setColumns( 2 );
        timeBetweenField.setColumns( 2 );
        timeBetweenLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        timeBetweenLabel.setLabelFor( timeBetweenField );
        Object[] arg2 = new Object[1];
        arg2[0] = new String( BrandNaming.getServerName( false, false ) );
        timeBetweenLabel.setText( MessageFormat.format( resourceManager
                .getString( zkmToString( "" ) ), arg2 ) ); //$NON-NLS-1$
        viewTimeHint.setLabelFor( viewTimeField );
        viewTimeHint.setText( resourceManager.getString( zkmToString( "" ) ) ); //$NON-NLS-1$
        timeBetweenHint.setLabelFor( timeBetweenField );
        timeBetweenHint.setText( resourceManager.getString( zkmToString( "" ) ) );
        okButton.setText( resourceManager.getString( zkmToString( "" ) ) ); //$NON-NLS-1$
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        cancelButton.setText(resourceManager.getString( zkmToString( "" ) )); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	jButtonCancel_actionPerformed(e);
            }
        });
        this.setTitle( resourceManager.getString( zkmToString( "" ) ) );
        if ( helpTopic != null && helpTopic.length() > 0 )
        {
            helpButton.setText( resourceManager.getString( zkmToString( "" ) ) ); //$NON-NLS-1$
            // The mnemonic is the first character of a separate resource string and is skipped
            // when that string is null or empty.
            String hs = resourceManager.getString( zkmToString( "" ) ) ; //$NON-NLS-1$
            if ( hs != null && hs.length() > 0 )
                    helpButton.setMnemonic( hs.charAt( 0 ));
            helpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        // mainPanel stacks the fields above the buttons. The fields panel is a two-row grid of
        // label, field and hint, and the buttons run OK, Cancel, then Help in columns 0 to 2.
        this.getContentPane().add( mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
        mainPanel.add(fieldsPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0) );
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 6, 12, 6), 0, 0) );
        if ( helpTopic != null && helpTopic.length() > 0 )
                buttonPanel.add( helpButton, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0) );
        fieldsPanel.add(viewTimeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0) );
        fieldsPanel.add(viewTimeField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0) );
        fieldsPanel.add(viewTimeHint, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0) );
        fieldsPanel.add(timeBetweenLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0) );
        fieldsPanel.add(timeBetweenField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0) );
        fieldsPanel.add(timeBetweenHint, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0) );
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        Trace.logInfo( zkmToString( "" ),
                zkmToString( "" ) );
        try
        {
            // The field is assigned before the range check, so after a rejected number it holds
            // that number; after a parse failure it keeps its earlier value.
            viewTimePerServer = getViewTimePerServer();
            // Accepts 10 to 60 inclusive: 9 or 61 is rejected, and " 10 " passes after trimming. A
            // non-numeric entry throws from the parse and lands in the same catch, so both cases
            // show the same message.
            if ( ( viewTimePerServer < 10 ) || ( viewTimePerServer > 60 ) )
            {
                throw new Exception();
            }
        }
        catch ( Exception exc )
        {
            Message.show(
            this,
            resourceManager
                    .getString( 
                    zkmToString( "" ) ) );
            // Focus returns to the failing field and the dialog stays open; the second field is
            // not checked until the first is valid.
            viewTimeField.requestFocus();
            return;
        }
        try
        {
            timeBetweenServers = getTimeBetweenServers();
            // Same rule with a lower bound of 5: 5 to 60 inclusive, so 4 is rejected and 5
            // accepted.
            if ( ( timeBetweenServers < 5 ) || ( timeBetweenServers > 60 ) )
            {
                throw new Exception();
            }
        }
        catch ( Exception exc )
        {
            Message
                    .show(
                    this,
                    resourceManager
                            .getString( zkmToString( "" ) ) );
            timeBetweenField.requestFocus();
            return;
        }
        // Reached only when both values are in range; the flag is set before hiding, so it is
        // already true once the dialog is closed.
        okPressed = true;
        this.setVisible( false );
        this.dispose();
        // The session reference is dropped on both OK and Cancel.
        session = null;
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        // Closes without touching okPressed or the stored values, so wasOKPressed stays false.
        this.setVisible( false );
        this.dispose();
        session = null;
    }

    public boolean wasOKPressed()
    {
        return okPressed;
    }

    public int getViewTimePerServer()
    {
        // Parses the field's current text on each call rather than returning the stored value.
        // Trimming allows surrounding spaces; empty or non-numeric text throws
        // NumberFormatException.
        return ( new Integer( viewTimeField.getText().trim() ) ).intValue();
    }

public int getTimeBetweenServers()
{
    return(new Integer(timeBetweenField.getText().trim()) ).intValue();
}

void jButtonHelp_actionPerformed(ActionEvent e)
{
    // Opens the topic given to the constructor; this handler is attached only when that topic is
    // non-empty.
    Help.launchHelp( helpTopic, zkmToString( "" ) );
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
            // Each character is XORed with a key chosen by its position modulo 5, so the keys
            // repeat every five characters and a second pass restores the input.
            switch ( i % 5 )
            {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 29;
                    break;
            }
            cs[index] = (char)( c ^ key );
        }
        return new String( cs );
    }
}
