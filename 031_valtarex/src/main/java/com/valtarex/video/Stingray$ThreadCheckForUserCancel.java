/*
 * Shows a cancellable elapsed-time dialog while a connection to a named server is made, and
 * watches that dialog on its own thread. The constructor builds the dialog on the owning Stingray,
 * enables its cancel button and starts the thread. run then polls every 100 ms. When a poll finds
 * a cancel, it sets owner.cancelled, closes the socket returned by Stingray._access$000 if there
 * is one, and disables the button. The thread shares the dialog and cancelled fields with the
 * Stingray instance, and it reads owner.connected to know when to stop.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class Stingray$ThreadCheckForUserCancel extends Thread {
    /**
     * Stingray whose dialog and cancelled fields this thread sets, and whose connected field it
     * reads.
     */
    final Stingray owner;
    /**
     * Nine texts built by the static initializer and read by position: slots 0 and 1 are resource
     * keys for the dialog message and title, and the rest are trace arguments.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] chars1 = chars;
        // Each character is XORed with a key chosen by its position modulo 5; for position 8, 8 %
        // 5 = 3 selects key 125. The same loop with the same five keys repeats for all nine slots.
        for (int i = 0; (length = length) > i; i++) {
            char[] chars2 = chars1;
            int index = i;
            char c = chars2[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars2[index] = (char) (c ^ key);
        }
        String first = new String(chars1).intern();
        int decodedLength = length;
        // Slot 0 is the resource key whose pattern the constructor formats with the server name.
        decoded[0] = first;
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
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars4[position] = (char) (c ^ key);
        }
        String second = new String(chars3).intern();
        int decodedLength1 = length1;
        // Slot 1 is the resource key for the dialog title.
        decoded[1] = second;
        char[] chars4 = "".toCharArray();
        int length2 = chars4.length;
        char[] chars5 = chars4;
        for (int index = 0; (length2 = length2) > index; index++) {
            char[] chars6 = chars5;
            int position = index;
            char c = chars6[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars6[position] = (char) (c ^ key);
        }
        String third = new String(chars5).intern();
        int decodedLength2 = length2;
        // Slot 2 is the text placed between the cancelled and connected values in the final trace
        // line.
        decoded[2] = third;
        char[] chars6 = "".toCharArray();
        int length3 = chars6.length;
        char[] chars7 = chars6;
        for (int index = 0; (length3 = length3) > index; index++) {
            char[] chars8 = chars7;
            int position = index;
            char c = chars8[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars8[position] = (char) (c ^ key);
        }
        String fourth = new String(chars7).intern();
        int decodedLength3 = length3;
        // Slot 3 is the first argument of the trace entry written at the end of run.
        decoded[3] = fourth;
        char[] chars8 = ""
                .toCharArray();
        int length4 = chars8.length;
        char[] chars9 = chars8;
        for (int index = 0; (length4 = length4) > index; index++) {
            char[] chars10 = chars9;
            int position = index;
            char c = chars10[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars10[position] = (char) (c ^ key);
        }
        String fifth = new String(chars9).intern();
        int decodedLength4 = length4;
        // Slot 4 is the prefix of the final trace line, followed directly by the cancelled flag.
        decoded[4] = fifth;
        char[] chars10 = "".toCharArray();
        int length5 = chars10.length;
        char[] chars11 = chars10;
        for (int index = 0; (length5 = length5) > index; index++) {
            char[] chars12 = chars11;
            int position = index;
            char c = chars12[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars12[position] = (char) (c ^ key);
        }
        String sixth = new String(chars11).intern();
        int decodedLength5 = length5;
        // Slot 5 is the first argument of the trace entry written when a cancel is detected.
        decoded[5] = sixth;
        char[] chars12 = "".toCharArray();
        int length6 = chars12.length;
        char[] chars13 = chars12;
        for (int index = 0; (length6 = length6) > index; index++) {
            char[] chars14 = chars13;
            int position = index;
            char c = chars14[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars14[position] = (char) (c ^ key);
        }
        String seventh = new String(chars13).intern();
        int decodedLength6 = length6;
        // Slot 6 is the first argument of the error trace entry logged when the polling loop
        // throws.
        decoded[6] = seventh;
        char[] chars14 = ""
                .toCharArray();
        int length7 = chars14.length;
        char[] chars15 = chars14;
        for (int index = 0; (length7 = length7) > index; index++) {
            char[] chars16 = chars15;
            int position = index;
            char c = chars16[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars16[position] = (char) (c ^ key);
        }
        String eighth = new String(chars15).intern();
        int decodedLength7 = length7;
        // Slot 7 is the second argument of the cancel trace entry.
        decoded[7] = eighth;
        char[] chars16 = ""
                .toCharArray();
        int length8 = chars16.length;
        char[] chars17 = chars16;
        for (int index = 0; (length8 = length8) > index; index++) {
            char[] chars18 = chars17;
            int position = index;
            char c = chars18[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars18[position] = (char) (c ^ key);
        }
        String ninth = new String(chars17).intern();
        int decodedLength8 = length8;
        // Slot 8 is the prefix joined with the exception message in the error trace entry.
        decoded[8] = ninth;
        // Assigned once at class initialization; nothing in this class writes to the array
        // afterwards.
        strings = decoded;
    }

    /**
     * serverName is the only format argument, so it replaces {0} in the pattern; MessageFormat
     * leaves any other placeholder as literal text.
     */
    public Stingray$ThreadCheckForUserCancel(Stingray stingray,
            String serverName) {
        super();
        owner = stingray;
        Object[] messageArgs = { serverName };
        String message = MessageFormat.format(Stingray.resources.getString(strings[0]),
                messageArgs);
        // The dialog is stored on the owner, so run and Stingray work on the same instance through
        // owner.dialog; it is created with a null parent.
        stingray.dialog = new JDialogElapsedTime(null,
                Stingray.resources.getString(strings[1]), message);
        // Enabled before the thread starts, so a click can register from the first poll on.
        stingray.dialog.setEnableCancelButton(true);
        // Started last, after owner and the dialog are set, because run dereferences both at once;
        // starting earlier could let run see a null owner.
        start();
    }

    @Override
    public void run() {
        // The do-while tests its exit conditions only after a full sleep and poll, so even a
        // dialog that is already closed gets one 100 ms pass.
        try {
            // poll until the dialog closes, the user cancels or the connection is made
            do {
                try {
                    // An interrupt is swallowed and the loop simply goes on to its next check, so
                    // interrupting this thread does not stop it.
                    sleep(100L);
                } catch (InterruptedException ex) {
                }

                // Once cancelled is true, the button is not polled again, and the loop condition
                // ends the loop on this pass.
                if (!owner.cancelled) {
                    // On this path owner.cancelled is false, so only a true result from the dialog
                    // changes it.
                    owner.cancelled = owner.dialog.checkCancelButton();

                    if (owner.cancelled) {
                        // The result is null-checked before getSocket is called; close may throw,
                        // and the outer catch logs that and ends the loop.
                        if (Stingray._access$000(owner) != null) {
                            Stingray._access$000(owner).getSocket().close();
                        }

                        // Disabled once a cancel is taken, so the button cannot be pressed again
                        // while the dialog stays up.
                        owner.dialog.setEnableCancelButton(false);
                        Trace.logInfo(strings[5], strings[7]);
                    }
                }
            } while (owner.dialog.isDisplayable() && !owner.cancelled && !owner.connected);
        } catch (Exception e) {
            // Any exception, including one from closing the socket, leaves the loop at once; the
            // final trace entry below is still written.
            Trace.logError(strings[6], strings[8] + e.getMessage());
        }

        // Written on every path, with both flags printed as true or false text; for example,
        // cancelled false and connected true when the loop ended because connected was set.
        Trace.logInfo(strings[3],
                strings[4] + owner.cancelled + strings[2] +
                    owner.connected);
    }
}
