/*
 * Lets the user name a keyboard macro group and choose its macros by moving them between an
 * available list and an ordered in-group list, either for a new group (a null group is passed) or
 * for an existing one. The constructor builds the layout through jbInit, then preloads the name
 * and members from the group and fills the available list from the session's persistent data. Type
 * and view radio buttons, shown only when the session reports application 2, drive
 * fillAvailableList, which asks the session for the macros not already in the group. Separate
 * listener classes forward each Swing event to a package-private handler here. OK checks the name
 * for emptiness and duplicates, builds and saves a KeyboardMacroGroup, and records the outcome for
 * wasOkPressed and getKeyboardMacroGroup.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

public class JDialogCreateEditMacroGroup extends JDialogCentered
{
	/**
	 * Supplies every label, title and message text of this dialog, looked up by key; it is shared
	 * by all instances.
	 */
	static final ResourceManager resourceManager = ResourceManager.getManager(unscramble(""));

	private JPanel mainPanel = new JPanel();

	private JPanel centerPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();

	private JPanel listsPanel = new JPanel();
	private JPanel viewPanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private TitledBorder nameBorder;

	private JRadioButton typeGlobalButton = new JRadioButton();
	private JRadioButton typeLocalButton = new JRadioButton();
	private JLabel availableLabel = new JLabel();
	private JScrollPane availableScroll = new JScrollPane();
	private JScrollPane inGroupScroll = new JScrollPane();
	private JList availableList = new JList();
	private JList inGroupList = new JList();
	private TitledBorder listBorder;
	private TitledBorder viewBorder;

	private JRadioButton viewGlobalButton = new JRadioButton();
	private JRadioButton viewLocalButton = new JRadioButton();

	private JRadioButton viewAllButton = new JRadioButton();

	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton addButton = new JButton();
	private JButton removeButton = new JButton();
	private JLabel inGroupLabel = new JLabel();
	/**
	 * May be null, as the no-argument constructor passes; jbInit and fillAvailableList check for
	 * that, and its application value 2 decides whether the type and view choices appear.
	 */
	private ApplianceSession session;
	/**
	 * The help button is added only when this is non-null and non-empty; it is the topic passed to
	 * Help.launchHelp.
	 */
	private String helpTopic;
	/**
	 * Null when creating, the edited group otherwise; jButtonOK_actionPerformed replaces it with
	 * the newly built group, which getKeyboardMacroGroup then returns.
	 */
	private KeyboardMacroGroup macroGroup;

	/**
	 * Keep the type choices and the view choices each mutually exclusive once jbInit adds the
	 * buttons to them at its end.
	 */
	private ButtonGroup typeGroup = new ButtonGroup();
	private ButtonGroup viewGroup = new ButtonGroup();
	private JButton helpButton = new JButton();
	/**
	 * availableModel backs availableList and inGroupModel backs inGroupList; macro objects move
	 * between them, and inGroupModel's order is the order in which members are added to the group
	 * on OK.
	 */
	private DefaultListModel availableModel = new DefaultListModel();
	private DefaultListModel inGroupModel = new DefaultListModel();

	private GridBagLayout viewLayout = new GridBagLayout();
	
	/**
	 * Set only after saveMacroGroup succeeds, so a failed save still closes the dialog with this
	 * left false.
	 */
	private boolean okPressed = false;
	JButton moveUpButton = new JButton();
	JButton moveDownButton = new JButton();
	GridBagLayout nameLayout = new GridBagLayout();
	GridBagLayout listsLayout = new GridBagLayout();
	GridBagLayout centerLayout = new GridBagLayout();
	GridBagLayout typeLayout = new GridBagLayout();
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagLayout mainLayout = new GridBagLayout();

	
	/**
	 * Constructor for Macro Group dialog
	 * @param parent The Frame this is a child of
	 */
	public JDialogCreateEditMacroGroup(Frame parent, ApplianceSession session, KeyboardMacroGroup macroGroup, String helpTopic)
	{

		// The empty title is replaced below once it is known whether a group is being created or
		// edited.
		super(parent, "", false);
		this.session = session;
		this.macroGroup = macroGroup;
		this.helpTopic = helpTopic;
		// Builds and lays out all components before they are filled in below; an Exception from
		// jbInit is only printed, and construction carries on with whatever was built.
		try
		{
			this.jbInit();
			this.pack();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// Fetched only when a session exists; the edit branch reads the group's macros through it.
		ApplianceSessionInfo ass = (null != this.session) ? this.session.getPersistentDataReference() : null;
		if (null != this.macroGroup) {
			setTitle(resourceManager.getString(unscramble("")));
			this.nameField.setText(this.macroGroup.getName());
			// Selects the whole name, so a 6-character name gets the selection 0 to 6 and typing
			// replaces it.
			this.nameField.setSelectionStart(0);
			this.nameField.setSelectionEnd(this.macroGroup.getName().length());

			// Turns the group's stored macro IDs into macro objects, which keep that order in
			// inGroupModel.
			KeyboardMacro[] macros = ass.getMacros(this.macroGroup.getMacrosIDsInGroup());
			for (int i = 0; i < macros.length; i++) {
				inGroupModel.addElement(macros[i]);
			}

			// A global group limits the view to global macros: the local and all views are
			// disabled and the global view is selected.
			if (this.macroGroup.isGlobalGroup()) {
				this.typeGlobalButton.setSelected(true);
				this.viewAllButton.setEnabled(false);
				this.viewLocalButton.setEnabled(false);
				this.viewGlobalButton.setSelected(true);
			} else {
				this.typeLocalButton.setSelected(true);
				this.viewAllButton.setSelected(true);
			}
			// An existing group's type cannot be changed here, so both type buttons are disabled
			// whatever the type is.
			this.typeGlobalButton.setEnabled(false);
			this.typeLocalButton.setEnabled(false);
			// Runs after inGroupModel is filled, so the group's own members are left out of the
			// available list.
			fillAvailableList();
		} else {
			setTitle(resourceManager.getString(unscramble("")));
			this.typeLocalButton.setSelected(true);
			this.viewAllButton.setSelected(true);
			fillAvailableList();
		}
		// No list has a selection yet, so every selection-dependent button starts disabled; the
		// list selection handlers enable them later.
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		removeButton.setEnabled(false);
		addButton.setEnabled(false);
		// Pressing Enter in the dialog triggers the OK button.
		this.getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Construct the dialog without a parent, session or group
	 */
	public JDialogCreateEditMacroGroup()
	{
		// Passes a null session, so fillAvailableList returns at once, and an empty help topic, so
		// no help button is added.
		this(null, null, null, "");
	}

	private void jbInit() throws Exception
	{
		// initialize
		nameBorder = new TitledBorder("");
		typeBorder = new TitledBorder("");
		listBorder = new TitledBorder("");
		viewBorder = new TitledBorder("");
		mainPanel.setLayout(mainLayout);
		namePanel.setLayout(nameLayout);
		typePanel.setBorder(typeBorder);
		typePanel.setLayout(typeLayout);
		centerPanel.setLayout(centerLayout);
		buttonPanel.setLayout(buttonLayout);
		listsPanel.setBorder(BorderFactory.createEtchedBorder());
		listsPanel.setLayout(listsLayout);
		viewPanel.setBorder(viewBorder);
		viewPanel.setLayout(viewLayout);
		nameLabel.setText(resourceManager.getString(unscramble("")));
		nameBorder.setTitle(resourceManager.getString(unscramble("")));
		typeGlobalButton.setText(resourceManager.getString(unscramble("")));
		// Each listener object only forwards its event to the matching handler method of this
		// dialog.
		typeGlobalButton.addActionListener(new JDialogCreateEditMacroGroup$1(this));
		typeLocalButton.setText(resourceManager.getString(unscramble("")));
		typeLocalButton.addActionListener(new JDialogCreateEditMacroGroup$2(this));
		availableLabel.setText(resourceManager.getString(unscramble("")));
		listBorder.setTitle(resourceManager.getString(unscramble("")));
		viewGlobalButton.setText(resourceManager.getString(unscramble("")));
		viewGlobalButton.addActionListener(new JDialogCreateEditMacroGroup$3(this));
		viewLocalButton.setText(resourceManager.getString(unscramble("")));
		viewLocalButton.addActionListener(new JDialogCreateEditMacroGroup$4(this));
		viewAllButton.setText(resourceManager.getString(unscramble("")));
		viewAllButton.addActionListener(new JDialogCreateEditMacroGroup$5(this));
		okButton.setText(resourceManager.getString(unscramble("")));
		okButton.addActionListener(new JDialogCreateEditMacroGroup$6(this));
		cancelButton.setText(resourceManager.getString(unscramble("")));
		cancelButton.addActionListener(new JDialogCreateEditMacroGroup$7(this));
		addButton.setText(resourceManager.getString(unscramble("")));
		// The icon is loaded as a resource relative to arrowIconClass, which is loaded on first
		// use and cached; removeButton reuses the same cached class.
		addButton.setIcon(new ImageIcon((arrowIconClass == null
				? (arrowIconClass = loadClass(unscramble(""))) : arrowIconClass)
				.getResource(unscramble(""))));
		// Places the add button's text on the leading side of its icon.
		addButton.setHorizontalTextPosition(SwingConstants.LEADING);
		addButton.addActionListener(new JDialogCreateEditMacroGroup$8(this));
		removeButton.setText(resourceManager.getString(unscramble("")));
		removeButton.setIcon(new ImageIcon((arrowIconClass == null
				? (arrowIconClass = loadClass(unscramble(""))) : arrowIconClass)
				.getResource(unscramble(""))));
		removeButton.addActionListener(new JDialogCreateEditMacroGroup$9(this));
		typeBorder.setTitle(resourceManager.getString(unscramble("")));
		viewBorder.setTitle(resourceManager.getString(unscramble("")));
		inGroupLabel.setText(resourceManager.getString(unscramble("")));
		availableScroll.setPreferredSize(new Dimension(250, 132));
		availableList.setModel(availableModel);
		availableList.addMouseListener(new JDialogCreateEditMacroGroup$10(this));
		// Each list gets its own renderer instance, and both read the session through getSession
		// on this dialog.
		availableList.setCellRenderer(new JDialogCreateEditMacroGroup$RendererListBoxIcon(this));
		availableList.addListSelectionListener(new JDialogCreateEditMacroGroup$11(this));
		inGroupList.setModel(inGroupModel);
		inGroupList.addMouseListener(new JDialogCreateEditMacroGroup$12(this));
		inGroupList.setCellRenderer(new JDialogCreateEditMacroGroup$RendererListBoxIcon(this));
		inGroupList.addListSelectionListener(new JDialogCreateEditMacroGroup$13(this));
		helpButton.setText(resourceManager
				.getString(unscramble("")));
		helpButton.addActionListener(new JDialogCreateEditMacroGroup$14(this));
		moveUpButton.setIcon(new ImageIcon((dialogClass == null
				? (dialogClass = loadClass(unscramble(""))) : dialogClass)
				.getResource(unscramble(""))));
		moveUpButton.setText(resourceManager.getString(unscramble("")));
		moveUpButton.setMargin(new Insets(3, 1, 3, 0));
		moveUpButton.setIconTextGap(3);
		moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
		moveUpButton.addActionListener(new JDialogCreateEditMacroGroup$15(this));
		moveDownButton.setIcon(new ImageIcon((dialogClass == null
				? (dialogClass = loadClass(unscramble(""))) : dialogClass)
				.getResource(unscramble(""))));
		moveDownButton.setText(resourceManager.getString(unscramble("")));
		moveDownButton.setMargin(new Insets(3, 1, 3, 0));
		moveDownButton.setIconTextGap(3);
		moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
		moveDownButton.addActionListener(new JDialogCreateEditMacroGroup$16(this));

		// organize
		this.buttonPanel.add(
				cancelButton,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(14, 13, 10, 0), 6, 1));
		// The grid columns, not the order of the add calls, fix the button order: OK in column 0,
		// cancel in 1 and help in 2.
		this.buttonPanel.add(
				okButton,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(14, 5, 10, 0), 24, 1));
		// With no help topic the help button is never placed, so its handler cannot be reached
		// from the screen.
		if ((null != this.helpTopic) && (this.helpTopic.length() > 0)) {
			this.buttonPanel.add(
					this.helpButton,
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(14, 12, 10, 5), 18, 1));
		}

		// Lists panel grid: the available list in column 0 and the in-group list in column 2 each
		// span rows 1 and 2, add and remove sit in column 1, move up and down in column 3, the
		// labels in row 0 and the view panel in row 3.
		listsPanel.add(moveDownButton,
				new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6,
						7, 52, 7), 0, 0));
		listsPanel.add(moveUpButton,
				new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(48,
						7, 0, 7), 14, 0));
		listsPanel.add(inGroupLabel,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						9, 15, 0, 105), 0, 5));
		listsPanel.add(availableLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						9, 12, 0, 86), 9, 5));
		listsPanel.add(addButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(48, 15, 0, 0), 16, 0));
		listsPanel.add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(6, 15, 52, 0), 0, 0));
		// Negative internal padding narrows each scroll pane's size, while BOTH fill and weight
		// 1.0 let it grow with the dialog.
		listsPanel.add(inGroupScroll, new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 11, 0, 0), -71, 16));
		inGroupScroll.getViewport().add(inGroupList, null);
		listsPanel.add(availableScroll, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), -72, 16));
		availableScroll.getViewport().add(availableList, null);

		// the view and type choices are only shown for application 2
		if (null != session && 2 == session.getApplication()) {
			viewPanel.add(viewAllButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 2, 8, 0), 9, -5));
			viewPanel.add(viewLocalButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(1, 0, 8, 0), 6, -5));
			viewPanel.add(viewGlobalButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(1, 0, 8, 9), 6, -5));
			listsPanel.add(viewPanel,
					new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
							0, 12, 3, 0), -9, 0));
		}
		// Main panel grid: the name panel at column 0 row 0, the type panel at column 1 row 0 when
		// shown, the centre panel with the lists in row 1 across two columns, and the buttons in
		// row 2.
		getContentPane().add(mainPanel);
		mainPanel.add(centerPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(12, 11, 0, 12), 0, 0));
		namePanel.add(nameLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						4, 9, 0, 198), 39, 7));
		namePanel.add(nameField,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 9, 10, 25), 324, 0));
		// When the type panel is not shown, its radio buttons still exist and join typeGroup, and
		// fillAvailableList and OK still read their selection.
		if (null != this.session && 2 == this.session.getApplication()) {
			mainPanel.add(typePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(4, 13, 0, 12), 0, 0));
			typePanel.add(typeGlobalButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(-2, 6, 7, 0), 17, 2));
			typePanel.add(typeLocalButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(-2, 12, 7, 14), 21, 2));
		}

		mainPanel.add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
		centerPanel.add(listsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 0), 0, 0));

		// From here on, selecting one button in a group deselects the others in that group.
		viewGroup.add(viewAllButton);
		viewGroup.add(viewLocalButton);
		viewGroup.add(viewGlobalButton);
		typeGroup.add(typeGlobalButton);
		typeGroup.add(typeLocalButton);

		this.mainPanel.add(
				buttonPanel,
				new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						0, 6, 12), 0, 0));

	}

	// Events

	private void fillAvailableList()
	{
		// Without a session there is no macro data to query, so the available list stays as it is.
		if (null == session)
			return;
		ApplianceSessionInfo ass = session.getPersistentDataReference();
		// Collects the IDs of the macros currently in the group so that the query leaves them out.
		String[] macroIDs = new String[inGroupModel.size()];
		for (int i = 0; i < macroIDs.length; i++) {
			macroIDs[i] = ((KeyboardMacro) inGroupModel.get(i)).getID();
		}

		boolean type;
		// type is true only for a local type with a view that includes local macros, and
		// viewGlobal is true when the view includes global ones; for example local type with
		// global view gives false and true, and the global type, which forces the global view,
		// also gives false and true.
		type = this.typeLocalButton.isSelected() && (this.viewLocalButton.isSelected() || this.viewAllButton.isSelected());
		boolean viewGlobal = this.viewGlobalButton.isSelected() || this.viewAllButton.isSelected();
		KeyboardMacro[] macros = ass.getMacrosNotInGroup(macroIDs, type, viewGlobal);
		// Clearing before refilling makes the list reflect only the current filters, replacing any
		// macros moved back from the group since the last refill.
		this.availableModel.clear();
		for (int i = 0; i < macros.length; i++) {
			this.availableModel.addElement(macros[i]);
		}
	}

	/**
	 * The three view handlers only re-query the available list; they leave the type and the
	 * in-group list alone.
	 */
	void jRadioButtonViewGlobal_actionPerformed(ActionEvent e) {
		this.fillAvailableList();
	}

	void jRadioButtonViewLocal_actionPerformed(ActionEvent e) {
		this.fillAvailableList();
	}

	void jRadioButtonViewAll_actionPerformed(ActionEvent e) {
		this.fillAvailableList();
	}

	/**
	 * Choosing the global type forces the global view and disables the local and all views before
	 * re-querying; macros already in the group are not removed.
	 */
	void jRadioButtonTypeGlobal_actionPerformed(ActionEvent e) {
		this.viewAllButton.setEnabled(false);
		this.viewLocalButton.setEnabled(false);
		this.viewGlobalButton.setSelected(true);
		this.fillAvailableList();
	}

	/**
	 * Lifts the global restriction and resets the view to all before re-querying.
	 */
	void jRadioButtonTypeLocal_actionPerformed(ActionEvent e) {
		this.viewAllButton.setEnabled(true);
		this.viewLocalButton.setEnabled(true);
		this.viewAllButton.setSelected(true);
		this.fillAvailableList();
	}

	void jButtonAvailableToInGroup_actionPerformed(ActionEvent e)
	{
		int[] indexes = this.availableList.getSelectedIndices();
		if (indexes.length <= 0) {
			return;
		}

		// Copies the selected macros to the end of the in-group list in ascending index order,
		// keeping their relative order.
		for (int i = 0; i < indexes.length; i++) {
			inGroupModel.addElement(availableModel.get(indexes[i]));
		}
		// Removing from the highest index down keeps the remaining indexes valid; for the
		// selection 1 and 3, index 3 is removed first, then index 1.
		for (int i = indexes.length - 1; i >= 0; i--) {
			availableModel.remove(indexes[i]);
		}
		// The selected items have been moved out, so add stays disabled until a new selection
		// enables it.
		this.addButton.setEnabled(false);

		// If any macro now in the group is local, the type switches to local and the global choice
		// is disabled; setSelected fires no action event, so the type-local handler does not run
		// and the view keeps its state.
		for (int i = 0; i < this.inGroupModel.getSize(); i++) {
			KeyboardMacro macro = (KeyboardMacro) this.inGroupModel.get(i);
			if (!macro.isGlobalMacro()) {
				this.typeLocalButton.setSelected(true);
				this.typeGlobalButton.setSelected(false);
				this.typeGlobalButton.setEnabled(false);
				break;
			}
		}
	}

	void jButtonInGroupToAvailable_actionPerformed(ActionEvent e)
	{
		int[] indexes = this.inGroupList.getSelectedIndices();
		if (indexes.length <= 0) {
			return;
		}
		// Same copy-then-remove-backwards order as adding; returned macros go to the end of the
		// available list whatever the view filter, until the next refill.
		for (int i = 0; i < indexes.length; i++) {
			availableModel.addElement(inGroupModel.get(indexes[i]));
		}
		for (int i = indexes.length - 1; i >= 0; i--) {
			inGroupModel.remove(indexes[i]);
		}
		this.removeButton.setEnabled(false);

		// Once no local macro remains in the group, the global type becomes selectable again,
		// though it is not selected.
		boolean isLocal = false;
		for (int i = 0; i < this.inGroupModel.getSize(); i++) {
			KeyboardMacro macro = (KeyboardMacro) this.inGroupModel.get(i);
			if (!macro.isGlobalMacro()) {
				isLocal = true;
				break;
			}
		}
		if (!isLocal) {
			this.typeGlobalButton.setEnabled(true);
		}
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// Check to see that there IS a name before we continue.
		String name = nameField.getText();
		// An empty field shows a message and leaves the dialog open for another try.
		if (name.length() == 0) {
			Message.show(getParent(), resourceManager
					.getString(unscramble("")));
			return;
		} else {
			name = nameField.getText().trim();
		}

		// if we are editing a group, then we have to watch out for duplicate names
		if (null != macroGroup) {
			// The duplicate check runs only when the trimmed name differs from the group's current
			// name, so keeping the old name never counts as a duplicate.
			if (!this.macroGroup.getName().equals(name)) {
				if (this.session.getPersistentDataReference().doesMacroGroupNameExist(name)) {
					Object[] args = new Object[] {name};
					Message.show(null, MessageFormat.format(resourceManager
							.getString(unscramble("")), args));
					nameField.requestFocus();
					nameField.setSelectionStart(0);
					nameField.setSelectionEnd(name.length());
					return;
				}
			}
			// Rebuilds the group with its old ID and type; its members are added afresh from the
			// list below.
			this.macroGroup = new KeyboardMacroGroup(this.macroGroup.getID(), this.nameField.getText(), this.inGroupModel.size(),
					this.macroGroup.isGlobalGroup());
		} else {
			if (this.session.getPersistentDataReference().doesMacroGroupNameExist(name)) {
				Object[] args = new Object[] {name};
				Message.show(null, MessageFormat.format(resourceManager
						.getString(unscramble("")), args));
				nameField.requestFocus();
				nameField.setSelectionStart(0);
				nameField.setSelectionEnd(name.length());
				return;
			} else {
				// A new group's ID is the string from unscramble followed by the current time in
				// milliseconds, and the group is global only if the global type button is
				// selected.
				this.macroGroup = new KeyboardMacroGroup(unscramble("") + System.currentTimeMillis(), name, this.inGroupModel.size(),
						typeGlobalButton.isSelected());
			}
		}
		// Members are added in the in-group list's order, so the order set with move up and down
		// is what gets saved.
		for (int i = 0; i < this.inGroupModel.size(); i++) {
			this.macroGroup.addMacroToGroup((KeyboardMacro) inGroupModel.get(i));
		}

		// Saves through the object from getPersistentData and hands it back with
		// setPersistentData; on ExceptionRequestFailed the error is logged, terminate is called on
		// that object, and okPressed stays false.
		ApplianceSessionInfo asi = this.session.getPersistentData();
		try {
			asi.saveMacroGroup(this.macroGroup);
			this.session.setPersistentData(asi);
			this.okPressed = true;
		} catch (ExceptionRequestFailed erf) {
			Trace.logError(unscramble(""), erf.getMessage(), erf);
			asi.terminate();
		}

		// The dialog closes whether or not the save succeeded.
		setVisible(false);
		dispose();
	}

	/**
	 * Closes without saving, leaving okPressed false and macroGroup as passed in.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Any selection enables add and clears the in-group selection, so at most one list holds a
	 * selection; clearing it runs the other list's handler, which disables remove and both move
	 * buttons.
	 */
	void jListMacrosAvailable_valueChanged(ListSelectionEvent e)
	{
		int index = this.availableList.getSelectedIndex();
		if (index < 0) {
			this.addButton.setEnabled(false);
		} else {
			this.addButton.setEnabled(true);
			this.inGroupList.clearSelection();
		}
	}

	/**
	 * Move up and down need exactly one selected row: up is enabled unless it is the first row,
	 * down unless it is the last. In a 3-item list, selecting index 2 enables only up, and
	 * selecting indexes 0 and 1 disables both.
	 */
	void jListMacrosInGroup_valueChanged(ListSelectionEvent e)
	{
		int[] indexes = this.inGroupList.getSelectedIndices();
		if (indexes.length == 1) {
			if (indexes[0] != 0) {
				this.moveUpButton.setEnabled(true);
			} else {
				this.moveUpButton.setEnabled(false);
			}
			if (indexes[0] != this.inGroupModel.size() - 1) {
				this.moveDownButton.setEnabled(true);
			} else {
				this.moveDownButton.setEnabled(false);
			}
		} else {
			this.moveUpButton.setEnabled(false);
			this.moveDownButton.setEnabled(false);
		}

		// Any selection enables remove and clears the available selection, keeping the two lists'
		// selections exclusive.
		if (indexes.length > 0) {
			this.removeButton.setEnabled(true);
			this.availableList.clearSelection();
		} else {
			this.removeButton.setEnabled(false);
			this.moveUpButton.setEnabled(false);
			this.moveDownButton.setEnabled(false);
		}
	}

	void jButtonHelp_actionPerformed(ActionEvent e)
	{
		// Opens the help topic given to the constructor.
		Help.launchHelp(this.helpTopic, unscramble(""));
	}

	void jListMacrosAvailable_mouseClicked(MouseEvent e)
	{
		// Only an exact double click counts; it reuses the add handler with a new ActionEvent
		// whose contents that handler does not read.
		if (e.getClickCount() == 2) {
			this.jButtonAvailableToInGroup_actionPerformed(new ActionEvent(this.availableList, 1, ""));
		}
	}

	void jListMacrosInGroup_mouseClicked(MouseEvent e)
	{
		// Only an exact double click counts; it reuses the remove handler with a new ActionEvent
		// whose contents that handler does not read.
		if (e.getClickCount() == 2) {
			this.jButtonInGroupToAvailable_actionPerformed(new ActionEvent(this.inGroupList, 1, ""));
		}
	}

	/**
	 * Used for knowing if the dialog was ok-ed.
	 * @return True if the dialog was closed by ok and the group was saved.  Returns false otherwise
	 */
	public boolean wasOkPressed()
	{
		return okPressed;
	}

	/**
	 * Function that returns the macro group.  The consumer of this method should first
	 * check wasOkPressed before calling this method.
	 * @return The new macro group object (for new groups) or the updated macro group object (for edited groups)
	 */
	public KeyboardMacroGroup getKeyboardMacroGroup()
	{
		// Before OK this is still the group passed in, null when creating; after a failed save it
		// is the newly built group that was not saved.
		return this.macroGroup;
	}

	/**
	 * Removes the selected macro and reinserts it one place earlier, then reselects it so the
	 * selection handler updates the buttons for its new position; index 2 in A, B, C gives A, C, B
	 * with index 1 selected.
	 */
	void jButtonMoveUp_actionPerformed(ActionEvent e)
	{
		int selectedIndex = this.inGroupList.getSelectedIndex();
		if (selectedIndex >= 1) {
			DefaultListModel model = (DefaultListModel) this.inGroupList.getModel();
			model.add(selectedIndex - 1, model.remove(selectedIndex));
			this.inGroupList.setSelectedIndex(selectedIndex - 1);
		}
	}

	/**
	 * Mirror of move up: index 0 in A, B, C gives B, A, C with index 1 selected, while the last
	 * index fails the size check and nothing moves.
	 */
	void jButtonMoveDown_actionPerformed(ActionEvent e)
	{
		int selectedIndex = this.inGroupList.getSelectedIndex();
		DefaultListModel model = (DefaultListModel) this.inGroupList.getModel();
		if (selectedIndex < (model.size() - 1)) {
			model.add(selectedIndex + 1, model.remove(selectedIndex));
			this.inGroupList.setSelectedIndex(selectedIndex + 1);
		}
	}

	/**
	 * Base classes for icon resource lookups, each loaded on first use by loadClass and cached for
	 * later calls; rendererIconClass is shared by every renderer instance.
	 */
	static Class arrowIconClass;
	static Class dialogClass;
	static Class rendererIconClass;
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers need no checked
	 * handling and the constructor's catch of Exception around jbInit does not catch it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Gives the renderer, a separate class, read access to the private session field.
	 */
	static ApplianceSession getSession(JDialogCreateEditMacroGroup dialog) {
		return dialog.session;
	}

	// Decodes the encoded string constants of this class
	private static String unscramble(String s)
	{
		// Uses the same position-modulo-5 XOR scheme as the renderer's method but with its own
		// five keys, so each class's constants only read back through its own method.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Though declared after the methods, these are instance field initialisers, so they exist
	 * before the constructor body calls jbInit.
	 */
	private JPanel namePanel = new JPanel();
	private JPanel typePanel = new JPanel();
	private TitledBorder typeBorder;
}
