/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble;

import java.util.ArrayList;
import java.util.Collection;

/** A loaded MIB module and the symbols it defines, in file order. */
public class Mib {
    private final String name;
    final ArrayList symbols = new ArrayList();

    Mib(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection getAllSymbols() {
        return symbols;
    }

    public String toString() {
        return name;
    }
}
