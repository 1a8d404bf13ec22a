/*
 * Asks whether to keep showing a notice about mouse synchronisation for one appliance session, and
 * records the answer. The constructor takes the session's persistent data, builds the layout and
 * makes OK the default button. It never shows the dialog, so the caller must call setVisible.
 * Ticking the check box copies its state into m_bKeepShowingDialog, and OK writes that flag into
 * the session info, stores the info back on the session and disposes the dialog. A Help button is
 * added only when a non-empty help URL is given, and that same test also chooses which message
 * text the label shows.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class JDialogMouseSyncNotification extends JDialogCentered {

	public static final java.lang.String CNAME = JDialogMouseSyncNotification.decodeString(JDialogMouseSyncNotification
			.toXorChars(""));

	JPanel jPanelMessage = new JPanel();

	JPanel jPanelButtons = new JPanel();

	JWrappingLabel jLabelNotification = new JWrappingLabel();

	JButton jButtonOK = new JButton();

	JButton jButtonHelp = new JButton();

	JCheckBox jCheckBoxShowAgain = new JCheckBox();

	ApplianceSession m_applianceSession;

	ApplianceSessionInfo m_sessionInfo;

	GridBagLayout gridBagLayoutMessage = new GridBagLayout();

	GridBagLayout gridBagLayoutButtons = new GridBagLayout();

	GridBagLayout gridBagLayoutContent = new GridBagLayout();

	/**
	 * Holds the resource keys: 0 and 1 for the message with and without help, 2 for the check box,
	 * 3 for Help, 4 for OK and 5 for the title pattern. It also holds the texts passed to Trace
	 * and Help at indexes 6 to 8.
	 */
	final static private String[] encodedStrings = {
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")),
			JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")) };
							
	static ResourceManager res = ResourceManager
			.getManager(JDialogMouseSyncNotification
					.decodeString(JDialogMouseSyncNotification
							.toXorChars("")));

	String m_szHelpURL;

	/**
	 * This starts false, matching the check box's default unselected state. Pressing OK without
	 * touching the box therefore stores false.
	 */
	private boolean m_bKeepShowingDialog = false;

	public JDialogMouseSyncNotification(Frame frame,
			ApplianceSession applianceSession, String szHelpURL) throws HeadlessException {
		super(frame, false);
		m_applianceSession = applianceSession;
		m_szHelpURL = szHelpURL;
		// The session is dereferenced here, so it must not be null. onOkAction later writes this
		// same object back.
		m_sessionInfo = m_applianceSession.getPersistentData();
		
		try {
			buildLayout(frame);
			pack();
		} catch (Exception ex) {
		}
		
		// Pressing Enter in the dialog activates OK, so the flag is saved just as it is with a
		// click.
		this.getRootPane().setDefaultButton(jButtonOK);									
	}

	private void buildLayout(Frame frame) throws Exception {
		this.getContentPane().setLayout(gridBagLayoutContent);
		jPanelMessage.setLayout(gridBagLayoutMessage);
		// For example, a null or "" URL selects message key 1, and OK then sits alone in column 0
		// with no Help button.
		if (m_szHelpURL != null && m_szHelpURL.length() > 0) {
			jLabelNotification
					.setText(res
							.getString(JDialogMouseSyncNotification.encodedStrings[0]));
		} else {
			jLabelNotification
					.setText(res
							.getString(JDialogMouseSyncNotification.encodedStrings[1]));
		}
		jLabelNotification.setAlignmentX((float) 2.0);
		jLabelNotification.setRows(5);
		jLabelNotification.setColumns(1);
		jPanelButtons.setLayout(gridBagLayoutButtons);
		jButtonOK.setText(res
				.getString(JDialogMouseSyncNotification.encodedStrings[4]));
		jButtonOK
				.addActionListener(new MouseSyncNotificationOkActionListener(
						this));
		if (m_szHelpURL != null && m_szHelpURL.length() > 0) {
			jButtonHelp.setText(res
					.getString(JDialogMouseSyncNotification.encodedStrings[3]));
			jButtonHelp
					.addActionListener(new MouseSyncNotificationHelpActionListener(
							this));
		}
		jCheckBoxShowAgain
				.setText(res
						.getString(JDialogMouseSyncNotification.encodedStrings[2]));
		jCheckBoxShowAgain
				.addActionListener(new MouseSyncNotificationActionListener(
						this));
		this.setResizable(false);

		// Any {0} in the title pattern is replaced by the appliance name.
		Object[] args = { m_applianceSession.getApplianceName() };
		String szTitle = MessageFormat.format(res
				.getString(JDialogMouseSyncNotification.encodedStrings[5]),
				args);

		this.setTitle(szTitle);
		// add components to the main form
		this.getContentPane().add(
				jPanelMessage,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(4, 1, 0, 0), 0, 0));
		this.getContentPane().add(
				jPanelButtons,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 1, 0, 0), 0, 0));
		// ok button
		if (m_szHelpURL != null && m_szHelpURL.length() > 0) {
			jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
			jPanelButtons.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
		} else {
			jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
		}
		// Message panel
		jPanelMessage.add(jLabelNotification, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 7, 0, 10), 0, 0));
		jPanelMessage.add(jCheckBoxShowAgain, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 7, 0, 10), 0, 0));
	}

	/**
	 * Runs on every toggle, so the flag always follows the last check box state. A failure is
	 * logged, and the previous value is kept.
	 */
	void updateKeepShowingFlag(ActionEvent e) {
		try {
			m_bKeepShowingDialog = jCheckBoxShowAgain.isSelected();
		} catch (Exception ex) {
			Trace
					.logError(
							JDialogMouseSyncNotification.encodedStrings[7], ex
									.getMessage(), ex);
		}
	}

	/**
	 * Logs the flag value and saves it through the session before closing, so the choice persists
	 * even though this dialog object is discarded.
	 */
	void onOkAction(ActionEvent e) {
		Trace
				.logInfo(
						"",
						JDialogMouseSyncNotification.encodedStrings[8]
								+ m_bKeepShowingDialog);
		m_sessionInfo.setShowMouseSyncNotification(m_bKeepShowingDialog);
		m_applianceSession.setPersistentData(m_sessionInfo);

		setVisible(false);
		dispose();
	}

	@Override
	public void setVisible(boolean bShow) {
		super.setVisible(bShow);
	}

	/**
	 * m_szHelpURL is non-empty here, because this listener is only registered when a URL was
	 * given.
	 */
	void onHelpAction(ActionEvent e) {
		Help.launchHelp(m_szHelpURL, JDialogMouseSyncNotification.encodedStrings[6]);
	}
	/**
	 * Returns the characters unchanged, except for a single-character string, whose one character
	 * is XORed with 0x50.
	 */
	private static char[] toXorChars(String x)
	{
		/* caution don't do it twice */
		char[] charstr = x.toCharArray();
		if (charstr.length < 2)
			charstr[0] = (char) (charstr[0] ^ (char) 0x50);
		return charstr;
	}

	/**
	 * Works like its counterpart in JDialogMessage but uses a different five-value key. The array
	 * is modified in place, and the result is interned.
	 */
	private static String decodeString(char[] encoded)
	{
		int i, n = encoded.length;
		char[] str = encoded;
		char[] key = { 0xa, 0x2e, 0x4, 0x6e, 0x50 };

		for (i = 0; i < n; i++)
			str[i] = (char) (str[i] ^ key[(i % key.length)]);

		return (new String(str)).intern();
	}
}
