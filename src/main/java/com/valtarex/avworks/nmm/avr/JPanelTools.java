/*
 * Builds a Swing panel that lists maintenance tools for an appliance, one row per tool, each row
 * an icon button plus a label. Each button's listener forwards its ActionEvent to a matching
 * method on the AmpControllerAvr passed to the constructor. Label texts are resource strings, most
 * formatted with a branding name, and resource keys and icon paths are read from a string table
 * that the static initializer fills by decoding embedded strings. That initializer runs when the
 * class is initialized, before any instance exists, so the icon field initializers and jbInit can
 * rely on stringTable, resources and the name arguments.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is used to create the list of possible tools the user can perform
 * on the appliance.
 */
public class JPanelTools extends JPanel
{
    /**
     * Shared by all instances; set once in the static block and used by jbInit to look up label
     * patterns.
     */
    static ResourceManager resources;
    /**
     * One-element argument array for MessageFormat, so a {0} in a label pattern is replaced by the
     * appliance name from AVWorksBranding.
     */
    private static Object[] applianceNameArgs;
    /**
     * Same as applianceNameArgs but holding the DSR iQ name; only the rip-firmware label uses it.
     */
    private static Object[] dsrIqNameArgs;
    JButton rebootButton = new JButton();
    JLabel rebootLabel = new JLabel();
    JButton upgradeButton = new JButton();
    JLabel upgradeLabel = new JLabel();
    JButton ripFirmwareButton = new JButton();
    JLabel ripFirmwareLabel = new JLabel();
    JButton readConfigButton = new JButton();
    JLabel readConfigLabel = new JLabel();
    JButton writeConfigButton = new JButton();
    JLabel writeConfigLabel = new JLabel();
    JButton readUserDatabaseButton = new JButton();
    JLabel readUserDatabaseLabel = new JLabel();
    JButton writeUserDatabaseButton = new JButton();
    JLabel writeUserDatabaseLabel = new JLabel();
    JButton sendCertificateButton = new JButton();
    JLabel sendCertificateLabel = new JLabel();
    JLabel spacerLabel = new JLabel();
    GridBagLayout spacerLayout = new GridBagLayout();
    JScrollPane scrollPane = new JScrollPane();
    JTreeValtarex fileTree = new JTreeValtarex();
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout secondaryLayout = new GridBagLayout();
    GridBagLayout tertiaryLayout = new GridBagLayout();
    /**
     * Icon paths come from stringTable entries 9 to 16 and are resolved relative to
     * AvrNmmInterface. These initializers run before the constructor's try block, so a failure
     * here is not wrapped in ExceptionConstructorFailed.
     */
    ImageIcon rebootIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[14]));
    ImageIcon upgradeIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[12]));
    ImageIcon ripFirmwareIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[10]));
    ImageIcon readConfigIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[15]));
    ImageIcon writeConfigIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[13]));
    ImageIcon readUserDatabaseIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[9]));
    ImageIcon writeUserDatabaseIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[11]));
    ImageIcon sendCertificateIcon = new ImageIcon(AvrNmmInterface.class.getResource(stringTable[16]));
    /**
     * Target of every button action; it is also queried once in jbInit for the appliance's
     * supported features.
     */
    protected AmpControllerAvr controller;


    /**
     * Construct the panel
     */
    public JPanelTools(AmpControllerAvr nmmInterface) throws ExceptionConstructorFailed
    {
        super();

        try
        {
            // The controller must be stored before jbInit, because jbInit calls
            // controller.getAppliance() when operationalMode is 0.
            this.controller = nmmInterface;

            jbInit();

        }
        catch (Exception e)
        {
            // Any exception from jbInit is replaced by one carrying only the message from
            // stringTable[17]; the original exception is not attached.
            throw new ExceptionConstructorFailed(stringTable[17]);
        }
    }


    /**
     * Configure this class
     */
    private void jbInit()
    {
        setLayout(panelLayout);

        // Formatted early but only used at the upgrade label further down, after which the
        // variable is reused for the rip-firmware text.
        String text = MessageFormat.format(resources.getString(stringTable[0]), applianceNameArgs);

        readUserDatabaseLabel.setText(MessageFormat.format(resources.getString(stringTable[5]), applianceNameArgs));
        writeUserDatabaseLabel.setText(MessageFormat.format(resources.getString(stringTable[4]), applianceNameArgs));

        readConfigButton.setIcon(readConfigIcon);
        readConfigButton.setMargin(new Insets(0, 0, 0, 0));
        // Listeners only hold a reference to the controller field and read it when clicked, so the
        // actual work happens in the controller, not in this panel.
        readConfigButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                controller.readConfigFileAction(e);
            }


        });
        readUserDatabaseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                controller.readUserDatabaseAction(e);
            }


        });
        readUserDatabaseButton.setIcon(readUserDatabaseIcon);
        readUserDatabaseButton.setMargin(new Insets(0, 0, 0, 0));
        writeConfigLabel.setText(MessageFormat.format(resources.getString(stringTable[8]), applianceNameArgs));
        readConfigLabel.setText(MessageFormat.format(resources.getString(stringTable[7]), applianceNameArgs));
        rebootButton.setIcon(rebootIcon);
        rebootButton.setMargin(new Insets(0, 0, 0, 0));
        rebootButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                controller.rebootAction(e);
            }


        });
        writeConfigButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                controller.writeConfigFileAction(e);
            }


        });
        writeConfigButton.setIcon(writeConfigIcon);
        writeConfigButton.setMargin(new Insets(0, 0, 0, 0));
        writeUserDatabaseButton.setIcon(writeUserDatabaseIcon);
        writeUserDatabaseButton.setMargin(new Insets(0, 0, 0, 0));
        writeUserDatabaseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                controller.writeUserDatabaseAction(e);
            }


        });
        upgradeButton.setIcon(upgradeIcon);
        upgradeButton.setMargin(new Insets(0, 0, 0, 0));
        upgradeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                controller.upgradeApplianceFirmwareAction(e);
            }


        });
        upgradeLabel.setText(text);
        // This pattern is formatted with dsrIqNameArgs rather than applianceNameArgs, so its {0}
        // becomes the DSR iQ name.
        text = MessageFormat.format(resources.getString(stringTable[3]), dsrIqNameArgs);
        ripFirmwareLabel.setText(text);
        ripFirmwareButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                controller.jButtonRipFirmware_actionPerformed(e);
            }
        });
        ripFirmwareButton.setIcon(ripFirmwareIcon);
        ripFirmwareButton.setMargin(new Insets(0, 0, 0, 0));
        rebootLabel.setText(MessageFormat.format(resources.getString(stringTable[6]), applianceNameArgs));
        // Unlike the other labels, this text is not passed through MessageFormat, so the resource
        // string is shown exactly as stored.
        sendCertificateLabel.setText(resources.getString(stringTable[2]));
        sendCertificateButton.setIcon(sendCertificateIcon);
        sendCertificateButton.setMargin(new Insets(0, 0, 0, 0));
        sendCertificateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                controller.SendCertificate(e);
            }
        });

        // Buttons go in column 0 with a 12-pixel left inset and weightx 0; each label sits to the
        // right of its button with weightx 1.0, so extra width goes to the labels and the buttons
        // keep their size. The first row's label has a top inset of 13 against the button's 10,
        // moving the text down 3 pixels relative to the icon.
        add(rebootButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 12, 6, 0), 0, 0));
        add(rebootLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 4, 6, 0), 0, 0));
        add(upgradeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(upgradeLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(ripFirmwareButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(ripFirmwareLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(readConfigButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(readConfigLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(writeConfigButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(writeConfigLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(readUserDatabaseButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(readUserDatabaseLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 5, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        add(writeUserDatabaseButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        add(writeUserDatabaseLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        // The certificate tool is only offered in mode 0 and when the appliance supports the feature
        if (AmpControllerAvr.operationalMode == 0)
        {
            // The feature name checked here is stringTable[1]; if either condition fails, row 7
            // stays empty and takes no height.
            if (controller.getAppliance().isFeatureSupported(stringTable[1]))
            {
                add(sendCertificateButton, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
                add(sendCertificateLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 7, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
            }
        }

        // The spacer in row 8 has weighty 0.2 and fills vertically, so it takes the extra height
        // and keeps the tool rows packed at the top of the panel.
        add(spacerLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 8, 1, 1, 0.0, 0.2,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(4, 4, 6, 0), 0, 0));
    }


    /**
     * Assigned exactly once, in the static block below; entries are used by index as resource
     * keys, icon paths, a feature name and the constructor's error message.
     */
    private static final String[] stringTable;

    /**
     * Decodes an embedded string by XOR-ing it with a repeating five-value key.
     */
    private static String decode(String encoded)
    {
        // toCharArray returns a copy, so the argument string itself is left unchanged.
        char[] ca = encoded.toCharArray();
        int length, i0, v, w;
        for (length = ca.length, i0 = 0; length > i0; i0++)
        {
            // The key repeats every five characters: index i uses the value for i % 5. For example
            // a char of value 100 at index 6 has 6 % 5 = 1, key 51, and becomes 100 ^ 51 = 87.
            switch (i0 % 5)
            {
                case 0:
                {
                    v = 69;
                    break;
                }
                case 1:
                {
                    v = 51;
                    break;
                }
                case 2:
                {
                    v = 115;
                    break;
                }
                case 3:
                {
                    v = 21;
                    break;
                }
                default:
                {
                    v = 109;
                    break;
                }
            }
            w = ca[i0];
            // XOR with the same key undoes itself, so applying decode twice returns the input; the
            // int result is cast back to a 16-bit char.
            ca[i0] = (char)(w ^ v);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(ca).intern();
    }

    static
    {
        // Eighteen entries, decoded index by index into stringTable, so the order here fixes which
        // index each caller reads.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        final String[] sa = new String[18];
        for (int i = 0; i < sa.length; i++)
        {
            sa[i] = decode(encoded[i]);
        }
        stringTable = sa;
        // The resource bundle name is decoded separately and not kept in stringTable.
        resources = ResourceManager.getManager(decode(""));
        // Branding names are fetched once, at class initialization, and reused by every panel
        // created later.
        applianceNameArgs = new Object[] { AVWorksBranding.getApplianceName(true) };
        dsrIqNameArgs = new Object[] { AVWorksBranding.getDsrIqName(true) };
    }

}
