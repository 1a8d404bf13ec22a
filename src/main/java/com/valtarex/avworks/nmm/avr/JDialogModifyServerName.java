/*
 * A modal dialog where the user gives a server a display name. showServer loads a
 * ConnectionPathInfo, fills the read-only application and database name fields and blocks until
 * the dialog is hidden. A listener on the name field turns the OK button and the nameModified flag
 * on or off. The OK handler trims the name and checks its length, two patterns and clashes with
 * known servers, then may ask for confirmation before passing the name to serverInfo. Callers read
 * NameChanged afterwards, and the static block must have filled STRINGS and resources before any
 * instance is built.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public class JDialogModifyServerName extends JDialogCentered
{
    private static final String STRINGS[];

    static
    {
        // Every entry is decoded with a repeating five-value XOR key
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        String decoded[] = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
        // resources has no initializer at its declaration below, so this assignment survives the
        // rest of static initialization.
        resources = ResourceManager.getManager(decode(""));
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, so applying this twice
     * gives back the input; a character at index 7 uses index % 5 = 2, key 116. Results are
     * interned, so equal decoded strings share one instance.
     */
    private static String decode(String text)
    {
        char chars[] = text.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 30;
                break;

            case 1:
                key = 102;
                break;

            case 2:
                key = 116;
                break;

            case 3:
                key = 68;
                break;

            default:
                key = 112;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return (new String(chars)).intern();
    }

    public JDialogModifyServerName(JPanelSettingsServers settingsPanel) throws ExceptionConstructorFailed
    {
        // The dialog is modal and owned by the controller's main frame. jbInit does not use
        // settingsPanel, so assigning settingsPanel after it is harmless. Any failure is logged
        // and rethrown as ExceptionConstructorFailed.
        super(settingsPanel.getController().getMainFrame(), resources.getString(STRINGS[14]), true);
        traceSource = STRINGS[15];
        initialized = false;
        nameModified = false;
        try
        {
            jbInit();
            this.settingsPanel = settingsPanel;
            ButtonPanel.equalize(buttonPanel);
            pack();
            setResizable(false);
            // With OK as the default button, Enter in the name field runs the OK handler.
            getRootPane().setDefaultButton(okButton);
        }
        catch(Exception exception)
        {
            Trace.logError(traceSource, exception.getMessage(), exception);
            throw new ExceptionConstructorFailed(exception.getMessage());
        }
    }

    /**
     * This constructor skips jbInit and leaves settingsPanel and serverInfo null, so showServer
     * and the OK handler need the other constructor.
     */
    public JDialogModifyServerName()
    {
        super((JFrame)null, "", false);
        traceSource = STRINGS[9];
        initialized = false;
        nameModified = false;
    }

    void jbInit() throws Exception
    {
        contentPanel.setLayout(contentPanelLayout);
        getContentPane().setLayout(dialogLayout);
        setResizable(false);
        serverNameLabel.setText(resources.getString(STRINGS[18]));
        appNameField.setText(STRINGS[26]);
        dbNameLabel.setText(resources.getString(STRINGS[24]));
        dbNameField.setText(STRINGS[19]);
        displayNameLabel.setText(resources.getString(STRINGS[20]));
        nameField.setText("");
        formPanel.setLayout(formLayout);
        ((AbstractDocument)nameField.getDocument()).addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e)
            {
                checkValue(e);
            }

            public void removeUpdate(DocumentEvent e)
            {
                checkValue(e);
            }

            public void changedUpdate(DocumentEvent e)
            {
                checkValue(e);
            }

            // The untrimmed text is tested, so a name of only spaces still enables OK; the OK
            // handler trims it and rejects the empty result.
            void checkValue(DocumentEvent e)
            {
                if(nameField.getText().length() <= 0)
                {
                    okButton.setEnabled(false);
                    nameModified = false;
                    return;
                }
                okButton.setEnabled(true);
                nameModified = true;
            }

        });
        okButton.setText(resources.getString(STRINGS[17]));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_jbOkButton_actionPerformed(e);
            }

        });
        cancelButton.setText(resources.getString(STRINGS[22]));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_jbCancelButton_actionPerformed(e);
            }

        });
        helpButton.setText(resources.getString(STRINGS[23]));
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                m_jbHelpButton_actionPerformed(e);
            }

        });
        buttonPanel.setLayout(buttonPanelLayout);
        getContentPane().add(contentPanel, STRINGS[16]);
        contentPanel.add(formPanel, STRINGS[25]);
        // Anchor 10 is CENTER, 17 is WEST, fill 2 is HORIZONTAL and 0 is NONE; label weights of
        // 0.1 against 1.0 give the field column most of any extra width.
        formPanel.add(serverNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.10000000000000001D, 0.0D, 10, 2, new Insets(10, 12, 5, 5), 0, 0));
        formPanel.add(appNameField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(10, 5, 5, 12), 0, 0));
        formPanel.add(dbNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.10000000000000001D, 0.0D, 10, 2, new Insets(5, 12, 5, 5), 0, 0));
        formPanel.add(dbNameField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(5, 5, 5, 12), 0, 0));
        formPanel.add(displayNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.10000000000000001D, 0.0D, 10, 2, new Insets(5, 12, 10, 5), 0, 0));
        formPanel.add(nameField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(5, 5, 10, 12), 0, 0));
        contentPanel.add(buttonPanel, STRINGS[21]);
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 12, 8, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 10, 8, 5), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 10, 8, 12), 0, 0));
    }

    public void showServer(JPanelSettingsServers$ConnectionPathInfo ci) throws Exception
    {
        serverInfo = ci;
        // The flag is cleared and OK disabled first, but setText below fires the document
        // listener. With a modified, non-empty display name the flag ends up true and OK enabled;
        // otherwise both stay off until the user types.
        nameModified = false;
        okButton.setEnabled(false);
        if(ci.isNameModified())
            nameField.setText(ci.getDisplayName());
        else
            nameField.setText("");
        appNameField.setText(ci.getServerAppName());
        dbNameField.setText(ci.getServerDbName());
        appNameField.setEditable(false);
        dbNameField.setEditable(false);
        getRootPane().setDefaultButton(okButton);
        // Because the dialog is modal, this call blocks until an OK, cancel or close hides it.
        setVisible(true);
    }

    void m_jbOkButton_actionPerformed(ActionEvent e)
    {
        String enteredName = nameField.getText().trim();
        try
        {
            // If the name resolves to this server's own id, idByName becomes 0 so that id is not
            // treated as a clash below.
            int idByName = ServersDb.getServerId(enteredName);
            if(idByName == serverInfo.getServerDbID())
                idByName = 0;
            // The limit is on the trimmed name: 1 to 15 characters pass, and a 16-character name
            // is refused with focus returned to the field.
            if(enteredName.length() == 0 || enteredName.length() > 15)
            {
                String errorMessage = resources.getString(STRINGS[3]);
                Message.show(this, errorMessage);
                nameField.grabFocus();
                return;
            }
            boolean failsFirstPattern = !enteredName.matches(STRINGS[4]);
            boolean failsSecondPattern = !enteredName.matches(STRINGS[2]);
            if(failsFirstPattern || failsSecondPattern)
            {
                Message.show(this, resources.getString(STRINGS[8]));
                nameField.grabFocus();
                return;
            }
            // Exact matches with this server's current names skip the clash checks. Case-only
            // variants such as "LAB" against an application name "Lab" fall through, and the
            // equalsIgnoreCase tests then reject them.
            if(!enteredName.equals(serverInfo.getServerDbName())
                && !enteredName.equals(serverInfo.getServerAppName())
                && !enteredName.equals(serverInfo.getDisplayName()))
            {
                boolean nameAlreadyExists = isIncompatableConnection(idByName);
                if(!nameAlreadyExists)
                    nameAlreadyExists = settingsPanel.checkServerNameInModel(enteredName);
                if(!nameAlreadyExists)
                    nameAlreadyExists = enteredName.equalsIgnoreCase(serverInfo.getDisplayName());
                if(nameAlreadyExists || enteredName.equalsIgnoreCase(serverInfo.getServerAppName()))
                {
                    String errorMessage = resources.getString(STRINGS[7]);
                    Message.show(this, MessageFormat.format(errorMessage,
                        AVWorksBranding.getServerName(true), AVWorksBranding.getServerName(true)));
                    nameField.grabFocus();
                    return;
                }
            }
            if(nameModified)
            {
                // A name owned by another server (idByName not 0) needs confirmation; any result
                // other than 0 keeps the dialog open. An unmodified name is never passed to
                // serverInfo.
                if(idByName != 0 && Message.showReasonMessage(this, UIManager.getString(STRINGS[6]), resources.getString(STRINGS[1]), 0, 3, true) != 0)
                {
                    nameField.grabFocus();
                    return;
                }
                serverInfo.setNewServerName(nameField.getText().trim(), idByName);
            }
        }
        catch(ExceptionRequestFailed ex)
        {
            // A failed request is only logged, and the dialog still closes below.
            Trace.logError(STRINGS[5], STRINGS[0] + ex.getMessage());
        }
        setVisible(false);
    }

    // A known server without any connection path counts as incompatible
    private boolean isIncompatableConnection(int serverApplianceId)
    {
        // An id of 0 means no other server has the name, so there is nothing to check.
        if(serverApplianceId == 0)
            return false;
        try
        {
            String paths[] = ConnectionPath.getConnectionPaths(serverApplianceId, 1);
            return paths.length == 0;
        }
        catch(ExceptionNoValue ex)
        {
            // A lookup that yields no value is not reported as incompatible.
            return false;
        }
    }

    void m_jbCancelButton_actionPerformed(ActionEvent e)
    {
        // Clearing the flag makes NameChanged report false after a cancel.
        nameModified = false;
        setVisible(false);
    }

    void m_jbHelpButton_actionPerformed(ActionEvent e)
    {
        // A failed bundle lookup is logged, and the help page is then requested through
        // BrowserHelper with the dialog's owner frame as parent.
        ResourceBundle helpBundle = null;
        try
        {
            helpBundle = ResourceBundle.getBundle(STRINGS[13]);
        }
        catch(Exception ex)
        {
            Trace.logError(STRINGS[11], STRINGS[10]);
        }
        BrowserHelper.showHelpPage((JFrame)getOwner(), helpBundle.getString(STRINGS[12]));
    }

    /**
     * Meant to be read after the modal dialog closes: cancel and showServer clear the flag, and
     * the name-field listener sets it whenever the field is non-empty.
     */
    public boolean NameChanged()
    {
        return nameModified;
    }

    /**
     * Passed as the source argument to Trace.logError when the main constructor fails.
     */
    protected String traceSource;
    boolean initialized;
    /**
     * Set by showServer; the OK handler reads it for this server's id and names and writes the new
     * name into it.
     */
    protected JPanelSettingsServers$ConnectionPathInfo serverInfo;
    protected JPanelSettingsServers settingsPanel;
    /**
     * Written by the name-field listener, cleared by showServer and cancel, read by the OK handler
     * and NameChanged.
     */
    protected boolean nameModified;
    JPanel contentPanel = new JPanel();
    BorderLayout contentPanelLayout = new BorderLayout();
    BorderLayout dialogLayout = new BorderLayout();
    JPanel formPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JLabel serverNameLabel = new JLabel();
    JTextField appNameField = new JTextField(15);
    JLabel dbNameLabel = new JLabel();
    JTextField dbNameField = new JTextField(15);
    JLabel displayNameLabel = new JLabel();
    /**
     * Its listener drives the OK button state and nameModified.
     */
    JTextField nameField = new JTextField(15);
    GridBagLayout formLayout = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    static ResourceManager resources;

}
