/*
 * Builds a non-modal Swing dialog that shows a power status line and three 32x32 icon buttons with
 * labels for powering a target on, off or through a cycle, plus a Close button. Every caption,
 * icon path, trace message and the resource bundle name comes from literals decoded in the static
 * initializer, so RES, TRACE_CONTEXT and STRINGS are ready before any constructor runs. The
 * constructor lays out the components, packs the dialog and then starts a PowerStateThread that
 * holds a reference to the dialog. Each power method logs a message and starts a fresh thread with
 * a runnable that also holds the dialog, and close stops the status thread before hiding and
 * disposing the window.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Power Control dialog through which power can be applied to a target system
 */
public class JDialogPowerControl extends JDialogCentered {
	/**
	 * Assigned once in the static initializer, like RES and TRACE_CONTEXT, from a literal run
	 * through toChars and then decode.
	 */
	public static final String CNAME;
	static ResourceManager RES;
	static String TRACE_CONTEXT;

	/** Session of the appliance */
	ApplianceSession m_applianceSession;
	/** Thread to get the power state */
	PowerStateThread m_threadPowerStatus;
	/** The power state. */
	int m_nPowerState = -1;

	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder2;
	JLabel jLabelPowerStatus = new JLabel();
	JButton jButtonClose = new JButton();
	JPanel jPanelButtons = new JPanel();
	JLabel jLabelPowerOff = new JLabel();
	JLabel jLabelPowerOn = new JLabel();
	JButton jButtonPowerOff = new JButton();
	JLabel jLabelPowerCycle = new JLabel();
	JButton jButtonPowerCycle = new JButton();
	JButton jButtonPowerOn = new JButton();
	/**
	 * gridBagLayout4 lays out the content pane, 3 lays out panel1, 2 lays out jPanel1 and 1 lays
	 * out jPanelButtons.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();

	/**
	 * Holds 14 entries: 0 is the construction trace message, 1, 2, 4, 5, 6, 8 and 10 are resource
	 * keys for text, 3, 7 and 9 are icon paths for on, cycle and off, and 11 to 13 are trace
	 * messages for on, cycle and off.
	 */
	private static final String[] STRINGS;

	static {
		// Each literal goes through toChars first and decode second, and STRINGS is assigned only
		// after all 14 entries are filled.
		String[] strings = new String[14];
		CNAME = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		strings[9] = decode(toChars(""));
		strings[10] = decode(toChars(""));
		strings[11] = decode(toChars(""));
		strings[12] = decode(toChars(""));
		strings[13] = decode(toChars(""));
		STRINGS = strings;
		RES = ResourceManager.getManager(decode(toChars("")));
		TRACE_CONTEXT = decode(toChars(""));
	}

