package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Convenience class to represent a grouping of keyboard macros locally in memory.
 * Allows for the grouping of keyboard macros into logical groups.
 * A group of keyboard macros may be comprised of any set of existing keyboard macros.
 */
public class KeyboardMacroGroup implements Serializable {
    private String m_szID;
    private String m_strName;
    private Vector m_vectorMacroIDsInGroup;
    private boolean m_bGlobalGroup = false;
	public static final String CNAME;

	private static final String[] strings;

    // Decodes the string table used for ids and log messages.
    static
     {
        String[] values = new String[10];
        CNAME = xorCharsToString(stringToXorChars(""));
        values[0] = xorCharsToString(stringToXorChars(""));
        values[1] = xorCharsToString(stringToXorChars(""));
        values[2] = xorCharsToString(stringToXorChars(""));
        values[3] = xorCharsToString(stringToXorChars(""));
        values[4] = xorCharsToString(stringToXorChars(""));
        values[5] = xorCharsToString(stringToXorChars(""));
        values[6] = xorCharsToString(stringToXorChars(""));
        values[7] = xorCharsToString(stringToXorChars(""));
        values[8] = xorCharsToString(stringToXorChars(""));
        values[9] = xorCharsToString(stringToXorChars(""));
        strings = values;
    }

    final static ResourceManager RES = ResourceManager.getManager(xorCharsToString(stringToXorChars("")));
    public static final String MACRO_GROUP_WINDOWS = RES.getString(xorCharsToString(stringToXorChars("")));
    public static final String MACRO_GROUP_SUN     = RES.getString(xorCharsToString(stringToXorChars("")));
    public static final String MACRO_GROUP_NOVELL  = RES.getString(xorCharsToString(stringToXorChars("")));
    public static final String MACRO_GROUP_LINUX   = RES.getString(xorCharsToString(stringToXorChars("")));

    /**
     * Constructor -  creates a empty keyboard macro group storage cache.
     *
     * @param szGroupID id of group
     * @param strGroupName name of keyboard macro group
     * @param iGroupSize number of macros in group
     */
    public KeyboardMacroGroup(String szGroupID, String strGroupName, int iGroupSize) {
        this.m_szID = szGroupID;
        this.m_strName = strGroupName;

        try {
            m_vectorMacroIDsInGroup = new Vector(iGroupSize);
        } catch (NegativeArraySizeException e) {
            m_vectorMacroIDsInGroup = new Vector(1);
        }
    }

    /**
     * Constructor -  creates a empty keyboard macro group storage cache.
     *
     * @param szGroupID id of group
     * @param strGroupName name of keyboard macro group
     * @param iGroupSize number of macros in group
     * @param bGlobalFlag flag indicating whether group is applicable to all client types or not
     */
    public KeyboardMacroGroup(String szGroupID, String strGroupName, int iGroupSize, boolean bGlobalFlag) {
        this.m_szID = szGroupID;
        this.m_strName = strGroupName;
        this.m_bGlobalGroup = bGlobalFlag;

        try {
            m_vectorMacroIDsInGroup = new Vector(iGroupSize);
        } catch (NegativeArraySizeException e) {
            m_vectorMacroIDsInGroup = new Vector(1);
        }
    }


    /**
     * Constructor
     * Creates a keyboard macro group given a group name and global group status.
     * Assigns a time-based group ID. Creates an empty array of macro ids.
     *
     * @param strGroupName name of keyboard macro group
     * @param bGlobalFlag flag indicating whether group is applicable to all client types or not
     */
    public KeyboardMacroGroup(String strGroupName, boolean bGlobalFlag) {
        this.m_szID = strings [9] + System.currentTimeMillis();
        this.m_strName = strGroupName;
        this.m_bGlobalGroup = bGlobalFlag;
        this.m_vectorMacroIDsInGroup = new Vector();
    }

