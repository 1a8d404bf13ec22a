/*
 * Models a keyboard macro: a named sequence of KeyStroke objects with an ID, an icon index, a
 * toolbar flag, a global flag and a keyboard language. A macro can be built from an array, from a
 * Vector, from a flat storage string or from another macro. getStorageString writes the header
 * fields and then each keystroke's own storage string, in the order that the storage-string
 * constructor splits and reads back. Two static factories build fixed sets of predefined macros,
 * taking display names and key labels from a shared ResourceManager; the first also registers its
 * macros in whichever groups are passed in. Every resource key and literal goes through the
 * private unscramble method before use.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Vector;

public class KeyboardMacro implements Serializable
{
	/**
	 * Resolved once when the class loads. It must stay above the standardMacroName fields because
	 * static initializers run in declaration order and each of those fields reads from it.
	 */
	static final ResourceManager resources = ResourceManager.getManager(unscramble(""));
	
	/**
	 * Each predefined name is looked up once at class load and then reused by both factory methods
	 * as the display name of the matching macro.
	 */
	public static final String standardMacroName1 = (resources.getString(unscramble("")));
	public static final String standardMacroName2 = (resources.getString(unscramble("")));
	public static final String standardMacroName3 = (resources.getString(unscramble("")));
	public static final String standardMacroName4 = (resources.getString(unscramble("")));
	public static final String standardMacroName5 = (resources.getString(unscramble("")));
	public static final String standardMacroName6 = (resources.getString(unscramble("")));
	
	public static final String standardMacroName7 = (resources.getString(unscramble("")));
	public static final String standardMacroName8 = (resources.getString(unscramble("")));
	public static final String standardMacroName9 = (resources.getString(unscramble("")));
	public static final String standardMacroName10 = (resources.getString(unscramble("")));
	
	public static final String standardMacroName11 = (resources.getString(unscramble("")));
	public static final String standardMacroName12 = (resources.getString(unscramble("")));
	public static final String standardMacroName13 = (resources.getString(unscramble("")));
	public static final String standardMacroName14 = (resources.getString(unscramble("")));
	public static final String standardMacroName15 = (resources.getString(unscramble("")));
	public static final String standardMacroName16 = (resources.getString(unscramble("")));
	public static final String standardMacroName17 = (resources.getString(unscramble("")));
	public static final String standardMacroName18 = (resources.getString(unscramble("")));
	public static final String standardMacroName19 = (resources.getString(unscramble("")));
	public static final String standardMacroName20 = (resources.getString(unscramble("")));
	public static final String standardMacroName21 = (resources.getString(unscramble("")));
	public static final String standardMacroName22 = (resources.getString(unscramble("")));
	public static final String standardMacroName23 = (resources.getString(unscramble("")));
	public static final String standardMacroName24 = (resources.getString(unscramble("")));
	public static final String standardMacroName25 = (resources.getString(unscramble("")));
	public static final String standardMacroName26 = (resources.getString(unscramble("")));
	public static final String standardMacroName27 = (resources.getString(unscramble("")));
	public static final String standardMacroName28 = (resources.getString(unscramble("")));
	public static final String standardMacroName29 = (resources.getString(unscramble("")));
	public static final String standardMacroName30 = (resources.getString(unscramble("")));
	public static final String standardMacroName31 = (resources.getString(unscramble("")));
	public static final String standardMacroName32 = (resources.getString(unscramble("")));
	public static final String standardMacroName33 = (resources.getString(unscramble("")));
	
	
	private String id;
	/**
	 * The two array-taking constructors store the caller's array itself, and getKeyStrokes hands
	 * out this same array, so changes made through either reference change this macro.
	 */
	private KeyStroke[] keyStrokes;
	private String name;
	/**
	 * The factories pass 12 through 41 here, and the last five macros from createMacrosGlacierD
	 * use -1.
	 */
	private int iconIndex;
	private boolean macroOnToolbar;
	private boolean globalMacro = false;
	private String keyboardLanguage;

	
	/**
	 * Construct a keyboard macro.
	 * @param id					a unique ID for the macro.
	 * @param name					the user-friendly name of the macro.
	 * @param keyStrokes			the array of keystrokes for the macro.
	 * @param iconIndex				the index into an icon list for this macro's icon.
	 * @param macroOnToolbar		indicates whether the macro shows up on the toolbar or not.
	 * @param keyboardLanguage		the keyboard language of the macro.
	 */
	public KeyboardMacro(String id, String name, KeyStroke[] keyStrokes, int iconIndex, boolean macroOnToolbar, String keyboardLanguage)
	{
		// Every argument is stored by reference and none is checked, so a null keyStrokes array is
		// accepted here and only fails later, for example in getStorageString or the copy
		// constructor.
		this.id = id;
		this.name = name;
		this.keyStrokes = keyStrokes;
		this.iconIndex = iconIndex;
		this.macroOnToolbar = macroOnToolbar;
		this.globalMacro = false;
		this.keyboardLanguage = keyboardLanguage;
	}

	/**
	 * Construct a keyboard macro.
	 * @param id					a unique ID for the macro.
	 * @param name					the user-friendly name of the macro.
	 * @param keyStrokes			the array of keystrokes for the macro.
	 * @param iconIndex				the index into an icon list for this macro's icon.
	 * @param macroOnToolbar		indicates whether the macro shows up on the toolbar or not.
	 * @param globalMacro			indicates whether the macro is a global macro.
	 * @param keyboardLanguage		the keyboard language of the macro.
	 */
	public KeyboardMacro(String id, String name, KeyStroke[] keyStrokes, int iconIndex, boolean macroOnToolbar, boolean globalMacro, String keyboardLanguage)
	{
		// Same as the six-argument array constructor, except that the caller chooses the global
		// flag instead of it being forced to false.
		this.id = id;
		this.name = name;
		this.keyStrokes = keyStrokes;
		this.iconIndex = iconIndex;
		this.macroOnToolbar = macroOnToolbar;
		this.globalMacro = globalMacro;
		this.keyboardLanguage = keyboardLanguage;
	}

	/**
	 * Construct a keyboard macro.
	 * @param id					a unique ID for the macro.
	 * @param name					the user-friendly name of the macro.
	 * @param keyStrokes			a vector of keystrokes for the macro.
	 * @param iconIndex				the index into an icon list for this macro's icon.
	 * @param macroOnToolbar		indicates whether the macro shows up on the toolbar or not.
	 * @param keyboardLanguage		the keyboard language of the macro.
	 */
	public KeyboardMacro(String id, String name, Vector keyStrokes, int iconIndex, boolean macroOnToolbar, String keyboardLanguage)
	{
		this.id = id;
		this.name = name;
		this.iconIndex = iconIndex;
		this.macroOnToolbar = macroOnToolbar;
		this.globalMacro = false;
		this.keyboardLanguage = keyboardLanguage;

		// The elements are copied into a new array sized from the Vector, so later changes to the
		// Vector do not affect this macro. An element that is not a KeyStroke causes a
		// ClassCastException on the cast below.
		this.keyStrokes = new KeyStroke[keyStrokes.size()];
		for(int i=0; i<keyStrokes.size(); ++i)
		{
			this.keyStrokes[i] = (KeyStroke)keyStrokes.get(i);
		}
	}

	/**
	 * Construct a keyboard macro.
	 * @param id					a unique ID for the macro.
	 * @param name					the user-friendly name of the macro.
	 * @param keyStrokes			a vector of keystrokes for the macro.
	 * @param iconIndex				the index into an icon list for this macro's icon.
	 * @param macroOnToolbar		indicates whether the macro shows up on the toolbar or not.
	 * @param globalMacro			indicates whether the macro is a global macro.
	 * @param keyboardLanguage		the keyboard language of the macro.
	 */
	public KeyboardMacro(String id, String name, Vector keyStrokes, int iconIndex, boolean macroOnToolbar, boolean globalMacro, String keyboardLanguage)
	{
		this.id = id;
		this.name = name;
		this.iconIndex = iconIndex;
		this.macroOnToolbar = macroOnToolbar;
		this.globalMacro = globalMacro;
		this.keyboardLanguage = keyboardLanguage;

		// Same copying as the six-argument Vector constructor: a new array of equal length, filled
		// in Vector order with each element cast to KeyStroke.
		this.keyStrokes = new KeyStroke[keyStrokes.size()];
		for(int i=0; i<keyStrokes.size(); ++i)
		{
			this.keyStrokes[i] = (KeyStroke)keyStrokes.get(i);
		}
	}

	/**
	 * Construct a new keyboard macro from a storage string.
	 * @param id					the macro's ID.
	 * @param storageString			the macro's storage string.
	 * @param globalMacro           is this a global macro
	 * @throws ExceptionRequestFailed If the storage string is malformed.
	 */
	public KeyboardMacro(String id, String storageString, boolean globalMacro) throws ExceptionRequestFailed
	{
		// The global flag starts out false and only takes the argument once the four header fields
		// have parsed.
		this.globalMacro = false;
		try
		{
			// The split result is a flat list of fields: four header fields first, then keystroke
			// fields in groups of three.
			String[] macroFields = storageString.split("");
			Vector keyStrokes = new Vector();

			this.id = id;
			// Header layout, matching getStorageString: field 0 is the name, field 1 the keyboard
			// language, field 2 the icon index and field 3 the toolbar marker. If there are fewer
			// than four fields, this block throws ArrayIndexOutOfBoundsException, which the catch
			// below turns into ExceptionRequestFailed.
			this.name = macroFields[0];
			this.keyboardLanguage = macroFields[1];
			// A non-numeric icon field throws NumberFormatException, which also ends up as
			// ExceptionRequestFailed.
			this.iconIndex = new Integer(macroFields[2]).intValue();
			boolean onToolbar = false;
			String s = macroFields[3];
			// The macro counts as on the toolbar only when field 3 compares equal to the literal
			// exactly. Any other value, including a different case, gives false.
			onToolbar = s.compareTo("") == 0;
			this.macroOnToolbar = onToolbar;
			this.globalMacro = globalMacro;
			// Keystroke fields begin right after the four header fields.
			int index = 4;

			// each keystroke is stored as three fields
			while(index < macroFields.length)
			{
				KeyStroke k;
				// The first field of a group is parsed before the length check, so a trailing lone
				// non-numeric field still makes the whole parse fail.
				int kt = new Integer(macroFields[index++]).intValue();
				// An incomplete final group is dropped. With 10 fields, indices 4–6 and 7–9 give
				// two keystrokes; with 11 or 12 fields, the extra one or two fields are read, the
				// loop breaks, and there are still two keystrokes.
				if(index >= macroFields.length)
					break;
				int km = new Integer(macroFields[index++]).intValue();
				String kd;
				if(index >= macroFields.length)
					break;
				kd = macroFields[index++];

				// The stored order differs from the constructor order. The first field of each
				// group becomes the constructor's second argument, and the second field becomes
				// its first. Keep this swap in step with KeyStroke.getStorageString.
				k = new KeyStroke(km, kt, kd);
				keyStrokes.add(k);
			}

			// Fields with no complete keystroke group give a macro with an empty keystroke array,
			// not null.
			this.keyStrokes = new KeyStroke[keyStrokes.size()];
			keyStrokes.toArray(this.keyStrokes);
		}
		catch(Exception e)
		{
			// Every failure is logged and then rethrown as ExceptionRequestFailed carrying the
			// original message, so callers never get a half-built macro from this constructor. A
			// null storageString also ends here, through NullPointerException.
			Trace.logError(unscramble(""), e.getMessage(), e);
			throw new ExceptionRequestFailed(e.getMessage());
		}
	}
	
	/**
	 * Copy constructor.
	 * @param km	KeyboardMacro to make copy of
	 * @param copyId variable to see if the old ID of macro is to used or if a new unique ID is needed
	 */
	public KeyboardMacro(KeyboardMacro km, boolean copyId)
	{
		// Builds a copy of km. The copy's keystroke array and the KeyStroke objects in it are new,
		// so editing the copy's keystrokes leaves km untouched.
		super();
		
		this.globalMacro = false;
		try
		{
			// A true copyId gives the copy a fresh ID: a fixed prefix plus the current time in
			// milliseconds. A false copyId reuses km's ID.
			if(copyId)
			{
				// Two copies made within the same millisecond get the same ID.
				id = new String(unscramble("")+System.currentTimeMillis());
			}
			else
			{
				this.id = new String(km.id);
			}
			// A null name or keystroke array in km throws NullPointerException here or below. The
			// catch only logs it, so the new object can be left with some fields unset.
			this.name = new String(km.name);
			this.iconIndex = km.iconIndex;
			this.macroOnToolbar = km.macroOnToolbar;
			this.globalMacro = km.globalMacro;
			this.keyboardLanguage = km.keyboardLanguage;

			// Each keystroke is rebuilt with KeyStroke's copy constructor instead of sharing km's
			// objects.
			this.keyStrokes = new KeyStroke[km.keyStrokes.length];
			for(int i=0; i<km.keyStrokes.length; ++i)
			{
				this.keyStrokes[i] = new KeyStroke(km.keyStrokes[i]);
			}
		}
		catch(NullPointerException npe)
		{
			// The exception is logged but not rethrown, so the caller gets the object in whatever
			// state it had reached.
			Trace.logError(unscramble(""),unscramble(""), npe);
		}
	}

	// ***** accessor methods *****

	/**
	 * Return the keystrokes for this macro.
	 * @return the keystrokes.
	 */
	public final KeyStroke[] getKeyStrokes()
	{
		// Returns the internal array itself, not a copy.
		return this.keyStrokes;
	}
	
	/**
	 * Return the macro ID.
	 * @return the macro ID.
	 */
	public final String getID()
	{
		return this.id;
	}
	
	/**
	 * Return the macro's name.
	 * @return the macro's name.
	 */
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Set the macro's name.
	 * @param name the name.
	 */
	public final void setName(String name)
	{
		// The new name is what getStorageString writes and what toString returns.
		this.name = name;
	}

	public final String getKeyboardLanguage()
	{
		return this.keyboardLanguage;
	}

	/**
	 * Return the macro's icon index.
	 * @return the index.
	 */
	public final int getIconIndex()
	{
		return this.iconIndex;
	}
	
	/**
	 * Set the macro's icon index.
	 * @param iconIndex the icon index.
	 */
	public final void setIconIndex(int iconIndex)
	{
		this.iconIndex = iconIndex;
	}

	/**
	 * Return true if this macro is marked to be displayed on the macro toolbar.
	 * @return TRUE if this macro is marked to be displayed on the macro toolbar.
	 */
	public final boolean isMacroOnToolbar()
	{
		return this.macroOnToolbar;
	}
	
	/**
	 * Sets whether the macro shows up on the toolbar.
	 * @param onToolbar if the macro shows up on the toolbar.
	 */
	public final void setMacroOnToolbar(boolean onToolbar)
	{
		// Only the in-memory flag changes. It is persisted the next time getStorageString is
		// called.
		this.macroOnToolbar = onToolbar;
	}

	/**
	 * Returns the global macro status of this macro
	 */
	public final boolean isGlobalMacro()
	{
		return this.globalMacro;
	}

	/**
	 * Sets the global macro status of this macro
	 */
	public final void setGlobalMacro(boolean globalMacro)
	{
		// The global flag is not part of getStorageString; when reading back, the storage-string
		// constructor takes it from its own argument.
		this.globalMacro = globalMacro;
	}

	/**
	 * Creates and returns a storage string from which the macro can be recreated, including the storage string
	 * of each keystroke.
	 * @return the storage string.
	 */
	public final String getStorageString()
	{
		// Writes the header in the same order the storage-string constructor reads it: name,
		// keyboard language, icon index, then one of two toolbar literals. The separators between
		// fields must match what the constructor splits on.
		String s = (name + "" + keyboardLanguage + "" + iconIndex + "" + (macroOnToolbar ? "" : ""));
		for(int i=0; i<keyStrokes.length; ++i)
		{
			// Appends each keystroke's own storage string after a separator. For the constructor
			// to read it back, each one must add exactly three fields, in the order that parser
			// expects.
			s += "" + (keyStrokes[i].getStorageString());
		}
		return s;
	}

	/**
	 * Returns the macro's name.
	 * @return the name.
	 */
	public final String toString()
	{
		// Returns just the name, or null if no name was set.
		return name;
	}
	
	/**
	 * Builds the standard macros, adding each one to the given groups that are not null.
	 */
	public static KeyboardMacro[] createStandardMacros(KeyboardMacroGroup standardMacroGroup, KeyboardMacroGroup unixMacroGroup, KeyboardMacroGroup sunMacroGroup, KeyboardMacroGroup apostropheGroupEN)
	{
		// The array has exactly as many slots as macros built below (32). Adding or removing a
		// macro means changing this size, or the mi++ stores will overflow or leave null slots.
		KeyboardMacro[] macros = new KeyboardMacro[32];
		KeyboardMacro m;
		int mi = 0;
		KeyStroke[] keyStrokes;
		// Each ID is this prefix followed by a counter that starts at the current time in
		// milliseconds. If the clock reads 5000, the first macro's ID ends in 5000, the second in
		// 5001, and so on, so IDs within one call are distinct.
		String globalId = unscramble("");

		long idLong = System.currentTimeMillis();

		// Five-stroke pattern: two strokes of type 0, one stroke of type 2, then two strokes of
		// type 1 whose codes repeat the first two in reverse order (224, 226 … 226, 224).
		keyStrokes = new KeyStroke[5];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(2, 76, resources.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		// Icon index 12 with the toolbar flag set. The non-global constructor is used, so every
		// factory macro has globalMacro false.
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName1, keyStrokes, 12, true, unscramble(""));
		macros[mi++] = m;
		// Each group is optional. A null group is skipped, and the macro is still placed in the
		// returned array.
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 43, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName2, keyStrokes, 13, true, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 41, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName3, keyStrokes, 14, true, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);
		// This macro and the next one go into both the standard group and the sun group.
		if (sunMacroGroup != null)
			sunMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 41, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName4, keyStrokes, 15, true, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);
		if (sunMacroGroup != null)
			sunMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 44, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		// From here to the twelfth name, macros go only into the standard group, and most have the
		// toolbar flag off.
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName5, keyStrokes, 16, false, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 40, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName6, keyStrokes, 17, false, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 45, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName7, keyStrokes, 18, false, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 61, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName8, keyStrokes, 19, true, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		// Single-stroke macros contain one type-2 stroke and no surrounding type-0 or type-1
		// strokes.
		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 70, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName9, keyStrokes, 20, false, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 70, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName10, keyStrokes, 21, false, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 58, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName11, keyStrokes, 22, false, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 72, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName12, keyStrokes, 23, false, unscramble(""));
		macros[mi++] = m;
		if (standardMacroGroup != null)
			standardMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 116, resources.getString(unscramble("")));
		// The macros from here through standardMacroName31 go only into the unix group.
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName13, keyStrokes, 24, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 117, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName14, keyStrokes, 25, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 118, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName15, keyStrokes, 26, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 119, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName16, keyStrokes, 27, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		// This entry uses standardMacroName18 and the next uses standardMacroName17, so the
		// returned array holds them in that order.
		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 120, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 4, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 120, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName18, keyStrokes, 28, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 120, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 20, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 120, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName17, keyStrokes, 29, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 121, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName19, keyStrokes, 30, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 122, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName20, keyStrokes, 31, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 124, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName21, keyStrokes, 32, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 123, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName22, keyStrokes, 33, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 125, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName23, keyStrokes, 34, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 126, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName24, keyStrokes, 35, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 102, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName25, keyStrokes, 36, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 127, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName26, keyStrokes, 37, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 128, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName27, keyStrokes, 38, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 129, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName28, keyStrokes, 39, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		// Same five-stroke pattern as the first macro, with a different middle code. Icon indexes
		// keep counting up to 41.
		keyStrokes = new KeyStroke[5];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(2, 87, resources.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName30, keyStrokes, 40, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[5];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(2, 86, resources.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName31, keyStrokes, 41, false, unscramble(""));
		macros[mi++] = m;
		if (unixMacroGroup != null)
			unixMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[5];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(2, 41, resources.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		// The last two macros reuse icon index 12 and go only into the sun group.
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName32, keyStrokes, 12, false, unscramble(""));
		macros[mi++] = m;
		if (sunMacroGroup != null)
			sunMacroGroup.addMacroToGroup(m);

		keyStrokes = new KeyStroke[5];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(2, 42, resources.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		m = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName33, keyStrokes, 12, false, unscramble(""));
		macros[mi++] = m;
		if (sunMacroGroup != null)
			sunMacroGroup.addMacroToGroup(m);

		
		// Changes shared static state in other classes: if the session counter is nonzero, each
		// call adds one to the toolbar flag counter.
		if(ApplianceSession.sessionCount != 0)
			PanelToolbar.toolbarFlag += 1;

		// Every slot is filled: 32 macros are built for 32 slots.
		return macros;
	}
	
	/**
	 * Builds 17 predefined macros with no group registration. The first twelve repeat the first
	 * twelve from createStandardMacros: same keystrokes, names, icon indexes and toolbar flags.
	 * The remaining five take their names straight from resources, use icon index -1, and two of
	 * them have the toolbar flag set. IDs use the same prefix-plus-counter scheme, so they are
	 * distinct within one call.
	 */
	public static KeyboardMacro[] createMacrosGlacierD()
	{
		// The array size must match the number of macros built below: 12 shared ones plus 5 extra.
		KeyboardMacro[] macros = new KeyboardMacro[17];
		KeyboardMacro KM;
		int mi = 0;
		KeyStroke[] keyStrokes;
		// This counter starts from its own clock reading, separate from the one in
		// createStandardMacros.
		String globalId = unscramble("");

		long idLong = System.currentTimeMillis();

		keyStrokes = new KeyStroke[5];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(2, 76, resources.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName1, keyStrokes, 12, true, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 43, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName2, keyStrokes, 13, true, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 41, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName3, keyStrokes, 14, true, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 41, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName4, keyStrokes, 15, true, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 44, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName5, keyStrokes, 16, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 40, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName6, keyStrokes, 17, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 45, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName7, keyStrokes, 18, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 61, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName8, keyStrokes, 19, true, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 70, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName9, keyStrokes, 20, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 70, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName10, keyStrokes, 21, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 58, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName11, keyStrokes, 22, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 72, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), KeyboardMacro.standardMacroName12, keyStrokes, 23, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 43, resources.getString(unscramble("")));
		// From here on, names are looked up on each call instead of coming from the static name
		// fields. Icon index -1 is passed through unchanged.
		KM = new KeyboardMacro(globalId + (idLong++), resources.getString(unscramble("")), keyStrokes, -1, true, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 224, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 40, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 224, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), resources.getString(unscramble("")), keyStrokes, -1, true, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[1];
		keyStrokes[0] = new KeyStroke(2, 70, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), resources.getString(unscramble("")), keyStrokes, -1, false, unscramble(""));
		macros[mi++] = KM;

		keyStrokes = new KeyStroke[3];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(2, 70, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), resources.getString(unscramble("")), keyStrokes, -1, false, unscramble(""));
		macros[mi++] = KM;
		
		// Seven strokes nested three deep: three type-0 strokes (226, 225, 229), one type-2
		// stroke, then three type-1 strokes releasing the same codes in reverse order (229, 225,
		// 226).
		keyStrokes = new KeyStroke[7];
		keyStrokes[0] = new KeyStroke(0, 226, resources.getString(unscramble("")));
		keyStrokes[1] = new KeyStroke(0, 225, resources.getString(unscramble("")));
		keyStrokes[2] = new KeyStroke(0, 229, resources.getString(unscramble("")));
		keyStrokes[3] = new KeyStroke(2, 41, resources.getString(unscramble("")));
		keyStrokes[4] = new KeyStroke(1, 229, resources.getString(unscramble("")));
		keyStrokes[5] = new KeyStroke(1, 225, resources.getString(unscramble("")));
		keyStrokes[6] = new KeyStroke(1, 226, resources.getString(unscramble("")));
		KM = new KeyboardMacro(globalId + (idLong++), resources.getString(unscramble("")), keyStrokes, -1, false, unscramble(""));
		macros[mi++] = KM;

		// All 17 slots are filled, so no entry is null.
		return macros;
	}

	/**
	 * Returns a new string of the same length in which each character is XORed with one of five
	 * constants, chosen by position modulo 5. The key is the same for every call, and applying the
	 * method twice gives back the original string.
	 */
	private static String unscramble(String s)
	{
		char[] str=s.toCharArray();
		int len=str.length;
		int i=0;
		for(;i<len;i++)
		{
			int xor=0;
			// The key cycles every five characters, so indexes 0, 5 and 10 use the first constant
			// and indexes 2 and 7 use the third. The default branch covers index % 5 == 4.
			switch(i%5)
			{
				case 0:
					xor=0x65;
					break;

				case 1:
					xor=0x21;
					break;

				case 2:
					xor=0x4c;
					break;

				case 3:
					xor=0x02;
					break;

				default:
					xor=0x2d;
					break;
			}
			// Only the low byte of each character is changed, because every constant is below
			// 0x80.
			str[i]^=xor;
		}

		// An empty input returns an empty string, since the loop never runs.
		return new String(str);
	}
}
