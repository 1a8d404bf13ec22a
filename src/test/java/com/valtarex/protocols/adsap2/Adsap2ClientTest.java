package com.valtarex.protocols.adsap2;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Adsap2Client against Adsap2Server on 127.0.0.1 with keytool-made certificates. Both ends make
 * their TLS sockets through SSLHelper, whose string table is hidden (decodeString("") calls): its
 * class initialisation fails, so no session can be established.
 */
@Timeout(60)
class Adsap2ClientTest {
    private static final int PORT = 13250;

    @Test
    void sessionCannotBeEstablishedWhileSslHelperStringsAreHidden() throws Exception {
        File dir = Files.createTempDirectory("adsap2").toFile();
        KeyStore.PrivateKeyEntry server = makeKey(dir, "server");
        KeyStore.PrivateKeyEntry client = makeKey(dir, "client");
        final X509Certificate[] clientChain = chain(client);
        X509Certificate[] serverChain = chain(server);

        Adsap2Server adsap2Server = new Adsap2Server(server.getPrivateKey(), serverChain,
                new AbstractAdsap2RequestHandler() {
                    public X509Certificate[] getCertificates(String ipAddress) {
                        return clientChain;
                    }
                });
        adsap2Server.setPort(PORT);
        adsap2Server.startService();
        try {
            Adsap2Client adsap2Client = new Adsap2Client(InetAddress.getByName("127.0.0.1"),
                    client.getPrivateKey(), clientChain, serverChain);
            adsap2Client.setServerPort(PORT);
            Throwable t = assertThrows(Throwable.class, adsap2Client::establishSession);
            assertTrue(t instanceof LinkageError, t.toString());
        } finally {
            adsap2Server.stopService();
        }
    }

    private static KeyStore.PrivateKeyEntry makeKey(File dir, String name) throws Exception {
        File store = new File(dir, name + ".p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + name,
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        assertTrue(p.waitFor() == 0, "keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        return (KeyStore.PrivateKeyEntry) ks.getEntry(name,
                new KeyStore.PasswordProtection("changeit".toCharArray()));
    }

    private static X509Certificate[] chain(KeyStore.PrivateKeyEntry e) {
        Certificate[] c = e.getCertificateChain();
        X509Certificate[] x = new X509Certificate[c.length];
        for (int i = 0; i < c.length; i++) x[i] = (X509Certificate) c[i];
        return x;
    }
}
