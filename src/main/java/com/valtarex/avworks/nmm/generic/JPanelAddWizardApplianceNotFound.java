/*
 * Wizard page with two radio choices, where picking the manual one lets the user type a name for a
 * new appliance record. The constructor takes message arguments from the wizard, then builds the
 * layout in jbInit; the manual radio's listener turns the name field on and off through
 * enableDisable. onSetActive sets focus and the wizard buttons. onNext checks the typed name, adds
 * an AppliancesDb entry from the product and address values the wizard holds, fires broadcaster
 * events, and passes the outcome to the finish page through
 * GenericAddApplianceWizard.setFinishPageValues. Every resource key and wizard value key goes
 * through unscramble before use.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardApplianceNotFound extends JPanel
    implements InterfaceWizardPanel

{
    // -------------------------------------------------------------------------
    // Data Members:
    // -------------------------------------------------------------------------
    static ResourceManager resources = ResourceManager.getManager (unscramble (
        ""));
    /**
     * Label whose text is formatted with messageArgs, so it shows the arguments read from the
     * wizard in the constructor.
     */
    JWrappingLabel messageLabel = new JWrappingLabel ();
    JWrappingLabel hintLabel = new JWrappingLabel ();
    GridBagLayout layout = new GridBagLayout ();
    /**
     * Selected at build time, which is why the name field starts disabled.
     */
    JRadioButton autoRadio = new JRadioButton ();
    JRadioButton manualRadio = new JRadioButton ();
    JLabel nameLabel = new JLabel ();
    JTextField nameField = new JTextField ();

    /**
     * Groups the two radios so only one can be selected; switching to auto therefore deselects
     * manual and fires its listener.
     */
    ButtonGroup buttonGroup = new ButtonGroup ();

    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";

    /**
     * Overwritten in the constructor by the array stored in the wizard, so this initial value
     * lasts only until then.
     */
    private Object[] messageArgs = { unscramble ("") };

    // -------------------------------------------------------------------------
    // JPanelAddWizardApplianceNotFound (wizard, pageId, title)
    //
    // -------------------------------------------------------------------------
    public JPanelAddWizardApplianceNotFound (
        JDialogWizard wizard,
        int pageId,
        String title
        ) throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        // Must run before jbInit, because jbInit formats both label texts with messageArgs.
        messageArgs = (Object[]) this.wizard.getValue (unscramble (""));

        try
        {
            // initialize GUI components
            jbInit ();
        }
        catch (Exception e)
        {
            // The caught exception is only logged here and is not passed to the thrown
            // ExceptionConstructorFailed, so callers see only that construction failed.
            Trace.logError (unscramble (""),
                unscramble (""));
            throw new ExceptionConstructorFailed ();
        }

        onInit ();

        // Packing after the components are added lets the dialog size itself to this page's
        // layout.
        this.wizard.pack ();
    }

    // -------------------------------------------------------------------------
    //     jbInit ()
    //
    // -------------------------------------------------------------------------
    void jbInit() throws Exception
    {
        // MessageFormat fills the resource pattern's placeholders from messageArgs, in index
        // order.
        messageLabel.setText (MessageFormat.format (resources.getString (
            unscramble ("")), messageArgs));

        setLayout (layout);

        hintLabel.setText (MessageFormat.format (resources.getString (
            unscramble ("")), messageArgs));

        autoRadio.setSelected (true);
        autoRadio.setText (resources.getString (unscramble ("")));
        manualRadio.setText (resources.getString (unscramble ("")));

        // A single listener on the manual radio covers both directions: SELECTED enables the name
        // field, and DESELECTED, fired when auto is chosen, disables it.
        manualRadio.addItemListener (new ItemListener ()
        {
            public void itemStateChanged (ItemEvent event)
            {
                // the name field is only editable in manual mode
                enableDisable (event.getStateChange () == ItemEvent.SELECTED);
            }
        });

        // Disabled label and field match the default auto selection; enableDisable must change
        // both to keep them in step.
        nameLabel.setEnabled (false);
        nameLabel.setText (resources.getString (unscramble ("")));

        nameField.setEnabled (false);
        nameField.setEditable (false);

        // Fixing both minimum and preferred width keeps the empty text field from collapsing,
        // since its fill is NONE.
        nameField.setMinimumSize (new Dimension (180, 21));
        nameField.setPreferredSize (new Dimension (180, 21));

        // Rows run from the message (row 0, three columns wide) through the hint, the two radios,
        // and the label and field pair in row 4. The left inset of 34 sets the name label further
        // in than the radios at 17.
        add (messageLabel, new GridBagConstraints (0,0,3,1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        add (hintLabel, new GridBagConstraints (0, 1, 2, 1, 0.5, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
        add (autoRadio, new GridBagConstraints (0, 2, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 11), 0, 0));
        add (manualRadio, new GridBagConstraints (0, 3, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 17, 0, 11), 0, 0));
        add (nameLabel, new GridBagConstraints (0, 4, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
        add (nameField, new GridBagConstraints (1, 4, 1, 1, 0.0, 0.5
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));

        buttonGroup.add (autoRadio);
        buttonGroup.add (manualRadio);
        if (JPanelAddWizardSearchNetwork.k) GenericAddApplianceWizard.d++;
    }

    // -------------------------------------------------------------------------
    public String getTitle ()
    {
        return title;
    }

    // -------------------------------------------------------------------------
    public int getID ()
    {
        return pageId;
    }

    // -------------------------------------------------------------------------
    public void onInit ()
    {
    }

    // -------------------------------------------------------------------------
    public void onSetActive ()
    {
        // Deferred to the event thread's queue so focus and button changes apply after the page is
        // shown.
        SwingUtilities.invokeLater (new Runnable ()
        {
            public void run()
            {
                // The ButtonGroup allows at most one selected radio, so only one of the two focus
                // requests can run.
                if (autoRadio.isSelected() == true)
                {
                    autoRadio.requestFocusInWindow();
                }
                else if (manualRadio.isSelected() == true)
                {
                    manualRadio.requestFocusInWindow();
                }

                // Both button values are passed through exactly as the wizard's own codes.
                wizard.setWizardButtons (11);

                wizard.setDefaultButton (2);
            }
        });
    }

    // -------------------------------------------------------------------------
    public int onNext ()
    {
        // Returned whenever no validation check fails; each failing check returns 4 instead.
        int nextPage = 5;
        // Used only as the argument for the first finish-page string, while the third string uses
        // messageArgs.
        String appResourceName = AVWorksBranding.getApplianceName (true);
        Object[] args = new Object[] { appResourceName };

        // determine mode, auto or manual
        boolean manualMode = manualRadio.isSelected ();

        if (manualMode == true)
        {
            try
            {
                // get the name specified
                String name = nameField.getText ().trim ();

                // Trimming first means a name of only spaces counts as empty here.
                if (name.length () == 0)
                {
                    Message.invokeLater (this, resources.getString (unscramble (
                        "")), nameField);
                    return (4);
                }

                // Please note that database names are 32 characters or less
                if (name.length () > 32)
                {
                    String val = Integer.toString (32);
                    Object[] args1 = { val };
                    String str1 = MessageFormat.format (resources.getString (
                        unscramble ("")), args1);
                    Message.invokeLater (this, str1, nameField);
                    return (4);
                }

                // check to see if this name already exists
                if (AppliancesDb.isNameDefined (name))
                {
                    String str = resources.getString (unscramble (""));

                    Message.invokeLater (this, str, nameField);
                    return (4);
                }

                if (ServersDb.isNameDefined (name))
                {
                    String str = resources.getString (unscramble (""));

                    Message.invokeLater (this, str, nameField);
                    return (4);
                }

                // Both values are cast from the wizard's store. A wrong type or a missing entry
                // throws, and the catch below reports it as a fatal error.
                ProductInfo productInfo = (ProductInfo)wizard.getValue (unscramble (""));
                IpAddress address = (IpAddress)wizard.getValue (unscramble (""));

                // create a new database entry for the unit
                ApplianceInfo appInfo = new ApplianceInfo (
                    0,                               // id
                    name,                            // name
                    productInfo.getName (),          // model name
                    productInfo.getID (),            // model id
                    "",                              // serial
                    address.getString (),            // address
                    "",                              // mode,
                    "",                              // speed
                    productInfo.getNmmID (),         // nmmid
                    true);                           // active

                // Add unit to database
                appInfo.setID (AppliancesDb.add (appInfo));

                // Let EventBroadcaster know a new unit has been added
                AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent (
                    new UnitInfo[] { appInfo });
                // The added event carries the new record, and this second event reports the
                // database change as a whole.
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent ();

                // Set the finish page's values
                GenericAddApplianceWizard.setFinishPageValues (wizard,
                    MessageFormat.format (resources.getString (unscramble ("")), args),
                    new Boolean (false), // fatal error
                    MessageFormat.format (resources.getString (unscramble ("")),
                    messageArgs),
                    resources.getString (unscramble ("")),
                    new Integer (4)); // default next
            }
            catch (Exception e)
            {
                // Set the finish page's values
                GenericAddApplianceWizard.setFinishPageValues (wizard,
                    MessageFormat.format (resources.getString (unscramble ("")), args),
                    new Boolean (true), // fatal error
                    MessageFormat.format (resources.getString (unscramble ("")),
                    messageArgs),
                    resources.getString (unscramble ("")),
                    new Integer (5)); // default next
            }
        }
        else
        {
            // Set the finish page's values
            GenericAddApplianceWizard.setFinishPageValues (wizard,
                MessageFormat.format (resources.getString (unscramble ("")), args),
                new Boolean (true), // fatal error
                MessageFormat.format (resources.getString (unscramble ("")),
                                   messageArgs),
                resources.getString (unscramble ("")),
                new Integer (5)); // default next
        }

        return (nextPage);
    }

    // -------------------------------------------------------------------------
    public int onBack ()
    {
        // Goes back to whatever page the wizard reports as previous, not to a fixed id.
        return (wizard.getPreviousPageID ());
    }

    // -------------------------------------------------------------------------
    public boolean onFinish ()
    {
        // Always lets the wizard finish from this page.
        return (true);
    }

    // -------------------------------------------------------------------------
    public void onDestroy ()
    {
    }

    // -------------------------------------------------------------------------
    private void enableDisable (
        boolean enable
        )
    {
        // Enabled and editable are changed together, so a disabled field also cannot be edited.
        nameField.setEnabled (enable);
        nameField.setEditable (enable);
        nameLabel.setEnabled (enable);
    }

    /**
     * Copies the characters and XORs each with one of five fixed keys picked by its index mod 5.
     * For example, index 7 gives 7 % 5 = 2 and key 0x05. Because XOR undoes itself, running the
     * result through again gives back the input.
     */
    private static String unscramble(String str) {
        char[] cipher = str.toCharArray();
        int cLen = cipher.length;
        for (int c=0; c<cLen; c++) {
            switch (c%5) {
                case 0 :
                    cipher[c] ^= 0x14; break;
                case 1 :
                    cipher[c] ^= 0x11; break;
                case 2 :
                    cipher[c] ^= 0x05; break;
                case 3 :
                    cipher[c] ^= 0x49; break;
                default:
                    cipher[c] ^= 0x76; break;
            }
        }
        return new String(cipher);
    }
}
