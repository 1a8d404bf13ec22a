/*
 * Sets up the wizard buttons and focus each time the page becomes active, running on the event
 * thread through invokeLater. The static block builds its four log strings once. Two trace lines
 * then bracket the calls that set the buttons and the default button, and focus moves to the first
 * address field.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelDiscoverWizardAddressRange$RunnableOnSetActive implements Runnable {
    final JPanelDiscoverWizardAddressRange range;
    private static final String[] strings;
    static {
        // Each pass XORs the current text with a key that cycles over five characters by position,
        // then the step value picks the slot: step -1 fills slot 0, steps 0, 1 and 2 fill slots 1,
        // 2 and 3, and step 2 ends the loop.
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                char c = chars[pos];
                char key;
                switch (pos % 5) {
                    case 0: key = 'j'; break;
                    case 1: key = '#'; break;
                    case 2: key = 'q'; break;
                    case 3: key = 'm'; break;
                    default: key = 'S'; break;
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

    JPanelDiscoverWizardAddressRange$RunnableOnSetActive(JPanelDiscoverWizardAddressRange jPanelDiscoverWizardAddressRange) {
        range = jPanelDiscoverWizardAddressRange;
    }

    public void run() {
        Trace.logInfo(strings[3], strings[1]);
        range.wizard.setWizardButtons(11);
        Trace.logInfo(strings[0], strings[2]);
        range.wizard.setDefaultButton(2);
        range.startAddressField.requestFocusInWindow();
    }
}
