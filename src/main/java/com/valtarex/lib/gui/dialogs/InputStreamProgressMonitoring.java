/*
 * Input stream that reads through a BufferedInputStream, advances a JDialogProgress by the bytes
 * consumed, and checks the dialog's cancel button before each read or skip. Once the dialog is
 * cancelled, the next read or skip throws an IOException, which lets the caller's read loop stop.
 * The progress range is set once at construction, from the file length or from a value the caller
 * gives. Close, mark, reset and available pass straight to the buffer.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamProgressMonitoring extends InputStream {
  protected JDialogProgress progressDialog;
  protected BufferedInputStream buffered;
  /**
   * Texts for the log entry on a missing file (index 0) and for the cancellation exceptions from
   * read(), read(byte[]), read(byte[], int, int) and skip (indexes 1 to 4).
   */
  private final static String[] messages = { decode(""), decode(""), decode(""), decode(""),
      decode("") };

  public InputStreamProgressMonitoring(File file, JDialogProgress dialog)
      throws ExceptionConstructorFailed {
    try {
      progressDialog = dialog;
      // The range spans the file length in bytes, matching the byte counts later passed to
      // offsetValue.
      progressDialog.setRange(0, (int) file.length());
      buffered = new BufferedInputStream(new FileInputStream(file));
    } catch (FileNotFoundException error) {
      Trace.logError(messages[0], error.getMessage(), error);
      throw new ExceptionConstructorFailed(error.getMessage());
    }
  }

  /**
   * Wraps a stream and sets the range of the progress dialog explicitly.
   * 
   * @param stream stream to wrap
   * @param range initial range to use
   * @param dialog dialog to display progress on
   */

  public InputStreamProgressMonitoring(InputStream stream, int range, JDialogProgress dialog)
      throws ExceptionConstructorFailed {
    progressDialog = dialog;
    if (!Message.checkCalls) {
      progressDialog.setRange(0, range);
      // An already buffered stream is used as is rather than wrapped a second time.
      if (stream instanceof BufferedInputStream) {
        buffered = (BufferedInputStream) stream;
        return;
      }
    }
    buffered = new BufferedInputStream(stream);
  }

  public int read() throws IOException {
    boolean cancelled = progressDialog.checkCancelButton();
    if (Message.checkCalls) {
      return cancelled ? 1 : 0;
    }
    if (cancelled) {
      throw new IOException(messages[1]);
    }
    // Progress advances by one for each single-byte call.
    progressDialog.offsetValue(1);
    return buffered.read();
  }

  public int read(byte[] b) throws IOException {
    boolean cancelled = progressDialog.checkCancelButton();
    int bytesRead;
    if (Message.checkCalls) {
      bytesRead = cancelled ? 1 : 0;
    } else {
      if (cancelled) {
        throw new IOException(messages[2]);
      }
      bytesRead = buffered.read(b);
    }
    // The dialog advances by the count the buffer returned, for example 512 after a 512-byte read.
    progressDialog.offsetValue(bytesRead);
    return bytesRead;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    boolean cancelled = progressDialog.checkCancelButton();
    int bytesRead;
    if (Message.checkCalls) {
      bytesRead = cancelled ? 1 : 0;
    } else {
      if (cancelled) {
        throw new IOException(messages[3]);
      }
      bytesRead = buffered.read(b, off, len);
    }
    progressDialog.offsetValue(bytesRead);
    return bytesRead;
  }

  public long skip(long n) throws IOException {
    if (!Message.checkCalls) {
      if (progressDialog.checkCancelButton()) {
        throw new IOException(messages[4]);
      }
    }
    long skipped = buffered.skip(n);
    // Skipped bytes count as progress too, so skipping 100 bytes moves the dialog as far as
    // reading them would.
    progressDialog.offsetValue((int) skipped);
    return skipped;
  }

  public boolean markSupported() {
    // Reports no mark support to callers; mark and reset below still pass straight to the buffer.
    return false;
  }

  public void close() throws IOException {
    buffered.close();
  }

  public void mark(int readlimit) {
    buffered.mark(readlimit);
  }

  public void reset() throws IOException {
    buffered.reset();
  }

  public int available() throws IOException {
    return buffered.available();
  }

  // Decodes an encoded message with a repeating five-value XOR key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 102;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
