package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The SNMP service: one UDP socket shared by all requests, and a thread that reads the responses
 * and hands each to the waiting request with the same request-id. Requests are SNMP v1 messages
 * sent to UDP port 161
 * (-DThreadSnmpService.SNMP_PORT=n). startup and shutdown are counted: the socket closes when the
 * last user shuts down.
 */
public class ThreadSnmpService implements Runnable
{
    private static ThreadSnmpService m_instance = null;

    private static int m_nUsers = 0;

    private volatile DatagramSocket m_socket = null;

    /** Requests waiting for their response, by request-id. */
    private Hashtable m_htRequests = new Hashtable();

    private ThreadSnmpService()
    {
    }

    public static synchronized ThreadSnmpService getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new ThreadSnmpService();
        }
        return m_instance;
    }

    /** Opens the socket and starts the receiving thread on the first call. */
    public static synchronized void startup() throws SocketException
    {
        ThreadSnmpService service = getInstance();
        if (m_nUsers == 0)
        {
            service.m_socket = new DatagramSocket();
            Thread thread = new Thread(service, "ThreadSnmpService");
            thread.setDaemon(true);
            thread.start();
            Trace.logInfo("ThreadSnmpService:startup", "SNMP service started on port " + service.m_socket.getLocalPort());
        }
        m_nUsers++;
    }

    /** Closes the socket when the last user shuts down; requests still waiting time out. */
    public static synchronized void shutdown()
    {
        if (m_nUsers == 0)
        {
            return;
        }
        m_nUsers--;
        if (m_nUsers == 0)
        {
            m_instance.m_socket.close();
            m_instance.m_socket = null;
            Trace.logInfo("ThreadSnmpService:shutdown", "SNMP service stopped");
        }
    }

    /**
     * Sends the request and waits for its response, resending it after each timeout up to the
     * request's retry count.
     *
     * @return true when a response arrived; its error status, index and VarBindList are then in
     *         the request. false with error status 100 on timeout, 101 when the service is not
     *         started or the request cannot be sent.
     */
    public boolean request(SnmpRequest request)
    {
        DatagramSocket socket = m_socket;
        if (socket == null)
        {
            Trace.logError("ThreadSnmpService:request", "SNMP service not started");
            request.setErrorStatus(SnmpErrorStatus.NORESOURCE);
            return false;
        }

        Integer key = new Integer(request.getRequestId());
        m_htRequests.put(key, request);
        try
        {
            byte data[] = encodeRequest(request);
            DatagramPacket packet = new DatagramPacket(data, data.length, request.getAddress(),
                Integer.getInteger("ThreadSnmpService.SNMP_PORT", 161).intValue());

            synchronized (request)
            {
                for (int nTry = 0; nTry <= request.getRetries() && !request.isResponseAvailable(); nTry++)
                {
                    socket.send(packet);
                    long lEnd = System.currentTimeMillis() + request.getTimeout();
                    long lWait;
                    while (!request.isResponseAvailable() && (lWait = lEnd - System.currentTimeMillis()) > 0)
                    {
                        request.wait(lWait);
                    }
                }
                if (!request.isResponseAvailable())
                {
                    Trace.logInfo("ThreadSnmpService:request", "SNMP request " + request.getRequestId() + " to " + request.getAddress() + " timed out");
                    request.setErrorStatus(SnmpErrorStatus.TIMEOUT);
                    return false;
                }
            }
            return true;
        }
        catch (Exception e)
        {
            Trace.logError("ThreadSnmpService:request", "SNMP request failed", e);
            request.setErrorStatus(SnmpErrorStatus.NORESOURCE);
            return false;
        }
        finally
        {
            m_htRequests.remove(key);
        }
    }

    /**
     * Message = SEQUENCE { version, community, PDU }, PDU = [type] { request-id, 0, 0,
     * SEQUENCE OF SEQUENCE { name, value } }.
     */
    private static byte[] encodeRequest(SnmpRequest request) throws ExceptionNoValue
    {
        ByteArrayOutputStream varbinds = new ByteArrayOutputStream();
        Enumeration iter = request.getVarBindList().varbinds();
        while (iter.hasMoreElements())
        {
            VarBind vb = (VarBind)iter.nextElement();
            byte name[] = vb.getOidName().encode();
            byte value[] = vb.getAsnObject().encode();
            byte seq[] = new byte[name.length + value.length];
            System.arraycopy(name, 0, seq, 0, name.length);
            System.arraycopy(value, 0, seq, name.length, value.length);
            byte vbSeq[] = AsnObject.encodeTlv(0x30, seq);
            varbinds.write(vbSeq, 0, vbSeq.length);
        }

        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        write(pdu, new AsnInteger32(request.getRequestId()).encode());
        write(pdu, new AsnInteger32(0).encode());
        write(pdu, new AsnInteger32(0).encode());
        write(pdu, AsnObject.encodeTlv(0x30, varbinds.toByteArray()));

        ByteArrayOutputStream message = new ByteArrayOutputStream();
        write(message, new AsnInteger32(0).encode());
        write(message, new AsnOctetString(request.getCommunity()).encode());
        write(message, AsnObject.encodeTlv(request.getRequestType(), pdu.toByteArray()));
        return AsnObject.encodeTlv(0x30, message.toByteArray());
    }

    private static void write(ByteArrayOutputStream out, byte data[])
    {
        out.write(data, 0, data.length);
    }

    /** Reads responses until the socket is closed and wakes the request each one answers. */
    public void run()
    {
        DatagramSocket socket = m_socket;
        byte buffer[] = new byte[65535];
        while (true)
        {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try
            {
                socket.receive(packet);
            }
            catch (IOException e)
            {
                if (socket.isClosed())
                {
                    return;
                }
                Trace.logError("ThreadSnmpService:run", "Receive failed", e);
                continue;
            }
            try
            {
                GetResponse response = new GetResponse(packet.getData(), packet.getLength());
                SnmpRequest request = (SnmpRequest)m_htRequests.get(new Integer(response.getRequestId()));
                if (request == null)
                {
                    Trace.logInfo("ThreadSnmpService:run", "No request waits for response " + response.getRequestId());
                    continue;
                }
                synchronized (request)
                {
                    if (!request.isResponseAvailable())
                    {
                        request.setResponse(response);
                    }
                    request.notifyAll();
                }
            }
            catch (IOException e)
            {
                Trace.logError("ThreadSnmpService:run", "Bad SNMP packet from " + packet.getAddress() + ": " + e.getMessage());
            }
        }
    }
}
