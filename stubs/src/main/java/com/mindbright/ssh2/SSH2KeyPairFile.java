// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.PrivateKey;

/**
 * A private key file (OpenSSH, PEM or PuTTY format, as JSch reads them). The private key of
 * getKeyPair() carries the file's bytes and passphrase; JSch signs with it at login.
 */
public class SSH2KeyPairFile
{
    private KeyPair m_keyPair;
    private String m_algorithmName;

    public SSH2KeyPairFile()
    {
    }

    public void load(String fileName, String passphrase) throws IOException, SSH2Exception
    {
        byte[] file = Files.readAllBytes(Paths.get(fileName));
        com.jcraft.jsch.KeyPair kp;
        try
        {
            kp = com.jcraft.jsch.KeyPair.load(new JSch(), file, null);
        }
        catch (JSchException e)
        {
            throw new SSH2Exception("Unable to read key file " + fileName + ": " + e.getMessage());
        }
        if (kp.isEncrypted() && !kp.decrypt(passphrase == null ? "" : passphrase))
            throw new SSH2Exception("Wrong passphrase for key file " + fileName);
        m_algorithmName = kp.getKeyTypeString();
        m_keyPair = new KeyPair(new BlobPublicKey(kp.getPublicKeyBlob()), new KeyFilePrivateKey(file, passphrase));
        kp.dispose();
    }

    public String getAlgorithmName()
    {
        return m_algorithmName;
    }

    public KeyPair getKeyPair()
    {
        return m_keyPair;
    }

    /**
     * The key file itself, handed to JSch as an identity.
     */
    static class KeyFilePrivateKey implements PrivateKey
    {
        final byte[] m_file;
        final String m_passphrase;

        KeyFilePrivateKey(byte[] file, String passphrase)
        {
            m_file = file;
            m_passphrase = passphrase;
        }

        public String getAlgorithm()
        {
            return "SSH";
        }

        public String getFormat()
        {
            return "key file";
        }

        public byte[] getEncoded()
        {
            return m_file.clone();
        }
    }
}
