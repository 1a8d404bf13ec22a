package com.valtarex.protocols.aidp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.AsnInteger32;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.GetResponse;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Client side of AIDP, the appliance discovery protocol: finds appliances (also unconfigured ones)
 * by UDP datagrams, tests and sets their IP configuration by MAC address, and carries SNMP
 * requests to an appliance that has no SNMP agent reachable yet.<br>
 * <br>
 * Datagram: "AIDP", version 1, operation, transaction id (int), then the operation's data.
 * Operations: 1 discover (no data) -> 2 one answer per appliance (model int, MAC 6 bytes, address,
 * gateway, subnet mask, each as length byte + bytes, prefix length byte); 3 test / 5 set IP
 * configuration (mode int, MAC, address, gateway, subnet mask, prefix length byte) -> 4 / 6 status
 * int, answered only by the appliance with that MAC; 7 SNMP message (BER, as sent to an SNMP
 * agent) -> 8 SNMP GetResponse message.<br>
 * The protocol's port is not named by the code; it is taken from the system property
 * AidpSession.PORT (default 3217), the wait for answers from AidpSession.TIMEOUT (ms, default 3000).
 */
public class AidpSession
{
    private static final byte[] MAGIC = {'A', 'I', 'D', 'P'};

    private static int m_nNextTransaction = 1;

    /** one address to talk to (unicast, broadcast or IPv6 multicast) */
    private InetAddress m_address;

    /** or an IPv4 address range, both ends included */
    private long m_lRangeStart;
    private long m_lRangeEnd;

    public AidpSession(InetAddress address)
    {
        m_address = address;
    }

    public AidpSession(long rangeStart, long rangeEnd)
    {
        m_lRangeStart = Math.min(rangeStart, rangeEnd);
        m_lRangeEnd = Math.max(rangeStart, rangeEnd);
    }

    /**
     * @return what each appliance that answered reports about itself (IPv4)
     */
    public AidpDiscoverInfo[] discover() throws IOException
    {
        Vector answers = exchange(1, new byte[0], true, getTimeout());
        AidpDiscoverInfo[] infos = new AidpDiscoverInfo[answers.size()];
        for (int i = 0; i < infos.length; i++)
        {
            infos[i] = readDiscoverInfo((byte[])answers.elementAt(i));
        }
        Trace.logInfo("AidpSession:discover", infos.length + " appliance(s) answered");
        return infos;
    }

    /**
     * Same as discover, sent to the session's (IPv6 multicast) address.
     */
    public AidpDiscoverInfo[] discoverIPV6() throws IOException
    {
        return discover();
    }

    /**
     * Asks the appliance with the info's MAC address whether it can take the configuration.
     *
     * @return the appliance's status, 0 = ok; -1 when no appliance answered
     */
    public int testIpConfiguration(int mode, AidpDiscoverInfo info) throws IOException
    {
        return configure(3, mode, info);
    }

    public int setIpConfiguration(AidpDiscoverInfo info) throws IOException
    {
        return configure(5, 1, info);
    }

    /**
     * Sets the IP configuration of the appliance with the info's MAC address.
     *
     * @return the appliance's status, 0 = ok; -1 when no appliance answered
     */
    public int setIpConfiguration(int mode, AidpDiscoverInfo info) throws IOException
    {
        return configure(5, mode, info);
    }

    /**
     * Sends the request's SNMP message through AIDP; the answer's status, index and VarBindList
     * are then in the request.
     *
     * @return 0 when an answer came, 100 when none came in the request's timeout (or AidpSession.TIMEOUT)
     */
    public int snmpRequest(SnmpRequest request) throws IOException
    {
        int timeout = request.getTimeout() > 0 ? request.getTimeout() : getTimeout();
        Vector answers = exchange(7, encodeSnmpMessage(request), false, timeout);
        if (answers.size() == 0)
        {
            Trace.logInfo("AidpSession:snmpRequest", "no answer to SNMP request " + request.getRequestId());
            request.setErrorStatus(SnmpErrorStatus.TIMEOUT);
            return SnmpErrorStatus.TIMEOUT;
        }
        byte[] data = (byte[])answers.elementAt(0);
        request.setResponse(new GetResponse(data, data.length));
        return SnmpErrorStatus.NOERROR;
    }

