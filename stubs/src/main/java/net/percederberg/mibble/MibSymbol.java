/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble;

/** A named definition in a MIB module. */
public abstract class MibSymbol {
    private final Mib mib;
    private final String name;

    MibSymbol(Mib mib, String name) {
        this.mib = mib;
        this.name = name;
    }

    public Mib getMib() {
        return mib;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
