/*
 * Provides a modal Swing dialog that adds a new IP address to, or replaces one in, a list model
 * owned by the SNMP settings panel. The caller opens it with showAdd or showModify, which record
 * the mode, the list model and, for modify, the index, then pack and show the dialog. The OK
 * handler later reads that recorded state to validate the text, reject duplicates and write into
 * the model. All visible and logged text comes from a static string table filled once when the
 * class loads.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This dialog is used for adding or modifying an IP address in the list of IP
 * addresses held by the SNMP settings panel.
 */
public class JDialogNewIpAddress extends JDialogCentered 
{
    private JPanelSnmpSettings snmpSettings;  // back reference to main panel
    /**
     * Set by showAdd or showModify and read only by the OK handler, so it always reflects the most
     * recent show call.
     */
    private boolean addMode;                  // if true, add; if false, modify
    private DefaultListModel ipList;          // model of the IP address list
    /**
     * Only meaningful in modify mode; showModify stores it before reading the element.
     */
    private int index;                        // index of the address to modify

    GridBagLayout contentLayout = new GridBagLayout();
    JLabel addressLabel = new JLabel();
    JTextField addressField = new JTextField();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();
    /**
     * Key looked up in the help bundle when Help is pressed, so it has to be set before the user
     * can press that button.
     */
    String helpId;
    
    /**
     * Assigned in the static initializer, so it exists before any constructor's jbInit reads
     * labels from it.
     */
    static ResourceManager resourceManager;

