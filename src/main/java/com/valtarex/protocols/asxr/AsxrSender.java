/*
 * Sends a SOAP request as a hand-built HTTP message over a socket that AsxrSocketFactory makes
 * from the stored credentials. It then parses the response status line and headers and attaches
 * the body to the MessageContext as the response message. invoke drives each attempt: it clears
 * leftover status properties, opens the socket and sets its read timeout, then calls
 * writeToSocket, readHeadersFromSocket and readFromSocket in that order, because the reader
 * depends on the status code and lowercased header table that the header parser fills. Status code
 * and message pass between these methods as MessageContext properties, not return values. A failed
 * attempt closes its socket and may be retried, up to three attempts in all.
 */
package com.valtarex.protocols.asxr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.components.logger.LogFactory;
import org.apache.axis.components.net.BooleanHolder;
import org.apache.axis.encoding.Base64;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.transport.http.ChunkedInputStream;
import org.apache.axis.transport.http.ChunkedOutputStream;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.axis.transport.http.SocketInputStream;
import org.apache.axis.utils.Messages;
import org.apache.commons.logging.Log;

/**
 *
 * <p>Title: AsxrSender.java</p>
 * <p>Description: Axis handler that sends SOAP requests over ASXR sockets.</p>
 *
 */
class AsxrSender extends BasicHandler
{
    /**
     * The log
     */
    protected static Log log = LogFactory.getLog(AsxrSender.class.getName());

    /**
     * The credentials
     */
    private AsxrCredentials m_cred = null;

    /**
     * The constructor
     *
     * @param cred The credentials
     */
    AsxrSender(AsxrCredentials cred)
    {
        super();

        // Used on every attempt: each pass of invoke asks the socket factory for a socket made
        // from these credentials, and the same credentials are handed back to the factory on
        // success and on final failure.
        m_cred = cred;
    }

