package com.valtarex.avworks.explorer;

import java.text.MessageFormat;

class JFrameExplorer$ExplorerEventListenerInterface$2 implements Runnable {

	final String format;
	final String argument;
	final JFrameExplorer$ExplorerEventListenerInterface listener;
	JFrameExplorer$ExplorerEventListenerInterface$2(final JFrameExplorer$ExplorerEventListenerInterface explorerEventListenerInterface, final String format, final String argument) {
		this.listener = explorerEventListenerInterface;
		this.format = format; 
		this.argument = argument;
	}

	public void run() {
		listener.explorer.statusButton.setStatusText(MessageFormat.format(format, argument));
		listener.explorer.statusButton.setText(argument);
	}
	
}
