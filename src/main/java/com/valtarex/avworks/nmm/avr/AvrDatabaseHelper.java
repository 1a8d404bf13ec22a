/*
 * Keeps the interfaces, appliances and servers tables in line with what an AVR appliance reports
 * about its RIPs, cascade switches and servers, and answers lookups over those tables.
 * resyncAppliance drives the writes. It first prunes stored switches the unit no longer reports,
 * then sends each reported RIP to addRip or resyncRip and each stored interface missing from the
 * report to deleteRip. Servers added, modified and deleted along the way are collected in lists
 * and broadcast at the end. getChanges makes the same comparisons without writing and returns
 * readable descriptions. Connection type 1 links an interface to a server, 2 links it to an
 * appliance such as a switch, and 0 links it to nothing.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DatabaseHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionDatabaseInconsistency;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * All members are static, so the only shared state is the resource manager and the two count
 * tables below. The lookups go through DatabaseSession or the InterfacesDb, AppliancesDb and
 * ServersDb services.
 */
public class AvrDatabaseHelper extends DatabaseHelper {

    /**
     * Supplies the localized message templates used in change descriptions and the localized
     * offline status text. A RIP's status is compared against the AvrDatabaseHelper_Offline
     * string, so the status read from the appliance and this resource must agree.
     */
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
    
    // port count and user count per cascade switch product type
    protected static Hashtable portCounts;
    /**
     * resyncRip compares the old and new values in this table to decide whether RIPs must be
     * detached from a switch whose type changed.
     */
    protected static Hashtable userCounts;
    static {
        // Keys and values are autoboxed Integers, so the count getters find them with new
        // Integer(productType) through equals. The key set must match the case labels in
        // isCascadeSwitch: a type listed there but missing here makes the getters throw
        // ExceptionNoValue. For example, type 10 gives 16 ports and 1 user, and type 18 gives 16
        // ports and 4 users.
        portCounts = new Hashtable();
        portCounts.put(8, 4);
        portCounts.put(9, 8);
        portCounts.put(10, 16);
        portCounts.put(11, 24);
        portCounts.put(12, 32);
        portCounts.put(13, 4);
        portCounts.put(14, 8);
        portCounts.put(15, 16);
        portCounts.put(16, 24);
        portCounts.put(17, 32);
        portCounts.put(18, 16);
        portCounts.put(19, 6);
        portCounts.put(34, 10);
        userCounts = new Hashtable();
        userCounts.put(8, 1);
        userCounts.put(9, 1);
        userCounts.put(10, 1);
        userCounts.put(11, 1);
        userCounts.put(12, 1);
        userCounts.put(13, 2);
        userCounts.put(14, 2);
        userCounts.put(15, 2);
        userCounts.put(16, 2);
        userCounts.put(17, 2);
        userCounts.put(18, 4);
        userCounts.put(19, 1);
        userCounts.put(34, 1);
    }
    
    /**
     * Return the name uniquely identified by the rip and channel number or null if does not exist in the database.
     * @param ripId RIP ID
     * @param channel channel on the switch attached to the rip
     * @return the server name, or null
     * @throws ExceptionRequestFailed if more than one server matches
     */
    public static String getServerName ( String ripId, int channel )  throws ExceptionRequestFailed
    {
        DBaseRequestQueryResults queryResults = null;
        // context only feeds the log message for the case that matched.
        String context = null;
        try
        {
            // First attempt: the RIP's own interface is wired straight to a server (CONN_TYPE 1).
            // In that case the channel plays no part in the match.
            StringBuffer sql = new StringBuffer ();
            sql.append( "SELECT servers.name FROM interfaces AS L1, SERVERS WHERE" )
            .append( " L1.NAME like " ).append( SqlCmd.quote( ripId ) )
            .append( " AND CONN_TYPE=1" )
            .append( " AND servers.ID=L1.CONN_ID " );
                
            // The query handle is closed as soon as the results are fetched; the results object is
            // read after the close.
            int qNum = DatabaseSession.executeQuery( sql.toString() );
            queryResults = DatabaseSession.getQueryResults( qNum, 100 );
            DatabaseSession.closeQuery( qNum );
            // Any row here means a direct RIP-to-server link, so the switch lookup below is
            // skipped even if it would also match.
            if ( queryResults.getRowCount() > 0 )
            {
                context = " RIP("+ripId+").";
            }
            else
            {
                // Second attempt: L1 is the RIP interface pointing at an appliance (CONN_TYPE 2),
                // and L2 is that appliance's port interface named by the channel. For example,
                // channel 3 gives 'CH3'. The server is whatever L2 points to.
                String channelName = formatChannelName( channel );
                sql = new StringBuffer ();
                sql.append( "SELECT servers.name FROM interfaces AS L1, INTERFACES AS L2, SERVERS WHERE" )
                .append( " L1.NAME like " ).append( SqlCmd.quote( ripId ) )
                .append( " AND L1.CONN_TYPE=2" )
                .append( " AND L2.APPLIANCE_ID=L1.CONN_ID" )
                .append( " AND L2.NAME like '" ).append( channelName )
                .append( "' AND servers.ID=L2.CONN_ID " );
                qNum = DatabaseSession.executeQuery( sql.toString() );
                queryResults = DatabaseSession.getQueryResults( qNum, 100 );
                DatabaseSession.closeQuery( qNum );
                if ( queryResults.getRowCount() > 0 )
                {
                    context = " RIP/Channel("+ripId+"/"+channelName+").";
                }
            }
        }
        catch (Exception ex)
        {
            //ignore errors...just return null;
            return null;
        }

        // Exactly one row is the only successful outcome. No rows from either query falls through
        // to null, and any exception in the queries above also yields null instead of propagating.
        if ( queryResults.getRowCount() == 1 )
        {
            
            queryResults.nextRow();
            String serverName = queryResults.getString( 1 );
            Trace.logInfo("AVR AMP Database Helper"," Found server name "+serverName+" for "+context);
            return serverName;
        }

        // Several servers matching the same RIP and channel is treated as a conflict and raised to
        // the caller instead of picking one.
        if ( queryResults.getRowCount() > 1 )
        {
            Trace.logError("AVR AMP Database Helper"," Found multiple server connected to RIP ("+ripId+") and channel ("+channel+").");
            throw new ExceptionRequestFailed ();
        }

        return null;
    }

    /**
     * Unlike the two-argument form, this scopes the lookup to one appliance through
     * getInterfaceId, then reads the name through InterfacesDb and ServersDb. It returns null when
     * no interface matches or when the matched interface is not wired to a server. Lookup errors
     * are logged and wrapped in ExceptionRequestFailed.
     */
    public static String getServerName ( int applianceID, String ripId, int channel )  throws ExceptionRequestFailed
    {
        int interfaceID = getInterfaceId( applianceID, ripId, channel );
        if ( interfaceID > -1 )
        {
            try
            {
                InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo( interfaceID );
                if ( interfaceInfo.getConnType() != 1 )
                {
                    Trace.logError( "AVR AMP Database Helper", " Interface not connected to a server" );
                }
                else
                {
                    return ServersDb.getServerName( interfaceInfo.getConnID() );
                }
            }
            catch (Exception ex)
            {
                Trace.logError( "AVR AMP Database Helper", "Unable to get server name", ex );
                throw new ExceptionRequestFailed( ex );
            }
        }
        else
        {
            Trace.logInfo( "AVR AMP Database Helper", " Unable to find server name in database." );
        }
        return null;
    }

    /**
     * Resolves the interface the same way as getServerName(int, String, int) but returns its
     * CONN_ID, which is the server ID when CONN_TYPE is 1. The value -1 stands for both not found
     * and not server-connected.
     */
    public static int getServerId ( int applianceID, String ripId, int channel )  throws ExceptionRequestFailed
    {
        int interfaceID = getInterfaceId( applianceID, ripId, channel );
        if ( interfaceID > -1 )
        {
            try
            {
                InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo( interfaceID );
                if ( interfaceInfo.getConnType() != 1 )
                {
                    Trace.logError( "AVR AMP Database Helper", " Interface not connected to a server" );
                }
                else
                {
                    return interfaceInfo.getConnID();
                }
            }
            catch (Exception ex)
            {
                Trace.logError( "AVR AMP Database Helper", "Unable to get server name", ex );
                throw new ExceptionRequestFailed( ex );
            }
        }
        else
        {
            Trace.logInfo( "AVR AMP Database Helper", " Unable to find server name in database." );
        }
        return -1;
    }

    /**
     * Finds the interface ID for a RIP and channel on one appliance with the same two-step search
     * as getServerName(String, int): first the RIP's own interface when it is server-connected,
     * otherwise the switch port interface named by the channel. It returns -1 on no match or on
     * any query error, and throws ExceptionRequestFailed when more than one row matches.
     */
    public static int getInterfaceId ( int applianceID, String ripId, int channel )  throws ExceptionRequestFailed
    {
        DBaseRequestQueryResults queryResults = null;
        String context = null;
        try
        {
            StringBuffer sql = new StringBuffer ();
            // In the second query this condition still constrains L1, the RIP interface, not the
            // switch port L2 whose ID is returned.
            String applianceCondition = "AND L1.APPLIANCE_ID=" + Integer.toString( applianceID );
            sql.append( "SELECT L1.ID FROM interfaces AS L1 WHERE" )
            .append( " L1.NAME like " ).append( SqlCmd.quote( ripId ) )
            .append( " AND CONN_TYPE=1 " )
            .append( applianceCondition );
                
            int qNum = DatabaseSession.executeQuery( sql.toString() );
            queryResults = DatabaseSession.getQueryResults( qNum, 100 );
            DatabaseSession.closeQuery( qNum );
            if ( queryResults.getRowCount() > 0 )
            {
                context = " RIP("+ripId+").";
            }
            else
            {
                String channelName = formatChannelName( channel );
                sql = new StringBuffer ();
                sql.append( "SELECT L2.ID FROM interfaces AS L1, INTERFACES AS L2 WHERE" )
                .append( " L1.NAME like " ).append( SqlCmd.quote( ripId ) )
                .append( " AND L1.CONN_TYPE=2" )
                .append( " AND L2.APPLIANCE_ID=L1.CONN_ID" )
                .append( " AND L2.NAME like '" ).append( channelName )
                .append( "' " ).append( applianceCondition );
                qNum = DatabaseSession.executeQuery( sql.toString() );
                queryResults = DatabaseSession.getQueryResults( qNum, 100 );
                DatabaseSession.closeQuery( qNum );
                if ( queryResults.getRowCount() > 0 )
                {
                    context = " RIP/Channel("+ripId+"/"+channelName+").";
                }
            }
        }
        catch (Exception ex)
        {
            //ignore errors...just return -1;
            return -1;
        }

        // In the direct case the returned ID is the RIP's interface; in the switch case it is the
        // port interface on the switch appliance.
        if ( queryResults.getRowCount() == 1 )
        {
            
            queryResults.nextRow();
            int iResult = queryResults.getInt( 1 );
            Trace.logInfo("AVR AMP Database Helper"," Found interface "+iResult+" for "+context);
            return iResult;
        }

        if ( queryResults.getRowCount() > 1 )
        {
            Trace.logError("AVR AMP Database Helper"," Found multiple server connected to RIP ("+ripId+") and channel ("+channel+").");
            throw new ExceptionRequestFailed ();
        }

        return -1;
    }

    /**
     * Port interfaces of a switch are named 'CH' followed by the decimal channel with no padding:
     * 7 becomes 'CH7' and 12 becomes 'CH12'. getChannelId reverses this.
     */
    public static String formatChannelName(int channel)
    {
        return "CH" + channel;
    }
    
    /**
     * Parses the digits after the two-character prefix without checking that the prefix really is
     * 'CH'. 'CH12' gives 12. A null, a string shorter than two characters, or a non-numeric tail
     * such as 'CHx' is logged and gives 0, the same value as a real channel 0.
     */
    public static int  getChannelId(String channelName)
    {
        int id = 0;
        try
        {
            id = Integer.parseInt(channelName.substring("CH".length()));
        }
        catch (Exception ex)
        {
            Trace.logInfo("getChannelId:","Unable to parse channel ID");
        }
        return id;
    }
    
