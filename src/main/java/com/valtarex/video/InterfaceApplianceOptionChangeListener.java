package com.valtarex.video;

public interface InterfaceApplianceOptionChangeListener 
{
	/**
	 * Listeners match hints against these exact strings, so changing a value changes what every
	 * listener reacts to.
	 */
	public static final String HINT_VM_STATUS_CHANGE = "HintVmChange";
	public static final String HINT_SMART_CARD_STATUS_CHANGE = "HintSCChange";
	public static final String HINT_RESOLUTION_LIST_CHANGE = "HintResolutionListChange";

	/**
	 * This method gets called if an option changes state
	 *
	 * Hints are provided as strings (see the HINT* contants, defined previously)
	 *
	 */
	public void listenerOptionChange(String sHint);


}
