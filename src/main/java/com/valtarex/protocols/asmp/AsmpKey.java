/*
 * Names the appliance and the credentials a pooled ASMP session belongs to, in one of two forms.
 * The certificate-based form holds a private key plus client and trusted certificates; the
 * password form holds a user name and password. AsmpConnectionPool uses it as the pool key, so its
 * equality decides which sessions can be shared.
 */
package com.valtarex.protocols.asmp;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class AsmpKey {
    
    private static final String TRACE_CONTEXT = "AsmpKey";
    
    private String m_szServerAddress = null;
    private boolean m_bCertificateBased = false;
    private PrivateKey m_privateKey = null;
    private X509Certificate m_x509cClient = null;
    private X509Certificate m_x509cTrusted = null;
    private String m_szUsername = null;
    private String m_szPassword = null;

    /**
     * User name and password stay null in this form.
     */
    public AsmpKey(String szServerAddress, PrivateKey privateKey, X509Certificate x509cClient, X509Certificate x509cTrusted) {
        m_szServerAddress = szServerAddress;
        m_privateKey = privateKey;
        m_x509cClient = x509cClient;
        m_x509cTrusted = x509cTrusted;
        m_bCertificateBased = true;
    }

    /**
     * The key and certificate fields stay null in this form.
     */
    public AsmpKey(String szServerAddress, String szUsername, String szPassword) {
        m_szServerAddress = szServerAddress;
        m_szUsername = szUsername;
        m_szPassword = szPassword;
        m_bCertificateBased = false;
    }
    
    public String getAddress() {
        return m_szServerAddress;
    }
    
    public boolean isCertificateBased() {
        return m_bCertificateBased;
    }
    
    public PrivateKey getPrivateKey() {
        return m_privateKey; 
    }
    
    public X509Certificate getClientCertificate() {
        return m_x509cClient;
    }

    public X509Certificate getTrustedCertificate() {
        return m_x509cTrusted;
    }

    public String getUsername() {
        return m_szUsername;
    }

    public  String getPassword() {
        return m_szPassword;
    }
    
    /**
     * Hashes only the address while equals compares every field, so equal keys always hash alike.
     * Two keys for the same address with different credentials share a hash but stay distinct, and
     * so get separate sub-pools.
     */
    public int hashCode() {
        return m_szServerAddress.hashCode();
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof AsmpKey == false) {
            return false;
        }
        AsmpKey otherObject = (AsmpKey) obj;
        return checkEquals(m_szServerAddress, otherObject.m_szServerAddress)
        && (m_bCertificateBased == otherObject.m_bCertificateBased)
        && checkEquals(m_privateKey, otherObject.m_privateKey)
        && checkEquals(m_x509cClient, otherObject.m_x509cClient)
        && checkEquals(m_x509cTrusted, otherObject.m_x509cTrusted)
        && checkEquals(m_szUsername, otherObject.m_szUsername)
        && checkEquals(m_szPassword, otherObject.m_szPassword);
    }
    
    /**
     * Two nulls match and a single null does not; otherwise the field's own equals decides.
     */
    private boolean checkEquals(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        } else if (obj2 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }
      
}