    /**
     * Invoke--the asxr handler
     *
     * @param msgContext the message context
     * @exception AxisFault
     */
    public void invoke(MessageContext msgContext) throws AxisFault
    {
        if (log.isDebugEnabled()) {
            log.debug(Messages.getMessage("enter00", "HTTPSender::invoke"));
        }

        // Stays false here, so writeToSocket puts the URL path, not the whole URL, in the request
        // line.
        BooleanHolder useFullURL = new BooleanHolder(false);

        // Counts failed attempts; the check in the catch block allows at most three attempts
        // before the error is rethrown.
        int tries = 0;

        while (true)
        {
            // Declared inside the loop so each attempt starts without a socket; the catch block
            // uses null to tell a failure before the socket existed from one after it.
            Socket sock = null;

            // Fresh per attempt because writeToSocket appends Authorization, Cookie and
            // pass-through headers to it; a buffer kept across attempts would carry those headers
            // twice on a retry.
            StringBuffer otherHeaders = new StringBuffer(); // extra HTTP headers

            try
            {
                // A status left by an earlier attempt would make the new status line read as a
                // header.
                msgContext.removeProperty(HTTPConstants.MC_HTTP_STATUS_CODE);
                msgContext.removeProperty(HTTPConstants.MC_HTTP_STATUS_MESSAGE);

                // The URL supplies only the request path and the Host header value; the connection
                // itself is whatever socket the factory builds from the credentials.
                URL tmpURL = new URL(msgContext.getStrProp(MessageContext.TRANS_URL));
                String host = tmpURL.getHost();
                // getPort returns -1 when the URL names no port, which writeToSocket uses to leave
                // the port off the Host header.
                int port = tmpURL.getPort();

                sock = AsxrSocketFactory.createSocket(m_cred);

                // A non-zero context timeout in milliseconds wins; zero means unset, so the
                // constant is used instead. The timeout bounds every blocking read, including the
                // wait for the status line.
                if (msgContext.getTimeout() != 0)
                {
                    sock.setSoTimeout(msgContext.getTimeout());
                }
                else
                {
                    sock.setSoTimeout(AsxrConstants.REQUEST_TIMEOUT);
                }

                // Returns null unless a 100-continue interim response was read; in that case the
                // returned buffered stream must be reused below, since a fresh one would lose
                // bytes it had already buffered.
                InputStream inp = writeToSocket(sock, msgContext, tmpURL, otherHeaders, host, port, useFullURL);

                // Filled with lowercased header names mapped to untrimmed values; readFromSocket
                // looks names up in lowercase.
                Hashtable headers = new Hashtable();

                // Parse the HTTP headers and look for interesting things.
                // Not all will be useful to all clients.
                inp = readHeadersFromSocket(sock, msgContext, inp, headers);

                // Called only after the header parse has set the status code property, because it
                // chooses between building a response message and throwing a fault from that code.
                readFromSocket(sock, msgContext, inp, headers);
            }
            catch (Exception e)
            {
                // The socket of a failed attempt is closed before a retry or the throw.
                if (sock != null)
                {
                    try
                    {
                        sock.close();
                    }
                    catch (IOException ce)
                    {
                        log.debug(ce);
                    }
                }

                // Pre-increment makes the third failure the last: tries reaches 1 and 2 on the
                // first two failures, which may retry, and 3 on the third, which falls through to
                // the throw.
                if (++tries < 3)   // TODO: Real retry support?
                {
                    // A socket error is retried only when the socket was obtained, that is, when
                    // the failure came during the exchange; a failure inside createSocket leaves
                    // sock null and is thrown at once.
                    if (e instanceof SocketException)
                    {
                        if (sock != null)
                        {
                            continue;
                        }
                    }
                    else if (e instanceof AxisFault)
                    {
                        AxisFault fault = (AxisFault)e;

                        // Matches the faults built in writeToSocket and readFromSocket, whose
                        // fault code is HTTP and whose fault string starts with the status in
                        // parentheses, so a 408 Request Timeout such as '(408)Request Timeout'
                        // leads to another attempt.
                        if (fault.getFaultCode().getLocalPart().equals("HTTP") && fault.getFaultString().startsWith("(408)"))
                        {
                            continue;
                        }
                    }
                }

                // Reached when the attempts are used up or the error is not one of the retried
                // kinds.
                AsxrSocketFactory.precreateSocket(m_cred);

                log.debug(e);

                throw AxisFault.makeFault(e);
            }

            if (log.isDebugEnabled())
            {
                log.debug(Messages.getMessage("exit00", "HTTPDispatchHandler::invoke"));
            }

            // Success ends the loop; the socket is not closed here because the response message
            // built in readFromSocket still reads its body from it.
            break;
        }

        AsxrSocketFactory.precreateSocket(m_cred);
    }

