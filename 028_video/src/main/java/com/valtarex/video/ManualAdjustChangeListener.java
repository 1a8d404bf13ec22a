/*
 * Forwards each ChangeEvent from the component it listens to into videoSliderChanged on the manual
 * video adjust dialog, unlike its sibling listeners, which handle ActionEvents.
 */
package com.valtarex.video;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ManualAdjustChangeListener implements ChangeListener
{
	final JDialogManualVideoAdjust manualAdjustDialog;
	
	ManualAdjustChangeListener( final JDialogManualVideoAdjust manualAdjustDialog )
	{
		this.manualAdjustDialog = manualAdjustDialog;
	}
	
	public void stateChanged( final ChangeEvent ce )
	{
		manualAdjustDialog.videoSliderChanged( ce );
	}
}
