/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/** SEQUENCE OF a row type. */
public class SequenceOfType extends MibType {
    private Constraint constraint;

    public Constraint getConstraint() {
        return constraint;
    }

    public void setConstraint(Constraint constraint) {
        this.constraint = constraint;
    }

    public MibType createReference() {
        SequenceOfType type = new SequenceOfType();
        type.constraint = constraint;
        return type;
    }
}
