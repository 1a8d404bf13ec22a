/*
 * A wizard page that shows a single wrapping label with a message from a resource bundle, with the
 * plural appliance name filled in. A static initializer builds the string keys and the bundle
 * manager before any instance exists. The constructor then stores the wizard, page ID and title
 * and calls jbInit, logging any failure instead of throwing. When the page becomes active, the
 * wizard callbacks set the wizard's buttons. Next goes to a fixed page ID, and Back goes to
 * whichever page the wizard records as previous.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardNoAppliancesFound
    extends JPanel
    implements InterfaceWizardPanel {
    // an information panel to be displayed when no devices are found.
    private int id = 4;
    /**
     * The wizard that owns this page. onSetActive and onBack call methods on it, so those calls
     * need a non-null constructor argument.
     */
    private JDialogWizard wizard = null;
    private int spare = 5;
    private String title = "";
    JWrappingLabel messageLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();

    static ResourceManager resourceManager;
    /**
     * Filled once by the static block. Entries 0 to 2 are log arguments used by the constructor,
     * and entry 3 is the bundle key read by jbInit.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int step = -1;
        // Each pass XORs the current text with a repeating five-character key, and then the step
        // counter decides where the result goes. Step -1 fills index 0, steps 0 to 2 fill indexes
        // 1 to 3, and step 3 uses the text as the bundle name and leaves the loop.
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                char c = chars[pos];
                char key;
                switch (pos % 5) {
                    case 0: key = '!'; break;
                    case 1: key = 'J'; break;
                    case 2: key = 'b'; break;
                    case 3: key = '>'; break;
                    default: key = '\004'; break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            }
            String text = new String(chars).intern();
            switch (step) {
                case 0:
                    decoded[index] = text;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = text;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[index] = text;
                    // the last entry is followed by the resource bundle name
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    resourceManager = ResourceManager.getManager(text);
                    break;
                default:
                    decoded[index] = text;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        strings = decoded;
    }

    public JPanelDiscoverWizardNoAppliancesFound(JDialogWizard ppanel, int id, String title) {
        super();

        wizard = ppanel;
        this.id = id;
        this.title = title;

        // If jbInit fails, the panel is kept in a partly built state, and the failure is logged
        // with the exception message instead of failing construction.
        try {
            jbInit();
        } catch (Exception e) {
            Trace.logError(strings[0], strings[1]);
            Trace.logError(strings[2], e.getMessage());
        }
    }

    void jbInit()
        throws Exception {
        // MessageFormat puts the plural name into argument 0 of the bundle text.
        String message = MessageFormat.format(resourceManager.getString(strings[3]), BrandingInfo.getApplianceNamePlural());
        messageLabel.setText(message);

        this.setLayout(layout);

        // The label fills its cell both ways with weight 1.0, anchored top-left, with insets of 12
        // on top and left and 11 on the right.
        this.add(messageLabel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(12, 12, 0, 11), 0, 0));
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
        // The button changes are queued to run later on the Swing event thread, not inside this
        // call.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                wizard.setWizardButtons(25);
                wizard.setDefaultButton(2);
            }
        });
    }

    public int onNext() {
        return 3;
    }

    public int onBack() {
        // Back follows the wizard's record of the previous page, so this page can be reached from
        // any page.
        return wizard.getPreviousPageID();
    }

    public boolean onFinish() {
        return true;
    }

    public void onDestroy() {
    }

}
