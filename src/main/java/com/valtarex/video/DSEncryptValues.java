package com.valtarex.video;

/**
 * Values agreed while logging in through the applet host (DSConnect.dsConnectApplet): the client
 * session key, both random numbers and the time stamp.
 */
public class DSEncryptValues
{
    public byte[] baSessionKey;
    public int nConsoleRandomNum;
    public int nApplianceRandomNum;
    public int nTimeStamp;
}
