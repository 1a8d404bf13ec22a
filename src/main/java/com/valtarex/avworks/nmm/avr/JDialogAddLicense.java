package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

/**
 * Dialog used to add a license.
 */
public class JDialogAddLicense extends JDialogCentered
{
    private AmpController ampController;
    private JPanelLicensedOptions licensedOptionsPanel;

    GridBagLayout contentLayout = new GridBagLayout();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    JPanel licensePanel = new JPanel();
    JLabel[] separatorLabels;
    JTextFieldValtarex[] keyFields;
    int segmentCount;
    int segmentLength;
    int totalLength;

    static ResourceManager resources = ResourceManager.getManager(decode(""));

    /**
     * @param licensedOptionsPanel the panel from which this is invoked.
     * @param ampController AmpController
     * @throws ExceptionConstructorFailed the Dialog could not be constructed.
     */
    public JDialogAddLicense(final JPanelLicensedOptions licensedOptionsPanel,
            final AmpController ampController) throws ExceptionConstructorFailed
    {
        super(licensedOptionsPanel.getParentFrame(), true);
        try
        {
            this.licensedOptionsPanel = licensedOptionsPanel;
            this.ampController = ampController;

            // get the number of segments and number of characters in each
            // segment from branding
            segmentCount = AVWorksBranding.getInteger(decode(""), 5);
            segmentLength = AVWorksBranding.getInteger(decode(""), 4);

            // get the total length of the key
            totalLength = segmentCount * segmentLength;

            // Add the separator labels between fields.
            licensePanel.setLayout(new GridBagLayout());
            separatorLabels = new JLabel[segmentCount - 1];

            for (int i = 0; i < segmentCount - 1; i++)
            {
                // There is one separator for each textfield except the last one.
                separatorLabels[i] = new JLabel();
                separatorLabels[i].setText("");
            }

            final GridBagConstraints textFieldConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE,
                    0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
            final GridBagConstraints labelConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE,
                    0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 1), 0, 0);

            // Collect the fields which hold the key.
            keyFields = new JTextFieldValtarex[segmentCount];

            // Add the text fields (and separator labels) to the panel.
            // Restrict the number of characters for each field.
            for (int i = 0; i < segmentCount; i++)
            {
                keyFields[i] = new JTextFieldValtarex();
                keyFields[i].setColumns(5);
                final AbstractDocument doc = (AbstractDocument) keyFields[i].getDocument();
                doc.addDocumentListener(new JDialogAddLicense$LicenseDocListener(this, i));
                doc.setDocumentFilter(new JDialogAddLicense$DocumentSizeFilter(this, segmentLength));
                licensePanel.add(keyFields[i], textFieldConstraints);

                if (i < segmentCount - 1)
                {
                    licensePanel.add(separatorLabels[i], labelConstraints);
                }
            }

