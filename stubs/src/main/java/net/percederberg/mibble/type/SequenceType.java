/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/** SEQUENCE { ... }, the type of a table row. */
public class SequenceType extends MibType {
    public MibType createReference() {
        return new SequenceType();
    }
}
