/*
 * Shows a dialog that creates a new keyboard macro group or edits an existing one, with a name
 * field, a list of available macros and an ordered list of the macros in the group. The
 * constructor builds the layout through jbInit. It then loads the group's macros and calls
 * fillAvailableList, which asks the session's persistent data for the macros not already in the
 * group. The view-filter radios decide which kinds of macro that query returns. Selection
 * listeners keep the add, remove and move buttons in step with what is selected in each list. OK
 * checks that the name is unique, rebuilds the group in list order, saves it through the session
 * and closes the dialog; callers then read wasOkPressed and getKeyboardMacroGroup.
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

/**
 * Dialog for one macro group; every label, message and icon path comes from the strings table
 * through resourceManager.
 */
public class JDialogCreateEditMacroGroup extends JDialogCentered
{
    private JPanel mainPanel = new JPanel();
    private JPanel namePanel = new JPanel();
    private JPanel typePanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JPanel listsPanel = new JPanel();
    private JPanel scopePanel = new JPanel();
    private JLabel nameLabel = new JLabel();
    private JTextField nameField = new JTextField();
    private TitledBorder nameBorder;
    private TitledBorder typeBorder;
    private JRadioButton globalRadio = new JRadioButton();
    private JRadioButton localRadio = new JRadioButton();
    private JLabel viewLabel = new JLabel();
    private JScrollPane availableScrollPane = new JScrollPane();
    private JScrollPane groupScrollPane = new JScrollPane();
    private JList availableList = new JList();
    private JList groupList = new JList();
    private TitledBorder viewFilterBorder;
    private TitledBorder scopeBorder;
    private JRadioButton allScopesRadio = new JRadioButton();
    private JRadioButton localMacrosRadio = new JRadioButton();
    private JRadioButton defaultScopeRadio = new JRadioButton();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton addToGroupButton = new JButton();
    private JButton removeFromGroupButton = new JButton();

    private JLabel groupLabel = new JLabel();

    /**
     * Source of persistent macro data; it is null only through the no-argument constructor, and
     * then fillAvailableList returns without loading anything.
     */
    private ApplianceSession session;
    private String helpTopic;
    /**
     * The group passed in for editing, or null when creating; jButtonOK_actionPerformed replaces
     * it with a freshly built group.
     */
    private KeyboardMacroGroup macroGroup;

    /**
     * Holds the three view-filter radios, so selecting one of them deselects the other two.
     */
    private ButtonGroup typeButtonGroup = new ButtonGroup();
    /**
     * Holds the global and local type radios as a mutually exclusive pair.
     */
    private ButtonGroup scopeButtonGroup = new ButtonGroup();
    /**
     * Runs jButtonHelp_actionPerformed, and jbInit adds it to the dialog only when helpTopic is
     * non-empty.
     */
    private JButton newButton = new JButton();
    /**
     * Both models hold KeyboardMacro objects; the order of groupModel is the order in which macros
     * are added to the saved group.
     */
    private DefaultListModel availableModel = new DefaultListModel();
    private DefaultListModel groupModel = new DefaultListModel();
    private GridBagLayout scopeLayout = new GridBagLayout();

    /**
     * Set to true only after saveMacroGroup and setPersistentData have both returned without
     * throwing.
     */
    private boolean okPressed = false;

    JButton moveUpButton = new JButton();

    JButton moveDownButton = new JButton();
    GridBagLayout namePanelLayout = new GridBagLayout();
    GridBagLayout listsLayout = new GridBagLayout();
    GridBagLayout centerLayout = new GridBagLayout();
    GridBagLayout typeLayout = new GridBagLayout();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();

