package com.valtarex.avworks.explorer;

class JFrameExplorer$ExplorerEventListenerInterface$4 implements Runnable {

	final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$4(final JFrameExplorer$ExplorerEventListenerInterface explorerEventListenerInterface) {
		this.listener = explorerEventListenerInterface;
	}

    public void run() {
		JFrameExplorer.accessProcessEvent(listener.explorer);
	}

}
