/*
 * A centered Swing dialog that shows a wrapping text message next to an icon taken from the
 * look-and-feel defaults, with one button below it that closes the dialog. Every constructor
 * builds the layout through jbInit and then packs. The four-argument constructor, and the
 * no-argument one that delegates to it, leave the dialog showing. The other two show the dialog
 * and then hide and dispose it straight away. Clicking the button or typing Escape both end in
 * setVisible(false) followed by dispose. Literal texts pass through decodeString before they are
 * used as the resource bundle name, log source or lookup keys.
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
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class JDialogMessage extends JDialogCentered
{
	/**
	 * Static, so it is shared by every instance; jbInit takes the OK button's label from it.
	 */
	static ResourceManager resourceManager = 
			ResourceManager.getManager(decodeString(""));
    
    // constants
    static String logSource = decodeString("");

    // variables
    JPanel topPanel = new JPanel();
    JPanel bottomPanel = new JPanel();
    JWrappingLabel messageLabel = new JWrappingLabel();
    JButton okButton = new JButton();
    /**
     * The icon is fetched from the current UIManager defaults when each dialog object is created,
     * so a look-and-feel change made afterwards does not reach an existing dialog.
     */
    JLabel iconLabel = new JLabel(UIManager.getDefaults().
    								getIcon(decodeString("")));
    GridBagLayout topLayout = new GridBagLayout();
    GridBagLayout bottomLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    private String message = "";

    //Construct the dialog
    public JDialogMessage(Frame parent, String string1, boolean isModal, String title)
    {
        // Modality goes to the superclass here and is set again before showing. When isModal is
        // true, setVisible(true) at the end blocks this constructor until the dialog is closed.
        super(parent, title, isModal);
        message = string1;
        try
        {
	        // 550 by 300 becomes the message label's size, against 20 by 20 in the other
	        // constructors.
	        jbInit(parent, string1, title, 550, 300);
            pack();
        }
        catch(Exception ex)
        {
            // A layout failure is only printed, and the constructor still goes on to show the
            // dialog.
            ex.printStackTrace();
        }
	
        // The window is barred from taking focus before it is shown, so appearing does not pull
        // keyboard focus away from the parent frame.
        setFocusableWindowState(false); 
        setFocusable(false);
        setModal(isModal);
        setVisible(true);
    }    
    
    /**
     * The message argument is not used. Because modality was already given to the superclass, a
     * modal dialog blocks at setVisible(true) until the user closes it, and only then does the
     * SessionManager check for deviceID run before the dialog is disposed.
     */
    public JDialogMessage(Frame parent, String message, String deviceID, boolean isModal, String title)
    {
        super(parent, title, isModal);
        try
        {
            jbInit(parent, "", title, 20, 20);
            pack();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        setVisible(true);
        setModal(isModal);
        SessionManager.isThisVMDeviceIDSessionRunning(deviceID, true);
        
        setVisible(false);
        dispose();
    }

    /**
     * Follows the same show, hide and dispose sequence, with no text and no session check.
     */
    public JDialogMessage(Frame parent, boolean isModal)
    {
        super(parent, "", isModal);
        try
        {
            jbInit(parent, "", "", 20, 20);
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        setVisible(true);
        setModal(isModal);
    
        setVisible(false);
        dispose();
    }

    //Component initialization
    private void jbInit(Frame parent, String string1, String title, int messagePanelWidth, int messagePanelHeight) throws Exception
    {
        // Row 0 of the content pane holds topPanel, with the icon on the left and the message on
        // the right. Row 1 holds bottomPanel with the OK button. In the GridBagConstraints, anchor
        // 10 is CENTER and 17 is WEST, and fill 1 is BOTH and 0 is NONE.
        getContentPane().setLayout(contentLayout);
        addKeyListener(new KeyAdapter(){
        	public void keyTyped(KeyEvent e)
        	        {
        	            this_keyTyped(e);
        	        }
        	    }
        	);
        topPanel.setLayout(topLayout);
        messageLabel.setText(string1);
        messageLabel.setAlignmentX(2F);
        messageLabel.setRows(5);
        messageLabel.setColumns(1);
        bottomPanel.setLayout(bottomLayout);
        okButton.setText(resourceManager.getString(decodeString("")));
        okButton.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e)
        	{
        		jButtonOK_actionPerformed(e);
            }
        }
    
        );
        setResizable(false);
        setTitle(title);
        // The width and height come from the calling constructor; pack, called after jbInit, then
        // sizes the window from the components' preferred sizes.
        messageLabel.setSize(messagePanelWidth, messagePanelHeight);
        getContentPane().add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 1, 0, 0), 0, 0));
        getContentPane().add(bottomPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 1, 0, 0), 0, 0));
        bottomPanel.add(okButton, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 10, 0, new Insets(4, 0, 4, 0), 0, 0));
        topPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(4, 15, 4, 15), 0, 0));
        topPanel.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(20, 4, 0, 0), 0, 0));
    }

    public JDialogMessage()
    {
       this(null, "", true, "");
    }

    void jButtonOK_actionPerformed(ActionEvent actionevent)
    {
        setVisible(false);
        dispose();
    }

    void this_keyTyped(KeyEvent keyevent)
    {
        // '\033' is the Escape character (code 27), so typing Escape closes the dialog the same
        // way the OK button does.
        if(keyevent.getKeyChar() == '\033')
        {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Each character is XORed with one of five fixed keys, picked by its index mod 5, so index 7
     * uses the key from case 2. The output has the same length as the input, and running the
     * function twice on a string gives that string back.
     */
    private static String decodeString(String s) {
		char[] cs = s.toCharArray();
		int len = cs.length;

		for (int i = 0; i < len; ++i) {
			int x = cs[i];
			switch (i % 5) {
			case 0:
				x = x ^ 'L';
				break;
			case 1:
				x = x ^ '\f';
				break;
			case 2:
				x = x ^ 'J';
				break;
			case 3:
				x = x ^ '\001';
				break;
			default:
				x = x ^ 'O';
			}
			cs[i] = (char) x;
		}
		return new String(cs);
	}
}
