/*
 * Reads fifteen SNMP values in one request on initialize and spreads them over the enable box, six
 * text fields and two address lists; applyValues gathers the same fifteen values in the same order
 * and writes them in one set. The shared oids array fixes that order, so indexes 7 to 10 are the
 * first list's slots and 11 to 14 the second's. Each list holds up to four addresses, entered
 * through askAddress, which validates them before addEntry or editEntry change the model. Button
 * listeners call addEntry, editEntry and removeEntry, and list listeners call updateButtons to tie
 * edit and remove to the selection.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * SNMP page of the AMP: SNMP on/off, the MIB-II system name, contact and location, the read,
 * write and trap communities, and two lists of at most four addresses each: the managers allowed
 * to query the appliance (first list) and the trap destinations (second list). System name,
 * contact and location are the MIB-II objects; the code names none of the appliance's objects
 * for the rest, so those use the dsSnmp nodes of DS-MIB.xml (numbers assigned there; an empty
 * address is an unused slot).
 */
public class JPanelSnmpSettings
    extends JPanelAmpPanel
{
    static ResourceManager bundle =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Each title is used both as the border of its list panel and as the title of its add and edit
     * dialogs.
     */
    static final String managerTitle = bundle.getString("JPanelSnmpSettings_Manager");
    static final String trapDestinationTitle = bundle.getString("JPanelSnmpSettings_TrapDestination");

    static final String SNMP = "valtarex.ds.dsManagement.dsSnmp.";

    /**
     * The order fixes the indexes used by initialize and applyValues: 0 to 2 system name, contact
     * and location, 3 the enable flag, 4 to 6 the read, write and trap communities, 7 to 10 the
     * first list, 11 to 14 the second.
     */
    static final String[] oids = {
        "mib-2.system.sysName.0",
        "mib-2.system.sysContact.0",
        "mib-2.system.sysLocation.0",
        SNMP + "dsSnmpEnable.0",
        SNMP + "dsSnmpReadCommunity.0",
        SNMP + "dsSnmpWriteCommunity.0",
        SNMP + "dsSnmpTrapCommunity.0",
        SNMP + "dsSnmpManager1.0", SNMP + "dsSnmpManager2.0",
        SNMP + "dsSnmpManager3.0", SNMP + "dsSnmpManager4.0",
        SNMP + "dsSnmpTrapDestination1.0", SNMP + "dsSnmpTrapDestination2.0",
        SNMP + "dsSnmpTrapDestination3.0", SNMP + "dsSnmpTrapDestination4.0"
    };

    /**
     * A read value other than enabledValue leaves the box unticked; on apply, the box maps back to
     * one of these two values.
     */
    private static final Integer disabledValue = new Integer(1);
    private static final Integer enabledValue = new Integer(2);

    JCheckBox enableCheckBox = new JCheckBox();
    JTextField systemNameField = new JTextField(25);
    JTextField contactField = new JTextField(25);
    JTextField locationField = new JTextField(25);
    JTextField readCommunityField = new JTextField(15);
    JTextField writeCommunityField = new JTextField(15);
    JTextField trapCommunityField = new JTextField(15);
    /**
     * labels[i] belongs to fields[i] in jbInit, so labels[0], [3] and [4] in applyValues name the
     * system name, read community and write community fields.
     */
    JLabel[] labels = new JLabel[6];

    DefaultListModel managerModel = new DefaultListModel();
    JList managerList = new JList(managerModel);
    JButton managerAddButton = new JButton();
    JButton managerEditButton = new JButton();
    JButton managerRemoveButton = new JButton();

    DefaultListModel trapDestinationModel = new DefaultListModel();
    JList trapDestinationList = new JList(trapDestinationModel);
    JButton trapDestinationAddButton = new JButton();
    JButton trapDestinationEditButton = new JButton();
    JButton trapDestinationRemoveButton = new JButton();

    /**
     * Failures in jbInit are logged and rethrown as ExceptionConstructorFailed, carrying only the
     * message.
     */
    public JPanelSnmpSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            bundle.getString("JPanelSnmpSettings_Label"),
            bundle.getString("JPanelSnmpSettings_Title"),
            bundle.getString("JPanelSnmpSettings_Description"),
            null);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        enableCheckBox.setText(bundle.getString("JPanelSnmpSettings_Enable"));
        enableCheckBox.addItemListener(new JPanelSnmpSettings$SnmpSettingsItemListener(this));

        // This order must match the labels and the resource keys JPanelSnmpSettings_Field1 to
        // Field6: field i gets the label Field(i+1).
        JTextField[] fields = { systemNameField, contactField, locationField,
            readCommunityField, writeCommunityField, trapCommunityField };
        JPanelSnmpSettings$FieldDocumentListener documentListener = new JPanelSnmpSettings$FieldDocumentListener(this);

        add(enableCheckBox, constraints(0, 0, 2, 0.0));

        for (int i = 0; i < fields.length; i++)
        {
            labels[i] = new JLabel(bundle.getString("JPanelSnmpSettings_Field" + (i + 1)));
            // One shared listener marks the page modified on any text change in any of the six
            // fields.
            fields[i].getDocument().addDocumentListener(documentListener);
            add(labels[i], constraints(0, i + 1, 1, 0.0));
            add(fields[i], constraints(1, i + 1, 1, 1.0));
        }

        controller.getAppliance().addPropertyChangeListener(new JPanelSnmpSettings$1(this));
        controller.getAppliance().addPropertyChangeListener(new JPanelSnmpSettings$2(this));

        // Both list panels have a vertical weight of 0.5, so they split spare height evenly.
        add(createListPanel(managerTitle, managerList, managerAddButton, managerEditButton, managerRemoveButton),
            new GridBagConstraints(0, 7, 2, 1, 1.0, 0.5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(createListPanel(trapDestinationTitle, trapDestinationList, trapDestinationAddButton, trapDestinationEditButton, trapDestinationRemoveButton),
            new GridBagConstraints(0, 8, 2, 1, 1.0, 0.5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        managerList.addListSelectionListener(new JPanelSnmpSettings$ManagerListSelectionListener(this));
        managerModel.addListDataListener(new JPanelSnmpSettings$ManagerListDataListener(this));
        trapDestinationList.addListSelectionListener(new JPanelSnmpSettings$TrapDestinationListSelectionListener(this));
        trapDestinationModel.addListDataListener(new JPanelSnmpSettings$TrapDestinationListDataListener(this));
        managerAddButton.addActionListener(new JPanelSnmpSettings$ManagerAddButtonListener(this));
        managerEditButton.addActionListener(new JPanelSnmpSettings$ManagerEditButtonListener(this));
        managerRemoveButton.addActionListener(new JPanelSnmpSettings$ManagerRemoveButtonListener(this));
        trapDestinationAddButton.addActionListener(new JPanelSnmpSettings$TrapDestinationAddButtonListener(this));
        trapDestinationEditButton.addActionListener(new JPanelSnmpSettings$TrapDestinationEditButtonListener(this));
        trapDestinationRemoveButton.addActionListener(new JPanelSnmpSettings$TrapDestinationRemoveButtonListener(this));

        // Both lists are empty with nothing selected at this point, so edit and remove start
        // disabled.
        updateButtons(managerList, managerEditButton, managerRemoveButton);
        updateButtons(trapDestinationList, trapDestinationEditButton, trapDestinationRemoveButton);
    }

    /**
     * Single selection is set because edit and remove act only on getSelectedIndex. The list spans
     * three rows and takes all spare space, and the three buttons stack in column 1.
     */
    private JPanel createListPanel(String title, JList list, JButton add, JButton edit, JButton remove)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add.setText(bundle.getString("JPanelSnmpSettings_Add"));
        edit.setText(bundle.getString("JPanelSnmpSettings_Edit"));
        remove.setText(bundle.getString("JPanelSnmpSettings_Remove"));

        panel.add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(add, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(edit, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(remove, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        return panel;
    }

    private static GridBagConstraints constraints(int x, int y, int width, double weight)
    {
        return new GridBagConstraints(x, y, width, 1, weight, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0);
    }

    /**
     * invokeAndWait throws an Error when it is called on the event thread, so this method must run
     * on another thread. Errors while filling the widgets are logged inside the runnable and the
     * method still returns true; only a failed read returns false.
     */
    protected boolean initialize()
    {
        try
        {
            final InterfaceValueObject[] values =
                AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids);

            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        systemNameField.setText(values[0].getString());
                        contactField.setText(values[1].getString());
                        locationField.setText(values[2].getString());
                        // Ticked only when the read value equals enabledValue; a null or any other
                        // value leaves it unticked.
                        enableCheckBox.setSelected(enabledValue.equals(values[3].getInteger()));
                        readCommunityField.setText(values[4].getString());
                        writeCommunityField.setText(values[5].getString());
                        trapCommunityField.setText(values[6].getString());
                        // In oids, the first list's slots start at 7 and the trap destinations
                        // start at 11.
                        fillList(managerModel, values, 7);
                        fillList(trapDestinationModel, values, 11);
                    }
                    catch (Exception e)
                    {
                        logError(e.getMessage(), e);
                    }
                }
            });

            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Copies the four values from first to first+3 and drops null or empty ones. Slots "a", "",
     * "b", "" give the two-entry list a, b, which applyValues then writes back as slots 1 and 2.
     */
    private static void fillList(DefaultListModel model, InterfaceValueObject[] values, int first)
    {
        model.removeAllElements();

        for (int i = first; i < first + 4; i++)
        {
            String address = values[i].getString();

            if (address != null && address.length() > 0)
            {
                model.addElement(address);
            }
        }
    }

    /**
     * The three checks run before any value is built, so an exception from one of them skips the
     * set. Any exception is logged and shown in a message, and the method returns false.
     */
    protected boolean applyValues()
    {
        try
        {
            validateString(systemNameField, labels[0], 0, 255);
            validateString(readCommunityField, labels[3], 1, 64);
            validateString(writeCommunityField, labels[4], 1, 64);

            Object[] values = new Object[oids.length];
            values[0] = systemNameField.getText().trim();
            values[1] = contactField.getText().trim();
            values[2] = locationField.getText().trim();
            values[3] = enableCheckBox.isSelected() ? enabledValue : disabledValue;
            values[4] = readCommunityField.getText().trim();
            values[5] = writeCommunityField.getText().trim();
            values[6] = trapCommunityField.getText().trim();

            // Unused slots are written as empty strings: with two managers, values[7] and [8] get
            // the addresses and [9] and [10] get "". Entries past the fourth are not written.
            for (int i = 0; i < 4; i++)
            {
                values[7 + i] = i < managerModel.size() ? managerModel.elementAt(i) : "";
                values[11 + i] = i < trapDestinationModel.size() ? trapDestinationModel.elementAt(i) : "";
            }

            AvrSnmpHelper.set(controller.getAsmpConnection(), oids, values);
            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            Message.show(this, e.getMessage());
            return false;
        }
    }

    static int getCurrentStatus(JPanelSnmpSettings panel)
    {
        return panel.state;
    }

    /**
     * Edit and remove are enabled only while the list has a selection; getSelectedIndex returns -1
     * when it has none.
     */
    void updateButtons(JList list, JButton editButton, JButton removeButton)
    {
        boolean selected = list.getSelectedIndex() >= 0;

        editButton.setEnabled(selected);
        removeButton.setEnabled(selected);
    }

    /**
     * Returns null when the dialog is cancelled, or when the trimmed text fails validateIpAddress,
     * in which case its message is shown; otherwise returns the trimmed text. validateIpAddress
     * takes a field and a label, so the text is wrapped in a new field, with the dialog title as
     * the label.
     */
    private String askAddress(String title, String label, String address)
    {
        String entered = (String) JOptionPane.showInputDialog(this, label, title,
            JOptionPane.QUESTION_MESSAGE, null, null, address);

        if (entered == null)
        {
            return null;
        }

        try
        {
            validateIpAddress(new JTextField(entered.trim()), new JLabel(title));
            return entered.trim();
        }
        catch (Exception e)
        {
            Message.show(this, e.getMessage());
            return null;
        }
    }

    /**
     * Appends the address and marks the page modified. A cancelled or invalid entry changes
     * nothing, and an address already in the list is not rejected.
     */
    void addEntry(String title, String label, DefaultListModel model)
    {
        String address = askAddress(title, label, "");

        if (address != null)
        {
            model.addElement(address);
            setIsModified(true);
        }
    }

    /**
     * Opens the dialog on the selected address and replaces it at the same index. No selection, or
     * a cancelled or invalid entry, changes nothing.
     */
    void editEntry(String title, String label, JList list, DefaultListModel model)
    {
        int index = list.getSelectedIndex();

        if (index < 0)
        {
            return;
        }

        String address = askAddress(title, label, (String) model.elementAt(index));

        if (address != null)
        {
            model.setElementAt(address, index);
            setIsModified(true);
        }
    }

    /**
     * Removes the selected address, and with no selection does nothing. The model's removal event
     * then makes the list data listener update the buttons.
     */
    void removeEntry(JList list, DefaultListModel model)
    {
        int index = list.getSelectedIndex();

        if (index >= 0)
        {
            model.removeElementAt(index);
            setIsModified(true);
        }
    }
}
