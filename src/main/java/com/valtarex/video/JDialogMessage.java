/*
 * Shows a message dialog with the look-and-feel information icon, wrapping text and an OK button.
 * All three public constructors build the same two-row layout through jbInit and then pack. The
 * first shows the dialog for the user to close. The other two show it only briefly and dispose it
 * themselves, one of them around a session check for a device ID. Pressing OK or typing Escape
 * hides and disposes the dialog.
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
	public static final String CNAME = "JDialogMessage";
	static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	static String TRACE_CONTEXT = "VideoViewerTrace.JDialogMessage";
	
	JPanel jPanelMessage = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JWrappingLabel jLabelNotification = new JWrappingLabel();
	JButton jButtonOK = new JButton();
    /**
     * The icon comes from the current look-and-feel defaults when the dialog is built.
     */
    JLabel jLabelIcon = new JLabel(UIManager.getDefaults().getIcon("OptionPane.informationIcon"));
 	GridBagLayout gridBagLayoutMessage = new GridBagLayout();
	GridBagLayout gridBagLayoutButtons = new GridBagLayout();
	GridBagLayout gridBagLayoutContent = new GridBagLayout();
	/**
	 * Set only by the message-showing constructor; the other constructors leave it empty.
	 */
	private String m_szMessage = "";

	public JDialogMessage(Frame f, String message, boolean modal, String title) {
		super(f, title, modal);
		m_szMessage = message;
	   // If building the layout throws, the trace is printed and the dialog is still shown.
	   try 
		{
			this.jbInit(f, message, title, 550, 300);
			pack();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		// The window cannot take focus, so the key listener's Escape handling depends on focus
		// arriving some other way.
		setFocusableWindowState(false);
		setFocusable(false);
		setModal(modal);
		// With modal true this call blocks until OK or Escape disposes the dialog.
		setVisible(true);
	}
	
	public JDialogMessage(Frame f, String message, String deviceID, boolean modal, String title) {
		super(f, title, modal);
		try 
		{
			// The message argument is not used; an empty 20 by 20 label keeps the dialog minimal.
			this.jbInit(f, "", title, 20, 20);
			pack();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		// Clearing modality first keeps setVisible from blocking, so the session check below runs
		// while the dialog is on screen.
		setModal(false);
		setVisible(true);
		setModal(modal);
		SessionManager.isThisVMDeviceIDSessionRunning(deviceID, true);
		setVisible(false);
		// The dialog is disposed as soon as the session check returns.
		dispose();
	}
	
	public JDialogMessage(Frame f, boolean modal) {
		super(f, "", modal);
		try 
		{
			this.jbInit(f, "", "", 20, 20);
			pack();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		// Shows and then immediately hides and disposes the dialog.
		setVisible(true);
		setModal(modal);
		setVisible(false);
		dispose();
	}

	//Component initialization
	private void jbInit(Frame frame, String message, String title, int WIDTH, int HEIGHT) throws Exception 
	{
		// The content pane holds the message panel in row 0 and the button panel in row 1.
		this.getContentPane().setLayout(gridBagLayoutContent);

		this.addKeyListener(new java.awt.event.KeyAdapter() {

			public void keyTyped(KeyEvent e) {
				this_keyTyped(e);
			}
		});
		jPanelMessage.setLayout(gridBagLayoutMessage);
		jLabelNotification.setText(message);
		jLabelNotification.setAlignmentX( 2.0F );
		jLabelNotification.setRows(5);
		jLabelNotification.setColumns(1);
		jPanelButtons.setLayout(gridBagLayoutButtons);
		jButtonOK.setText(RES.getString("JDialogAbout_OK"));
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
 		setResizable( false );
		setTitle( title );
		// WIDTH and HEIGHT are used only here, as the label's size before pack.
		jLabelNotification.setSize( WIDTH, HEIGHT );
 		getContentPane().add(jPanelMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 1, 0, 0), 0, 0));
		getContentPane().add(jPanelButtons, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 0), 0, 0));
		jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
  		// Icon sits in column 0 on the west side, with the text label in column 1.
  		jPanelMessage.add(jLabelIcon, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 15, 4, 15), 0, 0));
		jPanelMessage.add(jLabelNotification, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 4, 0, 0), 0, 0));
	}

	//Constructor for the Dialog
	public JDialogMessage()
	{
		// A null owner, empty text and modal true make this show a blank blocking dialog.
		this(null, "", true, "");
	}

	void jButtonOK_actionPerformed(ActionEvent e) 
	{
	    this.setVisible(false);
		this.dispose();
	}

	void this_keyTyped(KeyEvent e) 
	{
		switch (e.getKeyChar()) 
		{
			// Only Escape closes the dialog, because its typed character equals VK_ESCAPE; other
			// keys are ignored.
			case KeyEvent.VK_ESCAPE:
		    this.setVisible(false);
			this.dispose();
			break;
		}
	}

}
