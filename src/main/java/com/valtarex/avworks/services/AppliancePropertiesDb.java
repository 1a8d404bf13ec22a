package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Database table to store appliance related properties.
 */
public class AppliancePropertiesDb
{
    protected static DefaultTableDefinition propertiesTable = new DefaultTableDefinition( unscramble( "" ) );

    static
    {
        propertiesTable.addColumn( unscramble( "" ), unscramble( "" ), null, true );
        propertiesTable.addColumn( unscramble( "" ), unscramble( "" ), null );
        propertiesTable.addColumn( unscramble( "" ), unscramble( "" ), null );
        propertiesTable.addColumn( unscramble( "" ), unscramble( "" ), null );
    }


    /**
     * Gets the database table definition.
     * @return a TableDefinition object.
     */
    public static TableDefinition getTableDefinition()
    {
        return propertiesTable ;
    }

    /**
     * Adds a preference to the database.
     * @param unitId the unit ID.
     * @param key the preference key.
     * @param value the preference value.
     * @return the property ID.
     * @throws ExceptionRequestFailed for a database error or if the preference already exists.
     */
    private static int add( int unitId, String key, String value ) throws ExceptionRequestFailed
    {
        int rc;
        
        boolean found = isPropertyDefined( unitId, key );
        rc = found ? 1 : 0;
        if ( AVWorksBranding.branchFlag == 0 )
        {
            if ( found )
            {
                Trace.logError( unscramble( "" ), unscramble( "" ));
                throw new ExceptionRequestFailed();
            }

            rc = doAdd( unitId, key, value );
        }

        return rc;
    }