    /**
     * Write to a socket
     *
     * @param socket The socket
     * @param msgContext The message context
     * @param tmpURL The url
     * @param otherHeaders The additional HTTP headers
     * @param host The host
     * @param port The port
     * @param useFullURL The full URL flag
     * @return the stream the headers of an interim response were read from, or null
     *
     * @exception IOException
     */
    private InputStream writeToSocket(Socket socket,
                                      MessageContext msgContext,
                                      URL tmpURL,
                                      StringBuffer otherHeaders,
                                      String host,
                                      int port,
                                      BooleanHolder useFullURL) throws IOException
    {
        Message reqMessage = null;
        boolean isPost = true;
        StringBuffer header = new StringBuffer();
        String msgBuf = null;

        String user = msgContext.getUsername();
        String passwd = msgContext.getPassword();
        // When the context does not use SOAPAction the action is empty, and the SOAPAction header
        // below is still written, as an empty quoted string.
        String action = msgContext.useSOAPAction() ? msgContext.getSOAPActionURI() : "";

        if(action == null)
        {
            action = "";
        }

        // get user and passwd from URL if present
        if(user == null && tmpURL.getUserInfo() != null)
        {
            String info = tmpURL.getUserInfo();
            int sep = info.indexOf(':');
            // Splits at the first colon only when a password follows: 'bob:pw' gives user bob and
            // password pw, while 'bob' or 'bob:' becomes the whole user name and the password
            // stays as the context gave it.
            if(sep >= 0 && (sep + 1) < info.length())
            {
                user = info.substring(0, sep);
                passwd = info.substring(sep + 1);
            }
            else
            {
                user = info;
            }
        }

        if(user != null)
        {
            StringBuffer tmpBuf = new StringBuffer();
            tmpBuf.append(user)
                    .append(":")
                    .append((passwd == null) ? "" : passwd);

            // Basic credentials are user:password encoded with Base64 from the platform default
            // charset; a null password becomes empty, so user bob with no password encodes 'bob:'.
            otherHeaders.append(HTTPConstants.HEADER_AUTHORIZATION)
                    .append(": Basic ")
                    .append(Base64.encode(tmpBuf.toString().getBytes()))
                    .append("\r\n");
        }

        // The cookies sent here are those handleCookie stored from an earlier response's
        // Set-Cookie and Set-Cookie2 headers, under the Cookie and Cookie2 property names.
        if(msgContext.getMaintainSession())
        {
            String cookie = msgContext.getStrProp(HTTPConstants.HEADER_COOKIE);
            String cookie2 = msgContext.getStrProp(HTTPConstants.HEADER_COOKIE2);

            if(cookie != null)
            {
                otherHeaders.append(HTTPConstants.HEADER_COOKIE)
                        .append(": ")
                        .append(cookie)
                        .append("\r\n");
            }

            if(cookie2 != null)
            {
                otherHeaders.append(HTTPConstants.HEADER_COOKIE2)
                        .append(": ")
                        .append(cookie2)
                        .append("\r\n");
            }
        }

        String webMethod = null;

        // Only SOAP 1.2 can pick another method, through the soap12.webmethod property; any value
        // other than POST drops the Content-Type, the length header and the body below.
        if(msgContext.getSOAPConstants() == SOAPConstants.SOAP12_CONSTANTS)
        {
            webMethod = msgContext.getStrProp("soap12.webmethod");
        }

        if(webMethod == null)
        {
            webMethod = "POST";
        }
        else
        {
            isPost = webMethod.equals("POST");
        }

        header.append(webMethod);

        header.append(" ");

        // The full form puts the whole URL text in the request line; otherwise getFile supplies
        // path and query, and an empty one becomes '/'.
        if(useFullURL.value)
        {
            header.append(tmpURL.toExternalForm());
        }
        else
        {
            header.append((tmpURL.getFile() != null) && (!tmpURL.getFile().equals(""))
                       ? tmpURL.getFile()
                       : "/");
        }

        reqMessage = msgContext.getRequestMessage();
        boolean httpChunkStream = false;
        boolean http10 = true;
        boolean httpContinueExpected = false;
        String httpConnection = null;

        // Any value other than the HTTP/1.1 constant, including an unset one, gives HTTP/1.0; the
        // value is trimmed before the comparison.
        String protocolVersion = msgContext.getStrProp("axis.transport.version");

        if(null == protocolVersion)
        {
            protocolVersion = HTTPConstants.HEADER_PROTOCOL_V10;
        }

        if(protocolVersion.trim().equals(HTTPConstants.HEADER_PROTOCOL_V11))
        {
            http10 = false;
        }

        // convert version transport property to HTTP protocol token string to insert in header
        String useHTTPProtocol = null;

        if(http10)
        {
            useHTTPProtocol = "HTTP/1.0";
        }
        else
        {
            useHTTPProtocol = "HTTP/1.1";
        }

        // Get HTTP HEADERS from the message
        Hashtable httpHeaders = (Hashtable)msgContext.getProperty(HTTPConstants.REQUEST_HEADERS);

        if(httpHeaders != null)
        {
            if(null == otherHeaders)
            {
                otherHeaders = new StringBuffer(1024);
            }

            // set HTTP Headers
            for(Iterator i = httpHeaders.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry maps = (Map.Entry)i.next();

                Object key = maps.getKey();

                if(null == key)
                {
                    // key must not be null, don't know what to do
                    continue;
                }

                String keyTrimmed = key.toString().trim();

                // Process "Transfer-Encoding" header
                if(keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_TRANSFER_ENCODING))
                {
                    // if use of "Transfer-Encoding: chunked" encoding then request for HTTP/1.1
                    if(!http10)
                    {
                        // Chunking is honoured only for HTTP/1.1; under HTTP/1.0 the header is
                        // dropped and a Content-Length is sent instead.
                        String tencoding = maps.getValue().toString();

                        if( (null != tencoding)
                               && (tencoding.trim().equalsIgnoreCase(HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED)) )
                        {
                            httpChunkStream = true;
                        }
                    }

                    // don't output "Transfer-Encoding" header at the bottom of this block
                    continue;
                }
                else if(keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_HOST)
                           || keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_CONTENT_TYPE)
                           || keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_SOAP_ACTION)
                           || keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_CONTENT_LENGTH)
                           || keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_COOKIE)
                           || keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_COOKIE2)
                           || keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_AUTHORIZATION)
                           || keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_PROXY_AUTHORIZATION) )
                {
                    // these header keys are taken care of elsewhere, must not output
                    // more than one by accident
                    continue;
                }
                else if(keyTrimmed.equalsIgnoreCase(HTTPConstants.HEADER_CONNECTION))
                {
                    // do not create "Connection" header yet--do at end of block
                    if(!http10)
                    {
                        // Only 'close' is recorded, and for HTTP/1.1 close is forced below anyway,
                        // so a caller's Connection value never reaches the wire.
                        String connection = maps.getValue().toString();

                        if( (null != connection) && (connection.trim().equalsIgnoreCase(HTTPConstants.HEADER_CONNECTION_CLOSE)) )
                        {
                            httpConnection = HTTPConstants.HEADER_CONNECTION_CLOSE;
                        }
                    }

                    // done writing "Connection" don't write here
                    continue;
                }
                else if(!http10 && keyTrimmed.equalsIgnoreCase("Expect"))
                {
                    // Expect: 100-continue makes the body wait for an interim reply; unlike the
                    // headers handled above, Expect is still copied out by the append below.
                    String expectValue = maps.getValue().toString();

                    if( (null != expectValue) && (expectValue.trim().equalsIgnoreCase("100-continue")) )
                    {
                        httpContinueExpected = true;
                    }
                }

                // Pass-through headers keep the trimmed name and the value's toString, and end up
                // after the standard headers in the request.
                otherHeaders.append(keyTrimmed)
                        .append(": ")
                        .append(maps.getValue())
                        .append("\r\n");
            }
        }

        // always send "Connection: close" for HTTP/1.1
        if(!http10)
        {
            httpConnection = HTTPConstants.HEADER_CONNECTION_CLOSE;
        }

        header.append(" ");
        header.append(useHTTPProtocol).append("\r\n");

        // A request that is not a POST carries no body, so it also gets no Content-Type.
        if(isPost)
        {
            header.append(HTTPConstants.HEADER_CONTENT_TYPE)
                    .append(": ")
                    .append(reqMessage.getContentType(msgContext.getSOAPConstants()))
                    .append("\r\n");
        }

        header.append(HTTPConstants.HEADER_ACCEPT)
                .append(": ")
                .append(HTTPConstants.HEADER_ACCEPT_APPL_SOAP)
                .append(", ")
                .append(HTTPConstants.HEADER_ACCEPT_APPLICATION_DIME)
                .append(", ")
                .append(HTTPConstants.HEADER_ACCEPT_MULTIPART_RELATED)
                .append(", ")
                .append(HTTPConstants.HEADER_ACCEPT_TEXT_ALL)
                .append("\r\n");

        header.append(HTTPConstants.HEADER_USER_AGENT)
                .append(": ")
                .append(Messages.getMessage("axisUserAgent"))
                .append("\r\n");

        // With port -1 the Host header carries the bare host name; with port 8080 it reads 'Host:
        // name:8080'.
        header.append(HTTPConstants.HEADER_HOST)
                .append(": ")
                .append(host)
                .append((port == -1) ? "" : (":" + port))
                .append("\r\n");

        header.append(HTTPConstants.HEADER_CACHE_CONTROL)
                .append(": ")
                .append(HTTPConstants.HEADER_CACHE_CONTROL_NOCACHE)
                .append("\r\n");

        header.append(HTTPConstants.HEADER_PRAGMA)
                .append(": ")
                .append(HTTPConstants.HEADER_CACHE_CONTROL_NOCACHE)
                .append("\r\n");

        header.append(HTTPConstants.HEADER_SOAP_ACTION + ": " + "\"" + action + "\"\r\n");

        if(isPost)
        {
            // Content-Length and chunked transfer exclude each other: the length comes from the
            // message itself, and chunking is used only when it was requested on HTTP/1.1.
            if(!httpChunkStream)
            {
                header.append(HTTPConstants.HEADER_CONTENT_LENGTH)
                        .append(": ")
                        .append(reqMessage.getContentLength())
                        .append("\r\n");
            }
            else    // using http chunking, send header
            {
                header.append(HTTPConstants.HEADER_TRANSFER_ENCODING)
                        .append(": ")
                        .append(HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED)
                        .append("\r\n");
            }
        }

        if(null != httpConnection)
        {
            header.append(HTTPConstants.HEADER_CONNECTION).append(": ").append(httpConnection).append("\r\n");
        }

        // if any others are remaining from the message properties, set them.
        if(null != otherHeaders)
        {
            header.append(otherHeaders.toString());
        }

        // put new line between header and body
        header.append("\r\n");

        OutputStream out = socket.getOutputStream();

        // Without a body the header alone is sent, and the null return tells invoke's header
        // reader to open its own input stream for the response.
        if(!isPost)
        {
            out.write(header.toString().getBytes("iso-8859-1"));

            out.flush();
            // not continuing with POST data :)
            return null;
        }

        InputStream inp = null;

        // With chunking or 100-continue the header goes out unbuffered ahead of the body;
        // otherwise the header shares the body's buffer below.
        if(httpChunkStream || httpContinueExpected)
        {
            // Written straight to the socket stream so it can go out ahead of the interim reply or
            // the chunk framing.
            out.write(header.toString().getBytes("iso-8859-1"));
        }

        if(httpContinueExpected)
        {
            // read the HTTP response from server
            out.flush();

            Hashtable headers = new Hashtable();

            // Reads the interim status line and headers; the returned stream is passed back to
            // invoke so bytes already buffered are not lost.
            inp = readHeadersFromSocket(socket, msgContext, null, headers);

            // Stays -1 if no status line was parsed, for example when the stream ended first.
            int returnCode = -1;
            Integer code = (Integer)msgContext.getProperty(HTTPConstants.MC_HTTP_STATUS_CODE);

            if(null != code)
            {
                returnCode = code.intValue();
            }

            // if server gave 100 code, then proceed with data
            if(100 != returnCode)
            {
                // Any status other than 100, including a final error sent without the interim
                // reply, aborts the send as an HTTP fault in the same '(code)message' form
                // readFromSocket uses, so a 408 here is also retried by invoke.
                String statusMessage = (String)msgContext.getProperty(HTTPConstants.MC_HTTP_STATUS_MESSAGE);
                AxisFault fault = new AxisFault("HTTP",
                                                "(" + returnCode + ")" + statusMessage,
                                                null,
                                                null);

                fault.setFaultDetailString(Messages.getMessage("return01",  "" + returnCode, ""));

                throw fault;
            }

            // Cleared so the final status line that follows is parsed as a status line and not
            // stored as a header.
            msgContext.removeProperty(HTTPConstants.MC_HTTP_STATUS_CODE);
            msgContext.removeProperty(HTTPConstants.MC_HTTP_STATUS_MESSAGE);
        }

        // okay, send out the message
        if(httpChunkStream)
        {
            // The buffer collects small writes so the chunk stream receives larger pieces instead
            // of one chunk per small write.
            ChunkedOutputStream chunkStream = new ChunkedOutputStream(out);
            out = new BufferedOutputStream(chunkStream, 8 * 1024);

            try
            {
                reqMessage.writeTo(out);
            }
            catch(SOAPException e)
            {
                log.error(Messages.getMessage("exception00"), e);
            }

            // The flush must come before eos so every buffered body byte is framed as a chunk
            // ahead of the terminating chunk.
            out.flush();

            /** write last chunk and trailer */
            chunkStream.eos();
        }
        else    // without chunking
        {
            // Here header and body share one buffer, so they go out together in as few socket
            // writes as the buffer allows.
            out = new BufferedOutputStream(out, 8 * 1024);

            try
            {
                // With 100-continue the header was already sent above and must not be repeated.
                if(!httpContinueExpected)
                {
                    out.write(header.toString().getBytes("iso-8859-1"));
                }

                reqMessage.writeTo(out);
            }
            catch(SOAPException e)
            {
                log.error(Messages.getMessage("exception00"), e);
            }

            out.flush();
        }

        if(log.isDebugEnabled())
        {
            log.debug(Messages.getMessage("xmlSent00"));
            log.debug("---------------------------------------------------");
            log.debug(header.toString() + msgBuf);
        }

        // Null unless the 100-continue path read an interim response.
        return inp;
    }

    /**
     * Read the HTTP headers from a socket
     *
     * @param socket
     * @param msgContext
     * @param inp
     * @param headers
     * @return the stream positioned after the headers
     * @exception IOException
     */
    private InputStream readHeadersFromSocket(Socket socket,
                                              MessageContext msgContext,
                                              InputStream inp,
                                              Hashtable headers) throws IOException
    {
        // b holds the current byte; gotByte marks a byte already read by the look-ahead after a
        // line feed, which must be handled before reading again.
        byte b = 0;
        // len counts the bytes of the current logical header line, folded continuations included;
        // colonIndex is the offset of its first colon, or -1.
        int len = 0;
        int colonIndex = -1;
        boolean gotByte = false;

        if(null == inp)
        {
            // A new buffered stream is made only when none is handed in; a handed-in stream is
            // reused as it is.
            inp = new BufferedInputStream(socket.getInputStream());
        }

        if(headers == null)
        {
            headers = new Hashtable();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(4 * 1024 + 1);

        while(true)
        {
            if(!gotByte)
            {
                b = (byte)inp.read();
            }

            // End of stream before the blank line returns the stream without error, leaving
            // whatever was parsed so far.
            if(b == -1)
            {
                return inp;
            }

            gotByte = false;

            if((b != '\r') && (b != '\n'))
            {
                // Only the first colon splits name from value, so 'X-Time: 10:00:00' keeps
                // '10:00:00' in the value.
                if((b == ':') && (colonIndex == -1))
                {
                    colonIndex = len;
                }

                len++;

                baos.write(b);

                continue;
            }

            // Carriage returns are dropped and only the line feed ends a line, so bare LF line
            // endings are accepted too.
            if(b == '\r')
            {
                continue;
            }

            // an empty line ends the header
            if(len == 0)
            {
                // A line feed with nothing on the line, as after the last header's CRLF, ends the
                // header and leaves the stream at the first body byte.
                break;
            }

            // peek to see if the next line starts with space or \t
            b = (byte)inp.read();
            // The look-ahead byte is handled on the next pass; a space or tab there is appended to
            // the same line, joining a folded header into one value.
            gotByte = true;

            // linear white space continues the current header line
            if((b != ' ') && (b != '\t'))
            {
                baos.close();

                byte[] bytes = baos.toByteArray();

                baos.reset();

                String key = null;
                String value = null;

                if(colonIndex != -1)
                {
                    key = new String(bytes, 0, colonIndex, "iso-8859-1");
                    // The value is everything after the colon, leading space included:
                    // 'Content-Type: text/xml' gives key 'Content-Type' and value ' text/xml',
                    // which the readers trim.
                    value = new String(bytes, colonIndex + 1, len - 1 - colonIndex, "iso-8859-1");

                    colonIndex = -1;
                }
                else
                {
                    // A line without a colon, such as the status line, is kept whole as the key.
                    key = new String(bytes, 0, len, "iso-8859-1");
                    value = "";
                }

                if(log.isDebugEnabled())
                {
                    log.debug(key + value);
                }

                // The first completed line while no status code is stored is taken as the status
                // line; every later line goes to the header table.
                if(msgContext.getProperty(HTTPConstants.MC_HTTP_STATUS_CODE) == null)
                {
                    /* ExtractReturnCode */
                    int startPos = key.indexOf(' ') + 1;
                    // For 'HTTP/1.1 200 OK', startPos is 9, s becomes '200 OK' and endPos 3, so
                    // the code is 200 and the message is the text from index 13, 'OK'.
                    String s = key.substring(startPos).trim();
                    int endPos = s.indexOf(' ');

                    if(endPos != -1)
                    {
                        s = s.substring(0, endPos);
                    }

                    // A status that is not a number throws NumberFormatException, which invoke
                    // catches like any other failure of the attempt.
                    int returnCode = Integer.parseInt(s);

                    msgContext.setProperty(HTTPConstants.MC_HTTP_STATUS_CODE, new Integer(returnCode));
                    msgContext.setProperty(HTTPConstants.MC_HTTP_STATUS_MESSAGE, key.substring(startPos + endPos + 1));
                }
                else
                {
                    // Names are lowercased for case-insensitive lookup; a repeated header replaces
                    // the earlier value.
                    headers.put(key.toLowerCase(), value);
                }

                // Resets for the next line; the look-ahead byte already read becomes that line's
                // first byte.
                len = 0;
            }
        }

        return inp;
    }

    /**
     * Read from the socket with the given headers
     *
     * @param socket
     * @param msgContext
     * @param inp
     * @param headers
     * @return the stream the response body is read from
     *
     * @exception IOException
     */
    private InputStream readFromSocket(Socket socket,
                                       MessageContext msgContext,
                                       InputStream inp,
                                       Hashtable headers) throws IOException
    {
        InputStream tempInput = inp;
        int returnCode = 0;

        // Set by readHeadersFromSocket; stays 0 if none was parsed, which leads to the fault
        // branch unless SOAP 1.2 is in use.
        Integer statusCode = (Integer)msgContext.getProperty(HTTPConstants.MC_HTTP_STATUS_CODE);

        if(statusCode != null)
        {
            returnCode = statusCode.intValue();
        }

        String contentType = (String)headers.get(HTTPConstants.HEADER_CONTENT_TYPE.toLowerCase());
        String contentTypeToken = (contentType == null ? null : contentType.trim());

        // The body is read as a SOAP response for any 2xx, for any status under SOAP 1.2, or for a
        // 5xx whose content type is present and not HTML; a 500 with text/xml is read as a SOAP
        // fault envelope, while a 500 with text/html or a 404 goes to the fault branch.
        if((returnCode > 199 && returnCode < 300)
                || msgContext.getSOAPConstants() == SOAPConstants.SOAP12_CONSTANTS
                || (contentTypeToken != null && !contentTypeToken.startsWith("text/html") && (returnCode > 499 && returnCode < 600)))
        {
            String contentLocation = (String)headers.get(HTTPConstants.HEADER_CONTENT_LOCATION.toLowerCase());
            String contentLocationToken = (contentLocation == null ? null : contentLocation.trim());

            String contentLength = (String)headers.get(HTTPConstants.HEADER_CONTENT_LENGTH.toLowerCase());
            String contentLengthToken = (contentLength == null ? null : contentLength.trim());

            String contentEncoding = (String)headers.get(HTTPConstants.HEADER_TRANSFER_ENCODING.toLowerCase());

            // Only a value that equals 'chunked' exactly after trimming turns on de-chunking.
            if(null != contentEncoding && contentEncoding.trim().equals(HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED))
            {
                tempInput = new ChunkedInputStream(tempInput);
            }

            // The message reads its body from this stream, which also carries the socket, so the
            // socket is still in use after this method returns.
            Message responseMsg = new Message(new SocketInputStream(tempInput, socket),
                                              false,
                                              contentTypeToken,
                                              contentLocationToken);

            responseMsg.setMessageType(Message.RESPONSE);

            msgContext.setResponseMessage(responseMsg);

            if(log.isDebugEnabled())
            {
                if(null == contentLengthToken)
                {
                    log.debug("\n" + Messages.getMessage("no00", "Content-Length"));
                }

                log.debug("\n" + Messages.getMessage("xmlRecd00"));
                log.debug("-----------------------------------------------");
                // Printing the envelope makes the body parse now, but only when debug logging is
                // on.
                log.debug(responseMsg.getSOAPEnvelope().toString());
            }

            // Transfer HTTP headers to MessageContext
            if(msgContext.getMaintainSession())
            {
                handleCookie(HTTPConstants.HEADER_COOKIE,
                             HTTPConstants.HEADER_SET_COOKIE,
                             headers,
                             msgContext);

                handleCookie(HTTPConstants.HEADER_COOKIE2,
                             HTTPConstants.HEADER_SET_COOKIE2,
                             headers,
                             msgContext);
            }
        }
        else    // SOAP 1.1 error response
        {
            // read the entire stream and throws an exception for the client to handle
            ByteArrayOutputStream buf = new ByteArrayOutputStream(4 * 1024 + 1);
            byte b;

            // Reads to the end of the stream so the whole error body goes into the fault detail.
            while(-1 != (b = (byte)tempInput.read()))
            {
                buf.write(b);
            }

            String statusMsg = msgContext.getStrProp(HTTPConstants.MC_HTTP_STATUS_MESSAGE);
            // This '(code)message' fault string is what invoke's retry check matches, so a 408
            // response is retried.
            AxisFault fault = new AxisFault("HTTP",
                                            "(" + returnCode + ")" + statusMsg,
                                            null,
                                            null);

            fault.setFaultDetailString(Messages.getMessage("return01", "" + returnCode, buf.toString()));

            throw fault;
        }

        return tempInput;
    }

    /**
     * Handle the cookies
     *
     * @param cookieName Current session cookie
     * @param sessionCookieName A new session cookie
     * @param headers The http headers
     * @param msgContext The message context
     */
    public void handleCookie(String cookieName, String sessionCookieName, Hashtable headers, MessageContext msgContext)
    {
        // Set-Cookie names are looked up lowercased, matching how readHeadersFromSocket stores
        // them.
        if(headers.containsKey(sessionCookieName.toLowerCase()))
        {
            String cookie2 = ((String)headers.get(sessionCookieName.toLowerCase())).trim();

            // Only the first name=value pair is kept and the attributes after ';' are dropped, so
            // 'id=abc; Path=/' is stored as 'id=abc'.
            int index = cookie2.indexOf(';');

            if(index != -1)
            {
                cookie2 = cookie2.substring(0, index);
            }

            // Stored under the Cookie or Cookie2 property name that writeToSocket reads when it
            // builds the next request's headers.
            msgContext.setProperty(cookieName, cookie2);
        }
    }
}
