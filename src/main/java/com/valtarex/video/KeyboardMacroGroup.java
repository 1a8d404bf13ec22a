package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class that manages keyboard macro group data: a named list of macro IDs.
 */
public class KeyboardMacroGroup implements Serializable
{
    /**
     * Trace context for logging
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    
    /**
     * Debugging name of the object
     */
    public static final String CNAME = "KeyboardMacroGroup";
    
    // Resource manager
    static final ResourceManager RES = ResourceManager.getManager( "com.valtarex.video.Res" );

    // group names

    /**
     * Macro Group name used for Macros that are available only on Windows macro group
     */
    public static final String MACRO_GROUP_WINDOWS = RES
            .getString( "KeyboardMacroGroup_Macro_Group_Windows" );

    /**
     * Macro Group name used for Macros that are available only on Sun macro group
     */
    public static final String MACRO_GROUP_SUN = RES.getString( "KeyboardMacroGroup_Macro_Group_Sun" );

    /**
     * Macro Group name used for Macros that are available only on Novell macro group
     */
    public static final String MACRO_GROUP_NOVELL = RES
            .getString( "KeyboardMacroGroup_Macro_Group_Novell" );

    /**
     * Macro Group name used for Macros that are available only on Linux macro group
     */
    public static final String MACRO_GROUP_LINUX = RES.getString( "KeyboardMacroGroup_Macro_Group_Linux" );

    /**
     * Unique ID of the group
     */
    private String m_szID;
    
    /**
     * Human-friendly name of the macro group
     */
    private String m_strName;

    /**
     * List of macros in the group
     */
    private Vector m_vectorMacroIDsInGroup;
    
    /**
     * Scope flag where true = Global group and false = Device (or System) Group
     */
    private boolean m_bGlobalGroup = false;

    /**
     * Last numeric value used for a generated group ID
     */
    private static long s_lLastGeneratedID = 0;

    /**
     * @return a generated group ID, distinct from earlier generated ones in this process
     */
    private static synchronized String generateGroupID()
    {
        long lValue = System.currentTimeMillis();
        if( lValue <= s_lLastGeneratedID )
        {
            lValue = s_lLastGeneratedID + 1;
        }
        s_lLastGeneratedID = lValue;
        return "GROUP_" + lValue;
    }
    

    /**
     * Constructs a keyboard macro group.
     * 
     * @param szID
     *            group ID
     * @param strName
     *            friendly name of group
     * @param nSize
     *            initial capacity for the macro list
     */
    public KeyboardMacroGroup( final String szID, final String strName, final int nSize )
    {
        m_szID = szID;
        m_strName = strName;

        // A negative capacity makes Vector throw. The group then starts with capacity 1 instead of
        // failing construction.
        try
        {
            m_vectorMacroIDsInGroup = new Vector( nSize );
        }
        catch( final NegativeArraySizeException | IllegalArgumentException exception )
        {
            m_vectorMacroIDsInGroup = new Vector( 1 );
        }
    }

