/*
 * Contract that each authentication method controller fulfils for the settings panel. It supplies
 * a localized name key and an options panel, validates and applies its inputs, and exposes the
 * priority, enabled and licensed state that method selection controllers read and change.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.model.AuthSupport;

import javax.swing.JPanel;

public interface AuthMethodController {

	public String getShortNameKey();

	public JPanel getOptionsPanel();

	public boolean validateInputFields();

	public void setMethodSelectionController(MethodSelectionController methodSelectionController);

	public String getUsePrompt();

	public void setPriority(int priority);

	public int getPriority(boolean load) throws Exception;

	public void setIsEnabled(boolean enabled);

	public boolean getIsEnabled();

	public int getCachedPriority();

	public void updateViews();

	public boolean applyValues();

	public String getResource(String key);

	public String getResource(String key, Object[] args);

	public boolean isLicensed(boolean load) throws Exception;

	public AuthSupport getAuthSupport();

	public void setAllwaysOn(boolean on);

}
