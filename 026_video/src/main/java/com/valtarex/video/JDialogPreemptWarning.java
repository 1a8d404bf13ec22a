/*
 * Shows a warning dialog that counts down a number of seconds and then ends an ApplianceSession,
 * unless the user acts first. jbInit builds the labels and layout in a two-button or an OK-only
 * form, chosen by the preempting flag. setVisible starts a ThreadTimeRemaining whose ticks post
 * label updates to the Swing event thread and end the session once the count runs out. OK ends the
 * session at once, cancel sends a rejection instead, and each hide through setVisible reports back
 * through closingPreemptWarningDlg.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDialogPreemptWarning extends JDialogCentered
{
	/**
	 * Shared by all instances; every title, message and button text is looked up in it by key.
	 */
	static final ResourceManager resources = ResourceManager.getManager(decodeString(""));
	JPanel mainPanel = new JPanel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JPanel buttonPanel = new JPanel();
	JLabel iconLabel = new JLabel();
	JPanel messagePanel = new JPanel();
	JLabel timeoutLabel = new JLabel();
	JLabel infoLabel = new JLabel();
	JLabel messageLabel = new JLabel();
	GridBagLayout messageLayout = new GridBagLayout();
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout contentLayout = new GridBagLayout();
	/**
	 * Countdown for the current showing; null while hidden, so setVisible can tell whether one is
	 * already running.
	 */
	JDialogPreemptWarning.ThreadTimeRemaining timeRemaining = null;
	int timeoutSeconds = 0;
	/**
	 * The buttons, setVisible and the countdown thread all call into this session.
	 */
	ApplianceSession session;
	/**
	 * True selects the form with a cancel button; jbInit reads it, so it must be set first.
	 */
	boolean selfPreempt = false;

	public JDialogPreemptWarning(Frame owner, boolean isPreempting, String who, int timeout, ApplianceSession session)
	{
		super(owner, "", false);
		Trace.logInfo(decodeString(""), decodeString(""));

		selfPreempt = isPreempting;

		try
		{
			jbInit(who);
			pack();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Kept for setVisible, which starts each countdown from this value.
		timeoutSeconds = timeout;
		this.session = session;

		// Pressing Enter triggers OK, which ends the session.
		getRootPane().setDefaultButton(okButton);
	}

	public JDialogPreemptWarning()
	{
		this(null, false, "", 0, null);
	}

	private void jbInit(String who) throws Exception
	{
		Trace.logInfo(decodeString(""), decodeString(""));

		mainPanel.setLayout(mainLayout);
		// Closing from the title bar is ignored; the buttons and the countdown hide the dialog
		// instead.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		getContentPane().setLayout(contentLayout);
		buttonPanel.setLayout(buttonLayout);
		// Only this branch sets cancel text; in the OK-only form cancelButton is never placed in
		// the layout.
		if (selfPreempt)
		{
			setTitle(resources.getString(decodeString("")));
			messageLabel.setText(MessageFormat.format(resources.getString(decodeString("")), (new Object[] { who })));
			infoLabel.setText(resources.getString(decodeString("")));
			okButton.setText(resources.getString(decodeString("")));
			cancelButton.setText(resources.getString(decodeString("")));
		}
		else
		{
			setTitle(resources.getString(decodeString("")));
			messageLabel.setText(MessageFormat.format(resources.getString(decodeString("")), (new Object[] { who })));
			infoLabel.setText(resources.getString(decodeString("")));
			okButton.setText(resources.getString(decodeString("")));
		}
		// The session is ended before the hide, and the hide then goes through setVisible(false),
		// which also reports the close to the session.
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				timeRemaining.stopThread();
				session.terminateSession();
				setVisible(false);
				dispose();
			}
		});
		// Declines the request instead of ending the session; an IOException from sending it is
		// logged and the dialog still closes.
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				timeRemaining.stopThread();
				try
				{
					session.cmdRejectPreemptionRequest();
				}
				catch (IOException e)
				{
					Trace.logError(decodeString(""), e.getMessage(), e);
				}
				setVisible(false);
				dispose();
			}

			// XORs each character with a key that repeats every five positions; calls inside this
			// listener resolve to this copy.
			private String decodeString(String string)
			{
				char[] cipherText = string.toCharArray();
				for (int index = 0, n = cipherText.length; index < n; index++)
					cipherText[index] = (char) (cipherText[index] ^ (index % 5 == 0
						? 30
						: (index % 5 == 1
							? 29
							: (index % 5 == 2
								? 99
								: (index % 5 == 3
									? 30
									: 27)))));

				return new String(cipherText);
			}
		});
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		iconLabel.setText("");
		messagePanel.setLayout(messageLayout);
		timeoutLabel.setBackground(UIManager.getColor(decodeString("")));
		this.setTimeoutText(timeoutSeconds);
		timeoutLabel.setFocusable(false);
		infoLabel.setBackground(UIManager.getColor(decodeString("")));
		infoLabel.setFocusable(false);
		messageLabel.setBackground(UIManager.getColor(decodeString("")));
		messageLabel.setFocusable(false);

		// Both forms use one grid: icon in column 0 and message panel in column 1 of row 0, button
		// panel spanning both columns in row 1; the message panel stacks message, countdown and
		// info in rows 0 to 2.
		if (selfPreempt)
		{
			buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 2, 0),
					12, 2));
			buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 10, 2, 0),
					20, 2));
			mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 4, 0), 0,
					0));
			mainPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 41, 0), 19,
					22));
			mainPanel.add(messagePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 5, 0, 3), 2,
					4));
			getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 7, 1),
					0, 0));
			messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0),
					0, 0));
			messagePanel.add(timeoutLabel,
					new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
			messagePanel.add(infoLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0,
					0));

		}
		else
		{
			buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 10, 2, 0), 12,
					2));
			mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 29, 4, 25), 0,
					0));
			mainPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 12, 20, 0), 19,
					22));
			getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 7, 1),
					0, 0));
			messagePanel.add(messageLabel,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 5, 10, 0), 0, 0));
			messagePanel.add(timeoutLabel,
					new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 0), 20, 0));
			messagePanel.add(infoLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0,
					0));
			mainPanel.add(messagePanel,
					new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 12, 0, 13), 0, 0));
		}

		iconLabel.setIcon(UIManager.getIcon(decodeString("")));
	}

	/**
	 * Starts the countdown when shown; stops it and notifies the session when hidden.
	 */
	public void setVisible(boolean b)
	{
		Trace.logInfo(decodeString(""), decodeString("") + b);

		super.setVisible(b);

		if (b)
		{
			// A thread is made only when none exists, so showing an already visible dialog does
			// not start a second countdown.
			if (timeRemaining == null)
			{
				timeRemaining = new ThreadTimeRemaining(this, timeoutSeconds);
				timeRemaining.start();
			}

			toFront();
		}
		else
		{
			// Clearing the thread lets a later show start a fresh countdown from timeoutSeconds.
			if (timeRemaining != null)
			{
				timeRemaining.stopThread();
				timeRemaining = null;
			}

			session.closingPreemptWarningDlg();
		}
	}

	/**
	 * count is passed as a String so MessageFormat inserts the digits as they are, without the
	 * locale grouping it applies to numbers (1000 rather than 1,000).
	 */
	private void setTimeoutText(int count)
	{
		String msg = null;
		if (selfPreempt)
		{
			msg = MessageFormat.format(resources.getString(decodeString("")), new Object[] { count + "" });
		}
		else
		{
			msg = MessageFormat.format(resources.getString(decodeString("")), new Object[] { count + "" });
		}
		timeoutLabel.setText(msg);
	}

	public boolean doEscape()
	{
		return true;
	}

	/**
	 * Shows the OK-only form with a 60-second countdown under the system look and feel; if that
	 * cannot be set, the error is logged and nothing is shown.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception exception)
		{
			Trace.logError(decodeString(""), exception.getMessage(), exception);
			return;
		}

		JDialogPreemptWarning dialog = new JDialogPreemptWarning(null, false, resources.getString(decodeString("")), 60, null);
		dialog.setVisible(true);

		int result = 0;
		result++;
	}

	/**
	 * Calls in the outer class resolve here; the nested classes each have their own copy with a
	 * different five-value key.
	 */
	private static String decodeString(String string)
	{
		char[] cipherText = string.toCharArray();
		// index mod 5 picks the key value, so characters 0, 5, 10 share one value, 1, 6, 11 the
		// next, and so on; output length equals input length.
		for (int index = 0, n = cipherText.length; index < n; index++)
			cipherText[index] = (char) (cipherText[index] ^ (index % 5 == 0
				? 36
				: (index % 5 == 1
					? 79
					: (index % 5 == 2
						? 123
						: (index % 5 == 3
							? 103
							: 118)))));

		return new String(cipherText);
	}

	/**
	 * Lowers the count once per performTask call and ends the session when it goes below zero; it
	 * holds the dialog to reach its label, session and setVisible.
	 */
	static class ThreadTimeRemaining extends ThreadContinuous
	{
		/**
		 * After construction, read and changed only inside the Runnable posted to the event
		 * thread.
		 */
		int secondsRemaining;
		private final JDialogPreemptWarning dialog;

		ThreadTimeRemaining(JDialogPreemptWarning dialog, int seconds)
		{
			super(decodeString(""), 1000);

			this.dialog = dialog;
			secondsRemaining = 0;

			Trace.logInfo(decodeString(""), decodeString(""));
			secondsRemaining = seconds;
		}

		/**
		 * Each tick only posts a Runnable; the count change, label update and expiry all run on
		 * the Swing event thread.
		 */
		protected void performTask()
		{
			Trace.logInfo(decodeString(""), decodeString(""));

			// Update the countdown text on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						Trace.logInfo(decodeString(""), decodeString("") + secondsRemaining);

						// Zero is still shown: starting from 3 the label reads 3, 2, 1, 0 on four
						// ticks, and the fifth tick sees -1 and ends the session.
						if (secondsRemaining >= 0)
						{
							dialog.setTimeoutText(secondsRemaining--);
						}
						else
						{
							Trace.logInfo(decodeString(""), decodeString(""));
							// Expiry stops the thread, ends the session, then hides the dialog;
							// setVisible(false) also reports the close to the session.
							stopThread();
							dialog.session.terminateSession();
							dialog.setVisible(false);
						}
					}
					catch (Exception e)
					{
						// An exception, such as one from the session call, is logged rather than
						// thrown out of the event-thread task.
						Trace.logError(decodeString(""), e.getMessage(), e);
					}

				}

				private String decodeString(String string)
				{
					char[] cipherText = string.toCharArray();
					for (int index = 0, n = cipherText.length; index < n; index++)
						cipherText[index] = (char) (cipherText[index] ^ (index % 5 == 0
							? 86
							: (index % 5 == 1
								? 41
								: (index % 5 == 2
									? 65
									: (index % 5 == 3
										? 16
										: 69)))));

					return new String(cipherText);
				}
			});

		}

		/**
		 * Used by the constructor and performTask of ThreadTimeRemaining.
		 */
		private static String decodeString(String string)
		{
			char[] cipherText = string.toCharArray();
			for (int index = 0, n = cipherText.length; index < n; index++)
				cipherText[index] = (char) (cipherText[index] ^ (index % 5 == 0
					? 61
					: (index % 5 == 1
						? 76
						: (index % 5 == 2
							? 3
							: (index % 5 == 3
								? 55
								: 100)))));

			return new String(cipherText);
		}

	}
}
