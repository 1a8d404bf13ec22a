/*
 * Holds session attributes (username, password, preemption, mode, expiration, role and an ordered
 * list of address levels), either read from a certificate's subject common name and custom
 * extensions or supplied directly. Both filling constructors store each value through its setter,
 * and the mode predicates compare the stored mode text, ignoring case, against fixed names. Any
 * value not supplied stays null.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.security.PKIHelper;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains session data retrieved from an x509 Session Certificate.
 */
public class Adsap2SessionCertificate implements InterfaceAdsap2
{
   // private members
   private static final String TRACE_CONTEXT = "Adsap2SessionCertificate";
   private String m_szUsername = null;
   private String m_szPassword = null;
   private String m_szPreemption = null;
   private String m_szMode = null;
   private String m_szExpiration = null;
   private String m_szRole = null;
   /**
    * Stays null unless at least one address-level extension was found, so the certificate
    * constructor never leaves an empty array here.
    */
   private String[] m_aszAddressLevels = null;
   
   public Adsap2SessionCertificate()
   {
      // noop
   }
   
   public Adsap2SessionCertificate(X509Certificate cert)
   {
      String szLevel = null;
      
      // The username is set before the try block, so it is kept even if an IOException interrupts
      // the extension reads below.
      setUsername(PKIHelper.getCertificateSubjectCommonName(cert));
 
      try
      {
         // Each extension is read by its OID; an IOException skips all remaining reads, but the
         // values already set are kept.
         setPassword(PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1.1"));
         setPreemption(PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1.2"));
         setMode(PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1.3"));
         setExpiration(PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1.4"));
         setRole(PKIHelper.getCertificateExtensionUTFValue(cert, "1.3.6.1.4.1.10418.6.1.5"));
         
         // try to extract address levels (extension OIDs numbered from 128 upward)
         List listLevels = new ArrayList();
         // Scans suffixes 128 to 255 in order and stops at the first null; values at 128 and 129
         // but none at 130 give a two-element array, and a value at 131 is then never read.
         for (int i = 0; i < 128; i++)
         {
            szLevel = PKIHelper.getCertificateExtensionUTFValue(
                  cert, "1.3.6.1.4.1.10418.6.1." + (128 + i));
            if (szLevel != null)
            {
               listLevels.add(szLevel);
            }
            else
            {
               break;
            }
         }
         
         // Skipping an empty list keeps m_aszAddressLevels null rather than a zero-length array.
         if (listLevels.size() > 0)
         {
            setAddressLevels((String[]) listLevels.toArray(new String[listLevels.size()]));
         }
      }
      catch (IOException e)
      {
         // we should be able to get a common name from the cert
         // but since this certificate is custom, each extension
         // is optional
         Trace.logError(TRACE_CONTEXT, "IO error reading certificate");
      }
   }
   
   /**
    * Stores each argument as given, nulls included; the address-level array reference is kept, not
    * copied.
    */
   public Adsap2SessionCertificate(String szUsername, String szPassword,
         String szPreemption, String szMode, String szExpiration, String szRole,
         String[] aszAddressLevels)
   {
      setUsername(szUsername);
      setPassword(szPassword);
      setPreemption(szPreemption);
      setMode(szMode);
      setExpiration(szExpiration);
      setRole(szRole);
      setAddressLevels(aszAddressLevels);
   }
   
   public String getUsername()
   {
      return m_szUsername;
   }
   
   public void setUsername(String szUsername)
   {
      m_szUsername = szUsername;
   }
   
   public String getPassword()
   {
      return m_szPassword;
   }
   
   public void setPassword(String szPassword)
   {
      m_szPassword = szPassword;
   }
   
   public String getPreemption()
   {
      return m_szPreemption;
   }
   
   public void setPreemption(String szPreemption)
   {
      m_szPreemption = szPreemption;
   }
   
   public String getMode()
   {
      return m_szMode;
   }
   
   /**
    * True for the four SHARE variants compared without case; a null mode gives false here and in
    * every other mode predicate.
    */
   public boolean isShareMode()
   {
      boolean bResult = false;
      
      if(m_szMode != null)
      {
         if(m_szMode.equalsIgnoreCase("SHARE") ||
            m_szMode.equalsIgnoreCase("SHARE_FORCE") ||
            m_szMode.equalsIgnoreCase("SHARE_PASSIVE") ||
            m_szMode.equalsIgnoreCase("SHARE_PASSIVE_FORCE"))
         {
            bResult = true;
         }
      }
      
      return bResult;
   }
   
   public boolean isPreemptMode()
   {
      boolean bResult = false;
      
      if(m_szMode != null)
      {
         // "PREEMPT_EXCLUSIVE" counts as preempt mode but not as exclusive mode, since
         // isExclusiveMode matches only "EXCLUSIVE".
         if(m_szMode.equalsIgnoreCase("PREEMPT") ||
            m_szMode.equalsIgnoreCase("PREEMPT_EXCLUSIVE"))
         {
            bResult = true;
         }
      }
      
      return bResult;
   }
   
   public boolean isNormalMode()
   {
      boolean bResult = false;
      
      if(m_szMode != null)
      {
         if(m_szMode.equalsIgnoreCase("NORMAL"))
         {
            bResult = true;
         }
      }
      
      return bResult;
   }
   
   public boolean isScanMode()
   {
      boolean bResult = false;
      
      if(m_szMode != null)
      {
         if(m_szMode.equalsIgnoreCase("SCAN"))
         {
            bResult = true;
         }
      }
      
      return bResult;
   }
   
   public boolean isStealthMode()
   {
      boolean bResult = false;
      
      if(m_szMode != null)
      {
         if(m_szMode.equalsIgnoreCase("STEALTH"))
         {
            bResult = true;
         }
      }
      
      return bResult;
   }
   
   public boolean isExclusiveMode()
   {
      boolean bResult = false;
      
      if(m_szMode != null)
      {
         if(m_szMode.equalsIgnoreCase("EXCLUSIVE"))
         {
            bResult = true;
         }
      }
      
      return bResult;
   }
   
   public void setMode(String szMode)
   {
      m_szMode = szMode;
   }
   
   public String getExpiration()
   {
      return m_szExpiration;
   }
   
   public void setExpiration(String szExpiration)
   {
      m_szExpiration = szExpiration;
   }
   
   public String getRole()
   {
      return m_szRole;
   }
   
   public void setRole(String szRole)
   {
      m_szRole = szRole;
   }
   
   public String[] getAddressLevels()
   {
      // Returns the stored array itself, so a caller that changes its elements changes this
      // object's levels.
      return m_aszAddressLevels;
   }
   
   public void setAddressLevels(String[] aszAddrLevels)
   {
      m_aszAddressLevels = aszAddrLevels;
   }
}
