/*
 * Runnable that opens the license manager dialog on the explorer frame, centred over it, between
 * beginBusy and endBusy calls. If the dialog constructor fails, the error is sent to Trace and the
 * busy state is still ended.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

/**
 * Shows the license manager dialog while the explorer is marked busy.
 */
class JDialogLicense_Adapter
    implements Runnable
{
    /**
     * Decoded once when the class loads; the two entries are the arguments passed to
     * Trace.logError.
     */
    private static final String[] TEXT =
    {
        decode(""),
        decode("")
    };

    final JFrameExplorer frame;

    JDialogLicense_Adapter(JFrameExplorer frame)
    {
        this.frame = frame;
    }

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // The key follows the position modulo five, e.g. index 7 gives 7 % 5 = 2 and uses the
        // third value.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded text shares one instance.
        return new String(chars).intern();
    }

    public void run()
    {
        try {
            frame.beginBusy();
            JDialogLicenseManager dialog = new JDialogLicenseManager(frame, "", true);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        }
        catch (ExceptionConstructorFailed x) {
            Trace.logError(TEXT[0], TEXT[1]);
        }
        finally {
            // Runs after success or after the caught failure, so the beginBusy call on entry is
            // always matched.
            frame.endBusy();
        }
    }
}
