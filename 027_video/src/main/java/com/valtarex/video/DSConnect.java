/*
 * Carries out the client side of the connect handshakes for a video session. An applet-style setup
 * reads a header from an input stream, sends an HTTP request built from it, and returns the
 * session values. Three variants of a binary appliance login each write a fixed-layout request,
 * then poll the socket with short read timeouts until a nonzero reply header arrives or the retry
 * budget runs out, and record the outcome in the given AVSPStatus. A video-channel request and a
 * UDP datagram burst complete the set, and the static helper packRipID turns a hex id string into
 * the 8 bytes the login requests carry.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.net.ssl.SSLException;

public class DSConnect {
    private String lastError = "";

    public DSConnect() {}

    /**
     * Reads the session header from ins, sends the HTTP request, then drains a length-prefixed
     * block. It returns the random value, session id and timestamp with an empty key, or null when
     * the block length is below 12.
     */
    public DSEncryptValues dsConnectApplet(DataInputStreamEndian ins, String host, String guid, String port, URL baseUrl) throws IOException {
        boolean debugActive = PanelToolbar.skipGuards;

        // Three ints, a 16-byte block and the int after the session id are read only to keep the
        // stream aligned; the session id is the only header field kept.
        ins.readIntEndian();
        ins.readIntEndian();
        ins.readIntEndian();
        byte[] msg = new byte[16];
        ins.readFully(msg);
        int ds_session = ins.readIntEndian();
        ins.readIntEndian();
        byte[] k = new byte[0];
        // The millisecond clock is cast to int, keeping only its low 32 bits, so the value wraps
        // and can be negative.
        int timestamp = (int) System.currentTimeMillis();
        // Math.random() lies in [0, 1), so after scaling and truncation rVal is in 0..999999.
        int rVal = (int)(1000000d * Math.random());
        try {
            URL url = baseUrl;
            // When the flag is set, the request goes to baseUrl unchanged.
            if (!debugActive) {
                // the address is built according to the protocol of the base URL
                if (baseUrl.getProtocol().compareTo("" ) == 0) {
                    url = new URL(""  + host + "" +
                        URLEncoder.encode(port, "UTF-8") + "" +
                        URLEncoder.encode(guid, "UTF-8") + "" +
                        rVal + "" + ds_session);
                } else {
                    url = new URL(""  + host + "" +
                        URLEncoder.encode(port, "UTF-8") + "" +
                        URLEncoder.encode(guid, "UTF-8") + "" +
                        rVal + "" + ds_session);
                }
            }
            // With doOutput set, the empty body is flushed and closed before getInputStream, which
            // sends the request and waits for the response. For HTTP, an error status surfaces as
            // an exception here.
            URLConnection urlCon = url.openConnection();
            urlCon.setUseCaches(false);
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);
            urlCon.getOutputStream().flush();
            urlCon.getOutputStream().close();
            new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
        } catch(Exception e) {
            Trace.logError("" ,
                "" , e);
        }

        ins.readIntEndian();
        DSEncryptValues dsEncythingDone = null;
        try {
            // The length field counts 12 bytes that are not skipped here. For example, a length of
            // 5000 leaves 4988 bytes, drained as reads of at most 4096 bytes until the count
            // reaches zero; short reads are handled by subtracting n.
            int remaining = ins.readIntEndian() - 12;
            // A length below 12 is raised as NegativeArraySizeException and caught below, so the
            // caller gets null instead of a result.
            if (remaining < 0) {
                throw new NegativeArraySizeException(String.valueOf(remaining));
            }
            while (remaining > 0) {
                byte[] skipped = new byte[Math.min(remaining, 4096)];
                int n = ins.read(skipped);
                if (n < 0) {
                    break;
                }
                remaining -= n;
            }
            ins.readIntEndian();
            dsEncythingDone = new DSEncryptValues();
            dsEncythingDone.keyData = k;
            dsEncythingDone.randomValue = rVal;
            dsEncythingDone.sessionId = ds_session;
            dsEncythingDone.timestamp = timestamp;
        } catch(NegativeArraySizeException nace) {
            Trace.logError("" ,
                "" , nace);
        }
        return dsEncythingDone;
    }

    public final String getLastError() {
        return lastError;
    }

    /**
     * Logs in with credentials; is_encrypted selects the version word 257 instead of 256. The
     * appliance's answer is written into avspStatus rather than returned.
     */
    public static void dsConnectApplianceAVSP(DataOutputStreamEndian out, DataInputStreamEndian ins, DSPath dsPath, String username, String password, boolean is_encrypted, AVSPStatus avspStatus) 
    throws IOException, SSLException {

        boolean debugActive = PanelToolbar.skipGuards;

        Trace.logInfo("" ,
                ""  +
                dsPath.getPortNumber() + "" +
                dsPath.getCascadeChannel() + "" +
                dsPath.getRIPId() + "" +
                dsPath.getLoginTimeOut());

        byte[] convertedUsername = username.getBytes("" );
        byte[] convertedPassword = password.getBytes("" );
        // Stays as 8 zero bytes when there is no id or the flag is set; packRipID also always
        // returns 8 bytes.
        byte[] ripId = new byte[8];
        if (!debugActive && dsPath.getRIPId().length() > 0) {
            ripId = packRipID(dsPath.getRIPId());
        }

        out.writeBytes("" );
        if (is_encrypted) {
            out.writeShort(257);
        } else {
            out.writeShort(256);
        }
        // With the 8-byte id this is 202 + 8 + 1 + 1 + 4 = 216.
        out.writeShort(202 + ripId.length + 1 + 1 + 4);
        out.writeByte(convertedUsername.length);
        out.write(convertedUsername);

        // Each credential is a length byte plus the value zero-padded to 96 bytes. A value longer
        // than 96 bytes gets no padding, so every later field shifts.
        for (int i = 0; i < 96 - convertedUsername.length; i++) {
            out.writeByte(0);
        }
        out.writeByte(convertedPassword.length);
        out.write(convertedPassword);

        for (int i = 0; i < 96 - convertedPassword.length; i++) {
            out.writeByte(0);
        }
        out.write(ripId);
        out.writeByte((int)(dsPath.getPortNumber()));
        out.writeByte((int) (dsPath.getCascadeChannel()));
        out.writeInt(avspStatus.getClientRandom());
        out.flush();

        Socket socket = ins.getSocket();
        // The retry budget scales with the login timeout. A timeout of 60 allows 30 reads of up to
        // 1925 ms, about 58 s. Below 50, for example 20, it allows 19 reads of 950 ms, about 18 s.
        socket.setSoTimeout(1925);
        int cmd = 0;
        int retry = dsPath.getLoginTimeOut() / 2;
        if (!debugActive && dsPath.getLoginTimeOut() < 50) {
            retry = dsPath.getLoginTimeOut() - 1;
            socket.setSoTimeout(950);
        }
        // wait for a reply header, read timeouts count down the retries
        while (true) {
            try {
                // A read timeout leaves cmd at 0, and a received 0 also counts as no reply. A
                // socket error is rethrown with the same message, and the read timeout is left as
                // it was.
                cmd = ins.readInt();
            } catch (SocketTimeoutException ste) {
            } catch (SocketException eex) {
                Trace.logInfo("" ,
                    ""  + retry );
                throw new SocketException(eex.getMessage());
            }
            retry--;

            if (debugActive || cmd != 0 || retry <= 0) {
                break;
            }
        }

        if (!debugActive) {
            // Running out of retries is reported as 0xfe; every other failure below ends with
            // 0xff.
            if (retry == 0) {
                Trace.logInfo("" ,
                        "" );
                avspStatus.setLoginStatus((byte)(0xfe));
                socket.setSoTimeout(0);
                return;
            }

            // The next short is the reply command. Only 0x8300 is parsed: a skipped short, the
            // status byte, two skipped bytes, an options byte, the appliance random, and a name as
            // a length byte plus 96 bytes.
            cmd = ins.readShort() & 0xffff;
            if (cmd == 0x8300) {
                ins.readShort();
                avspStatus.setLoginStatus(ins.readByte());

                for (int i = 0; i < 2; i++) {
                    ins.readByte();
                }

                byte options = ins.readByte();
                // Bit 0 clear means the video socket is used, and bit 1 set means video is
                // encrypted. For example, options 0x02 sets both to true.
                avspStatus.setVideoSocketUsed((options & 0x01) == 0);
                avspStatus.setVideoEncrypted((options & 0x02) != 0);
                avspStatus.setApplianceRandom(ins.readInt());

                byte usernameLen = ins.readByte();
                byte[] inUsername = new byte[96];
                ins.readFully(inUsername);
                // The name is decoded up to its length byte, read as unsigned and capped at 96,
                // then cut at the first NUL character.
                String user = new String(inUsername, 0, Math.min(usernameLen & 0xff, inUsername.length), "" );
                int findEot = user.indexOf((int) (0x00)); 
                if (findEot >= (0)) {
                    user = user.substring(0, findEot);
                }
                avspStatus.setUserName(user);
                socket.setSoTimeout(0);
                return;
            }
            Trace.logInfo("" ,
                    ""  +
                Integer.toHexString(cmd) );
        }
        // Reached for any reply other than 0x8300, or when the flag is set.
        avspStatus.setLoginStatus((byte)(0xff));
        socket.setSoTimeout(0);
    }

    /**
     * Share-key variant: it sends version word 258 and one extra trailing byte, and expects reply
     * 0x8305 with share settings and a 16-bit session type. When the flag is set, the leading
     * bytes and the version word are not written.
     */
    public static void dsConnectApplianceAVSP(DataOutputStreamEndian out, DataInputStreamEndian ins, DSPath dsPath, String username, String password, byte sharekey, AVSPStatus avspStatus) 
    throws IOException, SSLException {
        boolean debugActive = PanelToolbar.skipGuards;

        Trace.logInfo("" ,
            "" +
                dsPath.getPortNumber() + "" +
                dsPath.getCascadeChannel() + "" +
                dsPath.getRIPId() + "" +
                dsPath.getLoginTimeOut() + "" +
                sharekey );

        byte[] convertedUsername = username.getBytes("" );
        byte[] convertedPassword = password.getBytes("" );
        byte[] ripId = new byte[8];

        if (!debugActive && dsPath.getRIPId().length() > 0) {
            ripId = packRipID(dsPath.getRIPId());
        }
        if (!debugActive) {
            out.writeBytes("" );
            out.writeShort(258);
        }

        // One byte longer than the first variant for the share key: 217 with the 8-byte id.
        int tmp = 202 + ripId.length + 1 + 1 + 4 + 1;
        out.writeShort(tmp);
        out.writeByte(convertedUsername.length);
        out.write(convertedUsername);

        for (int i = 0; i < 96 - convertedUsername.length; i++) {
            out.writeByte(0);
        }
        out.writeByte(convertedPassword.length);
        out.write(convertedPassword);

        for (int i = 0; i < 96 - convertedPassword.length; i++) {
            out.writeByte(0);
        }

        out.write(ripId);
        out.writeByte((int) (dsPath.getPortNumber()));
        out.writeByte((int) (dsPath.getCascadeChannel()));
        out.writeInt(avspStatus.getClientRandom());
        out.writeByte(sharekey);
        out.flush();

        Socket socket = ins.getSocket();
        socket.setSoTimeout(1925);
        int cmd = 0;
        int retry = dsPath.getLoginTimeOut() / 2;
        if (!debugActive && dsPath.getLoginTimeOut() < 50) {
            retry = dsPath.getLoginTimeOut() - 1;
            socket.setSoTimeout(950);
        }
        // wait for a reply header, read timeouts count down the retries
        while (true) {    
            try {
                cmd = ins.readInt();
            } catch (SocketTimeoutException ste) {
            } catch (SocketException eex) {
                Trace.logInfo("" ,
                    "" + retry );
                throw new SocketException(eex.getMessage());
            }
            retry--;

            if (debugActive || cmd != 0 || retry <= 0) {
                break;
            }
        }

        if (!debugActive) {
            if (retry == 0) {
                Trace.logInfo("" ,
                        "" );
                avspStatus.setLoginStatus((byte)(0xfe));
                socket.setSoTimeout(0);
                return;
            }

            cmd = ins.readShort() & 0xffff;
            // After the status byte, this layout carries three share settings as single bytes,
            // then the appliance random, a type short and the name block.
            if (cmd == 0x8305) { 
                ins.readShort();
                avspStatus.setLoginStatus(ins.readByte());
                avspStatus.setSharePreemptionMode(ins.readByte());
                avspStatus.setPreemptionTimeout(ins.readByte());
                avspStatus.setShareRequestTimeout(ins.readByte());
                avspStatus.setApplianceRandom(ins.readInt());
                short type = ins.readShort();
                Trace.logInfo("" ,
                        ""  +
                    Integer.toHexString(type));
                // Bit 0 and bit 1 decode as in the options byte. The mask 28 keeps bits 2 to 4 as
                // the encoding type; for example, type 0x0E gives socket used, encrypted, and
                // encoding 0x0C.
                avspStatus.setVideoSocketUsed((type & 0x01) == 0); 
                avspStatus.setVideoEncrypted((type & 0x02) != 0);
                avspStatus.setVideoEncodingType((byte) (type & 28) );
                avspStatus.setVideoSessionType( type );
                // Masking makes the signed byte unsigned, so 0xC8 gives 200 rather than -56.
                int usernameLen = 0x000000FF & ins.readByte();
                byte[] inUsername = new byte[96];
                ins.readFully(inUsername);
                String user = new String(inUsername, 0, Math.min(usernameLen, inUsername.length), "" );
                int findEot = user.indexOf( (int) (0x00)); 
                if (findEot >= (0)) {
                    user = user.substring(0, findEot);
                }
                avspStatus.setUserName(user);
                socket.setSoTimeout(0);
                return;
            }
            Trace.logInfo("" ,
                    "" + Integer.toHexString(cmd));
        }
        avspStatus.setLoginStatus((byte)(0xff));
        socket.setSoTimeout(0);
    }
    
    /**
     * Login without credentials: a 12-byte request carrying only the client random. The wait is
     * fixed at 90 reads of up to 2000 ms, about 180 s.
     */
    public static void dsConnectApplianceAVSP(DataOutputStreamEndian out, DataInputStreamEndian ins, AVSPStatus avspStatus) throws IOException, SSLException {

        boolean debugActive = PanelToolbar.skipGuards;

        Trace.logInfo("" ,
                "" );
        out.writeBytes("" );
        out.writeShort((int) (0x0110));
        out.writeShort((int) (0x000c));
        out.writeInt(avspStatus.getClientRandom());
        out.flush();

        Socket socket = ins.getSocket();
        socket.setSoTimeout(2000);
        int cmd = 0;
        int retry = 90;
        // wait for a reply header, read timeouts count down the retries
        while (true) {    
            // Unlike the other variants, a SocketException is not caught here and propagates as
            // thrown.
            try {
                cmd = ins.readInt();
            } catch (SocketTimeoutException ste) {
            }
            retry--;

            if (debugActive || cmd != 0 || retry <= 0) {
                break;
            }
        }

        if (!debugActive) {
            if (retry == 0) {
                Trace.logInfo("" ,
                        "" );
                // A timeout here is reported as 0xff, not 0xfe.
                avspStatus.setLoginStatus((byte)(0xff));
                socket.setSoTimeout(0);
                return;
            }

            cmd = ins.readShort() & 0xffff;
            if (cmd == 0x8300) {
                ins.readShort();
                avspStatus.setLoginStatus(ins.readByte());
                for (int i = 0; i < 2; i++) {
                    ins.readByte();
                }
                byte options = ins.readByte();
                avspStatus.setVideoSocketUsed((options & 0x01) == 0);
                avspStatus.setVideoEncrypted((options & 0x02) != 0);
                avspStatus.setApplianceRandom(ins.readInt());
                
                byte usernameLen = ins.readByte();
                byte[] inUsername = new byte[96];
                ins.readFully(inUsername);
                String user = new String(inUsername, 0, Math.min(usernameLen & 0xff, inUsername.length), "" );
                int findEot = user.indexOf( (int)(0x00)); 
                if (findEot >= (0)) {
                    user = user.substring(0, findEot);
                }
                avspStatus.setUserName(user);

                socket.setSoTimeout(0);
                return;
            }
            Trace.logInfo("" ,
                    "" + Integer.toHexString(cmd));
        }
        avspStatus.setLoginStatus((byte)(0xff));
        socket.setSoTimeout(0);
    }

    /**
     * Asks for a video channel over the range given by offset and length. It returns true only
     * when the reply is 0x84 with a zero status byte, and false otherwise, including whenever the
     * flag is set. The reads use whatever timeout the socket already has.
     */
    public static boolean dsConnectVideoAVSP(DataOutputStream out, DataInputStream in, int offset, int length)
    throws IOException {

        boolean debugActive = PanelToolbar.skipGuards;

        Trace.logInfo("" ,
                ""  + offset + "" + length);

        // The request is 16 bytes: four zero bytes, two bytes of 1, the short 16, then offset and
        // length.
        for (int i = 0; i < 4; i++)
            out.writeByte(0);
        
        out.writeByte(1);
        out.writeByte(1);
        out.writeShort(16);
        out.writeInt(offset);
        out.writeInt(length);
        out.flush();
        Trace.logInfo("" ,
                "" );
        
        // The reply starts with an int that is discarded, then the short that selects the layout.
        in.readInt();
        short firefly = in.readShort();
        Trace.logInfo("" ,
                ""  + firefly);

        byte ret = 0;
        if (!debugActive && firefly == 0x84) {
            Trace.logInfo("" ,
                    "" );
            firefly = in.readShort();
            Trace.logInfo("" ,
                    ""  + firefly);

            ret = in.readByte();
            Trace.logInfo("" ,
                    ""  + ret);
            // Seven trailing bytes follow the status and are discarded to keep the stream aligned.
            for (int i = 0; i < 7; i++) {
                in.readByte();
            }
            // a zero status byte means the video connection was accepted
            ret = (byte) (ret == 0 ? 1 : 0);
        }
        Trace.logInfo("" ,
                "" + (ret != 0));
        return (ret & 1) != 0;
    }

    /**
     * Sends the same 10-byte zero datagram to hostname:port up to 6 times, 60 ms apart, then
     * pauses 200 ms, about 560 ms in all. No reply is read.
     */
    public void dsConnectEmbedded(DatagramSocket socket, String hostname, int port) throws IOException {
        boolean debugActive = PanelToolbar.skipGuards;

        Trace.logInfo("" ,
                ""  + hostname + ""  + port);

        byte sendBuf[] = new byte[10];
        DatagramPacket dPkt = new DatagramPacket(sendBuf, sendBuf.length, InetAddress.getByName(hostname), port);
        for (int i = 0; i < 6; i++) {
            socket.send(dPkt);
            try {
                Thread.sleep(60);
            } catch (InterruptedException ire) {
                // An interrupted pause skips straight to the next send; the interrupt is not
                // restored.
                continue;
            }
            // With the flag set, only one datagram is sent and the final pause is skipped.
            if (debugActive) {
                return;
            }
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException ire) {
        }
    }

    /**
     * Converts a hex id into 8 bytes, two digits per byte, high nibble first. Only the first
     * hyphen is removed, and the bytes come from the platform default charset. For example,
     * "0A-1B" becomes 0x0A, 0x1B followed by six zero bytes.
     */
    private static byte[] packRipID(String szRIPId) throws IOException {
        boolean debugActive = PanelToolbar.skipGuards;
        String szFixedUp = szRIPId;
        
        if (!debugActive && szFixedUp.indexOf(0x2d) >= 0) {
            int nDivide = szFixedUp.indexOf(0x2d);
            szFixedUp = szFixedUp.substring(0, nDivide) + szFixedUp.substring(nDivide + 1);
        }

        byte[] b = szFixedUp.getBytes();
        byte[] ripId = new byte[8];

        // An odd trailing digit is ignored through b.length / 2. More than 16 digits would index
        // past ripId and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < b.length / 2; i++) {
            byte firstByte = 0;
            // Digits 0-9, A-F and a-f are accepted; any other character throws IOException. With
            // the flag set, every character throws, so callers only call this when the flag is
            // clear.
            if (!debugActive && b[i * 2] >= 0x30 && b[i * 2] <= 0x39) {
                firstByte = (byte)(b[i * 2] - 0x30);
            } else if (!debugActive && b[i * 2] >= 0x41 && b[i * 2] <= 0x46) {
                firstByte = (byte)(b[i * 2] - 0x41 + (byte)(0xA)); 
            } else if (!debugActive && b[i * 2] >= 0x61 && b[i * 2] <= 0x66) {
                firstByte = (byte)(b[i * 2] - 0x61 + (byte)(0xA)); 
            } else {
                throw new IOException("" );
            }

            byte secondByte = 0;
            if (!debugActive && b[i * 2 + 1] >= 0x30 && b[i * 2 + 1] <= 0x39) {
                secondByte = (byte)(b[i * 2 + 1] - 0x30);
            } else if (!debugActive && b[i * 2 + 1] >= 0x41 && b[i * 2 + 1] <= 0x46) {
                secondByte = (byte)(b[(i * 2) + 1] - 0x41 + 0xA);
            } else if (!debugActive && b[i * 2 + 1] >= 0x61 && b[i * 2 + 1] <= 0x66) {
                secondByte = (byte)(b[(i * 2) + 1] - 0x61 + 0xA);
            } else {
                throw new IOException("" );
            }

            // For example, the digits 'A' and '3' give (10 << 4) | 3 = 0xA3.
            ripId[i] = (byte)((firstByte << 4) | secondByte);
        }

        return ripId;
    }
}
