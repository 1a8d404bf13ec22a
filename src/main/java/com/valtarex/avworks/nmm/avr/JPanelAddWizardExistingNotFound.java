/*
 * Wizard page that asks the user whether to add an appliance by hand and, if so, collects its
 * name. Choosing the lower radio button (yesRadio) enables a name field. Choosing the other button
 * leaves the field disabled. On Next the page validates the name and builds an ApplianceInfo from
 * the product and IP address that earlier pages stored in the wizard. It saves that entry to
 * AppliancesDb and broadcasts change events. Each outcome is reported by writing result values
 * into the wizard's shared key/value store and returning a page ID. The constructor must run
 * jbInit before enableDisable, because enableDisable reads the radio state that jbInit sets up.
 */
package com.valtarex.avworks.nmm.avr;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The wizard drives this panel through InterfaceWizardPanel: getTitle and getID identify the page,
 * onSetActive runs when it is shown, and onNext and onBack return the page ID to move to.
 */
public class JPanelAddWizardExistingNotFound extends JPanel
    implements InterfaceWizardPanel
{
    /**
     * Assigned once in the static block, after strings is filled, and used to look up all display
     * text by key.
     */
    static ResourceManager resourceManager;
    JWrappingLabel headerLabel = new JWrappingLabel();
    JWrappingLabel descriptionLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    JRadioButton noRadio = new JRadioButton();
    JRadioButton yesRadio = new JRadioButton();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    ButtonGroup radioGroup = new ButtonGroup();
    private JDialogWizard wizard = null;
    /**
     * Stays -1 only until the constructor stores the ID the wizard assigns.
     */
    private int pageId = -1;
    private String title = "";

    /**
     * This initializer can read strings[30] because the static block runs before any instance
     * exists. The constructor then replaces the array with the one stored in the wizard, and that
     * array supplies the arguments for the header, the description and the result messages.
     */
    private Object messageArgs[] =
    {
        strings[30]
    };

    /**
     * Indexed by position: entries serve as wizard value keys, resource keys and trace text, so
     * reordering the array below would change every lookup.
     */
    private static final String[] strings;

    static
    {
        strings = new String[]
        {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
        };
        resourceManager = ResourceManager.getManager(decode(""));
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Works on a copy of the characters, with the key chosen by position modulo 5; for example
        // index 7 gives 7 % 5 = 2 and key 82. Because XOR is its own inverse, the same routine
        // would also encode a string.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one canonical instance.
        return new String(chars).intern();
    }

    public JPanelAddWizardExistingNotFound(JDialogWizard wizard, int pageId, String title)
        throws ExceptionConstructorFailed
    {
        this.wizard  = wizard;
        this.pageId = pageId;
        this.title = title;

        // Must come before jbInit, which formats the header and description with messageArgs.
        messageArgs = (Object[])this.wizard.getValue(strings[31]);

        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            // Any failure while building the components is logged, then reported only as
            // ExceptionConstructorFailed; the original exception is not passed on.
            Trace.logError(strings[32], strings[29]);
            throw new ExceptionConstructorFailed();
        }
        // Brings the name field into line with the default radio selection before the page is
        // shown.
        enableDisable();
        onInit();
    }

    void jbInit()
        throws Exception
    {
        headerLabel.setText(MessageFormat.format(resourceManager.getString(
                                                     strings[37]), messageArgs));

        this.setLayout(layout);
        descriptionLabel.setText(
            MessageFormat.format(
                resourceManager.getString(strings[33]), messageArgs));
        // No starts selected, so the name field and label start disabled to match.
        noRadio.setSelected( true);
        noRadio.setText( resourceManager.getString(strings[35]));
        noRadio.addActionListener(new ActionListener()
        {
            final JPanelAddWizardExistingNotFound panel = JPanelAddWizardExistingNotFound.this;

            public void actionPerformed(ActionEvent e)
            {
                panel.jRadioButtonNo_actionPerformed(e);
            }
        });
        noRadio.addKeyListener(new KeyListener()
        {

            final JPanelAddWizardExistingNotFound panel = JPanelAddWizardExistingNotFound.this;

            public void keyPressed(KeyEvent e)
            {
            }

            public void keyTyped(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e) 
            {
                int keyCode = e.getKeyCode();
                // Arrow keys pressed with a modifier are ignored here and left to normal handling.
                if(e.isShiftDown() || e.isAltDown() || e.isControlDown())
                    return;
                // 40 is KeyEvent.VK_DOWN. setSelected does not fire action listeners, so
                // enableDisable is called directly, and consume stops further handling of the key.
                if(keyCode == 40)
                {
                    panel.noRadio.setSelected(false);
                    panel.yesRadio.setSelected(true);
                    panel.yesRadio.grabFocus();
                    panel.enableDisable();
                    e.consume();
                }
            }
        });
        yesRadio.setText( resourceManager.getString(strings[34]));
        yesRadio.addActionListener(new ActionListener()
        {
            final JPanelAddWizardExistingNotFound panel = JPanelAddWizardExistingNotFound.this;

            public void actionPerformed(ActionEvent e)
            {
                panel.jRadioButtonYes_actionPerformed(e);
            }
        });
        yesRadio.addKeyListener(new KeyListener()
        {

            final JPanelAddWizardExistingNotFound panel = JPanelAddWizardExistingNotFound.this;

            public void keyPressed(KeyEvent e)
            {
            }

            public void keyTyped(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e) 
            {
                int keyCode = e.getKeyCode();
                if(e.isShiftDown() || e.isAltDown() || e.isControlDown())
                    return;
                // 38 is KeyEvent.VK_UP; this mirrors the No button's handler and moves the
                // selection back up to No.
                if(keyCode == 38)
                {
                    panel.yesRadio.setSelected(false);
                    panel.noRadio.setSelected(true);
                    panel.noRadio.grabFocus();
                    panel.enableDisable();
                    e.consume();
                }
            }
        });
        nameLabel.setEnabled( false);
        nameLabel.setText( resourceManager.getString(strings[36]));
        nameField.setEnabled( false);
        // The fixed 180x21 size keeps the field from collapsing, because its constraints use fill
        // NONE.
        nameField.setMinimumSize(new Dimension(180, 21));
        nameField.setPreferredSize(new Dimension(180, 21));
        // Rows in order: header across three columns, description, the two radios, then label and
        // field side by side. The 34-pixel left inset indents the label under the radios, and the
        // field's weighty of 0.5 takes the spare vertical space.
        this.add(headerLabel, new GridBagConstraints(0, 0, 3, 1, 0.5D, 0.0D,
                                                     GridBagConstraints.CENTER, 1,
                                                     new Insets(0, 0, 0, 0), 0, 0));
        this.add(descriptionLabel, new GridBagConstraints(0, 1, 2, 1, 0.5D, 0.0D,
                GridBagConstraints.NORTHWEST, 1, new Insets(12, 0, 0, 0), 0, 0));
        this.add(noRadio, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(17, 17, 0, 11), 0, 0));
        this.add(yesRadio, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 17, 0, 11), 0, 0));
        this.add(nameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(12, 34, 0, 0), 0, 0));
        this.add(nameField, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.5D,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(12, 12, 11, 11), 0, 0));
        // The group keeps the two buttons exclusive for mouse clicks; the key handlers also set
        // both states explicitly.
        radioGroup.add(noRadio);
        radioGroup.add(yesRadio);
    }

    public String getTitle()
    {
        return title;
    }

    public int getID()
    {
        return pageId;
    }

    /**
     * Called at the end of the constructor; it does nothing here.
     */
    public void onInit()
    {
    }

    public void onSetActive() 
    {
        // Deferred with invokeLater so that focus and button setup run after the current event has
        // finished on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            final JPanelAddWizardExistingNotFound panel = JPanelAddWizardExistingNotFound.this;

            public void run()
            {
                if(panel.noRadio.isSelected())
                {
                    panel.noRadio.grabFocus();
                }
                else if(panel.yesRadio.isSelected())
                {
                    panel.yesRadio.grabFocus();
                }
                // These button constants are passed to the wizard unchanged on every activation.
                panel.wizard.setWizardButtons(11);
                panel.wizard.setDefaultButton(2);
            }
        });
    }

    /**
     * Every completed path returns 13 after storing five result values, under different keys and
     * with different flags. A validation failure instead shows a message anchored at nameField and
     * returns 10.
     */
    public int onNext()
    {
        // Used as the format argument for the second result message on every path.
        String applianceName = AVWorksBranding.getApplianceName(true);
        Object applianceArgs[] = new Object[1];
        applianceArgs[0] = applianceName;
        // With No selected, nothing is validated or saved and only the result values are stored.
        if(!yesRadio.isSelected()) {
            wizard.putValue(strings[13], MessageFormat.format(resourceManager.getString
                                                               (strings[0]), messageArgs));
            wizard.putValue(strings[25], MessageFormat.format(resourceManager.getString
                                                               (strings[24]), applianceArgs));
            wizard.putValue(strings[28], new Boolean(true));
            wizard.putValue(strings[3], resourceManager.getString(strings[19]));
            wizard.putValue(strings[8], new Integer(5));
            return 13;
        }
        try
        {
            // Trimming means a name of only spaces, such as "   ", becomes "" and is rejected as
            // empty.
            String name = nameField.getText().trim();
            if(name.length() == 0)
            {
                Message.invokeLater(this, resourceManager.getString(strings[17]), nameField);
                return 10;
            }
            // A 32-character name passes and a 33-character name is rejected; the limit itself is
            // formatted into the message.
            if(name.length() > 32)
            {
                String maxLength = Integer.toString(32);
                Object lengthArgs[] = new Object[1];
                lengthArgs[0] = maxLength;
                String tooLongMessage = MessageFormat.format(resourceManager.getString(strings[21]), lengthArgs);
                Message.invokeLater(this, tooLongMessage, nameField);
                return 10;
            }
            // A name must be unused across both appliances and servers.
            if(AppliancesDb.isNameDefined(name) || ServersDb.isNameDefined(name))
            {
                Message.invokeLater(this, resourceManager.getString(strings[12]), nameField);
                return 10;
            }
            // These values must already be in the wizard; if either is null, the dereference below
            // throws and the catch branch records the failure.
            ProductInfo productinfo = (ProductInfo)wizard.getValue(strings[23]);
            IpAddress ipaddress = (IpAddress)wizard.getValue(strings[6]);
            // The ID starts at 0 and is replaced on the next line by the value AppliancesDb.add
            // returns.
            ApplianceInfo applianceinfo = new ApplianceInfo(0, name, productinfo.getName(),
                                                            productinfo.getID(), "",
                                                            ipaddress.getString(), "", "",
                                                            productinfo.getNmmID(), true);
            applianceinfo.setID(AppliancesDb.add(applianceinfo));
            // The events fire after the add, so listeners receive the entry with its assigned ID.
            AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[] {
            applianceinfo
                                                                     });
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            wizard.putValue(strings[26], MessageFormat.format(resourceManager.getString
                                                               (strings[11]), messageArgs));
            wizard.putValue(strings[18], MessageFormat.format(resourceManager.getString
                                                               (strings[14]), applianceArgs));
            // Success stores false and 4, where the other two paths store true and 5.
            wizard.putValue(strings[15], new Boolean(false));
            wizard.putValue(strings[1], resourceManager.getString(strings[9]));
            wizard.putValue(strings[5], new Integer(4));
            return 13;
        }
        catch (Exception ex)
        {
            // Reached when the product lookup, the database add or the event broadcast throws; it
            // stores the failure set of result values.
            wizard.putValue(strings[22], MessageFormat.format(resourceManager.getString
                                                           (strings[20]), messageArgs));
            wizard.putValue(strings[16], MessageFormat.format(resourceManager.getString
                                                               (strings[10]), applianceArgs));
            wizard.putValue(strings[4], new Boolean(true));
            wizard.putValue(strings[27], resourceManager.getString(strings[7]));
            wizard.putValue(strings[2], new Integer(5));
            return 13;
        }
    }

    public int onBack()
    {
        // Going back returns to whichever page the wizard records as previous.
        return wizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        // Always allows the wizard to finish from this page.
        return true;
    }

    public void onDestroy()
    {
    }

    void jRadioButtonNo_actionPerformed(ActionEvent event)
    {
        // The selection has just changed, so the enabled state of the name field is recomputed.
        enableDisable();
    }

    void jRadioButtonYes_actionPerformed(ActionEvent event)
    {
        enableDisable();
    }

    /**
     * Enabled and editable are always set together, so a disabled field also cannot be edited
     * programmatically through the UI.
     */
    private void enableDisable()
    {
        if(yesRadio.isSelected())
        {
            nameField.setEnabled(true);
            nameField.setEditable(true);
            nameLabel.setEnabled(true);
            return;
        }
        nameField.setEnabled(false);
        nameField.setEditable(false);
        nameLabel.setEnabled(false);
    }

}
