package com.valtarex.telnet;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * Application preference store a host program may give a terminal window (JFrameTelnet.m_ito).
 * When it is set, macro data is saved through it instead of the InterfaceViewer3.
 */
public interface InterfaceTelnetOptions
{
    void setApplicationPreference(String szName, String szValue) throws ExceptionRequestFailed;
}
