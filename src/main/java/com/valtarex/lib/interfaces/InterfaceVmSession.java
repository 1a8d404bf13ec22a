package com.valtarex.lib.interfaces;

/**
 * A virtual media session as the viewer's session manager sees it.
 */
public interface InterfaceVmSession
{
    public String getDeviceID();

    public void toFront();

    public void terminate();

    public boolean logEventSession(int recordIndex);
}
