/*
 * Lists the RIPs read from the appliance's RIP table, shows the versions and status of the
 * selected one, and starts its upgrade. initialize reads the table, builds one Rip per row and one
 * RipType per distinct type, then swaps both lists in and refills the combo on the event thread,
 * so combo position i is always element i of rips. showRipType and pollData fill the labels from
 * those objects, and pollData first re-reads one row's status columns. The upgrade button starts
 * ThreadStartRipUpgrade only with a RIP selected and the confirm box ticked, and it disables the
 * controls before doing so. A poll thread made on the first successful load is resumed, suspended
 * and stopped with the page.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Versions - RIPs page of the AMP: pick a RIP, see its boot, application and hardware versions,
 * its status and the firmware version available for its type, and start a firmware upgrade of
 * it (the upgrade status is polled every 5 s while the page is shown). The code names none of
 * the appliance's objects for these, so the page reads and writes the version columns of the
 * dsRipTable nodes of DS-MIB.xml (numbers assigned there; writing 2 to the upgrade control starts
 * the upgrade, upgrade status 2 = upgrading).
 */
public class JPanelSettingsVersionsRips
    extends JPanelAmpPanel
{
    static ResourceManager resources =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final String RIP = JPanelRipsSettings.RIP;

    /**
     * Column order fixes the indexes initialize reads from each row: 0 index, 1 id, 2 type, 3
     * status, 4 to 6 boot, application and hardware versions, 7 the upgrade control object kept as
     * is, 8 upgrade status, 9 failure reason, 10 available version.
     */
    static final String[] columnOids = {
        RIP + "dsRipTableIndex",
        RIP + "dsRipTableRipId",
        RIP + "dsRipTableType",
        RIP + "dsRipTableStatus",
        RIP + "dsRipTableBootVersion",
        RIP + "dsRipTableAppVersion",
        RIP + "dsRipTableHwVersion",
        RIP + "dsRipTableUpgradeControl",
        RIP + "dsRipTableUpgradeStatus",
        RIP + "dsRipTableUpgradeFailureReason",
        RIP + "dsRipTableAvailableVersion"
    };

    /**
     * ThreadStartRipUpgrade puts this into the selected Rip's upgrade control before sending the
     * set.
     */
    static final Integer upgradeValue = new Integer(2);

    static Object[] messageArgs = new Object[] { AVWorksBranding.getApplianceName(false) };

    /**
     * Replaced as a whole by initialize on the event thread; element i is the Rip behind combo
     * item i.
     */
    Vector rips = new Vector();
    /**
     * One RipType per distinct type value, in the order each type first appears in the table.
     */
    Vector ripTypes = new Vector();
    /**
     * True only while initialize empties and refills the combo.
     */
    boolean ignoreEvent = false;
    /**
     * Reselected after each reload when it lies in 0..size-1; at the initial -1 the first RIP is
     * selected instead.
     */
    int selectedIndex = -1;
    /**
     * Null until the first successful initialize, which is why the lifecycle methods test it.
     */
    JPanelSettingsVersionsRips$ThreadPollData pollThread;

    JLabel ripIdLabel = new JLabel();
    JComboBox ripIdCombo = new JComboBox();
    JLabel versionsLabel = new JLabel();
    JLabel statusLabel = new JLabel();
    JLabel reasonLabel = new JLabel();
    JPanel ripTypePanel = new JPanel(new GridBagLayout());
    JLabel ripTypeLabel = new JLabel();
    JCheckBox confirmCheckBox = new JCheckBox();
    JButton upgradeButton = new JButton();
    JButton refreshButton = new JButton();

    /**
     * Any failure in jbInit is logged and rethrown as ExceptionConstructorFailed, carrying only
     * its message.
     */
    public JPanelSettingsVersionsRips(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resources.getString("JPanelSettingsVersionsRips_Label"),
            resources.getString("JPanelSettingsVersionsRips_Title"),
            resources.getString("JPanelSettingsVersionsRips_Description"),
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

        ripIdLabel.setText(resources.getString("JPanelSettingsVersionsRips_Rip"));
        confirmCheckBox.setText(resources.getString("JPanelSettingsVersionsRips_Confirm"));
        upgradeButton.setText(resources.getString("JPanelSettingsVersionsRips_Upgrade"));
        refreshButton.setText(resources.getString("JPanelSettingsVersionsRips_Refresh"));

        ripIdCombo.addItemListener(new JPanelSettingsVersionsRips$RipIdItemListener(this));
        confirmCheckBox.addItemListener(new JPanelSettingsVersionsRips$ConfirmItemListener(this));
        upgradeButton.addActionListener(new JPanelSettingsVersionsRips$UpgradeButtonListener(this));
        refreshButton.addActionListener(new JPanelSettingsVersionsRips$RefreshButtonListener(this));
        // Starts disabled; enableControls later decides it from the busy state and the selection.
        upgradeButton.setEnabled(false);

        ripTypePanel.add(ripTypeLabel, constraints(0, 0, 2));
        ripTypePanel.setVisible(false);

        add(ripIdLabel, constraints(0, 0, 1));
        add(ripIdCombo, constraints(1, 0, 1));
        add(versionsLabel, constraints(0, 1, 2));
        add(statusLabel, constraints(0, 2, 2));
        add(reasonLabel, constraints(0, 3, 2));
        add(ripTypePanel, constraints(0, 4, 2));
        add(confirmCheckBox, constraints(0, 5, 2));
        add(upgradeButton, constraints(0, 6, 1));
        add(refreshButton, constraints(1, 6, 1));
        // An empty filler in row 7 takes all spare width and height, so the rows above stay packed
        // at the top left.
        add(new JPanel(), new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Column 0 gets no horizontal weight and other columns get weight 1, so the second column
     * takes spare width; cells anchor west without filling.
     */
    private static GridBagConstraints constraints(int x, int y, int width)
    {
        return new GridBagConstraints(x, y, width, 1, x == 0 ? 0.0 : 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
    }

    /**
     * Returns the value itself when it is already a NameValue, else wraps it with its
     * String.valueOf text as the name: an Integer 3 becomes name "3" with value 3, and a null
     * value gets the name "null".
     */
    static NameValue toNameValue(InterfaceValueObject valueObject)
    {
        Object value = valueObject.getValue();

        if (value instanceof NameValue)
        {
            return (NameValue) value;
        }

        return new NameValue(String.valueOf(value), value);
    }

    /**
     * Null becomes an empty string, so a missing status adds only a space to the joined status
     * text.
     */
    static String getText(NameValue value)
    {
        return value == null ? "" : value.getName();
    }

    /**
     * Returns false after logging when the read or the event-thread swap fails; if the read fails,
     * the old lists stay and a first load starts no poll thread. invokeAndWait throws an Error
     * when it is called on the event thread, so this method must run on another thread.
     */
    protected boolean initialize()
    {
        try
        {
            InterfaceValueObject[][] rows =
                AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), columnOids);
            final Vector newRips = new Vector();
            final Vector newTypes = new Vector();
            Vector typeValues = new Vector();

            for (int i = 0; i < rows.length; i++)
            {
                NameValue type = toNameValue(rows[i][2]);
                newRips.add(new JPanelSettingsVersionsRips$Rip(this, rows[i][0].getInteger(),
                    rows[i][1].getString(), type, toNameValue(rows[i][3]), rows[i][4].getString(),
                    rows[i][5].getString(), rows[i][6].getString(), rows[i][7],
                    toNameValue(rows[i][8]), rows[i][9].getString(), rows[i][10].getString()));

                // Vector.contains compares with equals, so rows of types A, B, A give two
                // RipTypes, and A's available version comes from its first row.
                if (!typeValues.contains(type.getValue()))
                {
                    typeValues.add(type.getValue());
                    newTypes.add(new JPanelSettingsVersionsRips$RipType(this, type, rows[i][10].getString()));
                }
            }

            // Waiting until the event thread has swapped the lists and refilled the combo makes
            // the new data visible before the poll thread is created.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    rips = newRips;
                    ripTypes = newTypes;
                    ignoreEvent = true;
                    ripIdCombo.removeAllItems();

                    for (int i = 0; i < rips.size(); i++)
                    {
                        // The stored position i lets each combo entry point back to element i of
                        // rips.
                        ripIdCombo.addItem(new JPanelSettingsVersionsRips$OrderedContent(
                            JPanelSettingsVersionsRips.this,
                            ((JPanelSettingsVersionsRips$Rip) rips.elementAt(i)).getId(), new Integer(i)));
                    }

                    ignoreEvent = false;

                    // setSelectedIndex on an empty combo throws IllegalArgumentException, so an
                    // empty table leaves nothing selected.
                    if (rips.size() > 0)
                    {
                        ripIdCombo.setSelectedIndex(selectedIndex >= 0 && selectedIndex < rips.size() ? selectedIndex : 0);
                    }
                }
            });

            // Created and started once; later reloads keep the same thread.
            if (pollThread == null)
            {
                pollThread = new JPanelSettingsVersionsRips$ThreadPollData(this);
                pollThread.start();
            }

            return true;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Nothing on this page is written through apply; the upgrade uses its own thread.
     */
    protected boolean applyValues()
    {
        return true;
    }

    /**
     * Maps the combo index to rips and returns null when nothing is selected (-1) or when the
     * index is past the list, for example index 3 of a three-RIP list.
     */
    JPanelSettingsVersionsRips$Rip getSelectedRip()
    {
        int index = ripIdCombo.getSelectedIndex();

        if (index < 0 || index >= rips.size())
        {
            return null;
        }

        return (JPanelSettingsVersionsRips$Rip) rips.elementAt(index);
    }

    boolean hasRipTypes()
    {
        return ripTypes.size() > 0;
    }

    /**
     * Sets the available-version text from the RipType whose index equals type. The loop does not
     * stop at a match, so the last match wins, and with no match the label keeps its previous
     * text. The version and status labels come from the selected Rip, not from type.
     */
    void showRipType(NameValue type)
    {
        for (int i = 0; i < ripTypes.size(); i++)
        {
            JPanelSettingsVersionsRips$RipType ripType = (JPanelSettingsVersionsRips$RipType) ripTypes.elementAt(i);

            if (ripType.getIndex().equals(type))
            {
                ripTypeLabel.setText(resources.getString("JPanelSettingsVersionsRips_Available") + " "
                    + ripType.getAvailableVers());
            }
        }

        JPanelSettingsVersionsRips$Rip rip = getSelectedRip();

        if (rip != null)
        {
            // For example, boot 1.0, application 2.3 and hardware B read as the Versions text
            // followed by "1.0 / 2.3 / B".
            versionsLabel.setText(resources.getString("JPanelSettingsVersionsRips_Versions") + " "
                + rip.getBootVers() + " / " + rip.getAppVers() + " / " + rip.getHwVersion());
            setStatusText(getText(rip.getStatus()) + " " + getText(rip.getUpgradeStatus()),
                rip.getUpgradeFailureReason());
        }
    }

    void setStatusText(String status, String reason)
    {
        statusLabel.setText(status);
        reasonLabel.setText(reason);
    }

    /**
     * busy disables the combo, refresh and upgrade, while upgrading alone disables only upgrade.
     * Upgrade also needs a selected RIP, so enableControls(false, false) with nothing selected
     * still leaves it off.
     */
    void enableControls(boolean upgrading, boolean busy)
    {
        ripIdCombo.setEnabled(!busy);
        upgradeButton.setEnabled(!upgrading && !busy && getSelectedRip() != null);
        refreshButton.setEnabled(!busy);
    }

    void refresh()
    {
        setReloadData();
    }

    /**
     * Does nothing without a selected RIP and a ticked confirm box. The controls are disabled and
     * the page set busy before the thread starts, so a second click cannot start a second upgrade;
     * on failure the thread itself clears busy and re-enables the controls.
     */
    void upgradeButton_actionPerformed(ActionEvent event)
    {
        JPanelSettingsVersionsRips$Rip rip = getSelectedRip();

        if (rip == null || !confirmCheckBox.isSelected())
        {
            return;
        }

        enableControls(true, true);
        setBusy(true);
        new JPanelSettingsVersionsRips$ThreadStartRipUpgrade(this, rip).start();
    }

    /**
     * Reads the status and upgrade status of the RIP and shows them.
     */
    void pollData(final JPanelSettingsVersionsRips$Rip rip)
    {
        // A null rip leads to no read at all.
        if (rip == null)
        {
            return;
        }

        try
        {
            // The row index becomes the instance suffix, so row 3 reads dsRipTableStatus.3 and the
            // two upgrade columns with .3.
            String index = "." + rip.getIndex();
            InterfaceValueObject[] values = AvrSnmpHelper.getValues(controller.getAsmpConnection(),
                new Object[] { RIP + "dsRipTableStatus" + index, RIP + "dsRipTableUpgradeStatus" + index,
                    RIP + "dsRipTableUpgradeFailureReason" + index });

            // The shared Rip object is updated before the label update is queued, so a later
            // showRipType also shows these values.
            rip.setStatus(toNameValue(values[0]));
            rip.setUpgradeStatus(toNameValue(values[1]));
            rip.setUpgradeFailureReason(values[2].getString());

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Skips the update when another RIP was picked in the meantime, so the labels
                    // never show one RIP's status under another's id.
                    if (rip == getSelectedRip())
                    {
                        setStatusText(getText(rip.getStatus()) + " " + getText(rip.getUpgradeStatus()),
                            rip.getUpgradeFailureReason());
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Read errors are only logged, and the labels keep their last values.
            logError(e.getMessage(), e);
        }
    }

    /**
     * pollThread stays null until the first successful initialize, hence the null checks here and
     * in the two methods below.
     */
    public boolean onSetActive()
    {
        if (pollThread != null)
        {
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
