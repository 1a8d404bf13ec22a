package com.valtarex.vm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
        // Byte i is i*31 + i/512 truncated to a byte, e.g. i = 513 gives 15903 + 1 = 15904, low
        // byte 32; the i/512 term shifts each sector, so a sector served from the wrong offset
        // fails the comparison.
        byte[] data = new byte[bytes];
        for (int i = 0; i < bytes; i++)
            data[i] = (byte) (i * 31 + i / 512);
        File file = dir.resolve(name).toFile();
        Files.write(file.toPath(), data);
        return file;
    }

    // The TCP port comes from the path when the TcpPortSpecifiedOnPath option is on; the path then names a RIP ID.
    private ApplianceSession connect(int port, LocalDrives localDrives, String password) throws Exception
    {
        OptionsFile.m_resourcebundle = new java.util.ListResourceBundle() { protected Object[][] getContents()
        {
            return new Object[][] { { OptionsFile.TCP_PORT_ON_PATH, "true" } };
        }};
        try
        {
            SessionParameters parameters = VirtualMedia.parseArguments(new String[] { "path=a:127.0.0.1,p:" + port + ",r:rip1,d:7,s:\"rack\",l:10", "client_random=5", "user=admin", "password=" + password });
            ApplianceSession session = new ApplianceSession(parameters, parameters.m_adsPaths[0], localDrives);
            session.connect();
            return session;
        }
        finally
        {
            // Restored in finally even when connect throws (the wrong-password case), so later
            // tests and sessions read the real options.
            OptionsFile.m_resourcebundle = java.util.ResourceBundle.getBundle("com.valtarex.vm.Options");
        }
    }

    private ApplianceSession connect(int port, LocalDrives localDrives) throws Exception
    {
        return connect(port, localDrives, "admin");
    }

    private static AvmpServer avmp(int port) throws Exception
    {
        AvmpServer server = AvmpServer.start(port);
        // The only user is admin/admin, so any other password is refused.
        server.addUser("admin", "admin");
        return server;
    }

    @Test
    void servesTheSectorsOfAMappedImage() throws Exception
    {
        AvmpServer server = avmp(17501);
        ApplianceSession session = null;
        try
        {
            File file = image("floppy.img", 12 * 512);
            LocalDrives localDrives = new LocalDrives(false);
            // Sector size 512 and count 12 match the 12 * 512 bytes written by image().
            localDrives.addDriveFromImageFile(6, file.getAbsolutePath(), 512, 12);
            session = connect(17501, localDrives);
            assertTrue(session.hasSessionBeenInitialized());
            assertEquals(2, session.getNumberRemoteDrives());

            // A drive added from an image is appended, so the newest is at count - 1.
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
            if (session != null)
                session.terminate();
            server.stop();
        }
    }

    @Test
    void mapsASecondImageOnlyWhenItsKindOfDriveIsFree() throws Exception
    {
        AvmpServer server = avmp(17502);
        ApplianceSession session = null;
        try
        {
            LocalDrives localDrives = new LocalDrives(false);
            localDrives.addDriveFromImageFile(6, image("a.img", 4 * 512).getAbsolutePath(), 512, 4);
            localDrives.addDriveFromImageFile(6, image("b.img", 4 * 512).getAbsolutePath(), 512, 4);
            // The two images were appended last, so the first is at count - 2.
            int first = localDrives.getNumberLocalDrives() - 2;
            session = connect(17502, localDrives);

            assertTrue(session.mapDrive(first, true));
            // While the first image holds remote drive 1, the second is refused and stays
            // unmapped.
            assertFalse(session.mapDrive(first + 1, true));
            assertFalse(localDrives.getLocalDriveByIndex(first + 1).isMapped());

            session.unmapDrive(first);
            assertTrue(session.mapDrive(first + 1, true));
            // After the first image is unmapped, the second takes remote drive 1.
            assertEquals(localDrives.getLocalDriveByIndex(first + 1), localDrives.getRemoteDriveToLocalDriveMapping(1));
            session.terminate();
        }
        finally
        {
            if (session != null)
                session.terminate();
            server.stop();
        }
    }

    @Test
    void unmapsTheDriveOnDeviceStatusTwoAndRefusesAWrongPassword() throws Exception
    {
        AvmpServer server = avmp(21501);
        ApplianceSession session = null;
        try
        {
            LocalDrives localDrives = new LocalDrives(false);
            localDrives.addDriveFromImageFile(6, image("c.img", 4 * 512).getAbsolutePath(), 512, 4);
            int local = localDrives.getNumberLocalDrives() - 1;
            session = connect(21501, localDrives);
            assertTrue(session.mapDrive(local, true));
            // Waits until the whole 4-sector image has been read, so the status change below comes
            // after the mapping is in use.
            server.waitForReadData(1, 4 * 512, 10000);

            server.deviceStatus(1, 2);
            for (int i = 0; i < 100 && localDrives.getLocalDriveByIndex(local).isMapped(); i++)
                Thread.sleep(50);
            assertFalse(localDrives.getLocalDriveByIndex(local).isMapped());
            for (int i = 0; i < 100 && !server.getLog().contains("disk 1 released"); i++)
                Thread.sleep(50);
            assertTrue(server.getLog().contains("disk 1 released"));
            session.terminate();

            // The wrong password must fail the connect itself with ExceptionRequestFailed.
            assertThrows(ExceptionRequestFailed.class, () -> connect(21501, new LocalDrives(false), "wrong"));
        }
        finally
        {
            if (session != null)
                session.terminate();
            server.stop();
        }
    }

    @Test
    void aToolbarPathDialsTheDefaultTcpPortWithTheKvmPortInTheSetup() throws Exception
    {
        // the viewer's toolbar passes its KVM port as p:
        SessionParameters parameters = VirtualMedia.parseArguments(new String[] { "path=a:127.0.0.1,p:1,d:dev1,s:\"rack1\",e:false,l:10", "user=admin", "password=admin" });
        ApplianceSession session = new ApplianceSession(parameters, parameters.m_adsPaths[0], new LocalDrives(false));
        List<URI> dialled = new ArrayList<URI>();
        // The previous default selector is put back in finally so the throwing one does not reach
        // later tests.
        ProxySelector previous = ProxySelector.getDefault();
        // records where the socket connects, and stops it there
        ProxySelector.setDefault(new ProxySelector()
        {
            // Recording the URI and then throwing stops the connect before any traffic, so only
            // the dial target is observed.
            public List<Proxy> select(URI uri) { dialled.add(uri); throw new IllegalStateException("recorded"); }
            public void connectFailed(URI uri, SocketAddress address, IOException ex) { }
        });
        try
        {
            assertThrows(IllegalStateException.class, session::connect);
        }
        finally
        {
            ProxySelector.setDefault(previous);
        }
        // Without the port-on-path option the session dials DEFAULT_TCP_PORT, while the path keeps
        // its KVM port 1 for the setup.
        assertEquals("socket://127.0.0.1:" + ApplianceSession.DEFAULT_TCP_PORT, dialled.get(0).toString());
        assertEquals(1, parameters.m_adsPaths[0].getPortNumber());
    }

    @Test
    void refusesArgumentsWithoutAPathOrWithABadNumber()
    {
        // A missing path= and a client_random that is not a number are both refused at parse time.
        assertThrows(ExceptionRequestFailed.class, () -> VirtualMedia.parseArguments(new String[] { "title=x" }));
        assertThrows(ExceptionRequestFailed.class, () -> VirtualMedia.parseArguments(new String[] { "path=a:127.0.0.1,p:1", "client_random=x" }));
    }
}
