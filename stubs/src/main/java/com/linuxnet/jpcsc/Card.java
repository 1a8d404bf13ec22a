/*
 * Each connection goes through connect, which opens the protocol named by PCSC.protocolName and
 * locks the card for SHARE_EXCLUSIVE. Every disposition but LEAVE_CARD becomes a javax.smartcardio
 * reset, whereas PC/SC itself tells reset, unpower and eject apart.
 */
package com.linuxnet.jpcsc;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;

/**
 * Stand-in for jpcsc's connected card, handing the work to javax.smartcardio. T=0 GET RESPONSE
 * handling is javax.smartcardio's own (system property sun.security.smartcardio.t0GetResponse);
 * setT0GetResponse only records the wish.
 */
public class Card
{
    private CardTerminal m_terminal;
    private javax.smartcardio.Card m_card;
    private boolean m_bT0GetResponse = true;

    Card(CardTerminal terminal, int nShare, int nProto) throws CardException
    {
        m_terminal = terminal;
        connect(nShare, nProto);
    }

    private void connect(int nShare, int nProto) throws CardException
    {
        m_card = m_terminal.connect(PCSC.protocolName(nProto));
        if (nShare == PCSC.SHARE_EXCLUSIVE)
            m_card.beginExclusive();
    }

    public void setT0GetResponse(boolean b)
    {
        m_bT0GetResponse = b;
    }

    public byte[] Transmit(byte[] abBuffer, int nOffset, int nLength)
    {
        try
        {
            byte[] abCommand = new byte[nLength];
            System.arraycopy(abBuffer, nOffset, abCommand, 0, nLength);
            return m_card.getBasicChannel().transmit(new CommandAPDU(abCommand)).getBytes();
        }
        catch (CardException e)
        {
            throw new PCSCException("Transmit", e);
        }
    }

    public void Reconnect(int nShare, int nProto, int nInit)
    {
        try
        {
            m_card.disconnect(nInit != PCSC.LEAVE_CARD);
            connect(nShare, nProto);
        }
        catch (CardException e)
        {
            throw new PCSCException("Reconnect", e);
        }
    }

    public void Disconnect(int nDisposition)
    {
        try
        {
            m_card.disconnect(nDisposition != PCSC.LEAVE_CARD);
        }
        catch (CardException e)
        {
            throw new PCSCException("Disconnect", e);
        }
    }

    public int getProto()
    {
        String szProtocol = m_card.getProtocol();
        if ("T=0".equals(szProtocol))
            return PCSC.PROTOCOL_T0;
        if ("T=1".equals(szProtocol))
            return PCSC.PROTOCOL_T1;
        return PCSC.PROTOCOL_RAW;
    }
}
