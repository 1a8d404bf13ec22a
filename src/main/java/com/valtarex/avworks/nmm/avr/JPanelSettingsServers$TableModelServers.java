/*
 * Swing table model behind the servers panel, with two columns (connection path and server name)
 * over an ArrayList of ConnectionPathInfo rows. getConnectionPathInformation rebuilds every row
 * from the interfaces database for the panel controller's appliance, expanding each switch into
 * one row per switch port. The panel reaches it through accessConnectionPathInformation.
 * processModifiedServerList and processDeletedServerList change database names in place when
 * broadcast events arrive. getModifiedServers and getUnmodifiedServers split the rows by pending
 * rename for the panel's apply and name-check code. Row indexes here are model indexes; the panel
 * maps view rows to them through its sorter.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class JPanelSettingsServers$TableModelServers extends AbstractTableModel
{
    /**
     * Read once when the model is built and used as the header of the second column.
     */
    String serverName = AVWorksBranding.getServerName(false);
    private String[] columnNames =
    {JPanelSettingsServers.resources.getString("JPanelSettingsServers_Connections"), serverName};
    /**
     * Holds ConnectionPathInfo objects only; every getter casts its elements to that type.
     */
    ArrayList rows = new ArrayList();
    private final JPanelSettingsServers servers;
    
    //--------------------------------------------------------------
    public JPanelSettingsServers$TableModelServers(JPanelSettingsServers servers)
    {
        super();
        this.servers = servers;
    }
    
    //--------------------------------------------------------------
    public int getRowCount()
    {
        return rows.size();
    }
    
    //--------------------------------------------------------------
    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    //--------------------------------------------------------------
    public String getColumnName(int col)
    {
        // An out-of-range column is logged and gets an empty header instead of throwing.
        if (col >= 0 && col < columnNames.length)
        {
            return columnNames[col];
        }
        else
        {
            Trace.logInfo("AbstractTableModelServersSettingsPanel:getColumnName", "Invalid column requested");
            return "";
        }
    }
    
    //--------------------------------------------------------------
    public Object getValueAt(int row, int col)
    {
        Object objVal = null;
        
        // Column 0 returns the ConnectionPathInfo object itself, so the panel's path renderer gets
        // the whole row. Column 1 returns the pending or database name. getColumnCount reports two
        // columns, so the default branch only runs for direct callers. Only that branch turns a
        // bad row index into "Processing Error".
        switch (col)
        {
        case 0: {
            objVal = rows.get(row);
            break;	
        }	
        
        case 1: {
            objVal = ((JPanelSettingsServers$ConnectionPathInfo) rows.get(row)).getDisplayName();
            break;	
        }	
        
        default: {
            try
            {
                objVal = (rows.get(row)).toString();
            }
            catch (IndexOutOfBoundsException e)
            {
                Trace.logError("AbstractTableModelServersSettingsPanel", e.toString());
                objVal = "Processing Error";
                break;
            }
        }
        }
        
        return objVal;
    }
    
    //--------------------------------------------------------------
    public boolean isCellEditable(int row, int col)
    {
        // Every branch returns false, so no cell is edited in place; names are changed through the
        // panel's modify dialog instead.
        if (col == 0)
            return false;
        else if (col == 1)
            return false;
        else
            return false;
    }
    
    //--------------------------------------------------------------
    public void setValueAt(Object value, int row, int col)
    {
        // Column 0 replaces the whole row object; any other value type is logged and ignored, and
        // a RuntimeException such as a bad index is logged and swallowed. Column 1 only renames
        // the database entry. Neither column fires a change event.
        switch (col)
        {
        case 0: {
            try
            {
                if (value instanceof JPanelSettingsServers$ConnectionPathInfo)
                {
                    setTableData((JPanelSettingsServers$ConnectionPathInfo) value, row);
                    
                    return;
                }
                
                Trace.logError("Table column data not set .. unknow data type.", "setValueAt() for first column failed");
                break;
            }
            catch (RuntimeException e)
            {
                Trace.logError("", e.toString());
            }
            break;
        }
        
        case 1: {
            JPanelSettingsServers$ConnectionPathInfo connectionPath = (JPanelSettingsServers$ConnectionPathInfo) rows.get(row);
            
            // Sets the database name.
            connectionPath.setDbName((String) value);
            break;
        }
        
        }
    }
    
    //--------------------------------------------------------------
    private void setTableData(JPanelSettingsServers$ConnectionPathInfo connectionPath, int row) throws IndexOutOfBoundsException, NullPointerException
    {
        // Replaces an existing row only; an index at or past the end throws, since ArrayList.set
        // does not grow the list.
        rows.set(row, connectionPath);
    }
    
    //--------------------------------------------------------------
    private JPanelSettingsServers$ConnectionPathInfo getConnectionPathAtIndex(int row)
    {
        return (JPanelSettingsServers$ConnectionPathInfo) rows.get(row);
    }
    
    //--------------------------------------------------------------
    private void getConnectionPathInformation() throws ExceptionRequestFailed
    {
        // New rows are collected here and swapped into rows only at the end, so a failure part way
        // through leaves the old table contents in place.
        Vector cpVector = new Vector();
        // A single vector is passed to every row constructor, and each constructor copies it. It
        // holds names only while one switch is being expanded and is emptied afterwards, so rows
        // for unconnected or directly connected interfaces get an empty list.
        Vector swInterfaces = new Vector();
        
        JPanelSettingsServers$ConnectionPathInfo cpi = null;
        InterfaceInfo[] applianceInterfaces = null;
        
        ApplianceInfo applianceInfo = null;
        try
        {
            applianceInfo = JPanelSettingsServers.accessController(servers).getApplianceInfo();
            applianceInterfaces = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + Integer.toString(applianceInfo.getID()));
        }
        catch(ExceptionNoValue e)
        {
            // ExceptionNoValue means the appliance has no interfaces. It is treated as an empty
            // table, not an error.
            rows.clear();  // no direct connections or switches found.
            fireTableDataChanged();
            return;
        }
        catch(Exception e1)
        {
            Trace.logError("JPanelSettings:getConnectionPathInformation", "Unable to get appliance interfaces.");
            // Any other lookup failure is logged and wrapped, so callers see only
            // ExceptionRequestFailed.
            throw new ExceptionRequestFailed(e1);
        }
        
        try
        {
            for (int i = 0; i < applianceInterfaces.length; i++)
            {
                InterfaceInfo interfaceInfo = applianceInterfaces[i];
                
                // not connected.
                if (interfaceInfo.getConnType() == 0)
                {
                    // A server MIB index of -1 marks a row without an appliance record; the panel
                    // refuses to rename rows whose index is not positive.
                    cpi = new JPanelSettingsServers$ConnectionPathInfo(servers, interfaceInfo.getName(), JPanelSettingsServers.resources.getString("JPanelSettingsServers_None"), false, interfaceInfo.getPortNum(), "", 0, swInterfaces, interfaceInfo.getConnID(), -1);
                    
                    cpVector.add(cpi);
                }
                
                // Directly Connected to a Server.
                if (interfaceInfo.getConnType() == 1)
                {
                    // The interface's connection id is used as the server id. The interface name
                    // is also stored as the ripId, which findPath later matches against the
                    // appliance's server table.
                    ServerInfo serverInfo = ServersDb.getServerInfo(interfaceInfo.getConnID());
                    
                    cpi = new JPanelSettingsServers$ConnectionPathInfo(servers, interfaceInfo.getName(), serverInfo.getName(), false, interfaceInfo.getPortNum(), interfaceInfo.getName(), 0, swInterfaces, interfaceInfo.getConnID(), serverInfo.getApplianceIndex());
                    
                    cpVector.add(cpi);
                }
                
                // Appliance Connected to a switch.
                if (interfaceInfo.getConnType() == 2)
                {
                    ApplianceInfo applianceInf = AppliancesDb.getApplianceInfo(interfaceInfo.getConnID());
                    // The connection id of this interface is the switch's appliance id.
                    // doesSwitchAlreadyExist is true once any collected path starts with this
                    // switch name, so only the first interface seen for a switch expands its
                    // ports.
                    String parent = ConnectionPath.parseSwitchName(applianceInf.getName());
                    
                    // one copy of a switch name should be enough.
                    if (!JPanelSettingsServers.accessDoesSwitchAlreadyExist(servers, cpVector, parent))
                    {
                        // Collects every interface of this appliance that reaches the same switch
                        // (connection type 2, same connection id). For example, if interfaces A
                        // and B both go to switch id 7, each row built for that switch carries the
                        // list [A, B].
                        InterfaceInfo[] cPList = InterfacesDb.getInterfaceInfoList(// all interfaces of the appliance connected to a switch.
                        "WHERE (" + "APPLIANCE_ID=" + Integer.toString(applianceInfo.getID()) + ")" + " AND" + " (" + "CONN_ID=" + Integer.toString(interfaceInfo.getConnID()) + ")" + " AND" + " (" + "CONN_TYPE=" + Integer.toString(2) + ")");
                        
                        for (int x = 0; x < cPList.length; x++)
                        {
                            swInterfaces.add(cPList[x].getName());
                        }
                        
                        // Lists the switch's own interfaces. Each port that is unconnected (type
                        // 0) or connected to a server (type 1) becomes a row; ports of other types
                        // are skipped.
                        InterfaceInfo[] swInterfaceList = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + Integer.toString(interfaceInfo.getConnID()));
                        
                        for(int j = 0; j < swInterfaceList.length; j++){ 
                            InterfaceInfo ii = swInterfaceList[j];
                            
                            if(ii.getConnType() == 0){
                                // The path is the switch name, the arrow character, and the port
                                // name, which is the form getSwitchChanNum parses. The port number
                                // is the appliance interface's, the ripId is the appliance
                                // interface's name, and the switch channel is the switch port's
                                // number. An unconnected port keeps the switch's id as its server
                                // id and -1 as its MIB index.
                                cpi = new JPanelSettingsServers$ConnectionPathInfo(servers, parent + "\u27a1" + ii.getName(),
                                JPanelSettingsServers.resources.getString("JPanelSettingsServers_None"),
                                true,interfaceInfo.getPortNum(),
                                interfaceInfo.getName(),
                                ii.getPortNum(),
                                swInterfaces,
                                interfaceInfo.getConnID(),
                                -1);
                                
                                cpVector.add(cpi);
                            }
                            
                            if(ii.getConnType() == 1){
                                // A server on a switch port is looked up by the port's connection
                                // id. That id also becomes the row's server id, which lets the
                                // delete and modify events find this row.
                                ServerInfo serverInfo = ServersDb.getServerInfo(ii.getConnID());
                                
                                cpi = new JPanelSettingsServers$ConnectionPathInfo(servers, parent + "\u27a1" + ii.getName(),
                                serverInfo.getName(),
                                true,
                                interfaceInfo.getPortNum(),
                                interfaceInfo.getName(),
                                ii.getPortNum(),
                                swInterfaces,
                                ii.getConnID(),
                                serverInfo.getApplianceIndex());
                                
                                cpVector.add(cpi);
                            }
                        }
                        
                        // Emptied before the next switch; rows built so far keep their own copies.
                        swInterfaces.removeAllElements();	
                    }	
                }
            }
        }
        catch(Exception e)
        {
            // Any failure while building rows discards the partial list and leaves the old rows
            // untouched.
            Trace.logError("JPanelSettings:getConnectionPathInformation", "Unable to get connection paths");
            throw new ExceptionRequestFailed(e);
        }
        
        // The old rows are replaced as a whole and one change event redraws the table.
        rows.clear();	
        rows.addAll(cpVector);
        fireTableDataChanged();
    }
    
    //--------------------------------------------------------------
    private void readServersTable() throws Exception
    {
        // The order of the OIDs fixes the column indexes used below: 0 is the index, 1 the ripId,
        // 2 the switch channel and 3 the server name.
        ArrayList oids = new ArrayList();
        oids.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex");
        oids.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId");
        oids.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel");
        oids.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName");
        InterfaceValueObject[][] tableValues = null;
        try
        {
            tableValues = AvrSnmpHelper.getTableValues(JPanelSettingsServers.accessController(servers).getAsmpConnection(), oids.toArray());
            if(tableValues == null) throw new Exception("DsSnmpHelper.getTableValues() returns null.");
        } catch (Exception e) {
            Trace.logError(e.toString(), "", e);
        }
        finally{
            // If the first read threw or returned null, there is one more read after five seconds.
            // An exception from this second read is not caught and goes to the caller.
            if(tableValues == null) {
                // retry once after a short delay
                try { Thread.sleep(5000);} catch (InterruptedException ee) { /* ignored */ }
                tableValues = AvrSnmpHelper.getTableValues(JPanelSettingsServers.accessController(servers).getAsmpConnection(), oids.toArray());
            }
        }
        // Each row of the appliance's server table is matched to a table row by ripId and switch
        // channel, and its name value object is attached to that row. For example, ripId "Port3"
        // with channel 0 matches the direct row for interface Port3, since direct rows use channel
        // 0.
        synchronized(rows) {
            JPanelSettingsServers$ConnectionPathInfo cpi = null;
            for(int i = 0; i < tableValues.length; i++) {
                cpi = findPath(0, tableValues[i][1].getString(), tableValues[i][2].getInteger());
                if (null != cpi) {
                    cpi.setNameValue(tableValues[i][3]);
                }
            }
        }
    }
    
    //--------------------------------------------------------------
    private JPanelSettingsServers$ConnectionPathInfo findPath(int i, String ripId, int switchChannel)
    {
        // Returns the first row whose ripId and switch channel both match, or null when the list
        // is empty or nothing matches.
        if(rows != null && rows.size() > 0){
            for(int j = 0; j < rows.size(); j++){
                JPanelSettingsServers$ConnectionPathInfo cpi = (JPanelSettingsServers$ConnectionPathInfo)rows.get(j);
                if((cpi.getRipId()).compareTo(ripId) == 0 && (cpi.getSwitchChannel() == switchChannel)){
                    return cpi;
                }
            }
        }
        return null;
    }
    
    //--------------------------------------------------------------
    protected ArrayList getModifiedServers()
    {
        // Returns a new list in row order, but it holds the same row objects, so changes made
        // through it affect the table.
        ArrayList serversToUpdate = new ArrayList();
        for(int i = 0; i < rows.size(); i++){
            if(((JPanelSettingsServers$ConnectionPathInfo)rows.get(i)).isNameModified()){
                serversToUpdate.add(rows.get(i));	
            }
        }	
        return serversToUpdate;
    }	
    
    //--------------------------------------------------------------
    protected ArrayList getUnmodifiedServers()
    {
        ArrayList unmodifiedList = new ArrayList();
        for(int i = 0; i < rows.size(); i++){
            if(!(((JPanelSettingsServers$ConnectionPathInfo)rows.get(i)).isNameModified())){
                unmodifiedList.add(rows.get(i));	
            }
        }	
        return unmodifiedList;
    }
    
    //--------------------------------------------------------------
    public void processModifiedServerList(UnitInfo[] unitInfos)
    {
        // Entries that are not ServerInfo are skipped. Each server renames only the first row with
        // a matching server id, and a single change event is fired if any row changed.
        boolean bWasUpdated = false;
        
        // look through the list and only change what you find.
        for(int i = 0; i < unitInfos.length; i++)
        {
            if(unitInfos[i] instanceof ServerInfo)
            {
                ServerInfo serverInfo = (ServerInfo)unitInfos[i];
                for(int j=0; j < rows.size(); j++)
                {
                    JPanelSettingsServers$ConnectionPathInfo connectionPathInfo = (JPanelSettingsServers$ConnectionPathInfo)rows.get(j);
                    if(connectionPathInfo.getServerDbID() == serverInfo.getID())
                    {
                        bWasUpdated = true;
                        connectionPathInfo.setDbName(serverInfo.getName()); 
                        break;
                    }
                }
            }
        }
        
        if (bWasUpdated)
        {
            fireTableDataChanged();
        }
    } 
    
    //--------------------------------------------------------------
    public void processDeletedServerList(UnitInfo[] unitInfos)
    {
        // A deleted server's row is kept, but its database name is set to the "None" text.
        boolean bWasDeleted = false;
        
        for(int i = 0; i < unitInfos.length; i++)
        {
            if(unitInfos[i] instanceof ServerInfo)
            {
                ServerInfo serverInfo = (ServerInfo)unitInfos[i];
                for(int j=0; j < rows.size(); j++)
                {
                    JPanelSettingsServers$ConnectionPathInfo connectionPathInfo = (JPanelSettingsServers$ConnectionPathInfo)rows.get(j);
                    if(connectionPathInfo.getServerDbID() == serverInfo.getID())
                    {
                        bWasDeleted = true;
                        connectionPathInfo.setDbName(JPanelSettingsServers.resources.getString("JPanelSettingsServers_None"));
                        break;
                    }
                } 
            }	
        } 
        
        if(bWasDeleted){
            fireTableDataChanged();
        }
    }	
    
    //--------------------------------------------------------------
    // Accessors for the panel.
    static JPanelSettingsServers$ConnectionPathInfo accessConnectionPathAtIndex(JPanelSettingsServers$TableModelServers model, int row)
    {
        return model.getConnectionPathAtIndex(row);
    }
    
    static void accessConnectionPathInformation(JPanelSettingsServers$TableModelServers model) throws ExceptionRequestFailed
    {
        model.getConnectionPathInformation();
    }
}