    /**
     * Check whether the RIP is attached to a cascade switch and, if so, whether the given channel
     * is within the switch's port count.
     * @param ripName RIP ID.
     * @param port Channel to check.
     * @return true if the channel is valid for the switch, false if the RIP is not attached to a switch or the channel is too high.
     * @throws ExceptionNoValue if the RIP is not in the database.
     * @throws ExceptionDatabaseInconsistency if the RIP is attached to an appliance that is not a cascade switch.
     */
    public static boolean isValidChannel (  String ripName, int port )  throws ExceptionNoValue, ExceptionDatabaseInconsistency
    {
        
        // Only ExceptionRequestFailed is caught at this level, so the ExceptionNoValue and
        // ExceptionDatabaseInconsistency thrown inside reach the caller. A database failure lets
        // the channel through as valid.
        try
        {
            StringBuffer sql = new StringBuffer ();
            sql.append( "SELECT CONN_TYPE, CONN_ID FROM INTERFACES WHERE" )
            .append( " INTERFACES.NAME like " )
            .append( SqlCmd.quote( ripName ) );
 
           
            Trace.logInfo("AvrDatabaseHelper:isValidChannel","SQL:"+sql.toString());
            
            int qNum = DatabaseSession.executeQuery( sql.toString() );
            DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( qNum, 100 );
            DatabaseSession.closeQuery( qNum );
 
            // Only the first row is examined when several interfaces share the name.
            if ( queryResults.getRowCount() == 0 )
            {
                throw new ExceptionNoValue ();
            }
 
            queryResults.nextRow();
 
            int connType = queryResults.getInt( 1 );
            int connId = queryResults.getInt( 2 );
            // A RIP wired to a server or to nothing has no switch, so no channel on it is valid.
            if ( connType != 2 )
            {
                Trace.logInfo("AVR AMP Database Helper",ripName+"-"+port+" not valid, RIP is not attached to a switch.");
                return false;
            }
 
            // Reads the product type of the appliance the RIP points at. The default -1 is
            // returned when no APPLIANCES row has that ID.
            int productType = getInt( "APPLIANCES", "PRODUCT_ID", "ID="+connId, -1 );
 
            // The RIP points at an appliance whose product is not one of the cascade switch types,
            // which the data model treats as inconsistent.
            if ( productType != -1 && isCascadeSwitch( productType ) == false )
            {
                Trace.logInfo("AVR AMP Database Helper",ripName+"-"+port+" not valid, RIP is not attached to a switch.");
                throw new ExceptionDatabaseInconsistency ();
            }

            if ( productType == -1 )
            {
                Trace.logInfo("AVR AMP Database Helper","Cannot find switch with appliance id ("+connId+") in the APPLIANCES table.");
                //we cannot validate the channel...so give it the benefit of a doubt.
                return true;
            }
 
            // Example: product type 10 has 16 ports, so channel 16 is valid and channel 17 is not.
            try
            {
                //check its maximum.
                return port <= getSwitchPortCount( productType );
            }
            catch (Exception ignored)
            {
                //cannot determine its maximum, give it the benefit of doubt.
                Trace.logError("AVR AMP Database Helper","Unable to determine max channel count for product type ("+productType+").");
                return true;
            }
        }
        catch (ExceptionRequestFailed ex)
        {
            Trace.logError("AVR AMP Database Helper","Unable to check for valid channel on "+ripName+"-"+port+": "+ex.getMessage(), ex);
            //let it through.
            return true;
        }
    }
    
    
    /**
     * Get a specific field from the database using a where clause.
     */
    public static int getInt ( String tableName, String columnName, String whereExpr, int defaultValue )  throws ExceptionRequestFailed
    {
        // The table, column and where text are concatenated as given, so callers pass ready-formed
        // SQL fragments and quote any literal values themselves. Only the first column of the
        // first row is returned; further rows are ignored.
        StringBuffer sql = new StringBuffer ();
        sql.append( "select " ).append( columnName ).append( " from " ).append( tableName ).append( " where " ).append( whereExpr );
        int qNum = DatabaseSession.executeQuery( sql.toString() );
        DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( qNum, 100 );
        DatabaseSession.closeQuery( qNum );
             
        if ( queryResults.getRowCount() == 0 )
        {
            return defaultValue;
        }
             
        queryResults.nextRow();
        return queryResults.getInt( 1 );
    }

    /**
     * Get an InterfaceInfo object that matches the specified parameters.
     */
    public static InterfaceInfo getInterfaceObjectFromDB ( int applianceID, String ripId )  throws ExceptionNoValue, ExceptionRequestFailed
    {
        try
        {
            // Matches the name exactly with '=' rather than LIKE and requires exactly one row.
            // Zero rows and duplicate rows both end in ExceptionNoValue.
            String expr = "WHERE"
            + " (APPLIANCE_ID="+Integer.toString(applianceID)+")"
            + " AND"
            + " (NAME="+SqlCmd.quote(ripId)+")";
            InterfaceInfo[] interfaceInfo = InterfacesDb.getInterfaceInfoList( expr );
            if( interfaceInfo.length!=1 )
            {
                throw new ExceptionNoValue();
            }
            return interfaceInfo[0];
        }
        catch (ExceptionNoValue e)
        {
            // ExceptionNoValue lands here whether the lookup threw it or the length check above
            // did; it is logged and rethrown unchanged.
            Trace.logError( "AvrDatabaseHelper.getInterfaceObjectFromDB()", "Interface Appl#"+applianceID+", Rip#"+ripId+" does not exist in the database.", e );
            throw e;
        }
    }

    /**
     * The interface a connection path of the servers page (JPanelSettingsServers) names: a RIP
     * interface ("RIP ID"), or the port of a cascade switch ("switch\u27a1port").
     */
    public static InterfaceInfo getInterfaceForPath ( String path )  throws ExceptionNoValue, ExceptionRequestFailed
    {
        int arrow = path.indexOf( '\u27a1' );
        // Scans every interface row in memory and returns the first match. Because && evaluates
        // left to right, the appliance lookup runs only for rows whose name already matches.
        InterfaceInfo[] interfaceInfo = InterfacesDb.getInterfaceInfoList();
        for ( int i = 0; i < interfaceInfo.length; i++ )
        {
            InterfaceInfo ii = interfaceInfo[i];
            if ( arrow < 0 ? ii.getName().equals( path ) && ii.getConnType() != 2
                : ii.getName().equals( path.substring( arrow + 1 ) ) && ConnectionPath.parseSwitchName(
                    AppliancesDb.getApplianceInfo( ii.getApplianceID() ).getName() ).equals( path.substring( 0, arrow ) ) )
            {
                return ii;
            }
        }
        // When no row matches, including when the table is empty, the method ends in
        // ExceptionNoValue.
        throw new ExceptionNoValue();
    }

    /**
     * Determine if the specified interface is in the database.
     */
    public static boolean doesInterfaceExist ( int applianceID, String ripId )  throws ExceptionRequestFailed
    {
        // A count other than one is thrown as ExceptionRequestFailed, which this catch does not
        // handle, so it reaches the caller. Only an ExceptionNoValue from the lookup turns into
        // false.
        try
        {
            String expr = "WHERE"
            + " (APPLIANCE_ID="+Integer.toString(applianceID)+")"
            + " AND"
            + " (NAME="+SqlCmd.quote(ripId)+")";
            InterfaceInfo[] interfaceInfo = InterfacesDb.getInterfaceInfoList( expr );
            if( interfaceInfo.length!=1 )
            {
                throw new ExceptionRequestFailed();
            }
            return true;
        }
        catch (ExceptionNoValue e)
        {
            Trace.logError( "AVR AMP Database Helper:doesInterfaceExist", "Interface does not exist in the database." );
            return false;
        }
    }


    /**
     * Return the number of interfaces connected to the specified conn.
     */
    public static int getNumConnectedTo ( int connID, int connType )  throws ExceptionRequestFailed
    {
        // Counts the interfaces whose connection points at connID with the given connection type;
        // deleteAppliance uses type 2 to count the interfaces wired to an appliance.
        // ExceptionNoValue is read as zero connections, and any other failure becomes
        // ExceptionRequestFailed.
        try
        {
            String expr = "WHERE"
            + " (CONN_ID="+Integer.toString(connID)+")"
            + " AND"
            + " (CONN_TYPE="+Integer.toString(connType)+");";
            InterfaceInfo[] interfaceInfo = InterfacesDb.getInterfaceInfoList( expr );
            
            return interfaceInfo.length;
        }
        catch (ExceptionNoValue e)
        {
            Trace.logInfo( "AVR AMP Database Helper:getNumConnectedTo", "Unable to get interface info.  No Value was available." );
            
            return 0;
        }
        catch (Exception e)
        {
            Trace.logError( "AVR AMP Database Helper:getNumConnectedTo", "Unable to get interface info.  Request Failed." );
            
            throw new ExceptionRequestFailed();
        }
    }
    
    
    /**
     * Delete the specified appliance, its interfaces and the appliances connected to its interfaces.
     * If deleteServers is true, the servers connected to its interfaces are deleted too.
     * 
     * If more than one interface is connected to the specified appliance, it will NOT be deleted.
     *
     * @param applianceID ID of the appliance that you would like to delete.
     * @param deleteServers if true, delete the servers attached to the specified appliance.
     * @throws ExceptionNoValue if the specified appliance did not exist in the DB.
     * @throws ExceptionRequestFailed if the appliance is not an AVR appliance or unable to delete from the database.
     */
    public static void deleteAppliance( int applianceID, boolean deleteServers )  throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed 
    {
        ApplianceInfo applianceInfo;
        InterfaceInfo[] interfaceInfo;
        // When firstInterfaceOnly is true, the interface loop below stops after its first element.
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        
        applianceInfo = AppliancesDb.getApplianceInfo( applianceID );
        
        // Only appliances whose NMM ID is 1 are handled. Any other appliance fails before anything
        // is deleted.
        if ( applianceInfo.getNmmID()!=1 )
        {
            Trace.logError( "AVR AMP Database Helper:deleteAppliance", "Appliance not supported by AVR NMM." );
            throw new ExceptionRequestFailed();
        }
        
        // An appliance reached from more than one interface is shared, so it is left in place.
        // Callers that want it gone clear those references first, as deleteSwitchesFromDB does.
        if ( getNumConnectedTo( applianceID, 2 )>1 )
        {
            Trace.logInfo( "AVR AMP Database Helper:deleteAppliance", "NOTE : Found an upstream appliance, so don't delete it." ); 
            return;
        }
        
        try
        {
            // When the appliance has no interfaces, the lookup throws ExceptionNoValue and only
            // the appliance row is deleted.
            interfaceInfo = InterfacesDb.getInterfaceInfoList( "WHERE APPLIANCE_ID="+Integer.toString(applianceID) );
        }
        catch (ExceptionNoValue e)
        {
            doDeleteAppliance( applianceID, applianceInfo );
            return;
        }
        // The array is sized to the interface count because each interface contributes at most one
        // server ID.
        int[] serverIDArray = new int[interfaceInfo.length];
        int numServersFound = 0;
        for( int iface=0; iface<interfaceInfo.length; iface++ )
        {
            InterfaceInfo thisInterface = interfaceInfo[iface];

            // If the interface is connected to a server, delete it
            if( (thisInterface.getConnType()==1) && deleteServers )
            {
                serverIDArray[numServersFound] = thisInterface.getConnID();
                numServersFound++;
            }

            // If the interface is connected to an appliance, recurse
            if( thisInterface.getConnType()==2 )
            {
                // The recursion removes the downstream appliance, such as a cascade switch,
                // together with its own interfaces and servers, before the interface pointing to
                // it is deleted. The shared-appliance check applies again at each level.
                deleteAppliance( thisInterface.getConnID(), deleteServers );
            }
            
            // now do the deletion in the database
            int[] id = new int[1];
            id[0] = thisInterface.getID();
            InterfacesDb.delete( id );
            if ( firstInterfaceOnly ) break;
        }
        
        // Servers are deleted in one batch after all interface rows are gone, using a copy trimmed
        // to the number found. For example, 3 servers among 16 interfaces yields a 3-element
        // array.
        if ( numServersFound > 0 )
        {
            int[] serverIDArrayTightlySized = new int[numServersFound];
            System.arraycopy( serverIDArray, 0, serverIDArrayTightlySized, 0, numServersFound );
            deleteServers( serverIDArrayTightlySized );
        }
        
        doDeleteAppliance( applianceID, applianceInfo );
    }
    
