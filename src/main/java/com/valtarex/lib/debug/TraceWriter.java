package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** This class extends the java.io.Writer standard class to add file tracing to
 *  traceable files that may need to be examined after a Java crash occurs. This class
 *  simply wraps a Writer, and local traces can be used for all files handled by Writers.
 */
public class TraceWriter
extends Writer {
    Writer wrapped = null;
    FileWriter fileWriter = null;
    String fileName;

    /** Creates an instance of this TraceWriter class
     * @param streamName the name to be associated with the trace data written with this class
     * @param parent a Java object that is considered the parent of the calling class (may indicate the application)
     * @param writer the Java object that implements the Writer interface that will actually handle all writes to the stream
     */
    public TraceWriter(String streamName, Object parent, Writer writer) {
        wrapped = writer;


        if (Trace.isStreamLogged(streamName, parent) ) {

            // Create a file for this stream. Use Trace to obtain the filename to use for tracing this stream's data
            // to ensure that the same conventions are followed as other Trace files, etc.
            fileName = Trace.getFullStreamName(streamName, parent) + unscramble("");
            try {
                fileWriter = new FileWriter(fileName);
                Trace.logInfo(unscramble(""), unscramble("") + fileName);

            } catch (IOException e) {
                Trace.logError(unscramble(""), unscramble("") + fileName, e);
            }
        }

    }

    /** Flushes the wrapped Writer.
     * @throws IOException if the wrapped Writer throws an IOException.
     */
    public void flush()
    throws IOException {
        wrapped.flush();
    }

   /** Closes the wrapped Writer, then the trace file writer (if used). The trace file is
    * closed even if closing the wrapped Writer fails; errors closing the trace file are logged.
    * @throws IOException if the wrapped Writer throws an IOException.
    */
    public void close()
    throws IOException {
        try {
            wrapped.close();
        } finally {
            try {
                if(fileWriter != null) {
                    fileWriter.close();
                    fileWriter = null;
                    Trace.logInfo(unscramble(""), unscramble("") + fileName);
                }
            } catch (IOException e) {
                Trace.logError(unscramble(""), unscramble("") + fileName, e);
            }
        }
    }

    public void write(int i)
    throws IOException {
        wrapped.write(i);
        try {
            if(fileWriter != null) {
                fileWriter.write(i);
            }
        } catch (IOException e) {
            Trace.logError(unscramble(""), unscramble("") + fileName, e);
            // Try to close file so no futher access is attempted
            try {
                fileWriter.close();
                fileWriter = null;
                Trace.logInfo(unscramble(""), unscramble("") + fileName);
            } catch (IOException ee) {
                Trace.logError(unscramble(""), unscramble("") + fileName, ee);
            }
        }
    }

    public void write(char cbuf[])
    throws IOException {
        wrapped.write(cbuf);
        try {
            if(fileWriter != null) {
                fileWriter.write(cbuf);
            }
        } catch (IOException e) {
            Trace.logError(unscramble(""), unscramble("") + fileName, e);
            // Try to close file so no futher access is attempted
            try {
                fileWriter.close();
                fileWriter = null;
                Trace.logInfo(unscramble(""), unscramble("") + fileName);
            } catch (IOException ee) {
                Trace.logError(unscramble(""), unscramble("") + fileName, ee);
            }
        }
    }

    public void write(char cbuf[], int i, int j)
    throws IOException {
        wrapped.write(cbuf, i, j);
        try {
            if(fileWriter != null) {
                fileWriter.write(cbuf, i, j);
            }
        } catch (IOException e) {
            Trace.logError(unscramble(""), unscramble("") + fileName, e);
            // Try to close file so no futher access is attempted
            try {
                fileWriter.close();
                fileWriter = null;
                Trace.logInfo(unscramble(""), unscramble("") + fileName);
            } catch (IOException ee) {
                Trace.logError(unscramble(""), unscramble("") + fileName, ee);
            }
        }
    }

    public void write(String s)
    throws IOException {
        wrapped.write(s);
        try {
            if(fileWriter != null) {
                fileWriter.write(s);
            }
        } catch (IOException e) {
            Trace.logError(unscramble(""), unscramble("") + fileName, e);
            // Try to close file so no futher access is attempted
            try {
                fileWriter.close();
                fileWriter = null;
                Trace.logInfo(unscramble(""), unscramble("") + fileName);
            } catch (IOException ee) {
                Trace.logError(unscramble(""), unscramble("") + fileName, ee);
            }
        }
    }

    public void write(String s, int i, int j)
    throws IOException {
        wrapped.write(s, i, j);
        try {
            if(fileWriter != null) {
                fileWriter.write(s, i, j);
            }
        } catch (IOException e) {
            Trace.logError(unscramble(""), unscramble("") + fileName, e);
            // Try to close file so no futher access is attempted
            try {
                fileWriter.close();
                fileWriter = null;
                Trace.logError(unscramble(""), unscramble("") + fileName);
            } catch (IOException ee) {
                Trace.logError(unscramble(""), unscramble("") + fileName, ee);
            }
        }
    }

    // Restores a string stored in scrambled form (XOR with a 5-value repeating key).
    private static String unscramble(String s) {
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
