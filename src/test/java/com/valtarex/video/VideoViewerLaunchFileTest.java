package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;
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
}
