/*
 * Builds five lookup tables once, in the static initializer, each mapping a KeyIdentifier made of
 * a Java key code, a character and a key location to a USB HID usage code boxed as Integer. Every
 * table first receives the shared keys from putCommon and then the layout's own entries. A layout
 * entry with the same identifier replaces the shared one, because Hashtable.put overwrites. The
 * helpers key, put and character differ only in which parts of the identifier they fill.
 */
package com.valtarex.video;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * Java key code (with key location) to USB HID key code tables, one per keyboard language, as
 * KeyTranslator uses them. Keys whose Java key code is undefined on a layout (accented letters)
 * are keyed by their character.
 */
class KeyTranslatorMapping
{
    /**
     * Location is part of the identifier, so one key code can map to different codes: VK_ENTER is
     * 0x28 at the standard location and 0x58 on the keypad.
     */
    private static final int STD = KeyEvent.KEY_LOCATION_STANDARD;
    private static final int LEFT = KeyEvent.KEY_LOCATION_LEFT;
    private static final int RIGHT = KeyEvent.KEY_LOCATION_RIGHT;
    private static final int NUMPAD = KeyEvent.KEY_LOCATION_NUMPAD;

    public static final Hashtable eng_MAPPING = new Hashtable();
    public static final Hashtable deu_MAPPING = new Hashtable();
    public static final Hashtable fra_MAPPING = new Hashtable();
    public static final Hashtable ita_MAPPING = new Hashtable();
    public static final Hashtable spa_MAPPING = new Hashtable();

