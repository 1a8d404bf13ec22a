package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/*
 *	Base class for all VSP packet types.
 */
public abstract class PacketProtocolVSP extends Packet
{

    private int     dataOffset = 8;
    private int     dataLength = 16;

// ------------------------------------------------------------------------------------------ 
// -------------------------------- Constructor and Overrides, Base Class, others -------
// ------------------------------------------------------------------------------------------ 
    // Constructor definitions
    public PacketProtocolVSP()
    {
        super( PACKET_HEADER_LENGTH, MIN_PACKET_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH );
    }

    public PacketProtocolVSP( int iDataOff, int iData, int iHeadOff, int iHeadSize )
    {
        super( iDataOff, iData, iHeadOff, iHeadSize );
        dataOffset = iDataOff;
        dataLength = iData;
    }

    public PacketProtocolVSP( DSData dsData, int iDataOff, int iData, int iHeadOff, int iHeadSize )
    {
        super( dsData, iDataOff, iData, iHeadOff, iHeadSize );
        dataOffset = iDataOff;
        dataLength = iData;
    }

// ------------------------------------------------------------------------------------------ 
// ------------------------------ Abstract Methods and Implementation -------------------------
// ------------------------------------------------------------------------------------------ 
/**
 * getXResolution is an abstract method that has to be overriden by all
 * types of packets derived from this class. This method obtains the 
 * x resolution of an object.
 */
    public abstract short getXResolution() throws IOException;

/**
 * getYResolution is an abstract method that has to be overriden by all
 * types of packets derived from this class. This method obtains the 
 * y resolution of an object.
 */
    abstract public short getYResolution() throws IOException;

/**
 * isVideoResolutionSane checks that the resolution received from the
 * server is NOT outside the expected range. 
 *
 * @param iXMax   This holds the maximum X resolution.
 * @param iYMax   This holds the maximum Y resolution.
 * @return  true  if everything is ok, else false;
 */
    public boolean isVideoResolutionSane( int iXMax, int iYMax ) throws IOException
    {
        boolean bSane = false;

        if ( ( getYResolution() >= 0 ) && ( getYResolution() <= iYMax ) &&
                ( getXResolution() >= 0 ) && ( getXResolution() <= iXMax ) )
            bSane = true;

        return bSane;
    }


/**
 * isMaxDisplayResponseSane checks that the resolution received from the
 * server is NOT outside the expected range. 
 *
 * @param iXMax   This holds the maximum X resolution.
 * @param iYMax   This holds the maximum Y resolution.
 * @return  true  if everything is ok, else false;
 */
    public boolean isMaxDisplayResponseSane( int iXMax, int iYMax ) throws IOException
    {
        boolean bSane = false;

        if ( ( getYResolution() >= 0 ) && ( getYResolution() <= iYMax ) &&
                ( getXResolution() >= 0 ) && ( getXResolution() <= iXMax ) )
            bSane = true;

        return bSane;
    }

// ------------------------------------------------------------
// Packet Sending Methods
/**
 * setCommand is used to create a VSP command for sending
 * to the server. Commands are packaged into a DSData object.
 *
 * @param dsData        This is the object into which we store the command
 * @param bPacketType   This is the command type
 */
    public void setCommand( DSData dsData, short bPacketType )
    {
        setDataAndType( dsData, bPacketType, (short) ( dataLength + 0 ) );
    }

    public void setCommand( DSData dsData, short bPacketType, byte bParam1 )
    {
        setDataAndType( dsData, bPacketType, (short) ( dataLength + 0 ) );
        dsData.getData()[dataOffset + 0] = bParam1;
    }

    public void setCommand( DSData dsData, short bPacketType, byte bParam1, byte bParam2 )
    {
        setDataAndType( dsData, bPacketType, (short) ( dataLength + 0 ) );
        dsData.getData()[dataOffset + 0] = bParam1;
        dsData.getData()[dataOffset + 1] = bParam2;
    }

