/*
 * Types a string on the remote appliance by turning each char into key press and release commands
 * on the ApplianceSession. sendData maps each char through KeyCodeTranslator and sends upper-case
 * chars wrapped in code 225. When a char cannot be mapped, it shows a modal warning panel: the
 * chosen radio button skips the char, aborts the run, or stores a replacement and sends it through
 * a nested sendData call. Texts over 250 chars also show a modal progress dialog. The listener and
 * task classes get the private widgets and flags through the static accessors at the end.
 * continueSending, skipAll and replacements keep their values across calls on the same instance.
 */
package com.valtarex.video;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TransmitTextData {
	// Display a panel and send the text data to remote client
	private KeyCodeTranslator keyTranslator;
	/**
	 * Modal and built once in buildDialog; sendData hides it when a long transmission ends.
	 */
	private JDialog progressDialog;
	JPanel warningPanel = new JPanel(new GridBagLayout());
	public JProgressBar progressbar;
	/**
	 * Checked before each char; cleared by the abort choice or by setContinueSending. Nothing in
	 * this class sets it back to true, so after an abort later sendData calls send nothing.
	 */
	private boolean continueSending = true;
	private JTextField textField = new JTextField(15);
	private JTextField replacementField =  new JTextField(5);
	private JCheckBox firstCheckBox;
	private JLabel detailLabel;
	private JRadioButton replaceRadio;
	private JRadioButton skipRadio;
	private JRadioButton abortRadio;
	private JCheckBox rememberCheckBox;
	JLabel titleLabel = new JLabel();
	JLabel messageLabel = new JLabel();
	protected ApplianceSession applianceSession;
	protected Frame parentFrame;
	/**
	 * The three status codes returned by showNonTranmittableWarn; -2 means no radio button was
	 * selected.
	 */
	private int abortCode = -1;
	private int skipCode = 0;
	private int replaceCode = 1;
	/**
	 * Set once the user skips with the remember box ticked. After that, every unmappable char is
	 * dropped without a prompt.
	 */
	private boolean skipAll = false;
	/**
	 * Maps an Integer char code to the user's replacement text; a later replacement for the same
	 * char overwrites the earlier one.
	 */
	private HashMap replacements = new HashMap();
	private CapturableView cursorOwner = null;
	/**
	 * True while a replacement is being sent, so that the inner call's finally block leaves the
	 * wait cursor in place.
	 */
	boolean sendingNested = false;
	/**
	 * Dialog titles, labels, messages and format patterns, looked up by the index noted beside
	 * each entry.
	 */
	private static final String[] strings = {fromScrambled(toScrambled(""))/* 0 */, fromScrambled(toScrambled(""))/* 1 */,
			fromScrambled(toScrambled(""))/* 2 */, fromScrambled(toScrambled(""))/* 3 */,
			fromScrambled(toScrambled(""))/* 4 */, fromScrambled(toScrambled(""))/* 5 */,
			fromScrambled(toScrambled(""))/* 6 */, fromScrambled(toScrambled(""))/* 7 */, fromScrambled(toScrambled(""))/* 8 */, fromScrambled(toScrambled(""))/* 9 */,
			fromScrambled(toScrambled(""))/* 10 */, fromScrambled(toScrambled(""))/* 11 */, fromScrambled(toScrambled(""))/* 12 */,
			fromScrambled(toScrambled(""))/* 13 */, fromScrambled(toScrambled(""))/* 14 */, fromScrambled(toScrambled(""))/* 15 */,
			fromScrambled(toScrambled(""))/* 16 */, fromScrambled(toScrambled(""))/* 17 */, fromScrambled(toScrambled(""))/* 18 */, fromScrambled(toScrambled(""))/* 19 */,
			fromScrambled(toScrambled(""))/* 20 */, fromScrambled(toScrambled(""))/* 21 */, fromScrambled(toScrambled(""))/* 22 */, fromScrambled(toScrambled(""))/* 23 */,
			fromScrambled(toScrambled(""))/* 24 */, fromScrambled(toScrambled(""))/* 25 */, fromScrambled(toScrambled(""))/* 26 */};

	/**
	 * Both dialogs are built once here and reused, so the radio and checkbox choices carry over
	 * from one warning to the next.
	 */
	public TransmitTextData(ApplianceSession applianceSession, Frame parentFrame, CapturableView cursorOwner) {
		this.applianceSession = applianceSession;
		this.parentFrame = parentFrame;
		this.cursorOwner = cursorOwner;
		keyTranslator = new KeyCodeTranslator();
		buildDialog();
		buildWarningPanel();
	}

	private void buildDialog() {

		// Build the modal dialog for transmission
		// It should display a progressing bar and a cancel button

		progressDialog = new JDialog(parentFrame, strings[18], true);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		progressDialog.setContentPane(panel);

		progressbar = new JProgressBar();
		progressbar.setValue(0);
		progressbar.setStringPainted(true);
		JLabel status = new JLabel(strings[19]);
		JButton cancel = new JButton(strings[20]);
		cancel.addActionListener(new TransmitCancelListener(this));

		// gridbag constraints
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.5;

		// Transmitting text display
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.insets = new Insets(20, 10, 10, 20);
		constraints.gridwidth = 3;
		panel.add(status, constraints);

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 5;
		constraints.insets = new Insets(10, 10, 20, 20);
		panel.add(progressbar, constraints);

		// stop key
		constraints.gridx = 3;
		constraints.gridy = 2;
		constraints.ipadx = 0;
		constraints.weightx = 1;
		constraints.insets = new Insets(30, 110, 20, 110);
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.PAGE_END;
		panel.add(cancel, constraints);
		// The window's close button does nothing, so transmission can be stopped only through the
		// cancel button's listener.
		progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		progressDialog.setSize(350, 200);
		progressDialog.setLocationRelativeTo(parentFrame);
	}
	
	/**
	 * Lays out the warning panel as a vertical stack: title, message, position detail, the
	 * checkbox sub-panel, an options label, then replace (with its text field), skip, remember and
	 * abort.
	 */
	private void buildWarningPanel(){

		GridBagConstraints constraints = new GridBagConstraints();

		firstCheckBox = new JCheckBox(strings[26]);
		firstCheckBox.setSelected(false);
		firstCheckBox.addActionListener(new TransmitOptionListener(this));
		
		textField.setText("");
		textField.setVisible(false);
		detailLabel = new JLabel("");
		replaceRadio = new JRadioButton(strings[25]);
		skipRadio = new JRadioButton(strings[21]);
		abortRadio = new JRadioButton(strings[22]);
		replacementField.addKeyListener(new TransmitTextKeyAdapter(this));
		ButtonGroup group = new ButtonGroup();
		group.add(replaceRadio);
		group.add(skipRadio);
		group.add(abortRadio);
		// Skip is the default choice, and remember starts ticked, so accepting the first warning
		// as shown turns on skipAll.
		skipRadio.setSelected(true);
		
		rememberCheckBox = new JCheckBox(strings[23]);
		rememberCheckBox.setSelected(true);
		rememberCheckBox.addActionListener(new TransmitSelectListener(this));

		warningPanel.setSize(500, 400);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.5;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 5;
		constraints.insets = new Insets(10, 40, 0, 10);
		warningPanel.add(titleLabel, constraints);

		constraints.gridy = 1;
		constraints.insets = new Insets(0,60,10,10);
		warningPanel.add(messageLabel, constraints);

		constraints.gridy = 2;
		constraints.insets = new Insets(5,40,5,10);
		warningPanel.add(detailLabel, constraints);
		
		// Always true, so the checkbox sub-panel is always added at row 3.
		boolean showPanel = true;
		JPanel panelBit = new JPanel();
		panelBit.setSize(new Dimension(420,60));
		panelBit.setPreferredSize(new Dimension(420,60));
		panelBit.setLayout(new GridBagLayout());
		GridBagConstraints constraintsBit = new GridBagConstraints();
		constraintsBit.fill = GridBagConstraints.HORIZONTAL;
		constraintsBit.weightx = 0.5;
		constraintsBit.gridx = 0;
		constraintsBit.gridy = 0;
		constraintsBit.insets = new Insets(5,0,5,5);
		constraints.gridwidth = 5;
		panelBit.add(firstCheckBox, constraintsBit);
		constraintsBit.gridy = 1;
		constraints.gridwidth = 1;
		constraintsBit.insets = new Insets(5,5,5,300);
		panelBit.add(textField, constraintsBit);
		
		if (showPanel) {
			constraints.gridy = 3;
			constraints.weightx = 0.0;
			constraints.insets = new Insets(5,35,0,10);
			constraints.gridwidth = 5;
			warningPanel.add(panelBit, constraints);
		}

		constraints.gridy = 4;
		constraints.gridwidth = 5;
		constraints.insets = new Insets(30,0,5,5);
		warningPanel.add(new JLabel(strings[24]), constraints);

		constraints.gridy = 5;
		constraints.insets = new Insets(10,0,5,10);
		warningPanel.add(replaceRadio, constraints);
		constraints.gridy = 6;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0,25,5,50);
		constraints.weightx = 0.0;
		warningPanel.add(replacementField, constraints);


		constraints.gridy = 7;
		constraints.gridwidth = 5;
		constraints.weightx = 0.5;
		constraints.insets = new Insets(5,0,5,10);
		warningPanel.add(skipRadio, constraints);

		constraints.gridy = 8;
		constraints.insets = new Insets(0,15,5,10);
		warningPanel.add(rememberCheckBox, constraints);

		constraints.gridy = 9;
		constraints.insets = new Insets(10,0,25,10);
		warningPanel.add(abortRadio, constraints);
	}
	
	/**
	 * Fills the reused warning labels for one char. The position is inserted into the strings[2]
	 * pattern with MessageFormat, and text is the preceding snippet built by sendData.
	 */
	private void fillWarning(String cannotSend, int curPosition, String text) {

		// Fill up and warn user about the untransmittable characters

		String title = strings[3];
		titleLabel.setText(title);
		String message = strings[1] + cannotSend + strings[4];
		messageLabel.setText(message);
		String position = strings[2];
		detailLabel.setText(MessageFormat.format(position, new Object[] { new Integer(curPosition) }));

		textField.setText(text);
	}
	
	/**
	 * Blocks on the modal option pane, then reads whichever radio button is selected. Abort also
	 * stops the outer loop through continueSending; replace stores the field text under ch for
	 * sendData to fetch.
	 */
	public int showNonTranmittableWarn(int position, String cannotSend, String text, int ch){

		int status = -2;
		
		fillWarning(cannotSend, position, text);
		JOptionPane.showMessageDialog(parentFrame, warningPanel, strings[0], JOptionPane.WARNING_MESSAGE);

		if (abortRadio.isSelected()) {
			continueSending = false;//Stop sending the data
			status = abortCode;
		} else if (skipRadio.isSelected()) {
			if (rememberCheckBox.isSelected())
				skipAll = true;
			status = skipCode;
		} else if (replaceRadio.isSelected()) {
			replacements.put(new Integer(ch), replacementField.getText());
			status = replaceCode;
		}
		
		return status;
	}

	/**
	 * Resets the bar, sets its maximum to the text length, and starts a TransmitTextShowThread
	 * that is given this instance.
	 */
	private void startProgress(int size) {
		progressbar.setValue(0);
		progressbar.setMaximum(size);
		new TransmitTextShowThread(this).start();
	}
	
	/**
	 * Sends each char with a 50 ms pause after it. A 300-char text therefore shows the progress
	 * dialog with maximum 300 and takes at least 15 s.
	 */
	public void sendData(String text) {

		boolean isShowing = false;
		if (text.length() > 250) {
			// Display the progress dialog
			startProgress(text.length());
			isShowing = true;
		}

		// First set the cursor into wait status
		// in order to support nested transmission
		try {
			// The wait cursor is queued onto the event thread only when the call comes from
			// another thread.
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new WaitCursorTask(this));
			}
		} catch (Exception e) {
			throw e;
		}

		// about starting transmitting the file to remote side
		char[] all = text.toCharArray();

		int size = text.length();

		try {
			// Tell the VideoPanel to stop sending the keyboard data
			applianceSession.setSendMouseKBData(false);

			int curPosition = 0;
			for (char ch : all) {
				if (!this.continueSending)
					break;

				// Upper case characters are sent with the shift key held down
				if (Character.isUpperCase(ch)) {
					Object sendCode = keyTranslator.translateJavaKeyToUSB(ch);
					if (sendCode == null) {
						
						if(skipAll)
							continue;//do nothing
						
						String unicode = String.format(strings[13], (int) ch);
						String cannotSend = strings[16] + unicode
								+ strings[7];
						cannotSend = strings[12] + ch + strings[11] + cannotSend;
						System.out.println(strings[9] + ch);

						// Context snippet ending before the previous char. For example,
						// curPosition 15 gives substring(5, 14), and curPosition 1 gives an empty
						// string.
						int start = curPosition - 10;
						String text_ = null;
						if (curPosition >= 10)
							text_ = text.substring(start, curPosition - 1);
						else if (curPosition > 0)
							text_ = text.substring(0, curPosition - 1);
						else
							text_ = "";

						int status = showNonTranmittableWarn(curPosition, cannotSend, text_, ch);
						
						if (status == abortCode)
							break;
						if (status == skipCode)
							continue;
						// Sends the stored replacement through a recursive call, with
						// sendingNested set so the inner finally does not reset the cursor. The
						// continue that follows skips the curPosition increment.
						if (status == replaceCode) {
							String replacement = (String) replacements.get(new Integer(ch));
							try {
								// Rerun the function to send the replacement
								// For implicitly support nested transmission
								sendingNested = true;
								sendData(replacement);
								sendingNested = false;
								continue;
							} catch (Exception e) {
								throw e;
							}
						}
					}

					// Stays 0 when the translator returns a non-Integer code.
					int vkey = 0;
					if (sendCode instanceof Integer)
						vkey = ((Integer) sendCode).intValue();

					applianceSession.cmdKeyPressed(225, 1);

					applianceSession.cmdKeyPressed(vkey, 1);

					applianceSession.cmdKeyReleased(vkey, 1);

					applianceSession.cmdKeyReleased(225, 1);

				} else {

					Object sendCode = keyTranslator.translateJavaKeyToUSB(ch);

					// it is not transmittable, let user to decide the
					// replacement
					if (sendCode == null) {
						
						if(skipAll)
							continue;//Do nothing
						
						String unicode = String.format(strings[10], (int) ch);
						String cannotSend = strings[14] + unicode
								+ strings[5];
						cannotSend = strings[6] + ch + strings[17] + cannotSend;
						System.out.println(strings[15]
								+ ch);

						int start = curPosition - 10;
						String text_ = null;
						if (curPosition >= 10)
							text_ = text.substring(start, curPosition - 1);
						else if (curPosition > 0)
							text_ = text.substring(0, curPosition - 1);
						else
							text_ = "";

						int status = showNonTranmittableWarn(curPosition, cannotSend, text_, ch);
						
						if (status == abortCode)
							break;
						if (status == skipCode)
							continue;
						if (status == replaceCode) {
							String replacement = (String) replacements.get(new Integer(ch));

							// Rerun the function to send the replacement
							sendingNested = true;
							sendData(replacement);
							sendingNested = false;
							continue;
						}
					}

					// An Integer code of 0 sends no key events.
					if (sendCode instanceof Integer) {
						int scanCode = ((Integer) sendCode).intValue();
						if (scanCode != 0) {
							applianceSession.cmdKeyPressed(scanCode, 1);

							applianceSession.cmdKeyReleased(scanCode, 1);
						}
					}
					// Very special handling for some keys because a sequence of
					// keys are needed to press at once
					else if (sendCode instanceof String) {

						String code = (String) sendCode;
						StringTokenizer st = new StringTokenizer(code, "");
						ArrayList arrayList = new ArrayList();
						int index = -1;
						String strScanCode = null;

						Integer scanCode = null;
						while (st.hasMoreTokens()) {
							strScanCode = st.nextToken().trim();
							index = strScanCode.indexOf(strings[8]);

							if (index < 0) {
								scanCode = Integer.decode(strScanCode);

								applianceSession.cmdKeyPressed(225, 1);

								applianceSession.cmdKeyPressed(scanCode.intValue(), 1);

								applianceSession.cmdKeyReleased(scanCode.intValue(), 1);

								applianceSession.cmdKeyReleased(225, 1);
							}
						}
					}
				}
				// Advances the position and the bar only after a char is sent. A skip or replace
				// continue bypasses this step.
				curPosition++;
				progressbar.setValue(curPosition);
				Thread.sleep(50);
			}

		} catch (Exception e) {
			applianceSession.setSendMouseKBData(true);
			if (cursorOwner != null)
				cursorOwner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			e.printStackTrace();
			isShowing = false;
			if (progressDialog.isVisible())
				progressDialog.setVisible(false);
		} finally {
			applianceSession.setSendMouseKBData(true);
			if (isShowing) {
				try {
					if (progressDialog.isVisible())
						progressDialog.setVisible(false);
				} catch (Exception e) {
					throw e;
				}
			}

			//If it's not nested call, reset the cursor to DEFAULT Cursor
			try{
				// Only the outermost call restores the default cursor, because nested replacement
				// calls run with sendingNested true.
				if(!sendingNested)
					if (cursorOwner != null )
						cursorOwner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}catch(Exception e){
				throw e;
			}
		}
	} // End if sendData

	// Accessors used by the listener and task classes of this package
	static boolean setContinueSending(TransmitTextData data, boolean continueSending) {
		data.continueSending = continueSending;
		return continueSending;
	}

	static JDialog getProgressDialog(TransmitTextData data) {
		return data.progressDialog;
	}

	static JCheckBox getFirstCheckBox(TransmitTextData data) {
		return data.firstCheckBox;
	}

	static JTextField getTextField(TransmitTextData data) {
		return data.textField;
	}

	static JRadioButton getReplaceRadio(TransmitTextData data) {
		return data.replaceRadio;
	}

	static JCheckBox getRememberCheckBox(TransmitTextData data) {
		return data.rememberCheckBox;
	}

	static JRadioButton getSkipRadio(TransmitTextData data) {
		return data.skipRadio;
	}

	static CapturableView getCursorOwner(TransmitTextData data) {
		return data.cursorOwner;
	}

	/**
	 * XORs the first char with a fixed constant when the input has fewer than two chars; longer
	 * input is returned unchanged.
	 */
	private static char[] toScrambled(String arg)
	{
		char[] chars = arg.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 34;
		return chars;
	}

	/**
	 * XORs each char with one of five constants chosen by index mod 5, then interns the result.
	 */
	private static String fromScrambled(char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++) {
			switch(i % 5) {
			case 0:
				chars[i] ^= 83;
				break;
			case 1:
				chars[i] ^= 67;
				break;
			case 2:
				chars[i] ^= 93;
				break;
			case 3:
				chars[i] ^= 13;
				break;
			default:
				chars[i] ^= 34;
				break;
			}
		}

		return (new String(chars)).intern();
	}

}
