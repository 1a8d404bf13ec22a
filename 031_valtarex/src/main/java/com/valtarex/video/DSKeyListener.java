/*
 * Turns AWT key events into key press and release commands on an ApplianceSession, and consumes
 * every pressed and released event it handles. Each press is recorded in pressedEvents so that its
 * later release can be paired with it. A release with no recorded press first replays the press
 * through keyPressed while the synthesizing flag is set. The altDown/altConsumed and
 * ctrlDown/escapeDown pairs carry state from one event to the next, so Tab and Escape releases
 * during an Alt hold, and Escape releases during a Ctrl hold, are replaced by fixed Alt or Ctrl
 * command sequences. Platform flags chosen once in the constructor turn off press tracking on
 * Linux and make Caps Lock (and, on a Mac, Num Lock) presses send an immediate release.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * One instance keeps its own held-key state for the single session passed to its constructor.
 */
public class DSKeyListener extends KeyAdapter {
    /**
     * Receives every forwarded press and release; assigned only in the constructor.
     */
    private ApplianceSession session = null;

    /**
     * True from an Alt press until an Alt release or listeningWindowDeactivated; while true, Tab
     * and Escape releases are swallowed in keyReleased.
     */
    private boolean altDown = false;
    /**
     * Set once the Alt release/press/release sequence has been sent, so repeated Tab or Escape
     * releases in the same Alt hold send it only once; reset by each Alt press and each Alt
     * release.
     */
    private boolean altConsumed = false;
    /**
     * True between a Ctrl press and a Ctrl release; enables the Escape branch of keyReleased.
     */
    private boolean ctrlDown = false;
    /**
     * Set after keyReleased sends the Ctrl release for an Escape release during a Ctrl hold, so
     * later Escape releases in that hold send nothing; cleared by each Ctrl press and release.
     */
    private boolean escapeDown = false;
    /**
     * Used on Linux to mark that keyPressed has already sent both press and release for Caps Lock;
     * keyReleased clears it on every key release, whatever the key.
     */
    private boolean capsLockDown = false;
    /**
     * Press events still waiting for their release, at most one per key code (or per key character
     * when the code is zero), because keyPressed adds an event only when getKeyPressEvent finds no
     * match; stays empty on Linux.
     */
    protected Vector pressedEvents = new Vector();
    /**
     * Set only around the keyPressed call inside keyReleased, so the replayed press is forwarded
     * but not recorded.
     */
    boolean synthesizing = false;
    /**
     * Chosen once in the constructor from the lowercased system property; the two flags are tested
     * independently of each other.
     */
    protected boolean isMac = false;
    protected boolean isLinux = false;

    public DSKeyListener(ApplianceSession session) {
        this.session = session;
        // The property name is the STRINGS[10] entry; the value is lowercased before the tests
        // below, which are plain indexOf substring checks rather than equality.
        String osName = System.getProperty(STRINGS[10]);
        osName = osName.toLowerCase();
        // Every Trace.logInfo call in the class takes both arguments from STRINGS; all 32 entries
        // are read somewhere, indexes 4 to 13 here, 14 to 17 in keyPressed, 18 to 31 in
        // keyReleased and 0 to 3 in listeningWindowDeactivated.
        Trace.logInfo(STRINGS[6], STRINGS[9] + osName);
        // Either of two substrings marks a Mac; no else links this test to the Linux test below,
        // so each flag is decided on its own.
        if (osName.indexOf(STRINGS[13]) != -1 || osName.indexOf(STRINGS[7]) != -1) {
            Trace.logInfo(STRINGS[11], STRINGS[5]);
            isMac = true;
        }
        if (osName.indexOf(STRINGS[8]) != -1) {
            Trace.logInfo(STRINGS[12], STRINGS[4]);
            isLinux = true;
        }
    }