    /**
     * Does the work of adding a property to the database.
     * @param unitId the unit ID.
     * @param key the preference key.
     * @param value the preference value.
     * @return the property ID.
     * @throws ExceptionRequestFailed for a database error or if the preference already exists.
     */
    private static int doAdd( int unitId, String key, String value ) throws ExceptionRequestFailed
    {
        if ( ( key == null ) ||
                ( key.length() == 0 ) )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) );
            throw new ExceptionRequestFailed();
        }

        // Get the max ID and add 1, then try up to 5 consecutive IDs for the insert.
        int id = 1;
        try
        {
            id = AppliancePropertiesDb.getMaxID();
            ++id;
        }
        catch ( ExceptionRequestFailed e )
        {
            // failure is only logged; the IDs start at 1 then.
            Trace.logInfo( unscramble( "" ), unscramble( "" ) );
        }

        int startedId = id;
        boolean executed = false;
        for ( ; id < (startedId + 5); ++id )
        {
            StringBuffer cmd = new StringBuffer();
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( unscramble( "" ) );
            cmd.append( Integer.toString( id ) + unscramble( "" ) ); // id
            cmd.append( Integer.toString( unitId ) + unscramble( "" ) ); // unitId
            cmd.append( SqlCmd.quote( key ) + unscramble( "" ) ); // key
            cmd.append( SqlCmd.quote( value ) + " " ); // value
            cmd.append( unscramble( "" ) );

            int rc = DatabaseSession.executeUpdate( cmd.toString() );
            if ( AVWorksBranding.branchFlag == 0 )
            {
                if ( rc == 1 )
                {
                    executed = true;               
                    break;
                }
            }
        }

        if ( !executed )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) );
            throw new ExceptionRequestFailed();
        }

        return id;
    }


    /**
     * Remove a particular value given the value key.
     * @param unitId the unit ID.
     * @param key
     * @throws ExceptionRequestFailed
     */
    public static void removeValue( int unitId, String key ) throws ExceptionRequestFailed
    {
        if ( ( key == null ) ||
             ( key.length() == 0 ) )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) );
            throw new ExceptionRequestFailed();
        }

        StringBuffer cmd = new StringBuffer();
        cmd.append( unscramble( "" ) );
        cmd.append( unscramble( "" ) );
        cmd.append( Integer.toString( unitId ) + " " );
        cmd.append( unscramble( "" ) );
        cmd.append( SqlCmd.quote( key ) + "" );

        int rc = DatabaseSession.executeUpdate( cmd.toString() );
        if ( rc <= 0 )
        {
            throw new ExceptionRequestFailed();
        }

        if ( rc > 1 )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) + unitId + unscramble( "" ) + key + "" );
        }
    }


    /**
     * Remove all values for a unit.
     * @param unitId the unit ID.
     * @throws ExceptionRequestFailed
     */
    public static void removeAllValues( int unitId ) throws ExceptionRequestFailed
    {
        StringBuffer cmd = new StringBuffer();
        cmd.append( unscramble( "" ) );
        cmd.append( unscramble( "" ) );
        cmd.append( Integer.toString( unitId ) + "" );

        DatabaseSession.executeUpdate( cmd.toString() );
    }


    /**
     * Check whether or not a property is already defined.
     * @param unitId
     * @param key
     * @return true if the property is defined.
     * @throws ExceptionRequestFailed
     */
    static public boolean isPropertyDefined( int unitId, String key ) throws ExceptionRequestFailed
    {
        boolean result = false;
        
        Trace.logInfo( unscramble( "" ), unscramble( "" ) + unitId );

        if ( ( key == null ) || 
             ( key.length() == 0 ) )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) );
            throw new ExceptionRequestFailed();
        }
        
        String cmd;

        {
            Trace.logInfo( unscramble( "" ), unscramble( "" ) + key );
            cmd =
                unscramble( "" ) + SqlCmd.quote( key ) + "" + unscramble( ""  ) 
                            + unscramble( "" )
                            + Integer.toString( unitId ) + unscramble( "" );
        }
        
        
        Trace.logInfo( unscramble( "" ), unscramble( "" ) + cmd );
        int queryId = DatabaseSession.executeQuery( cmd );
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
        DatabaseSession.closeQuery( queryId ) ;

        if ( queryResults.getRowCount() > 0 )
        {
            Trace.logInfo( unscramble( "" ), unscramble( "" ) );
            result = true;
        }
        else
        {
            Trace.logInfo( unscramble( "" ), unscramble( "" ) );
            result = false;
        }

        return ( result );
    }


    /**
     * Returns the max ID. Used for adding new Property objects.
     * @return the max property ID.
     * @throws ExceptionRequestFailed
     */
    private static int getMaxID() throws ExceptionRequestFailed
    {
        String query = unscramble( "" );
        int queryId = DatabaseSession.executeQuery( query );
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
        DatabaseSession.closeQuery( queryId );
        int rc = queryResults.getRowCount();
        if ( AVWorksBranding.branchFlag == 0 )
        {
            if ( rc != 1 )
            {
                throw new ExceptionRequestFailed( unscramble( "" ) );
            }

            queryResults.nextRow();
            rc = queryResults.getInt( 1 );
        }

        return rc;
    }


    /**
     * Get a count of the number of records in this database table.
     * @return the number of records.
     * @throws ExceptionRequestFailed
     */
    private static int getCount() throws ExceptionRequestFailed
    {
        // get count
        String query = unscramble( "" );
        int queryId = DatabaseSession.executeQuery( query );
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
        DatabaseSession.closeQuery( queryId );
        int rc = queryResults.getRowCount();
        if ( AVWorksBranding.branchFlag == 0 )
        {
            if ( rc != 1 )
            {
                Trace.logError( unscramble( "" ), unscramble( "" ) );
                throw new ExceptionRequestFailed();
            }

            queryResults.nextRow();
            rc = queryResults.getInt( 1 );
        }

        return rc;
    }


    /**
     * Set the value for a preference. If the key already exists, it's updated, else added.
     * @param unitId
     * @param key
     * @param value
     * @throws ExceptionRequestFailed
     */
    public static void setValue( int unitId, String key, String value ) throws ExceptionRequestFailed
    {
        if ( ( key == null ) || 
             ( key.length() == 0 ) )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) );
            throw new ExceptionRequestFailed();
        }
        
        boolean exists = isPropertyDefined( unitId, key );

        if ( AVWorksBranding.branchFlag == 0 )
        {
            if ( !exists )
            {
                Trace.logInfo( unscramble( "" ), unscramble( "" ) );
                doAdd( unitId, key, value );
            }
            else
            {
                StringBuffer cmd = new StringBuffer();
                cmd.append( unscramble( "" ) );
                cmd.append( unscramble( "" ) + SqlCmd.quote( value ) + " " );
                cmd.append( unscramble( "" ) + SqlCmd.quote( key ) + "" );
                cmd.append( unscramble( "" ) );
                cmd.append( unscramble( "" ) + Integer.toString( unitId ) + unscramble( "" ) );

                int rc = DatabaseSession.executeUpdate( cmd.toString() );
                if ( rc >= 1 )
                {
                    return;
                }
                Trace.logError( unscramble( "" ), unscramble( "" ) );
                throw new ExceptionRequestFailed();
            }
        }
    }
    

    /**
     * same as setValue, but forces the value to be saved as an integer
     * @param unitId
     * @param key
     * @param value
     * @throws ExceptionRequestFailed
     */
    public static void setValue( int unitId, String key, int value ) throws ExceptionRequestFailed
    {
        setValue( unitId, key, Integer.toString( value ) );
    }
    
    
    /**
     * same as setValue, but forces the value to be saved as a boolean
     * @param unitId
     * @param key
     * @param value
     * @throws ExceptionRequestFailed
     */
    public static void setValue( int unitId, String key, boolean value ) throws ExceptionRequestFailed
    {
        setValue( unitId, key, new Boolean( value ).toString() );
    }
    
    
    /**
     * Get a value given the key. Throw an exception if the property is not found.
     * @param unitId
     * @param key
     * @return the value. Throws an exception if the key is not found.
     * @throws ExceptionRequestFailed
     * @throws ExceptionNoValue
     */
    public static String getStringValue( int unitId, String key ) throws ExceptionRequestFailed, ExceptionNoValue
    {
        String str = getStringValue( unitId, key, null );
        if ( AVWorksBranding.branchFlag == 0 )
        {
            if ( str == null )
            {
                Trace.logInfo( unscramble( "" ), unscramble( "" ) );
                throw new ExceptionNoValue();
            }            
        }
        
        return str;
    }
    
    
    /**
     * Gets a fixed value from this table given an unitId and key. Returns the string.
     * @param unitId
     * @param key
     * @param defVal a default value if the key is not found.
     * @return the value or defVal if not found.
     * @throws ExceptionRequestFailed
     */
    public static String getStringValue( int unitId, String key, String defVal ) throws ExceptionRequestFailed
    {
        Trace.logInfo( unscramble( "" ), unscramble( "" ) + unitId );
        String retVal;
        
        if ( ( key == null ) || 
             ( key.length() == 0 ) )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) );
            throw new ExceptionRequestFailed();
        }

        String cmd;

        {
            Trace.logInfo( unscramble( "" ), unscramble( "" ) + key );
            cmd =
                unscramble( "" ) + SqlCmd.quote( key ) + "" + unscramble( ""  ) 
                            + unscramble( "" )
                            + Integer.toString( unitId ) + unscramble( "" );
        }        
        
        Trace.logInfo( unscramble( "" ), unscramble( "" ) + cmd );
        int queryId = DatabaseSession.executeQuery( cmd );
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
        DatabaseSession.closeQuery( queryId );
        int rc = queryResults.getRowCount();

        if ( AVWorksBranding.branchFlag == 0 )
        {
            if ( rc != 1 )
            {
                Trace.logInfo( unscramble( "" ), unscramble( "" ) );
                return defVal;
            }

            queryResults.nextRow();
        }

        String value = queryResults.getString( unscramble( "" ) );
        Trace.logInfo( unscramble( "" ), unscramble( "" ) + value );
        retVal = value;
        if ( AVWorksBranding.branchFlag == 0 )
        {
            if ( retVal == null )
            {
                retVal = defVal;
            }
        }

        return retVal;
    }
    
    
    /**
     * Gets a fixed value from this table given an unitId and key. Returns the integer value.
     * @param unitId
     * @param key
     * @return the value in an integer. Requires the stored value to be in a proper format. Throws an exception if there is no value for key.
     * @throws NumberFormatException for invalid value.
     * @throws ExceptionRequestFailed 
     * @throws ExceptionNoValue
     * @see #getStringValue(int, String) for other throw cases
     */
    public static int getIntegerValue( int unitId, String key ) throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue
    {
        return Integer.parseInt( getStringValue( unitId, key ) );
    }
    
    
    /**
     * Gets a fixed value from this table given an unitId and key. Returns the integer value.
     * @param unitId
     * @param key
     * @return the value or defVal if there is no value matching key.
     * @throws NumberFormatException for invalid value.
     * @throws ExceptionRequestFailed.
     */
    public static int getIntegerValue( int unitId, String key, int defVal ) throws NumberFormatException, ExceptionRequestFailed
    {
        int retVal;
        
        String sVal = getStringValue( unitId, key, null );
        if ( sVal == null )
        {
            retVal = defVal;            
        }
        else
        {
            retVal = Integer.parseInt( sVal );
        }

        return retVal;
    }
    
    
    /**
     * Gets a fixed value from this table given an unitId and key. Returns the boolean value.
     * @param unitId
     * @param key
     * @return the value. Translates the string "true" to true, anything else to false.
     * @throws ExceptionRequestFailed.
     * @throws ExceptionNoValue
     * @see #getStringValue( int, String ) for other throw cases
     */
    public static boolean getBooleanValue( int unitId, String key ) throws ExceptionRequestFailed, ExceptionNoValue
    {
        String sVal;
        boolean retVal;

        sVal = getStringValue( unitId, key );
        retVal = new Boolean( sVal ).booleanValue();

        return retVal;
    }
    
    
    /**
     * Gets a fixed value from this table given an unitId and key. Returns the boolean value.
     * @param unitId
     * @param key
     * @return the value or defVal if there is no value matching key. Translates the string "true" to true, anything else to false.
     * @throws ExceptionRequestFailed.
     */
    public static boolean getBooleanValue( int unitId, String key, boolean defVal ) throws ExceptionRequestFailed
    {
        boolean retVal;
        
        String sVal = getStringValue( unitId, key, null );
        if ( sVal == null )
        {
            retVal = defVal;            
        }
        else
        {
            retVal = new Boolean( sVal ).booleanValue();
        }

        return retVal;
    }
    
    
    /**
     * Port properties are stored specially. The unit ID and the port parsed
     * from connPath and the key are combined into a unique key for the port preferences.
     * @param connPath the connPath of the preference to get.
     * @param key the key name of the preference to get.
     * @param defVal a default value if preference is not found.
     * @return the preference value or defVal if not found.
     * @throws ExceptionRequestFailed if an error occurs reading the database.
     */
    public static String getPortStringValue( String connPath, String key, String defVal ) throws ExceptionRequestFailed
    {
        String value = null;

        int unitId = Unit.parsePortUnitIdForAppId( connPath );
        key = Unit.createPreferenceKeyForPort( Unit.parsePortUnitIdForConnPath( connPath ), key );
        value = getStringValue( unitId, key, defVal );

        return value;
    }


    /**
     * Port properties are stored specially. Should use this method to set any
     * port related properties so that all keys and units IDs are formated
     * correctly.
     * @param connPath the connPath of the preference to set.
     * @param key the key name of the preference to set.
     * @param value the value to set.
     * @throws ExceptionRequestFailed if an error occurs writing the database.
     */
    public static void setPortValue( String connPath, String key, String value ) throws ExceptionRequestFailed
    {
        int unitId = Unit.parsePortUnitIdForAppId( connPath );
        key = Unit.createPreferenceKeyForPort( Unit.parsePortUnitIdForConnPath( connPath ), key );
        setValue( unitId, key, value );
    }
    
    
    /**
     * returns all the preferences of a unit
     * @param unitId
     * @return an array of Property objects.
     * @throws ExceptionRequestFailed.
     */
    public static PropertyInfo[] getPropertyList( int unitId ) throws ExceptionRequestFailed
    {
        return getPropertyList( unitId, "%" );
    }

    /**
     * returns a list of preferences matching a certain unitId/key pattern
     * @param unitId
     * @param wildKey
     * @return an array of Property objects.
     * @throws ExceptionRequestFailed.
     */
    public static PropertyInfo[] getPropertyList( int unitId, String wildKey ) throws ExceptionRequestFailed
    {
        PropertyInfo[] propertyList;
        
        Vector preferences = new Vector();

        if ( wildKey != null )
        {
            if ( wildKey.length() > 0 )
            {
                String cmd =
                    unscramble( "" ) + Integer.toString( unitId ) + unscramble( "" )
                                + unscramble( "" ) + SqlCmd.quote( wildKey ) + ""; 
                int queryId = DatabaseSession.executeQuery( cmd );
                
                // results are fetched in blocks of 3 rows
                while ( true )
                {
                    DBaseRequestQueryResults queryResults; 
                    queryResults = DatabaseSession.getQueryResults( queryId, 3 );
                    int rows = queryResults.getRowCount();
                    int r = 1;
                    for ( r = 1; r <= rows; ++r )
                    {
                        queryResults.nextRow();
                        int pId = queryResults.getInt( unscramble( "" ) );
                        String key = queryResults.getString( unscramble( "" ) );
                        String val = queryResults.getString( unscramble( "" ) );                        
                        preferences.add( new PropertyInfo( pId, unitId, key, val ) );
                    }
                    
                    if ( queryResults.getRowCount() < 3 )
                    {
                        break;
                    }
                }                

                DatabaseSession.closeQuery( queryId );

                propertyList = new PropertyInfo[ preferences.size() ];
                preferences.copyInto( propertyList );
            }
            else
            {
                Trace.logInfo( unscramble( "" ), unscramble( "" ) );
                propertyList = new PropertyInfo[ 0 ];
            }
        }
        else
        {
            Trace.logInfo( unscramble( "" ), unscramble( "" ) );
            propertyList = new PropertyInfo[ 0 ];
        }

        return propertyList;
    }

    
    /**
     * Creates the database table.
     */
    public static boolean createAppliancePropertiesTable()
    {
        Trace.logInfo( unscramble( "" ), unscramble( "" ) );
        
        try
        {
            DatabaseUtilities.createTable( propertiesTable, AVWorksService.getConnection() );
            return true;
        }
        catch ( ExceptionRequestFailed e )
        {
            Trace.logError( unscramble( "" ), unscramble( "" ) );
            return false;
        }
    }

    
    private static String unscramble( String s )
    {
        char[] c = s.toCharArray();
        for ( int i = 0, n = c.length; i < n; i++ )
        {
            int k;
            int x = i;
            switch( i % 5 )
            {
                case 0: k = 64; break;
                case 1: k = 3; break;
                case 2: k = 8; break;
                case 3: k = 64; break;
                default: k = 9; break;
            }
            c[ x ] = ( char ) ( c[ x ] ^ k );
        }
        return new String( c );
    }
}
