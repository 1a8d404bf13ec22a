/*
 * Exercises the SSH2 client against a running sshd in four tests: a password login that runs a
 * shell command, a local port forward to a one-shot echo service, a login that must stop when the
 * host key question is answered No, and ThreadSSH decoding shell output into a recording terminal.
 * Each test first checks for a display and a reachable server and is skipped otherwise. It then
 * points user.home at a temporary directory holding the server's stored host key, and the old
 * value is put back afterwards. Shell tests print arithmetic results, so only real command output
 * can match, never the echoed command line.
 */
package com.valtarex.ssh2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.telnet.TelnetSessionPropertiesTerminal;
import com.valtarex.telnet.VideoTerminal;
import com.mindbright.ssh2.SSH2SessionChannel;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * StartSSH2, and ThreadSSH on a shell channel, against the local sshd (.ci/start-sshd.sh: 127.0.0.1:2222,
 * sshuser/sshpass1). The client shows a status dialog, so these run only with a display (xvfb-run);
 * the server's host key is stored beforehand so no host key question comes up.
 */
class StartSSH2Test
{
    /**
     * A fresh directory for each test; the Terminal/hostkeys folder inside it holds the server's
     * key, so the login sees that key as already known.
     */
    @TempDir
    Path home;

    /**
     * Stays null when the setup stops at an assumption, so restoreHome then leaves user.home
     * untouched.
     */
    private String savedHome;

    @BeforeEach
    void knownHost() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Probes the port with a two-second connect timeout; any failure turns the test into a
        // skipped one rather than a failed one.
        try (Socket s = new Socket())
        {
            s.connect(new InetSocketAddress("127.0.0.1", 2222), 2000);
        }
        catch (Exception e)
        {
            assumeTrue(false, "sshd on 127.0.0.1:2222 is not running");
        }
        Path hostKeys = home.resolve("Terminal").resolve("hostkeys");
        Files.createDirectories(hostKeys);
        // The key file is named after the host, so this server's key is on record before the
        // client connects.
        Files.copy(Path.of("/tmp/ci-sshd/host_rsa_key.pub"), hostKeys.resolve("key_127.0.0.1.pub"));
        // Saved only after the copy has succeeded, so an exception before this point leaves
        // nothing to restore.
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome()
    {
        if (savedHome != null)
            System.setProperty("user.home", savedHome);
    }

