/*
 * Non-closable dialog that asks the local user to answer a share request. It shows either the
 * requesting user's name or a generic message, plus a timeout notice, a view-only checkbox, OK and
 * Cancel buttons, and a Help button when a help URL is given. Making it visible starts a
 * ShareResponseTimeoutTask thread, and button clicks reach the on...Clicked methods through
 * listener objects that receive this dialog. After it closes, getShareResponse turns the OK flag,
 * the checkbox and m_bTimedOut into one of the SHARE_RESPONSE_ constants.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JDialogShareResponse extends JDialogCentered
{
	JPanel panel1 = new JPanel();
	/**
	 * Assigned in the static block at the end of the class.
	 */
	final static public String CNAME;
	JPanel jPanelUser = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JLabel jLabelShareRequest1 = new JLabel();
	JLabel jLabelShareRequest2 = new JLabel();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonHelp = new JButton();
	ButtonGroup buttonGroupUser = new ButtonGroup();
	JLabel jLabelTimeoutNotice = new JLabel();
	JCheckBox jCheckBoxPassiveShare = new JCheckBox();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	/**
	 * Resource bundle loaded in the static block; every visible string is read through it.
	 */
	static ResourceManager RES;
	int m_nId = 0;
	/**
	 * The default of 30 is kept by the three-argument constructor and is shown in the timeout
	 * notice.
	 */
	int m_nTimeout = 30;
	boolean m_bTimedOut = false;
	boolean m_bOkClicked = false;
	String m_szUsername = "";
	ApplianceSession m_applianceSession;
	String m_szHelpURL;
	final static public int SHARE_RESPONSE_TIMEOUT = 0;
	final static public int SHARE_RESPONSE_DENIED = 1;
	final static public int SHARE_RESPONSE_FULL = 2;
	final static public int SHARE_RESPONSE_VIEW_ONLY = 3;

	public JDialogShareResponse(Frame frame, ApplianceSession applianceSession, String szHelpURL)
	{
		// This constructor keeps the defaults (id 0, timeout 30, empty name), so the generic
		// request text is shown and the checkbox stays hidden.
		super(frame, "", false);
		m_applianceSession = applianceSession;
		m_szHelpURL = szHelpURL;
		try
		{
			buildLayout();
			pack();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// Makes Enter trigger OK.
		getRootPane().setDefaultButton(jButtonOK);
	}

	public JDialogShareResponse(Frame frame, ApplianceSession applianceSession, int nId, int nTimeout, String szUsername, String szHelpURL)
	{
		super(frame, "", false);
		m_applianceSession = applianceSession;
		m_nId = nId;
		m_nTimeout = nTimeout;
		m_szUsername = szUsername;
		m_szHelpURL = szHelpURL;
		try
		{
			buildLayout();
			pack();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		getRootPane().setDefaultButton(jButtonOK);
	}
	/**
	 * Passing null for the help URL means no Help button is added.
	 */
	public JDialogShareResponse(){
		this(null, null, null);
	}

	private void buildLayout() throws Exception{
		getContentPane().setLayout(gridBagLayout4);
		panel1.setLayout(gridBagLayout3);
		jPanelUser.setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout1);
		// The window close button does nothing, so the dialog ends through its buttons or through
		// code that hides it.
		setDefaultCloseOperation(JDialogShareResponse.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setTitle(RES.getString(encodedKeys[9]));
		// With a name present, MessageFormat fills the request pattern with it, and the view-only
		// checkbox is offered.
		if (m_szUsername.length() > 0)
		{
			Object[] objArr = new Object[1];
			objArr[0] = m_szUsername;
			String szShareRequest1 = MessageFormat.format(RES.getString(encodedKeys[2]), objArr);

			jLabelShareRequest1.setText(szShareRequest1);
			jCheckBoxPassiveShare.setText(RES.getString(encodedKeys[4]));
			jCheckBoxPassiveShare.setVisible(true);
		}
		// An empty name, or a nonzero ApplianceSession.flag, overrides the text above with the
		// generic message and hides the checkbox.
		if (!(m_szUsername.length() > 0) || ApplianceSession.flag != 0)
		{
			jLabelShareRequest1.setText(RES.getString(encodedKeys[5]));
			jCheckBoxPassiveShare.setVisible(false);
		}
		jLabelShareRequest2.setText(RES.getString(encodedKeys[3]));
		jLabelTimeoutNotice.setHorizontalAlignment(SwingConstants.CENTER);
		Object[] objArr = new Object[1];
		// The timeout is inserted as a string, so no number grouping is applied; for example, 1000
		// shows as 1000 rather than 1,000.
		objArr[0] = "" + m_nTimeout;
		String szTimeoutNotice = MessageFormat.format(RES.getString(encodedKeys[10]), objArr);

		jLabelTimeoutNotice.setText(szTimeoutNotice);

		jButtonOK.setText(RES.getString(encodedKeys[8]));
		jButtonOK.addActionListener(new ShareResponseOkListener(this));
		jButtonCancel.setText(RES.getString(encodedKeys[6]));
		jButtonCancel.addActionListener(new ShareResponseCancelListener(this));
		// The Help button gets its text and listener only for a non-empty URL; the same test
		// guards adding it to the layout below.
		if (m_szHelpURL != null)
		{
			if (m_szHelpURL.length() > 0)
			{
				jButtonHelp.setText(RES.getString(encodedKeys[7]));
				jButtonHelp.addActionListener(new ShareResponseActionListener(this));
			}
		}

		getContentPane().add(panel1);

		// The user panel stacks four rows (request, prompt, timeout notice, checkbox), with a
		// 12-pixel gap above each row after the first.
		jPanelUser.add(jLabelShareRequest1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelUser.add(jLabelShareRequest2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
		jPanelUser.add(jLabelTimeoutNotice, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
		jPanelUser.add(jCheckBoxPassiveShare, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));

		jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		if (m_szHelpURL != null)
			if (m_szHelpURL.length() > 0)
				jPanelButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				
		// The message panel sits above the button row.
		panel1.add(jPanelUser, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 20, 0, 10), 0, 0));
		panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 0, 32, 0), 0, 0));
	}

	public boolean wasOkClicked()
	{
		return m_bOkClicked;
	}

	public void setVisible(boolean b)
	{
		// A new timeout thread starts each time the dialog is shown. Hiding passes false, so the
		// calls from onOkClicked and onCancelClicked start no thread.
		if (b)
			new Thread(new ShareResponseTimeoutTask(this)).start();
		super.setVisible(b);
	}

	void onOkClicked(ActionEvent e)
	{
		// The flag is set before hiding, so code that waits for the dialog to close sees that OK
		// was chosen.
		m_bOkClicked = true;
		setVisible(false);
		dispose();
	}

	void onCancelClicked(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	void onHelpClicked(ActionEvent e)
	{
		Help.launchHelp(m_szHelpURL, encodedKeys[11]);
	}

	public int getShareResponse()
	{
		// Starts as DENIED, which is what Cancel yields. OK with the checkbox gives VIEW_ONLY, OK
		// alone gives FULL, and no OK with m_bTimedOut set gives TIMEOUT.
		int nResponse = SHARE_RESPONSE_DENIED;
		if (m_bOkClicked)
		{
			if (jCheckBoxPassiveShare.isSelected())
			{
				nResponse = SHARE_RESPONSE_VIEW_ONLY;
				// When ApplianceSession.flag is nonzero, these returns are skipped, so OK ends as
				// FULL unless m_bTimedOut turns it into TIMEOUT.
				if (ApplianceSession.flag == 0)
					return nResponse;
			}
			nResponse = SHARE_RESPONSE_FULL;
			if (ApplianceSession.flag == 0)
				return nResponse;
		}
		if (m_bTimedOut)
			nResponse = SHARE_RESPONSE_TIMEOUT;
		return nResponse;
	}

	public static void main(String args[])
	{
		try
		{
			// If the system look and feel cannot be set, the demo exits without showing anything.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			return;
		}
		// Demo dialog with no frame or session, id 1 and a 30-second timeout.
		JDialogShareResponse x = new JDialogShareResponse(null, null, 1, 30
		, encodedKeys[1], encodedKeys[0]);
		x.setVisible(true);
	}
	private static final String[] encodedKeys = new String[]{
			decodeChars(encodeToChars("")), decodeChars(encodeToChars("")), decodeChars(encodeToChars("")), decodeChars(encodeToChars(""))
			, decodeChars(encodeToChars("")), decodeChars(encodeToChars("")), decodeChars(encodeToChars("")), decodeChars(encodeToChars(""))
			, decodeChars(encodeToChars("")), decodeChars(encodeToChars("")), decodeChars(encodeToChars("")), decodeChars(encodeToChars(""))};

	private static char[] encodeToChars(String s)
	{
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] ^= '=';
		return ac;
	}

	private static String decodeChars(char[] ac)
	{
		// XORs each char with one of five constants selected by index mod 5 and interns the
		// result.
		for (int i = 0; i < ac.length; i++)
			ac[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '=' : '\020') : 'd') : '\031') : '\016');
		return (new String(ac)).intern();
	}

	static
	{
		// Runs once at class load, before any dialog can read RES.
		CNAME = decodeChars(encodeToChars(""));
		RES = ResourceManager.getManager(decodeChars(encodeToChars("")));
	}
}
