/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble;

/** Thrown when a MIB file cannot be loaded; the log holds the errors. */
public class MibLoaderException extends Exception {
    private final MibLoaderLog log;

    public MibLoaderException(MibLoaderLog log, String message) {
        super(message);
        this.log = log;
    }

    public MibLoaderLog getLog() {
        return log;
    }
}