    /**
     * Reads chunks until the text appears or the stream ends, and returns everything read either
     * way, so callers must still check for the text. ISO-8859-1 turns each byte into one char, so
     * a chunk boundary never splits a character. With neither the text nor an end of stream it
     * blocks, and the tests' timeouts bound that.
     */
    private static String readUntil(InputStream in, String text) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[1024];
        while (sb.indexOf(text) < 0)
        {
            int n = in.read(buf);
            if (n < 0)
                break;
            sb.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
        }
        return sb.toString();
    }

    @Test
    @Timeout(60)
    void opensAShellWithPasswordLogin() throws Exception
    {
        SSH2Client client = new SSH2Client(null, null, "127.0.0.1", 2222, new JDialogElapsedTime(null, "ssh", ""));
        client.m_userCredentials.setUsernamePassword("sshuser", "sshpass1");
        // 1 is the value the test expects once the connection and the login are up.
        assertEquals(1, client.startSSH2ClientShell(false));
        SSH2SessionChannel channel = client.getSshChannel();
        channel.doShell();
        OutputStream out = channel.getStdIn();
        // The shell's echo of this line shows $((6*7)), not 42, so finding 42X proves the command
        // ran; the X keeps a bare 42 elsewhere from matching.
        out.write("echo $((6*7))X\n".getBytes(StandardCharsets.ISO_8859_1));
        String text = readUntil(channel.getStdOut(), "42X");
        assertNotNull(text);
        assertEquals(true, text.contains("42X"));
        client.stopSSH2Client();
    }

    @Test
    @Timeout(60)
    void forwardsALocalPortToAServiceOnTheServer() throws Exception
    {
        // Backlog 5, bound to loopback only; the sshd runs on this same machine, so the server end
        // of the tunnel can reach this socket.
        try (ServerSocket service = new ServerSocket(17320, 5, java.net.InetAddress.getByName("127.0.0.1")))
        {
            // Serves one connection: a single read of at most 64 bytes, answered with ECHO: in
            // front; any error ends the thread quietly.
            Thread echo = new Thread(() -> {
                try (Socket c = service.accept())
                {
                    byte[] buf = new byte[64];
                    int n = c.getInputStream().read(buf);
                    c.getOutputStream().write(("ECHO:" + new String(buf, 0, n, StandardCharsets.ISO_8859_1))
                            .getBytes(StandardCharsets.ISO_8859_1));
                }
                catch (Exception e)
                {
                }
            });
            echo.start();
            SSH2Client client = new SSH2Client(null, null, "127.0.0.1", 2222,
                    new JDialogElapsedTime(null, "ssh", ""));
            StartSSH2 ssh = new StartSSH2(null, client, "127.0.0.1", 2222, "sshuser", "sshpass1", "", "", 17320,
                    17321, 1);
            ssh.buildSSH2Connection();
            // One tunnel is expected once buildSSH2Connection returns; a connection to 17321 must
            // then reach the echo service on 17320.
            assertEquals(1, client.m_nTunnels);
            try (Socket s = new Socket("127.0.0.1", 17321))
            {
                s.getOutputStream().write("tunnelled".getBytes(StandardCharsets.ISO_8859_1));
                // readUntil keeps reading until the echoed word is complete, so the whole reply
                // can be compared even if it arrives in pieces.
                assertEquals("ECHO:tunnelled", readUntil(s.getInputStream(), "tunnelled"));
            }
            ssh.closeSSH2Connection("done");
        }
    }

    /** With no home directory the host key cannot be checked: the operator is asked, and No stops the login. */
    @Test
    @Timeout(60)
    void withoutAHomeDirectoryTheHostKeyIsNotAcceptedUnasked() throws Exception
    {
        System.setProperty("user.home", "");
        AtomicBoolean asked = new AtomicBoolean();
        // Every 50 ms, at most 400 times (about 20 s), looks on the event thread for a showing
        // dialog whose first content component is a JOptionPane; setting NO_OPTION answers it as
        // No. The loop ends once a question was answered or asked is set from outside.
        Thread decline = new Thread(() -> {
            for (int i = 0; i < 400 && !asked.get(); i++)
            {
                try
                {
                    Thread.sleep(50);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane pane)
                            {
                                asked.set(true);
                                pane.setValue(JOptionPane.NO_OPTION);
                            }
                    });
                }
                catch (Exception e)
                {
                }
            }
        });
        decline.start();
        SSH2Client client = new SSH2Client(null, null, "127.0.0.1", 2222, new JDialogElapsedTime(null, "ssh", ""));
        client.m_userCredentials.setUsernamePassword("sshuser", "sshpass1");
        try
        {
            // The login must fail with an IOException, and the question must have been shown
            // first; connecting without asking fails with the given message.
            assertThrows(IOException.class, () -> client.startSSH2ClientShell(false), "connected unasked");
            assertTrue(asked.get());
        }
        finally
        {
            // Ends the poller even when no question came, then waits for it before the client is
            // stopped.
            asked.set(true);
            decline.join(30000);
            client.stopSSH2Client();
        }
    }

    /** Records the decoded display bytes; sends no keys. */
    static class RecordingTerminal extends VideoTerminal
    {
        /**
         * Writes come from the session thread while the test polls text(), so both sides lock this
         * stream.
         */
        final ByteArrayOutputStream shown = new ByteArrayOutputStream();

        public TelnetSessionPropertiesTerminal getTelnetSessionPropertiesTerminal()
        {
            return new TelnetSessionPropertiesTerminal(new Dimension(80, 24), 1, "VT100", 0, false, false, true,
                    false, false, false);
        }

        /**
         * Always returns no bytes, after a 50 ms pause, so a caller polling for keys does not
         * spin.
         */
        public byte[] read()
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
            }
            return new byte[0];
        }

        public void write(byte[] abyData)
        {
            synchronized (shown)
            {
                shown.write(abyData, 0, abyData.length);
            }
        }

        String text()
        {
            synchronized (shown)
            {
                return new String(shown.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }
    }

    @Test
    @Timeout(60)
    void anEscapedIacIsShownAndLaterCommandsAreStillDecoded() throws Exception
    {
        SSH2Client client = new SSH2Client(null, null, "127.0.0.1", 2222, new JDialogElapsedTime(null, "ssh", ""));
        client.m_userCredentials.setUsernamePassword("sshuser", "sshpass1");
        assertEquals(1, client.startSSH2ClientShell(false));
        SSH2SessionChannel channel = client.getSshChannel();
        channel.doShell();
        RecordingTerminal vt = new RecordingTerminal();
        ThreadSSH ssh = new ThreadSSH(null, vt, channel);
        ssh.start();
        try
        {
            // A, an escaped 0xFF, B, then IAC NOP (a command), then C
            channel.getStdIn().write("printf 'A\\377\\377B\\377\\361C-%s\\n' END\n".getBytes(StandardCharsets.ISO_8859_1));
            // The echoed command line holds C-%s, not C-END, so only printf's output ends the
            // wait; polls at most 200 times at 50 ms.
            for (int i = 0; i < 200 && !vt.text().contains("C-END"); i++)
                Thread.sleep(50);
            // Traced: A, then 0xFF 0xFF shown as a single 0xFF, B, then 0xFF 0xF1 dropped as a
            // command, then C-END, so nothing lies between B and C.
            assertTrue(vt.text().contains("A\u00ffBC-END"), vt.text());
        }
        finally
        {
            // The client is stopped before ThreadSSH is told to stop, and the thread then gets up
            // to 20 s to finish.
            client.stopSSH2Client();
            ssh.stopThreadAndWait(20000);
        }
    }
}
