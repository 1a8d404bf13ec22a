package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.InetAddress;

/**
 * DSAuthImpersonator class
 * Sends a DES encrypted login packet and reads the authentication response.
 */

public class DSAuthImpersonator 
{  
    /** Save off the most recent auth error message */
    private String errorMessage = "";
        
    /**
     * Does authentication for client
     * 
   * @param out DataOutputStreamEndian
   * @param in	DataInputStreamEndian
   * @param userName user name (not sent)
   * @param privileges value written into the login packet
   * @param features value written into the login packet
   * @return bool true if authentication succeeded, false otherwise 
   */
    public boolean DSConnectAuth(DataOutputStreamEndian out, 
                               DataInputStreamEndian in,
                               String userName,
                               int privileges,
                               int features) 
                               throws IOException
    {
      Trace.logInfo(descramble(""),
      				  descramble(""));

      /*user key for session encryption*/
      byte[] userKey = {};
        
      /* Things to send inside the login DES packet */
      String machineName = descramble("");
      String userTitle = descramble("");
      String machineTitle = descramble("");
      String versionString = descramble("");
        
      /* size of array to allocate */
      int finalSize = 46 + userTitle.length() + 1 + 4 + 4;
        
      /* Array for all the DS protocol packet data */
      byte[] messageContents = new byte[finalSize];
                
      /* Signature */
      int elementLength = machineTitle.length();
      byte[] oneByte = machineTitle.getBytes();
        
      System.arraycopy(oneByte, 0, messageContents, 0, elementLength);
        
      /* Total length of complete unencrypted content */
      byte[] twoBytes = EndianXForm.transFormArray(messageContents.length);
        
      System.arraycopy(twoBytes, 0, messageContents, 4, 4);
        
      /* Machine name */
      elementLength = machineName.length();
      oneByte = machineName.getBytes();
        
      System.arraycopy(oneByte, 0, messageContents, 8, elementLength);
        
      /* IP address */
      oneByte = EndianXForm.transForm(InetAddress.getLocalHost().getAddress());
        
      System.arraycopy(oneByte, 0, messageContents, 28, 4);

      twoBytes = EndianXForm.transFormArray((short)(0x2000));
            
      System.arraycopy(twoBytes, 0, messageContents, 32, 2);
            
      /* Privileges */
      twoBytes = EndianXForm.transFormArray(privileges);
      
      System.arraycopy(twoBytes, 0, messageContents, 34, 4);
      
      /* Features */
      twoBytes = EndianXForm.transFormArray(features);
      
      System.arraycopy(twoBytes, 0, messageContents, 38, 4);
      
      /* User name length */
      twoBytes = EndianXForm.transFormArray(userTitle.length() + 1);
      
      System.arraycopy(twoBytes, 0, messageContents, 42, 4);
      
      /* User Name */
      elementLength = userTitle.length();
      oneByte = userTitle.getBytes();
      
      System.arraycopy(oneByte, 0, messageContents, 46, elementLength);
      
      /* Password length: 0 */
      twoBytes = EndianXForm.transFormArray(0);
      
      System.arraycopy(twoBytes, 0, messageContents, 
                       46 + userTitle.length() + 1, 4);
      
      /* Version Number */
      elementLength = 46 + userTitle.length() + 1 + 4;
      oneByte = versionString.getBytes();
      System.arraycopy(oneByte, 0, messageContents, elementLength, 
                       versionString.length());
      
      /* DES encrypt it */
      EncryptedMessage eM = Des.DESEncryptMessage(messageContents, userKey);
      
      
      /* send login packet: */
      
      /* Packet opcode */
      out.writeBytes(descramble(""));
      
      /* Full length of the login content - full packet  */
      int loginPacketLen = 20;
      loginPacketLen = loginPacketLen + eM.payloadLength + 4;
      out.writeIntEndian(loginPacketLen);
      
      /* Begin content */
      
      /* Packet type */
      out.writeIntEndian(1);
      
      /* Compression Flag: None */
      out.writeIntEndian(0);
      
      /* Length of payload */
      out.writeIntEndian(eM.payloadLength);
      
      /* Total length */
      out.writeInt(eM.payloadLength);
      
      /* Write the content sized packets */
      out.write(eM.headerBytes);
      out.write(eM.bodyBytes);
      out.write(eM.trailerBytes);
      
      /* Send the finishing bytes */
      out.writeBytes(descramble(""));
      out.flush();
            
      /* Read the response to this message */
      int responsePacketLen = in.readIntEndian();
      
      int compressionFlag = in.readIntEndian();
      
      int responseContentLen = in.readIntEndian();
      
      int responseTotalLength = in.readIntEndian();
        
      /* answer the response flag we received */
      switch(responseContentLen) {
        case 0:
          return true;
        default:
          errorMessage = descramble("");
          return false;
      }
    }    
    
     /**   XOR Encryptor+Decryptor
     * @param scrambled is  a scrambled string which has been generated using XOR Scramble.
     *
     *	@return the unscrambled/decrypted version of the scrambled String.
     */
     private static String descramble(String scrambled)
    {
    		char[] chars = scrambled.toCharArray();
    		
    		for(int ix=0, length = chars.length; ix < length; ix++) {
    			int key = 0; 
    			switch(ix%5) {
                    case 0:
    					key = 101;
    					break;
    				case 1:
    					key = 60;
    					break;
    				case 2:
    					key = 124;
    					break;
    				case 3:
    					key = 103;
    					break;
    				default:
    					key = 69;
    					break;
    			}
    			
    			chars[ix] ^= key;
    		}

    		return new String(chars);
    }
}
