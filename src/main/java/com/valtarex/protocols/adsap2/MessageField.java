package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.security.RSAEncodedPublicKeySpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * <p>This class represents a Field within an ADSAP2 Message.  This class provides
 * static methods for encoding data into an array of bytes for transmission over
 * the network.  The encoded data is transmitted in big endian fashion as an array
 * of bytes. This is the chosen order for ADSAP2.</p>
 */
public class MessageField
{
   private static final String TRACE_CONTEXT = "MessageField";
   private int m_nFieldId;
   private byte[] m_abyFieldData;
   
   /**
    * The array is stored as given, and getFieldData hands the same reference back.
    */
   public MessageField(int nFieldId, byte[] abyFieldData)
   {
      m_nFieldId = nFieldId;
      m_abyFieldData = abyFieldData;
   }
   
   /**
    * <p>Returns the numeric field id associated with this message field.</p>
    */
   public int getFieldId()
   {
      return m_nFieldId;
   }
   
   /**
    * <p>Returns the byte array for this message field.</p>
    */
   public byte[] getFieldData()
   {
      return m_abyFieldData;
   }
   
   /**
    * <p>Extracts a short (16-bit value) from the message data.
    * The byte array is assumed to be in big endian order, i.e. the
    * most significant byte is the first entry in the byte array.</p>
    * 
    * @return short object, or <code>null</code> if there was an error
    */
   public Short getShort()
   {
      Short objShort = null;
      DataInputStream dis = null;
      
      dis = new DataInputStream(new ByteArrayInputStream(m_abyFieldData));
      try
      {
         objShort = new Short(dis.readShort());
      }
      catch (IOException e)
      {
         Trace.logInfo(TRACE_CONTEXT, "Short not available, data length=[" + m_abyFieldData.length + "]");
      }
      
      return objShort;
   }
   
   /**
    * <p>Extracts a byte from the first byte of the message data.</p>
    * 
    * @return byte object, or <code>null</code> if there was an error
    */
   public Byte getByte()
   {
      Byte objByte = null;
      
      if(m_abyFieldData.length > 0)
      {
         objByte = new Byte(m_abyFieldData[0]);
      }
      else
      {
         Trace.logInfo(TRACE_CONTEXT, "Byte not available, data length=[" + m_abyFieldData.length + "]");
      }
      
      return objByte;
   }
   
   /**
    * <p>Returns the data as a UTF encoded string.</p>
    * 
    * @return string, or <code>null</code> if there was an error
    */
   public String getUTF()
   {
      String szResult;
      
      szResult = null;
      try
      {
         szResult = new String(m_abyFieldData, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
         Trace.logInfo(TRACE_CONTEXT, "Unsupported encoding");
      }
      
      return szResult;
   }
   
   /**
    * <p>Extracts the X.509 certificate from the byte array and generates a
    * certificate object for it.</p>
    */
   public X509Certificate getX509Cert()
   {
      CertificateFactory cf = null;
      X509Certificate theCert = null;
      
      try
      {
         cf = CertificateFactory.getInstance("X.509");
         theCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(m_abyFieldData));
      }
      catch (CertificateException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create X.509 certificate", e);
      }
      
      return theCert;
   }
   
   /**
    * <p>Extracts the X.509 public key from the byte array and generates a
    * <code>PublicKey</code> object that represents the key.</p>
    */
   public PublicKey getX509PublicKey()
   {
      KeyFactory kf = null;
      X509EncodedKeySpec ks = null;
      PublicKey pubKey = null;
      
      try
      {
         ks = new X509EncodedKeySpec(m_abyFieldData);
         kf = KeyFactory.getInstance("RSA");
         pubKey = kf.generatePublic(ks);
      }
      catch (NoSuchAlgorithmException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create public key", e);
         pubKey = null;
      }
      catch (InvalidKeySpecException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create public key", e);
         pubKey = null;
      }
      
      return pubKey;
   }
   
   /**
    * <p>Extracts the RSA public key from the byte array, decoded through
    * <code>RSAEncodedPublicKeySpec</code>, and generates a <code>PublicKey</code>
    * that represents it.</p>
    */
   public PublicKey getRSAPublicKey()
   {
      KeyFactory kf = null;
      RSAEncodedPublicKeySpec rsaKeySpec = null;
      PublicKey pubKey = null;
      
      try
      {
         rsaKeySpec = new RSAEncodedPublicKeySpec(m_abyFieldData);
         kf = KeyFactory.getInstance("RSA");
         pubKey = kf.generatePublic(rsaKeySpec.getKeySpec());
      }
      catch (NoSuchAlgorithmException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create public key", e);
         pubKey = null;
      }
      catch (InvalidKeySpecException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create public key", e);
         pubKey = null;
      }
      
      return pubKey;
   }
   
   /**
    * <p>Extracts the private key from the byte array in PKCS#8 format.</p>
    */
   public PrivateKey getPrivateKey()
   {
      PKCS8EncodedKeySpec ks = null;
      KeyFactory keyFactory = null;
      PrivateKey prvKey = null;
      
      try
      {
         ks = new PKCS8EncodedKeySpec(m_abyFieldData);
         keyFactory = KeyFactory.getInstance("RSA");
         prvKey = keyFactory.generatePrivate(ks);
      }
      catch (NoSuchAlgorithmException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create private key", e);
         prvKey = null;
      }
      catch (InvalidKeySpecException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create private key", e);
         prvKey = null;
      }
      
      return prvKey;
   }
   
