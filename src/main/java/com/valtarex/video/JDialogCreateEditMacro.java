/*
 * Lets a user create or edit a keyboard macro for an appliance session. The user names the macro,
 * picks a keyboard layout, icon and scope, and clicks keys on an on-screen keyboard to build an
 * ordered keystroke list. The constructor wires and lays out the dialog, fills the layout combo
 * from a properties resource, then builds a JPanelMacroKeyboard whose JButtonMacroKey buttons and
 * JComboBoxSunKeys combo are configured from property strings. Each key click goes through
 * JButtonMacroKeyListener, which appends KeyStroke values via addKeyStrokeToList and, for toggle
 * keys, broadcasts state to the other buttons through keyStateChange and setState. OK validates
 * the input and stores a KeyboardMacro in the session's persistent data, after which callers read
 * wasOkPressed and getMacro.
 */
package com.valtarex.video;

import javax.swing.event.PopupMenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.border.EtchedBorder;
import javax.swing.ListCellRenderer;
import javax.swing.JPopupMenu;
import javax.swing.JComponent;
import javax.accessibility.Accessible;
import java.awt.Font;
import java.awt.Dimension;
import java.awt.Color;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds the edit state that the nested keyboard classes read and change directly: the list model
 * through addKeyStrokeToList, the modified flag, keyboardPanel and sunKeysComboBox.
 */
public class JDialogCreateEditMacro extends JDialogCentered
{

	/**
	 * Supplies the application type, which decides whether the scope panel is shown. It also
	 * supplies the persistent data that the OK handler reads, checks names against and writes
	 * back.
	 */
	private ApplianceSession session;
	/**
	 * Null for a new macro, in which case the OK handler replaces it with the macro it creates.
	 * For an edit it keeps the original object and an updated copy is stored instead.
	 */
	private KeyboardMacro macro;
	/**
	 * Passed to the help launcher. It also decides the cancel button: null or empty hides it, and
	 * any other value shows the button and wires it.
	 */
	private String helpKey;
	/**
	 * Set by every edit: a key typed in the name, a combo change, a list edit or a key click.
	 * While it is still false, OK skips all checks except the empty-name test and just closes.
	 */
	private boolean modified = false;
	/**
	 * Becomes true only on the OK path that reaches the save step; callers read it through
	 * wasOkPressed.
	 */
	private boolean okPressed = false;

	static ResourceManager resources = ResourceManager.getManager(decode(""));
	/**
	 * Static and shared with the nested key classes, which look up their labels in it while they
	 * are being constructed. Each call to loadMacroKeyboard that gets past loading the file
	 * replaces it with the table for that layout file.
	 */
	private static MacroKeyboardLocalization keyboardLocalization = null;

	private JPanel mainPanel = new JPanel();
	JPanel comboPanel = new JPanel();
	private JPanel namePanel = new JPanel();
	JPanel keyStrokesPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel scopePanel = new JPanel();
	JRadioButton localRadio = new JRadioButton();
	JRadioButton globalRadio = new JRadioButton();
	JPanel keyboardHostPanel = new JPanel();
	JScrollPane keyStrokesScrollPane = new JScrollPane();
	JLabel keyStrokesLabel = new JLabel();
	JList keyStrokesList = new JList();
	JButton moveDownButton = new JButton();
	JButton removeButton = new JButton();
	JButton moveUpButton = new JButton();
	JButton resetButton = new JButton();
	JLabel keyboardTypeLabel = new JLabel();
	JComboBox keyboardTypeCombo = new JComboBox();
	JLabel iconLabel = new JLabel();
	JComboBox iconCombo = new JComboBox();
	JButton helpButton = new JButton();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	private JLabel nameLabel = new JLabel();
	/**
	 * The keyboard currently shown in keyboardHostPanel, replaced on every successful layout load.
	 * The key listener calls keyStateChange on it to broadcast toggle states.
	 */
	private JPanelMacroKeyboard keyboardPanel;
	private JTextField macroNameField = new JTextField();

	BorderLayout borderLayout = new BorderLayout();
	private TitledBorder titledBorder;

	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * The ordered keystrokes of the macro being edited. The list displays it, and OK copies it
	 * into the saved macro in this order.
	 */
	private DefaultListModel keyStrokesModel = new DefaultListModel();
	/**
	 * Holds the KeyboardType entries of the layout combo; each entry's toString supplies the text
	 * the combo shows.
	 */
	private DefaultComboBoxModel keyboardTypesModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel iconsModel = new DefaultComboBoxModel();
	/**
	 * Holds the same KeyboardType objects as keyboardTypesModel, in the same order. The
	 * constructor searches it to find the layout that matches an existing macro's language.
	 */
	private Vector keyboardTypes;
	/**
	 * Assigned by the JPanelMacroKeyboard constructor when the layout has that entry. The mode-10
	 * branch of the key listener reads it to add the selected stroke.
	 */
	private JComboBoxSunKeys sunKeysComboBox = null;
	/**
	 * Supplies the icon images that follow the first, text-only entry of iconCombo.
	 */
	private Icons icons = new Icons();

	/**
	 * default constructor
	 */
	public JDialogCreateEditMacro()
	{
		// Delegates with no parent, session or macro and an empty help key, so the cancel button
		// is hidden.
		this(null, null, null, "");
	}

