package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stand-alone viewer's start: videoViewer.main reads the launch file (fileargs=) and the
 * path= entry becomes the DSPath the viewer connects to.
 */
class VideoViewerLaunchFileTest
{
    @TempDir
    File dir;

    @Test
    void launchFileGivesTheTargetPath() throws Exception
    {
        File launch = new File(dir, "launch.txt");
        try (FileWriter w = new FileWriter(launch))
        {
            w.write("title=Test target\nuser=admin\npassword=admin\n"
                    + "path=a:127.0.0.1,p:3,d:dev1,s:server1,i:avsp-clear,e:0,l:10\nconn=AVSP-CLEAR\n");
        }

        Properties args = videoViewer.readArgumentsFile(launch.getPath());
        assertEquals("admin", args.getProperty("user"));

        DSPath path = new DSPath(args.getProperty("path"), "");
        assertEquals("127.0.0.1", path.getIPAddress());
        assertEquals(3, path.getPortNumber());
        assertEquals("dev1", path.getDeviceID());
    }

    @Test
    void missingLaunchFileEndsTheStartQuietly()
    {
        final File missing = new File(dir, "missing.txt");
        assertNull(videoViewer.readArgumentsFile(missing.getPath()));
        assertDoesNotThrow(() -> videoViewer.main(new String[] { "fileargs=" + missing.getPath() }));
    }

    /** An empty title= gets the viewer's missing-title message instead of ending the start with an exception. */
    @Test
    void emptyTitleGetsTheMissingTitleMessage() throws Exception
    {
        assertStartShowsAMessage(new String[] { "title=", "path=a:127.0.0.1,p:1,d:dev1,i:avsp-clear,e:0,l:10" });
    }

    /**
     * The AVR plug-in's Connect hands the viewer its path without "=": the argument is skipped and the
     * viewer says that no path was given instead of ending the start with an exception.
     */
    @Test
    void argumentWithoutEqualsSignGetsTheMissingPathMessage() throws Exception
    {
        assertStartShowsAMessage(new String[] { "title=\"unit - viewer\"", "user=admin", "application_name=avworks",
                "127.0.0.1,1,dev1" });
    }

    /** Starts the viewer with the arguments, waits for its message dialog and closes it. */
    private static void assertStartShowsAMessage(final String[] args) throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final List<Window> before = Arrays.asList(Window.getWindows());
        final Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try
            {
                new videoViewer(args);
            }
            catch (Throwable e)
            {
                failure[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        boolean shown = false;
        for (long end = System.currentTimeMillis() + 30000; !shown && t.isAlive() && System.currentTimeMillis() < end; )
        {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                shown |= w instanceof JDialog && w.isShowing() && !before.contains(w);
        }
        // close the dialogs this start opened, so the thread ends
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && !before.contains(w)) w.dispose();
        });
        t.join(30000);
        assertNull(failure[0], "the start ended with an exception");
        assertTrue(shown, "a message dialog was shown");
    }
}
