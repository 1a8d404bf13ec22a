/*
 * Runnable that ApplyThread queues on the event thread when a panel's onApply fails. It switches
 * the dialog to the first tab and selects the failed panel's node in the category tree, so that
 * panel is shown.
 */
package com.valtarex.avworks.nmm.common;

class AmpController$ApplyThread$SelectFailedPanel
    implements Runnable
{

    public void run()
    {
        // Index 0 is the settings tab, because JFrameAmp adds it in its constructor before
        // launchAmp adds the status and tools tabs.
        applyThread.controller.dialog.getTabbedPane().setSelectedIndex(0);
        // Selecting the stored path fires CategoryTreeSelectionListener, which makes the failed
        // panel active unless the current panel refuses to be left.
        applyThread.controller.dialog.getCategoryTree().setSelectionPath(panelTreePathPair.getTreePath());
    }

    final PanelTreePathPair panelTreePathPair;
    final AmpController$ApplyThread applyThread;

    AmpController$ApplyThread$SelectFailedPanel(AmpController$ApplyThread applyThread, PanelTreePathPair panelTreePathPair)
    {
        this.applyThread = applyThread;
        this.panelTreePathPair = panelTreePathPair;
    }
}
