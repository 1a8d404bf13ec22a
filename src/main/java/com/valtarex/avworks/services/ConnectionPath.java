/*
 * Builds readable connection path strings by walking appliance, interface and server records
 * fetched from AppliancesDb, InterfacesDb and ServersDb. It also parses such strings back to
 * rewrite an interface's connection. Both getConnectionPaths overloads start from one record. The
 * server overload climbs through getUpstreamConnectionPaths and the appliance overload descends
 * through getDownstreamConnectionPaths; each recursive step returns fragments that the caller
 * extends, and doesPathExist drops repeats. setConnectionPath and removeConnectionPath first split
 * a path with getApplianceInterface, then find the appliance and interface and store a connection
 * type and id. All methods are static and share no state; query criteria are assembled from
 * zkmToString results and record ids.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Builds and parses the connection paths between appliances, interfaces and servers
 * @see ApplianceInfo
 * @see ServerInfo
 * @see InterfaceInfo
 */
public class ConnectionPath
{
	/////////////////////////////////////////////////////////////////////////
	// METHOD:  		getConnectionPaths()
	//
	// DESCRIPTION:	Does a search to find all connection paths to the server
	//					The connection paths are returned in a variable length string array
	/////////////////////////////////////////////////////////////////////////
	public static String[] getConnectionPaths(int server_appliance_id, int nmm_id) throws ExceptionNoValue
	{
		// Collects finished paths in insertion order, so the returned array follows interface
		// order first and upstream path order second.
		Vector vcPaths = new Vector();

		try
		{
			// The server is fetched first because its name ends every path built below; a failed
			// lookup lands in the catch and becomes ExceptionNoValue.
			ServerInfo serverInfo = ServersDb.getServerInfo( server_appliance_id );

			//look for the interfaces connected to the server
			StringBuffer sbInterfacesCriteria = new StringBuffer() ;
			// The criteria text is decoded fragments around the server id and the literal 1,
			// handed unchanged to InterfacesDb as a filter.
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( server_appliance_id ) ) ;
			sbInterfacesCriteria.append( "" ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( 1 ) ) ;
			sbInterfacesCriteria.append( "" ) ;
			InterfaceInfo arrayInterfaces[]= InterfacesDb.getInterfaceInfoList( sbInterfacesCriteria.toString() ) ;

			//get paths through all appliances that have connections to the server
			for( int i = 0; i < arrayInterfaces.length; i++ )
			{
				InterfaceInfo ifInfo = arrayInterfaces[i];
				int appliance_id = ifInfo.getApplianceID();
				ApplianceInfo appInfo = AppliancesDb.getApplianceInfo( appliance_id );
				int appliance_nmm_id = appInfo.getNmmID();

				// Only interfaces whose owning appliance carries the requested nmm id contribute;
				// the rest are skipped without any log entry.
				if ( appliance_nmm_id == nmm_id )
				{
					// Each upstream path ends just above this appliance, so this appliance's
					// switch name, the interface name and the server name are appended to complete
					// it.
					Vector vcPathsUpstream = getUpstreamConnectionPaths( appliance_id );
					if ( vcPathsUpstream.size() > 0 )
					{
						for( int j=0; j<vcPathsUpstream.size(); j++ )
						{
							String strTmpPath = (String)vcPathsUpstream.elementAt(j);
							// parseSwitchName drops everything up to the first colon, so a name
							// such as "12: Rack A" contributes "Rack A".
							String strSwitchName = parseSwitchName(appInfo.getName() );
							strTmpPath += strSwitchName + "" + ifInfo.getName() + "" + serverInfo.getName();
							vcPaths.add(strTmpPath);
						}
					}
					else
					{
						// With nothing upstream, the path starts at this appliance with its full
						// name and address. When its nmm id is 2 the port part is left out;
						// otherwise getPortNumForConnPath inserts it, and it is empty for ports of
						// zero or less.
						if( appInfo.getNmmID() == 2 )
						{
							vcPaths.add(
									appInfo.getName() + "" +
									appInfo.getAddress() + "" + "" +
									ifInfo.getName() + "" +
									serverInfo.getName() );
						}
						else
						{
							vcPaths.add(
									appInfo.getName() + "" +
									appInfo.getAddress() + "" + "" +
									getPortNumForConnPath( ifInfo ) +
									ifInfo.getName() + "" +
									serverInfo.getName() );
						}
					}
				}
			}

			// An empty result counts as an error, not an empty array; the throw is caught just
			// below, logged and replaced by a new ExceptionNoValue.
			int nCount = vcPaths.size();
			if ( nCount == 0 )
				throw new ExceptionNoValue();

			// convert vector to string array
			String strPaths[] = new String[vcPaths.size()];
			vcPaths.copyInto(strPaths);

			return strPaths;
		}
		catch(Exception ex)
		{
			// Every exception, from lookups or from runtime errors, leaves as ExceptionNoValue, so
			// callers cannot tell "no paths" from a failed query.
			Trace.logError( zkmToString(""), zkmToString("") );
			throw new ExceptionNoValue();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// METHOD:	    getUpstreamConnectionPaths()
	//
	// DESCRIPTION: 	recursively loops through all appliances upstream of the appliance
	//		return set of paths from all appliances
	//////////////////////////////////////////////////////////////////////////
	protected static Vector getUpstreamConnectionPaths(int appliance_id) throws ExceptionRequestFailed
	{
		// An empty vector comes back when the appliance has no matching interfaces, and callers
		// treat that as the top of the chain.
		Vector vcPaths = new Vector();

		try
		{
			//do recursive search and return vector
			StringBuffer sbInterfacesCriteria = new StringBuffer() ;
			// Same layout as the server query, but with the appliance id and the literal 2 as the
			// values.
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( appliance_id ) ) ;
			sbInterfacesCriteria.append( "" ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( 2 ) ) ;
			sbInterfacesCriteria.append( "" ) ;
			InterfaceInfo arrayInterfaces[]= InterfacesDb.getInterfaceInfoList(
					sbInterfacesCriteria.toString() );
			for( int i=0; i<arrayInterfaces.length; i++ )
			{
				InterfaceInfo ifInfo = arrayInterfaces[i];
				// The owner of each matching interface is the next appliance up, and the recursion
				// continues from it until an appliance returns no paths.
				int upers_appliance_id = ifInfo.getApplianceID();
				ApplianceInfo appInfo = AppliancesDb.getApplianceInfo(upers_appliance_id);
				// get upstream paths for this appliance, if any
				Vector vcPathsUpstream = getUpstreamConnectionPaths( upers_appliance_id );
				// Longer paths from further up get this appliance's switch name appended, so a
				// finished path reads from the topmost appliance downward.
				if ( vcPathsUpstream.size() > 0 )
				{
					for( int j=0; j<vcPathsUpstream.size(); j++ )
					{
						String strTmpPath = (String) vcPathsUpstream.elementAt(j);
						String strSwitchName = parseSwitchName(appInfo.getName() );
						strTmpPath += strSwitchName + "";
						// Several interfaces on the same upstream appliance extend to identical
						// strings; doesPathExist keeps only the first.
						if( !(doesPathExist(vcPaths, strTmpPath )) )
							vcPaths.add( strTmpPath );	// add new path
					}
				}
				else
				{
					// At the top of a chain the path starts with the appliance's full name,
					// address, optional port number and the interface name.
					String strTmpPath = "";
					strTmpPath =
							appInfo.getName() + "" +
							appInfo.getAddress() + "" + "" +
							getPortNumForConnPath( ifInfo );
					strTmpPath += ifInfo.getName() + "";
					if( !(doesPathExist(vcPaths, strTmpPath )) )
						vcPaths.add( strTmpPath );
				}
			}
		}
		catch ( ExceptionNoValue except )
		{
			// Only ExceptionNoValue is caught, so a failed lookup part way returns the paths
			// gathered so far instead of failing; other exceptions propagate.
			Trace.logError( zkmToString(""), zkmToString("") );
		}
		return vcPaths;
	}