  /** Construct the dialog */
  public JDialogCreateEditMacroGroup(Frame parent, ApplianceSession session, KeyboardMacroGroup group, String helpTopic)
  {
    super(parent, "", false);

    this.session = session;
    this.macroGroup = group;
    this.helpTopic = helpTopic;

    // If building the components throws, the stack trace is printed and construction goes on with
    // whatever was built.
    try
    {
      jbInit();
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

		ApplianceSessionInfo appInfo = (this.session != null) ? this.session.getPersistentDataReference() : null;
    // Edit mode: the dialog is filled from the existing group; otherwise it starts empty with
    // local type and default scope selected.
    if (macroGroup != null)
    {
      setTitle(resourceManager.getString(strings[6]));

      nameField.setText(macroGroup.getName());
      nameField.setSelectionStart(0);
      // Selects the whole name so that typing replaces it.
      nameField.setSelectionEnd(macroGroup.getName().length());

			String[] ids = macroGroup.getMacrosIDsInGroup();
			// The group list follows the order of the IDs stored in the group; appInfo comes from
			// the session, so edit mode needs a session.
			KeyboardMacro macros[] = appInfo.getMacros(ids);

			for (int i=0; i<macros.length; i++)
				groupModel.addElement(macros[i]);

			// A global group forces the all-scopes filter and disables the other two, the same
			// state jRadioButtonTypeGlobal_actionPerformed sets.
			if (macroGroup.isGlobalGroup())
			{
				globalRadio.setSelected(true);
				defaultScopeRadio.setEnabled(false);
				localMacrosRadio.setEnabled(false);
				allScopesRadio.setSelected(true);
			}
			else
			{
				localRadio.setSelected(true);
				defaultScopeRadio.setSelected(true);
			}
      // The global/local type of an existing group is fixed while editing.
      globalRadio.setEnabled(false);
      localRadio.setEnabled(false);

			// Runs after groupModel is filled, so macros already in the group are left out of the
			// available list.
			fillAvailableList();
    }
    else
    {
      setTitle(resourceManager.getString(strings[5]));
      localRadio.setSelected(true);
      defaultScopeRadio.setSelected(true);

      fillAvailableList();
    }

    // All four list buttons start disabled; the list selection handlers enable them once something
    // is selected.
    moveUpButton.setEnabled(false);
    moveDownButton.setEnabled(false);
    removeFromGroupButton.setEnabled(false);
    addToGroupButton.setEnabled(false);

		// Pressing Enter anywhere in the dialog activates OK.
		getRootPane().setDefaultButton(okButton);
  }

	/**
	 * Builds the dialog with no parent, session, group or help topic, so both lists stay empty and
	 * the help, type and scope controls are not added.
	 */
	public JDialogCreateEditMacroGroup()
	{
		this(null, null, null, "");
	}

  /** Component initialization */
  private void jbInit() throws Exception
  {
    // Creates the borders, sets texts and icons, wires each control to its handler method, and
    // lays out the panels with GridBagLayout.
    nameBorder = new TitledBorder("");
    typeBorder = new TitledBorder("");
    viewFilterBorder = new TitledBorder("");
    scopeBorder = new TitledBorder("");
    mainPanel.setLayout(mainLayout);
    namePanel.setLayout(namePanelLayout);
    typePanel.setBorder(typeBorder);
    typePanel.setLayout(typeLayout);
    centerPanel.setLayout(centerLayout);
    buttonPanel.setLayout(buttonLayout);
    listsPanel.setBorder(BorderFactory.createEtchedBorder());
    listsPanel.setLayout(listsLayout);
    scopePanel.setBorder(scopeBorder);
    scopePanel.setLayout(scopeLayout);
    nameLabel.setText(resourceManager.getString(strings[27]));
    nameBorder.setTitle(resourceManager.getString(strings[19]));
    globalRadio.setText(resourceManager.getString(strings[10]));
    globalRadio.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonTypeGlobal_actionPerformed(e);
      }
    });
    localRadio.setText(resourceManager.getString(strings[23]));
    localRadio.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonTypeLocal_actionPerformed(e);
      }
    });
    viewLabel.setText(resourceManager.getString(strings[28]));
    viewFilterBorder.setTitle(resourceManager.getString(strings[20]));
    allScopesRadio.setText(resourceManager.getString(strings[12]));
    allScopesRadio.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonViewAll_actionPerformed(e);
      }
    });
    localMacrosRadio.setText(resourceManager.getString(strings[24]));
    localMacrosRadio.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonViewLocal_actionPerformed(e);
      }
    });
    defaultScopeRadio.setText(resourceManager.getString(strings[18]));
    defaultScopeRadio.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonViewGlobal_actionPerformed(e);
      }
    });
    okButton.setText(resourceManager.getString(strings[14]));
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOK_actionPerformed(e);
      }
    });
    cancelButton.setText(resourceManager.getString(strings[15]));
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    addToGroupButton.setText(resourceManager.getString(strings[22]));
    // Both arrow icons are loaded as resources relative to the JDialogCreateEditMacro class.
    addToGroupButton.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource(strings[9])));
    addToGroupButton.setHorizontalTextPosition(SwingConstants.LEADING);
    addToGroupButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAvailableToInGroup_actionPerformed(e);
      }
    });
    removeFromGroupButton.setText(resourceManager.getString(strings[17]));
    removeFromGroupButton.setIcon(new ImageIcon(JDialogCreateEditMacro.class.getResource(strings[21])));
    removeFromGroupButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonInGroupToAvailable_actionPerformed(e);
      }
    });
    typeBorder.setTitle(resourceManager.getString(strings[11]));
    scopeBorder.setTitle(resourceManager.getString(strings[26]));
    groupLabel.setText(resourceManager.getString(strings[8]));
    availableScrollPane.setPreferredSize(new Dimension(250, 132));
    availableList.setModel(availableModel);
    // A double click in either list moves the selected macros to the other list, through the same
    // handler as the arrow buttons.
    availableList.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        jListMacrosAvailable_mouseClicked(e);
      }
    });
    availableList.setCellRenderer(new RendererListBoxIcon());
    availableList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        jListMacrosAvailable_valueChanged(e);
      }
    });
    groupList.setModel(groupModel);
    groupList.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        jListMacrosInGroup_mouseClicked(e);
      }
    });
    groupList.setCellRenderer(new RendererListBoxIcon());
    groupList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        jListMacrosInGroup_valueChanged(e);
      }
    });
    newButton.setText(resourceManager.getString(strings[16]));
    newButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonHelp_actionPerformed(e);
      }
    });
    moveUpButton.setIcon(new ImageIcon(JDialogCreateEditMacroGroup.class.getResource(strings[29])));
    moveUpButton.setText(resourceManager.getString(strings[13]));
    moveUpButton.setMargin(new Insets(3, 1, 3, 0));
    moveUpButton.setIconTextGap(3);
    moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
    moveUpButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveUp_actionPerformed(e);
      }
    });
    moveDownButton.setIcon(new ImageIcon(JDialogCreateEditMacroGroup.class.getResource(strings[7])));
    moveDownButton.setText(resourceManager.getString(strings[25]));
    moveDownButton.setMargin(new Insets(3, 1, 3, 0));
    moveDownButton.setIconTextGap(3);
    moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
    moveDownButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveDown_actionPerformed(e);
      }
    });
    buttonPanel.add(cancelButton,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 13, 10, 0), 6, 1));
    buttonPanel.add(okButton,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 5, 10, 0), 24, 1));
    // The help button goes into the third column only when a help topic was given.
    if ((helpTopic != null) && (helpTopic.length() > 0))
			buttonPanel.add(newButton,
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
							,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 12, 10, 5), 18, 1));
    listsPanel.add(moveDownButton,
                   new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 7, 52, 7), 0, 0));
    listsPanel.add(moveUpButton,
                   new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(48, 7, 0, 7), 14, 0));
    listsPanel.add(groupLabel,
                   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 15, 0, 105), 0, 5));
    listsPanel.add(viewLabel,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 12, 0, 86), 9, 5));
    listsPanel.add(addToGroupButton,
                   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(48, 15, 0, 0), 16, 0));
    listsPanel.add(removeFromGroupButton,
                   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 15, 52, 0), 0, 0));
    // Each list spans two grid rows, so the add/remove and move-up/move-down button pairs sit
    // beside it.
    listsPanel.add(groupScrollPane,
                   new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 11, 0, 0), -71, 16));
    groupScrollPane.getViewport().add(groupList, null);
    listsPanel.add(availableScrollPane,
                   new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), -72, 16));
		availableScrollPane.getViewport().add(availableList, null);

		// The view-filter radios are shown only when the session's application value is 2;
		// otherwise they stay hidden, but their selection still drives fillAvailableList.
		if (session != null && session.getApplication() == 2)
		{
    	scopePanel.add(defaultScopeRadio,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 2, 8, 0), 9, -5));
    	scopePanel.add(localMacrosRadio,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 0), 6, -5));
   	 	scopePanel.add(allScopesRadio,            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 9), 6, -5));

    	listsPanel.add(scopePanel,
                   new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 3, 0), -9, 0));
		}
    this.getContentPane().add(mainPanel);
    mainPanel.add(centerPanel,
                   new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 11, 0, 12), 0, 0));
    namePanel.add(nameLabel,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                     ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 9, 0, 198), 39, 7));
    namePanel.add(nameField,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 9, 10, 25), 324, 0));
		// The type radios are likewise shown only for application value 2.
		if (session != null && session.getApplication() == 2)
		{
    	mainPanel.add(typePanel,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 13, 0, 12), 0, 0));
    	typePanel.add(globalRadio,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 6, 7, 0), 17, 2));
    	typePanel.add(localRadio,        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 12, 7, 14), 21, 2));
		}
    mainPanel.add(namePanel,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 0), 0, 0));
    centerPanel.add(listsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 0), 0, 0));

    // The button groups are filled after layout, and the constructor then sets their initial
    // selections.
    typeButtonGroup.add(defaultScopeRadio);
    typeButtonGroup.add(localMacrosRadio);
    typeButtonGroup.add(allScopesRadio);

    scopeButtonGroup.add(globalRadio);
    scopeButtonGroup.add(localRadio);

    mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 12), 0, 0));
  }

	/**
	 * Reloads the available list from persistent data, leaving out every macro whose ID is already
	 * in groupModel. It does nothing without a session.
	 */
	private void fillAvailableList()
	{
		if (session == null)
			return;
		ApplianceSessionInfo appInfo = session.getPersistentDataReference();

		String[] groupItems = new String[groupModel.size()];
		for (int i=0; i<groupItems.length; i++)
			groupItems[i] = ((KeyboardMacro)groupModel.get(i)).getID();

		// For example, local type with default scope gives true/true, local with local macros
		// gives true/false, and all-scopes gives false/true. Global type forces all-scopes, which
		// also gives false/true.
		boolean loadGlobal = (localRadio.isSelected()) && ((localMacrosRadio.isSelected()) || (defaultScopeRadio.isSelected()));
		boolean loadLocal = (allScopesRadio.isSelected()) || (defaultScopeRadio.isSelected());
		KeyboardMacro[] available = appInfo.getMacrosNotInGroup(groupItems, loadGlobal, loadLocal);

		// The model is cleared before refilling, so any earlier selection in the available list is
		// lost.
		availableModel.clear();
		for (int i=0; i<available.length; i++)
			availableModel.addElement( available[i] );
	}

  /**
   * Each view-filter radio simply reloads the available list under the new filter.
   */
  void jRadioButtonViewGlobal_actionPerformed(ActionEvent e)
  {
		fillAvailableList();
  }

  void jRadioButtonViewLocal_actionPerformed(ActionEvent e)
  {
		fillAvailableList();
  }

  void jRadioButtonViewAll_actionPerformed(ActionEvent e)
  {
    fillAvailableList();
  }

  /**
   * Calling setSelected on a radio does not fire its action listener, so the list is reloaded
   * explicitly after forcing all-scopes.
   */
  void jRadioButtonTypeGlobal_actionPerformed(ActionEvent e)
  {
    defaultScopeRadio.setEnabled(false);
    localMacrosRadio.setEnabled(false);
    allScopesRadio.setSelected(true);
		fillAvailableList();
  }

  /**
   * Re-enables the two local-only filters and resets the view to the default scope before
   * reloading.
   */
  void jRadioButtonTypeLocal_actionPerformed(ActionEvent e)
  {
    defaultScopeRadio.setEnabled(true);
    localMacrosRadio.setEnabled(true);
    defaultScopeRadio.setSelected(true);
		fillAvailableList();
  }

  /**
   * Moves every selected available macro to the end of the group list, in the order they appear in
   * the available list.
   */
  void jButtonAvailableToInGroup_actionPerformed(ActionEvent e)
  {
    int[] selectedIndexes = availableList.getSelectedIndices();

    if (selectedIndexes.length <= 0)
      return;

    for (int i=0; i<selectedIndexes.length; i++)
    {
      groupModel.addElement(availableModel.get(selectedIndexes[i]));
    }

    // Indices are removed from highest to lowest so earlier removals do not shift later ones. For
    // example, with [1,3] selected, removing 1 first would move item 3 to index 2.
    for (int i=selectedIndexes.length-1; i>=0; i--)
    {
      availableModel.remove(selectedIndexes[i]);
    }

    addToGroupButton.setEnabled(false);

    // If any macro in the group is not global, the type is forced to local and global is disabled,
    // since a global group is then not allowed.
    for (int i=0; i<groupModel.getSize(); i++)
    {
      KeyboardMacro macro = (KeyboardMacro)groupModel.get(i);
      if (!macro.isGlobalMacro())
      {
        localRadio.setSelected(true);
        globalRadio.setSelected(false);
        globalRadio.setEnabled(false);
        break;
      }
    }
  }

  /**
   * The reverse of adding: selected group macros are appended to the end of the available list,
   * whatever the current view filter.
   */
  void jButtonInGroupToAvailable_actionPerformed(ActionEvent e)
  {
    int[] selectedIndexes = groupList.getSelectedIndices();

    if (selectedIndexes.length <= 0)
      return;

    for (int i=0; i<selectedIndexes.length; i++)
    {
      availableModel.addElement(groupModel.get(selectedIndexes[i]));
    }

    for (int i=selectedIndexes.length-1; i>=0; i--)
    {
      groupModel.remove(selectedIndexes[i]);
    }

    removeFromGroupButton.setEnabled(false);

		// Global becomes selectable again only when no non-global macro is left in the group.
		boolean localMacrosExist = false;
		for (int i=0; i<groupModel.getSize(); i++)
		{
			KeyboardMacro macro = (KeyboardMacro)groupModel.get(i);
			if (!macro.isGlobalMacro())
			{
				localMacrosExist = true;
				break;
			}
		}

		if (!localMacrosExist)
			globalRadio.setEnabled(true);
  }

  /**
   * Validates the name, builds the group, saves it and closes the dialog; an empty name only shows
   * a message and keeps the dialog open.
   */
  void jButtonOK_actionPerformed(ActionEvent e)
  {
		String name;
    if ((name=nameField.getText()).length() == 0)
    {
      Message.show(this.getParent(), resourceManager.getString(strings[2]));
      return;
    }
		name = nameField.getText().trim();

		if (macroGroup != null)
		{
			// A renamed existing group must not clash with another group's name; keeping the same
			// name skips the check.
			if (!macroGroup.getName().equals(name))
			{
				//existing group saved with a different name
		    ApplianceSessionInfo appInfo = session.getPersistentDataReference();
		  	if (appInfo.doesMacroGroupNameExist(name))
		  	{
		      Object[] args = {name};
		      Message.show(null, MessageFormat.format(resourceManager.getString(strings[1]), args));
		      nameField.requestFocus();
		      nameField.setSelectionStart(0);
		      nameField.setSelectionEnd(name.length());
		      return;
		    }
			}

			//existing group keeps its ID
			macroGroup = new KeyboardMacroGroup(macroGroup.getID(), nameField.getText(), groupModel.size(), macroGroup.isGlobalGroup());
		}
		else
		{
	    ApplianceSessionInfo appInfo = session.getPersistentDataReference();
	  	// A new group's name must not already be used by any group.
	  	if (appInfo.doesMacroGroupNameExist(name))
	  	{
	      Object[] args = {name};
	      Message.show(null, MessageFormat.format(resourceManager.getString(strings[0]), args));
	      nameField.requestFocus();
	      nameField.setSelectionStart(0);
	      nameField.setSelectionEnd(name.length());
	      return;
	    }

			//new group gets a new ID
			macroGroup = new KeyboardMacroGroup(strings[3] + System.currentTimeMillis(), name, groupModel.size(), globalRadio.isSelected());
		}

    // Macros are added in the order shown in the group list, so the move buttons set the saved
    // order.
    for (int i=0; i<groupModel.size(); i++)
    {
      macroGroup.addMacroToGroup((KeyboardMacro)groupModel.get(i));
    }

		// Saves through the object returned by getPersistentData and hands it back with
		// setPersistentData. On ExceptionRequestFailed the error is logged, that object is
		// terminated and okPressed stays false.
		ApplianceSessionInfo appInfo = session.getPersistentData();
		try
		{
			appInfo.saveMacroGroup(macroGroup);

			session.setPersistentData(appInfo);
			okPressed = true;
		}
		catch (ExceptionRequestFailed failed)
		{
			Trace.logError(strings[4], failed.getMessage(), failed);
			appInfo.terminate();
		}

    // The dialog closes whether or not the save succeeded.
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Closes without saving; okPressed stays false and macroGroup keeps the group passed in.
   */
  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Add is enabled whenever something is selected in the available list. Clearing the group list's
   * selection keeps only one list selected, and that clearing in turn disables remove and move.
   */
  void jListMacrosAvailable_valueChanged(ListSelectionEvent e)
  {
    int index = availableList.getSelectedIndex();
    if (index<0)
    {
      addToGroupButton.setEnabled(false);
      return;
    }
    addToGroupButton.setEnabled(true);
    groupList.clearSelection();
  }

  /**
   * Move buttons need exactly one selected row: up is off at index 0 and down is off at the last
   * index. For example, with 3 items and row 2 selected, only up is enabled.
   */
  void jListMacrosInGroup_valueChanged(ListSelectionEvent e)
  {
    int[] selectedIndexes = groupList.getSelectedIndices();
    if (selectedIndexes.length == 1)
    {
      if (selectedIndexes[0] != 0)
        moveUpButton.setEnabled(true);
      else
        moveUpButton.setEnabled(false);

      if (selectedIndexes[0] != groupModel.size()-1)
        moveDownButton.setEnabled(true);
      else
        moveDownButton.setEnabled(false);
    }
    else
    {
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
    }

    // Selecting in the group list clears the available list's selection, which in turn disables
    // add.
    if (selectedIndexes.length > 0)
    {
      removeFromGroupButton.setEnabled(true);
      availableList.clearSelection();
    }
    else
    {
      removeFromGroupButton.setEnabled(false);
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
    }
  }

  /**
   * Opens help for the topic given to the constructor.
   */
  void jButtonHelp_actionPerformed(ActionEvent e)
  {
		Help.launchHelp(helpTopic, strings[30]);
  }

  /**
   * The first click of a double click already selects the row, so the move handler acts on that
   * selection; the event it builds is ignored by the handler.
   */
  void jListMacrosAvailable_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      jButtonAvailableToInGroup_actionPerformed(new ActionEvent(availableList, 1, ""));
    }
  }

  void jListMacrosInGroup_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      jButtonInGroupToAvailable_actionPerformed(new ActionEvent(groupList, 1, ""));
    }
  }

  /**
   * True only after OK saved the group without an exception.
   */
  public boolean wasOkPressed()
  {
    return okPressed;
  }

	/**
	 * After OK passes name validation this is the rebuilt group, even if saving then failed. After
	 * Cancel it is the group passed in, which is null in create mode.
	 */
	public KeyboardMacroGroup getKeyboardMacroGroup()
	{
		return macroGroup;
	}

  /**
   * The check on index < 1 covers both no selection (-1) and the top row. Reselecting runs the
   * selection handler again, which updates the move buttons.
   */
  void jButtonMoveUp_actionPerformed(ActionEvent e)
  {
		int index = groupList.getSelectedIndex();
		if (index < 1)
			return;

		DefaultListModel items = (DefaultListModel)groupList.getModel();
		items.add(index-1, items.remove(index));
		groupList.setSelectedIndex(index-1);
  }

  /**
   * Returns when the selected row is already last. Otherwise it swaps that row with the one below
   * and reselects it.
   */
  void jButtonMoveDown_actionPerformed(ActionEvent e)
  {
		int index = groupList.getSelectedIndex();

		DefaultListModel items = (DefaultListModel)groupList.getModel();
		if (index >= items.size()-1)
			return;

		items.add(index+1, items.remove(index));
		groupList.setSelectedIndex(index+1);
  }

  //
  // RESOURCE MANAGER
  //
  static final ResourceManager resourceManager = ResourceManager.getManager(decode("")); //$NON-NLS-1$

  // resource keys and resource paths, stored XOR-encoded
  private static final String strings[] =
	{
		decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
		,decode("") //$NON-NLS-1$
   	};

  /**
   * Each character is XORed with one of five keys, picked by its position modulo 5. Because XOR
   * undoes itself, applying the same keys twice gives back the input.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 62;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 100;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the canonical shared String instance for the decoded text.
    return new String(chars).intern();
  }

}
