/*
 * Models a named keyboard macro as an ordered array of key strokes, together with a language code,
 * an icon index, a toolbar flag and a global flag, and builds the stock sets of such macros. A
 * macro can be made from direct values, from a Vector of strokes, from a comma-separated storage
 * string, or as a copy of another macro. getStorageString writes the same comma layout that the
 * storage-string constructor reads, but the ID and the global flag travel outside that string. The
 * static factories give each macro an ID of "MACRO_" plus a counter seeded from the clock,
 * register it in the caller's KeyboardMacroGroup objects and return the whole set. All display
 * names and key caps come from one ResourceManager bundle, read once when the class initialises.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Name, icon, toolbar flag and global flag can be changed through setters. ID, language and the
 * stroke array reference are set only by the constructors, although the array that getKeyStrokes
 * returns can still be written into.
 */
public class KeyboardMacro implements Serializable
{
    /**
     * Context tag passed to every Trace.logError call in this class, so storage-string and
     * branding failures are logged under one context.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    public static final String CNAME = "KeyboardMacro";
    /**
     * The bundle shared by every lookup below. The MACRONAME constants read it during static
     * initialisation, so RES must stay declared above them: Java initialises static fields in
     * textual order, and a RES declared further down would still be null when those lines run.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Localised display names of the built-in macros. Each is resolved once at class load and used
     * as the macro name in the factories, so a later change to the bundle doesn't rename macros
     * that were already built.
     */
    public static final String MACRONAME_CTRL_ALT_DEL = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Del");
    public static final String MACRONAME_ALT_TAB = RES.getString("KeyboardMacro_Macro_Alt_Tab");
    public static final String MACRONAME_ALT_ESC = RES.getString("KeyboardMacro_Macro_Alt_ESC");
    public static final String MACRONAME_CTRL_ESC = RES.getString("KeyboardMacro_Macro_Ctrl_ESC");
    public static final String MACRONAME_ALT_SPACE = RES.getString("KeyboardMacro_Macro_Alt_Space");
    public static final String MACRONAME_ALT_ENTER = RES.getString("KeyboardMacro_Macro_Alt_Enter");
    public static final String MACRONAME_ALT_HYPHEN = RES.getString("KeyboardMacro_Macro_Alt_Hyphen");
    public static final String MACRONAME_ALT_F4 = RES.getString("KeyboardMacro_Macro_Alt_F4");
    public static final String MACRONAME_PRTSCRN = RES.getString("KeyboardMacro_Macro_PrtScrn");
    public static final String MACRONAME_ALT_PRTSCRN = RES.getString("KeyboardMacro_Macro_Alt_PrtScrn");
    public static final String MACRONAME_F1 = RES.getString("KeyboardMacro_Macro_F1");
    public static final String MACRONAME_PAUSE = RES.getString("KeyboardMacro_Macro_Pause");
    public static final String MACRONAME_OPEN_EXECUTE = RES.getString("KeyboardMacro_Macro_Open_Execute");
    public static final String MACRONAME_HELP = RES.getString("KeyboardMacro_Macro_Help");
    public static final String MACRONAME_PROPS_MENU = RES.getString("KeyboardMacro_Macro_Props_Menu");
    public static final String MACRONAME_FRONT_SELECT = RES.getString("KeyboardMacro_Macro_Front_Select");
    public static final String MACRONAME_STOP_Q = RES.getString("KeyboardMacro_Macro_Stop_Q");
    /**
     * This constant reads the key "KeyboardMacro_Macro_Stop", which has no "_A" ending.
     * createStandardMacros pairs it with the stroke whose key cap is KeyboardMacro_KEYCAP_A.
     */
    public static final String MACRONAME_STOP_A = RES.getString("KeyboardMacro_Macro_Stop");
    public static final String MACRONAME_AGAIN = RES.getString("KeyboardMacro_Macro_Again");
    public static final String MACRONAME_UNDO = RES.getString("KeyboardMacro_Macro_Undo");
    public static final String MACRONAME_COPY = RES.getString("KeyboardMacro_Macro_Copy");
    public static final String MACRONAME_CUT = RES.getString("KeyboardMacro_Macro_Cut");
    public static final String MACRONAME_PASTE = RES.getString("KeyboardMacro_Macro_Paste");
    public static final String MACRONAME_FIND = RES.getString("KeyboardMacro_Macro_Find");
    public static final String MACRONAME_POWER_SLEEP = RES.getString("KeyboardMacro_Macro_Power_Sleep");
    public static final String MACRONAME_MUTE = RES.getString("KeyboardMacro_Macro_Mute");
    public static final String MACRONAME_VOL_PLUS = RES.getString("KeyboardMacro_Macro_Vol_Plus");
    public static final String MACRONAME_VOL_MINUS = RES.getString("KeyboardMacro_Macro_Vol_Minus");
    public static final String MACRONAME_LEFT_ALT = RES.getString("KeyboardMacro_Macro_Left_Alt");
    public static final String MACRONAME_CTRL_ALT_PLUS = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Plus");
    public static final String MACRONAME_CTRL_ALT_MINUS = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Minus");
    public static final String MACRONAME_CTRL_ALT_ESC = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Esc");
    public static final String MACRONAME_CTRL_ALT_BACKSPACE = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_Backspace");
    /**
     * Two-letter keyboard-language codes of the kind kept in m_szKeyboardLanguage. The factories
     * below write the literal "en" rather than MACRO_KEYBOARD_TYPE_EN, so any comparison of a
     * built-in macro's language with this constant depends on the two spellings staying equal.
     */
    public static final String MACRO_KEYBOARD_TYPE_DA = "da";
    public static final String MACRO_KEYBOARD_TYPE_DE = "de";
    public static final String MACRO_KEYBOARD_TYPE_EN = "en";
    public static final String MACRO_KEYBOARD_TYPE_ES = "es";
    public static final String MACRO_KEYBOARD_TYPE_FR = "fr";
    public static final String MACRO_KEYBOARD_TYPE_IE = "ie";
    public static final String MACRO_KEYBOARD_TYPE_IT = "it";
    public static final String MACRO_KEYBOARD_TYPE_JA = "ja";
    public static final String MACRO_KEYBOARD_TYPE_KO = "ko";
    public static final String MACRO_KEYBOARD_TYPE_NL = "nl";
    public static final String MACRO_KEYBOARD_TYPE_PT = "pt";
    public static final String MACRO_KEYBOARD_TYPE_ZH = "zh";
    // Linux macros
    public static final String MACRONAME_CTRL_ALT_F1 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F1");
    /**
     * Within this class these Ctrl+Alt+F-key names are used only by createLinuxMacros, and like
     * the other names they are looked up at class load.
     */
    public static final String MACRONAME_CTRL_ALT_F2 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F2");
    public static final String MACRONAME_CTRL_ALT_F3 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F3");
    public static final String MACRONAME_CTRL_ALT_F4 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F4");
    public static final String MACRONAME_CTRL_ALT_F5 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F5");
    public static final String MACRONAME_CTRL_ALT_F6 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F6");
    public static final String MACRONAME_CTRL_ALT_F7 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F7");
    public static final String MACRONAME_CTRL_ALT_F8 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F8");
    public static final String MACRONAME_CTRL_ALT_F9 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F9");
    public static final String MACRONAME_CTRL_ALT_F10 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F10");
    public static final String MACRONAME_CTRL_ALT_F11 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F11");
    public static final String MACRONAME_CTRL_ALT_F12 = RES.getString("KeyboardMacro_Macro_Ctrl_Alt_F12");
    // The macro's ID
    private String m_szID;
    // The macro's ordered key strokes
    private KeyStroke m_keyStrokes[];
    // The name of the macro
    private String m_strName;
    // The index into the standard set of VideoViewer bitmaps.
    private int m_nIconIndex;
    // This flag indicates if the macro appears on the toolbar.
    private boolean m_bMacroOnToolbar;
    // This flag indicates if the macro is a global macro.
    private boolean m_bGlobalMacro = false;

