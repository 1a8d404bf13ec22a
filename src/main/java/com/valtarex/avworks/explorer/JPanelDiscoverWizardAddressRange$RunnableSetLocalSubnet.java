/*
 * Fills the first and last address fields with the whole subnet of a given address by keeping its
 * first three bytes and setting the fourth to 1 and 254. Any exception while building or
 * formatting the addresses is logged, which can leave only the first field set.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;

import java.net.InetAddress;

class JPanelDiscoverWizardAddressRange$RunnableSetLocalSubnet implements Runnable {
    final InetAddress address;
    final JPanelDiscoverWizardAddressRange range;
    private static final String message;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        while (length > pos) {
            char c = chars[pos];
            char key;
            switch (pos % 5) {
                case 0: key = '%'; break;
                case 1: key = '\032'; break;
                case 2: key = 'T'; break;
                case 3: key = 'd'; break;
                default: key = 'u'; break;
            }
            chars[pos] = (char)(c ^ key);
            pos++;
        }
        message = new String(chars).intern();
    }

    JPanelDiscoverWizardAddressRange$RunnableSetLocalSubnet(JPanelDiscoverWizardAddressRange range, InetAddress address) {
        this.range = range;
        this.address = address;
    }

    public void run() {
        try {
            byte[] ab = address.getAddress();
            ab[3] = 1;
            IpAddress startAddress = new IpAddress(ab);
            range.startAddressField.setText(startAddress.getString());
            // A fresh array is fetched instead of changing the one already passed to the start
            // address; the byte -2 is 0xFE, read as 254 unsigned, so the end becomes
            // 192.168.5.254.
            ab = address.getAddress();
            ab[3] = -2;
            IpAddress endAddress = new IpAddress(ab);
            range.endAddressField.setText(endAddress.getString());
        } catch (Exception e) {
            Trace.logError(message, e.getMessage());
        }
    }
}
