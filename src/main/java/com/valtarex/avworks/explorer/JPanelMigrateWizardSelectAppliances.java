/*
 * Wizard page that lets the user move appliance entries between an "available" list and a
 * "selected" list, then hands the selected ones to the wizard. The Add and Remove buttons move
 * entries between the two list models through listener objects that call back into this panel.
 * onNext reads the selected model, stores a Vector of ApplianceInfo values in the wizard and
 * returns 3, or shows a message and returns 2 when nothing is selected. onInit and onSetActive
 * queue their work on the event dispatch thread. The shared resources bundle and the wizard,
 * pageId and title fields come from JPanelMigrate_Base.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPanelMigrateWizardSelectAppliances
    extends JPanelMigrate_Base
{
  /**
   * The inherited fields are set before jbInit and onInit run, so both can already use the wizard,
   * page ID and title.
   */
  public JPanelMigrateWizardSelectAppliances(JDialogWizard dialog, int id, String title)
  {
    wizard = dialog;
    pageId = id;
    this.title = title;

    // Any exception from building or initialising the panel is only logged through Trace and not
    // rethrown, so the constructor always returns, possibly with a partly built panel.
    try
    {
      jbInit();
      onInit();
    }
    catch (Exception ex)
    {
      Trace.logError(s(11), s(13));
      Trace.logError(s(12), ex.getMessage());
    }
  }

  /**
   * Builds the Swing layout; it must run before onInit so that the queued initialisation finds the
   * lists and buttons in place.
   */
  void jbInit() throws Exception
  {
    this.setLayout(layout);
    leftLabel.setText(resources.getString(s(0)));
    rightLabel.setText(resources.getString(s(6)));
    jButtonAdd.setText(resources.getString(s(3)));
    jButtonAdd.addActionListener(new JPanelMigrateWizardSelectAppliances$ActionListenerAddButton(this));
    jButtonRemove.setText(resources.getString(s(5)));
    jButtonRemove.addActionListener(new JPanelMigrateWizardSelectAppliances$ActionListenerRemoveButton(this));
    jListSelected.setBackground(UIManager.getColor(s(1)));
    jListSelected.setFixedCellWidth(32);
    jListSelected.setVisibleRowCount(5);
    jListAvailable.setBackground(UIManager.getColor(s(2)));
    jListAvailable.setFixedCellWidth(32);
    jListAvailable.setVisibleRowCount(5);
    jWrappingLabelHeader.setText(resources.getString(s(4)));
    // Grid: the header spans columns 0–2 in row 0, the labels sit in row 2, and each list spans
    // rows 3–4 with weight 1.0 so both lists share the extra space.
    this.add(leftLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
    this.add(jScrollPaneLeft, new GridBagConstraints(0, 3, 1, 2, 1.0, 1.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 12, 0, 5), 0, 0));
    // Add is anchored SOUTH in row 3 and Remove NORTH in row 4, so the two buttons meet at the
    // vertical middle between the lists.
    this.add(jButtonAdd, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0
      ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    this.add(jButtonRemove, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0
      ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jScrollPaneRight, new GridBagConstraints(2, 3, 1, 2, 1.0, 1.0
      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
    this.add(rightLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 5, 0), 0, 0));
    this.add(jWrappingLabelHeader, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
    // The lists go into the scroll panes' viewports only after the scroll panes have been added to
    // the panel.
    jScrollPaneRight.getViewport().add(jListSelected, null);
    jScrollPaneLeft.getViewport().add(jListAvailable, null);
  }

  /**
   * The work is deferred with invokeLater, so it runs on the event dispatch thread after the
   * constructor has returned.
   */
  @Override
  public void onInit()
  {
    SwingUtilities.invokeLater(new JPanelMigrateWizardSelectAppliances$RunnableOnInit(this));
  }

  /**
   * Like onInit, this is deferred to the event dispatch thread and does not run before onSetActive
   * returns.
   */
  public void onSetActive()
  {
    SwingUtilities.invokeLater(new JPanelMigrateWizardSelectAppliances$RunnableOnSetActive(this));
  }

  /**
   * Both list models are cast to DefaultListModel, so a list holding any other model type throws
   * ClassCastException here and in the button handlers.
   */
  public int onNext()
  {
    Trace.logInfo(s(9), s(8));
    DefaultListModel model = (DefaultListModel)jListSelected.getModel();
    int num = model.getSize();
    // With an empty selection the page warns the user, passing the selected list to
    // Message.invokeLater, and returns 2 instead of 3.
    if (num == 0)
    {
      Message.invokeLater(this, resources.getString(s(7)), jListSelected);
      return 2;
    }
    // Each entry is an IconNameValue whose value must be an ApplianceInfo; with three entries the
    // Vector holds three ApplianceInfo objects in display order.
    Vector selectedAppliances = new Vector();
    for (int i = 0; i < num; i++)
    {
      IconNameValue entry = (IconNameValue)model.elementAt(i);
      selectedAppliances.addElement((ApplianceInfo)entry.getValue());
    }

    // The Vector is stored before returning, so later pages can read it from the wizard.
    wizard.putValue(s(10), selectedAppliances);
    return 3;
  }

  /**
   * Moves every highlighted entry from the available list to the end of the selected list; with no
   * selection the loop does nothing.
   */
  void jButtonAdd_actionPerformed(ActionEvent e)
  {
    Object selected[] = jListAvailable.getSelectedValues();
    DefaultListModel availmodel = (DefaultListModel)jListAvailable.getModel();
    DefaultListModel selmodel = (DefaultListModel)jListSelected.getModel();
    // getSelectedValues returns a snapshot array, so removing entries from the model inside the
    // loop does not disturb the iteration.
    for (int i = 0; i < selected.length; i++)
    {
      selmodel.addElement(selected[i]);
      availmodel.removeElement(selected[i]);
    }
  }

  /**
   * Mirror of the Add handler: highlighted selected entries are appended to the available list and
   * removed from the selected one.
   */
  void jButtonRemove_actionPerformed(ActionEvent e)
  {
    Object selected[] = jListSelected.getSelectedValues();
    DefaultListModel availmodel = (DefaultListModel)jListAvailable.getModel();
    DefaultListModel selmodel = (DefaultListModel)jListSelected.getModel();
    for (int i = 0; i < selected.length; i++)
    {
      availmodel.addElement(selected[i]);
      selmodel.removeElement(selected[i]);
    }
  }

  /**
   * These field initialisers run before the constructor body, so every component already exists
   * when jbInit configures it.
   */
  GridBagLayout layout = new GridBagLayout();

  JLabel leftLabel = new JLabel();
  JLabel rightLabel = new JLabel();
  JScrollPane jScrollPaneLeft = new JScrollPane();
  JListValtarex jListAvailable = new JListValtarex();
  JButton jButtonAdd = new JButton();
  JButton jButtonRemove = new JButton();
  JScrollPane jScrollPaneRight = new JScrollPane();
  JListValtarex jListSelected = new JListValtarex();
  JWrappingLabel jWrappingLabelHeader = new JWrappingLabel();

  /**
   * Filled once by the static initialiser below; s(n) returns entry n.
   */
  private static final String[] strings;

  static
  {
    // XOR-decode the string table
    String encodedStrings[] = new String[] {
      /* 0 */ "",
      /* 1 */ "",
      /* 2 */ "",
      /* 3 */ "",
      /* 4 */ "",
      /* 5 */ "",
      /* 6 */ "",
      /* 7 */ "",
      /* 8 */ "",
      /* 9 */ "",
      /* 10 */ "",
      /* 11 */ "",
      /* 12 */ "",
      /* 13 */ ""
      };
    String decodedStrings[] = new String[14];
    int index = -1;
    // Each character is XORed with one of five keys, chosen by its position modulo 5, so positions
    // 0, 5 and 10 share the same key.
    for (int i = 0; i < encodedStrings.length; i++)
    {
      char b[] = encodedStrings[i].toCharArray();
      for (int j = 0; j < b.length; j++)
      {
        switch (j % 5)
        {
          case 0:
            b[j] = (char)(b[j]^93);
            break;
          case 1:
            b[j] = (char)(b[j]^64);
            break;
          case 2:
            b[j] = (char)(b[j]^90);
            break;
          case 3:
            b[j] = (char)(b[j]^55);
            break;
          default:
            b[j] = (char)(b[j]^83);
            break;
        }
      }
      // Every branch stores the decoded text at position i and moves index forward, so entry i of
      // the table always comes from encoded entry i.
      switch (index)
      {
        case 12:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 13;
          break;
        }
        case 11:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 12;
          break;
        }
        case 10:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 11;
          break;
        }
        case 9:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 10;
          break;
        }
        case 8:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 9;
          break;
        }
        case 7:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 8;
          break;
        }
        case 6:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 7;
          break;
        }
        case 5:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 6;
          break;
        }
        case 4:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 5;
          break;
        }
        case 3:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 4;
          break;
        }
        case 2:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 3;
          break;
        }
        case 1:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 2;
          break;
        }
        case 0:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 1;
          break;
        }
        default:
        {
          decodedStrings[i] = new String
            (b).intern();
          index = 0;
          break;
        }
      }
    }
    strings = decodedStrings;
  }

  /**
   * An index outside 0–13 throws ArrayIndexOutOfBoundsException.
   */
  private static final String s(int index)
  { return strings[index]; }

}
