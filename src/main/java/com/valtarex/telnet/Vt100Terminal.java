/*
 * Turns the byte stream from the host into screen operations, and keys into bytes for the host.
 * Each received byte goes through decodeByte, which first lets a pending receive state (escape,
 * control sequence, charset, hash or skipped string) consume it, and otherwise sorts it into C0
 * controls, C1 controls and printable characters. Parameters of a control sequence are gathered as
 * text, split into a list when the final byte arrives, and then read by the VideoTerminal's
 * process methods. Subclasses widen the emulation through processC1,
 * processExtendedControlSequence and encodeExtendedKey, which do nothing here.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;

import java.awt.Point;

/**
 * VT100 emulation. decode() runs received bytes through an ESC/CSI parser and drives the
 * VideoTerminal's cursor, erase, scroll and attribute methods; encode() turns a VTKeyBoard key
 * code into the bytes a VT100 sends. The parse state is the terminal's m_nReceiveState, and the
 * parameters of a control sequence go to m_avVT100Parameters (one string each, "?"-prefixed for
 * private modes) and m_szVT100Parameter (the whole parameter text).
 */
public class Vt100Terminal
{
    /**
     * Trace context for unsupported sequences and BEL.
     */
    static final String CNAME = "Vt100Terminal";

    /**
     * The receive state is stored in the shared VideoTerminal, so parsing continues across decode
     * calls when a sequence is split between blocks.
     */
    static final int STATE_NORMAL  = 1;
    static final int STATE_ESCAPE  = 2;
    static final int STATE_CSI     = 3;
    static final int STATE_CHARSET = 4;
    static final int STATE_HASH    = 5;
    static final int STATE_STRING  = 6;

    /**
     * Shared screen model: the cursor, parse state, parameter buffers and modes all live there,
     * not in this class.
     */
    final VideoTerminal m_vt;

    /**
     * True when the current control sequence started with '?' (DEC private mode).
     */
    boolean m_bPrivate = false;

    public Vt100Terminal(VideoTerminal vt)
    {
        m_vt = vt;
    }

    public void decode(byte[] abyData)
    {
        for (int i = 0; i < abyData.length; i++)
        {
            // The mask turns a signed byte into 0 to 255, so a C1 code such as 0x9B arrives as
            // 155, not as a negative number.
            decodeByte(abyData[i] & 0xFF);
        }
        // A repaint is requested once per block, not once per byte.
        repaint();
    }

    void repaint()
    {
        // Without a repaint timer the request is dropped; the flag is read by that timer.
        if (m_vt.m_threadRepaintTimer != null)
            m_vt.m_threadRepaintTimer.m_bRepaint = true;
    }

    void decodeByte(int b)
    {
        // Any state other than normal takes the byte first; each of those cases returns, so the
        // byte is never also drawn.
        switch (m_vt.m_nReceiveState)
        {
          case STATE_ESCAPE:
            // Reset before processEscape, so an escape that starts a new state, such as '[' or
            // '#', can overwrite it.
            m_vt.m_nReceiveState = STATE_NORMAL;
            processEscape(b);
            return;
          case STATE_CSI:
            collectControlSequence(b);
            return;
          case STATE_CHARSET:
            // ESC ( x and ESC ) x designate a character set; only the designation byte is used up.
            m_vt.m_nReceiveState = STATE_NORMAL;
            return;
          case STATE_HASH:
            // ESC # 8 (DECALN) fills the screen with E; other ESC # forms are consumed and
            // ignored.
            m_vt.m_nReceiveState = STATE_NORMAL;
            if (b == '8')
                m_vt.fillScreenWithEs();
            return;
          // Inside a string an ESC moves to the escape state, so ESC \ (ST) ends the string
          // through processEscape, where the backslash falls to the default case and is dropped.
          case STATE_STRING:
            // Device control and operating system strings are skipped up to BEL or ST.
            if (b == 0x07 || b == 0x9C)
                m_vt.m_nReceiveState = STATE_NORMAL;
            else if (b == 0x1B)
                m_vt.m_nReceiveState = STATE_ESCAPE;
            return;
          default:
            break;
        }

        // C0 controls and DEL are never drawn; DEL reaches the default case of
        // processControlCharacter.
        if (b < 0x20 || b == 0x7F)
        {
            processControlCharacter(b);
            return;
        }
        // 0x80 to 0x9F are C1 controls; 0xA0 and above are drawn as characters.
        if (b >= 0x80 && b < 0xA0)
        {
            processC1(b);
            return;
        }
        writeCharacter((byte) b);
    }

