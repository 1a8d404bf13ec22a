/*
 * Represents one keyboard macro (an ID, a display name, a keyboard language, an icon index,
 * toolbar and group-wide flags and an ordered array of KeyStroke objects) and builds the
 * predefined macro sets. A static initializer first decodes the keyboard-language identifiers and
 * a 310-entry string table. It then obtains the ResourceManager and looks up the localized macro
 * names through it, so all of these exist before any constructor or factory runs. Macros are built
 * from a keystroke array or Vector, from a delimited storage string like the one getStorageString
 * produces, or by copying another macro. Three static factories fill macros with fixed press, tap
 * and release sequences, give them IDs made of a table prefix plus a counter seeded from the
 * clock, and either add them to KeyboardMacroGroup objects and a list or return them in an array.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Contains a keyboard macro information
 */
public class KeyboardMacro implements Serializable
{
    /**
     * Class resource manager
     */
    static final ResourceManager RES;

    /**
     * Macro name for pressing CTRL-ALT-DEL
     */
    public final static String MACRONAME_CTRL_ALT_DEL;

    /**
     * macro name for pressing Alt-Tab
     */
    public static final String MACRONAME_ALT_TAB;

    /**
     * macro name for pressing Alt-Esc
     */
    public static final String MACRONAME_ALT_ESC;

    /**
     * macro name for pressing Ctrl-Esc
     */
    public static final String MACRONAME_CTRL_ESC;

    /**
     * macro name for pressing Alt-Space
     */
    public static final String MACRONAME_ALT_SPACE;

    /**
     * macro name for pressing Alt-Enter
     */
    public static final String MACRONAME_ALT_ENTER;

    /**
     * macro name for pressing Alt-Hyphen
     */
    public static final String MACRONAME_ALT_HYPHEN;

    /**
     * macro name for pressing Alt-F4
     */
    public static final String MACRONAME_ALT_F4;

    /**
     * macro name for pressing PrintScreen
     */
    public static final String MACRONAME_PRTSCRN;

    /**
     * macro name for pressing Alt-PrintScreen
     */
    public static final String MACRONAME_ALT_PRTSCRN;

    /**
     * macro name for pressing F1
     */
    public static final String MACRONAME_F1;

    /**
     * macro name for pressing Pause
     */
    public static final String MACRONAME_PAUSE;

    /**
     * macro name for "Open" and "Execute" commands
     */
    public static final String MACRONAME_OPEN_EXECUTE;

    /**
     * The name of the "Help" macro
     */
    public static final String MACRONAME_HELP;

    /**
     * macro name for pressing the properties menu key
     */
    public static final String MACRONAME_PROPS_MENU;

    /**
     * macro name for pressing the front / select key
     */
    public static final String MACRONAME_FRONT_SELECT;

    /**
     * macro name for pressing Stop-Q
     */
    public static final String MACRONAME_STOP_Q;

    /**
     * macro name for pressing Stop-A
     */
    public static final String MACRONAME_STOP_A;

    /**
     * macro name for pressing the Again key
     */
    public static final String MACRONAME_AGAIN;

    /**
     * macro name for pressing the Undo key
     */
    public static final String MACRONAME_UNDO;

    /**
     * macro name for pressing the Copy key
     */
    public static final String MACRONAME_COPY;

    /**
     * macro name for pressing the Cut key
     */
    public static final String MACRONAME_CUT;

    /**
     * macro name for pressing the Paste key
     */
    public static final String MACRONAME_PASTE;

    /**
     * macro name for pressing the Find key
     */
    public static final String MACRONAME_FIND;

    /**
     * macro name for pressing the power sleep button
     */
    public static final String MACRONAME_POWER_SLEEP;

    /**
     * macro name for pressing the mute button
     */
    public static final String MACRONAME_MUTE;

    /**
     * macro name for pressing the volume plus button
     */
    public static final String MACRONAME_VOL_PLUS;

    /**
     * macro name for pressing the volume minus button
     */
    public static final String MACRONAME_VOL_MINUS;

    /**
     * macro name for pressing the left alt button
     */
    public static final String MACRONAME_LEFT_ALT;

    /**
     * macro name for pressing ctrl-alt-plus
     */
    public static final String MACRONAME_CTRL_ALT_PLUS;

    /**
     * macro name for pressing ctrl-alt-minus
     */
    public static final String MACRONAME_CTRL_ALT_MINUS;

    /**
     * macro name for pressing ctrl-alt-esc
     */
    public static final String MACRONAME_CTRL_ALT_ESC;

    /**
     * macro name for pressing ctrl-alt-backspace
     */
    public static final String MACRONAME_CTRL_ALT_BACKSPACE;

    /**
     * macro name for pressing ctrl-alt-F1
     */
    public static final String MACRONAME_CTRL_ALT_F1;

    /**
     * macro name for pressing ctrl-alt-F2
     */
    public static final String MACRONAME_CTRL_ALT_F2;

    /**
     * macro name for pressing ctrl-alt-F3
     */
    public static final String MACRONAME_CTRL_ALT_F3;

    /**
     * macro name for pressing ctrl-alt-F4
     */
    public static final String MACRONAME_CTRL_ALT_F4;

    /**
     * macro name for pressing ctrl-alt-F5
     */
    public static final String MACRONAME_CTRL_ALT_F5;

    /**
     * macro name for pressing ctrl-alt-F6
     */
    public static final String MACRONAME_CTRL_ALT_F6;

    /**
     * macro name for pressing ctrl-alt-F7
     */
    public static final String MACRONAME_CTRL_ALT_F7;

    /**
     * macro name for pressing ctrl-alt-F8
     */
    public static final String MACRONAME_CTRL_ALT_F8;

    /**
     * macro name for pressing ctrl-alt-F9
     */
    public static final String MACRONAME_CTRL_ALT_F9;

    /**
     * macro name for pressing ctrl-alt-F10
     */
    public static final String MACRONAME_CTRL_ALT_F10;

    /**
     * macro name for pressing ctrl-alt-F11
     */
    public static final String MACRONAME_CTRL_ALT_F11;

    /**
     * macro name for pressing ctrl-alt-F12
     */
    public static final String MACRONAME_CTRL_ALT_F12;

    /**
     * Assigned once in the static initializer through decodeStrings, in the same sequence as the
     * keyboard language identifiers.
     */
    public static final String CNAME;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_DA;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_DE;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_EN;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_ES;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_FR;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_IT;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_JA;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_KO;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_IE;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_NL;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_PT;

    /**
     * Keyboard language identifier
     */
    public static final String MACRO_KEYBOARD_TYPE_ZH;

    /**
     * Macro ID
     */
    private String m_szID;

    /**
     * Keyboard language
     */
    private String m_szKeyboardLanguage;

    /**
     * key strokes
     */
    private KeyStroke m_keyStrokes[];

    /**
     * The description string of the macro
     */
    private String m_strName;

    /**
     * The icon index of the macro
     */
    private int m_nIconIndex;

    /**
     * Whether the macro is shown on the toolbar
     */
    private boolean m_bMacroOnToolbar;

    /**
     * The global macro property (available for the group or just for the
     * owner?)
     */
    private boolean m_bGlobalMacro = false;

    /**
     * Table of 310 strings filled by the static initializer. The factories read fixed slots for ID
     * prefixes, keyboard languages and resource keys for keystroke labels, and the parse and copy
     * constructors read slots for log text and the prefix of a newly generated ID. The slots are
     * assigned only in the static initializer; since the array is private, no other code shown
     * here writes to it.
     */
    private static final String strings[];

    /**
     * Turns a literal into a mutable char array for decodeStrings to rewrite in place. When the
     * literal is a single character, that character is first XORed with 0x16, so one-character
     * inputs go through two XOR passes in all.
     */
    private static char[] stringToChars(String string)
    {
        final char[] chars = string.toCharArray();
        // The length decides whether the extra single-character pass applies; longer literals skip
        // it.
        final int len = chars.length;
        if (len < 2)
        {
            chars[0] ^= 0x16;
        }
        // For literals longer than one character the array comes back as toCharArray produced it,
        // so decodeStrings does all of the work.
        return chars;
    }

