/*
 * Holds a port's name, numeric id, device type and raw access-control bytes; toString returns the
 * name, so a port is shown by its name.
 */
package com.valtarex.avworks.nmm.common;

public class Port
{
    protected String name;
    protected int portId;
    protected int deviceType;
    protected byte[] accessControlList;

    public Port(String name, int portId, int deviceType, byte[] accessControlList)
    {
        this.name = name;
        this.portId = portId;
        this.deviceType = deviceType;
        this.accessControlList = accessControlList;
    }
 
    protected Port(String name, int portId, int deviceType)
    {
        // Supplies an empty array, so ports built this way never hold a null access list.
        this(name, portId, deviceType, new byte[0]);
    }
 
    @Override
    public String toString()
    {
        return name;
    }

	public byte[] getRawAccessControlList()
	{
        return accessControlList;
	}

	public int getPortId()
	{
        return portId;
	}

	public String getName()
	{
        return name;
	}

	public void setName(String newName)
    {
        // Trims the new name; a null argument throws NullPointerException.
        name = newName.trim();
    }

    public int getDeviceType()
    {
        return deviceType;
    }

	public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
    }
}
