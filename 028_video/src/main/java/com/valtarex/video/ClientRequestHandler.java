/*
 * Serves one accepted control connection by reading a single text request. A request that starts
 * with the session key plus a launch suffix is acknowledged, and the sessions named after that
 * prefix are started through the owning SocketAcceptLoop's SessionManager. A request equal to the
 * key plus a close suffix closes all sessions, and anything else is only logged. The socket is
 * closed afterwards, whether the request succeeded or failed with a logged exception.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

final class ClientRequestHandler implements Runnable {
    final Socket socket;
    final SocketAcceptLoop owner;

    private static final String[] strings;

    ClientRequestHandler(SocketAcceptLoop acceptLoop, Socket socket) {
        this.owner = acceptLoop;
        this.socket = socket;
    }

    public void run() {
        try {
            // The one-second timeout bounds the blocking read, so a silent client makes read throw
            // and this thread ends through the catch.
            this.socket.setSoTimeout(1000);
            byte buffer[] = new byte[2000];
            BufferedInputStream input = new BufferedInputStream(this.socket.getInputStream());
            BufferedOutputStream od = new BufferedOutputStream(this.socket.getOutputStream());

            // Only one read is made, so the request must arrive in it and fit in 2000 bytes, and
            // later bytes are never looked at. If the peer closes without sending, read returns -1
            // and the String constructor throws, which the catch logs.
            int bytesRead = input.read(buffer);

            Trace.logInfo(strings[10], strings[3] + bytesRead);

            String sessionRequest = new String(buffer, 0, bytesRead);

            Trace.logInfo(strings[12], strings[13] + sessionRequest);

            if (sessionRequest.startsWith(SessionManager.getSessionKey() + strings[5])) {
                Trace.logInfo(strings[14], strings[6] + sessionRequest);

                String sessions = sessionRequest.substring((SessionManager.getSessionKey() + strings[1]).length());

                Trace.logInfo(strings[0], strings[16] + sessions);

                String[] sessionsList = sessions.split(new String(new char[]{}));
                // The reply is written and flushed before launching, so the client gets it without
                // waiting for the sessions to start.
                String returnedMsg = SessionManager.getSessionKey() + strings[15];
                od.write(returnedMsg.getBytes());
                od.flush();

                SessionManager.launchMissingSessions(owner.manager, sessionsList);

            } else if (sessionRequest.equalsIgnoreCase(SessionManager.getSessionKey() + strings[11])) {

                // This branch needs the whole request to match, ignoring case, not just a prefix.
                Trace.logInfo(strings[9], strings[7]);

                SessionManager.closeAllSessions();
            } else {
                Trace.logInfo(strings[2], strings[4]);
            }
        } catch (Exception e) {
            Trace.logError(strings[8], e.getMessage(), e);
        }

        // Closing sits in its own try after the main one, so it runs on success and on a logged
        // failure alike. A failure to close is ignored.
        try {
            this.socket.close();
        } catch (IOException e) {
        }
    }

    private static char[] toXorChars(String string) {
        char[] characters = string.toCharArray();

        if (characters.length < 2) {
            characters[0] ^= 'M';
        }

        return characters;
    }

    /**
     * XORs each character with one of five fixed keys chosen by its index mod 5, so indexes 0, 5
     * and 10 share a key, and returns the interned result.
     */
    private static String xorDecode(char[] characters) {
        int i = 0;
        int j = characters.length;

        while (i < j) {
            switch (i % 5) {
                case 0:
                    characters[i] ^= '1';
                    break;
                case 1:
                    characters[i] ^= 'q';
                    break;
                case 2:
                    characters[i] ^= 'g';
                    break;
                case 3:
                    characters[i] ^= 'Y';
                    break;
                case 4:
                    characters[i] ^= 'M';
            }

            ++i;
        }

        return new String(characters).intern();
    }

    static {
        String[] string = new String[17];
        string[0] = xorDecode(toXorChars(""));
        string[1] = xorDecode(toXorChars(""));
        string[2] = xorDecode(toXorChars(""));
        string[3] = xorDecode(toXorChars(""));
        string[4] = xorDecode(toXorChars(""));
        string[5] = xorDecode(toXorChars(""));
        string[6] = xorDecode(toXorChars(""));
        string[7] = xorDecode(toXorChars(""));
        string[8] = xorDecode(toXorChars(""));
        string[9] = xorDecode(toXorChars(""));
        string[10] = xorDecode(toXorChars(""));
        string[11] = xorDecode(toXorChars(""));
        string[12] = xorDecode(toXorChars(""));
        string[13] = xorDecode(toXorChars(""));
        string[14] = xorDecode(toXorChars(""));
        string[15] = xorDecode(toXorChars(""));
        string[16] = xorDecode(toXorChars(""));

        strings = string;
    }
}
