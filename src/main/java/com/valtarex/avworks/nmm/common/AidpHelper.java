/*
 * Static-only helper, since its constructor is private, that reads one string value from a device
 * by sending a single SNMP get for one object ID over an AIDP session. Every outcome, whether
 * success, protocol error, unexpected reply size or exception, is written to Trace using message
 * pieces from the strings table. That table is filled once in the static initializer, which also
 * sets messageArgs to the appliance name and sets title.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;

public class AidpHelper implements InterfaceSnmpConstants
{
    protected static Object[] messageArgs;
    protected static String title;

    private static final String[] strings;
    static
    {
        // Indices 0 to 9 serve below as log tags and message prefixes.
        String[] s = new String[10];
        s[0] = "";
        s[1] = "";
        s[2] = "";
        s[3] = "";
        s[4] = "";
        s[5] = "";
        s[6] = "";
        s[7] = "";
        s[8] = "";
        s[9] = "";
        strings = s;
        messageArgs = new Object[] {AVWorksBranding.getApplianceName(true)};
        title = "";
    }

    private AidpHelper()
    {
    }

    /**
     * Reads one string attribute over an AIDP SNMP request.
     *
     * @return the attribute value, or defaultValue if it could not be read
     */
    public static String getStringSnmpAttribute(String address, String objectId, String defaultValue)
    {
        // Returned unchanged on any failure: an unresolvable host, an exception from the session
        // or request, a non-zero status, an SNMP error status, or a reply without exactly one
        // binding.
        String value = defaultValue;

	try
	{
            InetAddress inetAddress = InetAddress.getByName(address);
            AidpSession session = new AidpSession(inetAddress);
            VarBindList varBinds = new VarBindList();

            varBinds.addVarBind(new VarBind(objectId));

            // 160 is the SNMP GetRequest PDU type
            SnmpRequest pdu = new SnmpRequest(varBinds, null,
                                              "", 160, 0, 0);
            // A non-zero status means the session request itself failed; the error status is
            // checked separately because the agent can answer with an error.
            int status = session.snmpRequest(pdu);

            if (status == 0 && pdu.getErrorStatus() == 0)
            {
                varBinds = pdu.getVarBindList();

                // Exactly one binding is expected since one was requested; any other count is
                // logged and the default is kept.
                if (varBinds.size() == 1)
                {
                    VarBind varBind = varBinds.varbindAt(0);

                    value = varBind.getStringValue();
                    Trace.logInfo(strings[9], strings[1] + objectId +
                                  strings[7] + value);
                }
                else
                {
                    Trace.logInfo(strings[5], strings[0] + varBinds.size());
                }
            }
            else
            {
                Trace.logInfo(strings[4], strings[3] + status +
                              strings[8] + pdu.getErrorStatusMessage());
            }
	}
        catch (Exception e)
        {
            // Every exception, including a failed lookup in getByName, is logged with the object
            // ID and swallowed, so callers never receive one.
            Trace.logError(strings[2], strings[6] + objectId, e);
        }

        return (value);
    }
}
