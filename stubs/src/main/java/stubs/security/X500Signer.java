package stubs.security;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;

import sun.security.x509.AlgorithmId;
import sun.security.x509.X500Name;

/**
 * Stand-in for sun.security.x509.X500Signer, which the JDK dropped: a signature object initialised
 * for signing together with the name of its signer. Only the members PKIHelper calls.
 */
public final class X500Signer
{
    private final Signature sig;
    private final X500Name agent;

    public X500Signer(Signature sig, X500Name agent)
    {
        this.sig = sig;
        this.agent = agent;
    }

    /** The algorithm identifier of the signature, for the certificate's signature field. */
    public AlgorithmId getAlgorithmId() throws NoSuchAlgorithmException
    {
        return AlgorithmId.get(sig.getAlgorithm());
    }

    /** The signer's name, which goes in as the certificate's issuer. */
    public X500Name getSigner()
    {
        return agent;
    }
}
