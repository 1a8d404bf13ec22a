/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

/** REAL (not used by SMIv1 MIBs; never made by this parser). */
public class RealType extends MibType {
}
