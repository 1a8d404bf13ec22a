/*
 * Shows a warning dialog naming a device and a timeout, with a second label counting down until
 * the dialog hides itself at zero. The constructor builds the layout in jbInit, wires the OK
 * button and window closing to the same stop, flag and hide sequence, then starts the
 * ThreadTimeElapsed countdown at once. Each countdown step runs on the Swing event thread through
 * invokeLater, so secondsLeft and the labels are only touched there. After the dialog hides,
 * callers read wasOKButtonPressed to tell a user dismissal from a timeout. Showing the dialog
 * tries to keep it on top through Win32Library when that native library is loaded.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JDialogInactivityTimeout extends JDialogCentered
{
	static ResourceManager resourceManager = ResourceManager.getManager( zkmToString( "" ) );
	static String traceCategory = zkmToString( "" );
	JPanel panel = new JPanel();
	JLabel messageLabel = new JLabel();
	JLabel countdownLabel = new JLabel();
	JButton okButton = new JButton();
	JLabel iconLabel = new JLabel();
	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout dialogLayout = new GridBagLayout();
	/**
	 * Created and started in the constructor; stopped by the OK button, by window closing, and by
	 * the countdown itself on reaching zero.
	 */
	JDialogInactivityTimeout.ThreadTimeElapsed timer;
	/**
	 * Set to true by both the OK button and window closing; it stays false when the countdown
	 * hides the dialog.
	 */
	boolean okPressed = false;
	
	/**
	 * Left unset if the native library cannot be linked, because the UnsatisfiedLinkError below is
	 * caught and ignored.
	 */
	private Win32Library win32Library;

	public JDialogInactivityTimeout()
	{
		// Builds the dialog with no owner, an empty device name and a zero timeout for the
		// message.
		this(null, "", 0);
	}
	
	public JDialogInactivityTimeout( Frame owner, String deviceName, int timeoutSec )
	{
		super( owner, "", false );

		// if the native library is available, use it to keep the dialog topmost
		try 
		{ 
			win32Library = new Win32Library();
		} catch (UnsatisfiedLinkError e) 
		{}
		
		// Any exception from jbInit or pack is swallowed, so construction always completes even if
		// the layout is only partly built.
		try
		{
			jbInit(deviceName, timeoutSec);
			pack();
		}
		catch( Exception e )
		{
		}
		
		// Closing from the title bar follows the same steps as the OK button, so it also counts as
		// pressed.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				timer.stopThread();
				okPressed = true;
				setVisible(false);
			}
		});
		
		// a thread to update countdown message
		timer = new ThreadTimeElapsed();
		// The countdown starts at construction, not when the dialog is first shown.
		timer.start();
	}
	
	private void jbInit(String deviceName, int timeoutSec) throws Exception
	{
		panel.setLayout(panelLayout);
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		messageLabel.setVerticalAlignment(SwingConstants.CENTER);
		
		// display message, without countdown seconds, we'll set that up later
		Object[] messageArguments =	{ deviceName, timeoutSec + "" };
		// The timeout was made a string on the line above, so MessageFormat inserts its plain
		// digits; a number would be locale formatted, for example 1200 as "1,200".
		String message = ( MessageFormat.format( resourceManager.getString( zkmToString( "" ) ), messageArguments));
		messageLabel.setText(message);

		countdownLabel.setHorizontalAlignment(SwingConstants.LEFT);
		countdownLabel.setVerticalAlignment(SwingConstants.CENTER);
		
		okButton.setText( resourceManager.getString( zkmToString( "" )));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});

		setTitle( resourceManager.getString( zkmToString( "" )));
		getContentPane().setLayout(dialogLayout);
		// The inner panel fills the content pane; the internal x padding of 100 widens the dialog
		// beyond its labels' preferred width.
		getContentPane().add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 100, 0));
		// The icon spans rows 0 and 1 in column 0; the labels share that column and use a left
		// inset of 40 to leave room for it.
		panel.add(iconLabel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 26, 0), 0, 9));
		panel.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(21, 40, 10, 0), 0, 1));
		panel.add(countdownLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 40, 10, 0), 0, 1));
		// The OK button sits in column 1 of row 2, below both labels.
		panel.add(okButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 12, 0), 0, 0));
		iconLabel.setIcon( UIManager.getIcon( zkmToString( "" )));
	}

	/**
	 * Stopping the timer before hiding keeps later ticks from rewriting the countdown label.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		timer.stopThread();
		okPressed = true;
		setVisible(false);
	}

	public boolean wasOKButtonPressed()
	{
		return okPressed;
	}
	
	/**
	 * Only showing is changed: it first raises the dialog, through the native topmost call when
	 * the library is loaded, otherwise through toFront. Hiding goes straight to the superclass.
	 */
	public void setVisible(boolean b)
	{
		if( b )
		{
			boolean isloaded = Win32Library.isWin32LibLoaded();
			
			if( isloaded )
			{
				try
				{
					// A failed topmost request is ignored and the dialog is shown anyway.
					win32Library.topMost( this );
				}
				catch (ExceptionRequestFailed e)
				{
				}
			}
			else
			{
				toFront();
			}
		}
	
		super.setVisible(b);
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String zkmToString(String string) {
		char[] cArray = string.toCharArray();
		int n = cArray.length;
		for (int i = 0; i < n; ++i) {
			char c = cArray[i];
			// Each character is XORed with one of five keys chosen by its index mod 5; index 7,
			// for example, uses the case 2 key. Applying the same keys again restores the input.
			int key = switch (i % 5) {
				case 0 -> 29;
				case 1 -> 59;
				case 2 -> 62;
				case 3 -> 26;
				default -> 61;
			};
			cArray[i] = (char)(c ^ key);
		}
		return new String(cArray);
	}
		
	/**
	 * Runs performTask repeatedly on its own thread; each call only queues the label update and
	 * countdown step on the event thread.
	 */
	class ThreadTimeElapsed extends ThreadContinuous
	{
		int secondsLeft;
		
		ThreadTimeElapsed()
		{				
			// Passes a name and 1000L to ThreadContinuous.
			super(zkmToString(""), 1000L);	
			secondsLeft = 0;
			// The countdown starts at 30 no matter what timeoutSec was given to the dialog.
			secondsLeft = 30;
		}
	
		protected void performTask()
		{
			// Swing components must be changed on the event thread, so the work is posted there
			// rather than done on the timer thread.
			SwingUtilities.invokeLater(new Runnable(){
				
				public void run()
				{
					try
					{
						// update dialog message
						String message;
						Object[] messageArguments =	{ secondsLeft + "" };
						message = MessageFormat.format( resourceManager.getString( zkmToString( "" ) ), messageArguments);
						
						countdownLabel.setText(message);
		
						// The check uses the value before the decrement. Starting at 30, the label
						// shows 30, 29, down to 0; on the call that shows 0 the test passes,
						// secondsLeft becomes -1 and the dialog hides.
						if( secondsLeft-- <= 0 )
						{
							// Stopping here prevents further ticks after the timeout hides the
							// dialog.
							timer.stopThread();
							setVisible(false);
						}			
					}
					catch( Exception e )	{}
				}

				/**
				 * Decodes an obfuscated string literal.
				 */
				private static String zkmToString(String string) {
					char[] cArray = string.toCharArray();
					int n = cArray.length;
					for (int i = 0; i < n; ++i) {
						char c = cArray[i];
						// Uses its own five keys, cycled by index mod 5 as in the outer class.
						int key = switch (i % 5) {
							case 0 -> 85;
							case 1 -> 22;
							case 2 -> 119;
							case 3 -> 84;
							default -> 23;
						};
						cArray[i] = (char)(c ^ key);
					}
					return new String(cArray);
				}
			});
		}

		/**
		 * Decodes an obfuscated string literal.
		 */
		private static String zkmToString(String string) {
			char[] cArray = string.toCharArray();
			int n = cArray.length;
			for (int i = 0; i < n; ++i) {
				char c = cArray[i];
				// Uses this class's own five keys, cycled by index mod 5.
				int key = switch (i % 5) {
					case 0 -> 38;
					case 1 -> 82;
					case 2 -> 40;
					case 3 -> 30;
					default -> 69;
				};
				cArray[i] = (char)(c ^ key);
			}
			return new String(cArray);
		}
	}
}
