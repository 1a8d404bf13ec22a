/*
 * Each feature support object is created on first request and kept in a field, while the MIB
 * version numbers are read once and kept in the inherited value cache until setReloadData clears
 * it. User management is built on loadUserTable, which reads the user rows and the server table
 * and links each user to the ports named in its access list. addUser and modifyUser both pass
 * through setUser, which gathers parallel name and value lists and writes them in one set call.
 * Access levels are built once and translated by mapToApplicationAccessLevel.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.model.AvrLocalAuthSupport;
import com.valtarex.avworks.nmm.avr.model.AvrSnmpSupport;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaSupport;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UserAccessLevel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The AVR appliance as the AMP pages see it: the value cache of nmm.common.Appliance over the
 * appliance's ASMP session, read and written through AvrSnmpHelper, and the feature supports
 * of the AVR model (SNMP, local authentication, virtual media).
 *
 * The code names none of the appliance's objects for users, servers (ports) and the MIB version
 * (hidden strings), so these members use the dsUser, dsServer and dsMibVersion nodes of
 * DS-MIB.xml as the Users page does (appliance access level 1 user, 2 administrator, 3 appliance
 * administrator; locked 2; control 2 create, 3 delete; access list the comma separated
 * dsServerTable indexes). The tree holds no AVR implementation of LDAP, RADIUS, SSH or
 * "no authentication" support.
 */
public class AvrAppliance extends Appliance
{
    /**
     * This full scalar name ends in the .0 instance, and both getSecurityLockoutDuration and
     * setSecurityLockoutDuration use it.
     */
    static final String LOCKOUT_DURATION = "valtarex.ds.dsManagement.dsUser.dsUserLockoutDuration.0";

    /**
     * The name also serves as the cachedValues key in getMibVersion.
     */
    static final String MIB_MAJOR_VERSION = "valtarex.ds.dsManagement.dsMibVersion.dsMibMajorVersion.0";

    static final String MIB_MINOR_VERSION = "valtarex.ds.dsManagement.dsMibVersion.dsMibMinorVersion.0";

    /**
     * Column names are concatenated directly onto this prefix, and the row index follows after a
     * further '.'.
     */
    static final String ENTRY = JPanelUsersSettings.ENTRY;

    static final String SERVER = JPanelUsersSettings.SERVER;

    /**
     * Filled by the first getAccessLevelArray call and reused after that.
     */
    protected UserAccessLevel[] accessLevels;

    /**
     * This and the next two fields stay null until their getters first create them.
     */
    protected AvrSnmpSupport snmpSupport;

    protected AvrLocalAuthSupport localAuthSupport;

    protected VirtualMediaSupport virtualMediaSupport;

    public AvrAppliance(AsmpConnection connection)
    {
        super(connection);
    }

    public AsmpConnection getAsmpConnection()
    {
        return asmpConnection;
    }

    public SnmpHelper getSnmpHelper()
    {
        // Returns the shared AvrSnmpHelper instance instead of constructing a helper.
        return AvrSnmpHelper.getInstance();
    }

    public SnmpSupport getSnmpSupport()
    {
        if (snmpSupport == null)
        {
            snmpSupport = new AvrSnmpSupport(this);
        }

        return snmpSupport;
    }

    public AuthSupport getLocalAuthSupport()
    {
        if (localAuthSupport == null)
        {
            localAuthSupport = new AvrLocalAuthSupport(this);
        }

        return localAuthSupport;
    }

    public VirtualMediaSupport getVirtualMediaSupport()
    {
        if (virtualMediaSupport == null)
        {
            virtualMediaSupport = new VirtualMediaSupport(this);
        }

        return virtualMediaSupport;
    }

    public void setReloadData()
    {
        // Clearing the cache makes the next getMibVersion call read from the appliance again.
        reloadData = true;
        cachedValues.clear();
    }

    /**
     * This and the next three getters return null for this appliance, so callers must test for
     * null.
     */
    public LdapSupport getLdapSupport()
    {
        return null;
    }

    public AuthSupport getNoAuthSupport()
    {
        return null;
    }

    public RadiusSupport getRadiusSupport()
    {
        return null;
    }

    public SSHSupport getSSHSupport()
    {
        return null;
    }

    public Integer getMibMajorVersion()
    {
        return getMibVersion(MIB_MAJOR_VERSION);
    }

    public Integer getMibMinorVersion()
    {
        return getMibVersion(MIB_MINOR_VERSION);
    }

