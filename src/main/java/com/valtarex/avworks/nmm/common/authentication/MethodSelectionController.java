package com.valtarex.avworks.nmm.common.authentication;

/**
 * The part of the authentication settings panel where the user picks the authentication
 * method(s); each AuthMethodController is given the selection controller and asks it whether
 * it is selected.
 */
public interface MethodSelectionController {

	public boolean getIsSelected(AuthMethodController methodController);

	public void notifySelectionChanged(AuthMethodController methodController) throws Exception;

	public void updateViews();

}
