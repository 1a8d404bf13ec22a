/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibValue;

/** A range lower..upper. */
public class ValueRangeConstraint implements Constraint {
    private final MibValue lower;
    private final MibValue upper;

    public ValueRangeConstraint(MibValue lower, MibValue upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public MibValue getLowerBound() {
        return lower;
    }

    public MibValue getUpperBound() {
        return upper;
    }
}
