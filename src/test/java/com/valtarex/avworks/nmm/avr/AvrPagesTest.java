/*
 * Every test in this class shares one local AsmpServer on port 22011, one admin ASMP session and
 * one AvrAppliance, all built once in start and torn down in stop, so a value one test writes and
 * leaves (timeout 42, community "operators") stays visible to the others. start needs a fixed
 * order: plug-in initialize, port property, server start, session open, then the controller. Pages
 * read through initialize and write through onApply, and results are checked either through the
 * appliance or straight from the server's stored OIDs. Entries that should be refused are checked
 * by asserting onApply returns false and the stored value is unchanged.
 */
package com.valtarex.avworks.nmm.avr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.valtarex.avworks.nmm.avr.model.AvrLocalAuthSupport;
import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.protocols.asmp.AsmpConnectionPool;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.appliance.AsmpServer;

/**
 * The AVR window's pages, grouped as AmpControllerAvr.addSettingsPanels groups them, reading and
 * applying through their own initialize/onApply and through AvrAppliance over an ASMP session to
 * the appliance stand-in on 127.0.0.1:22011. The window itself stops in AVWorksService (hidden
 * key), so its controller is allocated without its constructor and given the session and
 * appliance launchAmp gives it. A refused entry shows a message box, which the test closes.
 */
@Timeout(60)
class AvrPagesTest
{
    /**
     * Started once for the whole class. Tests that change a raw OID put it back in a finally
     * block.
     */
    private static AsmpServer server;
    private static AsmpConnection connection;
    /**
     * Built by allocateInstance, so only the two AmpController fields written through set hold
     * values. Every other field keeps its Java default (null, 0 or false).
     */
    private static AmpControllerAvr controller;
    private static AvrAppliance appliance;

    @BeforeAll
    static void start() throws Exception
    {
        // On a headless JVM the assumption skips the whole class, so server stays null; stop
        // checks for that.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Must run before any ds name is used: initialize registers the names that the pages and
        // intValue resolve into OIDs.
        new AvrNmmInterface(1, null).initialize();
        // Set before openConnection so the session below connects to the port the server was
        // created on.
        System.setProperty("ThreadAsmpSession.PORT", "22011");
        server = new AsmpServer(22011);
        server.addUser("admin", "secret");
        server.start();
        connection = new AsmpConnection();
        connection.openConnection("127.0.0.1", "admin", "secret");
        appliance = new AvrAppliance(connection);
        // Looked up by name and reflection, so this file has no compile-time reference to
        // sun.misc.Unsafe; allocateInstance creates the object without running any constructor.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        controller = (AmpControllerAvr) unsafe.getClass().getMethod("allocateInstance", Class.class)
            .invoke(unsafe, AmpControllerAvr.class);
        set("applianceConnection", connection);
        set("appliance", appliance);
    }

    /**
     * The fields are declared on the superclass AmpController, so the lookup goes through
     * AmpController.class. getDeclaredField on AmpControllerAvr would not find them.
     */
    private static void set(String name, Object value) throws Exception
    {
        Field f = AmpController.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(controller, value);
    }

    @AfterAll
    static void stop() throws Exception
    {
        // server is null when start was skipped or failed before assignment, so there is then
        // nothing to close.
        if (server != null)
        {
            connection.closeAsmpSession();
            // the next test's stand-in has the same address and user: hand it no session to this one
            AsmpConnectionPool.getInstance().clear();
            server.stop();
        }
    }

    /**
     * Prefix for the raw OID strings that server.putValue and server.getString take.
     */
    private static final String DS = "1.3.6.1.4.1.10418.1.1.";

    /**
     * Reads through the appliance's own SNMP path, so the check sees what the appliance reports,
     * not just what the server stored.
     */
    private static int intValue(String name) throws Exception
    {
        return appliance.getSnmpValues(new Object[] { name })[0].getInteger().intValue();
    }

    @Test
    void globalSessionsPageAppliesATimeoutAndRefusesOneOutOfRange() throws Exception
    {
        JPanelSessionsSettings page = new JPanelSessionsSettings(controller);
        assertTrue(page.initialize());
        assertEquals("15", page.timeoutField.getText());

        page.timeoutField.setText("42");
        assertTrue(page.onApply());
        assertEquals(42, intValue(JPanelSessionsSettings.SESSIONS + "dsSessionsTimeoutMinutes.0"));

        // 0 is refused: onApply returns false and the server still holds 42, so nothing was sent.
        page.timeoutField.setText("0");
        assertFalse(AvrAddApplianceWizardTest.dismissingMessage(page::onApply));
        assertEquals(42, intValue(JPanelSessionsSettings.SESSIONS + "dsSessionsTimeoutMinutes.0"));
    }

