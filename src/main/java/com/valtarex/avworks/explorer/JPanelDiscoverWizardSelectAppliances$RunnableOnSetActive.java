/*
 * Refreshes the discover page's lists each time the page becomes active. It reads a Vector of
 * ApplianceInfo that the wizard stores under a string-table key, and rebuilds the available list
 * with one icon-and-name entry per appliance. It then clears the selected list and preselects
 * every available entry. It relies on both list models being DefaultListModel, as the init
 * runnable installs them, and it reaches the shared JDialogWizard through the owner's getWizard
 * accessor.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.IconNameValue;

import java.util.Vector;

import javax.swing.DefaultListModel;

class JPanelDiscoverWizardSelectAppliances$RunnableOnSetActive implements Runnable
{
     final JPanelDiscoverWizardSelectAppliances owner;

     JPanelDiscoverWizardSelectAppliances$RunnableOnSetActive(JPanelDiscoverWizardSelectAppliances owner)
     {
         this.owner = owner;
     }

     public void run()
     {
         Trace.logInfo(strings[1], strings[0]);

         JPanelDiscoverWizardSelectAppliances.getWizard(owner).setWizardButtons(11);
         JPanelDiscoverWizardSelectAppliances.getWizard(owner).setDefaultButton(2);

         // fill the available list with the appliances stored in the wizard
         Vector availableAppliances = (Vector) JPanelDiscoverWizardSelectAppliances.getWizard(owner).getValue(strings[3]);
         DefaultListModel availableListModel = (DefaultListModel) owner.availableList.getModel();
         // Clearing first keeps entries from an earlier activation from piling up when the user
         // comes back to this page.
         availableListModel.removeAllElements();
         // If the wizard holds no value under that key, size() throws a NullPointerException, and
         // this runnable does not catch it.
         for (int cnt = 0; cnt < availableAppliances.size(); cnt++)
         {
             ApplianceInfo appliance = (ApplianceInfo) availableAppliances.elementAt(cnt);
             String appName = appliance.getName(), 
                    appType = appliance.getType(), 
                    applianceIcon = strings[2];

             // Every entry gets the same icon, from table index 2, and the ApplianceInfo itself is
             // stored in the entry beside its display name.
             IconNameValue appliance_value = new IconNameValue(applianceIcon, appName, appliance);
             availableListModel.addElement(appliance_value);
         }

         // empty the appliances to add list
         DefaultListModel selectedListModel = (DefaultListModel) owner.selectedList.getModel();
         // The selected list is emptied on every activation, so choices from an earlier visit are
         // not carried over.
         selectedListModel.removeAllElements();

         // select all items in the available appliances list
         owner.availableList.setSelectionInterval(0, (owner.availableList.getModel().getSize() - 1));
         // Focus moves to the available list so keyboard input acts on the preselected entries.
         owner.availableList.grabFocus();
     }

    private static final String[] strings;

    // decode the obfuscated string table
    static {
        String[] encoded = { "", "", "", "" };
        String[] s = new String[4];
        for (int idx = 0; idx < encoded.length; idx++) {
            s[idx] = decode(encoded[idx]);
        }
        strings = s;
    }

    /**
     * Uses the same position-based XOR as the other string tables, but with its own five keys.
     * Position 5 wraps back to the case 0 key.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 1;
                break;
            case 1:
                key = 115;
                break;
            case 2:
                key = 49;
                break;
            case 3:
                key = 84;
                break;
            default:
                key = 83;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
}
