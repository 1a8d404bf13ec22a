package com.valtarex.ssh2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SSH2UtilitiesTest
{
    @TempDir
    Path dir;

    private String write(String name, String text) throws IOException
    {
        Path p = dir.resolve(name);
        Files.writeString(p, text);
        return p.toString();
    }

    @Test
    void readsTheKeyOfAnOpenSshPublicKeyFile() throws Exception
    {
        String file = write("id.pub", "ssh-rsa   AAAAB3NzaC1yc2EAAAADAQAB user@host\n");
        assertEquals("AAAAB3NzaC1yc2EAAAADAQAB", SSH2Utilities.loadPublicKey(file));
    }

    @Test
    void skipsContinuedHeadersOfAnSsh2Block() throws Exception
    {
        String file = write("id.secsh", "---- BEGIN SSH2 PUBLIC KEY ----\nSubject: me\nComment: \"a long \\\n"
                + "comment\"\nAAAAB3Nz\naC1yc2E=\n---- END SSH2 PUBLIC KEY ----\n");
        assertEquals("AAAAB3NzaC1yc2E=", SSH2Utilities.loadPublicKey(file));
    }

    @Test
    void rejectsOtherFormats() throws Exception
    {
        String file = write("key.pem", "-----BEGIN RSA PRIVATE KEY-----\n");
        assertThrows(IOException.class, () -> SSH2Utilities.loadPublicKey(file));
    }

    @Test
    void rejectsIncompleteKeyFiles() throws Exception
    {
        String noKey = write("type-only.pub", "ssh-rsa\n");
        assertThrows(IOException.class, () -> SSH2Utilities.loadPublicKey(noKey));
        String noEnd = write("cut.secsh", "---- BEGIN SSH2 PUBLIC KEY ----\nSubject: me\nAAAAB3Nz\n");
        assertThrows(IOException.class, () -> SSH2Utilities.loadPublicKey(noEnd));
    }
}
