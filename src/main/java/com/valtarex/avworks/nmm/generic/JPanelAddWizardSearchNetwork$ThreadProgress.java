/*
 * Advances the owning panel's progress bar by one step on each performTask call, counting up from
 * zero.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.lib.util.ThreadContinuous;

class JPanelAddWizardSearchNetwork$ThreadProgress extends ThreadContinuous
{
	private int count = 0;
	private final JPanelAddWizardSearchNetwork owner;

	public JPanelAddWizardSearchNetwork$ThreadProgress(JPanelAddWizardSearchNetwork panel)
	{
		super(1000L);
		owner = panel;
	}

	protected void performTask()
	{

		// Post-increment passes the current count, then bumps it, so the calls send 0, 1, 2 and so
		// on; setProgress clamps values above the bar maximum.
		owner.setProgress(count++);

	}
}
