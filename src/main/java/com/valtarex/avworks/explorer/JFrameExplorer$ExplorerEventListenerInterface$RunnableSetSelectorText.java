/*
 * When run, sets the text of selector 3 in the explorer's view selector to what
 * accessViewSelectorText returns for index 0 with the flag false, reaching the explorer through
 * the listener passed at construction.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

class JFrameExplorer$ExplorerEventListenerInterface$RunnableSetSelectorText implements Runnable {
	final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$RunnableSetSelectorText(final JFrameExplorer$ExplorerEventListenerInterface explorerEventListenerInterface) {
		this.listener = explorerEventListenerInterface;
	}

	public void run() {
		try {
			// An ExceptionInvalidArgument from either call is swallowed without logging.
			JFrameExplorer.accessViewSelector(listener.explorer).setSelectorText(3, JFrameExplorer.accessViewSelectorText(listener.explorer, 0, false));
		} catch (ExceptionInvalidArgument eX) {
			// Ignored.
		}
	}
}
