package com.valtarex.protocols.adsap2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.net.ssl.SSLSocket;

/**
 * This class is used to manage communication at the ADSAP2 level. This class is intended to be used
 * to communicate a single request, such as authentication, and to communicate multiple requests for
 * other purposes.
 *
 */
public class Adsap2Session
{
	private static final String TRACE_CONTEXT = "Adsap2Session";

	private SSLSocket m_sslSocket = null;
	private OutputStream m_OutputStream = null;
	private DataInputStream m_DataInputStream = null;
	/**
	 * This flag keeps two requests from overlapping on the same streams. It changes only through
	 * setProgressIndicator().
	 */
	private boolean m_bRequestInProgress = false;

	/**
	 * This is the constructor that uses a SSLSocket for communication between the ADSAP2 client and
	 * server.
	 * 
	 * @param sslSocket
	 *        SSLSocket containing the status of the SSL negotiations.
	 */
	public Adsap2Session(SSLSocket sslSocket)
	{
		m_sslSocket = sslSocket;
	}

	/**
	 * Returns a boolean value representing whether or not the session has been set up to process
	 * requests.
	 * 
	 * @return boolean value determining whether a session has been set up.
	 */
	public synchronized boolean isSessionStarted()
	{
		// If output stream and/or input stream are not yet initialized, then session has not been
		// set up
		if(m_OutputStream == null || m_DataInputStream == null)
		{
			// startSession() sets both streams together, so either one missing means it has not
			// run.
			return (false);
		}
		else
		{
			return (true);
		}
	}

	/**
	 * Starts the session. There must be a started session before requests may be processed or made.
	 * 
	 * @exception ExceptionRequestFailed
	 *            thrown if the session has already been started.
	 */
	public synchronized void startSession() throws ExceptionRequestFailed, IOException
	{
		// Has session already been started?
		if(isSessionStarted())
		{
			// A second start would replace the streams, so it is refused instead.
			Trace.logError(TRACE_CONTEXT, "Session already started, cannot start again.");

			// Raise exception
			throw new ExceptionRequestFailed();
		}

		// This only obtains the streams. On a TLS socket the handshake itself happens on the first
		// read or write.
		m_OutputStream = m_sslSocket.getOutputStream();
		m_DataInputStream = new DataInputStream(m_sslSocket.getInputStream());
	}

	/**
	 * Returns a boolean indicating if there is request being processed.
	 * 
	 * @return a boolean value determining whether or not there is already a request being
	 *         processed.
	 */
	public synchronized boolean isRequestInProgress()
	{
		return (m_bRequestInProgress);
	}

	/**
	 * This method sets the indicator for whether or not there is a request in progress. If there is
	 * already a request in progress and the indicator is attempting to set again, an error is logged
	 * and false is returned.
	 * 
	 * @param indicate
	 *        true or false value, setting the level of the indicator. True if there is a request
	 *        in progress, false otherwise.
	 * @return false if a request is already in progress, true otherwise.
	 */
	private synchronized boolean setProgressIndicator(boolean indicate)
	{
		// If already set, fail
		if(indicate)
		{
			// The test and set happen under the session lock, so of two concurrent callers only
			// one gets true. The other is refused rather than made to wait.
			if(isRequestInProgress())
			{
				Trace.logError(TRACE_CONTEXT, "Unable to set the progress indicator. Request already in progress");
				return (false);
			}
			else
			{
				// Set to true, indicating there is a request in progress
				m_bRequestInProgress = true;
			}
		}
		else
		{
			// set to false, indicating there is no request in progress
			m_bRequestInProgress = false;
		}
		return (true);
	}

	/**
	 * This method writes the bytes that make up an ADSAP2 message to the output stream.
	 * 
	 * @param message
	 *        The ADSAP2 message to convert to a byte array
	 * @exception ExceptionRequestFailed
	 *            thrown if the message is invalid
	 * @exception IOException
	 *            Thrown if error is encountered in writing to the socket
	 */
	private void writeMessage(Adsap2Message message) throws ExceptionRequestFailed, IOException
	{
		if(message == null)
		{
			// processRequest() passes the handler's reply here, so a handler that returns null
			// ends in ExceptionRequestFailed.
			Trace.logError(TRACE_CONTEXT, "Invalid message passed, null value");

			throw new ExceptionRequestFailed();
		}

		// Convert the object to a byte array
		byte[] abMessage = message.toByteArray();

		if(abMessage == null)
		{
			Trace.logError(TRACE_CONTEXT, "Invalid byte arrray for message");

			// Raise exception
			throw new ExceptionRequestFailed();
		}

		// Write the request out to the socket
		m_OutputStream.write(abMessage);
		// Ensure our message makes its way out
		m_OutputStream.flush();
	}

	/**
	 * Creates and returns an ADSAP2 message from the bytes read from the input stream.
	 * 
	 * @exception ExceptionRequestFailed
	 *            Thrown if the message is invalid
	 * @exception IOException
	 *            Thrown if error is encountered in reading from the socket
	 */
	private Adsap2Message readMessage() throws ExceptionRequestFailed, IOException
	{
		// Read in data
		return (Adsap2Message.readMessage(m_DataInputStream));
	}

