/*
 * RC4 stream cipher: the constructor's key schedule permutes sbox, and both rc4 methods XOR data
 * in place with keystream. They share sbox, i and j, so each call resumes the keystream where the
 * previous one stopped. Repeating the same calls on a fresh instance with the same key restores
 * the data.
 */
package com.valtarex.video;

public class RC4
{

	byte[] sbox=null;
	int byteCount=0;
	int i;
	int j;
	
	public RC4(byte[] key)
	{
		sbox = new byte[256];
		int k=0;
		int p=0;
		
		for (int b=0;b<256;b++)
			sbox[b] = (byte)b;

		for (int b=0;b<256;b++)
		{
			p = p + (sbox[b]&0xFF) + (key[k]&0xFF);
			p = p & 0xFF;
			
			int xorvalue = (sbox[b]&0xFF);
			sbox[b]=sbox[p];
			sbox[p]=(byte)xorvalue;
			
			k++;
			// The key repeats cyclically, so a 5-byte key feeds key[0..4] and then key[0] again;
			// the key needs at least one byte.
			if ( k >= key.length )
				k=0;
		}
		
	}

	// This variant XORs every int from offset to the end of the array, one keystream byte per byte of the int, lowest byte first
	void rc4( int[] ints, int offset )
	{
		for ( int b=offset;b<ints.length;b++)
		{
			for (int bb=0;bb<4;bb++)
			{
				i=(i+1)&0xFF;
				int index1=i;
				j=(j+(sbox[index1]&0xFF))&0xFF;
				int index2=j;
				byte t=sbox[index1];
				sbox[index1]=sbox[index2];
				sbox[index2]=t;
				int boxvalue1=sbox[index1]&0xFF;
				int boxvalue2=sbox[index2]&0xFF;
				int boxvalue3=(boxvalue1+boxvalue2)&0xFF;
				int value=sbox[boxvalue3]&0xFF;
				ints[b] = ints[b]^(value<<(bb*8));
			}
		}
	}

	void rc4( byte[] bytes, int start, int end )
	{
		for ( int b=start;b<end;b++)
		{
			i=(i+1)&0xFF;
			int index1=i;
			j=(j+(sbox[index1]&0xFF))&0xFF;
			int index2=j;
			byte t=sbox[index1];
			sbox[index1]=sbox[index2];
			sbox[index2]=t;
			int boxvalue1=sbox[index1]&0xFF;
			int boxvalue2=sbox[index2]&0xFF;
			int boxvalue3=(boxvalue1+boxvalue2)&0xFF;
			int value=sbox[boxvalue3]&0xFF;
			bytes[b] = (byte)(bytes[b]^(value));
			byteCount++;
		}
	}
	
	public int getByteCount() {
		return byteCount;
	}
		
}