    /**
     * Deletes the appliance row and queues the appliance on the broadcaster's deleted-appliance
     * list only when its product is not a cascade switch; switch deletions are not announced this
     * way.
     */
    private static void doDeleteAppliance(int applianceID, ApplianceInfo applianceInfo)
    {
        Trace.logInfo("AvrDatabaseHelper","Deleting Appliance #"+applianceID+", "+applianceInfo);
        // now do the deletion in the database
        int[] id = new int[1];
        id[0] = applianceID;
        AppliancesDb.delete( id );
        if (isCascadeSwitch(applianceInfo.getProductID()) == false)
        {
            AVWorksEventBroadcaster.appendDeletedAppliances(new UnitInfo[]{applianceInfo});
        }
    }
    
    /**
     * Return a list of changes that would result from calling resyncAppliance().
     * @param applianceInfo the appliance
     * @param serverInfo server entries read from the appliance
     * @param ripInfo rip entries read from the appliance
     * @param includeOffline if false, offline rips are ignored
     * @return the descriptions of the changes
     * @throws ExceptionRequestFailed
     */
    public static String[] getChanges( ApplianceInfo applianceInfo, AvrServerInfo[] serverInfo, AvrRipInfo[] ripInfo, boolean includeOffline) throws ExceptionRequestFailed
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        Vector results = new Vector();
        // The long name from getDsrIqName fills argument {0} of each message template.
        String avrString = AVWorksBranding.getDsrIqName( true );   // use long name to describe changes
        Object[] args = new Object[] {avrString};
        int j;
        String connTypeChange;

