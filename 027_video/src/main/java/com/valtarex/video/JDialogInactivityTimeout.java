/*
 * Non-modal warning dialog that shows an inactivity message with a live countdown and an OK
 * button. The constructor builds the layout and starts a ThreadTimeElapsed. That thread posts
 * ticks that update countdownLabel and hide the dialog when the count runs out. Pressing OK stops
 * the thread, records okPressed and hides the dialog. setVisible raises the window above others
 * unless PanelToolbar.skipGuards is set.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogInactivityTimeout extends JDialogCentered
{
	/**
	 * Static so the tick Runnable can read strings through the class without holding a dialog
	 * reference.
	 */
	static ResourceManager resourceManager = ResourceManager.getManager(com.valtarex.video.JDialogInactivityTimeout.decodeString(""));
	// Resource Keys
	static String resourceKey = decodeString("");

    JPanel messagePanel = new JPanel();
    JLabel messageLabel = new JLabel();
    JLabel countdownLabel = new JLabel();
    JButton okButton = new JButton();
    JLabel iconLabel = new JLabel();
    GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout contentLayout = new GridBagLayout();
	/**
	 * Created and started in the constructor. It is stopped either by the OK button or by the tick
	 * that finds the count used up.
	 */
	JDialogInactivityTimeout$ThreadTimeElapsed timeElapsedThread;

	/**
	 * Only jButtonOK_actionPerformed sets this to true, so a dialog closed by the countdown
	 * reports false.
	 */
	boolean okPressed = false;

    public JDialogInactivityTimeout(Frame frame, String message, int timeout)
    {
        // The title starts empty and is set later from resources in jbInit.
        super(frame, "", false);

		try
		{
			// The native library may fail to load. The link error is caught so the dialog still
			// works, with win32Library left null.
			win32Library = new Win32Library();
		}
		catch (UnsatisfiedLinkError e)
		{
		}
		
		try
        {
            // Any exception from building or packing is ignored, and the dialog is still created
            // and its timer still started.
            jbInit(message, timeout);
            pack();
        }
        catch (Exception exception)
        {
        }

        addWindowFocusListener(new WindowFocusListener()
			{
				public void windowGainedFocus(WindowEvent e)
				{
					// Every time this dialog gains focus, the toolbar's focus rule is applied
					// again.
					PanelToolbar.enforceFocus();
				}
				
				public void windowLostFocus(WindowEvent e) {}
			});

		// The countdown begins at construction, not when the dialog is shown, so ticks may already
		// be running before the caller shows it.
		timeElapsedThread = new JDialogInactivityTimeout$ThreadTimeElapsed(this);
		timeElapsedThread.start();	
		
		return;
    }

    public JDialogInactivityTimeout()
    {
        // With a null frame and a timeout of 0, the 0 only reaches the message text as "0".
        this(null, "", 0);
    }

    private void jbInit(String message, int timeout) throws Exception
    {
		messagePanel.setLayout(panelLayout);
        messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		messageLabel.setVerticalAlignment(SwingConstants.CENTER);
		Object[] messageArguments = new Object[2];
		messageArguments[0] = message;
		// The caller's message fills {0} and the timeout fills {1}. For example, ("Idle", 60)
		// gives the arguments ["Idle", "60"].
		messageArguments[1] = timeout + "";
		java.lang.String PropMessage = resourceManager.getString(com.valtarex.video.JDialogInactivityTimeout.decodeString(""));
		message = MessageFormat.format(PropMessage, messageArguments);
        messageLabel.setText(message);
        countdownLabel.setHorizontalAlignment(SwingConstants.LEFT);
		countdownLabel.setVerticalAlignment(SwingConstants.CENTER);
        okButton.setText(resourceManager.getString(com.valtarex.video.JDialogInactivityTimeout.decodeString("")));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });

        setTitle(resourceManager.getString(com.valtarex.video.JDialogInactivityTimeout.decodeString("")));
        getContentPane().setLayout(contentLayout);
        // One cell that fills and stretches with the dialog, with 100 extra pixels of internal
        // width.
        getContentPane().add
            (
                messagePanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 100, 0)
            );
		// The icon spans rows 0 and 1 of column 0. The labels also start at column 0 but use a
		// 40-pixel left inset so their text clears the icon.
		messagePanel.add
			(
				iconLabel,
				new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 26, 0), 0, 9)
			);
		messagePanel.add
            (
                messageLabel,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(21, 40, 10, 0), 0, 1)
            );
		messagePanel.add
            (
                countdownLabel,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 40, 10, 0), 0, 1)
            );
        // Row 2, column 1, below both labels.
        messagePanel.add
            (
                okButton,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 12, 0), 0, 0)
            );
		iconLabel.setIcon(UIManager.getIcon(decodeString("")));

		return;
    }
    void jButtonOK_actionPerformed(ActionEvent e)
    {
		// Further ticks are stopped first, so the countdown does not keep running behind a closed
		// dialog.
		timeElapsedThread.stopThread();
		okPressed = true;
		setVisible(false);
    }

    public boolean wasOKButtonPressed()
    {
        return okPressed;
    }

	/**
	 * Only showing goes through the raise logic. Hiding, and showing while skipGuards is set, pass
	 * straight to the superclass.
	 */
	public void setVisible(boolean visible)
	{
		boolean skipGuards = PanelToolbar.skipGuards;
		if (!skipGuards && visible)
		{
			// The native top-most call is used only if the library loaded; otherwise the window
			// falls back to toFront.
			if (Win32Library.isWin32LibLoaded())
			{
				try
				{
					win32Library.topMost(this);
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
		super.setVisible(visible);
	}

	/**
	 * Stays null when the native library failed to load.
	 */
	private Win32Library win32Library;
	
	// Decodes an obfuscated string
	private static String decodeString(String s)
	{
		// XOR decoding with five keys cycled by index mod 5.
		char[] arrayOfChars1 = s.toCharArray();
		int i = arrayOfChars1.length;				 
		for (int j = 0; j < i; j++) 
		{
			char c = arrayOfChars1[j];
			int k = 0;
			switch (j % 5) 
			{
				case 0 : k = 97; break;
				case 1 : k = 55; break;
				case 2 : k = 89; break;
				case 3 : k = 35; break;
				default : k = 124; break;
			}
			arrayOfChars1[j] = (char) (c ^ k);
		}				 
		return new String(arrayOfChars1);
	} 
}
