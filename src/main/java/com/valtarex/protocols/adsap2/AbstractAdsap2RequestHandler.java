/*
 * Checks an incoming request message and sends it, by command id, to one of four protected handler
 * methods, each of which returns a status reply. handleRequest needs a non-null request whose own
 * isValid() passes. Any command id other than 1 to 4 ends in ExceptionNotSupported. The default
 * handlers ignore their arguments and build a reply with status 256, so a subclass overrides only
 * the commands it supports.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.cert.X509Certificate;

public abstract class AbstractAdsap2RequestHandler implements
		InterfaceAdsap2RequestHandler
{
	private static final String TRACE_CONTEXT = "AbstractAdsap2RequestHandler";

	/**
	 * Returns null in this base class, so no certificates are offered for any address unless a
	 * subclass overrides this method.
	 */
	public X509Certificate[] getCertificates(String ipAddress)
	{
		return null;
	}

	public void serverStopped()
	{
		Trace.logInfo(TRACE_CONTEXT, "Server Stopped.");
	}

	public Adsap2Message handleRequest(
		String ipAddress,
		Adsap2Message request)
			throws ExceptionRequestFailed,
				ExceptionNotSupported
	{
		// A null request and a request that fails its own isValid() both throw
		// ExceptionRequestFailed before dispatch, so the handler methods only ever receive
		// messages that passed validation.
		if (request == null)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid parameters for handleRequest()");
			throw new ExceptionRequestFailed();
		}

		if (!request.isValid())
		{
			Trace.logError(TRACE_CONTEXT, "Invalid request passed to handleRequest()");
			throw new ExceptionRequestFailed();
		}

		Adsap2StatusReply reply;

		// dispatch on the request command id
		switch (request.getCommandId())
		{
		// Each cast relies on the message object for that id being the matching class: id 1
		// set-certificates, 2 clear-certificates, 3 preauthorize and 4 authorize.
		case 1:
			reply = handleSetCertificatesRequest(ipAddress, (Adsap2SetCertificatesRequest)request);
			break;
		case 2:
			reply = handleClearCertificatesRequest(ipAddress, (Adsap2ClearCertificatesRequest)request);
			break;
		case 3:
			reply = handlePreAuthorizeRequest(ipAddress, (Adsap2PreauthorizeRequest)request);
			break;
		case 4:
			reply = handleAuthorizeRequest(ipAddress, (Adsap2AuthorizeRequest)request);
			break;
		default:
			Trace.logError(TRACE_CONTEXT, "Unexpected Request[" + request.getCommandId() + "]");
			throw new ExceptionNotSupported();
		}

		return reply;
	}

	protected Adsap2StatusReply handleSetCertificatesRequest(
		String ipAddress,
		Adsap2SetCertificatesRequest request)
			throws ExceptionRequestFailed
	{
		// The default reply carries status 256 whatever the request held; an overriding handler
		// supplies its own status.
		return Adsap2StatusReply
			.createSetCertificatesReply(256);
	}

	protected Adsap2StatusReply handleClearCertificatesRequest(
		String ipAddress,
		Adsap2ClearCertificatesRequest request)
			throws ExceptionRequestFailed
	{
		return Adsap2StatusReply
			.createClearCertificatesReply(256);
	}

	protected Adsap2PreauthorizeReply handlePreAuthorizeRequest(
		String ipAddress,
		Adsap2PreauthorizeRequest request)
			throws ExceptionRequestFailed
	{
		return Adsap2PreauthorizeReply
			.createPreauthorizeReply(256);
	}

	protected Adsap2AuthorizeReply handleAuthorizeRequest(
		String ipAddress,
		Adsap2AuthorizeRequest request)
			throws ExceptionRequestFailed
	{
		// The status-only factory is used, so this reply holds just field 1. Status 256 is one of
		// the two statuses that factory allows without preemption level or role.
		return Adsap2AuthorizeReply
			.createAuthorizeReply(256);
	}
}
