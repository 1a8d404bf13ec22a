/*
 * Maps the listener's smart card on a worker thread; the Integer id is narrowed with shortValue,
 * so 70000 becomes 4464. When mapping fails, the smart card menu item is set selected and the
 * failure is reported.
 */
package com.valtarex.video;

final class MapSmartCardTask implements Runnable
{
    public void run()
    {
        if (!this.l.toolbar.m_applianceSession.mapLocalSmartCard(this.l.smartCardId.shortValue()))
        {
            PanelToolbarNormal.getSmartCardMenuItem(this.l.toolbar).setSelected(true);
            PanelToolbarNormal.reportSmartCardMappingFailure(this.l.toolbar);
        }
    }

    MapSmartCardTask(MapSmartCardListener _l)
    {
        super();
        this.l = _l;
    }

    final MapSmartCardListener l;
}
