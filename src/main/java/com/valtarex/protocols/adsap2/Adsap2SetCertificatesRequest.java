package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * <p>This class represents the ADSAP2 Set Certificates Request message.</p> 
 * 
 * <p>The Set Certificates Request Message contains Field IDs 1-3:</p>
 * <ul>
 * <li>1 - X509CertFormat - Reference to the DSView system's certificate</li>
 * <li>2 - X509CertFormat - Reference to the Appliance's certificate</li>
 * <li>3 - PKCS8Format - Reference to the Appliance's private key</li>
 * </ul>
 * 
 * <p>The Set Certificates Reply Message (command ID 129) contains Field ID 1:</p>
 * <ul>
 * <li>1 - ShortFormat - Returns the status of the Set Certificates
 * Request.</li>
 * </ul> 
 */
public class Adsap2SetCertificatesRequest extends Adsap2Message
{
   private static final String TRACE_CONTEXT = "Adsap2SetCertificatesRequest";

   /**
    * <p>Main constructor for this object</p> 
    */
   protected Adsap2SetCertificatesRequest(Vector vFields)
   {
      // call the base class constructor to set command id
      super(1, vFields);
   }
   
   /**
    * Field ids 1 to 3 match the order of the createSetCertificatesRequest arguments.
    */
   public X509Certificate getDSViewSystemCertificate() throws ExceptionRequestFailed
   {
      return getFieldDataX509Cert(1);
   }
   
   public X509Certificate getApplianceCertificate() throws ExceptionRequestFailed
   {
      return getFieldDataX509Cert(2);
   }
   
   public PrivateKey getAppliancePrivateKey() throws ExceptionRequestFailed
   {
      return getFieldDataPrivateKey(3);
   }

   /**
    * Checks only that the three fields are present. Their bytes are not parsed, so a request that
    * passes can still fail in the getters.
    */
   public boolean isValid()
   {
      boolean bIsValid = true;
      
      // verify required fields are present
      if(!isFieldAvailable(1) ||
         !isFieldAvailable(2) ||
         !isFieldAvailable(3))
      {
         Trace.logError(TRACE_CONTEXT, "Missing DSView System Cert, MA Cert, or MA Private Key");
         bIsValid = false;
      }
      
      return bIsValid;
   }

   /**
    * A reply counts as valid only if it carries command id 129 and its own isValid() passes. A
    * null reply is treated as invalid instead of throwing.
    */
   public boolean isReplyValid(Adsap2Message replyMessage)
   {
      boolean bIsValid = true;
      
      Trace.logInfo(TRACE_CONTEXT, "isReplyValid()");
      
      if(replyMessage != null)
      {
         // 129 is the Set Certificates Reply command id
         if(replyMessage.getCommandId() != 129)
         {
            Trace.logError(TRACE_CONTEXT, "Invalid Reply[" +
                  replyMessage.getCommandId() + "]");
            bIsValid = false;
         }
         else
         {
            bIsValid = replyMessage.isValid();
         }
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Invalid parameter for isReplyValid()");
         bIsValid = false;
      }
      
      return bIsValid;
   }

   /**
    * Never returns null. Any null argument throws ExceptionRequestFailed before a field is built,
    * and encoding failures in MessageField also throw.
    */
   public static Adsap2SetCertificatesRequest createSetCertificatesRequest(
         X509Certificate dsViewSystemCert, X509Certificate applianceCert,
         PrivateKey appliancePrivateKey) throws ExceptionRequestFailed
   {
      Adsap2SetCertificatesRequest request = null;
      
      if((dsViewSystemCert != null) && (applianceCert != null) &&
            (appliancePrivateKey != null))
      {
         // build field vector
         Vector vFields = new Vector();
         // The private key must report PKCS#8 format, or createMessageFieldPrivateKey throws.
         vFields.add(MessageField.createMessageFieldX509Cert(1, dsViewSystemCert));
         vFields.add(MessageField.createMessageFieldX509Cert(2, applianceCert));
         vFields.add(MessageField.createMessageFieldPrivateKey(3, appliancePrivateKey));

         // instantiate message object
         request = new Adsap2SetCertificatesRequest(vFields);
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Required field passed as null.");
         throw new ExceptionRequestFailed();
      }
      
      return request; 
   }
}
