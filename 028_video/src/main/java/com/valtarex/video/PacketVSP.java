/*
 * Abstract base for packets whose command payload begins at headerLength2, holding that offset and
 * commandLength for its helpers. Each setCommand overload passes the request id and a length to
 * the inherited setDataAndType, then writes its arguments big-endian into the data's bytes
 * starting at headerLength2. Subclasses supply the resolution getters that the two sanity checks
 * compare against caller limits. getUsers walks a count byte and a list of length-prefixed names
 * starting at the same payload offset.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

public abstract class PacketVSP extends Packet
{

	/**
	 * Payload offset kept here because the inherited header length is not read back by this class;
	 * getters and setCommand index from it.
	 */
	private int headerLength2;
	private int commandLength;

	private static final String[] strings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	public PacketVSP()
	{
		// Default layout is an 8-byte header, 16-byte command, and a 2-byte message length at
		// offset 6.
		super( 8, 16, 6, 2);
		headerLength2 = 8;
		commandLength = 16;
	}

	public PacketVSP(int header, int cmd_len, int msg_len_offset, int msg_len_size)
	{
		super(header, cmd_len, msg_len_offset, msg_len_size);
		headerLength2 = header;
		commandLength = cmd_len;
	}

	public PacketVSP(DSData dsData, int i, int j, int k, int l)
	{
		super(dsData, i, j, k, l);
		headerLength2 = i;
		commandLength = j;
	}

	//Simple method that just compares the values.
	public boolean isVideoResolutionSane(int aWidth, int aHeight) throws IOException
	{
		try
		{
			// Bounds are inclusive, so with limits 1920x1080 a width of 1920 passes and 1921
			// fails. Each check calls the getter again rather than caching the value.
			if (getYResolution()<0)
			{
				return false;
			}
			if (getYResolution()>aHeight)
			{
				return false;
			}
			if (getXResolution()<0)
			{
				return false;
			}
			if (getXResolution()>aWidth)
			{
				return false;
			}
		}
		catch (IOException e)
		{
			throw e;
		}

		return true;


	}

	// Test to see if the video resolution is within valid values
	public boolean isMaxDisplayResponseSane(int aWidth, int aHeight) throws IOException
	{
		try
		{
			// Applies the same inclusive checks as isVideoResolutionSane, and any IOException from
			// the getters is rethrown unchanged.
			if (getYResolution()<0)
			{
				return false;
			}
			if (getYResolution()>aHeight)
			{
				return false;
			}
			if (getXResolution()<0)
			{
				return false;
			}
			if (getXResolution()>aWidth)
			{
				return false;
			}
		}
		catch (IOException e)
		{
			throw e;
		}

		return true;


	}


	//WIDTH;
	public abstract short getXResolution() throws IOException;

	//HEIGHT
	public abstract short getYResolution() throws IOException;

  public void setCommand(DSData data, short reqid){
    // The byte overloads pass commandLength unchanged, so their one to four payload bytes must fit
    // within it.
    this.setDataAndType(data, reqid, (short)this.commandLength);
  }

  public void setCommand(DSData data, short reqid, byte bt){
    this.setDataAndType(data, reqid, (short)this.commandLength);
    data.getData()[headerLength2] = bt;
  }
  public void setCommand(DSData data, short reqid, byte bt1, byte bt2){
    this.setDataAndType(data, reqid, (short)this.commandLength);
    byte[] dataBytes = data.getData();
    dataBytes[headerLength2] = bt1;
    dataBytes[headerLength2+1] = bt2;
  }
  public void setCommand(DSData data, short reqid, byte bt1, byte bt2, byte bt3){
    this.setDataAndType(data, reqid, (short)this.commandLength);
    byte[] dataBytes = data.getData();
    dataBytes[headerLength2] = bt1;
    dataBytes[headerLength2+1] = bt2;
    dataBytes[headerLength2+2] = bt3;
  }
  public void setCommand(DSData data, short reqid, byte bt1, byte bt2, byte bt3, byte bt4){
    this.setDataAndType(data, reqid, (short)this.commandLength);
    byte[] dataBytes = data.getData();
    dataBytes[headerLength2] = bt1;
    dataBytes[headerLength2+1] = bt2;
    dataBytes[headerLength2+2] = bt3;
    dataBytes[headerLength2+3] = bt4;
  }

  public void setCommand(DSData data, short reqid, byte bt1, byte bt2, short sh1){
    this.setDataAndType(data, reqid, (short)this.commandLength);
    byte[] dataBytes = data.getData();

    dataBytes[headerLength2] = bt1;
    dataBytes[headerLength2+1] = bt2;

    // The short goes big-endian after the two bytes, for example 0x0102 becomes 01 02 at offsets
    // +2 and +3.
    dataBytes[headerLength2+2] = (byte)((sh1 >> 8) & 0x000000FF);
    dataBytes[headerLength2+3] = (byte)(sh1 & 0x000000FF);


  }

  public void setCommand(DSData data, short reqid, int i1){
    // Only this overload grows the declared length, by 4 bytes, and 0x01020304 is stored as 01 02
    // 03 04 at headerLength2.
    this.setDataAndType(data, reqid, (short)(this.commandLength + 4)); // +4 to store i1

    byte[] dataBytes = data.getData();

    dataBytes[headerLength2+0] = (byte)((i1 >> 24) & 0x000000FF);
    dataBytes[headerLength2+1] = (byte)((i1 >> 16) & 0x000000FF);
    dataBytes[headerLength2+2] = (byte)((i1 >> 8) & 0x000000FF);
    dataBytes[headerLength2+3] = (byte)(i1 & 0x000000FF);
  }

	public boolean getEnableScaling() throws IOException
	{
		// getEnableScaling, getReason and getNumberOfUsers all read the same byte at
		// headerLength2, so which one applies depends on the packet type.
		return getData(this.headerLength2) != 0;
	}

	public byte getReason()
	{
		return getData(this.headerLength2);
	}

	public byte getNumberOfUsers()
	{
		return getData(this.headerLength2);
	}

	public String[] getUsers(int indic)
	{
		byte numUsers = getNumberOfUsers();
		byte[] dataBytes = getData().getData();
		String[] users = new String[numUsers];
		// Index starts at 1 to skip the count byte.
		int i = 1;
		int i1 = 0;
		// each user entry is a length byte followed by the name bytes
		while (i1 < numUsers)
		{
			byte byte0 = dataBytes[headerLength2 + i++];
			if (indic == 1)   {
				// With count 2 and entries 3 'abc' and 2 'xy', indic 1 yields "abc" and "xy",
				// while any other indic drops each name's last byte, giving "ab" and "x". The
				// index still advances by the full length byte either way.
				users[i1] = new String(dataBytes, headerLength2 + i, byte0);
			}
			else
				users[i1] = new String(dataBytes, headerLength2 + i, byte0-1);
			Trace.logInfo(strings[3],strings[0]+i1+strings[1]+byte0+strings[2]+users[i1]);
			i += byte0;
			i1++;
			// Stops early when ApplianceSession.flag is non-zero, leaving later array slots null.
			if (ApplianceSession.flag != 0)
				break;
		}
		return users;
	}

    
    private static char[] toXorChars(String str)
    {
        char[] cArray = str.toCharArray();
        // A one-character input gets an extra XOR before the rotating keys in xorDecode.
        if (cArray.length < 2) cArray[0] = (char)(cArray[0] ^ 0x2e);
        return cArray;
    }
    
    private static String xorDecode(char[] cArray)
    {
        int i = 0;
        for(int ik = cArray.length; ik > i; i++)
        {
            // Same in-place scheme as the other packet class but with its own five keys, chosen by
            // index mod 5.
            switch(i % 5)
            {
                case 0:
                    cArray[i] = (char)(cArray[i] ^ 0x70);
                    break;
                case 1:
                    cArray[i] = (char)(cArray[i] ^ 0xe);
                    break;
                case 2:
                    cArray[i] = (char)(cArray[i] ^ 0x31);
                    break;
                case 3:
                    cArray[i] = (char)(cArray[i] ^ 0x1a);
                    break;
                default:
                    cArray[i] = (char)(cArray[i] ^ 0x2e);
                    break;
            }
        }

        return new String(cArray).intern();
    }
}
