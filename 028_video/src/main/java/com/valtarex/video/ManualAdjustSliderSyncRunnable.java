/*
 * Copies the stored value for whichever adjustment button is selected into the shared
 * jSliderVideo, then enables the dialog's controls again, reversing what ManualAdjustHideRunnable
 * disables. It reads and writes the dialog's fields directly through the ManualAdjustHolder.
 */
package com.valtarex.video;

final class ManualAdjustSliderSyncRunnable implements Runnable 
{
	final ManualAdjustHolder owner;
	
	ManualAdjustSliderSyncRunnable( final ManualAdjustHolder owner )
	{
		this.owner = owner;
	}
	
	public void run() 
	{
		// Buttons are tested in a fixed order and only the first selected one sets the slider; if
		// none is selected the slider keeps its value.
		if (owner.adjustDialog.jButtonImageCaptureWidth.isSelected()) 
		{
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nWidth);
		} 
		else if (owner.adjustDialog.jButtonImageFine.isSelected()) 
		{
			// m_nFine is divided by getFineScale() with integer division; were the scale 4, a
			// stored 41 would put the slider at 10.
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nFine / JDialogManualVideoAdjust.getFineScale());
		} 
		else if (owner.adjustDialog.jButtonImageCaptureHorz.isSelected()) 
		{
			// The slider holds the position less its offset; with an offset of 100,
			// m_nHorzPosition 130 shows as 30, and the vertical branch works the same way.
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nHorzPosition - JDialogManualVideoAdjust.getHorzPositionOffset());
		} 
		else if (owner.adjustDialog.jButtonImageCaptureVert.isSelected()) 
		{
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nVertPosition - JDialogManualVideoAdjust.getVertPositionOffset());
		} 
		else if (owner.adjustDialog.jButtonContrast.isSelected()) 
		{
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nContrast);
		} 
		else if (owner.adjustDialog.jButtonBrightness.isSelected()) 
		{
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nBrightness);
		} 
		else if (owner.adjustDialog.jButtonNoiseThreshold.isSelected()) 
		{
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nNoiseThreshold);
		} 
		else if (owner.adjustDialog.jButtonPriorityThreshold.isSelected()) 
		{
			owner.adjustDialog.jSliderVideo.setValue(owner.adjustDialog.m_nPriorityThreshold);
		}
		// Reached after every branch, including when no button matched, so controls come back on
		// in all cases.
		JDialogManualVideoAdjust.setControlsEnabled(owner.adjustDialog, true);
	}
}
