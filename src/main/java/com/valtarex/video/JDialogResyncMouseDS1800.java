/*
 * Shows a warning message in red, wrapped text inside a scroll pane, a checkbox that chooses how
 * the mouse is re-enabled, and OK and Cancel buttons. The constructor stores the ApplianceSession,
 * and jbInit builds a grid-bag panel that fills the content pane. Pressing OK passes the checkbox
 * state to the session's cmdMouseReenable, ignores any IOException, and then hides and disposes of
 * the dialog. Cancel hides and disposes of the dialog without sending anything. The session is
 * only used when OK is pressed, so the dialog can be built without one.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JDialogResyncMouseDS1800 extends JDialogCentered
{
    /**
     * Shared by all instances and resolved once, when the class is initialised.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    JPanel buttonPanel = new JPanel();
    JWrappingLabel messageArea = new JWrappingLabel();
    JCheckBox mouseReenableCheckBox = new JCheckBox();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JScrollPane scrollPane = new JScrollPane(); 
    /**
     * Read only in jButtonOK_actionPerformed.
     */
    ApplianceSession session;

    public JDialogResyncMouseDS1800()
    {
        // Null owner and null session; building the dialog does not touch the session.
        this(null, null);
    }


	//------------------------------------------------------------------------------
    public JDialogResyncMouseDS1800(Frame frame, ApplianceSession s)
    {
        // The empty title is replaced at the end of jbInit.
        super(frame, "", false); //$NON-NLS-1$
        session = s;
		

        try
        {
            this.setResizable(true);
            jbInit();
            pack();
            // This call and setResizable(false) sit inside the try, so if jbInit or pack throws,
            // focus is not requested and the dialog stays resizable.
            okButton.requestFocus();

			this.setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //------------------------------------------------------------------------------
    //Variables
    
    GridBagLayout panelLayout = new GridBagLayout();
    /**
     * This layout is set on the content pane itself, so buttonPanel is laid out with
     * GridBagConstraints rather than a region string.
     */
    GridBagLayout contentLayout = new GridBagLayout();

    //------------------------------------------------------------------------------
    void jbInit() throws Exception
    {
        buttonPanel.setLayout(panelLayout);
        messageArea.setRows(8);
        messageArea.setColumns(25);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.getContentPane().setLayout(contentLayout);

		// Row 0 spans both columns and takes the extra space; ipadx 96 and ipady 20 make the
		// scroll pane at least 96 px wider and 20 px taller than its minimum size.
		buttonPanel.add(scrollPane,      new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16, 12, 0, 11), 96, 20));

        // The 102 px left inset on OK and the 88 px right inset on Cancel pull the two buttons in
        // toward the middle of row 2.
        buttonPanel.add(okButton,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 102, 19, 0), 0, 0));
        buttonPanel.add(cancelButton,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 12, 19, 88), 0, 0));
        // The checkbox is placed in row 1, centered across both columns with 21 px of space above
        // it.
        buttonPanel.add(mouseReenableCheckBox,  new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(21, 0, 0, 0), 0, 0));
        scrollPane.getViewport().add(messageArea, null);
        // Weights of 1.0 and fill BOTH let buttonPanel take the whole content pane.
        this.getContentPane().add(buttonPanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        messageArea.setForeground(Color.red);
        messageArea.setBackground(Color.white);
        messageArea.setOpaque(true);
        messageArea.setText(resources.getString(decodeString(""))); //$NON-NLS-1$

        mouseReenableCheckBox.setText(resources.getString(decodeString(""))); //$NON-NLS-1$

        okButton.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        cancelButton.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        // Unlike the other texts, the title is not looked up in resources; the decoded string is
        // used directly.
        this.setTitle(decodeString("")); //$NON-NLS-1$
    }

    //------------------------------------------------------------------------------
    // Actions

    //------------------------------------------------------------------------------
    void jButtonOK_actionPerformed(ActionEvent e)
    {
		//run the re-enable command  with value of checkbox as true or false.
		try{
			// Sends true or false to match the checkbox, so an unchecked box still sends a
			// command.
			session.cmdMouseReenable(mouseReenableCheckBox.isSelected());
		}
		catch(IOException ex)
		{
			//do nothing for exceptions, just move on
		}
		// Runs whether or not the command threw an IOException, so OK always closes the dialog.
		this.setVisible(false);
		this.dispose();
    }

    //------------------------------------------------------------------------------
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
        this.dispose();
   }

    private static String decodeString(String s) {
        // Each character is XORed with one of five constants, picked by index mod 5; for example,
        // index 5 gives 5 % 5 = 0, so the constant is 0x4d. Applying the method twice gives back
        // the input.
        char[] cArray = s.toCharArray();
        char c;
        for (int i = 0, len = cArray.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                c = 0x4d; // 0100 1101
                break;
            case 1:
                c = 0x43; // 0100 0011
                break;
            case 2:
                c = 0x4d; // 0100 1101
                break;
            case 3:
                c = 0x6a; // 0110 1010
                break;
            default:
                c = 0x6d; // 0110 1101
                break;
            }
            cArray[i] = (char)(cArray[i]^c);
        }
        return new String(cArray);
    }
}

//------------------------------------------------------------------------------
// EOF
//------------------------------------------------------------------------------