   /**
    * <p>Generates an ADSAP2 message field featuring string data.</p>
    */
   public static MessageField createMessageFieldUTF(int nFieldId, String szData) throws ExceptionRequestFailed
   {
      byte[] abyData = null;
      
      if(szData != null)
      {
         try
         {
            abyData = szData.getBytes("UTF-8");
         }
         catch (UnsupportedEncodingException e)
         {
            Trace.logError(TRACE_CONTEXT, "Unable to create field [" + nFieldId + "]", e);
            throw new ExceptionRequestFailed();
         }
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Invalid data passed (null) for field [" + nFieldId + "]");
         throw new ExceptionRequestFailed();
      }

      return new MessageField(nFieldId, abyData);
   }
   
   /**
    * <p>Generates an ADSAP2 message field featuring a short (16-bit integer).</p>
    */
   public static MessageField createMessageFieldShort(int nFieldId, int nData) throws ExceptionRequestFailed
   {
      ByteArrayOutputStream baos = null;
      DataOutputStream dos = null;
      
      // A ByteArrayOutputStream-backed stream does not raise IOException in practice, but the
      // catch turns one into ExceptionRequestFailed.
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      try
      {
         dos.writeShort(nData);
      }
      catch (IOException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create field [" + nFieldId + "]", e);
         throw new ExceptionRequestFailed();
      }

      return new MessageField(nFieldId, baos.toByteArray());
  }
   
   /**
    * <p>Generates an ADSAP2 message field featuring a byte.</p>
    */
   public static MessageField createMessageFieldByte(int nFieldId, int nData) throws ExceptionRequestFailed
   {
      ByteArrayOutputStream baos = null;
      DataOutputStream dos = null;
      
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      try
      {
         dos.writeByte(nData);
      }
      catch (IOException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create field [" + nFieldId + "]", e);
         throw new ExceptionRequestFailed();
      }

      return new MessageField(nFieldId, baos.toByteArray());
  }
   
   /**
    * <p>Generates an ADSAP2 message field featuring an X509 certificate.</p>
    */
   public static MessageField createMessageFieldX509Cert(int nFieldId,
         X509Certificate certObj) throws ExceptionRequestFailed
   {
      MessageField field = null;
      
      try
      {
         field = new MessageField(nFieldId, certObj.getEncoded());
      }
      catch(CertificateEncodingException e)
      {
         Trace.logError(TRACE_CONTEXT, "Unable to create field [" + nFieldId + "]", e);
         throw new ExceptionRequestFailed();
      }
      
      return field;
   }
   
   /**
    * <p>Generates an ADSAP2 message field featuring a private key (PKCS#8 format).</p>
    */
   public static MessageField createMessageFieldPrivateKey(int nFieldId,
         PrivateKey prvKeyObj) throws ExceptionRequestFailed
   {
      MessageField field = null;
      
      if(isStringPKCS8(prvKeyObj.getFormat()))
      {
         field = new MessageField(nFieldId, prvKeyObj.getEncoded());
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Private Key does not support PKCS#8 encoding.");
         throw new ExceptionRequestFailed();
      }
      
      return field;
   }
   
   /**
    * <p>Generates an ADSAP2 message field featuring a public key (X509 format).</p> 
    */
   public static MessageField createMessageFieldPublicKey(int nFieldId,
         PublicKey pubKeyObj) throws ExceptionRequestFailed
   {
      MessageField field = null;
      
      if(isStringX509(pubKeyObj.getFormat()))
      {
         field = new MessageField(nFieldId, pubKeyObj.getEncoded());
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Public Key does not support X.509 format.");
         throw new ExceptionRequestFailed();
      }
      
      return field;
   }
   
   /**
    * <p>Determines if a string is X.509.  Useful for checking the format from a getFormat()
    * method on an object such as a public key.</p>
    * 
    * @param szFormat
    * @return <code>true</code> if formatted for X.509, <code>false</code> otherwise
    */
   private static boolean isStringX509(String szFormat)
   {
      boolean bIsX509 = false;
      
      if(szFormat != null)
      {
         if
         (
            (szFormat.equalsIgnoreCase("X.509")) ||
            (szFormat.equalsIgnoreCase("X509"))
         )
         {
            bIsX509 = true;
         }
      }
      
      return bIsX509;
   }
   
   /**
    * <p>Determines if a string is PKCS#8 encoded.  Useful for checking the format from
    * a getFormat() method on an object such as a private key.</p>
    * 
    * @param szFormat
    * @return <code>true</code> if formatted for PKCS#8, <code>false</code> otherwise
    */
   private static boolean isStringPKCS8(String szFormat)
   {
      boolean bIsPKCS8 = false;
      
      if(szFormat != null)
      {
         if
         (
            (szFormat.equalsIgnoreCase("PKCS#8")) ||
            (szFormat.equalsIgnoreCase("PKCS8"))
         )
         {
            bIsPKCS8 = true;
         }
      }
      return bIsPKCS8;
   }
}
