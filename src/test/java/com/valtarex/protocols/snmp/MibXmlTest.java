/*
 * Checks the global MIB tree behind Mib and MibNode, fed from several sources. MIB-II and the DS
 * MIB are registered by class name. XML documents are loaded straight through MibXmlLoader. An
 * ASN.1 file in a subdirectory is loaded through MibbleLoader. The AsnToMibXml tool runs in a
 * child JVM, and its output is compared byte for byte with the shipped RFC1213-MIB.xml. Nodes
 * loaded by one test stay under MibNode.getRoot() for the others, so each test uses its own names
 * and OIDs.
 */
package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The MIB XML files: made by AsnToMibXml, loaded by the mibs classes, names to OIDs and back. */
class MibXmlTest {

    @Test
    void mibIiResolvesNamesAndOids() throws Exception {
        Mib.register("com.valtarex.mibs.MibII");
        // The name starts below mib-2 and yields the full dotted OID; sysDescr is mib-2.1.1.
        assertEquals("1.3.6.1.2.1.1.1", Mib.NameToOid("mib-2.system.sysDescr").getStringValue());
        // The trailing 5 is kept as an instance index: ifDescr, 1.3.6.1.2.1.2.2.1.2, plus .5.
        assertEquals("1.3.6.1.2.1.2.2.1.2.5", Mib.NameToOid("mib-2.interfaces.ifTable.ifEntry.ifDescr.5").getStringValue());
        // OidToName gives the path from iso, while OidToRelativeName starts at mib-2.
        assertEquals("iso.org.dod.internet.mgmt.mib-2.interfaces.ifTable.ifEntry.ifDescr.5",
                Mib.OidToName(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 2, 2, 1, 2, 5 })));
        assertEquals("mib-2.system.sysUpTime", Mib.OidToRelativeName(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 1, 3 })));
        MibNode ifType = MibNode.getRoot().findDescendent("ifType");
        // Symbols map an enumeration label to its value as a string.
        assertEquals("6", ifType.getSymbols().get("ethernet-csmacd"));
        // An unknown name throws instead of giving a partial OID.
        assertThrows(ExceptionUnknownMibName.class, () -> Mib.NameToOid("mib-2.system.noSuchObject"));
    }

    @Test
    void dsMibResolvesTheNamesTheCodeUses() throws Exception {
        Mib.register("com.valtarex.mibs.MibValtarexDs");
        assertEquals("1.3.6.1.4.1.10418.1.1.2.3.0",
                Mib.NameToOid("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaReserved.0").getStringValue());
    }

    private static void load(String xml) throws Exception {
        MibXmlLoader.loadMib(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void mibInThreeSiblingSubtreesExportsFromTheirSharedParent() throws Exception {
        // Three leaves under 1.3.6.1.4.1.99999 with ids 1, 2 and 3.
        load("<mib name=\"TRIPLE-MIB\" rootOid=\"1.3.6.1.4.1.99999\" version=\"7\">"
                + "<node id=\"1\" name=\"tripleA\" type=\"int\" accessibility=\"ro\" status=\"current\"></node>"
                + "<node id=\"2\" name=\"tripleB\" type=\"int\" accessibility=\"ro\" status=\"current\"></node>"
                + "<node id=\"3\" name=\"tripleC\" type=\"int\" accessibility=\"ro\" status=\"current\"></node>"
                + "</mib>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MibXmlExporter().export("TRIPLE-MIB", out);
        String exported = out.toString(StandardCharsets.UTF_8);
        // The export root is the parent 1.3.6.1.4.1, and 99999 appears as a node inside it.
        assertEquals("<mib name=\"TRIPLE-MIB\" rootOid=\"1.3.6.1.4.1\" version=\"7\">", exported.lines().findFirst().get());
        assertTrue(exported.contains("<node id=\"99999\""), exported);
    }

    @Test
    void mibRootedAtTheGlobalRootLoads() throws Exception {
        // An empty rootOid puts node 7 directly under the global root.
        load("<mib name=\"TOP-MIB\" rootOid=\"\" version=\"\">"
                + "<node id=\"7\" name=\"topTest\" type=\"node\" accessibility=\"na\" status=\"unknown\"></node>"
                + "</mib>");
        assertEquals("topTest", MibNode.getRoot().getChild(7).getName());
    }

    @Test
    void asnDirectoryIsWalkedIntoSubdirectoriesAndReadCreateIsWriteable() throws Exception {
        Path dir = Files.createTempDirectory("asnmibs");
        Files.createDirectory(dir.resolve("sub"));
        // The file sits one level down, under sub, and uses read-create access.
        Files.writeString(dir.resolve("sub/TEST-RC-MIB.asn"), String.join("\n",
                "TEST-RC-MIB DEFINITIONS ::= BEGIN",
                "IMPORTS enterprises FROM RFC1155-SMI OBJECT-TYPE FROM RFC-1212;",
                "testRc OBJECT IDENTIFIER ::= { enterprises 99998 }",
                "testRcValue OBJECT-TYPE",
                "    SYNTAX INTEGER",
                "    ACCESS read-create",
                "    STATUS mandatory",
                "    DESCRIPTION \"A row column.\"",
                "    ::= { testRc 1 }",
                "END", ""));
        // Only the top directory is given; finding the node shows that subdirectories are walked.
        MibbleLoader.loadMib(dir.toFile());
        MibNode node = MibNode.getRoot().findDescendent("testRcValue");
        assertTrue(node != null, "nested MIB loaded");
        assertTrue(node.isReadable());
        // read-create counts as both readable and writeable.
        assertTrue(node.isWriteable());
    }

    @Test
    void asnToMibXmlMakesTheShippedRfc1213Xml() throws Exception {
        Path dir = Files.createTempDirectory("asn2mibxml");
        // Resolved against the test's working directory before the child starts in the temp
        // directory.
        File mib = new File("stubs/src/main/resources/mibs/ietf/RFC1213-MIB").getAbsoluteFile();
        // The child runs in the temp directory, so the tool writes RFC1213-MIB.xml there. Its
        // output goes to out.txt, which avoids a full pipe and supplies the failure message.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "com.valtarex.protocols.snmp.tools.AsnToMibXml", mib.getPath())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        // waitFor with a timeout returns false if the tool is still running after 60 s.
        assertEquals(true, p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), Files.readString(dir.resolve("out.txt")));
        // The shipped XML is read from the test classpath.
        try (InputStream shipped = MibXmlTest.class.getResourceAsStream("/RFC1213-MIB.xml")) {
            assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(dir.resolve("RFC1213-MIB.xml")));
        }
    }
}
