/*
 * Displays the difference between a new running count and the holder's stored packetCount on the
 * performance bar and label, then stores the new count.
 */
package com.valtarex.video;

final class PerformanceUpdateRunnable implements Runnable
{
	final PerformanceMonitorHolder owner;
	final int newValue;
	
	PerformanceUpdateRunnable( final PerformanceMonitorHolder owner, final int newValue )
	{
		this.owner = owner;
		this.newValue = newValue;
	}
	
    public void run()
    {
    	// Reads the previous total before it is overwritten below; with packetCount 100 and
    	// newValue 160, bar and label show 60 and 160 is stored.
    	final int nValue = newValue - owner.packetCount;
    	
        owner.adjustDialog.jProgressBarPerformanceMonitor.setValue(nValue);
        owner.adjustDialog.jLabelPerformanceValue.setText("" + nValue);
        owner.packetCount = newValue;
    }
}
