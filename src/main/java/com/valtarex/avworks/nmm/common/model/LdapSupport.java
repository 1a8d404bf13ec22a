/*
 * Adds LDAP queries to AuthSupport: default LDAP and LDAPS ports, a maximum field length and two
 * branding switches.
 */
package com.valtarex.avworks.nmm.common.model;

import java.io.IOException;

public interface LdapSupport extends AuthSupport {
    /**
     * May throw IOException or any Exception, so callers must handle failure.
     */
    public boolean isLdapForAuthOnly(boolean arg) throws IOException, Exception;

    public int getDefaultLdapPort();

    public int getDefaultLdapsPort();

    public int getMaxFieldLength();

    public boolean isLdapForAuthOnlyBrandingEnabled();
    
    public boolean isSchemaExtensionBrandingEnabled();
}
