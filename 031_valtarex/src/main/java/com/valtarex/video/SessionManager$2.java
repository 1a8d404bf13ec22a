/*
 * Runnable that, when run, writes one info trace entry and then passes the argument array captured
 * at construction to videoViewer.launch, with null as the second argument. The two trace texts it
 * logs are built once, when the class initializes, by the static block below.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class SessionManager$2 implements Runnable {
    final String[] arguments;
    final SessionManager manager;
    /**
     * Two texts filled by the static initializer; run passes element 1 as the first argument to
     * Trace.logInfo and element 0 as the second.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        char[] chars1 = chars;
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // position 6 gives 6 % 5 = 1 and key 4. XOR is its own inverse, so the same key cycle
        // applied twice gives back the input.
        for (int i = 0; (length = length) > i; i++) {
            char[] chars2 = chars1;
            int index = i;
            char c = chars2[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars2[index] = (char) (c ^ key);
        }
        String first = new String(chars1).intern();
        int decodedLength = length;
        decoded[0] = first;
        // The same five-key loop runs again, this time for the text stored in slot 1.
        char[] chars2 = "".toCharArray();
        int length1 = chars2.length;
        char[] chars3 = chars2;
        for (int index = 0; (length1 = length1) > index; index++) {
            char[] chars4 = chars3;
            int position = index;
            char c = chars4[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars4[position] = (char) (c ^ key);
        }
        String second = new String(chars3).intern();
        int decodedLength1 = length1;
        decoded[1] = second;
        strings = decoded;
    }

    SessionManager$2(SessionManager manager, String[] arguments) {
        this.manager = manager;
        this.arguments = arguments;
    }

    public void run() {
        Trace.logInfo(strings[1], strings[0]);
        // Runs only after the trace entry, so the log line comes before the launch.
        videoViewer.launch(arguments, null);
    }
}
