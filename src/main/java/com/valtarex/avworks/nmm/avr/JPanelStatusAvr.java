/*
 * The panel holds the session array that the table model reads, and replaces it only on the event
 * thread. pollData builds Session objects from a table read of columnOids and posts a
 * SessionsUpdateRunnable. initialize runs a first poll and starts the poll thread once.
 * onSetActive, onKillActive and onDestroy then resume, suspend and stop that thread. The
 * Disconnect button sets the disconnecting flag, suspends polling, marks the controller busy and
 * hands the selected rows to ThreadDisconnectSessions.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Status tab of the AVR AMP: the active sessions of the appliance (status, user, server, RIP,
 * channel, client address, duration, type), polled every 5 s while the tab is shown, and a
 * button that disconnects the selected sessions. The code names none of the appliance's objects
 * for the session table, so the tab reads the dsActiveSessionTable nodes of DS-MIB.xml (numbers
 * assigned there); writing disconnectValue to a session's control object ends it.
 */
public class JPanelStatusAvr
    extends JPanelAmpPanel
{
    /**
     * A shared bundle for labels, column headers and messages; ThreadDisconnectSessions also reads
     * its error text from it.
     */
    static ResourceManager resources =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final Integer STATUS_DEFAULT = new Integer(1);
    static final Integer STATUS_ALTERNATE = new Integer(2);
    static final Integer STATUS_SECONDARY = new Integer(3);
    static final Integer STATUS_TERTIARY = new Integer(4);

    /**
     * ThreadDisconnectSessions writes this value into the control object of each selected session.
     */
    static final Integer disconnectValue = new Integer(2);

    static final String SESSION =
        "valtarex.ds.dsManagement.dsActiveSession.dsActiveSessionTable.dsActiveSessionTableEntry.";

    /**
     * pollData reads row values by position, so this order is binding. Position 0 is the session
     * index, 7 the status, 8 the type and 9 the control object, and reordering this array means
     * changing pollData as well.
     */
    static final String[] columnOids = {
        SESSION + "dsActiveSessionTableIndex",
        SESSION + "dsActiveSessionTableRipId",
        SESSION + "dsActiveSessionTableChannel",
        SESSION + "dsActiveSessionTableServerName",
        SESSION + "dsActiveSessionTableUser",
        SESSION + "dsActiveSessionTableDuration",
        SESSION + "dsActiveSessionTableClientAddress",
        SESSION + "dsActiveSessionTableStatus",
        SESSION + "dsActiveSessionTableType",
        SESSION + "dsActiveSessionTableControl"
    };

    /**
     * The order must match the cases in getValueAt; key 3 (Rip), for example, pairs with case 3,
     * which returns getRipId. The index and control values get no header, so the table shows eight
     * columns.
     */
    static final String[] columnKeys = {
        "JPanelStatusAvr_Status", "JPanelStatusAvr_User", "JPanelStatusAvr_Server", "JPanelStatusAvr_Rip",
        "JPanelStatusAvr_Channel", "JPanelStatusAvr_Client", "JPanelStatusAvr_Duration", "JPanelStatusAvr_Type"
    };

    /**
     * Starts empty so the model reports zero rows before the first poll; in this code only
     * SessionsUpdateRunnable replaces it, always with a whole new array.
     */
    JPanelStatusAvr$Session[] sessions = new JPanelStatusAvr$Session[0];
    JPanelStatusAvr$ThreadPollData pollThread;
    /**
     * Set by the button handler and cleared by ThreadDisconnectSessions; while it is true, further
     * clicks return at once.
     */
    boolean disconnecting = false;

    JPanelStatusAvr$SessionStatusIcon defaultIcon = new JPanelStatusAvr$SessionStatusIcon(this, 0);
    JPanelStatusAvr$SessionStatusIcon alternateIcon = new JPanelStatusAvr$SessionStatusIcon(this, 1);
    JPanelStatusAvr$SessionStatusIcon secondaryIcon = new JPanelStatusAvr$SessionStatusIcon(this, 2);
    JPanelStatusAvr$SessionStatusIcon tertiaryIcon = new JPanelStatusAvr$SessionStatusIcon(this, 3);

    /**
     * Every call reads the current sessions field, so swapping the array and firing a data change
     * is enough to refresh the view.
     */
    AbstractTableModel tableModel = new AbstractTableModel()
    {
        public int getRowCount()
        {
            return sessions.length;
        }

        public int getColumnCount()
        {
            return columnKeys.length;
        }

        public String getColumnName(int column)
        {
            return resources.getString(columnKeys[column]);
        }

        public Object getValueAt(int row, int column)
        {
            JPanelStatusAvr$Session session = sessions[row];

            switch (column)
            {
                case 0:
                    return session.getStatusIcon();
                case 1:
                    return session.getUser();
                case 2:
                    return session.getServerName();
                case 3:
                    return session.getRipId();
                case 4:
                    // getChannel is wrapped in an Integer because getValueAt must return an
                    // Object.
                    return new Integer(session.getChannel());
                case 5:
                    return session.getClientIpAddress();
                case 6:
                    return session.getDurationString();
                // Column 7, and any higher index, falls through to the display type.
                default:
                    return session.getDisplayType();
            }
        }
    };

    JTableValtarex sessionTable = new JTableValtarex(tableModel);
    JScrollPane scrollPane = new JScrollPane(sessionTable);
    JButton disconnectButton = new JButton();

    public JPanelStatusAvr(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resources.getString("JPanelStatusAvr_Label"),
            resources.getString("JPanelStatusAvr_Title"),
            resources.getString("JPanelStatusAvr_Description"),
            null);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // A jbInit failure is logged and rethrown as ExceptionConstructorFailed with the same
            // message, so callers catch one exception type.
            logError(e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        disconnectButton.setText(resources.getString("JPanelStatusAvr_Disconnect"));
        // The button starts disabled; in mode 0 the selection listener enables it once a row is
        // selected.
        disconnectButton.setEnabled(false);
        disconnectButton.addActionListener(new JPanelStatusAvr$DisconnectButtonListener(this));
        sessionTable.getSelectionModel().addListSelectionListener(new JPanelStatusAvr$SessionSelectionListener(this));
        sessionTable.setDefaultRenderer(Object.class, new JPanelStatusAvr$SessionTableCellRenderer(this));

        // The table takes all the extra space (weight 1.0, fill BOTH), while the button sits
        // top-left in column 1 at its preferred size.
        add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(disconnectButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
    }

    /**
     * These static accessors let the helper classes reach controller and state through a panel
     * reference.
     */
    static AmpController getController(JPanelStatusAvr panel)
    {
        return panel.controller;
    }

    static int getCurrentStatus(JPanelStatusAvr panel)
    {
        return panel.state;
    }

    protected boolean initialize()
    {
        // If the first poll fails, initialize returns false and no poll thread is started.
        if (!pollData())
        {
            return false;
        }

        // The null check makes repeated initialize calls start at most one poll thread.
        if (pollThread == null)
        {
            pollThread = new JPanelStatusAvr$ThreadPollData(this);
            pollThread.start();
        }

        return true;
    }

    /**
     * Reads the session table and hands it to the table on the event thread.
     */
    boolean pollData()
    {
        try
        {
            // Each row holds values in columnOids order; for example, rows[i][3] is the server
            // name and rows[i][9] is the control object kept for disconnecting.
            InterfaceValueObject[][] rows =
                AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), columnOids);
            JPanelStatusAvr$Session[] newSessions = new JPanelStatusAvr$Session[rows.length];

            for (int i = 0; i < rows.length; i++)
            {
                // The session index is unboxed with intValue, so a null index throws and the whole
                // poll ends in the catch.
                newSessions[i] = new JPanelStatusAvr$Session(this, rows[i][0].getInteger().intValue(),
                    rows[i][1].getString(), rows[i][2].getInteger(), rows[i][3].getString(),
                    rows[i][4].getString(), rows[i][5].getInteger(), rows[i][6].getString(), rows[i][9]);
                newSessions[i].setStatus(rows[i][7].getInteger());
                newSessions[i].setType(rows[i][8].getInteger());
            }

            // The sessions field and the table selection change only inside the posted runnable,
            // which runs on the event thread.
            SwingUtilities.invokeLater(new JPanelStatusAvr$SessionsUpdateRunnable(this, newSessions));
            return true;
        }
        catch (Exception e)
        {
            // Any read or conversion error is logged and reported as false, and the displayed
            // sessions stay as they were.
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Disconnect: ends the selected sessions off the event thread (ThreadDisconnectSessions).
     */
    void disconnectButton_actionPerformed(ActionEvent event)
    {
        // These are view row positions; ThreadDisconnectSessions maps each one through mapIndex
        // before indexing sessions.
        int[] rows = sessionTable.getSelectedRows();

        if (rows.length == 0 || disconnecting)
        {
            return;
        }

        // The flag blocks repeat clicks, and polling is suspended before the worker thread starts
        // reading sessions. The busy flag set here is cleared by the worker thread.
        disconnecting = true;
        pollThread.suspendThread();
        controller.setBusy(true);
        new JPanelStatusAvr$ThreadDisconnectSessions(this, rows).start();
    }

    public boolean onSetActive()
    {
        if (pollThread != null)
        {
            // Polling runs only while the tab is active: it resumes here, suspends in onKillActive
            // and stops in onDestroy. Before initialize, pollThread is null and these calls skip
            // it.
            pollThread.resumeThread();
        }

        return super.onSetActive();
    }

    public boolean onKillActive()
    {
        if (pollThread != null)
        {
            pollThread.suspendThread();
        }

        return super.onKillActive();
    }

    public void onDestroy()
    {
        if (pollThread != null)
        {
            pollThread.stopThread();
        }

        super.onDestroy();
    }
}