    /**
     * Reads a MIB version number once and keeps it in the value cache (setReloadData clears it).
     * An appliance that does not answer counts as version 0.
     */
    private Integer getMibVersion(String name)
    {
        Integer version = (Integer) cachedValues.get(name);

        if (version == null)
        {
            try
            {
                // A one-element name array is read, and the value is cached only when the read
                // succeeds.
                version = getSnmpValues(new Object[] { name })[0].getInteger();
                cachedValues.put(name, version);
            }
            catch (Exception e)
            {
                Trace.logError("AvrAppliance", "cannot read " + name, e);
                // The 0 is not cached, so a later call retries the read.
                version = new Integer(0);
            }
        }

        return version;
    }

    public String getApplianceAdministratorLabel()
    {
        return AmpControllerAvr.resourceManager.getString("AvrAppliance_ApplianceAdministrator");
    }

    public boolean isUserApplianceAdmin()
    {
        // Returns false whatever the user is.
        return false;
    }

    /**
     * Appliance levels 1, 2, 3 to the levels User tests: user 30, administrator 10, appliance
     * administrator 20.
     */
    public int mapToApplicationAccessLevel(int applianceAccessLevel)
    {
        // Example: 2 gives 10 and 3 gives 20; 1 and any other value, such as 0 or 4, gives 30.
        switch (applianceAccessLevel)
        {
            case 2:
                return 10;

            case 3:
                return 20;

            default:
                return 30;
        }
    }

    public UserAccessLevel[] getAccessLevelArray() throws Exception
    {
        // Built only once, so later calls return the same array and its labels.
        if (accessLevels == null)
        {
            String[] keys = { "JPanelUsersSettings_User", "JPanelUsersSettings_Administrator",
                "JPanelUsersSettings_ApplianceAdministrator" };
            accessLevels = new UserAccessLevel[keys.length];

            for (int i = 0; i < keys.length; i++)
            {
                // i + 1 yields appliance values 1, 2 and 3; for example, i = 1 gives appliance
                // value 2, application level 10 and the Administrator label.
                accessLevels[i] = new UserAccessLevel(i + 1, mapToApplicationAccessLevel(i + 1),
                    JPanelUsersSettings.resourceManager.getString(keys[i]));
            }
        }

        return accessLevels;
    }

    public UserAccessLevel getUserAccessLevel(int applianceAccessLevel) throws Exception
    {
        UserAccessLevel[] levels = getAccessLevelArray();

        for (int i = 0; i < levels.length; i++)
        {
            if (levels[i].getApplianceValue() == applianceAccessLevel)
            {
                return levels[i];
            }
        }

        // An appliance level that matches no entry falls back to the first entry, appliance level
        // 1.
        return levels[0];
    }

    public User[] loadUserTable() throws Exception
    {
        // The column order fixes the positions read below: 0 index, 1 name, 2 access level, 3
        // locked, 4 access list.
        InterfaceValueObject[][] rows = AvrSnmpHelper.getTableValues(asmpConnection, new Object[]
            { ENTRY + "dsUserTableIndex", ENTRY + "dsUserTableName", ENTRY + "dsUserTableAccessLevel",
              ENTRY + "dsUserTableLocked", ENTRY + "dsUserTableAccessList" });
        // The port table is read once per call and matched against every user's access list.
        Port[] ports = loadPortTable();
        User[] users = new User[rows.length];

        for (int i = 0; i < rows.length; i++)
        {
            // Each user gets an empty password and is marked locked only when column 3 equals 2.
            users[i] = new User(rows[i][0].getInteger(), rows[i][1].getString(), "",
                rows[i][3].getInteger().intValue() == 2, getUserAccessLevel(rows[i][2].getInteger().intValue()));
            // StringTokenizer skips empty tokens, so "1,,3" gives 1 and 3. A non-numeric token
            // makes parseInt throw NumberFormatException, and an index that matches no port is
            // ignored.
            StringTokenizer tokens = new StringTokenizer(rows[i][4].getString(), ",");

            while (tokens.hasMoreTokens())
            {
                int index = Integer.parseInt(tokens.nextToken().trim());

                for (int j = 0; j < ports.length; j++)
                {
                    if (ports[j].getPortId() == index)
                    {
                        users[i].addPort(ports[j]);
                    }
                }
            }
        }

        return users;
    }

