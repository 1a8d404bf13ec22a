/*
 * Implements the RC4 stream cipher: the constructor permutes sbox from the key, and both rc4
 * overloads draw keystream bytes from the shared i, j and sbox state and XOR them into the buffer
 * in place. Because that state advances, call order decides which keystream each buffer gets.
 */
package com.valtarex.video;

public class RC4
{
	byte[] sbox;
	int i, j;
	int byteCount;

	public RC4(byte[] key)
	{
		int keyIndex = 0;
		int temp1 = 0;
		int temp2 = 0;
		int temp3 = 0;

		sbox = new byte[256];
		byteCount = 0;

		for(temp1 = 0; temp1 < 256; temp1++)
			sbox[temp1] = (byte) temp1;

		for(temp1 = keyIndex = 0; temp1 < 256; temp1++)
		{
			temp2 = sbox[temp1];
			// Signed key and sbox bytes are summed and masked with 0xFF, giving the same index as
			// unsigned arithmetic mod 256.
			temp3 += key[keyIndex];
			temp3 += temp2;
			temp3 &= 0xFF;
			sbox[temp1] = sbox[temp3];
			sbox[temp3] = (byte) (temp2 & 0xFF);

			keyIndex++;
			if (keyIndex >= key.length)
				keyIndex = 0;
		}
	}

	void rc4(int[] buf, int position)
	{
		int temp7 = 0;
		int temp6 = 0;
		int temp5 = 0;
		int temp4 = 0;
		int temp3 = 0;
		int temp2 = 0;
		int n = 0;

		for (n = position; n < buf.length; n++)
			for (temp7 = 0; temp7 < 4; temp7++)
			{
				i++;
				i &= 0xff;
				temp2 = sbox[(int) i];
				j += temp2;

				j &= 0xff;
				temp2 = sbox[(int) i];
				sbox[(int) i] = sbox[(int) j];
				sbox[(int) j] = (byte) (temp2 & 0xFF);
				temp3 = sbox[(int) i] & 0xFF;
				temp4 = sbox[(int) j] & 0xFF;
				temp5 = temp3 + temp4;
				temp5 &= 0xFF;
				temp6 = sbox[(int) temp5] & 0xFF;
				// Each int takes four keystream bytes, the first in its lowest byte; this overload
				// leaves byteCount unchanged.
				temp6 <<= temp7 * 8;
				buf[(int) n] ^= temp6;
			}
	}

	void rc4(byte[] buf, int position, int size)
	{
		int temp6 = 0;
		int temp5 = 0;
		int temp4 = 0;
		int temp3 = 0;
		int temp2 = 0;
		int n = 0;

		// Covers indexes position to size - 1, so size is an end index rather than a length.
		for (n = position; n < size; n++)
		{
			i++;
			i &= 0xff;
			temp2 = sbox[(int) i];
			j += temp2;
			j &= 0xff;
			temp2 = sbox[(int) i];
			sbox[(int) i] = sbox[(int) j];
			sbox[(int) j] = (byte) (temp2 & 0xFF);
			temp3 = sbox[(int) i] & 0xFF;
			temp4 = sbox[(int) j] & 0xFF;
			temp5 = temp3 + temp4;
			temp5 &= 0xFF;
			temp6 = sbox[(int) temp5];
			buf[(int) n] ^= temp6;
			byteCount++;
		}
	}

	public int getByteCount()
	{
		return byteCount;
	}
}
