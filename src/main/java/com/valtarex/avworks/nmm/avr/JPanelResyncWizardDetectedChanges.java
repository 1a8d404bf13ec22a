package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Wizard page that shows the detected changes in a table and resyncs the
 * appliance database when Next is pressed.
 */
public class JPanelResyncWizardDetectedChanges extends JPanel implements
        InterfaceWizardPanel
{
    /**
     * The resource manager that holds all of the resource strings.
     */
    static ResourceManager resourceManager;

    /**
     * The reference to the JDialogWizard where this page should be placed.
     */
    private JDialogWizard wizard = null;

    /**
     * The identification number of this page.
     */
    private int pageId = -1;

    /**
     * The title of this page.
     */
    private String title = "";

    private boolean active = false;

    /**
     * The label at the top of this page.
     */
    JWrappingLabel headerLabel = new JWrappingLabel();

    /**
     * The table that contains the detected changes.
     */
    JTableValtarex changesTable = new JTableValtarex();

    /**
     * The scroll pane that contains the table.
     */
    JScrollPane tableScrollPane = new JScrollPane();

    /**
     * The label at the bottom of this page.
     */
    JWrappingLabel footerLabel = new JWrappingLabel();

    /**
     * The layout manager used by this page.
     */
    GridBagLayout layout = new GridBagLayout();

    /**
     * The cell renderer used for every column of the table.
     */
    TableCellRendererNoFocus cellRenderer = new TableCellRendererNoFocus();

    /**
     * Encoded string constants, decoded once when the class loads.
     */
    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            strings[n] = decode(encoded[n]);
        }
        resourceManager = ResourceManager.getManager(decode(""));
    }

    /**
     * XOR-decodes an encoded string constant.
     */
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 120;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * The constructor. Also calls onInit and jbInit.
     * 
     * @param wizard a reference to the wizard control where this page lives
     * @param pageId an integer ID for this page
     * @param title a String title for this page
     * 
     * @throws ExceptionConstructorFailed if the GUI could not be built
     */
    public JPanelResyncWizardDetectedChanges(JDialogWizard wizard, int pageId,
            String title) throws ExceptionConstructorFailed
    {
        super();

        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;

        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            Trace.logError(strings[29], strings[30]);

            throw new ExceptionConstructorFailed();
        }

        onInit();

        this.wizard.pack();
    }

    /**
     * Initialize the GUI.
     */
    void jbInit() throws Exception
    {
        headerLabel.setText(resourceManager.getString(strings[3]));

        // Set the layout.
        this.setLayout(layout);

        tableScrollPane.getViewport().setBackground(
                UIManager.getColor(strings[2]));
        tableScrollPane.setPreferredSize(new Dimension(200, 120));

        footerLabel.setText(resourceManager.getString(strings[1]));

        changesTable.setBackground(UIManager.getColor(strings[0]));

        // Put it all together.
        this.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        this.add(footerLabel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 50, 0), 0, 0));

        this.add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Attach the table to the scroll pane.
        tableScrollPane.getViewport().add(changesTable, null);
    }

    /**
     * Return the title for this page.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Return the ID for this page.
     */
    public int getID()
    {
        return pageId;
    }

    /**
     * Sets up the behaviour of the table. Called by the constructor.
     */
    public void onInit()
    {
        changesTable.setRowSelectionAllowed(false);
        changesTable.getTableHeader().setReorderingAllowed(false);
        changesTable.setShowGrid(false);
    }

    /**
     * Sets up the buttons and the table once the page becomes active.
     */
    public void onSetActive()
    {
        // Set up the GUI on the event dispatch thread.
        SwingUtilities.invokeLater(new JPanelResyncWizardDetectedChanges$ShowChangesRunnable(this));
    }

    /**
     * Handles the case when a "Next" button was pressed.
     * 
     * @return 5 if a switch was detected, otherwise 6 after the resync was
     *         attempted
     */
    public int onNext()
    {
        // A detected switch leads to its own page.
        if (wasSwitchDetected())
        {
            return 5;
        }

        Object[] args = { AVWorksBranding.getApplianceName(true) };

        ApplianceInfo applianceInfo = (ApplianceInfo) wizard
                .getValue(strings[6]);

        AvrRipInfo[] ripInfos = (AvrRipInfo[]) wizard
                .getValue(strings[7]);

        AvrServerInfo[] serverInfos = (AvrServerInfo[]) wizard
                .getValue(strings[16]);

        Boolean isRollover = (Boolean) wizard
                .getValue(strings[23]);

        // Try to resync the DB.
        try
        {
            AvrDatabaseHelper.resyncAppliance(applianceInfo, null, ripInfos,
                    serverInfos, isRollover.booleanValue());

            // Fill in the summary page.
            String summaryLabel = resourceManager
                    .getString(strings[4]);

            wizard.putValue(strings[10], new MessageFormat(
                    summaryLabel).format(args));

            wizard.putValue(strings[14], new Boolean(
                    false));
            wizard.putValue(strings[15],
                    resourceManager.getString(strings[24]));
            wizard.putValue(strings[5], resourceManager
                    .getString(strings[20]));
            wizard.putValue(strings[25], new Integer(4));
        }
        // Failed to update the DB.
        catch (Exception ex)
        {
            // Trace.
            Trace.logError(strings[21], strings[9], ex);

            // Initialize the summary page.
            wizard
                    .putValue(
                            strings[18],
                            new MessageFormat(
                                    resourceManager
                                            .getString(strings[12]))
                                    .format(args));

            wizard.putValue(strings[8],
                    new Boolean(true));

            wizard.putValue(strings[11], resourceManager
                    .getString(strings[22]));

            wizard.putValue(
                    strings[13],
                    resourceManager
                            .getString(strings[17]));

            wizard.putValue(strings[19], new Integer(5));
        }

        return 6;
    }

    /**
     * Checks whether any existing RIP reports a detected switch. A RIP with
     * the matching status only counts when the flag stored in the wizard is
     * set.
     * 
     * @return true if a switch was detected
     */
    private boolean wasSwitchDetected()
    {
        AvrRipInfo[] ripInfos = (AvrRipInfo[]) wizard
                .getValue(strings[27]);
        boolean switchNameDiff = ((Boolean) wizard
                .getValue(strings[28]))
                .booleanValue();

        for (int i = 0; i < ripInfos.length; i++)
        {
            boolean connected = ripInfos[i].getRipStatus().equals(
                    resourceManager.getString(strings[26]));

            boolean detected;
            if (connected)
            {
                if (!switchNameDiff)
                {
                    continue;
                }
                detected = ripInfos[i].isSwitchDetected();
            }
            else
            {
                detected = ripInfos[i].isSwitchDetected();
            }

            if (detected)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles the case when a "Back" button was pressed.
     * 
     * @return int indicating the page number to switch to
     */
    public int onBack()
    {
        return wizard.getPreviousPageID();
    }

    /**
     * Handles the case when a "Finish" button was pressed.
     * 
     * @return boolean indicating whether or not to kill the dialog
     */
    public boolean onFinish()
    {
        return true;
    }

    /**
     * Called when the panel is about to be destroyed; nothing to clean up.
     */
    public void onDestroy()
    {
    }

    /**
     * Gives classes of this package access to the page's wizard.
     */
    static JDialogWizard accessWizard(JPanelResyncWizardDetectedChanges changes)
    {
        return changes.wizard;
    }

    /**
     * Gives classes of this package access to the switch detection check.
     */
    static boolean accessSwitchDetected(JPanelResyncWizardDetectedChanges changes)
    {
        return changes.wasSwitchDetected();
    }
}
