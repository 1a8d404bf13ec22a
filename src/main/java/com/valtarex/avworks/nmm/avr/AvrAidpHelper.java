/*
 * Reads data from an AVR appliance by sending SNMP requests through an AidpSession. Two methods
 * walk a MIB table row by row and return the rows as AvrServerInfo or AvrRipInfo arrays, and three
 * getApplianceStatus overloads read a single integer status value. In each walk, the names
 * returned in one response become the names asked for in the next request, so the loop moves one
 * row per round trip. It stops when the first column's name no longer starts with the table's
 * pointer prefix, or when the agent reports error status 2. All methods share the static text
 * table, log prefix, charset, resource manager and message arguments set up when the class loads,
 * and failures are logged through Trace and mostly surface to callers as ExceptionRequestFailed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.ExceptionVarBindIncompatibleSyntax;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Every member is static and the constructor is private, so the class is used only through its
 * static methods, each of which reads fields the static initializer fills in.
 */
public class AvrAidpHelper implements InterfaceDsSnmpConstants
{
    /**
     * Text table used for OID prefixes and suffixes, trace tags, log messages and resource keys,
     * picked by fixed index in the methods below; each entry passes through toChars and then
     * decode at class load, so moving an entry means changing every index that refers to it.
     */
    private static final String[] strings = new String[] {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    /**
     * Prepended to the tag of the Trace calls in this class.
     */
    protected static String logPrefix;
    /**
     * Charset name used to turn octet-string column values into Java strings during the table
     * walks.
     */
    private static String charsetName;
    /**
     * Looked up once at class load; supplies the message patterns for the localized error texts
     * thrown by the getApplianceStatus overloads.
     */
    static ResourceManager resourceManager;
    /**
     * Single-element argument array passed to MessageFormat.format with each localized error
     * pattern.
     */
    private static Object[] messageArgs;

    static {
        // initialize static AvrAidpHelper members
        logPrefix = decode(toChars(""));
        // The appliance name is fetched once here and reused for every later error message.
        messageArgs = new Object[] { AVWorksBranding.getApplianceName(true) };
        // Used by the table walks; if this name is not a charset the JVM supports, the String
        // constructor throws UnsupportedEncodingException and the walk fails through its outer
        // catch.
        charsetName = decode(toChars(""));
        AvrAidpHelper.resourceManager = ResourceManager.getManager(decode(toChars("")));
        AvrSnmpHelper.initialize();
        try {
            // Both registrations share one try, so if the first throws ClassNotFoundException the
            // second is skipped and only one info trace is written.
            Mib.register(decode(toChars("")));
            Mib.register(decode(toChars("")));
        }
        catch (final ClassNotFoundException cnfe) {
            // a MIB that cannot be registered is only reported by Trace
            Trace.logInfo(decode(toChars("")), decode(toChars("")));
        }
    }

    /**
     * No instances; all entry points are static.
     */
    private AvrAidpHelper() {
    }

    //
    // get non-enum Server information
    //
    public static AvrServerInfo[] getServerInfo(final String ipAddress)
    throws ExceptionRequestFailed
    {
        // Opens a new session for each call and walks the server table; any exception inside the
        // try, including the ExceptionRequestFailed thrown by the loop itself, is caught below,
        // logged, and replaced by a fresh ExceptionRequestFailed, so callers never receive a
        // partial array.
        try {
            // The address text is resolved here; an unknown host throws UnknownHostException,
            // which ends in the outer catch.
            final AidpSession aidpSession = new AidpSession(InetAddress.getByName(ipAddress));
            final Vector serverInfoVec = new Vector();
            // Each column name is this prefix plus a suffix from the table; the names are then
            // overwritten with the names returned by the agent as the walk moves on.
            final String baseOID = AvrAidpHelper.strings[48];
            String sNumericId = baseOID + AvrAidpHelper.strings[63];
            String sCdnsName = baseOID + AvrAidpHelper.strings[44];
            String sType = baseOID + AvrAidpHelper.strings[61];
            String sDvcId = baseOID + AvrAidpHelper.strings[46];
            // This name is never requested; it is only the prefix that stillOnTable compares
            // returned names against to tell whether the walk has left the table.
            String sSnmpPointerOid = baseOID + AvrAidpHelper.strings[47];

            // One pass is one request for one row; the loop leaves only by break, when the table
            // ends, or by throwing on any other error.
            while (true) {
                // The VarBinds are rebuilt on each pass from the s* names, which after the first
                // pass hold the names returned for the previous row.
                final VarBind oidNumericOid = new VarBind(sNumericId);     // 1
                final VarBind oidCdnsName = new VarBind(sCdnsName);        // 2
                final VarBind oidType = new VarBind(sType);                // 3
                final VarBind oidDvcId = new VarBind(sDvcId);              // 4

                final VarBindList varBindList = new VarBindList();
                varBindList.addVarBind(oidNumericOid);
                varBindList.addVarBind(oidCdnsName);
                varBindList.addVarBind(oidType);
                varBindList.addVarBind(oidDvcId);

                final SnmpRequest snmpRequest = new SnmpRequest(varBindList, null, "", 161, 0, 0);
                final int rc = aidpSession.snmpRequest(snmpRequest);

                if (rc == 0) {
                    int errorStatus = snmpRequest.getErrorStatus();
                    if (errorStatus == 0) {
                        final VarBindList returnVarBindList = snmpRequest.getVarBindList();

                        // A row is accepted only if all four requested columns come back; any
                        // other count is logged in hex and aborts the whole walk.
                        if (returnVarBindList.size() == 4) {
                            VarBind varBind = returnVarBindList.varbindAt(0);
                            // Keeping the returned name makes the next request continue after this
                            // row.
                            sNumericId = varBind.getRelativeName();
                            final String sNumericIdValue = varBind.getStringValue();
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[41],
                                          AvrAidpHelper.strings[50] + sNumericId + AvrAidpHelper.strings[42] +
                                          sNumericIdValue);
                            // Only the first column's name is checked against the table prefix;
                            // when it has moved past the table, the rows collected so far are
                            // returned.
                            if (!AvrAidpHelper.stillOnTable(sSnmpPointerOid, sNumericId)) {
                                break;
                            }

                            varBind = returnVarBindList.varbindAt(1);
                            sCdnsName = varBind.getRelativeName();
                            final byte [] sCdnsNameByteArray = varBind.getOctetStringValue();
                            final String sCdnsNameValue = new String(sCdnsNameByteArray, AvrAidpHelper.charsetName);
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[62],
                                          AvrAidpHelper.strings[43] + sCdnsName + AvrAidpHelper.strings[59] +
                                          sCdnsNameValue);

                            varBind = returnVarBindList.varbindAt(2);
                            sType = varBind.getRelativeName();
                            final String sTypeValue = varBind.getStringValue();
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[56],
                                          AvrAidpHelper.strings[51] + sType + AvrAidpHelper.strings[60] +
                                          sTypeValue);

                            varBind = returnVarBindList.varbindAt(3);
                            sDvcId = varBind.getRelativeName();
                            final byte [] sDvcIdByteArray = varBind.getOctetStringValue();
                            final String sDvcIdValue = new String(sDvcIdByteArray, AvrAidpHelper.charsetName);
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[53],
                                          AvrAidpHelper.strings[54] + sDvcId + AvrAidpHelper.strings[58] +
                                          sDvcIdValue);

                            // Integer.parseInt on the numeric id and type texts throws
                            // NumberFormatException for non-numeric values, which the outer catch
                            // turns into a failure of the whole call.
                            final AvrServerInfo serverInfo =
                                new AvrServerInfo(Integer.parseInt(sNumericIdValue),
                                                  sCdnsNameValue,
                                                  Integer.parseInt(sTypeValue),
                                                  sDvcIdValue,
                                                  !sTypeValue.equals(""));

                            serverInfoVec.add(serverInfo);

                            varBindList.removeVarBinds(); // retrieve next row
                            continue;
                        }

                        // Reached when the request succeeded with error status 0 but the response
                        // had the wrong number of columns.
                        Trace.logError(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[45],
                                       AvrAidpHelper.strings[40] +
                                       Integer.toHexString(returnVarBindList.size()));
                        throw new ExceptionRequestFailed();
                    }
                }

