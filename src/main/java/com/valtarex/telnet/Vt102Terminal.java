package com.valtarex.telnet;

/**
 * VT102 emulation: the VT100 with the editing functions insert/delete line (IL, DL) and
 * insert/delete character (ICH, DCH).
 */
public class Vt102Terminal extends Vt100Terminal
{
    public Vt102Terminal(VideoTerminal vt)
    {
        super(vt);
    }

    boolean processExtendedControlSequence(char cFinal)
    {
        switch (cFinal)
        {
          case 'L': // IL
            m_vt.insertLines(getCount(1));
            return true;
          case 'M': // DL
            m_vt.deleteLines(getCount(1));
            return true;
          case '@': // ICH
            m_vt.insertCharacters(getCount(1));
            return true;
          case 'P': // DCH
            m_vt.deleteCharacters(getCount(1));
            return true;
          default:
            return false;
        }
    }
}
