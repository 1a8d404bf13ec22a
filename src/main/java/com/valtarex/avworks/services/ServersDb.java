package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * The ServersDb class manages the database table containing information about the servers.
 */
public class ServersDb
{
  /** Table definition */
  protected static DefaultTableDefinition tableDefinition;

  /** Table definition */
  static
  {
    tableDefinition = new DefaultTableDefinition (decode (""));
    tableDefinition.addColumn (decode (""), decode (""), null, true);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), null);
    tableDefinition.addColumn (decode (""), decode (""), new Integer (1));
    tableDefinition.addColumn (decode (""), decode (""), new Integer (0));
  }

  /**
   *  Get the table definition.
   *  @return     table definition.
   */
  public static TableDefinition getTableDefinition ()
  {
    return tableDefinition;
  }

  /**
   *  Add a server to the database.
   *  @param       serverInfo    Server information.
   *  @return      ID            ID of the newly added server.
   *  @throws      ExceptionRequestFailed  Error while processing request.
   */
  public static int add (ServerInfo serverInfo)
   throws ExceptionRequestFailed
  {
    if (serverInfo == null)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    Trace.logInfo (decode (""), decode ("") + serverInfo.getName ());
    Trace.logInfo (decode (""), decode ("") + serverInfo.getType ());
    String serverName = serverInfo.getName ();
    serverName = Unit.getUniqueName (serverName);
    if (!serverName.equals (serverInfo.getName ()))
    {
      serverInfo.setName (serverName);
    }
    Trace.logInfo (decode (""), decode ("") + serverName);
    int serverID;
    int searchID;
    try
    {
      searchID = getMaxID ();
      searchID++;
      serverID = searchID;
      Trace.logInfo (decode (""), decode ("") + serverID);
    }
    catch (ExceptionRequestFailed e)
    {
      searchID = 1;
      serverID = searchID;
      Trace.logInfo (decode (""), decode (""));
    }
    while (searchID < (serverID + 5))
    {
      StringBuffer sqlCmd = new StringBuffer ();
      try
      {
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (decode (""));
        sqlCmd.append (Integer.toString (searchID) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverName) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getType ()) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getIcon ()) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getCustomField (1)) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getCustomField (2)) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getCustomField (3)) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getBrowserURL ()) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getDescription ()) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getContact ()) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getContactPhone ()) + decode (""));
        sqlCmd.append (SqlCmd.quote (serverInfo.getComment ()) + decode (""));
        sqlCmd.append (Integer.toString (serverInfo.getCredentialsCacheMode ()) + decode (""));
        sqlCmd.append (Integer.toString (serverInfo.getApplianceIndex ()) + " ");
        sqlCmd.append (decode (""));
      }
      catch (ExceptionInvalidArgument e)
      {
        Trace.logError (decode (""), decode (""));
        searchID++;
        continue;
      }
      Trace.logInfo (decode (""), decode ("") + sqlCmd.toString ());
      int result = DatabaseSession.executeUpdate (sqlCmd.toString ());
      if (result == 1)
      {
        break;
      }
      searchID++;
    }
    if (searchID >= (serverID + 5))
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    return searchID;
  }

  /**
   * Get the number of servers.
   * @return     number of servers.
   * @throws     ExceptionRequestFailed Error while processing request.
   */
  public static int getCount ()
   throws ExceptionRequestFailed
  {
    DBaseRequestQueryResults queryResults;
    int queryID = DatabaseSession.executeQuery (decode (""));
    queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    /* Get the returned row */
    queryResults.nextRow ();
    return queryResults.getInt (1);
  }

  /**
   * Get the highest server ID.
   * @return     The maximum server ID.
   * @throws     ExceptionRequestFailed - Error while processing request.
   */
  public static int getMaxID ()
   throws ExceptionRequestFailed
  {
    DBaseRequestQueryResults queryResults;
    int queryID = DatabaseSession.executeQuery (decode (""));
    queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      throw new ExceptionRequestFailed ();
    }
    queryResults.nextRow ();
    return queryResults.getInt (1);
  }

  /**
   * Test if a server name is already in use.
   *
   * @param name name of the server to test.
   * @return     true if the name is already used.
   * @throws     ExceptionRequestFailed
   */
  public static boolean isNameDefined (String name)
   throws ExceptionRequestFailed
  {
    return isNameDefined (0, name);
  }

  /**
   * Test if the given server name is already in use by another server with a different serverID.
   *
   * @param serverID     ID of server to check.
   * @param name         name of the server to test.
   * @return             true if the name is already used by another server, false otherwise.
   * @throws             ExceptionRequestFailed if the name is null or empty.
   */
  public static boolean isNameDefined (int serverID, String name)
   throws ExceptionRequestFailed
  {
    Trace.logInfo (decode (""), decode ("") + name);
    Trace.logInfo (decode (""), decode ("") + serverID);
    if (name == null || name.length () == 0)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    int result;
    String sqlCmd;
    sqlCmd = decode ("");
    sqlCmd += SqlCmd.quote (name.toUpperCase ()) + decode ("");
    sqlCmd += decode ("");
    sqlCmd += Integer.toString (serverID) + decode ("");
    Trace.logInfo (decode (""), decode ("") + sqlCmd);
    int queryID = DatabaseSession.executeQuery (sqlCmd);
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    int rowCount = queryResults.getRowCount ();
    if (rowCount > 0)
    {
      Trace.logInfo (decode (""), decode (""));
      result = 1;
    }
    else
    {
      Trace.logInfo (decode (""), decode (""));
      result = 0;
    }
    return ((result & 1) != 0);
  }

  /** Delete constant */
  private static final int s_SRCVR_DeleteLimit = 118;

  /**
   *  Delete servers from the database.
   *  @param  serverIDs - an array containing the ID of the servers to be deleted, i.e. servers[].
   *  @return result flag; false when a server is not found or an error occurs
   */
  public static boolean delete (int[] serverIDs)
  {
    boolean result = false;
    StringBuffer sqlServerCmd = new StringBuffer (decode (""));
    StringBuffer sqlUsersCmd = new StringBuffer (decode (""));
    StringBuffer sqlUnitsCmd = new StringBuffer (decode (""));
    // IDs are collected until the command reaches the limit or the last ID is added
    for (int i = 0; i < serverIDs.length; i++)
    {
      if ((sqlUsersCmd.length () < s_SRCVR_DeleteLimit) && (i != (serverIDs.length - 1)))
      {
        sqlServerCmd.append (serverIDs[i]);
        sqlServerCmd.append (decode (""));
        sqlUsersCmd.append (serverIDs[i]);
        sqlUsersCmd.append (decode (""));
        sqlUnitsCmd.append (serverIDs[i]);
        sqlUnitsCmd.append (decode (""));
      }
      else
      {
        sqlServerCmd.append (serverIDs[i]);
        sqlServerCmd.append (decode (""));
        sqlUsersCmd.append (serverIDs[i]);
        sqlUsersCmd.append (decode (""));
        sqlUnitsCmd.append (serverIDs[i]);
        sqlUnitsCmd.append (decode (""));
        int nbAffectedRecords;
        try
        {
          Trace.logInfo (decode (""), decode (""));
          Trace.logInfo (decode (""), sqlServerCmd.toString ());
          nbAffectedRecords = DatabaseSession.executeUpdate (sqlServerCmd.toString ());
        }
        catch (Exception e)
        {
          Trace.logError (decode (""), decode (""), e);
          return false;
        }
        try
        {
          Trace.logInfo (decode (""), decode ("") + nbAffectedRecords);
          if (nbAffectedRecords > 0)
          {
            result = true;
            try
            {
              Trace.logInfo (decode (""), decode (""));
              Trace.logInfo (decode (""), sqlUsersCmd.toString ());
              nbAffectedRecords = DatabaseSession.executeUpdate (sqlUsersCmd.toString ());
              Trace.logInfo (decode (""), decode ("") + nbAffectedRecords);
              Trace.logInfo (decode (""), decode (""));
              Trace.logInfo (decode (""), sqlUnitsCmd.toString ());
              nbAffectedRecords = DatabaseSession.executeUpdate (sqlUnitsCmd.toString ());
              Trace.logInfo (decode (""), decode ("") + nbAffectedRecords);
            }
            catch (Exception e)
            {
              Trace.logInfo (decode (""), decode (""));
            }
          }
          else
          {
            result = false;
          }
        }
        catch (Exception e)
        {
          Trace.logError (decode (""), decode (""), e);
          return false;
        }
        sqlServerCmd = new StringBuffer (decode (""));
        sqlUsersCmd = new StringBuffer (decode (""));
        sqlUnitsCmd = new StringBuffer (decode (""));
      }
    }
    return result;
  }

  /**
   *  Modify server information.
   *  @param     serverInfo - the information about the server.
   *  @throws    ExceptionRequestFailed - Error while processing request.
   */
  public static void modify (ServerInfo serverInfo)
   throws ExceptionRequestFailed
  {
    if (serverInfo == null)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    Trace.logInfo (decode (""), decode ("") + serverInfo.getID ());
    Trace.logInfo (decode (""), decode ("") + serverInfo.getName ());
    Trace.logInfo (decode (""), decode ("") + serverInfo.getType ());
    StringBuffer sqlCmd = new StringBuffer ();
    try
    {
      sqlCmd.append (decode (""));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getName ()));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getType ()));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getIcon ()));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getCustomField (1)));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getCustomField (2)));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getCustomField (3)));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getBrowserURL ()));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getDescription ()));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getContact ()));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getContactPhone ()));
      sqlCmd.append (decode ("") + SqlCmd.quote (serverInfo.getComment ()));
      sqlCmd.append (decode ("") + Integer.toString (serverInfo.getCredentialsCacheMode ()));
      sqlCmd.append (decode ("") + Integer.toString (serverInfo.getApplianceIndex ()) + " ");
      sqlCmd.append (decode ("") + Integer.toString (serverInfo.getID ()) + decode (""));
    }
    catch (ExceptionInvalidArgument e)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    int nbAffectedRecords = DatabaseSession.executeUpdate (sqlCmd.toString ());
    if (nbAffectedRecords < 1)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
  }

  /**
   * Rename a server.
   *
   * @param serverID   ID of the server to rename
   * @param newName    new server name
   * @throws ExceptionRequestFailed
   */
  public static void rename (int serverID, String newName)
   throws ExceptionRequestFailed
  {
    rename (serverID, newName, true);
  }

  /**
   * Rename a server in AVWorks.
   *
   * @param serverID        ID of the server to rename.
   * @param newName       new name for the server
   * @param forceIfExisting   false if the rename must not happen if the name is already in use, true to use a unique name instead.
   * @return true if the server was renamed, false otherwise.
   * @throws ExceptionRequestFailed
   */
  public static boolean rename (int serverID, String newName, boolean forceIfExisting)
   throws ExceptionRequestFailed
  {
    String serverName = "";
    if (newName == null)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    serverName = newName;
    boolean isDefined = isNameDefined (serverID, newName);
    if (!isDefined)
    {
      isDefined = AppliancesDb.isNameDefined (newName);
    }
    if (isDefined)
    {
      if (forceIfExisting)
      {
        serverName = Unit.getUniqueName (newName);
      }
      else
      {
        // requested new name already in use or defined
        Trace.logInfo (decode (""), decode (""));
        isDefined = false;
        return isDefined;
      }
    }
    Trace.logInfo (decode (""), decode ("") + serverName);
    int nbAffectedRecords = DatabaseSession.executeUpdate (decode ("") + SqlCmd.quote (serverName)
      + decode ("") + Integer.toString (serverID) + decode (""));
    if (nbAffectedRecords < 1)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    // success
    return true;
  }

  /**
   * Get the server information from the database.
   *  @param      serverID  ID of the server to get from the database.
   *  @return     serverInfo, info structure for the server.
   *  @throws     ExceptionRequestFailed - Error while processing request.
   *  @throws     ExceptionNoValue -  server is not found.
   */
  public static ServerInfo getServerInfo (int serverID)
   throws ExceptionRequestFailed, ExceptionNoValue
  {
    DBaseRequestQueryResults queryResults;
    int queryID = DatabaseSession.executeQuery (decode ("") + Integer.toString (serverID) + decode (""));
    queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      Trace.logInfo (decode (""), decode (""));
      throw new ExceptionNoValue ();
    }
    queryResults.nextRow ();
    return createServerInfo (queryResults);
  }

  /**
   * Get the server information from the database for the given IP address and credential mode
   *  @param      serverIP      IP address of the server.
   *  @param      credentialMode  credential mode of the server.
   *  @return     ServerInfo, info structure for the server matching with the specified arguments.
   *  @throws     ExceptionRequestFailed could not perform the database query.
   */
  public static ServerInfo getServerInfo (int serverIP, int credentialMode)
   throws ExceptionRequestFailed
  {
    DBaseRequestQueryResults queryResults;
    String strIP = Integer.toString (serverIP);
    String strMode = Integer.toString (credentialMode);
    String strStart = Integer.toString (1);
    StringBuffer sqlCmd = new StringBuffer (decode (""));
    // build list of columns to return
    sqlCmd.append (tableDefinition.getColumnsString ());
    sqlCmd.append (decode ("") + decode ("") + strIP);
    sqlCmd.append (decode ("") + strMode);
    sqlCmd.append (decode ("") + strStart);
    sqlCmd.append (decode ("") + decode (""));
    sqlCmd.append (decode (""));
    int queryID = DatabaseSession.executeQuery (sqlCmd.toString ());
    queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      Trace.logInfo (decode (""), decode (""));
      return null;
    }
    queryResults.nextRow ();
    return createServerInfo (queryResults);
  }

  /**
   * Get the server information from the database for the given name and interface type
   *  @param      serverName      name of the server.
   *  @param      interfaceType   interface type of the server.
   *  @return     ServerInfo, info structure for the server matching with the specified arguments.
   *  @throws     ExceptionRequestFailed could not perform the database query.
   */
  public static ServerInfo getServerInfo (String serverName, int interfaceType)
   throws ExceptionRequestFailed
  {
    DBaseRequestQueryResults queryResults;
    String strType = Integer.toString (interfaceType);
    String strAccess = Integer.toString (1);
    String sqlCmd;
    // build list of columns to return
    if (interfaceType == 0)
    {
      sqlCmd = decode ("") + tableDefinition.getColumnsString () + decode ("") + decode ("")
        + SqlCmd.quote (serverName) + decode ("") + strAccess
        + decode ("") + decode ("") + decode ("");
    }
    else
    {
      sqlCmd = decode ("") + tableDefinition.getColumnsString () + decode ("") + decode ("")
        + SqlCmd.quote (serverName) + decode ("") + Integer.toString (2)
        + decode ("") + decode ("") + strType
        + decode ("") + decode ("") + decode ("");
    }
    int queryID = DatabaseSession.executeQuery (sqlCmd);
    queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      Trace.logInfo (decode (""), decode (""));
      return null;
    }
    queryResults.nextRow ();
    return createServerInfo (queryResults);
  }

  /**
   * Get the server ID by server name.
   * @param      serverName  Name of the server to search.
   * @return     serverID, ID of the server, 0 if not found.
   * @throws ExceptionRequestFailed - invalid criteria.
   */
  public static int getServerId (String serverName)
   throws ExceptionRequestFailed
  {
    DBaseRequestQueryResults queryResults;
    int nbRows;
    int queryID = DatabaseSession.executeQuery (decode ("") + SqlCmd.quote (serverName) + decode (""));
    queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    nbRows = queryResults.getRowCount ();
    if (nbRows > 1)
    {
      Trace.logInfo (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
    else if (nbRows <= 0)
    {
      Trace.logInfo (decode (""), decode (""));
      return 0;
    }
    queryResults.nextRow ();
    return queryResults.getInt (1);
  }

  /**
   * Create the serverInfo from the query results row.
   * @param queryResults - query results
   * @return serverInfo - info
   * @throws ExceptionRequestFailed - invalid parameters
   */
  public static ServerInfo createServerInfo (DBaseRequestQueryResults queryResults)
   throws ExceptionRequestFailed
  {
    int serverID = queryResults.getInt (decode (""));
    String serverName = queryResults.getString (decode (""));
    String serverType = queryResults.getString (decode (""));
    String serverIcon = queryResults.getString (decode (""));
    String customField1 = queryResults.getString (decode (""));
    String customField2 = queryResults.getString (decode (""));
    String customField3 = queryResults.getString (decode (""));
    String browserURL = queryResults.getString (decode (""));
    String description = queryResults.getString (decode (""));
    String contact = queryResults.getString (decode (""));
    String contactPhone = queryResults.getString (decode (""));
    String comment = queryResults.getString (decode (""));
    int credentialsCacheMode = queryResults.getInt (decode (""));
    int applianceIndex = queryResults.getInt (decode (""));
    ServerInfo serverInfo = new ServerInfo (serverID, serverName, serverType, serverIcon, applianceIndex);
    try
    {
      serverInfo.setCustomField (1, customField1);
      serverInfo.setCustomField (2, customField2);
      serverInfo.setCustomField (3, customField3);
    }
    catch (ExceptionInvalidArgument e)
    {
      throw new ExceptionRequestFailed (); // could not create the server properly
    }
    serverInfo.setBrowserURL (browserURL);
    serverInfo.setDescription (description);
    serverInfo.setContact (contact);
    serverInfo.setContactPhone (contactPhone);
    serverInfo.setComment (comment);
    serverInfo.setCredentialsCacheMode (credentialsCacheMode);
    return serverInfo;
  }

  /**
   * Get the URL of a server.
   * @param  serverID    the ID of the server in question
   * @return the URL of the web interface when opened with a web browser
   *         return null if the server is not found
   * @throws ExceptionRequestFailed wraps all failures related to the DBase calls.
   */
  public static String getBrowserUrl (int serverID)
   throws ExceptionRequestFailed
  {
    String browserURL;
    StringBuffer sqlCmd = new StringBuffer (decode (""));
    sqlCmd.append (decode ("")).append (decode (""));
    sqlCmd.append (decode ("")).append (decode ("")).append (Integer.toString (serverID)).append (decode (""));
    int queryID = DatabaseSession.executeQuery (sqlCmd.toString ());
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      browserURL = null;
    }
    else
    {
      queryResults.nextRow ();
      browserURL = queryResults.getString (1);
    }
    return browserURL;
  }

  /**
   * Set the URL of a server.
   * @param  serverID    the ID of the server in question
   * @param  browserURL  the indicated url
   * @throws ExceptionRequestFailed  wraps all failures related to the DBase calls.
   */
  public static void setBrowserUrl (int serverID, String browserURL)
   throws ExceptionRequestFailed
  {
    StringBuffer sqlCmd = new StringBuffer (decode (""));
    sqlCmd.append (decode ("")).append (decode (""));
    sqlCmd.append (decode ("")).append (SqlCmd.quote (browserURL));
    sqlCmd.append (decode ("")).append (Integer.toString (serverID)).append (decode (""));
    int nbAffectedRecords = DatabaseSession.executeUpdate (sqlCmd.toString ());
    if (nbAffectedRecords != 1)
    {
      throw new ExceptionRequestFailed (decode (""));
    }
  }

  /**
   * Set MIB index of an appliance.
   * @param  serverID    the ID of the server in question
   * @param  mibIndex  MIB index
   * @throws ExceptionRequestFailed  wraps all failures related to the DBase calls.
   */
  public static void setApplinaceMibIndex (int serverID, int mibIndex)
   throws ExceptionRequestFailed
  {
    StringBuffer sqlCmd = new StringBuffer (decode (""));
    sqlCmd.append (decode ("")).append (decode (""));
    sqlCmd.append (decode ("")).append (Integer.toString (mibIndex));
    sqlCmd.append (decode ("")).append (Integer.toString (serverID)).append (decode (""));
    int nbAffectedRecords = DatabaseSession.executeUpdate (sqlCmd.toString ());
    if (nbAffectedRecords != 1)
    {
      throw new ExceptionRequestFailed (decode (""));
    }
  }

  /**
   * Get the list of servers.
   * @return     list of servers
   * @throws     ExceptionRequestFailed - Error while processing request.
   * @exception  ExceptionNoValue - Thrown when no server exists
   */
  public static ServerInfo[] getServerList ()
   throws ExceptionRequestFailed, ExceptionNoValue
  {
    return getServerList (null);
  }

  /**
   * Get the list of servers.
   * @param      whereClause - extra search parameters.
   * @return     list of servers
   * @throws     ExceptionRequestFailed - Error while processing request.
   * @exception  ExceptionNoValue - Thrown when no server is found
   */
  public static ServerInfo[] getServerList (String whereClause)
   throws ExceptionRequestFailed, ExceptionNoValue
  {
    String sqlCmd;
    if (null == whereClause || whereClause.length () == 0)
    // no where clause is specified
    {
      sqlCmd = decode ("");
    }
    else
    {
      sqlCmd = decode ("") + whereClause;
    }
    int queryID = DatabaseSession.executeQuery (sqlCmd);
    Vector<ServerInfo> server_vector = new Vector<ServerInfo> ();
    // get all the matching rows, in batches of 3; a short batch is the last one
    DBaseRequestQueryResults queryResults;
    int nbRows;
    do
    {
      queryResults = DatabaseSession.getQueryResults (queryID, 3);
      nbRows = queryResults.getRowCount ();
      for (int i = 1; i <= nbRows; i++)
      {
        queryResults.nextRow ();
        int serverID = queryResults.getInt (decode (""));
        String serverName = queryResults.getString (decode (""));
        String serverType = queryResults.getString (decode (""));
        String serverIcon = queryResults.getString (decode (""));
        String customField1 = queryResults.getString (decode (""));
        String customField2 = queryResults.getString (decode (""));
        String customField3 = queryResults.getString (decode (""));
        String browserURL = queryResults.getString (decode (""));
        String description = queryResults.getString (decode (""));
        String contact = queryResults.getString (decode (""));
        String contactPhone = queryResults.getString (decode (""));
        String comment = queryResults.getString (decode (""));
        int credentialsCacheMode = queryResults.getInt (decode (""));
        int applianceIndex = queryResults.getInt (decode (""));
        ServerInfo serverInfo = new ServerInfo (serverID, serverName, serverType, serverIcon, applianceIndex);
        try
        {
          serverInfo.setCustomField (1, customField1);
          serverInfo.setCustomField (2, customField2);
          serverInfo.setCustomField (3, customField3);
        }
        catch (ExceptionInvalidArgument e)
        {
          throw new ExceptionRequestFailed (); // could not create the server properly
        }
        serverInfo.setBrowserURL (browserURL);
        serverInfo.setDescription (description);
        serverInfo.setContact (contact);
        serverInfo.setContactPhone (contactPhone);
        serverInfo.setComment (comment);
        serverInfo.setCredentialsCacheMode (credentialsCacheMode);
        // add the server to the list
        server_vector.add (serverInfo);
      }
    }
    while (nbRows != 0 && queryResults.getRowCount () >= 3);
    DatabaseSession.closeQuery (queryID);
    int nbServers = server_vector.size ();
    if (nbServers == 0)
    {
      Trace.logInfo (decode (""), decode (""));
      throw new ExceptionNoValue ();
    }
    ServerInfo[] allServers = new ServerInfo[server_vector.size ()];
    server_vector.copyInto (allServers);
    return allServers;
  }

  /**
   *  Create the servers table, if it doesn't already exist.
   *  @return true if the tables exists or is successfully created.
   */
  public static boolean createServersTable ()
  {
    Trace.logInfo (decode (""), decode (""));
    try
    {
      DatabaseUtilities.createTable (tableDefinition, AVWorksService.getConnection ());
    }
    catch (ExceptionRequestFailed e)
    {
      Trace.logError (decode (""), decode (""));
      return false;
    }
    return true;
  }

  /**
   * Get the Server's name.
   * @param  serverID    the ID of the server in question
   * @return the name of the server, or null if the server is not found
   * @throws ExceptionRequestFailed wraps all failures related to the DBase calls.
   */
  public static String getServerName (int serverID)
   throws ExceptionRequestFailed
  {
    String serverName;
    StringBuffer sqlCmd = new StringBuffer (decode (""));
    sqlCmd.append (decode ("")).append (decode (""));
    sqlCmd.append (decode ("")).append (decode ("")).append (Integer.toString (serverID)).append (decode (""));
    int queryID = DatabaseSession.executeQuery (sqlCmd.toString ());
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      serverName = null;
    }
    else
    {
      queryResults.nextRow ();
      serverName = queryResults.getString (1);
    }
    return serverName;
  }

  /**
   * Get a server field's value as a string.
   * @param  serverID  the ID of the server in question
   * @param  fieldName the field's name to get value
   * @return the value of a field or null if not found
   * @throws ExceptionRequestFailed
   */
  public static String getValue (int serverID, String fieldName)
   throws ExceptionRequestFailed
  {
    String fieldValue;
    StringBuffer sqlCmd = new StringBuffer (decode (""));
    sqlCmd.append (fieldName);
    sqlCmd.append (decode ("")).append (Integer.toString (serverID)).append (decode (""));
    int queryID = DatabaseSession.executeQuery (sqlCmd.toString ());
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults (queryID, 1);
    DatabaseSession.closeQuery (queryID);
    if (queryResults.getRowCount () != 1)
    {
      fieldValue = null;
    }
    else
    {
      queryResults.nextRow ();
      fieldValue = queryResults.getString (fieldName);
    }
    return fieldValue;
  }

  /**
   * Set the cache mode of credentials for a server
   * @param  serverID  ID of the server
   * @param cacheMode cache mode of credentials
   * @throws ExceptionRequestFailed
   */
  public static void setCacheMode (int serverID, int cacheMode)
   throws ExceptionRequestFailed
  {
    StringBuffer sqlCmd = new StringBuffer (decode (""));
    int nbAffectedRecords;
    sqlCmd.append (decode ("")).append (Integer.toString (cacheMode));
    if (serverID != -1) // -1 is for all servers
    {
      sqlCmd.append (decode ("")).append (Integer.toString (serverID));
      sqlCmd.append (decode (""));
    }
    Trace.logInfo (decode (""), decode ("") + sqlCmd.toString ());
    nbAffectedRecords = DatabaseSession.executeQuery (sqlCmd.toString ());
    if (nbAffectedRecords < 1)
    {
      Trace.logError (decode (""), decode (""));
      throw new ExceptionRequestFailed ();
    }
  }

  /**
   * Decode a masked string by XOR-ing each character with a repeating five-value key.
   */
  private static String decode (String masked)
  {
    char[] chars = masked.toCharArray ();
    int length = chars.length;
    for (int i = 0; i < length; i++)
    {
      char ch = chars[i];
      int key;
      switch (i % 5)
      {
        case 0:
          key = 80;
          break;
        case 1:
          key = 107;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 87;
          break;
      }
      chars[i] = (char) (ch ^ key);
    }
    return new String (chars);
  }
}
