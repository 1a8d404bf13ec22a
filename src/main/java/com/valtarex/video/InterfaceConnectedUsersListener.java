package com.valtarex.video;

/**
 * Told the list of users connected to the appliance whenever the session receives it.
 */
public interface InterfaceConnectedUsersListener
{
    public void connectedUsersResponse(int nUserCount, String[] aszUserNames);
}
