package com.valtarex.ssh2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.telnet.TelnetSessionPropertiesTerminal;
import com.valtarex.telnet.VideoTerminal;
import com.mindbright.ssh2.SSH2SessionChannel;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * ThreadSSH on a shell channel of the local sshd (.ci/start-sshd.sh: 127.0.0.1:2222,
 * sshuser/sshpass1), with a terminal that only records what is written to it. The client shows a
 * status dialog, so this runs only with a display (xvfb-run).
 */
class ThreadSSHTest
{
    @TempDir
    Path home;

    private String savedHome;

    /** Records the decoded display bytes; sends no keys. */
    static class RecordingTerminal extends VideoTerminal
    {
        final ByteArrayOutputStream shown = new ByteArrayOutputStream();

        public TelnetSessionPropertiesTerminal getTelnetSessionPropertiesTerminal()
        {
            return new TelnetSessionPropertiesTerminal(new Dimension(80, 24), 1, "VT100", 0, false, false, true,
                    false, false, false);
        }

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

    @BeforeEach
    void knownHost() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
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
        Files.copy(Path.of("/tmp/ci-sshd/host_rsa_key.pub"), hostKeys.resolve("key_127.0.0.1.pub"));
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome()
    {
        if (savedHome != null)
            System.setProperty("user.home", savedHome);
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
            for (int i = 0; i < 200 && !vt.text().contains("C-END"); i++)
                Thread.sleep(50);
            assertTrue(vt.text().contains("A\u00ffBC-END"), vt.text());
        }
        finally
        {
            client.stopSSH2Client();
            ssh.stopThreadAndWait(20000);
        }
    }
}