    /**
     * Create and initialize the dialog's components
     * 
     * @param snmpSettings the back reference to the SNMP settings panel
     * @throws ExceptionConstructorFailed if an error occurs during construction
     */
    public JDialogNewIpAddress(JPanelSnmpSettings snmpSettings) 
        throws ExceptionConstructorFailed 
    {
        // The argument is dereferenced here, outside the try, so a null settings panel raises a
        // NullPointerException rather than ExceptionConstructorFailed.
        super(snmpSettings.getParentFrame(), true);
        
        try 
        {
            this.snmpSettings = snmpSettings;
            jbInit();
            ButtonPanel.equalize(buttonPanel);
            addressField.requestFocus();
        }
        catch (Exception e) 
        {
            // Any failure while building the components is logged through the settings panel and
            // then rethrown as ExceptionConstructorFailed carrying the original message.
            this.snmpSettings.logError(strings[28] + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    void setHelpId(String id)
    {
        helpId = id;
    }
    
    /**
     * Initializes the GUI only; no settings panel is attached.
     */
    public JDialogNewIpAddress() 
    {
        try 
        {
            jbInit();
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
        // Only this constructor packs up front; the other constructor relies on showAdd and
        // showModify to pack before showing.
        pack();
    }

    /**
     * Initialize the components
     */
    private void jbInit() throws Exception 
    {
        addressLabel.setText(resourceManager.getString(strings[19]));
        this.getContentPane().setLayout(contentLayout);
        okButton.setText(resourceManager.getString(strings[20]));
        okButton.addActionListener(new JDialogNewIpAddress$OkButtonListener(this));
        cancelButton.setText(resourceManager.getString(strings[18]));
        cancelButton.addActionListener(new JDialogNewIpAddress$CancelButtonListener(this));
        helpButton.setText(resourceManager.getString(strings[17]));
        helpButton.addActionListener(new JDialogNewIpAddress$HelpButtonListener(this));
        buttonPanel.setLayout(buttonLayout);
        setModal(true);
        setResizable(false);
        addressField.setPreferredSize(new Dimension(125, 21));
        // Row 0 holds the label and the field; the field's weightx of 1.0 gives it all extra
        // width.
        this.getContentPane().add(addressLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, .5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 5, 5), 0, 0));
        this.getContentPane().add(addressField, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, .5, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 20), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel spans the whole of
        // row 1.
        this.getContentPane().add(buttonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 0, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Overridden to place the dialog slightly above the settings panel's
     * center when it is shown
     */
    @Override
    public void setVisible(boolean visible) 
    {
        if (visible)
        {
            this.setLocationRelativeTo(snmpSettings);
            Point p = getLocation();
            // Moves the centered position up by half the dialog height; a 200-pixel dialog ends
            // 100 pixels above centered.
            p.translate(0, -(getHeight() / 2));
            this.setLocation(p);
        }
        super.setVisible(visible);           
    }           

    //
    // The following methods display the dialog box. 
    //
    
    /**
     * Display the dialog for Adding an IP address
     * 
     * @param listModel supplies the model used by the list box
     */
    public void showAdd(DefaultListModel listModel) 
    {
        Trace.logInfo(strings[6], strings[5] + this.getTitle() + strings[7]);
        
        addMode = true;
        ipList = listModel;
        // Clears text left over from an earlier use of the same dialog instance.
        addressField.setText("");
        addressField.requestFocus();
        
        // Makes Enter in the field trigger OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setVisible(true);
    }

    /**
     * Display the dialog for Modifying an IP address
     * 
     * @param listModel supplies the model used by the list box
     * @param listIndex index of the IP address to be modified
     */
    public void showModify(DefaultListModel listModel, int listIndex) 
    {
        Trace.logInfo(strings[13], strings[16] + this.getTitle() + strings[14]);
        
        addMode = false;
        ipList = listModel;
        index = listIndex;
        getRootPane().setDefaultButton(okButton);

        pack();

        try
        {
            // An index outside the model makes elementAt throw ArrayIndexOutOfBoundsException (for
            // example index 3 in a three-item list), so the dialog is shown only when the lookup
            // succeeds.
            addressField.setText((String)listModel.elementAt(index));
            addressField.requestFocus();
            setVisible(true);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // Logs the bad index with the list size, then warns the user and keeps the dialog
            // hidden.
            snmpSettings.logError(strings[8] + index + strings[12] + strings[11] + strings[9] + listModel.size() + strings[10], e);
            addressField.setText("");
            Message.show(this, resourceManager.getString(strings[15]));
            this.setVisible(false);
        }
    }

    /**
     * On pressing Help Button, Launch Help window.
     * 
     * @param e the button's action event
     */
    void m_jbHelp_actionPerformed(ActionEvent e)
    {
        ResourceBundle helpBundle = null;

        try
        {
            Trace.logInfo(strings[21], strings[25]);
            // If loading the bundle fails, the error is only logged and helpBundle stays null for
            // the next call.
            helpBundle = ResourceBundle.getBundle(strings[24]);
            Trace.logInfo(strings[22], strings[26]);
        }
        catch (Exception ex)
        {
            Trace.logError(strings[27], strings[23]);
        }

        // getOwner is cast to JFrame, so this handler expects the dialog to be owned by a frame.
        BrowserHelper.showHelpPage( (JFrame) getOwner(), helpBundle.getString(helpId));
    }

    /**
     * Cancel changes and pop down the window
     */
    void m_jbCancel_actionPerformed(ActionEvent e) 
    {
        Trace.logInfo(strings[30], strings[29] + this.getTitle() + strings[31]);
        // Hiding the dialog leaves the list model untouched.
        this.setVisible(false);
    }

    /**
     * Validate the entry and reflect changes in the list
     */
    void m_jbOk_actionPerformed(ActionEvent e) 
    {
        Trace.logInfo(strings[2], strings[4] + this.getTitle() + strings[1]);

        try
        {
            if (addMode)
            {
                // Any exception from validation or the duplicate check lands in the catch below,
                // which shows the message and skips setVisible(false), leaving the dialog open for
                // correction.
                JPanelSnmpSettings.validateIpAddress(addressField, addressLabel);
                if (ipList.contains(addressField.getText()))
                {
                    addressField.requestFocus();
                    throw new Exception(resourceManager.getString(strings[0]));
                }
                ipList.addElement(addressField.getText());
                // Marks the settings as changed only after the element is actually added.
                snmpSettings.setIsModified(true);
            }
            else
            {
                String originalIp = (String)ipList.elementAt(index);
                // If the text, trimmed of surrounding whitespace, equals the stored address,
                // nothing is validated or written and the modified flag is left alone.
                if (!addressField.getText().trim().equals(originalIp))
                {
                    JPanelSnmpSettings.validateIpAddress(addressField, addressLabel);
                    // Any other entry with the same text is rejected; with entries a and b,
                    // changing a to b fails here.
                    if (ipList.contains(addressField.getText()))
                    {
                        addressField.requestFocus();
                        throw new Exception(resourceManager.getString(strings[3]));
                    }
                    // Replaces the element in place, so its position in the list is kept.
                    ipList.setElementAt(addressField.getText(), index);
                    snmpSettings.setIsModified(true);
                }
            }

            // Reached only when no step above threw, so the dialog closes only on a successful
            // add, change or no-op.
            setVisible(false);
        }
        catch (Exception ex)
        {
            Message.show(this, ex.getMessage());
        }
    }
    
    /**
     * Indexes 0 through 31 of this table are used throughout for log text and resource keys.
     */
    private static final String[] strings;
    
    // Encoded string table, decoded on class load
    private static final String[] ENCODED_STRINGS =
    {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    
    /**
     * Runs once at class load, before any constructor, so strings and resourceManager are ready
     * for jbInit.
     */
    static
    {
        String[] decoded = new String[32];
        // The loop bound is the 32 table entries; ENCODED_STRINGS must hold at least that many or
        // this loop throws at class load.
        for (int n = 0; n < decoded.length; n++)
        {
            decoded[n] = decode(ENCODED_STRINGS[n]);
        }
        strings = decoded;
        resourceManager = ResourceManager.getManager(decode(""));
    }
    
    /**
     * XORs each character with a repeating five-value key
     */
    private static String decode(String s)
    {
        // toCharArray returns a copy, so the input string is never altered.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            // The key repeats every five characters; position 7 gives 7 % 5 = 2 and uses key 51.
            switch (n % 5)
            {
                case 0:
                    key = 115;
                    break;
                    
                case 1:
                    key = 12;
                    break;
                    
                case 2:
                    key = 51;
                    break;
                    
                case 3:
                    key = 23;
                    break;
                    
                default:
                    key = 112;
                    break;
            }
            // XOR is its own inverse, so applying this method twice returns the original text.
            chars[n] = (char) (chars[n] ^ key);
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }
}
