/*
 * Builds and serializes the functions a toolbar can show. Each MajorFunction is made from an id
 * plus a storage string whose tokens give the name, icon index, function code and toolbar flag,
 * and getStorageString writes those fields back in the same order. getDefaultMajorFunctions
 * assembles its list from the toolbar type, a branded stop flag and a branded setting, while
 * get31MajorFunctions returns a fixed one-entry array. Every literal passes through decodeString,
 * and display names come from the shared resource manager.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.util.ArrayList;

/**
 * The MajorFunction object encompasses a function which can be shown as a Toolbar item.
 */
public class MajorFunction
{
	/**
	 * Looked up once when the class loads; each default entry takes its display name from this
	 * manager.
	 */
	static final ResourceManager resources = ResourceManager.getManager(decodeString(""));

	//--------------------------------------------------------------------//
	// Panel Toolbar FunctionIDs
	//--------------------------------------------------------------------//
	private String id;

	/** The name of a panel toolbar function. */
	private String name;

	private int functionCode;

	/** Whether or not the function is shown on the toolbar? */
	private boolean onToolbar;

	/** The index into the iconlist. */
	private int iconIndex;

	public MajorFunction(String id, String storageString)
	{
		this.onToolbar = false;
		this.functionCode = -1;
		this.iconIndex = -1;

		this.id = id;
		// Tokens are read by position as name, icon index, function code and toolbar flag; fewer
		// than four tokens throws ArrayIndexOutOfBoundsException out of the constructor.
		String[] tokens = storageString.split("");

		name = tokens[0];
		// Integer.decode accepts decimal, 0x or # hex and leading-zero octal; malformed text
		// throws NumberFormatException, so no object is built.
		this.iconIndex = Integer.decode(tokens[1]).intValue();
		this.functionCode = Integer.decode(tokens[2]).intValue();
		onToolbar = (tokens[3].compareTo("") == 0);
	}

	/**
	 * Only the second token is used, and it replaces the icon index; the name, code and toolbar
	 * flag keep their values.
	 */
	public void setNautilusObwi(String obwineese)
	{
		String obwiTokens[] = obwineese.split("");
		iconIndex = Integer.decode(obwiTokens[1]).intValue();
	}

	public boolean isOnToolbar()
	{
		return onToolbar;
	}

	public void setOnToolbar(boolean onToolbar)
	{
		this.onToolbar = onToolbar;
	}

	public int getIconIndex()
	{
		return iconIndex;
	}

	public int getFunctionCode()
	{
		return functionCode;
	}

	public String getName()
	{
		return name;
	}

	public String getStorageString()
	{
		// Fields are written in the same order the constructor reads them.
		return  name + "" +
				iconIndex + "" +
				functionCode +
				"" +
				((onToolbar) ? "" : "");
	}

	public String getID()
	{
		return id;
	}