                // Reached when the session call returned nonzero or the agent set a nonzero error
                // status; it is logged at info level because this path also marks the normal end
                // of the table.
                Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[49],
                              AvrAidpHelper.strings[55] + rc + AvrAidpHelper.strings[57] +
                              snmpRequest.getErrorStatusMessage());

                // error status 2 ends the table walk
                final int errorStatus = snmpRequest.getErrorStatus();
                // Error status 2 ends the walk whatever rc was, so the rows already gathered are
                // returned; every other status fails the call.
                if (errorStatus == 2) {
                    break;
                }
                throw new ExceptionRequestFailed();
            }

            // An empty table, where the first response already leaves the table or returns status
            // 2, yields a zero-length array.
            final AvrServerInfo[] serverInfoList = new AvrServerInfo[serverInfoVec.size()];
            serverInfoVec.copyInto(serverInfoList);

            return serverInfoList;
        }
        catch (Exception e) {
            Trace.logError(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[52],
                           AvrAidpHelper.strings[39], e);
        }
        // Reached only after the catch above has logged the cause; the new exception carries no
        // message or cause.
        throw new ExceptionRequestFailed();
    }

    //
    // get RIP information from the AVR MIB table
    //
    public static AvrRipInfo[] getRipInfo(final String ipAddress)
    throws ExceptionRequestFailed
    {
        // Same walk as getServerInfo, but over a six-column table; each accepted row becomes an
        // AvrRipInfo, and any failure discards the rows gathered so far.
        try {
            final AidpSession aidpSession = new AidpSession(InetAddress.getByName(ipAddress));
            final Vector avrObjectVec = new Vector();
            final String baseOID = AvrAidpHelper.strings[27];
            String sOid;
            String sSlotNum;
            String sObjType;
            String sChannel;
            String sConnectionId;
            String sStatus;
            String sSnmpPointerOid;
            String sTypeObjType;
            String sTypeStatus;

            sOid = baseOID + AvrAidpHelper.strings[5];           // 1.
            sSlotNum = baseOID + AvrAidpHelper.strings[9];       // 2.
            sObjType = baseOID + AvrAidpHelper.strings[32];      // 3.
            sChannel = baseOID + AvrAidpHelper.strings[29];      // 4.
            sConnectionId = baseOID + AvrAidpHelper.strings[24]; // 5.
            sStatus = baseOID + AvrAidpHelper.strings[4];        // 6.
            // Not requested; only used as the prefix that marks the end of the table.
            sSnmpPointerOid = baseOID + AvrAidpHelper.strings[15]; // snmp pointer
            // This name and the next are not requested either; they serve only as keys for the
            // MibEnum lookups that turn numeric column values into enum text.
            sTypeObjType = baseOID + AvrAidpHelper.strings[23];
            sTypeStatus = baseOID + AvrAidpHelper.strings[7];

            while (true) {
                final VarBind oidOid = new VarBind(sOid);                 // 1.
                final VarBind oidSlotNum = new VarBind(sSlotNum);         // 2.
                final VarBind oidObjType = new VarBind(sObjType);         // 3.
                final VarBind oidChannel = new VarBind(sChannel);         // 4.
                final VarBind oidConnectionId = new VarBind(sConnectionId); // 5.
                final VarBind oidStatus = new VarBind(sStatus);           // 6.

                final VarBindList varBindList = new VarBindList();
                varBindList.addVarBind(oidOid);
                varBindList.addVarBind(oidSlotNum);
                varBindList.addVarBind(oidObjType);
                varBindList.addVarBind(oidChannel);
                varBindList.addVarBind(oidConnectionId);
                varBindList.addVarBind(oidStatus);

                final SnmpRequest snmpRequest = new SnmpRequest(varBindList, null, "", 161, 0, 0);
                final int rc = aidpSession.snmpRequest(snmpRequest);

                if (rc == 0) {
                    int errorStatus = snmpRequest.getErrorStatus();
                    if (errorStatus == 0) {
                        final VarBindList returnVarBindList = snmpRequest.getVarBindList();

                        // All six columns must come back for a row to be used.
                        if (returnVarBindList.size() == 6) {

                            VarBind varBind = returnVarBindList.varbindAt(0);
                            sOid = varBind.getRelativeName();
                            final String sOidValue = varBind.getStringValue();
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[10],
                                          AvrAidpHelper.strings[21] + sOid + AvrAidpHelper.strings[18] +
                                          sOidValue);
                            // Only the first column's returned name decides whether the walk is
                            // still inside the table.
                            if (!AvrAidpHelper.stillOnTable(sSnmpPointerOid, sOid)) {
                                break;
                            }

                            varBind = returnVarBindList.varbindAt(1);
                            sSlotNum = varBind.getRelativeName();
                            // The slot column is read as an integer, and its text form exists only
                            // for the trace line.
                            final int slotnumNumericValue = varBind.getIntegerValue();
                            final String sSlotNumValue = Integer.toString(slotnumNumericValue);
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[30],
                                          AvrAidpHelper.strings[22] + sSlotNum + "" +
                                          sSlotNumValue);

                            varBind = returnVarBindList.varbindAt(2);
                            sObjType = varBind.getRelativeName();
                            final byte [] sObjTypeBytes = varBind.getOctetStringValue();
                            final String sObjTypeValue = new String(sObjTypeBytes, AvrAidpHelper.charsetName);
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[25],
                                          AvrAidpHelper.strings[31] + sObjType + "" +
                                          sObjTypeValue);

                            varBind = returnVarBindList.varbindAt(3);
                            sChannel = varBind.getRelativeName();
                            final String sChannelValue = varBind.getStringValue();
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[14],
                                          AvrAidpHelper.strings[11] + sChannel + "" +
                                          sChannelValue);

                            varBind = returnVarBindList.varbindAt(4);
                            sConnectionId = varBind.getRelativeName();
                            final String sConnectionIdValue = varBind.getStringValue();
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[33],
                                          AvrAidpHelper.strings[8] + sConnectionId + "" +
                                          sConnectionIdValue);

                            varBind = returnVarBindList.varbindAt(5);
                            sStatus = varBind.getRelativeName();
                            final String sStatusValue = varBind.getStringValue();
                            Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[20],
                                          AvrAidpHelper.strings[28] + sStatus + "" +
                                          sStatusValue);

                            final String sObjTypeEnumValue =
                                MibEnum.getEnumForValue(sTypeObjType, Integer.parseInt(sChannelValue));

                            final String sStatusEnumValue =
                                MibEnum.getEnumForValue(sTypeStatus, Integer.parseInt(sConnectionIdValue));

                            final AvrRipInfo ripInfo =
                                new AvrRipInfo(Integer.parseInt(sOidValue),
                                               slotnumNumericValue,
                                               sObjTypeValue,
                                               sObjTypeEnumValue,
                                               sStatusEnumValue,
                                               "",
                                               !sStatusValue.equals(""),
                                               sObjTypeValue);

                            // Rows are appended in walk order, so the array keeps the order in
                            // which the agent returned them.
                            avrObjectVec.add(ripInfo);

                            varBindList.removeVarBinds(); // retrieve next row
                            continue;
                        }

                        Trace.logError(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[13],
                                       AvrAidpHelper.strings[16] +
                                       Integer.toHexString(returnVarBindList.size()));
                        throw new ExceptionRequestFailed();
                    }
                }

                // Logged at info level because error status 2 below is the normal end of the
                // table.
                Trace.logInfo(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[26],
                              AvrAidpHelper.strings[19] + rc + AvrAidpHelper.strings[17] +
                              snmpRequest.getErrorStatusMessage());

                // error status 2 ends the table walk
                final int errorStatus = snmpRequest.getErrorStatus();
                if (errorStatus == 2) {
                    break;
                }
                throw new ExceptionRequestFailed();
            }

            // Zero-length when no row lay inside the table.
            final AvrRipInfo[] avrObjectList = new AvrRipInfo[avrObjectVec.size()];
            avrObjectVec.copyInto(avrObjectList);

            return avrObjectList;
        }
        catch (Exception e) {
            // Every Exception from the walk, including the ExceptionRequestFailed thrown inside
            // the loop, ends here and is replaced after logging.
            Trace.logError(AvrAidpHelper.logPrefix + AvrAidpHelper.strings[12],
                           AvrAidpHelper.strings[6], e);
        }

        throw new ExceptionRequestFailed();
    }

    //
    // get the current status of the appliance
    //
    public static int getApplianceStatus(final AidpSession aidpSession)
    throws ExceptionRequestFailed
    {
        // Reads one status value with a single snmpGet on the given session; the session is not
        // closed here and stays owned by the caller.
        try {

            final VarBind oStatusStartUpDone = new VarBind(AvrAidpHelper.strings[34]);

            final boolean rc = aidpSession.snmpGet(oStatusStartUpDone);

            if (!rc) {
                // A false result from snmpGet is turned into a plain Exception so it takes the
                // same logging and localized-message path as any other failure.
                throw new Exception();
            }

            // The value is read from the VarBind that snmpGet filled in.
            return oStatusStartUpDone.getIntegerValue();
        }
        catch (Exception e)
        {
            // Every failure, whether from snmpGet, the integer read or the false result above, is
            // logged with its message and rethrown as ExceptionRequestFailed with text formatted
            // from the resource pattern and messageArgs.
            Trace.logError(AvrAidpHelper.logPrefix, AvrAidpHelper.strings[35] + e.getMessage(), e);
            final String errorMessage =
                MessageFormat.format(AvrAidpHelper.resourceManager.getString(AvrAidpHelper.strings[36]),
                                     AvrAidpHelper.messageArgs);
            throw new ExceptionRequestFailed(errorMessage);
        }
    }


    //
    // get the current status of the appliance; the request result is
    // stored in value[0] and -1 is returned when the request failed
    //
    public static int getApplianceStatus(final AidpSession aidpSession, final int[] value)
    throws Exception
    {
        // Unlike the other overloads, a failed request is not an exception here: the session
        // return code goes to value[0] and -1 is returned. Only the two MIB exceptions caught
        // below turn into ExceptionRequestFailed; other exceptions leave the method unchanged, as
        // its throws clause allows.
        try {
            VarBind oStatusStartUpDone = new VarBind(AvrAidpHelper.strings[2]);

            VarBindList varBindList = new VarBindList();
            varBindList.addVarBind(oStatusStartUpDone);

            final SnmpRequest snmpRequest = new SnmpRequest(varBindList, null, "", 160, 0, 0);

            final int rc = aidpSession.snmpRequest(snmpRequest);

            // The return code is stored before the result is read, so the caller sees it even if
            // reading the value throws; a null or empty array is accepted and simply skipped.
            if (value != null && value.length > 0) {
                value[0] = rc;
            }

            varBindList = snmpRequest.getVarBindList();
            oStatusStartUpDone = varBindList.varbindAt(0);

            // Example: rc 0 and a returned value of 3 give 3 with value[0] set to 0; rc 5 gives -1
            // with value[0] set to 5.
            return rc == 0 ? oStatusStartUpDone.getIntegerValue() : -1;
        }
        catch (ExceptionUnknownMibName eumn)
        {
            Trace.logError(AvrAidpHelper.logPrefix, AvrAidpHelper.strings[3] + eumn.getMessage(), eumn);
        }
        catch (ExceptionVarBindIncompatibleSyntax evbis)
        {
            Trace.logError(AvrAidpHelper.logPrefix, AvrAidpHelper.strings[1] + evbis.getMessage(), evbis);
        }
        // Reached only after one of the two catches above has logged the cause.
        final String errorMessage =
            MessageFormat.format(AvrAidpHelper.resourceManager.getString(AvrAidpHelper.strings[0]),
                                 AvrAidpHelper.messageArgs);
        throw new ExceptionRequestFailed(errorMessage);
    }

    //
    // get the current status of the appliance
    //
    public static int getApplianceStatus(final String ipAddress)
    throws ExceptionRequestFailed
    {
        // Opens a new session for the address and delegates to the session overload.
        try {
            final AidpSession aidpSession = new AidpSession(InetAddress.getByName(ipAddress));
            return AvrAidpHelper.getApplianceStatus(aidpSession);
        }
        catch (ExceptionRequestFailed erf) {
            // Rethrown unchanged so the localized message built by the session overload is not
            // replaced.
            throw erf;
        }
        catch (Throwable t) {
            // Catches everything else, including UnknownHostException from resolving the address,
            // and wraps it in an ExceptionRequestFailed whose message comes from a different
            // resource key.
            Trace.logError(AvrAidpHelper.logPrefix, AvrAidpHelper.strings[38] + t.getMessage(), t);
            final String errorMessage =
                MessageFormat.format(AvrAidpHelper.resourceManager.getString(AvrAidpHelper.strings[37]),
                                     AvrAidpHelper.messageArgs);
            throw new ExceptionRequestFailed(errorMessage);
        }
    }

    // check if the value falls within the table identified by the slotPointerOid prefix
    private static boolean stillOnTable(final String slotPointerOid, final String value)
    {
        return value.startsWith(slotPointerOid);
    }

    private static char[] toChars(final String string)
    {
        // Returns the string's char array; for a string shorter than two chars, the first char is
        // XORed with '/' before decode runs.
        final char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= '/';
        }
        return result;
    }

    private static String decode(final char[] alist)
    {
        // XORs each char in place with a key chosen by its position modulo 5: positions 0, 5, 10
        // use 3, positions 1, 6 use 11, 2 uses 19, 3 uses 7, and 4 uses '/'; for example, index 7
        // gives 7 % 5 = 2 and so key 19. The array is changed in place, and the result is interned
        // so equal texts share one String instance.
        int length = alist.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    alist[i] ^= 3;
                    break;
                case 1:
                    alist[i] ^= 11;
                    break;
                case 2:
                    alist[i] ^= 19;
                    break;
                case 3:
                    alist[i] ^= 7;
                    break;
                default:
                    alist[i] ^= '/';
            }
        }
        return ((new String(alist)).intern());
    }
}
