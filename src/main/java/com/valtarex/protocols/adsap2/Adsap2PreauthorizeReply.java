/*
 * Builds and checks the reply to a preauthorize request, command id 131, on top of the status
 * reply handling it inherits. Field 1 holds a short status, field 2 a UTF username, field 3 a
 * preemption level byte and field 4 a session state byte; which of them must be present depends on
 * the status. Each createPreauthorizeReply overload accepts only the statuses whose field set it
 * builds, and isValid applies the same pairing of status and fields to received replies.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class Adsap2PreauthorizeReply extends Adsap2StatusReply
{

	private static final String TRACE_CONTEXT = "Adsap2PreauthorizeReply";

	protected Adsap2PreauthorizeReply(Vector vFields)
	{
		super(131, vFields);
	}

	/**
	 * These getters delegate to the base typed getters, so a missing or unreadable field raises
	 * ExceptionRequestFailed.
	 */
	public String getUsername() throws ExceptionRequestFailed
	{
		return getFieldDataUTF(2);
	}

	public int getPreemptionLevel() throws ExceptionRequestFailed
	{
		return getFieldDataByte(3);
	}

	public int getSessionState() throws ExceptionRequestFailed
	{
		return getFieldDataByte(4);
	}

	/**
	 * This method will return true if the object is valid. This method assumes
	 * that the object is valid as long as fields that are required are 
	 * available.
	 * @return true if the object is valid
	 */
	public boolean isValid()
	{
		Trace.logInfo(TRACE_CONTEXT, "isValid()");

		int statusCode;
		
		try
		{
			// A reply whose status cannot be read counts as invalid instead of raising an error.
			statusCode = this.getStatus();
		}
		catch (ExceptionRequestFailed e1)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get value for Status Field");
			return false;
		}

		// Statuses 0 and 256 allow only the status field itself, so any second field fails the
		// check. Statuses other than 0, 256, 257, 258 and 261 pass once a status can be read.
		if(	(statusCode == 0 || statusCode == 256) &&
			this.getNumberOfFields() > 1)
		{
			Trace.logError(TRACE_CONTEXT, "Too many fields for status of ERROR or NOERROR");
			return false;
		}
		
		if(	statusCode == 257 &&
			(this.isFieldAvailable(3) == false ||
			this.isFieldAvailable(4) == false))
		{
			Trace.logError(TRACE_CONTEXT, "Missing Preemption Level or Session State");
			return false;
		}
		
		if(	statusCode == 258 &&
			this.isFieldAvailable(3) == false)
		{
			Trace.logError(TRACE_CONTEXT, "Missing Preemption Level");
			return false;
		}
		
		if(	statusCode == 261 &&
			this.isFieldAvailable(2) == false)
		{
			Trace.logError(TRACE_CONTEXT, "Missing Username");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the two low bits may be set, so values 0 to 3 pass. For 5, 5 & ~3 = 4, so it fails; any
	 * negative value fails because its high bits are set.
	 */
	private static boolean isValidExclusiveSessionState(int sessionState)
	{
		if((sessionState & ~3) != 0)
		{
			//there are undefined flags in the session state
			Trace.logInfo(TRACE_CONTEXT, "Invalid session state [" + sessionState + "]");
			return false;
		}
		else
		{
			Trace.logInfo(TRACE_CONTEXT, "Valid session state [" + sessionState + "]");
			return true;
		}
	}
	
	/**
	 * Builds a reply with the status field only, and accepts only 0 or 256, the statuses isValid
	 * requires to carry no other field.
	 */
	public static Adsap2PreauthorizeReply createPreauthorizeReply(int status) throws ExceptionRequestFailed
	{
		if(status != 0 && status != 256)
		{
			Trace.logError(TRACE_CONTEXT, "Incorrect usage of status for PreauthorizeReply[" + status + "]");
			throw new ExceptionRequestFailed();
		}
		
		Vector fields = new Vector();
		
		fields.add(MessageField.createMessageFieldShort(1, status));
		
		return new Adsap2PreauthorizeReply(fields);
	}
	
	/**
	 * Builds the status plus username pair that isValid requires for status 261.
	 */
	public static Adsap2PreauthorizeReply createPreauthorizeReply(int status, String username) throws ExceptionRequestFailed
	{
		if(status != 261)
		{
			Trace.logError(TRACE_CONTEXT, "Incorrect usage of status for PreauthorizeReply[" + status + "]");
			throw new ExceptionRequestFailed();
		}
		
		Vector fields = new Vector();
		
		fields.add(MessageField.createMessageFieldShort(1, status));
		fields.add(MessageField.createMessageFieldUTF(2, username));
		
		return new Adsap2PreauthorizeReply(fields);
	}
	
	/**
	 * For status 257 the session state is checked with isValidExclusiveSessionState before any
	 * field is built; the preemption level is passed on as given.
	 */
	public static Adsap2PreauthorizeReply createPreauthorizeReply(int status, int preemptionLevel, int sessionState) throws ExceptionRequestFailed
	{
		if(status != 257)
		{
			Trace.logError(TRACE_CONTEXT, "Incorrect usage of status for PreauthorizeReply[" + status + "]");
			throw new ExceptionRequestFailed();
		}
		else if(isValidExclusiveSessionState(sessionState) == false)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid Session State for PreauthorizeReply[" + sessionState + "]");
			throw new ExceptionRequestFailed();
		}
		
		Vector fields = new Vector();
		
		fields.add(MessageField.createMessageFieldShort(1, status));
		
		fields.add(MessageField.createMessageFieldByte(3, preemptionLevel));

		fields.add(MessageField.createMessageFieldByte(4, sessionState));

		return new Adsap2PreauthorizeReply(fields);
	}
	
	/**
	 * Status 258 carries the preemption level only, with no session state field.
	 */
	public static Adsap2PreauthorizeReply createPreauthorizeReply(int status, int preemptionLevel) throws ExceptionRequestFailed
	{
		if(status != 258)
		{
			Trace.logError(TRACE_CONTEXT, "Incorrect usage of status for PreauthorizeReply[" + status + "]");
			throw new ExceptionRequestFailed();
		}
		
		Vector fields = new Vector();
		
		fields.add(MessageField.createMessageFieldShort(1, status));
		
		fields.add(MessageField.createMessageFieldByte(3, preemptionLevel));
		
		return new Adsap2PreauthorizeReply(fields);
	}
}
