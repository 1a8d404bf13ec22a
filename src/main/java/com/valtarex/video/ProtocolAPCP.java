/*
 * Writes and reads the fixed-size APCP session handshake over big-endian Data streams.
 * sendSessionRequest writes a 53-byte request carrying protocol, version, capability bits and up
 * to 32 random bytes. receiveSessionSetup waits for the 4-byte reply header with a retrying
 * timeout loop, checks the magic and message type, and then parses the reply body into an
 * ApcpSessionSetup.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;




public class ProtocolAPCP
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * These values are written as the single protocol byte of the request.
     */
    public static final byte PROTOCOL_APCP = 1;
    public static final byte PROTOCOL_AVMP = 2;
    public static final byte PROTOCOL_AVSP_PRIMARY = 3;
    public static final byte PROTOCOL_AVSP_SECONDARY = 4;
    public static final byte PROTOCOL_ASMP = 5;

    /**
     * Each capability is a distinct bit, so they combine with |, e.g. 0x0101 means cleartext TCP
     * plus keep-alive.
     */
    public static final int CONNECTION_TYPE_NONE = 0x00;
    public static final int CONNECTION_TYPE_TCP_CLEARTEXT = 0x01;
    public static final int CONNECTION_TYPE_TCP_RC4 = 0x02;
    public static final int CONNECTION_TYPE_SSL_ANONYMOUS = 0x04;
    public static final int CONNECTION_TYPE_SSL_CERT = 0x08;
    public static final int CONNECTION_TYPE_KEEP_ALIVE = 0x0100;

    public static void sendSessionRequest(
        DataOutputStream hOutStream,
        byte bProtocol,
        byte bVersionMajor,
        byte bVersionMinor,
        int nConnectionCapabilities,
        byte[] abRandomAuth)
        throws IOException
    {
        Trace.logInfo(TRACE_CONTEXT, "ProtocolAPCP.sendSessionRequest nConnectionType=" + nConnectionCapabilities);

        // Checked before anything is written, so an oversized value leaves the stream untouched.
        if (abRandomAuth.length > 32)
        {
            throw new IOException("Random number too long");
        }

        hOutStream.writeBytes("APCP");
        // 53 is the full request size: 4 magic + 4 length + 2 type + 2 reserved + 4
        // protocol/version bytes + 4 capabilities + 1 length + 32 random bytes.
        hOutStream.writeInt(53);
        hOutStream.writeShort((short) 0x100);
        hOutStream.writeShort((short) 0x00);

        hOutStream.writeByte(bProtocol);
        hOutStream.writeByte(bVersionMajor);
        hOutStream.writeByte(bVersionMinor);
        hOutStream.writeByte(0);

        hOutStream.writeInt(nConnectionCapabilities);
        hOutStream.writeByte(abRandomAuth.length);
        hOutStream.write(abRandomAuth);
        // Pads the random field to 32 bytes, e.g. 16 random bytes are followed by 16 zero bytes.
        for (int kk = 32 - abRandomAuth.length;kk > 0;kk--)
        {
            hOutStream.writeByte(0);
        }

        hOutStream.flush();
    }

    public static ApcpSessionSetup receiveSessionSetup(
        DataInputStream hInputStream,
        Socket hSocket)
        throws IOException, ExceptionRequestFailed
    {
        Trace.logInfo(TRACE_CONTEXT, "ProtocolAPCP.receieveSessionSetup");

        byte[] mHeaderBuffer = new byte[4];
        // 90 tries with a 2000 ms timeout each allow about 180 seconds for the header; a timeout
        // counts as a zero-byte read, and partial reads accumulate in nRead.
        int nCount = 90;
        int nRc;
        int nRead = 0;

        hSocket.setSoTimeout(2000);
        nRc = 0;
        do
        {
            try
            {
                nRc = hInputStream.read(mHeaderBuffer, nRead, mHeaderBuffer.length - nRead);
            }
            catch(SocketTimeoutException x)
            {
                nRc = 0;
            }

            if (nRc > 0)
            {
                nRead += nRc;
            }

            nCount--;
        } while ((nRc >= 0) && (nRead < mHeaderBuffer.length) && (nCount > 0));

        // Only running out of tries with an incomplete header throws here.
        if ((nRc >= 0) && (nRead < mHeaderBuffer.length))
        {
            Trace.logInfo(TRACE_CONTEXT, "ProtocolAPCP.receieveSessionSetup socket timed out");
            throw new IOException("Header read timed out");
        }

        // Zero disables the timeout, so the rest of the reply is read with blocking reads.
        hSocket.setSoTimeout(0);

        if ((mHeaderBuffer[0] != (byte) 'A')
            || (mHeaderBuffer[1] != (byte) 'P')
            || (mHeaderBuffer[2] != (byte) 'C')
            || (mHeaderBuffer[3] != (byte) 'P'))
        {
            throw new IOException("Header incorrect");
        }

        // The length field is read and discarded.
        hInputStream.readInt();

        // readShort is signed, so 0x8100 arrives as -32512 and matches the same cast on the right;
        // it is the request type 0x100 with the high bit set.
        int nMessageType = hInputStream.readShort();
        if (nMessageType != (short) 0x8100) {
            throw new IOException("Incorrect message type");
        }

        hInputStream.readShort();

        ApcpSessionSetup hSessionSetup = new ApcpSessionSetup();

        hSessionSetup.m_bVersionMajor = hInputStream.readByte();
        hSessionSetup.m_bVersionMinor = hInputStream.readByte();

        hSessionSetup.m_nConnectionCapabilities = hInputStream.readInt();
        hSessionSetup.m_sTcpPort = hInputStream.readShort();

        // Mirrors the request's random field: a length byte, that many bytes, then zero padding up
        // to 32.
        int nLength = hInputStream.readByte();
        hSessionSetup.m_abRandomAuth = new byte[nLength];
        hInputStream.readFully(hSessionSetup.m_abRandomAuth);

        int nPadding = 32 - hSessionSetup.m_abRandomAuth.length;
        for (int kk = nPadding;kk > 0;kk--)
        {
            hInputStream.readByte();
        }

        return hSessionSetup;
    }
}
