/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.snmp;

import java.util.ArrayList;

import net.percederberg.mibble.MibType;

/** The OBJECT-TYPE macro type: syntax, access, status, description and index. */
public class SnmpObjectType extends MibType {
    private final MibType syntax;
    private final SnmpAccess access;
    private final SnmpStatus status;
    private final String description;
    private final ArrayList index;

    /** @param index the index objects, as ObjectIdentifierValues */
    public SnmpObjectType(MibType syntax, SnmpAccess access, SnmpStatus status, String description, ArrayList index) {
        this.syntax = syntax;
        this.access = access;
        this.status = status;
        this.description = description;
        this.index = index;
    }

    public MibType getSyntax() {
        return syntax;
    }

    public SnmpAccess getAccess() {
        return access;
    }

    public SnmpStatus getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList getIndex() {
        return index;
    }
}
