package com.valtarex.avworks.explorer;

import com.valtarex.avworks.nmm.common.HttpInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelMigrateWizardCopyNames extends JPanelMigrate_Base
{
    //--------------------------------------------------------------------------
    // data members
    //--------------------------------------------------------------------------

    // -- panel widgets --
    JWrappingLabel statusLabel = new JWrappingLabel();
    GridBagLayout mainLayout = new GridBagLayout();
    JCheckBox copyNamesCheckBox = new JCheckBox();

    // -- ports panel widgets --
    GridBagLayout portsLayout = new GridBagLayout();
    JPanel portsPanel = new JPanel();
    JLabel httpPortLabel = new JLabel();
    JTextField httpPortField = new JTextField();
    JLabel httpsPortLabel = new JLabel();
    JTextField httpsPortField = new JTextField();
    JLabel spacerLabel = new JLabel(" ");

    // -- members --
    private boolean portsVisible = AVWorksBranding.getBoolean(strings[17], false);

    private static final String[] strings = new String[20];

    static
    {
        // -- decode the encoded log, resource and wizard value keys --
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        for (int index = 0; index < encoded.length; index++)
            strings[index] = decode(encoded[index], 38, 6, 4, 30, 99);
    }

    // -- wizard value key of the appliance list --
    private static final String appliancesKey = decode("", 23, 6, 79, 31, 45);

    //--------------------------------------------------------------------------
    // Method: decode: xor each char with a key cycling over five values
    //--------------------------------------------------------------------------
    private static String decode(String text, int key0, int key1, int key2, int key3, int key4)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //--------------------------------------------------------------------------
    // Method: JPanelMigrateWizardCopyNames ctor
    //--------------------------------------------------------------------------
    public JPanelMigrateWizardCopyNames(JDialogWizard portList,
                                        int           index,
                                        String        title)
            throws ExceptionConstructorFailed
    {
        // -- set instance data --
        wizard  = portList;
        pageId = index;
        this.title   = title;

        // -- create jbuilder gui --
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Trace.logError(strings[16], strings[15]);
            throw new ExceptionConstructorFailed();
        }

        // -- initialize the panel --
        onInit();

        wizard.pack();
    }

    //--------------------------------------------------------------------------
    // Method: jbInit
    //--------------------------------------------------------------------------
    void jbInit() throws Exception
    {
        setLayout(mainLayout);

        portsPanel.setLayout(portsLayout);

        // -- labels & text fields --
        httpPortLabel.setText(resources.getString(strings[9]));
        httpPortLabel.setVisible(portsVisible);
        httpPortField.setColumns(5);  // wide enough for a 5-digit port
        httpPortField.setVisible(portsVisible);

        httpsPortLabel.setText(resources.getString(strings[8]));
        httpsPortLabel.setVisible(portsVisible);
        httpsPortField.setColumns(5);  // wide enough for a 5-digit port
        httpsPortField.setVisible(portsVisible);

        // add to port panel
        portsPanel.add(httpPortLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        portsPanel.add(httpPortField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        portsPanel.add(httpsPortLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        portsPanel.add(httpsPortField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        // -- must have something that has a non-zero row weight,
        // -- else, the panel doesn't respond to resizing
        portsPanel.add(spacerLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));

        // -- copy names --

        // -- set initial content for copy names --
        Object[] status = new Object[] { BrandingInfo.getApplianceNameSingular(),
                BrandingInfo.getApplianceNameSingular() };

        statusLabel.setText(resources.getString(strings[11]));

        String dsrIq = AVWorksBranding.getDsrIqName(false);
        Object[] dsrIqInfo = new Object[] { dsrIq };

        copyNamesCheckBox.setText(resources.getString(strings[10]));
        copyNamesCheckBox.setSelected(true);  // default is copy names
        add(statusLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        add(copyNamesCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));

        // -- add ports panel to this container --
        // -- always add, but control visibility of widgets --
        add(portsPanel, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.5
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    }

    //--------------------------------------------------------------------------
    // Method: onSetActive: called when this page is becoming displayed
    //--------------------------------------------------------------------------
    @Override
    public void onSetActive()
    {
        Trace.logInfo(strings[19], strings[18]);

        // -- initialize wizard buttons and port fields --
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                // -- set all buttons --
                wizard.setWizardButtons(11);
                wizard.setDefaultButton(2);

                // -- initialize UI based on the selected appliances --
                Vector buffer = (Vector) wizard.getValue(appliancesKey);

                ApplianceInfo applianceInfo = null;
                if(buffer.size() > 0)
                    applianceInfo = (ApplianceInfo)buffer.get(0);
                else
                    return;

                // -- get port values for this unit --
                HttpInfo httpInfo = HttpInfo.getHttpPortsByAppliance(applianceInfo.getID());
                int httpPort = Integer.parseInt(httpInfo.httpPort);
                int httpsPort = Integer.parseInt(httpInfo.httpsPort);

                // -- set port values --
                httpPortField.setText("" + httpPort);
                httpsPortField.setText("" + httpsPort);
            }
        });
    }

    //--------------------------------------------------------------------------
    // Method: onNext: called when the wizard advances from this page
    //--------------------------------------------------------------------------
    @Override
    public int onNext()
    {
        Trace.logInfo(strings[12], strings[14]);

        // -- set values based off of the check boxes --
        boolean copyNames = copyNamesCheckBox.isSelected();
        Boolean nameBuffer = new Boolean(copyNames);
        wizard.putValue(strings[13], nameBuffer);

        // -- verify http/https port values --
        if(verifyPorts())
            return 4;  // SUCCESS

        return 2;
    }

    //--------------------------------------------------------------------------
    // Method: verifyPorts: called by onNext to verify the port settings
    // in the tcp available port range
    //--------------------------------------------------------------------------
    private boolean verifyPorts()
    {
        if (!portsVisible) {
            return true;
        }

        // -- verify the http port --
        String httpString = null;
        try
        {
            httpString = httpPortField.getText();
            int httpPort = Integer.parseInt(httpString);

            // -- sanity check http port range --
            if(!(httpPort >= 1 && httpPort <= 65535))
                throw new Exception(strings[5]);
        }
        catch(Exception e)
        {
            // -- log error --
            Trace.logError(strings[3], e.getMessage(), e);

            // -- pop up error message --
            Message.invokeLater(this, resources.getString(strings[7]), httpPortField);
            return false;  // failure
        }

        // -- verify the https ports (same rules as above) --
        String httpsString = null;
        try
        {
            httpsString = httpsPortField.getText();
            int httpsPort = Integer.parseInt(httpsString);

            if(!(httpsPort >= 1 && httpsPort <= 65535))
                throw new Exception(strings[1]);
        }
        catch(Exception e)
        {
            Trace.logError(strings[6], e.getMessage(), e);
            Message.invokeLater(this, resources.getString(strings[4]), httpsPortField);
            return false;
        }

        // -- store the port values in the wizard --
        wizard.putValue(strings[2], httpString);
        wizard.putValue(strings[0], httpsString);

        return true;
    }
}
