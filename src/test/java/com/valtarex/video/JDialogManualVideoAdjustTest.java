package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.appliance.Appliance;

/**
 * The Manual Video Adjust dialog of a viewer session (ApplianceSessionAVSP against the appliance
 * stand-in on 127.0.0.1:26290/26291), opened as the toolbar opens it.
 */
@Timeout(120)
class JDialogManualVideoAdjustTest
{
    /**
     * Shared by every test; set up in startSession and released in endSession, so one test's
     * leftovers (an open dialog, a pending value) reach the next.
     */
    private static Appliance appliance;
    private static Socket control, video;
    private static ApplianceSessionAVSP session;

    @BeforeAll
    static void startSession() throws Exception
    {
        appliance = new Appliance();
        // Only the control and video ports are fixed, and the two sockets below must dial these
        // same numbers.
        appliance.configure(new String[] { "--control-port", "26290", "--video-port", "26291", "--aerp-port", "0",
                                           "--asmp-port", "0", "--avmp-port", "0", "--aidp-port", "0" });
        appliance.start();
        control = new Socket("127.0.0.1", 26290);
        video = new Socket("127.0.0.1", 26291);
        DSPath path = new DSPath("a:127.0.0.1,p:1,d:t1,i:avsp-clear,e:0,l:10", "");
        DataOutputStreamEndian out = new DataOutputStreamEndian(new BufferedOutputStream(control.getOutputStream()));
        DataInputStreamEndian in = new DataInputStreamEndian(new BufferedInputStream(control.getInputStream()), control);
        AVSPStatus status = new AVSPStatus();
        // Logs in on the control connection and fills status with the login result and the two
        // randoms; the test goes on only if the login status is 0.
        DSConnect.dsConnectApplianceAVSP(out, in, path, "admin", "admin", false, status);
        assertEquals(0, status.getLoginStatus());
        DataOutputStreamEndian vout = new DataOutputStreamEndian(new BufferedOutputStream(video.getOutputStream()));
        DataInputStreamEndian vin = new DataInputStreamEndian(new BufferedInputStream(video.getInputStream()), video);
        // The video handshake takes the client and appliance randoms from the control login, so it
        // can only run after dsConnectApplianceAVSP has filled status.
        assertTrue(DSConnect.dsConnectVideoAVSP(vout, vin, status.getClientRandom(), status.getApplianceRandom()));
        // A fresh temporary directory gives PersistentStorage its settings file, so no settings
        // from earlier runs are read.
        File dir = Files.createTempDirectory("mva").toFile();
        session = new ApplianceSessionAVSP(new PersistentStorage(path.getIPAddress(), path.getPortNumber(), path.getRIPId(),
                                           path.getCascadeChannel(), File.separator, dir.getPath()), null, path, "T",
                                           in, out, vin, vout, null, false, false, false, false, 0,
                                           status.getClientRandom(), status.getApplianceRandom());
        waitFor(() -> session.isSessionRunning() && log(0).stream().anyMatch(l -> l.contains("session control start")),
                "session start");
    }

    @AfterAll
    static void endSession() throws Exception
    {
        if (session != null)
        {
            session.terminateSession();
            // The session is a thread; this waits at most 20 s for it to end before the sockets
            // are closed under it.
            session.join(20000);
        }
        try
        {
            control.close();
            video.close();
        }
        finally
        {
            appliance.stop();
        }
    }

    private static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    private static void waitFor(BooleanSupplier condition, String what) throws Exception
    {
        // Polls at most 300 times at 100 ms, about 30 s, then checks once more so a timeout fails
        // with the given description.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean(), what);
    }

    private static List<String> log(int from)
    {
        List<String> lines = appliance.getLog();
        return new ArrayList<String>(lines.subList(from, lines.size()));
    }

    /** The first line logged since mark that holds text. */
    private static String waitForLog(int mark, String text) throws Exception
    {
        waitFor(() -> log(mark).stream().anyMatch(l -> l.contains(text)), text);
        // The get cannot fail here because waitFor has already asserted that such a line exists.
        return log(mark).stream().filter(l -> l.contains(text)).findFirst().get();
    }