    void processControlCharacter(int b)
    {
        switch (b)
        {
          case 0x1B: // ESC
            m_vt.m_nReceiveState = STATE_ESCAPE;
            break;
          case 0x0D: // CR
            carriageReturn();
            // With inbound newline mode a CR also moves down one line.
            if (m_vt.m_tspTerminal.getInboundNewLineMode())
                lineFeed();
            break;
          case 0x0A: // LF
          case 0x0B: // VT
          case 0x0C: // FF
            lineFeed();
            break;
          case 0x08: // BS
            // Brings the cursor back from the pending-wrap position past the last column before
            // moving it left one column.
            if (m_vt.m_pCurrentCursorPos.x >= m_vt.m_nNumCols)
                m_vt.m_pCurrentCursorPos.x = m_vt.m_nNumCols - 1;
            m_vt.moveCursor(1, 1, false);
            break;
          case 0x09: // HT
            tab();
            break;
          case 0x0E: // SO: G1 character set
            // SO and SI only flip the flag; which set is drawn is decided by the VideoTerminal.
            m_vt.m_bG0CharacterSet = false;
            break;
          case 0x0F: // SI: G0 character set
            m_vt.m_bG0CharacterSet = true;
            break;
          case 0x07: // BEL
            Trace.logInfo(CNAME, "BEL received");
            break;
          default:
            break;
        }
    }

    /**
     * 8-bit control characters are ignored by a VT100; the VT220 takes CSI, IND, NEL and RI.
     */
    void processC1(int b)
    {
    }

    void writeCharacter(byte by)
    {
        Point p = m_vt.m_pCurrentCursorPos;
        // After the last column is written x equals m_nNumCols: on 80 columns, writing at column
        // 79 leaves x at 80, and the wrap happens only when the next character arrives.
        if (p.x >= m_vt.m_nNumCols)
        {
            // The cursor waits past the last column until the next character arrives.
            if (!m_vt.wrapIfAutoWrap())
                p.x = m_vt.m_nNumCols - 1;
        }
        if (m_vt.m_bInsertMode)
            m_vt.insertMode();
        m_vt.writeToTerminalBuffer(by);
        // The cursor advances after every character, possibly into the pending-wrap position.
        p.x++;
        // m_nCurrentColumn follows x after each write and is set back to 0 by carriageReturn.
        m_vt.m_nCurrentColumn = p.x;
    }

    void carriageReturn()
    {
        m_vt.setCursorPos(new Point(0, m_vt.m_pCurrentCursorPos.y));
        m_vt.m_nCurrentColumn = 0;
    }

    void lineFeed()
    {
        // LF, VT, FF, IND and NEL all reach scrollUp through here, so a change to line feed
        // changes every one of them.
        m_vt.scrollUp(1, true);
    }

    void tab()
    {
        int x = m_vt.m_pCurrentCursorPos.x;
        // At or past the last column a tab does nothing.
        if (x >= m_vt.m_nNumCols - 1)
            return;
        int nNext = m_vt.getNextTabStop(x);
        // A next stop beyond the screen is clamped, so a tab never leaves the cursor in the
        // pending-wrap position.
        if (nNext >= m_vt.m_nNumCols)
            nNext = m_vt.m_nNumCols - 1;
        m_vt.m_pCurrentCursorPos.x = nNext;
    }

