/*
 * Loads SNMP MIB definition files through one shared Mibble loader and copies each object
 * identifier they define into the MibNode tree. loadMib takes a file or a directory, parses each
 * file and hands the parsed Mib to processMib. processMib turns each OID value symbol into an
 * AsnObjectIdentifier, looks up or creates its node, records the MIB name, and fills in access,
 * status, description, indexes, data type and constraints only the first time a node is seen.
 * processConstraint and processSymbols translate Mibble constraints and named integer values into
 * node constraints and symbols. Any failure inside a file is logged and rethrown as an
 * IOException.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibTypeSymbol;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpStatus;
import net.percederberg.mibble.type.CompoundConstraint;
import net.percederberg.mibble.type.Constraint;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.RealType;
import net.percederberg.mibble.type.SequenceOfType;
import net.percederberg.mibble.type.SequenceType;
import net.percederberg.mibble.type.SizeConstraint;
import net.percederberg.mibble.type.StringType;
import net.percederberg.mibble.type.ValueConstraint;
import net.percederberg.mibble.type.ValueRangeConstraint;
import net.percederberg.mibble.value.ObjectIdentifierValue;

public class MibbleLoader {

    /**
     * One loader is shared by every static method, so reference directories added through either
     * add method stay in effect for all later loads.
     */
    private static MibLoader m_mibLoader = new MibLoader();

    static {
        // The static block runs before any load call, so the bundled resource directories are
        // always on the search path when imports are resolved.
        addResourceReferencePath("/mibs/ietf");
        addResourceReferencePath("/mibs/iana");
    }

    public static void addReferencePath(File file) {
        m_mibLoader.addDir(file);
    }

    public static void addResourceReferencePath(String path) {
        m_mibLoader.addResourceDir(path);
    }

    public static void loadMib(File file) throws IOException {
        loadMib(file, false);
    }

    /**
     * Subdirectories are always descended, but only files ending in ".asn" are loaded. The first
     * file that fails throws out of the loop, so the remaining files in that directory are not
     * loaded.
     */
    public static void loadMib(File file, boolean bPrintError) throws IOException {

        if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // only load ASN files
                if (files[i].isDirectory() || files[i].getName().endsWith(".asn")) loadMib(files[i], bPrintError);
            }
        } else {
            try {
                Mib mib = m_mibLoader.load(file);
                processMib(mib);
            } catch (MibLoaderException exc) {
                StringWriter writer = new StringWriter();
                PrintWriter prnWriter = new PrintWriter(writer);
                // The loader's own log holds the parse and import messages, so it is printed into
                // a string and sent to the trace log and, if requested, to stderr.
                exc.getLog().printTo(prnWriter);
                prnWriter.flush();

                Trace.logError("MibbleLoader:loadMib", "Could Not Load Mib: " + file.getName() + " Log: " + writer.getBuffer().toString(), exc);
                if (bPrintError) System.err.println("Could Not Load Mib: " + file.getName() + " Log: " + writer.getBuffer().toString());

                // Callers only see an IOException carrying the exception's text; the original
                // exception object goes only to the trace log.
                throw new IOException(exc.toString());
            } catch (Exception exc) {
                StringWriter writer = new StringWriter();
                PrintWriter prnWriter = new PrintWriter(writer);
                prnWriter.print(exc.getMessage());
                prnWriter.flush();
                Trace.logError("MibbleLoader:loadMib", "Invalid Mib: " + file.getName() + " Message: " + writer.getBuffer().toString(), exc);
                if (bPrintError) System.err.println("Invalid Mib: " + file.getName() + " Message: " + writer.getBuffer().toString());

                throw new IOException(exc.toString());
            }
        }
    }

    /**
     * Walks the parent chain twice: first to count the depth, then to fill the array from the end
     * backwards. For example, a value 6 whose parent is 3, whose parent is 1, gives a count of 3
     * and fills oid[2]=6, oid[1]=3, oid[0]=1, which is 1.3.6.
     */
    private static AsnObjectIdentifier toAsnObjectIdentifier(ObjectIdentifierValue oidvalue) {
        ObjectIdentifierValue curOidvalue = oidvalue;
        int nParentCount = 0;
        while (curOidvalue != null) {
            curOidvalue = curOidvalue.getParent();
            nParentCount++;
        }

        int oid[] = new int[nParentCount];
        curOidvalue = oidvalue;
        while (curOidvalue != null) {
            nParentCount--;
            oid[nParentCount] = curOidvalue.getValue();
            curOidvalue = curOidvalue.getParent();
        }

        return new AsnObjectIdentifier(oid);
    }

    private static void processMib(Mib mib) throws Exception {
        // Holds dotted OID strings seen in this one MIB only, so a repeated OID inside a file
        // aborts that file. An OID already defined by another file is not an error: it reuses that
        // file's node.
        HashSet setOid = new HashSet();
        Iterator it = mib.getAllSymbols().iterator();
        while (it.hasNext()) {
            MibSymbol symbol = (MibSymbol) it.next();

            // we should consider putting in all the others during a MIB walk???
            // is this the difference between a MIB import and a MIB Table???
            if (symbol instanceof MibValueSymbol) {
                MibValueSymbol mibValSymbol = (MibValueSymbol) symbol;
                if (mibValSymbol.getValue() instanceof ObjectIdentifierValue) {
                    AsnObjectIdentifier asnObjectIdentifier = toAsnObjectIdentifier((ObjectIdentifierValue) mibValSymbol.getValue());

                    String szOid = asnObjectIdentifier.getStringValue();
                    if (!setOid.add(szOid)) {
                        // duplicate OID
                        Trace.logError("MibbleLoader:processMib", "Duplicate OID " + szOid);
                        throw new Exception("Duplicate OID [" + szOid + "] Name[" + mibValSymbol.getName() + "]");
                    }

                    // there might be more than one mib entry which will point
                    // to the
                    // same node, so check for this
                    MibNode mibNode = MibNode.createNode(asnObjectIdentifier);

                    // Only a node with no MIB recorded yet receives type and access details below,
                    // so the first MIB to define an OID decides them.
                    boolean bAdd = (mibNode.getMibs().size() == 0); // if
                    // there
                    // are
                    // no
                    // mibs,
                    // this
                    // must
                    // be a
                    // new
                    // mibnode

                    // fill in the MIB information
                    Properties props = System.getProperties();
                    // The version comes from the "mib.version" system property, or an empty string
                    // if it is unset, and is stored next to each MIB name on the node.
                    String szMibVersion = props.getProperty("mib.version", "");
                    mibNode.addMib(mibValSymbol.getMib().getName(), szMibVersion);

                    // sometimes the name is not null
                    // and sometimes it null, also the nodes might alrady be in
                    // the tree from importing
                    // taking the factor that if the node name is the same as
                    // the id, then it is not set
                    // if not set, then set it here to the name in this imported
                    // MIB, because
                    // if the name is different from the id, then we must have
                    // desired MIB name already
                    if (mibValSymbol.getName() != null && mibNode.getName().equals("" + mibNode.getId())) mibNode.setName(mibValSymbol.getName());

                    // Nodes seen before still get this MIB's name added and may get a name, but
                    // keep their existing type and access settings.
                    if (!bAdd) continue; // we are done, already got all the
                    // MibObject info

                    MibType mibType = mibValSymbol.getType();

                    if (mibType instanceof SnmpObjectType) {

                        SnmpObjectType snmpObjectType = (SnmpObjectType) mibType;

                        SnmpAccess snmpAccess = snmpObjectType.getAccess();
                        // READ_CREATE and READ_WRITE set both the readable and the writeable flag.
                        // Any other access value, such as not-accessible, sets neither flag here.
                        if (snmpAccess == SnmpAccess.READ_ONLY || snmpAccess == SnmpAccess.READ_CREATE || snmpAccess == SnmpAccess.READ_WRITE) mibNode.setReadable(true);

                        if (snmpAccess == SnmpAccess.WRITE_ONLY || snmpAccess == SnmpAccess.READ_CREATE || snmpAccess == SnmpAccess.READ_WRITE) mibNode.setWriteable(true);

                        String szDesc = snmpObjectType.getDescription();
                        if (szDesc != null) mibNode.setDescription(szDesc);

                        // status codes: 1 optional, 2 mandatory, 3 current, 4 deprecated, 5 obsolete
                        SnmpStatus snmpStatus = snmpObjectType.getStatus();
                        if (snmpStatus == SnmpStatus.CURRENT) mibNode.setStatus(MibNode.STATUS_CURRENT);
                        else if (snmpStatus == SnmpStatus.DEPRECATED) mibNode.setStatus(MibNode.STATUS_DEPRECATED);
                        else if (snmpStatus == SnmpStatus.MANDATORY) mibNode.setStatus(MibNode.STATUS_MANDATORY);
                        else if (snmpStatus == SnmpStatus.OBSOLETE) mibNode.setStatus(MibNode.STATUS_OBSOLETE);
                        else if (snmpStatus == SnmpStatus.OPTIONAL) mibNode.setStatus(MibNode.STATUS_OPTIONAL);

                        // we want the index values in object identifier form
                        ArrayList indexes = snmpObjectType.getIndex();
                        Iterator itIndex = indexes.iterator();
                        while (itIndex.hasNext()) {
                            Object inxObj = itIndex.next();
                            // Each resolved index is turned into its own node, created if needed,
                            // so index nodes can exist before their defining symbol is processed.
                            // Indexes that are not OID values are logged and skipped.
                            if (inxObj instanceof ObjectIdentifierValue) mibNode.addIndex(MibNode.createNode(toAsnObjectIdentifier((ObjectIdentifierValue) inxObj)));
                            else {
                                Trace.logError("MibbleLoader", "Could NOT Resolve Index");
                            }
                        }

                        MibType syntax = snmpObjectType.getSyntax();
                        if (syntax != null) {
                            // The reference symbol is the named type behind the syntax, such as
                            // DisplayString. It is stored so the string branch below can pick a
                            // finer node type from it.
                            MibTypeSymbol ts = syntax.getReferenceSymbol();
                            if (ts != null) mibNode.setTypeSymbol(ts.getName());
                        }

                        // I handle constraints in the node that care about them
                        if (syntax instanceof IntegerType) {
                            // setup node for integer
                            mibNode.setType(MibNode.TYPE_INTEGER);
                            // Named integer values are copied as name and value-string pairs
                            // before the range constraints are added.
                            processSymbols(mibNode, ((IntegerType) syntax).getAllSymbols());
                            processConstraint(mibNode, ((IntegerType) syntax).getConstraint());
                        } else if (syntax instanceof RealType) {
                            // setup node for Real
                            mibNode.setType(MibNode.TYPE_FLOAT);
                        } else if (syntax instanceof StringType) {
                            // setup node for String
                            mibNode.setType(MibNode.TYPE_BYTE_ARRAY);
                            // If the type symbol is missing or matches none of the four names, the
                            // node stays a plain byte array.
                            if (null != mibNode.getTypeSymbol()) {
                                if (mibNode.getTypeSymbol().equalsIgnoreCase("UTF8String")) mibNode.setType(MibNode.TYPE_UTF8_STRING);
                                else if (mibNode.getTypeSymbol().equalsIgnoreCase("DisplayString")) mibNode.setType(MibNode.TYPE_ASCII_STRING);
                                else if (mibNode.getTypeSymbol().equalsIgnoreCase("IpAddress")) mibNode.setType(MibNode.TYPE_IP_ADDRESS);
                                else if (mibNode.getTypeSymbol().equalsIgnoreCase("PhysAddress")) mibNode.setType(MibNode.TYPE_MAC_ADDRESS);
                            }
                            // This must run after the string type is settled, because a size range
                            // becomes a character-length constraint only for ASCII and UTF-8
                            // strings and a byte-length constraint otherwise.
                            processConstraint(mibNode, ((StringType) syntax).getConstraint());
                        } else if (syntax instanceof SequenceType) {
                            // setup node for Sequence
                            mibNode.setType(MibNode.TYPE_SEQUENCE);
                        } else if (syntax instanceof SequenceOfType) {
                            // setup node for Sequence Of
                            mibNode.setType(MibNode.TYPE_SEQUENCE_OF_TYPE);
                            processConstraint(mibNode, ((SequenceOfType) syntax).getConstraint());
                        } else {
                            // setup node for unknown
                            mibNode.setType(MibNode.TYPE_OTHER);
                        }

                    }// snmpObjectType
                } else {
                    // Value symbols whose value is not an OID are logged and skipped, and loading
                    // continues.
                    Trace.logError("MibbleLoader:processMib", "No OID " + mibValSymbol.getValue().getClass().getName() + " -> " + mibValSymbol.getValue());
                }// if has aoid;
            }// if value symbol
        }// loop through symbols

    }// processMib

    /**
     * Recurses through compound constraints, so each leaf size, value or range constraint adds its
     * own MibConstraint to the node.
     */
    private static void processConstraint(MibNode mibNode, Constraint constraint) {
        if (constraint == null) return;

        if (constraint instanceof CompoundConstraint) {
            Iterator it = ((CompoundConstraint) constraint).getConstraintList().iterator();
            while (it.hasNext()) {
                Constraint c = (Constraint) it.next();
                processConstraint(mibNode, c);
            }
        } else if (constraint instanceof SizeConstraint) {
            Iterator it = ((SizeConstraint) constraint).getValues().iterator();
            while (it.hasNext()) {
                Constraint c = (Constraint) it.next();
                if (c instanceof ValueConstraint) {
                    // A single size such as SIZE(6) becomes a string-length constraint from 6 to 6
                    // for every node type. A bound that does not parse as an int throws
                    // NumberFormatException, which fails the whole file.
                    int size = Integer.parseInt(((ValueConstraint) c).getValue().toString());
                    mibNode.addConstraint(new StringLengthMibConstraint(size, size));
                } else if (c instanceof ValueRangeConstraint) {
                    int lowerBound = Integer.parseInt(((ValueRangeConstraint) c).getLowerBound().toString());
                    int upperBound = Integer.parseInt(((ValueRangeConstraint) c).getUpperBound().toString());
                    // display and UTF8 strings are limited by characters, others by bytes
                    if (mibNode.getType() == MibNode.TYPE_ASCII_STRING || mibNode.getType() == MibNode.TYPE_UTF8_STRING) mibNode.addConstraint(new StringLengthMibConstraint(lowerBound, upperBound));
                    else mibNode.addConstraint(new ByteArrayLengthMibConstraint(lowerBound, upperBound));
                }
            }
        } else if (constraint instanceof ValueConstraint) {
            int value = Integer.parseInt(((ValueConstraint) constraint).getValue().toString());
            mibNode.addConstraint(new IntMibConstraint(value));
        } else if (constraint instanceof ValueRangeConstraint) {

            // A bound that does not parse as a long keeps the int default. Bounds outside the int
            // range are then clamped, so an upper bound of 4294967295 becomes 2147483647.
            long lowerBound = (long) Integer.MIN_VALUE;
            try {
                lowerBound = Long.parseLong(((ValueRangeConstraint) constraint).getLowerBound().toString());
            } catch (NumberFormatException ex) {
                // Intentionally left Blank
            }

            long upperBound = (long) Integer.MAX_VALUE;
            try {
                upperBound = Long.parseLong(((ValueRangeConstraint) constraint).getUpperBound().toString());
            } catch (NumberFormatException ex) {
                // Intentionally left Blank
            }

            if (lowerBound < Integer.MIN_VALUE) lowerBound = (long) Integer.MIN_VALUE;

            if (upperBound > Integer.MAX_VALUE) upperBound = (long) Integer.MAX_VALUE;

            mibNode.addConstraint(new IntRangeMibConstraint((int) lowerBound, (int) upperBound));
        } else {
            // unknown compound type
            Trace.logError("MibbleLoader:processConstraint", "Unknown Constraint Type");
        }

    }

    /**
     * A null array means the integer has no named values, so nothing is added.
     */
    private static void processSymbols(MibNode mibNode, MibValueSymbol symbols[]) {
        if (symbols == null) return;

        for (int i = 0; i < symbols.length; i++) {
            mibNode.addSymbol(symbols[i].getName(), symbols[i].getValue().toString());
        }
    }
}
