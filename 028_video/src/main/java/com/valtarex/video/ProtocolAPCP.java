package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Protocol APCP session setup routines
 * 
 */

public class ProtocolAPCP {
    public final static byte PROTOCOL_APCP    = 1;
    public final static byte PROTOCOL_AVMP    = 2;
    public final static byte PROTOCOL_AVSP_PRIMARY = 3;
    public final static byte PROTOCOL_AVSP_SECONDARY = 4;
    public final static byte PROTOCOL_ASMP    = 5;

    public final static int CONNECTION_TYPE_NONE          = 0;
    public final static int CONNECTION_TYPE_TCP_CLEARTEXT = 1;
    public final static int CONNECTION_TYPE_TCP_RC4       = 2;
    public final static int CONNECTION_TYPE_SSL_ANONYMOUS = 4;
    public final static int CONNECTION_TYPE_SSL_CERT      = 8;
    public final static int CONNECTION_TYPE_KEEP_ALIVE    = 256;

    private final static String strings[] = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    public static void sendSessionRequest(DataOutputStream dos, byte protocol, byte connectMode, byte subProtocol, int deviceID, byte[] accessToken) throws IOException {
        try {
            Trace.logInfo(strings[8], strings[7]+deviceID);

            if (accessToken.length > 32) {
                String errorMessage = new String(strings[10]);
                throw new IOException(errorMessage);
            }
        } catch (IOException ex) {
            throw ex;
        }

        String signatureStr = new String(strings[9]);

        // send the signature string with network byte order
        dos.writeBytes(signatureStr);

        // send 4-byte header length with network byte order
        dos.writeInt(53);

        // send major version with network byte order
        dos.writeShort(0x100);

        // send minor version with network byte order
        dos.writeShort(0x0000);

        // send session request
        dos.writeByte(protocol);
        dos.writeByte(connectMode);
        dos.writeByte(subProtocol);
        dos.writeByte(0);
        dos.writeInt(deviceID);
        dos.writeByte(accessToken.length);
        dos.write(accessToken);

        // pad the access token to 32 bytes
        for (int i = 32 - accessToken.length; i > 0; i--) {
            dos.writeByte(0);
        }

        dos.flush();
    }

    public static ApcpSessionSetup receiveSessionSetup (DataInputStream dis, Socket socket) throws IOException, ExceptionRequestFailed {
        Trace.logInfo(strings[5], strings[3]);

        //
        // read the "APCP" from server...
        // we wait the socket for 180s. If no "APCP" nor the socket
        // is closd, we close the socket. We do this
        // because sometime when load is heavy, the session manager
        // could not respond to our connection request; but it won't
        // close the socket. In order to prevent server side from
        // confusing, we shall close the socket since we have tried
        // for 180 seconds.
        //
        byte [] tmp_apcp = new byte[4];
        int apcp_read  = 0;
        int exp_time   = 90; // expired
        socket.setSoTimeout(2000); // set timeout to 2 seconds

        do {
            try {
                apcp_read = dis.read(tmp_apcp);
            } catch (SocketTimeoutException e) {}

            exp_time--;
        } while (apcp_read == 0 && exp_time > 0);

        if (exp_time == 0) {
            Trace.logInfo(strings[4], strings[0]);
            String errorMessage = new String(strings[1]);
            throw new IOException(errorMessage);
        }

        socket.setSoTimeout(0);
        if (apcp_read > 0) dis.readFully(tmp_apcp, apcp_read, tmp_apcp.length - apcp_read);
        if (tmp_apcp[0] == 'A' && tmp_apcp[1] == 'P' && tmp_apcp[2] == 'C' && tmp_apcp[3] == 'P') {
            dis.readInt();
            short assignedID = dis.readShort();

            if (assignedID != (short) 0x8100) {
                String errorMessage = new String(strings[2]);
                throw new IOException(errorMessage);
            }

            dis.readShort();

            ApcpSessionSetup apcpSessionSetup = new ApcpSessionSetup();

            apcpSessionSetup.protocol = dis.readByte();
            apcpSessionSetup.connectMode = dis.readByte();
            apcpSessionSetup.sessionId = dis.readInt();
            apcpSessionSetup.port = dis.readShort();
            int accessTokenLength = dis.readByte();

            apcpSessionSetup.accessToken = new byte[accessTokenLength];

            dis.readFully(apcpSessionSetup.accessToken);

            // skip the padding after the access token
            for (int i = 32 - accessTokenLength; i > 0; i--) {
                dis.readByte();
            }

            return apcpSessionSetup;
        } else { // did not receive 'APCP'
            String errorMessage = new String(strings[6]);
            throw new IOException(errorMessage);
        }
    }


    private static char[] encodeChars(String data) {
        char[] encodedChars = data.toCharArray();

        if (encodedChars.length < 2 ) {
            encodedChars[0] ^= 0x47;
        }

        return (encodedChars);
    }

        private static String decodeString(char[] encodedChars) {
        char[] decodedChars = encodedChars;

        for (int i = 0; i < decodedChars.length; ++i) {
            decodedChars[i] ^= (i % 5) == 0 ? 0x47 : (i % 5) == 1 ? 0x27 :
                (i % 5) == 2 ? 0x50 : (i % 5) == 3 ? 0x64 : 0x47;
        }

        return (new String(decodedChars).intern());
        }
}