    /**
     * The servers (dsServerTable) a user can be given access to: port ID = row index.
     */
    public Port[] loadPortTable() throws Exception
    {
        InterfaceValueObject[][] rows = AvrSnmpHelper.getTableValues(asmpConnection, new Object[]
            { SERVER + "dsServerTableIndex", SERVER + "dsServerTableServerName" });
        Port[] ports = new Port[rows.length];

        for (int i = 0; i < rows.length; i++)
        {
            // Column 1 supplies the port name and column 0 the port ID; the other two arguments
            // are always 0 and an empty byte array.
            ports[i] = new Port(rows[i][1].getString(), rows[i][0].getInteger().intValue(), 0, new byte[0]);
        }

        return ports;
    }

    /**
     * Lockout duration (minutes) of local user accounts: DS-MIB dsUser.dsUserLockoutDuration
     * (number assigned in DS-MIB.xml; the code names no object for it).
     */
    public int getSecurityLockoutDuration() throws Exception
    {
        // Read from the appliance on every call and never cached.
        return getSnmpValues(new Object[] { LOCKOUT_DURATION })[0].getInteger().intValue();
    }

    public void setSecurityLockoutDuration(int lockoutDuration) throws Exception
    {
        set(asmpConnection, new Object[] { LOCKOUT_DURATION }, new Object[] { new Integer(lockoutDuration) });
    }

    public void unlockUser(String userName) throws Exception
    {
        // The whole table is reloaded. The first user whose name equals userName exactly, with
        // case counting, gets 1 written to its locked column; if none matches, ExceptionNoValue is
        // thrown.
        User[] users = loadUserTable();

        for (int i = 0; i < users.length; i++)
        {
            if (users[i].getName().equals(userName))
            {
                set(asmpConnection, new Object[] { ENTRY + "dsUserTableLocked." + users[i].getUserId() },
                    new Object[] { new Integer(1) });
                return;
            }
        }

        throw new ExceptionNoValue();
    }

    public boolean isSecurityLockoutSupported() throws Exception
    {
        // Always true for this appliance.
        return true;
    }

    public User newUser() throws ExceptionConstructorFailed
    {
        return new User(this);
    }

    public void deleteUser(User user) throws Exception
    {
        set(asmpConnection, new Object[] { ENTRY + "dsUserTableControl." + user.getUserId() },
            new Object[] { new Integer(3) });
    }

    /**
     * Creates the user in the first row after the highest index in use.
     */
    public void addUser(User user) throws Exception
    {
        User[] users = loadUserTable();
        // Example: with IDs 1, 2 and 5 the new index is 6, and an empty table gives 1; gaps are
        // never reused.
        int index = 1;

        for (int i = 0; i < users.length; i++)
        {
            index = Math.max(index, users[i].getUserId().intValue() + 1);
        }

        setUser(index, user, true);
    }

    public void modifyUser(User user) throws Exception
    {
        // The user's own row index is used, so the control column is not written.
        setUser(user.getUserId().intValue(), user, false);
    }

    /**
     * Writes name, access level, access list and (when given) password of a user row; on create
     * the row's control object first.
     */
    private void setUser(int index, User user, boolean create) throws Exception
    {
        // The two vectors are kept in the same order, so name i pairs with value i in the single
        // set call.
        Vector names = new Vector();
        Vector values = new Vector();
        StringBuffer accessList = new StringBuffer();

        // Example: ports with IDs 4 and 7 give "4,7"; a user with no ports gives an empty string.
        for (int i = 0; i < user.getPortCount(); i++)
        {
            accessList.append(i > 0 ? "," : "").append(user.getPortAt(i).getPortId());
        }

        if (create)
        {
            // The control value 2 comes first in the request, ahead of the row's other columns.
            names.add(ENTRY + "dsUserTableControl." + index);
            values.add(new Integer(2));
        }

        names.add(ENTRY + "dsUserTableName." + index);
        values.add(user.getName());
        names.add(ENTRY + "dsUserTableAccessLevel." + index);
        values.add(new Integer(user.getAccessLevel().getApplianceValue()));
        names.add(ENTRY + "dsUserTableAccessList." + index);
        values.add(accessList.toString());

        // A null or empty password leaves the password column out of the request.
        if (user.getPassword() != null && user.getPassword().length() > 0)
        {
            names.add(ENTRY + "dsUserTablePassword." + index);
            values.add(user.getPassword());
        }

        set(asmpConnection, names.toArray(), values.toArray());
    }

    public void clearPortAccessList(User user) throws Exception
    {
        // Always throws; port access is written only as the access list in setUser.
        throw new ExceptionNotSupported();
    }

    public void setPortAccess(User user, Port port) throws Exception
    {
        // Always throws ExceptionNotSupported for the same reason.
        throw new ExceptionNotSupported();
    }
}