    /**
     * handles the keyPressed event
     *
     * @param e KeyEvent object
     * @exception NullPointerException
     */
    @Override
    public void keyPressed(KeyEvent e) throws NullPointerException {
        // keyPressed is also called from keyReleased with a release event, so the code, character
        // and location here can come from that release.
        int code = e.getKeyCode();

        char keyChar = e.getKeyChar();

        // If we're synthesizing the event, then don't bother remembering it.
        if (!synthesizing && !isLinux && getKeyPressEvent(e) == null) {
            // Remember the key

            if (this.isMac) {
                // Num Lock and Caps Lock are left out of the record on a Mac, where the block
                // below already sends their release together with the press; their real release
                // then finds no recorded press in keyReleased.
                if (((code != KeyEvent.VK_NUM_LOCK) && (code != KeyEvent.VK_CAPS_LOCK))) {
                    pressedEvents.addElement(e);
                }
            } else {
                // A held key that auto-repeats is added only once, since getKeyPressEvent already
                // finds the first event recorded for the same code.
                pressedEvents.addElement(e);
            }
        }

        // Remember whether the ALT key was pressed.
        if (code == KeyEvent.VK_ALT) {
            Trace.logInfo(STRINGS[16], STRINGS[15]);
            // A fresh Alt hold re-arms the Alt sequence sent by keyReleased.
            altDown = true;
            altConsumed = false;
        }

        // Also remember whether the CTRL key was pressed
        if (code == KeyEvent.VK_CONTROL) {
            Trace.logInfo(STRINGS[14], STRINGS[17]);
            ctrlDown = true;
            // Re-arms the single Ctrl release that an Escape release during this Ctrl hold may
            // send.
            escapeDown = false;
        }
        // Runs for every press, recorded or not and replayed or not, before any lock-key release
        // below; the key location is passed too, so left and right variants of a key reach the
        // session as distinct locations.
        session.cmdKeyPressed(code, keyChar, e.getKeyLocation());

        // Lock keys are released right after being pressed
        if (isLinux) {
            if (code == KeyEvent.VK_CAPS_LOCK) {
                // The flag tells keyReleased that the press has already been sent, so the real
                // Caps Lock release does not send another press.
                capsLockDown = true;
                session.cmdKeyReleased(code, keyChar, e.getKeyLocation());
            }
        }
        if (isMac) {
            if ((code == KeyEvent.VK_NUM_LOCK) || (code == KeyEvent.VK_CAPS_LOCK)) {
                session.cmdKeyReleased(code, keyChar, e.getKeyLocation());
            }
        }
        // Consumed even while synthesizing, which marks the release event passed in from
        // keyReleased as consumed as well.
        e.consume();
    }

