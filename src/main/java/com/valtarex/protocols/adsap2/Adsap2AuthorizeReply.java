/*
 * Holds the reply to an authorize request as a status reply with command id 132 and numbered
 * fields: 1 is a short status, 2 a byte preemption level and 3 a UTF appliance role. One factory
 * builds replies with status 256 or 259 that carry only field 1. The other factory also allows
 * status 0, and then requires a recognised role and adds fields 2 and 3. isValid applies the same
 * rule to a received reply.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class Adsap2AuthorizeReply extends Adsap2StatusReply
{
	private static final String TRACE_CONTEXT = "Adsap2AuthorizeReply";

	protected Adsap2AuthorizeReply(Vector fields)
	{
		super(132, fields);
	}

	/**
	 * Only a reply with status 0 is required to hold field 2, so a reply with any other status may
	 * have no level to read.
	 */
	public int getPreemptionLevel()
			throws ExceptionRequestFailed
	{
		return getFieldDataByte(2);
	}

	public String getApplianceRole()
			throws ExceptionRequestFailed
	{
		return getFieldDataUTF(3);
	}

	public boolean isValid()
	{
		Trace.logInfo(TRACE_CONTEXT, "isValid()");

		// A reply whose status cannot be read is invalid. A non-zero status such as 259 is valid
		// without fields 2 and 3.
		int status = 0;

		try
		{
			status = getStatus();
		}
		catch (ExceptionRequestFailed ex)
		{
			Trace.logError(TRACE_CONTEXT, "Unable to get value for Status Field");
			return false;
		}

		// a successful reply must carry preemption level and appliance role
		if (status == 0)
		{
			if (!isFieldAvailable(2) || !isFieldAvailable(3))
			{
				Trace.logError(TRACE_CONTEXT, "Missing Preemption Level or Appliance Role Fields");
				return false;
			}
		}

		return true;
	}

	public static boolean isValidApplianceRole(String applianceRole)
	{
		if (applianceRole == null)
		{
			Trace.logInfo(TRACE_CONTEXT, "No appliance role passed to verify. Invalid.");
			return false;
		}

		// Exactly three role strings are accepted, compared with case-sensitive equals, so "User"
		// or "USER " with a trailing space fails.
		if (!applianceRole.equals("APPLIANCE ADMIN") &&
			!applianceRole.equals("USER ADMIN") &&
			!applianceRole.equals("USER"))
		{
			Trace.logInfo(TRACE_CONTEXT, "Invalid appliance role [" + applianceRole + "]");
			return false;
		}

		Trace.logInfo(TRACE_CONTEXT, "Valid appliance role [" + applianceRole + "]");
		return true;
	}

	public static Adsap2AuthorizeReply createAuthorizeReply(int status)
			throws ExceptionRequestFailed
	{
		// This overload has no role data, so status 0 is rejected here: it would need fields 2 and
		// 3.
		if (status != 256 &&
			status != 259)
		{
			Trace.logError(TRACE_CONTEXT, "Incorrect usage of status for AuthorizeReply[" + status + "]");
			throw new ExceptionRequestFailed();
		}

		Vector data = new Vector();

		data.add(MessageField.createMessageFieldShort(1, status));

		return new Adsap2AuthorizeReply(data);
	}

	public static Adsap2AuthorizeReply createAuthorizeReply(
		int status,
		int preemptionLevel,
		String applianceRole)
			throws ExceptionRequestFailed
	{
		if (status != 0 &&
			status != 256 &&
			status != 259)
		{
			Trace.logError(TRACE_CONTEXT, "Unsupported status for AuthorizeReply[" + status + "]");
			throw new ExceptionRequestFailed();
		}

		// For status 256 or 259 the level and role are ignored, so the role may be null. For
		// example, (259, 5, null) yields a reply holding only field 1.
		if (status == 0 && !isValidApplianceRole(applianceRole))
		{
			Trace.logError(TRACE_CONTEXT, "Unsupported appliance role for AuthorizeReply[" + applianceRole + "]");
			throw new ExceptionRequestFailed();
		}

		Vector data = new Vector();

		data.add(MessageField.createMessageFieldShort(1, status));

		if (status == 0)
		{
			data.add(MessageField.createMessageFieldByte(2, preemptionLevel));
			data.add(MessageField.createMessageFieldUTF(3, applianceRole));
		}

		return new Adsap2AuthorizeReply(data);
	}
}
