/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

/** A number, or a word such as MAX, in a constraint or enumeration. */
public class NumberValue extends MibValue {
    private final String text;

    public NumberValue(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
