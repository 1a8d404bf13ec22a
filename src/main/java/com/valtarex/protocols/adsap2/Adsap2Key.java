package com.valtarex.protocols.adsap2;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * This class represents a Key that defines parameters for a Connection Pool.
 * An Adsap2Key can be passed to a ConnectionPool keyed object pool to get
 * an ValidatedObject or such. The Adsap2Key defines what fields are
 * required by the ConnectionPool to be able to generate Connection Objects.
 */
public class Adsap2Key
{
    /** Name to be used in Trace Statements */
    private static final String TRACE_CONTEXT = "Adsap2Key";

    /**
     * Network Address for the ADSAP2 Server
     */
    private String m_szServerAddress = null;

    /**
     * PrivateKey used for the SSL Handshake of the socket
     */
    private PrivateKey m_privateKey = null;

    /**
     * Certificate Chain used for the SSL Handshake of the socket
     */
    private X509Certificate[] m_x509certChain = null;

    /**
     * Trusted Certificates used for the SSL Handshake of the socket
     */
    private X509Certificate[] m_x509cTrusted = null;

    /**
     * Constructor for Adsap2Key. This Object is to be sent into a 
     * ConnectionPool keyed object pool to get an ValidatedObject. The key 
     * can define all the parameters necessary to create a connection to the 
     * appliance. New connections created using this key does not assume that
     * the address in question is the only address that can be connected to,
     * a new key will need to be created to connect to a different Appliance.
     * 
     * @param szAddress String representing the DNS name or Network address 
     *        to be used when creating a connection to this appliance
     * @param privateKey PrivateKey object to be used to create the certificate
     *         used to create the connection to this appliance
     * @param aX509CertificateChain Array of X509Certificate objects 
     *        representing the certificate chain used to create the connection 
     *        to this appliance
     * @param aX509Trusted Array of X509Certificate objects that represent the 
     *        certificates that this client will trust for communicating with
     *        the appliance. This can be used for verifying and authenticating
     *        both sides of the connection.
     */
    public Adsap2Key(
        String szAddress,
        PrivateKey privateKey, 
        X509Certificate[] aX509CertificateChain,
        X509Certificate[] aX509Trusted)
    {

        m_szServerAddress = szAddress;
        m_privateKey = privateKey;
        m_x509certChain = aX509CertificateChain;
        m_x509cTrusted = aX509Trusted;
        
    }


    /**
     * Constructor for Adsap2Key from the simplest case. This will allow a user
     * to send in parameters specific to the case that the server and client
     * certificate chain only need X509Certificate objects. This is the common
     * case for ADSAP2 between a client and Appliance Server, so it made sense 
     * to add a constructor specific for this case.
     * 
     * @param szAddress String representing the DNS name or Network address 
     *        to be used when creating a connection to this appliance
     * @param privateKey PrivateKey object to be used to create the certificate
     *         used to create the connection to this appliance
     * @param aX509CertificateChain X509Certificate Object representing a
     *        certificate that will be used to create the connection
     * @param aX509Trusted X509Certificate that represents a certificate
     *        that is trusted for verifying and authenticating both sides of the
     *        connection.
     */
    public Adsap2Key(
        String szAddress,
        PrivateKey privateKey, 
        X509Certificate aX509CertificateChain,
        X509Certificate aX509Trusted) 
    {
        // Each certificate is wrapped in a one-element array. A null certificate therefore gives
        // {null} rather than a null array, which passes the null check in establishSession. A key
        // built this way equals one built from arrays holding the same single certificates.
        this(
            szAddress,
            privateKey, 
            new X509Certificate[] { aX509CertificateChain },
            new X509Certificate[] { aX509Trusted });
    }

    /**
     * Returns the string representing the DNS or Network address of the 
     * appliance we are trying to make a connection with
     */
     public String getAddress()
     {
        return m_szServerAddress;
     }

    /**
     * Returns the PrivateKey associated with the client certificate CHAIN
     */
     public PrivateKey getPrivateKey() 
     {
        return m_privateKey;
     }

    /**
     * Returns the Client Certificate Chain used to make the connection
     */
     public X509Certificate[] getClientCertificateChain()
     {
        // The stored array itself is returned, so changing its elements changes how this key
        // compares and which pool entry it matches.
        return m_x509certChain;
     }

    /**
     * Returns the X509Certificates that are trusted by the client
     */
     public X509Certificate[] getTrustedCertificateChain()
     {
        return m_x509cTrusted;
     }

    /**
     * Returns the hashCode for this object
     */
    public int hashCode()
    {
        // Only the address is hashed. This stays consistent with equals, because equal keys share
        // the address. Keys for one appliance with different credentials share a hash but remain
        // separate pool keys. A null address makes this throw NullPointerException.
        return(m_szServerAddress.hashCode());
    }

    /**
     * This method tries to determine whether two individual Adsap2Key objects
     * are equivalent or not. 
     */
    public boolean equals(Object object)
    {
        if (!(object instanceof Adsap2Key))
            return(false);

        Adsap2Key acekTarget = (Adsap2Key)object;

        // All four fields must match, so the pool keeps a separate set of clients for each
        // combination of address and credentials.
        return(checkEquals(m_szServerAddress, acekTarget.m_szServerAddress) &&
               checkEquals(m_privateKey, acekTarget.m_privateKey) &&
               checkEquals(m_x509certChain, acekTarget.m_x509certChain) &&
               checkEquals(m_x509cTrusted, acekTarget.m_x509cTrusted));
    }

    private boolean checkEquals(Object obj1, Object obj2)
    {

        if (obj1 == null)
        {

            // Two nulls count as equal.
            return(obj2 == null);              
        }

        if (obj2 == null)
        {

            return(false);
        }
          
        if ((obj1 instanceof Object[]) && (obj2 instanceof Object[]))
        {

            // Arrays are compared element by element and in order. Two distinct arrays holding the
            // same certificates are equal, but the same certificates in a different order are not.
            return(Arrays.equals((Object[])obj1, (Object[])obj2));
        }

        return(obj1.equals(obj2));
    }
}
