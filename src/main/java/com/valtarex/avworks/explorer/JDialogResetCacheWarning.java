/*
 * Shows a modal message with OK and Cancel buttons and records which one closed it. The
 * constructor builds the label and the right-aligned button row from resource strings, sends both
 * buttons to actionPerformed, and makes Cancel the default button. The caller shows the dialog and
 * then reads wasCanceled, which stays true unless OK was pressed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Warns that resetting the credential cache makes every unit use the global setting again.
 */
public class JDialogResetCacheWarning extends JDialogCentered
{
    /**
     * Shared by every instance; the title, message and button captions are looked up here by key.
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /**
     * Starts true, so any close other than OK counts as a cancel.
     */
    private boolean canceled = true;
    private JButton jButtonOK = new JButton();
    private JButton jButtonCancel = new JButton();

    /**
     * @param cacheCredentials the global setting the units return to (shown by the options page itself)
     */
    public JDialogResetCacheWarning(Dialog parent, boolean cacheCredentials)
    {
        super(parent, resources.getString("JDialogResetCacheWarning_Title"), true);
        JLabel message = new JLabel(resources.getString("JDialogResetCacheWarning_Message"));
        message.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        jButtonOK.setText(resources.getString("JDialogResetCacheWarning_OK"));
        jButtonCancel.setText(resources.getString("JDialogResetCacheWarning_Cancel"));
        jButtonOK.addActionListener(this);
        jButtonCancel.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jButtonOK);
        buttons.add(jButtonCancel);
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // With Cancel as the default button, pressing Enter does not confirm the reset.
        getRootPane().setDefaultButton(jButtonCancel);
        pack();
    }

    public void actionPerformed(ActionEvent e)
    {
        // OK is the only path that clears canceled; dispose then closes the modal dialog so the
        // caller can read the result.
        if (e.getSource() == jButtonOK) {
            canceled = false;
            dispose();
        }
        else if (e.getSource() == jButtonCancel) {
            dispose();
        }
        else {
            // Events from any other source go to JDialogCentered's own handler.
            super.actionPerformed(e);
        }
    }

    /**
     * Read this after the dialog has closed; it is true unless OK was pressed.
     */
    public boolean wasCanceled()
    {
        return canceled;
    }
}
