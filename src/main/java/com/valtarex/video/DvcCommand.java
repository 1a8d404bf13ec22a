package com.valtarex.video;

/**
 * Class DVCCommand
 */
public abstract class DvcCommand
{
    public static final int DVC_COMMAND_NONE = 0;
    public static final int DVC_COMMAND_MP = 1;
    public static final int DVC_COMMAND_MS = 2;
    public static final int DVC_COMMAND_NC = 3;
    public static final int DVC_COMMAND_CL = 4;
    public static final int DVC_COMMAND_CA = 5;

    protected int m_nCommand;

    private int repeatCount;

    /**
     * This method sets the command type NOTE: it does NOT change the pixel or repeatCount
     * @param nCommand - int
     */
    public void setCommand(int nCommand)
    {
        m_nCommand = nCommand;
    }

    /**
     * This method sets the commandType and repeatCount NOTE: it does NOT change the pixel
     * @param nCommand - int
     * @param repeatCount - int
     */
    public void setCommandAndRepeatCount(int nCommand, int repeatCount)
    {
        m_nCommand = nCommand;
        this.repeatCount = repeatCount;
    }

    /**
     * This method returns the command
     * @return int
     */
    public int getCommand()
    {
        return m_nCommand;
    }

    /**
     * This method sets the repeatCount NOTE: it does NOT change the pixel and commandType
     * @param repeatCount - int
     */
    public void setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
    }

    /**
     * This method returns the repeatCount
     * @return int
     */
    public int getRepeatCount()
    {
        return repeatCount;
    }

    /**
     * clear command
     */
    public void clear()
    {
        m_nCommand = DVC_COMMAND_NONE;
        repeatCount = 0;
    }

    /**
     * This method returns the pixel
     * @return short
     */
    public abstract short getPixel();

    /**
     * This method sets the commandType and pixel NOTE: it does NOT change the repeatCount
     * @param nCommand - int
     * @param nPixel - short
     */
    public abstract void setCommandAndPixel(int nCommand, short nPixel);

    /**
     * This method sets the commandType and pixel NOTE: it does NOT change the repeatCount
     * @param nCommand - int
     * @param nPixel - byte
     */
    public abstract void setCommandAndPixel(int nCommand, byte nPixel);

    /**
     * This method return true if the given command is the last command ina series of multi-pixel
     * commands
     * @param nCommand - int
     * @return boolean
     */
    public abstract boolean isLastColorPixel(int nCommand);

    /**
     * This method returns the number of MS Bits
     * @return int
     */
    public abstract int getNumMSBits();
}
