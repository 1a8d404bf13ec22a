/*
 * Holds a named, ordered list of keyboard macro ids, with a flag that marks the group as global. A
 * group is built empty, copied from another group, or parsed from a storage string whose first
 * field is the name and whose later fields are macro ids, and getStorageString writes that same
 * layout back. Members are kept by id only, so add, remove and lookup work on strings, and a
 * KeyboardMacro argument is reduced to its getID(). Prefixes and log texts come from the
 * lookupStrings table, and the label constants are read from the ResourceManager when the class
 * loads.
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
    private String id;
    private String name;
    /**
     * Macro ids in insertion order; adding does not reject duplicates, so the same id can appear
     * more than once.
     */
    private Vector macroIds;
    private boolean globalGroup = false;

    public KeyboardMacroGroup(String id, String name, int size)
    {
        this.id = id;
        this.name = name;
        try
        {
            macroIds = new Vector(size);
        }
        catch (NegativeArraySizeException nase)
        {
            macroIds = new Vector(1);
        }
    }


    public KeyboardMacroGroup(String id, String name, int size, boolean global)
    {
        this.id = id;
        this.name = name;
        globalGroup = global;
        try
        {
            macroIds = new Vector(size);
        }
        catch (NegativeArraySizeException nase)
        {
            macroIds = new Vector(1);
        }
    }


    public KeyboardMacroGroup(String name, boolean global)
    {
        // Builds a new id from a prefix followed by the current time in milliseconds.
        id = lookupStrings[9] + System.currentTimeMillis();
        this.name = name;
        globalGroup = global;
        macroIds = new Vector();
    }

    public KeyboardMacroGroup(String id, String data, boolean global)
        throws ExceptionRequestFailed
    {
        // Any failure while parsing, including a null data argument, is logged and rethrown as
        // ExceptionRequestFailed.
        try
        {
            String[] strs = data.split("");
            this.id = id;
            // Field 0 is the group name, and every later field becomes a macro id.
            name = strs[0];
            globalGroup = global;
            macroIds = new Vector();
            for (int i = 1; i < strs.length; ++i)
            {
                // entries lacking the macro id prefix get it added here
                if (strs[i].startsWith(lookupStrings[7]))
                    macroIds.add(strs[i]);
                else
                    macroIds.add(lookupStrings[8] + strs[i]);
            }
        }
        catch (Exception e)
        {
            Trace.logError(lookupStrings[6], e.getMessage(), e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
    }


    /**
     * Copies another group; with newid true the copy gets a time-based id, otherwise it keeps mg's
     * id, so both groups then share one id.
     */
    public KeyboardMacroGroup(final KeyboardMacroGroup mg, boolean newid)
    {
        globalGroup = false;
        if (newid)
            id = lookupStrings[5] + System.currentTimeMillis();
        else
            id = mg.id;

        name = (mg.name);
        // The list is rebuilt element by element, so later adds or removes on either group do not
        // affect the other.
        macroIds = new Vector(mg.macroIds.size());
        globalGroup = mg.globalGroup;
        for (Enumeration e = mg.macroIds.elements(); e.hasMoreElements();)
        {
            String keyId = new String((String) e.nextElement());
            macroIds.add(keyId);
        }
    }


    public void addMacroToGroup(KeyboardMacro macro)
    {
        macroIds.add(macro.getID());
    }


    public void addMacroToGroup(String macroId)
    {
        macroIds.add(macroId);
    }


    public void removeMacroFromGroup(KeyboardMacro macro)
    {
        // Matches ignoring case and removes only the first hit; the break ends the loop right
        // after remove has shifted the later elements down.
        for (int i = 0; i < macroIds.size(); ++i)
        {
            String macroId = (String) macroIds.get(i);
            if (macroId.equalsIgnoreCase(macro.getID()))
            {
                Trace.logInfo(lookupStrings[4], lookupStrings[2] + macro.getID() + lookupStrings[3] + macro.getName());
                macroIds.remove(i);
                break;
            }
        }
    }


    public void removeMacroFromGroup(String macroId)
    {
        String s1 = macroId;
        for (int i = 0; i < macroIds.size(); ++i)
        {
            String s2 = (String) macroIds.get(i);
            if (s1.equalsIgnoreCase(s2))
            {
                Trace.logInfo(lookupStrings[0], lookupStrings[1] + macroId);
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
     * An index outside 0..size()-1 makes Vector.get throw ArrayIndexOutOfBoundsException, and the
     * catch leaves ret at its initial value instead of passing the exception on.
     */
    public String getMacroInGroup(int ind)
    {
        String ret = "";
        try
        {
            ret = (String) macroIds.get(ind);
        }
        catch (ArrayIndexOutOfBoundsException oobe)
        {
        }
        return ret;
    }


    public String[] getMacrosIDsInGroup()
    {
        // Returns a new array in list order, so writing into it does not change the group.
        String[] ret = new String[macroIds.size()];
        macroIds.toArray(ret);
        return ret;
    }


    public int size()
    {
        return macroIds.size();
    }


    public boolean isMacroInGroup(KeyboardMacro macro)
    {
        return macroIds.contains(macro.getID());
    }


    /**
     * Uses equals, so unlike removal this lookup is case-sensitive.
     */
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
        String[] ret = new String[macroIds.size()];
        for (int i = 0; i < macroIds.size(); ++i)
            ret[i] = (String) macroIds.get(i);
        return ret;
    }


    public final boolean isGlobalGroup()
    {
        return globalGroup;
    }


    public final void setGlobalGroup(boolean b)
    {
        globalGroup = b;
    }


    /**
     * Writes the name followed by each macro id in order, the layout that the (id, data, global)
     * constructor parses back.
     */
    public String getStorageString()
    {
        String ret = name;
        for (int i = 0; i < macroIds.size(); ++i)
            ret += ("" + (String) macroIds.get(i));

        return ret;
    }


    private static final String lookupStrings[ ] = {
            "", //  0
            "", //  1
            "", //  2
            "", //  3
            "", //  4
            "", //  5
            "", //  6
            "", //  7
            "", //  8
            ""}; //  9

    // List of all variables that are to be localized via the RM
    static final ResourceManager resources = ResourceManager.getManager("");
    /**
     * Read from the resource manager once, when the class is initialized.
     */
    public static final String groupNameLabel = resources.getString("");
    public static final String groupDescLabel = resources.getString("");
    public static final String groupTypeLabel = resources.getString("");
    public static final String groupHintLabel = resources.getString("");
    // End of variables to localize
}
