/*
 * initialize reads the whole RIP table as rows of eight columns, turns each row into a Rip plus
 * its table index, and swaps both vectors in on the event thread before notifying the table model.
 * The model shows six columns taken from each Rip. The modify handlers write one cell of the
 * selected row back to the appliance through setRipValue, addressing it by the stored index, and
 * then request a reload. applyValues does nothing, so edits reach the appliance at once rather
 * than on apply.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * RIPs page of the AMP: the server interface modules of the appliance (status, ID, name, type,
 * port, keyboard layout) with Modify Name, Modify Language and Refresh. The code names none of
 * the appliance's objects for the RIP table, so the page reads and writes the dsRipTable nodes of
 * DS-MIB.xml (numbers assigned there; status 3 = online, upgrade status 2 = upgrading, as the
 * Rip class reads them).
 */
public class JPanelRipsSettings
    extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final String RIP = "valtarex.ds.dsManagement.dsRip.dsRipTable.dsRipTableEntry.";

    /**
     * initialize relies on this order. Element 0 is the row index, element 1 the RIP ID, and
     * elements 2–7 go to the Rip constructor in this sequence.
     */
    static final String[] columnOids = {
        RIP + "dsRipTableIndex",
        RIP + "dsRipTableRipId",
        RIP + "dsRipTableType",
        RIP + "dsRipTableName",
        RIP + "dsRipTableKeyboardLayout",
        RIP + "dsRipTablePortNumber",
        RIP + "dsRipTableStatus",
        RIP + "dsRipTableUpgradeStatus"
    };

    /**
     * Display columns. The order must match the switch in getValueAt: 0 status icon, 1 ID, 2 name,
     * 3 type, 4 port, 5 keyboard.
     */
    static final String[] columnKeys = {
        "JPanelRipsSettings_Status", "JPanelRipsSettings_RipId", "JPanelRipsSettings_Name",
        "JPanelRipsSettings_Type", "JPanelRipsSettings_Port", "JPanelRipsSettings_Keyboard"
    };

    /**
     * rips and ripIndexes are parallel. ripIndexes element i is the appliance table index of rips
     * element i. Both are replaced together in initialize.
     */
    Vector rips = new Vector();
    Vector ripIndexes = new Vector();
    boolean columnsPacked = false;
    /**
     * Two shared icons, one per status, returned by the model for column 0.
     */
    JPanelRipsSettings$RipStatusIcon onlineIcon = new JPanelRipsSettings$RipStatusIcon(this, 0);
    JPanelRipsSettings$RipStatusIcon offlineIcon = new JPanelRipsSettings$RipStatusIcon(this, 1);

    AbstractTableModel tableModel = new AbstractTableModel()
    {
        public int getRowCount()
        {
            return rips.size();
        }

        public int getColumnCount()
        {
            return columnKeys.length;
        }

        public String getColumnName(int column)
        {
            return resourceManager.getString(columnKeys[column]);
        }

        // Column 5, and any higher index, falls to the default branch and returns the keyboard
        // layout. Only the name is turned into a String here. The other values are handed to the
        // renderer as they are.
        public Object getValueAt(int row, int column)
        {
            JPanelRipsSettings$Rip rip = (JPanelRipsSettings$Rip) rips.elementAt(row);

            switch (column)
            {
                case 0:
                    return rip.isOnline() ? onlineIcon : offlineIcon;
                case 1:
                    return rip.getRipId();
                case 2:
                    return rip.getRipName().getString();
                case 3:
                    return rip.getType();
                case 4:
                    return rip.getPortNumber();
                default:
                    return rip.getKeyboardLayout();
            }
        }
    };

    JTable ripsTable = new JTable(tableModel);
    JScrollPane scrollPane = new JScrollPane(ripsTable);
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    JButton modifyNameButton = new JButton();
    JButton modifyLanguageButton = new JButton();
    JButton settingsButton = new JButton();

    public JPanelRipsSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelRipsSettings_Label"),
            resourceManager.getString("JPanelRipsSettings_Title"),
            resourceManager.getString("JPanelRipsSettings_Description"),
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

        modifyNameButton.setText(resourceManager.getString("JPanelRipsSettings_ModifyName"));
        modifyLanguageButton.setText(resourceManager.getString("JPanelRipsSettings_ModifyLanguage"));
        settingsButton.setText(resourceManager.getString("JPanelRipsSettings_Refresh"));
        modifyNameButton.addActionListener(new ModifyNameActionListener(this));
        modifyLanguageButton.addActionListener(new ModifyLanguageActionListener(this));
        settingsButton.addActionListener(new SettingsActionListener(this));

        // Single selection, because the modify actions work on the one row getSelectedRow returns.
        ripsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // AbstractTableModel reports Object as every column's class, so this renderer covers all
        // six columns.
        ripsTable.setDefaultRenderer(Object.class, new RipTableCellRenderer(this));

        add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // The table fills the left cell. The button column sits at the top right and does not
        // stretch.
        add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
        buttonPanel.add(modifyNameButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        buttonPanel.add(modifyLanguageButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        buttonPanel.add(settingsButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));
    }

    protected boolean initialize()
    {
        try
        {
            // The table is read on the calling thread. If it throws, the old vectors stay in place
            // and initialize returns false.
            InterfaceValueObject[][] rows =
                AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), columnOids);
            final Vector newRips = new Vector();
            final Vector newIndexes = new Vector();

            for (int i = 0; i < rows.length; i++)
            {
                // The index column is kept apart for addressing cells later and is not passed to
                // Rip.
                newIndexes.add(rows[i][0].getInteger());
                newRips.add(new JPanelRipsSettings$Rip(this, rows[i][1].getString(), rows[i][2],
                    rows[i][3], rows[i][4], rows[i][5], rows[i][6], rows[i][7]));
            }

            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // The model reads these vectors on the event thread. Replacing both there,
                    // right before the change event, keeps row count and cell values consistent.
                    rips = newRips;
                    ripIndexes = newIndexes;
                    tableModel.fireTableDataChanged();
                }
            });

            // Column packing is queued after the new rows are in the model.
            SwingUtilities.invokeLater(new PackColumnsRunnable(this));
            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Nothing is pending at apply time, since setRipValue sends each change as it is made.
     */
    protected boolean applyValues()
    {
        return true;
    }

    private int getSelectedRip()
    {
        // The result is -1 when nothing is selected. The message is shown and -1 is still
        // returned, so callers must check for a negative row.
        int row = ripsTable.getSelectedRow();

        if (row < 0)
        {
            Message.show(this, resourceManager.getString("JPanelRipsSettings_NoSelection"));
        }

        return row;
    }

    void m_jbSIPModifyName_actionPerformed(ActionEvent e)
    {
        int row = getSelectedRip();

        if (row < 0)
        {
            return;
        }

        JPanelRipsSettings$Rip rip = (JPanelRipsSettings$Rip) rips.elementAt(row);
        // The dialog is pre-filled with the current name. Cancel returns null and nothing is sent.
        // The name is trimmed, and an empty result is still sent.
        String name = JOptionPane.showInputDialog(this,
            resourceManager.getString("JPanelRipsSettings_EnterName"), rip.getRipName().getString());

        if (name != null)
        {
            setRipValue(row, RIP + "dsRipTableName", name.trim());
        }
    }

    void m_jbSIPModifyLanguage_actionPerformed(ActionEvent e)
    {
        int row = getSelectedRip();

        if (row < 0)
        {
            return;
        }

        JPanelRipsSettings$Rip rip = (JPanelRipsSettings$Rip) rips.elementAt(row);
        // The dialog is pre-filled with the current layout value as text. Input must parse as an
        // integer after trimming: " 12 " sends 12, while "abc" shows the NumberFormatException
        // message and sends nothing.
        Object layout = JOptionPane.showInputDialog(this,
            resourceManager.getString("JPanelRipsSettings_EnterLanguage"), getPanelTitle(),
            JOptionPane.QUESTION_MESSAGE, null, null, String.valueOf(rip.getKeyboardLayout().getValue()));

        if (layout != null)
        {
            try
            {
                setRipValue(row, RIP + "dsRipTableKeyboardLayout", new Integer(layout.toString().trim()));
            }
            catch (NumberFormatException exception)
            {
                Message.show(this, exception.getMessage());
            }
        }
    }

    private void setRipValue(int row, String column, Object value)
    {
        try
        {
            // The cell is addressed by appending the row's table index to the column OID. If
            // ripIndexes holds 4 for this row, the name goes to ...dsRipTableName.4.
            AvrSnmpHelper.set(controller.getAsmpConnection(),
                new Object[] { column + "." + ripIndexes.elementAt(row) }, new Object[] { value });
            // Reached only when the set succeeded. The page is flagged to reload so the table
            // shows what the appliance now holds.
            setReloadData();
        }
        catch (Exception exception)
        {
            // On failure nothing is reloaded, and the controller reports the error with this
            // page's trace context.
            controller.showException(this, traceContext, exception.getMessage(), exception);
        }
    }

    /**
     * Refresh: reads the RIP table again.
     */
    static void performButtonAction(JPanelRipsSettings settings)
    {
        settings.columnsPacked = false;
        settings.setReloadData();
    }
}
