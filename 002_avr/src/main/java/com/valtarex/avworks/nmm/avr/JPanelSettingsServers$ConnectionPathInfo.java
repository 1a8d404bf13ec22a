/*
 * Holds one row of the servers table: a connection path string, the server name and ids from the
 * database, and, for switch paths, a copy of the names of this appliance's interfaces that reach
 * the switch. A pending rename is kept in newServerName and nameModified. When an
 * InterfaceValueObject has been attached, setNewServerName and getNameValue copy the pending name
 * into it. getDisplayName returns the pending name while one is set. Display text and ordering
 * both come from getConnectionPathText, which toString and compareTo build on, so rows sort by the
 * text the user sees.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

class JPanelSettingsServers$ConnectionPathInfo implements Comparable {
    String connectionPath;
    String serverDbName;
    boolean isSwitch;
    Vector interfacesConnectedToSwitch;
    /**
     * nameModified and newServerName together mark a rename that has been entered but not yet
     * applied; both are cleared through setNewServerName(null).
     */
    private boolean nameModified = false;
    private String newServerName = null;
    private int portNum = 0;
    private String ripId = "";
    private int switchChannel = 0;
    private int serverDbID;
    private int serverMibIndex;
    private InterfaceValueObject nameValue;
    private final JPanelSettingsServers servers;
    
    public JPanelSettingsServers$ConnectionPathInfo(JPanelSettingsServers servers, String _connectionPath, String _serverDbName, boolean _isSwitch, int _portNum, String _ripId, int _switchChannel, Vector _interfacesConnectedToSwitch, int _serverDbID, int _serverMibIndex) {
        super();
        this.servers = servers;
        connectionPath = _connectionPath;
        serverDbName = _serverDbName;
        isSwitch = _isSwitch;
        // The vector is copied, so the table model can clear and refill its shared vector for the
        // next switch without changing this row's list. The elements themselves are not copied,
        // and a null argument throws here.
        interfacesConnectedToSwitch = (Vector) _interfacesConnectedToSwitch.clone();
        portNum = _portNum;
        ripId = _ripId;
        switchChannel = _switchChannel;
        serverDbID = _serverDbID;
        serverMibIndex = _serverMibIndex;
        nameValue = null;
    }
    
    public String getConnectionPath() {
        return connectionPath;	
    }
    
    public void setConnectionPath(String _connectionPath) {
        connectionPath = _connectionPath;
    }
    
    public String getServerDbName() {
        return serverDbName;	
    }
    
    public String getRipId() {
        return ripId;
    }
    
    public int getServerDbID() {
        return serverDbID;
    }
    
    public int getSwitchChannel() {
        return switchChannel;
    } 
    
    public void setNewServerName(String _serverDbName) {
        // A non-null name records the pending rename and marks the row modified. It also writes
        // the name into the value object if one is attached. A null name stores "" and unmarks the
        // row, so getDisplayName falls back to serverDbName.
        if(_serverDbName != null) {
            newServerName = _serverDbName;
            nameModified = true;
            if(nameValue == null)
                return;
            nameValue.setValue(_serverDbName);
        }
        else {
            newServerName = "";
            nameModified = false;	
        }
    } 
    
    public boolean isSwitch() {
        return isSwitch;
    }
    
    public Vector getInterfacesConnectedToSwitch() {
        return interfacesConnectedToSwitch;	
    }
    
    /**
    * Returns a string representation of the connection path. Namely, the switch
    * name, the 'right-arrow' unicode character, and the interface name.
    * @return the path text, or null when it could not be built
    */
    public String getConnectionPathText() {
        // Switch rows are rebuilt from the appliance interface looked up by path. If that lookup
        // fails, the raw path is used instead. A RuntimeException is only logged, so the result
        // stays null and toString falls back to its field dump.
        String pathText = null;
        if(isSwitch()) {
            try {					
                ApplianceInterface ai = ConnectionPath.getApplianceInterface(getConnectionPath());					
                String switchName = ConnectionPath.parseSwitchName(ai.getApplianceName());
                String interfaceName = ai.getInterfaceName();
                
                // For a switch named SW1 and an interface named Port3, the text is "SW1➡Port3".
                // This is the same form the table model gives switch rows.
                pathText = switchName + "\u27a1" + interfaceName;
            } catch (ExceptionRequestFailed e) {
                Trace.logInfo("DefaultTableCellRendererConnectionPath:get...()", "Unable to get ApplianceInterface.");
                pathText = getConnectionPath();					
            } catch (RuntimeException re) {
                Trace.logError("DefaultTableCellRendererConnectionPath:get...()", re.toString());					
            }				
        } else {				
            pathText = getConnectionPath();
        }			
        
        return pathText;
    }
    
    
    public String toString() {
        String ppathInfo = getConnectionPathText();
        
        // The fallback text runs the labels and values together without separators, so it is only
        // useful in logs.
        if (ppathInfo == null) {
            Trace.logError("ConnnectionPathInfo:", "Unable to obtain path info from getConnectionPathText()");
            StringBuffer sb = new StringBuffer();
            sb.append("Path = "); sb.append(connectionPath); sb.append("Server = ");
            sb.append(serverDbName); sb.append("isSwitch = "); sb.append(isSwitch); sb.append("other info = ");
            sb.append(interfacesConnectedToSwitch.toString());
            ppathInfo = sb.toString();					
        }	
        
        return ppathInfo;
    }
    
    /**
     * Ordering is lexical on toString, so two rows with the same path text compare as equal. Any
     * object that is not a ConnectionPathInfo throws IllegalArgumentException, and exceptions from
     * toString are rethrown unchanged.
     */
    public int compareTo(Object obj) throws RuntimeException {
        if (!(obj instanceof JPanelSettingsServers$ConnectionPathInfo)) {
            throw new IllegalArgumentException("Non-ConnectionPathInfo class type");
        }
        
        try {
            return this.toString().compareTo(obj.toString());
        } catch (RuntimeException re) {
            throw re;
        }
    }
    
    public void setDbName(String _name) {
        serverDbName = _name;
    } 
    
    public boolean isNameModified() {
        return nameModified;
    }
    public void setNameValue(InterfaceValueObject ivo) {
        nameValue = ivo;
    }
    // pushes a pending new name into the value object before returning it
    public InterfaceValueObject getNameValue() {
        // The name is pushed only while nameModified is true. After setNewServerName(null) the
        // stored name is "" but nothing is pushed.
        if(newServerName != null && nameModified) {
            if(nameValue != null) {
                nameValue.setValue(newServerName);	
            }
        }
        return nameValue;
    }
    public String getServerAppName() {
        // Returns "" while no value object is attached; otherwise it returns the text of the
        // attached value as it stands.
        if(nameValue == null)
            return "";
        return nameValue.getValue().toString();
    }
    public String getDisplayName() {
        // For example, with serverDbName "Srv1", calling setNewServerName("Lab") makes this return
        // "Lab". After setNewServerName(null) it returns "Srv1" again.
        if(newServerName != null && nameModified) {
            return newServerName;	
        }
        return serverDbName;
    }
    public int getServerMibIndex() {
        return serverMibIndex;
    }
}
