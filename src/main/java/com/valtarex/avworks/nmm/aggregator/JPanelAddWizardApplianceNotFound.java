/*
 * Wizard page offering two radio choices, a default one and one with a custom name field that the
 * custom button's item listener enables. onNext reads the choice. With the custom name, it
 * validates the name, builds an ApplianceInfo from the product info and IP address held in the
 * wizard, adds it to AppliancesDb, broadcasts the change and stores finish-page values. The
 * default choice stores other finish-page values, while flowFlag makes it only report the choice.
 * All texts come from a ResourceManager keyed by entries of a static string table filled at class
 * load.
 */
package com.valtarex.avworks.nmm.aggregator;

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

    /**
     * Widgets are created before jbInit because jbInit configures and places them. titleArgs is
     * replaced by the wizard's value under strings[14], so every MessageFormat call on this page
     * uses that array.
     */
    public JPanelAddWizardApplianceNotFound(JDialogWizard wizard, int pageId, String title)
        throws ExceptionConstructorFailed
    {
        messageLabel = new JWrappingLabel();
        detailLabel = new JWrappingLabel();
        layout = new GridBagLayout();
        radioDefault = new JRadioButton();
        radioCustomName = new JRadioButton();
        nameLabel = new JLabel();
        nameField = new JTextField();
        radioGroup = new ButtonGroup();
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;
        titleArgs = (Object[])this.wizard.getValue(strings[14]);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            // A layout failure is logged and turned into ExceptionConstructorFailed, so onInit and
            // pack never run for a half-built page.
            Trace.logError(strings[17], strings[16]);
            throw new ExceptionConstructorFailed();
        }
        onInit();
        // pack resizes the wizard dialog to fit this page's preferred size.
        this.wizard.pack();
    }

    void jbInit()
        throws Exception
    {
        // Both labels are formatted with MessageFormat against titleArgs, so placeholders in the
        // resource texts take the wizard-supplied title arguments.
        messageLabel.setText(MessageFormat.format(resources.getString(strings[19]), titleArgs));
        setLayout(layout);
        detailLabel.setText(MessageFormat.format(resources.getString(strings[22]), titleArgs));
        // The default choice starts selected, so the name label and field start disabled to match.
        radioDefault.setSelected(true);
        radioDefault.setText(resources.getString(strings[20]));
        radioCustomName.setText(resources.getString(strings[18]));
        radioCustomName.addItemListener(new JPanelAddWizardApplianceNotFound$CustomNameItemListener(this)
);
        
        nameLabel.setEnabled(false);
        nameLabel.setText(resources.getString(strings[21]));
        nameField.setEnabled(false);
        nameField.setEditable(false);
        nameField.setMinimumSize(new Dimension(180, 21));
        nameField.setPreferredSize(new Dimension(180, 21));
        // Constraint arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
        // fill, insets, ipadx, ipady. Anchor 10 is CENTER and 18 NORTHWEST; fill 1 is BOTH and 0
        // NONE.
        add(messageLabel, new GridBagConstraints(0, 0, 3, 1, 0.5D, 0.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(detailLabel, new GridBagConstraints(0, 1, 2, 1, 0.5D, 0.0D, 18, 1, new Insets(12, 0, 0, 0), 0, 0));
        add(radioDefault, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 18, 0, new Insets(17, 17, 0, 11), 0, 0));
        add(radioCustomName, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 17, 0, 11), 0, 0));
        // The 34-pixel left inset indents the name label under the radio buttons, which sit at 17.
        add(nameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(12, 34, 0, 0), 0, 0));
        add(nameField, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.5D, 18, 0, new Insets(12, 12, 11, 11), 0, 0));
        // Grouping makes the two buttons exclusive, so selecting one clears the other and onNext
        // only needs to test radioCustomName.
        radioGroup.add(radioDefault);
        radioGroup.add(radioCustomName);
    }

    public String getTitle()
    {
        return title;
    }

    public int getID()
    {
        return pageId;
    }

    public void onInit()
    {
    }

    public void onSetActive()
    {
        // Initial focus is set later via invokeLater rather than during activation.
        SwingUtilities.invokeLater(new JPanelAddWizardApplianceNotFound$InitialFocusRunnable(this));
    }

    private void enableDisable(boolean enabled)
    {
        // Enabled and editable are switched together so a disabled field cannot take typed text.
        nameField.setEnabled(enabled);
        nameField.setEditable(enabled);
        nameLabel.setEnabled(enabled);
    }

    public int onNext()
    {
        // Returns the next page ID. With flowFlag set it only reports the choice (1 for custom
        // name, 0 otherwise), with no validation or saving. Otherwise it returns 10 after a
        // validation message is queued, or 13 after finish-page values are stored in the wizard.
        boolean flag = JPanelAddWizardConfiguringNew.flowFlag;
        String nameTitleArgs[] = {
            AVWorksBranding.getApplianceName(true)
        };
        String finishMessage = null;
        boolean selected = radioCustomName.isSelected();
        if(flag)
            return selected ? 1 : 0;
        if(selected)
        {
            try
            {
                // The name is trimmed first, so blank input counts as empty: "   " trims to length
                // 0 and the method returns 10.
                String name = nameField.getText().trim();
                if(name.length() == 0)
                {
                    String message = resources.getString(strings[6]);
                    Message.invokeLater(this, message, nameField);
                    return 10;
                }
                // Names over 32 characters are refused, and the limit goes into the message as
                // text, so a 33-character name reports "32".
                if(name.length() > 32)
                {
                    String nameMax[] = {
                        Integer.toString(32)
                    };
                    String message = MessageFormat.format(resources.getString(strings[13]), nameMax);
                    Message.invokeLater(this, message, nameField);
                    return 10;
                }
                // Both the appliance and the server databases are checked, so a name used by
                // either is refused.
                if(AppliancesDb.isNameDefined(name) || ServersDb.isNameDefined(name))
                {
                    String message = resources.getString(strings[8]);
                    Message.invokeLater(this, message, nameField);
                    return 10;
                }
                // Product info and IP address are read from the wizard by key and cast. If either
                // is missing or of another type, the resulting exception goes to the catch below.
                ProductInfo productInfo = (ProductInfo)wizard.getValue(strings[11]);
                IpAddress ipAddress = (IpAddress)wizard.getValue(strings[0]);
                // The record is built with ID 0 and then given the ID returned by
                // AppliancesDb.add, so the broadcast event carries the stored ID.
                ApplianceInfo applianceInfo = new ApplianceInfo(0, name, productInfo.getName(), productInfo.getID(), "", ipAddress
                    .getString(), "", "", productInfo.getNmmID(), true);
                applianceInfo.setID(AppliancesDb.add(applianceInfo));
                AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[] {
                    applianceInfo
                });
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                finishMessage = MessageFormat.format(resources.getString(strings[1]), nameTitleArgs);
                
                // Success finish values pass a false flag and 4, while both other paths pass true
                // and 5.
                AddApplianceWizard.setFinishPageValues(wizard, finishMessage, new Boolean(false), MessageFormat.format(resources.getString(strings[5]), titleArgs), resources.getString(strings[4]), new Integer(4));
                return 13;
            }
            catch(Exception ex)
            {
                // Any exception from the lookups, the database add or the event broadcasts ends
                // here. The failure finish values are set and the page still advances to 13.
                AddApplianceWizard.setFinishPageValues(wizard, MessageFormat.format(resources.getString(strings[7]), nameTitleArgs), new Boolean(true), MessageFormat.format(resources.getString(strings[9]), titleArgs), resources.getString(strings[2]), new Integer(5));
                return 13;
            }
        }
        // Default choice: no record is added, and the finish values are built from strings[3],
        // strings[10] and strings[12].
        finishMessage = resources.getString(strings[3]);
        AddApplianceWizard.setFinishPageValues(wizard, MessageFormat.format(finishMessage, nameTitleArgs), new Boolean(true), MessageFormat.format(resources.getString(strings[10]), titleArgs), resources.getString(strings[12]), new Integer(5));
        return 13;
    }

    public int onBack()
    {
        // Back goes to whichever page the wizard recorded as previous.
        return wizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }

    /**
     * Static accessors giving other classes of this page access to the private enableDisable
     * method and wizard field.
     */
    static void callEnableDisable(JPanelAddWizardApplianceNotFound panel, boolean enabled)
    {
        panel.enableDisable(enabled);
    }

    static JDialogWizard getWizard(JPanelAddWizardApplianceNotFound panel)
    {
        return panel.wizard;
    }

    /**
     * Set at the end of class initialisation. Every text on the page is looked up through it using
     * keys from strings.
     */
    static ResourceManager resources;
    JWrappingLabel messageLabel;
    JWrappingLabel detailLabel;
    GridBagLayout layout;
    JRadioButton radioDefault;
    JRadioButton radioCustomName;
    JLabel nameLabel;
    JTextField nameField;
    ButtonGroup radioGroup;
    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";
    /**
     * Placeholder title arguments that the constructor replaces with the wizard's value. strings
     * is filled in the static block before any instance exists, so strings[15] is available here.
     */
    private Object titleArgs[] = {
        strings[15]
    };
    private static final String strings[];
    
    // decodes the string table, then loads the resource bundle
    static {
    	// The loop starts with cm at -1. The default branch stores at index 0 and sets cm to 0,
    	// then cases 0 to 21 store at indexes 1 to 22 in turn. Case 21 leaves the loop with all 23
    	// slots filled.
    	final String strings_s[] = new String[23];
    	{
    		String s = "";
    		int cm = -1, si = 0;
    		decode:
    		while(true){
    			char[] chars = s.toCharArray();
    			final int length = chars.length;
    			for (int i = 0; length>i; i++){
    				// Each character is XORed with a key chosen by its position mod 5 (31, 60, 30,
    				// 99, 115), so position 7 uses 30.
    				chars[i] ^= (i%5 == 0)?31:(i%5==1)?60:(i%5==2)?30:(i%5==3)?99:115;
    			}
    			// intern makes equal results share one String instance.
    			s = new String(chars).intern();
        		
    			switch (cm) {
    			case 0:
    				strings_s[1] = s;
    				s = "";
    				cm = 1;
    				si = 2;
    				break;
    			case 1:
    				strings_s[2] = s;
    				s = "";
    				cm = 2;
    				si = 3;
    				break;
    			case 2:
    				strings_s[3] = s;
    				s = "";
    				cm = 3;
    				si = 4;
    				break;
    			case 3:
    				strings_s[4] = s;
    				s = "";
    				cm = 4;
    				si = 5;
    				break;
    			case 4:
    				strings_s[5] = s;
    				s = "";
    				cm = 5;
    				si = 6;
    				break;
    			case 5:
    				strings_s[6] = s;
    				s = "";
    				cm = 6;
    				si = 7;
    				break;
    			case 6:
    				strings_s[7] = s;
    				s = "";
    				cm = 7;
    				si = 8;
    				break;
    			case 7:
    				strings_s[8] = s;
    				s = "";
    				cm = 8;
    				si = 9;
    				break;
    			case 8:
    				strings_s[9] = s;
    				s = "";
    				cm = 9;
    				si = 10;
    				break;
    			case 9:
    				strings_s[10] = s;
    				s = "";
    				cm = 10;
    				si = 11;
    				break;
    			case 10:
    				strings_s[11] = s;
    				s = "";
    				cm = 11;
    				si = 12;
    				break;
    			case 11:
    				strings_s[12] = s;
    				s = "";
    				cm = 12;
    				si = 13;
    				break;
    			case 12:
    				strings_s[13] = s;
    				s = "";
    				cm = 13;
    				si = 14;
    				break;
    			case 13:
					strings_s[14] = s;
					s = "";
					cm = 14;
					si = 15;
					break;
    			case 14:
					strings_s[15] = s;
					s = "";
					cm = 15;
					si = 16;
					break;
    			case 15:
					strings_s[16] = s;
					s = "";
					cm = 16;
					si = 17;
					break;
    			case 16:
					strings_s[17] = s;
					s = "";
					cm = 17;
					si = 18;
					break;
    			case 17:
					strings_s[18] = s;
					s = "";
					cm = 18;
					si = 19;
					break;
    			case 18:
					strings_s[19] = s;
					s = "";
					cm = 19;
					si = 20;
					break;
    			case 19:
					strings_s[20] = s;
					s = "";
					cm = 20;
					si = 21;
					break;
    			case 20:
					strings_s[21] = s;
					s = "";
					cm = 21;
					si = 22;
					break;
    			case 21:
					strings_s[22] = s;
					break decode;
				default:
					strings_s[si] = s;
					s = "";
					si = 1;
					cm = 0;
					break;
				}
    		}
    	}
    	strings = strings_s;
    	// The resource name goes through the same position-keyed XOR before
    	// ResourceManager.getManager loads it.
    	String s2 = "";
    	char[] chars2 = s2.toCharArray();
    	final int length2 = chars2.length;
    	for (int i = 0; length2>i; i++){
    		chars2[i] ^= (i%5 == 0)?31:(i%5==1)?60:(i%5==2)?30:(i%5==3)?99:115;
    	}
    	s2 = new String(chars2).intern();
    	resources = ResourceManager.getManager(s2);
    }
    

}
