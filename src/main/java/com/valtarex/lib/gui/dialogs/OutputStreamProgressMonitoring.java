package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered output stream that reports the number of bytes written to a progress
 * dialog and stops writing once the dialog's cancel button has been pressed.
 */
public class OutputStreamProgressMonitoring extends OutputStream{
	
	protected JDialogProgress progressDialog = null;
	protected BufferedOutputStream bufferedOut = null;
	
	/**
     * Constructs a Progress monitoring buffered output stream for the specified (non-null)
     * file and a progress monitoring dialog box with the specified reference handle.  The
     * flow of data being streamed to the buffered output stream is directed by the 
     * progress dialog's cancel button. 
     *
     * @param   progressDialog  the progress monitoring dialog to associate with the 
     *                          progress monitoring stream.
     *
     * @throws 	ExceptionConstructorFailed
     *               If an error occurs during a construction attempt.
     */
	public OutputStreamProgressMonitoring(File destinationFile, 
			                           long dataLength, 
			                           JDialogProgress progressDialog) 
	                                          throws ExceptionConstructorFailed {
        try {
        	this.progressDialog = progressDialog;
        	this.progressDialog.setRange(0, (int)dataLength);

    		// Only constructr a buffered output stream with a real/actual file
        	this.bufferedOut = new BufferedOutputStream(new FileOutputStream(destinationFile));
        	
        } catch(FileNotFoundException exception) {
            Trace.logError(messages[2], exception.getMessage(), exception);
            throw new ExceptionConstructorFailed(exception.getMessage());
        }
    }
	
	/**
     * Constructs a Progress monitoring buffered output stream for the specified output
     * stream and a progress monitoring dialog box with the specified reference handle.  The
     * flow of data being streamed to the buffered output stream is directed by the 
     * progress dialog's cancel button. 
     *
     * @param   out             the stream to write to.
     * @param   max             the upper end of the progress range.
     * @param   progressDialog  the progress monitoring dialog to associate with the 
     *                          progress monitoring stream.
     *
     * @throws 	ExceptionConstructorFailed
     *               If an error occurs during a construction attempt.
     */
	public OutputStreamProgressMonitoring(	OutputStream out, int max, JDialogProgress progressDialog) 
	                                          throws ExceptionConstructorFailed {
		this.progressDialog = progressDialog;
		this.progressDialog.setRange(0, max);

		// Reuse the stream if it is already buffered
		if(out instanceof BufferedOutputStream) {
			this.bufferedOut  = (BufferedOutputStream)out;
		} else {
			this.bufferedOut  = new BufferedOutputStream(out);
		}
	}
	
		/**
	     * Writes <code>b.length</code> bytes to this buffered output stream.
	     *
	     * @param      b   the data.
	     *
	     * @exception  IOException  if an I/O error occurs.
	     */
		public void write(byte b[]) throws IOException {
			if(this.progressDialog.checkCancelButton())
				throw new IOException(messages[0]);
			
			this.progressDialog.offsetValue(b.length);
			this.bufferedOut.write(b);
		}
		
		/**
	     * Writes <code>len</code> bytes from the specified byte array
	     * starting at offset <code>off</code> to this buffered output stream.
	     *
	     * @param      b     the data.
	     * @param      off   the start offset in the data.
	     * @param      len   the number of bytes to write.
	     * @exception  IOException  if an I/O error occurs.
	     */
		public void write(byte b[], int off, int len) throws IOException {
			if(this.progressDialog.checkCancelButton())
				throw new IOException(messages[1]);
			
			this.progressDialog.offsetValue(len);
			this.bufferedOut.write(b, off, len);
		}
		
		/**
	     * Writes the specified byte to this buffered output stream.
	     *
	     * @param      b   the byte to be written.
	     * @exception  IOException  if an I/O error occurs.
	     */
		public void write(int b) throws IOException {
			this.progressDialog.offsetValue(1);
			this.bufferedOut.write(b);
		}
	
	
	/**
	 * Flushes the output buffer
	 */
	public void flush() throws IOException {
		this.bufferedOut.flush();
	}
	
	/**
	 * Closes the OutputStream
	 */
	public void close()  throws IOException {
		this.bufferedOut.close();
	}
	
	private static final String[] messages;
	static
	{
	  String[] encoded = { "", "", "" };
	  messages = new String[encoded.length];
	  for (int k = 0; k < encoded.length; k++)
	    messages[k] = decode(encoded[k]);
	}

	// Strings are stored XOR-scrambled with a repeating five-character key
	private static String decode(String encoded)
	{
	  char[] chars = encoded.toCharArray();
	  for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	      case 0: key = 62; break;
	      case 1: key = 56; break;
	      case 2: key = 81; break;
	      case 3: key = 52; break;
	      default: key = 96; break;
	    }
	    chars[i] = (char)(chars[i] ^ key);
	  }
	  return new String(chars).intern();
	}
	
}
