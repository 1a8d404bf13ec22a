package com.valtarex.video;

/**
 * Block cipher operations in ECB, CBC, CFB64 and OFB64 modes.
 *
 */
interface DesCipher
{
	void ecb_encrypt(byte[] arg1, int arg2, byte[] arg3, int arg4, boolean arg5);
	void cbc_encrypt(byte[] arg1, int arg2, int arg3, byte[] arg4, int arg5, byte[] arg6, boolean arg7);
	void cfb64_encrypt(byte[] arg1, int arg2, int arg3, byte[] arg4, int arg5, byte[] arg6, int[] arg7, boolean arg8);
	void ofb64_encrypt(byte[] arg1, int arg2, int arg3, byte[] arg4, int arg5, byte[] arg6, int[] arg7);
}