    /**
     * Constructor
     * Creates a keyboard macro group given a storage string. Assigns a group the input ID
     * and extracts macro IDs from the storage string.
     *
     * @param szGroupID id of group
     * @param strKbdMacroGroupStd storage string for macro group
     * @param bGlobalFlag flag indicating whether group is applicable to all client types or not
     */
    public KeyboardMacroGroup(String szGroupID, String strKbdMacroGroupStd, boolean bGlobalFlag)
    throws ExceptionRequestFailed {
        try {
            String strValues[] = strKbdMacroGroupStd.split("");

            this.m_szID = szGroupID;
            this.m_strName = strValues[0];
            this.m_bGlobalGroup  = bGlobalFlag;
            this.m_vectorMacroIDsInGroup = new Vector();
            String szMacroID = "";

            for (int i = 1; i < strValues.length; i++) {
                if(strValues[i].startsWith(strings [5])) {
                    m_vectorMacroIDsInGroup.add(strValues[i]);
                } else {
                	szMacroID = strings [4] + strValues[i] ;
                    m_vectorMacroIDsInGroup.add(szMacroID);
                }
            }
        } catch (Exception e) {
            Trace.logError(strings [6],e.getMessage(),e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
    }

    /**
     * Copy Constructor
     *
     * @param groupSource instance of group to copy
     * @param bNewGroupID flag indicating a new group ID should be assigned or not
     */
    public KeyboardMacroGroup(KeyboardMacroGroup groupSource, boolean bNewGroupID) {
        if(bNewGroupID) {
            m_szID = strings [0] + System.currentTimeMillis();
        } else {
            m_szID = groupSource.m_szID;
        }

        m_strName = groupSource.m_strName;
        m_vectorMacroIDsInGroup = new Vector(groupSource.m_vectorMacroIDsInGroup.size());
        m_bGlobalGroup = groupSource.m_bGlobalGroup;
        Enumeration en = groupSource.m_vectorMacroIDsInGroup.elements();
        String szID;

        while(en.hasMoreElements()) {
            szID = new String((String) en.nextElement());
            m_vectorMacroIDsInGroup.add(szID);
        }
    }

    /**
     * Adds a keyboard macro to this group.
     *
     * @param kmMacro keyboard macro to add to group
     */
    public void addMacroToGroup(KeyboardMacro kmMacro)
    {
        m_vectorMacroIDsInGroup.add(kmMacro.getID());
    }

    /**
     * Adds a keyboard macro to this group.
     *
     * @param szMacroID id of macro
     */
    public void addMacroToGroup(String szMacroID)    {
        m_vectorMacroIDsInGroup.add(szMacroID);
    }

    /**
     * Removes a keyboard macro from this group.
     *
     * @param kmMacro keyboard macro to remove from group
     */
    public void removeMacroFromGroup(KeyboardMacro kmMacro) {
        for( int i = 0; i < m_vectorMacroIDsInGroup.size(); i++ ) {
            String szID = (String) m_vectorMacroIDsInGroup.get(i);

            if( szID.equalsIgnoreCase( kmMacro.getID() ) ) {
                // remove macro
                Trace.logInfo(strings [3],strings [2] + kmMacro.getID() + strings [1] + kmMacro.getName());
                m_vectorMacroIDsInGroup.remove(i);
                break;
            }
        }
    }

    /**
     * Removes a keyboard macro from this group.
     *
     * @param szMacroID id of keyboard macro
     */
    public void removeMacroFromGroup(String szMacroID) {
        for( int i = 0; i < m_vectorMacroIDsInGroup.size(); i++ ) {
            if( szMacroID.equalsIgnoreCase( (String) m_vectorMacroIDsInGroup.get(i) ) ) {
                // remove macro
                Trace.logInfo(strings [7],strings [8] + szMacroID);
                m_vectorMacroIDsInGroup.remove(i);
                break;
            }
        }
    }

    /**
     * Removes all keyboard macros from this group.
     */
    public void removeAllMacrosFromGroup()
    {
        m_vectorMacroIDsInGroup.removeAllElements();
    }

    /**
     * Retrieves the macro at the zero-based position specified by iPosition.
     *
     * @param iPosition zero-based index of macro in group
     * @return keyboard macro id for macro at zero-based position specified
     */
    public String getMacroInGroup(int iPosition)
    {
        String szID = "";
        try {
            szID = (String) m_vectorMacroIDsInGroup.get(iPosition);
        } catch (ArrayIndexOutOfBoundsException e) {
            szID = "";
        }

        return szID;
    }

    /**
     * Returns list of all keyboard macro ids in this group.
     *
     * @return array of keyboard macro IDs in group
     */
    public String[] getMacrosIDsInGroup() {
        String[] arrMacroIDs = new String[m_vectorMacroIDsInGroup.size()];
        m_vectorMacroIDsInGroup.toArray(arrMacroIDs);
        return arrMacroIDs;
    }

    /**
     * Returns the number of records in this group.
     *
     * @return number of macros in group
     */
    public int size() {
        return m_vectorMacroIDsInGroup.size();
    }

    /**
     * Returns flag indicating whether given keyboard macro is a member of this group.
     *
     * @param kmMacro keyboard macro
     * @return true if keyboard macro is a member in group; false otherwise
     */
    public boolean isMacroInGroup(KeyboardMacro kmMacro) {
        return m_vectorMacroIDsInGroup.contains(kmMacro.getID());
    }

    /**
     * Returns flag indicating whether given keyboard macro is a member of this group.
     *
     * @param szMacroID keyboard macro id
     * @return true if keyboard macro is a member in group; false otherwise
     */
    public boolean isMacroInGroup(String szMacroID) {
        return m_vectorMacroIDsInGroup.contains(szMacroID);
    }

    /**
     * Returns group ID.
     *
     * @return group id
     */
    public final String getID() {
        return m_szID;
    }

    /**
     * Returns group name.
     *
     * @return group name
     */
    public final String getName() {
        return m_strName;
    }

    /**
     * Sets group name.
     *
     * @param strGroupName group name
     */
    public final void setName(String strGroupName)
    {
        m_strName = strGroupName;
    }

    /**
     * Returns list of group macros IDs.
     *
     * @return array of macro ids in group
     */
    public String[] getMacroIDs() {
        String[] arrIDs = new String[m_vectorMacroIDsInGroup.size()];

        for (int i = 0; i < m_vectorMacroIDsInGroup.size();i++) {
            arrIDs[i] = (String) m_vectorMacroIDsInGroup.get(i);
        }

        return arrIDs;
    }

    /**
     * Returns flag indicating whether group is applicable to all client types or not.
     *
     * @return true if group applicable to all client types; false otherwise
     */
    public final boolean isGlobalGroup() {
        return this.m_bGlobalGroup;
    }

    /**
     * Sets flag indicating whether group is applicable to all client types or not.
     *
     * @param bGlobalGroup true if group applicable to all client types; false otherwise
     */
    public final void setGlobalGroup(boolean bGlobalGroup) {
        this.m_bGlobalGroup = bGlobalGroup;
    }

    /**
     * Returns standard format storage string for macro group.
     *
     * @return standard format for storing a macro group in a string
     */
    public String getStorageString() {
        String strStorageFormat = m_strName;

        for( int i = 0; i < m_vectorMacroIDsInGroup.size(); i++ ) {
            strStorageFormat += "" + (String) m_vectorMacroIDsInGroup.get(i);
        }

        return strStorageFormat;
    }

    static private char[] stringToXorChars(String p) {

        char chars[] = p.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 77;
        }
        return chars;
    }

    static private String xorCharsToString(char[] p) {

        int len = p.length;
        char[] v_ = p;
        for (int v = 0; len > v; v++) {

            v_[v] ^= (v % 5 == 0 ? 31
                : v % 5 == 1 ? 4 : v % 5 == 2 ? 31 : v % 5 == 3 ? 30 : 77);
        }
        return new String(v_).intern();
    }
}
