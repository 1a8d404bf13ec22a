package com.valtarex.video;

/**
 * Told by ApplianceSession when the session closes.
 */
public interface InterfaceNotifyOnClosing
{
    public void applianceSessionClosing();
}