    /**
     * Constructs a keyboard macro group.
     * 
     * @param szID
     *            group ID
     * @param strName
     *            friendly name of group
     * @param nSize
     *            initial capacity for the macro list
     * @param bGlobalGroup
     * 			  whether the group is global
     */
    public KeyboardMacroGroup( final String szID, final String strName, final int nSize, final boolean bGlobalGroup )
    {
        m_szID = szID;
        m_strName = strName;
        m_bGlobalGroup = bGlobalGroup;

        // Same capacity fallback as the three-argument constructor.
        try
        {
            m_vectorMacroIDsInGroup = new Vector( nSize );
        }
        catch( final NegativeArraySizeException | IllegalArgumentException exception )
        {
            m_vectorMacroIDsInGroup = new Vector( 1 );
        }
    }

 
    /**
     * Constructs a keyboard macro group with a generated id.
     * 
     * @param strName
     *            friendly name of group
     */
    public KeyboardMacroGroup( final String strName, boolean global)
    {
        m_szID = generateGroupID();
        m_strName = strName;
        m_bGlobalGroup = global;
        m_vectorMacroIDsInGroup = new Vector();
    }

    
    /**
     * Constructs a keyboard macro group from a storage string.
     * 
     * @param szID
     *            group ID
     * @param strGroupStorageString
     *            string that represents a macro group
     *            
     * @throws ExceptionRequestFailed
     */
    public KeyboardMacroGroup( final String szID, final String strGroupStorageString, final boolean bGlobalGroup ) throws ExceptionRequestFailed
    {
        try
        {
            // Storage format is the name, then macro IDs, comma separated. It is the inverse of
            // getStorageString. Example: "Tools,MACRO_1,2" gives name "Tools" and IDs MACRO_1 and
            // MACRO_2. An empty string gives name "" and no macros. The ID and global flag are not
            // in the string; they come from the caller.
            final String[] astrParsedMacroGroupEntry = strGroupStorageString.split( "," );

            // replace our ID with the passed in value
            m_szID = szID;

            // name is always the first csv in the entry
            m_strName = astrParsedMacroGroupEntry[0];
            
            // group G/L flag comes from caller
            m_bGlobalGroup = bGlobalGroup;

            // the rest are macros in group, so start the vector for them
            m_vectorMacroIDsInGroup = new Vector();

            // ensure each macro ID carries the "MACRO_" prefix
            for( int i = 1; i < astrParsedMacroGroupEntry.length; i++ )
            {
                // The prefix is added only when missing, so a string produced by getStorageString
                // round-trips without doubling it.
                if( astrParsedMacroGroupEntry[i].startsWith( "MACRO_" ) )
                {
                    m_vectorMacroIDsInGroup.add( astrParsedMacroGroupEntry[i] );
                }
                else
                {
                    m_vectorMacroIDsInGroup.add( "MACRO_"
                            + astrParsedMacroGroupEntry[i] );
                }
            }

        }
        catch( final Exception e )
        {
            // Any parse failure, including a null string, is logged and rethrown as
            // ExceptionRequestFailed with the same message.
            Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
            throw new ExceptionRequestFailed( e.getMessage() );
        }
    }

    /**
     * Copy constructor. Copies group and macros.
     * 
     * @param group
     *            the group to copy
     * @param bCreateNewID
     *            true to generate a new ID, false to keep the source group's ID
     */
    public KeyboardMacroGroup( final KeyboardMacroGroup group, final boolean bCreateNewID )
    {
        // false keeps the source ID, so the copy and the source then share an ID.
        if( bCreateNewID )
        {
            m_szID = generateGroupID();
        }
        else
        {
            m_szID = group.m_szID;
        }

        m_strName = group.m_strName;
        // The copy gets its own list. Adding or removing macros on either group afterwards does
        // not affect the other.
        m_vectorMacroIDsInGroup = new Vector( group.m_vectorMacroIDsInGroup.size() );
        m_bGlobalGroup = group.m_bGlobalGroup;

        final Enumeration macroIDsInGroup = group.m_vectorMacroIDsInGroup.elements();
        while( macroIDsInGroup.hasMoreElements() )
        {
            final String strOurMacroID = new String( (String)macroIDsInGroup.nextElement() );
            m_vectorMacroIDsInGroup.add( strOurMacroID );
        }
    }

    /**
     * Adds a macro to this group.
     * 
     * @param macro
     *            the macro to add
     */
    public void addMacroToGroup( final KeyboardMacro macro )
    {
        // No duplicate check is made. Adding the same ID twice stores it twice, and each remove
        // call drops only one occurrence.
        m_vectorMacroIDsInGroup.add( macro.getID() );
    }

    /**
     * Adds a macro to this group by the ID
     */
    public void addMacroToGroup( final String szMacroID )
    {
        m_vectorMacroIDsInGroup.add( szMacroID );
    }

    /**
     * Removes a macro from this group.
     * 
     * @param macro
     *            the macro to remove
     */
    public void removeMacroFromGroup( final KeyboardMacro macro )
    {
        // IDs are matched ignoring case. Only the first match is removed.
        for( int nIndex = 0; nIndex < m_vectorMacroIDsInGroup.size(); nIndex++ )
        {
            if( ((String)m_vectorMacroIDsInGroup.get( nIndex )).equalsIgnoreCase( macro.getID() ) )
            {
                Trace.logInfo( "VideoViewerTrace", "KeyboardMacroGroup.removeMacroFromGroup "
                        + "removing ID=" + macro.getID() + " Name=" + macro.getName() );
                m_vectorMacroIDsInGroup.remove( nIndex );
                break;
            }
        }
    }

