/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble;

/** A MIB type. Types other than the ones in the type package (OBJECT IDENTIFIER, CHOICE, NULL) are plain MibTypes. */
public class MibType {
    private MibTypeSymbol referenceSymbol;

    public MibType() {
    }

    /** The type symbol this type was named by (e.g. DisplayString), or null. */
    public MibTypeSymbol getReferenceSymbol() {
        return referenceSymbol;
    }

    public void setReferenceSymbol(MibTypeSymbol symbol) {
        this.referenceSymbol = symbol;
    }

    /** A copy of this type for a new use (named by another symbol or with another constraint). */
    public MibType createReference() {
        return new MibType();
    }
}
