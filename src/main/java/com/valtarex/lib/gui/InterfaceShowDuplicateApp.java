package com.valtarex.lib.gui;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface a running copy of an application exports, so a second copy started
 * later can find it, check it is alive and bring its window to the front.
 */
public interface InterfaceShowDuplicateApp extends Remote
{
    public boolean isAlive() throws RemoteException;

    public void show() throws RemoteException;

    public String getProperty(String property) throws RemoteException;
}
