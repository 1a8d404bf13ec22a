/*
 * Runnable for the event thread that fills a MessageFormat pattern with one argument and shows the
 * result as the explorer's status text, with the raw argument as the button's text.
 */
package com.valtarex.avworks.explorer;

import java.text.MessageFormat;

class JFrameExplorer$ExplorerEventListenerInterface$RunnableSetStatus implements Runnable {

	final String format;
	final String argument;
	final JFrameExplorer$ExplorerEventListenerInterface listener;
	JFrameExplorer$ExplorerEventListenerInterface$RunnableSetStatus(final JFrameExplorer$ExplorerEventListenerInterface explorerEventListenerInterface, final String format, final String argument) {
		this.listener = explorerEventListenerInterface;
		this.format = format; 
		this.argument = argument;
	}

	public void run() {
		// MessageFormat replaces {0} with argument, so a pattern such as "View by {0}" with
		// "Region" gives "View by Region"; a single quote in the pattern starts quoted text, so a
		// literal apostrophe has to be doubled.
		listener.explorer.statusButton.setStatusText(MessageFormat.format(format, argument));
		listener.explorer.statusButton.setText(argument);
	}
	
}
