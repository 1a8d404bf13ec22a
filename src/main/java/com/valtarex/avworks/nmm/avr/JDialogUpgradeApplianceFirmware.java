/*
 * Builds the upgrade dialog with a radio pair that switches between two cards: TFTP server and
 * file fields, or a local file path plus Browse. The constructor then starts two background
 * threads. One creates the file chooser. The other reads the appliance's current TFTP settings and
 * hands them to the event thread. The Upgrade button validates the input, disables the controls,
 * shows the wait dialog and starts ThreadStartUpgrade, which later calls startMonitor. The monitor
 * field is the state shared with closing: a live monitor blocks checkCloseWindow, and closeDialog
 * sets its stopped flag.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.util.ResourceManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Tools dialog that upgrades the appliance firmware, either from a TFTP server (server address
 * and file name) or from a local file sent over the ASMP session. The transfer runs in ThreadStartUpgrade, the
 * upgrade status is then polled (ThreadUpgradeMonitor: 2 busy, 3 upgraded, 4 failed with a
 * reason) and the appliance is rebooted when the user agrees. The code names none of the
 * appliance's objects for this, so the dialog uses the dsFirmware nodes of DS-MIB.xml (numbers
 * assigned there; upgrade control 2 = from TFTP, 3 = from the sent file, reboot 2 = reboot).
 */
public class JDialogUpgradeApplianceFirmware extends JDialogCentered
{
    /**
     * Shared text source for the dialog. The status runnable also builds a title key from it by
     * appending the status number to JDialogUpgradeApplianceFirmware_Status.
     */
    static ResourceManager resources =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Single MessageFormat argument, the appliance name, used in texts such as the reboot
     * question. It is computed once when the class loads.
     */
    static Object[] dialogArgs = new Object[] { AVWorksBranding.getApplianceName(false) };

    /**
     * Prefix of every object name. Callers append the node and the instance suffix; for example,
     * getString("dsFirmwareFileName") reads
     * valtarex.ds.dsManagement.dsFirmware.dsFirmwareFileName.0.
     */
    static final String FIRMWARE = "valtarex.ds.dsManagement.dsFirmware.";
    /**
     * Card names registered with cardLayout; m_jRadioTftp_stateChanged shows one of them.
     */
    static final String TFTP_CARD = "tftp";
    static final String FILE_CARD = "file";

    protected AmpControllerAvr ampController;
    /**
     * Starting folder for the file chooser, initially the user's home directory.
     */
    String currentDirectory = System.getProperty("user.home");
    /**
     * Written by ThreadCreateFileChooser on its own thread and read on the event thread by the
     * browse handler, which creates a chooser itself if this is still null.
     */
    JFileChooser fileChooser;
    /**
     * Shown during the transfer; the hide and failure runnables call reEnableParent to undo
     * disableParent, then hide it.
     */
    JDialogElapsedTime waitDialog;
    /**
     * Parent component for the failure messages; it defaults to this dialog.
     */
    Component messageParent = this;
    /**
     * Null until startMonitor runs; checkCloseWindow and closeDialog read it.
     */
    JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor monitor;

    JRadioButton tftpRadio = new JRadioButton();
    JRadioButton fileRadio = new JRadioButton();
    CardLayout cardLayout = new CardLayout();
    JPanel cardPanel = new JPanel(cardLayout);
    JTextField primaryTextField = new JTextField(20);
    JTextField secondaryTextField = new JTextField(20);
    JTextField fileTextField = new JTextField(30);
    JButton browseButton = new JButton();
    JButton upgradeButton = new JButton();
    JButton closeButton = new JButton();
    JButton helpButton = new JButton();

