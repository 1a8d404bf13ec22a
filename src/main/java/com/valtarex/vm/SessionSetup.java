/*
 * Holds session setup values (version bytes, connection capabilities, TCP port and random
 * authentication bytes) that package code fills in, and exposes them through getters.
 */
package com.valtarex.vm;

public class SessionSetup
{
    byte versionMajor;

    byte versionMinor;

    int connectionCapabilities;

    short tcpPort;

    byte randomAuth[];

    public SessionSetup()
    {

    }

    public int getVersion()
    {
        // Major goes in the high byte and minor in the low byte; major 2 and minor 1 give 0x0201 =
        // 513. The masks stop a negative byte from sign-extending.
        return ((versionMajor << 8) & 0xFF00) | (versionMinor & 0xFF);
    }

    public int getConnectionCapabilities()
    {
        return connectionCapabilities;
    }

    public short getTcpPort()
    {
        return tcpPort;
    }

    public byte[] getRandomAuth()
    {
        return randomAuth;
    }
}
