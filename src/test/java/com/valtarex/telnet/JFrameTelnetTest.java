/*
 * Drives one telnet window for the whole class against a running telnetd. A temporary user.home
 * holds an auto-login script and macro M1 on F6, and the device file makes that macro's group
 * active. Setup waits until the cursor sits on a line starting with $, so every test starts at a
 * shell prompt and must leave one, and terminal type changes go back to VT100 in finally blocks.
 * Key and mouse events go straight to the terminal's listeners on the event thread, and menu items
 * are clicked by their text. Results are read from the character and attribute buffers.
 */
package com.valtarex.telnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.util.CachedCredentials;

import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The telnet window as JFrameTelnet.main starts it (stand-alone preferences in user.home, the
 * command line's credentials cached) against the local telnetd (.ci/start-telnetd.sh,
 * 127.0.0.1:2323, vtuser/vtpass1). The preferences hold a login script and a macro bound to F6.
 * Keys and mouse events go to the terminal's own listeners, menu items are clicked; the window
 * needs a display (xvfb-run).
 */
class JFrameTelnetTest
{
    /**
     * Static because a single window and its preference files serve every test in the class.
     */
    @TempDir
    static Path home;

    static String savedHome;
    static JFrameTelnet jft;
    static VideoTerminal vt;

    @BeforeAll
    static void start() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Skipped, not failed, when the port does not accept a connection within 2 s.
        try (Socket s = new Socket())
        {
            s.connect(new InetSocketAddress("127.0.0.1", 2323), 2000);
        }
        catch (Exception e)
        {
            assumeTrue(false, "telnetd on 127.0.0.1:2323 is not running");
        }
        Properties global = new Properties();
        global.setProperty("Telnet AutoLogin", "true");
        // The two lists are given in the same order, so login: stands with the first reply and
        // Password: with the second.
        global.setProperty("Telnet AutoLoginExpected", "login:,Password:");
        global.setProperty("Telnet AutoLoginSend", "%U,%W");
        // M1 on F6 sends echo MACRO-$((5*5)) and then <CR>; group G1 lists M1 and the device file
        // selects G1, which is what macroHotkeySendsItsKeystrokes relies on.
        global.setProperty("AV_GLOBALMACRO_M1", "M1,F6,false,false,false,false,echo MACRO-$((5*5))<CR>,G");
        global.setProperty("AV_GLOBAL MACRO GROUPsG1", "G1,G,1,M1");
        store(global, "telnetGlobal.properties");
        Properties device = new Properties();
        device.setProperty("ACTIVE_MACRO_GROUP", "G1");
        store(device, "telnet-127.0.0.1-2323.properties");
        savedHome = System.getProperty("user.home");
        // Set after the files are written but before the window is built, so the window finds them
        // in the temporary home.
        System.setProperty("user.home", home.toString());

