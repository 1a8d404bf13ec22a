/*
 * Wraps one PC/SC card handle for an appliance session: connectSmartCard gets a Card from the
 * session's smart card provider, reconnectSmartCard renegotiates its protocol, xferSmartCardBlock
 * exchanges raw blocks, and disconnectSmartCard powers the card down and drops the handle. The
 * card field is the shared state, so transfer and disconnect need a prior connect.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.linuxnet.jpcsc.Card;
import com.linuxnet.jpcsc.PCSC;

class SmartCardConnection
{
    protected int m_deviceType;
    final ApplianceSessionAVSP sessionAvsp;
    private Card card;
    private static final String[] encodingStrings = {  decodeChars(stringToChars("")),  decodeChars(stringToChars("")),  decodeChars(stringToChars(""))
                                                  ,  decodeChars(stringToChars("")),  decodeChars(stringToChars("")),  decodeChars(stringToChars(""))
                                                  ,  decodeChars(stringToChars("")), decodeChars(stringToChars("")) };
    
    public SmartCardConnection(ApplianceSessionAVSP sessionAVSP, int deviceType)
    {
        sessionAvsp = sessionAVSP;
        card = null;
        m_deviceType = deviceType;
    }
    
    /**
     * The string names the card for the provider; a new handle replaces any earlier one.
     */
    public boolean connectSmartCard(String s, boolean borrow)
        throws ExceptionRequestFailed
    {
        try {
            Trace.logInfo(encodingStrings[7], encodingStrings[6] + s);
            card = ApplianceSessionAVSP.getSmartCardProvider(sessionAvsp).connectSmartCard(s);
            card.setT0GetResponse(false);
            return card != null;
        }
        catch(ExceptionRequestFailed exexceptionrequestfailed) {
            throw exexceptionrequestfailed;
        }
    }

    public void reconnectSmartCard(int protocol)
        throws ExceptionRequestFailed
    {
        try {
    	  Trace.logInfo(encodingStrings[3], encodingStrings[5]);  
            if(card == null)
                return;
            try
            {
                // Protocol 1 asks for T=1, and with ApplianceSession.flag nonzero a second
                // reconnect to T=0 follows and stands. Example: protocol 1 with flag 0 gives T=1
                // only; protocol 1 with flag 3 gives T=1 then T=0; protocol 0 gives T=0.
                if(protocol == 1)
                {
                    card.Reconnect(PCSC.SHARE_EXCLUSIVE, PCSC.PROTOCOL_T1, PCSC.LEAVE_CARD);
                }
                if(protocol != 1 || ApplianceSession.flag != 0)
                    card.Reconnect(PCSC.SHARE_EXCLUSIVE, PCSC.PROTOCOL_T0, PCSC.LEAVE_CARD);
            }
            catch(ExceptionRequestFailed exceptionrequestfailed)
            {
                throw exceptionrequestfailed;
            }
            // Logs the protocol the card reports as in force after reconnecting.
            Trace.logInfo(encodingStrings[4], encodingStrings[2] + card.getProto());
            return;
        }
        catch(ExceptionRequestFailed exceptionrequestfailed1)
        {
            throw exceptionrequestfailed1;
        }
    }

    public void disconnectSmartCard()
    {
        Trace.logInfo(encodingStrings[1], encodingStrings[0]);
        // UNPOWER_CARD powers the card off; clearing the field makes later reconnect calls return
        // early.
        card.Disconnect(PCSC.UNPOWER_CARD);
        card = null;
    }
    
    /**
     * Sends the whole array as one command and returns the card's response bytes.
     */
    public byte[] xferSmartCardBlock(byte[] bytesToSend) {
        return card.Transmit(bytesToSend, 0, bytesToSend.length);
    }

    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x44;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x44 : 
                ((i % 5) == 0 ? 0x55 : 
                ((i % 5) == 1 ? 0x5D :
                ((i % 5) == 2 ? 0x4C : 
                ((i % 5) == 3 ? 0x1F : 0x44)))));
        }
        return (new String(c)).intern();
    }
}
