/*
 * Shows a non-resizable notice with one centered message label above a single OK button, both
 * placed inside one grid-bag panel that fills the content pane. The constructor runs jbInit to
 * build and lay out the components and then pack to size the window. After that it makes OK the
 * root pane's default button, so Enter activates it. OK only hides the dialog without disposing
 * it, so the same instance can be shown again. The title, label text and button text come from a
 * class-wide ResourceManager, and each key is first passed through decodeString.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/*
 * A dialog telling the user that the preemption request was cancelled.
 * 
 */
public class JDialogPreemptionRequestCancelled extends JDialogCentered
{
    /**
     * One manager shared by every instance and resolved once, when the class is initialised; its
     * name goes through decodeString like every key below.
     */
    static final ResourceManager resources=ResourceManager.getManager(decodeString(""));
    //------------------------------------------------------------------------------
    //Variables
    JPanel buttonPanel          = new JPanel();
    JButton okButton            = new JButton();
    GridBagLayout contentLayout = new GridBagLayout();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    JPanel messagePanel = new JPanel();
    /**
     * Default constructor.
     */
    public JDialogPreemptionRequestCancelled()
    {
        // Null owner, empty title and non-modal; the empty title does not last, because jbInit
        // sets the title from resources.
        this(null, "", false);
    }
    /**
     * Constructor.
     * 
     * @param frame owner frame
     * @param message dialog title
     * @param modal whether the dialog is modal
     */
    public JDialogPreemptionRequestCancelled(Frame frame, String message, boolean modal)
    {
        super(frame, message, modal);
        try
        {
            // If jbInit throws, the stack trace is printed and construction goes on, so pack is
            // skipped and the dialog may be only partly built.
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // This sits outside the try, so OK becomes the default button even when building the
        // layout failed.
        getRootPane().setDefaultButton(okButton);
    }
    //------------------------------------------------------------------------------
    JLabel messageLabel = new JLabel();
    GridBagLayout messagePanelLayout = new GridBagLayout();
    /**
     * Nested grid bags: the content pane has one cell holding buttonPanel, which holds the message
     * panel in row 0 and the OK button in row 2; row 1 has no component.
     */
    private void jbInit() throws Exception
    {
        buttonPanel.setLayout(buttonPanelLayout);
        this.getContentPane().setLayout(contentLayout);
        okButton.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        this.setResizable(false);
        this.setTitle(resources.getString(decodeString(""))); //$NON-NLS-1$
        
        // GridBagLayout falls back to a component's minimum size when there is not room for its
        // preferred size, so this keeps the panel at least 400 by 100 px.
        buttonPanel.setMinimumSize(new Dimension(400, 100));
        this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Spans two columns and is anchored south with 25 px above and 20 px below; ipadx 37 makes
        // the button at least 37 px wider than its minimum width, and ipady adds 1 px of height.
        buttonPanel.add(okButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(25, 0, 20, 0), 37, 1));
        buttonPanel.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Together with the minimum size on the next line, the label's width is kept between 300
        // and 600 px at a fixed 15 px height.
        messageLabel.setMaximumSize(new Dimension(600, 15));
        messageLabel.setMinimumSize(new Dimension(300, 15));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        messageLabel.setText(resources.getString(decodeString(""))); //$NON-NLS-1$
        messagePanel.setLayout(messagePanelLayout);
        // 10 px of space above and below the label and 20 px on each side.
        messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 20), 0, 0));
    }
    //Hide the dialog when OK is pressed
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }

    // XOR-decodes an obfuscated string
    private static String decodeString(String s) {
        // Each character is XORed with one of five constants, picked by its index mod 5; for
        // example, index 7 gives 7 % 5 = 2, so the constant is 0x26. Because XOR is its own
        // inverse, running the result through again gives back the input.
        char[] cArray = s.toCharArray();
        char c;
        for (int i = 0, len = cArray.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                c = 0x10; // 0001 0000
                break;
            case 1:
                c = 0x32; // 0011 0010
                break;
            case 2:
                c = 0x26; // 0010 0110
                break;
            case 3:
                c = 0x23; // 0010 0011
                break;
            default:
                c = 0x0a; // 0000 1010
                break;
            }
            // Both operands fit in 16 bits, so the cast back to char loses nothing.
            cArray[i] = (char)(cArray[i]^c);
        }
        return new String(cArray);
    }
}
