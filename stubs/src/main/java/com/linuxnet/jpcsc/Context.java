/*
 * Every reader call uses the TerminalFactory set by EstablishContext, so that call must come
 * first. Its scope and host arguments are ignored here, though PC/SC's SCardEstablishContext takes
 * a scope.
 */
package com.linuxnet.jpcsc;

import java.util.List;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

/**
 * Stand-in for jpcsc's PC/SC resource manager context, handing the work to javax.smartcardio.
 */
public class Context
{
    private TerminalFactory m_factory;

    public void EstablishContext(int nScope, String szHost, String szReserved)
    {
        m_factory = TerminalFactory.getDefault();
    }

    public void ReleaseContext()
    {
        m_factory = null;
    }

    public String[] ListReaders()
    {
        try
        {
            List<CardTerminal> terminals = m_factory.terminals().list();
            String[] aszNames = new String[terminals.size()];
            for (int i = 0; i < aszNames.length; i++)
                aszNames[i] = terminals.get(i).getName();
            return aszNames;
        }
        catch (CardException e)
        {
            throw new PCSCException("ListReaders", e);
        }
    }

    /**
     * Waits up to nTimeout milliseconds for a card in the reader; returns its state, or null when
     * no card came.
     */
    public State WaitForCard(String szReader, int nTimeout)
    {
        try
        {
            CardTerminal terminal = m_factory.terminals().getTerminal(szReader);
            if (terminal == null || !terminal.waitForCardPresent(nTimeout))
                return null;
            javax.smartcardio.Card card = terminal.connect("*");
            byte[] abAtr = card.getATR().getBytes();
            card.disconnect(false);
            return new State(szReader, abAtr);
        }
        catch (CardException e)
        {
            throw new PCSCException("WaitForCard " + szReader, e);
        }
    }

    public Card Connect(String szReader, int nShare, int nProto)
    {
        try
        {
            CardTerminal terminal = m_factory.terminals().getTerminal(szReader);
            if (terminal == null)
                throw new PCSCException("no reader " + szReader, null);
            return new Card(terminal, nShare, nProto);
        }
        catch (CardException e)
        {
            throw new PCSCException("Connect " + szReader, e);
        }
    }
}
