package com.valtarex.telnet;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * ThreadTelnet against the local telnetd (.ci/start-telnetd.sh, 127.0.0.1:2323, vtuser/vtpass1):
 * option negotiation (the window size reaching the server through NAWS) and the VT220 emulator
 * drawing the session. The window is left out: received bytes go straight to the emulator.
 */
class ThreadTelnetTest
{
    /**
     * A terminal without a window: what ThreadTelnet writes is decoded by the VT220 emulator.
     */
    static class WindowlessTerminal extends VideoTerminal
    {
        public synchronized void write(byte[] abyData)
        {
            vt220Terminal.decode(abyData);
        }
    }

    static String screen(VideoTerminal vt)
    {
        StringBuilder sb = new StringBuilder();
        synchronized (vt)
        {
            for (byte[] row : vt.m_abyTerminalBuffer)
                sb.append(new String(row, 0, 80, StandardCharsets.ISO_8859_1)).append('\n');
        }
        return sb.toString();
    }

    static void waitFor(VideoTerminal vt, String text) throws InterruptedException
    {
        for (int i = 0; i < 100 && screen(vt).indexOf(text) < 0; i++)
            Thread.sleep(100);
        assertTrue(screen(vt).indexOf(text) >= 0, "screen lacks " + text + ":\n" + screen(vt));
    }

    static void type(VideoTerminal vt, String text)
    {
        synchronized (vt.m_kb.m_anKeyBoardBuffer)
        {
            for (char c : text.toCharArray())
                vt.m_kb.m_anKeyBoardBuffer[vt.m_kb.m_nKeyBoardBufferIndex++] = c;
        }
    }

    @Test
    @Timeout(30)
    void logsInAndReportsTheWindowSize() throws Exception
    {
        Socket socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress("127.0.0.1", 2323), 2000);
        }
        catch (IOException e)
        {
            assumeTrue(false, "telnetd on 127.0.0.1:2323 is not running");
        }
        VideoTerminal vt = TerminalEmulatorTest.terminal(5);
        WindowlessTerminal wt = new WindowlessTerminal();
        wt.m_tspTerminal = new TelnetSessionPropertiesTerminal(vt.m_tspTerminal.getTerminalSize(), 5, "VT220", 10,
                false, false, true, false, false, true);
        wt.m_abyTerminalBuffer = vt.m_abyTerminalBuffer;
        wt.m_abyTerminalAttributeBuffer = vt.m_abyTerminalAttributeBuffer;
        wt.m_abyHistoryAttributeBuffer = vt.m_abyHistoryAttributeBuffer;
        java.lang.reflect.Field f = VideoTerminal.class.getDeclaredField("m_historyBuffer");
        f.setAccessible(true);
        f.set(wt, f.get(vt));
        wt.m_scroll = vt.m_scroll;
        wt.m_threadRepaintTimer = new VideoTerminal.ThreadRepaintTimer(wt);

        ThreadTelnet telnet = new ThreadTelnet(socket, wt);
        telnet.start();
        try
        {
            waitFor(wt, "login:");
            type(wt, "vtuser\r");
            waitFor(wt, "Password:");
            type(wt, "vtpass1\r");
            waitFor(wt, "$ ");
            type(wt, "stty size; echo $((6*7))X\r");
            waitFor(wt, "42X");
            assertTrue(screen(wt).contains("\n24 80 "), screen(wt));
        }
        finally
        {
            telnet.stopThreadAndWait(8000);
        }
        assertTrue(socket.isClosed());
    }
}
