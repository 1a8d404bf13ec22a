/*
 * Runs once for a window: it waits the window's mouse sync delay, then, if the pointer moved since
 * the last sync, queues a mouse data packet and records the new position and time. Every run ends
 * by clearing the window's sync thread reference, whether or not a packet was sent.
 */
package com.valtarex.video;

import java.io.IOException;

/**
 * Waits for the mouse sync delay, then sends a mouse position packet if the position changed
 * since the last sync.
 */
final class DelayedMouseSyncTask implements Runnable
{
    final TitledWindow owner;

    DelayedMouseSyncTask(TitledWindow o)
    {
        this.owner = o;
    }

    public void run()
    {
        try
        {
            Thread.sleep(TitledWindow.getMouseSyncDelay(owner));
        }
        catch (InterruptedException e)
        {
        }

        // An interrupted sleep is ignored, so the position check still runs, just earlier.
        if ((TitledWindow.getMouseX(owner) != TitledWindow.getLastMouseX(owner))
                || (TitledWindow.getMouseY(owner) != TitledWindow.getLastMouseY(owner)))
        {
            try
            {
                DSData res_buf = TitledWindow.getBufferPool(owner).getData();
                AerpPacket cTmpPacket = new AerpPacket(res_buf, TitledWindow.getPacketConfig(owner));
                cTmpPacket.setCmdMouseData(res_buf, (short) 0, (short) TitledWindow.getMouseX(owner),
                        (short) TitledWindow.getMouseY(owner));
                TitledWindow.getOutputQueue(owner).putData(cTmpPacket.getData());
            }
            catch (IOException ioe)
            {
                // Ignore
            }

            // Runs even if building or queuing the packet threw, so a failed send still counts as
            // synced.
            TitledWindow.setLastSyncTime(owner, System.currentTimeMillis());
            TitledWindow.setLastMouseX(owner, TitledWindow.getMouseX(owner));
            TitledWindow.setLastMouseY(owner, TitledWindow.getMouseY(owner));
        }

        TitledWindow.setSyncThread(owner, null);
    }
}
