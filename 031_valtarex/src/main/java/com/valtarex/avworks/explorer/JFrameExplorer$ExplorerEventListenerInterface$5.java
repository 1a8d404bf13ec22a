/*
 * Runnable that turns the explorer's controls back on by enabling every menu in its menu bar and
 * then the primary, secondary and tertiary tool buttons.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$ExplorerEventListenerInterface$5 implements Runnable {

	final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$5(final JFrameExplorer$ExplorerEventListenerInterface explorerEventListenerInterface) {
		this.listener = explorerEventListenerInterface;
	}

	public void run() {
		// Re-Enable the menu items.
		final int menuCount = listener.explorer.menuBar.getMenuCount();
		for (int i = 0; i < menuCount; i++) {
			listener.explorer.menuBar.getMenu(i).setEnabled(true);
		}
		listener.explorer.primaryToolButton.setEnabled(true);
		listener.explorer.secondaryToolButton.setEnabled(true);
		listener.explorer.tertiaryToolButton.setEnabled(true);
	}

}
