/*
 * Reads and writes fields of a packet whose bytes are held by PacketVSP: the 32-bit word at offset
 * 4 holds header flags and two 3-bit sequence numbers, and byte 7 holds the packet type. Each
 * command builder first calls setDataAndType with a type code and total length, then writes
 * big-endian ints at offsets 8, 12 and 16. Readers decode the same offsets for LED state,
 * capabilities, pixel ranges, frame numbers and counters. Most methods branch on the static
 * PanelToolbar.flag, and the normal decoding runs only when it is zero. The extended field, fixed
 * per instance, selects between two header bit layouts.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

class PacketAERP extends PacketVSP {
   /**
    * Set only by the constructors; it decides whether byte 7 is a full type byte and which header
    * bits mark frame start and end.
    */
   private boolean extended;
   /**
    * Starts at -1 in both constructors and changes only through the setter; the getter returns it
    * as stored.
    */
   private short xResolution;
   private short yResolution;
   /**
    * Built once at class load; the ten entries are log labels passed to Trace, and each catch
    * block or log call uses its own index.
    */
   private static final String[] decodedStrings = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
   };

   /**
    * XORs each character with a key picked by its position modulo 5, so the key repeats every five
    * characters; applying the same routine twice gives back the input, and the result is interned.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int index = 0; index < chars.length; index++) {
         int mask;
         switch(index % 5) {
            case 0:
               mask = 113;
               break;
            case 1:
               mask = 118;
               break;
            case 2:
               mask = 48;
               break;
            case 3:
               mask = 33;
               break;
            default:
               mask = 69;
               break;
         }
         chars[index] = (char)(chars[index] ^ mask);
      }
      return new String(chars).intern();
   }

   public PacketAERP(boolean extended) {
      super(8, 8, 0, 4);
      this.extended = extended;
      this.xResolution = -1;
      this.yResolution = -1;
   }

   public PacketAERP(DSData data, boolean extended) {
      super(data, 8, 8, 0, 4);
      this.extended = extended;
      this.xResolution = -1;
      this.yResolution = -1;
   }

   /**
    * When PanelToolbar.flag is nonzero this returns 1 or 0 from the extended field instead of
    * reading the buffer.
    */
   public byte getPacketType() {
      byte packetType = super.getData(7);
      boolean flag = this.extended;
      if(PanelToolbar.flag == 0) {
         if(flag) {
            return packetType;
         }

         // without the extended format only the low six bits hold the type
         packetType = (byte)(packetType & 63);
         // For example, a stored byte 0xC2 gives 0xC2 & 63 = 2 here.
         return packetType;
      }

      return (byte)(flag ? 1 : 0);
   }

   @Override
   public void setPacketType(short type) {
      int flag = PanelToolbar.flag;
      byte current = super.getData(7);
      boolean isExtended = this.extended;
      byte value;
      if(flag == 0) {
         if(isExtended) {
            value = (byte)type;
         } else {
            // keep the upper two bits of the existing byte
            value = (byte)((byte)(current & -64) | (byte)(type & 63));
         }
      } else {
         value = (byte)(isExtended ? 1 : 0);
      }
      super.setData(value, 7);
   }

   @Override
   public void setPacketRecognizablePattern() {
   }

   @Override
   public boolean isRecognizablePattern() {
      // Always false, and the setter above leaves the buffer unchanged.
      return false;
   }

   /**
    * The three LED readers test bits 0, 1 and 2 of the int at offset 8; status 6 reports Num Lock
    * and Caps Lock on and Scroll Lock off.
    */
   public boolean isLEDStatusScrollLock() throws IOException {
      int status = this.getDataAsInt(8);
      int bit = status & 1;
      if(PanelToolbar.flag == 0) {
         bit = bit != 0 ? 1 : 0;
      }
      return bit != 0;
   }

   public boolean isLEDStatusNumLock() throws IOException {
      int status = this.getDataAsInt(8);
      int bit = status & 2;
      // Normalizing to 0 or 1 is needed because the following & 1 would drop the bit-1 value of
      // status & 2.
      if(PanelToolbar.flag == 0) {
         bit = bit != 0 ? 1 : 0;
      }
      return (bit & 1) != 0;
   }

   public boolean isLEDStatusCapsLock() throws IOException {
      int status = this.getDataAsInt(8);
      // Logs the raw status word before the Caps Lock bit is tested.
      Trace.logInfo(decodedStrings[1], decodedStrings[2] + status);
      int bit = status & 4;
      if(PanelToolbar.flag == 0) {
         bit = bit != 0 ? 1 : 0;
      }
      return (bit & 1) != 0;
   }

   /**
    * Tests bit 6 (64) of the header in the normal layout and bit 8 (256) when extended; any
    * exception is logged and the result stays false.
    */
   public boolean isStartOfFrame() throws IOException {
      int flag = PanelToolbar.flag;
      int result = 0;

      try {
         int header = this.getDataAsInt(4);
         int bit = this.extended ? 1 : 0;
         if(flag == 0) {
            if(bit == 0) {
               return (header & 64) != 0;
            }

            bit = header & 256;
            bit = bit != 0 ? 1 : 0;
         }
         result = bit;
      } catch (Exception e) {
         Trace.logError(decodedStrings[4], e.getMessage(), e);
      }

      return result != 0;
   }

   /**
    * Same scheme as isStartOfFrame, using bit 7 (128) normally and bit 9 (512) when extended.
    */
   public boolean isEndOfFrame() throws IOException {
      int flag = PanelToolbar.flag;
      int result = 0;

      try {
         int header = this.getDataAsInt(4);
         int bit = this.extended ? 1 : 0;
         if(flag == 0) {
            if(bit == 0) {
               return (header & 128) != 0;
            }

            bit = header & 512;
            bit = bit != 0 ? 1 : 0;
         }
         result = bit;
      } catch (Exception e) {
         Trace.logError(decodedStrings[3], e.getMessage(), e);
      }

      return result != 0;
   }

   /**
    * True if any bit of mask is set in the header word; the result is normalized to 0 or 1 so
    * masks above bit 0 survive the final & 1.
    */
   public boolean isFlagSet(int mask) {
      int result = 0;

      try {
         int header = this.getDataAsInt(4);
         int bit = header & mask;
         if(PanelToolbar.flag == 0) {
            bit = bit != 0 ? 1 : 0;
         }
         result = bit;
      } catch (Exception e) {
         Trace.logError(decodedStrings[7], e.getMessage(), e);
      }

      return (result & 1) != 0;
   }

   /**
    * Read-modify-write that can only add bits, never clear them; errors are logged and swallowed,
    * so the caller cannot tell that the header was not updated.
    */
   public void setFlag(int mask) {
      try {
         int header = this.getDataAsInt(4);
         mask = header | mask;
         this.setDataAsInt(4, mask);
      } catch (Exception e) {
         Trace.logError(decodedStrings[9], e.getMessage(), e);
      }

   }

   /**
    * Bit 17 marks the field present, and shifting by 21 puts the value in bits 21 to 23, which is
    * bits 5 to 7 of byte 5. Values 0 to 7 fit there, and because setFlag only ORs, a second call
    * merges with the first.
    */
   public void setSeqNumSent(int seqNum) {
      this.setFlag(131072);
      seqNum <<= 21;
      this.setFlag(seqNum);
   }

   public boolean isSeqNumSentSet() {
      return this.isFlagSet(131072);
   }

   /**
    * With PanelToolbar.flag zero, types 2, 3 and 4 count as video; otherwise only type 2 does.
    */
   public boolean isVideoPacket() {
      int flag = PanelToolbar.flag;
      byte type = this.getPacketType();
      int bits = type == 2 ? 1 : 0;
      if(flag == 0) {
         if(bits == 0) {
            bits = type == 3 ? 1 : 0;
            if(bits == 0 && type != 4) {
               return false;
            }
         }
         bits = 1;
      }

      return (bits & 1) != 0;
   }

   /**
    * Bit 16 marks the field present and the value goes to bits 18 to 20, which is bits 2 to 4 of
    * byte 5; values above 7 reach the sent-number bits.
    */
   public void setSeqNumRecv(int seqNum) {
      this.setFlag(65536);
      seqNum <<= 18;
      this.setFlag(seqNum);
   }

   /**
    * Returns -1 when the presence bit is clear. Otherwise it extracts the value from byte 5; for
    * example, byte 0x15 gives (0x15 >> 2) & 7 = 5.
    */
   public int getSeqNumRecv() {
      int seqNumRecv = this.isFlagSet(65536) ? 1 : 0;
      if(PanelToolbar.flag == 0) {
         if(seqNumRecv == 0) {
            return -1;
         }

         seqNumRecv = super.getData(5);
      }

      return seqNumRecv >> 2 & 7;
   }

   /**
    * Returns -1 when the presence bit is clear. For example, after setSeqNumSent(5) byte 5 is
    * 0xA2, and the signed shift (-94 >> 5) & 7 still yields 5.
    */
   public int getSeqNumSent() {
      int seqNumSent = this.isFlagSet(131072) ? 1 : 0;
      if(PanelToolbar.flag == 0) {
         if(seqNumSent == 0) {
            return -1;
         }

         seqNumSent = super.getData(5);
      }

      return seqNumSent >> 5 & 7;
   }

   // big-endian 32-bit value starting at the given offset
   public int getDataAsInt(int offset) throws IOException {
      // Each byte is masked because getData returns a signed byte: bytes 00 01 FF 10 give
      // 0x0001FF10, whereas an unmasked 0xFF would sign-extend and set every higher bit.
      return super.getData(offset) << 24 & -16777216 | super.getData(offset + 1) << 16 & 16711680
            | super.getData(offset + 2) << 8 & '\uff00' | super.getData(offset + 3) & 255;
   }

   /**
    * Writes the most significant byte first, matching getDataAsInt, so value 7 becomes 00 00 00
    * 07.
    */
   public void setDataAsInt(int offset, int value) throws IOException {
      super.setData((byte)(value >> 24 & 255), offset + 0);
      super.setData((byte)(value >> 16 & 255), offset + 1);
      super.setData((byte)(value >> 8 & 255), offset + 2);
      super.setData((byte)(value & 255), offset + 3);
   }

   /**
    * Same big-endian order for a 16-bit value; only the two bytes at offset and offset + 1 change.
    */
   public void setDataAsShort(int offset, short value) throws IOException {
      super.setData((byte)(value >> 8 & 255), offset + 0);
      super.setData((byte)(value & 255), offset + 1);
   }

   @Override
   public short getXResolution() {
      return this.xResolution;
   }

   @Override
   public short getYResolution() {
      return this.yResolution;
   }

   public void setXResolution(short xResolution) {
      this.xResolution = xResolution;
   }

   public void setYResolution(short yResolution) {
      this.yResolution = yResolution;
   }

   /**
    * A nonzero amount builds a 16-byte packet with action 7 and the amount. Otherwise it builds a
    * 20-byte packet with action 0 and the coordinates. When PanelToolbar.flag is nonzero, the
    * first form is overwritten by the second.
    */
   public void setCmdMouseData(DSData data, short amount, short x, short y) throws IOException {
      if(amount != 0) {
         this.setDataAndType(data, (short)14, (short)16);
         this.setDataAsInt(8, 7);
         this.setDataAsInt(12, amount);
         if(PanelToolbar.flag == 0) {
            return;
         }
      }

      this.setDataAndType(data, (short)14, (short)20);
      this.setDataAsInt(8, 0);
      this.setDataAsInt(12, x);
      this.setDataAsInt(16, y);
   }

   /**
    * Button 1 maps to 16, button 2 to 8 and button 3 to 4. Buttons are checked in order 1, 2, 3,
    * and each one that applies sets the action, 1 for down and 2 for up, so the last one wins. For
    * example, button1Down with button3Up gives buttons 20 and action 2, and no input gives 0 with
    * action 2.
    */
   public void setCmdMouseData(DSData data, boolean button1Down, boolean button2Down, boolean button3Down, boolean button1Up, boolean button2Up, boolean button3Up) throws IOException {
      int flag = PanelToolbar.flag;
      int buttons = 0;
      int action = 2;
      this.setDataAndType(data, (short)14, (short)16);
      if(flag != 0) {
         buttons = button1Up ? 1 : 0;
      } else {
         if(button1Up && !button1Down) {
            action = 2;
            buttons |= 16;
         }
         if(button1Down) {
            action = 1;
            buttons |= 16;
         }
         if(button2Up && !button2Down) {
            action = 2;
            buttons |= 8;
         }
         if(button2Down) {
            action = 1;
            buttons |= 8;
         }
         if(button3Up && !button3Down) {
            action = 2;
            buttons |= 4;
         }
         if(button3Down) {
            action = 1;
            buttons |= 4;
         }
      }

      this.setDataAsInt(8, action);
      this.setDataAsInt(12, buttons);
   }

   /**
    * Focus gained sends action 3 with x and y in a 20-byte packet; focus lost sends action 4 in a
    * 12-byte packet.
    */
   public void setCmdMouseFocus(DSData data, boolean hasFocus, int x, int y) throws IOException {
      if(hasFocus) {
         this.setDataAndType(data, (short)14, (short)20);
         this.setDataAsInt(8, 3);
         this.setDataAsInt(12, x);
         this.setDataAsInt(16, y);
         if(PanelToolbar.flag == 0) {
            return;
         }
      }

      this.setDataAndType(data, (short)14, (short)12);
      this.setDataAsInt(8, 4);
   }

   /**
    * Key press and release share the type 15, 20-byte layout and differ only in action 10 versus
    * 11; failures are logged, not thrown.
    */
   public void setKeyboardPressedCommand(DSData data, int keyCode, int modifiers) {
      try {
         this.setDataAndType(data, (short)15, (short)20);
         this.setDataAsInt(8, 10);
         this.setDataAsInt(12, keyCode);
         this.setDataAsInt(16, modifiers);
      } catch (Exception e) {
         Trace.logError(decodedStrings[8], e.getMessage(), e);
      }

   }

   public void setKeyboardReleasedCommand(DSData data, int keyCode, int modifiers) {
      try {
         this.setDataAndType(data, (short)15, (short)20);
         this.setDataAsInt(8, 11);
         this.setDataAsInt(12, keyCode);
         this.setDataAsInt(16, modifiers);
      } catch (Exception e) {
         Trace.logError(decodedStrings[0], e.getMessage(), e);
      }

   }

   /**
    * Starts from whatever int is already at offset 8 after setDataAndType, ORs in 4 and 1 as
    * requested and always adds 8 and 2. For example, 0 with only withBit4 becomes 14. Offset 12 is
    * set to 32768.
    */
   public void getServerCapabilities(DSData data, boolean withBit4, boolean withBit1) throws IOException {
      int flag = PanelToolbar.flag;
      this.setDataAndType(data, (short)33, (short)16);
      int capabilities = this.getDataAsInt(8);
      int value = withBit4 ? 1 : 0;
      if(flag == 0) {
         if(withBit4) {
            capabilities |= 4;
         }
         if(withBit1) {
            capabilities |= 1;
         }
         value = capabilities | 8 | 2;
      }

      this.setDataAsInt(8, value);
      this.setDataAsInt(12, 32768);
   }

   /**
    * Total length is 12 header bytes plus the key bytes, which start at offset 12; an empty key
    * leaves only the header and its zero length field.
    */
   public void setInitEncryptKey(DSData data, byte[] key) throws IOException {
      int flag = PanelToolbar.flag;
      this.setDataAndType(data, (short)34, (short)(key.length + 12));
      this.setDataAsInt(8, key.length);

      int index = 0;
      while(index < key.length) {
         super.setData(key[index], index + 12);
         index++;
         if(flag != 0) {
            break;
         }
      }
   }

   public void setCombinedCommand(DSData data, int length) throws IOException {
      // The length is cast to short, so values above 32767 wrap.
      this.setDataAndType(data, (short)39, (short)length);
   }

   public void setResendVideoData(DSData data, int frameNumber, int count) throws IOException {
      // Reserves 2 bytes per sequence number after the 12-byte header; count 3 gives length 18,
      // filled by setResendVideoSeqNum at offsets 12, 14 and 16.
      this.setDataAndType(data, (short)36, (short)(count * 2 + 12));
      this.setDataAsInt(8, frameNumber);
   }

   public void setResendVideoSeqNum(DSData data, int seqNum, int index) throws IOException {
      // index must be below the count given to setResendVideoData, or the write goes past the
      // reserved length.
      this.setDataAsShort(index * 2 + 12, (short)seqNum);
   }

   /**
    * Reads the same word that getServerCapabilities writes and normalizes the masked value;
    * failures are logged and give false.
    */
   public boolean isCapabilitySet(int mask) {
      int result = 0;

      try {
         int capabilities = this.getDataAsInt(8);
         int bit = capabilities & mask;
         if(PanelToolbar.flag == 0) {
            bit = bit != 0 ? 1 : 0;
         }
         result = bit;
      } catch (Exception e) {
         Trace.logError(decodedStrings[5], e.getMessage(), e);
      }

      return (result & 1) != 0;
   }

   /**
    * Returns 0 when reading fails.
    */
   public int getMaxReceiveSizeCapability() {
      int maxSize = 0;

      try {
         maxSize = this.getDataAsInt(12);
      } catch (Exception e) {
         Trace.logError(decodedStrings[6], e.getMessage(), e);
      }

      return maxSize;
   }

   public int getPixelStartOffset() throws IOException {
      return this.getDataAsInt(12);
   }

   public int getPixelCount() throws IOException {
      return this.getDataAsInt(16);
   }

   public int getFrameNumber() throws IOException {
      // Unsigned 16-bit value from bytes 8 and 9; 0x01 and 0xFF give 511.
      return (super.getData(8) << 8) & '\uff00' | super.getData(9) & 255;
   }

   public int getSequenceNumber() throws IOException {
      return (super.getData(10) << 8) & '\uff00' | super.getData(11) & 255;
   }

   /**
    * When PanelToolbar.flag is nonzero it returns only whether bit 11 is set; otherwise the buffer
    * must hold four bytes from the chosen offset, 24 or 16.
    */
   public int getEncryptionSeqCtr() throws IOException {
      int offset = 24;
      boolean flagSet = this.isFlagSet(2048);
      if(PanelToolbar.flag != 0) {
         return flagSet ? 1 : 0;
      }

      // the counter sits eight bytes earlier when flag 2048 is set
      if(flagSet) {
         offset -= 8;
      }

      return this.getDataAsInt(offset);
   }
}
