/*
 * Shows the appliance's licensed options in a read-only two-column table and lets the user add a
 * license through a dialog. initialize reads the option and status columns in one table request,
 * then replaces the table's rows on the Swing event thread. The button handler shows
 * JDialogAddLicense, disposes it and calls setReloadData.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Licensed Options page of the AMP: the options the appliance reports as licensed, and Add
 * License, which hands a key typed by the user to the appliance (JDialogAddLicense); the
 * appliance checks the key. The code names none of the appliance's objects for the option
 * list, so the page reads the dsLicenseTable nodes of DS-MIB.xml (numbers assigned there).
 */
public class JPanelLicensedOptions
    extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final String LICENSE = "valtarex.ds.dsManagement.dsLicense.dsLicenseTable.dsLicenseTableEntry.";

    /**
     * initialize reads index 0 of each returned row as the option and index 1 as the status,
     * matching this order.
     */
    static final String[] columnOids = {
        LICENSE + "dsLicenseTableOption",
        LICENSE + "dsLicenseTableStatus"
    };

    DefaultTableModel tableModel = new DefaultTableModel(new Object[] {
        resourceManager.getString("JPanelLicensedOptions_Option"),
        resourceManager.getString("JPanelLicensedOptions_Status") }, 0)
    {
        // Every cell refuses edits, so the table only displays what the appliance returned.
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };

    JTable optionsTable = new JTable(tableModel);
    JButton addLicenseButton = new JButton();

    public JPanelLicensedOptions(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelLicensedOptions_Label"),
            resourceManager.getString("JPanelLicensedOptions_Title"),
            resourceManager.getString("JPanelLicensedOptions_Description"),
            null);

        setLayout(new GridBagLayout());
        addLicenseButton.setText(resourceManager.getString("JPanelLicensedOptions_AddLicense"));
        addLicenseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addLicenseButton_actionPerformed();
            }
        });

        // The table takes all spare space. The button sits to its right at its natural size,
        // pinned to the top.
        add(new JScrollPane(optionsTable), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(addLicenseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
    }

    protected boolean initialize()
    {
        try
        {
            final InterfaceValueObject[][] rows =
                AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), columnOids);

            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // Old rows are cleared first, so a reload replaces the list instead of
                    // appending to it. An empty result leaves the table empty.
                    tableModel.setRowCount(0);

                    for (int i = 0; i < rows.length; i++)
                    {
                        // The option is shown as a string. The status is shown as the raw value
                        // object, which the table renders through toString.
                        tableModel.addRow(new Object[] { rows[i][0].getString(), rows[i][1].getValue() });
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
     * The table cannot be edited and licenses go through the dialog, so applying has nothing to
     * send.
     */
    protected boolean applyValues()
    {
        return true;
    }

    /**
     * The dialog is disposed and setReloadData runs after setVisible returns, whatever the user
     * did. Any exception from creating or showing the dialog is shown to the user through the
     * controller, not just logged.
     */
    void addLicenseButton_actionPerformed()
    {
        try
        {
            JDialogAddLicense dialog = new JDialogAddLicense(this, controller);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            dialog.dispose();
            setReloadData();
        }
        catch (Exception e)
        {
            controller.showException(this, traceContext, e.getMessage(), e);
        }
    }
}