    // The keyboard language this macro was created for
    private String m_szKeyboardLanguage;


    /** Creates a new KeyboardMacro object. */
    public KeyboardMacro(String szID, String strName, KeyStroke[] keyStrokes, int nIconIndex, boolean bMacroOnToolbar,
            String keyboardLanguage)
    {
        // Keeps the caller's array itself, not a copy. Later writes to that array, or to the array
        // that getKeyStrokes returns, change this macro's strokes. The global flag is forced to
        // false; the seven-argument overload lets the caller choose it.
        this.m_szID = szID;
        this.m_strName = strName;
        this.m_keyStrokes = keyStrokes;
        this.m_nIconIndex = nIconIndex;
        this.m_bMacroOnToolbar = bMacroOnToolbar;
        this.m_bGlobalMacro = false;
        this.m_szKeyboardLanguage = keyboardLanguage;
    }


    /** Creates a new KeyboardMacro object. */
    public KeyboardMacro(String szID, String strName, KeyStroke[] keyStrokes, int nIconIndex, boolean bMacroOnToolbar,
            boolean bGlobalMacro, String keyboardLanguage)
    {
        // Same as the six-argument array form except that the caller sets the global flag. The
        // array is likewise shared with the caller rather than copied.
        this.m_szID = szID;
        this.m_strName = strName;
        this.m_keyStrokes = keyStrokes;
        this.m_nIconIndex = nIconIndex;
        this.m_bMacroOnToolbar = bMacroOnToolbar;
        this.m_bGlobalMacro = bGlobalMacro;
        this.m_szKeyboardLanguage = keyboardLanguage;
    }


    /** Creates a new KeyboardMacro object. */
    public KeyboardMacro(String szID, String strName, Vector keyStrokes, int nIconIndex, boolean bMacroOnToolbar,
            String keyboardLanguage)
    {
        // Vector form. The strokes are copied reference by reference into a fresh array, so later
        // edits to the Vector don't reach the macro, while the KeyStroke objects themselves remain
        // shared.
        this.m_szID = szID;
        this.m_strName = strName;
        this.m_nIconIndex = nIconIndex;
        this.m_bMacroOnToolbar = bMacroOnToolbar;
        this.m_bGlobalMacro = false;
        this.m_szKeyboardLanguage = keyboardLanguage;

        // Each element is cast to KeyStroke, so an element of any other type throws
        // ClassCastException, and a null Vector throws NullPointerException at size(). Both escape
        // to the caller. An empty Vector gives a zero-length array, which getStorageString then
        // writes as only the four header fields.
        this.m_keyStrokes = new KeyStroke[keyStrokes.size()];
        for (int i = 0; i < keyStrokes.size(); i++)
        {
            this.m_keyStrokes[i] = (KeyStroke) keyStrokes.get(i);
        }
    }


