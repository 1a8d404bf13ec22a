// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import com.jcraft.jsch.JSchException;

public class SSH2AuthPublicKey extends SSH2AuthModule
{
    private final SSH2Signature m_signature;

    public SSH2AuthPublicKey(SSH2Signature signature)
    {
        m_signature = signature;
    }

    String getMethodName()
    {
        return "publickey";
    }

    void prepare(JSchAuthentication auth) throws JSchException
    {
        SSH2KeyPairFile.KeyFilePrivateKey key = (SSH2KeyPairFile.KeyFilePrivateKey) m_signature.getPrivateKey();
        auth.m_jsch.addIdentity("key", key.m_file, null,
                key.m_passphrase == null ? null : key.m_passphrase.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