    public void setCommand( DSData dsData, short bPacketType, byte bParam1, byte bParam2,
            byte bParam3 )
    {
        setDataAndType( dsData, bPacketType, (short) ( dataLength + 0 ) );
        dsData.getData()[dataOffset + 0] = bParam1;
        dsData.getData()[dataOffset + 1] = bParam2;
        dsData.getData()[dataOffset + 2] = bParam3;
    }

    public void setCommand( DSData dsData, short bPacketType, byte bParam1, byte bParam2,
            byte bParam3, byte bParam4 )
    {
        setDataAndType( dsData, bPacketType, (short) ( dataLength + 0 ) );
        dsData.getData()[dataOffset + 0] = bParam1;
        dsData.getData()[dataOffset + 1] = bParam2;
        dsData.getData()[dataOffset + 2] = bParam3;
        dsData.getData()[dataOffset + 3] = bParam4;
    }

    public void setCommand( DSData dsData, short bPacketType, byte bParam1, byte bParam2,
            short wParam3 )
    {
        setDataAndType( dsData, bPacketType, (short) ( dataLength + 0 ) );
        dsData.getData()[dataOffset + 0] = bParam1;
        dsData.getData()[dataOffset + 1] = bParam2;
        dsData.getData()[dataOffset + 2] = (byte) ( ( wParam3 >> 8 ) & 0xff );
        dsData.getData()[dataOffset + 3] = (byte) ( ( wParam3 ) & 0xff );
    }

    public void setCommand( DSData dsData, short iPacketLen, int iParam )
    {
        setDataAndType( dsData, iPacketLen, (short) ( dataLength + 4 ) );
        dsData.getData()[dataOffset + 0] = (byte) ( ( iParam >> 24 ) & 0xff );
        dsData.getData()[dataOffset + 1] = (byte) ( ( iParam >> 16 ) & 0xff );
        dsData.getData()[dataOffset + 2] = (byte) ( ( iParam >> 8 ) & 0xff );
        dsData.getData()[dataOffset + 3] = (byte) ( ( iParam ) & 0xff );
    }



// ------------------------------------------------------------
// Scaling
/**
 * This method allows us to determine if the server has requested
 * scaling.
 *
 * @return true if we need to scale, else false.
 */
    public boolean getEnableScaling() throws IOException
    {
        if ( getData( dataOffset ) != 0 )
        {
            return true;
        }
        return false;
    }
// ------------------------------------------------------------
// VSP Disconnect Methods

    public byte getReason()
    {
        return getData( dataOffset );
    }

// ------------------------------------------------------------
// VSP Request User List

    public byte getNumberOfUsers()
    {
        return getData( dataOffset );
    }

    public String[] getUsers( int nUserFormat )
    {
        boolean bExec = PanelToolbar.oneShot; 
    String[]    aszUsers;
        byte    abData[] = getData().getData();

        aszUsers = new String[getNumberOfUsers()];
        int nPos = 1;

        for ( int nCnt = 0; nCnt < getNumberOfUsers(); nCnt++ )
        {
            int nUserNameLen = (int) abData[dataOffset + nPos++];
            // Format 1 names have no trailing terminator
            if ( nUserFormat == 1 )
            {
                aszUsers[nCnt] = new String( abData, dataOffset + nPos, nUserNameLen );
            if ( bExec )
            {
                aszUsers[nCnt] = new String( abData, dataOffset + nPos, nUserNameLen - 1 );
            }
            }
            else
            {
                aszUsers[nCnt] = new String( abData, dataOffset + nPos, nUserNameLen - 1 );
            }
            Trace.logInfo( "VideoViewerTrace", "PacketProtocolVSP getUsers user cnt=" + nCnt
                    + " nUserNameLen=" + nUserNameLen + " aszUsers[nCnt]=" + aszUsers[nCnt] );
            nPos += nUserNameLen;
            if ( bExec ) break;
        }
        return aszUsers;
    }
}