    public JDialogUpgradeApplianceFirmware(AmpControllerAvr controller)
    {
        super(controller.getMainFrame(), true);
        ampController = controller;
        setTitle(resources.getString("JDialogUpgradeApplianceFirmware_Title"));
        waitDialog = new JDialogElapsedTime(controller.getMainFrame(), getTitle());

        tftpRadio.setText(resources.getString("JDialogUpgradeApplianceFirmware_Tftp"));
        fileRadio.setText(resources.getString("JDialogUpgradeApplianceFirmware_File"));
        ButtonGroup group = new ButtonGroup();
        group.add(tftpRadio);
        group.add(fileRadio);
        // TFTP is the default source. Only tftpRadio gets a change listener, which suffices
        // because the two radios share a ButtonGroup, so selecting either one changes tftpRadio's
        // state.
        tftpRadio.setSelected(true);
        tftpRadio.addChangeListener(new JDialogUpgradeApplianceFirmware$TftpRadioChangeListener(this));
        browseButton.setText(resources.getString("JDialogUpgradeApplianceFirmware_Browse"));
        upgradeButton.setText(resources.getString("JDialogUpgradeApplianceFirmware_Upgrade"));
        closeButton.setText(resources.getString("JDialogUpgradeApplianceFirmware_Close"));
        helpButton.setText(resources.getString("JDialogUpgradeApplianceFirmware_Help"));
        upgradeButton.addActionListener(new JDialogUpgradeApplianceFirmware$UpgradeButtonListener(this));
        helpButton.addActionListener(new JDialogUpgradeApplianceFirmware$HelpButtonListener(this));
        closeButton.addActionListener(new JDialogUpgradeApplianceFirmware$CloseButtonListener(this));
        browseButton.addActionListener(new JDialogUpgradeApplianceFirmware$BrowseButtonListener(this));
        addWindowListener(new JDialogUpgradeApplianceFirmware$CloseWindowAdapter(this));
        // With DO_NOTHING_ON_CLOSE the close box alone never hides the dialog; closing is left to
        // the window listener added above.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        JPanel tftpCard = new JPanel(new GridBagLayout());
        tftpCard.add(new JLabel(resources.getString("JDialogUpgradeApplianceFirmware_Server")), constraints(0, 0, 0.0));
        tftpCard.add(primaryTextField, constraints(1, 0, 1.0));
        tftpCard.add(new JLabel(resources.getString("JDialogUpgradeApplianceFirmware_FileName")), constraints(0, 1, 0.0));
        tftpCard.add(secondaryTextField, constraints(1, 1, 1.0));
        JPanel fileCard = new JPanel(new GridBagLayout());
        fileCard.add(fileTextField, constraints(0, 0, 1.0));
        fileCard.add(browseButton, constraints(1, 0, 0.0));
        // CardLayout first shows the first card added, TFTP, matching the radio selected above.
        cardPanel.add(tftpCard, TFTP_CARD);
        cardPanel.add(fileCard, FILE_CARD);

        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.add(upgradeButton, constraints(0, 0, 0.0));
        buttons.add(closeButton, constraints(1, 0, 0.0));
        buttons.add(helpButton, constraints(2, 0, 0.0));

        JPanel content = new JPanel(new GridBagLayout());
        content.add(tftpRadio, constraints(0, 0, 1.0));
        content.add(fileRadio, constraints(0, 1, 1.0));
        // The card panel takes all extra space in both directions, while the button row below
        // keeps its preferred size.
        content.add(cardPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 12, 5, 12), 0, 0));
        content.add(buttons, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 8, 5), 0, 0));
        getContentPane().add(content);
        pack();

        // The chooser is built on a separate thread, so the constructor does not wait for it.
        new JDialogUpgradeApplianceFirmware$ThreadCreateFileChooser(this, getTitle()).start();
        // Starts a thread and returns at once, so the dialog is made visible later from the event
        // thread, not here.
        loadTftpSettings();
    }

    /**
     * Builds the shared cell constraints: one cell at (x, y), west-aligned, with 5-pixel insets,
     * and stretched horizontally only when the weight is positive. For example, constraints(1, 0,
     * 1.0) gives the server field a growing column beside its label at constraints(0, 0, 0.0).
     */
    private static GridBagConstraints constraints(int x, int y, double weight)
    {
        return new GridBagConstraints(x, y, 1, 1, weight, 0.0, GridBagConstraints.WEST,
            weight > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
    }

    /**
     * Fills the TFTP fields with the server and file the appliance last used, then shows the
     * dialog (ServerFieldsRunnable, ShowDialogRunnable).
     */
    private void loadTftpSettings()
    {
        // Controls are disabled while the appliance is queried.
        enableDialog(false);

        new Thread(getTitle())
        {
            public void run()
            {
                // Empty defaults stay if a read fails. If only the second read fails, the server
                // value is kept and the file name stays empty.
                String server = "";
                String file = "";

                try
                {
                    server = getString("dsFirmwareTftpServer");
                    file = getString("dsFirmwareFileName");
                }
                catch (Exception e)
                {
                    // The error is reported, but the fields are still filled and the dialog is
                    // still shown below.
                    ampController.showException(null, getTraceContext(), e.getMessage(), e);
                }

                // Both runnables are queued in order, so the fields are filled before the dialog
                // is shown.
                SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ServerFieldsRunnable(JDialogUpgradeApplianceFirmware.this, server, file));
                SwingUtilities.invokeLater(new JDialogUpgradeApplianceFirmware$ShowDialogRunnable(JDialogUpgradeApplianceFirmware.this));
            }
        }.start();
    }

    /**
     * Reads a single object: appends the instance suffix, requests one value and returns the first
     * result as a string. Any failure propagates to the caller.
     */
    String getString(String name) throws Exception
    {
        return AvrSnmpHelper.getValues(ampController.getAsmpConnection(), new Object[] { FIRMWARE + name + ".0" })[0].getString();
    }

    String getTraceContext()
    {
        return "JDialogUpgradeApplianceFirmware";
    }

    /**
     * Same single-object read for the status, unboxed to an int; the status runnable compares it
     * with 3 and 4.
     */
    int getUpgradeStatus() throws Exception
    {
        return AvrSnmpHelper.getValues(ampController.getAsmpConnection(),
            new Object[] { FIRMWARE + "dsFirmwareUpgradeStatus.0" })[0].getInteger().intValue();
    }

    /**
     * An empty reason is returned as null.
     */
    String getUpgradeReason() throws Exception
    {
        String reason = getString("dsFirmwareUpgradeReason");
        return reason.length() == 0 ? null : reason;
    }

    /**
     * Writes 2 to the reboot object, then closes this dialog and calls closeAmp on the controller.
     * If the set throws, neither close step runs.
     */
    void rebootAppliance() throws Exception
    {
        AvrSnmpHelper.set(ampController.getAsmpConnection(), new Object[] { FIRMWARE + "dsFirmwareReboot.0" },
            new Object[] { new Integer(2) });
        closeDialog();
        ampController.closeAmp();
    }

    /**
     * Toggles the radios, the fields, Browse and Upgrade. Close and Help stay enabled, so a close
     * request during an upgrade still reaches checkCloseWindow.
     */
    void enableDialog(boolean enable)
    {
        tftpRadio.setEnabled(enable);
        fileRadio.setEnabled(enable);
        primaryTextField.setEnabled(enable);
        secondaryTextField.setEnabled(enable);
        fileTextField.setEnabled(enable);
        browseButton.setEnabled(enable);
        upgradeButton.setEnabled(enable);
    }

    /**
     * Shows the card that matches tftpRadio's current state on every change event, so repeated
     * events just show the same card again.
     */
    void m_jRadioTftp_stateChanged(ChangeEvent event)
    {
        cardLayout.show(cardPanel, tftpRadio.isSelected() ? TFTP_CARD : FILE_CARD);
    }

    void m_jbfAsmpFileBrowse_actionPerformed(ActionEvent event)
    {
        // Covers a Browse press that comes before the background thread has assigned the chooser.
        if (fileChooser == null)
        {
            fileChooser = new JFileChooser(currentDirectory);
        }

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // Only an approved selection replaces the text; cancelling leaves the field as it was.
            fileTextField.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    void m_jbUpgradeButton_actionPerformed(ActionEvent event)
    {
        boolean tftp = tftpRadio.isSelected();

        // TFTP mode needs a non-blank server and file name. File mode needs the trimmed path to
        // name an existing regular file, so a folder path fails isFile and shows the Missing
        // message.
        if (tftp ? primaryTextField.getText().trim().length() == 0 || secondaryTextField.getText().trim().length() == 0
            : !new File(fileTextField.getText().trim()).isFile())
        {
            com.valtarex.lib.gui.dialogs.Message.show(this, resources.getString("JDialogUpgradeApplianceFirmware_Missing"));
            return;
        }

        // Controls are disabled and the parent window blocked before the worker starts, so no
        // second upgrade can begin. The runnables the worker queues undo these steps.
        enableDialog(false);
        waitDialog.setMessage(resources.getString("JDialogUpgradeApplianceFirmware_Sending"));
        waitDialog.disableParent();
        waitDialog.setVisible(true);
        // All three fields are passed trimmed; the worker uses only the ones that belong to the
        // chosen mode.
        new JDialogUpgradeApplianceFirmware$ThreadStartUpgrade(this, tftp, primaryTextField.getText().trim(),
            secondaryTextField.getText().trim(), fileTextField.getText().trim()).start();
    }

    void startMonitor()
    {
        // Called from the upgrade worker thread, not the event thread. It replaces any earlier
        // monitor reference.
        monitor = new JDialogUpgradeApplianceFirmware$ThreadUpgradeMonitor(this);
        monitor.start();
    }

    void m_jbCloseButton_actionPerformed(ActionEvent event)
    {
        checkCloseWindow();
    }

    void m_jbHelpButton_actionPerformed(ActionEvent event)
    {
        // Help is delegated by clicking the main frame's help button.
        ampController.getMainFrame().getHelpButton().doClick();
    }

    /**
     * Closing is refused while an upgrade is being sent or monitored.
     */
    void checkCloseWindow()
    {
        // A live monitor thread blocks closing with the Busy message.
        if (monitor != null && monitor.isAlive())
        {
            com.valtarex.lib.gui.dialogs.Message.show(this, resources.getString("JDialogUpgradeApplianceFirmware_Busy"));
            return;
        }

        closeDialog();
    }

    void closeDialog()
    {
        if (monitor != null)
        {
            // Sets the same stopped flag the status runnable sets on status 3 or 4; the thread is
            // not joined.
            monitor.stopped = true;
        }

        // Hidden first, then disposed, which releases the window's native resources.
        setVisible(false);
        dispose();
    }
}