    /**
     * Reads one variable; its value is copied into the VarBind.
     *
     * @return true when the appliance returned the value
     */
    public boolean snmpGet(VarBind varBind)
    {
        try
        {
            VarBindList varBinds = new VarBindList();
            varBinds.addVarBind(varBind);
            SnmpRequest request = new SnmpRequest(varBinds, null, "", 160, 0, 0);
            if (snmpRequest(request) != SnmpErrorStatus.NOERROR || request.getErrorStatus() != SnmpErrorStatus.NOERROR || request.getVarBindList().size() != 1)
            {
                return false;
            }
            varBind.copyFrom(request.getVarBindList().varbindAt(0));
            return true;
        }
        catch (Exception e)
        {
            Trace.logError("AidpSession:snmpGet", "SNMP get failed", e);
            return false;
        }
    }

    private int configure(int operation, int mode, AidpDiscoverInfo info) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(mode);
        out.write(info.getMacAddress().getBytes());
        writeAddress(out, info.getIpAddress());
        writeAddress(out, info.getGateway());
        writeAddress(out, info.getSubnetMask());
        out.writeByte(info.getPrefixLength());
        Vector answers = exchange(operation, bytes.toByteArray(), false, getTimeout());
        if (answers.size() == 0)
        {
            Trace.logInfo("AidpSession:configure", "no appliance with MAC " + info.getMacAddress().getString() + " answered");
            return -1;
        }
        return new DataInputStream(new java.io.ByteArrayInputStream((byte[])answers.elementAt(0))).readInt();
    }

    /**
     * Sends one request to the session's address(es) and gathers the data of the answers.
     *
     * @param all true: wait the whole timeout for answers of every appliance; false: the first answer
     */
    private Vector exchange(int operation, byte[] data, boolean all, int timeout) throws IOException
    {
        int transaction;
        synchronized (AidpSession.class)
        {
            transaction = m_nNextTransaction++;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(MAGIC);
        out.writeByte(1);
        out.writeByte(operation);
        out.writeInt(transaction);
        out.write(data);
        byte[] request = bytes.toByteArray();
        int port = Integer.getInteger("AidpSession.PORT", 3217).intValue();

        Vector answers = new Vector();
        DatagramSocket socket = new DatagramSocket();
        try
        {
            socket.setBroadcast(true);
            if (m_address != null)
            {
                socket.send(new DatagramPacket(request, request.length, m_address, port));
            }
            else
            {
                for (long ip = m_lRangeStart; ip <= m_lRangeEnd; ip++)
                {
                    InetAddress target = InetAddress.getByAddress(IpAddress.getBytes(ip));
                    socket.send(new DatagramPacket(request, request.length, target, port));
                }
            }

            byte[] buffer = new byte[65535];
            long end = System.currentTimeMillis() + timeout;
            long wait;
            while ((wait = end - System.currentTimeMillis()) > 0)
            {
                socket.setSoTimeout((int)wait);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try
                {
                    socket.receive(packet);
                }
                catch (SocketTimeoutException e)
                {
                    break;
                }
                byte[] answer = packet.getData();
                int length = packet.getLength();
                if (length < 10 || answer[0] != MAGIC[0] || answer[1] != MAGIC[1] || answer[2] != MAGIC[2]
                    || answer[3] != MAGIC[3] || answer[5] != operation + 1
                    || new DataInputStream(new java.io.ByteArrayInputStream(answer, 6, 4)).readInt() != transaction)
                {
                    Trace.logInfo("AidpSession:exchange", "datagram from " + packet.getAddress() + " is no answer to " + transaction);
                    continue;
                }
                byte[] answerData = new byte[length - 10];
                System.arraycopy(answer, 10, answerData, 0, answerData.length);
                answers.addElement(answerData);
                if (!all)
                {
                    break;
                }
            }
        }
        catch (com.valtarex.lib.exceptions.ExceptionInvalidArgument e)
        {
            throw new IOException("bad address in range: " + e);
        }
        finally
        {
            socket.close();
        }
        return answers;
    }

    private static int getTimeout()
    {
        return Integer.getInteger("AidpSession.TIMEOUT", 3000).intValue();
    }

    private static AidpDiscoverInfo readDiscoverInfo(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
        try
        {
            int model = in.readInt();
            byte[] mac = new byte[6];
            in.readFully(mac);
            IpAddress address = readAddress(in);
            IpAddress gateway = readAddress(in);
            IpAddress subnetMask = readAddress(in);
            int prefixLength = in.readUnsignedByte();
            if (address.isIPV4())
            {
                return new AidpDiscoverInfo(model, new MacAddress(mac), address, gateway, subnetMask);
            }
            return new AidpDiscoverInfo(model, new MacAddress(mac), address, gateway, subnetMask, "", prefixLength, 4);
        }
        catch (com.valtarex.lib.exceptions.ExceptionInvalidArgument e)
        {
            throw new IOException("bad discover answer: " + e);
        }
    }

    private static IpAddress readAddress(DataInputStream in) throws IOException, com.valtarex.lib.exceptions.ExceptionInvalidArgument
    {
        byte[] address = new byte[in.readUnsignedByte()];
        in.readFully(address);
        return new IpAddress(address);
    }

    private static void writeAddress(DataOutputStream out, IpAddress address) throws IOException
    {
        byte[] bytes = address.getInetAddress().getAddress();
        out.writeByte(bytes.length);
        out.write(bytes);
    }

    /**
     * Message = SEQUENCE { version 0, community, PDU }, PDU = [type] { request-id, 0, 0,
     * SEQUENCE OF SEQUENCE { name, value } }.
     */
    private static byte[] encodeSnmpMessage(SnmpRequest request) throws IOException
    {
        try
        {
            ByteArrayOutputStream varBinds = new ByteArrayOutputStream();
            Enumeration iter = request.getVarBindList().varbinds();
            while (iter.hasMoreElements())
            {
                VarBind vb = (VarBind)iter.nextElement();
                ByteArrayOutputStream seq = new ByteArrayOutputStream();
                seq.write(vb.getOidName().encode());
                seq.write(vb.getAsnObject().encode());
                varBinds.write(tlv(0x30, seq.toByteArray()));
            }
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(new AsnInteger32(request.getRequestId()).encode());
            pdu.write(new AsnInteger32(0).encode());
            pdu.write(new AsnInteger32(0).encode());
            pdu.write(tlv(0x30, varBinds.toByteArray()));

            ByteArrayOutputStream message = new ByteArrayOutputStream();
            message.write(new AsnInteger32(0).encode());
            message.write(new AsnOctetString(request.getCommunity() == null ? "" : request.getCommunity()).encode());
            message.write(tlv(request.getRequestType(), pdu.toByteArray()));
            return tlv(0x30, message.toByteArray());
        }
        catch (com.valtarex.lib.exceptions.ExceptionNoValue e)
        {
            throw new IOException("VarBind without name: " + e);
        }
    }

    private static byte[] tlv(int tag, byte[] contents)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(contents.length + 6);
        out.write(tag);
        int length = contents.length;
        if (length < 128)
        {
            out.write(length);
        }
        else
        {
            int count = length > 0xffffff ? 4 : length > 0xffff ? 3 : length > 0xff ? 2 : 1;
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--)
            {
                out.write(length >> (8 * i));
            }
        }
        out.write(contents, 0, length);
        return out.toByteArray();
    }
}
