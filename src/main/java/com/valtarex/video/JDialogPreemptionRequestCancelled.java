/*
 * Shows a small notice dialog with one centered message label and an OK button that only hides it.
 * Title, message and button texts are looked up in a ResourceManager while jbInit builds the
 * GridBagLayout. The constructor then packs the result and makes OK the default button.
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
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;

public  class JDialogPreemptionRequestCancelled extends JDialogCentered
{

    static final ResourceManager resourceManager = ResourceManager
            .getManager(decodeText(""));
    JPanel mainPanel = new JPanel();
    JButton okButton = new JButton();
    GridBagLayout contentLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    JPanel messagePanel = new JPanel();
    JLabel messageLabel = new JLabel();
    GridBagLayout messageLayout = new GridBagLayout();

    public JDialogPreemptionRequestCancelled(Frame parent, String title,
            boolean modal)
    {
        // Parent and modality come from the caller. The title passed here is replaced inside
        // jbInit by the resource title.
        super(parent, title, modal);
        // Build failures are printed and swallowed, so the constructor still finishes and sets the
        // default button.
        try
        {
            jbInit();
            pack();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        getRootPane().setDefaultButton(okButton);
    }

    public JDialogPreemptionRequestCancelled()
    {
        // No parent, empty title, non-modal.
        this(null, "", false);
    }

    private void jbInit() throws Exception
    {
        mainPanel.setLayout(mainLayout);

        getContentPane().setLayout(contentLayout);
        okButton.setText(resourceManager.getString(decodeText("")));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        setResizable(false);
        setTitle(resourceManager.getString(decodeText("")));

        // Size limits: mainPanel is given a minimum of 400 by 100, and the label a width between
        // 300 and 600 pixels at a height of 15.
        mainPanel.setMinimumSize(new Dimension(400, 100));
        messageLabel.setMaximumSize(new Dimension(600, 15));
        messageLabel.setMinimumSize(new Dimension(300, 15));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        messageLabel.setText(resourceManager.getString(decodeText("")));
        messagePanel.setLayout(messageLayout);
        getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1,
                1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // OK sits in row 2, spans two columns and is anchored to the bottom, with messagePanel in
        // row 0 and row 1 left empty. The ipadx of 37 adds internal padding to the button's width,
        // and the top inset of 25 separates it from the message.
        mainPanel.add(okButton, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(
                        25, 0, 20, 0), 37, 1));
        mainPanel.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 0.0D,
                0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // Insets of 10 above and below and 20 at each side give the label its margin inside
        // messagePanel.
        messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D,
                0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 20, 10, 20), 0, 0));
    }

    /**
     * Only hides the dialog. No other state is touched.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }

    /**
     * Returns a new string in which each char of s is XORed with one of five key chars picked by
     * index mod 5, using this class's own keys.
     */
    private static String decodeText(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            char c = ac[j];
            char c1;
            switch(j % 5)
            {
            case 0:
                c1 = '5';
                break;

            case 1:
                c1 = 'B';
                break;

            case 2:
                c1 = '}';
                break;

            case 3:
                c1 = 'B';
                break;

            default:
                c1 = '\t';
                break;
            }
            ac[j] = (char)(c ^ c1);
        }

        return new String(ac);
    }

}
