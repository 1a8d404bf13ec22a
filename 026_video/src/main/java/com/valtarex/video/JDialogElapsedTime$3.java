/*
 * Updates the elapsed-time dialog's title label from the timer thread's second counter. It runs on
 * the Swing event thread, posted once per tick by the timer's performTask.
 */
package com.valtarex.video;

import java.text.MessageFormat;

class JDialogElapsedTime$3 implements Runnable {
    private final JDialogElapsedTime$ThreadTimeElapsed thread;

    JDialogElapsedTime$3(JDialogElapsedTime$ThreadTimeElapsed thread) {
        this.thread = thread;
    }

    // this runs in the swing thread
    public void run() {
        // Any exception thrown here is swallowed, which leaves the label unchanged for this tick.
        try {
            // At zero seconds a fixed resource text is shown instead of a count; the counter is
            // read from the thread when this runs, not when the task was posted.
            if (thread.elapsedSeconds == 0) {
                JDialogElapsedTime$ThreadTimeElapsed.getDialog(thread).titleLabel
                        .setText(JDialogElapsedTime.resources.getString(decode("")));
                return;
            }

            // The count goes in as a String, so MessageFormat inserts its digits unchanged, with
            // no locale grouping: 1000 shows as 1000, not 1,000.
            String seconds = Integer.toString(thread.elapsedSeconds);

            Object[] messageArguments = { seconds };

            String Message = JDialogElapsedTime.resources.getString(decode(""));
            MessageFormat formatter = new MessageFormat(Message);
            String displayText = formatter.format(messageArguments);
            JDialogElapsedTime$ThreadTimeElapsed.getDialog(thread).titleLabel.setText(displayText);
        }
        catch (Exception e) {}
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String decode(String s) {
        // Uses the same XOR scheme as the other decoders, with this class's own five keys.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
