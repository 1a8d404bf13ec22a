/*
 * Builds the network page as a two-column grid of labels and inputs. It reads eight values from
 * the appliance over the controller's ASMP connection and writes them back in the same order. That
 * order comes from oids: 0–2 are address, mask and gateway, 3 is BOOTP, 4 is LAN speed and 5–7 are
 * the DNS servers. Both initialize and applyValues index their value arrays by these positions.
 * Listeners attached in jbInit track edits, and updateBootpControls ties the address fields to the
 * BOOTP check box.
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

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Global - Network page of the AMP: the appliance's IP address (ipAddressField), subnet mask,
 * gateway, BOOTP, LAN speed and DNS servers. The code names none of the appliance's objects for
 * these, so the page reads and writes the dsNetwork nodes of DS-MIB.xml (numbers assigned there).
 */
public class JPanelNetworkSettings
    extends JPanelAmpPanel
{
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    static final String NETWORK = "valtarex.ds.dsManagement.dsNetwork.";

    /**
     * Positions here are the contract between initialize, which reads values[i], and applyValues,
     * which builds its array in the same sequence. Reordering one means reordering both.
     */
    static final String[] oids = {
        NETWORK + "dsNetworkIpAddress.0",
        NETWORK + "dsNetworkSubnetMask.0",
        NETWORK + "dsNetworkGateway.0",
        NETWORK + "dsNetworkBootp.0",
        NETWORK + "dsNetworkLanSpeed.0",
        NETWORK + "dsNetworkDns1.0",
        NETWORK + "dsNetworkDns2.0",
        NETWORK + "dsNetworkDns3.0"
    };

    /**
     * BOOTP is stored as 1 for off and 2 for on. initialize only compares against bootpOn, so any
     * stored value other than 2 shows as unchecked.
     */
    private static final Integer bootpOff = new Integer(1);
    private static final Integer bootpOn = new Integer(2);

    JTextField ipAddressField = new JTextField(15);
    JTextField subnetMaskField = new JTextField(15);
    JTextField gatewayField = new JTextField(15);
    JCheckBox bootpCheckBox = new JCheckBox();
    JComboBox lanSpeedCombo = new JComboBox();
    /**
     * Three fields, matching oids 5–7. The loops rely on this length for values[5 + i] and for
     * grid rows 5, 6 and 7.
     */
    JTextField[] dnsFields = { new JTextField(15), new JTextField(15), new JTextField(15) };
    JLabel ipAddressLabel = new JLabel();
    JLabel subnetMaskLabel = new JLabel();
    JLabel gatewayLabel = new JLabel();
    JLabel lanSpeedLabel = new JLabel();
    JLabel dnsLabel = new JLabel();

    public JPanelNetworkSettings(AmpController controller)
        throws ExceptionConstructorFailed
    {
        // Resource texts for label, title and description are passed to the base page before any
        // child widget is laid out.
        super(controller,
            resourceManager.getString("JPanelNetworkSettings_Label"),
            resourceManager.getString("JPanelNetworkSettings_Title"),
            resourceManager.getString("JPanelNetworkSettings_Description"),
            null);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            // Any failure while building the widgets is logged, then rethrown as
            // ExceptionConstructorFailed carrying the original message.
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        ipAddressLabel.setText(resourceManager.getString("JPanelNetworkSettings_IpAddress"));
        subnetMaskLabel.setText(resourceManager.getString("JPanelNetworkSettings_SubnetMask"));
        gatewayLabel.setText(resourceManager.getString("JPanelNetworkSettings_Gateway"));
        bootpCheckBox.setText(resourceManager.getString("JPanelNetworkSettings_Bootp"));
        lanSpeedLabel.setText(resourceManager.getString("JPanelNetworkSettings_LanSpeed"));
        dnsLabel.setText(resourceManager.getString("JPanelNetworkSettings_Dns"));

        // Items come from the keys JPanelNetworkSettings_LanSpeed1 to
        // JPanelNetworkSettings_LanSpeed5. Combo index i therefore stands for appliance value i +
        // 1.
        for (int speed = 1; speed <= 5; speed++)
        {
            lanSpeedCombo.addItem(resourceManager.getString("JPanelNetworkSettings_LanSpeed" + speed));
        }

        // One shared listener marks the page modified on any edit of the address, mask or gateway
        // text.
        JPanelNetworkSettings$FieldDocumentListener documentListener = new JPanelNetworkSettings$FieldDocumentListener(this);
        ipAddressField.getDocument().addDocumentListener(documentListener);
        subnetMaskField.getDocument().addDocumentListener(documentListener);
        gatewayField.getDocument().addDocumentListener(documentListener);
        bootpCheckBox.addItemListener(new JPanelNetworkSettings$BootpItemListener(this));
        lanSpeedCombo.addItemListener(new JPanelNetworkSettings$LanSpeedItemListener(this));

        for (int i = 0; i < dnsFields.length; i++)
        {
            // Each DNS field gets its own listener, created with that field's index.
            dnsFields[i].getDocument().addDocumentListener(new JPanelNetworkSettings$DNSListener(this, i));
        }

        controller.getAppliance().addPropertyChangeListener(new JPanelNetworkSettings$AppliancePropertyListener(this));

        // Row 0 holds the check box across both columns. Rows 1–4 hold label/input pairs. The DNS
        // label sits in row 5, beside the first of the DNS fields in rows 5–7.
        add(bootpCheckBox, constraints(0, 0, 2));
        add(ipAddressLabel, constraints(0, 1, 1));
        add(ipAddressField, constraints(1, 1, 1));
        add(subnetMaskLabel, constraints(0, 2, 1));
        add(subnetMaskField, constraints(1, 2, 1));
        add(gatewayLabel, constraints(0, 3, 1));
        add(gatewayField, constraints(1, 3, 1));
        add(lanSpeedLabel, constraints(0, 4, 1));
        add(lanSpeedCombo, constraints(1, 4, 1));
        add(dnsLabel, constraints(0, 5, 1));

        for (int i = 0; i < dnsFields.length; i++)
        {
            add(dnsFields[i], constraints(1, 5 + i, 1));
        }

        // An empty filler panel in row 8 has weight 1.0 both ways. It soaks up spare space so the
        // rows above stay packed at the top left.
        add(new JPanel(), new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private static GridBagConstraints constraints(int x, int y, int width)
    {
        // Column 0 (labels) gets x weight 0.0 and other columns 1.0, so extra width goes to the
        // input column. For example, constraints(1, 1, 1) places the address field at column 1,
        // row 1, with weight 1.0, anchored west and not stretched.
        return new GridBagConstraints(x, y, width, 1, x == 0 ? 0.0 : 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
    }

    protected boolean initialize()
    {
        try
        {
            // The fetch runs on the calling thread. Only the widget updates are handed to the
            // event thread.
            final InterfaceValueObject[] values =
                AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids);
            // A one-element array lets the anonymous Runnable report success, since it cannot
            // assign a local variable. It stays false if any setter below throws.
            final boolean[] loaded = { false };

            // invokeAndWait blocks until the fields are filled, so loaded[0] is final by the time
            // it is returned.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        ipAddressField.setText(values[0].getString());
                        subnetMaskField.setText(values[1].getString());
                        gatewayField.setText(values[2].getString());
                        bootpCheckBox.setSelected(bootpOn.equals(values[3].getInteger()));

                        for (int i = 0; i < dnsFields.length; i++)
                        {
                            dnsFields[i].setText(values[5 + i].getString());
                        }

                        // Appliance speed values start at 1 and combo indexes at 0, so value 3
                        // selects index 2. A value of 6 gives index 5, past the five items, and
                        // JComboBox throws. That happens after the text fields are filled, so
                        // loaded stays false.
                        lanSpeedCombo.setSelectedIndex(values[4].getInteger().intValue() - 1);
                        loaded[0] = true;
                    }
                    catch (Exception e)
                    {
                        logError(e.getMessage(), e);
                    }

                    // Runs even when filling failed, keeping the address fields' enabled state in
                    // step with the check box.
                    updateBootpControls(JPanelNetworkSettings.this);
                }
            });

            return loaded[0];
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
            boolean bootp = bootpCheckBox.isSelected();

            // With BOOTP on, address, mask and gateway skip validation but are still sent below as
            // they stand.
            if (!bootp)
            {
                validateIpAddress(ipAddressField, ipAddressLabel);
                validateIpAddress(subnetMaskField, subnetMaskLabel);
                validateIpAddress(gatewayField, gatewayLabel, true);
            }

            // DNS fields are validated whatever the BOOTP setting.
            for (int i = 0; i < dnsFields.length; i++)
            {
                validateIpAddress(dnsFields[i], dnsLabel, true);
            }

            // Built in oids order. Text is trimmed, LAN speed index 0–4 becomes 1–5, and BOOTP
            // becomes 2 or 1.
            Object[] values = {
                ipAddressField.getText().trim(),
                subnetMaskField.getText().trim(),
                gatewayField.getText().trim(),
                bootp ? bootpOn : bootpOff,
                new Integer(lanSpeedCombo.getSelectedIndex() + 1),
                dnsFields[0].getText().trim(),
                dnsFields[1].getText().trim(),
                dnsFields[2].getText().trim()
            };

            // Reached only after every validation call returned normally. An exception before this
            // line means nothing is sent.
            AvrSnmpHelper.set(controller.getAsmpConnection(), oids, values);
            return true;
        }
        catch (Exception e)
        {
            // Any failure is logged and shown to the user, and false tells the caller the values
            // were not applied.
            logError(e.getMessage(), e);
            Message.show(this, e.getMessage());
            return false;
        }
    }

    /**
     * Accessors for the inherited state field, used by the appliance property listener.
     */
    static int getCurrentStatus(JPanelNetworkSettings panel)
    {
        return panel.state;
    }

    static void setNextStatus(JPanelNetworkSettings panel, int status)
    {
        panel.state = status;
    }

    /**
     * With BOOTP the appliance gets its address from the network, so the address fields are
     * not edited.
     */
    static void updateBootpControls(JPanelNetworkSettings panel)
    {
        // Only the three address inputs follow the check box. LAN speed and DNS stay editable
        // either way.
        boolean manual = !panel.bootpCheckBox.isSelected();

        panel.ipAddressField.setEnabled(manual);
        panel.subnetMaskField.setEnabled(manual);
        panel.gatewayField.setEnabled(manual);
    }
}
