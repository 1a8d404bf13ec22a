/*
 * Runnable for the event thread that fills a MessageFormat pattern with four string arguments and
 * sets the result as the summary status button's status text; unlike the one-argument status task,
 * it leaves the button's own text alone.
 */
package com.valtarex.avworks.explorer;

import java.text.MessageFormat;

class JFrameExplorer$ExplorerEventListenerInterface$RunnableSetSummaryStatus implements Runnable {

	final String format;
	final String firstArgument;
	final String secondArgument;
	final String thirdArgument;
	final String fourthArgument;
	final JFrameExplorer$ExplorerEventListenerInterface listener;

	JFrameExplorer$ExplorerEventListenerInterface$RunnableSetSummaryStatus(final JFrameExplorer$ExplorerEventListenerInterface explorerEventListenerInterface, final String format, final String firstArgument, final String secondArgument, final String thirdArgument, final String fourthArgument) {
		this.listener = explorerEventListenerInterface;
		this.format = format; 
		this.firstArgument = firstArgument;
		this.secondArgument = secondArgument;
		this.thirdArgument = thirdArgument;
		this.fourthArgument = fourthArgument;
	}

	public void run() {
		// The arguments bind to {0} through {3} in order, so a pattern "{0} to {1}" with "Unit"
		// and "Server" gives "Unit to Server"; arguments the pattern does not name are ignored.
		listener.explorer.summaryStatusButton.setStatusText(MessageFormat.format(format, firstArgument, secondArgument, thirdArgument, fourthArgument));
	}
	
}
