/*
 * Background task that advances the owning wizard panel's progress by 10 on each performTask call
 * and hands the running total to the panel's setProgress.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.util.ThreadContinuous;

class JPanelAddWizardLocateNew$ThreadProgress extends ThreadContinuous
{
	private int progress = 0;
	final JPanelAddWizardLocateNew panel;

	public JPanelAddWizardLocateNew$ThreadProgress(JPanelAddWizardLocateNew owner)
	{
		super( 1000L );
		panel = owner;
	}

	protected void performTask()
	{
		// The total starts at 0, so the first call sends 10 and the tenth sends 100.
		progress += 10;
		panel.setProgress( progress );
	}

}