    void processEscape(int b)
    {
        switch (b)
        {
          case '[':
            startControlSequence();
            break;
          case '(':
          case ')':
          case '*':
          case '+':
            // Character set designations only swallow the next byte; the chosen set is not
            // recorded.
            m_vt.m_nReceiveState = STATE_CHARSET;
            break;
          case '#':
            m_vt.m_nReceiveState = STATE_HASH;
            break;
          case 'D': // IND
            lineFeed();
            break;
          case 'E': // NEL
            carriageReturn();
            lineFeed();
            break;
          case 'M': // RI
            m_vt.cursorIndexRev(1);
            break;
          case 'H': // HTS
            m_vt.setTabStop(m_vt.m_pCurrentCursorPos.x);
            break;
          case '7': // DECSC
            // DECSC saves only the position; attributes and character set are not saved here.
            m_vt.m_pSavedCursorPos.setLocation(m_vt.m_pCurrentCursorPos);
            break;
          case '8': // DECRC
            // A copy is passed so later cursor moves do not change the saved position.
            m_vt.setCursorPos(new Point(m_vt.m_pSavedCursorPos));
            break;
          case 'Z': // DECID
            // The text is cleared because ESC Z leads to the same reply code as CSI c, which would
            // otherwise see text left from an earlier sequence.
            m_vt.m_szVT100Parameter = "";
            m_vt.processWhatAreYou();
            break;
          case 'c': // RIS
            reset();
            break;
          case 'P': // DCS
          case ']': // OSC
          case '^': // PM
          case '_': // APC
            // DCS, OSC, PM and APC bodies are skipped until BEL, ST or ESC.
            m_vt.m_nReceiveState = STATE_STRING;
            break;
          // Keypad application and numeric modes are accepted but have no effect, so encode keeps
          // sending plain keypad characters.
          case '=': // DECKPAM
          case '>': // DECKPNM
          default:
            break;
        }
    }

    void reset()
    {
        m_vt.m_byCurrentAttributes = 0;
        m_vt.m_bInsertMode = false;
        m_vt.m_bG0CharacterSet = true;
        m_vt.m_pCurrentCursorPos.setLocation(0, 0);
        // 2 is the ED argument for the whole screen, as in ESC [ 2 J.
        m_vt.eraseScreen(2);
    }

    void startControlSequence()
    {
        m_vt.m_nReceiveState = STATE_CSI;
        // Both parameter buffers and the private flag are cleared at the start of every sequence,
        // so nothing carries over from the previous one.
        m_vt.m_avVT100Parameters.clear();
        m_vt.m_szVT100Parameter = "";
        m_bPrivate = false;
    }

    void collectControlSequence(int b)
    {
        // Digits and semicolons build the raw text; for ESC [ 1 ; 5 H the text becomes "1;5".
        if (b >= '0' && b <= '9' || b == ';')
        {
            m_vt.m_szVT100Parameter += (char) b;
            return;
        }
        if (b == '?' || b == '>' || b == '=' || b == '<')
        {
            // Only '?' marks a private sequence; '>', '=' and '<' clear the mark again.
            m_bPrivate = (b == '?');
            return;
        }
        // ESC abandons the unfinished sequence and starts a new escape.
        if (b == 0x1B)
        {
            m_vt.m_nReceiveState = STATE_ESCAPE;
            return;
        }
        if (b < 0x20)
        {
            // Control characters inside a sequence are executed at once.
            processControlCharacter(b);
            // The state is put back to CSI, so the bytes after the control continue the same
            // sequence.
            if (m_vt.m_nReceiveState != STATE_ESCAPE)
                m_vt.m_nReceiveState = STATE_CSI;
            return;
        }
        if (b >= 0x20 && b <= 0x2F)
        {
            // Intermediate bytes are not used by the sequences handled here.
            return;
        }
        // Any other byte ends the sequence as its final byte; the state returns to normal before
        // the handlers run, so they may set another.
        m_vt.m_nReceiveState = STATE_NORMAL;
        splitParameters();
        processControlSequence((char) b);
    }

