/*
 * Accepts control connections on the SessionManager's server socket while the running thread is
 * still the manager's registered communicator thread. Each accepted socket gets its own
 * ClientRequestHandler thread. When the loop ends or fails, the communicator thread is cleared so
 * the manager no longer refers to this thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.net.Socket;

final class SocketAcceptLoop implements Runnable {
    final SessionManager manager;

    private static final String[] strings;

    SocketAcceptLoop(SessionManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            // The thread check runs only between accepts. A loop blocked in accept notices a
            // change only after the next connection arrives or accept throws.
            while (SessionManager.getCommunicatorThread() == Thread.currentThread()) {

                final Socket socket = SessionManager.getServerSocket(this.manager).accept();
                Trace.logInfo(strings[2], strings[0] + socket.getLocalPort());

                Thread t = new Thread(new ClientRequestHandler(this, socket));
                // Only connections from the expected address are served
                if (socket.getInetAddress().getHostAddress().equalsIgnoreCase(strings[1])) {
                    t.start();
                } else {
                    socket.close();
                }
            }

            // Reached only on a normal loop exit; on an exception the server socket is not closed
            // here.
            SessionManager.getServerSocket(this.manager).close();
        } catch (Exception e) {
            Trace.logError(strings[3], e.getMessage(), e);
        }

        // Runs after both a normal exit and a logged exception.
        SessionManager.setCommunicatorThread((Thread) null);
    }

    private static char[] toXorChars(String string) {
        char[] characters = string.toCharArray();

        if (characters.length < 2) {
            characters[0] ^= 'j';
        }

        return characters;
    }

    /**
     * Each character is XORed with one of five key characters picked by its index mod 5, and the
     * result is interned.
     */
    private static String xorDecode(char[] characters) {

        int i = 0;
        int j = characters.length;

        while (i < j) {
            switch (i % 5) {
                case 0:
                    characters[i] ^= 'U';
                    break;
                case 1:
                    characters[i] ^= 'y';
                    break;
                case 2:
                    characters[i] ^= '\027';
                    break;
                case 3:
                    characters[i] ^= '\033';
                    break;
                case 4:
                    characters[i] ^= 'j';
            }

            ++i;
        }

        return new String(characters).intern();
    }

    static {
        String[] string = new String[4];
        string[0] = xorDecode(toXorChars(""));
        string[1] = xorDecode(toXorChars(""));
        string[2] = xorDecode(toXorChars(""));
        string[3] = xorDecode(toXorChars(""));

        strings = string;
    }
}
