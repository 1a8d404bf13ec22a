/*
 * Holds the fields shared by appliance and server records through plain getters and setters, while
 * subclasses supply the kind, the fallback icon and which properties are supported. The three
 * custom fields share one array, reached either by a checked 1-based number or by fixed accessors.
 * Each unit owns one CredPolicy with its credential caching flag and mode. Collation keys for
 * name, type and custom fields are computed only by createCollationKeys, so they keep old values
 * after any setter until it runs again, and the key getters return null before the first call.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.text.CollationKey;
import java.text.Collator;

/**
 * Information common to a single unit, an appliance (ApplianceInfo) or a server (ServerInfo):
 * its database ID, name, type, icon, address, three custom fields, browser URL, description,
 * contact information and the credential cache policy.
 */
public abstract class UnitInfo
{
    private int          m_nID;
    private String       m_sName;
    private String       m_sType;
    private String       m_sIcon;
    private String       m_sAddress;
    private String       m_sBrowserProtocol;
    /**
     * Slots 0 to 2 hold custom fields 1 to 3; they start as empty strings, so a new unit's custom
     * getters return a string until a caller stores null.
     */
    private String[]     m_asCustomFields = { "", "", "" };
    private String       m_sBrowserURL    = "";
    private String       m_sDescription   = "";
    private String       m_sContact       = "";
    private String       m_sContactPhone  = "";
    private String       m_sComment       = "";
    /**
     * Every instance gets its own policy at construction, starting with caching on and mode 0 as
     * the CredPolicy constructor sets them.
     */
    private CredPolicy   m_policy         = new CredPolicy(this);

    // Collation keys, valid after createCollationKeys() has been called
    private CollationKey m_ckName;
    private CollationKey m_ckType;
    /**
     * Parallel to m_asCustomFields: slot i holds the key of custom field i+1, and the slots stay
     * null until createCollationKeys runs.
     */
    private CollationKey[] m_ackCustomFields = new CollationKey[3];

    /**
     * Same as the six-argument constructor with an empty browser protocol; the other text fields
     * keep their initializer values.
     */
    protected UnitInfo(int nID, String sName, String sType, String sIcon, String sAddress)
    {
        this(nID, sName, sType, sIcon, sAddress, "");
    }

    protected UnitInfo(int nID, String sName, String sType, String sIcon, String sAddress,
                       String sBrowserProtocol)
    {
        m_nID = nID;
        m_sName = sName;
        m_sType = sType;
        m_sIcon = sIcon;
        m_sAddress = sAddress;
        m_sBrowserProtocol = sBrowserProtocol;
    }

    /**
     * Copy constructor.
     */
    protected UnitInfo(UnitInfo info, String sBrowserProtocol)
    {
        // Copies every field except the browser protocol, which the caller supplies; collation
        // keys are not copied, so the copy needs its own createCollationKeys call before sorting.
        this(info.m_nID, info.m_sName, info.m_sType, info.m_sIcon, info.m_sAddress,
             sBrowserProtocol);
        // Cloned so that changing a custom field on the copy does not change the original, which a
        // shared array would.
        m_asCustomFields = info.m_asCustomFields.clone();
        m_sBrowserURL = info.m_sBrowserURL;
        m_sDescription = info.m_sDescription;
        m_sContact = info.m_sContact;
        m_sContactPhone = info.m_sContactPhone;
        m_sComment = info.m_sComment;
        // The copy keeps the fresh CredPolicy from its field initializer and takes over only the
        // two values, so the two units never share a policy object.
        m_policy.setUseCached(info.m_policy.getUseCache());
        m_policy.setCacheMode(info.m_policy.getCacheMode());
    }

    /**
     * @return true for an appliance, false for a server
     */
    public abstract boolean isAppliance();

    /**
     * @return the icon used when the unit has none of its own
     */
    protected abstract String getDefaultIcon();

    /**
     * @return true if an NMM supports the property for this unit
     */
    public abstract boolean isPropertySupported(String sPropertyKey);

    public int getID()
    {
        return m_nID;
    }

    public void setID(int nID)
    {
        m_nID = nID;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        m_sName = sName;
    }

    public String getType()
    {
        return m_sType;
    }

    protected void doSetType(String sType)
    {
        m_sType = sType;
    }

    /**
     * @return the unit's icon, or the default icon of its kind if it has none
     */
    public String getIcon()
    {
        // A null or zero-length icon falls back to the subclass default, so callers get that
        // default instead of a blank value.
        if (m_sIcon == null || m_sIcon.length() == 0)
        {
            return getDefaultIcon();
        }
        return m_sIcon;
    }

    public void setIcon(String sIcon)
    {
        m_sIcon = sIcon;
    }

