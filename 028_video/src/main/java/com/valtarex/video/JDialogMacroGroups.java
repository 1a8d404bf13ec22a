/*
 * Shows the session's keyboard macro groups in a name-sorted list and lets the user create, edit,
 * delete, copy or mark a default group, filtered by all, local or global radio buttons. The
 * constructor builds the layout, fills the list through reloadGroups and leaves the action buttons
 * disabled until updateButtonStates sees a valid selection. Each action reads the selected model
 * index, opens a modal sub-dialog or confirmation, then patches the list model in place or reloads
 * it. Deletions and default changes are written back through the ApplianceSession. UI text comes
 * from a ResourceManager, using keys that the static initializer produces with decodeString.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog for managing keyboard macro groups.
 */
public class JDialogMacroGroups extends JDialogCentered {
    /**
     * While true, updateButtonStates returns without touching any button.
     */
    boolean m_bChangingListInSeparateThread = false;
  //members
  JPanel panel1 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel m_actButtonPanel = new JPanel();
  JPanel m_stdButtonPanel = new JPanel();
  JPanel jPanel5 = new JPanel();
  TitledBorder titledBorder2;
  JScrollPane jScrollPane1 = new JScrollPane();
  JRadioButton jRadioButtonAll = new JRadioButton();
  JRadioButton jRadioButtonLocal = new JRadioButton();
  JRadioButton jRadioButtonGlobal = new JRadioButton();
  JButton jButtonClose = new JButton();
  JButton jButtonHelp = new JButton();
  JList jListGroups = new JList();
  /**
   * Backing model of jListGroups; its indexes match the list's selection indexes, which every
   * action relies on.
   */
  DefaultListModel defaultListModelMacroGroups = new DefaultListModel();
  JCheckBox jCheckBoxDefault = new JCheckBox();
  JPanel jPanel3 = new JPanel();
  JButton jButtonCreate = new JButton();
  JButton jButtonEdit = new JButton();
  JButton jButtonDelete = new JButton();
  JButton jButtonCopy = new JButton();
  JLabel jLabelDefinedGroups = new JLabel();
  /**
   * Source of persistent macro data, the edit-globals permission and event logging.
   */
  ApplianceSession m_applianceSession;
  String m_szHelpURL;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  ButtonGroup buttonGroup1 = new ButtonGroup();

