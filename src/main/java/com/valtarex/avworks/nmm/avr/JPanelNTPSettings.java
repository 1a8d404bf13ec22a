/*
 * Edits the appliance's NTP settings over SNMP and keeps a last-update line current. initialize
 * reads the four values in oids in one request, fills the controls on the Swing event thread,
 * reads the last update once, and starts the polling thread the first time it gets that far. After
 * that, onSetActive resumes the thread, onKillActive suspends it and onDestroy stops it.
 * applyValues writes all four values back in oids order.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

/**
 * Global - NTP page of the AMP: time synchronisation on/off, two NTP servers, the update
 * interval in hours, and the time of the last update (polled every 15 s while the page is
 * shown). The code names none of the appliance's objects for these, so the page reads and writes
 * the dsNtp nodes of DS-MIB.xml (numbers assigned there).
 */
public class JPanelNTPSettings
    extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final String NTP = "valtarex.ds.dsManagement.dsNtp.";

    /**
     * Both initialize and applyValues index values by this order: enable, server 1, server 2,
     * interval.
     */
    static final String[] oids = {
        NTP + "dsNtpEnable.0",
        NTP + "dsNtpServer1.0",
        NTP + "dsNtpServer2.0",
        NTP + "dsNtpInterval.0"
    };

    static final String lastUpdateOid = NTP + "dsNtpLastUpdate.0";

    /**
     * The checkbox is selected only when dsNtpEnable reads as enabledValue. applyValues writes
     * back one of these two values.
     */
    private static final Integer disabledValue = new Integer(1);
    private static final Integer enabledValue = new Integer(2);

    JCheckBox enableCheckBox = new JCheckBox();
    JLabel server1Label = new JLabel();
    JTextField server1Field = new JTextField(25);
    JLabel server2Label = new JLabel();
    JTextField server2Field = new JTextField(25);
    JLabel intervalLabel = new JLabel();
    JTextField intervalField = new JTextField(4);
    JLabel lastUpdateLabel = new JLabel();

    /**
     * Stays null until initialize gets past its reads, which is why each lifecycle method checks
     * it.
     */
    private JPanelNTPSettings$ThreadPollData pollThread;

    public JPanelNTPSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
            resourceManager.getString("JPanelNTPSettings_Label"),
            resourceManager.getString("JPanelNTPSettings_Title"),
            resourceManager.getString("JPanelNTPSettings_Description"),
            null);

        try
        {
            // Any layout failure is logged and rethrown as ExceptionConstructorFailed with the
            // same message.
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

        enableCheckBox.setText(resourceManager.getString("JPanelNTPSettings_Enable"));
        server1Label.setText(resourceManager.getString("JPanelNTPSettings_Server1"));
        server2Label.setText(resourceManager.getString("JPanelNTPSettings_Server2"));
        intervalLabel.setText(resourceManager.getString("JPanelNTPSettings_Interval"));

        // Both server fields share one listener. Each field also gets its own LimitedSizeFilter
        // built with 255, the same upper bound applyValues checks for server 1.
        JPanelNTPSettings$ServerDocumentListener documentListener = new JPanelNTPSettings$ServerDocumentListener(this);
        ((AbstractDocument) server1Field.getDocument()).setDocumentFilter(new JPanelNTPSettings$LimitedSizeFilter(this, 255));
        ((AbstractDocument) server2Field.getDocument()).setDocumentFilter(new JPanelNTPSettings$LimitedSizeFilter(this, 255));
        server1Field.getDocument().addDocumentListener(documentListener);
        server2Field.getDocument().addDocumentListener(documentListener);
        // A key listener, unlike a document listener, ignores setText, so loading the interval
        // does not mark the page modified.
        intervalField.addKeyListener(new JPanelNTPSettings$IntervalKeyListener(this));
        enableCheckBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent event)
            {
                // Field enabling follows the checkbox at once, and any change of its state, by
                // click or by setSelected, marks the page modified.
                updateEnabledState();
                setIsModified(true);
            }
        });

        add(enableCheckBox, constraints(0, 0, 2));
        add(server1Label, constraints(0, 1, 1));
        add(server1Field, constraints(1, 1, 1));
        add(server2Label, constraints(0, 2, 1));
        add(server2Field, constraints(1, 2, 1));
        add(intervalLabel, constraints(0, 3, 1));
        add(intervalField, constraints(1, 3, 1));
        add(lastUpdateLabel, constraints(0, 4, 2));
        add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Column 0 gets weightx 0 and other columns 1.0, so extra width goes to the field column. For
     * example, constraints(1, 2, 1) gives gridx 1, gridy 2 and weightx 1.0.
     */
    private static GridBagConstraints constraints(int x, int y, int width)
    {
        return new GridBagConstraints(x, y, width, 1, x == 0 ? 0.0 : 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
    }

    void updateEnabledState()
    {
        boolean enabled = enableCheckBox.isSelected();

        server1Field.setEnabled(enabled);
        server2Field.setEnabled(enabled);
        intervalField.setEnabled(enabled);
    }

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
                    // A bad value is logged without aborting. updateEnabledState still runs, so
                    // field enabling matches the checkbox even after a partial load.
                    try
                    {
                        enableCheckBox.setSelected(enabledValue.equals(values[0].getInteger()));
                        server1Field.setText(values[1].getString());
                        server2Field.setText(values[2].getString());
                        intervalField.setText(values[3].getInteger().toString());
                    }
                    catch (Exception e)
                    {
                        logError(e.getMessage(), e);
                    }

                    updateEnabledState();
                }
            });

            // The last-update line is filled here once, without waiting for the polling thread.
            pollData(this);

            // The null check keeps a reload from starting a second polling thread.
            if (pollThread == null)
            {
                pollThread = new JPanelNTPSettings$ThreadPollData(this);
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

    protected boolean applyValues()
    {
        try
        {
            // These checks run only while synchronisation is on, and server 2 is never validated.
            // With the checkbox cleared, the current text is sent unchecked.
            if (enableCheckBox.isSelected())
            {
                validateString(server1Field, server1Label, 1, 255);
                validateInt(intervalField, intervalLabel, 1, 99);
            }

            String interval = intervalField.getText().trim();

            // An empty interval is sent as 0, so disabling with a blank field sends disabledValue,
            // both trimmed server names and 0. Non-numeric text makes parseInt throw
            // NumberFormatException, which the catch shows.
            Object[] values = {
                enableCheckBox.isSelected() ? enabledValue : disabledValue,
                server1Field.getText().trim(),
                server2Field.getText().trim(),
                new Integer(interval.length() == 0 ? 0 : Integer.parseInt(interval))
            };

            // All four values go out in one set call. If any check or parse above threw, nothing
            // is sent.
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

    public boolean onSetActive()
    {
        if (pollThread != null)
        {
            pollThread.resumeThread();
        }

        return super.onSetActive();
    }

    /**
     * Polling is suspended when the page is left and resumed again in onSetActive.
     */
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

    /**
     * Reads the time of the appliance's last NTP update into the status line.
     */
    static void pollData(JPanelNTPSettings panel)
    {
        try
        {
            // This runs on the caller's thread. Only the label update is queued with invokeLater,
            // and the caller does not wait for it.
            InterfaceValueObject[] values = AvrSnmpHelper.getValues(
                panel.controller.getAsmpConnection(), new Object[] { lastUpdateOid });

            SwingUtilities.invokeLater(new JPanelNTPSettings$LastUpdateLabelRunnable(panel, panel.lastUpdateLabel,
                resourceManager.getString("JPanelNTPSettings_LastUpdate") + " ", values[0].getString()));
        }
        catch (Exception e)
        {
            // Read errors are only logged, and the label keeps its last text.
            panel.logError(e.getMessage(), e);
        }
    }
}