    @Test
    void usersAddedByTheApplianceAreShownAndDeletedByTheUsersPage() throws Exception
    {
        // Access level 1 and port 1 are expected to come back as a plain user whose first port is
        // server2.
        User operator = new User(null, "operator", "pw1", false, appliance.getUserAccessLevel(1));
        operator.addPort(appliance.loadPortTable()[1]);
        appliance.addUser(operator);
        User[] users = appliance.loadUserTable();
        assertEquals(Arrays.asList("admin", "operator"), Arrays.asList(users[0].getName(), users[1].getName()));
        assertTrue(users[1].isUser());
        assertEquals("server2", users[1].getPortAt(0).getName());
        // A login as operator with pw1 shows that the server really created the user with that
        // password.
        AsmpConnection operatorSession = new AsmpConnection();
        operatorSession.openConnection("127.0.0.1", "operator", "pw1");
        operatorSession.closeAsmpSession();

        JPanelUsersSettings page = new JPanelUsersSettings(controller);
        assertTrue(page.initialize());
        assertEquals(2, page.users.size());
        // usersTable.mapIndex turns each view row into its index in page.users, so the operator
        // row is found by name whatever the display order. Selection and delete run on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < 2; row++)
            {
                if (((JPanelUsersSettings$User) page.users.elementAt(page.usersTable.mapIndex(row))).getUserName().equals("operator"))
                {
                    page.usersTable.setRowSelectionInterval(row, row);
                }
            }
            page.m_jbDeleteButton_actionPerformed(null);
        });
        // The delete only reaches the appliance on onApply; after it only admin is left.
        assertTrue(page.onApply());
        assertEquals(1, appliance.loadUserTable().length);

        // Lockout 1000 is refused, and the appliance still reports duration 0.
        page.lockoutCheckBox.setSelected(true);
        page.lockoutField.setText("1000");
        assertFalse(AvrAddApplianceWizardTest.dismissingMessage(page::onApply));
        assertEquals(0, appliance.getSecurityLockoutDuration());
    }

    @Test
    void aNewUserWhoseFirstApplyFailedIsCreatedByTheNextApply() throws Exception
    {
        JPanelUsersSettings page = new JPanelUsersSettings(controller);
        assertTrue(page.initialize());
        JPanelUsersSettings$User guest = new JPanelUsersSettings$User(page, null, "guest", "", page.accessLevels[0]);
        guest.setPassword("pw2");
        page.users.add(0, guest);

        // the first Apply finds no session to the appliance (a network error)
        set("applianceConnection", new AsmpConnection());
        // A new AsmpConnection that was never opened makes the first Apply fail. The finally block
        // puts the working session back even if the assertion fails, so later tests keep it.
        try
        {
            assertFalse(AvrAddApplianceWizardTest.dismissingMessage(page::onApply));
        }
        finally
        {
            set("applianceConnection", connection);
        }
        // The second Apply must still treat guest as new and create it. The test then deletes it
        // so the shared user table shrinks back.
        assertTrue(AvrAddApplianceWizardTest.dismissingMessage(page::onApply));
        User[] users = appliance.loadUserTable();
        assertEquals("guest", users[users.length - 1].getName());
        appliance.deleteUser(users[users.length - 1]);
    }

    @Test
    void networkPageDoesNotLoadALanSpeedItCannotShow() throws Exception
    {
        // With 6 at this OID the network page's initialize returns false. The finally block writes
        // 1 back.
        server.putValue(DS + "3.5.0", 2, BigInteger.valueOf(6).toByteArray(), true);
        try
        {
            assertFalse(new JPanelNetworkSettings(controller).initialize());
        }
        finally
        {
            server.putValue(DS + "3.5.0", 2, BigInteger.valueOf(1).toByteArray(), true);
        }
    }

    @Test
    void snmpPageAppliesACommunityAndRefusesAnEmptyOne() throws Exception
    {
        JPanelSnmpSettings page = new JPanelSnmpSettings(controller);
        assertTrue(page.initialize());
        assertEquals("public", page.readCommunityField.getText());

        page.readCommunityField.setText("operators");
        assertTrue(page.onApply());
        // Read straight from the server's OID to confirm the page wrote the community.
        assertEquals("operators", server.getString(DS + "7.2.0"));

        // An empty community is refused, and "operators" stays on the server.
        page.readCommunityField.setText("");
        assertFalse(AvrAddApplianceWizardTest.dismissingMessage(page::onApply));
        assertEquals("operators", server.getString(DS + "7.2.0"));
    }

    @Test
    void mibVersionAndLocalAuthenticationComeFromTheAppliance() throws Exception
    {
        assertEquals(2, appliance.getMibMajorVersion().intValue());
        assertEquals(0, appliance.getMibMinorVersion().intValue());
        // The appliance caches the version: after writing 1 on the server it still reports 2 until
        // setReloadData, then reports 1.
        server.putValue(DS + "13.1.0", 2, BigInteger.valueOf(1).toByteArray(), false);
        assertEquals(2, appliance.getMibMajorVersion().intValue());
        appliance.setReloadData();
        assertEquals(1, appliance.getMibMajorVersion().intValue());
        // The server is back at 2, but the appliance still caches 1, so local authentication is
        // inactive until the next reload picks up 2.
        server.putValue(DS + "13.1.0", 2, BigInteger.valueOf(2).toByteArray(), false);
        // MIB 1.0 is older than 1.5, which brought the authentication table
        assertFalse(new AvrLocalAuthSupport(appliance).isActive(true));
        appliance.setReloadData();
        assertTrue(new AvrLocalAuthSupport(appliance).isActive(true));
    }
}
