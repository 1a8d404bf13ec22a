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

public class JDialogElapsedTime extends JDialogCentered implements ActionListener, InterfaceElapsedTimeDialog
{
	
	 static final ResourceManager resources = ResourceManager
	            .getManager(decode(""));
	 JPanel mainPanel = new JPanel();
	 JLabel messageLabel = new JLabel();
	 JLabel titleLabel = new JLabel();
	 JButton cancelButton = new JButton();
	 GridBagLayout layout = new GridBagLayout();
	 Component spacer;
	 
	private static String escapeCommand =  decode("");
	
	private Frame parentFrame =  null;

	private boolean cancelled = false;
	private boolean parentDisabled = false;
	JDialogElapsedTime$ThreadTimeElapsed timerThread = null;

	/**
     * A vector of listeners to notify when the 
     * cancel button is pressed.
     */
    protected Vector listeners = new Vector();
	
	public JDialogElapsedTime(
			java.awt.Frame parent, String title, String Message)
	{
		// Call the base class
        super(parent, title, false);
        try
		{
        	// Create the dialog
        	jbInit();

    		messageLabel.setText(Message);
        	titleLabel.setText(resources.getString(decode("")));
        	// pack the components in the dialog
    		pack();
       
        	// set up our parent frame reference
        	this.parentFrame = parent;
            // set the window title
            this.setTitle(title);
            this.cancelled = false;
            // set the focus to the cancel button by default
            cancelButton.requestFocus();
            activateKeyboardControl();
            
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void jbInit()
    throws Exception
	{
	     spacer = Box.createHorizontalStrut( 8);
        messageLabel.setText(resources.getString(decode("")));
        titleLabel.setText(resources.getString(decode("")));
        mainPanel.setLayout(layout);
        
        cancelButton.setText(resources.getString(decode("")));
        
        // ActionListener used by the cancel button 
        cancelButton.addActionListener(new JDialogElapsedTime$1(this));
        //no resize
        setResizable(false);
        //add the compnonets to the main panel
        mainPanel.add(messageLabel,
                new GridBagConstraints(0, 0, 1, 1, .5, .0
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12,12,0,11), 0, 0));
        mainPanel.add(titleLabel,
                new GridBagConstraints(0, 1, 1, 1, .5, 0
                        ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12,12,0,11), 0, 0));
        
        mainPanel.add(cancelButton,
                new GridBagConstraints(0, 3, 1, 1, 0, 0
                        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12,12,11,11), 0, 0));
        mainPanel.add(spacer,
                new GridBagConstraints(0, 2, 1, 1, .5, .5
                        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,0,0), 250, 25));

        getContentPane().add(mainPanel, decode(""));
        //set the window close operation
        setDefaultCloseOperation(JDialogElapsedTime.HIDE_ON_CLOSE);
        // add the listener for the window close
        addWindowListener(new JDialogElapsedTime$2(this));
    }
	
	public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();
        if (command.equals(escapeCommand) == true)
        {
        	doEscape();
        }
        
        if (command.equals(InterfaceVideoDialogs.CANCEL_BUTTON) == true)
        {
        	doEscape();
        }
    }
	
	public void setVisible(boolean visable) 
	{
		if (visable)
		{
            if (timerThread != null)
            {
                super.setVisible(visable);
                return;
            }
			//Create and start timerThread thread.
	        timerThread = new JDialogElapsedTime$ThreadTimeElapsed(this);
	        timerThread.start();
		}
        else if (timerThread != null)
        {
        	// stop the thread
			timerThread.stopThread();
			timerThread = null;	
        }

        super.setVisible(visable);
		
		return;
	}
	
	void jButtonCancel_actionPerformed(ActionEvent e)
    {
        cancelled = true;
        fireCancelButtonPressed(e);
    }
	
	/**
     * Perform the Escape operation.
     * @return Always false.
     */
    public boolean doEscape()
    {
    	cancelled = true;
        fireCancelButtonPressed(null);
        return false;
    }
	
	/**
     * Activating keyboard processing.
     */
    private void activateKeyboardControl()
    {
        // bind the Enter key to the escape command
        getRootPane().registerKeyboardAction(this, escapeCommand,
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
    
    public boolean checkCancelButton() 
    {
        boolean aCancelled = cancelled;
        cancelled = false;
        return aCancelled;    
    }
    
    public void setEnableCancelButton(boolean value) {
		cancelButton.setEnabled(value);
	}

	public void setCancelButtonText(String value) {
		cancelButton.setText(value);
	}

	public boolean isEnableCancelButton() {
        return cancelButton.isEnabled();
    }
	
	public void disableParent()
    {
        parentFrame.setEnabled( false );
        parentDisabled = true;
    }
    
    public void reEnableParent()
    {
        if (parentDisabled == false)
        {
            return;
        }
        parentFrame.setEnabled( true );
        parentDisabled = false;
    }
	
    /**
     * Set the message.
     * @param aText The text to be displayed.
     */
    public void setMessage(String aText)
    {
        messageLabel.setText(aText);
    }
    
    /**
     * Add a cancel listener.
     * @param listener An ActionListener.
     */
    public void addListener(ActionListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Remove a cancel listener.
     * @param listener An ActionListener.
     */
    public void removeListener(ActionListener listener)
    {
        listeners.removeElement(listener);
    }
    
    /* fireCancelButtonPressed
     *
     * Utility routine to cause the callbacks to occur.
     */
    protected void fireCancelButtonPressed(ActionEvent event)
    {
        for (int i = 0; i < listeners.size(); i++) 
        {
            ActionListener listener = (ActionListener) listeners.elementAt(i);
            listener.actionPerformed(event);
        }
    }

    // Lets the window listener set the private cancelled flag.
    static boolean setCancelled(JDialogElapsedTime dialog, boolean cancelled)
    {
        dialog.cancelled = cancelled;
        return cancelled;
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
	
}