	/////////////////////////////////////////////////////////////////////////
	// METHOD:  		getConnectionPaths()
	//
	// DESCRIPTION:	Gets the paths from the appliance through its interfaces
	//					down to the connected servers
	/////////////////////////////////////////////////////////////////////////
	public static String[] getConnectionPaths(int server_appliance_id, boolean search_down,
												int nmm_id ) throws ExceptionNoValue
	{
		try
		{
			// This overload starts at an appliance and works down through its interfaces instead
			// of up from a server.
			Vector vcPaths = new Vector();

			ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo( server_appliance_id );

			// A wrong nmm id is logged here, then caught by the outer catch, logged again and
			// rethrown as a fresh ExceptionNoValue.
			if ( applianceInfo.getNmmID() != nmm_id )
			{
				Trace.logError( zkmToString(""), zkmToString("") );
				throw new ExceptionNoValue();
			}
			else
			{
				//get paths from the starting appliance to all connected
				//interfaces and search down to servers
				StringBuffer sbInterfacesCriteria = new StringBuffer() ;
				// Unlike the upward queries, this criteria holds only the decoded prefix and the
				// appliance id.
				sbInterfacesCriteria.append( zkmToString("") ) ;
				sbInterfacesCriteria.append( Integer.toString( server_appliance_id ) ) ;
				InterfaceInfo ifInfoList[] = InterfacesDb.getInterfaceInfoList(
						sbInterfacesCriteria.toString() );

				for( int i=0; i<ifInfoList.length; i++ ) // for each interfaces
				{
					InterfaceInfo ifFromInfo = ifInfoList[i];
					int if_connection_type = ifFromInfo.getConnType();
					// Type 0 is the state removeConnectionPath writes (type 0, id 0); such
					// interfaces still yield a path that ends at the interface name.
					if ( if_connection_type == 0 )
					{
						String strTmpPath = "";
						if( applianceInfo.getNmmID() == 2 )
						{
							strTmpPath =
								applianceInfo.getName() + "" +
								applianceInfo.getAddress() + "";
							strTmpPath += "" + ifFromInfo.getName();
						}
						else
						{
							strTmpPath =
								applianceInfo.getName() + "" +
								applianceInfo.getAddress() + "";
							strTmpPath += "" + getPortNumForConnPath( ifFromInfo ) +
									ifFromInfo.getName();
						}
						vcPaths.add( strTmpPath );
					}
					else
					{
						// For type 1 the connection id is read as a server id, and the server is
						// listed only when search_down is true.
						if ( search_down &&
							if_connection_type == 1 )
						{
							ServerInfo serverInfo = ServersDb.getServerInfo( ifFromInfo.getConnID() );
							String strTmpPath2 = "";
							if( applianceInfo.getNmmID() == 2 )
							{
								strTmpPath2 =
									applianceInfo.getName() + "" +
									applianceInfo.getAddress() + "";
								strTmpPath2 += "" + ifFromInfo.getName() +
										"" + serverInfo.getName();
							}
							else
							{
								strTmpPath2 =
									applianceInfo.getName() + "" +
									applianceInfo.getAddress() + "";
								strTmpPath2 += "" + getPortNumForConnPath( ifFromInfo ) +
										ifFromInfo.getName() + "" + serverInfo.getName();
							}
							vcPaths.add( strTmpPath2 );
						}
					}
					// This is a separate if rather than part of the else above, so type 2
					// interfaces are followed whether or not search_down is set; their connection
					// id is a downstream appliance id.
					if( if_connection_type == 2 )
					{
						int downstream_appliance_id = ifFromInfo.getConnID();

						// this interface leads to another appliance, search down
						Vector vcPathsDown = getDownstreamConnectionPaths(
								downstream_appliance_id, search_down  );

						// Each downstream fragment is prefixed with this appliance's name, address
						// and port. There is no nmm id 2 branch here, so a positive port number
						// always appears.
						if( vcPathsDown.size() > 0 ) // found connection(s) down to server(s)
						{
							for( int j=0; j<vcPathsDown.size(); j++ )
							{
								String strTmpPath = "";
								strTmpPath =
									applianceInfo.getName() + "" +
									applianceInfo.getAddress() + "";
								strTmpPath += "" + getPortNumForConnPath( ifFromInfo ) +
										(String)vcPathsDown.elementAt(j);

								// Duplicate fragments from different downstream routes collapse
								// into one entry.
								if( !(doesPathExist(vcPaths, strTmpPath )) )
									vcPaths.add( strTmpPath );
							}
						}
					}
				}
			}

			// As in the other overload, no paths means ExceptionNoValue through the catch below.
			int nCount = vcPaths.size();
			if ( nCount == 0 )
				throw new ExceptionNoValue();

			// convert vector to string array
			String strPaths[] = new String[vcPaths.size()];
			vcPaths.copyInto(strPaths);
			return strPaths;
		}
		catch ( Exception e )
		{
			Trace.logError( zkmToString(""), zkmToString("") );
			throw new ExceptionNoValue();
		}
	}
	//////////////////////////////////////////////////////////////////////////
	// METHOD:	    getDownstreamConnectionPaths()
	//
	// DESCRIPTION:	Recursively gets downstream target servers for this appliance
	//					and down connected appliances
	//////////////////////////////////////////////////////////////////////////
	protected static Vector getDownstreamConnectionPaths(	int appliance_id,
															boolean search_down )
	throws ExceptionRequestFailed
	{
		Vector vcPaths = new Vector();
		InterfaceInfo arrayInterfaces[];

		try
		{
			// The appliance is fetched once so its switch name can prefix every fragment from this
			// level.
			ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo( appliance_id );

			//do recursive search and return vector
			StringBuffer sbInterfacesCriteria = new StringBuffer() ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( appliance_id ) ) ;

			arrayInterfaces= InterfacesDb.getInterfaceInfoList(
					sbInterfacesCriteria.toString() );
			for( int i=0; i<arrayInterfaces.length; i++ )
			{
				InterfaceInfo ifInfo = arrayInterfaces[i];
				// The three type checks are independent ifs; since getConnType returns one value,
				// each interface matches at most one of them.
				if(	ifInfo.getConnType() == 0 )
				{
					String strSwitchName = parseSwitchName( applianceInfo.getName() );
					vcPaths.add( strSwitchName + "" + ifInfo.getName() );
				}

				// Server endpoints are added only when search_down is true. Type 0 interfaces are
				// reported at every depth regardless.
				if( ifInfo.getConnType() == 1 && search_down )
				{
					ServerInfo serverInfo = ServersDb.getServerInfo( ifInfo.getConnID() );
					String strSwitchName = parseSwitchName( applianceInfo.getName() );

					vcPaths.add(
						strSwitchName +
						"" + ifInfo.getName() +
						"" + serverInfo.getName() );
				}

				if ( ifInfo.getConnType() == 2 )
				{
					int downstream_appliance_id = ifInfo.getConnID();
					// Recursion goes one appliance deeper, and each returned fragment gets this
					// appliance's switch name in front. Example: fragment "B port1" becomes this
					// switch name, a separator, then "B port1".
					Vector vcPathsDown = getDownstreamConnectionPaths(
							downstream_appliance_id, search_down  );
					if( vcPathsDown.size() > 0 ) // found connection(s) down to server(s)
					{
						for( int j=0; j<vcPathsDown.size(); j++ )
						{
							String strSwitchName = parseSwitchName( applianceInfo.getName() );
							String strTmpPath =
									strSwitchName + "" +
									(String)vcPathsDown.elementAt(j);
							if( !(doesPathExist(vcPaths, strTmpPath )) )
								vcPaths.add( strTmpPath );
						}
					}
				}
			}
		}
		catch (ExceptionNoValue except )
		{
			// As with the upward search, only ExceptionNoValue is swallowed and the partial vector
			// is returned.
			Trace.logError( zkmToString(""), zkmToString("") );
		}