    void splitParameters()
    {
        String sz = m_vt.m_szVT100Parameter;
        // Empty text leaves the list empty, which getCount and getParameter treat as missing.
        if (sz.length() == 0)
            return;
        // The -1 limit keeps trailing empty fields, and empty fields become "0": "5;;" gives 5, 0,
        // 0, while text "25" after '?' gives "?25".
        String[] asz = sz.split(";", -1);
        for (int i = 0; i < asz.length; i++)
        {
            String szParam = asz[i].length() == 0 ? "0" : asz[i];
            m_vt.m_avVT100Parameters.add(m_bPrivate ? "?" + szParam : szParam);
        }
    }

    /**
     * The first numeric parameter, or nDefault when it is missing or zero.
     */
    int getCount(int nDefault)
    {
        if (m_vt.m_avVT100Parameters.size() == 0)
            return nDefault;
        try
        {
            int n = Integer.parseInt((String) m_vt.m_avVT100Parameters.get(0));
            // Zero counts as missing, so ESC [ 0 A moves one line, like ESC [ A.
            return (n == 0) ? nDefault : n;
        }
        catch (NumberFormatException e)
        {
            // A "?"-prefixed parameter does not parse and also yields nDefault.
            return nDefault;
        }
    }

    void processControlSequence(char cFinal)
    {
        switch (cFinal)
        {
          case 'A': // CUU
            // CUU, CUD and CUB first pull a pending-wrap cursor back to the last column; CUF does
            // not.
            if (m_vt.m_pCurrentCursorPos.x >= m_vt.m_nNumCols)
                m_vt.m_pCurrentCursorPos.x = m_vt.m_nNumCols - 1;
            m_vt.moveCursor(3, getCount(1), false);
            break;
          case 'B': // CUD
            if (m_vt.m_pCurrentCursorPos.x >= m_vt.m_nNumCols)
                m_vt.m_pCurrentCursorPos.x = m_vt.m_nNumCols - 1;
            m_vt.moveCursor(4, getCount(1), false);
            break;
          case 'C': // CUF
            m_vt.moveCursor(2, getCount(1), false);
            break;
          case 'D': // CUB
            if (m_vt.m_pCurrentCursorPos.x >= m_vt.m_nNumCols)
                m_vt.m_pCurrentCursorPos.x = m_vt.m_nNumCols - 1;
            m_vt.moveCursor(1, getCount(1), false);
            break;
          case 'H': // CUP
          case 'f': // HVP
            // A bare ESC [ H homes the cursor directly; with parameters, processCursorAddressing
            // reads them from the shared list.
            if (m_vt.m_avVT100Parameters.size() == 0)
                m_vt.setCursorPos(new Point(0, 0));
            else
                m_vt.processCursorAddressing();
            break;
          case 'J': // ED
            // getParameter keeps 0 as given, so ESC [ J and ESC [ 0 J both erase with 0, and ESC [
            // 2 J with 2.
            m_vt.eraseScreen(getParameter(0));
            break;
          case 'K': // EL
            m_vt.eraseLine(getParameter(0));
            break;
          case 'm': // SGR
            m_vt.processCharacterAttributes();
            break;
          case 'r': // DECSTBM
            m_vt.processScrollingRegion();
            break;
          case 'g': // TBC
            // processClearTabs is handed the text, not the list, so an empty TBC is written as
            // "0".
            if (m_vt.m_szVT100Parameter.length() == 0)
                m_vt.m_szVT100Parameter = "0";
            m_vt.processClearTabs();
            break;
          case 'n': // DSR
            m_vt.processDeviceStatusReport();
            break;
          case 'c': // DA
            // A '?'-marked DA is ignored; only a plain ESC [ c gets a reply.
            if (!m_bPrivate)
                m_vt.processWhatAreYou();
            break;
          case 'h': // SM
            m_vt.processModes(true);
            break;
          case 'l': // RM
            m_vt.processModes(false);
            break;
          case 'q': // DECLL
            m_vt.processProgrammableLEDs();
            break;
          case 'y': // DECTST
            m_vt.processInvokeTests();
            break;
          default:
            // Subclasses get the unknown finals; if none handles one, the sequence is only logged.
            if (!processExtendedControlSequence(cFinal))
                Trace.logInfo(CNAME, "Unsupported control sequence " + m_vt.m_szVT100Parameter + cFinal);
            break;
        }
    }

