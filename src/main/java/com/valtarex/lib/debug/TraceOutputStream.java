/*
 * Writes every byte to the wrapped stream and, when Trace says the stream is logged, writes the
 * same bytes to a per-stream log file. If opening the log fails, file stays null and the wrapper
 * only passes data through. If a log write fails, the log is closed and file is set to null, so
 * tracing stops while writes to the wrapped stream go on.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TraceOutputStream extends OutputStream
{
	OutputStream out = null;
	FileOutputStream file = null;
	String logName;

	public TraceOutputStream(String streamName, Object object, OutputStream out)
	{
		super();
		// Set before the check so writes pass through even when no log is kept.
		this.out = out;
		if (!Trace.isStreamLogged(streamName, object)) {
			return;
		}
		logName = Trace.getFullStreamName(streamName, object) + zkmToString("");
		try {
			file = new FileOutputStream(logName);
			Trace.logInfo(zkmToString(""), zkmToString("") + logName);
		} catch (java.io.IOException e) {
			Trace.logError(zkmToString(""), zkmToString("") + logName, e);
		}
	}

	/**
	 * Only the wrapped stream is flushed; FileOutputStream writes straight through without a
	 * buffer of its own.
	 */
	public void flush() throws IOException
	{
		out.flush();
	}

	public void close() throws IOException
	{
		try {
			out.close();
		} finally {
			if (file != null) {
				try {
					file.close();
					file = null;
					Trace.logInfo(zkmToString(""), zkmToString("") + logName);
				} catch (java.io.IOException e) {
					Trace.logError(zkmToString(""), zkmToString("") + logName, e);
				}
			}
		}
	}

	public void write(int x) throws IOException
	{
		// The wrapped write comes first, so if it throws, nothing is logged and the log holds only
		// bytes the wrapped stream accepted.
		out.write(x);
		if (file != null) {
			try {
				file.write(x);
			} catch (java.io.IOException e) {
				// Failures of the log are reported through Trace and never thrown to the caller.
				Trace.logError(zkmToString(""), zkmToString("") + logName, e);
				try {
					file.close();
					file = null;
					Trace.logInfo(zkmToString(""), zkmToString("") + logName);
				} catch (java.io.IOException e2) {
					Trace.logError(zkmToString(""), zkmToString("") + logName, e2);
				}
			}
		}
	}

	public void write(byte b[]) throws IOException
	{
		out.write(b);
		if (file != null) {
			try {
				file.write(b);
			} catch (java.io.IOException e) {
				Trace.logError(zkmToString(""), zkmToString("") + logName, e);
				try {
					file.close();
					file = null;
					Trace.logInfo(zkmToString(""), zkmToString("") + logName);
				} catch (java.io.IOException e2) {
					Trace.logError(zkmToString(""), zkmToString("") + logName, e2);
				}
			}
		}
	}

	public void write(byte b[], int off, int len) throws IOException
	{
		out.write(b, off, len);
		if (file != null) {
			try {
				file.write(b, off, len);
			} catch (java.io.IOException e) {
				Trace.logError(zkmToString(""), zkmToString("") + logName, e);
				try {
					file.close();
					file = null;
					Trace.logInfo(zkmToString(""), zkmToString("") + logName);
				} catch (java.io.IOException e2) {
					Trace.logError(zkmToString(""), zkmToString("") + logName, e2);
				}
			}
		}
	}

	// Decodes an XOR-obfuscated string literal.
	private static String zkmToString(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
