package com.valtarex.telnet;

/**
 * Plain ASCII terminal: printable characters, CR, LF, BS and TAB act; escape sequences are not
 * interpreted (ESC and other control characters are dropped). Keys send their characters, and the
 * arrow keys send VT100 sequences only when the VT100 arrow keys option is on.
 */
public class AsciiTerminal extends Vt100Terminal
{
    public AsciiTerminal(VideoTerminal vt)
    {
        super(vt);
    }

    void decodeByte(int b)
    {
        m_vt.m_nReceiveState = STATE_NORMAL;
        if (b == 0x1B)
            return;
        if (b < 0x20 || b == 0x7F)
        {
            processControlCharacter(b);
            return;
        }
        writeCharacter((byte) b);
    }

    public byte[] encode(int nKey)
    {
        if (nKey >= 512 && nKey <= 515 && !m_vt.m_tspTerminal.getVT100ArrowKeys())
            return NONE;
        if (nKey >= 1281 && nKey <= 1292)
            return NONE;
        return super.encode(nKey);
    }
}