  /**
   * Constructor with explicit owner frame, an ApplianceSession reference and
   * the url for help.
   * @param frame owner frame for dialog
   * @param applianceSession ApplianceSession reference need to get settings
   * for this dialog
   * @param szHelpURL help URL
   */
  public JDialogMacroGroups(Frame frame, ApplianceSession applianceSession, String szHelpURL) {
    super(frame, "", false);
    m_applianceSession = applianceSession;
    m_szHelpURL = szHelpURL;
    // Read before buildLayout and reloadGroups so updateButtonStates can use it as soon as a
    // selection appears.
    m_bUserCanEditGlobals = m_applianceSession.canUserEditGlobals();
    try {
      buildLayout();
      pack();
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    // Loading both local and global groups matches jRadioButtonAll being selected just below.
    reloadGroups(true, true);
    // Copy, edit, delete and the default check box stay disabled until a group is selected.
    jButtonCopy.setEnabled(false);
    jButtonEdit.setEnabled(false);
    jButtonDelete.setEnabled(false);
    jRadioButtonAll.setSelected(true);
    jCheckBoxDefault.setEnabled(false);
    // Enter in the dialog triggers Close.
    this.getRootPane().setDefaultButton(jButtonClose);
    jListGroups.requestFocus();
    setResizable(false);
  }
  
  /**
   * Parameterless constructor.
   */
  public JDialogMacroGroups() {
    this(null, null, "");
  }

  /**
   * Builds the dialog's components and layout.
   *
   * @throws Exception
   */
  private void buildLayout() throws Exception {
    // Labels come from RES, looked up by keys in the strings table at fixed indexes.
    titledBorder2 = new TitledBorder(RES.getString(strings[13]));

    jCheckBoxDefault.setText(RES.getString(strings[0]));
    // Each control's listener is given this dialog.
    jCheckBoxDefault.addActionListener(new MacroGroupsEditListener(this));
    jPanel3.setLayout(gridBagLayout5);

    jButtonCreate.setMinimumSize(new Dimension(67, 22));
    jButtonCreate.setText(RES.getString(strings[3]));
    jButtonCreate.addActionListener(new MacroGroupsCreateActionListener(this));

    jButtonEdit.setMinimumSize(new Dimension(51, 22));
    jButtonEdit.setText(RES.getString(strings[2]));
    jButtonEdit.addActionListener(new MacroGroupsEditActionListener(this));

    jButtonDelete.setMinimumSize(new Dimension(65, 22));
    jButtonDelete.setText(RES.getString(strings[5]));
    jButtonDelete.addActionListener(new MacroGroupsRemoveActionListener(this));

    jButtonCopy.setMinimumSize(new Dimension(65, 22));
    jButtonCopy.setText(RES.getString(strings[11]));
    jButtonCopy.addActionListener(new MacroGroupsCopyActionListener(this));

    jLabelDefinedGroups.setText(RES.getString(strings[6]));
    panel1.setLayout(gridBagLayout6);
    jPanel1.setLayout(gridBagLayout3);
    m_actButtonPanel.setLayout(gridBagLayout4);
    m_stdButtonPanel.setLayout(gridBagLayout1);
    jPanel5.setBorder(titledBorder2);
    jPanel5.setLayout(gridBagLayout2);
    jRadioButtonAll.setText(RES.getString(strings[4]));
    jRadioButtonAll.addActionListener(new MacroGroupsAllActionListener(this));
    jRadioButtonLocal.setText(RES.getString(strings[7]));
    jRadioButtonLocal.addActionListener(new MacroGroupsLocalActionListener(this));
    jRadioButtonGlobal.setText(RES.getString(strings[8]));
    jRadioButtonGlobal.addActionListener(new MacroGroupsGlobalActionListener(this));

    jButtonClose.setMinimumSize(new Dimension(61, 22));
    jButtonClose.addActionListener(new MacroGroupsCloseActionListener(this));

    jButtonHelp.setMinimumSize(new Dimension(55, 22));
    jButtonHelp.addActionListener(new MacroGroupsDeleteListener(this));

    jListGroups.setModel(defaultListModelMacroGroups);
    // Single selection keeps getSelectedIndex pointing at exactly one model entry for every
    // action.
    jListGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Draws each group with its global or local icon.
    jListGroups.setCellRenderer(new JDialogMacroGroups$RendererListBoxIcon(this));
    jListGroups.addListSelectionListener(new MacroGroupsSelectionListener(this));
    // Grouping the three radio buttons makes the filters mutually exclusive.
    buttonGroup1.add(jRadioButtonAll);
    buttonGroup1.add(jRadioButtonLocal);
    buttonGroup1.add(jRadioButtonGlobal);
    jButtonClose.setText(RES.getString(strings[12]));
    jButtonHelp.setText(RES.getString(strings[9]));
    jScrollPane1.getViewport().add(jListGroups, null);
    jScrollPane1.setMinimumSize(new Dimension(216, 300));
    jPanel1.setMinimumSize(new Dimension(178, 267));

    setTitle(RES.getString(strings[10]));
    jPanel1.add(jLabelDefinedGroups, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 0, 0), 80, 9));
    jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 4, 7), -46, 106));
    panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 1));
    m_actButtonPanel.add(jButtonCopy, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(7, 7, 12, 4), 0, 0));
    m_actButtonPanel.add(jButtonDelete, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(7, 7, 12, 4), 0, 0));
    m_actButtonPanel.add(jButtonCreate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 7, 0, 4), 0, 0));
    m_actButtonPanel.add(jButtonEdit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(7, 7, 0, 4), 0, 0));
    // Gives the four action buttons equal sizes.
    ButtonPanel.equalize(m_actButtonPanel);
    panel1.add(m_actButtonPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
            new Insets(0, 10, 0, 20), 0, 0));
    // Close takes Edit's preferred size so the two button columns line up.
    jButtonClose.setPreferredSize(new Dimension(jButtonEdit.getPreferredSize()));
    m_stdButtonPanel.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 7, 0, 3), 0, 0));
    try {
      // The Help button is added only for a non-null, non-empty help URL.
      if(m_szHelpURL != null) {
        if(m_szHelpURL.length() > 0) {
          m_stdButtonPanel.add(jButtonHelp,
                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(13, 7, 7, 3), 0,
                                                      0));

        }
      }
      ButtonPanel.equalize(m_stdButtonPanel);
      panel1.add(jPanel3, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
          ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 30, 0), 0, 0));
      jPanel3.add(jCheckBoxDefault, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 8, 30, 15), 12, 0));
      // The filter radio buttons are placed only when getApplication returns 2; otherwise jPanel5
      // is never added and the list always shows the initial all-groups load.
      if (m_applianceSession.getApplication() == 2) {
        jPanel5.add(jRadioButtonLocal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 0), 13, -2));
        jPanel5.add(jRadioButtonAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 2, 8, 0), 18, -2));
        jPanel5.add(jRadioButtonGlobal, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 8, 10), 7, -2));
        panel1.add(jPanel5, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(7, 10, 30, 5), 3, 0));
      }
    }
    catch(Exception e) {
      throw e;
    }

    // The constraint passed to the content pane is a decoded string from the table.
    this.getContentPane().add(panel1, strings[1]);
    jPanel3.add(jCheckBoxDefault, null);
    panel1.add(m_stdButtonPanel, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 7, 20), 0, 0));
  }



  /**
   * Runs on list selection changes. For a local group, edit, delete and copy are enabled; for a
   * global group, copy is always enabled but edit and delete follow m_bUserCanEditGlobals. The
   * default check box is then enabled and ticked when the default group's ID compares equal to the
   * selected group's ID.
   */
  void updateButtonStates(ListSelectionEvent e) {
    if(!m_bChangingListInSeparateThread)
    {
      // The bounds check guards against a stale index while the model is being cleared or shrunk.
      if((jListGroups.getSelectedIndex() >= 0) && (jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size())) {
        ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
        KeyboardMacroGroup group = (KeyboardMacroGroup)defaultListModelMacroGroups.get(jListGroups.getSelectedIndex());


        if(group.isGlobalGroup() == false) {
          jButtonEdit.setEnabled(true);
          jButtonDelete.setEnabled(true);
          jButtonCopy.setEnabled(true);
          if (ApplianceSession.flag != 0) {
            // if the user cannot edit the globals and they've selected a local group, then don't
            // let them modify it.
            jButtonEdit.setEnabled(m_bUserCanEditGlobals);
            jButtonDelete.setEnabled(m_bUserCanEditGlobals);
            jButtonCopy.setEnabled(true);
          }
        } else {
          jButtonEdit.setEnabled(m_bUserCanEditGlobals);
          jButtonDelete.setEnabled(m_bUserCanEditGlobals);
          jButtonCopy.setEnabled(true);
        }
        jCheckBoxDefault.setEnabled(true);


        KeyboardMacroGroup defaultGroup = info.getDefaultMacroGroup();
        // compareTo returning 0 means the IDs are identical, so the box ticks only for the current
        // default.
        jCheckBoxDefault.setSelected(defaultGroup.getID().compareTo(group.getID()) == 0);

        if (ApplianceSession.flag == 0) {
          return;
        }
      }


      // Reached with no valid selection, for example index -1 after the list is emptied, so every
      // selection-dependent control is turned off.
      jButtonEdit.setEnabled(false);
      jButtonDelete.setEnabled(false);
      jButtonCopy.setEnabled(false);
      jCheckBoxDefault.setEnabled(false);
    }
  }




  /**
   * Reload list of groups from ApplianceSessionInfo.
   */
  private void reloadGroups(boolean localmg, boolean globalmg) {
    defaultListModelMacroGroups.clear();
    ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
    //get the array of selected groups from the persistent data
    KeyboardMacroGroup[] localMacroGroups = info.getMacroGroups(localmg, globalmg);
    Collator collator = Collator.getInstance();
    Vector sortVector = new Vector();
    for(int i = 0; i < localMacroGroups.length; i++)
    {
      sortVector.add(localMacroGroups[i]);
      if(ApplianceSession.flag != 0) break;
    }
    // bubble sort by group name using the locale's collator
    for(int i = 0; i < sortVector.size()-1; i++)
    {
      for(int j = 0; j < sortVector.size()-1; j++)
      {
        int result = collator.compare(((KeyboardMacroGroup)sortVector.get(j)).getName(), ((KeyboardMacroGroup)sortVector.get(j+1)).getName());
        if(result > 0)
        {
          KeyboardMacroGroup mg = (KeyboardMacroGroup)sortVector.get(j);
          sortVector.setElementAt(sortVector.get(j+1), j);
          sortVector.setElementAt(mg, j+1);
        }
        if(ApplianceSession.flag != 0) break;
      }
      if(ApplianceSession.flag != 0) break;
    }
    for(int i = 0; i < localMacroGroups.length; i++)
    {
      defaultListModelMacroGroups.addElement(sortVector.get(i));
      if(ApplianceSession.flag != 0) break;
    }
  }

  void closeDialog(ActionEvent e) {
    // Hiding and then disposing releases the window's native resources; the dialog is not reused
    // afterwards.
    this.setVisible(false);
    this.dispose();
  }

  void showHelp(ActionEvent e) {
      Help.launchHelp(m_szHelpURL, strings[14]);
  }

  void createGroup(ActionEvent e) {
    // Passing null as the group opens the sub-dialog in create mode.
    JDialogCreateEditMacroGroup dialog = new JDialogCreateEditMacroGroup((Frame)this.getParent(), m_applianceSession, null, m_szHelpURL);
    // Modal display blocks here until the sub-dialog closes, so wasOkPressed is read after the
    // user is done.
    dialog.setModal(true);
    dialog.setVisible(true);
    if(dialog.wasOkPressed()) {
      //add the new group to the list
      KeyboardMacroGroup group = dialog.getKeyboardMacroGroup();
      // The new group is appended at the end, not sorted in, and is added whatever filter is
      // active.
      defaultListModelMacroGroups.addElement(group);
      if(group.isGlobalGroup())
      {
        // Only global groups are logged, with event code 48.
        m_applianceSession.logEventMacro(48, group.getName(), group.getID());
      }
    }
    this.repaint();
  }

  void editGroup(ActionEvent e) {
    if(jListGroups.getSelectedIndex() >= 0 &&
       jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()) {
      KeyboardMacroGroup group =
          (KeyboardMacroGroup) defaultListModelMacroGroups.get(jListGroups.
          getSelectedIndex());

      JDialogCreateEditMacroGroup dialog = new JDialogCreateEditMacroGroup((Frame)this.getParent(), m_applianceSession, group, m_szHelpURL);
      dialog.setModal(true);
      dialog.setVisible(true);
      if(dialog.wasOkPressed()) {
        KeyboardMacroGroup editGroup = dialog.getKeyboardMacroGroup();
        // The edited group replaces the old entry at the same index, so list order is kept even if
        // the name changed.
        defaultListModelMacroGroups.set(jListGroups.getSelectedIndex(), editGroup);
        if(editGroup.isGlobalGroup())
        {
          // Only global groups are logged, with event code 49.
          m_applianceSession.logEventMacro(49, editGroup.getName(), editGroup.getID());
        }
      }
      this.repaint();
    }
  }

  /**
   * Asks for confirmation with the group name filled into the message pattern's first placeholder.
   * On yes, the group is removed from the session data and the model; if it was the default, the
   * first remaining group becomes the new default. The data is then saved.
   */
  void deleteGroup(ActionEvent e) {
    if(jListGroups.getSelectedIndex() >= 0 &&
       jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()) {
      ApplianceSessionInfo info = m_applianceSession.getPersistentDataReference();
      KeyboardMacroGroup group =
          (KeyboardMacroGroup) defaultListModelMacroGroups.get(jListGroups.
          getSelectedIndex());
      Object[] messagesArray = new Object[1];
      messagesArray[0] = group.getName();
      int i = JOptionPane.showConfirmDialog(this,
                                            MessageFormat.format(RES.getString(strings[15]),
          messagesArray),
                                            RES.getString(strings[16]),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
      if(i == JOptionPane.YES_OPTION) {
        // Checked before removal, while the default still refers to the group being deleted; IDs
        // are matched ignoring case.
        boolean deleteWasDefault = info.getDefaultMacroGroup().getID().equalsIgnoreCase(
            group.getID());
        info.removeMacroGroup(group);
        defaultListModelMacroGroups.remove(jListGroups.getSelectedIndex());
        if(deleteWasDefault) {
          // The new default is the first entry of the full local-plus-global array from the
          // session data, not the first row of the sorted list.
          KeyboardMacroGroup[] groupList =
              info.getMacroGroups(true, true);
          // With no groups left, the default is not reassigned.
          if(groupList.length > 0) {
            try {
              info.setDefaultMacroGroup(groupList[0]);
            }catch(ExceptionRequestFailed ex) {
              //failure to set a new default group is ignored
            }
          }
        }
        try {
          // Persists the reference obtained from getPersistentDataReference, which already holds
          // the removal and any new default.
          m_applianceSession.setPersistentData(info);
          if(group.isGlobalGroup())
          {
            m_applianceSession.logEventMacro(50, group.getName(), group.getID());
          }
        }catch(ExceptionRequestFailed ex) {
          // deleteGroup declares no throws clause, so ExceptionRequestFailed is unchecked and
          // propagates out of the action handler.
          throw ex;
        }
      }
    }
  }

  //copy group
  void copyGroup(ActionEvent e) {
    if(jListGroups.getSelectedIndex() >= 0 &&
       jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()) {
      KeyboardMacroGroup group = (KeyboardMacroGroup)defaultListModelMacroGroups.get(jListGroups.getSelectedIndex());


      JDialogCopy dialog = new JDialogCopy((Frame)this.getParent(), group, m_applianceSession, m_szHelpURL);
      dialog.setModal(true);
      dialog.setVisible(true);
      if(dialog.wasOkPressed()) {
        // Rebuilds the list with the current filter. Bitwise OR on the radio states gives (true,
        // true) for All, (true, false) for Local and (false, true) for Global.
        reloadGroups(jRadioButtonAll.isSelected() | jRadioButtonLocal.isSelected(), jRadioButtonAll.isSelected() | jRadioButtonGlobal.isSelected());

      }
    }
  }

  void setDefaultGroup(ActionEvent e) {
    if(jListGroups.getSelectedIndex() >= 0 &&
       jListGroups.getSelectedIndex() < defaultListModelMacroGroups.size()) {

      // Uses getPersistentData rather than the reference accessor that deleteGroup uses.
      ApplianceSessionInfo info = m_applianceSession.getPersistentData();
      KeyboardMacroGroup group =
          (KeyboardMacroGroup) defaultListModelMacroGroups.get(jListGroups.
          getSelectedIndex());
      try {
        info.setDefaultMacroGroup(group);
        m_applianceSession.setPersistentData(info);
      }catch(ExceptionRequestFailed ex) {
        // On a failed set or save, terminate is called on the data object and the check box is
        // left as the user set it.
        info.terminate();
      }
    }
  }

    /**
     * All, Local and Global map to the filter pairs (true, true), (true, false) and (false, true).
     */
    void showAllGroups(ActionEvent e) {
        reloadGroups(true, true);
    }

    void showLocalGroups(ActionEvent e) {
        reloadGroups(true, false);
    }

    void showGlobalGroups(ActionEvent e) {
        reloadGroups(false, true);
    }


  /////////////////////////////////////////////////////////////////////////////
  ///// class members
  ///////////////////////////////////////////////////////////////////////////

    public static final String CNAME = decodeString(toXorChars(""));
    /**
     * Resource keys and other constants, filled at class load by decodeString; code reads them by
     * fixed index, so reordering entries changes which label each control gets.
     */
    private static final String[] strings = { decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars("")),
                                              decodeString(toXorChars(""))
 };

  /**
   * Resource bundle manager behind every RES.getString call; declared after strings, which is
   * already filled when this initializer runs.
   */
  static ResourceManager RES = ResourceManager.getManager(decodeString(toXorChars("")));
  /**
   * Context string that the list renderer also uses when logging icon-loading errors.
   */
  static String TRACE_CONTEXT = decodeString(toXorChars(""));
    /**
     * Set once in the constructor from the session; it decides whether edit and delete are enabled
     * for global groups.
     */
    private boolean m_bUserCanEditGlobals;

  private static char[] toXorChars(String e) {
      char[] s = e.toCharArray();
      // A one-character input has its single char XORed with 29 before decoding.
      if(s.length<2) s[0]^=29;
      return s;
  }

  // reverses the XOR encoding of the string table
  private static String decodeString(char[] s) {
      // Each char is XORed with a key picked by its position mod 5, so positions 0, 5 and 10 share
      // a key; interning returns the pooled instance.
      for(int i=0,l=s.length;i<l;i++) {
          int key;
          switch(i%5) {
              case 0: key=119; break;
              case 1: key=20; break;
              case 2: key=105; break;
              case 3: key=78; break;
              default: key=29; break;
          }
          s[i]^=key;
      }
      return new String(s).intern();
  }
}
