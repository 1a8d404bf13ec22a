/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble;

/** A value definition: an OBJECT IDENTIFIER or OBJECT-TYPE assignment, or an enumeration label. */
public class MibValueSymbol extends MibSymbol {
    private final MibType type;
    private final MibValue value;

    public MibValueSymbol(Mib mib, String name, MibType type, MibValue value) {
        super(mib, name);
        this.type = type;
        this.value = value;
    }

    public MibType getType() {
        return type;
    }

    public MibValue getValue() {
        return value;
    }
}