	/**
	 * The dialog is created non-modal with a blank title, which initComponents replaces with a
	 * resource string.
	 */
	public JDialogPowerControl(Frame owner, ApplianceSession applianceSession) {
		super(owner, "", false);
		Trace.logInfo(TRACE_CONTEXT, STRINGS[0]);
		// get a reference to the session
		m_applianceSession = applianceSession;
		// An exception from building or packing is printed and construction goes on, so the status
		// thread is started even if the layout is incomplete.
		try {
			initComponents();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pressing Enter anywhere in the dialog activates Close.
		getRootPane().setDefaultButton(jButtonClose);
		// The status thread is created only after the components exist and is given this dialog,
		// and it keeps running until close calls stopThread.
		m_threadPowerStatus = new PowerStateThread(this);
		m_threadPowerStatus.start();
	}

	/**
	 * Delegates with a null owner and a null session.
	 */
	public JDialogPowerControl() {
		this(null, null);
	}

	/**
	 * Nesting is content pane, then panel1, then jPanel1 with the titled status label in row 0,
	 * jPanelButtons in row 1 and Close in row 2. The buttons sit in column 0 (on, off, cycle in
	 * rows 0 to 2), and their labels sit in column 1.
	 */
	private void initComponents() throws Exception {
		titledBorder2 = new TitledBorder("");
		panel1.setLayout(gridBagLayout3);
		this.getContentPane().setLayout(gridBagLayout4);
		jPanel1.setBorder(titledBorder2);
		jPanel1.setRequestFocusEnabled(false);
		jPanel1.setLayout(gridBagLayout2);
		titledBorder2.setTitle(RES.getString(STRINGS[2]));
		jLabelPowerStatus.setRequestFocusEnabled(false);
		jLabelPowerStatus
				.setText(RES.getString(STRINGS[1]));
		jButtonClose.setText(RES.getString(STRINGS[10]));
		jButtonClose
				.addActionListener(new PowerControlDActionListener(this));
		jPanelButtons.setLayout(gridBagLayout1);
		jLabelPowerOff.setRequestFocusEnabled(false);
		jLabelPowerOff.setText(RES.getString(STRINGS[5]));
		jLabelPowerOn.setRequestFocusEnabled(false);
		jLabelPowerOn.setText(RES.getString(STRINGS[8]));
		// Setting the minimum, preferred and maximum sizes to the same 32x32 keeps GridBagLayout
		// from resizing the button.
		jButtonPowerOff.setMaximumSize(new Dimension(32, 32));
		jButtonPowerOff.setMinimumSize(new Dimension(32, 32));
		jButtonPowerOff.setPreferredSize(new Dimension(32, 32));
		// The icon path is resolved with Class.getResource, relative to this class's package
		// unless it starts with a slash.
		jButtonPowerOff.setIcon(new ImageIcon(
				JDialogPowerControl.class
						.getResource(STRINGS[9])));
		jButtonPowerOff
				.addActionListener(new PowerControlAActionListener(this));
		jLabelPowerCycle.setRequestFocusEnabled(true);
		jLabelPowerCycle.setToolTipText("");
		jLabelPowerCycle.setText(RES.getString(STRINGS[6]));
		jButtonPowerCycle.setMaximumSize(new Dimension(32, 32));
		jButtonPowerCycle.setMinimumSize(new Dimension(32, 32));
		jButtonPowerCycle.setPreferredSize(new Dimension(32, 32));
		jButtonPowerCycle.setIcon(new ImageIcon(
				JDialogPowerControl.class
						.getResource(STRINGS[7])));
		jButtonPowerCycle
				.addActionListener(new PowerControlCActionListener(this));
		jButtonPowerOn.setMaximumSize(new Dimension(32, 32));
		jButtonPowerOn.setMinimumSize(new Dimension(32, 32));
		jButtonPowerOn.setPreferredSize(new Dimension(32, 32));
		jButtonPowerOn.setIcon(new ImageIcon(
				JDialogPowerControl.class
						.getResource(STRINGS[3])));
		jButtonPowerOn.addActionListener(new PowerControlBActionListener(this));
		this.setTitle(RES.getString(STRINGS[4]));
		// panel1 has weight 1.0 on both axes with BOTH fill, so it takes up all extra space when
		// the dialog is resized.
		this.getContentPane().add(
				panel1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, -2, 0, 5), 0, 5));
		jPanelButtons.add(jButtonPowerOn, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(10, 11, 0, 0), 0, 0));
		jPanelButtons.add(jButtonPowerOff, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(7, 11, 0, 0), 0, 0));
		jPanelButtons.add(jLabelPowerOff, new GridBagConstraints(1, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(7, 10, 0, 16), 19, 17));
		jPanelButtons.add(jLabelPowerOn, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 16), 23, 11));
		jPanelButtons.add(jButtonPowerCycle, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(6, 11, 21, 0), 0, 0));
		jPanelButtons.add(jLabelPowerCycle, new GridBagConstraints(1, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 21, 16), 15, 10));
		// The 135-pixel left inset pushes Close toward the right edge of its row.
		panel1.add(jButtonClose, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 135, 24, 11), 16, 6));
		panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(17, 19, 0, 11), -1, 0));
		jPanel1.add(jLabelPowerStatus, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 4, 9, 0), 113, 10));
		panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 19, 0, 11), -7, 0));
	}

	/**
	 * Runs the command in its own thread.
	 * @param e
	 */
	void powerOff(ActionEvent e) {
		Trace.logInfo(TRACE_CONTEXT, STRINGS[13]);
		// The command runs off the event dispatch thread so the click returns at once, and every
		// click starts its own thread, so repeated clicks can overlap.
		new Thread(new PowerOffRunnable(this)).start();
	}

	/**
	 * Runs the command in its own thread.
	 * @param e
	 */
	void powerCycle(ActionEvent e) {
		Trace.logInfo(TRACE_CONTEXT, STRINGS[12]);
		new Thread(new PowerCycleRunnable(this)).start();
	}

	/**
	 * Runs the command in its own thread.
	 * @param e
	 */
	void powerOn(ActionEvent e) {
		Trace.logInfo(TRACE_CONTEXT, STRINGS[11]);
		new Thread(new PowerOnRunnable(this)).start();
	}

	/**
	 * Called by the jButtonClose to close the dialog
	 * @param e
	 */
	void close(ActionEvent e) {
		// stop the power status thread
		m_threadPowerStatus.stopThread();
		// Close and shutdown the dialog
		setVisible(false);
		// dispose releases the window's native resources after it has been hidden, and the status
		// thread has already been told to stop by then.
		dispose();
	}

	/** First step of decoding an encoded string literal. */
	private static char[] toChars(String s) {
		// The first character of a one-character literal is XORed with 0x6a here, and longer
		// literals pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6a;
		}
		return chars;
	}

	/** Second step of decoding: XORs each character with a repeating five-value key. */
	private static String decode(char[] chars) {
		// Character i is XORed with a key picked by i % 5; for example index 7 gives 7 % 5 = 2, so
		// key 120. XOR with the same key undoes itself.
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		// intern returns the shared canonical instance, so equal decoded strings are one object.
		return new String(chars).intern();
	}
}
