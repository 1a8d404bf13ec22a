/*
 * Opens the product update page in a browser, on a worker thread started by
 * doActionHelpProductUpdate. The address comes from BrandingInfo. When none is configured, the
 * user gets a message and no browser starts. The busy cursor is raised at the start and lowered
 * before the browser launch, and the finally block lowers it again on every path.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.gui.dialogs.Message;

import java.net.URL;

class JFrameExplorer$RunnableHelpProductUpdate implements Runnable
{
    final JFrameExplorer explorer;
    private static final String[] decodedStrings;
    
    JFrameExplorer$RunnableHelpProductUpdate(final JFrameExplorer explorer) {
        this.explorer = explorer;
    }
    
    @Override
    public void run() {
        try {
            JFrameExplorer.beginBusy(this.explorer);
            URL productUpdateUrl = null;
            try {
                productUpdateUrl = BrandingInfo.getProductUpdateUrl();
            }
            catch (ExceptionNoValue exceptionNoValue) {
                // No update URL is configured: log, tell the user and return. The finally block
                // still lowers the busy cursor.
                Trace.logInfo(JFrameExplorer$RunnableHelpProductUpdate.decodedStrings[6], JFrameExplorer$RunnableHelpProductUpdate.decodedStrings[4]);
                Message.show(this.explorer, JFrameExplorer.resources.getString(JFrameExplorer$RunnableHelpProductUpdate.decodedStrings[0]));
                return;
            }
            final String updateUrl = productUpdateUrl.toString();
            // Together with the finally block, this is a second endBusy for one beginBusy. endBusy
            // stops its count at zero, so the count cannot go below zero.
            JFrameExplorer.endBusy(this.explorer);
            Trace.logInfo(JFrameExplorer$RunnableHelpProductUpdate.decodedStrings[5], JFrameExplorer$RunnableHelpProductUpdate.decodedStrings[2] + updateUrl);
            new BrowserHelper(this.explorer, updateUrl).launchBrowser();
            Trace.logInfo(JFrameExplorer$RunnableHelpProductUpdate.decodedStrings[3], JFrameExplorer$RunnableHelpProductUpdate.decodedStrings[1]);
        }
        finally {
            JFrameExplorer.endBusy(this.explorer);
        }
    }
    
    static {
        // Strings are stored XOR-masked with a repeating five-value key.
        final String[] encoded = { "", "", "", "", "", "", "" };
        // Seven slots; each char is XORed with a key chosen by its index modulo 5 and the result
        // is interned. run reads all seven.
        final String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            final char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                switch (j % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        decodedStrings = decoded;
    }
}
