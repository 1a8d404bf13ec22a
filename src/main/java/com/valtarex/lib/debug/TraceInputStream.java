/*
 * Passes every read, skip and mark/reset to the wrapped stream and, when Trace says the stream is
 * logged, copies the bytes into a per-stream log file. The marked flag and markPos keep bytes
 * re-read after reset() from being written twice. Skipped bytes go into the log as filler so later
 * data keeps its place. If a log write fails, the log is closed and out is set to null, which
 * stops tracing while reads go on.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class TraceInputStream extends InputStream
{
	InputStream in = null;
	/**
	 * Null when the stream is not logged, when opening failed, or after close or a write failure;
	 * every method checks it before logging.
	 */
	FileOutputStream out = null;
	String logName;
	/**
	 * While marked, counts bytes read since mark(); after reset(), counts already-logged bytes
	 * that are still to be re-read.
	 */
	private long markPos = 0;
	private boolean marked = false;
	/**
	 * Shared filler for skipped bytes, filled once with a single constant byte.
	 */
	static final byte[] skipBuffer;

	static {
		skipBuffer = new byte[1024];
		Arrays.fill(skipBuffer, (byte)0x55);
	}
	
	public TraceInputStream(String streamName, Object object, InputStream in)
	{
		super();
		// Set before the check so data passes through even when no log is kept.
		this.in = in;
		if (!Trace.isStreamLogged(streamName, object)) {
			return;
		}
		logName = Trace.getFullStreamName(streamName, object) + zkmToString("");
		try {
			out = new FileOutputStream(logName);
			Trace.logInfo(zkmToString(""), zkmToString("") + logName);
		} catch (java.io.IOException e) {
			Trace.logError(zkmToString(""), zkmToString("") + logName, e);
		}
	}

	public int available() throws IOException {
		return in.available();
	}

	public void close() throws IOException {
		try {
			in.close();
		} finally {
			if (out != null) {
				try {
					out.close();
					out = null;
					Trace.logInfo(zkmToString(""), zkmToString("") + logName);
				} catch (java.io.IOException e) {
					Trace.logError(zkmToString(""), zkmToString("") + logName, e);
				}
			}
		}
	}

	public void mark(int readlimit) {
		in.mark(readlimit);
		marked = true;
		// Starts a new count; any re-read count left by an earlier reset() is dropped.
		markPos = 0;
	}

	public boolean markSupported() { 
		return in.markSupported();
	}

	public int read() throws IOException {
		int x = in.read();
		if (out != null) {
			if (x != -1) {
				if (!marked && markPos > 0) {
					// byte re-read after reset() was already logged
					markPos--;
				} else {
					if (marked)
						++markPos;
					try {
						out.write(x);
					} catch (java.io.IOException e) {
						// After a failed log write the log is closed, so later reads stop tracing
						// instead of failing again.
						Trace.logError(zkmToString(""), zkmToString("") + logName, e);
						try {
							out.close();
							out = null;
							Trace.logInfo(zkmToString(""), zkmToString("") + logName);
						} catch (java.io.IOException e2) {
							Trace.logError(zkmToString(""), zkmToString("") + logName, e2);
						}
					}
				}
			}
		}
		return x;
	}

	public int read(byte b[]) throws IOException {
		int count = in.read(b);
		if (out != null) {
			if (count != -1) {
				// Example: mark(), then 10 bytes read, then reset() leaves markPos 10; a read of 4
				// lowers it to 6, and a following read of 8 logs only its last 2 bytes, from start
				// 6.
				if (!marked && markPos > count) {
					// bytes re-read after reset() were already logged
					markPos -= count;
				} else {
					int start = 0;
					int length = count;
					if (marked) {
						markPos += count;
					} else {
						// When count equals markPos the length is 0, so nothing is written and
						// markPos is cleared.
						length = (int)(count - markPos);
						start += count - length;
						markPos = 0;
					}
					try {
						out.write(b, start, length);
					} catch (java.io.IOException e) {
						Trace.logError(zkmToString(""), zkmToString("") + logName, e);
						try {
							out.close();
							out = null;
							Trace.logInfo(zkmToString(""), zkmToString("") + logName);
						} catch (java.io.IOException e2) {
							Trace.logError(zkmToString(""), zkmToString("") + logName, e2);
						}
					}
				}
			}
		}
		return count;
	}

	public int read(byte b[], int off, int len) throws IOException {
		int count = in.read(b, off, len);
		if (out != null) {
			if (count != -1) {
				if (!marked && markPos > count) {
					// bytes re-read after reset() were already logged
					markPos -= count;
				} else {
					int length = count;
					if (marked) {
						markPos += count;
					} else {
						length = (int)(count - markPos);
						off += count - length;
						markPos = 0;
					}
					try {
						out.write(b, off, length);
					} catch (java.io.IOException e) {
						Trace.logError(zkmToString(""), zkmToString("") + logName, e);
						try {
							out.close();
							out = null;
							Trace.logInfo(zkmToString(""), zkmToString("") + logName);
						} catch (java.io.IOException e2) {
							Trace.logError(zkmToString(""), zkmToString("") + logName, e2);
						}
					}
				}
			}
		}
		return count;
	}

	public void reset() throws IOException {
		in.reset();
		// With marked cleared, markPos becomes the number of upcoming bytes to leave out of the
		// log.
		marked = false;
	}

	public long skip(long n) throws IOException {
		// The count the wrapped stream actually skipped, not the request, drives the log and is
		// returned.
		n = in.skip(n);
		if (n > 0) {
			if (out != null) {
				if (!marked && markPos > n) {
					markPos -= n;
				} else {
					long i = n;
					if (marked) {
						markPos += n;
					} else {
						i -= markPos;
						markPos = 0;
					}
					try {
						// skipped bytes are logged as filler
						while (i > skipBuffer.length) {
							out.write(skipBuffer);
							i -= skipBuffer.length;
						}
						out.write(skipBuffer, 0, (int) i);
					} catch (java.io.IOException e) {
						Trace.logError(zkmToString(""), zkmToString("") + logName, e);
						try {
							out.close();
							out = null;
							Trace.logInfo(zkmToString(""), zkmToString("") + logName);
						} catch (java.io.IOException e2) {
							Trace.logError(zkmToString(""), zkmToString("") + logName, e2);
						}
					}
				}
			}
		}
		return n;
	}

	// Decodes an XOR-obfuscated string literal.
	private static String zkmToString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five constants by position, so index 5 uses the same key as
			// index 0.
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
