/*
 * Runs the unmap on the listener's session and does nothing more, with no failure reporting.
 */
package com.valtarex.video;

final class UnmapSmartCardTask implements Runnable
{
    public void run()
    {
        this.l.toolbar.m_applianceSession.unmapAnySmartCard();
    }

    UnmapSmartCardTask(UnmapSmartCardListener _l)
    {
        super();
        this.l = _l;
    }

    final UnmapSmartCardListener l;
}
