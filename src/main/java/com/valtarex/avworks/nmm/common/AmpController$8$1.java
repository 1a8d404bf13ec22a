package com.valtarex.avworks.nmm.common;

class AmpController$8$1
    implements Runnable
{

    public void run()
    {
        applyThread.controller.dialog.getTabbedPane().setSelectedIndex(0);
        applyThread.controller.dialog.getCategoryTree().setSelectionPath(panelTreePathPair.getTreePath());
    }

    final PanelTreePathPair panelTreePathPair;
    final AmpController$8 applyThread;

    AmpController$8$1(AmpController$8 applyThread1, PanelTreePathPair panelTreePathPair1)
    {
        applyThread = applyThread1;
        panelTreePathPair = panelTreePathPair1;
    }
}
