/*
 * Implements both sides of a fixed binary session handshake over data streams: a static sender
 * writes a request frame, and a static receiver reads and checks the reply into an
 * ApcpSessionSetup. Both frames start with a four-byte tag, then big-endian header fields, a
 * one-byte length and a data field padded with zeros to 32 bytes, so the two methods must agree on
 * field order byte for byte. Log and error texts come from the strings table, which the static
 * initializer fills once when the class loads. Each method reads PanelToolbar.flag on entry and
 * branches on it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ProtocolAPCP {

	public ProtocolAPCP() {
	}

	/**
	 * Writes one request frame and flushes it, and the caller owns the stream. With flag 0, data
	 * longer than 32 bytes is rejected before any frame byte is written, so a failed check leaves
	 * no partial frame on the stream.
	 */
	public static void sendSessionRequest(DataOutputStream stream,
			byte type, byte mode, byte option, int sessionId, byte data[])
			throws IOException {
		int flag = PanelToolbar.flag;
		int padding;
		Trace.logInfo(ProtocolAPCP.strings[1], ProtocolAPCP.strings[0] + sessionId);
		if (flag == 0) {
			if (data.length > 32) {
				throw new IOException(ProtocolAPCP.strings[3]);
			}
			// The tag from strings[2] goes out first, and writeBytes keeps only the low byte of
			// each char.
			stream.writeBytes(ProtocolAPCP.strings[2]);
			stream.writeInt(53);
			stream.writeShort(256);
			stream.writeShort(0);
			stream.writeByte(type);
			stream.writeByte(mode);
			stream.writeByte(option);
			stream.writeByte(0);
			stream.writeInt(sessionId);
			// The length fits in one byte because the check above caps data at 32 bytes.
			stream.writeByte(data.length);
			stream.write(data);
			// For example, 5 data bytes give a padding of 27, so the data field on the wire is
			// always 32 bytes for the receiver to skip over.
			padding = 32 - data.length;
		} else {
			padding = data.length - 32;
		}
		// the data field is padded with zeros to 32 bytes
		for (; padding > 0; padding--) {
			stream.writeByte(0);
			if (flag != 0)
				return;
		}

		// Flushing keeps no part of the frame waiting in a buffered stream.
		stream.flush();
	}

	/**
	 * Reads one reply frame. The wait for its first bytes is bounded, but once any header byte
	 * arrives the socket timeout is cleared, so the rest of the frame is read with blocking reads.
	 */
	public static ApcpSessionSetup receiveSessionSetup(
			DataInputStream stream, Socket socket)
			throws IOException, ExceptionRequestFailed {
		int flag = PanelToolbar.flag;
		Trace.logInfo(ProtocolAPCP.strings[9], ProtocolAPCP.strings[7]);
		byte header[] = new byte[4];
		// Each read blocks for at most 2000 ms. A timeout is swallowed and leaves count at 0, so
		// the loop tries again, and 90 tries give about 180 seconds before the IOException from
		// strings[4].
		socket.setSoTimeout(2000);
		int retries = 90;
		int count = 0;
		// poll for the header, up to 90 reads with a 2 second timeout each
		do {
			try {
				count = stream.read(header);
			} catch (SocketTimeoutException e) {
			}
			retries--;
		} while (count == 0 && retries > 0);
		if (retries == 0) {
			Trace.logInfo(ProtocolAPCP.strings[8], ProtocolAPCP.strings[5]);
			throw new IOException(ProtocolAPCP.strings[4]);
		}
		// A timeout of 0 means the later reads wait with no limit.
		socket.setSoTimeout(0);
		// A read may return fewer than 4 bytes; a count of 1 leaves 3 bytes, which readFully
		// places from offset 1.
		if (count > 0)
			stream.readFully(header, count, header.length - count);
		// Only the tag APCP is accepted.
		if (header[0] != 'A' || header[1] != 'P' || header[2] != 'C' || header[3] != 'P') {
			throw new IOException(ProtocolAPCP.strings[6]);
		}

		// The first int after the tag is read and discarded.
		stream.readInt();
		// The short must equal -32512, which is 0x8100 as a signed value, while the request writes
		// 0x0100 (256) at the same position.
		if (stream.readShort() != -32512)
			throw new IOException(ProtocolAPCP.strings[10]);
		stream.readShort();
		ApcpSessionSetup setup = new ApcpSessionSetup();
		setup.status = stream.readByte();
		setup.mode = stream.readByte();
		setup.sessionId = stream.readInt();
		setup.value = stream.readShort();
		// readByte is signed, so a length byte above 127 gives a negative size, and new byte[]
		// then throws NegativeArraySizeException.
		setup.data = new byte[stream.readByte()];
		stream.readFully(setup.data);
		// skip the zero padding of the 32-byte data field
		int remaining = 32 - setup.data.length;
		while (remaining > 0) {
			stream.readByte();
			remaining--;
			if (flag != 0)
				break;
		}

		return setup;
	}

	/**
	 * Holds the trace tags, log messages and exception texts, looked up by slot number; the static
	 * block fills it.
	 */
	private static final String strings[];
	static {
		// decode the obfuscated string table
		String decoded[] = new String[11];
		char chars[];

		chars = "".toCharArray();
		// Each char is XORed with a key chosen by its index mod 5 from 95, 29, 20, 101 and 122, so
		// index 7 uses 20. Each of the eleven blocks repeats this loop on its own literal and
		// stores the interned result in a different slot.
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[6] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[10] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[8] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[4] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[9] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[7] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[5] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[0] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[1] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[2] = (new String(chars)).intern();

		chars = "".toCharArray();
		for (int n = chars.length, i = 0; n > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decoded[3] = (new String(chars)).intern();
		// The table is published only after all eleven slots are assigned.
		strings = decoded;
	}
}
