/*
 * Extends DataOutputStream so that ints, shorts, longs and byte arrays can be passed through
 * EndianXForm.transForm before the inherited writer sends them on. The plain inherited write
 * methods stay available next to these methods.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DataOutputStreamEndian extends DataOutputStream {
	/**
	 * Decodes a string that was XOR-encoded with a fixed five-character key.
	 * 
	 * @param sIn
	 *            the encoded string.
	 * @return the decoded string.
	 */
	private static String decodeString(String sIn) {
		// Same position-keyed XOR as elsewhere, with its own keys; it is used only for the log
		// text.
		char[] cIn = sIn.toCharArray();
		int len = cIn.length;

		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 45;
				break;
			}
			cIn[i] ^= key;
		}

		return new String(cIn);
	}

	public DataOutputStreamEndian(OutputStream out) {
		super(out);
	}

	public void writeIntEndian(int v) throws IOException {
		super.writeInt(EndianXForm.transForm(v));
	}

	public void writeShortEndian(short v) throws IOException {
		super.writeShort(EndianXForm.transForm(v));
	}

	public void writeLongEndian(long v) throws IOException {
		super.writeLong(EndianXForm.transForm(v));
	}

	public void writeByteArrayEndian(byte[] byteArray) throws IOException {
		try {
			// A NullPointerException here is logged and not thrown, so the caller cannot tell that
			// the write failed.
			super.write(EndianXForm.transForm(byteArray));
		} catch (NullPointerException e) {
			Trace.logError(
					decodeString(""),
					decodeString(""), e);
		}
	}
}
