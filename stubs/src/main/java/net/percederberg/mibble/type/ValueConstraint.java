/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibValue;

/** A single allowed value. */
public class ValueConstraint implements Constraint {
    private final MibValue value;

    public ValueConstraint(MibValue value) {
        this.value = value;
    }

    public MibValue getValue() {
        return value;
    }
}
