package com.valtarex.protocols.socket;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trust manager that SSLHelper.buildSSLContext installs for a list of trusted certificates.
 */
class ChainTrustManagerTest
{
    @TempDir
    static Path dir;

    private static X509Certificate trusted;
    private static X509Certificate server;

    /** Makes two unrelated self-signed certificates with the JDK's keytool. */
    @BeforeAll
    static void makeCertificates() throws Exception
    {
        File store = dir.resolve("certs.p12").toFile();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        for (String alias : new String[] { "trusted", "server" })
        {
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=" + alias, "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0)
                throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store))
        {
            ks.load(in, "changeit".toCharArray());
        }
        trusted = (X509Certificate) ks.getCertificate("trusted");
        server = (X509Certificate) ks.getCertificate("server");
    }

    /** A server that sends the trusted certificate itself is trusted. */
    @Test
    void trustedCertificateAloneIsTrusted()
    {
        ChainTrustManager tm = new ChainTrustManager(new X509Certificate[] { trusted });
        assertDoesNotThrow(() -> tm.checkServerTrusted(new X509Certificate[] { trusted }, "RSA"));
    }

    /** A leaf not issued by the trusted certificate is refused, even when a copy of that certificate follows it. */
    @Test
    void leafFollowedByACopyOfTheTrustedCertificateIsRefused()
    {
        ChainTrustManager tm = new ChainTrustManager(new X509Certificate[] { trusted });
        assertThrows(CertificateException.class,
                () -> tm.checkServerTrusted(new X509Certificate[] { server, trusted }, "RSA"));
    }
}