		return vcPaths;
	}

	/////////////////////////////////////////////////////////////////////////
	// METHOD:  	setConnectionPath()
	//
	// DESCRIPTION:	This method is used to set the connection between
	//					a server and a port on an appliance
	/////////////////////////////////////////////////////////////////////////
	public static void setConnectionPath(String connectionPath, int port_id)
									throws ExceptionRequestFailed
	{
		//First need the appliance id from the specified appliance iname
		ApplianceInterface appIntf = getApplianceInterface( connectionPath );

		// getApplianceInterface runs before this try, so its ExceptionRequestFailed reaches the
		// caller without the second log entry below.
		try
		{
			// The appliance is found by the quoted name part of the path, and exactly one match is
			// required.
			ApplianceInfo arrayApps[] = AppliancesDb.getAllAppliances(
					zkmToString("") +
					SqlCmd.quote(appIntf.getApplianceName()) );
			int appliance_id;
			if( arrayApps.length == 1 )
			{
				appliance_id = arrayApps[0].getID();
			}
			else
			{
				throw new ExceptionRequestFailed();
			}
			//Now need the interface information for this one
			StringBuffer sbInterfacesCriteria = new StringBuffer() ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( appliance_id ) ) ;
			sbInterfacesCriteria.append( "" ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( SqlCmd.quote(appIntf.getInterfaceName()) ) ;
			sbInterfacesCriteria.append( "" ) ;
			InterfaceInfo arrayInterface[]=InterfacesDb.getInterfaceInfoList(
					sbInterfacesCriteria.toString() );
			// The interface must also match uniquely, or the request fails.
			if(arrayInterface.length == 1)
			{
				// The returned server info is unused; only an exception raised by this lookup
				// would stop the update that follows.
				ServersDb.getServerInfo( port_id);
				// Type 1 with the server id as connection id is the form both getConnectionPaths
				// overloads read as a server link.
				arrayInterface[0].setConnType( 1 );
				arrayInterface[0].setConnID( port_id );
				InterfacesDb.modify( arrayInterface[0] );
			}
			else
			{
				throw new ExceptionRequestFailed();
			}
		}
		catch (Exception e)
		{
			// All failures, including the explicit throws above, are logged and replaced by a new
			// ExceptionRequestFailed.
			Trace.logError( zkmToString(""), zkmToString("") );
			throw new ExceptionRequestFailed();
		}
	}
	/////////////////////////////////////////////////////////////////////////
	// METHOD:  	removeConnectionPath()
	//
	// DESCRIPTION:	This method is used to remove the connection between
	//					a server and a port on an appliance
	/////////////////////////////////////////////////////////////////////////
	public static void removeConnectionPath(String connectionPath, int port_id)
									throws ExceptionRequestFailed
	{
		//First need the appliance id from the specified appliance iname
		ApplianceInterface appIntf = getApplianceInterface( connectionPath );

		try
		{
			ApplianceInfo arrayApps[] = AppliancesDb.getAllAppliances(
					zkmToString("") +
					SqlCmd.quote(appIntf.getApplianceName()) );
			// Takes the first match without checking the count; an empty result raises an index
			// exception that the catch turns into ExceptionRequestFailed.
			int appliance_id = arrayApps[0].getID();

			//Now need the interface information for this one
			StringBuffer sbInterfacesCriteria = new StringBuffer() ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( appliance_id ) ) ;
			sbInterfacesCriteria.append( "" ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( SqlCmd.quote(appIntf.getInterfaceName()) ) ;
			sbInterfacesCriteria.append( "" ) ;
			// The criteria also carries port_id, so only an interface currently tied to that
			// server id is selected.
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( zkmToString("") ) ;
			sbInterfacesCriteria.append( Integer.toString( port_id ) ) ;
			sbInterfacesCriteria.append( "" ) ;
			InterfaceInfo arrayInterface[]=InterfacesDb.getInterfaceInfoList(
					sbInterfacesCriteria.toString() );
			// Resets the interface to type 0 with id 0, the unconnected state that the downward
			// search lists without a server.
			arrayInterface[0].setConnType( 0 );
			arrayInterface[0].setConnID( 0 ) ;
			InterfacesDb.modify( arrayInterface[0] );
		}
		catch (Exception e)
		{
			Trace.logError( zkmToString(""), zkmToString("") );

			throw new ExceptionRequestFailed();
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// METHOD:  	doesPathExist()
	//
	// DESCRIPTION:	Determines if the path already exists
	//					assuming it's false and looking for a chance it's true
	/////////////////////////////////////////////////////////////////////////
	protected static boolean doesPathExist(Vector vcPaths, String strPathToCompare )
	{
		boolean bExists = false;
		// Linear scan with exact, case-sensitive equals, so building n paths costs on the order of
		// n squared comparisons.
		for( int i=0; i<vcPaths.size(); i++ )
		{
			String strTmpPath = (String) vcPaths.elementAt(i);
			if(strTmpPath.equals(strPathToCompare))
			{
				bExists = true;
				break;
			}
		}
		return bExists;
	}

	/////////////////////////////////////////////////////////////////////////
	// METHOD:  	getApplianceInterface()
	//
	// DESCRIPTION:	Used to return the appliance and interface separately
	/////////////////////////////////////////////////////////////////////////
	public static ApplianceInterface getApplianceInterface(String strPath) throws ExceptionRequestFailed
	{
		String strApp = "";
		String strInf = "";
		String strAdr = "";
		int nTmpPos;	// temp position

		try
		{
			//the appliance and interface
			int nPos = strPath.lastIndexOf("");

			if( nPos == -1 )
			{
				Trace.logError( zkmToString(""), zkmToString("") );
				throw new ExceptionRequestFailed();
			}
			strApp = strPath.substring( 0, nPos ).trim();

			strInf = strPath.substring( nPos+1 ).trim();

			if( (strApp.length() == 0) || (strInf.length() == 0) )
			{
				Trace.logError( zkmToString(""), zkmToString("") );
				throw new ExceptionRequestFailed();
			}
			// If the appliance part holds a further separator, its last segment becomes the
			// interface part, and the segment before that is cut down to an address for lookup.
			nPos = strApp.lastIndexOf("");
			if ( nPos != -1 )
			{
				String strTmpApp = strApp;

				String strTmpInf = strApp.substring(nPos+1).trim();
				strTmpApp = strTmpApp.substring( 0, nPos ).trim();

				nTmpPos = strTmpApp.lastIndexOf("");
				strAdr = (nTmpPos != -1) ? strTmpApp.substring( nTmpPos+1 ).trim() : strTmpApp;

				nTmpPos = strAdr.indexOf("");
				// If the inner delimiter is missing, indexOf gives -1 and substring throws; the
				// catch turns that into ExceptionRequestFailed.
				strAdr = strAdr.substring( 0, nTmpPos );
				// look up the appliance id for this value

				ApplianceInfo arrayApps[] = AppliancesDb.getAllAppliances(
						zkmToString("") +
						SqlCmd.quote(strAdr) );
				// The address must match exactly one appliance, whose numeric id then replaces the
				// appliance text in front of the interface part.
				if ( arrayApps.length == 1 )
				{
					int appliance_id = arrayApps[0].getID();
					strApp = appliance_id + "" + strTmpInf;
				}
				else
				{
					throw new ExceptionRequestFailed();
				}
			}
			// setConnectionPath and removeConnectionPath later read getApplianceName from this
			// object as the name to look up.
			ApplianceInterface applianceInterface = new ApplianceInterface(	strApp,
																			strInf        );

			return applianceInterface;
		}
		catch(Exception e)
		{
			Trace.logError( zkmToString(""), zkmToString("") );
			throw new ExceptionRequestFailed();
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// METHOD:  	getPortNumForConnPath()
	//
	// DESCRIPTION:	Creates a string representing the port num for a conn. path
	/////////////////////////////////////////////////////////////////////////
	protected static String getPortNumForConnPath( InterfaceInfo ifInfo )
	{
		String strPortNum = "";
		int nTmpPortNum = ifInfo.getPortNum();
		// Ports of zero or less give an empty string, so the port segment vanishes from the path;
		// a positive port such as 3 is wrapped in fixed text around "3".
		if( nTmpPortNum > 0 )
			strPortNum = "" + nTmpPortNum +
									""; // port num
		return strPortNum;
	}

	/////////////////////////////////////////////////////////////////////////
	// METHOD:  	parseSwitchName()
	//
	// DESCRIPTION:	Parses the kvm switch name
	/////////////////////////////////////////////////////////////////////////
	public static String  parseSwitchName( String strSwitchNameToParse )
	{
		String strSwitchName = strSwitchNameToParse;
		// Only the first colon counts, so "5: Lab: East" gives "Lab: East"; a name without a colon
		// is returned unchanged and untrimmed.
		int nTmpPos = strSwitchName.indexOf(':');
		if( nTmpPos != -1 )
		{
			strSwitchName = strSwitchName.substring( nTmpPos+1 );
			strSwitchName = strSwitchName.trim();
		}
		return strSwitchName;
	}

	/**
	 * Returns the number before the first colon, for example 5 for "5: Lab", and 0 when there is
	 * no colon; a non-numeric prefix throws NumberFormatException to the caller.
	 */
	public static int  parseSwitchNameForParentID( String strSwitchNameToParse )
	{
		int nTmpPos = strSwitchNameToParse.indexOf(':');
		int nAppID = 0;
		if ( nTmpPos != -1 )
		{
			String strTmp = strSwitchNameToParse.substring(0,nTmpPos );
			strTmp = strTmp.trim();
			nAppID = (Integer.parseInt(strTmp));
		}

		return nAppID;
	}

	// decodes the XOR-encoded string constants
	private static String zkmToString( String strEncoded )
	{
		// Each character is XORed with a key picked by its position modulo 5; since XOR undoes
		// itself, running the result through again restores the input.
		char[] chars = strEncoded.toCharArray();
		int length = chars.length;
		for( int i=0; i<length; i++ )
		{
			int nKey;
			switch ( i % 5 )
			{
				case 0:
					nKey = 36;
					break;
				case 1:
					nKey = 114;
					break;
				case 2:
					nKey = 57;
					break;
				case 3:
					nKey = 20;
					break;
				default:
					nKey = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ nKey);
		}
		return new String(chars);
	}

	 /**
	  * All members are static and the class keeps no state, so instances carry nothing.
	  */
	 public ConnectionPath()
	 {
	 }
}
