/*
 * Sends one authentication request over a pair of endian-aware streams and reports whether the
 * other side accepted it. DSConnectAuth packs the local address, flags, session id, application
 * mode and a packet structure string into a fixed-layout header, encrypts it through Des, and
 * writes the encrypted pieces behind a size prefix. It then reads a four-int response header and
 * treats a zero in the third field as success. On failure it stores a message in lastError.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.InetAddress;

public class DSAuthImpersonator
{
    private String lastError = "";
    /*
     * Builds an encrypted authentication request, sends it and checks the
     * response header.
     */
    public boolean DSConnectAuth(DataOutputStreamEndian out,DataInputStreamEndian in,String username,int sessionId,int appMode) throws IOException
    {
        Trace.logInfo(xorString(""),xorString(""));
        boolean returnValue = false;
    
        int headerLength = 46;
        short flags = 0x2000;
        byte[] keyBytes = new byte[]{};
        
        String receiver  = xorString("");
        String packetStructure  = xorString("");
        final String firstBytes =  xorString("");
        final String reserved2LastBytes = xorString("");
        
        //                              header len    8 receiver     command len   transaction id       auth data len
        byte[] header = new byte[headerLength+packetStructure.length()+1+4+4];
        System.arraycopy(firstBytes.getBytes(), 0, header, 0, firstBytes.length());
        System.arraycopy(EndianXForm.transFormArray(header.length), 0, header, 4, 4);
        System.arraycopy(receiver.getBytes(), 0, header, 8, receiver.length());
        
        // getLocalHost can throw UnknownHostException, an IOException, which propagates to the
        // caller before anything is written. The local address takes offset 28, the flags 32, the
        // session id 34 and the app mode 38.
        System.arraycopy(EndianXForm.transForm(InetAddress.getLocalHost().getAddress()), 0, header, headerLength-18, 4);
        System.arraycopy(EndianXForm.transFormArray(flags), 0, header, headerLength-14, 2);
        System.arraycopy(EndianXForm.transFormArray(sessionId), 0, header, headerLength-12, 4);
        System.arraycopy(EndianXForm.transFormArray(appMode), 0, header, headerLength-8, 4);
        // The length written here counts the structure plus the zero byte left after it, so it
        // matches the span that starts at offset 46.
        System.arraycopy(EndianXForm.transFormArray(packetStructure.length()+1), 0, header, headerLength-4, 4);
        System.arraycopy(packetStructure.getBytes(), 0, header, headerLength, packetStructure.length());
        System.arraycopy(EndianXForm.transFormArray(0), 0, header, headerLength+packetStructure.length()+1, 4);
        System.arraycopy(reserved2LastBytes.getBytes(), 0, header, headerLength+packetStructure.length()+1+4, reserved2LastBytes.length());
        
        EncryptedMessage encryptedIt;
        encryptedIt = Des.DESEncryptMessage(header,keyBytes);
        
        out.writeBytes(xorString(""));
        out.writeIntEndian(20+encryptedIt.a+4);
        out.writeIntEndian(1);	/* version */
        out.writeIntEndian(0);	/* key num */
        // The encrypted length is written twice, once through writeIntEndian and once through
        // plain writeInt.
        out.writeIntEndian(encryptedIt.a);
        out.writeInt(encryptedIt.a);
        out.write(encryptedIt.b);	/* key */
        out.write(encryptedIt.c);			/* nonce */
        out.write(encryptedIt.d);	/* data */
        out.writeBytes(xorString(""));
        // Flushing puts the whole request on the wire before the blocking reads below wait for a
        // reply.
        out.flush();
        
        //look at the response header
        int magic = in.readIntEndian();
        int respSize = in.readIntEndian(); //len
        // Only this field decides the result; the magic, size and decoded-length values are read
        // just to consume the response header.
        int reqId = in.readIntEndian();    //rid
        int declen = in.readIntEndian();   //declen
        
        
        int authState = reqId;
        
        // Zero means success; any other value returns false and replaces lastError.
        switch(authState)
        {
            case (0):
                returnValue = true;
                break;
            default:
                // something failed
                returnValue = false;
                lastError = xorString(""); 
        }
        return returnValue;
    }
    /**
     * XORs each character with one of five constants chosen by its index modulo 5, so applying it
     * twice gives back the input.
     */
    private static String xorString(String text2){
	 char[] cA = text2.toCharArray();
	 int length=cA.length;
   	 for (int i=0;i<length;i++ ) {
   	   char current= cA[i];
   	  switch (i%5) {
   	  	case 0:
   	  		current = (char) (((current)) ^83);
   	  		break;
   	  	case 1:
   	  		current = (char) (((current)) ^28);
   	  		break;
   	  	case 2:
   	  		current = (char) (((current)) ^20);
   	  		break;
   	  	case 3:
   	  		current = (char) (((current)) ^80);
   	  		break;
   	  	default:
   	  		current = (char) (((current)) ^89);
   	  }
   	  cA[i] =current ;
   	}
   	return new String(cA);
  	
}
}