	/**
	 * This method is used to send and receive ADSAP2 requests. This method should be used directly
	 * when the caller expects a single reply for the request. The message type being sent must not
	 * be use for initiating multiple request messages, such type of messages should be sent directly
	 * by writing them out and reading the replies using readMessage() method. As well, caller is
	 * allowed to perform multiple request one after another using this method only in a synchronous
	 * manner.
	 * 
	 * @param request
	 *        The ADSAP2 request message
	 * @return Adsap2Message Adsap2Message if the request was successful.
	 * @exception ExceptionRequestFailed
	 *            Thrown if the reply message is invalid, error occurs reading message, or failed to
	 *            send the request message.
	 * @exception IOException
	 *            Thrown if error is encountered in writing to the socket
	 */
	public Adsap2Message performRequest(Adsap2Message request) throws ExceptionRequestFailed, IOException
	{
		// Capture response
		Adsap2Message response = null;

		// Has a request been defined for us?
		if(request == null)
		{
			// Checked before the indicator is set, so a null request leaves the session free for
			// the next call.
			Trace.logError(TRACE_CONTEXT, "Invalid request passed, null value");

			// No request to send, so throw an exception
			throw new ExceptionRequestFailed();
		}

		// Has the user to prevent other request from being performed?
		if(!setProgressIndicator(true))
		{
			Trace.logError(TRACE_CONTEXT, "Unable to handle another request. Request already in progress");

			// Throw an exception to ensure they get notified that another request can not be handled
			throw new ExceptionRequestFailed();
		}

		// From here on, the finally block clears the indicator on every exit, including exceptions
		// from writing or reading.
		try
		{
			// First lets validate the message that is about to be sent.
			if(!request.isValid())
			{
				Trace.logError(TRACE_CONTEXT, "Invalid request, cannot be sent.");

				// No request to send, so throw an exception
				throw new ExceptionRequestFailed();
			}

			// Send the request
			writeMessage(request);

			// Process the response
			response = readMessage();

			// Now lets ensure that the response is the appropriate response to the
			// request that was made
			if(!request.isReplyValid(response))
			{
				// A reply that does not match the request has already been consumed from the
				// stream and is not returned.
				Trace.logError(TRACE_CONTEXT, "Invalid reply returned for request. Request Id[" + request.getCommandId()
						+ "] " + "Response Id[" + response.getCommandId() + "]");

				// Invalid reply message
				throw new ExceptionRequestFailed();
			}
		}
		// Always reset the indicator when done
		finally
		{
			// Always mark the end of the process no matter where
			// the code returns from
			setProgressIndicator(false);
		}
		// Return the response
		return (response);
	}

	/**
	 * This method is used to read and process the next ADSAP request.
	 * 
	 * @param requestHandler
	 *        request handler we will get the reply from
	 * @exception ExceptionRequestFailed
	 *            Thrown if the request/reply message is invalid, error occurs reading message
	 * @exception IOException
	 *            Thrown if error is encountered in writing to the socket
	 */
	public void processRequest(InterfaceAdsap2RequestHandler requestHandler) throws ExceptionRequestFailed,
			ExceptionNotSupported, IOException
	{
		// Did we get a request handler?
		if(requestHandler == null)
		{
			// Checked before the indicator is set, so a null handler does not leave the session
			// marked busy.
			Trace.logError(TRACE_CONTEXT, "Invalid request handler passed, null value");

			// No request to send, so throw an exception
			throw new ExceptionRequestFailed();
		}

		// Has the user to prevent other request from being performed?
		if(!setProgressIndicator(true))
		{
			Trace.logError(TRACE_CONTEXT, "Unable to handle another request. Request already in progress");

			// Throw an exception to ensure they get notified that another request can not be handled
			throw new ExceptionRequestFailed();
		}

		// readMessage() blocks until a message arrives. Any exception from reading, from the
		// handler or from writing leaves this method only after the finally block clears the
		// indicator.
		try
		{
			// Process the request that is pending
			Adsap2Message request = readMessage();

			// Create instance to store response
			Adsap2Message response = null;

			// Get the address of the client
			String sIPAddress = m_sslSocket.getInetAddress().getHostAddress();

			// The handler receives the peer's address with each request, and its reply is written
			// back unchanged.
			Trace.logInfo(TRACE_CONTEXT, "Received request, now handle it...");

			// Use the InterfaceAdsap2RequestHandler to process the message
			response = requestHandler.handleRequest(sIPAddress, request);

			Trace.logInfo(TRACE_CONTEXT, "Request Processed, sending reply...");

			// Now send the response
			writeMessage(response);
		}
		// Always reset the indicator when done
		finally
		{
			// Always mark the end of the process no matter where
			// the code returns from
			setProgressIndicator(false);
		}
	}
}