    /** Creates a new KeyboardMacro object. */
    public KeyboardMacro(String szID, String strName, Vector keyStrokes, int nIconIndex, boolean bMacroOnToolbar,
            boolean bGlobalMacro, String keyboardLanguage)
    {
        // Identical to the Vector constructor above, except that the global flag comes from the
        // caller.
        this.m_szID = szID;
        this.m_strName = strName;
        this.m_nIconIndex = nIconIndex;
        this.m_bMacroOnToolbar = bMacroOnToolbar;
        this.m_bGlobalMacro = bGlobalMacro;
        this.m_szKeyboardLanguage = keyboardLanguage;

        this.m_keyStrokes = new KeyStroke[keyStrokes.size()];
        for (int i = 0; i < keyStrokes.size(); i++)
        {
            this.m_keyStrokes[i] = (KeyStroke) keyStrokes.get(i);
        }
    }


    /** Creates a new KeyboardMacro object from its storage string. */
    public KeyboardMacro(String szID, String strStorageString, boolean bGlobalMacro) throws ExceptionRequestFailed
    {
        // Any failure in this block is logged and rethrown as ExceptionRequestFailed carrying only
        // the original message. Such failures include a null string, too few header fields, or
        // non-numeric text where a number is read. Callers therefore see one checked exception
        // type and never receive a half-built macro.
        try
        {
            // split drops trailing empty fields, so "Demo,en,3,1," gives four fields and no
            // strokes. A comma inside the name or a key cap shifts every later field by one and
            // usually ends in a parse failure.
            String fields[] = strStorageString.split(",");

            // The ID is not part of the storage string. The caller keeps it alongside the string,
            // which is why getStorageString leaves it out.
            this.m_szID = szID;

            // name, language, icon index and toolbar flag, followed by key strokes in groups of three
            int nField = 0;
            // Header fields come in a fixed order. For "Demo,en,3,1,0,7,A,1,7,A" the name is Demo,
            // the language en, the icon 3 and the toolbar flag true, which leaves six fields for
            // strokes.
            this.m_strName = fields[nField++];
            this.m_szKeyboardLanguage = fields[nField++];
            // new Integer(String) parses the same way as Integer.parseInt, so "3" gives 3, while "
            // 3" or "3.0" throws NumberFormatException and the catch below reports it.
            this.m_nIconIndex = new Integer(fields[nField++]).intValue();
            // Only the exact text "1" turns the toolbar flag on; "0", "true" and " 1" all leave it
            // false.
            this.m_bMacroOnToolbar = (fields[nField++].compareTo("1") == 0);
            // The global flag comes from the argument and is never read from the string.
            this.m_bGlobalMacro = bGlobalMacro;
            Vector keyStrokes = new Vector();
            // Strokes are read three fields at a time as type, key code and key cap. In the
            // example above, fields 4 to 6 give one stroke (type 0, code 7, cap A) and fields 7 to
            // 9 give a second. A trailing group of one or two fields is parsed and then dropped
            // without error, so an extra ",0,7" adds no stroke, though non-numeric text in it
            // still throws.
            while (nField < fields.length)
            {
                int type = new Integer(fields[nField++]).intValue();
                if (nField < fields.length)
                {
                    int keyCode = new Integer(fields[nField++]).intValue();
                    if (nField < fields.length)
                    {
                        String keyCap = fields[nField++];
                        // KeyStroke's constructor takes the key code first and the type second,
                        // which is the reverse of their order in the string.
                        keyStrokes.add(new KeyStroke(keyCode, type, keyCap));
                    }
                }
            }
            // toArray fills the exactly sized array in Vector order, so the strokes keep the order
            // in which they appear in the string.
            this.m_keyStrokes = new KeyStroke[keyStrokes.size()];
            keyStrokes.toArray(this.m_keyStrokes);
        }
        catch (Exception e)
        {
            // The original exception is logged with its stack trace; only its message is carried
            // into the rethrown exception.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
    }


    /** The copy constructor. */
    public KeyboardMacro(KeyboardMacro copy, boolean bNewID)
    {
        // A NullPointerException anywhere below is logged and swallowed. It comes from a null
        // copy, a null ID when the ID is kept, a null name or a null stroke array. The constructor
        // still returns, and any field not reached keeps its default of null, 0 or false.
        try
        {
            // With bNewID the copy gets "MACRO_" plus the current time in milliseconds, the same
            // shape the factories use. Otherwise it keeps the source's ID, so both macros then
            // carry the same ID.
            if (bNewID)
            {
                this.m_szID = "MACRO_" + System.currentTimeMillis();
            }
            else
            {
                this.m_szID = new String(copy.m_szID);
            }
            // new String throws on a null name, and the catch below absorbs that. For non-null
            // text it gives an equal, separate String object.
            this.m_strName = new String(copy.m_strName);
            this.m_nIconIndex = copy.m_nIconIndex;
            this.m_bMacroOnToolbar = copy.m_bMacroOnToolbar;
            this.m_bGlobalMacro = copy.m_bGlobalMacro;
            // Unlike the ID and the name, the language reference is assigned directly, so a null
            // language is copied without error.
            this.m_szKeyboardLanguage = copy.m_szKeyboardLanguage;

            // Each stroke is rebuilt through new KeyStroke(...) into a new array, so the copy owns
            // its array and its stroke objects. The array constructors, by contrast, share the
            // caller's array.
            this.m_keyStrokes = new KeyStroke[copy.m_keyStrokes.length];
            for (int i = 0; i < copy.m_keyStrokes.length; i++)
            {
                this.m_keyStrokes[i] = new KeyStroke(copy.m_keyStrokes[i]);
            }
        }
        catch (NullPointerException e)
        {
            Trace.logError(TRACE_CONTEXT, "(KeyboardMacro copy constructor) KeyboardMacro parameter was null.", e);
        }
    }


    /**
     * Returns the macro's key strokes.
     * 
     * @return the macro's key strokes
     */
    public final KeyStroke[] getKeyStrokes()
    {
        // Returns the internal array, not a copy, so writing into it changes this macro and what
        // getStorageString produces.
        return this.m_keyStrokes;
    }


    /**
     * Returns the ID of this macro.
     * 
     * @return the ID of this macro
     */
    public final String getID()
    {
        return this.m_szID;
    }


    /**
     * Returns the name of this macro.
     * 
     * @return the name of this macro
     */
    public final String getName()
    {
        return this.m_strName;
    }


    /**
     * Sets the name of the macro.
     */
    public final void setName(String szName)
    {
        // The new name appears in toString and as the first field of getStorageString. A name that
        // contains a comma would be split into two fields when that string is parsed back.
        this.m_strName = szName;
    }


    /**
     * Returns the keyboard language this macro was created for
     * 
     * @return the keyboard language this macro was created for
     */
    public final String getKeyboardLanguage()
    {
        return this.m_szKeyboardLanguage;
    }


    /**
     * Returns the index into the standard set of VideoViewer bitmaps
     * 
     * @return the index into the standard set of VideoViewer bitmaps
     */
    public final int getIconIndex()
    {
        return this.m_nIconIndex;
    }


    /**
     * Sets the macro's icon index
     */
    public final void setIconIndex(int nIconIndex)
    {
        // No range is checked. The built-in macros use 14 to 43 and 64 to 77, and
        // createMacrosGlacierD uses -1 for its five extra macros.
        this.m_nIconIndex = nIconIndex;
    }


    /**
     * Indicates if the macro appears on the VideoViewer toolbar
     * 
     * @return true if the macro appears on the toolbar; else, false
     */
    public final boolean isMacroOnToolbar()
    {
        return this.m_bMacroOnToolbar;
    }


    /**
     * Sets if the macro appears on the VideoViewer toolbar
     */
    public final void setMacroOnToolbar(boolean bMacroOnToolbar)
    {
        // getStorageString writes this flag as "1" or "0", and the parsing constructor treats only
        // "1" as on.
        this.m_bMacroOnToolbar = bMacroOnToolbar;
    }


    /**
     * Indicates if the macro is a global macro.
     * 
     * @return true if the macro is a global macro; otherwise, false
     */
    public final boolean isGlobalMacro()
    {
        return this.m_bGlobalMacro;
    }


    /**
     * Sets if the macro is global.
     */
    public final void setGlobalMacro(boolean bGlobalMacro)
    {
        // This flag is not written by getStorageString, and the storage-string constructor takes
        // it as a separate argument, so code that persists a macro has to keep this flag itself.
        this.m_bGlobalMacro = bGlobalMacro;
    }


    /**
     * Returns the comma-separated storage form of this macro.
     * 
     * @return the storage string of this macro
     */
    public final String getStorageString()
    {
        // Writes the header in the order the storage-string constructor reads it: name, language,
        // icon index, then "1" or "0". A macro named Demo in en with icon 3 on the toolbar starts
        // "Demo,en,3,1". A null name or language is written as the text "null".
        String result = m_strName + "," + m_szKeyboardLanguage + "," + m_nIconIndex + ","
                + (m_bMacroOnToolbar ? "1" : "0");

        // Each stroke adds a comma and its own storage string. For the constructor to read the
        // result back, that string must come out as type, key code and key cap in three fields. A
        // null stroke array or a null element throws NullPointerException here.
        for (int i = 0; i < m_keyStrokes.length; i++)
        {
            result += ("," + m_keyStrokes[i].getStorageString());
        }
        return result;
    }


    /**
     * Returns the macro name
     * 
     * @return the macro name
     */
    @Override
    public final String toString()
    {
        // Returns only the name, so anything that renders the macro through toString shows its
        // display name. The result is null when a copy failed before its name was set.
        return this.m_strName;
    }


    /**
     * Returns the list of standard macros.
     * 
     * @return the list of standard macros
     */
    public static ArrayList<KeyboardMacro> createStandardMacros(KeyboardMacroGroup windowsGroup,
            KeyboardMacroGroup sunGroup, KeyboardMacroGroup novellGroup, KeyboardMacroGroup macIntoshGroup)
    {
        // Builds the stock list in two stages: first one macro for each valid branding row, then
        // 32 fixed macros in a fixed order, adding each to the group or groups passed in. Any
        // group argument may be null; the macros meant for it are still returned, just not
        // grouped. One macro object can go into two groups, for example Alt+Esc into both the
        // Windows and Novell groups.
        ArrayList<KeyboardMacro> macros = new ArrayList<KeyboardMacro>();

        // IDs are "MACRO_" plus a counter that starts 100 ms past the current time and rises by
        // one per macro, so every ID within one call is distinct. If the call starts at time T,
        // the first macro is MACRO_(T+100) and the next MACRO_(T+101).
        long lIndex = System.currentTimeMillis() + 100;

        // Each branding row is read at index 1 for its group name and at index 2 for a comma
        // string in the storage layout; index 0 is not read here.
        String[][] brandingMacros = BrandNaming.getBrandableVideoMacros();
        String[] brandingMacro;
        KeyStroke[] keystrokes;
        KeyboardMacro m;

        int i = 0;
        int j = 0;
        int n = 0;

        // Each row is handled inside its own try block, so a bad row is logged and skipped without
        // stopping the remaining rows or the built-in macros.
        for (i = 0; i < brandingMacros.length; i++)
        {
            try
            {
                brandingMacro = brandingMacros[i][2].split(",");

                // Four header fields must be followed by whole groups of three. For example, 10
                // fields give (10-4)/3 = 2 strokes, while 9 fields fail the check and are logged
                // without building a macro.
                if ((brandingMacro.length - 4) % 3 == 0)
                {
                    keystrokes = new KeyStroke[(brandingMacro.length - 4) / 3];
                    // The first four fields are name, language, icon index and toolbar flag;
                    // the key strokes follow in groups of three

                    for (j = 0, n = 3; j < keystrokes.length; j++)
                    {
                        // n starts one below the first stroke field, so the first group is read
                        // from fields 4, 5 and 6, and each pass moves n on by three.
                        if (n == brandingMacro.length)
                        {
                            Trace.logError(TRACE_CONTEXT, "Invalid Branding String returned. Unable to add macro");
                        }
                        else
                        {
                            // As in the storage-string constructor, the key code (field n+2) is
                            // passed first and the type (field n+1) second. Non-numeric text
                            // throws, and the catch then drops the whole row.
                            keystrokes[j] = new KeyStroke(Integer.parseInt(brandingMacro[n + 2]), Integer.parseInt(brandingMacro[n + 1]),
                                    brandingMacro[n + 3]);
                            n += 3;
                        }
                    }

                    // Same toolbar rule as the parsing constructor: only "1" means on. Branding
                    // macros are never global, and each takes its icon index from field 2.
                    boolean bMacroOnToolbar = (brandingMacro[3].compareTo("1") == 0);
                    // lIndex advances while the ID text is built, before the icon field is parsed.
                    // If that parse then fails, the number is used up and skipped.
                    m = new KeyboardMacro("MACRO_" + (lIndex++), brandingMacro[0], keystrokes, Integer
                            .parseInt(brandingMacro[2]), bMacroOnToolbar, brandingMacro[1]);
                    macros.add(m);
                    // The row's group name is compared with localised group names from the bundle.
                    // A name that matches none of the four leaves the macro in the returned list
                    // but in no group. Only branding macros can reach macIntoshGroup.
                    if (brandingMacros[i][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_Windows")))
                    {
                        if (windowsGroup != null)
                        {
                            windowsGroup.addMacroToGroup(m);
                        }
                    }
                    else if (brandingMacros[i][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_Sun")))
                    {
                        if (sunGroup != null)
                        {
                            sunGroup.addMacroToGroup(m);
                        }
                    }
                    else if (brandingMacros[i][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_Novell")))
                    {
                        if (novellGroup != null)
                        {
                            novellGroup.addMacroToGroup(m);
                        }
                    }
                    else if (brandingMacros[i][1].equals(RES.getString("ApplianceSessionInfo_Macro_Group_MacIntosh")))
                    {
                        if (macIntoshGroup != null)
                        {
                            macIntoshGroup.addMacroToGroup(m);
                        }
                    }
                }
                else
                {
                    // Rows with a wrong field count produce no macro and don't advance lIndex, so
                    // the IDs of later macros stay consecutive.
                    Trace.logError(TRACE_CONTEXT, "Invalid Branding String returned. Unable to add macro");
                }
            }
            catch (Exception e)
            {
                // Only the message is logged here, without the stack trace, unlike in the
                // storage-string constructor.
                Trace.logError(TRACE_CONTEXT, "ERROR WITH BRANDING MACROS REASON:" + e.getMessage());
            }
        }

        // MACRONAME_CTRL_ALT_DEL
        keystrokes = new KeyStroke[5];
        // Every multi-key macro follows one pattern. Strokes with first argument 0 name the
        // modifier keys, one stroke with first argument 2 carries the main key, then strokes with
        // first argument 1 repeat the modifiers in reverse order. Ctrl+Alt+Del therefore runs
        // Ctrl, Alt, Del, Alt, Ctrl, and a new macro should keep that mirror.
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 76,
                RES.getString("KeyboardMacro_KEYCAP_DEL"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Icon 14 with the toolbar on. The built-in icons then rise by one per macro, in creation
        // order, up to 43.
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ALT_DEL, keystrokes, 14, true, "en");
        macros.add(m);
        // Ctrl+Alt+Del, like Alt+Tab, Alt+Space and the other Windows-only macros, goes to
        // windowsGroup alone.
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_ALT_TAB
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 43,
                RES.getString("KeyboardMacro_KEYCAP_TAB"));
        keystrokes[2] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        // A shorter form of the same pattern with three strokes: Alt, Tab, Alt.
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_TAB, keystrokes, 15, true, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_ALT_ESC
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 41,
                RES.getString("KeyboardMacro_KEYCAP_ESC"));
        keystrokes[2] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_ESC, keystrokes, 16, true, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }
        // Alt+Esc is the first macro added to two groups. Both hold the same object, so a setter
        // called through either group changes it for both.
        if (novellGroup != null)
        {
            novellGroup.addMacroToGroup(m);
        }


        // MACRONAME_CTRL_ESC
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(2, 41,
                RES.getString("KeyboardMacro_KEYCAP_ESC"));
        keystrokes[2] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ESC, keystrokes, 17, true, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }
        if (novellGroup != null)
        {
            novellGroup.addMacroToGroup(m);
        }


        // MACRONAME_ALT_SPACE
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 44,
                RES.getString("KeyboardMacro_KEYCAP_SPACE"));
        keystrokes[2] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        // From here on the toolbar flag is false. Among the 32 built-ins, only Ctrl+Alt+Del,
        // Alt+Tab, Alt+Esc, Ctrl+Esc and Alt+F4 start on the toolbar.
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_SPACE, keystrokes, 18, false, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_ALT_ENTER
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 40,
                RES.getString("KeyboardMacro_KEYCAP_ENTER"));
        keystrokes[2] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_ENTER, keystrokes, 19, false, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_ALT_HYPHEN
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 45,
                RES.getString("KeyboardMacro_KEYCAP_HYPHEN"));
        keystrokes[2] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_HYPHEN, keystrokes, 20, false, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_ALT_F4
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 61,
                RES.getString("KeyboardMacro_KEYCAP_F4"));
        keystrokes[2] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_F4, keystrokes, 21, true, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_PRTSCRN
        keystrokes = new KeyStroke[1];
        // A single-stroke macro holds only the main-key stroke with first argument 2 and no
        // modifier strokes around it.
        keystrokes[0] = new KeyStroke(2, 70,
                RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_PRTSCRN, keystrokes, 22, false, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_ALT_PRTSCRN
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        // Same main stroke as Print Screen above, wrapped in the Alt strokes.
        keystrokes[1] = new KeyStroke(2, 70,
                RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));
        keystrokes[2] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_PRTSCRN, keystrokes, 23, false, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_F1
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 58,
                RES.getString("KeyboardMacro_KEYCAP_F1"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_F1, keystrokes, 24, false, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }


