/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.snmp;

/** The STATUS of an OBJECT-TYPE. */
public class SnmpStatus {
    public static final SnmpStatus MANDATORY = new SnmpStatus("mandatory");
    public static final SnmpStatus OPTIONAL = new SnmpStatus("optional");
    public static final SnmpStatus CURRENT = new SnmpStatus("current");
    public static final SnmpStatus DEPRECATED = new SnmpStatus("deprecated");
    public static final SnmpStatus OBSOLETE = new SnmpStatus("obsolete");
    private static final SnmpStatus[] ALL = { MANDATORY, OPTIONAL, CURRENT, DEPRECATED, OBSOLETE };

    private final String description;

    private SnmpStatus(String description) {
        this.description = description;
    }

    /** The status with this SMI keyword, or null. */
    public static SnmpStatus forName(String name) {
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
