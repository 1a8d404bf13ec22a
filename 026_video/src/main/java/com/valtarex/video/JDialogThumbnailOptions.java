/*
 * Collects two whole-number settings, a per-server view time and a time between servers, in a
 * small dialog whose labels, buttons, title and error messages all come from resourceManager. The
 * constructor builds the widgets through jbInit, then fills both text fields from the parent
 * frame's saved values, so the parent must be a JFrameThumbnail. Pressing OK parses and
 * range-checks both fields and closes the dialog only when both pass, setting the flag that
 * wasOKPressed reports; Cancel closes it with that flag left false. Callers read the accepted
 * numbers through getViewTimePerServer and getTimeBetweenServers, which parse the field text each
 * time they are called.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDialogThumbnailOptions extends JDialogCentered
{
    /**
     * Shared by every instance; each lookup below passes it the key returned by zkmToString.
     */
    static final ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
    
    JPanel mainPanel = new JPanel();
    JPanel fieldsPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JLabel viewTimeLabel = new JLabel();
    JTextField viewTimeField = new JTextField();
    JLabel betweenTimeLabel = new JLabel();
    JTextField betweenTimeField = new JTextField();
    JLabel viewTimeUnitLabel = new JLabel();
    JLabel betweenTimeUnitLabel = new JLabel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    ApplianceSessionInfo sessionInfo;
    
    /**
     * Becomes true only after both fields pass validation in the OK handler; it stays false on
     * Cancel.
     */
    boolean okPressed = false;
    /**
     * Holds the value taken from the parent, or the last value parsed in the OK handler; the
     * public getters do not return this field but parse the text field again.
     */
    int viewTime = 0;
    int timeBetween = 0;
    
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    GridBagLayout fieldsPanelLayout = new GridBagLayout();
    JButton helpButton = new JButton();
    GridBagLayout contentLayout = new GridBagLayout();
    String helpTopic;

    public JDialogThumbnailOptions(Frame parent, String title, boolean modal, ApplianceSessionInfo si, String helpTopic)
    {
        super(parent, title, modal);
        // Stored before jbInit runs, because jbInit uses it to decide whether to set up and add
        // the Help button.
        this.helpTopic = helpTopic;
        try
        {
            // Any exception while building the layout is printed and swallowed, so the dialog is
            // still created but may be incomplete.
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        this.sessionInfo = si;
        
        // get the saved values
        viewTime = ((JFrameThumbnail)parent).getViewTimePerServer();
        viewTimeField.setText(Integer.toString(viewTime));
        
        timeBetween = ((JFrameThumbnail)parent).getTimeBetweenServers();
        betweenTimeField.setText(Integer.toString(timeBetween));
        
        // default to view time selected
        viewTimeField.requestFocus();
        
        // hitting enter is a shortcut for ok
        this.getRootPane().setDefaultButton(okButton);
        
        new Patch().fixNonResizableDlg(this);
    }

    public JDialogThumbnailOptions()
    {
        // Delegates with no parent, an empty title, non-modal, no session info and no help topic,
        // so no Help button is set up or added.
        this(null, "", false,null, null);
    }

    void jbInit() throws Exception
    {
        mainPanel.setLayout(mainPanelLayout);
        this.getContentPane().setLayout(contentLayout);
        this.setResizable(false);
        fieldsPanel.setLayout(fieldsPanelLayout);
        buttonPanel.setLayout(buttonPanelLayout);
        
        viewTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        viewTimeLabel.setLabelFor(viewTimeField);
        // The server name becomes argument {0} of the message pattern; the two labels ask
        // BrandNaming for it with a different second flag.
        Object[] param1 = {new String(BrandNaming.getServerName(false, true))};
        String message = MessageFormat.format(resourceManager.getString(zkmToString("")),param1);
        viewTimeLabel.setText(message);
        
        // Two columns gives a preferred width for short numbers such as 60; the ipadx of 10 in the
        // constraints below widens the field further.
        viewTimeField.setColumns(2);
        
        betweenTimeField.setColumns(2);
        
        betweenTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        betweenTimeLabel.setLabelFor(betweenTimeField);
        Object[] param2 = {new String(BrandNaming.getServerName(false, false))};
        message = MessageFormat.format(resourceManager.getString(zkmToString("")),param2);
        betweenTimeLabel.setText(message);
        
        viewTimeUnitLabel.setLabelFor(viewTimeField);
        viewTimeUnitLabel.setText(resourceManager.getString(zkmToString("")));
        
        betweenTimeUnitLabel.setLabelFor(betweenTimeField);
        betweenTimeUnitLabel.setText(resourceManager.getString(zkmToString("")));
        
        okButton.setText(resourceManager.getString(zkmToString("")));
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });

        cancelButton.setText(resourceManager.getString(zkmToString("")));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        
        this.setTitle(resourceManager.getString(zkmToString("")));
        
        // Help is optional: with a null or empty topic the button gets no text or listener, and
        // the matching check further down keeps it off the panel.
        if (helpTopic != null && helpTopic.length() > 0)
        {
            helpButton.setText(resourceManager.getString(zkmToString("")));
            String helpMnemonic = resourceManager.getString(zkmToString(""));
            // The mnemonic is the first character of the looked-up text and is skipped when that
            // text is null or empty.
            if (helpMnemonic != null && helpMnemonic.length() > 0)
                helpButton.setMnemonic(helpMnemonic.charAt(0));
            
            helpButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        }
        
        this.getContentPane().add(mainPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // With weights of 0.5 the fields panel takes the spare space above the buttons, but with
        // fill NONE it keeps its own size and sits at the top.
        mainPanel.add(fieldsPanel, new GridBagConstraints(0,0,1,1,0.5,0.5
                ,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
        mainPanel.add(buttonPanel, new GridBagConstraints(0,1,1,1,0.0,0.0
                ,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
        buttonPanel.add(okButton,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        buttonPanel.add(cancelButton,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 6, 12, 6), 0, 0));
        if (helpTopic != null && helpTopic.length() > 0)
            buttonPanel.add(helpButton, 
                           new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        
        // fieldsPanel is a grid of two rows and three columns: prompt label, text field and unit
        // label, with the view-time row on top.
        fieldsPanel.add(viewTimeLabel,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 36, 12, 0), 0, 0));
        
        fieldsPanel.add(viewTimeField,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0));
        
        // Only the unit column has horizontal weight, so spare width goes to the right of the
        // units while the labels and fields stay packed together.
        fieldsPanel.add(viewTimeUnitLabel,new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0));
        
        fieldsPanel.add(betweenTimeLabel,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
        
        fieldsPanel.add(betweenTimeField,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 10, 0));
        
        fieldsPanel.add(betweenTimeUnitLabel,new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 12, 11), 0, 0));
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(zkmToString(""),
            zkmToString(""));
        // ok button pressed - set values and close
        try
        {
            // see if there's a valid number
            viewTime = getViewTimePerServer();
            // The view time must be 10 to 60 inclusive: 9 and 61 fail, 10 and 60 pass. Text that
            // does not parse, such as an empty field, throws NumberFormatException from the getter
            // and lands in the same catch.
            if (viewTime < 10 || viewTime > 60)
                throw new Exception();
        }
        catch (Exception ex)
        {
            // On any failure the dialog stays open and the faulty field gets focus; the second
            // field is checked only after the first passes.
            Message.show(this, resourceManager.getString(zkmToString("")));
            viewTimeField.requestFocus();
            return;
        }

        try
        {
            // see if there's a valid number
            timeBetween = getTimeBetweenServers();
            // The gap range is 5 to 60 inclusive, so it takes lower values than the view time: 5
            // passes here but would fail above.
            if (timeBetween < 5 || timeBetween > 60)
                throw new Exception();
        }
        catch (Exception ex)
        {
            Message.show(this, resourceManager.getString(zkmToString("")));
            betweenTimeField.requestFocus();
            return;
        }
        
        // close and dispose
        okPressed = true;
        // When the dialog is modal, hiding it returns control to the caller blocked in
        // setVisible(true), which can then read wasOKPressed and the getters.
        this.setVisible(false);
        this.dispose();
        sessionInfo = null;
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        // close and dispose
        this.setVisible(false);
        // Cancel neither parses nor validates either field and leaves okPressed false.
        this.dispose();
        sessionInfo = null;
    }
    
    public boolean wasOKPressed()
    {
        return okPressed;
    }
    
    public int getViewTimePerServer()
    {
        // Parses the current field text on every call after trimming spaces, so " 30 " gives 30;
        // empty or non-numeric text throws NumberFormatException to the caller.
        return new Integer(viewTimeField.getText().trim()).intValue();
    }
    
    public int getTimeBetweenServers()
    {
        // Same parsing rule as getViewTimePerServer, applied to the between-servers field; no
        // range check is done here.
        return new Integer(betweenTimeField.getText().trim()).intValue();
    }

    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        // Opens help for the stored topic; only reachable with a non-empty topic, since otherwise
        // the button has no listener and is not on the panel.
        Help.launchHelp(helpTopic, zkmToString(""));
    }

    // XOR-decodes an obfuscated string constant
    private static String zkmToString(String s)
    {
        // Each character is XORed with a key chosen by its index modulo 5, so positions 0 and 5
        // share a key; applying the method twice returns the input.
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 10;
                    break;
            }
            // Every key is below 128, so only the low seven bits of each character can change.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars);
    }
}
