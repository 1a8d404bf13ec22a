package com.linuxnet.jpcsc;

/**
 * Stand-in for the PC/SC constants of the jpcsc library (not served by Maven Central); the
 * values are those of pcsc-lite. The work is done by javax.smartcardio (see Context, Card).
 */
public class PCSC
{
    public static final int SCOPE_USER = 0;
    public static final int SCOPE_SYSTEM = 2;

    public static final int SHARE_EXCLUSIVE = 1;
    public static final int SHARE_SHARED = 2;
    public static final int SHARE_DIRECT = 3;

    public static final int PROTOCOL_T0 = 1;
    public static final int PROTOCOL_T1 = 2;
    public static final int PROTOCOL_RAW = 4;
    public static final int PROTOCOL_ANY = PROTOCOL_T0 | PROTOCOL_T1;

    public static final int LEAVE_CARD = 0;
    public static final int RESET_CARD = 1;
    public static final int UNPOWER_CARD = 2;
    public static final int EJECT_CARD = 3;

    static String protocolName(int nProto)
    {
        if (nProto == PROTOCOL_T0)
            return "T=0";
        if (nProto == PROTOCOL_T1)
            return "T=1";
        return "*";
    }
}
