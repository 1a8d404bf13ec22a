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

public class DSConnect
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    public static final int CONNECTION_MODE_NORMAL = 0;
    public static final int CONNECTION_MODE_SHARE = 1;
    public static final int CONNECTION_MODE_STEALTH = 2;
    public static final int CONNECTION_MODE_EXCLUSIVE = 5;
    public static final int CONNECTION_MODE_PREEMPT = 6;
    public static final int CONNECTION_MODE_SCAN = 7;

    private String m_strError = "";
    //---------------------------------------------------------------------------
    // Purpose: Method to connect to a DS2000 Appliance via an asp applet.
    // Arguments: String sApplianceIP - IP address of the appliance
    // Returns: DSEncryptValues
    //---------------------------------------------------------------------------
    public DSEncryptValues dsConnectApplet(DataInputStreamEndian inData, String sAppletHost, 
                    			String sApplianceIP, String sLocalName, URL codeBase) 
    					throws IOException 
    {
        DSEncryptValues dsEncryptValues = null;
        int nPacketLength;
        int nSeqHdrSum;
        int nApplianceMagicCookie;
        byte[] baApplianceRandom;
        int nApplianceRandomNum;
        int nApplianceVersion;
        int nAppletMagicCookie;
        BufferedReader bisApplet = null;
        // Client encryption values.
        int nTimeStamp;
        int nConsoleRandomNum;
        // Assign the fixed 8 byte session key.
        byte baClientSessionKey[] =
        { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        // 1. Get the Magic Cookie.
        nApplianceMagicCookie = inData.readIntEndian();
        // 2. Get the Appliance identifier.
        nApplianceVersion = inData.readIntEndian();
        // 3. Get the Packet's length.
        nPacketLength = inData.readIntEndian();
        // 4. Get the random data.
        baApplianceRandom = new byte[16];
        inData.readFully(baApplianceRandom);
        // 5. Get the right hand random number.
        nApplianceRandomNum = inData.readIntEndian();
        // 6. Get the sequence header sum.
        nSeqHdrSum = inData.readIntEndian();
        // Get the time stamp.
        nTimeStamp = (int) System.currentTimeMillis();
        // Get random number.
        nConsoleRandomNum = (int) (1000000 * Math.random());
        /*
         * Now ask the applet host to contact the appliance that is
         * indicated with the sApplianceIP parm.
         */
        {
            try
            {
                URL applianceUrl;
                if (codeBase.getProtocol().compareTo("http") == 0)
                {
                    applianceUrl =
                        new URL("http://" + sAppletHost + "/dsConnection.asp"
                                    + "?LocalComputerName=" + "'" + URLEncoder.encode(sLocalName, "UTF-8") + "'" + "&ApplianceIP=" 
                                    + "'" + URLEncoder.encode(sApplianceIP, "UTF-8") + "'" + "&RandNum="
                                    + nConsoleRandomNum + "&ApplianceRandNum=" + nApplianceRandomNum);
                }
                else
                {
                    applianceUrl =  
                        new URL("https://" + sAppletHost + "/dsConnection.asp"
                                    + "?LocalComputerName=" + "'" + URLEncoder.encode(sLocalName, "UTF-8") + "'" + "&ApplianceIP=" 
                                    + "'" + URLEncoder.encode(sApplianceIP, "UTF-8") + "'" + "&RandNum="
                                    + nConsoleRandomNum + "&ApplianceRandNum=" + nApplianceRandomNum);
                }
                // Get the applet to browser connection and the
                // output stream.
                URLConnection connectToHost = applianceUrl.openConnection(); // make connection
                connectToHost.setUseCaches(false);
                connectToHost.setDoOutput(true);
                connectToHost.setDoInput(true);
                connectToHost.getOutputStream().flush();
                connectToHost.getOutputStream().close();
                bisApplet = new BufferedReader(new InputStreamReader(connectToHost.getInputStream()));
                bisApplet.close();
            }
            catch (Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, 
                                "(DSConnect dsConnectApplet) unknown protocol",
                                ex);
                throw new IOException(ex.toString());
            }
        }
        // Read the magic cookie.
        nAppletMagicCookie = inData.readIntEndian();
        try
        {
            // Read the payload length.
            int nLength = inData.readIntEndian() - 12;
            // Read the payload.
            byte Payload[] = new byte[nLength];
            inData.readFully(Payload);
            // Read the sequence header sum.
            int nSum = inData.readIntEndian();
            dsEncryptValues = new DSEncryptValues();
            dsEncryptValues.baSessionKey = baClientSessionKey;
            dsEncryptValues.nConsoleRandomNum = nConsoleRandomNum;
            dsEncryptValues.nApplianceRandomNum = nApplianceRandomNum;
            dsEncryptValues.nTimeStamp = nTimeStamp;
        } catch (NegativeArraySizeException loebug)
        {
        	Trace.logError(TRACE_CONTEXT, "(DSConnect dsConnectApplet) negative length value", loebug);
        }
        return (dsEncryptValues);
    }
    //-------------------------------------------------------------------------
    // Purpose: Method to get the last error that occured.
    // Arguments: None
    // Returns: Returns a string represtation of the error that occured.
    //-------------------------------------------------------------------------
    public final String getLastError()
    {
        return (m_strError);
    }
    //-------------------------------------------------------------------------
    // Purpose: Method to make a TCP/IP connection to a DS2500/DS4600
    //			server using the AVSP protocol.
    // Arguments:   <DataOutputStreamEndian> socketOutData
    //				<DataInputStreamEndian> scoketInData
    //          	<DSPath>
    //          	<String> userName
    //          	<String> userPassword
    //			   	<boolean> wantEncryption
    //				<AVSPStatus> status
    // Returns: 
    //					<AVSPStatus> status
    //-------------------------------------------------------------------------
    static public void dsConnectApplianceAVSP(DataOutputStreamEndian socketOutData, DataInputStreamEndian socketInData, 
                            DSPath dsPath, String userName, String userPassword, boolean wantEncryption, 
                            AVSPStatus status)
        throws IOException, SSLException
    {
        int i;
        int waitLoops;
        byte utf8UserName[];
        byte utf8UserPassword[];
        byte ripID[];
        int messageLen;
        int packetLen;
        int response;
        String userNameNT;
        Socket socket;
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) connecting to port " 
        					+ dsPath.getPortNumber() + " channel " + dsPath.getCascadeChannel() 
        					+ " RIP ID: " + dsPath.getRIPId() + ", Login Timeout: " + dsPath.getLoginTimeOut());
        
        // need to make sure that characters are converted right before going into buffer
        utf8UserName = userName.getBytes("UTF-8");
        utf8UserPassword = userPassword.getBytes("UTF-8");
								// create the RIP ID
        ripID = new byte[8];
						
        if (dsPath.getRIPId().length() > 0)
        {
            ripID = packRipID(dsPath.getRIPId());
        }
						// get the total length of all the data we want
						// to send so we can calculate the packet length
						// 96 is the size of the buffer for the user name
						// and password, which is always sent even if the
						// name or password are null, or smaller than 96
						// bytes
        messageLen = 96 + 96 + ripID.length + 1 + 1 + 4;
        packetLen = messageLen + 12 + 2 + 1 + 1; // message length + header
									// length + cascade ports + stealth
        if ((utf8UserName.length > 96) || (utf8UserPassword.length > 96))
        {
            throw new IOException("User name or password is too long");
        }
        socketOutData.writeBytes("BEEF");
        if (wantEncryption)
        {
            socketOutData.writeShort(257);
        } else {
            socketOutData.writeShort(256);
        }
        socketOutData.writeShort(packetLen);
        socketOutData.writeByte(utf8UserName.length);
        socketOutData.write(utf8UserName);
	// now pad with 0s till we reach 96 bytes (which is the fixed buffer
	// length)
        for (i = 0; i < (96 - utf8UserName.length); i++)
        {
            socketOutData.writeByte(0);
        }
        socketOutData.writeByte(utf8UserPassword.length);
        socketOutData.write(utf8UserPassword);
	// now pad with 0s till we reach 96 bytes (which is the fixed buffer
	// length)
        for (i = 0; i < (96 - utf8UserPassword.length); i++)
        {
            socketOutData.writeByte(0);
        }
        socketOutData.write(ripID);
        socketOutData.writeByte(dsPath.getPortNumber());
        socketOutData.writeByte(dsPath.getCascadeChannel());
        socketOutData.writeInt(status.getClientRandom());
        socketOutData.flush();
        socket = socketInData.getSocket();
      	socket.setSoTimeout(1925); // wait just under two seconds for any response
        waitLoops = dsPath.getLoginTimeOut() / 2; // loop 1/2 timeout seconds
        if (dsPath.getLoginTimeOut() < 50)
        {
	    // use shorter reads for small login timeouts
            socket.setSoTimeout(950);
	    //If getLoginTimeout ends up being a small value it must be decremented. 
            waitLoops = dsPath.getLoginTimeOut() - 1;
        }
        response = 0;
        do
        {
            try
            {
                response = socketInData.readInt();
            } catch (SocketTimeoutException loeTimeout)
            {
                // no data available yet
            } catch (SocketException loeBadSocket)
            {
            	Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) socket closed at time " + waitLoops);
	    	throw new SocketException(loeBadSocket.getMessage());
            }
            waitLoops--;
        }
        while ((response == 0) && (waitLoops > 0));
        if (response == 0)
        {
            Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) socket timed out");
            status.setLoginStatus((byte) -2);
        } else
        {
            response = socketInData.readShort() & 0xFFFF;
            if (response == 33536)
            {
								// read past what should be SW head length
								// and packet length of 8
                socketInData.readShort();
                status.setLoginStatus(socketInData.readByte());
                // the next 2 bytes are padding, so skip them
                for (i = 0; i < 2; i++)
                {
                    socketInData.readByte();
                }
                i = socketInData.readByte();
                status.setVideoSocketUsed((i & 0x01) == 0);
                status.setVideoEncrypted((i & 0x02) != 0);
                status.setApplianceRandom(socketInData.readInt());
                messageLen = socketInData.readByte() & 0xFF; // length of the user name
                utf8UserName = new byte[96];
                socketInData.readFully(utf8UserName);
                userNameNT = new String(utf8UserName, 0, Math.min(messageLen, utf8UserName.length), "UTF-8");
                response = userNameNT.indexOf(0);
                if (response >= 0)
                {
                    userNameNT = userNameNT.substring(0, response);
                }
                status.setUserName(userNameNT);
            } else
            {
                // else bad status - shouldn't happen though
                Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) bad login status response: " + Integer.toHexString(response));
                status.setLoginStatus((byte) -1);
            }
        }
        socket.setSoTimeout(0);
    }
    //-------------------------------------------------------------------------
    // Purpose: Method to make a TCP/IP connection to a DS2500/DS4600
    //			server using the AVSP protocol
    // Arguments:   <DataOutputStreamEndian> socketOutData
    //				<DataInputStreamEndian> scoketInData
    //          	<DSPath>
    //          	<String> userName
    //          	<String> userPassword
    //          	<byte> mode
    //				<AVSPStatus> status
    // Returns: 
    //					<AVSPStatus> status
    //-------------------------------------------------------------------------
    static public void dsConnectApplianceAVSP(DataOutputStreamEndian socketOutData, DataInputStreamEndian socketInData, 
            DSPath dsPath, String userName, String userPassword, byte nMode, AVSPStatus status)
        throws IOException, SSLException
    {
        int i;
        int waitLoops;
        byte utf8UserName[];
        byte utf8UserPassword[];
        byte ripID[];
        int messageLen;
        int packetLen;
        int response;
        String userNameNT;
        Socket socket;
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) connecting to port " 
        		+ dsPath.getPortNumber() + " channel " + dsPath.getCascadeChannel() 
        		+ " RIP ID: " + dsPath.getRIPId() + ", Login Timeout: " + dsPath.getLoginTimeOut() + ", Mode " + nMode);

        // need to make sure that characters are converted right before going into buffer
        utf8UserName = userName.getBytes("UTF-8");
        utf8UserPassword = userPassword.getBytes("UTF-8");
	    // create the RIP ID
        ripID = new byte[8];
        if (dsPath.getRIPId().length() > 0)
        {
            ripID = packRipID(dsPath.getRIPId());
        }
	// get the total length of all the data we want
	// to send so we can calculate the packet length
	// 96 is the size of the buffer for the user name
	// and password, which is always sent even if the
	// name or password are null, or smaller than 96
	// bytes
        messageLen = 96 + 96 + ripID.length + 1 + 1 + 4 + 1;
        packetLen = messageLen + 12 + 2 + 1 + 1; // message length + header
	// length + cascade ports + stealth
        if ((utf8UserName.length > 96) || (utf8UserPassword.length > 96))
        {
            throw new IOException("User name or password is too long");
        }
        socketOutData.writeBytes("BEEF");
        socketOutData.writeShort(258);
        socketOutData.writeShort(packetLen);
        socketOutData.writeByte(utf8UserName.length);
        socketOutData.write(utf8UserName);
	// now pad with 0s till we reach 96 bytes (which is the fixed buffer
	// length)
        for (i = 0; i < (96 - utf8UserName.length); i++)
        {
            socketOutData.writeByte(0);
        }
        socketOutData.writeByte(utf8UserPassword.length);
        socketOutData.write(utf8UserPassword);
	// now pad with 0s till we reach 96 bytes (which is the fixed buffer
	// length)
        for (i = 0; i < (96 - utf8UserPassword.length); i++)
        {
            socketOutData.writeByte(0);
        }
        socketOutData.write(ripID);
        socketOutData.writeByte(dsPath.getPortNumber());
        socketOutData.writeByte(dsPath.getCascadeChannel());
        socketOutData.writeInt(status.getClientRandom());
        socketOutData.writeByte(nMode);
        socketOutData.flush();
        socket = socketInData.getSocket();
      	socket.setSoTimeout(1925); // wait just under two seconds for any response
        waitLoops = dsPath.getLoginTimeOut() / 2; // loop 1/2 timeout seconds
        if (dsPath.getLoginTimeOut() < 50)
        {
	    // use shorter reads for small login timeouts
            socket.setSoTimeout(950);
            waitLoops = dsPath.getLoginTimeOut() - 1;
        }
        response = 0;
        do
        {
            try
            {
                response = socketInData.readInt();
            } catch (SocketTimeoutException loeTimeout)
            {
                // no data available yet
            } catch (SocketException loeBadSocket)
            {
	    	Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) socket closed at time " + waitLoops);
	    	throw new SocketException(loeBadSocket.getMessage());
            }
            waitLoops--;
        }
        while ((response == 0) && (waitLoops > 0));
        if (response == 0)
        {
            Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) socket timed out");
            status.setLoginStatus((byte) -2);
        } else
        {
            response = socketInData.readShort() & 0xFFFF;
            if (response == 33541)
            {
								// read past what should be SW head length
								// and packet length of 8
                socketInData.readShort();
                status.setLoginStatus(socketInData.readByte());
		/*  Shared preemption and timeout information is included */
                status.setSharePreemptionMode(socketInData.readByte());
                status.setPreemptionTimeout(socketInData.readByte());                
                status.setShareRequestTimeout(socketInData.readByte());
                status.setApplianceRandom(socketInData.readInt());
                response = socketInData.readShort();
                Trace.logInfo(TRACE_CONTEXT,"DSConnect sMisc="+Integer.toHexString(response));
                status.setVideoSocketUsed((response & 0x01) == 0);
                status.setVideoEncrypted((response & 0x02) != 0);
                status.setVideoEncodingType((byte)(response & 0x001C));
                status.setVideoSessionType((short) response);
                messageLen = socketInData.readByte() & 0xFF; // length
                utf8UserName = new byte[96];
                socketInData.readFully(utf8UserName);
                userNameNT = new String(utf8UserName, 0, Math.min(messageLen, utf8UserName.length), "UTF-8");
                response = userNameNT.indexOf(0);
                if (response >= 0)
                {
                    userNameNT = userNameNT.substring(0, response);
                }
                status.setUserName(userNameNT);
            } else
            {
                // else bad status - shouldn't happen though
                Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) bad login status response: " + Integer.toHexString(response));
                status.setLoginStatus((byte) -1);
            }
        }
        socket.setSoTimeout(0);
    }

    //-------------------------------------------------------------------------
    // Purpose: Method to make a TCP/IP connection to a DS2500/DS4600
    //			server using the AVSP protocol, used when deciding whether
    //			or not to use the AVSP socket for connection
    // Arguments:   <DataOutputStreamEndian> socketOutData
    //				<DataInputStreamEndian> scoketInData
    //				<AVSPStatus> status
    // Returns: 
    //					<AVSPStatus> status
    //-------------------------------------------------------------------------
    static public void dsConnectApplianceAVSP(DataOutputStreamEndian socketOutData, DataInputStreamEndian socketInData, AVSPStatus status)
        throws IOException, SSLException
    {
        int i;
        int waitLoops;
        byte utf8UserName[];
        int messageLen;
        int response;
        String userNameNT;
        Socket socket;
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP)");
        socketOutData.writeBytes("BEEF");
        socketOutData.writeShort(272);
        socketOutData.writeShort(12);
        socketOutData.writeInt(status.getClientRandom());
        socketOutData.flush();
        socket = socketInData.getSocket();
      	socket.setSoTimeout(2000); // wait 2 seconds for any response
        waitLoops = 90; // loop no more than 90 times
        response = 0;
        do
        {
            try
            {
                response = socketInData.readInt();
            } catch (SocketTimeoutException loeTimeout)
            {
                // no data available yet
            }
            waitLoops--;
        }
        while ((response == 0) && (waitLoops > 0));
        if (response == 0)
        {
            Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) socket timed out");
            status.setLoginStatus((byte) -1);
        } else
        {
            response = socketInData.readShort() & 0xFFFF;
            if (response == 33536)
            {
								// read past what should be SW head length
								// and packet length of 8
                socketInData.readShort();
                status.setLoginStatus(socketInData.readByte());
                // the next 2 bytes are padding, so skip them
                for (i = 0; i < 2; i++)
                {
                    socketInData.readByte();
                }
                i = socketInData.readByte();
                status.setVideoSocketUsed((i & 0x01) == 0);
                status.setVideoEncrypted((i & 0x02) != 0);
                status.setApplianceRandom(socketInData.readInt());
                messageLen = socketInData.readByte() & 0xFF; // length of the user name
                utf8UserName = new byte[96];
                socketInData.readFully(utf8UserName);
                userNameNT = new String(utf8UserName, 0, Math.min(messageLen, utf8UserName.length), "UTF-8");
                response = userNameNT.indexOf(0);
                if (response >= 0)
                {
                    userNameNT = userNameNT.substring(0, response);
                }
                status.setUserName(userNameNT);
            } else
            {
                // else bad status - shouldn't happen though
                Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectApplianceAVSP) bad login status response: " + Integer.toHexString(response));
                status.setLoginStatus((byte) -1);
            }
        }
        socket.setSoTimeout(0);
    }
    //-------------------------------------------------------------------------
    // Purpose: Method to make a TCP/IP connection to a NCS3000/NetClass server using the AVSP protocol
    // Arguments:   <DataOutputStream> out, <DataInputStream> in
    //				sent client did access check (find out if allow video connect)
    // return: success or failure
    //-------------------------------------------------------------------------
    static public boolean dsConnectVideoAVSP(DataOutputStream out, DataInputStream in, int nClientRandom, int nApplianceRandom)
        throws IOException
    {
        int i;
        int nLength;
        int nStatus;
        int rh_version, rh_sequence;
        int sh_seqNum = 1;		// Sequence Header variables.
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectVideoAVSP) nClientRandom: " + nClientRandom + " nApplianceRandom: " + nApplianceRandom);
        // 1. Write the current version and the starting sequence number to the server
        for (i = 0; i < 4; i++)
        {
            out.writeByte(0);
        }
        out.writeByte(1);
        out.writeByte(sh_seqNum);

				// length of video connect request
        out.writeShort(12 + 4);
        out.writeInt(nClientRandom);
        out.writeInt(nApplianceRandom);
        out.flush();
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectVideoAVSP) sent the video connect message");
				// Read response from the server
        rh_version = in.readInt();
        rh_sequence = in.readShort();
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectVideoAVSP) read the message type=" + rh_sequence);
        boolean bReturn = false;
        if ((rh_sequence == 132))
        {
        	Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectVideoAVSP) messagetype = AVSPStatus.VIDEO_CONNECT_STATUS");
        	// at least it was the right type of response
            nLength = in.readShort();
            Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectVideoAVSP) read the message length=" + nLength);
            nStatus = in.readByte();
            Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectVideoAVSP) read the connect status=" + nStatus);
            // skip padding at the end
            for (i = 0; i < 7; i++)
            {
                in.readByte();
            }
            if (nStatus == 0)
            {
                bReturn = true;
            }
        }
        Trace.logInfo(TRACE_CONTEXT, "(DSConnect DSConnectVideoAVSP) returning bReturn=" + bReturn);
        return bReturn;
    }
