/*
 * Callback contract for receiving a changed option value as a string.
 */
package com.valtarex.video;

public interface InterfaceApplianceOptionChangeListener{   
	public void listenerOptionChange(String value);
}
