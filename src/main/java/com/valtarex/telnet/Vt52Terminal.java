/*
 * Decodes host bytes and encodes keys for VT52 emulation on top of the VT100 handling. decodeByte
 * steers by the receive state it shares with m_vt: the byte after ESC goes to processVt52Escape,
 * ESC Y switches to STATE_ROW, the row byte is kept in m_nRow, and the column byte then places the
 * cursor.
 */
package com.valtarex.telnet;

import java.awt.Point;

/**
 * VT52 emulation: ESC A/B/C/D cursor moves, ESC H home, ESC I reverse line feed, ESC J/K erase,
 * ESC Y row column addressing (each plus 32). Keys: arrows as ESC A..D, F1-F4 as ESC P..S.
 */
public class Vt52Terminal extends Vt100Terminal
{
    static final int STATE_ROW    = 7;
    static final int STATE_COLUMN = 8;

    private int m_nRow = 0;

    public Vt52Terminal(VideoTerminal vt)
    {
        super(vt);
    }

    void decodeByte(int b)
    {
        switch (m_vt.m_nReceiveState)
        {
          case STATE_ESCAPE:
            m_vt.m_nReceiveState = STATE_NORMAL;
            processVt52Escape(b);
            return;
          case STATE_ROW:
            // The row waits here for the column byte; for example byte 37 gives row 5.
            m_nRow = b - 32;
            m_vt.m_nReceiveState = STATE_COLUMN;
            return;
          case STATE_COLUMN:
            m_vt.m_nReceiveState = STATE_NORMAL;
            int nColumn = b - 32;
            // Both values are clamped to the screen, so column byte 232 on an 80-column screen
            // lands at column 79.
            m_vt.setCursorPos(new Point(Math.max(0, Math.min(nColumn, m_vt.m_nNumCols - 1)),
                    Math.max(0, Math.min(m_nRow, m_vt.m_nNumRows - 1))));
            return;
          default:
            // Any other state falls back to normal, and the byte is then handled as plain input.
            m_vt.m_nReceiveState = STATE_NORMAL;
            break;
        }
        if (b < 0x20 || b == 0x7F)
        {
            processControlCharacter(b);
            return;
        }
        // The high bit is dropped, so 0xC1 prints as 0x41.
        writeCharacter((byte) (b & 0x7F));
    }

    void processVt52Escape(int b)
    {
        // A cursor column at or past the screen width is pulled back to the last column before the
        // escape acts.
        if (m_vt.m_pCurrentCursorPos.x >= m_vt.m_nNumCols)
            m_vt.m_pCurrentCursorPos.x = m_vt.m_nNumCols - 1;
        switch (b)
        {
          case 'A': m_vt.moveCursor(3, 1, false); break;
          case 'B': m_vt.moveCursor(4, 1, false); break;
          case 'C': m_vt.moveCursor(2, 1, false); break;
          case 'D': m_vt.moveCursor(1, 1, false); break;
          case 'H': m_vt.setCursorPos(new Point(0, 0)); break;
          case 'I': m_vt.cursorIndexRev(1); break;
          case 'J': m_vt.eraseScreen(0); break;
          case 'K': m_vt.eraseLine(0); break;
          case 'Y': m_vt.m_nReceiveState = STATE_ROW; break;
          default:
            break;
        }
    }

    /**
     * Key codes not listed here fall through to the VT100 encoding.
     */
    public byte[] encode(int nKey)
    {
        switch (nKey)
        {
          case 514: return escapeSequence("A");
          case 515: return escapeSequence("B");
          case 513: return escapeSequence("C");
          case 512: return escapeSequence("D");
          case 1281: return escapeSequence("P");
          case 1282: return escapeSequence("Q");
          case 1283: return escapeSequence("R");
          case 1284: return escapeSequence("S");
          default:
            return super.encode(nKey);
        }
    }
}
