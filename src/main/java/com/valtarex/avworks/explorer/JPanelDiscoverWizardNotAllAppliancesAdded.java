/*
 * Builds a wizard page that shows a single wrapping message, filled from a resource pattern with
 * the plural appliance name, and answers the hosting JDialogWizard through the
 * InterfaceWizardPanel callbacks. The wizard passes itself, the page ID and the title in at
 * construction. When the page becomes active it sets the wizard's buttons on the event thread.
 * Next always leads to page 8, and Back returns to whatever page the wizard recorded as previous.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Discover wizard page: an information panel telling that not all of the chosen
 * appliances could be added.
 */
public class JPanelDiscoverWizardNotAllAppliancesAdded
    extends JPanel
    implements InterfaceWizardPanel {
    /**
     * The constructor always overwrites this, so getID reports the ID the wizard passed in.
     */
    private int id = 7;
    private JDialogWizard wizard = null;
    private String title = "";
    JWrappingLabel messageLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();

    public JPanelDiscoverWizardNotAllAppliancesAdded(JDialogWizard wizard, int id, String title) {
        this.wizard = wizard;
        this.id = id;
        this.title = title;
        try {
            // A failure while laying out the page is only logged, and the constructor still
            // returns normally.
            jbInit();
        } catch (Exception e) {
            Trace.logError("JPanelDiscoverWizardNotAllAppliancesAdded", e.getMessage());
        }
    }

    void jbInit() throws Exception {
        this.setLayout(layout);
        this.add(messageLabel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(12, 12, 0, 11), 0, 0));
        // The resource text is used as a MessageFormat pattern, with the plural appliance name as
        // argument 0.
        messageLabel.setText(MessageFormat.format(
            JFrameExplorer.resources.getString("JPanelDiscoverWizardNotAllAppliancesAdded_Message"),
            new Object[] {BrandingInfo.getApplianceNamePlural()}));
    }

    public String getTitle() {
        return title;
    }

    public int getID() {
        return id;
    }

    public void onInit() {
    }

    public void onSetActive() {
        // The button changes are queued with invokeLater, so they run on the Swing event thread
        // after the current activation call returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                wizard.setWizardButtons(25);
                wizard.setDefaultButton(2);
            }
        });
    }

    public int onNext() {
        return 8;
    }

    /**
     * Back uses the wizard's record of the previous page instead of a fixed ID.
     */
    public int onBack() {
        return wizard.getPreviousPageID();
    }

    public boolean onFinish() {
        return true;
    }

    public void onDestroy() {
    }
}