	static public MajorFunction[] getDefaultMajorFunctions(int toolbarType)
	{
		ArrayList majorFunctionList = new ArrayList();

		Trace.logInfo(decodeString(""), decodeString("") + toolbarType);

		// bigGlow is true unless the branded setting equals the given value, ignoring case; it
		// adds one entry for types other than 3, 5 and 6.
		boolean bigGlow = !BrandNaming.getString(decodeString(""), decodeString(""))
				.equalsIgnoreCase(decodeString(""));
		boolean showStop = BrandNaming.getBoolean(decodeString(""), true);

		Trace.logInfo(decodeString(""), decodeString("") + showStop);

		// This count is only logged; the list below is built independently of it.
		int functionCount;
		if ((toolbarType != 3) && (toolbarType != 1) && (toolbarType != 5) && (toolbarType != 6))
		{
			functionCount = 13;
		}
		else if (toolbarType == 3)
		{
			functionCount = showStop ? 11 : 9;
		}
		else if (toolbarType == 5)
		{
			functionCount = 9;
		}
		else if (bigGlow)
		{
			functionCount = showStop ? 12 : 10;
		}
		else
		{
			functionCount = showStop ? 11 : 9;
		}
		Trace.logInfo(decodeString(""), decodeString("") + functionCount);

		majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				""+
				"" +
				"" +
				""+
				""));

		majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				""+
				"" +
				"" +
				""+
				""));

		majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				""+
				"" +
				"" +
				""+
				""));

		majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				""+
				"" +
				"" +
				""+
				""));

		majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				""+
				"" +
				"" +
				""+
				""));

		// Type 5 toolbars skip this entry and also the second stop entry.
		if ( toolbarType != 5)
		{
			majorFunctionList.add(new MajorFunction(decodeString(""),
					resources.getString(decodeString(""))+
					""+
					""+
					"" +
					"" +
					""+
					""));
		}

		// With showStop, one entry is added, plus a second unless the type is 5. For example, type
		// 3 with showStop gives 5 + 1 + 2 + 3 = 11 entries, matching the logged count.
		if (showStop)
		{
			majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				""+
				"" +
				"" +
				""+
				""));

			if ( toolbarType != 5)
			{
				majorFunctionList.add(new MajorFunction(decodeString(""),
					resources.getString(decodeString(""))+
					""+
					""+
					"" +
					"" +
					""+
					""));
			}
		}

		majorFunctionList.add(new MajorFunction(decodeString(""),
			resources.getString(decodeString(""))+
			""+
			""+
			"" +
			"" +
			""+
			""));

		majorFunctionList.add(new MajorFunction(decodeString(""),
			resources.getString(decodeString(""))+
			""+
			""+
			"" +
			"" +
			""+
			""));

		majorFunctionList.add(new MajorFunction(decodeString(""),
			resources.getString(decodeString(""))+
			""+
			decodeString("")+
			"" +
			decodeString("") +
			""+
			""));

		// Only types outside 1, 3, 5 and 6 get this entry.
		if (( toolbarType != 3 ) &&
			( toolbarType != 1 ) &&
			( toolbarType != 5 ) &&
			( toolbarType != 6 ))
		{
			majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				decodeString("")+
				"" +
				decodeString("") +
				""+
				""));
		}

		if (( toolbarType != 3 ) &&
			( toolbarType != 5 ) &&
			( toolbarType != 6 ) &&
			bigGlow)
		{
			majorFunctionList.add(new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				decodeString("")+
				"" +
				decodeString("") +
				""+
				""));
		}

		// Type 6 adds one more entry and then overrides its icon index through setNautilusObwi.
		// The cast targets the last list element because that is the entry just added.
		if (toolbarType == 6)
		{
			majorFunctionList.add(new MajorFunction(decodeString(""),
					resources.getString(decodeString(""))+
					""+
					decodeString("")+
					"" +
					decodeString("") +
					""+
					""));

			((MajorFunction)majorFunctionList.get(majorFunctionList.size()-1))
					.setNautilusObwi(resources.getString(decodeString(""))+
							""+
							decodeString("")+
							"" +
							decodeString("") +
							""+
							"");
		}

		// Copies the untyped list into a typed array, keeping insertion order.
		MajorFunction[] mflist = new MajorFunction[majorFunctionList.size()];

		for ( int i = 0; i < majorFunctionList.size(); i++)
		{
			mflist[i] = (MajorFunction)majorFunctionList.get(i);
		}

		return mflist;
	}

	/**
	 * Returns a fresh one-element array on each call, built the same way as the default entries.
	 */
	public static MajorFunction[] get31MajorFunctions()
	{
		MajorFunction[] functions = new MajorFunction[1];
		functions[0] = new MajorFunction(decodeString(""),
				resources.getString(decodeString(""))+
				""+
				decodeString("")+
				"" +
				decodeString("") +
				""+
				"");
		return functions;
	}

	/**
	 * XORs each char with one of five keys chosen by position modulo 5. Length is kept, an empty
	 * input gives an empty result, and applying it twice restores the input.
	 */
	private static String decodeString(String s) {
		final char chars[] = s.toCharArray();
		final int n = chars.length;
		for (int i = 0; i < n; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
