/*
 * Holds a request with command id 2 that carries no fields. The factory builds it with a null
 * field list, and isValid accepts it only when it has zero fields. A matching reply must have
 * command id 130 and pass its own isValid().
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;

import java.util.Vector;

public class Adsap2ClearCertificatesRequest extends Adsap2Message
{
	private static final String TRACE_CONTEXT = "Adsap2ClearCertificatesRequest";

	protected Adsap2ClearCertificatesRequest()
	{
		super(2, null);
	}

	protected Adsap2ClearCertificatesRequest(Vector data)
	{
		super(2, data);
	}

	public boolean isValid()
	{
		// Any field at all, even a well-formed one, makes the request invalid.
		if (getNumberOfFields() > 0)
		{
			Trace.logError(TRACE_CONTEXT, "Too many fields defined, expect zero");
			return false;
		}

		return true;
	}

	public boolean isReplyValid(Adsap2Message reply)
	{
		Trace.logInfo(TRACE_CONTEXT, "isReplyValid()");

		if (reply == null)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid parameter for isReplyValid()");
			return false;
		}

		if (reply.getCommandId() != 130)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid Reply[" + reply.getCommandId() + "]");
			return false;
		}

		return reply.isValid();
	}

	public static Adsap2ClearCertificatesRequest createClearCertificatesRequest()
	{
		return new Adsap2ClearCertificatesRequest();
	}
}
