/*
 * Holds a session's terminal settings: size, emulation mode, reported ID, history size and the
 * newline, wrap, echo, 8th-bit and arrow-key switches. The size, the two newline modes and
 * auto-wrap can change after construction, while the rest stay fixed. The size is copied on the
 * way in and on the way out, so no caller shares the stored Dimension, and equals compares all ten
 * fields.
 */
package com.valtarex.telnet;

import java.awt.Dimension;

/**
 * Terminal properties of a session. The size is columns (width) by rows (height). Modes: 1 VT100,
 * 2 ASCII, 3 VT100+, 4 VT102, 5 VT220, 6 VT320, 10 VT52. The terminal ID is what TERMINAL-TYPE
 * reports.
 */
public class TelnetSessionPropertiesTerminal
{
    /**
     * Width is the column count and height the row count: setTerminalSize(80, 24) gives width 80
     * and height 24.
     */
    private Dimension m_dTerminalSize;
    private int       m_nTerminalMode;
    private String    m_szTerminalID;
    private int       m_nHistoryBufferSize;
    /**
     * When true, Vt100Terminal follows each received CR with a line feed.
     */
    private boolean   m_bInboundNewLineMode;
    /**
     * When true, Vt100Terminal sends CR LF for Enter instead of a lone CR.
     */
    private boolean   m_bOutboundNewLineMode;
    private boolean   m_bAutoLineWrap;
    private boolean   m_bLocalEcho;
    private boolean   m_bStrip8thBit;
    private boolean   m_bVT100ArrowKeys;

    public TelnetSessionPropertiesTerminal(Dimension dTerminalSize, int nTerminalMode, String szTerminalID,
            int nHistoryBufferSize, boolean bInboundNewLineMode, boolean bOutboundNewLineMode,
            boolean bAutoLineWrap, boolean bLocalEcho, boolean bStrip8thBit, boolean bVT100ArrowKeys)
    {
        // Copied so a later change to the caller's Dimension does not alter this object.
        m_dTerminalSize = new Dimension(dTerminalSize);
        m_nTerminalMode = nTerminalMode;
        m_szTerminalID = szTerminalID;
        m_nHistoryBufferSize = nHistoryBufferSize;
        m_bInboundNewLineMode = bInboundNewLineMode;
        m_bOutboundNewLineMode = bOutboundNewLineMode;
        m_bAutoLineWrap = bAutoLineWrap;
        m_bLocalEcho = bLocalEcho;
        m_bStrip8thBit = bStrip8thBit;
        m_bVT100ArrowKeys = bVT100ArrowKeys;
    }

    /**
     * Returns a copy, so a caller holding an earlier size sees a later change as a difference.
     */
    public Dimension getTerminalSize()             { return new Dimension(m_dTerminalSize); }
    /**
     * A new Dimension replaces the old one rather than changing it, so copies handed out earlier
     * keep the old size.
     */
    public void setTerminalSize(int nColumns, int nRows) { m_dTerminalSize = new Dimension(nColumns, nRows); }
    public int getTerminalMode()                   { return m_nTerminalMode; }
    public String getTerminalID()                  { return m_szTerminalID; }
    public int getHistoryBufferSize()              { return m_nHistoryBufferSize; }
    public boolean getInboundNewLineMode()         { return m_bInboundNewLineMode; }
    public void setInboundNewLineMode(boolean b)   { m_bInboundNewLineMode = b; }
    public boolean getOutboundNewLineMode()        { return m_bOutboundNewLineMode; }
    public void setOutboundNewLineMode(boolean b)  { m_bOutboundNewLineMode = b; }
    public boolean getAutoLineWrap()               { return m_bAutoLineWrap; }
    public void setAutoLineWrap(boolean b)         { m_bAutoLineWrap = b; }
    public boolean getLocalEcho()                  { return m_bLocalEcho; }
    public boolean getStrip8thBit()                { return m_bStrip8thBit; }
    public boolean getVT100ArrowKeys()             { return m_bVT100ArrowKeys; }

    public boolean equals(Object o)
    {
        if (!(o instanceof TelnetSessionPropertiesTerminal))
            return false;
        TelnetSessionPropertiesTerminal t = (TelnetSessionPropertiesTerminal) o;
        // Every field takes part, so two objects that differ only in, say, local echo are not
        // equal.
        return m_dTerminalSize.equals(t.m_dTerminalSize) && m_nTerminalMode == t.m_nTerminalMode
                && m_szTerminalID.equals(t.m_szTerminalID) && m_nHistoryBufferSize == t.m_nHistoryBufferSize
                && m_bInboundNewLineMode == t.m_bInboundNewLineMode
                && m_bOutboundNewLineMode == t.m_bOutboundNewLineMode && m_bAutoLineWrap == t.m_bAutoLineWrap
                && m_bLocalEcho == t.m_bLocalEcho && m_bStrip8thBit == t.m_bStrip8thBit
                && m_bVT100ArrowKeys == t.m_bVT100ArrowKeys;
    }

    public int hashCode()
    {
        // Uses only size and mode, a subset of what equals compares, so equal objects still hash
        // alike.
        return m_dTerminalSize.hashCode() ^ m_nTerminalMode;
    }
}
