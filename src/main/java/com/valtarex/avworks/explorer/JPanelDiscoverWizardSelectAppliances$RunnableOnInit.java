/*
 * Prepares the two appliance lists of the discover select page. Each list gets an icon-and-name
 * cell renderer and a fresh, empty DefaultListModel. The set-active runnable later casts these
 * models to DefaultListModel, and that cast holds once this has run. The log text comes from a
 * small string table built once when the class loads.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;

import javax.swing.DefaultListModel;

class JPanelDiscoverWizardSelectAppliances$RunnableOnInit implements Runnable
{
     final JPanelDiscoverWizardSelectAppliances owner;

     JPanelDiscoverWizardSelectAppliances$RunnableOnInit(JPanelDiscoverWizardSelectAppliances owner)
     {
         this.owner = owner;
     }

     public void run()
     {
         // Entry order matters here: index 1 goes as the first Trace argument and index 0 as the
         // second.
         Trace.logInfo(strings[1], strings[0]);

         // Installing new models discards any earlier entries, so running this again empties both
         // lists.
         owner.availableList.setCellRenderer(new ListCellRendererIconName());
         owner.availableList.setModel(new DefaultListModel());
         owner.selectedList.setCellRenderer(new ListCellRendererIconName());
         owner.selectedList.setModel(new DefaultListModel());
     }
     
     private static final String[] strings;

    // decode the obfuscated string table
    static {
        String[] encoded = { "", "" };
        String[] s = new String[2];
        for (int idx = 0; idx < encoded.length; idx++) {
            s[idx] = decode(encoded[idx]);
        }
        strings = s;
    }

    /**
     * Each character is XORed with one of five fixed keys, picked by its position modulo 5. For
     * example, position 7 uses the case 2 key, since 7 % 5 = 2. The same operation applied twice
     * returns the input, and the result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
            case 0:
                key = 7;
                break;
            case 1:
                key = 89;
                break;
            case 2:
                key = 57;
                break;
            case 3:
                key = 60;
                break;
            default:
                key = 125;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
}
