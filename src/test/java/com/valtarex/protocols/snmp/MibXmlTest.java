package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The MIB XML files: made by AsnToMibXml, loaded by the mibs classes, names to OIDs and back. */
class MibXmlTest {

    @Test
    void mibIiResolvesNamesAndOids() throws Exception {
        Mib.register("com.valtarex.mibs.MibII");
        assertEquals("1.3.6.1.2.1.1.1", Mib.NameToOid("mib-2.system.sysDescr").getStringValue());
        assertEquals("1.3.6.1.2.1.2.2.1.2.5", Mib.NameToOid("mib-2.interfaces.ifTable.ifEntry.ifDescr.5").getStringValue());
        assertEquals("iso.org.dod.internet.mgmt.mib-2.interfaces.ifTable.ifEntry.ifDescr.5",
                Mib.OidToName(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 2, 2, 1, 2, 5 })));
        assertEquals("mib-2.system.sysUpTime", Mib.OidToRelativeName(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 1, 3 })));
        MibNode ifType = MibNode.getRoot().findDescendent("ifType");
        assertEquals("6", ifType.getSymbols().get("ethernet-csmacd"));
        assertThrows(ExceptionUnknownMibName.class, () -> Mib.NameToOid("mib-2.system.noSuchObject"));
    }

    @Test
    void dsMibResolvesTheNamesTheCodeUses() throws Exception {
        Mib.register("com.valtarex.mibs.MibValtarexDs");
        assertEquals("1.3.6.1.4.1.10418.1.1.2.3.0",
                Mib.NameToOid("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaReserved.0").getStringValue());
    }

    @Test
    void asnToMibXmlMakesTheShippedRfc1213Xml() throws Exception {
        Path dir = Files.createTempDirectory("asn2mibxml");
        File mib = new File("stubs/src/main/resources/mibs/ietf/RFC1213-MIB").getAbsoluteFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "com.valtarex.protocols.snmp.tools.AsnToMibXml", mib.getPath())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        assertEquals(true, p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), Files.readString(dir.resolve("out.txt")));
        try (InputStream shipped = MibXmlTest.class.getResourceAsStream("/RFC1213-MIB.xml")) {
            assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(dir.resolve("RFC1213-MIB.xml")));
        }
    }
}
