package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Request 3 carries the session certificate in field 1.
 */
public class Adsap2PreauthorizeRequest extends Adsap2Message
{

	private static final String TRACE_CONTEXT = "Adsap2PreauthorizeRequest";

	protected Adsap2PreauthorizeRequest(Vector vFields)
	{
		super(3, vFields);
	}

	public X509Certificate getSessionCertificate() throws ExceptionRequestFailed
	{
		return getFieldDataX509Cert(1);
	}
	
	/**
	 * This method will return true if the object is valid. This method assumes
	 * that the object is valid as long as fields that are required are 
	 * available.
	 * @return true if the object is valid
	 */
	public boolean isValid()
	{
		if(this.isFieldAvailable(1) == false)
		{
			Trace.logError(TRACE_CONTEXT, "Missing Session Certificate");
			return false;
		}
		
		return true;
	}
	
	/**
	 * This method returns true if the reply is a valid preauthorize reply.
	 * 
	 * @param reply the reply to check
	 * @return true if the reply is valid
	 */
	public boolean isReplyValid(Adsap2Message reply)
	{
		Trace.logInfo(TRACE_CONTEXT, "isReplyValid()");

		if(reply == null)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid parameter for isReplyValid()");
			return false;
		}
		
		// Only reply 131 is accepted. The reply's own isValid then checks the fields that its
		// status requires.
		if(reply.getCommandId() != 131)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid Reply[" + reply.getCommandId() + "]");
			return false;
		}
		
		return reply.isValid();
	}
	
	public static Adsap2PreauthorizeRequest createPreauthorizeRequest(X509Certificate sessionCertificate) throws ExceptionRequestFailed
	{
		// A null certificate is rejected here, so a request built by this method always passes
		// isValid.
		if(sessionCertificate == null)
		{
			Trace.logError(TRACE_CONTEXT, "Required field passed as null.");
			throw new ExceptionRequestFailed();
		}
		
		Vector vFields = new Vector();
		
		//Add fields
		vFields.add(MessageField.createMessageFieldX509Cert(1, sessionCertificate));
				
		return new Adsap2PreauthorizeRequest(vFields);
	}
}
