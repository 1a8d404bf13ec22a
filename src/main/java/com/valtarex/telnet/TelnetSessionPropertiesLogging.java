package com.valtarex.telnet;

/**
 * Session logging: the file the display is copied to and whether a new log is appended to it.
 */
public class TelnetSessionPropertiesLogging
{
    private String  m_szLogFile;
    private boolean m_bAppend;

    public TelnetSessionPropertiesLogging(String szLogFile, boolean bAppend)
    {
        m_szLogFile = szLogFile;
        m_bAppend = bAppend;
    }

    public String getLogFile()   { return m_szLogFile; }
    public boolean getAppend()   { return m_bAppend; }
}