        // as main does for "127.0.0.1 2323 vtuser vtpass1"
        JFrameTelnet.m_bStartedFromCommandLine = true;
        CachedCredentials.setCredentials("vtuser", "vtpass1");
        jft = new JFrameTelnet(null, "127.0.0.1", 2323, "127.0.0.1", "127.0.0.1", "", null, null, null, true, true,
                new JDialogElapsedTime(null, "Terminal", ""));
        // 1 is the result the test expects when the session is up.
        assertEquals(1, jft.startSerialConsoleViewer(false));
        vt = jft.videoTerminal1;
        // the login script has answered both prompts when the shell's prompt holds the cursor
        waitFor(() -> row(vt.m_pCurrentCursorPos.y).startsWith("$"), "a shell prompt");
    }

    @AfterAll
    static void stop() throws Exception
    {
        // Also runs when setup was skipped; savedHome and jft are still null then, so only the
        // static flag and the cached credentials are reset.
        if (savedHome != null)
            System.setProperty("user.home", savedHome);
        JFrameTelnet.m_bStartedFromCommandLine = false;
        CachedCredentials.clearCredentials();
        if (jft != null)
            SwingUtilities.invokeAndWait(() -> jft.fireWindowClosingEvent());
    }

    static void store(Properties p, String szName) throws Exception
    {
        try (OutputStream out = new FileOutputStream(home.resolve(szName).toFile()))
        {
            p.store(out, null);
        }
    }

    /**
     * Copies the first 80 bytes of a buffer row as one char per byte while holding vt's lock, and
     * cuts trailing blanks, so an empty row yields the empty string.
     */
    static String row(int nRow)
    {
        synchronized (vt)
        {
            return new String(vt.m_abyTerminalBuffer[nRow], 0, 80, StandardCharsets.ISO_8859_1).replaceAll(" +$", "");
        }
    }

    static String screen()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++)
            sb.append(row(i)).append('\n');
        return sb.toString();
    }

    /**
     * Polls at most 100 times at 100 ms (about 10 s), then asserts once more, so a failure message
     * carries the whole screen.
     */
    static void waitFor(BooleanSupplier condition, String szWhat) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean(), "screen lacks " + szWhat + ":\n" + screen());
    }

    static void waitFor(String text) throws InterruptedException
    {
        waitFor(() -> screen().contains(text), text);
    }

    /**
     * Calls each key listener directly on the event thread instead of posting an event, so
     * keyboard focus does not matter; any id other than KEY_PRESSED goes to keyTyped.
     */
    static void key(int nId, int nKeyCode, char c) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            KeyEvent e = new KeyEvent(vt, nId, System.currentTimeMillis(), 0, nKeyCode, c);
            for (KeyListener l : vt.getKeyListeners())
            {
                if (nId == KeyEvent.KEY_PRESSED)
                    l.keyPressed(e);
                else
                    l.keyTyped(e);
            }
        });
    }

    static void press(int nKeyCode) throws Exception
    {
        key(KeyEvent.KEY_PRESSED, nKeyCode, KeyEvent.CHAR_UNDEFINED);
    }

    /**
     * Types the text as characters and ends it with the Enter key.
     */
    static void typeLine(String text) throws Exception
    {
        for (char c : text.toCharArray())
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        press(KeyEvent.VK_ENTER);
    }

    /**
     * Finds the top menu whose text is the resource text for szMenu, then clicks every item whose
     * text equals szItem, whether at the top or one submenu deep. Null entries at the top level
     * are skipped, and nothing happens when no item matches.
     */
    static void click(String szMenu, String szItem) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < jft.m_jMenuBar.getMenuCount(); i++)
            {
                JMenu menu = jft.m_jMenuBar.getMenu(i);
                if (!menu.getText().equals(JFrameTelnet.res.getString(szMenu)))
                    continue;
                for (int j = 0; j < menu.getItemCount(); j++)
                {
                    JMenuItem item = menu.getItem(j);
                    if (item != null && item.getText().equals(szItem))
                        item.doClick();
                    else if (item instanceof JMenu)
                    {
                        for (int k = 0; k < ((JMenu) item).getItemCount(); k++)
                        {
                            if (((JMenu) item).getItem(k).getText().equals(szItem))
                                ((JMenu) item).getItem(k).doClick();
                        }
                    }
                }
            }
        });
    }

    static void paste(String text) throws Exception
    {
        // Edit > Paste is clicked right after, so the window takes this text from the system
        // clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        click("JFrameTelnet_Edit", JFrameTelnet.res.getString("JFrameTelnet_Paste"));
    }

    @Test
    @Timeout(30)
    void logsInByScriptAndTellsTheServerTheWindowSize() throws Exception
    {
        assertTrue(jft.isVisible());
        // stty size prints the rows and columns the server holds for this terminal, so 24 80 on a
        // line of its own shows that the window reported its size.
        typeLine("stty size; echo SIZE-$((1+1))");
        waitFor("SIZE-2");
        assertTrue(screen().contains("\n24 80\n"), screen());
    }

    @Test
    @Timeout(30)
    void pasteSendsTheClipboardTextAndAnEmptyClipboardNothing() throws Exception
    {
        // The newline inside the pasted text ends the command, so no Enter is pressed.
        paste("echo PASTED-$((6*7))\n");
        waitFor("\nPASTED-42\n");
        // keys typed right after an empty paste are sent, not replaced by it
        paste("");
        typeLine("echo EMPTY-$((2+3))");
        waitFor("\nEMPTY-5\n");
    }

    @Test
    @Timeout(30)
    void macroHotkeySendsItsKeystrokes() throws Exception
    {
        press(KeyEvent.VK_F6);
        waitFor("\nMACRO-25\n");
    }

    @Test
    @Timeout(60)
    void emulatorsDrawCursorEraseAndEditingSequences() throws Exception
    {
        // VT100: clear, cursor addressing, attributes, erase to the end of the line
        typeLine("printf '\\033[2J\\033[5;10HX\\033[1;7mB\\033[0mC\\033[3;1Habcdef\\033[3;3H\\033[K\\033[20;1H'");
        // Traced: 2J clears the screen, and 5;10H puts X at row index 4, column 9. B follows in
        // bold and reverse, and C follows after 0m. 3;1H writes abcdef on row index 2, and K from
        // column 3 leaves ab. The final move parks the cursor on row 20, away from the checked
        // rows.
        waitFor(() -> row(4).equals("         XBC"), "XBC");
        assertEquals("", row(0));
        assertEquals("ab", row(2));
        // Column 10 holds B, expected with attribute value 7; column 11 holds C, back to 0.
        assertEquals(7, vt.m_abyTerminalAttributeBuffer[4][10]);
        assertEquals(0, vt.m_abyTerminalAttributeBuffer[4][11]);
        try
        {
            // VT220: delete, insert and erase characters, 8-bit CSI
            click("JFrameTelnet_Terminal", "VT220");
            // Traced: abcdef, then two characters deleted at column 2 gives adef. One blank
            // inserted at column 1 gives a leading blank, and one erased at column 5 drops f,
            // leaving ' ade'. Then \233, the 8-bit CSI, moves to row 2, column 3 for z.
            typeLine("printf '\\033[2J\\033[1;1Habcdef\\033[1;2H\\033[2P\\033[1;1H\\033[1@\\033[1;5H\\033[1X"
                    + "\\2332;3Hz\\033[20;1H'");
            waitFor(() -> row(1).equals("  z"), "z");
            assertEquals(" ade", row(0));
            // VT52: direct cursor addressing, home, cursor right
            click("JFrameTelnet_Terminal", "VT52");
            // VT52 Y takes row and column as characters minus 32. printf turns %% into %, so % and
            // ( give row 5, column 8 for Q. ESC H homes the cursor and ESC C steps right before R.
            // Y 3 space parks the cursor at row 19, column 0.
            typeLine("printf '\\033H\\033J\\033Y%%(Q\\033H\\033CR\\033Y3 '");
            waitFor(() -> row(5).equals("        Q"), "Q");
            assertEquals(" R", row(0));
        }
        finally
        {
            click("JFrameTelnet_Terminal", "VT100");
        }
    }

    @Test
    @Timeout(30)
    void keysAreEncodedPerTerminalMode() throws Exception
    {
        // cat -v shows control bytes as ^ pairs, and echo is off, so only the bytes the keys send
        // appear.
        typeLine("stty -echo; cat -v; stty echo");
        // Gives stty and cat time to start before any key is sent.
        Thread.sleep(500);
        press(KeyEvent.VK_UP);
        press(KeyEvent.VK_F1);
        press(KeyEvent.VK_F5); // no VT100 key
        press(KeyEvent.VK_ENTER);
        // In VT100 mode Up sends ESC [ A and F1 sends ESC O P; F5 adds nothing, so the line holds
        // just those two.
        waitFor("\n^[[A^[OP\n");
        try
        {
            click("JFrameTelnet_Terminal", "VT220");
            press(KeyEvent.VK_F5);
            press(KeyEvent.VK_ENTER);
            waitFor("\n^[[15~\n");
        }
        finally
        {
            click("JFrameTelnet_Terminal", "VT100");
            // Ctrl-D ends cat.
            key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, (char) 4);
        }
        // the prompt shows once cat has ended and stty echo has run; a line typed before would not be echoed
        waitFor("\n^[[15~\n$\n");
        typeLine("echo KEYS-$((3+4))");
        waitFor("\nKEYS-7\n");
    }

    @Test
    @Timeout(60)
    void historyKeepsScrolledLinesToViewAndCopy() throws Exception
    {
        // Sixty lines scroll far past the 24 rows, so the early ones are reachable only through
        // history.
        typeLine("for i in $(seq 1 60); do echo H-$i; done");
        waitFor("\nH-60\n");
        Thread.sleep(300);
        // Row 0 holds H-n at this point, and substring(2) takes n.
        int nTop = Integer.parseInt(row(0).substring(2));
        click("JFrameTelnet_View", JFrameTelnet.res.getString("JFrameTelnet_History"));
        // One page up is expected to move the view 24 lines back, so the top row then shows
        // H-(nTop-24).
        press(KeyEvent.VK_PAGE_UP);
        Thread.sleep(300);

        // select the top row of the page shown, then Edit > Copy
        FontMetrics fm = vt.getFontMetrics(vt.getFont());
        // Rows are taken to start 2 pixels down and to be one font height tall, so this is the
        // middle of the top row; the drag ends past column 80, measured with the width of w.
        int y = 2 + fm.getHeight() / 2;
        SwingUtilities.invokeAndWait(() -> {
            for (MouseListener l : vt.getMouseListeners())
                l.mousePressed(new MouseEvent(vt, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 4, y, 1,
                        false, MouseEvent.BUTTON1));
            for (MouseMotionListener l : vt.getMouseMotionListeners())
                l.mouseDragged(new MouseEvent(vt, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                        2 + 79 * fm.charWidth('w') + 2, y, 0, false, MouseEvent.BUTTON1));
        });
        click("JFrameTelnet_Edit", JFrameTelnet.res.getString("JFrameTelnet_Copy"));
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals("H-" + (nTop - 24), copied.trim());

        // Escape leaves history mode; Ctrl-U drops the keys history mode sent to the shell
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, (char) 27);
        waitFor(() -> !jft.m_jMenuItemHistory.isSelected(), "history mode left");
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, (char) 21);
        typeLine("echo BACK-$((4+4))");
        waitFor("\nBACK-8\n");
    }

    @Test
    @Timeout(30)
    void insertedCharactersTakeTheAttributesAlongWithTheText() throws Exception
    {
        try
        {
            click("JFrameTelnet_Terminal", "VT220");
            // bold "AB", plain "cd", then two characters inserted at the start of the line
            typeLine("printf '\\033[2J\\033[1;1H\\033[1mAB\\033[0mcd\\033[1;1H\\033[2@\\033[20;1H'");
            // The two blanks inserted at column 1 push AB and cd right. A and B at columns 2 and 3
            // must keep their bold attribute, while the blank at 0 and c at 4 have none.
            waitFor(() -> row(0).equals("  ABcd"), "  ABcd");
            byte[] attrs = vt.m_abyTerminalAttributeBuffer[0];
            assertTrue(attrs[2] != 0, "A lost its attribute");
            assertEquals(attrs[2], attrs[3]);
            assertEquals(0, attrs[0]);
            assertEquals(0, attrs[4]);
        }
        finally
        {
            click("JFrameTelnet_Terminal", "VT100");
        }
    }

    @Test
    @Timeout(30)
    void aPressBelowTheLastRowStartsTheSelectionOnTheLastRow() throws Exception
    {
        FontMetrics fm = vt.getFontMetrics(vt.getFont());
        int h = fm.getHeight();
        try
        {
            // pressed in the margin under row 24, dragged up to row 23
            SwingUtilities.invokeAndWait(() -> {
                for (MouseListener l : vt.getMouseListeners())
                    l.mousePressed(new MouseEvent(vt, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 4,
                            2 + 24 * h + h / 2, 1, false, MouseEvent.BUTTON1));
                for (MouseMotionListener l : vt.getMouseMotionListeners())
                    l.mouseDragged(new MouseEvent(vt, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 4,
                            2 + 22 * h + h / 2, 0, false, MouseEvent.BUTTON1));
            });
            // The press lies below row index 23, the last of 24 rows, and the anchor is expected
            // on that row rather than past it.
            assertEquals(23, vt.m_nSelectRowAnchor);
        }
        finally
        {
            // Cleared so that no selection is left over for the tests that follow.
            SwingUtilities.invokeAndWait(() -> vt.clearSelection());
        }
    }

    @Test
    @Timeout(30)
    void aGlobalMacroSavedAfterAUserMacroHoldsOnlyItsOwnRecord() throws Exception
    {
        // Swapped for an empty set so only what the dump writes is seen; the original is restored
        // afterwards and handed back to m_iv as well.
        Properties saved = jft.m_propertiesGlobal;
        jft.m_propertiesGlobal = new Properties();
        try
        {
            AbstractTableModelMacroDatastore atmmd = new AbstractTableModelMacroDatastore(jft);
            // Two 8-field records: U1 on F7 with text abc in group U, and G2 on F8 with text xyz
            // in group G. G2's key must hold only its own record, trailing comma included.
            atmmd.buildMacroDatastoreFromDB("U1,F7,false,false,false,false,abc,U,G2,F8,false,false,false,false,xyz,G,");
            atmmd.dumpDatastoreToDB();
            assertEquals("G2,F8,false,false,false,false,xyz,G,", jft.m_propertiesGlobal.getProperty("AV_GLOBALMACRO_G2"));
        }
        finally
        {
            jft.m_propertiesGlobal = saved;
            jft.m_iv.setGlobalPreferences(saved);
        }
    }

    @Test
    @Timeout(30)
    void keypadKeysAreQueuedAsKeypadCodes() throws Exception
    {
        // A separate VTKeyBoard on the same terminal, so read returns only these events and the
        // window's own queue is untouched.
        VTKeyBoard kb = new VTKeyBoard(vt);
        SwingUtilities.invokeAndWait(() -> {
            kb.keyPressed(new KeyEvent(vt, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_NUMPAD7, '7'));
            kb.keyTyped(new KeyEvent(vt, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
            kb.keyReleased(new KeyEvent(vt, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_NUMPAD7, '7'));
            kb.keyPressed(new KeyEvent(vt, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_7, '7'));
            kb.keyTyped(new KeyEvent(vt, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
        });
        // The keypad 7 press, typed and release give one code, 0x0407, and the main 7 gives the
        // plain character: two codes in all.
        int[] codes = kb.read();
        assertEquals(2, codes.length);
        assertEquals(0x0407, codes[0]);
        assertEquals('7', codes[1]);
    }
}
