/*
 * Drains a child process's standard output and error on a background thread, optionally sending
 * what it reads to the trace log. ExecuteCmd builds one per process, starts it, and calls
 * stopThread once the process ends or fails; each performTask pass takes whatever bytes are ready
 * on each stream without waiting for more.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.InputStream;

/**
 * Description: periodically reads stdout/stderr from a process
 */
class ThreadReadOutputStreamsOnProcess extends ThreadContinuous {

    /**
     * Both streams are taken from the process once, in the constructor, and are read only by
     * performTask.
     */
    InputStream stdout;

    InputStream stderr;

    private boolean logOutput = true;

    /**
     * Constructor
     * 
     * @param process
     *            Process to attach to
     * @param logOutput
     *            If true, all stdout/stderr is sent to the debug log; if false
     *            it is ignored
     * @throws ExceptionConstructorFailed
     */
    public ThreadReadOutputStreamsOnProcess(Process process, boolean logOutput)
            throws ExceptionConstructorFailed {
        super(5L);
        this.logOutput = logOutput;
        try {
            stdout = process.getInputStream();
            stderr = process.getErrorStream();
        } catch (Exception e) {
            // Any failure getting the streams is reported as ExceptionConstructorFailed, which
            // ExecuteCmd logs before waiting on the process without a reader.
            throw new ExceptionConstructorFailed();
        }
    }

    public void performTask() {
        // try to lift any input
        try {
            // available() is checked first so the read does not block waiting for output; one read
            // may still return fewer bytes than the buffer holds, leaving the rest for a later
            // pass.
            if (stdout.available() != 0) {
                byte[] data = new byte[stdout.available()];
                stdout.read(data);

                if (logOutput) {
                    // Bytes are decoded with the platform default charset, so a multi-byte
                    // character split across two passes is decoded in two pieces.
                    String msg = new String(data);
                    Trace.logInfo(zkmToString(""), zkmToString("") + msg);
                }
            }
        } catch (Exception exc) {
        }

        // try to lift any error
        try {
            // Kept in its own try so a failure on stdout does not skip stderr in the same pass;
            // exceptions on either stream are dropped and the pass simply ends.
            if (stderr.available() != 0) {
                byte[] data = new byte[stderr.available()];
                stderr.read(data);

                if (logOutput) {
                    String msg = new String(data);
                    Trace.logInfo(zkmToString(""), zkmToString("") + msg);
                }
            }

        } catch (Exception exc) {
        }
    }

    /**
     * Only logs a message; neither stream is closed here.
     */
    protected void cleanup() {
        Trace.logInfo(zkmToString(""), zkmToString(""));
    }

    // decodes a string stored in obfuscated form
    private static String zkmToString(String encoded) {
        // Same per-position XOR as the helper in ExecuteCmd but with its own key set, so text
        // prepared for one class does not read correctly through the other.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
