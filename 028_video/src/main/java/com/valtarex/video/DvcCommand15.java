package com.valtarex.video;

/**
 * Class DVCCommand15
 */
public class DvcCommand15 extends DvcCommand
{
    /**
     * This method sets the pixel
     * @param nPixel - short
     */
    public void setPixel(short nPixel)
    {
        pixel = nPixel;
    }

    /**
     * This method returns the pixel
     * @return short
     */
    public short getPixel()
    {
        return pixel;
    }

    /**
     * clear pixel
     */
    public void clear()
    {
        pixel = 0;
        super.clear();
    }

    /**
     * This method sets the commandType and pixel NOTE: it does NOT change the repeatCount
     * @param nCommand - int
     * @param nPixel - short
     */
    public void setCommandAndPixel(int nCommand, short nPixel)
    {
        pixel = nPixel;
        super.setCommand(nCommand);
    }

    /**
     * does nothing for 15 bit commands
     * @param nCommand - int
     * @param pixel - byte
     */
    public void setCommandAndPixel(int nCommand, byte pixel)
    {
    }

    /**
     * This method return true if the given command is the last command ina series of multi-pixel
     * commands
     * @param nCommand - int
     * @return false
     */
    public boolean isLastColorPixel(int nCommand)
    {
        return false;
    }

    /**
     * This method returns the number of MS Bits
     * @return int
     */
    public int getNumMSBits()
    {
        return 0;
    }

    private short pixel;
}
