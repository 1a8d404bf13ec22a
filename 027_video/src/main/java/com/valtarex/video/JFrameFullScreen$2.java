package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * After a short delay, sends key code 226 to the session when the frame is being deactivated
 * and neither the Solaris nor the Linux library is loaded, then clears the deactivating flag.
 */
class JFrameFullScreen$2 implements Runnable {
    /**
     * Field frame
     */
    private final JFrameFullScreen frame;

    /**
     * Constructor.
     *
     * @param jframefullscreen the jframefullscreen
     */
    JFrameFullScreen$2(JFrameFullScreen jframefullscreen) {
        frame = jframefullscreen;
    }

    /**
     * Method run.
     */
    public void run() {
        try {
            Thread.sleep(500L);
        }
        catch (InterruptedException interruptedexception) {
            // ignored
        }
        Trace.logInfo(decodeText(""),
                decodeText(""));
        if (frame.deactivating) {
            if (!SolarisLibrary.isLibraryLoaded()) {
                if (!LinuxLibrary.isLibraryLoaded()) {
                    if (!frame.mouseGrabbed) {
                        frame.session.cmdKeyPressed(226, true);
                        frame.session.cmdKeyPressed(226, true);
                        frame.session.cmdKeyReleased(226, true);
                    }
                }
            }
        }
        frame.deactivating = false;
    }

    /**
     * Decodes an obfuscated string with a five character XOR key.
     *
     * @param text the encoded text
     * @return the decoded text
     */
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
