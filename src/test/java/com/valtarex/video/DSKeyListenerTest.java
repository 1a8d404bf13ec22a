package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

/**
 * The key listener of a viewer session, fed key events as the AWT delivers them, with a session
 * that only records the key commands it is sent.
 */
class DSKeyListenerTest
{
    /** A session that records key commands. Built without running any session constructor. */
    static class RecordingSession extends ApplianceSessionAVSP
    {
        List<String> sent;

        RecordingSession()
        {
            super(null, null, null, null, null, null, null, null, null, false, false, false, false, 0, 0, 0);
        }

        @Override
        public void cmdKeyPressed(int nJavaKeycode, char cJavaKeyChar, int nJavaKeyLocation)
        {
            sent.add("press " + nJavaKeycode);
        }

        @Override
        public void cmdKeyReleased(int nJavaKeycode, char cJavaKeyChar, int nJavaKeyLocation)
        {
            sent.add("release " + nJavaKeycode);
        }
    }

    private static RecordingSession session() throws Exception
    {
        Constructor<?> c = ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(RecordingSession.class, Object.class.getDeclaredConstructor());
        RecordingSession session = (RecordingSession) c.newInstance();
        session.sent = new ArrayList<String>();
        return session;
    }

    private static final JPanel SOURCE = new JPanel();

    private static KeyEvent key(int id, int code, char ch)
    {
        return new KeyEvent(SOURCE, id, System.currentTimeMillis(), 0, code, ch, KeyEvent.KEY_LOCATION_STANDARD);
    }

    @Test
    void releaseWhosePressWasLostGetsThePressReplayedAfterAnAutoRepeatedKey() throws Exception
    {
        RecordingSession session = session();
        DSKeyListener listener = new DSKeyListener(session);

        // 'A' held until it auto-repeats, then released
        listener.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a'));
        listener.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a'));
        listener.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 'a'));
        // a later release of 'A' whose press never arrived
        session.sent.clear();
        listener.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 'a'));

        assertEquals(List.of("press " + KeyEvent.VK_A, "release " + KeyEvent.VK_A), session.sent);
    }
}