    /**
     * Removes a macro from this group.
     * 
     * @param szMacroID
     *            ID of the macro to remove
     */
    public void removeMacroFromGroup( final String szMacroID )
    {
        for( int nIndex = 0; nIndex < m_vectorMacroIDsInGroup.size(); nIndex++ )
        {
            // A null ID throws NullPointerException here. Matching ignores case and stops at the
            // first hit.
            if( szMacroID.equalsIgnoreCase( (String)m_vectorMacroIDsInGroup.get( nIndex ) ) )
            {
                Trace.logInfo( "VideoViewerTrace", "KeyboardMacroGroup.removeMacroFromGroup "
                        + "removing ID=" + szMacroID );
                m_vectorMacroIDsInGroup.remove( nIndex );
                break;
            }
        }
    }

    /**
     * Removes all macros from this group.
     */
    public void removeAllMacrosFromGroup()
    {
        m_vectorMacroIDsInGroup.removeAllElements();
    }

    /**
     * returns a macro id in the group
     */
    public String getMacroInGroup( final int nOffset )
    {
        // Any offset outside 0 to size()-1 yields "" instead of throwing.
        String szMacroIDInGroup = "";
        try
        {
            szMacroIDInGroup = (String)m_vectorMacroIDsInGroup.get( nOffset );
        }
        catch( final ArrayIndexOutOfBoundsException exception )
        {
        }

        return szMacroIDInGroup;
    }

    /**
     * @return the array of all macro IDs in this group.
     */
    public String[] getMacrosIDsInGroup()
    {
        // Returns a new array each call. Changing it does not change the group.
        final String[] astrMacroIDsInGroup = new String[m_vectorMacroIDsInGroup.size()];
        m_vectorMacroIDsInGroup.toArray( astrMacroIDsInGroup );
        return astrMacroIDsInGroup;
    }

    /**
     * returns number of macros in the group
     */
    public int size()
    {
        return m_vectorMacroIDsInGroup.size();

    }

    /**
     * returns if the macro is in the group
     */
    public boolean isMacroInGroup( final KeyboardMacro macro )
    {
        // contains() compares IDs case-sensitively, unlike the remove methods.
        return m_vectorMacroIDsInGroup.contains( macro.getID() );

    }

    /**
     * returns if the macro is in the group
     */
    public boolean isMacroInGroup( final String szMacroID )
    {
        return m_vectorMacroIDsInGroup.contains( szMacroID );

    }

    /**
     * getters and setters
     */
    public final String getID()
    {
        return m_szID;
    }

    public final String getName()
    {
        return m_strName;
    }

    public final void setName( final String strMacroGroupName )
    {
        m_strName = strMacroGroupName;
    }

    /**
     * array of ids of all macros in group
     */
    public String[] getMacroIDs()
    {
        // Like getMacrosIDsInGroup, returns a fresh array in list order.
        String[] aszMacroIDsInGroup = new String[m_vectorMacroIDsInGroup.size()];

        for( int nIndex = 0; nIndex < m_vectorMacroIDsInGroup.size(); nIndex++ )
        {
            aszMacroIDsInGroup[nIndex] = (String)m_vectorMacroIDsInGroup.get( nIndex );
        }
        return aszMacroIDsInGroup;
    }
    
    //** Global or device group flag
    public final boolean isGlobalGroup() 
    { 
    	return m_bGlobalGroup; 
    }
    
    public final void setGlobalGroup( final boolean bGlobal ) 
    { 
    	m_bGlobalGroup = bGlobal; 
    }    
    

    /**
     * Store string format for Macro groups
     * @return the group name followed by the comma-separated macro IDs
     */
    public String getStorageString()
    {
        // Produces the name, then ",id" for each macro. An empty group yields just the name.
        // Example: "Tools" with MACRO_1 and MACRO_2 gives "Tools,MACRO_1,MACRO_2".
        String strGroupStorageString = m_strName;
        for( int nMacroIndex = 0; nMacroIndex < m_vectorMacroIDsInGroup.size(); nMacroIndex++ )
        {
            strGroupStorageString = strGroupStorageString + "," + ((String)m_vectorMacroIDsInGroup.get( nMacroIndex ));
        }
        return strGroupStorageString;
    }

}
