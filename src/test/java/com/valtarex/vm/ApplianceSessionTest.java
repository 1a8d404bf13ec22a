package com.valtarex.vm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.appliance.AvmpServer;

/**
 * Virtual media session against the appliance stand-in on 127.0.0.1: image files are mapped and
 * the stand-in reads their sectors through the session.
 */
@Timeout(60)
class ApplianceSessionTest
{
    @TempDir
    Path dir;

    private File image(String name, int bytes) throws Exception
    {
        byte[] data = new byte[bytes];
        for (int i = 0; i < bytes; i++)
            data[i] = (byte) (i * 31 + i / 512);
        File file = dir.resolve(name).toFile();
        Files.write(file.toPath(), data);
        return file;
    }

    private ApplianceSession connect(int port, LocalDrives localDrives) throws Exception
    {
        SessionParameters parameters = VirtualMedia.parseArguments(new String[] { "path=a:127.0.0.1,p:" + port + ",d:7,s:\"rack\",l:10", "client_random=5" });
        ApplianceSession session = new ApplianceSession(parameters, parameters.m_adsPaths[0], localDrives);
        session.connect();
        return session;
    }

    @Test
    void servesTheSectorsOfAMappedImage() throws Exception
    {
        AvmpServer server = AvmpServer.start(17501);
        try
        {
            File file = image("floppy.img", 12 * 512);
            LocalDrives localDrives = new LocalDrives(false);
            localDrives.addDriveFromImageFile(6, file.getAbsolutePath(), 512, 12);
            ApplianceSession session = connect(17501, localDrives);
            assertTrue(session.hasSessionBeenInitialized());
            assertEquals(2, session.getNumberRemoteDrives());

            int local = localDrives.getNumberLocalDrives() - 1;
            assertTrue(session.mapDrive(local, true));
            // the image is served as the floppy, remote drive 1
            byte[] read = server.waitForReadData(1, 12 * 512, 10000);
            assertArrayEquals(Files.readAllBytes(file.toPath()), read);
            for (int i = 0; i < 100 && session.getBytesRead(1) < 12 * 512; i++)
                Thread.sleep(50);
            assertEquals(12 * 512, session.getBytesRead(1));
            assertEquals(1, localDrives.getLocalDriveByIndex(local).getMapping());

            session.terminate();
            assertFalse(localDrives.getLocalDriveByIndex(local).isMapped());
            assertFalse(session.isSessionRunning());
        }
        finally
        {
            server.stop();
        }
    }

    @Test
    void mapsASecondImageOnlyWhenItsKindOfDriveIsFree() throws Exception
    {
        AvmpServer server = AvmpServer.start(17502);
        try
        {
            LocalDrives localDrives = new LocalDrives(false);
            localDrives.addDriveFromImageFile(6, image("a.img", 4 * 512).getAbsolutePath(), 512, 4);
            localDrives.addDriveFromImageFile(6, image("b.img", 4 * 512).getAbsolutePath(), 512, 4);
            int first = localDrives.getNumberLocalDrives() - 2;
            ApplianceSession session = connect(17502, localDrives);

            assertTrue(session.mapDrive(first, true));
            assertFalse(session.mapDrive(first + 1, true));
            assertFalse(localDrives.getLocalDriveByIndex(first + 1).isMapped());

            session.unmapDrive(first);
            assertTrue(session.mapDrive(first + 1, true));
            assertEquals(localDrives.getLocalDriveByIndex(first + 1), localDrives.getRemoteDriveToLocalDriveMapping(1));
            session.terminate();
        }
        finally
        {
            server.stop();
        }
    }

    @Test
    void refusesArgumentsWithoutAPathOrWithABadNumber()
    {
        assertThrows(ExceptionRequestFailed.class, () -> VirtualMedia.parseArguments(new String[] { "title=x" }));
        assertThrows(ExceptionRequestFailed.class, () -> VirtualMedia.parseArguments(new String[] { "path=a:127.0.0.1,p:1", "client_random=x" }));
    }
}
