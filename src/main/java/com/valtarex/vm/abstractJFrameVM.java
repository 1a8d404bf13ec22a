package com.valtarex.vm;

import javax.swing.JFrame;

/**
 * The virtual media window as the session sees it: it is told of mappings, local drive changes,
 * read-only, reserve and lock state.
 */
public abstract class abstractJFrameVM extends JFrame
{
    SessionParameters m_sessionParameters;

    public abstract boolean closeWindow();

    public abstract void init(ApplianceSession applianceSession);

    public abstract void listenerDiskMapping(int nRemoteDrive, boolean bMapped);

    public abstract void listenerLocalDriveAdded();

    public abstract void listenerLocalDriveChanged();

    public abstract void listenerLocalDriveRemoved();

    public abstract void listenerLocalDriveRemoved(int nRemoteDrive, boolean bDriveNotOfTypeISO);

    public abstract void setReadOnly(int deviceType);

    public abstract void setReserveEnabled(boolean bEnable);

    public abstract void setLockState(boolean bState);
}
