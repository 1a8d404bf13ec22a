package com.valtarex.video;

import java.util.Arrays;

/**
 * Handles raw data packets of the socket
 * 
 */
class DSData {

   /* Size of the packet buffer */
   private static final int SIZE = 8220;
    
   /* Length of data in buffer */
   private int usedLength;
    
   /* The data */
   private byte[] buffer;
    
   /* Which channel this packet is on */
   private int channel;
    
   /* The offset into buffer where the useful data begins */
   private int offset;
    
   /* The length of the data within the packet */
   private int dataLength;
    
   /* Size of field used for the value for this packet type
    * in bytes, either 2 or 4 */
   private int lengthFieldSize;

   /**
    * Constructor
    *
    * @param dataLength The length of the data within the packet	
    * @param offset The index of the start of the data within the packet
    */
   public DSData(int dataLength, int offset) {		
      buffer = new byte[SIZE];
            
      usedLength = 0;
        
      this.dataLength = dataLength;
        
      this.offset = offset;
        
      /* An offset of 6 uses a 2 byte length field, otherwise 4 bytes */
      if(this.offset == 6) {
         lengthFieldSize = 2;
      } else {
         lengthFieldSize = 4;
      }
   }
    
   /**
    * Constructor
    *
    * @param channel The Id of the channel	
    * @param dataLength The length of the data within the packet	
    * @param offset The index of the start of the data within the packet
    */
   public DSData(int channel, int dataLength, int offset) {
		
      buffer = new byte[SIZE];
            
      usedLength = 0;
        
      this.channel = channel;
        
      this.dataLength = dataLength;
        
      this.offset = offset;
        
      /* An offset of 6 uses a 2 byte length field, otherwise 4 bytes */
      if(this.offset == 6) {
         lengthFieldSize = 2;
      } else {
         lengthFieldSize = 4;
      }
   }
   
   /*
    * Length setter, capped at the buffer size
    */
    public void setUsedLength(int length) {
      if(length <= buffer.length) {
         usedLength = length;
      } else {
         usedLength = buffer.length;
      }
   }
   
   /**
    * Length getter
    */
   public int getUsedLength() {
      return usedLength;
   }
   /**
    * Data getter
    */
   public byte[] getData() {
      return buffer;
   }
    
   /**
    * Data setter
    * @param data new buffer
    */
   public void setData(byte[] data) {
      buffer = data;
   }

   public void setData(byte index, byte byteValue) {
      buffer[index] = byteValue;
   }
        
   /**
    * Returns length of packet contained by the data
    * object	
    */
   public short getPacketLength() {
      int returnValue;	
        
      if(lengthFieldSize == 2) {
         returnValue = ((buffer[offset] << 8) & 0xff00) | (buffer[offset + 1] & 0xff);
      } else if(lengthFieldSize == 4) {
         returnValue = ((buffer[offset + 2] << 8) & 0xff00) | (buffer[offset + 3] & 0xff);
      } else {
         returnValue = 0;
      }
        
      return (short)returnValue;
   }
    
   /**
    * Clear header and command
    */
   public void clearHeaderAndCommand() {
      for(int clearCounter = 0; 
          clearCounter < dataLength + 8; 
          buffer[clearCounter++] = 0) {
         ;
      }
   }
    
   /**
    * Returns buffer size
    */
   public int getSize() {
      return buffer.length;	
   }
   
   /**
    * Clears the buffer
    */
   private void clearAll(){
      Arrays.fill(buffer, (byte)0);      
   }
   
   /**
    * Info getter
    * @param infoloc Location to retrieve info from
    */
    public byte getInfo(int infoloc) {
        byte retbyte;
        
        retbyte = buffer[infoloc];
        
        return retbyte;
    }
}