    static
    {
        // putCommon has to run before the layout entries; otherwise the shared letter codes would
        // overwrite the swaps below.
        Hashtable[] aMaps = { eng_MAPPING, deu_MAPPING, fra_MAPPING, ita_MAPPING, spa_MAPPING };
        for (int i = 0; i < aMaps.length; i++)
            putCommon(aMaps[i]);

        // US layout: the punctuation keys
        key(eng_MAPPING, KeyEvent.VK_MINUS, 0x2D);
        key(eng_MAPPING, KeyEvent.VK_EQUALS, 0x2E);
        key(eng_MAPPING, KeyEvent.VK_OPEN_BRACKET, 0x2F);
        key(eng_MAPPING, KeyEvent.VK_CLOSE_BRACKET, 0x30);
        key(eng_MAPPING, KeyEvent.VK_BACK_SLASH, 0x31);
        key(eng_MAPPING, KeyEvent.VK_SEMICOLON, 0x33);
        key(eng_MAPPING, KeyEvent.VK_QUOTE, 0x34);
        key(eng_MAPPING, KeyEvent.VK_BACK_QUOTE, 0x35);
        key(eng_MAPPING, KeyEvent.VK_COMMA, 0x36);
        key(eng_MAPPING, KeyEvent.VK_PERIOD, 0x37);
        key(eng_MAPPING, KeyEvent.VK_SLASH, 0x38);

        // German layout: Y and Z swapped
        key(deu_MAPPING, KeyEvent.VK_Z, 0x1C);
        key(deu_MAPPING, KeyEvent.VK_Y, 0x1D);
        // Characters are stored under key code 0 with the character set, which keeps them apart
        // from key-code entries, since those carry character 0.
        character(deu_MAPPING, '\u00DF', 0x2D);
        key(deu_MAPPING, KeyEvent.VK_DEAD_ACUTE, 0x2E);
        character(deu_MAPPING, '\u00FC', 0x2F);
        key(deu_MAPPING, KeyEvent.VK_PLUS, 0x30);
        key(deu_MAPPING, KeyEvent.VK_NUMBER_SIGN, 0x32);
        character(deu_MAPPING, '\u00F6', 0x33);
        character(deu_MAPPING, '\u00E4', 0x34);
        key(deu_MAPPING, KeyEvent.VK_DEAD_CIRCUMFLEX, 0x35);
        key(deu_MAPPING, KeyEvent.VK_COMMA, 0x36);
        key(deu_MAPPING, KeyEvent.VK_PERIOD, 0x37);
        key(deu_MAPPING, KeyEvent.VK_MINUS, 0x38);
        key(deu_MAPPING, KeyEvent.VK_LESS, 0x64);

        // French layout: A/Q and Z/W swapped, M beside L, symbols on the digit row
        key(fra_MAPPING, KeyEvent.VK_A, 0x14);
        key(fra_MAPPING, KeyEvent.VK_Q, 0x04);
        key(fra_MAPPING, KeyEvent.VK_Z, 0x1A);
        key(fra_MAPPING, KeyEvent.VK_W, 0x1D);
        // VK_M moves to 0x33, and VK_COMMA below takes M's shared code 0x10 (0x04 + 12).
        key(fra_MAPPING, KeyEvent.VK_M, 0x33);
        // These digit-row keys take the codes the shared table gives VK_1 to VK_0 (0x1E to 0x27);
        // the shared digit entries remain alongside them.
        key(fra_MAPPING, KeyEvent.VK_AMPERSAND, 0x1E);
        character(fra_MAPPING, '\u00E9', 0x1F);
        key(fra_MAPPING, KeyEvent.VK_QUOTEDBL, 0x20);
        key(fra_MAPPING, KeyEvent.VK_QUOTE, 0x21);
        key(fra_MAPPING, KeyEvent.VK_LEFT_PARENTHESIS, 0x22);
        key(fra_MAPPING, KeyEvent.VK_MINUS, 0x23);
        character(fra_MAPPING, '\u00E8', 0x24);
        key(fra_MAPPING, KeyEvent.VK_UNDERSCORE, 0x25);
        character(fra_MAPPING, '\u00E7', 0x26);
        character(fra_MAPPING, '\u00E0', 0x27);
        key(fra_MAPPING, KeyEvent.VK_RIGHT_PARENTHESIS, 0x2D);
        key(fra_MAPPING, KeyEvent.VK_EQUALS, 0x2E);
        key(fra_MAPPING, KeyEvent.VK_DEAD_CIRCUMFLEX, 0x2F);
        key(fra_MAPPING, KeyEvent.VK_DOLLAR, 0x30);
        key(fra_MAPPING, KeyEvent.VK_ASTERISK, 0x32);
        character(fra_MAPPING, '\u00F9', 0x34);
        character(fra_MAPPING, '\u00B2', 0x35);
        key(fra_MAPPING, KeyEvent.VK_COMMA, 0x10);
        key(fra_MAPPING, KeyEvent.VK_SEMICOLON, 0x36);
        key(fra_MAPPING, KeyEvent.VK_COLON, 0x37);
        key(fra_MAPPING, KeyEvent.VK_EXCLAMATION_MARK, 0x38);
        // VK_LESS has an entry only in the German, French, Italian and Spanish tables, not in the
        // English one.
        key(fra_MAPPING, KeyEvent.VK_LESS, 0x64);

        // Italian layout
        key(ita_MAPPING, KeyEvent.VK_QUOTE, 0x2D);
        character(ita_MAPPING, '\u00EC', 0x2E);
        character(ita_MAPPING, '\u00E8', 0x2F);
        key(ita_MAPPING, KeyEvent.VK_PLUS, 0x30);
        character(ita_MAPPING, '\u00F9', 0x31);
        character(ita_MAPPING, '\u00F2', 0x33);
        character(ita_MAPPING, '\u00E0', 0x34);
        key(ita_MAPPING, KeyEvent.VK_BACK_SLASH, 0x35);
        key(ita_MAPPING, KeyEvent.VK_COMMA, 0x36);
        key(ita_MAPPING, KeyEvent.VK_PERIOD, 0x37);
        key(ita_MAPPING, KeyEvent.VK_MINUS, 0x38);
        key(ita_MAPPING, KeyEvent.VK_LESS, 0x64);

        // Spanish layout
        key(spa_MAPPING, KeyEvent.VK_QUOTE, 0x2D);
        character(spa_MAPPING, '\u00A1', 0x2E);
        key(spa_MAPPING, KeyEvent.VK_DEAD_GRAVE, 0x2F);
        key(spa_MAPPING, KeyEvent.VK_PLUS, 0x30);
        character(spa_MAPPING, '\u00E7', 0x31);
        character(spa_MAPPING, '\u00F1', 0x33);
        key(spa_MAPPING, KeyEvent.VK_DEAD_ACUTE, 0x34);
        character(spa_MAPPING, '\u00BA', 0x35);
        key(spa_MAPPING, KeyEvent.VK_COMMA, 0x36);
        key(spa_MAPPING, KeyEvent.VK_PERIOD, 0x37);
        key(spa_MAPPING, KeyEvent.VK_MINUS, 0x38);
        key(spa_MAPPING, KeyEvent.VK_LESS, 0x64);
    }

