/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import java.util.ArrayList;

/** SIZE (...): the allowed lengths, as ValueConstraints and ValueRangeConstraints. */
public class SizeConstraint implements Constraint {
    private final ArrayList values;

    public SizeConstraint(ArrayList values) {
        this.values = values;
    }

    public ArrayList getValues() {
        return values;
    }
}
