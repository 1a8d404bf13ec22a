/*
 * Keeps a named, serializable group of keyboard macro IDs in a Vector, together with the group's
 * own ID and a global flag. Groups are built with a capacity, with a time-based ID, by parsing a
 * stored string, or by copying another group. Callers then add, remove and query IDs by string or
 * through a KeyboardMacro's ID. getStorageString gives a flat form of the name and IDs, and the
 * string constructor splits a flat string into a name and IDs. Literals are run through
 * decodeString.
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
	/**
	 * Static fields start in textual order, so resourceManager exists before the three labels
	 * below read strings from it.
	 */
	static final ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));
	public static final String groupNameLabel = resourceManager.getString(decodeString(""));
	public static final String groupIdLabel = resourceManager.getString(decodeString(""));
	public static final String macroIdLabel = resourceManager.getString(decodeString(""));
	
	/**
	 * A negative capacity makes the Vector constructor throw; the catch falls back to capacity 1
	 * so construction still succeeds.
	 */
	public KeyboardMacroGroup(String id, String name, int maxNumMacros)
	{
		this.globalGroup = false;
		this.id = id;
		this.name = name;
		
		try
		{
			this.macroIds = new Vector(maxNumMacros);
		}
		catch (NegativeArraySizeException | IllegalArgumentException error)
		{
			this.macroIds = new Vector(1);
		}
	}

	/**
	 * Same as the constructor above, but the final assignment takes the caller's global flag.
	 */
	public KeyboardMacroGroup(String id, String name, int maxNumMacros, boolean global)
	{
		this.globalGroup = false;
		this.id = id;
		this.name = name;
		this.globalGroup = global;

		try
		{
			this.macroIds = new Vector(maxNumMacros);
		}
		catch (NegativeArraySizeException | IllegalArgumentException error)
		{
			this.macroIds = new Vector(1);
		}
	}
	
	/**
	 * The ID is a fixed prefix plus the current time in milliseconds, so two groups made in the
	 * same millisecond get equal IDs.
	 */
	public KeyboardMacroGroup(String name, boolean global)
	{
		this.globalGroup = false;
		this.id = decodeString("") + System.currentTimeMillis();
		this.name = name;
		this.globalGroup = global;

		macroIds = new Vector();
	}
	
	/**
	 * Element 0 of the split becomes the name and every later element a macro ID; any failure,
	 * such as a null group string, is logged and rethrown as ExceptionRequestFailed.
	 */
	public KeyboardMacroGroup(String id, String group, boolean global) throws ExceptionRequestFailed
	{
		this.globalGroup = false;
		
		try
		{
			String[] param = group.split("");
		
			this.id = id;
			this.name = param[0];
			this.globalGroup = global;
			
			macroIds = new Vector();
		
			for (int i = 1; i < param.length; i ++)
			{
				// Adds the prefix only to IDs that lack it, so each stored ID carries the prefix
				// exactly once.
				if (param[i].startsWith(decodeString("")))
				{
					macroIds.add(param[i]);
				}
				else
				{
					macroIds.add(decodeString("") + param[i]);
				}
			}
		}
		catch (Exception e)
		{
			Trace.logError(decodeString(""), e.getMessage(), e);
			throw new ExceptionRequestFailed(e.getMessage());
		}
	}
	
	public KeyboardMacroGroup(KeyboardMacroGroup group, boolean copyId)
	{
		this.globalGroup = false;

		// True yields a new time-based ID; false keeps the source group's ID.
		if (copyId)
		{
			this.id = new String(decodeString("")) + System.currentTimeMillis();
		}
		else
		{
			this.id = group.id;
		}
		
		this.name = group.name;
		
		this.macroIds = new Vector(group.macroIds.size());
		
		this.globalGroup = group.globalGroup;
		
		// Fills a new Vector, so later changes to either group's ID list do not affect the other.
		for (Enumeration enumeration = group.macroIds.elements(); enumeration.hasMoreElements();)
		{
			this.macroIds.add(new String((String)enumeration.nextElement()));
		}
	}
	
	public void addMacroToGroup(KeyboardMacro keyboardMacro)
	{
		macroIds.add(keyboardMacro.getID());
	}
	
	public void addMacroToGroup(String macroId)
	{
		macroIds.add(macroId);
	}
	
	/**
	 * Removes only the first ID that matches ignoring case. isMacroInGroup uses Vector.contains,
	 * which needs an exact match.
	 */
	public void removeMacroFromGroup(KeyboardMacro keyboardMacro)
	{
		for (int i = 0; i < macroIds.size(); i ++)
		{
			String checkId = (String)macroIds.get(i);
		
			if (checkId.equalsIgnoreCase(keyboardMacro.getID()))
			{
				Trace.logInfo(decodeString(""), decodeString("") + keyboardMacro.getID() + decodeString("") + keyboardMacro.getName());
				
				macroIds.remove(i);

				break;
			}
		}
	}
	
	/**
	 * Same first-match, case-insensitive removal as the overload above, keyed by a raw ID string.
	 */
	public void removeMacroFromGroup(String macroId)
	{
		for (int i = 0; i < macroIds.size(); i ++)
		{
			String checkId = macroId;
			String macroInGroup = (String)macroIds.get(i);
			
			if (checkId.equalsIgnoreCase(macroInGroup))
			{
				Trace.logInfo(decodeString(""), decodeString("") + macroId);

				macroIds.remove(i);
				break;
			}
		}
	}
	
	public void removeAllMacrosFromGroup()
	{
		macroIds.removeAllElements();
	}
	
	/**
	 * An index outside the Vector makes get throw ArrayIndexOutOfBoundsException, which is
	 * swallowed; with two IDs, index 5 returns "".
	 */
	public String getMacroInGroup(int index)
	{
		String result = "";
		
		try
		{
			result = (String)macroIds.get(index);
		}
		catch(ArrayIndexOutOfBoundsException error) {}
		
		return result;
	}
	
	/**
	 * Returns a new array in insertion order; an empty group gives a zero-length array.
	 */
	public String[] getMacrosIDsInGroup()
	{
		String[] ids = new String[macroIds.size()];
		
		macroIds.toArray(ids);
		
		return ids;
	}
	
	public int size()
	{
		return macroIds.size();
	}
	
	public boolean isMacroInGroup(KeyboardMacro keyboardMacro)
	{
		return macroIds.contains(keyboardMacro.getID());
	}
	
	public boolean isMacroInGroup(String macroID)
	{
		return macroIds.contains(macroID);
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
	
	/**
	 * Builds the same insertion-ordered copy as getMacrosIDsInGroup, element by element.
	 */
	public String[] getMacroIDs()
	{
		String[] IDArray = new String[macroIds.size()];
		
		for (int i = 0; i < macroIds.size(); i ++)
		{
			IDArray[i] = (String)macroIds.get(i);
		}
		
		return IDArray;
	}
	
	public final boolean isGlobalGroup()
	{
		return globalGroup;
	}
	
	public final void setGlobalGroup(boolean global)
	{
		this.globalGroup = global;
	}
	
	/**
	 * Appends each ID after the name in list order; an empty group yields just the name.
	 */
	public String getStorageString()
	{
		String string = name;
		
		for (int i = 0; i < macroIds.size(); i ++)
		{
			string += "" + (String)macroIds.get(i);
		}
		
		return string;
	}

	/**
	 * @uml.property  name="id"
	 */
	private String id;
	/**
	 * @uml.property  name="name"
	 */
	private String name;
	/**
	 * @uml.property  name="macroIds"
	 */
	private Vector macroIds;
	/**
	 * @uml.property  name="globalGroup"
	 */
	private boolean globalGroup;

	/**
	 * Uses the same XOR-by-position scheme as KeyTranslator but with its own five constants, so
	 * strings from one class do not decode in the other.
	 */
	private static String decodeString(String s)
	{
		char[] cArray = s.toCharArray();
		for (int i = 0, c = cArray.length; i < c; i ++)
		{
			switch(i%5)
			{
				case 0:
					cArray[i] = (char)(cArray[i] ^ 67);
					break;
				case 1:
					cArray[i] = (char)(cArray[i] ^ 86);
					break;
				case 2:
					cArray[i] = (char)(cArray[i] ^ 72);
					break;
				case 3:
					cArray[i] = (char)(cArray[i] ^ 96);
					break;
				default:
					cArray[i] = (char)(cArray[i] ^ 58);
					break;
			}
		}
		return new String(cArray);
	}
}
