package com.valtarex.video;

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

public class JDialogCreateEditMacro extends JDialogCentered
{

	private ApplianceSession session;
	private KeyboardMacro macro;
	private String helpKey;
	private boolean modified = false;
	private boolean okPressed = false;

	static ResourceManager resources = ResourceManager.getManager(decode(""));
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
	private JPanelMacroKeyboard keyboardPanel;
	private JTextField macroNameField = new JTextField();

	BorderLayout borderLayout = new BorderLayout();
	private TitledBorder titledBorder;

	private ButtonGroup buttonGroup = new ButtonGroup();

	private DefaultListModel keyStrokesModel = new DefaultListModel();
	private DefaultComboBoxModel keyboardTypesModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel iconsModel = new DefaultComboBoxModel();
	private Vector keyboardTypes;
	private JComboBoxSunKeys sunKeysComboBox = null;
	private Icons icons = new Icons();

	/**
	 * default constructor
	 */
	public JDialogCreateEditMacro()
	{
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

		keyboardLocalization = MacroKeyboardLocalization.getInstance(decode(""));

		try {
			jbInit();
			getMacroKeyboards();
			String defaultLayout = decode("");
			String defaultLanguage = decode("");
			boolean macroLanguageExists = false;
			if (macro != null) {
				KeyboardType type;
				for (int i = 0; i < keyboardTypes.size(); i++) {
					type = (KeyboardType) keyboardTypes.get(i);
					if (type.getLanguage().compareToIgnoreCase(macro.getKeyboardLanguage()) == 0) {
						defaultLayout = type.getLayout();
						defaultLanguage = type.getLanguage();
						break;
					}
				}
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

			this.setSize(800, 337);
		} catch (Exception e) {
			e.printStackTrace();
		}

		iconCombo.setRenderer(new RendererComboBoxIcon());

		iconsModel.addElement(new JLabel(resources.getString(decode(""))));
		for (int i = 0; i < icons.getIconCount(); i++) {
			iconsModel.addElement(new JLabel("", icons.getIcon(i), SwingConstants.CENTER));
		}

		// update the window title if this is not a new macro
		if (macro != null) {
			this.setTitle(resources.getString(decode(""))); //$NON-NLS-1$

			macroNameField.setText(macro.getName());

			KeyStroke strokes[] = macro.getKeyStrokes();
			for (int i = 0; i < strokes.length; i++) {
				keyStrokesModel.addElement(strokes[i]);
			}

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

		moveDownButton.setEnabled(false);
		moveUpButton.setEnabled(false);
		removeButton.setEnabled(false);

		this.getRootPane().setDefaultButton(okButton);
		macroNameField.requestFocus();
		setResizable(false);
	}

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
		if (session.getApplication() == 2) {
			scopePanel.add(localRadio, null);
			scopePanel.add(globalRadio, null);
			mainPanel.add(scopePanel, null);
		}
	}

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

	private void jButtonReset_actionPerformed(ActionEvent e)
	{
		keyStrokesModel.clear();
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		removeButton.setEnabled(false);
		keyboardTypeCombo.setEnabled(keyStrokesModel.isEmpty());
		modified = true;
	}

	private void jButtonRemove_actionPerformed(ActionEvent e)
	{
		int indices[] = keyStrokesList.getSelectedIndices();
		Object nextValue = null;
		try {
			nextValue = keyStrokesModel.get(indices[indices.length - 1] + 1);
		} catch (Exception ex) {
			// evidently there was no additional items to get
		}
		for (int i = indices.length - 1; i >= 0; i--) {
			keyStrokesModel.remove(indices[i]);
		}
		if (nextValue != null) {
			keyStrokesList.setSelectedValue(nextValue, true);
		}
		keyboardTypeCombo.setEnabled(keyStrokesModel.isEmpty());
		modified = true;
	}

	private void jButtonMoveUp_actionPerformed(ActionEvent e)
	{
		int index = keyStrokesList.getSelectedIndex();
		Object value = keyStrokesModel.remove(index);
		keyStrokesModel.add(index - 1, value);
		keyStrokesList.setSelectedIndex(index - 1);
		modified = true;
	}

	private void jButtonMoveDown_actionPerformed(ActionEvent e)
	{
		int index = keyStrokesList.getSelectedIndex();
		Object value = keyStrokesModel.remove(index);
		keyStrokesModel.add(index + 1, value);
		keyStrokesList.setSelectedIndex(index + 1);
		modified = true;
	}

	private void jButtonOK_actionPerformed(ActionEvent e)
	{
		String macroName = macroNameField.getText().trim();
		macroNameField.setText(macroName);

		if (macroName.length() <= 0) {
			Message.show(this, resources.getString(decode(""))); //$NON-NLS-1$
			macroNameField.requestFocus();
			return;
		}

		if (modified) {
			if (macroName.length() > 32) {
				Message.show(this, resources.getString(decode("")));
				macroNameField.requestFocus();
				macroNameField.setCaretPosition(macroName.length());
				return;
			}

			if (keyStrokesModel.size() == 0) {
				Message.show(this, resources.getString(decode("")));
				return;
			}

			if ((macro == null) || !macro.getName().equalsIgnoreCase(macroName)) {
				// make sure this macro name doesn't already exist
				ApplianceSessionInfo info = session.getPersistentDataReference();
				if (info.doesMacroNameExist(macroName)) {
					Message.show(this, MessageFormat.format(resources.getString(decode("")), new Object[] { macroName }));
					macroNameField.requestFocus();
					macroNameField.setSelectionStart(0);
					macroNameField.setSelectionEnd(macroName.length());
					return;
				}
			}

			ApplianceSessionInfo info = session.getPersistentData();

			Vector strokes = new Vector();
			for (int i = 0; i < keyStrokesModel.size(); i++) {
				strokes.add(keyStrokesModel.get(i));
			}

			if (macro != null) {
				int languageIndex = keyboardTypeCombo.getSelectedIndex();
				KeyboardType type = (KeyboardType) keyboardTypesModel.getElementAt(languageIndex);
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
		setVisible(false);
		dispose();
	}

	private void jButtonCancel_actionPerformed(ActionEvent evt)
	{
		setVisible(false);
		dispose();
	}

	private void jButtonHelp_actionPerformed(ActionEvent e)
	{
		Help.launchHelp(helpKey, decode(""));
	}

	public boolean wasOkPressed()
	{
		return okPressed;
	}

	public KeyboardMacro getMacro()
	{
		return macro;
	}

	private void addKeyStrokeToList(KeyStroke keyStroke)
	{
		keyStrokesModel.addElement(keyStroke);
		int pageSize = keyStrokesList.getLastVisibleIndex() - keyStrokesList.getFirstVisibleIndex();

		Rectangle bounds = keyStrokesList.getCellBounds(keyStrokesModel.size() - pageSize, keyStrokesModel.size() - 1);
		keyStrokesList.scrollRectToVisible(bounds);
		keyboardTypeCombo.setEnabled(keyStrokesModel.isEmpty());
	}

	private void getMacroKeyboards()
	{
		try {
			InputStream is = JDialogCreateEditMacro.class.getResourceAsStream(decode(""));
			Properties p = new Properties();
			p.load(is);
			Enumeration e = p.keys();
			String key, value;
			keyboardTypes = new Vector();
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				value = p.getProperty(key);
				System.out.println(decode("") + key + decode("") + value);
				String[] details = value.split("");
				String layout = null, language = null, text = null;
				for (int i = 0; i < details.length; i++) {
					if (details[i].startsWith(decode(""))) {
						layout = details[i].substring(13);
					} else if (details[i].startsWith(decode(""))) {
						text = details[i].substring(9);
					} else if (details[i].startsWith(decode(""))) {
						String languageKey = details[i].substring(13);
						language = resources.getString(languageKey);
					}
				}
				if (language != null && text != null && layout != null) {
					Trace.logInfo(decode(""), decode("") + language + decode("") + layout + decode("") + text);
					KeyboardType type = new KeyboardType(layout, language, text);
					keyboardTypes.add(type);
					keyboardTypesModel.addElement(type);
				}

			}
			is.close();
			p.clear();
		} catch (Exception e) {
			Trace.logError(decode(""), e.getMessage(), e);
		}
	}

	/**
	 * Loads the macro keyboard for the given keyboard layout.
	 */
	private boolean loadMacroKeyboard(String layout, String language)
	{
		Trace.logInfo(decode(""), decode("") + layout);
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
				value = (Object) p.get(key);
				Trace.logInfo(decode(""), decode("") + key + decode("") + value);
			}
			is.close();
			keyboardLocalization = MacroKeyboardLocalization.getInstance(layoutFilename);
			keyboardPanel = new JPanelMacroKeyboard(p);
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
		keyboardHostPanel.updateUI();
		keyboardHostPanel.repaint();
		return true;
	}

	void jTextFieldMacroName_keyTyped(KeyEvent e)
	{
		modified = true;
	}

	void jComboBoxKeyboardType_itemStateChanged(ItemEvent e)
	{
		modified = true;
		if (keyboardTypeCombo.getSelectedIndex() >= 0) {
			KeyboardType type = (KeyboardType) keyboardTypeCombo.getModel().getSelectedItem();
			if (!loadMacroKeyboard(type.getLayout(), type.getLanguage())) {
				loadMacroKeyboard(decode(""), decode(""));
			}
		}
	}

	void jComboBoxIcons_itemStateChanged(ItemEvent e)
	{
		modified = true;
	}

	public static void main(String[] args)
	{
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			Trace.logError(decode(""), e.getMessage(), e);
			return;
		}
		JDialogCreateEditMacro dialog = new JDialogCreateEditMacro(null, null, null, "");
		dialog.setVisible(true);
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

}