    /**
     * Handles the KeyReleased event; a release without a remembered press
     * is first sent through keyPressed(e).
     *
     * @param e KeyEvent object
     * @exception NullPointerException
     */
    @Override
    public void keyReleased(KeyEvent e) throws NullPointerException {
        int code = e.getKeyCode();

        // Pairing with recorded presses is skipped on Linux, where none are recorded.
        if (!isLinux) {
            KeyEvent pe = getKeyPressEvent(e);
            if (pe == null) {
                // Enter, Space and Escape releases without a recorded press are not replayed as
                // presses; they go on to the checks below and, unless the Alt or Ctrl branch takes
                // them, reach the session as a bare release.
                if ((code != KeyEvent.VK_ENTER) && (code != KeyEvent.VK_SPACE) && (code != KeyEvent.VK_ESCAPE)) {
                    Trace.logInfo(STRINGS[24], STRINGS[26]);
                    // The flag stops keyPressed from recording this event, so pressedEvents is
                    // unchanged by the replay; the Alt and Ctrl flags are still updated by it.
                    synthesizing = true;
                    keyPressed(e);
                    synthesizing = false;
                }
            } else {
                // Removes the exact recorded object; because matching ignores key location, two
                // held keys with the same code share one record, so with left and right Shift both
                // held the first Shift release clears it.
                pressedEvents.removeElement(pe);
            }
        }
        if (isLinux) {
            // On Linux, a Caps Lock release whose press was not handled by keyPressed sends the
            // press here; the release then goes out through the general forward at the end of the
            // method.
            if (!capsLockDown) {
                if (code == KeyEvent.VK_CAPS_LOCK) {
                    session.cmdKeyPressed(code, e.getKeyChar(), e.getKeyLocation());
                }
            }
        }
        // Cleared on every release on every platform, so any key released between the Caps Lock
        // press and its release also clears it.
        capsLockDown = false;
        // An Alt release ends the hold; altDown is false from here on, so the Alt branch below
        // never runs for the Alt key's own release.
        if (code == KeyEvent.VK_ALT) {
            altDown = false;
            Trace.logInfo(STRINGS[22], STRINGS[21]);
            altConsumed = false;
        }
        // A Ctrl release ends the hold and clears escapeDown, so the Ctrl branch below never runs
        // for the Ctrl key's own release.
        if (code == KeyEvent.VK_CONTROL) {
            ctrlDown = false;
            Trace.logInfo(STRINGS[25], STRINGS[29]);
            escapeDown = false;
        }
        // With Alt held and Tab pressed and released twice, the session receives Alt press, Tab
        // press, Alt release, Alt press, Alt release, Tab press, and no Tab release at all; the
        // real Alt release is later forwarded by the default path.
        if (altDown) {
            if (code == KeyEvent.VK_TAB || code == KeyEvent.VK_ESCAPE) {
                Trace.logInfo(STRINGS[27], STRINGS[31]);
                e.consume();

                // Once the sequence has been sent in this hold, later Tab or Escape releases are
                // only consumed.
                if (altConsumed) {
                    return;
                }
                Trace.logInfo(STRINGS[18], STRINGS[19]);
                session.cmdKeyReleased(KeyEvent.VK_ALT);
                session.cmdKeyPressed(KeyEvent.VK_ALT);
                session.cmdKeyReleased(KeyEvent.VK_ALT);
                altConsumed = true;

                // Returning keeps the Tab or Escape release itself from reaching the session.
                return;
            }
        }

        // Reached only when the Alt branch has not returned, so with Alt and Ctrl both held an
        // Escape release takes the Alt path.
        if (ctrlDown) {
            if (code == KeyEvent.VK_ESCAPE) {
                Trace.logInfo(STRINGS[28], STRINGS[30]);
                e.consume();

                if (escapeDown) {
                    return;
                }
                Trace.logInfo(STRINGS[20], STRINGS[23]);
                // Only a Ctrl release is sent, with no new press, so the session sees Ctrl
                // released while the local Ctrl key stays down; the Escape release itself is
                // dropped.
                session.cmdKeyReleased(KeyEvent.VK_CONTROL);
                escapeDown = true;

                return;
            }
        }

        // Default path: forwards the release with its own code, character and location.
        session.cmdKeyReleased(e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
        e.consume();
    }

    /**
     * Handles and discards the keyTyped event.
     *
     * @param e KeyEvent object
     */
    @Override
    public void keyTyped(KeyEvent e){
    }

    // Releases a held Alt key when the listening window is deactivated.
    public void listeningWindowDeactivated() {
        Trace.logInfo(STRINGS[3], STRINGS[2]);
        // Does nothing unless Alt is held; altDown is cleared in either case, so a Tab or Escape
        // release after this call is forwarded normally until Alt is pressed again.
        if (altDown) {
            altDown = false;
            // If the Alt sequence was already sent in this hold, only altDown is cleared;
            // altConsumed stays set until the next Alt press or release.
            if (altConsumed) {
                return;
            }
            Trace.logInfo(STRINGS[1], STRINGS[0]);

            // Same release, press, release sequence as the Alt branch in keyReleased; ctrlDown and
            // escapeDown are left unchanged here.
            session.cmdKeyReleased(KeyEvent.VK_ALT);
            session.cmdKeyPressed(KeyEvent.VK_ALT);
            session.cmdKeyReleased(KeyEvent.VK_ALT);
            altConsumed = true;
        }
    }

    /**
     * Linear search that returns the first recorded press matching ke, or null when none does,
     * including when the vector is empty; a record with a nonzero code can still match a zero-code
     * event by its character.
     */
    KeyEvent getKeyPressEvent(KeyEvent ke) {
        int num = 0;
        KeyEvent pe = null;
        num = ke.getKeyCode();
        for (int i = 0; i < pressedEvents.size(); i++) {
            pe = (KeyEvent) pressedEvents.elementAt(i);
            // Zero is KeyEvent.VK_UNDEFINED, the code AWT reports when no virtual key is known, so
            // only then are key characters compared.
            if (num != 0) {
                if (pe.getKeyCode() == num) {
                    return pe;
                }
            } else if (pe.getKeyChar() == ke.getKeyChar())
                return pe;
        }
        return null;
    }

    /**
     * Holds the 32 strings built once in the static block below.
     */
    private static final String[] STRINGS;

    static {
        // Each of the 32 blocks below repeats one recipe for one slot, reusing the same locals:
        // take a character array, XOR each character with a key chosen by its position, build a
        // String and intern it.
        String[] strings = new String[32];
        char[] chars;
        int length;
        int i;
        String str;

        {
            // toCharArray returns a new array, so the in-place XOR leaves the literal untouched.
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                // Keys cycle by index with period five through 0x51, 0x35, 0x73, 0x3C and 0x34;
                // for example index 7 gives 7 % 5 = 2 and key 0x73, and index 10 wraps back to
                // 0x51.
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            // Interning makes equal results share one String instance.
            str = str.intern();
            strings[0] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[1] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[2] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            // Slots 0 to 3 feed the log calls in listeningWindowDeactivated.
            strings[3] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            // Slots 4 to 13, apart from 10, feed the constructor's log calls and its Mac and Linux
            // substring tests at 7, 8 and 13.
            strings[4] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[5] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[6] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[7] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[8] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[9] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            // Slot 10 is the system property name read by the constructor.
            strings[10] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[11] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[12] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[13] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            // Slots 14 to 17 feed the log calls in keyPressed.
            strings[14] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[15] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[16] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[17] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            // Slots 18 to 31 feed the log calls in keyReleased.
            strings[18] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[19] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[20] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[21] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[22] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[23] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[24] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[25] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[26] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[27] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[28] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[29] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            strings[30] = str;
        }

        {
            chars = "".toCharArray();
            length = chars.length;
            for (i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0: chars[i] ^= 0x51; break;
                    case 1: chars[i] ^= 0x35; break;
                    case 2: chars[i] ^= 0x73; break;
                    case 3: chars[i] ^= 0x3C; break;
                    default: chars[i] ^= 0x34; break;
                }
            }
            str = new String(chars);
            str = str.intern();
            // Last slot; every slot is filled before the array is assigned.
            strings[31] = str;
        }

        // Assigned once after every slot is set; the static initializer finishes before any
        // instance method runs, so the methods only ever see the complete array.
        STRINGS = strings;
    }

}
