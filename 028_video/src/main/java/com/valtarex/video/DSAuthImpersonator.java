package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.InetAddress;

public class DSAuthImpersonator
{
    private String errorMessage;
    private static final String[] strings = {
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
    };

    public DSAuthImpersonator()
    {
        errorMessage = "";
    }

    /**
     * Builds the authentication packet, sends it DES encrypted and reads the result.
     * @param fDataOut output stream
     * @param fDataIn input stream
     * @param p_strRealAddr address (not used)
     * @param p_nPort port number
     * @param port0Status port0 status
     * @return true if the result code is 0
     * @throws IOException if I/O error
     */
    public boolean DSConnectAuth(DataOutputStreamEndian fDataOut, DataInputStreamEndian fDataIn,
            String p_strRealAddr, int p_nPort, int port0Status) throws IOException
    {
        Trace.logInfo(strings[8], strings[5]);
        byte[] pDESKey = {};
        String PROTOCOL_VERSION = strings[6];
        String PROTOCOL_TYPE = strings[1];
        String APPLIANCE_SIGNATURE = strings[7];
        String APPLIANCE_TERMINAL = strings[2];

        // Get the address of the local host
        InetAddress LocalInetAddress = InetAddress.getLocalHost();
        byte[] pbaRealAddr = LocalInetAddress.getAddress();

        int nSize = 46 + PROTOCOL_TYPE.length() + 1 + 4 + 4;
        byte[] pAuthPacket = new byte[nSize];
        // add signature at the start of the packet
        System.arraycopy(APPLIANCE_SIGNATURE.getBytes(), 0, pAuthPacket, 0, APPLIANCE_SIGNATURE.length());
        // add length field
        System.arraycopy(EndianXForm.transFormArray(pAuthPacket.length), 0, pAuthPacket, 4, 4);
        // add protocol version
        System.arraycopy(PROTOCOL_VERSION.getBytes(), 0, pAuthPacket, 8, PROTOCOL_VERSION.length());
        // add local address
        System.arraycopy(EndianXForm.transForm(pbaRealAddr), 0, pAuthPacket, 28, 4);
        // add fixed 0x2000 field
        System.arraycopy(EndianXForm.transFormArray((short) 0x2000), 0, pAuthPacket, 32, 2);
        // add port
        System.arraycopy(EndianXForm.transFormArray(p_nPort), 0, pAuthPacket, 34, 4);
        // add port status
        System.arraycopy(EndianXForm.transFormArray(port0Status), 0, pAuthPacket, 38, 4);
        // protocol type length and protocol type
        System.arraycopy(EndianXForm.transFormArray(PROTOCOL_TYPE.length() + 1), 0, pAuthPacket, 42, 4);
        System.arraycopy(PROTOCOL_TYPE.getBytes(), 0, pAuthPacket, 46, PROTOCOL_TYPE.length());
        // add connect data length past the terminating zero
        System.arraycopy(EndianXForm.transFormArray(0), 0, pAuthPacket, 46 + PROTOCOL_TYPE.length() + 1, 4);
        System.arraycopy(APPLIANCE_TERMINAL.getBytes(), 0, pAuthPacket, 46 + PROTOCOL_TYPE.length() + 1 + 4,
                APPLIANCE_TERMINAL.length());
        EncryptedMessage Encrypted_message = Des.DESEncryptMessage(pAuthPacket, pDESKey);

        fDataOut.writeBytes(strings[4]);

        int length = 20 + Encrypted_message.m_nLength + 4;
        fDataOut.writeIntEndian(length);
        fDataOut.writeIntEndian(1);
        fDataOut.writeIntEndian(0);
        fDataOut.writeIntEndian(Encrypted_message.m_nLength);
        fDataOut.writeInt(Encrypted_message.m_nLength);
        // Send IV
        fDataOut.write(Encrypted_message.m_baInitVector);
        // Send length
        fDataOut.write(Encrypted_message.m_baMessageLength);
        // Send encrypted message
        fDataOut.write(Encrypted_message.m_baEncryptedMessage);
        fDataOut.writeBytes(strings[3]);

        fDataOut.flush();

        // skip the first two ints of the reply
        fDataIn.readIntEndian();

        fDataIn.readIntEndian();

        // Read result code (0 is success)
        int rc = fDataIn.readIntEndian();

        // skip the last int of the reply
        fDataIn.readIntEndian();

        switch (rc)
        {
        case 0:
            return true;
        default:
            errorMessage = strings[0];
        }
        return false;
    }

    private static char[] stringToChars(String string)
    {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 0x13;
        return array;
    }

    private static String charsToDecodedString(char[] data)
    {
        for (int i = 0, count = data.length; i < count; ++i)
            data[i] ^= 0x1 + (i % 5 == 0 ? 0x6f : i % 5 == 1 ? 0x60 : i % 5 == 2 ? 0x3f : i % 5 == 3 ? 0x5e : 0x12);
        return new String(data).intern();
    }

}