//---------------------------------------------------------------------------
// Purpose: Method to tell DS units to send the video stream to this console.
// Arguments: String sApplianceIP - IP address of the appliance
// Returns: No returns
//___________________________________________________________________________
   public void dsConnectEmbedded(DatagramSocket udpSocket, String sApplianceIP, int ServerVideoPort)
      throws IOException 
   {
	    Trace.logInfo(TRACE_CONTEXT, "DSConnect dsConnectEmbedded) "+ 
	    		"UDP: Address= " + sApplianceIP + " Port= " + ServerVideoPort);
	    byte[] baData = new byte[10];
	    final DatagramPacket datagramPacket = new DatagramPacket(baData, baData.length, InetAddress.getByName(sApplianceIP), ServerVideoPort);
	    int i = 0;
	//-------------------------------------------------------------
	   	// Send the packet six times.
	    while(i < 6)
	    {
		    udpSocket.send(datagramPacket);
			try { Thread.sleep(60); } catch (InterruptedException e) {}
			i++;
	    }
		try { Thread.sleep(200); } catch (InterruptedException e) {}
  }
   //--------------------------------------------------------------------------------
   private static byte[] packRipID(String hexStream) throws IOException 
   {
   	   //--------------------------------------------------------------
       // Remove the hypen '-' from the RIP ID, if it's there.
       //
       final int HYPHEN = 0x002D;
       if (hexStream.indexOf(HYPHEN) >= 0) 
       {
           int index = hexStream.indexOf(HYPHEN);
           hexStream = hexStream.substring(0, index) + hexStream.substring(index + 1);
       }
       //--------------------------------------------------------------
       // Pack the string into a byte stream.
       // 
       byte[] bytes = hexStream.getBytes();
       byte[] packedRIPID = new byte[8];
       byte byteHighNibble, byteLowNibble;
       for (int i = 0; i < bytes.length / 2; i++) 
      {
           if (bytes[i * 2] >= 0x30 && bytes[i * 2] <= 0x39)
               byteHighNibble = (byte)(bytes[i * 2] - 0x30);
           else if (bytes[i * 2] >= 0x41 && bytes[i * 2] <= 0x46)
               byteHighNibble = (byte)(bytes[i * 2] - 0x41 + 0x0A);
           else if (bytes[i * 2] >= 0x61 && bytes[i * 2] <= 0x66)
               byteHighNibble = (byte)(bytes[i * 2] - 0x61 + 0x0A);
           else 
           {
               throw new IOException("RIP ID contains non-hex characters");
           }
           if (bytes[(i * 2) + 1] >= 0x30 && bytes[(i * 2) + 1] <= 0x39)
               byteLowNibble = (byte)(bytes[(i * 2) + 1] - 0x30);
           else if (bytes[(i * 2) + 1] >= 0x41 && bytes[(i * 2) + 1] <= 0x46)
               byteLowNibble = (byte)(bytes[(i * 2) + 1] - 0x41 + 0x0A);
           else if (bytes[(i * 2) + 1] >= 0x61 && bytes[(i * 2) + 1] <= 0x66)
               byteLowNibble = (byte)(bytes[(i * 2) + 1] - 0x61 + 0x0A);
           else 
           {
               throw new IOException("RIP ID contains non-hex characters");
           }
           packedRIPID[i] = (byte)((byteHighNibble << 4) | byteLowNibble);
       }
       return packedRIPID;
  }
}
