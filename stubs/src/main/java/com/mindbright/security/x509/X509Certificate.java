// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
// The certificate is parsed by java.security.cert.
package com.mindbright.security.x509;

import com.mindbright.jca.security.cert.CertificateEncodingException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class X509Certificate
{
    private final java.security.cert.X509Certificate m_certificate;

    /**
     * @param encoded DER encoding of the certificate
     * @throws IllegalArgumentException when the bytes are no X.509 certificate
     */
    public X509Certificate(byte[] encoded)
    {
        try
        {
            m_certificate = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(encoded));
        }
        catch (CertificateException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getSubjectDN()
    {
        return m_certificate.getSubjectX500Principal().getName();
    }

    public String getIssuerDN()
    {
        return m_certificate.getIssuerX500Principal().getName();
    }

    public BigInteger getSerialNumber()
    {
        return m_certificate.getSerialNumber();
    }

    public byte[] getEncoded() throws CertificateEncodingException
    {
        try
        {
            return m_certificate.getEncoded();
        }
        catch (java.security.cert.CertificateEncodingException e)
        {
            throw new CertificateEncodingException(e.getMessage());
        }
    }
}
