/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import java.util.ArrayList;

/** Alternatives joined by "|". */
public class CompoundConstraint implements Constraint {
    private final ArrayList list;

    public CompoundConstraint(ArrayList list) {
        this.list = list;
    }

    public ArrayList getConstraintList() {
        return list;
    }
}
