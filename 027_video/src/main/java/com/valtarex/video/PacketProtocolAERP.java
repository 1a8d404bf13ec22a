/*
 * Reads and writes the fields of one packet held in the parent's data buffer: a 32-bit flag word
 * at data offsets 4 to 7, whose low byte also holds the packet type, then command operands from
 * offset 8 on, and video fields read back from those same offsets. Multi-byte values pass through
 * getDataAsInt, setDataAsInt and setDataAsShort, all big-endian. Each command builder calls
 * setDataAndType before writing its operands. The bitFlag chosen at construction decides whether
 * the type takes six or all eight bits of byte 7, and so where the frame start and end flags sit.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class PacketProtocolAERP extends PacketProtocolVSP {
   private static final short DATA_SIZE = 8;
   private static final short HEADER_SIZE = 8;
   private static final short EXTENSION_SIZE = 0;
   private static final short MAX_PACKET_EXT = 4;
   /**
    * Both resolutions start at -1 and change only through the setters; nothing in this class
    * derives them from packet data.
    */
   private short xResolution;
   private short yResolution;
   /**
    * When false, the top two bits of byte 7 are frame flags and the type keeps six bits. When
    * true, byte 7 is entirely type, and the frame flags move to byte 6.
    */
   private boolean bitFlag;
   /**
    * Bit 16 of the flag word marks the received sequence number as present, and bit 17 does the
    * same for the sent one; both lie in data byte 5.
    */
   private static final int SEQ_NUM_RECV = 65536;
   private static final int SEQ_NUM_SENT = 131072;
   /**
    * Bit 11 of the flag word chooses offset 16 rather than 24 for the encryption counter.
    */
   private static final int ENCRYPT_SEQ_CTR = 2048;
   private static final int MAX_SEQ_NUM_MASK = 7;
   private static final int SEQ_NUM_RECV_OFFSET = 2;
   private static final int SEQ_NUM_SENT_OFFSET = 5;

   public PacketProtocolAERP(boolean isOldAutoDetect) {
      super(HEADER_SIZE, DATA_SIZE, EXTENSION_SIZE, MAX_PACKET_EXT);
      bitFlag = isOldAutoDetect;
      xResolution = -1;
      yResolution = -1;
   }

   public PacketProtocolAERP(DSData data, boolean isOldAutoDetect) {
      super(data, HEADER_SIZE, DATA_SIZE, EXTENSION_SIZE, MAX_PACKET_EXT);
      bitFlag = isOldAutoDetect;
      xResolution = -1;
      yResolution = -1;
   }

   @Override
   public byte getPacketType() {
      byte packetType = super.getData(7);
      boolean bFix = bitFlag;
      if (!PanelToolbar.skipGuards) {
         if(bFix==false){
            // Byte 7 is the low byte of the flag word, so masking with 0x3F drops flag bits 64 and
            // 128. For example, 0xC2 gives type 2.
            packetType = (byte)(packetType & (0 | 0x3F));
         }
      }
      return packetType;
   }

   @Override
   public void setPacketType(short packetType) {
      byte dataByte = super.getData(7);
      boolean bFix = bitFlag;
      if (!PanelToolbar.skipGuards) {
         if(bFix == false)
         {
            // Keeps the two frame-flag bits already in the byte and replaces only the low six bits
            // with the type.
            dataByte = (byte)((byte)(dataByte & (byte)(~0x3F)) | (byte)(packetType & 0x3F));
         }
         else // with bitflag set, all 8 bits are valid
         {
            dataByte = (byte)(packetType & (byte)(~0));
         }
      }
      super.setData((byte) dataByte, 7);
   }

   public void setPacketRecognizablePattern() {
      // nothing to set for this protocol
   }

   public boolean isLEDStatusScrollLock() throws IOException {
      // Operand bits 0 to 2 at offset 8 fall in data byte 11 and hold scroll, num and caps lock,
      // in that order.
      int ledStatus = getDataAsInt(8) & 0x1;
      return ledStatus != 0x0;
   }

   public boolean isLEDStatusNumLock() throws IOException {
      int ledStatus = getDataAsInt(8) & 0x2;
      return ledStatus != 0x0;
   }

   public boolean isLEDStatusCapsLock() throws IOException {
      int ledData = getDataAsInt(8);
      Trace.logInfo(zkmToString(""), new StringBuffer().append(zkmToString("")).append(ledData).toString());
      int ledStatus = ledData & 0x4;
      return ledStatus != 0x0;
   }

   @Override
   public boolean isStartOfFrame() throws IOException {
      boolean exist = false;
      try {
         // Any read failure is logged and reported as false rather than thrown.
         int flags = this.getDataAsInt(4);

         if (!PanelToolbar.skipGuards) {
            if(bitFlag==false)
            {
               exist = (flags & 64) != 0;
               return exist;
            }

         }
         // With bitFlag set, bits 256 and 512 are bits 0 and 1 of byte 6, because byte 7 now holds
         // the full type.
         exist = (flags & 256) != 0;
      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
      return exist;
   }

   public boolean isEndOfFrame() throws IOException {
      boolean exist = false;
      try {
         int flags = this.getDataAsInt(4);

         if (!PanelToolbar.skipGuards) {
            if(bitFlag==false)
            {
               exist = (flags & 128) != 0;
               return exist;
            }

         }
         exist = (flags & 512) != 0;
      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
      return exist;
   }

   public boolean isFlagSet(int checker){
      boolean exist = false;
      try {
         int flags = this.getDataAsInt(4);
         exist = (flags & checker) != 0;
      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
      return exist;
   }
   public void setFlag(int flag){
      try {
         // Read-modify-write of the whole flag word; OR can only add bits, so no method here
         // clears a flag.
         int flags = this.getDataAsInt(4);
         flags |= flag;
         this.setDataAsInt(4,flags);
      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
   }
   public void setSeqNumSent(int seqSent){
      setFlag(SEQ_NUM_SENT);
      // the sent sequence number occupies bits 21-23 of the flag word
      setFlag(seqSent << 21);

   }
   public boolean isSeqNumSentSet(){
      return isFlagSet(SEQ_NUM_SENT);
   }
   public boolean isVideoPacket() {
      byte packetType = getPacketType();
      // Relies on getPacketType, so the result depends on bitFlag: with six-bit types, flag bits
      // in byte 7 do not change the answer.
      return packetType == 0x2
             || packetType == 0x3
             || packetType == 0x4;
   }
    public void setSeqNumRecv(int seqrecv){
      setFlag(SEQ_NUM_RECV);
      // the received sequence number occupies bits 18-20 of the flag word
      setFlag(seqrecv << 18);
    }
    public int getSeqNumRecv(){
      // -1 means the presence bit is unset and no number was stored.
      boolean setAgain = isFlagSet(SEQ_NUM_RECV);
      if (!PanelToolbar.skipGuards)
         if(setAgain == false)
            return -1;
      byte dataByte =  (byte)super.getData(5);
      // Byte 5 holds flag-word bits 16 to 23, so shifting it by 2 and masking with 7 recovers bits
      // 18 to 20.
      int seqNumRecv = (dataByte>> SEQ_NUM_RECV_OFFSET) & MAX_SEQ_NUM_MASK;
      return seqNumRecv;
    }
   public int getSeqNumSent(){
     boolean setAgain = isFlagSet(SEQ_NUM_SENT);
     if (!PanelToolbar.skipGuards)
        if(setAgain == false)
           return -1;
     byte dataByte =  (byte)super.getData(5);
     int seqNumRecv = (dataByte>> SEQ_NUM_SENT_OFFSET) & MAX_SEQ_NUM_MASK;
     return seqNumRecv;
   }




   public int getDataAsInt(int offset) throws IOException {
      // Each byte is masked after shifting so that signed bytes do not sign-extend. For example,
      // the bytes 00 00 01 FF give 511 and not -1.
      int returnInt = ((super.getData(offset + 0) << 24) & 0xFF000000) |
            ((super.getData(offset + 1) << 16) & 0x00FF0000) |
            ((super.getData(offset + 2) << 8) & 0x0000FF00) |
            (super.getData(offset + 3) & 0x000000FF);

      return returnInt;

   }

   public void setDataAsInt(int offset, int data) throws IOException {
      super.setData((byte) ((data >> 24) & 0xFF), offset + 0);
      super.setData((byte) ((data >> 16) & 0xFF), offset + 1);
      super.setData((byte) ((data >> 8) & 0xFF), offset + 2);
      super.setData((byte) (data & 0xFF), offset + 3);
   }

   /**
    * Writes the low 16 bits high byte first; higher bits are dropped.
    */
   public void setDataAsShort(int offset, short data) throws IOException {
      super.setData((byte) ((data >> 8) & 0xFF), offset + 0);
      super.setData((byte) (data & 0xFF), offset + 1);
   }

   public short getXResolution() {
      return xResolution;
   }

   public short getYResolution() {
      return yResolution;
   }

   public void setXResolution(short xRes) {
      xResolution = xRes;
   }

   public void setYResolution(short yRes) {
      yResolution = yRes;
   }

   public void setCmdMouseData(DSData data, short buttons, short xPos,
                               short yPos) throws java.io.IOException {

      // Nonzero buttons give code 7 with the button mask at offset 12, 16 bytes in all. Zero gives
      // code 0 with x and y at 12 and 16, 20 bytes in all. The second setDataAndType argument
      // matches the end of the last operand written.
      if (0 != buttons) {
         setDataAndType(data, (short) 14, (short) 16);

         setDataAsInt(8, 7);
         setDataAsInt(12, buttons);
      }
      else {
         setDataAndType(data, (short) 14, (short) 20);

         setDataAsInt(8, 0);
         setDataAsInt(12, xPos);
         setDataAsInt(16, yPos);
      }
   }

   public void setCmdMouseData(DSData data, boolean leftDown,
                               boolean rightDown, boolean centerDown, boolean leftUp,
                               boolean rightUp, boolean centerUp) throws
         java.io.IOException {
      setDataAndType(data, (short) 14, (short) 16);

      // The code comes from the last button, in left, right, centre order, that reports down (1)
      // or a bare up (2). If no button reports either, the code stays 2 with an empty mask. For
      // example, leftDown with rightUp gives code 2 and mask 0x18.
      int code = 2;
      int buttons = 0x0;

      if (leftUp == true) {
         if (leftDown == false) {
            code = 2;
            buttons |= 0x10;
         }
      }
      if (leftDown == true) {
         code = 1;
         buttons |= 0x10;
      }

      if (rightUp == true) {
         if (rightDown == false) {
            code = 2;
            buttons |= 0x08;
         }
      }
      if (rightDown == true) {
         code = 1;
         buttons |= 0x08;
      }

      if (centerUp == true) {
         if (centerDown == false) {
            code = 2;
            buttons |= 0x04;
         }
      }
      if (centerDown == true) {
         code = 1;
         buttons |= 0x04;
      }

      setDataAsInt(8, code);
      setDataAsInt(12, buttons);
   }

   public void setCmdMouseFocus(DSData data, boolean focus, int xPos,
                                int yPos) throws java.io.IOException {
      // Focus gains use code 3 with the position and 20 bytes. Focus losses use code 4 and end at
      // offset 12.
      if (focus) {
         setDataAndType(data, (short) 14, (short) 20);

         setDataAsInt(8, 3);
         setDataAsInt(12, xPos);
         setDataAsInt(16, yPos);
      }
      else {
         setDataAndType(data, (short) 14, (short) 12);

         setDataAsInt(8, 4);
      }
   }

   public void setKeyboardPressedCommand(DSData data, int platformVkey,
                                         int modifiers) {
      try {
         // The key builders differ only in the code at offset 8, 10 for pressed and 11 for
         // released. Failures are logged, not thrown.
         setDataAndType(data, (short) 15, (short) 20);

         setDataAsInt(8, 10);
         setDataAsInt(12, platformVkey);
         setDataAsInt(16, modifiers);

      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
   }

   public void setKeyboardReleasedCommand(DSData data, int platformVkey,
                                          int modifiers) {
      try {
         setDataAndType(data, (short) 15, (short) 20);

         setDataAsInt(8, 11);
         setDataAsInt(12, platformVkey);
         setDataAsInt(16, modifiers);

      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
   }

   public void getServerCapabilities(DSData data, boolean modifier,
                                     boolean mouse) throws IOException {
      int capabilityFlags = 0;
      setDataAndType(data, (short) 33, (short) 16);


      // Starts from whatever capability bits the buffer already holds at offset 8 after
      // setDataAndType, and adds to them.
      capabilityFlags = getDataAsInt(8);
      if (!PanelToolbar.skipGuards) {
         if (modifier == true) {
            capabilityFlags |= 4;
         }
         if (mouse == true) {
            capabilityFlags |= 1;
         }

         // Bits 8 and 2 are always added, whatever the arguments.
         capabilityFlags |= 8;
         capabilityFlags |= 2;

      }
      setDataAsInt(8, capabilityFlags);
      // getMaxReceiveSizeCapability reads back this same offset 12.
      setDataAsInt(12, 0x8000);
   }

   public void setInitEncryptKey(DSData data, byte[] key) throws IOException {
      // The length is the 12-byte header plus the key: key length at offset 8, key bytes from
      // offset 12. An empty key gives 12 and copies nothing.
      setDataAndType(data, (short) 34, (short) (12 + key.length));
      this.setDataAsInt(8, key.length);
      for (int i = 0; i < key.length; i++) {
         super.setData(key[i], 12 + i);
         if (PanelToolbar.skipGuards) {
            break;
         }
      }
   }
   public void setCombinedCommand(DSData dsData, int size) throws IOException {
      this.setDataAndType(dsData, (short) 39, (short) size);

   }

   public void setResendVideoData(DSData dsData, int firstCmdSeqNum,
                                  int sizeData) throws IOException{
      // Leaves room for sizeData 16-bit numbers from offset 12. For example, 3 gives 18 bytes,
      // filled by setResendVideoSeqNum at indexes 0 to 2.
      this.setDataAndType(dsData,(short) 36,(short)(12 +(sizeData*2)));
      this.setDataAsInt(8,firstCmdSeqNum);

   }
   public void setResendVideoSeqNum(DSData dsData, int seqNum, int index) throws IOException{
      // Writes the low 16 bits of seqNum into slot index, at offset 12 plus two per slot. It does
      // not check the index against the size set earlier.
      this.setDataAsShort(12+(index*2),(short)seqNum);


   }

   public boolean isCapabilitySet(int capability) {
      boolean returnBoolean = false;
      int capabilityFlags = 0;
      try {
         // The same word that getServerCapabilities builds at offset 8; a failed read counts as
         // unset.
         capabilityFlags = getDataAsInt(8);

         returnBoolean = ((capabilityFlags & capability) != 0);
      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
      return returnBoolean;
   }
   /**
    * Returns the maximum receive size stored in the capabilities data.
    * @return int
    */
   public int getMaxReceiveSizeCapability(){
      int maxSize = 0;
      try {
         maxSize = getDataAsInt(12);
      }
      catch (Exception ex) {
         Trace.logError(zkmToString(""), ex.getMessage(), ex);
      }
      return maxSize;

   }

   /**
    * Video packets reuse the command operand offsets: pixel start at 12 and pixel count at 16.
    */
   public int getPixelStartOffset() throws IOException {
      return getDataAsInt(12);
   }

   public int getPixelCount() throws IOException {
      return getDataAsInt(16);
   }

   public int getFrameNumber() throws IOException {
      // Frame and sequence numbers are unsigned 16-bit big-endian values in bytes 8 and 9 and
      // bytes 10 and 11, so each ranges from 0 to 65535.
      int returnInt = ((super.getData(8) << 8) & 0xFF00) |
            (super.getData(9) & 0xFF);

      return returnInt;
   }

   public int getSequenceNumber() throws IOException {
      int returnInt = ((super.getData(10) << 8) & 0xFF00) |
            (super.getData(11) & 0xFF);

      return returnInt;
   }

   public int getEncryptionSeqCtr() throws IOException {

      return getDataAsInt(isFlagSet(ENCRYPT_SEQ_CTR)?16:24);
   }

   // decodes a string with a rotating five-value XOR key
   private static String zkmToString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         int key;
         // The key position cycles every five characters, so characters 0, 5, 10 and so on share
         // the first key value.
         switch (i % 5) {
            case 0:
               key = 8;
               break;
            case 1:
               key = 120;
               break;
            case 2:
               key = 126;
               break;
            case 3:
               key = 1;
               break;
            default:
               key = 110;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }


}
