package com.valtarex.avworks.nmm.avr;

/**
 * One row of the switch assignment table of the AVR add wizard: a RIP (by ID and appliance
 * input port), the cascade switch assigned to it and whether the appliance detected a switch.
 */
public class AvrAssignSwitchInfo
{
    protected String m_inputPort;
    protected String m_ripID;
    protected String m_assignedSwitch;
    protected boolean m_switchDetected;

    public AvrAssignSwitchInfo(String inputPort, String ripID, String assignedSwitch,
            boolean switchDetected)
    {
        m_inputPort = inputPort;
        m_ripID = ripID;
        m_assignedSwitch = assignedSwitch;
        m_switchDetected = switchDetected;
    }

    public String getInputPort()
    {
        return m_inputPort;
    }

    public void setInputPort(String inputPort)
    {
        m_inputPort = inputPort;
    }

    public String getRipID()
    {
        return m_ripID;
    }

    public void setRipID(String ripID)
    {
        m_ripID = ripID;
    }

    public String getAssignedSwitch()
    {
        return m_assignedSwitch;
    }

    public void setAssignedSwitch(String assignedSwitch)
    {
        m_assignedSwitch = assignedSwitch;
    }

    public boolean isSwitchDetected()
    {
        return m_switchDetected;
    }

    public void setSwitchDetected(boolean switchDetected)
    {
        m_switchDetected = switchDetected;
    }
}
