package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class JPanelAddWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel
{
  static ResourceManager resources;

  protected static int stdTableFeatures = 1;
  protected static int sortColumn = 0;

  JLabel topLabel = new JLabel();
  JLabel middleLabel = new JLabel();

  JLabel iconLabel = new JLabel();

  JButton addButton = new JButton();
  JButton modifyButton = new JButton();
  JButton deleteButton = new JButton();

  GridBagLayout layout = new GridBagLayout();
  ImageIcon icon = new ImageIcon(JPanelAddWizardEnterSwitchConfig.class
     .getResource(strings[13]));

  JScrollPane assignScrollPane = new JScrollPane();
  JScrollPane existingScrollPane = new JScrollPane();

  JTableValtarex assignTable = new JTableValtarex();
  JTableValtarex existingTable = new JTableValtarex();

  private JDialogWizard wizard = null;
  private int id = -1;
  private String title = "";
  private Object[] pageValues = { strings[15] };

  // Table models
  AbstractTableModelExistingSwitches existingSwitchesModel = new AbstractTableModelExistingSwitches();
  AbstractTableModelAssignSwitches assignSwitchesModel = new AbstractTableModelAssignSwitches();

  // Renderers
  JComboBoxCellRenderer assignSwitchRenderer = new JComboBoxCellRenderer();
  JComboBoxCellRenderer assignSwitchEditor = new JComboBoxCellRenderer();

  // Global variables
  private AvrRipInfo[] ripInfos;



  /******************************************************************************
   * Description: Constructor.
   * 
   * @param wizard
   * @param id
   * @param title
   ******************************************************************************/
  public JPanelAddWizardEnterSwitchConfig(JDialogWizard wizard, int id, String title)
     throws ExceptionConstructorFailed
  {
    this.wizard = wizard;
    this.id = id;
    this.title = title;
    pageValues = (Object[]) this.wizard.getValue(strings[14]);
    this.assignTable.setModel(assignSwitchesModel);
    this.existingTable.setModel(existingSwitchesModel);

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      Trace.logError(strings[12], strings[16]);
      throw new ExceptionConstructorFailed();
    }

    onInit();
  }



  /******************************************************************************
   * Description: This method initializes this panel.
   * 
   * @return void
   * @throws Exception
   ******************************************************************************/
  void jbInit() throws Exception
  {

    // topLabel
    Object[] topLabelFormatValues =
       new Object[] { AVWorksBranding.getCascadeSwitchName(true) };
    String topLabelText = MessageFormat.format(resources.getString(strings[1]),
       topLabelFormatValues);
    this.topLabel.setText(topLabelText);

    // Set the layout
    this.setLayout(layout);

    // middleLabel
    Object[] middleLabelFormatValues =
       new Object[] { AVWorksBranding.getCascadeSwitchName(false) };
    String middleLabelText = MessageFormat.format(
       resources.getString(strings[5]), middleLabelFormatValues);
    this.middleLabel.setText(middleLabelText);

    // iconLabel
    this.iconLabel.setIcon(this.icon);
    MessageFormat messageFormat = new MessageFormat(resources
       .getString(strings[3]));
    this.iconLabel.setText(messageFormat.format(topLabelFormatValues));

    // addButton
    this.addButton.setMargin(new Insets(0, 5, 0, 5));
    this.addButton.setText(resources.getString(strings[0]));
    this.addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAdd_actionPerformed(e);
      }
    });

    // modifyButton
    this.modifyButton.setMargin(new Insets(0, 5, 0, 5));
    this.modifyButton.setText(resources.getString(strings[9]));
    this.modifyButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonModify_actionPerformed(e);
      }
    });

    // deleteButton
    this.deleteButton.setMargin(new Insets(0, 5, 0, 5));
    this.deleteButton.setText(resources.getString(strings[8]));
    this.deleteButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });

    // assignScrollPane
    this.assignScrollPane.getViewport().setBackground(
       UIManager.getColor(strings[2]));
    this.assignScrollPane.setPreferredSize(new Dimension(350, 40));

    // existingScrollPane
    this.existingScrollPane.getViewport().setBackground(
       UIManager.getColor(strings[7]));
    this.existingScrollPane.setPreferredSize(new Dimension(350, 40));

    // assignTable
    this.assignTable.setBackground(UIManager.getColor(strings[6]));

    // existingTable
    this.existingTable.setBackground(UIManager.getColor(strings[4]));

    // Add topLabel to this
    this.add(this.topLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 11),
       0, 0));

    // Add assignScrollPane to this
    this.add(this.assignScrollPane, new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5,
       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
       0, 0));

    // Add middleLabel to this
    this.add(this.middleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 11), 0,
       0));

    // Add existingScrollPane to this
    this.add(this.existingScrollPane, new GridBagConstraints(0, 3, 2, 3, 0.5, 0.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11),
       0, 0));

    // Add iconLabel to this
    this.add(this.iconLabel, new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0,
       GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
       0, 0));

    // Add addButton to this
    this.add(this.addButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
       GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 0, 0), 0, 0));

    // Add modifyButton to this
    this.add(this.modifyButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
       GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0,
          0), 0, 0));

    // Add deleteButton to this
    this.add(this.deleteButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
       GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0,
          0), 0, 0));

    // Add existingTable to existingScrollPane
    this.existingScrollPane.getViewport().add(this.existingTable, null);

    // Add assignTable to assignScrollPane
    this.assignScrollPane.getViewport().add(this.assignTable, null);

    this.assignTable.setAvctStdTableFeatures(stdTableFeatures);
    this.assignTable.enableAvctStdTableFeatures();

    this.existingTable.setAvctStdTableFeatures(stdTableFeatures);
    this.existingTable.enableAvctStdTableFeatures();
  }



  /******************************************************************************
   * Description: Returns the title of this panel.
   * 
   * @return the title of this panel.
   ******************************************************************************/
  public String getTitle()
  {
    return this.title;
  }



  /******************************************************************************
   * Description: Returns the ID of this panel.
   * 
   * @return the ID of this panel.
   ******************************************************************************/
  public int getID()
  {
    return this.id;
  }



  /******************************************************************************
   * Description: Setup for this panel.
   * 
   * @return void
   ******************************************************************************/
  public void onInit()
  {
    // Set up the existing switches table, i.e. table properties, listeners, etc.
    setupExistingSwitchesTable();

    // Set up the assign switches table, i.e. table properties, listeners, etc.
    setupAssignSwitchesTable();
  }



  /******************************************************************************
   * Description: Called when this panel becomes active.
   * 
   * @return void
   ******************************************************************************/
  public void onSetActive()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        wizard.setWizardButtons(11);
        wizard.setDefaultButton(2);
        updateAssignSwitchTable();
        initializeComponentStates();
      }
    });

  }



  /******************************************************************************
   * Description: Computes which page to display when the user presses next.
   * 
   * @return the ID of the next panel to display.
   ******************************************************************************/
  public int onNext()
  {
    int nextPanelID = 13;
    Object[] nextPanelFormatValues =
       new Object[] { AVWorksBranding.getApplianceName(true) };

    try
    {
      // Get the appliance information
      ApplianceInfo applianceInfo = (ApplianceInfo) wizard.getValue(strings[41]);

      // Get the rips
      AvrRipInfo[] ripInfos = (AvrRipInfo[]) wizard.getValue(strings[20]);

      // Get the servers
      AvrServerInfo[] serverInfos = (AvrServerInfo[]) wizard.getValue(strings[30]);

      // Collect the switches that have rips attached and note whether any switch has none
      boolean unattachedSwitchFound = false;
      Vector tableRowDataObjects = this.existingSwitchesModel.getTableData();
      Vector switchesAttachedToRipsVector = new Vector();
      for (int j = 0; j < tableRowDataObjects.size(); j++)
      {
        AvrSwitchInfo switchInfo = (AvrSwitchInfo) tableRowDataObjects.elementAt(j);
        int numRipsAttached = switchInfo.getAttachedRipIDs().length;
        if (numRipsAttached == 0)
        {
          unattachedSwitchFound = true;
        }
        else
        {
          switchesAttachedToRipsVector.addElement(switchInfo);
        }
      }

      if (unattachedSwitchFound)
      {
        // Ask the user to confirm continuing with switches that have no rips attached
        String ampName = AVWorksBranding.getCascadeSwitchName(true);
        String dsrIqName = AVWorksBranding.getDsrIqName(false);
        Object[] switchMessageFormatValues =
           new Object[] { ampName, dsrIqName, ampName };
        Object[] switchTitleFormatValues = new Object[] { ampName };

        String switchMessage = MessageFormat.format(
           resources.getString(strings[31]), switchMessageFormatValues);
        String switchTitle = MessageFormat.format(
           resources.getString(strings[21]), switchTitleFormatValues);

        int selection = JOptionPaneFixedSize.showConfirmDialog(
           this.getParent(), switchMessage, switchTitle, JOptionPane.YES_NO_OPTION,
           JOptionPane.WARNING_MESSAGE);

        if (selection != JOptionPane.YES_OPTION)
        {
          return 12;
        }
      }

      AvrSwitchInfo[] switchInfos = new AvrSwitchInfo[switchesAttachedToRipsVector.size()];
      switchesAttachedToRipsVector.copyInto(switchInfos);

      // See if a switch was detected for a rip but not assigned
      boolean switchDetectedButNotAssigned = AvrDatabaseHelper
         .isSwitchDetectedButNotAssigned(ripInfos, switchInfos, false);

      if (switchDetectedButNotAssigned)
      {
        String ampName = AVWorksBranding.getCascadeSwitchName(true);
        String dsrIqName = AVWorksBranding.getDsrIqName(true);
        Object[] switchMessageFormatValues =
           new Object[] { ampName, dsrIqName, ampName, dsrIqName };
        Object[] switchTitleFormatValues = new Object[] { ampName };

        String switchMessage = MessageFormat.format(
           resources.getString(strings[23]), switchMessageFormatValues);
        String switchTitle = MessageFormat.format(
           resources.getString(strings[22]), switchTitleFormatValues);

        int selection = JOptionPaneFixedSize.showConfirmDialog(this.getParent(),
           switchMessage, switchTitle, JOptionPane.YES_NO_OPTION,
           JOptionPane.WARNING_MESSAGE);

        if (selection != JOptionPane.YES_OPTION)
        {
          return 12;
        }
      }

      // Disable the components
      disableComponents();

      // Resync the appliance
      AvrDatabaseHelper.resyncAppliance(applianceInfo, switchInfos, ripInfos, serverInfos);

      wizard.putValue(strings[33],
         MessageFormat.format(resources.getString(strings[37]), nextPanelFormatValues));

      wizard.putValue(strings[18], new Boolean(false));

      wizard.putValue(strings[27], resources.getString(strings[34]));

      wizard.putValue(strings[40], resources.getString(strings[36]));

      wizard.putValue(strings[29], new Integer(4));
    }
    catch (Exception e)
    {
      Trace.logError(strings[19], strings[39]);

      wizard.putValue(strings[32], MessageFormat.format(
         resources.getString(strings[38]), nextPanelFormatValues));

      wizard.putValue(strings[26], new Boolean(true));

      wizard.putValue(strings[17], resources.getString(strings[35]));

      wizard.putValue(strings[28], resources.getString(strings[25]));

      wizard.putValue(strings[24], new Integer(5));
    }

    return nextPanelID;
  }



  /******************************************************************************
   * Description: Computes which page to display when the user presses back.
   * 
   * @return the ID of the previous panel to display.
   ******************************************************************************/
  public int onBack()
  {
    // Return the ID of the previous panel
    return wizard.getPreviousPageID();
  }



  /******************************************************************************
   * Description: Returns true if the user is allowed to finish here.
   * 
   * @return true if the user is allowed to finish here.
   ******************************************************************************/
  public boolean onFinish()
  {
    return true;
  }



  /******************************************************************************
   * Description: Called when this panel is being destroyed.
   * 
   * @return void
   ******************************************************************************/
  public void onDestroy()
  {

  }



  /******************************************************************************
   * Description: Disable components.
   * 
   * @return void
   ******************************************************************************/
  private void disableComponents()
  {
    assignScrollPane.setEnabled(false);
    assignScrollPane.getVerticalScrollBar().setEnabled(false);

    assignTable.setEnabled(false);
    assignTable.getTableHeader().setEnabled(false);

    existingScrollPane.setEnabled(false);
    existingScrollPane.getVerticalScrollBar().setEnabled(false);

    existingTable.setEnabled(false);
    existingTable.getTableHeader().setEnabled(false);

    addButton.setEnabled(false);
    modifyButton.setEnabled(false);
    deleteButton.setEnabled(false);

    assignSwitchEditor.setEnabled(false);
  }



  /******************************************************************************
   * Description: Set up initial component states.
   * 
   * @return void
   ******************************************************************************/
  private void initializeComponentStates()
  {
    assignScrollPane.setEnabled(true);
    assignScrollPane.getVerticalScrollBar().setEnabled(true);

    assignTable.setEnabled(true);
    assignTable.getTableHeader().setEnabled(true);

    existingScrollPane.setEnabled(true);
    existingScrollPane.getVerticalScrollBar().setEnabled(true);

    existingTable.setEnabled(true);
    existingTable.getTableHeader().setEnabled(true);

    enableDisableAddButton();
    modifyButton.setEnabled(false);
    deleteButton.setEnabled(false);

    assignSwitchEditor.setEnabled(true);

    assignTable.sortTableData(sortColumn);
    existingTable.sortTableData(sortColumn);
  }



  /******************************************************************************
   * Description: Set up the existing switches table, i.e. table properties, listeners,
   * etc.
   * 
   * @return void
   ******************************************************************************/
  private void setupExistingSwitchesTable()
  {
    // Don't allow table columns to be reordered
    this.existingTable.getTableHeader().setReorderingAllowed(false);

    // Configure any table attributes
    this.existingTable.setShowGrid(false);
    this.existingTable.setIntercellSpacing(new Dimension(0, 0));

    // Add a list selection listener to handle when selections are made in this table
    ListSelectionModel listSelectionModel = this.existingTable.getSelectionModel();
    listSelectionModel.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (existingTable.getSelectedRowCount() == 0)
        {
          modifyButton.setEnabled(false);
          deleteButton.setEnabled(false);
        }
        else if (existingTable.getSelectedRowCount() == 1)
        {
          modifyButton.setEnabled(true);
          deleteButton.setEnabled(true);
        }
        else
        {
          if (existingTable.getSelectedRowCount() > 1)
          {
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(true);
          }
        }
      }
    });

  }



  /******************************************************************************
   * Description: Set up the assign switches table.
   * 
   * @return void
   ******************************************************************************/
  private void setupAssignSwitchesTable()
  {
    // Configure any table attributes
    this.assignTable.setRowSelectionAllowed(false);

    // Don't allow table columns to be reordered
    this.assignTable.getTableHeader().setReorderingAllowed(false);

    this.assignTable.setShowGrid(false);

    this.assignTable.setRowHeight(24);
    this.assignTable.setRowMargin(5);

    TableColumn imageColumn =
       this.assignTable.getColumnModel().getColumn(3);
    imageColumn.setMinWidth(25);
    imageColumn.setMaxWidth(25);
    imageColumn.setCellRenderer(new DefaultTableCellRendererIconName());

    TableColumn statusColumn =
       this.assignTable.getColumnModel().getColumn(2);
    statusColumn.setCellRenderer(this.assignSwitchRenderer);

    // Set the editor for the status column
    DefaultCellEditor assignSwitchCellEditor = new DefaultCellEditor(
       this.assignSwitchEditor);
    statusColumn.setCellEditor(assignSwitchCellEditor);

    // Set the renderer for the other columns
    TableCellRendererNoFocus defaultRenderer = new TableCellRendererNoFocus();
    this.assignTable.getColumnModel().getColumn(1).setCellRenderer(
       defaultRenderer);
    this.assignTable.getColumnModel().getColumn(0).setCellRenderer(
       defaultRenderer);

    // Add the item listener so we know what port someone selected from the assign table
    // combo
    this.assignSwitchEditor.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if (e.getStateChange() != ItemEvent.SELECTED)
        {
          return;
        }

        int selected = assignTable.getEditingRow();
        int selectedColumn = assignTable.getEditingColumn();

        // Only handle the change while a cell is being edited; the selected row is used
        if (selected == -1)
        {
          return;
        }

        if (selectedColumn == -1)
        {
          return;
        }

        selected = assignTable.getSelectedRow();

        int realIndex = assignTable.mapIndex(selected);
        AvrAssignSwitchInfo originalAssignedSwitchInfo = assignSwitchesModel
           .getAssignedSwitchEntry(realIndex);

        try
        {
          ApplianceInfo applianceInfo = (ApplianceInfo) wizard
             .getValue(itemListenerStrings[6]);

          String currentSwitchName;

          if (((String) e.getItem()).equals(resources.getString(itemListenerStrings[4])))
          {
            String tempAssignedSwitch = originalAssignedSwitchInfo
               .getAssignedSwitch();
            // Remove the rip's assigned switch information from the global table data
            int idx = tempAssignedSwitch.indexOf(':');
            if (idx != -1)
            {
              currentSwitchName = tempAssignedSwitch;
            }
            else
            {
              currentSwitchName = applianceInfo.getID() + "" + tempAssignedSwitch;
            }
            existingSwitchesModel.deleteRipFromSwitch(originalAssignedSwitchInfo
               .getRipID(), currentSwitchName);

            // Return, no need to check anything else
            return;
          }
          else
          {
            currentSwitchName = applianceInfo.getID() + "" + (String) e.getItem();
          }

          // Check if we can attach the rips to the selected switch
          AvrSwitchInfo currentSwitchInfo = existingSwitchesModel
             .getSwitch(currentSwitchName);
          int switchUserCount = AvrDatabaseHelper.getSwitchUserCount(currentSwitchInfo
             .getSwitchType());
          String[] attachedRipIDs = currentSwitchInfo.getAttachedRipIDs();
          if (attachedRipIDs.length < switchUserCount)
          {
            // Detach the rip from its original switch unless that name matches the
            // resource string
            String originalSwitchName = originalAssignedSwitchInfo
               .getAssignedSwitch();
            if (!originalSwitchName.equals(resources.getString(itemListenerStrings[3])))
            {
              // Remove the rip's assigned switch information from the global table data
              int idx = originalSwitchName.indexOf(':');
              if (idx == -1)
              {
                originalSwitchName = applianceInfo.getID() + "" + originalSwitchName;
              }
              existingSwitchesModel.deleteRipFromSwitch(originalAssignedSwitchInfo
                 .getRipID(), originalSwitchName);
            }

            // Attach the rips to the new switch
            existingSwitchesModel.addRipToSwitch(originalAssignedSwitchInfo.getRipID(),
               currentSwitchName);
          }
          else
          {
            // Too many rips assigned to this switch
            assignTable.getCellEditor().cancelCellEditing();

            // Tell the user that no more rips can be attached to this switch
            Object[] messageFormatValues =
               new Object[] { AVWorksBranding.getDsrIqName(false),
               AVWorksBranding.getCascadeSwitchName(true) };
            String message = MessageFormat.format(resources
               .getString(itemListenerStrings[1]), messageFormatValues);
            Message.show(getParent(), message);

            return;
          }
        }
        catch (Exception ce)
        {
          assignTable.getCellEditor().cancelCellEditing();
          Trace.logError(itemListenerStrings[2], itemListenerStrings[5]);

          // Output a message
          Object[] messageFormatValues =
             new Object[] { AVWorksBranding.getDsrIqName(true),
             AVWorksBranding.getCascadeSwitchName(true) };
          String message = MessageFormat.format(
             resources.getString(itemListenerStrings[0]), messageFormatValues);
          Message.show(getParent(), message);
        }
      }
    });
  }



  /**************************************************************************************
   * Description: Retrieves all switches for the specified appliance.
   * 
   * @param ampOwner
   *           The appliance info for the appliance that owns these switches.
   * @return a vector of avr switch info objects for the switches matching the given parent
   *         ID.
   * @throws ExceptionNoValue
   * @throws ExceptionRequestFailed
   **************************************************************************************/
  public Vector getSwitchesFromDB(ApplianceInfo ampOwner) throws ExceptionNoValue,
     ExceptionRequestFailed
  {
    // An empty vector to hold the switch info objects
    Vector switchesToAdd = new Vector();

    try
    {
      // Get a list of all switches
      ApplianceInfo[] allSwitches = AppliancesDb.getAllAppliances(strings[55]
         + Integer.toString(0));

      // Traverse the list of appliances to see if any of the switches are connected to the
      // specified appliance
      for (int i = 0; i < allSwitches.length; i++)
      {
        if (ConnectionPath.parseSwitchNameForParentID(allSwitches[i]
           .getName()) != ampOwner.getID())
        {
          continue;
        }

        // Get the assigned ports for this switch
        Vector downstreamPorts = new Vector();
        String[] attachedRips = new String[0];
        try
        {
          InterfaceInfo[] allDownstreamPorts = InterfacesDb
             .getInterfaceInfoList(strings[62]
             + Integer.toString(ampOwner.getID())
             + ""
             + strings[63]
             + strings[58] + Integer.toString(allSwitches[i].getID())
             + "" + strings[57]
             + strings[59]
             + Integer.toString(2)
             + "");

          for (int j = 0; j < allDownstreamPorts.length; j++)
          {
            downstreamPorts.add(allDownstreamPorts[j].getName());
          }

          attachedRips = new String[downstreamPorts.size()];
          downstreamPorts.copyInto(attachedRips);
        }
        catch (ExceptionNoValue e)
        {
          Trace.logInfo(strings[61], strings[60]);
        }

        // Create the avr switch info
        AvrSwitchInfo switchInfo = new AvrSwitchInfo(allSwitches[i].getName(), allSwitches[i]
           .getType(), allSwitches[i].getProductID(), allSwitches[i].getID(), attachedRips);

        // Add the switch
        switchesToAdd.add(switchInfo);
      }
    }
    catch (ExceptionNoValue ve)
    {
    }
    catch (Exception e)
    {
      Trace.logError(strings[54], strings[56]);
      throw new ExceptionRequestFailed();
    }

    return switchesToAdd;
  }



  /**************************************************************************************
   * Description: Get the assigned switch info.
   * 
   * @param ripInfos
   *           The list of all rips attached to this appliance.
   * @return a list of assigned switch infos for the rips attached to this appliance
   **************************************************************************************/
  public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo[] ripInfos)
  {
    Vector applianceSwitchInfos = this.existingSwitchesModel.getTableData();

    AvrSwitchInfo[] switchInfos = new AvrSwitchInfo[applianceSwitchInfos.size()];
    applianceSwitchInfos.copyInto(switchInfos);

    Vector detectedRips = new Vector();
    for (int i = 0; i < ripInfos.length; i++)
    {
      AvrRipInfo currentRipInfo = ripInfos[i];

      // Rips whose status matches the resource string are skipped, the others are
      // listed when a switch was detected for them
      boolean addRip = false;
      if (!currentRipInfo.getRipStatus().equals(
         resources.getString(strings[49])))
      {
        if (currentRipInfo.isSwitchDetected())
        {
          addRip = true;
        }
      }

      if (addRip)
      {
        String assignedSwitch = resources.getString(strings[48]);

        // See if the rip has an associated switch
        AvrSwitchInfo avrSwitchInfo = AvrDatabaseHelper.getSwitchForRip(
           currentRipInfo.getRipID(), switchInfos);
        if (avrSwitchInfo != null)
        {
          assignedSwitch = avrSwitchInfo.getSwitchName();
        }

        AvrAssignSwitchInfo assignSwitchInfo = new AvrAssignSwitchInfo(String
           .valueOf((currentRipInfo.getInputPort() + 1)), currentRipInfo.getRipID(),
           assignedSwitch, currentRipInfo.isSwitchDetected());
        detectedRips.add(assignSwitchInfo);
      }
    }

    AvrAssignSwitchInfo[] assignSwitchInfos = new AvrAssignSwitchInfo[detectedRips.size()];
    detectedRips.copyInto(assignSwitchInfos);
    return assignSwitchInfos;
  }



  /**************************************************************************************
   * Description: Update the assign switch table.
   * 
   * @return void
   **************************************************************************************/
  private void updateAssignSwitchTable()
  {
    this.ripInfos = (AvrRipInfo[]) this.wizard.getValue(strings[53]);

    // Get the assigned switches
    AvrAssignSwitchInfo[] assignSwitchInfos = getAssignedSwitches(this.ripInfos);

    // Set the table data
    assignSwitchesModel.setTableData(assignSwitchInfos);

    populateAssignSwitchCombo();
  }



  /**************************************************************************************
   * Description: Populate the assign switch combo box.
   * 
   * @return void
   **************************************************************************************/
  private void populateAssignSwitchCombo()
  {
    Vector switches = this.existingSwitchesModel.getTableData();

    String[] switchNames = new String[switches.size() + 1];
    for (int i = 0; i < switches.size(); i++)
    {
      AvrSwitchInfo switchInfo = (AvrSwitchInfo) switches.elementAt(i);
      switchNames[i] = ConnectionPath.parseSwitchName(switchInfo.getSwitchName());
    }

    switchNames[switches.size()] = resources.getString(strings[52]);
    assignSwitchRenderer.addItems(switchNames);
    assignSwitchEditor.addItems(switchNames);

    // Refresh the assign table
    assignSwitchesModel.fireTableDataChanged();
  }



  /**************************************************************************************
   * Description: Enables or disables the add button based on the state of the assign
   * table.
   * 
   * @return void
   **************************************************************************************/
  private void enableDisableAddButton()
  {
    AvrAssignSwitchInfo[] assignedSwitchInfos = getAssignedSwitches(this.ripInfos);

    if (assignedSwitchInfos.length <= 0)
    {
      // Nothing to assign
      addButton.setEnabled(false);
    }
    else
    {
      addButton.setEnabled(true);
    }
  }



  /**************************************************************************************
   * Description: Invoked when the user presses the add button.
   * 
   * @param e
   *           An action event.
   * @return void
   **************************************************************************************/
  void jButtonAdd_actionPerformed(ActionEvent e)
  {
    try
    {
      // Get the switch information from the user
      Vector applianceSwitchInfos = this.existingSwitchesModel.getTableData();
      String[] switchNames = new String[applianceSwitchInfos.size()];
      for (int i = 0; i < applianceSwitchInfos.size(); i++)
      {
        AvrSwitchInfo switchInfo = (AvrSwitchInfo) applianceSwitchInfos
           .elementAt(i);
        switchNames[i] = switchInfo.getSwitchName();
      }

      Frame owner = (Frame) this.wizard.getParent();

      ApplianceInfo applianceInfo = (ApplianceInfo) this.wizard
         .getValue(strings[11]);
      JDialogCascadeSwitch dialog = new JDialogCascadeSwitch(this.wizard,
         applianceInfo.getID(), applianceInfo.getProductID(), null,
         switchNames);
      dialog.setLocationRelativeTo(this);
      dialog.show();

      if (dialog.wasOkPressed())
      {
        AvrSwitchInfo switchInfo = dialog.getSwitchInfo();
        existingSwitchesModel.addSwitch(switchInfo);
        populateAssignSwitchCombo();
      }
    }
    catch (Exception ex)
    {
      // Output a message
      Object[] messageFormatValues =
         new Object[] { AVWorksBranding.getCascadeSwitchName(true) };
      String message = MessageFormat.format(
         resources.getString(strings[10]), messageFormatValues);
      Message.show(getParent(), message);
    }
  }



  /**************************************************************************************
   * Description: Invoked when the user presses the modify button.
   * 
   * @param e
   *           An action event.
   * @return void
   **************************************************************************************/
  void jButtonModify_actionPerformed(ActionEvent e)
  {
    try
    {
      // Get the switch information from the user
      Vector applianceSwitchInfos = this.existingSwitchesModel.getTableData();
      String[] switchNames = new String[applianceSwitchInfos.size()];
      for (int i = 0; i < applianceSwitchInfos.size(); i++)
      {
        AvrSwitchInfo switchInfo = (AvrSwitchInfo) applianceSwitchInfos
           .elementAt(i);
        switchNames[i] = switchInfo.getSwitchName();
      }

      // Get the selected switch
      int selectedRow = existingTable.getSelectedRow();
      int realIndex = existingTable.mapIndex(selectedRow);
      AvrSwitchInfo switchInfo = existingSwitchesModel.getSwitch(realIndex);

      ApplianceInfo applianceInfo = (ApplianceInfo) this.wizard
         .getValue(strings[51]);
      JDialogCascadeSwitch dialog = new JDialogCascadeSwitch(this.wizard,
         applianceInfo.getID(), applianceInfo.getProductID(), switchInfo,
         switchNames);
      dialog.setLocationRelativeTo(this);
      dialog.show();

      if (dialog.wasOkPressed())
      {
        switchInfo = dialog.getSwitchInfo();
        existingSwitchesModel.setSwitch(realIndex, switchInfo);
        updateAssignSwitchTable();
      }
    }
    catch (Exception ex)
    {
      // Output a message
      Object[] messageFormatValues =
         new Object[] { AVWorksBranding.getCascadeSwitchName(true) };
      String message = MessageFormat.format(
         resources.getString(strings[50]), messageFormatValues);
      Message.show(getParent(), message);
    }
  }



  /**************************************************************************************
   * Description: Invoked when the user presses the delete button.
   * 
   * @param e
   *           An action event.
   * @return void
   **************************************************************************************/
  void jButtonDelete_actionPerformed(ActionEvent e)
  {
    try
    {
      int[] selectedRows = existingTable.getSelectedRows();
      if (selectedRows.length == 0)
      {
        // No items selected, return
        Trace.logInfo(strings[47], strings[42]);

        return;
      }

      // See if we have any rips attached to this switch
      boolean ripAttached = false;
      for (int i = 0; i < selectedRows.length; i++)
      {
        int realIndex = existingTable.mapIndex(selectedRows[i]);
        AvrSwitchInfo switchInfo = existingSwitchesModel.getSwitch(realIndex);
        String[] attachedRips = switchInfo.getAttachedRipIDs();

        if (attachedRips.length > 0)
        {
          ripAttached = true;
          break;
        }
      }

      // Get the user to verify that they want to delete the selected switches
      String ampName = AVWorksBranding.getCascadeSwitchName(false);
      Object[] switchTitleFormatValues = new Object[] { ampName };
      String switchMessage = MessageFormat.format(resources
         .getString(strings[43]), switchTitleFormatValues);
      if (ripAttached)
      {
        // We have a rip attached to a switch we are about to delete, display an
        // appropriate message
        String dsrIqName = AVWorksBranding.getDsrIqName(false);
        String serverName = AVWorksBranding.getServerName(false);
        String cascadeName = AVWorksBranding.getCascadeSwitchName(true);
        Object[] switchMessageFormatValues =
           new Object[] { ampName, dsrIqName, cascadeName, serverName, cascadeName };
        switchMessage = MessageFormat.format(resources.getString(strings[45]),
           switchMessageFormatValues);
      }

      String title = resources.getString(strings[44]);
      int selection = JOptionPaneFixedSize.showConfirmDialog(this.getParent(),
         switchMessage, title, JOptionPane.YES_NO_OPTION);

      if (selection == JOptionPane.YES_OPTION)
      {
        // Delete the switch
        for (int i = 0; i < selectedRows.length; i++)
        {
          selectedRows[i] = existingTable.mapIndex(selectedRows[i]);
        }
        this.existingSwitchesModel.deleteSwitch(selectedRows);
        updateAssignSwitchTable();
      }
    }
    catch (Exception ex)
    {
      // Output a message
      Object[] messageFormatValues =
         new Object[] { AVWorksBranding.getCascadeSwitchName(false) };
      String message = MessageFormat.format(
         resources.getString(strings[46]), messageFormatValues);
      Message.show(getParent(), message);
    }
  }



  // Decodes a string of this panel
  private static String decode(String encoded)
  {
    char[] c = encoded.toCharArray();
    for (int i = 0; i < c.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 12;
          break;
        case 1:
          key = 1;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 30;
          break;
        default:
          key = 47;
          break;
      }
      c[i] = (char) (c[i] ^ key);
    }
    return new String(c).intern();
  }



  // Decodes a string of the assign switch item listener
  private static String decodeItemListener(String encoded)
  {
    char[] c = encoded.toCharArray();
    for (int i = 0; i < c.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 71;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 19;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 72;
          break;
      }
      c[i] = (char) (c[i] ^ key);
    }
    return new String(c).intern();
  }

  private static final String[] strings;
  private static final String[] itemListenerStrings;
  static
  {
    String[] s = new String[64];
    for (int i = 0; i < s.length; i++)
    {
      s[i] = decode("");
    }
    strings = s;

    resources = ResourceManager.getManager(decode(""));

    String[] listenerStrings = new String[7];
    for (int i = 0; i < listenerStrings.length; i++)
    {
      listenerStrings[i] = decodeItemListener("");
    }
    itemListenerStrings = listenerStrings;
  }
}