    private static JDialogManualVideoAdjust open() throws Exception
    {
        // invokeAndWait returns only after the EDT has built the dialog, so the getter below
        // already sees it.
        onEdt(() -> session.displayManualVideoAdjustDlg());
        JDialogManualVideoAdjust dialog = session.getManualVideoAdjustDlg();
        assertNotNull(dialog);
        return dialog;
    }

    private static void close(JDialogManualVideoAdjust dialog) throws Exception
    {
        onEdt(() -> dialog.closeButton.doClick());
        // Waits for the session to clear its reference, so the next open builds a new dialog.
        waitFor(() -> session.getManualVideoAdjustDlg() == null, "dialog closed");
    }

    /** The slider shows the phase divided by eight, so the phase sent is the slider value times eight. */
    @Test
    void fineAdjustSendsTheSliderValueScaledBack() throws Exception
    {
        JDialogManualVideoAdjust dialog = open();
        try
        {
            // Marks before the first action so only lines caused by this test are matched.
            int mark = appliance.getLog().size();
            onEdt(() -> dialog.fineAdjustToggle.doClick());
            // With the fine adjust control chosen, slider value 20 must reach the host as 20 × 8 =
            // 160.
            onEdt(() -> dialog.valueSlider.setValue(20));
            String line = waitForLog(mark, "fine adjust set to ");
            assertTrue(line.endsWith("fine adjust set to 160"), line);
        }
        finally
        {
            close(dialog);
        }
    }

    /** Choosing the noise threshold only loads the slider; the host gets the value the user then sets. */
    @Test
    void choosingTheNoiseThresholdSendsOnlyTheUsersValue() throws Exception
    {
        JDialogManualVideoAdjust dialog = open();
        try
        {
            int mark = appliance.getLog().size();
            onEdt(() -> dialog.noiseThresholdToggle.doClick());
            // Gives the sender five of its 200 ms cycles; a value sent just from loading the
            // slider would be logged first and waitForLog, which returns the first match, would
            // fail on it.
            Thread.sleep(1000); // the sender looks every 200 ms
            onEdt(() -> dialog.valueSlider.setValue(dialog.valueSlider.getValue() + 5));
            String line = waitForLog(mark, "noise threshold set to ");
            // The expected value is read back from the slider, so it holds even if the slider
            // limited the +5 step.
            assertTrue(line.endsWith("noise threshold set to " + dialog.valueSlider.getValue()), line);
        }
        finally
        {
            close(dialog);
        }
    }

    /** Auto adjust disables the controls while it runs and gives them back when the appliance is done. */
    @Test
    void controlsWorkAgainAfterAutoAdjust() throws Exception
    {
        JDialogManualVideoAdjust dialog = open();
        try
        {
            int mark = appliance.getLog().size();
            onEdt(() -> dialog.autoAdjustButton.doClick());
            waitForLog(mark, "auto adjust done");
            // Auto adjust being logged as done is not enough; all three controls must be enabled
            // again.
            waitFor(() -> dialog.valueSlider.isEnabled() && dialog.contrastToggle.isEnabled()
                          && dialog.autoAdjustButton.isEnabled(), "controls enabled again");
        }
        finally
        {
            close(dialog);
        }
    }

    /** The dialog's sender and performance monitor threads end once it is closed. */
    @Test
    void closingTheDialogEndsItsThreads() throws Exception
    {
        // Threads that existed before the dialog opened are left out of the search.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        JDialogManualVideoAdjust dialog = open();
        List<Thread> threads = new ArrayList<Thread>();
        try
        {
            waitFor(() -> {
                threads.clear();
                // A thread counts when any frame of its stack is in one of the two inner classes;
                // the break adds each thread once, and the wait ends at exactly two.
                Thread.getAllStackTraces().forEach((t, stack) -> {
                    for (StackTraceElement e : stack)
                        if (!before.contains(t) && (e.getClassName().endsWith("JDialogManualVideoAdjust$ThreadChangeVideoValue")
                                                    || e.getClassName().endsWith("JDialogManualVideoAdjust$PerformanceMonitorThread")))
                        {
                            threads.add(t);
                            break;
                        }
                });
                return threads.size() == 2;
            }, "dialog threads running");
        }
        finally
        {
            close(dialog);
        }
        for (Thread t : threads)
        {
            // Each thread gets up to 15 s to end after close; one still alive fails with its name.
            t.join(15000);
            assertFalse(t.isAlive(), t.getName());
        }
    }
}