    /**
     * The keys every layout has in the same place: letters, digits, editing, function, modifier
     * and keypad keys.
     */
    private static void putCommon(Hashtable map)
    {
        // Relies on VK_A to VK_Z being consecutive key codes; the usage codes run from 0x04 for A
        // to 0x1D for Z.
        for (int i = 0; i < 26; i++)
            key(map, KeyEvent.VK_A + i, 0x04 + i);
        // Java numbers the digits from 0 to 9, but the usage codes put 0 after 9. So VK_1 to VK_9
        // get 0x1E to 0x26, and VK_0 is set on its own to 0x27.
        for (int i = 1; i <= 9; i++)
            key(map, KeyEvent.VK_0 + i, 0x1E + i - 1);
        key(map, KeyEvent.VK_0, 0x27);
        key(map, KeyEvent.VK_ENTER, 0x28);
        key(map, KeyEvent.VK_ESCAPE, 0x29);
        key(map, KeyEvent.VK_BACK_SPACE, 0x2A);
        key(map, KeyEvent.VK_TAB, 0x2B);
        key(map, KeyEvent.VK_SPACE, 0x2C);
        key(map, KeyEvent.VK_CAPS_LOCK, 0x39);
        // VK_F1 to VK_F12 are consecutive and give 0x3A to 0x45; the F13 to F24 loop below gives
        // 0x68 to 0x73.
        for (int i = 0; i < 12; i++)
            key(map, KeyEvent.VK_F1 + i, 0x3A + i);
        key(map, KeyEvent.VK_PRINTSCREEN, 0x46);
        key(map, KeyEvent.VK_SCROLL_LOCK, 0x47);
        key(map, KeyEvent.VK_PAUSE, 0x48);
        key(map, KeyEvent.VK_INSERT, 0x49);
        key(map, KeyEvent.VK_HOME, 0x4A);
        key(map, KeyEvent.VK_PAGE_UP, 0x4B);
        key(map, KeyEvent.VK_DELETE, 0x4C);
        key(map, KeyEvent.VK_END, 0x4D);
        key(map, KeyEvent.VK_PAGE_DOWN, 0x4E);
        key(map, KeyEvent.VK_RIGHT, 0x4F);
        key(map, KeyEvent.VK_LEFT, 0x50);
        key(map, KeyEvent.VK_DOWN, 0x51);
        key(map, KeyEvent.VK_UP, 0x52);
        key(map, KeyEvent.VK_CONTEXT_MENU, 0x65);
        for (int i = 0; i < 12; i++)
            key(map, KeyEvent.VK_F13 + i, 0x68 + i);

        // Control, Shift, Alt and Windows have entries only at the LEFT and RIGHT locations. AltGr
        // also has a standard-location entry, and both AltGr entries use right Alt's code, 0xE6.
        put(map, KeyEvent.VK_CONTROL, LEFT, 0xE0);
        put(map, KeyEvent.VK_SHIFT, LEFT, 0xE1);
        put(map, KeyEvent.VK_ALT, LEFT, 0xE2);
        put(map, KeyEvent.VK_WINDOWS, LEFT, 0xE3);
        put(map, KeyEvent.VK_CONTROL, RIGHT, 0xE4);
        put(map, KeyEvent.VK_SHIFT, RIGHT, 0xE5);
        put(map, KeyEvent.VK_ALT, RIGHT, 0xE6);
        put(map, KeyEvent.VK_ALT_GRAPH, RIGHT, 0xE6);
        put(map, KeyEvent.VK_ALT_GRAPH, STD, 0xE6);
        put(map, KeyEvent.VK_WINDOWS, RIGHT, 0xE7);

        put(map, KeyEvent.VK_NUM_LOCK, NUMPAD, 0x53);
        put(map, KeyEvent.VK_DIVIDE, NUMPAD, 0x54);
        put(map, KeyEvent.VK_MULTIPLY, NUMPAD, 0x55);
        put(map, KeyEvent.VK_SUBTRACT, NUMPAD, 0x56);
        put(map, KeyEvent.VK_ADD, NUMPAD, 0x57);
        put(map, KeyEvent.VK_ENTER, NUMPAD, 0x58);
        // Keypad 1 to 9 give 0x59 to 0x61, and keypad 0 comes after them at 0x62, following the
        // same 0-last order as the top row.
        for (int i = 1; i <= 9; i++)
            put(map, KeyEvent.VK_NUMPAD0 + i, NUMPAD, 0x59 + i - 1);
        put(map, KeyEvent.VK_NUMPAD0, NUMPAD, 0x62);
        put(map, KeyEvent.VK_DECIMAL, NUMPAD, 0x63);
        // The decimal and separator key codes both give 0x63, whichever of the two the platform
        // reports.
        put(map, KeyEvent.VK_SEPARATOR, NUMPAD, 0x63);
        // keypad keys with num lock off
        put(map, KeyEvent.VK_KP_UP, NUMPAD, 0x60);
        put(map, KeyEvent.VK_KP_DOWN, NUMPAD, 0x5A);
        put(map, KeyEvent.VK_KP_LEFT, NUMPAD, 0x5C);
        put(map, KeyEvent.VK_KP_RIGHT, NUMPAD, 0x5E);
        put(map, KeyEvent.VK_HOME, NUMPAD, 0x5F);
        put(map, KeyEvent.VK_END, NUMPAD, 0x59);
        put(map, KeyEvent.VK_PAGE_UP, NUMPAD, 0x61);
        put(map, KeyEvent.VK_PAGE_DOWN, NUMPAD, 0x5B);
        put(map, KeyEvent.VK_INSERT, NUMPAD, 0x62);
        put(map, KeyEvent.VK_DELETE, NUMPAD, 0x63);
        // VK_BEGIN and VK_CLEAR both give 0x5D, the code of keypad 5.
        put(map, KeyEvent.VK_BEGIN, NUMPAD, 0x5D);
        put(map, KeyEvent.VK_CLEAR, NUMPAD, 0x5D);
    }

    private static void key(Hashtable map, int nKeyCode, int nUsbCode)
    {
        put(map, nKeyCode, STD, nUsbCode);
    }

    /**
     * Every key-code entry stores character 0, the counterpart of character(), which stores key
     * code 0.
     */
    private static void put(Hashtable map, int nKeyCode, int nLocation, int nUsbCode)
    {
        map.put(new KeyIdentifier(nKeyCode, 0, nLocation), Integer.valueOf(nUsbCode));
    }

    private static void character(Hashtable map, char cKeyChar, int nUsbCode)
    {
        map.put(new KeyIdentifier(0, cKeyChar, STD), Integer.valueOf(nUsbCode));
    }
}
