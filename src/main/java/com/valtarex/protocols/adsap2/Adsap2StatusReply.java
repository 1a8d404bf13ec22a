package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * <p>This class represents an ADSAP2 Status Reply.</p>
 * 
 * <p>A transmitted Status Reply contains the following Field ID:</p>
 * <ul>
 * <li>1 - ShortFormat - Status</li>
 * </ul>
 */
public class Adsap2StatusReply extends Adsap2Message
{
   private static final String TRACE_CONTEXT = "Adsap2StatusReply";
   
   /**
    * <p>Main constructor for this object</p> 
    */
   protected Adsap2StatusReply(int nCommandId, Vector vFields)
   {
      // call the base class constructor to set command id
      super(nCommandId, vFields);
   }
   
   /**
    * <p>Returns the integer value of the status code.  The field ID that holds the status
    * code depends on the reply command.</p>
    * 
    * @return integer status code
    */
   public int getStatus() throws ExceptionRequestFailed
   {
      int nFieldId = -1;
      
      // determine the field id based upon the command id
      switch(getCommandId())
      {
         case 129:
         {
            nFieldId = 1;
            break;
         }
         case 130:
         {
            nFieldId = 1;
            break;
         }
         case 131:
         {
            nFieldId = 1;
            break;
         }
         case 132:
         {
            nFieldId = 1;
            break;
         }
         default:
         {
            Trace.logError(TRACE_CONTEXT, "Unsupported Reply Message [" +
                  getCommandId() + "]");
            throw new ExceptionRequestFailed();
         }
      }
      
      // The value comes back from the field's two big-endian bytes.
      return getFieldDataShort(nFieldId);
   }

   public boolean isReplyValid(Adsap2Message reply)
   {
      boolean bIsValid = false;
      
      if(reply != null)
      {
         Trace.logError(TRACE_CONTEXT, "Invalid Reply[" + reply.getCommandId() + "]");
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Invalid parameters for isReplyValid()");
      }
      
      return bIsValid;
   }

   /**
    * <p>Generates a SetCertificates reply message and returns it to the caller.</p>
    */
   public static Adsap2StatusReply createSetCertificatesReply(int nStatus) throws ExceptionRequestFailed
   {
      Vector vFields = null;
      Adsap2StatusReply reply = null;
      
      // determine if the status is valid
      if((nStatus == 0) ||
            (nStatus == 256) ||
            (nStatus == 260))
      {
         // generate field vector
         vFields = new Vector();
         // The status is written as two bytes. 260, for example, becomes {0x01, 0x04}.
         vFields.add(MessageField.createMessageFieldShort(
               1, nStatus));
   
         // instantiate reply message object
         reply = new Adsap2StatusReply(129, vFields);
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Unsupported status for SetCertificatesReply[" + nStatus + "]");
         throw new ExceptionRequestFailed();
      }
      
      return reply;
   }

   /**
    * <p>Generates a ClearCertificates reply message and returns it to the caller.</p>
    */
   public static Adsap2StatusReply createClearCertificatesReply(int nStatus) throws ExceptionRequestFailed
   {
      Vector vFields = null;
      Adsap2StatusReply reply = null;
      
      // determine if the status is valid
      if((nStatus == 0) ||
            (nStatus == 256) ||
            (nStatus == 260))
      {
         // generate field vector
         vFields = new Vector();
         vFields.add(MessageField.createMessageFieldShort(
               1, nStatus));
   
         // instantiate reply message object
         reply = new Adsap2StatusReply(130, vFields);
      }
      else
      {
         Trace.logError(TRACE_CONTEXT, "Unsupported status for ClearCertificatesReply[" + nStatus + "]");
         throw new ExceptionRequestFailed();
      }
      
      return reply;
   }
}