    /**
     * XORs every character in place with a key that cycles with period five, then builds and
     * interns a String from the result. For example, position 7 gives 7 % 5 = 2, so that character
     * is XORed with 0x35, and positions 0, 5 and 10 all use 0x19. Each call works on its own
     * array, so the order in which the static initializer calls it has no effect on the results.
     */
    private static String decodeStrings(final char[] chars)
    {
        // This starting value is replaced on every pass through the loop, because each branch of
        // the switch assigns the key.
        int MAGIC = 0x16;
        final int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            // Keys by position modulo five: 0 gives 0x19, 1 gives 0x65, 2 gives 0x35, 3 gives
            // 0x45, and 4 falls through to the default branch, which gives 0x16.
            switch (i % 5)
            {
            case 0:
                MAGIC = 0x19;
                break;
            case 1:
                MAGIC = 0x65;
                break;
            case 2:
                MAGIC = 0x35;
                break;
            case 3:
                MAGIC = 0x45;
                break;
            default:
                MAGIC = 0x16;
                break;
            }
            // Modifies the array that stringToChars produced. The caller keeps no other reference
            // to that array, so no copy is taken first.
            chars[i] ^= MAGIC;
        }
        // Interning means equal results share one String instance, so equal decoded values from
        // different table slots are also identical references.
        return (new String(chars)).intern();
    }

    /**
     * Runs once, at class initialization. The order matters: the language identifiers and the
     * string table come first, then RES, and only then the MACRONAME constants, each of which
     * calls RES.getString. The compiler rejects any read of RES before its assignment here. Every
     * static final field of the class must be assigned exactly once in this block for it to
     * compile.
     */
    static
    {

        // Keyboard language identifiers are decoded straight into their public constants rather
        // than into the private table.
        MACRO_KEYBOARD_TYPE_DA = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_PT = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_ZH = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_EN = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_DE = decodeStrings(stringToChars(""));

        CNAME = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_IE = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_NL = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_FR = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_KO = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_JA = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_ES = decodeStrings(stringToChars(""));

        MACRO_KEYBOARD_TYPE_IT = decodeStrings(stringToChars(""));

        // Sized for indices 0 to 309. Every slot is assigned below before any constructor or
        // factory can read the table, because class initialization finishes before those run.
        strings = new String[310];
        // Slots 0 to 2 serve the copy constructor: log text and the prefix of a newly generated
        // ID.
        strings[0] = decodeStrings(stringToChars(""));

        strings[1] = decodeStrings(stringToChars(""));

        strings[2] = decodeStrings(stringToChars(""));

        strings[3] = decodeStrings(stringToChars(""));

        strings[4] = decodeStrings(stringToChars(""));

        strings[5] = decodeStrings(stringToChars(""));

        strings[6] = decodeStrings(stringToChars(""));

        strings[7] = decodeStrings(stringToChars(""));

        strings[8] = decodeStrings(stringToChars(""));

        strings[9] = decodeStrings(stringToChars(""));

        strings[10] = decodeStrings(stringToChars(""));

        strings[11] = decodeStrings(stringToChars(""));

        strings[12] = decodeStrings(stringToChars(""));

        strings[13] = decodeStrings(stringToChars(""));

        strings[14] = decodeStrings(stringToChars(""));

        strings[15] = decodeStrings(stringToChars(""));

        strings[16] = decodeStrings(stringToChars(""));

        strings[17] = decodeStrings(stringToChars(""));

        strings[18] = decodeStrings(stringToChars(""));

        strings[19] = decodeStrings(stringToChars(""));

        strings[20] = decodeStrings(stringToChars(""));

        strings[21] = decodeStrings(stringToChars(""));

        strings[22] = decodeStrings(stringToChars(""));

        strings[23] = decodeStrings(stringToChars(""));

        strings[24] = decodeStrings(stringToChars(""));

        strings[25] = decodeStrings(stringToChars(""));

        strings[26] = decodeStrings(stringToChars(""));

        strings[27] = decodeStrings(stringToChars(""));

        strings[28] = decodeStrings(stringToChars(""));

        strings[29] = decodeStrings(stringToChars(""));

        strings[30] = decodeStrings(stringToChars(""));

        strings[31] = decodeStrings(stringToChars(""));

        strings[32] = decodeStrings(stringToChars(""));

        strings[33] = decodeStrings(stringToChars(""));

        strings[34] = decodeStrings(stringToChars(""));

        strings[35] = decodeStrings(stringToChars(""));

        strings[36] = decodeStrings(stringToChars(""));

        strings[37] = decodeStrings(stringToChars(""));

        strings[38] = decodeStrings(stringToChars(""));

        strings[39] = decodeStrings(stringToChars(""));

        strings[40] = decodeStrings(stringToChars(""));

        strings[41] = decodeStrings(stringToChars(""));

        strings[42] = decodeStrings(stringToChars(""));

        strings[43] = decodeStrings(stringToChars(""));

        strings[44] = decodeStrings(stringToChars(""));

        strings[45] = decodeStrings(stringToChars(""));

        strings[46] = decodeStrings(stringToChars(""));

        strings[47] = decodeStrings(stringToChars(""));

        strings[48] = decodeStrings(stringToChars(""));

        strings[49] = decodeStrings(stringToChars(""));

        strings[50] = decodeStrings(stringToChars(""));

        strings[51] = decodeStrings(stringToChars(""));

        strings[52] = decodeStrings(stringToChars(""));

        strings[53] = decodeStrings(stringToChars(""));

        strings[54] = decodeStrings(stringToChars(""));

        strings[55] = decodeStrings(stringToChars(""));

        strings[56] = decodeStrings(stringToChars(""));

        strings[57] = decodeStrings(stringToChars(""));

        strings[58] = decodeStrings(stringToChars(""));

        strings[59] = decodeStrings(stringToChars(""));

        strings[60] = decodeStrings(stringToChars(""));

        strings[61] = decodeStrings(stringToChars(""));

        strings[62] = decodeStrings(stringToChars(""));

        strings[63] = decodeStrings(stringToChars(""));

        strings[64] = decodeStrings(stringToChars(""));

        strings[65] = decodeStrings(stringToChars(""));

        strings[66] = decodeStrings(stringToChars(""));

        strings[67] = decodeStrings(stringToChars(""));

        strings[68] = decodeStrings(stringToChars(""));

        strings[69] = decodeStrings(stringToChars(""));

        strings[70] = decodeStrings(stringToChars(""));

        strings[71] = decodeStrings(stringToChars(""));

        strings[72] = decodeStrings(stringToChars(""));

        strings[73] = decodeStrings(stringToChars(""));

        strings[74] = decodeStrings(stringToChars(""));

        strings[75] = decodeStrings(stringToChars(""));

        strings[76] = decodeStrings(stringToChars(""));

        strings[77] = decodeStrings(stringToChars(""));

        strings[78] = decodeStrings(stringToChars(""));

        strings[79] = decodeStrings(stringToChars(""));

        strings[80] = decodeStrings(stringToChars(""));

        strings[81] = decodeStrings(stringToChars(""));

        strings[82] = decodeStrings(stringToChars(""));

        strings[83] = decodeStrings(stringToChars(""));

        strings[84] = decodeStrings(stringToChars(""));

        strings[85] = decodeStrings(stringToChars(""));

        strings[86] = decodeStrings(stringToChars(""));

        strings[87] = decodeStrings(stringToChars(""));

        strings[88] = decodeStrings(stringToChars(""));

        strings[89] = decodeStrings(stringToChars(""));

        strings[90] = decodeStrings(stringToChars(""));

        strings[91] = decodeStrings(stringToChars(""));

        strings[92] = decodeStrings(stringToChars(""));

        strings[93] = decodeStrings(stringToChars(""));

        strings[94] = decodeStrings(stringToChars(""));

        strings[95] = decodeStrings(stringToChars(""));

        strings[96] = decodeStrings(stringToChars(""));

        strings[97] = decodeStrings(stringToChars(""));

        strings[98] = decodeStrings(stringToChars(""));

        strings[99] = decodeStrings(stringToChars(""));

        strings[100] = decodeStrings(stringToChars(""));

        strings[101] = decodeStrings(stringToChars(""));

        strings[102] = decodeStrings(stringToChars(""));

        strings[103] = decodeStrings(stringToChars(""));

        strings[104] = decodeStrings(stringToChars(""));

        strings[105] = decodeStrings(stringToChars(""));

        strings[106] = decodeStrings(stringToChars(""));

        strings[107] = decodeStrings(stringToChars(""));

        strings[108] = decodeStrings(stringToChars(""));

        strings[109] = decodeStrings(stringToChars(""));

        strings[110] = decodeStrings(stringToChars(""));

        strings[111] = decodeStrings(stringToChars(""));

        strings[112] = decodeStrings(stringToChars(""));

        strings[113] = decodeStrings(stringToChars(""));

        strings[114] = decodeStrings(stringToChars(""));

        strings[115] = decodeStrings(stringToChars(""));

        strings[116] = decodeStrings(stringToChars(""));

        strings[117] = decodeStrings(stringToChars(""));

        strings[118] = decodeStrings(stringToChars(""));

        strings[119] = decodeStrings(stringToChars(""));

        strings[120] = decodeStrings(stringToChars(""));

        strings[121] = decodeStrings(stringToChars(""));

        strings[122] = decodeStrings(stringToChars(""));

        strings[123] = decodeStrings(stringToChars(""));

        strings[124] = decodeStrings(stringToChars(""));

        strings[125] = decodeStrings(stringToChars(""));

        strings[126] = decodeStrings(stringToChars(""));

        strings[127] = decodeStrings(stringToChars(""));

        strings[128] = decodeStrings(stringToChars(""));

        strings[129] = decodeStrings(stringToChars(""));

        strings[130] = decodeStrings(stringToChars(""));

        strings[131] = decodeStrings(stringToChars(""));

        strings[132] = decodeStrings(stringToChars(""));

        strings[133] = decodeStrings(stringToChars(""));

        strings[134] = decodeStrings(stringToChars(""));

        strings[135] = decodeStrings(stringToChars(""));

        strings[136] = decodeStrings(stringToChars(""));

        strings[137] = decodeStrings(stringToChars(""));

        strings[138] = decodeStrings(stringToChars(""));

        strings[139] = decodeStrings(stringToChars(""));

        strings[140] = decodeStrings(stringToChars(""));

        strings[141] = decodeStrings(stringToChars(""));

        strings[142] = decodeStrings(stringToChars(""));

        strings[143] = decodeStrings(stringToChars(""));

        strings[144] = decodeStrings(stringToChars(""));

        strings[145] = decodeStrings(stringToChars(""));

        strings[146] = decodeStrings(stringToChars(""));

        strings[147] = decodeStrings(stringToChars(""));

        strings[148] = decodeStrings(stringToChars(""));

        strings[149] = decodeStrings(stringToChars(""));

        strings[150] = decodeStrings(stringToChars(""));

        strings[151] = decodeStrings(stringToChars(""));

        strings[152] = decodeStrings(stringToChars(""));

        strings[153] = decodeStrings(stringToChars(""));

        strings[154] = decodeStrings(stringToChars(""));

        strings[155] = decodeStrings(stringToChars(""));

        strings[156] = decodeStrings(stringToChars(""));

        strings[157] = decodeStrings(stringToChars(""));

        strings[158] = decodeStrings(stringToChars(""));

        strings[159] = decodeStrings(stringToChars(""));

        strings[160] = decodeStrings(stringToChars(""));

        strings[161] = decodeStrings(stringToChars(""));

        strings[162] = decodeStrings(stringToChars(""));

        strings[163] = decodeStrings(stringToChars(""));

        strings[164] = decodeStrings(stringToChars(""));

        strings[165] = decodeStrings(stringToChars(""));

        strings[166] = decodeStrings(stringToChars(""));

        strings[167] = decodeStrings(stringToChars(""));

        strings[168] = decodeStrings(stringToChars(""));

        strings[169] = decodeStrings(stringToChars(""));

        strings[170] = decodeStrings(stringToChars(""));

        strings[171] = decodeStrings(stringToChars(""));

        strings[172] = decodeStrings(stringToChars(""));

        strings[173] = decodeStrings(stringToChars(""));

        strings[174] = decodeStrings(stringToChars(""));

        strings[175] = decodeStrings(stringToChars(""));

        strings[176] = decodeStrings(stringToChars(""));

        strings[177] = decodeStrings(stringToChars(""));

        strings[178] = decodeStrings(stringToChars(""));

        strings[179] = decodeStrings(stringToChars(""));

        strings[180] = decodeStrings(stringToChars(""));

        strings[181] = decodeStrings(stringToChars(""));

        strings[182] = decodeStrings(stringToChars(""));

        strings[183] = decodeStrings(stringToChars(""));

        strings[184] = decodeStrings(stringToChars(""));

        strings[185] = decodeStrings(stringToChars(""));

        strings[186] = decodeStrings(stringToChars(""));

        strings[187] = decodeStrings(stringToChars(""));

        strings[188] = decodeStrings(stringToChars(""));

        strings[189] = decodeStrings(stringToChars(""));

        strings[190] = decodeStrings(stringToChars(""));

        strings[191] = decodeStrings(stringToChars(""));

        strings[192] = decodeStrings(stringToChars(""));

        strings[193] = decodeStrings(stringToChars(""));

        strings[194] = decodeStrings(stringToChars(""));

        strings[195] = decodeStrings(stringToChars(""));

        strings[196] = decodeStrings(stringToChars(""));

        strings[197] = decodeStrings(stringToChars(""));

        strings[198] = decodeStrings(stringToChars(""));

        strings[199] = decodeStrings(stringToChars(""));

        strings[200] = decodeStrings(stringToChars(""));

        strings[201] = decodeStrings(stringToChars(""));

        strings[202] = decodeStrings(stringToChars(""));

        strings[203] = decodeStrings(stringToChars(""));

        strings[204] = decodeStrings(stringToChars(""));

        strings[205] = decodeStrings(stringToChars(""));

        strings[206] = decodeStrings(stringToChars(""));

        strings[207] = decodeStrings(stringToChars(""));

        strings[208] = decodeStrings(stringToChars(""));

        strings[209] = decodeStrings(stringToChars(""));

        strings[210] = decodeStrings(stringToChars(""));

        strings[211] = decodeStrings(stringToChars(""));

        strings[212] = decodeStrings(stringToChars(""));

        strings[213] = decodeStrings(stringToChars(""));

        strings[214] = decodeStrings(stringToChars(""));

        strings[215] = decodeStrings(stringToChars(""));

        strings[216] = decodeStrings(stringToChars(""));

        strings[217] = decodeStrings(stringToChars(""));

        strings[218] = decodeStrings(stringToChars(""));

        strings[219] = decodeStrings(stringToChars(""));

        strings[220] = decodeStrings(stringToChars(""));

        strings[221] = decodeStrings(stringToChars(""));

        strings[222] = decodeStrings(stringToChars(""));

        strings[223] = decodeStrings(stringToChars(""));

        strings[224] = decodeStrings(stringToChars(""));

        strings[225] = decodeStrings(stringToChars(""));

        strings[226] = decodeStrings(stringToChars(""));

        strings[227] = decodeStrings(stringToChars(""));

        strings[228] = decodeStrings(stringToChars(""));

        strings[229] = decodeStrings(stringToChars(""));

        strings[230] = decodeStrings(stringToChars(""));

        strings[231] = decodeStrings(stringToChars(""));

        strings[232] = decodeStrings(stringToChars(""));

        strings[233] = decodeStrings(stringToChars(""));

        strings[234] = decodeStrings(stringToChars(""));

        strings[235] = decodeStrings(stringToChars(""));

        strings[236] = decodeStrings(stringToChars(""));

        strings[237] = decodeStrings(stringToChars(""));

        strings[238] = decodeStrings(stringToChars(""));

        strings[239] = decodeStrings(stringToChars(""));

        strings[240] = decodeStrings(stringToChars(""));

        strings[241] = decodeStrings(stringToChars(""));

        strings[242] = decodeStrings(stringToChars(""));

        strings[243] = decodeStrings(stringToChars(""));

        strings[244] = decodeStrings(stringToChars(""));

        strings[245] = decodeStrings(stringToChars(""));

        strings[246] = decodeStrings(stringToChars(""));

        strings[247] = decodeStrings(stringToChars(""));

        strings[248] = decodeStrings(stringToChars(""));

        strings[249] = decodeStrings(stringToChars(""));

        strings[250] = decodeStrings(stringToChars(""));

        strings[251] = decodeStrings(stringToChars(""));

        strings[252] = decodeStrings(stringToChars(""));

        strings[253] = decodeStrings(stringToChars(""));

        strings[254] = decodeStrings(stringToChars(""));

        strings[255] = decodeStrings(stringToChars(""));

        strings[256] = decodeStrings(stringToChars(""));

        strings[257] = decodeStrings(stringToChars(""));

        strings[258] = decodeStrings(stringToChars(""));

        strings[259] = decodeStrings(stringToChars(""));

        strings[260] = decodeStrings(stringToChars(""));

        strings[261] = decodeStrings(stringToChars(""));

        strings[262] = decodeStrings(stringToChars(""));

        strings[263] = decodeStrings(stringToChars(""));

        strings[264] = decodeStrings(stringToChars(""));

        strings[265] = decodeStrings(stringToChars(""));

        strings[266] = decodeStrings(stringToChars(""));

        strings[267] = decodeStrings(stringToChars(""));

        strings[268] = decodeStrings(stringToChars(""));

        strings[269] = decodeStrings(stringToChars(""));

        strings[270] = decodeStrings(stringToChars(""));

        strings[271] = decodeStrings(stringToChars(""));

        strings[272] = decodeStrings(stringToChars(""));

        strings[273] = decodeStrings(stringToChars(""));

        strings[274] = decodeStrings(stringToChars(""));

        strings[275] = decodeStrings(stringToChars(""));

        strings[276] = decodeStrings(stringToChars(""));

        strings[277] = decodeStrings(stringToChars(""));

        strings[278] = decodeStrings(stringToChars(""));

        strings[279] = decodeStrings(stringToChars(""));

        strings[280] = decodeStrings(stringToChars(""));

        strings[281] = decodeStrings(stringToChars(""));

        strings[282] = decodeStrings(stringToChars(""));

        strings[283] = decodeStrings(stringToChars(""));

        strings[284] = decodeStrings(stringToChars(""));

        strings[285] = decodeStrings(stringToChars(""));

        strings[286] = decodeStrings(stringToChars(""));

        strings[287] = decodeStrings(stringToChars(""));

        strings[288] = decodeStrings(stringToChars(""));

        strings[289] = decodeStrings(stringToChars(""));

        strings[290] = decodeStrings(stringToChars(""));

        strings[291] = decodeStrings(stringToChars(""));

        strings[292] = decodeStrings(stringToChars(""));

        strings[293] = decodeStrings(stringToChars(""));

        strings[294] = decodeStrings(stringToChars(""));

        strings[295] = decodeStrings(stringToChars(""));

        strings[296] = decodeStrings(stringToChars(""));

        strings[297] = decodeStrings(stringToChars(""));

        strings[298] = decodeStrings(stringToChars(""));

        strings[299] = decodeStrings(stringToChars(""));

        strings[300] = decodeStrings(stringToChars(""));

        strings[301] = decodeStrings(stringToChars(""));

        strings[302] = decodeStrings(stringToChars(""));

        strings[303] = decodeStrings(stringToChars(""));

        strings[304] = decodeStrings(stringToChars(""));

        strings[305] = decodeStrings(stringToChars(""));

        strings[306] = decodeStrings(stringToChars(""));

        strings[307] = decodeStrings(stringToChars(""));

        strings[308] = decodeStrings(stringToChars(""));

        // The highest slot; createMacrosGlacierD reads it for a keystroke label in its Ctrl-Enter
        // macro.
        strings[309] = decodeStrings(stringToChars(""));

        // The resource manager is obtained by a decoded name. It is shared by this block and by
        // every factory, which use it for macro names and for each keystroke label.
        RES = ResourceManager.getManager(decodeStrings(stringToChars("")));

        // Each localized macro name is fetched once, here. Because the constants are final, they
        // keep whatever RES returned at class initialization and are never refreshed later in this
        // class.
        MACRONAME_CTRL_ALT_DEL = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_ALT_TAB = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_ALT_ESC = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ESC = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_ALT_SPACE = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_ALT_ENTER = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_ALT_HYPHEN = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_ALT_F4 = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_PRTSCRN = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_ALT_PRTSCRN = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_F1 = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_PAUSE = RES.getString(decodeStrings(stringToChars("")));
        // Lookups are independent of one another, so the order in which the names are fetched
        // carries no meaning beyond readability.
        MACRONAME_OPEN_EXECUTE =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_HELP = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_PROPS_MENU = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_FRONT_SELECT =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_STOP_Q = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_STOP_A = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_AGAIN = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_UNDO = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_COPY = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CUT = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_PASTE = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_FIND = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_POWER_SLEEP =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_MUTE = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_VOL_PLUS = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_VOL_MINUS = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_LEFT_ALT = RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_PLUS =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_MINUS =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_ESC =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_BACKSPACE =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F1 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F2 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F3 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F4 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F5 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F6 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F7 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F8 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F9 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F10 =
            RES.getString(decodeStrings(stringToChars("")));
        MACRONAME_CTRL_ALT_F11 =
            RES.getString(decodeStrings(stringToChars("")));

        // The last constant assigned. The block ends with every static final field set, which the
        // compiler requires.
        MACRONAME_CTRL_ALT_F12 =
            RES.getString(decodeStrings(stringToChars("")));
    }

    /**
     * Constructor for a macro given as a key stroke sequence
     * 
     * @param szID
     *                macro ID
     * @param strName
     *                macro name
     * @param keyStrokes
     *                key strokes
     * @param nIconIndex
     *                icon index
     * @param bMacroOnToolbar
     *                macro on toolbar?
     * @param szKeyboardLanguage
     *                keyboard language
     */
    public KeyboardMacro(String szID, String strName, KeyStroke[] keyStrokes,
        int nIconIndex, boolean bMacroOnToolbar, String szKeyboardLanguage)
    {
        m_szID = szID;
        m_strName = strName;
        // Stores the caller's array reference itself, so later changes to that array, or to the
        // one getKeyStrokes returns, change this macro and its storage string too.
        m_keyStrokes = keyStrokes;
        m_nIconIndex = nIconIndex;
        m_bMacroOnToolbar = bMacroOnToolbar;
        // This overload always makes an owner-only macro; the overload that takes bGlobalMacro is
        // the one that can create a group-wide macro.
        m_bGlobalMacro = false;
        m_szKeyboardLanguage = szKeyboardLanguage;
    }

    /**
     * Constructor for a macro given as a key stroke sequence
     * 
     * @param szID
     *                macro ID
     * @param strName
     *                macro name
     * @param keyStrokes
     *                key strokes
     * @param nIconIndex
     *                icon index
     * @param bMacroOnToolbar
     *                macro on toolbar?
     * @param bGlobalMacro
     *                global macro?
     * @param szKeyboardLanguage
     *                keyboard language
     */
    public KeyboardMacro(String szID, String strName, KeyStroke[] keyStrokes,
        int nIconIndex, boolean bMacroOnToolbar, boolean bGlobalMacro,
        String szKeyboardLanguage)
    {
        m_szID = szID;
        m_strName = strName;
        // As in the overload above, the caller's array is shared, not copied.
        m_keyStrokes = keyStrokes;
        m_nIconIndex = nIconIndex;
        m_bMacroOnToolbar = bMacroOnToolbar;
        // The only difference from the six-argument array constructor: the group-wide flag comes
        // from the caller instead of being forced to false.
        m_bGlobalMacro = bGlobalMacro;
        m_szKeyboardLanguage = szKeyboardLanguage;
    }

    /**
     * Constructor for a macro given as a vector of key strokes
     * 
     * @param szID
     *                macro ID
     * @param strName
     *                macro name
     * @param keyStrokes
     *                key strokes
     * @param nIconIndex
     *                icon index
     * @param bMacroOnToolbar
     *                macro on toolbar?
     * @param szKeyboardLanguage
     *                keyboard language
     */
    public KeyboardMacro(String szID, String strName,
        Vector<KeyStroke> keyStrokes, int nIconIndex, boolean bMacroOnToolbar,
        String szKeyboardLanguage)
    {
        int i;

        m_szID = szID;
        m_strName = strName;
        m_nIconIndex = nIconIndex;
        m_bMacroOnToolbar = bMacroOnToolbar;
        m_bGlobalMacro = false;
        m_szKeyboardLanguage = szKeyboardLanguage;

        // Copies the Vector's elements into a new array of the same size, so later changes to the
        // Vector don't reach the macro. A null Vector throws NullPointerException at this size
        // call, after the other fields are already set.
        m_keyStrokes = new KeyStroke[keyStrokes.size()];

        // Copies by index in Vector order, so keystroke order, which fixes the order of presses
        // and releases, is kept.
        for (i = 0; i < keyStrokes.size(); i++)
        {
            m_keyStrokes[i] = (KeyStroke)keyStrokes.get(i);
        }
    }

    /**
     * Constructor for a macro given as a vector of key strokes
     * 
     * @param szID
     *                macro ID
     * @param strName
     *                macro name
     * @param keyStrokes
     *                key strokes
     * @param nIconIndex
     *                icon index
     * @param bMacroOnToolbar
     *                macro on toolbar?
     * @param bGlobalMacro
     *                global macro?
     * @param szKeyboardLanguage
     *                keyboard language
     */
    public KeyboardMacro(String szID, String strName,
        Vector<KeyStroke> keyStrokes, int nIconIndex, boolean bMacroOnToolbar,
        boolean bGlobalMacro, String szKeyboardLanguage)
    {
        int i;

        m_szID = szID;
        m_strName = strName;
        m_nIconIndex = nIconIndex;
        m_bMacroOnToolbar = bMacroOnToolbar;
        // Same as the Vector constructor above, except the group-wide flag is taken from the
        // caller.
        m_bGlobalMacro = bGlobalMacro;
        m_szKeyboardLanguage = szKeyboardLanguage;

        // New array sized from the Vector, so the macro does not share storage with the caller's
        // Vector.
        m_keyStrokes = new KeyStroke[keyStrokes.size()];

        for (i = 0; i < keyStrokes.size(); i++)
        {
            m_keyStrokes[i] = (KeyStroke)keyStrokes.get(i);
        }
    }

    /**
     * Constructor for a macro given as a storage string
     * 
     * @param szID
     *                macro ID
     * @param strStorageString
     *                string containing the macro properties and key stroke
     *                sequence
     * @param bGlobalMacro
     *                global macro?
     */
    public KeyboardMacro(String szID, String strStorageString,
        boolean bGlobalMacro) throws ExceptionRequestFailed
    {
        int nStart = 0;
        int nModifiers;
        int nVirtualKey;
        String strKeyCode;
        Vector<KeyStroke> keyStrokes;
        String astr[];

        // Starts false. It is set to bGlobalMacro only after the four property fields have been
        // read.
        m_bGlobalMacro = false;

        // Any failure while splitting or parsing is logged and rethrown as ExceptionRequestFailed
        // carrying the original message. Callers therefore see one exception type for a null
        // storage string, missing fields or a non-numeric number.
        try
        {
            // Divide string into array of substrings given a delimiter
            astr = strStorageString.split("");

            // get properties
            try
            {
                // The ID is not part of the storage string; the caller supplies it, just as
                // getStorageString leaves it out.
                m_szID = szID;
                // Fields 0 to 3 hold the name, the keyboard language, the icon index and the
                // toolbar flag, in the order getStorageString writes them.
                m_strName = astr[0];
                m_szKeyboardLanguage = astr[1];
                // Fewer than four fields throws ArrayIndexOutOfBoundsException, and an icon index
                // that is not a decimal integer throws NumberFormatException; both end at the
                // outer handler.
                m_nIconIndex = new Integer(astr[2]).intValue();
                // True only when field 3 equals the fixed literal this line compares against; any
                // other text makes the flag false rather than raising an error.
                m_bMacroOnToolbar = (astr[3].compareTo("") == 0);
                // Keystroke fields begin right after the four property fields.
                nStart = 4;
            } catch (Exception e)
            {
                // Passes the exception on unchanged, so the outer handler does the logging and
                // wrapping.
                throw e;
            }

            // The group-wide flag, like the ID, comes from the caller rather than from the string.
            m_bGlobalMacro = bGlobalMacro;

            // store key codes
            keyStrokes = new Vector<>();
            // Reads keystrokes as triples: a modifier integer, a virtual-key integer, then a
            // key-code string. Trace with 11 fields: the triples at 4 to 6 and 7 to 9 become two
            // keystrokes. Field 10 is parsed as a modifier, i reaches 11, and the loop ends
            // without adding anything, so an incomplete trailing triple is dropped silently.
            for (int i = nStart; i < astr.length;)
            {
                // The index advances inside the body, one step for each field consumed, rather
                // than in the for header. A non-numeric field here aborts the whole constructor.
                nModifiers = new Integer(astr[i++]).intValue();
                if (i < astr.length)
                {
                    nVirtualKey = new Integer(astr[i++]).intValue();
                    if (i < astr.length)
                    {
                        strKeyCode = astr[i++];
                        // The second integer read is passed as the first KeyStroke argument, and
                        // the first integer read is passed as the second.
                        keyStrokes.add(new KeyStroke(nVirtualKey, nModifiers,
                            strKeyCode));
                    }
                }
            }
            // toArray fills this exactly sized array in place. A string with no complete triple
            // gives an empty array, not null.
            m_keyStrokes = new KeyStroke[keyStrokes.size()];
            keyStrokes.toArray(m_keyStrokes);
        } catch (Exception e)
        {
            // Logged under table slot 223 before the wrapping exception is thrown, so the cause's
            // stack trace is kept in the log even though only its message travels on.
            Trace.logError(strings[223], e.getMessage(), e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
    }

    /**
     * Copy constructor.
     * 
     * @param macro
     *                macro to copy
     * @param bNewID
     *                create a new ID instead of copying the original one?
     */
    public KeyboardMacro(KeyboardMacro macro, boolean bNewID)
    {
        int i;

        // Set first so the flag has a defined value if copying stops early on a
        // NullPointerException.
        m_bGlobalMacro = false;

        try
        {
            // With bNewID the ID is a table prefix followed by the current time in milliseconds:
            // if the clock reads 1000, the ID is that prefix plus "1000". Otherwise the source ID
            // is copied.
            if (bNewID)
            {
                // Create a new ID
                m_szID = strings[1] + System.currentTimeMillis();
            }
            else
            {
                // Throws NullPointerException if the source macro or its ID is null; the catch
                // below handles it.
                m_szID = new String(macro.m_szID);
            }

            // A null source name also throws here. In that case the icon index, flags, language
            // and keystrokes keep their defaults.
            m_strName = new String(macro.m_strName);
            m_nIconIndex = macro.m_nIconIndex;
            m_bMacroOnToolbar = macro.m_bMacroOnToolbar;
            // Copied rather than reset, so a copy of a group-wide macro stays group-wide.
            m_bGlobalMacro = macro.m_bGlobalMacro;
            // The language String reference is shared rather than duplicated.
            m_szKeyboardLanguage = macro.m_szKeyboardLanguage;

            // Builds a new array and passes each element through the KeyStroke copy constructor,
            // so the copy owns both its array and its KeyStroke objects rather than sharing the
            // source's.
            m_keyStrokes = new KeyStroke[macro.m_keyStrokes.length];
            for (i = 0; i < macro.m_keyStrokes.length; i++)
            {
                m_keyStrokes[i] = new KeyStroke(macro.m_keyStrokes[i]);
            }
        } catch (NullPointerException e)
        {
            // The object is still built: fields after the failing statement keep their defaults
            // (null, 0 or false), and the error is only logged, not rethrown.
            Trace.logError(strings[2], strings[0], e);
        }
    }

    /**
     * Gets the key strokes of the macro
     * 
     * @return key strokes
     */
    public final KeyStroke[] getKeyStrokes()
    {
        // Returns the internal array itself, not a copy. Writing into it changes this macro's
        // keystrokes and what getStorageString writes.
        return m_keyStrokes;
    }

    /**
     * Gets the macro ID
     * 
     * @return macro ID
     */
    public final String getID()
    {
        return m_szID;
    }

    /**
     * Gets the macro name
     * 
     * @return macro name
     */
    public final String getName()
    {
        return m_strName;
    }

    /**
     * Sets the macro name
     * 
     * @param szName
     *                macro name
     */
    public final void setName(String szName)
    {
        // A null name makes toString return null and makes getStorageString write the text null in
        // the name field.
        m_strName = szName;
    }

    /**
     * Gets the keyboard language of this keyboard macro
     * 
     * @return keyboard language
     */
    public final String getKeyboardLanguage()
    {
        return m_szKeyboardLanguage;
    }

    /**
     * Gets the icon index of this keyboard macro
     * 
     * @return icon index
     */
    public final int getIconIndex()
    {
        // Can be -1; createMacrosGlacierD stores -1 for its last five macros.
        return m_nIconIndex;
    }

    /**
     * Sets the icon index of this keyboard macro
     * 
     * @param nIconIndex
     *                icon index
     */
    public final void setIconIndex(int nIconIndex)
    {
        m_nIconIndex = nIconIndex;
    }

    /**
     * Gets the is-macro-on-toolbar property
     * 
     * @return is macro on toolbar?
     */
    public final boolean isMacroOnToolbar()
    {
        return m_bMacroOnToolbar;
    }

    /**
     * True, if the macro is visible on the toolbar
     * 
     * @param bMacroOnToolbar
     *                is-macro-on-toolbar-property
     */
    public final void setMacroOnToolbar(boolean bMacroOnToolbar)
    {
        // Only changes the flag in memory; getStorageString reflects the new value the next time
        // it is called.
        m_bMacroOnToolbar = bMacroOnToolbar;
    }

    /**
     * @return Indicates whether the macro is group specific (true = global
     *         macro for the group; false = macro visible just for the
     *         owner)
     */
    public final boolean isGlobalMacro()
    {
        // Not written by getStorageString, so callers persisting a macro must keep this flag
        // separately and pass it back to the parse constructor.
        return m_bGlobalMacro;
    }

    /**
     * @param bGlobalMacro
     *                true = global macro for the group; false = macro visible
     *                just for the owner
     */
    public final void setGlobalMacro(boolean bGlobalMacro)
    {
        // The only way to change the flag after construction; the copy constructor copies it as
        // is.
        m_bGlobalMacro = bGlobalMacro;
    }

    /**
     * Gets the macro as a storage string
     * 
     * @return storage string
     */
    public final String getStorageString()
    {
        int i;

        // Fields in order: name, keyboard language, icon index in decimal, and the toolbar flag as
        // one of two fixed literals, joined by the delimiter literal. The ID and the group-wide
        // flag are left out.
        String strStorageString =
            m_strName + "" + m_szKeyboardLanguage + "" + m_nIconIndex + ""
                + (m_bMacroOnToolbar ? "" : "");
        // Each keystroke's own storage string follows a delimiter. The parse constructor reads
        // everything after the four properties as three fields per keystroke.
        for (i = 0; i < m_keyStrokes.length; i++)
        {
            strStorageString += "" + m_keyStrokes[i].getStorageString();
        }
        // Builds the string anew on each call, so it always reflects the current name, icon index,
        // flag and keystroke array.
        return strStorageString;
    }

    /**
     * Returns the macro name.
     * 
     * @return macro name
     */
    @Override
    public final String toString()
    {
        // Returns the name, so text conversions such as string concatenation show the macro by its
        // name; a null name gives null.
        return this.m_strName;
    }

    /**
     * Creates a set of standard macros
     * 
     * @param macrosTop
     *                group to add top part macros
     * @param macrosMiddle
     *                group to add middle part macros
     * @param macrosBottom
     *                group to add bottom part macros
     * @param macrosCustom
     *                group for custom macros (not used)
     * @return new macros
     */
    public static ArrayList<KeyboardMacro> createStandardMacros(
        KeyboardMacroGroup macrosTop, KeyboardMacroGroup macrosMiddle,
        KeyboardMacroGroup macrosBottom, KeyboardMacroGroup macrosCustom)
    {
        KeyboardMacro macro;
        KeyStroke[] keyStrokes;
        // Receives every macro created below, in creation order, whichever groups are null.
        ArrayList<KeyboardMacro> arlMacros = new ArrayList<>();
        // Macro IDs are numbered starting from the current time in
        // milliseconds
        long bigNumber = System.currentTimeMillis() + 100L;

        // Key stroke type: 0 presses, 1 releases, 2 presses and releases a key

        // Ctrl-Alt-Del:
        keyStrokes = new KeyStroke[5];
        // Press, press, tap, release, release: the two held keys are released in reverse order of
        // pressing, so the sequence ends with nothing held. Removing a release would leave that
        // key held after the macro. The same nesting with 224 and 226 recurs in every Ctrl-Alt
        // macro in this file.
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[160]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[111]));
        keyStrokes[2] = new KeyStroke(2, 76, RES.getString(strings[113]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[124]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[153]));
        // The ID is a table prefix plus bigNumber, which is then advanced so the next macro's
        // suffix is one higher. Icon indices run from 12 upward in creation order, and no macro
        // here is marked for the toolbar.
        macro =
            new KeyboardMacro(strings[100] + (bigNumber++),
                MACRONAME_CTRL_ALT_DEL, keyStrokes, 12, false, strings[117]);
        arlMacros.add(macro);
        // A null group is skipped; the macro is still added to the returned list.
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Alt-Tab:
        keyStrokes = new KeyStroke[3];
        // Holds 226, the key also held in Alt-Esc and Alt-F4, around a single tap of 43.
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[186]));
        keyStrokes[1] = new KeyStroke(2, 43, RES.getString(strings[87]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[143]));
        macro =
            new KeyboardMacro(strings[208] + (bigNumber++),
                MACRONAME_ALT_TAB, keyStrokes, 13, false, strings[103]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Alt-Esc:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[197]));
        keyStrokes[1] = new KeyStroke(2, 41, RES.getString(strings[148]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[128]));
        macro =
            new KeyboardMacro(strings[89] + (bigNumber++),
                MACRONAME_ALT_ESC, keyStrokes, 14, false, strings[179]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            // Alt-Esc goes into both the top and the bottom group, so the same instance ends up in
            // two groups.
            macrosTop.addMacroToGroup(macro);
        }
        if (macrosBottom != null)
        {
            macrosBottom.addMacroToGroup(macro);
        }
        // Ctrl-Esc:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[209]));
        keyStrokes[1] = new KeyStroke(2, 41, RES.getString(strings[112]));
        keyStrokes[2] = new KeyStroke(1, 224, RES.getString(strings[218]));
        macro =
            new KeyboardMacro(strings[198] + (bigNumber++),
                MACRONAME_CTRL_ESC, keyStrokes, 15, false, strings[178]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Ctrl-Esc is the second macro placed in both groups. The bottom group ends up with four:
        // Alt-Esc, Ctrl-Esc, CTRL-ALT-ESC and CTRL-ALT-BACKSPACE.
        if (macrosBottom != null)
        {
            macrosBottom.addMacroToGroup(macro);
        }
        // Alt-Space:
        keyStrokes = new KeyStroke[3];
        // Alt-Space taps 44 while holding 226; the pattern matches Alt-Tab, with a different
        // tapped code.
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[101]));
        keyStrokes[1] = new KeyStroke(2, 44, RES.getString(strings[188]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[204]));
        macro =
            new KeyboardMacro(strings[222] + (bigNumber++),
                MACRONAME_ALT_SPACE, keyStrokes, 16, false, strings[189]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Alt-Enter:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[166]));
        keyStrokes[1] = new KeyStroke(2, 40, RES.getString(strings[221]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[211]));
        macro =
            new KeyboardMacro(strings[105] + (bigNumber++),
                MACRONAME_ALT_ENTER, keyStrokes, 17, false, strings[184]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Alt-Hyphen:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[187]));
        keyStrokes[1] = new KeyStroke(2, 45, RES.getString(strings[177]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[157]));
        macro =
            new KeyboardMacro(strings[171] + (bigNumber++),
                MACRONAME_ALT_HYPHEN, keyStrokes, 18, false, strings[162]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Alt-F4:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[114]));
        // Taps 61, the same code the Linux factory taps for CTRL-ALT-F4, and icon index 19 follows
        // in sequence.
        keyStrokes[1] = new KeyStroke(2, 61, RES.getString(strings[203]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[149]));
        macro =
            new KeyboardMacro(strings[185] + (bigNumber++),
                MACRONAME_ALT_F4, keyStrokes, 19, false, strings[210]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // PrtScrn:
        keyStrokes = new KeyStroke[1];
        // A single type-2 keystroke presses and releases the key in one step, so a one-key macro
        // needs no separate release.
        keyStrokes[0] = new KeyStroke(2, 70, RES.getString(strings[142]));
        macro =
            new KeyboardMacro(strings[92] + (bigNumber++),
                MACRONAME_PRTSCRN, keyStrokes, 20, false, strings[167]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Alt-PrtScrn:
        keyStrokes = new KeyStroke[3];
        // Alt-PrtScrn taps 70, the same code as the one-key PrtScrn macro, while holding 226.
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[180]));
        keyStrokes[1] = new KeyStroke(2, 70, RES.getString(strings[195]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[102]));
        macro =
            new KeyboardMacro(strings[156] + (bigNumber++),
                MACRONAME_ALT_PRTSCRN, keyStrokes, 21, false, strings[91]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // F1:
        keyStrokes = new KeyStroke[1];
        // F1 taps 58, the first code in the Linux factory's range of 58 to 69 for F1 to F12.
        keyStrokes[0] = new KeyStroke(2, 58, RES.getString(strings[123]));
        macro =
            new KeyboardMacro(strings[161] + (bigNumber++), MACRONAME_F1,
                keyStrokes, 22, false, strings[120]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Pause:
        keyStrokes = new KeyStroke[1];
        // Pause is the last of the twelve macros that go to the top group.
        keyStrokes[0] = new KeyStroke(2, 72, RES.getString(strings[201]));
        macro =
            new KeyboardMacro(strings[158] + (bigNumber++),
                MACRONAME_PAUSE, keyStrokes, 23, false, strings[144]);
        arlMacros.add(macro);
        if (macrosTop != null)
        {
            macrosTop.addMacroToGroup(macro);
        }
        // Open:
        keyStrokes = new KeyStroke[1];
        // From here on, macros go to the middle group only.
        keyStrokes[0] = new KeyStroke(2, 116, RES.getString(strings[173]));
        macro =
            new KeyboardMacro(strings[132] + (bigNumber++),
                MACRONAME_OPEN_EXECUTE, keyStrokes, 24, false, strings[205]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // Help:
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 117, RES.getString(strings[108]));
        macro =
            new KeyboardMacro(strings[175] + (bigNumber++), MACRONAME_HELP,
                keyStrokes, 25, false, strings[196]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Props menu":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 118, RES.getString(strings[163]));
        macro =
            new KeyboardMacro(strings[95] + (bigNumber++),
                MACRONAME_PROPS_MENU, keyStrokes, 26, false, strings[88]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Front Select":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 119, RES.getString(strings[154]));
        macro =
            new KeyboardMacro(strings[194] + (bigNumber++),
                MACRONAME_FRONT_SELECT, keyStrokes, 27, false, strings[190]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Stop-A":
        keyStrokes = new KeyStroke[3];
        // Holds 120 around a tap of 4, the same hold, tap and release nesting as the Alt macros,
        // with a different held key.
        keyStrokes[0] = new KeyStroke(0, 120, RES.getString(strings[165]));
        keyStrokes[1] = new KeyStroke(2, 4, RES.getString(strings[170]));
        keyStrokes[2] = new KeyStroke(1, 120, RES.getString(strings[93]));
        macro =
            new KeyboardMacro(strings[192] + (bigNumber++), MACRONAME_STOP_A,
                keyStrokes, 28, false, strings[151]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Stop-Q":
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 120, RES.getString(strings[183]));
        // Stop-Q uses the same held code, 120, as Stop-A, and taps 20.
        keyStrokes[1] = new KeyStroke(2, 20, RES.getString(strings[138]));
        keyStrokes[2] = new KeyStroke(1, 120, RES.getString(strings[174]));
        macro =
            new KeyboardMacro(strings[146] + (bigNumber++), MACRONAME_STOP_Q,
                keyStrokes, 29, false, strings[141]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Again":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 121, RES.getString(strings[220]));
        macro =
            new KeyboardMacro(strings[181] + (bigNumber++), MACRONAME_AGAIN,
                keyStrokes, 30, false, strings[200]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Undo":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 122, RES.getString(strings[136]));
        macro =
            new KeyboardMacro(strings[140] + (bigNumber++), MACRONAME_UNDO,
                keyStrokes, 31, false, strings[199]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Copy":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 124, RES.getString(strings[106]));
        macro =
            new KeyboardMacro(strings[212] + (bigNumber++), MACRONAME_COPY,
                keyStrokes, 32, false, strings[216]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Cut":
        keyStrokes = new KeyStroke[1];
        // Cut taps 123 while Copy taps 124, so the order of codes doesn't follow the order in
        // which the macros are listed.
        keyStrokes[0] = new KeyStroke(2, 123, RES.getString(strings[215]));
        macro =
            new KeyboardMacro(strings[191] + (bigNumber++), MACRONAME_CUT,
                keyStrokes, 33, false, strings[182]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Paste":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 125, RES.getString(strings[159]));
        macro =
            new KeyboardMacro(strings[90] + (bigNumber++), MACRONAME_PASTE,
                keyStrokes, 34, false, strings[96]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Find":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 126, RES.getString(strings[129]));
        macro =
            new KeyboardMacro(strings[176] + (bigNumber++), MACRONAME_FIND,
                keyStrokes, 35, false, strings[115]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Power sleep":
        keyStrokes = new KeyStroke[1];
        // Power sleep taps 102, outside the run of 116 to 129 used by most of the other
        // middle-group single keys.
        keyStrokes[0] = new KeyStroke(2, 102, RES.getString(strings[169]));
        macro =
            new KeyboardMacro(strings[104] + (bigNumber++),
                MACRONAME_POWER_SLEEP, keyStrokes, 36, false, strings[152]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Mute":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 127, RES.getString(strings[150]));
        macro =
            new KeyboardMacro(strings[133] + (bigNumber++),
                MACRONAME_MUTE, keyStrokes, 37, false, strings[155]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Volume Plus":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 128, RES.getString(strings[98]));
        macro =
            new KeyboardMacro(strings[147] + (bigNumber++),
                MACRONAME_VOL_PLUS, keyStrokes, 38, false, strings[121]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "Volume Minus":
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 129, RES.getString(strings[207]));
        macro =
            new KeyboardMacro(strings[125] + (bigNumber++),
                MACRONAME_VOL_MINUS, keyStrokes, 39, false, strings[110]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "CTRL-ALT-PLUS":
        keyStrokes = new KeyStroke[5];
        // CTRL-ALT-PLUS and CTRL-ALT-MINUS follow the Ctrl-Alt-Del nesting with taps of 87 and 86.
        // They are the last two middle-group macros, with icon indices 40 and 41.
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[206]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[135]));
        keyStrokes[2] = new KeyStroke(2, 87, RES.getString(strings[213]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[134]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[99]));
        macro =
            new KeyboardMacro(strings[131] + (bigNumber++),
                MACRONAME_CTRL_ALT_PLUS, keyStrokes, 40, false, strings[97]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "CTRL-ALT-MINUS":
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[193]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[214]));
        keyStrokes[2] = new KeyStroke(2, 86, RES.getString(strings[202]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[139]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[137]));
        macro =
            new KeyboardMacro(strings[217] + (bigNumber++),
                MACRONAME_CTRL_ALT_MINUS, keyStrokes, 41, false, strings[130]);
        arlMacros.add(macro);
        if (macrosMiddle != null)
        {
            macrosMiddle.addMacroToGroup(macro);
        }
        // "CTRL-ALT-ESC":
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[168]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[126]));
        keyStrokes[2] = new KeyStroke(2, 41, RES.getString(strings[94]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[118]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[219]));
        // CTRL-ALT-ESC taps 41, the code Alt-Esc and Ctrl-Esc tap. It reuses icon index 12 from
        // Ctrl-Alt-Del and goes only to the bottom group.
        macro =
            new KeyboardMacro(strings[107] + (bigNumber++),
                MACRONAME_CTRL_ALT_ESC, keyStrokes, 12, false, strings[164]);
        arlMacros.add(macro);
        if (macrosBottom != null)
        {
            macrosBottom.addMacroToGroup(macro);
        }
        // "CTRL-ALT-BACKSPACE":
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[119]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[172]));
        keyStrokes[2] = new KeyStroke(2, 42, RES.getString(strings[116]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[122]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[127]));
        // CTRL-ALT-BACKSPACE also reuses icon index 12 and is the 32nd and last macro, so its ID
        // suffix is bigNumber's start plus 31.
        macro =
            new KeyboardMacro(strings[109] + (bigNumber++),
                MACRONAME_CTRL_ALT_BACKSPACE, keyStrokes, 12, false,
                strings[145]);
        arlMacros.add(macro);
        if (macrosBottom != null)
        {
            macrosBottom.addMacroToGroup(macro);
        }
        // The list holds all 32 macros; the groups hold the subsets chosen above, and macrosCustom
        // receives none.
        return arlMacros;
    }

    /**
     * Create Linux macro group
     * 
     * @param group
     *                group to add the macros to
     * @return arlMacros
     */
    public static ArrayList<KeyboardMacro> createLinuxMacros(KeyboardMacroGroup group)
    {
        // Gets the same twelve macros that are added to group, in the same order.
        ArrayList<KeyboardMacro> arlMacros = new ArrayList<>();
        KeyStroke[] keyStrokes;

        // Macro IDs are numbered starting from the current time in
        // milliseconds
        long bigNumber = System.currentTimeMillis();

        KeyboardMacro macro;

        // CTRL-ALT-F1
        keyStrokes = new KeyStroke[5];
        // Each of the twelve entries follows the Ctrl-Alt-Del nesting, with the tapped code rising
        // by one per function key, from 58 for F1 to 69 for F12.
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[84]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[71]));
        keyStrokes[2] = new KeyStroke(2, 58, RES.getString(strings[52]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[74]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[27]));
        // The counter starts at the clock value with no offset, so with the clock at 1000 the
        // suffixes run from 1000 to 1011. Icon indices run from 66 to 77, and none of these macros
        // is marked for the toolbar.
        macro =
            new KeyboardMacro(strings[83] + bigNumber++,
                MACRONAME_CTRL_ALT_F1, keyStrokes, 66, false, strings[29]);
        arlMacros.add(macro);
        // group is used without a null check. A null group throws NullPointerException right after
        // the first macro is added to the local list, and the method returns nothing.
        group.addMacroToGroup(macro);

        // CTRL-ALT-F2
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[85]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[72]));
        keyStrokes[2] = new KeyStroke(2, 59, RES.getString(strings[24]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[36]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[77]));
        macro =
            new KeyboardMacro(strings[21] + bigNumber++,
                MACRONAME_CTRL_ALT_F2, keyStrokes, 67, false, strings[9]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);


        // CTRL-ALT-F3
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[25]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[28]));
        keyStrokes[2] = new KeyStroke(2, 60, RES.getString(strings[22]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[55]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[66]));
        macro =
            new KeyboardMacro(strings[26] + bigNumber++,
                MACRONAME_CTRL_ALT_F3, keyStrokes, 68, false, strings[76]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F4
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[30]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[23]));
        // CTRL-ALT-F4 taps 61, the same code as the Alt-F4 macro in createStandardMacros.
        keyStrokes[2] = new KeyStroke(2, 61, RES.getString(strings[64]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[65]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[73]));
        macro =
            new KeyboardMacro(strings[8] + bigNumber++,
                MACRONAME_CTRL_ALT_F4, keyStrokes, 69, false, strings[67]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F5
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[38]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[16]));
        keyStrokes[2] = new KeyStroke(2, 62, RES.getString(strings[10]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[51]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[12]));
        macro =
            new KeyboardMacro(strings[75] + bigNumber++,
                MACRONAME_CTRL_ALT_F5, keyStrokes, 70, false, strings[78]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F6
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[32]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[57]));
        keyStrokes[2] = new KeyStroke(2, 63, RES.getString(strings[49]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[19]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[53]));
        macro =
            new KeyboardMacro(strings[41] + bigNumber++,
                MACRONAME_CTRL_ALT_F6, keyStrokes, 71, false, strings[69]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F7
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[62]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[4]));
        keyStrokes[2] = new KeyStroke(2, 64, RES.getString(strings[15]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[50]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[58]));
        macro =
            new KeyboardMacro(strings[68] + bigNumber++,
                MACRONAME_CTRL_ALT_F7, keyStrokes, 72, false, strings[33]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F8
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[5]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[86]));
        keyStrokes[2] = new KeyStroke(2, 65, RES.getString(strings[13]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[80]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[81]));
        macro =
            new KeyboardMacro(strings[70] + bigNumber++,
                MACRONAME_CTRL_ALT_F8, keyStrokes, 73, false, strings[44]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F9
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[31]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[20]));
        keyStrokes[2] = new KeyStroke(2, 66, RES.getString(strings[46]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[42]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[56]));
        macro =
            new KeyboardMacro(strings[17] + bigNumber++,
                MACRONAME_CTRL_ALT_F9, keyStrokes, 74, false, strings[37]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F10
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[59]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[6]));
        keyStrokes[2] = new KeyStroke(2, 67, RES.getString(strings[3]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[7]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[18]));
        macro =
            new KeyboardMacro(strings[61] + bigNumber++,
                MACRONAME_CTRL_ALT_F10, keyStrokes, 75, false, strings[47]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F11
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[48]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[60]));
        keyStrokes[2] = new KeyStroke(2, 68, RES.getString(strings[54]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[79]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[35]));
        macro =
            new KeyboardMacro(strings[63] + bigNumber++,
                MACRONAME_CTRL_ALT_F11, keyStrokes, 76, false, strings[45]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // CTRL-ALT-F12
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[39]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[82]));
        // The last step of the function-key run: 69 is eleven above F1's 58.
        keyStrokes[2] = new KeyStroke(2, 69, RES.getString(strings[40]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[11]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[14]));
        macro =
            new KeyboardMacro(strings[43] + bigNumber++,
                MACRONAME_CTRL_ALT_F12, keyStrokes, 77, false, strings[34]);
        arlMacros.add(macro);
        group.addMacroToGroup(macro);

        // Returns the same macros that were added to group, in the same order.
        return arlMacros;
    }

    /**
     * Returns the GlacierD default macros
     * 
     * @return the default macros
     */
    public static KeyboardMacro[] createMacrosGlacierD()
    {
        // Exactly 17 slots for the 17 macros below. Adding a macro without enlarging the array
        // makes the next macros[i++] throw ArrayIndexOutOfBoundsException.
        KeyboardMacro macros[] = new KeyboardMacro[17];
        KeyStroke[] keyStrokes;
        int i = 0;

        // Macro IDs are numbered starting from the current time in
        // milliseconds
        long bigNumber = System.currentTimeMillis();

        KeyboardMacro macro;

        // Ctrl-Alt-Del:
        keyStrokes = new KeyStroke[5];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[306]));
        keyStrokes[1] = new KeyStroke(0, 226, RES.getString(strings[229]));
        keyStrokes[2] = new KeyStroke(2, 76, RES.getString(strings[265]));
        keyStrokes[3] = new KeyStroke(1, 226, RES.getString(strings[274]));
        keyStrokes[4] = new KeyStroke(1, 224, RES.getString(strings[282]));
        // Unlike createStandardMacros, nothing here is added to a group. Seven macros are marked
        // for the toolbar: Ctrl-Alt-Del, Alt-Tab, Alt-Esc, Ctrl-Esc, Alt-F4, Tab and Ctrl-Enter.
        macro =
            new KeyboardMacro(strings[242] + bigNumber++,
                MACRONAME_CTRL_ALT_DEL, keyStrokes, 12, true, strings[276]);
        macros[i++] = macro;

        // Alt-Tab:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[272]));
        keyStrokes[1] = new KeyStroke(2, 43, RES.getString(strings[245]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[253]));
        macro =
            new KeyboardMacro(strings[293] + bigNumber++, MACRONAME_ALT_TAB,
                keyStrokes, 13, true, strings[262]);
        macros[i++] = macro;

        // Alt-Esc:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[289]));
        keyStrokes[1] = new KeyStroke(2, 41, RES.getString(strings[224]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[285]));
        macro =
            new KeyboardMacro(strings[284] + bigNumber++, MACRONAME_ALT_ESC,
                keyStrokes, 14, true, strings[244]);
        macros[i++] = macro;

        // Ctrl-Esc:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[277]));
        keyStrokes[1] = new KeyStroke(2, 41, RES.getString(strings[287]));
        keyStrokes[2] = new KeyStroke(1, 224, RES.getString(strings[283]));
        macro =
            new KeyboardMacro(strings[228] + bigNumber++, MACRONAME_CTRL_ESC,
                keyStrokes, 15, true, strings[304]);
        macros[i++] = macro;

        // Alt-Space:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[298]));
        keyStrokes[1] = new KeyStroke(2, 44, RES.getString(strings[258]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[247]));
        macro =
            new KeyboardMacro(strings[252] + bigNumber++, MACRONAME_ALT_SPACE,
                keyStrokes, 16, false, strings[305]);
        // Alt-Space is not marked for the toolbar, unlike the four macros before it; the toolbar
        // flag varies per macro here.
        macros[i++] = macro;

        // Alt-Enter:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[301]));
        keyStrokes[1] = new KeyStroke(2, 40, RES.getString(strings[267]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[300]));
        macro =
            new KeyboardMacro(strings[231] + bigNumber++,
                MACRONAME_ALT_ENTER, keyStrokes, 17, false, strings[233]);
        macros[i++] = macro;

        // Alt-Hyphen:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[294]));
        keyStrokes[1] = new KeyStroke(2, 45, RES.getString(strings[249]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[256]));
        macro =
            new KeyboardMacro(strings[235] + bigNumber++,
                MACRONAME_ALT_HYPHEN, keyStrokes, 18, false, strings[297]);
        macros[i++] = macro;

        // Alt-F4:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[240]));
        keyStrokes[1] = new KeyStroke(2, 61, RES.getString(strings[255]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[236]));
        macro =
            new KeyboardMacro(strings[266] + bigNumber++, MACRONAME_ALT_F4,
                keyStrokes, 19, true, strings[225]);
        macros[i++] = macro;

        // PrtScrn:
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 70, RES.getString(strings[250]));
        macro =
            new KeyboardMacro(strings[288] + bigNumber++, MACRONAME_PRTSCRN,
                keyStrokes, 20, false, strings[280]);
        macros[i++] = macro;

        // Alt-PrtScrn:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[302]));
        keyStrokes[1] = new KeyStroke(2, 70, RES.getString(strings[259]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[308]));
        macro =
            new KeyboardMacro(strings[260] + bigNumber++,
                MACRONAME_ALT_PRTSCRN, keyStrokes, 21, false, strings[257]);
        macros[i++] = macro;

        // F1:
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 58, RES.getString(strings[303]));
        macro =
            new KeyboardMacro(strings[290] + bigNumber++, MACRONAME_F1,
                keyStrokes, 22, false, strings[271]);
        macros[i++] = macro;

        // Pause:
        keyStrokes = new KeyStroke[1];
        keyStrokes[0] = new KeyStroke(2, 72, RES.getString(strings[270]));
        macro =
            new KeyboardMacro(strings[241] + bigNumber++, MACRONAME_PAUSE,
                keyStrokes, 23, false, strings[227]);
        // Pause is the twelfth macro, so i is now 12 and five slots remain.
        macros[i++] = macro;

        // The following macros take their names from the resources

        // Tab:
        keyStrokes = new KeyStroke[1];
        // The remaining five macros take their names from resource lookups made at call time
        // rather than from MACRONAME constants, and each stores icon index -1.
        keyStrokes[0] = new KeyStroke(2, 43, RES.getString(strings[292]));
        macro =
            new KeyboardMacro(strings[230] + bigNumber++,
                RES.getString(strings[275]), keyStrokes, -1, true,
                strings[251]);
        macros[i++] = macro;

        // Ctrl-Enter:
        keyStrokes = new KeyStroke[3];
        // Taps 40, the code Alt-Enter taps, while holding 224, the key Ctrl-Esc holds.
        keyStrokes[0] = new KeyStroke(0, 224, RES.getString(strings[309]));
        keyStrokes[1] = new KeyStroke(2, 40, RES.getString(strings[237]));
        keyStrokes[2] = new KeyStroke(1, 224, RES.getString(strings[226]));
        macro =
            new KeyboardMacro(strings[248] + bigNumber++, RES
                .getString(strings[295]), keyStrokes, -1, true, strings[268]);
        macros[i++] = macro;

        // PrtScrn:
        keyStrokes = new KeyStroke[1];
        // Same single tap of 70 as the earlier PrtScrn macro, but it is a separate instance with
        // its own ID, a resource-supplied name and icon index -1.
        keyStrokes[0] = new KeyStroke(2, 70, RES.getString(strings[243]));
        macro =
            new KeyboardMacro(strings[261] + bigNumber++, RES
                .getString(strings[273]), keyStrokes, -1, false, strings[296]);
        macros[i++] = macro;

        // Alt-PrtScrn:
        keyStrokes = new KeyStroke[3];
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[263]));
        keyStrokes[1] = new KeyStroke(2, 70, RES.getString(strings[234]));
        keyStrokes[2] = new KeyStroke(1, 226, RES.getString(strings[254]));
        macro =
            new KeyboardMacro(strings[278] + bigNumber++, RES
                .getString(strings[291]), keyStrokes, -1, false, strings[264]);
        macros[i++] = macro;

        // Alt with both Shift keys and Esc:
        keyStrokes = new KeyStroke[7];
        // Three held codes are pressed in the order 226, 225, 229 and released in reverse order,
        // 229, 225, 226, around one tap of 41, the code Alt-Esc taps. Each release mirrors a
        // press, so nothing stays held.
        keyStrokes[0] = new KeyStroke(0, 226, RES.getString(strings[279]));
        keyStrokes[1] = new KeyStroke(0, 225, RES.getString(strings[232]));
        keyStrokes[2] = new KeyStroke(0, 229, RES.getString(strings[246]));
        keyStrokes[3] = new KeyStroke(2, 41, RES.getString(strings[238]));
        keyStrokes[4] = new KeyStroke(1, 229, RES.getString(strings[281]));
        keyStrokes[5] = new KeyStroke(1, 225, RES.getString(strings[239]));
        keyStrokes[6] = new KeyStroke(1, 226, RES.getString(strings[307]));
        macro =
            new KeyboardMacro(strings[299] + bigNumber++, RES
                .getString(strings[269]), keyStrokes, -1, false, strings[286]);
        macros[i++] = macro;

        // Every slot is filled, since i reaches 17 with the last assignment.
        return macros;
    }

}
