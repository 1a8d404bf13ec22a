/*
 * Shows a range held as two long values in the first and last address fields, formatted by
 * IpAddress.getString on the event thread. The page queues it after deriving a subnet range, so
 * the fields show the addresses that will be searched. A failure is logged as two error lines
 * built from the three strings the static block prepares.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;

class JPanelDiscoverWizardAddressRange$RunnableSetRange implements Runnable {
    final long startAddress;
    final long endAddress;
    final JPanelDiscoverWizardAddressRange range;
    private static final String[] strings;
    static {
        // Each text is XORed with a key that cycles over five characters by position; step -1
        // stores into slot 0, step 0 into slot 1, and step 1 into slot 2, which ends the loop.
        String[] decoded = new String[3];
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
                    case 0: key = 'R'; break;
                    case 1: key = 'B'; break;
                    case 2: key = ':'; break;
                    case 3: key = 'q'; break;
                    default: key = '~'; break;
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

    JPanelDiscoverWizardAddressRange$RunnableSetRange(JPanelDiscoverWizardAddressRange range, long startAddress, long endAddress) {
        this.range = range;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public void run() {
        try {
            range.startAddressField.setText(IpAddress.getString(startAddress));
            range.endAddressField.setText(IpAddress.getString(endAddress));
        } catch (Exception e) {
            // The second error line carries the exception's message.
            Trace.logError(strings[0], strings[2]);
            Trace.logError(strings[1], e.getMessage());
        }
    }
}
