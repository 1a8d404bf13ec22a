/*
 * Base for protocol packets kept in a DSData byte buffer whose header holds a big-endian length
 * field of two or four bytes at a set offset. The constructors fix that layout; the defaults are
 * an 8-byte header with a 2-byte length at offset 6. Subclasses write the packet type and the
 * recognizable pattern. setDataAndType installs a buffer and then writes pattern, type and length
 * into it, in that order.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

    public abstract class Packet
    {
        private static final String TRACE_CONTEXT = "VideoViewerTrace";
        protected static final int  PACKET_HEADER_LENGTH = 8;
        protected static final int MIN_PACKET_LENGTH = 16;
        protected static final int PACKET_LENGTH_OFFSET = 6; 
        protected static final int NUM_BYTES_PACKET_LENGTH = 2;

        protected DSData            m_dsData = null;

        private int                 m_nPacketHeaderLength = PACKET_HEADER_LENGTH;
        private int                 m_nMinimumPacketLength = MIN_PACKET_LENGTH;
        private int                 m_nPacketLengthOffset = PACKET_LENGTH_OFFSET;
        private int                 m_nNumBytesPacketLength = NUM_BYTES_PACKET_LENGTH;

        public Packet()
        {
            m_dsData = new DSData(PACKET_HEADER_LENGTH, PACKET_LENGTH_OFFSET, NUM_BYTES_PACKET_LENGTH);
        }

        public Packet(int nPacketHeaderLength, int nMinimumPacketLength, 
            int nPacketLengthOffset, int nNumBytesPacketLength)
        {
            m_dsData = new DSData(nPacketHeaderLength, nPacketLengthOffset, nNumBytesPacketLength);
            m_nPacketHeaderLength = nPacketHeaderLength;
            m_nMinimumPacketLength = nMinimumPacketLength;
            m_nPacketLengthOffset = nPacketLengthOffset;
            m_nNumBytesPacketLength = nNumBytesPacketLength;
        }

        public Packet(DSData data, int nPacketHeaderLength, int nMinimumPacketLength, 
                int nPacketLengthOffset, int nNumBytesPacketLength)
        {
            // Keeps the given DSData reference itself, so writes through this packet show up in
            // the caller's object too.
            m_dsData = data;
            m_nPacketHeaderLength = nPacketHeaderLength;
            m_nMinimumPacketLength = nMinimumPacketLength;
            m_nPacketLengthOffset = nPacketLengthOffset;
            m_nNumBytesPacketLength = nNumBytesPacketLength;
        }

        public DSData getData()
        {
            return m_dsData;
        }

        /*
         * Replaces the data buffer held by this packet.
         */
        public void setData(DSData data)
        {
            m_dsData = data;
        }

        /**
         * Writes one byte straight into the backing array and leaves the used length unchanged.
         */
        public void setData(byte byData, int nOffset)
        {
            byte[] uData = m_dsData.getData();
            uData[nOffset] = byData;
        }

        /**
         * Moves the data buffer from the given packet to this one.
         */
        protected void transferDataObject(Packet objRequestPacket)
        {
            // After the move the source holds no buffer, so its data accessors throw
            // NullPointerException until setData gives it another.
            m_dsData = objRequestPacket.m_dsData;
            objRequestPacket.m_dsData = null;
        }

        public byte getData(int nIndex)
        {
            return m_dsData.getData()[nIndex];
        }

        public void setDataAndType(DSData data, short pktType, short pktLength)
        {
            // The buffer has to be in place first because the pattern, type and length setters all
            // write into it.
            setData(data);
            setPacketRecognizablePattern();
            setPacketType(pktType);
            // With a 4-byte length field the short is widened to int so that all four bytes get
            // written.
            if ( m_nNumBytesPacketLength == 4 )
                setPacketLength((int)pktLength);
            else
                setPacketLength(pktLength);
        }

        protected void clearDataObject()
        {
            m_dsData = null;
        }

        public abstract void setPacketType(short pktType);

        public void setPacketLength(short pktLength)
        {
            byte[] quData = m_dsData.getData();
            // Big-endian: a length of 300 writes 0x01 and then 0x2C. The buffer's used length is
            // set to the same value.
            quData[m_nPacketLengthOffset] = ((byte) ((pktLength >> 8) & 0xFF));
            quData[m_nPacketLengthOffset + 1] = ((byte) (pktLength & 0xFF));
            m_dsData.setUsedLength(pktLength);
        }

        public void setPacketLength(int pktLength)
        {
            byte[] quData = m_dsData.getData();
            // Big-endian over four bytes: a length of 300 writes 0x00, 0x00, 0x01, 0x2C.
            quData[m_nPacketLengthOffset + 0] = ((byte) ((pktLength >> 24) & 0xFF));
            quData[m_nPacketLengthOffset + 1] = ((byte) ((pktLength >> 16) & 0xFF));
            quData[m_nPacketLengthOffset + 2] = ((byte) ((pktLength >> 8) & 0xFF));
            quData[m_nPacketLengthOffset + 3] = ((byte) (pktLength & 0xFF));
            m_dsData.setUsedLength(pktLength);
        }

        public abstract void setPacketRecognizablePattern();

        public abstract boolean isRecognizablePattern();

        protected short getPacketLength()
        {
         final String CNAME = "getPacketLength";

         byte[] data = m_dsData.getData();

         // The 0xFF00 and 0xFF masks stop sign extension, so bytes 0x01, 0x2C read back as 300.
         // For a 4-byte field only the two low-order bytes are read.
         if ( m_nNumBytesPacketLength == 2 )
            return (short) (((data[m_nPacketLengthOffset] << 8) & 0xFF00) | (data[m_nPacketLengthOffset + 1] & 0xFF));
         else if ( m_nNumBytesPacketLength == 4 )
            return (short) (((data[m_nPacketLengthOffset+2] << 8) & 0xFF00) | (data[m_nPacketLengthOffset + 3] & 0xFF));
         else
         {
            // Any other field width is logged and read as length 0.
            Trace.logError(TRACE_CONTEXT, CNAME + " Invalid number of bytes: "+ m_nNumBytesPacketLength);
            return 0;
         }
        }

        protected byte getHeaderLength()
        {
            // The cast keeps only the low eight bits of the stored header length.
            return (byte)m_nPacketHeaderLength;
        }
    }
