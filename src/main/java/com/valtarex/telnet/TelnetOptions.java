/*
 * Holds a terminal window's display settings in mutable fields, set together by the constructor
 * and then read or changed one by one through getters and setters. equals compares all five fields
 * by value, and hashCode mixes three of them, so equal objects always get equal hashes.
 */
package com.valtarex.telnet;

import java.awt.Color;

/**
 * Display options of a terminal window: prompt on exit, background and text colours, caret type
 * (1 underline, otherwise block) and auto-scale.
 */
public class TelnetOptions
{
    private boolean m_bPromptOnExit;
    private Color   m_colorBackground;
    private Color   m_colorText;
    private int     m_nCaretType;
    private boolean m_bAutoScale;

    public TelnetOptions(boolean bPromptOnExit, Color colorBackground, Color colorText, int nCaretType,
            boolean bAutoScale)
    {
        m_bPromptOnExit = bPromptOnExit;
        m_colorBackground = colorBackground;
        m_colorText = colorText;
        m_nCaretType = nCaretType;
        m_bAutoScale = bAutoScale;
    }

    public boolean getPromptOnExit()             { return m_bPromptOnExit; }
    public void setPromptOnExit(boolean b)       { m_bPromptOnExit = b; }
    public Color getNormalVtBackgroundColor()    { return m_colorBackground; }
    public void setNormalVtBackgroundColor(Color c) { m_colorBackground = c; }
    public Color getNormalVtTextColor()          { return m_colorText; }
    public void setNormalVtTextColor(Color c)    { m_colorText = c; }
    public int getCaretType()                    { return m_nCaretType; }
    public void setCaretType(int n)              { m_nCaretType = n; }
    public boolean getAutoScale()                { return m_bAutoScale; }
    public void setAutoScale(boolean b)          { m_bAutoScale = b; }

    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof TelnetOptions))
            return false;
        TelnetOptions to = (TelnetOptions) o;
        // The colours are compared with this object's equals, so this object's two colours must be
        // non-null or this line throws.
        return m_bPromptOnExit == to.m_bPromptOnExit && m_colorBackground.equals(to.m_colorBackground)
                && m_colorText.equals(to.m_colorText) && m_nCaretType == to.m_nCaretType
                && m_bAutoScale == to.m_bAutoScale;
    }

    public int hashCode()
    {
        // The two booleans are left out, which still keeps equal objects hashing alike; when
        // background and text are the same colour the XOR cancels them, leaving just the caret
        // type.
        return m_colorBackground.hashCode() ^ m_colorText.hashCode() ^ m_nCaretType;
    }
}
