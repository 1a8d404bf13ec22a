/*
 * Runs a background thread that walks the thumbnail frame's appliance titles one after another,
 * connecting each one that is enabled and has no interactive session, keeping it connected for a
 * counted number of seconds, disconnecting it, and then waiting before the next. On the first full
 * pass only, a login status of 1 or 2 after connecting opens a modal login dialog; the credentials
 * read back are copied to every title with the same IP address, and the connect is retried until
 * the status changes or the user cancels. Both waits count only unpaused seconds and end early
 * once the frame stops being alive. When the frame is no longer alive or starts closing, the
 * thread terminates each title's thumbnail, empties the frame, disposes of it and drops its
 * reference. The thread name and every Trace and resource string come from a table built once in
 * the static initializer.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Container;
import java.text.MessageFormat;

/**
 * A thread tied to one JFrameThumbnail for its whole life; the constructor starts it, and run()
 * owns the scan loop and the teardown that follows.
 */
class ThreadScan extends Thread {
    /**
     * Index into thumbnailFrame.titles of the appliance being handled; it starts at 0, advances by
     * one after every appliance, scanned or skipped, and wraps to 0 at titles.length, so with
     * three titles it runs 0, 1, 2, 0 and the wrap ends the first pass.
     */
    int applianceIndex;
    /**
     * Set true on entry to run() and false only after teardown and the final log, so it stays true
     * through the whole loop and cleanup; an exception escaping run() leaves it true.
     */
    boolean running;
    /**
     * The frame whose titles are scanned; run() reads it throughout and sets it to null as its
     * last step with the frame, so it must not be used once the thread finishes.
     */
    JFrameThumbnail thumbnailFrame;
    /**
     * Cleared at the start of each appliance and again after it is acted on; it is read only
     * inside the paused branch of the hold wait, where true causes one extra connectAppliance
     * call. Nothing in this class sets it to true.
     */
    boolean scanPending;
    /**
     * Holds 25 entries: index 0 names the thread, and indices 1 to 24 supply the arguments of the
     * Trace calls in run(), except 11 and 23, which are keys looked up in
     * JFrameThumbnail.messages.
     */
    private static final String[] lookupStrings;

