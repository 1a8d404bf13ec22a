/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.snmp;

/** The ACCESS (or MAX-ACCESS) of an OBJECT-TYPE. */
public class SnmpAccess {
    public static final SnmpAccess NOT_ACCESSIBLE = new SnmpAccess("not-accessible");
    public static final SnmpAccess READ_ONLY = new SnmpAccess("read-only");
    public static final SnmpAccess READ_WRITE = new SnmpAccess("read-write");
    public static final SnmpAccess READ_CREATE = new SnmpAccess("read-create");
    public static final SnmpAccess WRITE_ONLY = new SnmpAccess("write-only");
    public static final SnmpAccess ACCESSIBLE_FOR_NOTIFY = new SnmpAccess("accessible-for-notify");
    private static final SnmpAccess[] ALL = { NOT_ACCESSIBLE, READ_ONLY, READ_WRITE, READ_CREATE, WRITE_ONLY, ACCESSIBLE_FOR_NOTIFY };

    private final String description;

    private SnmpAccess(String description) {
        this.description = description;
    }

    /** The access with this SMI keyword, or null. */
    public static SnmpAccess forName(String name) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].description.equals(name)) {
                return ALL[i];
            }
        }
        return null;
    }

    public String toString() {
        return description;
    }
}
