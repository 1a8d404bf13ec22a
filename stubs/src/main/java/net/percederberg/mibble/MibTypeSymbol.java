/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble;

/** A type definition (Name ::= type). */
public class MibTypeSymbol extends MibSymbol {
    private final MibType type;

    public MibTypeSymbol(Mib mib, String name, MibType type) {
        super(mib, name);
        this.type = type;
    }

    public MibType getType() {
        return type;
    }
}