    // Each entry is decoded by XOR-ing its characters with a repeating five-value key.
    static {
        // Exactly 25 slots, one per block below; each block fills its own slot independently, and
        // every index from 0 to 24 is referenced exactly once in this class, so a new entry needs
        // a larger size here or its index throws ArrayIndexOutOfBoundsException.
        final String[] strings = new String[25];
        final String[] table0 = strings;
        final int slot0 = 0;
        // toCharArray returns a new array, so the in-place rewrite below changes only this copy
        // and leaves the literal untouched.
        final char[] chars0 = "".toCharArray();
        for (int length = chars0.length, pos = 0; pos < length; ++pos) {
            final char ch = chars0[pos];
            // The zero start never survives, because the switch assigns a key for every possible
            // remainder.
            int key = 0;
            // pos % 5 chooses the key, so keys repeat with period five: positions 0, 5 and 10
            // share a key, and position 7 uses the same key as position 2. pos is never negative,
            // so the remainder is 0 to 4 and default takes 4.
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            // XOR with the same key undoes itself, so applying this routine to its own output
            // gives back the input; both operands fit in 16 bits, so the cast to char loses
            // nothing.
            chars0[pos] = (char)(ch ^ key);
        }
        // intern() returns the JVM's canonical instance, so this entry shares identity with any
        // equal interned string.
        table0[slot0] = new String(chars0).intern();
        // Slot 1 repeats the steps of slot 0; every block down to slot 24 differs only in slot
        // number and source literal, so a change to the key has to be made in all 25 switches for
        // the entries to stay decodable the same way.
        final String[] table1 = strings;
        final int slot1 = 1;
        final char[] chars1 = "".toCharArray();
        for (int length = chars1.length, pos = 0; pos < length; ++pos) {
            final char ch = chars1[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars1[pos] = (char)(ch ^ key);
        }
        table1[slot1] = new String(chars1).intern();
        final String[] table2 = strings;
        final int slot2 = 2;
        final char[] chars2 = "".toCharArray();
        for (int length = chars2.length, pos = 0; pos < length; ++pos) {
            final char ch = chars2[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars2[pos] = (char)(ch ^ key);
        }
        table2[slot2] = new String(chars2).intern();
        final String[] table3 = strings;
        final int slot3 = 3;
        final char[] chars3 = "".toCharArray();
        for (int length = chars3.length, pos = 0; pos < length; ++pos) {
            final char ch = chars3[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars3[pos] = (char)(ch ^ key);
        }
        table3[slot3] = new String(chars3).intern();
        final String[] table4 = strings;
        final int slot4 = 4;
        final char[] chars4 = "".toCharArray();
        for (int length = chars4.length, pos = 0; pos < length; ++pos) {
            final char ch = chars4[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars4[pos] = (char)(ch ^ key);
        }
        table4[slot4] = new String(chars4).intern();
        final String[] table5 = strings;
        final int slot5 = 5;
        final char[] chars5 = "".toCharArray();
        for (int length = chars5.length, pos = 0; pos < length; ++pos) {
            final char ch = chars5[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars5[pos] = (char)(ch ^ key);
        }
        table5[slot5] = new String(chars5).intern();
        final String[] table6 = strings;
        final int slot6 = 6;
        final char[] chars6 = "".toCharArray();
        for (int length = chars6.length, pos = 0; pos < length; ++pos) {
            final char ch = chars6[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars6[pos] = (char)(ch ^ key);
        }
        table6[slot6] = new String(chars6).intern();
        final String[] table7 = strings;
        final int slot7 = 7;
        final char[] chars7 = "".toCharArray();
        for (int length = chars7.length, pos = 0; pos < length; ++pos) {
            final char ch = chars7[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars7[pos] = (char)(ch ^ key);
        }
        table7[slot7] = new String(chars7).intern();
        final String[] table8 = strings;
        final int slot8 = 8;
        final char[] chars8 = "".toCharArray();
        for (int length = chars8.length, pos = 0; pos < length; ++pos) {
            final char ch = chars8[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars8[pos] = (char)(ch ^ key);
        }
        table8[slot8] = new String(chars8).intern();
        final String[] table9 = strings;
        final int slot9 = 9;
        final char[] chars9 = "".toCharArray();
        for (int length = chars9.length, pos = 0; pos < length; ++pos) {
            final char ch = chars9[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars9[pos] = (char)(ch ^ key);
        }
        // Slot 9 becomes the first argument of the log written when an appliance is skipped.
        table9[slot9] = new String(chars9).intern();
        final String[] table10 = strings;
        final int slot10 = 10;
        final char[] chars10 = "".toCharArray();
        for (int length = chars10.length, pos = 0; pos < length; ++pos) {
            final char ch = chars10[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars10[pos] = (char)(ch ^ key);
        }
        table10[slot10] = new String(chars10).intern();
        final String[] table11 = strings;
        final int slot11 = 11;
        final char[] chars11 = "".toCharArray();
        for (int length = chars11.length, pos = 0; pos < length; ++pos) {
            final char ch = chars11[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars11[pos] = (char)(ch ^ key);
        }
        // Slot 11 is used as a resource key whose text becomes the login dialog's title.
        table11[slot11] = new String(chars11).intern();
        final String[] table12 = strings;
        final int slot12 = 12;
        final char[] chars12 = "".toCharArray();
        for (int length = chars12.length, pos = 0; pos < length; ++pos) {
            final char ch = chars12[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars12[pos] = (char)(ch ^ key);
        }
        table12[slot12] = new String(chars12).intern();
        final String[] table13 = strings;
        final int slot13 = 13;
        final char[] chars13 = "".toCharArray();
        for (int length = chars13.length, pos = 0; pos < length; ++pos) {
            final char ch = chars13[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars13[pos] = (char)(ch ^ key);
        }
        table13[slot13] = new String(chars13).intern();
        final String[] table14 = strings;
        final int slot14 = 14;
        final char[] chars14 = "".toCharArray();
        for (int length = chars14.length, pos = 0; pos < length; ++pos) {
            final char ch = chars14[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars14[pos] = (char)(ch ^ key);
        }
        table14[slot14] = new String(chars14).intern();
        final String[] table15 = strings;
        final int slot15 = 15;
        final char[] chars15 = "".toCharArray();
        for (int length = chars15.length, pos = 0; pos < length; ++pos) {
            final char ch = chars15[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars15[pos] = (char)(ch ^ key);
        }
        table15[slot15] = new String(chars15).intern();
        final String[] table16 = strings;
        final int slot16 = 16;
        final char[] chars16 = "".toCharArray();
        for (int length = chars16.length, pos = 0; pos < length; ++pos) {
            final char ch = chars16[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars16[pos] = (char)(ch ^ key);
        }
        table16[slot16] = new String(chars16).intern();
        final String[] table17 = strings;
        final int slot17 = 17;
        final char[] chars17 = "".toCharArray();
        for (int length = chars17.length, pos = 0; pos < length; ++pos) {
            final char ch = chars17[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars17[pos] = (char)(ch ^ key);
        }
        table17[slot17] = new String(chars17).intern();
        final String[] table18 = strings;
        final int slot18 = 18;
        final char[] chars18 = "".toCharArray();
        for (int length = chars18.length, pos = 0; pos < length; ++pos) {
            final char ch = chars18[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars18[pos] = (char)(ch ^ key);
        }
        table18[slot18] = new String(chars18).intern();
        final String[] table19 = strings;
        final int slot19 = 19;
        final char[] chars19 = "".toCharArray();
        for (int length = chars19.length, pos = 0; pos < length; ++pos) {
            final char ch = chars19[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars19[pos] = (char)(ch ^ key);
        }
        table19[slot19] = new String(chars19).intern();
        final String[] table20 = strings;
        final int slot20 = 20;
        final char[] chars20 = "".toCharArray();
        for (int length = chars20.length, pos = 0; pos < length; ++pos) {
            final char ch = chars20[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars20[pos] = (char)(ch ^ key);
        }
        table20[slot20] = new String(chars20).intern();
        final String[] table21 = strings;
        final int slot21 = 21;
        final char[] chars21 = "".toCharArray();
        for (int length = chars21.length, pos = 0; pos < length; ++pos) {
            final char ch = chars21[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars21[pos] = (char)(ch ^ key);
        }
        table21[slot21] = new String(chars21).intern();
        final String[] table22 = strings;
        final int slot22 = 22;
        final char[] chars22 = "".toCharArray();
        for (int length = chars22.length, pos = 0; pos < length; ++pos) {
            final char ch = chars22[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars22[pos] = (char)(ch ^ key);
        }
        table22[slot22] = new String(chars22).intern();
        final String[] table23 = strings;
        final int slot23 = 23;
        final char[] chars23 = "".toCharArray();
        for (int length = chars23.length, pos = 0; pos < length; ++pos) {
            final char ch = chars23[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars23[pos] = (char)(ch ^ key);
        }
        // Slot 23 is the resource key of the MessageFormat pattern shown before the login dialog.
        table23[slot23] = new String(chars23).intern();
        final String[] table24 = strings;
        final int slot24 = 24;
        final char[] chars24 = "".toCharArray();
        for (int length = chars24.length, pos = 0; pos < length; ++pos) {
            final char ch = chars24[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: {
                    key = 79;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 114;
                    break;
                }
            }
            chars24[pos] = (char)(ch ^ key);
        }
        table24[slot24] = new String(chars24).intern();
        // Assigned only after all 25 slots are filled; class initialization finishes before any
        // instance is built, so the constructor and run() always see the complete table.
        lookupStrings = strings;
    }

    /**
     * The frame has to be stored before start(), because run() begins on the new thread at once
     * and reads thumbnailFrame immediately; start() guarantees the new thread sees this write.
     * applianceIndex defaults to 0, so scanning begins with the first title.
     */
    public ThreadScan(final JFrameThumbnail thumbnailFrame) {
        super(ThreadScan.lookupStrings[0]);
        this.thumbnailFrame = thumbnailFrame;
        this.start();
    }

    /**
     * Scans until the frame is no longer alive or is closing, then tears down. One AVSPStatus is
     * shared by every connect, so each read of its login status reflects the most recent
     * connectAppliance call.
     */
    @Override
    public void run() {
        this.running = true;
        // True only until applianceIndex wraps for the first time; it gates both the login prompt
        // and the reconnect retry.
        boolean firstPass = true;
        final AVSPStatus avspStatus = new AVSPStatus();
        // Checked only between appliances, so a frame that starts closing during a wait is noticed
        // after that appliance's waits end; the waits themselves test isAlive() only.
        while (this.thumbnailFrame.isAlive() && !this.thumbnailFrame.isClosing()) {
            boolean loginCancelled = false;
            // Reset per appliance so that a request left over from the previous appliance does not
            // cause a reconnect on this one.
            this.scanPending = false;
            // Fetched fresh for each appliance, so a session opened since the last pass is seen
            // now.
            final DSPath interactiveSession = this.thumbnailFrame.titles[this.applianceIndex].getDSPathInteractiveSession();
            // A skip writes one log entry recording both the scan flag and whether a session
            // exists, then goes straight to advancing the index, with no hold or between-server
            // wait.
            if (!this.thumbnailFrame.titles[this.applianceIndex].isScanEnabled() || interactiveSession != null) {
                Trace.logInfo(ThreadScan.lookupStrings[9], ThreadScan.lookupStrings[5] + this.thumbnailFrame.titles[this.applianceIndex].isScanEnabled() + ThreadScan.lookupStrings[22] + (interactiveSession != null));
            } else {
                // The label lets the first-pass retry restart at connectAppliance; every other
                // path leaves through the final break, so this loop runs once per appliance unless
                // a login retry occurs.
                connect:
                while (true) {
                    int loginStatus = 0;
                    boolean statusHandled;
                    Trace.logInfo(ThreadScan.lookupStrings[12], ThreadScan.lookupStrings[17]);
                    // The outcome is reported through avspStatus, which the code below reads
                    // instead of a return value.
                    this.thumbnailFrame.titles[this.applianceIndex].connectAppliance(true, avspStatus);
                    // Only on the first pass is the status examined for a prompt; later passes
                    // start with statusHandled true, and since firstPass is then false, the inner
                    // loop breaks at once.
                    if (firstPass) {
                        loginStatus = avspStatus.getLoginStatus();
                        statusHandled = false;
                    } else {
                        statusHandled = true;
                    }
                    // A small state machine: while statusHandled is false it either decides no
                    // prompt is needed or shows the dialog; once true it either retries the
                    // connect or leaves.
                    while (true) {
                        if (!statusHandled) {
                            // A login status of 2 or 1 asks the user for credentials.
                            if (loginStatus != 2) {
                                // A status other than 2 is re-read, and any value but 1 marks it
                                // handled without a dialog; for example status 0 goes to the retry
                                // test, which fails, so the appliance is held and scanned with no
                                // login.
                                loginStatus = avspStatus.getLoginStatus();
                                if (loginStatus != 1) {
                                    statusHandled = true;
                                    continue;
                                }
                            }
                            try {
                                // Holding JFrameThumbnail.lock serializes the dialog and the
                                // credential updates with every other holder of that lock, so two
                                // scan threads cannot prompt at the same time.
                                synchronized (JFrameThumbnail.lock) {
                                    // When the first path's getUCC() is true, a notice naming the
                                    // server is shown before the dialog, and the entered
                                    // credentials are also cached further down.
                                    if (this.thumbnailFrame.titles[this.applianceIndex].getFirstDSPath().getUCC()) {
                                        final Object[] arguments = new Object[1];
                                        arguments[0] = this.thumbnailFrame.titles[this.applianceIndex].getServerName();
                                        // The resource text is a MessageFormat pattern whose {0}
                                        // receives the server name.
                                        final String message = MessageFormat.format(JFrameThumbnail.messages.getString(ThreadScan.lookupStrings[23]), arguments);
                                        Message.show(this.thumbnailFrame, message);
                                    }
                                    // The dialog is seeded with the title's current credentials;
                                    // the values used afterwards are read back from the title, not
                                    // from the dialog.
                                    final JDialogLogin dialogLogin = new JDialogLogin(this.thumbnailFrame, JFrameThumbnail.messages.getString(ThreadScan.lookupStrings[11]), this.thumbnailFrame.titles[this.applianceIndex].getUserCredentials());
                                    // Modal, so setVisible(true) blocks this scan thread, still
                                    // holding the lock, until the dialog closes.
                                    dialogLogin.setModal(true);
                                    dialogLogin.setVisible(true);
                                    // A cancel leaves the inner loop with loginCancelled set,
                                    // which skips the hold and disconnect but still runs the
                                    // between-server wait.
                                    if (!dialogLogin.wasOkPressed()) {
                                        loginCancelled = true;
                                        break;
                                    }
                                    final UsernamePassword userCredentials = this.thumbnailFrame.titles[this.applianceIndex].getUserCredentials();
                                    final String ipAddress = this.thumbnailFrame.titles[this.applianceIndex].getIPAddress();
                                    // The frame keeps the latest credentials in its own field,
                                    // shared by all titles.
                                    this.thumbnailFrame.userCredentials = userCredentials;
                                    if (this.thumbnailFrame.titles[this.applianceIndex].getFirstDSPath().getUCC()) {
                                        CachedCredentials.setCredentials(this.thumbnailFrame.userCredentials);
                                    }
                                    // Every title of the same appliance gets the new credentials.
                                    for (int i = 0; i < this.thumbnailFrame.titles.length; ++i) {
                                        // compareTo returning 0 means exact string equality, so
                                        // the same appliance written with a different address
                                        // string is not updated.
                                        if (this.thumbnailFrame.titles[i].getIPAddress().compareTo(ipAddress) == 0) {
                                            // The current title matches its own address, so it is
                                            // updated here too.
                                            this.thumbnailFrame.titles[i].setUserCredentials(userCredentials, true);
                                        }
                                    }
                                }
                            }
                            catch (ExceptionConstructorFailed exceptionConstructorFailed) {
                                // A failed dialog construction is logged and handled like a
                                // cancel, so no credentials change and no retry happens.
                                Trace.logError(ThreadScan.lookupStrings[2], exceptionConstructorFailed.getMessage(), exceptionConstructorFailed);
                                loginCancelled = true;
                                break;
                            }
                            // After OK, control falls through to the retry test with the status
                            // still as it was before the dialog.
                            statusHandled = true;
                            continue;
                        }
                        // Example: first pass, status 2 after connecting, user presses OK;
                        // avspStatus is unchanged since then, so the test holds and control jumps
                        // back to connect, which reconnects and re-reads the status. This repeats
                        // until the status is neither 1 nor 2 or the user cancels.
                        if (firstPass && (avspStatus.getLoginStatus() == 2 || avspStatus.getLoginStatus() == 1)) {
                            continue connect;
                        }
                        // Reached when no login was needed, on any later pass, or once a retried
                        // connect no longer reports 1 or 2.
                        break;
                    }
                    // Only an appliance whose login was not cancelled gets the hold period and the
                    // disconnect.
                    if (!loginCancelled) {
                        try {
                            Trace.logInfo(ThreadScan.lookupStrings[20], ThreadScan.lookupStrings[3] + this.thumbnailFrame.applianceCount);
                            // Holds the connection for applianceCount unpaused seconds; with
                            // applianceCount 3 and a pause lasting 4 seconds the loop sleeps 7
                            // seconds in all, since each paused second undoes its own increment.
                            // It stops early once the frame is not alive.
                            for (int i = 0; i < this.thumbnailFrame.applianceCount; ++i) {
                                if (!this.thumbnailFrame.isAlive()) {
                                    Trace.logInfo(ThreadScan.lookupStrings[13], ThreadScan.lookupStrings[8]);
                                    break;
                                }
                                Thread.sleep(1000L);
                                // While paused the countdown stands still; a pending scan reconnects once.
                                if (this.thumbnailFrame.isScanPaused()) {
                                    if (this.scanPending) {
                                        this.thumbnailFrame.titles[this.applianceIndex].connectAppliance(true, avspStatus);
                                        this.scanPending = false;
                                    }
                                    // Undoing the increment keeps the loop going for as long as
                                    // the pause lasts, with no upper limit.
                                    --i;
                                }
                            }
                            // Logged when the wait ends normally or through the alive check; an
                            // interrupt skips this log and goes straight to the disconnect test.
                            Trace.logInfo(ThreadScan.lookupStrings[14], ThreadScan.lookupStrings[24] + this.thumbnailFrame.applianceCount);
                        }
                        catch (InterruptedException ex) {
                        }
                        // Disconnects only when still connected for a thumbnail, so a title that
                        // never connected or has already dropped is left alone.
                        if (this.thumbnailFrame.titles[this.applianceIndex].isConnectedForThumbnail()) {
                            Trace.logInfo(ThreadScan.lookupStrings[16], ThreadScan.lookupStrings[18]);
                            this.thumbnailFrame.titles[this.applianceIndex].disconnect();
                        }
                    }
                    // Runs for every appliance that was not skipped, even after a cancelled login;
                    // getTimeBetweenServers() is re-read on each iteration, so a changed limit
                    // takes effect during the wait.
                    try {
                        Trace.logInfo(ThreadScan.lookupStrings[6], ThreadScan.lookupStrings[21] + this.thumbnailFrame.logTag);
                        for (int n = 0; n < this.thumbnailFrame.getTimeBetweenServers(); ++n) {
                            if (!this.thumbnailFrame.isAlive()) {
                                Trace.logInfo(ThreadScan.lookupStrings[19], ThreadScan.lookupStrings[15]);
                                break;
                            }
                            Thread.sleep(1000L);
                            // As in the hold wait, paused seconds are not counted, so a pause
                            // stretches this wait without bound.
                            if (this.thumbnailFrame.isScanPaused()) {
                                --n;
                            }
                        }
                        // An interrupt skips this log as well, and the appliance still finishes
                        // normally.
                        Trace.logInfo(ThreadScan.lookupStrings[7], ThreadScan.lookupStrings[1] + this.thumbnailFrame.logTag);
                    }
                    catch (InterruptedException ex) {
                    }
                    // Leaves the connect loop after a single pass through it.
                    break;
                }
            }
            // The index advances for skipped appliances too, so one disabled title never stalls
            // the rotation.
            ++this.applianceIndex;
            // The wrap ends the first pass for good; no later pass opens a login dialog or retries
            // a connect.
            if (this.applianceIndex >= this.thumbnailFrame.titles.length) {
                this.applianceIndex = 0;
                firstPass = false;
            } else {
                // A 100 ms pause separates appliances within a pass; an interrupt only cuts it
                // short.
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException ex2) {
                }
            }
        }
        // Each non-null title is terminated and every slot is then set to null, so afterwards the
        // frame's titles array holds only nulls; the null check covers slots that are already
        // empty.
        for (int j = 0; j < this.thumbnailFrame.titles.length; ++j) {
            final JPanelApplianceThumbnailTitle panelApplianceThumbnailTitle = this.thumbnailFrame.titles[j];
            if (panelApplianceThumbnailTitle != null) {
                this.thumbnailFrame.titles[j].terminateThumbnail();
            }
            this.thumbnailFrame.titles[j] = null;
        }
        // The content pane is emptied and thumbnailPanel cleared before dispose, so the frame no
        // longer refers to the removed components through either path.
        final Container contentPane = this.thumbnailFrame.getContentPane();
        contentPane.removeAll();
        this.thumbnailFrame.thumbnailPanel = null;
        this.thumbnailFrame.dispose();
        // From here on any use of thumbnailFrame on this object throws NullPointerException.
        this.thumbnailFrame = null;
        Trace.logInfo(ThreadScan.lookupStrings[4], ThreadScan.lookupStrings[10]);
        // Last statement, so running becomes false only after teardown and the final log entry.
        this.running = false;
    }
}