            jbInit();
        }
        catch (final Exception ex)
        {
            Trace.logError(decode(""), decode("") + ex.getMessage(), ex);
            throw new ExceptionConstructorFailed(ex.getMessage());
        }
    }

    /**
     * Initialize the dialog.
     * @throws Exception problem initializing the dialog.
     */
    private void jbInit() throws Exception
    {
        // create the border for the license fields panel
        final Border etchedBorder = BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140));
        final TitledBorder licenseTitledBorder = new TitledBorder(
                etchedBorder, resources.getString(decode("")));

        // set the content layout
        getContentPane().setLayout(contentLayout);

        // create the buttons and add them to their container

        // the ok button will submit the new license key
        okButton.setText(resources.getString(decode("")));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                m_jbOk_actionPerformed();
            }
        });
        // the cancel button will close the dialog
        cancelButton.setText(resources.getString(decode("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                m_jbCancel_actionPerformed();
            }
        });
        // the help button will show the help page for this dialog
        helpButton.setText(resources.getString(decode("")));
        helpButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                m_jbHelp_actionPerformed(e);
            }
        });

        this.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(final KeyEvent e)
            {
                thisKeyPressed(e);
            }
        });
        buttonPanel.setLayout(buttonLayout);

        // set the desired look for the dialog
        setModal(true);
        setTitle(resources.getString(decode("")));
        setResizable(false);
        licensePanel.setAlignmentY((float) 0.5);
        licensePanel.setAlignmentX((float) 0.5);
        licensePanel.setBorder(licenseTitledBorder);

        getContentPane().add(buttonPanel,
                new GridBagConstraints(GridBagConstraints.RELATIVE,
                        1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5), 0, 0));

        buttonPanel.add(okButton, new GridBagConstraints(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(GridBagConstraints.RELATIVE,
                GridBagConstraints.REMAINDER, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        getContentPane().add(licensePanel, new GridBagConstraints(0,
                0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Clear the fields on the dialog and display the dialog.
     */
    public void showAdd()
    {
        Trace.logInfo(decode(""), decode("") + getTitle() + decode(""));
        ButtonPanel.equalize(buttonPanel);
        pack();

        for (int i = 0; i < segmentCount; i++)
        {
            keyFields[i].setText("");
        }

        keyFields[0].requestFocus();
        setLocationRelativeTo(ampController.getMainFrame());
        getRootPane().setDefaultButton(okButton);
        setVisible(true);
    }

    /**
     * Show the help page for this dialog.
     * @param e ActionEvent
     */
    void m_jbHelp_actionPerformed(@SuppressWarnings("unused") final ActionEvent e)
    {
        ResourceBundle helpBundle = null;
        try
        {
            Trace.logInfo(decode(""), decode(""));
            helpBundle = ResourceBundle.getBundle(decode(""));
            Trace.logInfo(decode(""), decode(""));
        }
        catch (final Exception ex)
        {
            Trace.logError(decode(""), decode(""));
        }

        BrowserHelper.showHelpPage((JFrame) this.getOwner(), helpBundle.getString(decode("")));
    }

    /**
     * Close the dialog without taking any action.
     */
    void m_jbCancel_actionPerformed()
    {
        Trace.logInfo(decode(""), decode("") + getTitle() + decode(""));
        setVisible(false);
    }

    /**
     * Submit the new license key.
     */
    void m_jbOk_actionPerformed()
    {
        Trace.logInfo(decode(""), decode("") + getTitle() + decode(""));

        try
        {
            final StringBuffer keyBuffer = new StringBuffer(totalLength);

            for (int i = 0; i < segmentCount; i++)
            {
                keyBuffer.append(keyFields[i].getText());
            }

            final String keyStr = keyBuffer.toString();

            final Object[] paramvarTokens =
            { decode("") };
            final Object[] cliArgs =
            { keyStr };
            AvrSnmpHelper.set(ampController.getAsmpConnection(), paramvarTokens, cliArgs);

            setVisible(false);
            Message.show(licensedOptionsPanel, resources.getString(decode("")));
        }
        catch (final ExceptionSnmpRequestFailed ex)
        {
            showErrorMessage(ex.getMessage());
        }
        catch (final ExceptionAsmpRequestFailed ex)
        {
            showErrorMessage(ex.getMessage());
        }
        catch (final Exception ex)
        {
            showErrorMessage(ex.getMessage());
        }
    }

    /**
     * @param message message to show to the user
     */
    private void showErrorMessage(final String message)
    {
        Trace.logError(decode(""), message);
        final String details = resources.getString(decode(""));
        Message.show(this, details + " " + message);
        keyFields[0].requestFocus();
    }

    /**
     * Validates the license key string.
     * @param key String
     * @throws ExceptionInvalidArgument the license key was invalid.
     */
    private void validateKey(final String key) throws ExceptionInvalidArgument
    {
        // The key is invalid if it does not have the right number of chars.
        if (key.length() != 20)
        {
            final String[] keyLenArray =
            { String.valueOf(20) };
            final String invalidMsg = MessageFormat.format(
                    resources.getString(decode("")), keyLenArray);
            throw new ExceptionInvalidArgument(invalidMsg);
        }

        for (int i = 0; i < key.length(); i++)
        {
            final char ch = Character.toUpperCase(key.charAt(i));

            // If the char is not a digit or a letter A-Z, it is not a valid key.
            if ((ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9'))
            {
                Trace.logInfo(decode(""), decode(""));
                throw new ExceptionInvalidArgument(
                        resources.getString(decode("")));
            }
        }
    }

    /**
     * Process the key event when the dialog is in focus.
     * @param keyEvent the keyevent
     */
    private void thisKeyPressed(final KeyEvent keyEvent)
    {
        final int keyCode = keyEvent.getKeyCode();
        if (!keyEvent.isControlDown() && !keyEvent.isAltDown() && !keyEvent.isShiftDown())
        {
            if (keyCode == 27)
            {
                Trace.logInfo(decode(""), decode("") + getTitle() + decode(""));
                setVisible(false);
            }
        }
    }

    /**
     * Decodes an encoded string.
     * @param encodedString the encoded string
     * @return decodedString the original string
     */
    private static String decode(String encodedString)
    {
        char[] encodedChars = encodedString.toCharArray();
        int encodedCharLength = encodedChars.length;
        for (int encodedCharNbr = 0; encodedCharLength > encodedCharNbr; encodedCharNbr++)
        {
            char character = encodedChars[encodedCharNbr];
            int key;
            // the key depends on (i % 5)
            switch (encodedCharNbr % 5)
            {
                case 0:
                    {
                        key = 82;
                        break;
                    }
                case 1:
                    {
                        key = 30;
                        break;
                    }
                case 2:
                    {
                        key = 122;
                        break;
                    }
                case 3:
                    {
                        key = 59;
                        break;
                    }
                default:
                    {
                        key = 93;
                        break;
                    }
            }
            encodedChars[encodedCharNbr] = (char) (character ^ key);
        }

        String decodedString = new String(encodedChars).intern();

        return decodedString;
    }
}
