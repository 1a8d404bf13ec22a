/*
 * Runnable that refreshes an explorer frame, giving the unit list view its own refresh and other
 * views the general one.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$61 implements Runnable
{
    final JFrameExplorer explorer;
    
    JFrameExplorer$61(final JFrameExplorer explorer) {
        this.explorer = explorer;
    }
    
    @Override
    public void run() {
        final int flow = AbstractTableModelUnitList.flowControl;
        JFrameExplorer target = this.explorer;
        // When the shared flowControl value is nonzero, the view check is skipped and the general
        // refresh runs instead.
        if (flow == 0) {
            if (JFrameExplorer.getCurrentView(this.explorer) == this.explorer.unitListView) {
                JFrameExplorer.refreshUnitList(this.explorer);
                if (flow == 0) {
                    return;
                }
            }
            target = this.explorer;
        }
        JFrameExplorer.refreshCurrentView(target);
    }
}