        try
        {
            // Phase one compares each RIP reported by the unit with its stored interface. Offline
            // RIPs are skipped unless includeOffline is set, matching what resyncAppliance skips.
            for ( int i=0 ; i<ripInfo.length ; i++ )
            {
                AvrRipInfo thisRip = ripInfo[i];
                if ((thisRip.getRipStatus().equals(resourceManager.getString("AvrDatabaseHelper_Offline")))
                        && (includeOffline == false))
                {
                    Trace.logInfo("AVR AMP Database Helper:getChanges","RIP "+thisRip.getRipID()+" is Offline and we aren't including Offline Rips.");
                    if (!firstInterfaceOnly) continue;
                }
                InterfaceInfo interfaceObject = null;
                try
                {
                    // A missing interface means resync would add the RIP. With firstInterfaceOnly
                    // false, this is the only change reported for that RIP.
                    interfaceObject = AvrDatabaseHelper.getInterfaceObjectFromDB( applianceInfo.getID(), thisRip.getRipID() );
                }
                catch ( ExceptionNoValue e )
                {
                    results.add(thisRip.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_Added"), args));
                    if ( !firstInterfaceOnly ) continue;
                }
                
                // A non-empty connection-type message skips the server-name comparison for that
                // RIP when firstInterfaceOnly is false.
                connTypeChange = AvrDatabaseHelper.checkConnTypeChange(interfaceObject, thisRip);
                if ( connTypeChange.length() != 0)
                {
                    results.add(connTypeChange);
                    if ( !firstInterfaceOnly ) continue;
                }
                
                // Every server-name difference for the RIP is appended: one for a plain RIP, up to
                // one per channel when a switch is attached.
                Vector nameChanges = AvrDatabaseHelper.checkServerNameChange(applianceInfo.getID(), interfaceObject, thisRip, serverInfo);
                
                for ( j=0 ; j<nameChanges.size() ; j++ )
                {
                    results.add(nameChanges.elementAt(j));
                    if ( firstInterfaceOnly ) break;
                }
                if ( firstInterfaceOnly ) break;
            }
            
            try
            {
                // Phase two: each stored interface of the appliance whose name is absent from the
                // reported RIPs is reported as deleted. With includeOffline false, stored RIPs
                // that the unit reports as offline are reported as well, mirroring how
                // resyncAppliance deletes them.
                InterfaceInfo[] interfaceInfo = InterfacesDb.getInterfaceInfoList( "WHERE APPLIANCE_ID="+Integer.toString(applianceInfo.getID()) );
    
                for( int iface=0 ; iface<interfaceInfo.length ; iface++ )
                {
                    if ( AvrDatabaseHelper.doesRipExistInRipTbl( interfaceInfo[iface].getName(), ripInfo) == false )
                    {
                        results.add( interfaceInfo[iface].getName() +  MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_Deleted"), args) );
                        if ( !firstInterfaceOnly ) continue;
                    }
                    if (includeOffline == false)
                    {
                        AvrRipInfo thisRip = AvrDatabaseHelper.getRipFromRipTbl( interfaceInfo[iface].getName(), ripInfo );
                        if (( ( thisRip == null ) && ( ! firstInterfaceOnly ) )
                                || (! thisRip.getRipStatus().equals( resourceManager.getString("AvrDatabaseHelper_Offline") ) ) )
                        {
                                continue;
                        }
                        
                        Trace.logInfo("AVR AMP Database Helper:getChanges","RIP "+thisRip.getRipID()+" is Offline and we aren't including Offline Rips.  Mark as a change.");
                        results.add( (interfaceInfo[iface].getName()) + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_Rip_Offline"), args ));
                    }
                    if ( firstInterfaceOnly ) break;
                }
            }
            catch (ExceptionNoValue e)
            {
                Trace.logInfo("AVR AMP Database Helper:getChanges", "No interfaces found in DB." );
            }
            
            // Phase three checks port numbers. The unit reports a 0-based input port and the
            // database stores it 1-based, so an input port of 3 is compared as 4. A stored 0 means
            // no port was recorded and is reported as an addition. Any other positive mismatch,
            // such as stored 2 against 4, is reported as a change carrying both numbers.
            for ( int i=0 ; i<ripInfo.length ; i++ )
            {
                try
                {
                    AvrRipInfo thisRip = ripInfo[i];
                    int ripPort = thisRip.getInputPort() + 1; //0-based_1_based
                    // getInterfaceObjectFromDB throws for a RIP with no stored interface, and the
                    // catch below simply leaves that RIP out of this phase.
                    InterfaceInfo iInfo = AvrDatabaseHelper.getInterfaceObjectFromDB( applianceInfo.getID(), thisRip.getRipID() );
                    int port = iInfo.getPortNum();
                    if (port != ripPort)
                    {
                        if (port > 0)
                        {
                            Object[] PortMessages = new Object[] {Integer.toString(port), Integer.toString(ripPort)};
                            results.add(thisRip.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_Port_Num_Changed"), PortMessages));
                            if (!firstInterfaceOnly) continue;
                        }
                        if (port == 0)
                        {
                            Object[] PortMessages = new Object[] {Integer.toString(ripPort)};
                            results.add(thisRip.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_Port_Num_Added_To_Database"), PortMessages));
                        }
                    }
                }
                catch (Exception ignored)
                {
                    //ignore if we cannot identify a port for the rip, we just ignore the rip.
                }
                if ( firstInterfaceOnly ) break;
            }
            
            // Returns the changes as an array, empty when nothing differs. Any failure in the
            // phases above is logged and rethrown as ExceptionRequestFailed.
            if ( results.size() == 0 )
            {
                return new String[0];
            }
            else
            {
                String[] changes = new String[results.size()];
                results.copyInto( changes );
                return changes;
            }
        }
        catch ( Exception e )
        {
            Trace.logError( "AVR AMP Database Helper:getChanges", "Error Determining changes.", e );
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Linear scan by exact, case-sensitive RIP ID. With firstInterfaceOnly true, only the first
     * array element is compared.
     */
    public static boolean doesRipExistInRipTbl( String ripId, AvrRipInfo[] ripInfo)
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        boolean rv = false;
        
        for ( int i=0 ; i<ripInfo.length ; i++ )
        {
            AvrRipInfo thisRip = ripInfo[i];
            if ( thisRip.getRipID().equals(ripId) )
            {
                rv = true;
                if (!firstInterfaceOnly) return rv;
            }
            if (firstInterfaceOnly) break;
        }
        
        return rv;
    }

    /**
     * Returns the first reported RIP with this exact ID, or null. Like doesRipExistInRipTbl, it
     * inspects only element 0 when firstInterfaceOnly is true.
     */
    public static AvrRipInfo getRipFromRipTbl( String ripId, AvrRipInfo[] ripInfo)
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
               
        for ( int i=0 ; i<ripInfo.length ; i++ )
        {
            AvrRipInfo thisRip = ripInfo[i];
            if ( thisRip.getRipID().equals(ripId) )
            {
                return thisRip;
            }
            if (firstInterfaceOnly) break;
        }
        
        return null;
    }

    /**
     * Returns an empty string when the stored connection agrees with the unit; otherwise it
     * returns one message. A switch now detected on an interface wired to a server (type 1) or to
     * nothing (type 0) gives the detected message. A switch no longer detected on an interface
     * wired to an appliance (type 2) gives the no-longer-exists message.
     */
    public static String checkConnTypeChange( InterfaceInfo interfaceInfo, AvrRipInfo ripInfo)
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        String message;
        String avrString = AVWorksBranding.getCascadeSwitchName( true );   // use long name to describe changes
        Object[] args = new Object[] {avrString};
        
        message = "";
        boolean switchDetected = ripInfo.isSwitchDetected();
        int connType = interfaceInfo.getConnType();
        if ( switchDetected && (connType == 1))
        {
            message = ripInfo.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_detected"), args);
            if (!firstInterfaceOnly) return message;
        }
        if ( switchDetected && (connType == 0))
        {
            message = ripInfo.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_detected"), args);
            if (!firstInterfaceOnly) return message;
        }
        if ( !switchDetected && connType == 2)
        {
            message = ripInfo.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_no_longer_exists"), args);
        }
        
        return message;
    }

    /**
     * Builds readable server-name differences for one RIP without touching the database; resyncRip
     * applies the same comparisons. Without a switch, only channel 0 is compared. With a switch,
     * every channel from 1 to the stored switch's port count is compared. Any failure, including a
     * channel the unit has no server entry for, is rethrown as ExceptionRequestFailed.
     */
    public static Vector checkServerNameChange( int applianceID, InterfaceInfo interfaceInfo, AvrRipInfo ripInfo, AvrServerInfo[] serverInfo) throws ExceptionRequestFailed
    {
        // If a name has changed anywhere in this method, it is reported as a change.
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        Vector results = new Vector();
        String avrString = AVWorksBranding.getServerName( true );   // use long name to describe changes
        Object[] args = new Object[] {avrString};
        
        try
        {
            if ( ripInfo.isSwitchDetected() == false )
            {
                // single rip (without a switch)
                AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( ripInfo.getRipID(), 0, serverInfo );
                String serverName2 = avrServerInfo.getServerName();
                // The stored name is looked up through this appliance's interfaces. Null means no
                // server is stored, so the server is reported as to be added.
                String serverName1 = AvrDatabaseHelper.getServerName( applianceID, ripInfo.getRipID(), 0 );
                if ( serverName1 == null )
                {
                    results.add(ripInfo.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_Added"), args));
                }
                else
                {
                    // The first pass ignores case. When the AvrResyncReplace branding flag is set,
                    // a replaced message is produced, and with firstInterfaceOnly false that
                    // message alone is returned.
                    if ( AvrDatabaseHelper.hasServerNameChanged(serverName1, serverName2, ripInfo.getRipID(), false ) )
                    {
                        if( AVWorksBranding.getBoolean("AvrResyncReplace", false ) )
                        {
                            results.add(ripInfo.getRipID()+MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_Replaced"), args));
                            if (!firstInterfaceOnly) return results;
                        }
                        results.add(ripInfo.getRipID()+MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_name_changed"), args));
                    }
                    else
                    {
                        // The second pass runs only when the names agree ignoring case. A
                        // case-only difference, such as 'web1' stored against 'Web1' reported, is
                        // therefore still reported as a name change.
                        if ( AvrDatabaseHelper.hasServerNameChanged(serverName1, serverName2, ripInfo.getRipID(), true ) )
                        {
                            results.add(ripInfo.getRipID()+MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_name_changed"), args));
                            if (!firstInterfaceOnly) return results;
                        }
                    }
                }
            }
            else
            {
                // rip with switch
                int switchAppID = interfaceInfo.getConnID();
                // The RIP's interface points at the switch appliance, whose product type fixes how
                // many channels are compared. For example, a 16-port type checks CH1 to CH16.
                ApplianceInfo switchAppInfo = AppliancesDb.getApplianceInfo( switchAppID );
                int cpCount = AvrDatabaseHelper.getSwitchPortCount( switchAppInfo.getProductID() );
    
                // get the server entries from the switch interface
                InterfaceInfo[] interfaceInfo2 = InterfacesDb.getInterfaceInfoList(
                        "WHERE"
                        +" (APPLIANCE_ID="+Integer.toString(applianceID)+")"
                        +" AND"
                        +" (CONN_ID="+Integer.toString(switchAppID)+")"
                        +" AND"
                        +" (CONN_TYPE="+Integer.toString(2)+")"
                        );

                for ( int cp=1; cp<=cpCount; cp++ )
                {
                    // The first RIP interface of this appliance wired to the switch supplies the
                    // RIP ID for both the stored and the reported lookups, so every channel is
                    // compared under that one RIP.
                    String serverName1 = AvrDatabaseHelper.getServerName( applianceID, interfaceInfo2[0].getName(), cp );
                    AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( interfaceInfo2[0].getName(), cp, serverInfo );
                    String serverName2 = avrServerInfo.getServerName();
                    if ( serverName1 == null )
                    {
                        Object[] args2 = new Object[] {avrString, AvrDatabaseHelper.formatChannelName( cp )};
                        results.add(ripInfo.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_Added_for_1"), args2));
                    }
                    else
                    {
                        // The RIP ID passed to hasServerNameChanged gets the channel appended with
                        // at least two digits; channel 3 adds '03'. A reported name equal to that
                        // combined string is treated as a placeholder, not a change.
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setMinimumIntegerDigits(2);
                        Object[] args2 = new Object[] {avrString, AvrDatabaseHelper.formatChannelName( cp )};
                        if ( AvrDatabaseHelper.hasServerNameChanged(serverName1, serverName2, interfaceInfo2[0].getName()+nf.format(cp), false ) )
                        {
                            if( AVWorksBranding.getBoolean("AvrResyncReplace", false ) )
                            {
                                results.add(ripInfo.getRipID() + MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_Replaced_for_1"), args2));
                                // With the replace flag set and firstInterfaceOnly false, a
                                // replaced message is added and the channel's remaining checks are
                                // skipped. Otherwise a name-changed message follows.
                                if (!firstInterfaceOnly) continue;
                            }
                            results.add(ripInfo.getRipID()+MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_name_changed_for_1"), args2));
                            if (!firstInterfaceOnly) continue;
                        }
                        if ( AvrDatabaseHelper.hasServerNameChanged(serverName1, serverName2, interfaceInfo2[0].getName()+nf.format(cp), true ) )
                        {
                            results.add(ripInfo.getRipID()+MessageFormat.format(resourceManager.getString("AvrDatabaseHelper_0_name_changed_for_1"), args2));
                        }
                    }
                    if (firstInterfaceOnly) break;
                }
            }
            
            return results;
        }
        catch ( Exception e )
        {
            Trace.logError( "AVR AMP Database Helper:checkServerNameChange","Error checking server name change.", e );
            throw new ExceptionRequestFailed();
        }
        
    }
    
    /**
     * Decides whether the reported name (serverName2) should replace the stored one (serverName1).
     * The order of the checks matters. A missing stored name counts as a change. Otherwise a
     * reported name equal to the RIP ID, ignoring case, never does. Names are then compared
     * ignoring case, and case differences count only with doExactMatch. With RIP ID 'R1': stored
     * null gives true; reported 'r1' gives false; 'Web' against 'Mail' gives true; 'Web' against
     * 'WEB' gives false without doExactMatch and true with it.
     */
    public static boolean hasServerNameChanged( String serverName1, String serverName2, String ripID, boolean doExactMatch )
    {
        if ((serverName1 == null) || (serverName1.length() == 0))
        {
            // no name for the server in the database, so do a change
            return true;
        }
        
        if ( serverName2.equalsIgnoreCase( ripID ) )
        {
            // the unit reports the rip ID as the server name, keep the database name
            return false;
        }

        if ( !serverName2.equalsIgnoreCase( serverName1 ) )
        {
            return true;
        }
        
        // names matches, but the case could have changed so do a comparison all on in exact case
        
        if ( doExactMatch && ( serverName2.equals( serverName1 ) == false ) ) return true;
        
        // passed both tests, assume no change
        
        return false;
    }
    
    /**
     * Finds the unit's server entry for a RIP ID and channel: channel 0 for a RIP with no switch,
     * 1 and up for switch ports. The RIP ID match is exact and case-sensitive. When nothing
     * matches, ExceptionNoValue is thrown, which addRip, addSwitch and resyncRip turn into
     * ExceptionRequestFailed.
     */
    public static AvrServerInfo getServerEntryForRIPFromServerTbl( String ripId, int channel, AvrServerInfo[] serverInfo) throws ExceptionNoValue
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        
        for ( int i=0 ; i<serverInfo.length ; i++ )
        {
            AvrServerInfo thisServer = serverInfo[i];
            if ( ( thisServer.getRipID().equals(ripId) ) && ( thisServer.getChannelID() == channel ) )
            {
                return thisServer;
            }
            if (firstInterfaceOnly) break;
        }
        
        throw new ExceptionNoValue();
    }
    
    /**
     * Resynchronises with includeOffline false. RIPs the unit reports as offline are skipped by
     * the add/resync pass, and their stored interfaces are deleted by the second pass.
     */
    public static void resyncAppliance( ApplianceInfo applianceInfo, AvrSwitchInfo[] switchInfo, AvrRipInfo[] ripInfo, AvrServerInfo[] serverInfo) throws ExceptionRequestFailed
    {
        resyncAppliance( applianceInfo, switchInfo, ripInfo, serverInfo, false);
    }
    
    /**
     * Runs the full reconciliation for one appliance and fires the resulting events. Null RIP or
     * server lists are read from the unit itself, so callers may pass only what they already have.
     * Any failure is logged and rethrown as ExceptionRequestFailed, after rolling back an
     * appliance this call inserted.
     */
    public static void resyncAppliance( ApplianceInfo applianceInfo, AvrSwitchInfo[] switchInfo, AvrRipInfo[] ripInfo, AvrServerInfo[] serverInfo, boolean includeOffline) throws ExceptionRequestFailed
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;

        int     applianceNeedsBroadCasting  = 0;    // tells if we need to broadcast if an appliance has been updated.
        ArrayList addedServers = new ArrayList();
        ArrayList modifiedServers = new ArrayList();
        ArrayList deletedServers = new ArrayList();
        int     applianceWasAdded           = 0;
        
        int applianceID = applianceInfo.getID();
        
        try
        {
            // A non-null switch list first drops the stored switches of this appliance that are no
            // longer reported. A null list skips that step and is replaced with an empty array, so
            // the later lookups always get an array.
            if( switchInfo!=null )
            {
                if ( deleteSwitchesFromDB( applianceInfo.getID(), switchInfo ) )
                {
                    applianceNeedsBroadCasting = 1;
                    if (firstInterfaceOnly) switchInfo = new AvrSwitchInfo[0];
                }
            }
            else
            {
                // fake a switch info array for things to work
                switchInfo = new AvrSwitchInfo[0];
            }
            
            // do we have an appliance?  If not, lets add one to the database before anything else is done.
            if ( applianceID == 0 )
            {
                // add the appliance to the database to work with
                try
                {
                    // An ID of 0 means the appliance is new. It is inserted first so that
                    // interfaces can reference its ID, and applianceWasAdded records that a later
                    // failure must remove it again.
                    applianceID = AppliancesDb.add( applianceInfo );
                    applianceInfo.setID( applianceID );
                    applianceNeedsBroadCasting = 1;
                    applianceWasAdded = 1;  // we added the appliance, if something goes wrong - we need to delete the appliance before leaving
                }
                catch (Exception e)
                {
                    Trace.logError("AVR AMP Database Helper:resyncAppliance", "Error adding appliance to database.", e);
                    throw new ExceptionRequestFailed();
                }
            }
            
            // if we have not been provided a ripInfo and serverInfo, lets use ASMP while providing fallback to AIDP to gather the info needed
            
            AsmpConnection conn = new AsmpConnection();
            try
            {
                try
                {
                    // Missing RIP or server lists are read from the unit over ASMP. Any failure
                    // switches to AIDP, but only for lists that are still null, so a list already
                    // read over ASMP is kept. The finally block closes the session in every case,
                    // and close errors are only logged.
                    conn.openAnonymousConnection( InetAddress.getByName( applianceInfo.getAddress() ) );

                    if( ripInfo == null )
                    {
                        ripInfo = AvrSnmpHelper.getRipInfo( conn );
                    }
                    
                    if( serverInfo == null ) 
                    {
                        serverInfo = AvrSnmpHelper.getServerInfo( conn );
                    }
                }
                catch (Exception e)
                {
                    Trace.logError( "AVR AMP Database Helper:resynchAppliance(...)", "Caught exception from ASMP, falling back to AIDP.", e );
                    if( ripInfo == null )
                    {
                        ripInfo = AvrAidpHelper.getRipInfo( applianceInfo.getAddress() );
                    }
                    
                    if( serverInfo == null ) 
                    {
                        serverInfo = AvrAidpHelper.getServerInfo( applianceInfo.getAddress() );
                    }
                }
            }
            finally
            {
                try
                {
                    conn.closeAsmpSession();
                }
                catch (Exception e2)
                {
                    Trace.logError( "AVR AMP Database Helper:resynchAppliance(...)", "Caught exception that could bypass rest of method.", e2 );
                }
            }
            
            // look through the current rips
            for( int rip=0; rip<ripInfo.length; rip++ )
            {
                // Each reported RIP is either new, and added through addRip, or already stored,
                // and reconciled through resyncRip. The broadcast flag is set after every add and
                // whenever resyncRip reports a write.
                AvrRipInfo thisRip = ripInfo[rip];
                
                // filter out the rips depending on if it should be included or not
                if ((thisRip.getRipStatus().equals(resourceManager.getString("AvrDatabaseHelper_Offline"))) 
                        && (includeOffline == false))
                {
                    Trace.logInfo("AVR AMP Database Helper:resyncAppliance","RIP "+thisRip.getRipID()+" is Offline and we aren't including Offline Rips.");
                    if ( !firstInterfaceOnly ) continue;
                }

                InterfaceInfo currentIface = null;
                try
                {
                    currentIface = AvrDatabaseHelper.getInterfaceObjectFromDB( applianceID, thisRip.getRipID() );
                }
                catch ( ExceptionNoValue e )
                {
                    Trace.logInfo("AVR AMP Database Helper:resyncAppliance","A new RIP has been added.  RIP ID = " + thisRip.getRipID() );
                    // addRip records any servers it creates in addedServers. With
                    // firstInterfaceOnly false, the loop moves on because there is no stored
                    // interface to reconcile.
                    addRip(applianceID, thisRip, ripInfo, switchInfo, serverInfo, addedServers );
                    applianceNeedsBroadCasting = 1;
                    if ( !firstInterfaceOnly ) continue;
                }
                
                // resyncRip() returns true if the appliance has changed in the database, this causes the method
                // to need to broadcast update in the database.  
                if ( AvrDatabaseHelper.resyncRip( applianceID, currentIface, thisRip, ripInfo, switchInfo, serverInfo, addedServers, modifiedServers, deletedServers ) ) applianceNeedsBroadCasting = 1;
                if ( firstInterfaceOnly ) break;
            }
            
            try
            {
                // The second pass runs over the stored interfaces. Names absent from the reported
                // RIPs are deleted along with their servers or switches. When includeOffline is
                // false, RIPs the unit reports as offline are deleted too, since the first pass
                // skipped them.
                InterfaceInfo[] interfaceInfo = InterfacesDb.getInterfaceInfoList( "WHERE APPLIANCE_ID="+Integer.toString(applianceID) );
    
                // look through the rips in the database to see if anything has been deleted

                for( int iface=0 ; iface<interfaceInfo.length ; iface++ )
                {
                    if ( doesRipExistInRipTbl( interfaceInfo[iface].getName(), ripInfo) == false )
                    {
                        Trace.logInfo("AVR AMP Database Helper:resyncAppliance","A RIP has been deleted.  RIP ID = " + interfaceInfo[iface].getName() );
                        deleteRip( interfaceInfo[iface], deletedServers );
                        applianceNeedsBroadCasting = 1;
                        if ( !firstInterfaceOnly ) continue;
                    }
                    if ( includeOffline == false )
                    {
                        AvrRipInfo thisRip = getRipFromRipTbl( interfaceInfo[iface].getName(), ripInfo );
                        if (( ( thisRip == null ) && ( ! firstInterfaceOnly ) )
                                || (! thisRip.getRipStatus().equals( resourceManager.getString("AvrDatabaseHelper_Offline") ) ) )
                        {
                                continue;
                        }
                        
                        Trace.logInfo("AVR AMP Database Helper:resyncAppliance","A RIP is offline.  RIP ID = "+ interfaceInfo[iface].getName());
                        deleteRip( interfaceInfo[iface], deletedServers );
                        applianceNeedsBroadCasting = 1;
                    }
                    if ( firstInterfaceOnly ) break;
                }
            }
            catch (ExceptionNoValue e)
            {
                Trace.logInfo("AVR AMP Database Helper:resyncAppliance", "No interfaces found in DB." );
            }
            
            // Events fire only after all writes succeed, in this order: general database change,
            // servers added, servers modified, servers deleted, appliance added, appliance
            // resynched. A failure before this point skips all of them.
            if( applianceNeedsBroadCasting != 0 )
            {
                // Update our event broadcaster
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            }

            if ( addedServers.size() > 0 )
            {
                AVWorksEventBroadcaster.fireDatabaseServersAddedEvent((UnitInfo[]) addedServers.toArray( new UnitInfo[0] ) );
            }
            if ( modifiedServers.size() > 0 )
            {
                AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent((UnitInfo[]) modifiedServers.toArray( new UnitInfo[0] ) );
            }
            if ( deletedServers.size() > 0 )
            {
                // Deleted servers are queued on the broadcaster before the deletion event fires,
                // whereas added and modified servers are passed with their events.
                AVWorksEventBroadcaster.appendDeletedServers((UnitInfo[]) deletedServers.toArray( new UnitInfo[0] ) );
                AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            }
            if( applianceWasAdded!=0 )
            {
                AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[]{applianceInfo});
            }
            if ( applianceNeedsBroadCasting != 0 )
            {
                AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent(applianceInfo);
            }
        }
        catch ( Exception e )
        {
            Trace.logError( "AVR AMP Database Helper:resyncAppliance", "Error resyncing database.", e );
            // Rollback first deletes an appliance this call inserted, along with its servers. It
            // then detaches and deletes each switch whose name parses to this appliance as parent.
            // Rollback errors are only logged, and ExceptionRequestFailed is thrown in every
            // failure case.
            if ( applianceWasAdded != 0 ) // the resync failed, lets get rid of the appliance
            {
                try
                {
                    // Delete the added appliance.
                    deleteAppliance( applianceID, true );
                    // Delete the switches that are connected to the added appliance.
                    try
                    {
                        ApplianceInfo[] applianceInfoArray = AppliancesDb.getAllAppliances(
                                "WHERE AMP="+Integer.toString(0)
                                );
                        for( int j=0; j<applianceInfoArray.length; j++ )
                        {
                            if ( ( ( ConnectionPath.parseSwitchNameForParentID( applianceInfoArray[j].getName() ) == applianceID ) || ( firstInterfaceOnly )  ) )
                            {
                                // If so, then remove its reference in the interfaces table.
                                try
                                {
                                    InterfaceInfo[] interfaceInfoArray = InterfacesDb.getInterfaceInfoList(
                                            "WHERE"
                                            +" (CONN_ID="+Integer.toString(applianceInfoArray[j].getID())+")"
                                            +" AND"
                                            +" (CONN_TYPE="+Integer.toString(2)+")"
                                            );
                                    for ( int i=0 ; i<interfaceInfoArray.length ; i++ )
                                    {
                                        InterfaceInfo thisInterface = interfaceInfoArray[i];
                                        // Interfaces pointing at the switch are reset to no
                                        // connection first, because deleteAppliance leaves an
                                        // appliance in place while more than one interface points
                                        // at it.
                                        thisInterface.setConnID( 0 );
                                        thisInterface.setConnType( 0 );
                                        InterfacesDb.modify( thisInterface );
                                        if( firstInterfaceOnly ) break;
                                    }
                                }
                                catch (ExceptionNoValue e2)
                                {
                                    Trace.logInfo( "AVR AMP Database Helper:deleteSwitches", "No interfaces to disassociate." );
                                }
                                // Now delete the switch.
                                deleteAppliance( applianceInfoArray[j].getID(), true );
                            }
                            if( firstInterfaceOnly ) break;
                        }
                    }
                    catch (ExceptionNoValue ignored)
                    {
                        //nothing to delete
                        Trace.logInfo( "AVR AMP Database Helper:deleteSwitches", "No switch to delete." );
                    }
                }
                catch ( Exception e2 )
                {
                    Trace.logError( "AVR AMP Database Helper:resyncAppliance", "Unable to delete the added appliance." );
                }
            }
            throw new ExceptionRequestFailed();
        }
    }
    
    /**
     * Update the appliance index in the server table using the avr server info from the unit.
     * @param serverInfo server entries read from the unit
     * @return true if any server was updated
     */
    public static boolean updateServerApplianceIndex ( AvrServerInfo[] serverInfo )
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        boolean changed = false;
        
        for ( int i=0 ; i<serverInfo.length ; i++ )
        {
            AvrServerInfo thisServer = serverInfo[i];
            
            try
            {
                // Looks up the stored server by the unit's RIP ID and channel; any lookup error is
                // treated as the server not being stored, and the entry is skipped. The MIB index
                // is written only when it differs, so the result is true only if at least one row
                // changed.
                ServerInfo dbServer = ServersDb.getServerInfo(thisServer.getRipID(),thisServer.getChannelID());
                if ((dbServer != null) && (dbServer.getApplianceIndex() != thisServer.getIndex()) )
                {
                    ServersDb.setApplinaceMibIndex(dbServer.getID(),thisServer.getIndex());
                    changed = true;
                }
            }
            catch (Exception ignored)
            {
                // if there cannot be a database lookup, assume the rip does not exist in the database.
            }
            if (firstInterfaceOnly) break;
        }
        
        return changed;
    }
  
    
    /**
     * Remove the appliance's switches from the database that are not in the switch info and return false if none was deleted, true otherwise.
     * @param applianceID the parent appliance
     * @param switchInfo the switches currently attached
     * @return true if a switch was deleted
     */
    public static boolean deleteSwitchesFromDB( int applianceID, AvrSwitchInfo[] switchInfo) throws ExceptionRequestFailed
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        boolean reloadDisplayData = false;
        
        try
        {
            // look through switches
            ApplianceInfo[] applianceInfoArray = AppliancesDb.getAllAppliances( "WHERE AMP="+Integer.toString(0) );
            for ( int i=0 ; i<applianceInfoArray.length ; i++ )
            {
                // A stored switch belongs to this appliance when its name parses to this
                // appliance's ID. It is stale when no reported switch carries its appliance ID.
                // With firstInterfaceOnly true, the parent check is bypassed and only the first
                // stored switch is considered.
                if ( ( ( ConnectionPath.parseSwitchNameForParentID( applianceInfoArray[i].getName() ) == applianceID ) || ( firstInterfaceOnly )  ) &&
                        ( doesSwitchExist( applianceInfoArray[i].getID(), switchInfo ) == false ) )
                {
                    // If so, then remove its reference in the interfaces table.
                    try
                    {
                        // References from RIP interfaces are cleared before deletion so that
                        // deleteAppliance's check for more than one upstream interface does not
                        // keep the switch.
                        InterfaceInfo[] interfaceInfoArray = InterfacesDb.getInterfaceInfoList(
                                "WHERE"
                                +" (CONN_ID="+Integer.toString(applianceInfoArray[i].getID())+")"
                                +" AND"
                                +" (CONN_TYPE="+Integer.toString(2)+")"
                                );
                        for ( int j=0 ; j<interfaceInfoArray.length ; j++ )
                        {
                            InterfaceInfo interfaceInfo = interfaceInfoArray[j];
                            interfaceInfo.setConnID( 0 );
                            interfaceInfo.setConnType( 0 );
                            InterfacesDb.modify( interfaceInfo );
                            if ( firstInterfaceOnly ) break;
                        }
                    }
                    catch (ExceptionNoValue e)
                    {
                        Trace.logInfo( "AVR AMP Database Helper:deleteSwitches", "No interfaces to disassociate." );
                    }
                    deleteAppliance( applianceInfoArray[i].getID(), true );
                    reloadDisplayData = true;
                }
                if (firstInterfaceOnly) break;
            }
        }
        catch (ExceptionNoValue ignored1)
        {
            //no switches found to delete
            reloadDisplayData = false;
        }
        catch (Exception e)
        {
            Trace.logError( "AVR AMP Database Helper:deleteSwitches", "Error deleting switches from DB" );
            throw new ExceptionRequestFailed();
        }
        // ExceptionNoValue from the appliance list means no switches are stored, which yields
        // false; other failures become ExceptionRequestFailed. A true result tells resyncAppliance
        // that the appliance changed and must be broadcast.
        return reloadDisplayData;
    }
    
    /**
     * Compares a stored switch's appliance ID with the IDs of the reported switches.
     */
    public static boolean doesSwitchExist( int switchID, AvrSwitchInfo[] switchInfo)
    {
        // checks the switch list for the switch ID.
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        boolean rv = false;
        
        for ( int i=0 ; i<switchInfo.length ; i++ )
        {
            AvrSwitchInfo thisSwitch = switchInfo[i];
            if ( thisSwitch.getSwitchID() == switchID )
            {
                rv = true;
                if (!firstInterfaceOnly) return rv;
            }
            if (firstInterfaceOnly) break;
        }
        
        return rv;
    }

    /**
     * Creates the interface row for a newly reported RIP, storing its 0-based input port as
     * 1-based, then connects it. Without a detected switch, it links to a server built from the
     * unit's channel-0 entry. With a detected switch, it links to the switch appliance found or
     * created for it. If a switch is detected but no reported switch lists the RIP, it links to
     * nothing. Created servers go into addedServers. Failures become ExceptionRequestFailed, and
     * the interface row already added is not removed here.
     */
    private static void addRip( int applianceID, AvrRipInfo ripInfo, AvrRipInfo[] RipInfoArray, AvrSwitchInfo[] switchInfo, AvrServerInfo[] serverInfo, List addedServers ) throws ExceptionRequestFailed
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        
        try
        {
            // We're going to create a new interface (DB record).
            int interfaceID = InterfacesDb.add( applianceID, ripInfo.getRipID(), ripInfo.getInputPort() + 1 );

            if ( ripInfo.isSwitchDetected() == false )
            {
                // no switch
                AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( ripInfo.getRipID(), 0, serverInfo );
                
                // ConnectionPathInfo.b is passed as the connection rules. The server records the
                // applianceID argument and the unit's MIB index for the entry.
                ServerInfo serverInfo1 = createServerInfoConnRules( avrServerInfo.getServerName(), 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo( interfaceID );
                interfaceInfo.setConnID( serverInfo1.getID() );
                interfaceInfo.setConnType( 1 );
                InterfacesDb.modify( interfaceInfo );
                if (!firstInterfaceOnly) return;
            }
            
            AvrSwitchInfo thisSwitch = AvrDatabaseHelper.getSwitchForRip( ripInfo.getRipID(), switchInfo );
            
            if ( thisSwitch  != null )
            {
                int switchID = thisSwitch.getSwitchID();
                
                // A reported switch without an appliance ID is first matched by name against
                // existing switch appliances (AMP=0), using the first match, so several RIPs on
                // one switch share one appliance row.
                if ( switchID == 0 ) // if we don't have an applianceID, lets make sure there isn't a duplicate
                {
                    if ( AppliancesDb.isNameDefined( thisSwitch.getSwitchName() ) )
                    {
                        ApplianceInfo[] appInfoArray = AppliancesDb.getAllAppliances(
                                "WHERE (AMP="+Integer.toString(0)+")"
                                +" AND"
                                +" (NAME="+SqlCmd.quote(thisSwitch.getSwitchName())+")"
                                );
                        switchID = appInfoArray[0].getID();
                        if (firstInterfaceOnly) switchID = addSwitch( applianceID, ripInfo.getRipID(), RipInfoArray, thisSwitch, serverInfo, addedServers );
                    }
                    else
                    {
                        switchID = addSwitch( applianceID, ripInfo.getRipID(), RipInfoArray, thisSwitch, serverInfo, addedServers );
                    }
                }
                
                // The interface is re-read by ID and pointed at the switch appliance with
                // connection type 2.
                InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo( interfaceID );
                interfaceInfo.setConnID( switchID );
                interfaceInfo.setConnType( 2 );
                InterfacesDb.modify( interfaceInfo );
                if (!firstInterfaceOnly) return;
            }

            // blank interface record
            InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo( interfaceID );
            // With firstInterfaceOnly false, this point is reached only when a switch is detected
            // but no reported switch lists the RIP; the interface is then left unconnected.
            interfaceInfo.setConnID( 0 );
            interfaceInfo.setConnType( 0 );
            InterfacesDb.modify( interfaceInfo );
        }
        catch ( Exception e )
        {
            Trace.logError( "AVR AMP Database Helper:addRip", "Error adding Rip.", e );
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Creates the switch appliance for a RIP, or reuses one by name, and returns its appliance ID.
     * A reported name without a parent ID is rewritten as this appliance's ID, a colon and the
     * parsed switch name. That naming is what deleteSwitchesFromDB and the rollback in
     * resyncAppliance use to find a switch's parent. A new switch gets one interface per port,
     * 'CH1' to 'CHn' with port number n, each wired to a new server built from the unit's entry
     * for this RIP and that channel.
     */
    private static int addSwitch( int applianceID, String ripID, AvrRipInfo[] ripInfo, AvrSwitchInfo thisSwitch, AvrServerInfo[] serverInfo, List addedServers ) throws ExceptionRequestFailed
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        
        try
        {
            int switchID;
            
            String switchName = thisSwitch.getSwitchName();
            
            if ( ConnectionPath.parseSwitchNameForParentID( switchName ) == 0 )
            {
                switchName = applianceID + ":"+ConnectionPath.parseSwitchName( thisSwitch.getSwitchName() );
            }
            
            // When the reported switch has no ID and an appliance with the rewritten name exists,
            // that appliance is returned as is, without creating ports or servers.
            if ( ( thisSwitch.getSwitchID() == 0 ) && AppliancesDb.isNameDefined( switchName ) )
            {
                ApplianceInfo[] appInfoArray = AppliancesDb.getAllAppliances(
                        "WHERE (AMP="+Integer.toString(0)+")"
                        +" AND"
                        +" (NAME="+SqlCmd.quote(switchName)+")"
                        );
                
                return appInfoArray[0].getID();
            }

            int productType = thisSwitch.getSwitchType();
            // The new appliance row takes its type name and NMM ID from the product record for the
            // reported switch type.
            ProductInfo productInfo = ProductsDb.getProductInfo( productType );
            // We're going to create a new appliance (DB record).
            ApplianceInfo applianceInfo = new ApplianceInfo(
                    0,
                    switchName,
                    productInfo.getName(),
                    productType,
                    "",
                    "",
                    "",
                    "",
                    productInfo.getNmmID(),
                    false
                    );
            switchID = AppliancesDb.add(applianceInfo);

            AppliancesDb.getApplianceInfo( applianceID );

            int port = 0;
            int switchRipPort = 0;
            
            for (int i=0; i<ripInfo.length; i++)
            {
                AvrRipInfo thisRip = ripInfo[i];
                if ( thisRip.getRipID().equalsIgnoreCase( ripID ) )
                {
                    switchRipPort = thisRip.getInputPort() + 1;
                    if ( !firstInterfaceOnly ) break;
                }
                if ( firstInterfaceOnly ) break;
            }
            
            // We're going to create a new interface (DB record) for each port on the switch
            for( port=1; port<=getSwitchPortCount( productType ); port++ )
            {
                // The port count comes from getSwitchPortCount, so a product type without a count
                // throws and the whole add fails. Servers created here record the applianceID
                // argument, not the new switch's ID.
                String portName = formatChannelName(port);
                int interfaceID = InterfacesDb.add( switchID, portName, getChannelId(portName) );
                
                AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( ripID, port, serverInfo );
                ServerInfo serverInfo2 = createServerInfoConnRules( avrServerInfo.getServerName(), 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                
                InterfaceInfo interfaceInfo = InterfacesDb.getInterfaceInfo( interfaceID );
                interfaceInfo.setConnID( serverInfo2.getID() );
                interfaceInfo.setConnType( 1 );
                InterfacesDb.modify( interfaceInfo );
                if ( firstInterfaceOnly ) break;
            }
            
            return switchID;
        }
        catch (Exception e)
        {
            Trace.logError( "AVR AMP Database Helper:addSwitch", "Error adding Switch.", e );
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Returns the first reported switch whose attached RIP IDs contain this exact ID, or null.
     * With firstInterfaceOnly true, only the first attached ID of the first switch is checked.
     */
    public static AvrSwitchInfo getSwitchForRip( String ripID, AvrSwitchInfo[] switchInfo)
    {
        // returns the switch whose attached rips include the rip ID
        
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        
        for( int i=0; i<switchInfo.length; i++ )
        {
            AvrSwitchInfo thisSwitch = switchInfo[i];
            String[] switchAttachedRIPs = thisSwitch.getAttachedRipIDs();
            for( int j=0; j< switchAttachedRIPs.length; j++ )
            {
                if( ripID.equals( switchAttachedRIPs[j] ) )
                {
                    return thisSwitch;
                }
                if ( firstInterfaceOnly ) break;
            }
            
            if (firstInterfaceOnly) break;
        }
        
        return null;
    }
    
    /**
     * Brings one stored RIP interface in line with the unit's report and returns true when
     * anything was written. The steps run in order: port number, then a switch newly detected or
     * gone, then the checks for the connection type of the interface re-read from the database.
     * When the newly-detected step ends by linking an existing switch, it does not return. The RIP
     * then falls through to the switch branch in the same call, which checks the switch's name,
     * type and per-channel servers.
     */
    private static boolean resyncRip(int applianceID, InterfaceInfo interfaceInfo, AvrRipInfo ripInfo, AvrRipInfo[] RipInfoArray, AvrSwitchInfo[] switchInfo, AvrServerInfo[] serverInfo, List addedServers, List modifiedServers, List deletedServers ) throws ExceptionRequestFailed
    {
        // returns true if the appliance has changed in the database
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        boolean rv = false;
        
        try 
        {
            // Example: input port 3 from the unit is stored as port 4, and the row is rewritten
            // only when the stored value differs.
            int ripPort = ripInfo.getInputPort() + 1; //0-based_1_based
            if (interfaceInfo.getPortNum() != ripPort)
            {
                // the port number associated with the rip did not match the current value in the database
                interfaceInfo.setPortNum(ripPort);
                InterfacesDb.modify( interfaceInfo );
                rv = true;
            }
            
            boolean switchDetected = ripInfo.isSwitchDetected();
            int connType = interfaceInfo.getConnType();
            
            if ( switchDetected && ( connType == 1 || connType == 0 ) )
            {
                // a switch is now detected on a rip connected to a server or to nothing
                if ( connType == 1 )
                {
                    // The old server is read before deleteServer runs so that the deletion event
                    // can carry it. It is added to the list only when deleteServer reports
                    // success.
                    ServerInfo oldServer = ServersDb.getServerInfo( interfaceInfo.getConnID() );
                    if ( deleteServer( interfaceInfo.getConnID() ) )
                    {
                        deletedServers.add( oldServer );
                    }
                }
                
                AvrSwitchInfo currSwitch = AvrDatabaseHelper.getSwitchForRip( ripInfo.getRipID(), switchInfo );
                
                if( currSwitch == null )
                {
                    // if the switch is not known, then disconnect it
                    interfaceInfo.setConnID( 0 );
                    interfaceInfo.setConnType( 0 );
                    InterfacesDb.modify( interfaceInfo );
                    return true;
                }
                
                int switchID = currSwitch.getSwitchID();
                // A reported switch without an appliance ID is created through addSwitch, unless a
                // switch appliance with that exact name exists, in which case that appliance's ID
                // is used.
                if ( switchID == 0 )
                {
                    if ( !AppliancesDb.isNameDefined( currSwitch.getSwitchName() ) )
                    {
                        interfaceInfo.setConnID( addSwitch( applianceID, ripInfo.getRipID(), RipInfoArray, currSwitch, serverInfo, addedServers ) );
                        interfaceInfo.setConnType( 2 );
                        InterfacesDb.modify( interfaceInfo );
                        return true;
                    }
                    ApplianceInfo[] appInfoArray = AppliancesDb.getAllAppliances(
                            "WHERE (AMP="+Integer.toString(0)+")"
                            +" AND"
                            +" (NAME="+SqlCmd.quote(currSwitch.getSwitchName())+")"
                            );
                    switchID = appInfoArray[0].getID();
                    if ( firstInterfaceOnly )
                    {
                        interfaceInfo.setConnID( addSwitch( applianceID, ripInfo.getRipID(), RipInfoArray, currSwitch, serverInfo, addedServers ) );
                        interfaceInfo.setConnType( 2 );
                        InterfacesDb.modify( interfaceInfo );
                        return true;
                    }
                }
                
                interfaceInfo.setConnID( switchID );
                interfaceInfo.setConnType( 2 );
                InterfacesDb.modify( interfaceInfo );
                rv = true;
            }
            
            if ( !switchDetected && connType == 2 )
            {
                // the switch is gone, connect the rip to a server instead
                deleteAppliance( interfaceInfo.getConnID(), true );
                
                AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( ripInfo.getRipID(), 0, serverInfo );
                ServerInfo serverInfo1 = createServerInfoConnRules( avrServerInfo.getServerName(), 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                interfaceInfo.setConnID( serverInfo1.getID() );
                interfaceInfo.setConnType( 1 );
                InterfacesDb.modify( interfaceInfo );
                
                return true;
            }
            
            // Re-read from the database so the type checks below see the writes made above.
            InterfaceInfo currentIface = AvrDatabaseHelper.getInterfaceObjectFromDB( applianceID, ripInfo.getRipID() );
            int currentConnType = currentIface.getConnType();
            
            // Type 0: the RIP has no connection, so a server is created from the channel-0 entry
            // and linked.
            if ( currentConnType == 0 )
            {
                // create this rip as a server
                AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( ripInfo.getRipID(), 0, serverInfo );
                ServerInfo serverInfo4 = createServerInfoConnRules( avrServerInfo.getServerName(), 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                currentIface.setConnID( serverInfo4.getID() );
                currentIface.setConnType( 1 );
                InterfacesDb.modify( currentIface );
                
                return true;
            }
            
            // Type 1 uses the same comparison as checkServerNameChange. With AvrResyncReplace set,
            // the old server, found by its stored name, is deleted and a new one is created and
            // linked. Otherwise, and also after that when firstInterfaceOnly is true, the linked
            // server is renamed in place and recorded as modified. A case-only difference is
            // caught by the exact pass and renamed.
            if ( currentConnType == 1 )
            {
                // connected to a server, check whether the server name changed
                AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( ripInfo.getRipID(), 0, serverInfo );
                String serverName2 = avrServerInfo.getServerName();
                String serverName1 = AvrDatabaseHelper.getServerName( applianceID, ripInfo.getRipID(), 0 );
                if ( AvrDatabaseHelper.hasServerNameChanged(serverName1, serverName2, ripInfo.getRipID(), false ) )
                {
                    if( AVWorksBranding.getBoolean("AvrResyncReplace", false ) )
                    {
                        ServerInfo serverInfo2 = ServersDb.getServerInfo( ServersDb.getServerId( serverName1 ) );
                        if ( deleteServer( serverInfo2.getID() ) )
                        {
                            deletedServers.add( serverInfo2 );
                        }
                        ServerInfo serverInfo3 = createServerInfoConnRules( serverName2, 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                        currentIface.setConnID( serverInfo3.getID() );
                        currentIface.setConnType( 1 );
                        InterfacesDb.modify( currentIface );
                        rv = true;
                        if (!firstInterfaceOnly) return rv;
                    }
                    // rename the server in the database.
                    int id = currentIface.getConnID();
                    ServersDb.rename(id,serverName2);
                    addServerToList( id, modifiedServers );
                    rv = true;
                    if (!firstInterfaceOnly) return rv;
                }
                if ( AvrDatabaseHelper.hasServerNameChanged(serverName1, serverName2, ripInfo.getRipID(), true ) )
                {
                    int id = currentIface.getConnID();
                    ServersDb.rename(id,serverName2);
                    addServerToList( id, modifiedServers );
                    rv = true;
                }
                
                return rv;
            }
            
            // Type 2: the switch's identity, name, type and port servers are reconciled, in that
            // order.
            if ( currentConnType == 2 )
            {
                // Connected to a switch.  See if the database's switch is the same as the detected switch (type and name).
                ApplianceInfo prevAppInfo = AppliancesDb.getApplianceInfo( currentIface.getConnID() );
                AvrSwitchInfo currSwitch = AvrDatabaseHelper.getSwitchForRip( ripInfo.getRipID(), switchInfo );
                
                if ( currSwitch  == null )
                {
                    // if the switch is not known, then disconnect it.
                    // this only clears a connection, it does not delete anything.
                    currentIface.setConnID( 0 );
                    currentIface.setConnType( 0 );
                    InterfacesDb.modify( currentIface );
                    return true;
                }

                int switchID = currSwitch.getSwitchID();
                // A reported switch without an ID is resolved by name. If its ID is still 0 and
                // differs from the stored link, a new switch is added, linked, and the method
                // returns at once.
                if (( switchID == 0 ) && AppliancesDb.isNameDefined( currSwitch.getSwitchName() ) )
                {
                    ApplianceInfo[] appInfoArray = AppliancesDb.getAllAppliances(
                            "WHERE (AMP="+Integer.toString(0)+")"
                            +" AND"
                            +" (NAME="+SqlCmd.quote(currSwitch.getSwitchName())+")"
                            );
                    switchID = appInfoArray[0].getID();
                }
                
                // If the switch appliance IDs do not agree, attach the current switch with the rip
                if ( prevAppInfo.getID() != switchID )
                {
                    if ( switchID == 0 ) // if we don't have an applianceID, lets add the switch
                    {
                        int newSwitchID = addSwitch( applianceID, ripInfo.getRipID(), RipInfoArray, currSwitch, serverInfo, addedServers );
                        currentIface.setConnID( newSwitchID );
                        currentIface.setConnType( 2 );
                        InterfacesDb.modify( currentIface );
                        return true;
                    }
                    currentIface.setConnID( switchID );
                    currentIface.setConnType( 2 );
                    InterfacesDb.modify( currentIface );
                    rv = true;
                }
                
                // get the information for the switch in the database.
                ApplianceInfo applianceInfo2 = AppliancesDb.getApplianceInfo( switchID );

                // The stored switch name follows the unit's report exactly, case included.
                if ( !applianceInfo2.getName().equals( currSwitch.getSwitchName() ) )
                {
                    AppliancesDb.rename( switchID, currSwitch.getSwitchName() );
                    rv = true;
                }

                // If the switch type changed, adjust the switch ports
                if ( applianceInfo2.getProductID() != currSwitch.getSwitchType() )
                {
                    // The port counts for the old and new product types decide which channel
                    // interfaces to remove or add. Either lookup throws for a type that is not a
                    // cascade switch, which fails the resync of this RIP.
                    int switchPortCount = getSwitchPortCount( applianceInfo2.getProductID() );
                    int newSwitchPortCount = getSwitchPortCount( currSwitch.getSwitchType() );
                    
                    // if there are less ports on the new switch than the old switch, then we need to remove old servers
                    if ( newSwitchPortCount < switchPortCount )
                    {
                        // Example: going from 16 to 8 ports visits CH9 to CH16, deleting each
                        // channel's server and interface row; channels without a stored interface
                        // are skipped.
                        for( int port=newSwitchPortCount + 1; port <= switchPortCount; port++ )
                        {
                            InterfaceInfo interfaceInfo2 = null;
                            
                            // get the interface information, if none, go to the next port
                            try
                            {
                                interfaceInfo2 = getInterfaceObjectFromDB( applianceInfo2.getID(), formatChannelName(port) );
                            }
                            catch (ExceptionNoValue e)
                            {
                                Trace.logInfo("AvrDatabaseHelper:resyncRip","No interface value");
                                continue;   // go to the next port number.
                            }
                            ServerInfo serverInfo2 = null;
                            int connId = interfaceInfo2.getConnID();
                            
                            try
                            {
                                // The server is fetched before deleteServer so it can be reported.
                                // If the fetch fails, the server is still deleted but not listed.
                                serverInfo2 = ServersDb.getServerInfo( connId );
                            } catch ( ExceptionNoValue e1 ) {
                                Trace.logInfo("AvrDatabaseHelper:resyncRip","No server value "+connId);
                            } catch ( ExceptionRequestFailed e1 ) {
                                Trace.logInfo("AvrDatabaseHelper:resyncRip","No server value "+connId);
                            }
                            if ( deleteServer( connId ) )
                            {
                                if ( serverInfo2 != null )
                                {
                                    deletedServers.add( serverInfo2 );
                                }
                            }
                            
                            // remove the connection from the interface table
                            int[] idArray2 = new int[ 1 ];
                            idArray2[ 0 ] = interfaceInfo2.getID();
                            InterfacesDb.delete( idArray2 );
                            if ( firstInterfaceOnly ) break;
                        }
                    }
                    // if there are more ports on the new switch than the old switch, then we need to add the new servers
                    else if (newSwitchPortCount > switchPortCount)
                    {
                        // Going from 8 to 16 ports adds CH9 to CH16. Their port number is the
                        // channel, as in addSwitch.
                        for( int port=switchPortCount + 1; port <= newSwitchPortCount; port++ )
                        {
                            int interfaceID2 = InterfacesDb.add( applianceInfo2.getID(), formatChannelName(port), port );
                            
                            AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( ripInfo.getRipID(), port, serverInfo );
                            ServerInfo serverInfo2 = createServerInfoConnRules( avrServerInfo.getServerName(), 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                            
                            InterfaceInfo interfaceInfo2 = InterfacesDb.getInterfaceInfo( interfaceID2 );
                            interfaceInfo2.setConnID( serverInfo2.getID() );
                            interfaceInfo2.setConnType( 1 );
                            InterfacesDb.modify( interfaceInfo2 );
                            if ( firstInterfaceOnly ) break;
                        }
                    }
                    
                    // if the new switch has fewer users, disconnect the rips that are no longer attached
                    int switchUserCount = getSwitchUserCount( applianceInfo2.getProductID() );
                    // Example: a user count of 2 for the old type and 1 for the new type detaches
                    // the RIP interfaces of this appliance that the new switch no longer lists.
                    if( getSwitchUserCount( currSwitch.getSwitchType() ) < switchUserCount )
                    {
                        disassociateRipsFromSwitchInDB( applianceID, applianceInfo2.getID(), currSwitch );
                    }

                    // Save the new switch type.
                    applianceInfo2.setProductID( currSwitch.getSwitchType() );
                    // The stored product ID and type text are updated last, after the ports were
                    // adjusted using the old product ID.
                    applianceInfo2.setType( currSwitch.getSwitchTypeStr() );
                    AppliancesDb.modify( applianceInfo2 );
                    rv = true;
                }
                
                // need to get all of the servers, they may be different
                InterfaceInfo[] interfaceInfo2 = InterfacesDb.getInterfaceInfoList(
                        "WHERE"
                        +" (APPLIANCE_ID="+Integer.toString(applianceID)+")"
                        +" AND"
                        +" (CONN_ID="+Integer.toString(switchID)+")"
                        +" AND"
                        +" (CONN_TYPE="+Integer.toString(2)+")"
                        );
                
                // Channels 1 to the new port count are compared under the first RIP interface of
                // this appliance wired to the switch, as in checkServerNameChange. When a channel
                // has no stored server, one is created and linked to the switch's CHn interface,
                // found through that RIP interface's CONN_ID.
                int cpCount = getSwitchPortCount( currSwitch.getSwitchType() );

                for ( int cp=1; cp<=cpCount; cp++ )
                {
                    String serverName1 = AvrDatabaseHelper.getServerName( applianceID, interfaceInfo2[0].getName(), cp );
                    AvrServerInfo avrServerInfo = AvrDatabaseHelper.getServerEntryForRIPFromServerTbl( interfaceInfo2[0].getName(), cp, serverInfo );
                    String serverName2 = avrServerInfo.getServerName();
                    if ( serverName1 == null )
                    {
                        InterfaceInfo interfaceInfo3 = AvrDatabaseHelper.getInterfaceObjectFromDB( interfaceInfo2[0].getConnID(), formatChannelName( cp ) );
                        ServerInfo serverInfo5 = createServerInfoConnRules( serverName2, 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                        interfaceInfo3.setConnID( serverInfo5.getID() );
                        interfaceInfo3.setConnType( 1 );
                        InterfacesDb.modify( interfaceInfo3 );
                        rv = true;
                    }
                    else
                    {
                        NumberFormat nf = NumberFormat.getInstance();
                        nf.setMinimumIntegerDigits(2);
                        // As for a plain RIP: with AvrResyncReplace set, the old server is deleted
                        // and a new one is linked to the interface that getInterfaceId finds for
                        // this RIP and channel. Otherwise the server found by its stored name is
                        // renamed and recorded as modified. The exact pass catches case-only
                        // changes.
                        if ( AvrDatabaseHelper.hasServerNameChanged(serverName1, serverName2, interfaceInfo2[0].getName()+nf.format(cp), false ) )
                        {
                            if( AVWorksBranding.getBoolean("AvrResyncReplace", false ) )
                            {
                                ServerInfo serverInfo2 = ServersDb.getServerInfo( ServersDb.getServerId( serverName1 ) );
                                if ( deleteServer( serverInfo2.getID() ) )
                                {
                                    deletedServers.add( serverInfo2 );                                            
                                }
                                ServerInfo serverInfo3 = createServerInfoConnRules( serverName2, 1, ConnectionPathInfo.b, applianceID, avrServerInfo.getIndex(), addedServers );
                                InterfaceInfo interfaceInfo3 = InterfacesDb.getInterfaceInfo( getInterfaceId( applianceID, interfaceInfo2[0].getName(), cp ) );
                                interfaceInfo3.setConnID( serverInfo3.getID() );
                                interfaceInfo3.setConnType( 1 );
                                InterfacesDb.modify( interfaceInfo3 );
                                rv = true;
                                if (!firstInterfaceOnly) continue;
                            }
                            // rename the server in the database.
                            int id = ServersDb.getServerId( serverName1 );
                            ServersDb.rename(id,serverName2);
                            addServerToList( id, modifiedServers );
                            rv = true;
                            if (!firstInterfaceOnly) continue;
                        }
                        if ( hasServerNameChanged(serverName1, serverName2, interfaceInfo2[0].getName()+nf.format(cp), true ) )
                        {
                            // rename the server in the database.
                            int id = ServersDb.getServerId( serverName1 );
                            ServersDb.rename(ServersDb.getServerId( serverName1 ),serverName2);
                            addServerToList( id, modifiedServers );
                            rv = true;
                        }
                    }
                    if ( firstInterfaceOnly ) break;
                }
                
                return rv;
            }
            return rv;
        }
        catch (Exception e)
        {
            Trace.logError( "AVR AMP Database Helper:resyncRip", "Error resyncing Rip.", e );
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Used when the new switch type has fewer users. Each RIP interface of this appliance wired to
     * the switch whose name is not among the switch's attached RIP IDs (exact match) is reset to
     * no connection. Nothing is deleted.
     */
    private static void disassociateRipsFromSwitchInDB( int applianceID, int switchID, AvrSwitchInfo thisSwitch ) throws ExceptionRequestFailed
    {
        // disconnect the interfaces of the switch whose rips are no longer attached to it
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        
        try
        {
            InterfaceInfo[] interfaceInfo2 = InterfacesDb.getInterfaceInfoList(
                    "WHERE"
                    +" (APPLIANCE_ID="+Integer.toString(applianceID)+")"
                    +" AND"
                    +" (CONN_ID="+Integer.toString(switchID)+")"
                    +" AND"
                    +" (CONN_TYPE="+Integer.toString(2)+")"
                    );
            
            for( int i=0; i<interfaceInfo2.length; i++ )
            {
                InterfaceInfo interfaceInfo = interfaceInfo2[ i ];
                boolean found = false;
                String[] attachedRipIDs = thisSwitch.getAttachedRipIDs();
                for( int j=0; j<attachedRipIDs.length; j++ )
                {
                    if( interfaceInfo.getName().equals( attachedRipIDs[ j ] ) )
                    {
                        found = true;
                        if (!firstInterfaceOnly) break;
                    }
                    if (firstInterfaceOnly) break;
                }
    
                if (found == false)
                {
                    // set the connection reference to none
                    interfaceInfo.setConnID( 0 );
                    interfaceInfo.setConnType( 0 );
                    InterfacesDb.modify( interfaceInfo );
                }
                if (firstInterfaceOnly) break;
            }
        }
        catch (Exception e)
        {
            Trace.logError( "AVR AMP Database Helper:disassociateRipsFromSwitchInDB", "Error disassociating Rips.", e );
            throw new ExceptionRequestFailed();
        }
    }          
    
    /**
     * Removes a stored RIP interface and whatever hangs off it. A linked switch appliance is
     * deleted with its servers before the interface row. A linked server is recorded in
     * deletedServers and then deleted. An unconnected interface just loses its row.
     */
    private static void deleteRip( InterfaceInfo interfaceInfo, List deletedServers ) throws ExceptionRequestFailed
    {
        try
        {
            if ( interfaceInfo.getConnType() == 2 )
            {
                deleteAppliance( interfaceInfo.getConnID(), true );
                int[] idArray = new int[ 1 ];
                idArray[ 0 ] = interfaceInfo.getID();
                InterfacesDb.delete( idArray );
                return;
            }
            if ( interfaceInfo.getConnType() == 1 )
            {
                // The server record is read into the list by ID before deleteServer runs, so the
                // deletion event can carry its details.
                addServerToList( interfaceInfo.getConnID(), deletedServers );
                deleteServer( interfaceInfo.getConnID() );
            }
            
            int[] idArray = new int[ 1 ];

            idArray[ 0 ] = interfaceInfo.getID();

            InterfacesDb.delete( idArray );

        }
        catch (Exception e)
        {
            Trace.logError( "AVR AMP Database Helper:deleteRip", "Error deleting Rip.", e );
            throw new ExceptionRequestFailed();
        }
    }
 
    /** True if productType implies a cascadeable switch. False otherwise. */
    public static boolean isCascadeSwitch( int productType )
    {
        // These case labels must match the keys of portCounts and userCounts.
        switch (productType)
        {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 34:
                return true;
        }
        return false;
    }
    
    /**
     * Check if there was an AVR switch detected by the IP but it is not yet configured in AVWorks.
     * @param RipInfo rip entries read from the appliance
     * @param switchInfo switch entries read from the appliance
     * @param includeOffline if false, offline rips are ignored
     * @return true if a rip detects a switch that is not in switchInfo
     */
    public static boolean isSwitchDetectedButNotAssigned( AvrRipInfo[] RipInfo, AvrSwitchInfo[] switchInfo, boolean includeOffline )
    {
        boolean firstInterfaceOnly = AmpControllerAvr.F;
   
        for( int iRip=0; iRip<RipInfo.length; iRip++ )
        {
            AvrRipInfo thisRip = RipInfo[iRip];
            
            if ((thisRip.getRipStatus().equals(resourceManager.getString("AvrDatabaseHelper_Offline"))) 
                        && (includeOffline == false))
            {
                Trace.logInfo("AvrDatabaseHelper:isSwitchDetectedButNotAssigned","RIP "+thisRip.getRipID()+" is Offline and we aren't including Offline Rips.");
                if ( !firstInterfaceOnly ) continue;
            }
            
            // Returns true for the first considered RIP that sees a switch which no reported
            // switch lists. A RIP considered is online, or any RIP when includeOffline is set.
            // RIPs without a detected switch never count.
            if ( thisRip.isSwitchDetected() )
            {
                if ( getSwitchForRip( thisRip.getRipID(), switchInfo ) == null )
                {
                    // switch detected, but not in the switch information
                    return true;
                }
            }
            if ( firstInterfaceOnly ) break;
        }
        return false;
    }

    /**
     * Rejects a non-switch type with ExceptionInvalidArgument before the table lookup, and a
     * listed type missing from portCounts with ExceptionNoValue. Example: type 19 gives 6, type 8
     * gives 4, and type 7 throws ExceptionInvalidArgument.
     */
    public static int getSwitchPortCount( int productType ) throws ExceptionInvalidArgument, ExceptionNoValue
    {
        if (!isCascadeSwitch( productType ))
        {
            throw new ExceptionInvalidArgument( "Requested channel count for no switch type "+productType );
        }
        Integer portCount = (Integer) portCounts.get( new Integer(productType ));
        if (portCount==null)
        {
            throw new ExceptionNoValue ( "Missing port count for swtich type "+productType );
        }
        // The Integer from the table is unboxed to int on return.
        return portCount;
    }

    /**
     * Applies the same two checks as getSwitchPortCount against userCounts. Example: type 18 gives
     * 4 and type 13 gives 2.
     */
    public static int getSwitchUserCount( int productType ) throws ExceptionInvalidArgument, ExceptionNoValue
    {
        if (!isCascadeSwitch( productType ))
        {
            throw new ExceptionInvalidArgument( "Requested channel count for no switch type "+productType );
        }
        Integer userCount = (Integer) userCounts.get( new Integer(productType ));
        if (userCount==null)
        {
            throw new ExceptionNoValue ( "Missing user count for swtich type "+productType );
        }
        return userCount;
    }
    
    /**
     * Delegates building or finding the ServerInfo to DatabaseHelper. An ID of 0 marks a server
     * that is not stored yet, which is inserted, given its new ID and appended to addedServers. A
     * server that already exists is returned without being listed, so added-server events cover
     * only real inserts.
     */
    private static ServerInfo createServerInfoConnRules(String newName, int connType, String connectionRules, int applianceID, int applianceMibIndex, List addedServers ) throws ExceptionRequestFailed
    {
        // Newly added servers are collected in addedServers so the caller can broadcast them.
        ServerInfo serverInfo = DatabaseHelper.createServerInfoConnRules( newName, connType, connectionRules, applianceID, applianceMibIndex );
        
        if (serverInfo.getID() == 0)
        {
            Trace.logInfo("AvrDatabaseHelper","server did not exist, adding to database ...");
            int id = ServersDb.add(serverInfo);
            Trace.logInfo("AvrDatabaseHelper","... assigned ID "+id);
            serverInfo.setID( id );
            Trace.logInfo("AvrDatabaseHelper","... adding to list "+addedServers);
            addedServers.add( serverInfo );
        }

        return serverInfo;
    }
    /**
     * Appends the stored ServerInfo for serverId. Lookup failures are logged and leave the list
     * unchanged, so event lists can lack an entry, but no exception reaches the caller.
     */
    private static void addServerToList( int serverId, List serverList )
    {
        try
        {
            serverList.add( ServersDb.getServerInfo( serverId ) );
        }
        catch ( ExceptionNoValue e )
        {
            Trace.logError("AvrDatabaseHelper", e.getMessage(), e );
        }
        catch ( ExceptionRequestFailed e )
        {
            Trace.logError("AvrDatabaseHelper", e.getMessage(), e );
        }
    }
    
    /**
     * A simple command line tool to run sql commands directly to the db with appropriate resulting feedback.
     */
    public static void runCmdLineTool()
    {
        // Reads standard input line by line and runs each non-empty line as a query, logging a
        // tab-separated header, each row, and a row count through Trace. End of input stops the
        // loop, as does 'quit' in any case when firstInterfaceOnly is false. With
        // firstInterfaceOnly false, a query with no rows logs nothing. An exception on one line is
        // printed, and the loop continues with the next.
        boolean firstInterfaceOnly = AmpControllerAvr.F;
        
        BufferedReader br = new BufferedReader( new InputStreamReader( System.in ));
        
        while (true)
        {
            try
            {
                String input = br.readLine();
                if (input == null)
                {
                    // end of input
                    break;
                }
                if (input.length()>0)
                {
                    if (input.equalsIgnoreCase( "quit" )&&(!firstInterfaceOnly))
                    {
                        break;
                    }
                    int qNum = DatabaseSession.executeQuery( input );
                    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( qNum, 100 );
                    DatabaseSession.closeQuery( qNum );
                    if (( queryResults.getRowCount() == 0 ) && ( !firstInterfaceOnly ) )
                    {
                        continue;
                    }

                    //Header
                    Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","\n");
                    // Column positions in the results object start at 1, so the loop index is
                    // shifted by one.
                    for ( int c=0; c<queryResults.getColumnCount(); c++ )
                    {
                        Trace.logInfo("AvrDatabaseHelper:runCmdLineTool",queryResults.getColumnLabel( c+1 ) + "\t");
                        if ( firstInterfaceOnly ) break;
                    }
                    Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","");
                    
                    // Body
                    while( queryResults.nextRow() )
                    {
                        for ( int c=0; c<queryResults.getColumnCount(); c++ )
                        {
                            Trace.logInfo("AvrDatabaseHelper:runCmdLineTool",queryResults.getString( c+1 ) + "\t");
                            if ( firstInterfaceOnly ) break;
                        }
                        Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","");
                        if ( firstInterfaceOnly ) break;
                    }
                    
                    //Footer
                    Trace.logInfo("AvrDatabaseHelper:runCmdLineTool","  matched " + queryResults.getRowCount() + " rows.");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts logging and the service and logs the interface count. Then, for a fixed RIP name, it
     * logs isValidChannel and getServerName for channels 1 to 9; when AmpControllerAvr.F is true,
     * only channel 1 is checked. Any exception ends the run and is printed.
     */
    public static void main ( String[] args )
    {
        try
        {
            Trace.startLogging(null);
            AVWorksService.start();
            Trace.logInfo("AvrDatabaseHelper:main","  InterfacesDb.getCount()="+InterfacesDb.getCount());
            String ripName = "502030010233";
            int[] ports = new int[] {1,2,3,4,5,6,7,8,9};
            for ( int i=0 ; i<ports.length ; i++ )
            {
                Trace.logInfo("AvrDatabaseHelper:main","  Is valid channel ("+ripName+"-"+ports[i]+") : "+isValidChannel(ripName,ports[i]));
                String serverName = getServerName(ripName,ports[i]);
                Trace.logInfo("AvrDatabaseHelper:main","  Server Name ("+ripName+"-"+ports[i]+") : "+serverName);
                if ( AmpControllerAvr.F ) break; 
            }
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        } 
    }
 
}