        // MACRONAME_PAUSE
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 72,
                RES.getString("KeyboardMacro_KEYCAP_PAUSE"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_PAUSE, keystrokes, 25, false, "en");
        macros.add(m);
        if (windowsGroup != null)
        {
            windowsGroup.addMacroToGroup(m);
        }

        // MACRONAME_OPEN_EXECUTE
        keystrokes = new KeyStroke[1];
        // The 18 macros from Open/Execute through Ctrl+Alt+Minus go only to sunGroup.
        keystrokes[0] = new KeyStroke(2, 116,
                RES.getString("KeyboardMacro_KEYCAP_EXECUTE"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_OPEN_EXECUTE, keystrokes, 26, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }

        // MACRONAME_HELP
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 117,
                RES.getString("KeyboardMacro_KEYCAP_HELP"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_HELP, keystrokes, 27, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }

        // MACRONAME_PROPS_MENU
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 118,
                RES.getString("KeyboardMacro_KEYCAP_MENU"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_PROPS_MENU, keystrokes, 28, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }

        // MACRONAME_FRONT_SELECT
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 119,
                RES.getString("KeyboardMacro_KEYCAP_SELECT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_FRONT_SELECT, keystrokes, 29, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_STOP_A
        keystrokes = new KeyStroke[3];
        // Stop+A uses the modifier pattern, with the Stop key in the modifier role around the A
        // stroke.
        keystrokes[0] = new KeyStroke(0, 120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));
        keystrokes[1] = new KeyStroke(2, 4,
                RES.getString("KeyboardMacro_KEYCAP_A"));
        keystrokes[2] = new KeyStroke(1, 120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_STOP_A, keystrokes, 30, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_STOP_Q
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));
        keystrokes[1] = new KeyStroke(2, 20,
                RES.getString("KeyboardMacro_KEYCAP_Q"));
        keystrokes[2] = new KeyStroke(1, 120,
                RES.getString("KeyboardMacro_KEYCAP_STOP"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_STOP_Q, keystrokes, 31, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_AGAIN
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 121,
                RES.getString("KeyboardMacro_KEYCAP_AGAIN"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_AGAIN, keystrokes, 32, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_UNDO
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 122,
                RES.getString("KeyboardMacro_KEYCAP_UNDO"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_UNDO, keystrokes, 33, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_COPY
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 124,
                RES.getString("KeyboardMacro_KEYCAP_COPY"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_COPY, keystrokes, 34, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_CUT
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 123,
                RES.getString("KeyboardMacro_KEYCAP_CUT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CUT, keystrokes, 35, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_PASTE
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 125,
                RES.getString("KeyboardMacro_KEYCAP_PASTE"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_PASTE, keystrokes, 36, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_FIND
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 126,
                RES.getString("KeyboardMacro_KEYCAP_FIND"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_FIND, keystrokes, 37, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_POWER_SLEEP
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 102,
                RES.getString("KeyboardMacro_KEYCAP_POWER"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_POWER_SLEEP, keystrokes, 38, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_MUTE
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 127,
                RES.getString("KeyboardMacro_KEYCAP_MUTE"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_MUTE, keystrokes, 39, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_VOL_PLUS
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 128,
                RES.getString("KeyboardMacro_KEYCAP_VOLUME_UP"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_VOL_PLUS, keystrokes, 40, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_VOL_MINUS
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 129,
                RES.getString("KeyboardMacro_KEYCAP_VOLUME_DOWN"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_VOL_MINUS, keystrokes, 41, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_CTRL_ALT_PLUS
        keystrokes = new KeyStroke[5];
        // Keypad plus wrapped in Ctrl and Alt; Ctrl+Alt+Minus below has the same shape with keypad
        // minus.
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 87,
                RES.getString("KeyboardMacro_KEYCAP_KEYPAD_PLUS"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ALT_PLUS, keystrokes, 42, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_CTRL_ALT_MINUS
        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 86,
                RES.getString("KeyboardMacro_KEYCAP_KEYPAD_MINUS"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ALT_MINUS, keystrokes, 43, false, "en");
        macros.add(m);
        if (sunGroup != null)
        {
            sunGroup.addMacroToGroup(m);
        }


        // MACRONAME_CTRL_ALT_ESC
        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 41,
                RES.getString("KeyboardMacro_KEYCAP_ESC"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Icon numbering jumps here from 43 to 64. createLinuxMacros reuses 64 and 65 for the same
        // two key combinations.
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ALT_ESC, keystrokes, 64, false, "en");
        macros.add(m);
        // In this list, Ctrl+Alt+Esc and Ctrl+Alt+Backspace go only to novellGroup.
        if (novellGroup != null)
        {
            novellGroup.addMacroToGroup(m);
        }


        // MACRONAME_CTRL_ALT_BACKSPACE
        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 42,
                RES.getString("KeyboardMacro_KEYCAP_BACKSPACE"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ALT_BACKSPACE, keystrokes, 65, false, "en");
        macros.add(m);
        if (novellGroup != null)
        {
            novellGroup.addMacroToGroup(m);
        }

        // The list holds the valid branding macros followed by the 32 built-ins, in creation
        // order, which is also ascending ID order.
        return macros;
    }

    /**
     * Builds 14 Ctrl+Alt macros (F1 through F12, then Esc and Backspace), adds each to groupAddTo
     * and returns them in that order. groupAddTo is used without a null check, so a null group
     * throws NullPointerException right after the first macro is built. Icons run from 66 to 77
     * for the F-keys, then 64 and 65.
     */
    public static ArrayList<KeyboardMacro> createLinuxMacros(KeyboardMacroGroup groupAddTo)
    {
        ArrayList<KeyboardMacro> list = new ArrayList<KeyboardMacro>();
        KeyStroke[] keystrokes;
        KeyboardMacro result;
        // Unlike createStandardMacros, the ID counter starts at the current time itself, not 100
        // ms later.
        long index = System.currentTimeMillis();

        // Each F-key macro has the same five-stroke shape of Ctrl, Alt, key, Alt, Ctrl. Only the
        // middle stroke's second argument changes (58 for F1, rising by one to 69 for F12), along
        // with its key cap, the name and the icon.
        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 58,
                RES.getString("KeyboardMacro_KEYCAP_F1"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Icon 66 for F1, rising by one per F-key to 77 for F12.
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F1, keystrokes, 66, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 59,
                RES.getString("KeyboardMacro_KEYCAP_F2"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F2, keystrokes, 67, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 60,
                RES.getString("KeyboardMacro_KEYCAP_F3"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F3, keystrokes, 68, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 61,
                RES.getString("KeyboardMacro_KEYCAP_F4"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F4, keystrokes, 69, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 62,
                RES.getString("KeyboardMacro_KEYCAP_F5"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F5, keystrokes, 70, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 63,
                RES.getString("KeyboardMacro_KEYCAP_F6"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F6, keystrokes, 71, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 64,
                RES.getString("KeyboardMacro_KEYCAP_F7"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F7, keystrokes, 72, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 65,
                RES.getString("KeyboardMacro_KEYCAP_F8"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F8, keystrokes, 73, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 66,
                RES.getString("KeyboardMacro_KEYCAP_F9"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F9, keystrokes, 74, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 67,
                RES.getString("KeyboardMacro_KEYCAP_F10"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F10, keystrokes, 75, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 68,
                RES.getString("KeyboardMacro_KEYCAP_F11"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F11, keystrokes, 76, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);


        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 69,
                RES.getString("KeyboardMacro_KEYCAP_F12"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_F12, keystrokes, 77, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);

        // MACRONAME_CTRL_ALT_ESC
        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 41,
                RES.getString("KeyboardMacro_KEYCAP_ESC"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Same strokes and icon 64 as the Ctrl+Alt+Esc macro in createStandardMacros, but a
        // separate object with its own ID.
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_ESC, keystrokes, 64, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);

        // MACRONAME_CTRL_ALT_BACKSPACE
        keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 42,
                RES.getString("KeyboardMacro_KEYCAP_BACKSPACE"));
        keystrokes[3] = new KeyStroke(1, 226,
                RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
                RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        result = new KeyboardMacro("MACRO_" + (index++), MACRONAME_CTRL_ALT_BACKSPACE, keystrokes, 65, false, "en");
        list.add(result);
        groupAddTo.addMacroToGroup(result);
        // Returned in creation order: F1 to F12, then Esc, then Backspace.
        return list;
    }

    /**
     * Builds a fixed array of 17 macros and adds none of them to a group. The first twelve repeat
     * the Windows macros of createStandardMacros with the same strokes, icons and toolbar flags.
     * They are followed by Tab, Ctrl+Enter, SysReq, Alt+SysReq and Alt with left and right Shift
     * plus Esc, all five with icon -1.
     */
    public static KeyboardMacro[] createMacrosGlacierD()
    {
        // The size is fixed at 17, and index counts the slots filled. Adding a macro without
        // raising the size throws ArrayIndexOutOfBoundsException, and removing one leaves a null
        // slot at the end.
        KeyboardMacro[] result = new KeyboardMacro[17];
        int index = 0;

        // IDs start at the current time without an offset, as in createLinuxMacros.
        long lIndex = System.currentTimeMillis();

        // MACRONAME_CTRL_ALT_DEL
        KeyStroke[] keystrokes = new KeyStroke[5];
        keystrokes[0] = new KeyStroke(0, 224,
           RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[2] = new KeyStroke(2, 76,
           RES.getString("KeyboardMacro_KEYCAP_DEL"));
        keystrokes[3] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[4] = new KeyStroke(1, 224,
           RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Same values as the Ctrl+Alt+Del macro in createStandardMacros: icon 14, on the toolbar,
        // language "en".
        KeyboardMacro m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ALT_DEL, keystrokes,
              14, true, "en");
        result[index++] = m;


        // MACRONAME_ALT_TAB
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 43,
           RES.getString("KeyboardMacro_KEYCAP_TAB"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_TAB, keystrokes, 15,
              true, "en");
        result[index++] = m;


        // MACRONAME_ALT_ESC
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 41,
           RES.getString("KeyboardMacro_KEYCAP_ESC"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_ESC, keystrokes, 16, true,
              "en");
        result[index++] = m;

        // MACRONAME_CTRL_ESC
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 224,
           RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(2, 41,
           RES.getString("KeyboardMacro_KEYCAP_ESC"));
        keystrokes[2] = new KeyStroke(1, 224,
           RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_CTRL_ESC, keystrokes, 17,
              true, "en");
        result[index++] = m;


        // MACRONAME_ALT_SPACE
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 44,
           RES.getString("KeyboardMacro_KEYCAP_SPACE"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_SPACE, keystrokes, 18,
              false, "en");
        result[index++] = m;


        // MACRONAME_ALT_ENTER
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 40,
           RES.getString("KeyboardMacro_KEYCAP_ENTER"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_ENTER, keystrokes, 19,
              false, "en");
        result[index++] = m;


        // MACRONAME_ALT_HYPHEN
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 45,
           RES.getString("KeyboardMacro_KEYCAP_HYPHEN"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_HYPHEN, keystrokes, 20,
              false, "en");
        result[index++] = m;


        // MACRONAME_ALT_F4
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 61,
           RES.getString("KeyboardMacro_KEYCAP_F4"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_F4, keystrokes, 21, true,
              "en");
        result[index++] = m;


        // MACRONAME_PRTSCRN
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 70,
           RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_PRTSCRN, keystrokes, 22, false,
              "en");
        result[index++] = m;


        // MACRONAME_ALT_PRTSCRN
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 70,
           RES.getString("KeyboardMacro_KEYCAP_PRTSCN"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_ALT_PRTSCRN, keystrokes, 23, false,
              "en");
        result[index++] = m;


        // MACRONAME_F1
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 58,
           RES.getString("KeyboardMacro_KEYCAP_F1"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_F1, keystrokes, 24, false,
           "en");
        result[index++] = m;


        // MACRONAME_PAUSE
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 72,
           RES.getString("KeyboardMacro_KEYCAP_PAUSE"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), MACRONAME_PAUSE, keystrokes, 25, false,
              "en");
        result[index++] = m;

        // MACRONAME_TAB
        keystrokes = new KeyStroke[1];
        keystrokes[0] = new KeyStroke(2, 43,
           RES.getString("KeyboardMacro_KEYCAP_TAB"));
        // Tab and the four macros after it take their names straight from the bundle rather than
        // from a MACRONAME constant, and they use icon -1.
        m = new KeyboardMacro("MACRO_" + (lIndex++), RES.getString("KeyboardMacro_Macro_Tab"), keystrokes, 
              -1, true, "en");
        result[index++] = m;

        // MACRONAME_CTRL_ENTER
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 224,
           RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        keystrokes[1] = new KeyStroke(2, 40,
           RES.getString("KeyboardMacro_KEYCAP_ENTER"));
        keystrokes[2] = new KeyStroke(1, 224,
           RES.getString("KeyboardMacro_KEYCAP_CTRL_LEFT"));
        // Ctrl+Enter uses the three-stroke pattern with Ctrl around Enter and, like Tab, starts on
        // the toolbar.
        m = new KeyboardMacro("MACRO_" + (lIndex++), RES.getString("KeyboardMacro_Macro_Ctrl_Enter"), keystrokes, 
              -1, true, "en");
        result[index++] = m;

        // MACRONAME_SYSREQ
        keystrokes = new KeyStroke[1];
        // SysReq uses the same middle-stroke numbers as Print Screen and differs from it only in
        // key cap, name and icon.
        keystrokes[0] = new KeyStroke(2, 70,
           RES.getString("KeyboardMacro_KEYCAP_SYSREQ"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), RES.getString("KeyboardMacro_Macro_SysReq"), keystrokes,
           -1, false, "en");
        result[index++] = m;

        //MACRONAME_ALT_SYSREQ 
        keystrokes = new KeyStroke[3];
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(2, 70,
           RES.getString("KeyboardMacro_KEYCAP_SYSREQ"));
        keystrokes[2] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), RES.getString("KeyboardMacro_Macro_Alt_SysReq"), keystrokes,
           -1, false, "en");
        result[index++] = m;

        //MACRO_SHIFT_ALT_ESC
        keystrokes = new KeyStroke[7];
        // Seven strokes: Alt, left Shift and right Shift with first argument 0, Esc with 2, then
        // right Shift, left Shift and Alt with 1, the exact reverse of the opening order.
        keystrokes[0] = new KeyStroke(0, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        keystrokes[1] = new KeyStroke(0, 225,
           RES.getString("KeyboardMacro_KEYCAP_LSHIFT"));
        keystrokes[2] = new KeyStroke(0, 229,
           RES.getString("KeyboardMacro_KEYCAP_RSHIFT"));
        keystrokes[3] = new KeyStroke(2, 41,
           RES.getString("KeyboardMacro_KEYCAP_ESC"));
        keystrokes[4] = new KeyStroke(1, 229,
           RES.getString("KeyboardMacro_KEYCAP_RSHIFT"));
        keystrokes[5] = new KeyStroke(1, 225,
           RES.getString("KeyboardMacro_KEYCAP_LSHIFT"));
        keystrokes[6] = new KeyStroke(1, 226,
           RES.getString("KeyboardMacro_KEYCAP_ALT_LEFT"));
        m = new KeyboardMacro("MACRO_" + (lIndex++), RES.getString("KeyboardMacro_Macro_Alt_LShift_RShift_Esc"), 
              keystrokes, -1, false, "en");
        result[index++] = m;
        // Exactly 17 macros are built above, so every slot is filled by this point.
        return result;
    }

}