    public String getAddress()
    {
        return m_sAddress;
    }

    /**
     * Declared to throw ExceptionRequestFailed although this body only assigns, which lets
     * overriding subclasses fail the request.
     */
    public void setAddress(String sAddress) throws ExceptionRequestFailed
    {
        m_sAddress = sAddress;
    }

    /**
     * @param nField custom field number, 1 to 3
     */
    public String getCustomField(int nField) throws ExceptionInvalidArgument
    {
        // Field numbers are 1-based: nField 2 reads slot 1, while 0 or 4 throws here before any
        // array access.
        if (nField < 1 || nField > 3)
        {
            throw new ExceptionInvalidArgument();
        }
        return m_asCustomFields[nField - 1];
    }

    /**
     * @param nField custom field number, 1 to 3
     */
    public void setCustomField(int nField, String sValue) throws ExceptionInvalidArgument
    {
        // Same 1-based check as getCustomField, so an out-of-range number leaves all three fields
        // unchanged.
        if (nField < 1 || nField > 3)
        {
            throw new ExceptionInvalidArgument();
        }
        m_asCustomFields[nField - 1] = sValue;
    }

    public String getCustomField1()
    {
        return m_asCustomFields[0];
    }

    public String getCustomField2()
    {
        return m_asCustomFields[1];
    }

    public String getCustomField3()
    {
        return m_asCustomFields[2];
    }

    public void setCustomField1(String sValue)
    {
        m_asCustomFields[0] = sValue;
    }

    public void setCustomField2(String sValue)
    {
        m_asCustomFields[1] = sValue;
    }

    public void setCustomField3(String sValue)
    {
        m_asCustomFields[2] = sValue;
    }

    public String getBrowserURL()
    {
        return m_sBrowserURL;
    }

    public void setBrowserURL(String sURL) throws ExceptionRequestFailed
    {
        m_sBrowserURL = sURL;
    }

    public String getDescription()
    {
        return m_sDescription;
    }

    public void setDescription(String sDescription)
    {
        m_sDescription = sDescription;
    }

    public String getContact()
    {
        return m_sContact;
    }

    public void setContact(String sContact)
    {
        m_sContact = sContact;
    }

    public String getContactPhone()
    {
        return m_sContactPhone;
    }

    public void setContactPhone(String sContactPhone)
    {
        m_sContactPhone = sContactPhone;
    }

    public String getComment()
    {
        return m_sComment;
    }

    public void setComment(String sComment)
    {
        m_sComment = sComment;
    }

    public CredPolicy getPolicy()
    {
        return m_policy;
    }

    /**
     * Shortcut to the unit's CredPolicy; reads and writes here and through getPolicy() act on the
     * same object.
     */
    public int getCredentialsCacheMode()
    {
        return m_policy.getCacheMode();
    }

    public void setCredentialsCacheMode(int nMode)
    {
        m_policy.setCacheMode(nMode);
    }

    /**
     * Builds the collation keys of the name, type and custom fields, used to sort unit lists.
     */
    public void createCollationKeys(Collator collator)
    {
        // A null name or type is keyed as an empty string, so such units still get a key and sort
        // among units with blank values.
        m_ckName = collator.getCollationKey(m_sName == null ? "" : m_sName);
        m_ckType = collator.getCollationKey(m_sType == null ? "" : m_sType);
        // One key per custom field with the same null handling; the keys reflect the values at
        // this moment and do not follow later setter calls.
        for (int i = 0; i < 3; i++)
        {
            String sValue = m_asCustomFields[i];
            m_ackCustomFields[i] = collator.getCollationKey(sValue == null ? "" : sValue);
        }
    }

    public CollationKey getNameKey()
    {
        return m_ckName;
    }

    public CollationKey getTypeKey()
    {
        return m_ckType;
    }

    public CollationKey getCustomFieldKey1()
    {
        return m_ackCustomFields[0];
    }

    public CollationKey getCustomFieldKey2()
    {
        return m_ackCustomFields[1];
    }

    public CollationKey getCustomFieldKey3()
    {
        return m_ackCustomFields[2];
    }

    /**
     * Credential caching policy of a unit.
     */
    public class CredPolicy
    {
        private boolean useCache;
        private int cacheMode;
        final UnitInfo unitInfo;

        public CredPolicy(UnitInfo unitInfo)
        {
            this.unitInfo = unitInfo;
            useCache = true;
            cacheMode = 0;
        }

        public void setUseCached(boolean useCache)
        {
            this.useCache = useCache;
        }

        public boolean getUseCache()
        {
            return useCache;
        }

        public void setCacheMode(int cacheMode)
        {
            this.cacheMode = cacheMode;
        }

        public int getCacheMode()
        {
            return cacheMode;
        }
    }
}
