/*
 * A Swing panel that lays out paired primary and secondary RADIUS server settings in a
 * GridBagLayout grid: IP address, shared secret, access rights, UDP port, timeout and retry count.
 * Each row holds a label, then the primary field, then the secondary field; a header row above
 * names the two columns. Label texts come from the controller's resource lookup, with keys taken
 * from a table the static initializer builds at class load. Public getters hand out the field
 * components themselves, so other code fills and reads the values; the panel keeps no copy of
 * them.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.authentication.RadiusController;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RadiusOptionsPanel extends JPanel
{

	/**
	 * Each setting has a primary and a secondary field in the same row, and only the primary side
	 * has its own label.
	 */
	private JTextField primaryUDPPortTextField;
	private JTextField primaryRetryCountTextField;
	private JTextField secondaryAccessRightsTextField;
	private JTextField primaryTimeoutTextField;
	private JLabel primaryIPLabel;
	private JTextField primaryAccessRightsTextField;
	private JLabel primaryHeaderLabel;
	private JLabel primarySharedSecretLabel;
	private JLabel primaryAccessRightsLabel;
	private JLabel primaryUDPPortLabel;
	private JTextFieldIPAddress secondaryIPTextField;
	private JLabel primaryTimeoutLabel;
	private JLabel primaryRetryCountLabel;
	private JLabel secondaryHeaderLabel;
	private JTextField primarySharedSecretTextField;
	private JTextField secondarySharedSecretTextField;
	private JTextFieldIPAddress primaryIPTextField;
	private JTextField secondaryUDPPortTextField;
	private JTextField secondaryRetryCountTextField;
	private JTextField secondaryTimeoutTextField;

	/**
	 * The controller must be stored before initComponents runs, because every label text there is
	 * fetched through controller.getAmpController().getResource.
	 */
	public RadiusOptionsPanel(RadiusController controller)
	{
		super();
		int mode = ListSelectionPanel.mode;
		this.controller = controller;

		initComponents();

		// These calls need the fields initComponents has just created. Twenty columns sets each
		// field's preferred width, which GridBagLayout uses to size the columns before it hands
		// out extra space.
		primaryIPTextField.setColumns(20);
		primarySharedSecretTextField.setColumns(20);
		primaryAccessRightsTextField.setColumns(20);
		primaryUDPPortTextField.setColumns(20);
		primaryTimeoutTextField.setColumns(20);
		primaryRetryCountTextField.setColumns(20);
		secondaryIPTextField.setColumns(20);
		secondarySharedSecretTextField.setColumns(20);
		secondaryAccessRightsTextField.setColumns(20);
		secondaryUDPPortTextField.setColumns(20);
		secondaryTimeoutTextField.setColumns(20);
		secondaryRetryCountTextField.setColumns(20);
		if(mode != 0)
		{
			JPanelAmpPanel.toggled = !JPanelAmpPanel.toggled;
		}
	}

	/**
	 * Creates every component first, then adds them row by row. GridBagLayout places components
	 * that have no explicit grid position in the order they are added, so the order of the add
	 * calls fixes the grid. In each row the label goes in column 0 and the primary field in column
	 * 1, and the secondary field's REMAINDER width ends the row.
	 */
	private void initComponents()
	{
		primaryHeaderLabel = new JLabel();
		secondaryHeaderLabel = new JLabel();
		primaryIPLabel = new JLabel();
		primaryIPTextField = new JTextFieldIPAddress();
		secondaryIPTextField = new JTextFieldIPAddress();
		primarySharedSecretLabel = new JLabel();
		primarySharedSecretTextField = new JTextField();
		secondarySharedSecretTextField = new JTextField();
		primaryAccessRightsLabel = new JLabel();
		primaryAccessRightsTextField = new JTextField();
		secondaryAccessRightsTextField = new JTextField();
		primaryUDPPortLabel = new JLabel();
		primaryUDPPortTextField = new JTextField();
		secondaryUDPPortTextField = new JTextField();
		primaryTimeoutLabel = new JLabel();
		primaryTimeoutTextField = new JTextField();
		secondaryTimeoutTextField = new JTextField();
		primaryRetryCountLabel = new JLabel();
		primaryRetryCountTextField = new JTextField();
		secondaryRetryCountTextField = new JTextField();
		GridBagConstraints gridBagConstraints;

		setLayout(new java.awt.GridBagLayout());

		// Header row. The primary header sits at gridx 1, leaving column 0 above the labels empty,
		// and the secondary header follows with REMAINDER to close the row. Keys are read out of
		// positional order: index 6 here and 0 for the secondary header.
		primaryHeaderLabel.setText(controller.getAmpController().getResource(strings[6]));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		add(primaryHeaderLabel, gridBagConstraints);

		secondaryHeaderLabel.setText(controller.getAmpController().getResource(strings[0]));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		add(secondaryHeaderLabel, gridBagConstraints);

		// Label rows append "", so a null lookup shows as the text "null", whereas the header
		// labels pass the lookup result unchanged. Anchoring WEST keeps each label at the left
		// edge of column 0 when that column is wider than the label.
		primaryIPLabel.setText(controller.getAmpController().getResource(strings[3]) + "");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryIPLabel, gridBagConstraints);

		// The IP fields fill horizontally but carry no weightx. Their columns still widen, because
		// later rows give the same columns weight 1.0 and GridBagLayout uses the largest weight
		// found in a column.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryIPTextField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(secondaryIPTextField, gridBagConstraints);

		primarySharedSecretLabel.setText(controller.getAmpController().getResource(strings[1]) + "");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primarySharedSecretLabel, gridBagConstraints);

		// Shared secret row, key strings[1]. Both fields start as a single space, and weightx 1.0
		// on each splits spare width equally between the primary and secondary columns.
		primarySharedSecretTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primarySharedSecretTextField, gridBagConstraints);

		secondarySharedSecretTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(secondarySharedSecretTextField, gridBagConstraints);

		primaryAccessRightsLabel.setText(controller.getAmpController().getResource(strings[4]) + "");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryAccessRightsLabel, gridBagConstraints);

		// Access rights row, key strings[4]. It uses the same space-seeded text, fill and weight
		// as the shared secret row.
		primaryAccessRightsTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryAccessRightsTextField, gridBagConstraints);

		secondaryAccessRightsTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(secondaryAccessRightsTextField, gridBagConstraints);

		primaryUDPPortLabel.setText(controller.getAmpController().getResource(strings[5]) + "");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryUDPPortLabel, gridBagConstraints);

		// Unlike its secondary partner and the other seeded fields, the primary UDP port field
		// gets no initial text, so it starts empty.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryUDPPortTextField, gridBagConstraints);

		secondaryUDPPortTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(secondaryUDPPortTextField, gridBagConstraints);

		// Timeout row, key strings[2], with the same 5-pixel insets on every side as the other
		// rows.
		primaryTimeoutLabel.setText(controller.getAmpController().getResource(strings[2]) + "");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryTimeoutLabel, gridBagConstraints);

		primaryTimeoutTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryTimeoutTextField, gridBagConstraints);

		secondaryTimeoutTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(secondaryTimeoutTextField, gridBagConstraints);

		// Retry count row, key strings[7]. This is the last of seven rows; its secondary field's
		// REMAINDER closes the grid.
		primaryRetryCountLabel.setText(controller.getAmpController().getResource(strings[7]) + "");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryRetryCountLabel, gridBagConstraints);

		primaryRetryCountTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(primaryRetryCountTextField, gridBagConstraints);

		secondaryRetryCountTextField.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(secondaryRetryCountTextField, gridBagConstraints);
	}

	/**
	 * The getters return the live components, so a caller reading or setting text here changes
	 * what the panel shows.
	 */
	public JTextFieldIPAddress getPrimaryIPTextField()
	{
		return primaryIPTextField;
	}

	public JTextFieldIPAddress getSecondaryIPTextField()
	{
		return secondaryIPTextField;
	}

	public JTextField getPrimarySharedSecretTextField()
	{
		return primarySharedSecretTextField;
	}

	public JTextField getSecondarySharedSecretTextField()
	{
		return secondarySharedSecretTextField;
	}

	public JTextField getPrimaryAccessRightsTextField()
	{
		return primaryAccessRightsTextField;
	}

	public JTextField getSecondaryAccessRightsTextField()
	{
		return secondaryAccessRightsTextField;
	}

	public JTextField getPrimaryUDPPortTextField()
	{
		return primaryUDPPortTextField;
	}

	public JTextField getSecondaryUDPPortTextField()
	{
		return secondaryUDPPortTextField;
	}

	public JTextField getPrimaryTimeoutTextField()
	{
		return primaryTimeoutTextField;
	}

	public JTextField getSecondaryTimeoutTextField()
	{
		return secondaryTimeoutTextField;
	}

	public JTextField getPrimaryRetryCountTextField()
	{
		return primaryRetryCountTextField;
	}

	public JTextField getSecondaryRetryCountTextField()
	{
		return secondaryRetryCountTextField;
	}

	/**
	 * In the code shown, the controller is read only while initComponents builds the labels.
	 */
	protected RadiusController	controller;
	private static final String[] strings;

	/**
	 * Fills the eight resource keys once at class load. Each pass XORs every character of s with a
	 * key chosen by position mod 5 from the cycle 98, 104, 4, 3, 46; for example, position 7 gives
	 * 7 mod 5 = 2 and key 4. The result is interned and stored in slot i. j then selects the next
	 * slot: the starting -1 hits default and fills slot 0, cases 0 to 5 fill slots 1 to 6, and
	 * case 6 fills slot 7 and assigns strings. The loop therefore runs exactly eight times before
	 * the break.
	 */
	static
	{
		// decode the resource key table
		String as[] = new String[8];
		String as1[] = as;
		int i = 0;
		String s = "";
		int j = -1;
		while(true)
		{
			String s2 = s;
			int k = j;
			char ac[] = s2.toCharArray();
			int l = ac.length;
			for(int i1 = 0; l > i1; i1++)
			{
				int key;
				switch(i1 % 5)
				{
				case 0:
					key = 98;
					break;

				case 1:
					key = 104;
					break;

				case 2:
					key = 4;
					break;

				case 3:
					key = 3;
					break;

				default:
					key = 46;
					break;
				}
				ac[i1] = (char)(ac[i1] ^ key);
			}

			String s1 = (new String(ac)).intern();
			switch(k)
			{
			case 0:
				as1[i] = s1;
				as1 = as;
				i = 2;
				s = "";
				j = 1;
				continue;

			case 1:
				as1[i] = s1;
				as1 = as;
				i = 3;
				s = "";
				j = 2;
				continue;

			case 2:
				as1[i] = s1;
				as1 = as;
				i = 4;
				s = "";
				j = 3;
				continue;

			case 3:
				as1[i] = s1;
				as1 = as;
				i = 5;
				s = "";
				j = 4;
				continue;

			case 4:
				as1[i] = s1;
				as1 = as;
				i = 6;
				s = "";
				j = 5;
				continue;

			case 5:
				as1[i] = s1;
				as1 = as;
				i = 7;
				s = "";
				j = 6;
				continue;

			case 6:
				as1[i] = s1;
				strings = as;
				break;

			default:
				as1[i] = s1;
				as1 = as;
				i = 1;
				s = "";
				j = 0;
				continue;
			}
			break;
		}
	}
}
