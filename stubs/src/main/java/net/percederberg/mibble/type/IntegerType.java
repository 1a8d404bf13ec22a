/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibValueSymbol;

/** INTEGER, and the application types built on it (Counter, Gauge, TimeTicks). */
public class IntegerType extends MibType {
    private Constraint constraint;

    private MibValueSymbol[] symbols = new MibValueSymbol[0];

    /** The enumeration labels, in definition order. */
    public MibValueSymbol[] getAllSymbols() {
        return symbols;
    }

    public void setSymbols(MibValueSymbol[] symbols) {
        this.symbols = symbols;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    public void setConstraint(Constraint constraint) {
        this.constraint = constraint;
    }

    public MibType createReference() {
        IntegerType type = new IntegerType();
        type.constraint = constraint;
        type.symbols = symbols;
        return type;
    }
}
