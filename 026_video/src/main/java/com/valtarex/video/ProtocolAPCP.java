/*
 * Handles the APCP session handshake over a socket. sendSessionRequest writes a fixed request
 * layout: a magic string, a length, a version word, the request bytes, a transaction ID and a
 * credential field padded to 32 bytes. receiveSessionSetup polls with short timeouts until the
 * first reply bytes arrive, then reads the rest of the reply with blocking reads. It checks the
 * "APCP" tag and the 0x8100 version word, then fills an ApcpSessionSetup. The reply's payload uses
 * the same 32-byte padded layout as the request's credentials.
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
	public static void sendSessionRequest(DataOutputStream out, byte requestTypeNum, byte reflectionPort,
			byte clientVideoCaps, int transactionID, byte[] credentials) throws IOException
	{
		Trace.logInfo(decodeString(""), decodeString("") + transactionID);

		// The credential field has a fixed size of 32 bytes, so longer credentials cannot fit in
		// it.
		if(credentials.length > 32){
			throw new IOException(decodeString(""));
		}

        out.writeBytes(decodeString(""));
        out.writeInt(53);             // LENGTH

        out.writeShort(0x0100);       // version
        out.writeShort(0);                          // padding

        out.writeByte(requestTypeNum); // REQUEST_TYPE
        out.writeByte(reflectionPort);
        out.writeByte(clientVideoCaps);
		out.writeByte(0); // reserved
        out.writeInt(transactionID); // TRANSACTION_ID

		// The field is one length byte, then the credential bytes, then zero bytes up to 32; for
		// example, 20 bytes of credentials get 12 zero bytes.
		out.writeByte(credentials.length); //credentials
		out.write(credentials); //credentials

		// pad the credentials field to 32 bytes
		int savedLCtr = 32-credentials.length;
		while(savedLCtr>0){
			out.writeByte(0);
			savedLCtr--;
		}
		out.flush();
    }

	public static ApcpSessionSetup receiveSessionSetup(DataInputStream in, Socket socket) throws IOException, ExceptionRequestFailed {
        Trace.logInfo(decodeString(""), decodeString(""));
        byte[] headerBuf = new byte[4];
        // With 90 polls of 2000 ms each, the method waits about 180 seconds for the first header
        // bytes.
        int retries = 90;
        int initialReadTimeout = 2000;
        socket.setSoTimeout(initialReadTimeout);
		int numRead = 0;

        do
        {
            try
			{
				// A timeout leaves numRead unchanged, so the loop keeps polling.
				numRead = in.read(headerBuf);
			}
            catch(SocketTimeoutException e)
			{
                // do nothing
			}
            retries--;
        }
        while(numRead==0 && retries > 0);

        // Retries reach zero when every poll used up its timeout.
        if(retries==0)
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            throw new IOException(decodeString(""));
        }

        // A timeout of 0 makes the later reads block until data arrives.
        socket.setSoTimeout(0);
        // Completes a header that arrived only in part during polling.
        if(numRead > 0) in.readFully(headerBuf, numRead, headerBuf.length - numRead);
		if(headerBuf[0] != (byte)'A' || headerBuf[1] != (byte)'P' || headerBuf[2] != (byte)'C') {
			throw new IOException(decodeString(""));
		}
		if(headerBuf[3] != (byte)'P'){
			throw new IOException(decodeString(""));
		}
		int len = in.readInt(); // Length returned,  may not actually use.
		short u1 = in.readShort();
		if(u1 != (short)0x8100) {
			throw new IOException(decodeString(""));
		}
		short u2 = in.readShort();
		ApcpSessionSetup retStruct = new ApcpSessionSetup();
		retStruct.videoResolution = in.readByte(); // Video Interlace and Resolution.
		retStruct.videoScaling = in.readByte(); // Video Scaling Type and Mouse Mode.
		retStruct.sessionInfo = in.readInt();
		retStruct.usageFlags = in.readShort(); // Limited usage indicator flags.

		// The payload length comes from a single byte, and the padding after the payload is
		// skipped up to 32 bytes; for example, a 10-byte payload skips 22 bytes.
		retStruct.payload = new byte[in.readByte()];
		in.readFully(retStruct.payload);

		// skip the padding up to 32 bytes
		int savedLCtr = 32-retStruct.payload.length;
		while(savedLCtr>0){
			in.readByte();
			savedLCtr--;
		}

		return retStruct;
    }

	// decodes an obfuscated string literal by XOR with a repeating 5-value key
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		// Each character is XORed with one of five values, chosen by its index modulo 5; for
		// example, index 7 uses the value from case 2.
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 117;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

}