    /**
     * Sequences a VT100 lacks; the later terminals add theirs here.
     */
    boolean processExtendedControlSequence(char cFinal)
    {
        return false;
    }

    /**
     * Unlike getCount, a zero is returned as it is, for sequences where 0 is a valid mode.
     */
    int getParameter(int nDefault)
    {
        if (m_vt.m_avVT100Parameters.size() == 0)
            return nDefault;
        try
        {
            return Integer.parseInt((String) m_vt.m_avVT100Parameters.get(0));
        }
        catch (NumberFormatException e)
        {
            return nDefault;
        }
    }

    //*********************************************************************
    // Keyboard
    //*********************************************************************

    static final byte[] NONE = new byte[0];

    public byte[] encode(int nKey)
    {
        // Enter sends CR, or CR LF when outbound newline mode is on.
        if (nKey == 13)
        {
            if (m_vt.m_tspTerminal.getOutboundNewLineMode())
                return new byte[] { 0x0D, 0x0A };
            return new byte[] { 0x0D };
        }
        // Codes below 256 are sent as that single byte.
        if (nKey < 256)
            return new byte[] { (byte) nKey };

        switch (nKey)
        {
          // Arrows send ESC [ A to ESC [ D; PF1 to PF4 send ESC O P to ESC O S.
          case 514: return escapeSequence("[A"); // up
          case 515: return escapeSequence("[B"); // down
          case 513: return escapeSequence("[C"); // right
          case 512: return escapeSequence("[D"); // left
          case 1281: return escapeSequence("OP"); // PF1
          case 1282: return escapeSequence("OQ"); // PF2
          case 1283: return escapeSequence("OR"); // PF3
          case 1284: return escapeSequence("OS"); // PF4
          // Keypad operators send plain characters, since DECKPAM is ignored above.
          case 0x0300: return new byte[] { '/' };
          case 0x0301: return new byte[] { '*' };
          case 0x0302: return new byte[] { '-' };
          case 0x0303: return new byte[] { '+' };
          case 0x0304: return new byte[] { '.' };
          default:
            break;
        }
        // Keypad digits 0x0400 to 0x0409 map to '0' to '9'; 0x0403 sends '3'.
        if (nKey >= 0x0400 && nKey <= 0x0409)
            return new byte[] { (byte) ('0' + nKey - 0x0400) };
        // Any other code goes to encodeExtendedKey, which here yields NONE, an empty array meaning
        // nothing is sent.
        return encodeExtendedKey(nKey);
    }

    /**
     * Editing and function keys beyond the VT100 keyboard.
     */
    byte[] encodeExtendedKey(int nKey)
    {
        return NONE;
    }

    static byte[] escapeSequence(String sz)
    {
        // One byte per char after the leading ESC, so only ASCII text gives the intended bytes:
        // "OP" becomes 0x1B, 'O', 'P'.
        byte[] aby = new byte[sz.length() + 1];
        aby[0] = 0x1B;
        for (int i = 0; i < sz.length(); i++)
            aby[i + 1] = (byte) sz.charAt(i);
        return aby;
    }
}
