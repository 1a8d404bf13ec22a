package com.valtarex.telnet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

/**
 * Byte streams decoded by the emulators into a VideoTerminal's screen model (headless: the
 * terminal's buffers are set up here the way initializeTerminal sets them up).
 */
class TerminalEmulatorTest
{
    static VideoTerminal terminal(int nMode) throws Exception
    {
        VideoTerminal vt = new VideoTerminal();
        vt.m_tspTerminal = new TelnetSessionPropertiesTerminal(new Dimension(80, 24), nMode, "VT100", 10, false,
                false, true, false, false, true);
        vt.m_abyTerminalBuffer = new byte[24][132];
        vt.m_abyTerminalAttributeBuffer = new byte[24][132];
        vt.m_abyHistoryAttributeBuffer = new byte[34][132];
        for (byte[] row : vt.m_abyTerminalBuffer)
            java.util.Arrays.fill(row, (byte) ' ');
        Field f = VideoTerminal.class.getDeclaredField("m_historyBuffer");
        f.setAccessible(true);
        f.set(vt, new HistoryBuffer(10, new Dimension(80, 24)));
        vt.m_scroll = new JScrollBar();
        vt.m_threadRepaintTimer = new VideoTerminal.ThreadRepaintTimer(vt);
        return vt;
    }

    static String row(VideoTerminal vt, int nRow)
    {
        return new String(vt.m_abyTerminalBuffer[nRow], 0, 80, StandardCharsets.ISO_8859_1).replaceAll(" +$", "");
    }

    @Test
    void vt100CursorAddressingEraseAndAttributes() throws Exception
    {
        VideoTerminal vt = terminal(1);
        vt.vt100Terminal.decode("hello\r\nworld\u001b[2J\u001b[5;10HX\u001b[1;7mB\u001b[0mC\u001b[3;1Habcdef\u001b[3;3H\u001b[K"
                .getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("", row(vt, 0));
        assertEquals("         XBC", row(vt, 4));
        assertEquals(7, vt.m_abyTerminalAttributeBuffer[4][10]);
        assertEquals(0, vt.m_abyTerminalAttributeBuffer[4][11]);
        assertEquals("ab", row(vt, 2));
        assertEquals(2, vt.m_pCurrentCursorPos.x);
    }

    @Test
    void vt100WrapsAtTheLastColumnAndScrollsIntoHistory() throws Exception
    {
        VideoTerminal vt = terminal(1);
        StringBuilder sb = new StringBuilder("first");
        for (int i = 1; i < 24; i++)
            sb.append("\r\nline").append(i);
        vt.vt100Terminal.decode(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        // 80 characters fill the last row; the 81st wraps onto a new row, scrolling the screen.
        vt.vt100Terminal.decode(("\r\n" + "x".repeat(80) + "y").getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("line2", row(vt, 0));
        assertEquals("x".repeat(80), row(vt, 22));
        assertEquals("y", row(vt, 23));
        byte[][] history = ((HistoryBuffer) getHistory(vt)).getHistoryBuffer();
        assertEquals("line1", new String(history[9], StandardCharsets.ISO_8859_1).trim());
        assertEquals("first", new String(history[8], StandardCharsets.ISO_8859_1).trim());
    }

    static Object getHistory(VideoTerminal vt) throws Exception
    {
        Field f = VideoTerminal.class.getDeclaredField("m_historyBuffer");
        f.setAccessible(true);
        return f.get(vt);
    }

    @Test
    void vt220InsertDeleteAndEraseCharacters() throws Exception
    {
        VideoTerminal vt = terminal(5);
        vt.vt220Terminal.decode("abcdef\u001b[1;2H\u001b[2P\u001b[1;1H\u001b[1@\u001b[1;5H\u001b[1X\u009b2;3Hz"
                .getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(" ade", row(vt, 0));
        assertEquals("  z", row(vt, 1));
    }

    @Test
    void vt52DirectCursorAddressing() throws Exception
    {
        VideoTerminal vt = terminal(10);
        vt.vt52Terminal.decode("\u001bY\u0025\u0028Q\u001bH\u001bCR".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("        Q", row(vt, 5));
        assertEquals(" R", row(vt, 0));
    }

    @Test
    void keysAreEncodedPerTerminalMode() throws Exception
    {
        VideoTerminal vt = terminal(1);
        assertEquals("\u001b[A", new String(vt.vt100Terminal.encode(514), StandardCharsets.ISO_8859_1));
        assertEquals("\u001bOP", new String(vt.vt100Terminal.encode(1281), StandardCharsets.ISO_8859_1));
        assertEquals(0, vt.vt100Terminal.encode(1285).length);
        assertEquals("\u001b[15~", new String(vt.vt220Terminal.encode(1285), StandardCharsets.ISO_8859_1));
        assertEquals("\u001bA", new String(vt.vt52Terminal.encode(514), StandardCharsets.ISO_8859_1));
        vt.m_tspTerminal.setOutboundNewLineMode(true);
        assertEquals("\r\n", new String(vt.vt100Terminal.encode(13), StandardCharsets.ISO_8859_1));
    }
}
