/*
 * Shows a message dialog with a look-and-feel icon, a wrapping text label and one OK button, built
 * the same way by each constructor through buildLayout. The first constructor shows the message
 * and stays open, and when modal it blocks until the user closes it. The second shows the dialog
 * only while SessionManager.isThisVMDeviceIDSessionRunning runs, then hides and disposes it. The
 * third shows it and disposes it at once. closeOnAction and closeOnEscape both end with
 * setVisible(false) and dispose(). Every resource and icon key is built once, at class load, by
 * passing a literal through toXorChars and then decodeString.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class JDialogMessage extends JDialogCentered
{
	public static final java.lang.String CNAME = JDialogMessage.decodeString(JDialogMessage.toXorChars(""));
		

	JPanel jPanel1 = new JPanel();

	JPanel jPanelButtons = new JPanel();

	JWrappingLabel jLabelNotification = new JWrappingLabel();

	JButton jButtonOK = new JButton();

	JLabel jLabelIcon;

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	GridBagLayout gridBagLayout3 = new GridBagLayout();

    private String sz_mMessage = "";
        
    /**
     * Index 0 is the resource key for the OK label, and indexes 1 to 3 are UIManager icon keys,
     * one for each of the three showing constructors.
     */
    final static private String[] encodedStrings = 
    {JDialogMessage.decodeString(JDialogMessage.toXorChars("")),
     JDialogMessage.decodeString(JDialogMessage.toXorChars("")),
     JDialogMessage.decodeString(JDialogMessage.toXorChars("")),
     JDialogMessage.decodeString(JDialogMessage.toXorChars(""))};

    static ResourceManager RES = ResourceManager.getManager(JDialogMessage.decodeString(JDialogMessage.toXorChars("")));
    static String TRACE_CONTEXT = JDialogMessage.decodeString(JDialogMessage.toXorChars(""));
    
	public JDialogMessage(Frame frame, String szMessage, boolean bTopmost, String szTitle)
	{
		super(frame, szTitle, bTopmost);
		jLabelIcon = new JLabel(UIManager.getDefaults().getIcon(JDialogMessage.encodedStrings[1]));
		sz_mMessage = szMessage;
		
		try
		{
			// The 550 by 300 size goes to the label before pack. Any exception is printed and the
			// dialog is still shown, possibly with a partial layout.
			buildLayout( frame, szMessage, szTitle, 550, 300 );						
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
     	setFocusableWindowState(false);
		setFocusable(false);
	
        // setModal comes before setVisible because setVisible(true) on a modal dialog blocks until
        // the dialog is hidden.
        this.setModal(bTopmost);
        this.setVisible(true);
   	}

    // Shows the dialog while checking whether a session for the given device id is running
  	public JDialogMessage(Frame frame, String message, String szSessionId, boolean bTopmost, String szTitle)
    {
        super(frame, szTitle, bTopmost);
        jLabelIcon = new JLabel(UIManager.getDefaults().getIcon(JDialogMessage.encodedStrings[3]));

        try
        {
            // The label text is empty and its size is only 20 by 20, because this dialog is just a
            // short-lived indicator.
            buildLayout( frame, "", szTitle, 20, 20 );
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        this.setVisible(true);
        this.setModal(bTopmost);

        // The returned result is ignored. The dialog stays on screen for as long as this check
        // takes.
        SessionManager.isThisVMDeviceIDSessionRunning(szSessionId, true);
		this.setVisible(false);
		this.dispose();
    }

  	public JDialogMessage(Frame frame, boolean bTopmost)
    {
        super(frame, "", bTopmost);
        jLabelIcon = new JLabel(UIManager.getDefaults().getIcon(JDialogMessage.encodedStrings[2]));

        try
        {
            buildLayout( frame, "", "", 20, 20);
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        this.setVisible(true);
        this.setModal(bTopmost);
		this.setVisible(false);
		this.dispose();
    }

    private void buildLayout(Frame frame,String szMessage, String szTitle, int nWidth, int nHeight) throws Exception
    {
        // The content pane is a grid. Row 0 holds jPanel1, with the icon in column 0 anchored west
        // and the label in column 1. Row 1 holds the button panel, whose OK button is centred
        // without stretching.
        this.getContentPane().setLayout(gridBagLayout3);
		// buildLayout runs once per constructor, so each dialog gets exactly one key listener and
		// one OK action listener.
		this.addKeyListener(new MessageKeyListener(this));
		jPanel1.setLayout(gridBagLayout1);
		jLabelNotification.setText(szMessage);
		jLabelNotification.setAlignmentX((float) 2.0);
		jLabelNotification.setRows(5);
		jLabelNotification.setColumns(1);
		jPanelButtons.setLayout(gridBagLayout2);
		jButtonOK.setText(RES.getString(JDialogMessage.encodedStrings[0]));
		jButtonOK.addActionListener(new MessageOkActionListener(this));
		this.setResizable(false);
   		this.setTitle(szTitle);
		jLabelNotification.setSize(nWidth,nHeight);
		this.getContentPane().add(jPanel1,
		    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 1, 0, 0), 0, 0));
		this.getContentPane().add(jPanelButtons,
		    new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));
		jPanelButtons.add(jButtonOK,
		    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
		jPanel1.add(jLabelIcon,
		    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 15, 4, 15), 0, 0));
		jPanel1.add(jLabelNotification,
		    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 4, 0, 0), 0, 0));
	}

	/**
	 * With a null owner, empty texts and bTopmost set to true, this shows an empty modal dialog
	 * and does not return until it is closed.
	 */
	public JDialogMessage()
	{
		this(null, "", true, "");
	}

	void closeOnAction(ActionEvent event)
	{
		this.setVisible(false);
		this.dispose();
	}
    void closeOnEscape(KeyEvent event)
    {
        char cKey = event.getKeyChar();
        if( cKey == '\u001b')
        {   
            this.setVisible(false);
            this.dispose();
        }
    }
    /**
     * Returns the string's characters unchanged, except that a single-character string has bit
     * 0x20 of its one character flipped.
     */
    private static char[] toXorChars(String x)
    {
        /* caution don't do it twice */
        char[] charstr = x.toCharArray();
        if(charstr.length < 2)
            charstr[0] = (char)(charstr[0] ^ (char)0x20);
        return charstr;
    }
    
    /**
     * XORs the array in place, cycling through the five key values: for a 7-character input, index
     * 5 uses key[0] and index 6 uses key[1]. The result is interned, so equal results share one
     * instance.
     */
    private static String decodeString(char[] encoded)
    {
        int i,n = encoded.length;
        char[] str = encoded;
        char[] key = { 0x7e, 0x3d, 0x5d, 05, 0x20 };
        
        for(i = 0; i < n; i++)
            str[i] = (char)(str[i] ^ key[(i % key.length)]);
        
        return (new String(str)).intern();
    }
}
