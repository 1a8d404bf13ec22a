/*
 * Shows a progress dialog with a status message, a counter that ticks once per second and a cancel
 * button, for callers that poll it while other work runs. Pressing cancel or closing the window
 * only sets a flag that wasCancelHit reports. A background thread started by the constructor
 * updates the counter until setCloseFlag is called or a nonzero total is reached, in which case
 * isLoginTimeOut turns true. terminate hides and disposes the window; the thread stops only
 * through the close flag.
 */
package com.valtarex.vm;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogProgress extends JDialogCentered {
	// XOR keys of the encoded text constants
	private static final int[] TEXT_KEY = {74, 124, 100, 81, 71};
	private static final int[] COUNTER_TEXT_KEY = {14, 106, 106, 47, 84};

	/**
	 * Label texts and resource keys, filled once by the static block; index 6 is the content-pane
	 * layout constraint.
	 */
	private static final String[] TEXT;
	private static final String COUNTER_SUFFIX_KEY;
	static final ResourceManager resources;

	static {
		String[] texts = new String[7];
		texts[0] = decode("", TEXT_KEY);
		texts[1] = decode("", TEXT_KEY);
		texts[2] = decode("", TEXT_KEY);
		texts[3] = decode("", TEXT_KEY);
		texts[4] = decode("", TEXT_KEY);
		texts[5] = decode("", TEXT_KEY);
		texts[6] = decode("", TEXT_KEY);
		TEXT = texts;
		resources = ResourceManager.getManager(decode("", TEXT_KEY));
		COUNTER_SUFFIX_KEY = decode("", COUNTER_TEXT_KEY);
	}

	// Class member variables
	JPanel basePanel = new JPanel();
	JLabel messageLabel = new JLabel();
	JLabel detailLabel = new JLabel();
	JLabel counterLabel = new JLabel();
	JButton cancelButton = new JButton();
	boolean cancelHit = false;
	boolean closeFlag = false;
	JPanel panel = new JPanel();
	JPanel mainPanel = new JPanel();
	GridBagLayout layout = new GridBagLayout();
	Component spacer;
	private int total = 0;
	public JDialogProgress() {
		// Owner null, empty title, non-modal, total 0, so the counter never times out.
		this(null, "", false, 0);
	}

	public JDialogProgress(Frame frame, String title, boolean modal, int total) {
		super(frame, title, modal);
		this.total = total;
		// Closing the window is reported through cancelHit instead of closing it; the dialog stays
		// up until terminate.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelHit = true;
			}
		});

		try {
			jbInit();
			messageLabel.setText(resources.getString(TEXT[0]));
			pack();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			// Shown before it is incremented, so the first tick displays 0.
			int count = 0;

			@Override
			public void run() {
				while (true) {

					if (closeFlag)
						break;
					try {
						counterLabel.setText((count++) + " " + resources.getString(COUNTER_SUFFIX_KEY));
						// A total of 0 means no limit. With total 3 the ticks show 0, 1 and 2;
						// after the third, count is 3, so the close flag and timeout are set and
						// the loop exits after one more sleep.
						if (total != 0)
							if (count >= total) {
								setCloseFlag();
								loginTimeOut = true;
							}

						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						// an interrupted sleep just continues counting
					}
				}
			}
		}).start();

	}
	/**
	 * Set only by the counting thread, never reset.
	 */
	private boolean loginTimeOut = false;

	public boolean isLoginTimeOut() {
		return loginTimeOut;
	}

	public boolean wasCancelHit() {
		return cancelHit;
	}

	public void setCloseFlag() {
		closeFlag = true;
	}

	public void setStatus(String statusMessage) {
		try {
			// Runs the full layout setup again before replacing the message and resizing.
			jbInit();
			messageLabel.setText(statusMessage);
			pack();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String decode(String text, int[] key) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			// The key repeats cyclically: character i is combined with key[i % key.length];
			// interning returns the shared instance of the result.
			chars[index] = (char) (chars[index] ^ key[index % key.length]);
		}
		return new String(chars).intern();
	}

	private void jbInit() throws Exception {
		int spacerHeight = 25;
		int spacerWidth = 250;
		spacer = Box.createHorizontalStrut(8);
		// Initial counter text, overwritten by the thread's first tick.
		counterLabel.setText(TEXT[2] + resources.getString(TEXT[1]));
		mainPanel.setLayout(layout);
		cancelButton.setText(resources.getString(TEXT[3]));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelHit = true;
			}
		});
		this.setResizable(false);

		// Rows: 0 message across both columns, 1 detail right-aligned beside counter left-aligned,
		// 2 spacer, 3 cancel button.
		mainPanel.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
		mainPanel.add(detailLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
		mainPanel.add(counterLabel, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 11), 0, 0));
		mainPanel.add(cancelButton, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
		// Internal padding of 250 by 25 gives the dialog its minimum size.
		mainPanel.add(spacer, new GridBagConstraints(0, 2, 2, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), spacerWidth, spacerHeight));
		this.getContentPane().add(mainPanel, TEXT[6]);
		this.setTitle(resources.getString(TEXT[4]));
		detailLabel.setText(resources.getString(TEXT[5]));
	}

	public void terminate() {
		setVisible(false);
		dispose();
	}
}
