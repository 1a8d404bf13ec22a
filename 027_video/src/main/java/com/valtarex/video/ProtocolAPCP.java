/*
 * Writes an outgoing session request and parses the incoming session setup reply over a socket's
 * data streams; both messages carry a fixed header followed by a parameter block padded to 32
 * bytes. sendSessionRequest frames and flushes the request, while receiveSessionSetup waits for
 * the reply's magic bytes under a read timeout, checks the header and returns the fields in an
 * ApcpSessionSetup. The static PanelToolbar.skipGuards flag makes both methods skip the framing.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ProtocolAPCP
{
  public static void sendSessionRequest(DataOutputStream out, byte channelId,
      byte subChannelId, byte sessionType, int sessionId, byte[] params)
      throws IOException
  {
    boolean g = PanelToolbar.skipGuards;
    Trace.logInfo(decodeString(""),
        decodeString("") + sessionId);
    // Blocks longer than 32 bytes are rejected; once the header is written, l1 becomes 32 and l2
    // the length, so pad is the number of zero bytes needed. Example: 5 bytes of params give 27.
    int l1 = params.length;
    int l2 = 32;
    if (!g)
    {
      if (l1 > l2)
      {
        throw new IOException(
            decodeString(""));
      }
      out.writeBytes(decodeString(""));
      out.writeInt(0x35);
      out.writeShort(0x100);
      out.writeShort(0);
      out.writeByte(channelId);
      out.writeByte(subChannelId);
      out.writeByte(sessionType);
      out.writeByte(0);
      out.writeInt(sessionId);
      // The length goes out as a single byte, which fits because of the 32-byte limit.
      out.writeByte(params.length);
      out.write(params);
      l1 = 32;
      l2 = params.length;
    }
    // pad the parameter block to 32 bytes
    int pad = l1 - l2;
    while (pad > 0)
    {
      out.writeByte(0);
      pad--;
      if (g)
        return;
    }
    out.flush();
  }

  public static ApcpSessionSetup receiveSessionSetup(DataInputStream in,
      Socket so) throws IOException, ExceptionRequestFailed
  {
    boolean g = PanelToolbar.skipGuards;
    Trace.logInfo(decodeString(""),
        decodeString(""));
    byte[] magic = new byte[4];
    // Each read waits at most 2000 ms, and up to 90 tries allow about 180 seconds; a timeout
    // leaves i at 0, so the loop tries again.
    so.setSoTimeout(2000);
    int c = 90;
    int i = 0;
    // wait for the packet magic, retrying on read timeouts
    do
    {
      try
      {
        // At end of stream read returns -1, which ends the loop; magic then stays zero and fails
        // the check below.
        i = in.read(magic);
      }
      catch (SocketTimeoutException ste)
      {
      }
      c--;
    }
    while (!g && i == 0 && c > 0);
    if (!g && c == 0)
    {
      Trace.logInfo(decodeString(""),
          decodeString(""));
      throw new IOException(decodeString(""));
    }
    else if (!g)
    {
      // Restores blocking reads and completes the magic when the first read returned fewer than 4
      // bytes.
      so.setSoTimeout(0);
      if (i > 0)
        in.readFully(magic, i, magic.length - i);
    }
    ApcpSessionSetup setup;
    if (!g && (magic[0] == 0x41 && (magic[1] == 0x50)
        && (magic[2] == 0x43) && (magic[3] == 0x50)))
    {
      int packetSize = in.readInt();
      int header = in.readShort();
      // readShort sign-extends, so the wire value 0x8100 arrives as 0xffff8100.
      if (g || header == 0xffff8100)
      {
        int stat = in.readShort();
      }
      else
      {
        throw new IOException(decodeString(""));
      }
      setup = new ApcpSessionSetup();
      setup.channelId = in.readByte();
      setup.subChannelId = in.readByte();
      setup.sessionId = in.readInt();
      setup.flags = in.readShort();
      // Reads the block length, the block, then the zero padding that fills it to 32 bytes.
      setup.data = new byte[in.readByte()];
      in.readFully(setup.data);
      i = (32 - setup.data.length);
      while (i > 0)
      {
        byte r = in.readByte();
        i--;
        if (g)
          break;
      }
    }
    else
    {
      throw new IOException(decodeString(""));
    }
    return setup;
  }
  /**
   * Same XOR scheme as PersistentStorage's decoder with different keys; for example index 3 uses
   * key 23.
   */
  private static String decodeString(String str)
  {
    char[] chars = str.toCharArray();

    for (int i = 0, j = chars.length; i < j; i++)
    {
      int m;
      switch (i % 5)
      {
        case 0:
          m = 121;
          break;

        case 1:
          m = 24;
          break;

        case 2:
          m = 76;
          break;

        case 3:
          m = 23;
          break;

        default:
          m = 39;
          break;
      }
      
      chars[i] ^= m;
    }
    return new String(chars);
  }
}
