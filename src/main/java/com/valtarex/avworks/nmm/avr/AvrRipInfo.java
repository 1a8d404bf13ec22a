package com.valtarex.avworks.nmm.avr;

/**
 * One RIP (server interface module) as the appliance reports it: its table index, the
 * appliance input port it hangs on, its ID, type and status texts, and whether a cascade
 * switch was detected behind it.
 */
public class AvrRipInfo
{
    protected int index;

    protected int inputPort;

    protected String ripID;

    protected String type;

    protected String ripStatus;

    protected String version;

    protected boolean switchDetected;

    protected String name;

    public AvrRipInfo(int index, int inputPort, String ripID, String type, String ripStatus,
            String version, boolean switchDetected, String name)
    {
        this.index = index;
        this.inputPort = inputPort;
        this.ripID = ripID;
        this.type = type;
        this.ripStatus = ripStatus;
        this.version = version;
        this.switchDetected = switchDetected;
        this.name = name;
    }

    public String getRipID()
    {
        return ripID;
    }

    public int getInputPort()
    {
        return inputPort;
    }

    public String getRipStatus()
    {
        return ripStatus;
    }

    public boolean isSwitchDetected()
    {
        return switchDetected;
    }
}
