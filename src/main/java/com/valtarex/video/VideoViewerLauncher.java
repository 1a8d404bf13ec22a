/*
 * Runnable that logs a start message and then passes its stored launch arguments to
 * videoViewer.launch, with null as the second argument.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class VideoViewerLauncher implements Runnable {
    final String[] args;
    final SessionManager manager;

    /**
     * The log tag and message used by run, set once by the static initializer.
     */
    private static final String[] strings;

    VideoViewerLauncher(SessionManager sessionManager, String[] launchArgs) {
        this.manager = sessionManager;
        this.args = launchArgs;
    }

    public void run() {
        Trace.logInfo(strings[0], strings[1]);

        videoViewer.launch(this.args, null);
    }

    /**
     * A one-character input gets one extra XOR before the positional pass in xorDecode.
     */
    private static char[] toXorChars(String string) {
        char[] characters = string.toCharArray();

        if (characters.length < 2) {
            characters[0] ^= '6';
        }

        return characters;
    }

    /**
     * Each character is XORed with one of five key characters picked by its index mod 5, and the
     * result is interned.
     */
    private static String xorDecode(char[] characters) {

        int i = 0;
        int j = characters.length;

        while (i < j) {
            switch (i % 5) {
                case 0:
                    characters[i] ^= 'U';
                    break;
                case 1:
                    characters[i] ^= '3';
                    break;
                case 2:
                    characters[i] ^= '<';
                    break;
                case 3:
                    characters[i] ^= ',';
                    break;
                case 4:
                    characters[i] ^= '6';
            }

            ++i;
        }

        return new String(characters).intern();
    }

    static {
        String[] decodedStrings = new String[2];
        decodedStrings[0] = xorDecode(toXorChars(""));
        decodedStrings[1] = xorDecode(toXorChars(""));

        strings = decodedStrings;
    }
}
