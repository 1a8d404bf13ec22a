package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences kept by PersistentStorage, the stand-alone viewer's settings store.
 */
class PersistentStorageTest
{
    /** A new name that happens to be stored as another entry's value is still stored. */
    @Test
    void newNameEqualToAStoredValueIsStored()
    {
        Properties global = new Properties();
        global.put("DEFAULTMACROGROUP", "GROUP_1");
        PersistentStorage storage = new PersistentStorage(new Properties(), global, new Properties());

        storage.setGlobalPreference("GROUP_1", "Group one,MACRO_1", false);

        assertEquals("Group one,MACRO_1", storage.getGlobalPreference("GROUP_1"));
    }

    /** A user setting saved again (another value) is written to the user file and read back by the next start. */
    @Test
    void userPreferenceSavedTwiceIsReadBackByTheNextStart(@TempDir Path dir)
    {
        PersistentStorage storage = new PersistentStorage(File.separator, dir.toString());
        storage.setUserPreference("GROUP_1", "Group one,MACRO_1");
        storage.setUserPreference("GROUP_1", "Group one,MACRO_1,MACRO_2");

        PersistentStorage next = new PersistentStorage(File.separator, dir.toString());

        assertEquals("Group one,MACRO_1,MACRO_2", next.getUserPreference("GROUP_1"));
    }

    /** The first start for a device makes its settings file empty; the start leaves no handle on that file open. */
    @Test
    @EnabledOnOs(OS.LINUX)
    void firstStartForADeviceLeavesItsFileClosed(@TempDir Path dir) throws Exception
    {
        new PersistentStorage("127.0.0.1", 1, "0", 0, File.separator, dir.toString());

        Path file = dir.resolve("127.0.0.1-1-0-0.dat").toRealPath();
        assertTrue(Files.exists(file));
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd")))
        {
            for (Path fd : fds)
            {
                try
                {
                    assertNotEquals(file.toString(), Files.readSymbolicLink(fd).toString());
                }
                catch (IOException closedMeanwhile)
                {
                }
            }
        }
    }
}
