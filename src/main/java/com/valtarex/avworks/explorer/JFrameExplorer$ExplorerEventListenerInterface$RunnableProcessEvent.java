/*
 * Wraps a single call to JFrameExplorer.accessProcessEvent for the listener's explorer in a
 * Runnable, so the call runs on whichever thread executes it.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$ExplorerEventListenerInterface$RunnableProcessEvent implements Runnable {

	final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$RunnableProcessEvent(final JFrameExplorer$ExplorerEventListenerInterface explorerEventListenerInterface) {
		this.listener = explorerEventListenerInterface;
	}

    public void run() {
		JFrameExplorer.accessProcessEvent(listener.explorer);
	}

}
