/*
 * Holds one packet from the interface in a byte buffer, along with its command length, a type code
 * and the width of the length field that type implies. Both constructors pick a 2-byte length
 * field for type 6 and 4 bytes for every other type. getPacketLength reads the length at offsets
 * derived from the type, and setUsedLength clamps the recorded fill to the current buffer size.
 */
package com.valtarex.video;

import java.util.Arrays;

class DSData
{//Wrapper for info recieved from the dvinterface
    /**
     * setData(byte[]) can swap in an array of another size, and getSize and the clamp in
     * setUsedLength then follow the new array.
     */
    private byte[] data = new byte[8220];
    private int commandLength;
    private int type;
    private int usedLength = 0;
    private int lengthFieldSize;
    private int category;

    public DSData(int theCmdLen, int t)
    {
        commandLength = theCmdLen;
        type = t;
        if(type == 6)
        {
            lengthFieldSize = 2;
        }
        else
        {
            lengthFieldSize = 4;
        }
    }

    public DSData(int cat, int theCmdLen, int t)
    {
        category = cat;
        commandLength = theCmdLen;
        type = t;
        if(type == 6)
        {
            lengthFieldSize = 2;
        }
        else
        {
            lengthFieldSize = 4;
        }
    }

    public void setUsedLength(int x)
    {
        // A request of 9000 with the default buffer is stored as 8220.
        if (x<=data.length) 
        {
            usedLength = x;
        }
        else
        {
            usedLength = data.length;
        }
    }

    public int getUsedLength()
    {
        return usedLength;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] newData)
    {
        data = newData;
    }

    public void setData(byte index, byte value)
    {
        // The index is a byte, so only slots 0 to 127 can be reached, and a negative index throws
        // ArrayIndexOutOfBoundsException.
        data[index] = value;
    }

    public short getPacketLength()
    {
        short returnedValue;
        //lengthFieldSize tells us
        //how big a length field is in this packet
        if (lengthFieldSize==2)
        {
            // For type 6 the length is data[6] as the high byte and data[7] as the low byte, so
            // 0x01 and 0x2C give 300. Values above 0x7FFF come back negative because the result is
            // a short.
            returnedValue =(short) ((((int) data[type] << 8) & 0xFF00) |
                                (((int) data[type + 1]) & 0x00FF));
        }
        //has length field
        else if (lengthFieldSize==4)
        {
            // Only the low two bytes of the 4-byte field, at type+2 and type+3, are read.
            returnedValue =(short) ((((int) data[type + 2] << 8) & 0xFF00) |
                                (((int) data[type + 3]) & 0x00FF));
        }
        //doesn't have length field
        else
        {
            returnedValue = (short) 0;
        }
        return returnedValue;
    }

    /** 
     * clears packet header and command of current DSData packet
     */
    public void clearHeaderAndCommand()
    {
        // Zeroes the 8 header bytes plus commandLength command bytes and leaves the payload after
        // them untouched.
        for(int i = 0; i < 8 + commandLength; i++) {
            data[ i ] = 0;
        }
        
    } 
    
    public int getSize()
    {
        return data.length;
    }
    
    
    private void clearAll()
    {
        Arrays.fill(data, (byte)0x00);
    }

    public byte getInfo(int index)
    {
        return(data[index]);
    }

}
