// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.jca.security.cert;

public class CertificateEncodingException extends Exception
{
    public CertificateEncodingException(String message)
    {
        super(message);
    }
}
