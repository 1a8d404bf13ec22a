/*
 * Builds the Swing form for LDAP settings: a row of three check boxes above a three-tab pane
 * holding server addresses, search parameters and query modes. The constructor stores the
 * LdapController, then initComponents creates every widget, sets its text through
 * ldapController.getAmpController().getResource with a key taken from the static strings table,
 * and lays it out with GridBagLayout. That table is filled once, when the class loads, by
 * decodeStrings, so every key exists before any panel is built. The panel keeps no settings of its
 * own; its getters hand out the live widgets so other code can read and fill them.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.authentication.LdapController;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class LdapOptionsPanel extends JPanel
{
	/**
	 * Set by the constructor before initComponents runs. Every label and button text is fetched
	 * through it, so a null controller fails with a NullPointerException during construction.
	 */
	protected LdapController ldapController;
	
	/**
	 * Static and built once at class loading, before any constructor runs. initComponents reads
	 * all 32 entries, each index from 0 to 31 exactly once. Most serve as resource keys, and entry
	 * 29 serves as a layout constraint.
	 */
	private static final String[] strings = decodeStrings();
	
	/**
	 * Holds the three option check boxes. The first two share one row, and the schema check box
	 * sits alone on the next row.
	 */
	private JPanel optionsPanel;
	private JCheckBox ldapForAuthOnlyCheckbox;
	private JCheckBox ldapSyntaxValidationCheckbox;
	private JCheckBox schemaExtensionCheckBox;

	/**
	 * Tabs are added in the order primary servers, search, query mode, so tab indexes 0, 1 and 2
	 * follow that order.
	 */
	private JTabbedPane tabbedPane;

	private JPanel primaryTabPanel;
	private JPanel primaryPanel;
	private JPanel primaryFillerPanel;
	private JLabel primaryIpLabel;
	private JLabel secondaryIpLabel;
	private JLabel ipAddressLabel;
	/**
	 * Primary and secondary fields sit side by side in the same rows of primaryPanel, forming a
	 * primary column and a secondary column.
	 */
	private JTextFieldIPAddress primaryIpTextField;
	private JTextFieldIPAddress secondaryIpTextField;
	private JLabel primaryPortLabel;
	/**
	 * Declared as JTextFieldValtarex but returned by the getters as JTextField, which compiles
	 * only because JTextFieldValtarex is a JTextField subtype.
	 */
	private JTextFieldValtarex primaryPortTextField;
	private JTextFieldValtarex secondaryPortTextField;
	private JLabel protocolLabel;
	private JPanel primaryProtocolPanel;
	/**
	 * These are added to primaryProtocolPanel and secondaryProtocolPanel only. This class puts
	 * none of its radio buttons into a ButtonGroup.
	 */
	private JRadioButton primaryLdapRadioButton;
	private JRadioButton primaryLdapsRadioButton;
	private JPanel secondaryProtocolPanel;
	private JRadioButton secondaryLdapRadioButton;
	private JRadioButton secondaryLdapsRadioButton;

	/**
	 * Content of the second tab: the search DN, password, search base and uid mask rows, followed
	 * by a filler row.
	 */
	private JPanel searchPanel;
	private JLabel searchDnLabel;
	private JTextField searchDnTextField;
	private JLabel searchPasswordLabel;
	private JPasswordField searchPasswordTextField;
	private JLabel searchBaseLabel;
	private JTextField searchBaseTextField;
	private JLabel uidMaskLabel;
	private JTextField uidMaskTextField;
	private JPanel searchFillerPanel;

	/**
	 * Content of the third tab: the appliance and server query mode rows, followed by the group
	 * container, group mask, target mask and access control fields.
	 */
	private JPanel queryModePanel;

	private JLabel applianceQueryModeLabel;
	/**
	 * Lays out the three appliance mode buttons in one GridBag row. Each has weightx 1.0, so they
	 * share the row width equally, a third each.
	 */
	private JPanel switchModePanel;
	private JRadioButton switchModeBasicRadioButton;
	private JRadioButton switchModeAttributeRadioButton;
	private JRadioButton switchModeGroupRadioButton;

	private JLabel serverQueryModeLabel;
	private JPanel serverModePanel;
	private JRadioButton serverModeBasicRadioButton;
	private JRadioButton serverModeAttributeRadioButton;
	private JRadioButton serverModeGroupRadioButton;

	private JLabel groupContainerLabel;
	private JTextField groupContainerTextField;
	private JLabel groupMaskLabel;
	private JTextField groupMaskTextField;
	private JLabel targetMaskLabel;
	private JTextField targetMaskTextField;
	private JLabel accessControlLabel;
	private JTextField accessControlTextField;

	/**
	 * Last row of queryModePanel. It is the only component in that panel with a weighty, so it
	 * takes all the spare height of that tab.
	 */
	private JPanel uidFillerPanel;

	/**
	 * Requires a non-null controller whose getAmpController() resolves every key in strings. All
	 * widgets exist once this constructor returns.
	 */
	public LdapOptionsPanel(LdapController ldapController)
	{
		// Must come before initComponents, which calls ldapController for each text it sets.
		this.ldapController = ldapController;

		initComponents();
		// Column counts can only be set after initComponents creates the fields. They set the
		// preferred width: 10 columns for addresses and ports, 20 for the search and query fields.
		// Fields with fill HORIZONTAL and weightx 1.0 still widen beyond that.
		primaryIpTextField.setColumns(10);
		secondaryIpTextField.setColumns(10);
		primaryPortTextField.setColumns(10);
		secondaryPortTextField.setColumns(10);

		searchDnTextField.setColumns(20);
		searchPasswordTextField.setColumns(20);
		searchBaseTextField.setColumns(20);
		uidMaskTextField.setColumns(20);

		groupContainerTextField.setColumns(20);
		groupMaskTextField.setColumns(20);
		accessControlTextField.setColumns(20);
		targetMaskTextField.setColumns(20);
	}

	/**
	 * Creates every widget first, then builds the layout from top to bottom. No constraint here
	 * sets gridx or gridy, so each add places the component to the right of the previous one in
	 * its container, and gridwidth REMAINDER ends the current row. The order of the add calls
	 * therefore defines the grid, and reordering them moves fields between rows and columns.
	 */
	private void initComponents()
	{
		optionsPanel = new JPanel();
		ldapForAuthOnlyCheckbox = new JCheckBox();
		ldapSyntaxValidationCheckbox = new JCheckBox();
		schemaExtensionCheckBox = new JCheckBox();

		tabbedPane = new JTabbedPane();
		primaryTabPanel = new JPanel();
		primaryPanel = new JPanel();
		primaryFillerPanel = new JPanel();
		primaryIpLabel = new JLabel();
		secondaryIpLabel = new JLabel();
		ipAddressLabel = new JLabel();
		primaryIpTextField = new JTextFieldIPAddress();
		secondaryIpTextField = new JTextFieldIPAddress();
		primaryPortLabel = new JLabel();
		primaryPortTextField = new JTextFieldValtarex();
		secondaryPortTextField = new JTextFieldValtarex();
		protocolLabel = new JLabel();
		primaryProtocolPanel = new JPanel();
		primaryLdapRadioButton = new JRadioButton();
		primaryLdapsRadioButton = new JRadioButton();
		secondaryProtocolPanel = new JPanel();
		secondaryLdapRadioButton = new JRadioButton();
		secondaryLdapsRadioButton = new JRadioButton();

		searchPanel = new JPanel();
		searchDnLabel = new JLabel();
		searchDnTextField = new JTextField();
		searchPasswordLabel = new JLabel();
		searchPasswordTextField = new JPasswordField();
		searchBaseLabel = new JLabel();
		searchBaseTextField = new JTextField();
		uidMaskLabel = new JLabel();
		uidMaskTextField = new JTextField();
		searchFillerPanel = new JPanel();

		queryModePanel = new JPanel();

		applianceQueryModeLabel = new JLabel();
		switchModePanel = new JPanel();
		switchModeBasicRadioButton = new JRadioButton();
		switchModeAttributeRadioButton = new JRadioButton();
		switchModeGroupRadioButton = new JRadioButton();

		serverQueryModeLabel = new JLabel();
		serverModePanel = new JPanel();
		serverModeBasicRadioButton = new JRadioButton();
		serverModeAttributeRadioButton = new JRadioButton();
		serverModeGroupRadioButton = new JRadioButton();

		groupContainerLabel = new JLabel();
		groupContainerTextField = new JTextField();
		groupMaskLabel = new JLabel();
		groupMaskTextField = new JTextField();
		targetMaskLabel = new JLabel();
		targetMaskTextField = new JTextField();
		accessControlLabel = new JLabel();
		accessControlTextField = new JTextField();

		uidFillerPanel = new JPanel();

		// The outer panel has two rows: the options panel, then the tab pane.
		setLayout(new GridBagLayout());

		// Options Panel
		optionsPanel.setLayout(new GridBagLayout());

		// Every text follows this pattern: a strings entry is passed to getResource on the object
		// returned by getAmpController().
		ldapForAuthOnlyCheckbox.setText(ldapController.getAmpController().getResource(strings[17]));
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
		optionsPanel.add(ldapForAuthOnlyCheckbox, gridBagConstraints5);

		ldapSyntaxValidationCheckbox.setText(ldapController.getAmpController().getResource(strings[24]));
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		// REMAINDER closes the first row after two check boxes, so schemaExtensionCheckBox, added
		// next, starts the second row.
		gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = GridBagConstraints.EAST;
		gridBagConstraints6.insets = new Insets(0, 5, 5, 5);
		optionsPanel.add(ldapSyntaxValidationCheckbox, gridBagConstraints6);

		schemaExtensionCheckBox.setText(ldapController.getAmpController().getResource(strings[12]));
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.insets = new java.awt.Insets(0, 5, 5, 5);
		optionsPanel.add(schemaExtensionCheckBox, gridBagConstraints15);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.weightx = 1.0;
		// REMAINDER gives the options panel a full row of its own, so the tab pane added at the
		// end of initComponents lands below it. Its weighty stays 0, which leaves all spare height
		// to the tab pane row.
		add(optionsPanel, gridBagConstraints4);

		// Primary Tab Panel
		primaryTabPanel.setLayout(new BorderLayout());
		// A three-column grid. Column 0 holds the row labels, column 1 the primary values and
		// column 2 the secondary values. The rows are header, address, port and protocol.
		primaryPanel.setLayout(new GridBagLayout());

		// ...add filler panel to fill panel down vertically
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		// The filler occupies column 0 of the header row, which pushes the two header labels over
		// columns 1 and 2. All four rows carry weighty 1.0, so spare height is split equally, a
		// quarter per row.
		gridBagConstraints2.weighty = 1.0;
		primaryPanel.add(primaryFillerPanel, gridBagConstraints2);

		primaryIpLabel.setText(ldapController.getAmpController().getResource(strings[11]));
		GridBagConstraints gridBagConstraints08 = new GridBagConstraints();
		gridBagConstraints08.weighty = 1.0;
		gridBagConstraints08.insets = new Insets(5, 5, 5, 5);
		primaryPanel.add(primaryIpLabel, gridBagConstraints08);

		secondaryIpLabel.setText(ldapController.getAmpController().getResource(strings[15]));
		GridBagConstraints gridBagConstraints09 = new GridBagConstraints();
		gridBagConstraints09.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints09.weighty = 1.0;
		gridBagConstraints09.insets = new Insets(5, 5, 5, 5);
		primaryPanel.add(secondaryIpLabel, gridBagConstraints09);

		ipAddressLabel.setText(ldapController.getAmpController().getResource(strings[20]));
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.anchor = GridBagConstraints.EAST;
		gridBagConstraints14.weighty = 1.0;
		gridBagConstraints14.insets = new Insets(5, 10, 5, 5);
		// Starts the address row in column 0. It is anchored EAST so the label sits next to the
		// primary address field.
		primaryPanel.add(ipAddressLabel, gridBagConstraints14);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
		primaryPanel.add(primaryIpTextField, gridBagConstraints7);

		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.weighty = 1.0;
		gridBagConstraints8.insets = new Insets(5, 5, 5, 10);
		// Each column-2 component has a right inset of 10: the secondary address, the secondary
		// port and the secondary protocol panel.
		primaryPanel.add(secondaryIpTextField, gridBagConstraints8);

		primaryPortLabel.setText(ldapController.getAmpController().getResource(strings[27]));
		GridBagConstraints gridBagConstraints09x = new GridBagConstraints();
		gridBagConstraints09x.anchor = GridBagConstraints.EAST;
		gridBagConstraints09x.weighty = 1.0;
		gridBagConstraints09x.insets = new Insets(5, 5, 5, 5);
		primaryPanel.add(primaryPortLabel, gridBagConstraints09x);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.weighty = 1.0;
		gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
		primaryPanel.add(primaryPortTextField, gridBagConstraints10);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.weighty = 1.0;
		gridBagConstraints11.insets = new Insets(5, 5, 5, 10);
		primaryPanel.add(secondaryPortTextField, gridBagConstraints11);

		protocolLabel.setText(ldapController.getAmpController().getResource(strings[13]));
		GridBagConstraints gridBagConstraints15xx = new GridBagConstraints();
		gridBagConstraints15xx.weighty = 1.0;
		gridBagConstraints15xx.insets = new Insets(5, 10, 5, 5);
		primaryPanel.add(protocolLabel, gridBagConstraints15xx);

		primaryLdapRadioButton.setText(ldapController.getAmpController().getResource(strings[10]));
		// primaryProtocolPanel keeps JPanel's default FlowLayout. Its two buttons sit side by
		// side, and the pair occupies one grid cell in column 1.
		primaryProtocolPanel.add(primaryLdapRadioButton);
		primaryLdapsRadioButton.setText(ldapController.getAmpController().getResource(strings[28]));
		primaryProtocolPanel.add(primaryLdapsRadioButton);
		GridBagConstraints gridBagConstraintsxx = new GridBagConstraints();
		gridBagConstraintsxx.weighty = 1.0;
		gridBagConstraintsxx.insets = new Insets(5, 5, 5, 5);
		primaryPanel.add(primaryProtocolPanel, gridBagConstraintsxx);

		secondaryLdapRadioButton.setText(ldapController.getAmpController().getResource(strings[14]));
		secondaryProtocolPanel.add(secondaryLdapRadioButton);
		secondaryLdapsRadioButton.setText(ldapController.getAmpController().getResource(strings[26]));
		secondaryProtocolPanel.add(secondaryLdapsRadioButton);
		GridBagConstraints gridBagConstraints4xx = new GridBagConstraints();
		gridBagConstraints4xx.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints4xx.weighty = 1.0;
		gridBagConstraints4xx.insets = new Insets(5, 5, 5, 10);
		primaryPanel.add(secondaryProtocolPanel, gridBagConstraints4xx);

		// strings[29] is passed as the BorderLayout position, not to getResource. BorderLayout
		// rejects any string that is not one of its region names with an IllegalArgumentException.
		primaryTabPanel.add(primaryPanel, strings[29]);

		// Only this tab wraps its grid in a BorderLayout panel. The search and query mode panels
		// are added to the tab pane directly.
		tabbedPane.addTab(ldapController.getAmpController().getResource(strings[16]), primaryTabPanel);

		// Search Panel
		searchPanel.setLayout(new GridBagLayout());

		// Each search tab row is a label followed by a field, and the field closes the row with
		// REMAINDER. The first row uses top insets of 10 where the later rows use 5.
		searchDnLabel.setText(ldapController.getAmpController().getResource(strings[25]));
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints17.weighty = 1.0;
		gridBagConstraints17.insets = new java.awt.Insets(10, 10, 5, 5);
		searchPanel.add(searchDnLabel, gridBagConstraints17);

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints18.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.weightx = 1.0;
		gridBagConstraints18.weighty = 1.0;
		gridBagConstraints18.insets = new java.awt.Insets(10, 5, 5, 10);
		searchPanel.add(searchDnTextField, gridBagConstraints18);

		searchPasswordLabel.setText(ldapController.getAmpController().getResource(strings[6]));
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.anchor = GridBagConstraints.EAST;
		gridBagConstraints19.weighty = 1.0;
		gridBagConstraints19.insets = new java.awt.Insets(5, 10, 5, 5);
		searchPanel.add(searchPasswordLabel, gridBagConstraints19);

		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints20.weightx = 1.0;
		gridBagConstraints20.weighty = 1.0;
		gridBagConstraints20.insets = new java.awt.Insets(5, 5, 5, 10);
		searchPanel.add(searchPasswordTextField, gridBagConstraints20);

		searchBaseLabel.setText(ldapController.getAmpController().getResource(strings[23]));
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints21.weighty = 1.0;
		gridBagConstraints21.insets = new java.awt.Insets(5, 10, 5, 5);
		searchPanel.add(searchBaseLabel, gridBagConstraints21);

		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints22.weightx = 1.0;
		gridBagConstraints22.weighty = 1.0;
		gridBagConstraints22.insets = new java.awt.Insets(5, 5, 5, 10);
		searchPanel.add(searchBaseTextField, gridBagConstraints22);

		uidMaskLabel.setText(ldapController.getAmpController().getResource(strings[2]));
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints23.weighty = 1.0;
		gridBagConstraints23.insets = new java.awt.Insets(5, 10, 5, 5);
		// The uid mask label is anchored NORTH rather than EAST, so in a taller row it aligns to
		// the top of its cell. Its text field is also anchored NORTH.
		searchPanel.add(uidMaskLabel, gridBagConstraints23);

		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints24.weighty = 1.0;
		gridBagConstraints24.insets = new java.awt.Insets(5, 5, 5, 10);
		searchPanel.add(uidMaskTextField, gridBagConstraints24);

		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints25.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints25.weightx = 1.0;
		gridBagConstraints25.weighty = 1.0;
		// All five rows here carry weighty 1.0, so spare height is split evenly, one fifth each,
		// rather than all going to this filler. Its fill BOTH only stretches the filler within its
		// own row.
		searchPanel.add(searchFillerPanel, gridBagConstraints25);

		tabbedPane.addTab(ldapController.getAmpController().getResource(strings[1]), searchPanel);

		// Query Mode...
		// ... Panel
		queryModePanel.setLayout(new GridBagLayout());

		// ... Appliance label
		applianceQueryModeLabel.setText(ldapController.getAmpController().getResource(strings[7]));
		// Unlike the first two tabs, no row of this tab sets weighty except the final filler. The
		// rows therefore stay packed at the top, and all spare height ends up below the last
		// field.
		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.anchor = GridBagConstraints.EAST;
		gridBagConstraints26.insets = new Insets(2, 5, 2, 5);
		queryModePanel.add(applianceQueryModeLabel, gridBagConstraints26);

		// ... Appliance modes panel
		switchModePanel.setLayout(new GridBagLayout());

		// ... Appliance mode Basic radiobutton
		switchModeBasicRadioButton.setText(ldapController.getAmpController().getResource(strings[19]));
		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.weightx = 1.0;
		gridBagConstraints27.insets = new Insets(5, 5, 2, 5);
		// Appliance buttons use insets of top 5 and bottom 2, while the server buttons use top 2
		// and bottom 5, so the two mode rows sit close together.
		switchModePanel.add(switchModeBasicRadioButton, gridBagConstraints27);

		// ... Appliance mode Attribute radiobutton
		switchModeAttributeRadioButton.setText(ldapController.getAmpController().getResource(strings[3]));
		GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.weightx = 1.0;
		gridBagConstraints28.insets = new Insets(5, 5, 2, 5);
		switchModePanel.add(switchModeAttributeRadioButton, gridBagConstraints28);
		
		// ... Appliance mode Group radiobutton
		switchModeGroupRadioButton.setText(ldapController.getAmpController().getResource(strings[31]));
		GridBagConstraints gridBagConstraints22xx = new GridBagConstraints();
		gridBagConstraints22xx.weightx = 1.0;
		gridBagConstraints22xx.insets = new Insets(5, 5, 2, 5);
		switchModePanel.add(switchModeGroupRadioButton, gridBagConstraints22xx);

		// ... Add appliance modes panel
		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints29.weightx = 1.0;
		gridBagConstraints29.insets = new Insets(0, 5, 0, 5);
		// The mode panel spans the rest of the row after its label, which closes the appliance
		// row. The server row below follows the same label-then-panel shape.
		queryModePanel.add(switchModePanel, gridBagConstraints29);

		// ... Server label
		serverQueryModeLabel.setText(ldapController.getAmpController().getResource(strings[0]));
		GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
		gridBagConstraints30.anchor = GridBagConstraints.EAST;
		gridBagConstraints30.insets = new Insets(2, 5, 2, 5);
		queryModePanel.add(serverQueryModeLabel, gridBagConstraints30);

		// ... Server modes panel
		serverModePanel.setLayout(new GridBagLayout());

		// ... Server mode Basic radiobutton
		serverModeBasicRadioButton.setText(ldapController.getAmpController().getResource(strings[30]));
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.weightx = 1.0;
		gridBagConstraints31.insets = new Insets(2, 5, 5, 5);
		serverModePanel.add(serverModeBasicRadioButton, gridBagConstraints31);

		// ... Server mode Attribute radiobutton
		serverModeAttributeRadioButton.setText(ldapController.getAmpController().getResource(strings[9]));
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.weightx = 1.0;
		gridBagConstraints32.insets = new Insets(2, 5, 5, 5);
		serverModePanel.add(serverModeAttributeRadioButton, gridBagConstraints32);

		// ... Server mode Group radiobutton
		serverModeGroupRadioButton.setText(ldapController.getAmpController().getResource(strings[22]));
		GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
		gridBagConstraints33.weightx = 1.0;
		gridBagConstraints33.insets = new Insets(2, 5, 5, 5);
		serverModePanel.add(serverModeGroupRadioButton, gridBagConstraints33);

		// ... Add server modes panel
		GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
		gridBagConstraints34.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints34.weightx = 1.0;
		gridBagConstraints34.insets = new Insets(0, 5, 0, 5);
		queryModePanel.add(serverModePanel, gridBagConstraints34);

		// ... Group container label
		groupContainerLabel.setText(ldapController.getAmpController().getResource(strings[8]));
		GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
		gridBagConstraints35.anchor = GridBagConstraints.EAST;
		gridBagConstraints35.insets = new Insets(5, 10, 5, 5);
		queryModePanel.add(groupContainerLabel, gridBagConstraints35);

		// ... Group container text field
		GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
		gridBagConstraints36.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints36.anchor = GridBagConstraints.EAST;
		gridBagConstraints36.weightx = 1.0;
		gridBagConstraints36.insets = new Insets(5, 5, 5, 10);
		// Each field row pairs an EAST-anchored label with a field that has fill HORIZONTAL and
		// weightx 1.0, so the text fields take the width the labels leave.
		queryModePanel.add(groupContainerTextField, gridBagConstraints36);

		// ... Group mask label
		groupMaskLabel.setText(ldapController.getAmpController().getResource(strings[21]));
		GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
		gridBagConstraints37.anchor = GridBagConstraints.EAST;
		gridBagConstraints37.insets = new Insets(5, 10, 5, 5);
		queryModePanel.add(groupMaskLabel, gridBagConstraints37);

		// ... Group mask text field
		GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
		gridBagConstraints38.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints38.weightx = 1.0;
		gridBagConstraints38.insets = new Insets(5, 5, 5, 10);
		queryModePanel.add(groupMaskTextField, gridBagConstraints38);

		// ... Target mask label
		targetMaskLabel.setText(ldapController.getAmpController().getResource(strings[5]));
		GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
		gridBagConstraints39.anchor = GridBagConstraints.EAST;
		gridBagConstraints39.insets = new Insets(5, 10, 5, 5);
		queryModePanel.add(targetMaskLabel, gridBagConstraints39);

		// ... Target mask text field
		GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
		gridBagConstraints40.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints40.weightx = 1.0;
		gridBagConstraints40.insets = new Insets(5, 5, 5, 10);
		queryModePanel.add(targetMaskTextField, gridBagConstraints40);

		// ... Access control label
		accessControlLabel.setText(ldapController.getAmpController().getResource(strings[4]));
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.anchor = GridBagConstraints.EAST;
		gridBagConstraints41.insets = new Insets(5, 10, 5, 5);
		queryModePanel.add(accessControlLabel, gridBagConstraints41);

		// ... Access control text field
		GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
		gridBagConstraints42.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints42.weightx = 1.0;
		gridBagConstraints42.insets = new Insets(5, 5, 5, 10);
		queryModePanel.add(accessControlTextField, gridBagConstraints42);

		// ... add filler panel to fill panel down vertically
		GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
		gridBagConstraints43.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints43.fill = GridBagConstraints.BOTH;
		gridBagConstraints43.weightx = 1.0;
		gridBagConstraints43.weighty = 1.0;
		queryModePanel.add(uidFillerPanel, gridBagConstraints43);

		// ...Add the panel to the tab
		tabbedPane.addTab(ldapController.getAmpController().getResource(strings[18]), queryModePanel);
		
		// ... Add tabbed pane to entire panel
		GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints44.anchor = GridBagConstraints.NORTH;
		gridBagConstraints44.weightx = 1.0;
		gridBagConstraints44.weighty = 1.0;
		// fill HORIZONTAL with anchor NORTH means the tab pane row receives the outer panel's
		// spare height through weighty, but the pane is not stretched into it. It stays at the top
		// with empty space below.
		add(tabbedPane, gridBagConstraints44);
	}

	/**
	 * The getters return the widget fields themselves, so a caller's reads and writes act directly
	 * on what the user sees. They are usable once the constructor has returned.
	 */
	public JTextFieldIPAddress getPrimaryIpTextField()
	{
		return primaryIpTextField;
	}
	public JTextFieldIPAddress getSecondaryIpTextField()
	{
		return secondaryIpTextField;
	}
	/**
	 * Returns the JTextFieldValtarex field typed as JTextField, so callers see only JTextField
	 * methods unless they cast.
	 */
	public JTextField getPrimaryPortTextField()
	{
		return primaryPortTextField;
	}
	public JTextField getSecondaryPortTextField()
	{
		return secondaryPortTextField;
	}
	public JRadioButton getPrimaryLdapRadioButton()
	{
		return primaryLdapRadioButton;
	}
	public JRadioButton getPrimaryLdapsRadioButton()
	{
		return primaryLdapsRadioButton;
	}
	public JRadioButton getSecondaryLdapRadioButton()
	{
		return secondaryLdapRadioButton;
	}
	public JRadioButton getSecondaryLdapsRadioButton()
	{
		return secondaryLdapsRadioButton;
	}
	public JCheckBox getLdapForAuthOnlyCheckbox()
	{
		return ldapForAuthOnlyCheckbox;
	}
	public JCheckBox getLdapSyntaxValidationCheckbox()
	{
		return ldapSyntaxValidationCheckbox;
	}
	public JTextField getSearchDnTextField()
	{
		return searchDnTextField;
	}
	/**
	 * Keeps the JPasswordField type, so callers can read the entry as a char array through
	 * getPassword.
	 */
	public JPasswordField getSearchPasswordTextField()
	{
		return searchPasswordTextField;
	}
	public JTextField getSearchBaseTextField()
	{
		return searchBaseTextField;
	}
	public JTextField getUidMaskTextField()
	{
		return uidMaskTextField;
	}
	public JRadioButton getSwitchModeBasicRadioButton()
	{
		return switchModeBasicRadioButton;
	}
	public JRadioButton getSwitchModeAttributeRadioButton()
	{
		return switchModeAttributeRadioButton;
	}
	public JRadioButton getSwitchModeGroupRadioButton()
	{
		return switchModeGroupRadioButton;
	}
	public JRadioButton getServerModeBasicRadioButton()
	{
		return serverModeBasicRadioButton;
	}
	public JRadioButton getServerModeAttributeRadioButton()
	{
		return serverModeAttributeRadioButton;
	}
	public JRadioButton getServerModeGroupRadioButton()
	{
		return serverModeGroupRadioButton;
	}
	public JTextField getGroupContainerTextField()
	{
		return groupContainerTextField;
	}
	public JTextField getGroupMaskTextField()
	{
		return groupMaskTextField;
	}
	public JTextField getTargetMaskTextField()
	{
		return targetMaskTextField;
	}
	public JTextField getAccessControlTextField()
	{
		return accessControlTextField;
	}
	public JTabbedPane getTabbedPane()
	{
		return tabbedPane;
	}
	/**
	 * These two query mode labels are the only JLabels in the panel that have getters.
	 */
	public JLabel getApplianceQueryModeLabel()
	{
		return applianceQueryModeLabel;
	}

	public JLabel getServerQueryModeLabel()
	{
		return serverQueryModeLabel;
	}

	public JCheckBox getSchemaExtensionCheckBox()
	{
		return schemaExtensionCheckBox;
	}

	// Decodes the XOR-masked string table, one entry per step
	private static String[] decodeStrings()
	{
		// 32 slots, matching the highest index 31 that initComponents reads. Each pass of the loop
		// fills exactly one slot.
		String[] result = new String[32];
		int index = 0;
		String encoded = "";
		// A step of -1 selects the default branch on the first pass, which fills slot 0. After
		// that, step k fills slot k + 1, so step 30 fills slot 31 and returns.
		int step = -1;
		while (true)
		{
			// encoded is reassigned in every branch before the next pass, and the XOR below works
			// on a fresh char array each time.
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				// The mask cycles through five values by position. For example, pos 7 gives 7 % 5
				// = 2, which selects mask 66, and pos 5 starts the cycle again at 50.
				switch (pos % 5)
				{
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 40;
					break;
				default:
					mask = 72;
					break;
				}
				// XOR with the same mask is its own inverse, so masking a character twice restores
				// it. The cast back to char keeps the result within 16 bits.
				chars[pos] = (char) (chars[pos] ^ mask);
			}

			// intern() returns the pooled canonical instance, so equal strings from this table
			// share one String object with equal string literals elsewhere.
			String decoded = new String(chars).intern();
			// Each case stores the string from the current pass, then sets the slot and step for
			// the next pass. The branches differ only in those two numbers.
			switch (step)
			{
			case 0:
				result[index] = decoded;
				index = 2;
				encoded = "";
				step = 1;
				break;
			case 1:
				result[index] = decoded;
				index = 3;
				encoded = "";
				step = 2;
				break;
			case 2:
				result[index] = decoded;
				index = 4;
				encoded = "";
				step = 3;
				break;
			case 3:
				result[index] = decoded;
				index = 5;
				encoded = "";
				step = 4;
				break;
			case 4:
				result[index] = decoded;
				index = 6;
				encoded = "";
				step = 5;
				break;
			case 5:
				result[index] = decoded;
				index = 7;
				encoded = "";
				step = 6;
				break;
			case 6:
				result[index] = decoded;
				index = 8;
				encoded = "";
				step = 7;
				break;
			case 7:
				result[index] = decoded;
				index = 9;
				encoded = "";
				step = 8;
				break;
			case 8:
				result[index] = decoded;
				index = 10;
				encoded = "";
				step = 9;
				break;
			case 9:
				result[index] = decoded;
				index = 11;
				encoded = "";
				step = 10;
				break;
			case 10:
				result[index] = decoded;
				index = 12;
				encoded = "";
				step = 11;
				break;
			case 11:
				result[index] = decoded;
				index = 13;
				encoded = "";
				step = 12;
				break;
			case 12:
				result[index] = decoded;
				index = 14;
				encoded = "";
				step = 13;
				break;
			case 13:
				result[index] = decoded;
				index = 15;
				encoded = "";
				step = 14;
				break;
			case 14:
				result[index] = decoded;
				index = 16;
				encoded = "";
				step = 15;
				break;
			case 15:
				result[index] = decoded;
				index = 17;
				encoded = "";
				step = 16;
				break;
			case 16:
				result[index] = decoded;
				index = 18;
				encoded = "";
				step = 17;
				break;
			case 17:
				result[index] = decoded;
				index = 19;
				encoded = "";
				step = 18;
				break;
			case 18:
				result[index] = decoded;
				index = 20;
				encoded = "";
				step = 19;
				break;
			case 19:
				result[index] = decoded;
				index = 21;
				encoded = "";
				step = 20;
				break;
			case 20:
				result[index] = decoded;
				index = 22;
				encoded = "";
				step = 21;
				break;
			case 21:
				result[index] = decoded;
				index = 23;
				encoded = "";
				step = 22;
				break;
			case 22:
				result[index] = decoded;
				index = 24;
				encoded = "";
				step = 23;
				break;
			case 23:
				result[index] = decoded;
				index = 25;
				encoded = "";
				step = 24;
				break;
			case 24:
				result[index] = decoded;
				index = 26;
				encoded = "";
				step = 25;
				break;
			case 25:
				result[index] = decoded;
				index = 27;
				encoded = "";
				step = 26;
				break;
			case 26:
				result[index] = decoded;
				index = 28;
				encoded = "";
				step = 27;
				break;
			case 27:
				result[index] = decoded;
				index = 29;
				encoded = "";
				step = 28;
				break;
			case 28:
				result[index] = decoded;
				index = 30;
				encoded = "";
				step = 29;
				break;
			case 29:
				result[index] = decoded;
				index = 31;
				encoded = "";
				step = 30;
				break;
			case 30:
				result[index] = decoded;
				// This is the only exit. Once slot 31 is stored the method returns, so short of an
				// exception the while loop ends no other way.
				return result;
			// Reached only on the first pass, while step is still -1. It writes slot 0 and hands
			// over to case 0.
			default:
				result[index] = decoded;
				index = 1;
				encoded = "";
				step = 0;
				break;
			}
		}
	}
}
