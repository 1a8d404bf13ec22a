/*
 * Holds a named group of keyboard macro IDs, kept as strings in insertion order, with a flag
 * marking the group global. A group can be built empty with a given or time-based ID, copied from
 * another group, or parsed from a delimited string whose first field is the name and whose
 * remaining fields are macro IDs. Macros are added and removed by ID; removal matches ignoring
 * case, while the contains checks match exactly. Three resource strings load once when the class
 * initialises.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class KeyboardMacroGroup implements Serializable
{
	public KeyboardMacroGroup(String id, String name, int size)
	{
		// This constructor never sets the flag, so the group starts non-global.
		globalGroup = false;
		this.id = id;
		this.name = name;
		try
		{
			// Vector throws IllegalArgumentException for a negative capacity, and the catch below
			// then falls back to capacity 1; for example, size -5 gives an empty Vector with room
			// for one.
			macroIds = new Vector(size);
			return;
		}
		catch(IllegalArgumentException _ex) { }
		macroIds = new Vector(1);
	}

	public KeyboardMacroGroup(String id, String name, int size, boolean globalGroup)
	{
		this.globalGroup = false;
		this.id = id;
		this.name = name;
		this.globalGroup = globalGroup;
		try
		{
			macroIds = new Vector(size);
			return;
		}
		catch(IllegalArgumentException _ex) { }
		macroIds = new Vector(1);
	}

	public KeyboardMacroGroup(String name, boolean globalGroup)
	{
		this.globalGroup = false;
		// The ID is a fixed prefix plus the current time in milliseconds, so two groups made in
		// the same millisecond get the same ID.
		id = (new StringBuilder()).append(zkmToString("")).append(System.currentTimeMillis()).toString();
		this.name = name;
		this.globalGroup = globalGroup;
		macroIds = new Vector();
	}

	public KeyboardMacroGroup(String id, String parseString, boolean globalGroup) throws ExceptionRequestFailed
	{
		this.globalGroup = false;
		try
		{
			// Field 0 is the name and each later field is a macro ID; an ID lacking the expected
			// prefix has it prepended, so every stored ID carries the prefix.
			String macros[] = parseString.split("");
			this.id = id;
			name = macros[0];
			this.globalGroup = globalGroup;
			macroIds = new Vector();
			for(int i = 1; i < macros.length; i++)
				if(macros[i].startsWith(zkmToString("")))
					macroIds.add(macros[i]);
				else
					macroIds.add((new StringBuilder()).append(zkmToString("")).append(macros[i]).toString());

		}
		catch(Exception e)
		{
			// Any failure, such as a null parseString, is logged and rethrown as
			// ExceptionRequestFailed carrying only the message.
			Trace.logError(zkmToString(""), e.getMessage(), e);
			throw new ExceptionRequestFailed(e.getMessage());
		}
	}

	public KeyboardMacroGroup(KeyboardMacroGroup macro, boolean forceNewId)
	{
		globalGroup = false;
		// With forceNewId the copy gets a time-based ID as above; otherwise it shares the source's
		// ID.
		if(forceNewId)
			id = (new StringBuilder()).append(zkmToString("")).append(System.currentTimeMillis()).toString();
		else
			id = macro.id;
		name = macro.name;
		macroIds = new Vector(macro.macroIds.size());
		globalGroup = macro.globalGroup;
		// IDs are copied into a new Vector, so later adds or removals on either group's list do
		// not affect the other.
		Enumeration e = macro.macroIds.elements();
		do
		{
			if(!e.hasMoreElements())
				break;
			String id = new String((String)e.nextElement());
			macroIds.add(id);
		} while(true);
	}

	public void addMacroToGroup(KeyboardMacro macro)
	{
		// Duplicates are not checked, so the same ID can appear more than once.
		macroIds.add(macro.getID());
	}

	public void addMacroToGroup(String id)
	{
		macroIds.add(id);
	}

	public void removeMacroFromGroup(KeyboardMacro macro)
	{
		// Only the first ID equal to the macro's, ignoring case, is removed; later duplicates
		// stay.
		for(int i = 0; i < macroIds.size(); i++)
		{
			String id = (String)macroIds.get(i);
			if(id.equalsIgnoreCase(macro.getID()))
			{
				Trace.logInfo(zkmToString(""), (new StringBuilder()).append(zkmToString("")).append(macro.getID()).append(zkmToString("")).append(macro.getName()).toString());
				macroIds.remove(i);
				break;
			}
		}

	}

	public void removeMacroFromGroup(String id)
	{
		for(int i = 0; i < macroIds.size(); i++)
		{
			String option = id;
			String id2 = (String)macroIds.get(i);
			if(option.equalsIgnoreCase(id2))
			{
				// After a match, option and id2 are reused for the log tag and message, and the
				// loop stops after removing that one entry.
				option = zkmToString("");
				id2 = (new StringBuilder()).append(zkmToString("")).append(id).toString();
				Trace.logInfo(option, id2);
				macroIds.remove(i);
				break;
			}
		}

	}

	public void removeAllMacrosFromGroup()
	{
		macroIds.removeAllElements();
	}

	public String getMacroInGroup(int index)
	{
		// An index out of range, negative included, returns the empty string instead of throwing.
		String stringToReturn = "";
		try
		{
			stringToReturn = (String)macroIds.get(index);
		}
		catch(ArrayIndexOutOfBoundsException _ex) { }
		return stringToReturn;
	}

	public String[] getMacrosIDsInGroup()
	{
		// Returns a new array sized to the current list, so callers can change the array without
		// touching the group.
		String idArray[] = new String[macroIds.size()];
		macroIds.toArray(idArray);
		return idArray;
	}

	public int size()
	{
		return macroIds.size();
	}

	public boolean isMacroInGroup(KeyboardMacro macro)
	{
		// This is an exact, case-sensitive match, unlike removal, which ignores case.
		return macroIds.contains(macro.getID());
	}

	public boolean isMacroInGroup(String id)
	{
		return macroIds.contains(id);
	}

	public final String getID()
	{
		return id;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public String[] getMacroIDs()
	{
		String macroIDs[] = new String[macroIds.size()];
		for(int i = 0; i < macroIds.size(); i++)
			macroIDs[i] = (String)macroIds.get(i);

		return macroIDs;
	}

	public final boolean isGlobalGroup()
	{
		return globalGroup;
	}

	public final void setGlobalGroup(boolean globalGroup)
	{
		this.globalGroup = globalGroup;
	}

	public String getStorageString()
	{
		// Starts with the name and appends a separator and each ID in list order, so an empty
		// group yields just the name.
		String string = name;
		for(int i = 0; i < macroIds.size(); i++)
			string = (new StringBuilder()).append(string).append("").append((String)macroIds.get(i)).toString();

		return string;
	}

	// decodes an obfuscated string literal
	private static String zkmToString(String zkm)
	{
		// XORs each character with a key that repeats every five positions (34, 104, 66, 35, 92).
		// For example, index 6 uses 6 % 5 = 1 and so mask 104.
		char digest[] = zkm.toCharArray();
		for(int i = 0, length = digest.length; i < length; i++)
		{
			int mask;
			switch(i % 5)
			{
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 104;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 35;
				break;
			default:
				mask = 92;
				break;
			}
			digest[i] = (char)(digest[i] ^ mask);
		}

		return new String(digest);
	}

	private String id;
	private String name;
	private Vector macroIds;
	private boolean globalGroup;
	/**
	 * Initialised before the static block below, which reads the three strings from this manager.
	 */
	static final ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
	public static final String firstResourceString;
	public static final String secondResourceString;
	public static final String thirdResourceString;

	static 
	{
		firstResourceString = resourceManager.getString(zkmToString(""));
		secondResourceString = resourceManager.getString(zkmToString(""));
		thirdResourceString = resourceManager.getString(zkmToString(""));
	}
}
