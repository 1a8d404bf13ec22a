/*
 * Holds one interface's record: its id, owning appliance id, port number, name, connection type
 * and connection id. The id and appliance id are write-once, because their setters accept a value
 * only while the current one is zero or negative. The other setters overwrite freely, and only the
 * package and subclasses can set the name.
 */
package com.valtarex.avworks.services;

public class InterfaceInfo
{
    private int id;

    private int applianceID;

    private String name;

    private int connType;

    private int connID;

    private int portNum;

    /**
     * Leaves both ids at 0, so the first setID and setApplianceID calls take effect; name stays
     * null.
     */
    public InterfaceInfo()
    {
    }

    /**
     * The arguments come in a different order from the fields, with portNum before name.
     */
    public InterfaceInfo(int id, int applianceID, int portNum, String name, int connType, int connID)
    {
        super();
        this.id = id;
        this.applianceID = applianceID;
        this.name = name;
        this.connType = connType;
        this.connID = connID;
        this.portNum = portNum;
    }

    /**
     * Copies every field, including the same name reference.
     */
    protected InterfaceInfo(InterfaceInfo copy)
    {
        super();
        this.id = copy.id;
        this.applianceID = copy.applianceID;
        this.name = copy.name;
        this.connType = copy.connType;
        this.connID = copy.connID;
        this.portNum = copy.portNum;
    }

    public int getID()
    {
        return id;
    }

    public void setID(int id)
    {
        // Only an unset id (<= 0) is replaced: from 0, setID(7) gives 7, and a later setID(9)
        // keeps 7.
        if (this.id <= 0)
        {
            this.id = id;
        }
    }

    public int getApplianceID()
    {
        return applianceID;
    }

    public void setApplianceID(int applianceID)
    {
        // The appliance id keeps the same write-once rule as the id.
        if (this.applianceID <= 0)
        {
            this.applianceID = applianceID;
        }
    }

    public String getName()
    {
        return name;
    }

    protected void setName(String name)
    {
        // A null name becomes "", though the constructors store null as given.
        this.name = name != null ? name : "";
    }

    public int getConnType()
    {
        return connType;
    }

    public void setConnType(int connType)
    {
        this.connType = connType;
    }

    public int getConnID()
    {
        return connID;
    }

    public void setConnID(int connID)
    {
        this.connID = connID;
    }

    public int getPortNum()
    {
        return portNum;
    }

    public void setPortNum(int portNum)
    {
        this.portNum = portNum;
    }
}
