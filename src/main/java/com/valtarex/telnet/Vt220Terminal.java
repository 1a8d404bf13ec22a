package com.valtarex.telnet;

import java.awt.Point;

/**
 * VT220 emulation: the VT102 plus erase character (ECH), cursor column/line absolute (CHA, VPA),
 * the 8-bit controls CSI, IND, NEL and RI, and the editing keypad and F6-F12 keys.
 */
public class Vt220Terminal extends Vt102Terminal
{
    public Vt220Terminal(VideoTerminal vt)
    {
        super(vt);
    }

    void processC1(int b)
    {
        switch (b)
        {
          case 0x9B: // CSI
            startControlSequence();
            break;
          case 0x84: // IND
            lineFeed();
            break;
          case 0x85: // NEL
            carriageReturn();
            lineFeed();
            break;
          case 0x8D: // RI
            m_vt.cursorIndexRev(1);
            break;
          case 0x90: // DCS
          case 0x9D: // OSC
            m_vt.m_nReceiveState = STATE_STRING;
            break;
          default:
            break;
        }
    }

    boolean processExtendedControlSequence(char cFinal)
    {
        switch (cFinal)
        {
          case 'X': // ECH
            m_vt.eraseCharacters(Math.min(getCount(1), m_vt.m_nNumCols - m_vt.m_pCurrentCursorPos.x));
            return true;
          case 'G': // CHA
          case '`': // HPA
            m_vt.setCursorPos(new Point(Math.min(getCount(1), m_vt.m_nNumCols) - 1, m_vt.m_pCurrentCursorPos.y));
            return true;
          case 'd': // VPA
            m_vt.setCursorPos(new Point(Math.min(m_vt.m_pCurrentCursorPos.x, m_vt.m_nNumCols - 1),
                    Math.min(getCount(1), m_vt.m_nNumRows) - 1));
            return true;
          default:
            return super.processExtendedControlSequence(cFinal);
        }
    }

    byte[] encodeExtendedKey(int nKey)
    {
        return encodeEditingKey(nKey);
    }

    /**
     * Editing keypad and function keys in VT220 form (ESC [ n ~).
     */
    static byte[] encodeEditingKey(int nKey)
    {
        switch (nKey)
        {
          case 256: return escapeSequence("[2~"); // Insert
          case 257: return escapeSequence("[1~"); // Home (Find)
          case 258: return escapeSequence("[4~"); // End (Select)
          case 259: return escapeSequence("[5~"); // Page Up (Prev Screen)
          case 260: return escapeSequence("[6~"); // Page Down (Next Screen)
          case 1285: return escapeSequence("[15~");
          case 1286: return escapeSequence("[17~");
          case 1287: return escapeSequence("[18~");
          case 1288: return escapeSequence("[19~");
          case 1289: return escapeSequence("[20~");
          case 1290: return escapeSequence("[21~");
          case 1291: return escapeSequence("[23~");
          case 1292: return escapeSequence("[24~");
          default:
            return NONE;
        }
    }
}
