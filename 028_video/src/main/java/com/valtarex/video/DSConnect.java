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
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.net.ssl.SSLException;

/**
 Performs the login and session start handshakes with appliances.
 */
public class DSConnect 
{

    /** Mode of connection, which is normal. */
    public static final int CONNECTION_MODE_NORMAL = 0;
    /** Mode of connection, which is shared. */
    public static final int CONNECTION_MODE_SHARE = 1;
    /** Mode of connection, which is stealth. */
    public static final int CONNECTION_MODE_STEALTH = 2;
    /** Mode of connection, which is exclusive. */
    public static final int CONNECTION_MODE_EXCLUSIVE = 5;
    /** Mode of connection, which is preempt. */
    public static final int CONNECTION_MODE_PREEMPT = 6;
    /** Mode of connection, which is scan mode. */
    public static final int CONNECTION_MODE_SCAN = 7;
    

    /** The last error message. */
    private String lastError = "";
    private static final String[] strings = {
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars("")),
	decryptString(toXorChars(""))
  };

  /**
   * Gets a new DSConnect info structure populated with the login information
   * provided by the user and from info returned from the server.
   * 
   * @param inputStream
   *          The inputStream to read data from the server.
   * @param username
   *          The user name to send to the server.
   * @param password
   *          The user password to send to the server.
   * @param domainName
   *          The domain to which the specified user belongs.
   * @param codeBase
   *          The URL whose protocol selects the request form.
   * @return The SessionKeyInfo for the specified user.
   * 
   * @throws IOException
   *           if the request fails.
   */
  public SessionKeyInfo dsConnectApplet(DataInputStreamEndian inputStream, String username, String password,
      String domainName, URL codeBase) throws IOException {

    inputStream.readIntEndian();
    inputStream.readIntEndian();
    inputStream.readIntEndian();

    // Read Appliance Random Number
    inputStream.readFully(new byte[16]);
    int nApplianceRandomNumber = inputStream.readIntEndian();

    inputStream.readIntEndian();

    byte[] baSessionKey = new byte[0];
    int nTimeStamp = (int) (System.currentTimeMillis());
    int nConsoleRandomNumber = (int) (Math.random() * 1000000);

    try {
      URL dsConnectURL;
      URLConnection connection;

      // Make connection
      //
      if (codeBase.getProtocol().compareTo(strings[64]) == 0)
        dsConnectURL = new URL (strings[54] + URLEncoder.encode(username, "UTF-8") + strings[57] + URLEncoder.encode(domainName, "UTF-8") + strings[59] + URLEncoder.encode(password, "UTF-8") + strings[67] + nConsoleRandomNumber + strings[60] + nApplianceRandomNumber);
      else dsConnectURL = new URL (strings[63] + URLEncoder.encode(username, "UTF-8") + strings[62] + URLEncoder.encode(domainName, "UTF-8") + strings[56] + URLEncoder.encode(password, "UTF-8") + strings[61] + nConsoleRandomNumber + strings[66] + nApplianceRandomNumber);
      connection = dsConnectURL.openConnection();
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      connection.setDoInput(true);

      // Send content
      //
      connection.getOutputStream().flush();
      connection.getOutputStream().close();

      BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

    } catch (Exception e) {
      Trace.logError(strings[58], strings[55], e);
    
    }

    inputStream.readIntEndian();

    SessionKeyInfo connectInfo = null;
    try {
      // Read length of Connect Info, then skip the Connect Info
      int nInfoLength = inputStream.readIntEndian();
      inputStream.readFully(new byte[nInfoLength - 12]);

      inputStream.readIntEndian();

      // Create SessionKeyInfo object
      connectInfo = new SessionKeyInfo();
      connectInfo.baSessionKey = baSessionKey;
      connectInfo.nConsoleRandomNum = nConsoleRandomNumber;
      connectInfo.nApplianceRandomNum = nApplianceRandomNumber;
      connectInfo.nTimeStamp = nTimeStamp;
    } catch (NegativeArraySizeException e) {
      Trace.logError(strings[68], strings[65], e);
    }

    return connectInfo;
  }

  /**
   * Gets the last error message returned from DSConnect.
   * 
   * @return The last error message returned from DSConnect.
   */
  public final String getLastError() {
    return lastError;
  }

  /**
   * Generate a DS Connect info object for appliances/switches that support the
   * AVSP protocol.
   * 
   * This method sends a login request to an appliance using the password and
   * username passed in
   * 
   * @param out
   *          The OutputStream to which data is sent to the server.
   * @param in
   *          The inputStream to read responses from the server.
   * @param path
   *          The path to the server to connect to.
   * @param userId
   *          The user ID of the user who is connecting.
   * @param userPass
   *          The user password to access the server.
   * @param isAppCtrl
   *          The flag for whether this object is an applet control.
   * @param status
   *          AVSPStatus object which will provide feedback on the status of the login attempt and appliance capabilities
   * @throws IOException      
   */

  public static void dsConnectApplianceAVSP(
      DataOutputStreamEndian out, DataInputStreamEndian in, DSPath path,
      String userId, String userPass, boolean isAppCtrl,  AVSPStatus status) throws IOException, SSLException {

    Trace.logInfo(
        strings[45], strings[37] + path.getPortNumber() + 
        strings[44] + path.getCascadeChannel() +
        strings[47] + path.getRIPId());

    // Convert the strings to arrays, pad as needed
    byte[] username = userId.getBytes(strings[48]);
    byte[] password = userPass.getBytes(strings[46]);
    byte[] ripid = new byte[8];
    if (path.getRIPId().length() > 0) {
      ripid = hexToBytes(path.getRIPId());
    }

    // Step 1: Send connect request
    out.writeBytes(strings[40]);
    if (isAppCtrl) {
      out.writeShort(0x0101);
    } else {
      out.writeShort(0x0100);
    }

    // write the packet length
    out.writeShort(202 + ripid.length + 1 + 1 + 4);

    // write username + DSUM padding
    // 1st byte is the length
    out.writeByte(username.length);
    out.write(username);
    // write the packet third field out to 96 bytes with 0's
    for (int i = 0; i < (96 - username.length); i++) {
      out.writeByte(0);
    }

    // write password + DSUM padding
    // 1st byte is length
    out.writeByte(password.length);
    out.write(password);
    for (int i = 0; i < (96 - password.length); i++) {
      out.writeByte(0);
    }

    // write the appliance ID
    out.write(ripid);

    // write the port number
    out.writeByte(path.getPortNumber());

    // write the cascade channel
    out.writeByte(path.getCascadeChannel());

    // client random number, 4 bytes
    out.writeInt(status.getClientRandom());

    // send the login packet
    out.flush();

    // out packet sent... now interperet the response

    // set a timeout for the read() just in case
    Socket socket = in.getSocket();
    socket.setSoTimeout(1925);

    // check for a read, should get next header size (32 bits)
    int read = 0;
    int timeOut = path.getLoginTimeOut() / 2;
    if (path.getLoginTimeOut() < 50) {
      // short login timeouts poll with a shorter socket timeout
      socket.setSoTimeout(950);
      timeOut = path.getLoginTimeOut() - 1;
    }

    do {
      try {
        read = in.readInt();
      } catch (SocketTimeoutException e) {
        // Didn't read yet, so continue for another loop
      }
      timeOut--;
    } while ((read == 0) && (timeOut > 0));
    
    if (timeOut == 0) {
      Trace.logInfo(strings[41],
	    		strings[43]);
      status.setLoginStatus((byte) -2);
    } else {
      // Check message type
      int msgType = 0xFFFF & in.readShort();
      if (msgType == 0x8300) {
        // skip the next field
        in.readShort();
        status.setLoginStatus(in.readByte());

        // skip the next 2 bytes
        for (int i = 0; i < 2; i++) {
          in.readByte();
        }
        // session flags
        byte flags = in.readByte();
        // if it is set, then no video socket will be used 
        status.setVideoSocketUsed(( (flags & 1) == 0 ) ? true : false);
        // if it is set, then this will be encrypted
        status.setVideoEncrypted( ( (flags & 2) != 0 ) ? true : false);

        // Applaince Random #
        status.setApplianceRandom(in.readInt());

        // Read the user name reported by the appliance
        byte nameSize = in.readByte();
        byte[] userName = new byte[96];
        in.readFully(userName);
        String tempString = new String(userName, 0, nameSize, strings[38]);
        int spare = tempString.indexOf(0);
        if (spare >= 0) {
          tempString = tempString.substring(0, spare);
        }
        status.setUserName(tempString);
      } else {
        Trace.logInfo(strings[39], 
            strings[42]+ Integer.toHexString(msgType));
        // Bad message ID
        status.setLoginStatus((byte) -1);
      }
    }

    socket.setSoTimeout(0);
  }

  /**
   * Generate a DS Connect info object for appliances/switches that support the
   * AVSP protocol, sending the requested connection mode.  This method sends a login request to an appliance using the password and
   * username passed in
   * 
   * @param out
   *          The OutputStream to which data is sent to the server.
   * @param in
   *          The inputStream to read responses from the server.
   * @param path
   *          The path to the server to connect to.
   * @param userId
   *          The user ID of the user who is connecting.
   * @param userPass
   *          The user password to access the server.
   * @param connectionMode
   *          The mode of connection to use.
   * @param status
   *          AVSPStatus object which will provide feedback on the status of the login attempt and appliance capabilities
   * @throws IOException      
   */

  public static void dsConnectApplianceAVSP(
      DataOutputStreamEndian out, DataInputStreamEndian in, DSPath path,
      String userId, String userPass, byte connectionMode,  AVSPStatus status) throws IOException, SSLException {

    Trace.logInfo(
        strings[6], strings[2] + path.getPortNumber() + 
        strings[7] + path.getCascadeChannel() +
        strings[8] + path.getRIPId());
    
    // Convert the strings to arrays, pad as needed
    byte[] username = userId.getBytes(strings[0]);
    byte[] password = userPass.getBytes(strings[1]);
    byte[] ripid = new byte[8];
    if (path.getRIPId().length() > 0) {
      ripid = hexToBytes(path.getRIPId());
    }

    // Step 1: Send connect request
    out.writeBytes(strings[11]);
    out.writeShort(0x0102);
    // write the packet length
    out.writeShort(202 + ripid.length + 1 + 1 + 4 + 1);

    // write username + DSUM padding
    // 1st byte is the length
    out.writeByte(username.length);
    out.write(username);
    // write the packet third field out to 96 bytes with 0's
    for (int i = 0; i < (96 - username.length); i++) {
      out.writeByte(0);
    }

    // write password + DSUM padding
    // 1st byte is length
    out.writeByte(password.length);
    out.write(password);
    for (int i = 0; i < (96 - password.length); i++) {
      out.writeByte(0);
    }

    // write the appliance ID
    out.write(ripid);

    // write the port number
    out.writeByte(path.getPortNumber());

    // write the cascade channel
    out.writeByte(path.getCascadeChannel());

    // client random number, 4 bytes
    out.writeInt(status.getClientRandom());

    // write connection mode
    out.writeByte(connectionMode);

    // send the login packet
    out.flush();

    // out packet sent... now interperet the response

    // set a timeout for the read() just in case
    Socket socket = in.getSocket();
    socket.setSoTimeout(1925);

    // check for a read, should get next header size (32 bits)
    int read = 0;
    int timeOut = path.getLoginTimeOut() / 2;
    if (path.getLoginTimeOut() < 50) {
      // short login timeouts poll with a shorter socket timeout
      socket.setSoTimeout(950);
      timeOut = path.getLoginTimeOut() - 1;
    }

    do {
      try {
        read = in.readInt();
      } catch (SocketTimeoutException e) {
        // Didn't read yet, so continue for another loop
      }
      timeOut--;
    } while ((read == 0) && (timeOut > 0));

    if (timeOut == 0) {
      Trace.logInfo(strings[9], strings[13]);
      status.setLoginStatus((byte) -2);
    } else {
      // Check message type
      int msgType = 0xFFFF & in.readShort();
      if (msgType == 0x8305) {
        // skip the next field
        in.readShort();
        status.setLoginStatus(in.readByte());
        status.setSharePreemptionMode(in.readByte());
        status.setPreemptionTimeout(in.readByte());
        status.setShareRequestTimeout(in.readByte());
        // Applaince Random #
        status.setApplianceRandom(in.readInt());
        // Set flags for client based on server response at login.
        // This sets whether video socket will be used and if video is encrypted.
        short videoFlags = in.readShort();
        Trace.logInfo(strings[10], strings[12]+ Integer.toHexString(videoFlags));
        
        status.setVideoSocketUsed( ( (videoFlags & 1) == 0 ) ? true : false);
        status.setVideoEncrypted( ( (videoFlags & 2) != 0 ) ? true : false);
        status.setVideoEncodingType((byte) (videoFlags & 0x1C));
        status.setVideoSessionType(videoFlags);

        // Read the user name reported by the appliance
        int nameSize = (int) (in.readByte() & 0xFF);
        byte[] userName = new byte[96];
        in.readFully(userName);
        String tempString = new String(userName, 0, nameSize, strings[4]);
        int spare = tempString.indexOf(0);
        if (spare >= 0) {
          tempString = tempString.substring(0, spare);
        }
        status.setUserName(tempString);
      } else {
        Trace.logInfo(strings[5], strings[3] + Integer.toHexString(msgType));
        // Bad message ID
        status.setLoginStatus((byte) -1);
      }
    }

    socket.setSoTimeout(0);
  }

  
  /**
   * Generate a DS Connect info object for appliances/switches that support the
   * AVSP protocol.
   * 
   * This method sends a login request carrying only the client random number.
   * 
   * @param out
   *          The OutputStream to which data is sent to the server.
   * @param in
   *          The inputStream to read responses from the server.
   * @param status
   *          AVSPStatus object which will provide feedback on the status of the login attempt and appliance capabilities
   * @throws IOException      
   */

  public static void dsConnectApplianceAVSP(
      DataOutputStreamEndian out, DataInputStreamEndian in, AVSPStatus status ) throws IOException, SSLException {

    Trace.logInfo(strings[30], strings[35]);

    out.writeBytes(strings[32]);
    out.writeShort(0x0110);
    out.writeShort(8 + 4);

    // random number 4 bytes
    out.writeInt(status.getClientRandom());

    // send the login packet
    out.flush();

    // out packet sent... now interperet the response

    // set a timeout for the read() just in case
    Socket socket = in.getSocket();
    socket.setSoTimeout(2000);

    // check for a read, should get next header size (32 bits)
    int read = 0;
    int timeOut = 3 * 30;
    while ((read == 0) && (timeOut > 0)) {
      try {
        read = in.readInt();
      } catch (SocketTimeoutException e) {
        // Didn't read yet, so continue for another loop
      }
      timeOut--;
    }

    if (timeOut == 0) {
      Trace.logInfo(strings[34], strings[29]);
      status.setLoginStatus((byte) -1);
    } else {
      // Check message type
      int msgType = 0xFFFF & in.readShort();
      if (msgType == 0x8300) {
        // skip the next field
        in.readShort();
        status.setLoginStatus(in.readByte());

        // skip the next 2 bytes
        for (int i = 0; i < 2; i++) {
          in.readByte();
        }
        // session flags
        byte flags = in.readByte();
        // if it is set, then no video socket will be used 
        status.setVideoSocketUsed( ( (flags & 1) == 0 ) ? true : false);
        // if it is set, then this will be encrypted
        status.setVideoEncrypted( ( (flags & 2) != 0 ) ? true : false);

        // Applaince Random #
        status.setApplianceRandom(in.readInt());

        // Read the user name reported by the appliance
        byte nameSize = in.readByte();
        byte[] userName = new byte[96];
        in.readFully(userName);
        String tempString = new String(userName, 0, nameSize, strings[33]);
        int spare = tempString.indexOf(0);
        if (spare >= 0) {
          tempString = tempString.substring(0, spare);
        }
        status.setUserName(tempString);
      } else {
        Trace.logInfo(strings[31], strings[36] + Integer.toHexString(msgType));
        // Bad message ID
        status.setLoginStatus((byte) -1);
      }
    }

    socket.setSoTimeout(0);

  }

  /**
   * Sends a session start request to the video port using AVSP.
   * 
   * @param sessionID
   *          The session ID returned from AVSP login.
   * @param randomNum
   *          The random number generated at AVSP login.
   * 
   * @return TRUE if start successful, FALSE otherwise
   * @throws IOException
   *           if the request fails.
   */
  public static boolean dsConnectVideoAVSP(DataOutputStream out, 
      DataInputStream in, int sessionID, int randomNum) throws IOException {

    Trace.logInfo(strings[24], strings[16]+sessionID + strings[21] + randomNum); 
    // fill reserved bytes with 0 
    for (int i = 0; i < 4; i ++) {
      out.writeByte(0);
    }
    
    // opcodes
    out.writeByte(1);
    out.writeByte(1);
    
    // write the packet length
    out.writeShort(16);

    out.writeInt(sessionID);
    
    out.writeInt(randomNum);
    out.flush();

    boolean success = false;
    
    Trace.logInfo(strings[15], strings[27]); 
    in.readInt();
    short msgID = in.readShort();
    Trace.logInfo(strings[18], strings[17]+msgID);

    if (msgID == 0x0084) {
      Trace.logInfo(strings[28], strings[25]);
      
      // Video socket opcode
      short opcode = in.readShort();
      Trace.logInfo(strings[20], strings[26]+ opcode);

      byte status = in.readByte();

      Trace.logInfo(strings[23], strings[22]+status);
      // Flush padding bytes
      for (int i = 0; i < 7; i++) {
        in.readByte();
      }

      success = (status == 0);

    }
    Trace.logInfo(strings[19], strings[14]+success);
    return success;

  }

  
  /**
   * Makes an embedded connection request to the predetermined port and IP.
   * 
   * @param socket
   *          The socket used to send data to the device.
   * @param ipAddr
   *          IP of the device.
   * @param UDPPort
   *          UDP port used by the device
   * @throws IOException
   *           if the request fails.
   */
  public void dsConnectEmbedded(DatagramSocket socket, String ipAddr,int UDPPort) throws IOException {

    Trace.logInfo(strings[51], strings[53] + ipAddr + strings[52] + UDPPort);

    byte baLoginRequest[] = new byte[10];
    int i;
    DatagramPacket datagramPacket;

    datagramPacket = new DatagramPacket(baLoginRequest, baLoginRequest.length, InetAddress.getByName(ipAddr), UDPPort);

    for (i = 0; i < 6; i++) {
      socket.send(datagramPacket);
      try {
        Thread.sleep(60);
      } catch (InterruptedException ie) {
      }

    }
    try {
      Thread.sleep(200);
    } catch (InterruptedException ie) {
    }

  }

  /**
   * Converts a string of hex digits into an array of 8 bytes. The first '-'
   * in the string is removed before converting.
   * 
   * @param ripidStr
   *          The hex string to convert.
   * @return The byte array converted from the hex string.
   * @throws IOException
   *           if failed to convert the string value to a byte array.
   */
  private static byte[] hexToBytes(String ripidStr) throws IOException {
    byte hi;
    byte lo;
    byte[] idBytes;
    byte[] returnBytes;
    int dash = ripidStr.indexOf('-');
    if (dash >= 0) {
      String temp = ripidStr.substring(0, dash);
      ripidStr = temp + ripidStr.substring(dash + 1);
    }

    idBytes = ripidStr.getBytes();
    returnBytes = new byte[8];
    for (int i = 0; i < idBytes.length / 2; i++) {
      if ((idBytes[2 * i] >= 48) && (idBytes[2 * i] <= 57)) {
        hi = (byte) (idBytes[2 * i] - 48);
      } else if ((idBytes[2 * i] >= 65) && (idBytes[2 * i] <= 70)) {
        hi = (byte) (idBytes[2 * i] - 65 + 10);
      } else if ((idBytes[2 * i] >= 97) && (idBytes[2 * i] <= 102)) {
        hi = (byte) (idBytes[2 * i] - 97 + 10);
      } else {
        throw new IOException(strings[50]);
      }
      if ((idBytes[2 * i + 1] >= 48) && (idBytes[2 * i + 1] <= 57)) {
        lo = (byte) (idBytes[2 * i + 1] - 48);
      } else if ((idBytes[2 * i + 1] >= 65) && (idBytes[2 * i + 1] <= 70)) {
        lo = (byte) (idBytes[2 * i + 1] - 65 + 10);
      } else if ((idBytes[2 * i + 1] >= 97) && (idBytes[2 * i + 1] <= 102)) {
        lo = (byte) (idBytes[2 * i + 1] - 97 + 10);
      } else {
        throw new IOException(strings[49]);
      }
      returnBytes[i] = (byte) ((hi << 4) | lo);
    }

    return returnBytes;
  }
  private static char[] toXorChars(String uninternedString){   
    char[] chars = uninternedString.toCharArray();
    if (chars.length < 2) chars[0] ^= '0';
    return chars;  
  }
  private static String decryptString(char[] data) {
    char[] masks = {'H', '0', '\u0014', 'q', '0'}; 
    for (int i = 0, datalen = data.length; i < datalen; i++) {    
      data[i] ^= masks[i % 5];
    }
    return (new String(data)).intern();
  }  
}
