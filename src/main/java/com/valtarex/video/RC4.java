/*
 * An RC4 stream cipher. The constructor runs the key schedule over a 256-byte state, and the rc4
 * methods XOR data in place with the keystream, so the same call both encrypts and decrypts.
 * Because i and j persist in fields, each call continues the keystream.
 */
package com.valtarex.video;

public class RC4 {
	byte[] sbox;

	int i, j, byteCount;

	public RC4(byte[] key) {

		sbox = new byte[256];
		byteCount = 0;

		for (int i = 0; i < 256; i++)
			sbox[i] = (byte) i;

		int K = 0;
		for (int i = 0, j = 0; i < 256; i++) {

			byte tmp = sbox[i];
			// Masking with 0xff keeps j within 0 to 255 even for signed key bytes. An empty key
			// throws on key[0].
			j = (j + (key[K] + tmp)) & 0xff;

			byte tmp2 = sbox[j];
			sbox[j] = (byte) (tmp & 0xff);
			sbox[i] = (byte) (tmp2 & 0xff);

			K++;

			if (K >= key.length)
				K = 0;

		}
	}

	void rc4(int[] buffer, int offset) {

		/* This encodes and decodes ints */

		int CipherIndex;
		int tmp;

		for (int x = offset; x < buffer.length; x++) {
			// Each int consumes four keystream bytes, with the first one applied to its low byte.
			for (int shift = 0; shift < 4; shift++) {
				i = (i + 1) & 0xff;
				j = (sbox[i] + j) & 0xff;
				tmp = sbox[i];
				sbox[i] = sbox[j];
				sbox[j] = (byte) tmp;
				CipherIndex = ((sbox[i] & 0xff) + (sbox[j] & 0xff)) & 0xff;
				buffer[x] = buffer[x]
						^ ((sbox[CipherIndex] & 0xFF) << (8 * shift));
			}
		}
	}

	/**
	 * count is an end index: indices from offset to count minus one are processed, and byteCount
	 * grows by that many.
	 */
	void rc4(byte[] buffer, int offset, int count) {
		/* This encodes and decodes bytes */

		for (int x = offset; x < count; x++) {
			i = (i + 1) & 0xff;
			j = (sbox[i] + j) & 0xff;

			byte tmp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = tmp;

			int CipherIndex = ((sbox[i] & 0xff) + (sbox[j] & 0xff)) & 0xff;

			buffer[x] = (byte) (buffer[x] ^ sbox[CipherIndex]);

			byteCount++;
		}
	}

	public int getByteCount() {
		return byteCount;
	}

}
