/*
 * Shows a warning message in red, wrapped text inside a scroll pane, with a checkbox for a PS/2
 * reset and OK and Cancel buttons. The constructor stores the ApplianceSession before jbInit,
 * because jbInit asks the session whether it was started from the command line. BrandNaming uses
 * that answer to supply the appliance name for the title and the server name for the checkbox
 * text. A null session therefore makes jbInit throw; the constructor catches this and prints it.
 * When PanelToolbar.controlFlag is 0, OK may send the reset and then hides the dialog; both
 * buttons end by disposing of the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogResyncMouseDSR extends JDialogCentered
{
    /**
     * Shared by all instances and resolved when the class is initialised.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    JPanel buttonPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JCheckBox ps2ResetCheckBox = new JCheckBox();
    JWrappingLabel messageArea = new JWrappingLabel();
    JScrollPane scrollPane = new JScrollPane();
    /**
     * Assigned before jbInit runs, then read both in jbInit and when OK is pressed.
     */
    ApplianceSession session;

    //------------------------------------------------------------------------------
    //Constructor
    public JDialogResyncMouseDSR()
    {
        // Null owner and null session; with no session, jbInit fails as soon as it builds the
        // title.
        this(null, null);
    }
    //------------------------------------------------------------------------------
    //Constructor
	public JDialogResyncMouseDSR(Frame frame,ApplianceSession s)
    {
        // The empty title is replaced in jbInit by a formatted title from resources.
        super(frame, "", false); //$NON-NLS-1$
        session = s;

        try
        {
            // The dialog is resizable while it is built and packed, and is made fixed once that is
            // done.
            this.setResizable(true);
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        //set default button.
        this.getRootPane().setDefaultButton(okButton);
        // Asks for focus on OK before the dialog is shown, so focus can start on OK.
        okButton.requestFocus();
        this.setResizable(false);
    }
    //------------------------------------------------------------------------------
    //Variables
    GridBagLayout panelLayout = new GridBagLayout();
    //------------------------------------------------------------------------------
    void jbInit() throws Exception
    {
        buttonPanel.setLayout(panelLayout);

        Object args[] = new Object[1];
        // The appliance name fills the {0} placeholder of the title pattern through
        // MessageFormat.format.
        args[0] = BrandNaming.getApplianceName(session.wasStartedFromCommandLine(), true);
        this.setTitle(MessageFormat.format(resources.getString(decodeString("")), args)); //$NON-NLS-1$
        cancelButton.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        okButton.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        Object[] array = new Object[1];
        // The server name is placed into the checkbox text in the same way as the title.
        array[0] = BrandNaming.getServerName(session.wasStartedFromCommandLine(), true);
        String text = MessageFormat.format(resources.getString(decodeString("")), array); //$NON-NLS-1$
        ps2ResetCheckBox.setText(text);
        
        messageArea.setForeground(Color.red);
        messageArea.setBackground(Color.white);
        messageArea.setOpaque(true);
        messageArea.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
        messageArea.setLineWrap(true);
        // The 8 rows and 25 columns are only a size hint; the 370 by 150 px preferred size on the
        // scroll pane below decides the visible area.
        messageArea.setRows(8);
        messageArea.setColumns(25);

        scrollPane.getViewport().add(messageArea, null);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(370, 150));
        // Row 0 spans both columns with weight 1.0 and fill BOTH, so the message area gets any
        // extra space.
        buttonPanel.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        
        buttonPanel.add(ps2ResetCheckBox, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 24, 0, 11), 0, 0));
        // OK sits in column 0, anchored east with weightx 0.5, which pushes it toward Cancel in
        // column 1 so the pair stays together.
        buttonPanel.add(okButton, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17, 12, 11, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 12, 11, 11), 0, 0));
        // No layout is set on the content pane here, so this string is passed as the constraint to
        // whatever layout the content pane already has.
        this.getContentPane().add(buttonPanel, decodeString("")); //$NON-NLS-1$
    }

    //------------------------------------------------------------------------------
    // Actions
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
        this.dispose();        
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
    	// The reset check and hiding happen only when the flag is 0; for any other value the
    	// method skips straight to dispose.
    	if (PanelToolbar.controlFlag == 0)
        {
            if (ps2ResetCheckBox.isSelected())
            {
                try
                {
                	// An IOException is printed and does not stop the dialog from being hidden and
                	// disposed.
                	session.cmdPS2Reset(); 
                }
                catch(IOException ex)
                {
                	ex.printStackTrace();
                }
            }
            
            this.setVisible(false);
        }
        // Runs on every path, whatever value the flag holds.
        this.dispose();        
    }

    private static String decodeString(String s) {
        char[] cArray = s.toCharArray();
        char c;
        for (int i = 0, len = cArray.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                c = 0x72; // 0111 0010
                break;
            case 1:
                c = 0x5a; // 0101 1010
                break;
            case 2:
                c = 0x04; // 0000 0100
                break;
            case 3:
                c = 0x7b; // 0111 1011
                break;
            default:
                c = 0x55; // 0101 0101
                break;
            }
            cArray[i] = (char)(cArray[i]^c);
        }
        return new String(cArray);
    }
}
//------------------------------------------------------------------------------
// eof
