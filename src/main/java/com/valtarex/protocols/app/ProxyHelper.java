package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.nio.ByteBuffer;

/**
 * Buffer helpers for the proxy tunnels. A tunnel's two attachments share their buffers crosswise
 * (one side's in buffer is the other side's out buffer); every buffer is kept in read mode, with
 * the unsent data between position and limit.
 */
class ProxyHelper
{
    private ProxyHelper()
    {
    }

    /**
     * @return true if the buffer holds no data
     */
    static boolean isEmpty(ByteBuffer bb)
    {
        return !bb.hasRemaining();
    }

    /**
     * @return true if the buffer is filled to its capacity, so no more can be read into it
     */
    static boolean isFull(ByteBuffer bb)
    {
        return (bb.position() == 0) && (bb.limit() == bb.capacity());
    }

    /**
     * Doubles the in buffer of sa (the out buffer of its peer), up to
     * ProxyServer.MAX_BUFFER_SIZE, keeping its data.
     */
    static void resizeInBuffer(SocketAttachment sa, SocketAttachment saPeer)
    {
        ByteBuffer bb = grow(sa.getInBuffer());
        if (bb != null)
        {
            sa.setInBuffer(bb);
            if (saPeer != null)
            {
                saPeer.setOutBuffer(bb);
            }
        }
    }

    /**
     * Doubles the out buffer of sa (the in buffer of its peer), up to
     * ProxyServer.MAX_BUFFER_SIZE, keeping its data.
     */
    static void resizeOutBuffer(SocketAttachment sa, SocketAttachment saPeer)
    {
        ByteBuffer bb = grow(sa.getOutBuffer());
        if (bb != null)
        {
            sa.setOutBuffer(bb);
            if (saPeer != null)
            {
                saPeer.setInBuffer(bb);
            }
        }
    }

    /**
     * @return a direct buffer of twice the capacity holding the same data in read mode, or null
     *         when the buffer is already at the maximum size
     */
    private static ByteBuffer grow(ByteBuffer bbOld)
    {
        if (bbOld == null || bbOld.capacity() >= ProxyServer.MAX_BUFFER_SIZE)
        {
            return null;
        }
        int nSize = Math.min(bbOld.capacity() * 2, ProxyServer.MAX_BUFFER_SIZE);
        Trace.logInfo("ProxyHelper:grow", "Buffer resized from " + bbOld.capacity() + " to " + nSize);
        ByteBuffer bbNew = ByteBuffer.allocateDirect(nSize);
        bbNew.put(bbOld.duplicate());
        bbNew.flip();
        return bbNew;
    }
}