	/**
	 * constructor
	 * 
	 * @param parent
	 *            the parent of the dialog
	 * @param session
	 *            the appliance session
	 * @param macro
	 *            the macro to be modified
	 * @param helpKey
	 *            the help key
	 */
	public JDialogCreateEditMacro(Frame parent, ApplianceSession session, KeyboardMacro macro, String helpKey)
	{
		super(parent, "", false);
		this.session = session;
		this.macro = macro;
		this.helpKey = helpKey;

		// Sets the initial localization table; a successful loadMacroKeyboard below replaces it.
		keyboardLocalization = MacroKeyboardLocalization.getInstance(decode(""));

		try {
			// jbInit must run first, because it attaches keyboardTypesModel to the combo and
			// registers the combo's item listener. Only then do the entries added by
			// getMacroKeyboards appear, and only then does a selection reach the listener.
			jbInit();
			getMacroKeyboards();
			String defaultLayout = decode("");
			String defaultLanguage = decode("");
			boolean macroLanguageExists = false;
			if (macro != null) {
				KeyboardType type;
				// Finds the first type whose display language equals the macro's keyboard
				// language, ignoring case. If none matches, the default layout and language stay
				// in place.
				for (int i = 0; i < keyboardTypes.size(); i++) {
					type = (KeyboardType) keyboardTypes.get(i);
					if (type.getLanguage().compareToIgnoreCase(macro.getKeyboardLanguage()) == 0) {
						defaultLayout = type.getLayout();
						defaultLanguage = type.getLanguage();
						break;
					}
				}
				// macroLanguageExists records whether the macro's layout actually loaded. If it
				// did not, the default layout is loaded in its place.
				if (!(macroLanguageExists = loadMacroKeyboard(defaultLayout, defaultLanguage))) {
					loadMacroKeyboard(decode(""), decode(""));
				}
			} else {
				loadMacroKeyboard(decode(""), decode(""));
			}

			// select the keyboard type
			if (macroLanguageExists) {
				KeyboardType type;
				for (int i = 0; i < keyboardTypesModel.getSize(); i++) {
					type = (KeyboardType) keyboardTypesModel.getElementAt(i);
					if (type.getLanguage().compareToIgnoreCase(macro.getKeyboardLanguage()) == 0) {
						keyboardTypeCombo.setSelectedIndex(i);
						keyboardTypeCombo.setEnabled(false);
						break;
					}
				}
			}

			// 800 by 337 covers the absolutely placed panels: the keyboard host ends at x 790 and
			// y 298, and the keystroke panel ends at y 302.
			this.setSize(800, 337);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The icon combo holds JLabel items, and this renderer copies each one into a single
		// reusable label.
		iconCombo.setRenderer(new RendererComboBoxIcon(this));

		// Combo index 0 is a text-only entry, and icon i sits at index i + 1. A stored icon index
		// of 2 selects entry 3, and -1 selects the text entry; OK subtracts 1 again when saving.
		iconsModel.addElement(new JLabel(resources.getString(decode(""))));
		for (int i = 0; i < icons.getIconCount(); i++) {
			iconsModel.addElement(new JLabel("", icons.getIcon(i), SwingConstants.CENTER));
		}

		// update the window title if this is not a new macro
		if (macro != null) {
			this.setTitle(resources.getString(decode(""))); //$NON-NLS-1$

			macroNameField.setText(macro.getName());

			// The existing strokes are shown in their stored order.
			KeyStroke strokes[] = macro.getKeyStrokes();
			for (int i = 0; i < strokes.length; i++) {
				keyStrokesModel.addElement(strokes[i]);
			}

			// For an existing macro the scope radios show the stored scope and are then locked; a
			// new macro starts local.
			if (macro.isGlobalMacro()) {
				globalRadio.setSelected(true);
			} else {
				localRadio.setSelected(true);
			}

			// disable scope if macro exists already
			globalRadio.setEnabled(false);
			localRadio.setEnabled(false);

			iconCombo.setSelectedIndex(macro.getIconIndex() + 1);
		} else {
			this.setTitle(resources.getString(decode(""))); //$NON-NLS-1$
			localRadio.setSelected(true);
		}

		// Nothing is selected yet, so move and remove start disabled; the list selection listener
		// enables them.
		moveDownButton.setEnabled(false);
		moveUpButton.setEnabled(false);
		removeButton.setEnabled(false);

		// Pressing Enter in the dialog triggers OK.
		this.getRootPane().setDefaultButton(okButton);
		macroNameField.requestFocus();
		setResizable(false);
	}

	/**
	 * Registers every listener, sets texts and absolute bounds for each component, and assembles
	 * the panels. The containers use a null layout, so the Rectangle values alone place
	 * everything.
	 */
	private void jbInit() throws Exception
	{
		// initialize action listeners
		keyStrokesList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				jListKeyStrokes_valueChanged(evt);
			}
		});
		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonReset_actionPerformed(evt);
			}
		});
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonRemove_actionPerformed(evt);
			}
		});
		moveUpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonMoveUp_actionPerformed(evt);
			}
		});
		moveDownButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonMoveDown_actionPerformed(evt);
			}
		});
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonOK_actionPerformed(evt);
			}
		});
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed(e);
			}
		});

		// see if we need a cancel button
		if (helpKey == null) {
			cancelButton.setVisible(false);
		} else if (helpKey.length() > 0) {
			// setup the cancel button
			cancelButton.setText(resources.getString(decode("")));
			String mnemonic = resources.getString(decode(""));
			// The first character of a non-empty mnemonic string becomes the cancel mnemonic; a
			// null or empty string leaves none.
			if ((mnemonic != null) && (mnemonic.length() > 0)) {
				cancelButton.setMnemonic(mnemonic.charAt(0));
			}
			cancelButton.setText(resources.getString(decode("")));
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					jButtonCancel_actionPerformed(evt);
				}
			});
		} else {
			cancelButton.setVisible(false);
		}

		localRadio.setText(resources.getString(decode(""))); //$NON-NLS-1$
		// Radio bounds are relative to scopePanel, not to the dialog.
		localRadio.setBounds(new Rectangle(13, 19, 76, 28));
		globalRadio.setText(resources.getString(decode(""))); //$NON-NLS-1$
		globalRadio.setBounds(new Rectangle(89, 19, 66, 28));
		keyboardHostPanel.setLayout(null);
		helpButton.setBounds(new Rectangle(0, 34, 90, 21));
		helpButton.setText(resources.getString(decode("")));
		okButton.setBounds(new Rectangle(0, 5, 90, 21));
		okButton.setText(resources.getString(decode("")));
		cancelButton.setBounds(new Rectangle(0, 70, 90, 21));
		resetButton.setBounds(new Rectangle(114, 21, 78, 23));
		resetButton.setMargin(new Insets(2, 2, 2, 2));
		removeButton.setBounds(new Rectangle(114, 52, 78, 23));
		removeButton.setMargin(new Insets(2, 2, 2, 2));
		// Any typed character, even one that leaves the name text unchanged, marks the macro
		// modified.
		macroNameField.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				jTextFieldMacroName_keyTyped(e);
			}
		});
		keyboardTypeCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxKeyboardType_itemStateChanged(e);
			}
		});
		iconCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxIcons_itemStateChanged(e);
			}
		});

		// layout panels
		keyboardHostPanel.setBounds(new Rectangle(210, 153, 580, 145));
		// Panel bounds are in mainPanel coordinates; the component bounds that follow are relative
		// to each component's own panel.
		keyStrokesPanel.setBounds(new Rectangle(11, 132, 191, 170));
		comboPanel.setBounds(new Rectangle(194, 73, 243, 45));
		scopePanel.setBounds(new Rectangle(8, 64, 168, 57));
		buttonPanel.setBounds(new Rectangle(680, 5, 91, 98));
		namePanel.setBounds(new Rectangle(10, 3, 349, 59));
		iconCombo.setBounds(new Rectangle(159, 17, 69, 22));
		keyboardTypeCombo.setBounds(new Rectangle(1, 17, 140, 22));
		iconLabel.setBounds(new Rectangle(159, 0, 85, 19));
		keyboardTypeLabel.setBounds(new Rectangle(1, 0, 101, 19));
		moveDownButton.setBounds(new Rectangle(114, 135, 78, 26));
		moveUpButton.setBounds(new Rectangle(114, 102, 78, 26));
		keyStrokesScrollPane.setBounds(new Rectangle(1, 21, 110, 140));
		keyStrokesLabel.setBounds(new Rectangle(1, 0, 109, 21));
		macroNameField.setBounds(new Rectangle(0, 26, 340, 23));
		nameLabel.setBounds(new Rectangle(0, 1, 120, 25));
		// Grouping the radios makes local and global mutually exclusive.
		buttonGroup.add(globalRadio);
		buttonGroup.add(localRadio);
		titledBorder = new TitledBorder(resources.getString(decode("")));
		scopePanel.setBorder(titledBorder);

		nameLabel.setText(resources.getString(decode(""))); //$NON-NLS-1$
		keyStrokesLabel.setText(resources.getString(decode(""))); //$NON-NLS-1$
		resetButton.setText(resources.getString(decode(""))); //$NON-NLS-1$
		removeButton.setText(resources.getString(decode(""))); //$NON-NLS-1$

		moveUpButton.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource(decode(""))));
		moveUpButton.setText(resources.getString(decode(""))); //$NON-NLS-1$
		moveUpButton.setMargin(new Insets(3, 1, 3, 0));
		moveUpButton.setIconTextGap(3);
		moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);

		moveDownButton.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource(decode(""))));
		moveDownButton.setText(resources.getString(decode(""))); //$NON-NLS-1$
		moveDownButton.setMargin(new Insets(3, 1, 3, 0));
		moveDownButton.setIconTextGap(3);
		moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);

		keyboardTypeLabel.setText(resources.getString(decode("")));
		iconLabel.setText(resources.getString(decode("")));

		// The models are attached here so that later additions from the constructor and from
		// getMacroKeyboards show up at once.
		iconCombo.setModel(iconsModel);
		keyboardTypeCombo.setModel(keyboardTypesModel);
		keyStrokesList.setModel(keyStrokesModel);

		mainPanel.setLayout(null);
		namePanel.setLayout(null);
		comboPanel.setLayout(null);
		keyStrokesPanel.setLayout(null);
		buttonPanel.setLayout(null);
		scopePanel.setLayout(null);
		getContentPane().add(mainPanel);

		namePanel.add(nameLabel, null);
		namePanel.add(macroNameField, null);
		keyStrokesPanel.add(keyStrokesScrollPane, null);
		// The list goes into the scroll pane's viewport so that long macros can scroll.
		keyStrokesScrollPane.getViewport().add(keyStrokesList, null);
		keyStrokesPanel.add(keyStrokesLabel, null);
		keyStrokesPanel.add(removeButton, null);
		keyStrokesPanel.add(resetButton, null);
		keyStrokesPanel.add(moveUpButton, null);
		keyStrokesPanel.add(moveDownButton, null);
		buttonPanel.add(okButton, null);
		buttonPanel.add(helpButton, null);
		buttonPanel.add(cancelButton, null);	
		mainPanel.add(keyboardHostPanel, null);
		mainPanel.add(buttonPanel, null);
		mainPanel.add(comboPanel, null);
		mainPanel.add(keyStrokesPanel, null);
		mainPanel.add(namePanel, null);
		comboPanel.add(keyboardTypeLabel, null);
		comboPanel.add(iconLabel, null);
		comboPanel.add(iconCombo, null);
		comboPanel.add(keyboardTypeCombo, null);
		// The scope radios are added only for the PROJECT_DSVIEW_31 application. Otherwise they
		// exist unseen, and the constructor's localRadio selection makes new macros local.
		if (session.getApplication() == ApplianceSession.PROJECT_DSVIEW_31) {
			scopePanel.add(localRadio, null);
			scopePanel.add(globalRadio, null);
			mainPanel.add(scopePanel, null);
		}
	}

	/**
	 * Enables the edit buttons from the selection. One item allows remove, plus up unless it is
	 * first and down unless it is last; several items allow only remove; none disables all three.
	 * With four items, selecting index 0 enables remove and down, and index 3 enables remove and
	 * up.
	 */
	private void jListKeyStrokes_valueChanged(ListSelectionEvent evt)
	{
		int indices[] = keyStrokesList.getSelectedIndices();

		if ((indices.length == 1)) {
			removeButton.setEnabled(true);
			if (indices[0] != 0) { // not the first item
				moveUpButton.setEnabled(true);
			} else {
				moveUpButton.setEnabled(false);
			}
			if (indices[0] != keyStrokesModel.size() - 1) { // not the last item
				moveDownButton.setEnabled(true);
			} else {
				moveDownButton.setEnabled(false);
			}
		} else if (indices.length > 1) {
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			removeButton.setEnabled(true);
		} else {
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
	}

	/**
	 * Empties the list. The layout combo is enabled again because the list is now empty, even for
	 * an existing macro whose combo the constructor had locked.
	 */
	private void jButtonReset_actionPerformed(ActionEvent e)
	{
		keyStrokesModel.clear();
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		removeButton.setEnabled(false);
		keyboardTypeCombo.setEnabled(keyStrokesModel.isEmpty());
		modified = true;
	}

	/**
	 * Removes every selected item and moves the selection to the item that followed the last
	 * selected one.
	 */
	private void jButtonRemove_actionPerformed(ActionEvent e)
	{
		int indices[] = keyStrokesList.getSelectedIndices();
		Object nextValue = null;
		try {
			// Fetching the item after the highest selected index throws when that index is the
			// last row or when nothing is selected. The catch leaves nextValue null, so no new
			// selection is made.
			nextValue = keyStrokesModel.get(indices[indices.length - 1] + 1);
		} catch (Exception ex) {
			// evidently there was no additional items to get
		}
		// Removing from the highest index down keeps the lower indices valid. With indices [1, 3]
		// of five items, item 4 is remembered, row 3 and then row 1 are removed, and the old item
		// 4 is selected at its new index 2.
		for (int i = indices.length - 1; i >= 0; i--) {
			keyStrokesModel.remove(indices[i]);
		}
		if (nextValue != null) {
			keyStrokesList.setSelectedValue(nextValue, true);
		}
		// The combo becomes enabled again only once the list is empty.
		keyboardTypeCombo.setEnabled(keyStrokesModel.isEmpty());
		modified = true;
	}

	/**
	 * Reachable only with a single selection that is not the first row. The item is removed and
	 * reinserted one place up (index 2 moves to 1), and the selection follows it, which reruns the
	 * enablement logic.
	 */
	private void jButtonMoveUp_actionPerformed(ActionEvent e)
	{
		int index = keyStrokesList.getSelectedIndex();
		keyStrokesModel.add(index - 1, keyStrokesModel.remove(index));
		keyStrokesList.setSelectedIndex(index - 1);
		modified = true;
	}

	/**
	 * Mirrors move up and is enabled only for a single selection that is not the last row; index 2
	 * of five moves to 3.
	 */
	private void jButtonMoveDown_actionPerformed(ActionEvent e)
	{
		int index = keyStrokesList.getSelectedIndex();
		keyStrokesModel.add(index + 1, keyStrokesModel.remove(index));
		keyStrokesList.setSelectedIndex(index + 1);
		modified = true;
	}

	/**
	 * Validates and saves, then closes. Each failed check shows a message and returns with the
	 * dialog still open.
	 */
	private void jButtonOK_actionPerformed(ActionEvent e)
	{
		// The trimmed name is written back so the field shows exactly what will be stored.
		String macroName = macroNameField.getText().trim();
		macroNameField.setText(macroName);

		// An empty name is rejected even when nothing else was changed.
		if (macroName.length() <= 0) {
			Message.show(this, resources.getString(decode(""))); //$NON-NLS-1$
			macroNameField.requestFocus();
			return;
		}

		// Without changes the dialog closes with okPressed left false, so callers see no save.
		if (modified) {
			// Names of 33 or more characters are rejected; a 32-character name passes.
			if (macroName.length() > 32) {
				Message.show(this, resources.getString(decode("")));
				macroNameField.requestFocus();
				macroNameField.setCaretPosition(macroName.length());
				return;
			}

			// A macro needs at least one keystroke.
			if (keyStrokesModel.size() == 0) {
				Message.show(this, resources.getString(decode("")));
				return;
			}

			// The uniqueness check is skipped when an existing macro keeps its name, compared
			// ignoring case, so renaming "Copy" to "COPY" does not query the store.
			if ((macro == null) || !macro.getName().equalsIgnoreCase(macroName)) {
				// make sure this macro name doesn't already exist
				if (session.getPersistentDataReference().doesMacroNameExist(macroName)) {
					Message.show(this, MessageFormat.format(resources.getString(decode("")), new Object[] { macroName }));
					macroNameField.requestFocus();
					macroNameField.setSelectionStart(0);
					macroNameField.setSelectionEnd(macroName.length());
					return;
				}
			}

			// The persistent data object is updated with setMacro and written back with
			// setPersistentData; a failure in either is only logged.
			ApplianceSessionInfo info = session.getPersistentData();

			// The strokes are copied from the list model in display order.
			Vector strokes = new Vector();
			for (int i = 0; i < keyStrokesModel.size(); i++) {
				strokes.add(keyStrokesModel.get(i));
			}

			if (macro != null) {
				// An edit keeps the macro's ID and toolbar flag. It takes the scope from the
				// global radio, the icon as combo index minus 1, and the language from the
				// selected layout entry.
				KeyboardType type = (KeyboardType) keyboardTypesModel.getElementAt(keyboardTypeCombo.getSelectedIndex());
				// store an updated copy of the existing macro
				KeyboardMacro updatedMacro = new KeyboardMacro(macro.getID(), macroName, strokes,
						iconCombo.getSelectedIndex() - 1, macro.isMacroOnToolbar(), globalRadio.isSelected(),
						type.getLanguage());

				try {
					info.setMacro(updatedMacro);
					session.setPersistentData(info);
				} catch (Exception ex) {
					Trace.logError(decode(""), ex.getMessage(), ex);
				}
			} else {
				// create a new macro
				macro = new KeyboardMacro(decode("") + System.currentTimeMillis(), macroName, strokes,
						iconCombo.getSelectedIndex() - 1, false, globalRadio.isSelected(), decode(""));

				// A new macro gets an ID made of a fixed prefix plus the current time in
				// milliseconds and is not on the toolbar. Its language argument comes from a
				// constant rather than from the combo. It also replaces the macro field, so
				// getMacro returns it.
				try {
					info.setMacro(macro);
					session.setPersistentData(info);
				} catch (Exception ex) {
					Trace.logError(decode(""), ex.getMessage(), ex);
				}
			}

			// if there's no error set the ok flag to true
			okPressed = true;
		}
		// The dialog is hidden and then disposed; the results stay readable through wasOkPressed
		// and getMacro after it closes.
		setVisible(false);
		dispose();
	}

	/**
	 * Closes without touching the stored data, so okPressed stays false.
	 */
	private void jButtonCancel_actionPerformed(ActionEvent evt)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Opens help for the key given at construction.
	 */
	private void jButtonHelp_actionPerformed(ActionEvent e)
	{
		Help.launchHelp(helpKey, decode(""));
	}

	/**
	 * True only after OK passed all checks with changes pending and reached the save step.
	 */
	public boolean wasOkPressed()
	{
		return okPressed;
	}

	/**
	 * For an edit this is still the original macro object, not the updated copy that was stored.
	 * For a new macro it is the one created on OK, or null if OK never got that far.
	 */
	public KeyboardMacro getMacro()
	{
		return macro;
	}

	/**
	 * Called by the key listener for every stroke a click produces. It appends the stroke, scrolls
	 * to the end and refreshes the combo's enabled state.
	 */
	private void addKeyStrokeToList(KeyStroke keyStroke)
	{
		keyStrokesModel.addElement(keyStroke);
		// pageSize is one less than the number of visible rows. With rows 0 to 7 visible it is 7,
		// so with 10 items the rectangle spans rows 3 to 9 and brings the newest item into view.
		int pageSize = keyStrokesList.getLastVisibleIndex() - keyStrokesList.getFirstVisibleIndex();

		Rectangle bounds = keyStrokesList.getCellBounds(keyStrokesModel.size() - pageSize, keyStrokesModel.size() - 1);
		keyStrokesList.scrollRectToVisible(bounds);
		// The list is never empty right after an append, so this disables the combo and locks the
		// layout while strokes exist.
		keyboardTypeCombo.setEnabled(keyStrokesModel.isEmpty());
	}

	/**
	 * Fills keyboardTypes and keyboardTypesModel from a properties resource. Each value holds a
	 * layout part, a text part and a resource key for the language name.
	 */
	private void getMacroKeyboards()
	{
		try {
			InputStream is = JDialogCreateEditMacro.class.getResourceAsStream(decode(""));
			Properties p = new Properties();
			p.load(is);
			// Properties is a hash table, so entries arrive in hash order rather than file order,
			// and the combo order follows that.
			Enumeration e = p.keys();
			String key, value;
			keyboardTypes = new Vector();
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				value = p.getProperty(key);
				System.out.println(decode("") + key + decode("") + value);
				String[] details = value.split("");
				String layout = null, language = null, text = null;
				// Each part is matched by its prefix, and the rest is kept after a fixed offset:
				// 13 characters for the layout, 9 for the text and 13 for the language key. The
				// language key is then resolved through the dialog resources.
				for (int i = 0; i < details.length; i++) {
					if (details[i].startsWith(decode(""))) {
						layout = details[i].substring(13);
					} else if (details[i].startsWith(decode(""))) {
						text = details[i].substring(9);
					} else if (details[i].startsWith(decode(""))) {
						language = resources.getString(details[i].substring(13));
					}
				}
				// Entries missing any of the three parts are skipped; complete ones go into both
				// collections in the same order.
				if (language != null && text != null && layout != null) {
					Trace.logInfo(decode(""), decode("") + language + decode("") + layout + decode("") + text);
					KeyboardType type = new KeyboardType(layout, language, text);
					keyboardTypes.add(type);
					// Adding the first entry makes it the model's selected item, which fires the
					// combo's item listener. That listener loads the entry's layout and sets
					// modified.
					keyboardTypesModel.addElement(type);
				}

			}
			is.close();
			p.clear();
		} catch (Exception e) {
			// A failure is logged, and any entries added before it remain.
			Trace.logError(decode(""), e.getMessage(), e);
		}
	}

	/**
	 * Loads the macro keyboard for the given keyboard layout.
	 */
	private boolean loadMacroKeyboard(String layout, String language)
	{
		// Returns true after swapping in a keyboard built from the layout's properties file. An
		// IOException or ExceptionRequestFailed gives false and leaves the previously shown
		// keyboard in place.
		Trace.logInfo(decode(""), decode("") + layout);
		// The resource name is a fixed prefix plus the layout code, and the same name also selects
		// the localization table.
		String layoutFilename = decode("") + layout;
		InputStream is = null;
		try {
			is = JDialogCreateEditMacro.class.getResourceAsStream(layoutFilename);
			Properties p = new Properties();
			p.load(is);
			Enumeration e = p.keys();
			Object key, value;
			while (e.hasMoreElements()) {
				key = e.nextElement();
				value = p.get(key);
				Trace.logInfo(decode(""), decode("") + key + decode("") + value);
			}
			is.close();
			// The table must be replaced before the panel is built, because the key buttons and
			// the sun-keys combo look up their labels in it during construction. If that
			// construction throws, the new table stays while the old panel remains shown.
			keyboardLocalization = MacroKeyboardLocalization.getInstance(layoutFilename);
			keyboardPanel = new JPanelMacroKeyboard(this, p, null);
		} catch (IOException e) {
			Trace.logError(decode(""), e.getMessage(), e);
			return false;
		} catch (ExceptionRequestFailed e) {
			Trace.logError(decode(""), e.getMessage(), e);
			return false;
		}

		// get components in host panel
		Component components[] = keyboardHostPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JPanelMacroKeyboard) {
				keyboardHostPanel.remove(components[i]);
				break;
			}
		}
		keyboardHostPanel.add(keyboardPanel);
		// updateUI and repaint make the swapped panel show at once.
		keyboardHostPanel.updateUI();
		keyboardHostPanel.repaint();
		return true;
	}

	/**
	 * Any typed key marks the macro modified; OK reads the final text from the field.
	 */
	void jTextFieldMacroName_keyTyped(KeyEvent e)
	{
		modified = true;
	}

	/**
	 * JComboBox sends one event for the deselected item and another for the selected one. Both
	 * land here, read the current selection and load its layout, falling back to the default
	 * layout if that load fails.
	 */
	void jComboBoxKeyboardType_itemStateChanged(ItemEvent e)
	{
		modified = true;
		// When nothing is selected the index is -1 and no layout is loaded.
		if (keyboardTypeCombo.getSelectedIndex() >= 0) {
			KeyboardType type = (KeyboardType) keyboardTypeCombo.getModel().getSelectedItem();
			if (!loadMacroKeyboard(type.getLayout(), type.getLanguage())) {
				loadMacroKeyboard(decode(""), decode(""));
			}
		}
	}

	/**
	 * Picking an icon only marks the macro modified; the chosen icon is read on OK.
	 */
	void jComboBoxIcons_itemStateChanged(ItemEvent e)
	{
		modified = true;
	}

	/**
	 * Standalone launcher: it applies the system look and feel, shows a dialog with no session or
	 * macro, and keeps the main thread alive in a sleep loop.
	 */
	public static void main(String[] args)
	{
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			Trace.logError(decode(""), e.getMessage(), e);
			return;
		}
		new JDialogCreateEditMacro(null, null, null, "").setVisible(true);
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	// reverses the XOR scrambling applied to the string constants
	private static String decode(String s)
	{
		// XORs each character with one of five keys chosen by its index modulo 5, so positions 0,
		// 5 and 10 share a key. Applying the same function twice returns the input.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 15;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

    // nested here from JDialogCreateEditMacro$JPanelMacroKeyboard.java
    static class JPanelMacroKeyboard extends JPanel
{
  /**
   * Taken, trimmed, from the entry whose key matches the name key ignoring case.
   */
  private String keyName;
  /**
   * Holds only the key buttons, in property-iteration order; keyStateChange walks this list.
   */
  private Vector buttons;
  private final JDialogCreateEditMacro macroDialog;

  private JPanelMacroKeyboard(JDialogCreateEditMacro dialog, Properties keyProps)
    throws ExceptionRequestFailed
  {
    this.keyName = "";
    this.buttons = new Vector();

    this.macroDialog = dialog;
    // Each key decides its entry type: the name key, the button prefix or the sun-keys prefix. Any
    // other entry is ignored.
    Enumeration keys = keyProps.keys();
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      String actions = keyProps.getProperty(key);
      // If PanelToolbar.skipGuards is set, construction stops at the first entry, before the
      // layout, bounds and border are applied.
      if (PanelToolbar.skipGuards)
        return;
      if (key.compareToIgnoreCase(unscramble("")) == 0)
      {
        this.keyName = actions.trim();
      }
      else if (key.startsWith(unscramble("")))
      {
        JButtonMacroKey button = new JButtonMacroKey(dialog, actions, null);
        this.buttons.add(button);
        add(button);
      }
      else if (key.startsWith(unscramble("")))
      {
        // The combo is stored on the dialog so the mode-10 key listener can read its selection; if
        // there are several such entries, the last one built wins.
        dialog.sunKeysComboBox = new JComboBoxSunKeys(dialog, actions, null);
        add(dialog.sunKeysComboBox);
      }
    }

    // With a null layout, each child keeps the bounds its own description gave it.
    setLayout(null);
    setVisible(true);

    // 577 by 143 fits inside the 580 by 145 host panel.
    setBounds(0, 0, 577, 143);

    setBorder(new EtchedBorder());
    // Clears the caller's Properties object after use.
    keyProps.clear();
  }

  /**
   * Sends a toggle change to every key button, and each button's setState decides from its mode
   * whether to react. The key listener calls this with the (mask, keyMode) pairs 1/1, 2/2, 4/5,
   * 64/6 and 8/8.
   */
  private void keyStateChange(boolean pressed, int mask, int keyMode)
  {
    for (int k = 0; k < this.buttons.size(); k++)
    {
      ((JButtonMacroKey)this.buttons.get(k)).setState(pressed, mask, keyMode);
      // With PanelToolbar.skipGuards set, only the first button is updated.
      if (PanelToolbar.skipGuards)
        break;
    }
  }

  /**
   * Static form of keyStateChange for callers that hold only a panel reference.
   */
  static void _keyStateChange(JPanelMacroKeyboard keyboard, boolean pressed, int mask, int keyMode)
  {
    keyboard.keyStateChange(pressed, mask, keyMode);
  }

  /**
   * Package-visible entry used by loadMacroKeyboard; it forwards to the private constructor.
   */
  JPanelMacroKeyboard(JDialogCreateEditMacro dialog, Properties keyProps, Object unused)
    throws ExceptionRequestFailed
  {
    this(dialog, keyProps);
  }

  /**
   * Uses the same position-keyed XOR scheme as the dialog's decode, with this class's own five
   * keys, for the property names this panel looks for.
   */
  private static String unscramble(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 30;
        break;
      case 1:
        key = 44;
        break;
      case 2:
        key = 9;
        break;
      case 3:
        key = 94;
        break;
      default:
        key = 96;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}

    // nested here from JDialogCreateEditMacro$JButtonMacroKey.java
    static class JButtonMacroKey extends JButton {
   /**
    * The parsed key kind, 0 to 10, which the key listener and setState branch on. Kind 0 records a
    * label chosen by modifier state; 7 records another state-dependent label; 1, 2, 5, 6 and 8 are
    * toggles that broadcast; 3, 4 and 9 are toggles that do not; 10 adds the sun-keys combo
    * selection.
    */
   int mode = 0;
   int usbCode = 0;
   int posX = 0;
   int posY = 0;
   /**
    * Each key is 20 by 20 unless its description sets width and height.
    */
   int width = 20;
   int height = 20;
   /**
    * For toggle modes the listener sets this to the key's own value (1, 2, 32, 4, 64 or 8) when
    * pressed and to 0 when released. For modes 0 and 7, setState ORs in and clears masks broadcast
    * by other keys; for example, masks 1 and 4 together give 5.
    */
   int stateFlags = 0;
   String text = "";
   String altText = "";
   String downText = "";
   String hint = "";
   String shiftText = "";
   String ctrlText = "";
   String textU = "";
   String textV = "";
   String textW = "";
   String textX = "";
   String defaultText = "";
   ImageIcon iconNormal = null;
   ImageIcon iconShift = null;
   ImageIcon iconAlt = null;
   ImageIcon iconCtrl = null;
   ImageIcon iconDown = null;
   private final JDialogCreateEditMacro dialog;

   // Parses the key description entries and configures the button from them.
   private JButtonMacroKey(JDialogCreateEditMacro dialog, String description) throws ExceptionRequestFailed {
      // With PanelToolbar.controlFlag false, the labelled blocks below act as one if/else-if chain
      // over prefixes. Each handled entry breaks out to the index increment, and an entry matching
      // no prefix is skipped.
      super();
      // Read once, and every branch below tests this copy.
      boolean flag = PanelToolbar.controlFlag;
      this.dialog = dialog;
      String[] entries = description.split("");
      int index = 0;
      while (index < entries.length) {
         boolean matches = entries[index].startsWith(decodeString(""));
         l2: {
            l3: {
               if (!flag) {
                  if (matches) {
                     // The mode name follows a 5-character prefix and is compared, ignoring case,
                     // with eleven names in turn to give mode 0 to 10. A name matching none throws
                     // ExceptionRequestFailed, which makes loadMacroKeyboard return false.
                     String value = entries[index].substring(5);
                     int result = value.compareToIgnoreCase(decodeString(""));
                     l4: {
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 0;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 1;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 2;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 3;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 4;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 5;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 6;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 7;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 8;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (!flag) {
                           if (result == 0) {
                              this.mode = 9;
                              if (!flag) {
                                 break l4;
                              }
                           }
                           result = value.compareToIgnoreCase(decodeString(""));
                        }
                        if (result == 0) {
                           this.mode = 10;
                           if (!flag) {
                              break l4;
                           }
                        }
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // The numeric fields (USB code, x, y, width and height) are parsed with
                     // Integer. A non-numeric value throws ExceptionRequestFailed and fails the
                     // whole keyboard load.
                     String value = entries[index].substring(4);
                     try {
                        this.usbCode = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(2);
                     try {
                        this.posX = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(2);
                     try {
                        this.posY = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(6);
                     try {
                        this.width = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String value = entries[index].substring(7);
                     try {
                        this.height = (new Integer(value)).intValue();
                     } catch (NumberFormatException ex) {
                        throw new ExceptionRequestFailed(decodeString(""));
                     }
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // The main label is blanked when it equals one marker word. When it starts
                     // with its lookup prefix, it is replaced by the matching entry of the
                     // dialog's keyboardLocalization table.
                     this.text = entries[index].substring(11).trim();
                     int result = this.text.compareToIgnoreCase(decodeString(""));
                     JButtonMacroKey button;
                     l5: {
                        if (!flag) {
                           if (result == 0) {
                              this.text = "";
                           }
                           button = this;
                           if (flag) {
                              break l5;
                           }
                           result = button.text.startsWith(decodeString("")) ? 1 : 0;
                        }
                        if (result == 0) {
                           break l3;
                        }
                        button = this;
                     }
                     button.text = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.text);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // The other labels follow the same rule: trimmed after their own prefix, then
                     // looked up in keyboardLocalization only when they start with their lookup
                     // prefix. textX, taken after an 11-character prefix, is kept as written.
                     this.altText = entries[index].substring(14).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.altText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.altText = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.altText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.downText = entries[index].substring(10).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.downText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.downText = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.downText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.hint = entries[index].substring(13).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.hint.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.hint = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.hint);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // shiftText also has the main label's marker rule: if it equals the marker
                     // word it becomes empty. An empty shiftText later makes the shift display and
                     // the listener fall back to downText.
                     this.shiftText = entries[index].substring(13).trim();
                     int result = this.shiftText.compareToIgnoreCase(decodeString(""));
                     JButtonMacroKey button;
                     l6: {
                        if (!flag) {
                           if (result == 0) {
                              this.shiftText = "";
                           }
                           button = this;
                           if (flag) {
                              break l6;
                           }
                           result = button.shiftText.startsWith(decodeString("")) ? 1 : 0;
                        }
                        if (result == 0) {
                           break l3;
                        }
                        button = this;
                     }
                     button.shiftText = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.shiftText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.ctrlText = entries[index].substring(16).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.ctrlText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.ctrlText = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.ctrlText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.textW = entries[index].substring(10).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.textW.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.textW = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.textW);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.textX = entries[index].substring(11).trim();
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.defaultText = entries[index].substring(15).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.defaultText.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.defaultText = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.defaultText);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.textU = entries[index].substring(12).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.textU.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.textU = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.textU);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     this.textV = entries[index].substring(15).trim();
                     if (flag) {
                        break l2;
                     }
                     if (!this.textV.startsWith(decodeString(""))) {
                        break l3;
                     }
                     this.textV = JDialogCreateEditMacro.keyboardLocalization.getProperty(this.textV);
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     // Icon values are file names appended to a fixed resource path and loaded as
                     // an ImageIcon from the classpath relative to the dialog class.
                     String path = new StringBuffer().append(decodeString(""))
                           .append(entries[index].substring(11).trim()).toString();
                     this.iconNormal = new ImageIcon(JDialogCreateEditMacro.class.getResource(path));
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String path = new StringBuffer().append(decodeString(""))
                           .append(entries[index].substring(10).trim()).toString();
                     this.iconShift = new ImageIcon(JDialogCreateEditMacro.class.getResource(path));
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               if (!flag) {
                  if (matches) {
                     String path = new StringBuffer().append(decodeString(""))
                           .append(entries[index].substring(12).trim()).toString();
                     this.iconAlt = new ImageIcon(JDialogCreateEditMacro.class.getResource(path));
                     if (!flag) {
                        break l3;
                     }
                  }
                  matches = entries[index].startsWith(decodeString(""));
               }

               String entry;
               l7: {
                  if (!flag) {
                     if (matches) {
                        String path = new StringBuffer().append(decodeString(""))
                              .append(entries[index].substring(10).trim()).toString();
                        this.iconCtrl = new ImageIcon(JDialogCreateEditMacro.class.getResource(path));
                        if (!flag) {
                           break l3;
                        }
                     }
                     entry = entries[index];
                     if (flag) {
                        break l7;
                     }
                     matches = entry.startsWith(decodeString(""));
                  }
                  // This is the last prefix; an entry that matched none of them has no effect, and
                  // the loop moves on.
                  if (!matches) {
                     break l3;
                  }
                  entry = new StringBuffer().append(decodeString(""))
                        .append(entries[index].substring(11).trim()).toString();
               }
               this.iconDown = new ImageIcon(JDialogCreateEditMacro.class.getResource(entry));
            }
            ++index;
         }
         // With PanelToolbar.controlFlag set, parsing stops after the first entry.
         if (flag) {
            break;
         }
      }

      // A plain 9-point font and zero margins let labels fit on small keys.
      this.setFont(new Font(decodeString(""), 0, 9));
      this.setMargin(new Insets(0, 0, 0, 0));
      JButtonMacroKey button = this;
      // With controlFlag false, a key that has a normal icon shows the icon; otherwise it shows
      // its main text.
      if (!flag) {
         if (button.iconNormal == null) {
            this.setText(this.text);
            if (flag) {
               button = this;
               button.setIcon(this.iconNormal);
            }
         } else {
            button = this;
            button.setIcon(this.iconNormal);
         }
      } else {
         button.setIcon(this.iconNormal);
      }

      this.setBounds(this.posX, this.posY, this.width, this.height);
      this.setVisible(true);
      // The key is not focusable, so clicking it leaves keyboard focus where it was.
      this.setFocusable(false);
      this.repaint();
      // Each button gets its own listener bound to itself, so the listener's buttonKey and the
      // event source are the same button.
      this.addActionListener(new JButtonMacroKeyListener(this, dialog));
   }

   /**
    * Returns the USB code parsed from the description.
    */
   private int getUsbCode() {
      return this.usbCode;
   }

   // Updates the modifier state bits and the shown label or icon for the key.
   private void setState(boolean pressed, int mask, int keyMode) {
      // With controlFlag false, only mode 0 and mode 7 buttons react to a broadcast; every other
      // mode returns at once.
      boolean flag = PanelToolbar.controlFlag;
      int value = this.mode;
      l1: {
         if (!flag) {
            // Mode 0 continues with the broadcast keyMode, while mode 7 jumps to its own handling
            // further down.
            switch (value) {
               case 0:
                  value = keyMode;
                  break;
               case 7:
                  break l1;
               default:
                  return;
            }
         }
         if (!flag) {
            // For mode 0 the chain accepts keyMode 1, 2, 3, 4, 5, 8 or 9 and turns pressed into 1
            // or 0; any other keyMode returns with no change.
            if (value != 4) {
               value = keyMode;
               if (!flag) {
                  if (value != 3) {
                     value = keyMode;
                     if (!flag) {
                        if (value != 8) {
                           value = keyMode;
                           if (!flag) {
                              if (value != 9) {
                                 value = keyMode;
                                 if (!flag) {
                                    if (value != 1) {
                                       value = keyMode;
                                       if (!flag) {
                                          if (value != 2) {
                                             value = keyMode;
                                             if (!flag) {
                                                if (value != 5) {
                                                   return;
                                                }
                                                value = pressed ? 1 : 0;
                                             }
                                          } else {
                                             value = pressed ? 1 : 0;
                                          }
                                       }
                                    } else {
                                       value = pressed ? 1 : 0;
                                    }
                                 }
                              } else {
                                 value = pressed ? 1 : 0;
                              }
                           }
                        } else {
                           value = pressed ? 1 : 0;
                        }
                     }
                  } else {
                     value = pressed ? 1 : 0;
                  }
               }
            } else {
               value = pressed ? 1 : 0;
            }
         }

         // A press sets the mask bits in stateFlags and a release clears them, so several held
         // toggles combine.
         if (value != 0) {
            this.stateFlags |= mask;
            if (flag) {
               this.stateFlags &= ~mask;
            }
         } else {
            this.stateFlags &= ~mask;
         }

         JButtonMacroKey button = this;
         l3: {
            l4: {
               l5: {
                  l6: {
                     l7: {
                        l8: {
                           if (!flag) {
                              // The combined flags pick the label. 0 gives the normal icon or
                              // text; 1, 2 or 3 the shift icon or downText; 4 the shift icon or
                              // shiftText, falling back to downText when shiftText is empty; 8 the
                              // ctrl icon or textW; 16 the down icon or textX; 9, 10 or 11
                              // defaultText with no icon; any other value keeps the current label.
                              // For example, mask 1 gives 1 and shows downText; adding mask 4
                              // makes 5, which keeps that label.
                              switch (button.stateFlags) {
                                 case 0:
                                    button = this;
                                    break;
                                 case 1:
                                 case 2:
                                 case 3:
                                    break l8;
                                 case 4:
                                    break l7;
                                 case 8:
                                    break l6;
                                 case 9:
                                 case 10:
                                 case 11:
                                    break l4;
                                 case 16:
                                    break l5;
                                 default:
                                    break l3;
                              }
                           }
                           if (!flag) {
                              if (button.iconNormal == null) {
                                 this.setText(this.text);
                                 this.setIcon(null);
                                 if (!flag) {
                                    break l3;
                                 }
                              }
                              this.setIcon(this.iconNormal);
                              button = this;
                           }
                           button.setText("");
                           if (!flag) {
                              break l3;
                           }
                        }
                        JButtonMacroKey current = this;
                        if (!flag) {
                           if (current.iconShift == null) {
                              this.setText(this.downText);
                              this.setIcon(null);
                              if (!flag) {
                                 break l3;
                              }
                           }
                           this.setIcon(this.iconShift);
                           current = this;
                        }
                        current.setText("");
                        if (!flag) {
                           break l3;
                        }
                     }
                     JButtonMacroKey current = this;
                     if (!flag) {
                        if (current.iconShift == null) {
                           JButtonMacroKey target = this;
                           if (!flag) {
                              if (target.shiftText.length() > 0) {
                                 this.setText(this.shiftText);
                                 if (flag) {
                                    target = this;
                                    target.setText(this.downText);
                                 }
                              } else {
                                 target = this;
                                 target.setText(this.downText);
                              }
                           } else {
                              target.setText(this.downText);
                           }
                           this.setIcon(null);
                           if (!flag) {
                              break l3;
                           }
                        }
                        this.setIcon(this.iconShift);
                        current = this;
                     }
                     current.setText("");
                     if (!flag) {
                        break l3;
                     }
                  }
                  JButtonMacroKey current = this;
                  if (!flag) {
                     if (current.iconCtrl == null) {
                        this.setText(this.textW);
                        this.setIcon(null);
                        if (!flag) {
                           break l3;
                        }
                     }
                     this.setIcon(this.iconCtrl);
                     current = this;
                  }
                  current.setText("");
                  if (!flag) {
                     break l3;
                  }
               }
               JButtonMacroKey current = this;
               if (!flag) {
                  if (current.iconDown == null) {
                     this.setText(this.textX);
                     this.setIcon(null);
                     if (!flag) {
                        break l3;
                     }
                  }
                  this.setIcon(this.iconDown);
                  current = this;
               }
               current.setText("");
               if (!flag) {
                  break l3;
               }
            }
            this.setText(this.defaultText);
            this.setIcon(null);
         }
         if (!flag) {
            return;
         }
      }

      // Mode 7 handling accepts keyMode 6 and keyMode 8; anything else returns without a change.
      int kind = keyMode;
      int expected = 6;
      l10: {
         if (!flag) {
            // For keyMode 6 the mask is applied first. Then flags 0 show the normal icon or text,
            // 64 shows the alt icon or textU, and any other value keeps the label.
            if (kind == expected) {
               if (pressed) {
                  this.stateFlags |= mask;
                  if (flag) {
                     this.stateFlags &= ~mask;
                  }
               } else {
                  this.stateFlags &= ~mask;
               }
               JButtonMacroKey button = this;
               l11: {
                  l12: {
                     if (!flag) {
                        switch (button.stateFlags) {
                           case 0:
                              button = this;
                              break;
                           case 64:
                              break l12;
                           default:
                              break l11;
                        }
                     }
                     if (!flag) {
                        if (button.iconNormal == null) {
                           this.setText(this.text);
                           this.setIcon(null);
                           if (!flag) {
                              break l11;
                           }
                        }
                        this.setIcon(this.iconNormal);
                        button = this;
                     }
                     button.setText("");
                     if (!flag) {
                        break l11;
                     }
                  }
                  JButtonMacroKey current = this;
                  if (!flag) {
                     if (current.iconAlt == null) {
                        this.setText(this.textU);
                        this.setIcon(null);
                        if (flag) {
                           this.setIcon(this.iconAlt);
                           current = this;
                           current.setText("");
                        }
                     } else {
                        this.setIcon(this.iconAlt);
                        current = this;
                        current.setText("");
                     }
                  } else {
                     current.setText("");
                  }
               }
               if (!flag) {
                  return;
               }
            }
            kind = keyMode;
            if (flag) {
               break l10;
            }
            expected = 8;
         }
         // Only keyMode 8 gets past here, with kind reused to hold the pressed state.
         if (kind != expected) {
            return;
         }
         kind = pressed ? 1 : 0;
      }

      if (kind != 0) {
         this.stateFlags |= mask;
         if (flag) {
            this.stateFlags &= ~mask;
         }
      } else {
         this.stateFlags &= ~mask;
      }

      // While bit 8 is set, the key shows neither text nor icon. Once it is clear, flags 0 show
      // the normal label and 64 shows the alt icon or textU. For example, flags 64 plus mask 8
      // make 72, which blanks the key; releasing 8 returns to 64 and shows textU.
      int bits = this.stateFlags & 8;
      l14: {
         JButtonMacroKey button;
         l15: {
            if (!flag) {
               if (bits != 0) {
                  this.setText("");
                  this.setIcon(null);
                  if (!flag) {
                     return;
                  }
               }
               button = this;
               if (flag) {
                  break l15;
               }
               bits = button.stateFlags;
            }
            switch (bits) {
               case 0:
                  button = this;
                  break;
               case 64:
                  break l14;
               default:
                  return;
            }
         }
         if (!flag) {
            if (button.iconNormal == null) {
               this.setText(this.text);
               this.setIcon(null);
               if (!flag) {
                  return;
               }
            }
            this.setIcon(this.iconNormal);
            button = this;
         }
         button.setText("");
         if (!flag) {
            return;
         }
      }
      JButtonMacroKey button = this;
      if (!flag) {
         if (button.iconAlt == null) {
            this.setText(this.textU);
            this.setIcon(null);
            if (!flag) {
               return;
            }
         }
         this.setIcon(this.iconAlt);
         button = this;
      }
      button.setText("");
   }

   /**
    * Package-visible entry used by JPanelMacroKeyboard; it forwards to the private constructor.
    */
   JButtonMacroKey(JDialogCreateEditMacro dialog, String description, Object marker) throws ExceptionRequestFailed {
      this(dialog, description);
   }



   // Reverses the XOR encoding applied to the embedded strings.
   private static String decodeString(String encoded) {
      // Uses the same position-keyed XOR scheme as the dialog's decode, with this class's own five
      // keys.
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for (int index = 0; index < length; ++index) {
         int position = index;
         char current = chars[position];
         int key;
         switch (index % 5) {
            case 0:
               key = 119;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 99;
               break;
            case 3:
               key = 35;
               break;
            default:
               key = 105;
               break;
         }

         chars[position] = (char) (current ^ key);
      }

      return new String(chars);
   }
}

    // nested here from JDialogCreateEditMacro$JComboBoxSunKeys.java
    static class JComboBoxSunKeys extends JComboBox
{
  /**
   * A drop-down of predefined keystrokes built from one description string, from which the mode-10
   * key adds the current selection. Bounds default to 0, 0, 70 by 20 unless the description
   * overrides them.
   */
  int boundsX;
  int boundsY;
  int boundsWidth;
  int boundsHeight;
  DefaultComboBoxModel keyStrokeModel;
  private final JDialogCreateEditMacro macroDialog;

  private JComboBoxSunKeys(JDialogCreateEditMacro dialog, String actions)
    throws ExceptionRequestFailed
  {
    String sunKeys;
    int i;
    this.boundsX = 0;
    this.boundsY = 0;
    this.boundsWidth = 70;
    this.boundsHeight = 20;

    this.keyStrokeModel = new DefaultComboBoxModel();

    this.macroDialog = dialog;
    // The description is split into entries, and each entry is handled by the first prefix it
    // starts with; unmatched entries are ignored.
    String[] keys = actions.split(unscramble(""));

    for (i = 0; i < keys.length; i++)
    {
      sunKeys = keys[i];
      String s;
      if (PanelToolbar.skipGuards)
      {
        // with the guard flag set only the first entry is read, without resource lookup
        if (sunKeys.startsWith(unscramble("")))
          this.keyStrokeModel.addElement(new KeyStroke(2, 102, sunKeys.substring(12).trim()));
        break;
      }
      // The x, y, width and height entries take the integer after a 2-, 2-, 6- and 7-character
      // prefix respectively. Non-numeric text throws ExceptionRequestFailed and fails the keyboard
      // load.
      if (sunKeys.startsWith(unscramble("")))
      {
        s = sunKeys.substring(2);
        try
        {
          this.boundsX = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        s = sunKeys.substring(2);
        try
        {
          this.boundsY = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        s = sunKeys.substring(6);
        try
        {
          this.boundsWidth = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        s = sunKeys.substring(7);
        try
        {
          this.boundsHeight = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        // Each remaining prefix adds one KeyStroke with its own fixed code (116 to 129, or 102)
        // and the trimmed label, looked up when it starts with its lookup prefix. The two entries
        // with code 120 use first arguments 0 and 1, the values the key listener uses on a toggle
        // key's first and second click. The rest use 2, as plain key clicks do.
        String key = sunKeys.substring(14).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 116, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 117, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 118, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(13).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 119, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(16).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(0, 120, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(18).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(1, 120, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(12).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 121, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 122, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(10).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 123, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 124, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(12).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 125, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 126, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 127, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(15).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 128, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(17).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 129, key));
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(12).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.keyboardLocalization.getProperty(key);
        this.keyStrokeModel.addElement(new KeyStroke(2, 102, key));
      }
    }

    // The model is attached only after every entry has been parsed, and then the parsed bounds are
    // applied.
    setModel(this.keyStrokeModel);
    setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    setVisible(true);
    setFocusable(false);
    repaint();

    // Before the list opens, the popup is resized by PopupMenuWillBecomeVisible.
    addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
        PopupMenuWillBecomeVisible(e);
      }
    });
  }

  /**
   * Makes the popup's scroll pane as wide as the combo's preferred width while keeping its own
   * preferred height. It turns off the horizontal bar and shows the vertical bar only when needed.
   * The popup is reached as accessible child 0 of the combo UI; unless PanelToolbar.skipGuards is
   * set, the method returns unchanged when that child is not a JPopupMenu or its first component
   * is not a JScrollPane.
   */
  public void PopupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    JComboBox combo = (JComboBox)e.getSource();
    Accessible comp = combo.getUI().getAccessibleChild(combo, 0);
    if ((!(comp instanceof JPopupMenu)) && (!PanelToolbar.skipGuards))
      return;
    JComponent scrollPane = (JComponent)((JPopupMenu)comp).getComponent(0);
    Dimension size = new Dimension();
    size.width = combo.getPreferredSize().width;
    size.height = scrollPane.getPreferredSize().height;
    scrollPane.setPreferredSize(size);
    scrollPane.setMinimumSize(size);
    scrollPane.setMaximumSize(size);
    if (!PanelToolbar.skipGuards)
    {
      if (!(scrollPane instanceof JScrollPane))
        return;
      ((JScrollPane)scrollPane).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }
    ((JScrollPane)scrollPane).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
  }

  /**
   * Package-visible entry used by JPanelMacroKeyboard; it forwards to the private constructor.
   */
  JComboBoxSunKeys(JDialogCreateEditMacro dialog, String actions, Object unused)
    throws ExceptionRequestFailed
  {
    this(dialog, actions);
  }

  /**
   * Uses the same XOR scheme with this class's five keys, for the entry prefixes and the
   * separator.
   */
  private static String unscramble(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 106;
        break;
      case 1:
        key = 33;
        break;
      case 2:
        key = 112;
        break;
      case 3:
        key = 47;
        break;
      default:
        key = 47;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}

    // nested here from JDialogCreateEditMacro$RendererComboBoxIcon.java
    static class RendererComboBoxIcon extends JLabel
  implements ListCellRenderer
{
  /**
   * One opaque label, reused to paint every row of the icon combo.
   */
  private final JDialogCreateEditMacro macroDialog;

  public RendererComboBoxIcon(JDialogCreateEditMacro dialog)
  {
    this.macroDialog = dialog;
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // Unless PanelToolbar.skipGuards is set, a value that is not a JLabel returns the label still
    // showing whatever it last displayed.
    if ((!(value instanceof JLabel)) && (!PanelToolbar.skipGuards))
      return this;
    JLabel label = (JLabel)value;
    setText(label.getText());
    setIcon(label.getIcon());
    // Selected rows are white on blue and others black on white; the label is opaque so that the
    // background actually paints.
    setBackground(isSelected ? Color.blue : Color.white);
    setForeground(isSelected ? Color.white : Color.black);
    repaint();
    return this;
  }
}

    // nested here from 031 JDialogCreateEditMacro$JButtonMacroKey$1.java (the listener of the key buttons),
    // its fields named as in this version of JButtonMacroKey
    static final class JButtonMacroKeyListener implements ActionListener {
	/**
	 * The listener turns a key click into KeyStroke values in the dialog's list, and for toggle
	 * keys flips the button's state and colours and broadcasts that state. This field is the
	 * owning dialog, whose modified flag, keyboardPanel, sunKeysComboBox and addKeyStrokeToList
	 * are used directly.
	 */
	final JDialogCreateEditMacro macro;
	final JButtonMacroKey buttonKey;

	public void actionPerformed(ActionEvent e) {
		// The source is the button this listener was registered on, so keyButton and buttonKey
		// refer to the same object.
		JButtonMacroKey keyButton = (JButtonMacroKey) e.getSource();
		// Any click marks the macro modified, even one that adds no stroke.
		this.macro.modified = true;
		switch (keyButton.mode) {
		case 0: // '\0'
			// Mode 0 records a single stroke with first argument 2, its label chosen by the flags
			// that setState collected. 0 uses altText when non-empty, else text; 1 or 2 uses
			// downText; 4 uses ctrlText or shiftText, else downText; 8 uses textW; 16 textX; 9
			// defaultText. An empty chosen label, or any other flag value, adds nothing.
			if (keyButton.stateFlags == 0) {
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
			} else if (keyButton.stateFlags == 1 || keyButton.stateFlags == 2) {
				if (keyButton.downText.length() > 0) {
					KeyStroke keyStroke;
					if (keyButton.hint.length() > 0)
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.downText);
					else
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.downText);
					this.macro.addKeyStrokeToList(keyStroke);
				}
			} else if (keyButton.stateFlags == 4) {
				if (keyButton.shiftText.length() > 0) {
					KeyStroke keyStroke;
					if (keyButton.ctrlText.length() > 0)
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.ctrlText);
					else
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.shiftText);
					this.macro.addKeyStrokeToList(keyStroke);
				} else if (keyButton.downText.length() > 0) {
					KeyStroke keyStroke;
					if (keyButton.hint.length() > 0)
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.downText);
					else
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.downText);
					this.macro.addKeyStrokeToList(keyStroke);
				}
			} else if (keyButton.stateFlags == 8) {
				if (keyButton.textW.length() > 0) {
					this.macro.addKeyStrokeToList(new KeyStroke(2, keyButton.usbCode, keyButton.textW));
				}
			} else if (keyButton.stateFlags == 16) {
				if (keyButton.textX.length() > 0) {
					this.macro.addKeyStrokeToList(new KeyStroke(2, keyButton.usbCode, keyButton.textX));
				}
			} else if (keyButton.stateFlags == 9) {
				if (keyButton.defaultText.length() > 0) {
					this.macro.addKeyStrokeToList(new KeyStroke(2, keyButton.usbCode, keyButton.defaultText));
				}
			}
			break;

		case 1: // '\001'
		case 2: // '\002'
			// Modes 1 and 2 toggle. The first click broadcasts a press with mask and keyMode equal
			// to the mode, records first argument 0, colours the key and stores the mode in
			// stateFlags. The next click broadcasts the release, records first argument 1, and
			// clears the colours and flags.
			if (this.buttonKey.stateFlags == 0) {
				if (keyButton.mode == 1)
					this.macro.keyboardPanel.keyStateChange(true, 1, 1);
				else
					this.macro.keyboardPanel.keyStateChange(true, 2, 2);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[4]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[3]));
				if (keyButton.mode == 1)
					this.buttonKey.stateFlags = 1;
				else
					this.buttonKey.stateFlags = 2;
			} else {
				if (keyButton.mode == 1)
					this.macro.keyboardPanel.keyStateChange(false, 1, 1);
				else
					this.macro.keyboardPanel.keyStateChange(false, 2, 2);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.stateFlags = 0;
			}
			break;

		case 3: // '\003'
		case 4: // '\004'
		case 9: // '\t'
			// Modes 3, 4 and 9 toggle in the same way without broadcasting, using 32 as the
			// pressed flag so the other keys are unaffected.
			if (this.buttonKey.stateFlags == 0) {
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[7]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[5]));
				this.buttonKey.stateFlags = 32;
			} else {
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.stateFlags = 0;
			}
			break;

		case 5: // '\005'
			// Mode 5 broadcasts mask 4 with keyMode 5 and keeps 4 as its own flag.
			if (this.buttonKey.stateFlags == 0) {
				this.macro.keyboardPanel.keyStateChange(true, 4, 5);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[0]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[6]));
				this.buttonKey.stateFlags = 4;
			} else {
				this.macro.keyboardPanel.keyStateChange(false, 4, 5);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.stateFlags = 0;
			}
			break;

		case 6: // '\006'
			// Mode 6 broadcasts mask 64 with keyMode 6, which mode-7 keys use to switch to their
			// alt label.
			if (this.buttonKey.stateFlags == 0) {
				this.macro.keyboardPanel.keyStateChange(true, 64, 6);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[2]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[8]));
				this.buttonKey.stateFlags = 64;
			} else {
				this.macro.keyboardPanel.keyStateChange(false, 64, 6);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.stateFlags = 0;
			}
			break;

		case 7: // '\007'
			// Mode 7 never toggles itself; its stateFlags come only from broadcasts. With none
			// active it records altText or text; otherwise it records textV when non-empty, else
			// textU.
			if (this.buttonKey.stateFlags == 0) {
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
			} else {
				KeyStroke keyStroke;
				if (keyButton.textV.length() > 0)
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.textV);
				else
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.textU);
				this.macro.addKeyStrokeToList(keyStroke);
			}
			break;

		case 8: // '\b'
			// Mode 8 broadcasts mask 8 with keyMode 8, which blanks mode-7 keys while it is held.
			if (this.buttonKey.stateFlags == 0) {
				this.macro.keyboardPanel.keyStateChange(true, 8, 8);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[1]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[9]));
				this.buttonKey.stateFlags = 8;
			} else {
				this.macro.keyboardPanel.keyStateChange(false, 8, 8);
				KeyStroke keyStroke;
				if (keyButton.altText.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.altText);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.text);
				this.macro.addKeyStrokeToList(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.stateFlags = 0;
			}
			break;

		case 10: // '\n'
			if (this.buttonKey.stateFlags != 0)
				return;

			// Adds the combo's selected predefined stroke, or nothing when no entry is selected.
			// This relies on the layout having created sunKeysComboBox.
			int index = this.macro.sunKeysComboBox.getSelectedIndex();
			if (index >= 0) {
				this.macro.addKeyStrokeToList((KeyStroke) this.macro.sunKeysComboBox.getModel().getElementAt(index));
			}
			break;

		default:
			return;
		}
	}

	/**
	 * Ten UIManager colour keys, used in pairs for a pressed toggle's background and foreground: 4
	 * and 3 for modes 1 and 2, 7 and 5 for modes 3, 4 and 9, 0 and 6 for mode 5, 2 and 8 for mode
	 * 6, and 1 and 9 for mode 8.
	 */
	private static final String[] LexString;
	// string table, XOR-decoded with a five-value key
	static {
		String[] strings = new String[10];
		char chars[] = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars[i] = c;
		}
		strings[0] = (new String(chars)).intern();
		char chars1[] = "".toCharArray();
		for (int i = 0; i < chars1.length; i++) {
			char c = chars1[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars1[i] = c;
		}
		strings[1] = (new String(chars1)).intern();
		char chars2[] = "".toCharArray();
		for (int i = 0; i < chars2.length; i++) {
			char c = chars2[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars2[i] = c;
		}
		strings[2] = (new String(chars2)).intern();
		char chars3[] = "".toCharArray();
		for (int i = 0; i < chars3.length; i++) {
			char c = chars3[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars3[i] = c;
		}
		strings[3] = (new String(chars3)).intern();
		char chars4[] = "".toCharArray();
		for (int i = 0; i < chars4.length; i++) {
			char c = chars4[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars4[i] = c;
		}
		strings[4] = (new String(chars4)).intern();
		char chars5[] = "".toCharArray();
		for (int i = 0; i < chars5.length; i++) {
			char c = chars5[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars5[i] = c;
		}
		strings[5] = (new String(chars5)).intern();
		char chars6[] = "".toCharArray();
		for (int i = 0; i < chars6.length; i++) {
			char c = chars6[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars6[i] = c;
		}
		strings[6] = (new String(chars6)).intern();
		char chars7[] = "".toCharArray();
		for (int i = 0; i < chars7.length; i++) {
			char c = chars7[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars7[i] = c;
		}
		strings[7] = (new String(chars7)).intern();
		char chars8[] = "".toCharArray();
		for (int i = 0; i < chars8.length; i++) {
			char c = chars8[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars8[i] = c;
		}
		strings[8] = (new String(chars8)).intern();
		char chars9[] = "".toCharArray();
		for (int i = 0; i < chars9.length; i++) {
			char c = chars9[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars9[i] = c;
		}
		strings[9] = (new String(chars9)).intern();
		LexString = strings;
	}

	/**
	 * Stores the owning button and the dialog the clicks are recorded into.
	 */
	JButtonMacroKeyListener(JButtonMacroKey macroKey, JDialogCreateEditMacro macro) {
		this.macro = macro;
		this.buttonKey = macroKey;
	}
}

    // nested here from JDialogCreateEditMacro$KeyboardType.java; getLayout stands for its getLanguageCode
    class KeyboardType {

	private String getFilename()
	{
		return filename;
	}

	/**
	 * Returns the first constructor argument, which getMacroKeyboards fills with the layout part;
	 * loadMacroKeyboard appends it to the file prefix.
	 */
	String getLayout()
	{
		return languageCode;
	}

	/**
	 * Compared, ignoring case, with the macro's keyboard language in the dialog constructor, and
	 * saved with an edited macro.
	 */
	String getLanguage()
	{
		return language;
	}

	/**
	 * The combo displays this, so the visible entries are the language names.
	 */
	@Override
	public String toString()
	{
		return language;
	}

	/**
	 * One layout choice: the code that names its resource file, the language name shown in the
	 * combo and matched against a macro's stored language, and the text part kept as the filename.
	 */
	private String languageCode;
	private String language;
	private String filename;

	KeyboardType(String languageCode, String language, String filename)
	{
		this.languageCode = languageCode;
		this.language = language;
		this.filename = filename;
	}
    }
}
