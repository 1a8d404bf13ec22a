package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.model.AvrLocalAuthSupport;
import com.valtarex.avworks.nmm.avr.model.AvrSnmpSupport;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaSupport;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UserAccessLevel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNotSupported;

/**
 * The AVR appliance as the AMP pages see it: the value cache of nmm.common.Appliance over the
 * appliance's ASMP session, read and written through AvrSnmpHelper, and the feature supports
 * of the AVR model (SNMP, local authentication, virtual media).
 *
 * The user table, port table, access levels and MIB version objects of the appliance
 * are named nowhere in the code (their names are hidden strings), so those members report that
 * they are not supported instead of asking for objects this class cannot name. Nor does the
 * tree hold an AVR implementation of LDAP, RADIUS, SSH or "no authentication" support.
 */
public class AvrAppliance extends Appliance
{
    static final String LOCKOUT_DURATION = "valtarex.ds.dsManagement.dsUser.dsUserLockoutDuration.0";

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
        reloadData = true;
        cachedValues.clear();
    }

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
        return null;
    }

    public Integer getMibMinorVersion()
    {
        return null;
    }

    public String getApplianceAdministratorLabel()
    {
        return AmpControllerAvr.resourceManager.getString("AvrAppliance_ApplianceAdministrator");
    }

    public boolean isUserApplianceAdmin()
    {
        return false;
    }

    public int mapToApplicationAccessLevel(int applianceAccessLevel)
    {
        return applianceAccessLevel;
    }

    public UserAccessLevel[] getAccessLevelArray() throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public UserAccessLevel getUserAccessLevel(int applianceAccessLevel) throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public User[] loadUserTable() throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public Port[] loadPortTable() throws Exception
    {
        throw new ExceptionNotSupported();
    }

    /**
     * Lockout duration (minutes) of local user accounts: DS-MIB dsUser.dsUserLockoutDuration
     * (number assigned in DS-MIB.xml; the code names no object for it).
     */
    public int getSecurityLockoutDuration() throws Exception
    {
        return getSnmpValues(new Object[] { LOCKOUT_DURATION })[0].getInteger().intValue();
    }

    public void setSecurityLockoutDuration(int lockoutDuration) throws Exception
    {
        set(asmpConnection, new Object[] { LOCKOUT_DURATION }, new Object[] { new Integer(lockoutDuration) });
    }

    public void unlockUser(String userName) throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public boolean isSecurityLockoutSupported() throws Exception
    {
        return true;
    }

    public User newUser() throws ExceptionConstructorFailed
    {
        return new User(this);
    }

    public void deleteUser(User user) throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public void addUser(User user) throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public void modifyUser(User user) throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public void clearPortAccessList(User user) throws Exception
    {
        throw new ExceptionNotSupported();
    }

    public void setPortAccess(User user, Port port) throws Exception
    {
        throw new ExceptionNotSupported();
    }
}
