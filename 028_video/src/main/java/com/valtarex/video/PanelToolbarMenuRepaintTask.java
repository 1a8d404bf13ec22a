/*
 * Run on the event thread by the deferred show task. It selects the first menu button of the
 * toolbar's inner panel and repaints it.
 */
package com.valtarex.video;

final class PanelToolbarMenuRepaintTask implements Runnable {
    final PanelToolbarDeferredShowTask task;

    PanelToolbarMenuRepaintTask(PanelToolbarDeferredShowTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final PanelToolbar.MenuButton menuButton = PanelToolbar.PanelMenuButtons.getMenuButton(task.toolbar.m_panelInner, 0);
        PanelToolbar.MenuButton.select(menuButton);
        menuButton.repaint();
    }
}
