/*
 * RC4 stream cipher. The constructor runs the key-scheduling pass over a 256-byte permutation.
 * crypt XORs a byte range in place with the keystream, keeping i, j and the permutation between
 * calls, so consecutive calls continue one stream. Encrypting and decrypting are the same
 * operation, and byteCount totals the bytes processed.
 */
package com.valtarex.video;

public class RC4 {
   byte[] state;
   int i;
   int j;
   int byteCount;

   /**
    * The key must be non-empty, since key[0] is read on the first round.
    */
   public RC4(byte[] key) {
      int flag = ApplianceSession.flag;
      this.state = new byte[256];
      this.byteCount = 0;

      int index;
      for (index = 0;
           index < 256;
           index++) {
         this.state[index] = (byte) index;
         if (flag != 0) {
            break;
         }
      }
      index = 0;
      int swapIndex = 0;
      for (int position = 0;
           position < 256;
           position++) {
         byte current = this.state[position];
         // Bytes are signed, and the & 255 masks the sum to 0..255; for swapIndex 3, key byte -1
         // and state byte -56 (200 unsigned), -54 & 255 gives 202.
         swapIndex = swapIndex + key[index] + current & 255;
         byte other = this.state[swapIndex];
         this.state[swapIndex] = (byte) (current & 255);
         this.state[position] = (byte) (other & 255);
         index++;
         if (index >= key.length) {
            index = 0;
         }
         if (flag != 0) {
            break;
         }
      }
   }

   /**
    * end is exclusive; bytes start..end-1 of data are changed in place.
    */
   void crypt(byte[] data, int start, int end) {
      int flag = ApplianceSession.flag;
      int position = start;
      while(true) {
         if (position >= end) {
            return;
         }
         this.i = this.i + 1 & 255;
         // state[i] is signed here, but masking with 255 gives the same index as the unsigned sum.
         this.j = this.state[this.i] + this.j & 255;
         byte swap = this.state[this.i];
         this.state[this.i] = this.state[this.j];
         this.state[this.j] = swap;
         // Uses the unsigned values of the swapped pair; for example, 200 and 100 give 300 & 255 =
         // 44.
         int keyIndex = (this.state[this.i] & 255) +
               (this.state[this.j] & 255) & 255;
         byte keyByte = this.state[keyIndex];
         data[position] = (byte) (data[position] ^ keyByte);
         this.byteCount++;
         if (flag != 0) {
            break;
         }
         position++;
         if (flag != 0) {
            break;
         }
      }
   }

   public int getByteCount() {
      return this.byteCount;
   }
}
