/* Stand-in for the Mibble MIB parser library (not on Maven Central): only the members that
 * com.valtarex.protocols.snmp.MibbleLoader calls, filled by the small SMIv1 parser in MibLoader. */
package net.percederberg.mibble;

import java.io.PrintWriter;
import java.util.ArrayList;

/** The errors met while loading a MIB. */
public class MibLoaderLog {
    private final ArrayList entries = new ArrayList();

    void addError(String file, int line, String message) {
        entries.add(file + ":" + line + ": error: " + message);
    }

    public void printTo(PrintWriter output) {
        for (int i = 0; i < entries.size(); i++) {
            output.println(entries.get(i));
        }
        output.flush();
    }
}
