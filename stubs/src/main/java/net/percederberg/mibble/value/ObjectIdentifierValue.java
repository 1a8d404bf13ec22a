/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

/** One arc of an object identifier; the parent chain up to null gives the whole OID. */
public class ObjectIdentifierValue extends MibValue {
    private final ObjectIdentifierValue parent;
    private final int value;

    public ObjectIdentifierValue(ObjectIdentifierValue parent, int value) {
        this.parent = parent;
        this.value = value;
    }

    public ObjectIdentifierValue getParent() {
        return parent;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return parent == null ? Integer.toString(value) : parent + "." + value;
    }
}
