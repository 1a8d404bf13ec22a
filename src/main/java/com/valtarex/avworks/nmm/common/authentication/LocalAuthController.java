/*
 * Links the local authentication method to the authentication settings panel. Priority, enabled
 * state and licensing are read from the appliance's local AuthSupport. Edits of priority and
 * enabled state are stored as pending appliance values and mark the panel modified only when a
 * value changes. Applying hands off to the local support's applyValues; the no-argument variant
 * shows any failure through the AMP controller and returns false. The method has no options panel
 * and no fields to check, and its keys come from the masked string table.
 */
package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.PanelController;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.services.AVWorksBranding;

import javax.swing.JPanel;

public class LocalAuthController extends PanelController implements AuthMethodController {
	protected MethodSelectionController methodSelectionController;
	/**
	 * Starts from the branding flag named by strings[0], defaulting to true, and is replaced by
	 * setAllwaysOn.
	 */
	protected boolean alwaysOn;
	/**
	 * Index 0 is the branding key, 1 the use-prompt resource key, 2 the short-name resource key.
	 */
	private static final String[] strings;

	public LocalAuthController(AuthSettingsPanelController authSettingsPanelController) {
		super(authSettingsPanelController, null);
		this.alwaysOn = AVWorksBranding.getBoolean(strings[0], true);
	}

	@Override
	public String getShortNameKey() {
		return strings[2];
	}

	@Override
	public boolean validateInputFields() {
		return true;
	}

	@Override
	public JPanel getOptionsPanel() {
		return null;
	}

	@Override
	public String getUsePrompt() {
		return this.getAmpController().getResource(strings[1]);
	}

	@Override
	public void updateViewsImpl() {
	}

	@Override
	public void setMethodSelectionController(MethodSelectionController methodSelectionController) {
		this.methodSelectionController = methodSelectionController;
	}

	// The local method's support sends its own set request, so the request is not filled here.
	public boolean applyValues(ApplianceRequest request) throws BadFieldValueException, Exception {
		// The support's result is ignored, so this returns true unless applyValues throws, and the
		// exception reaches the caller.
		this.getAppliance().getLocalAuthSupport().applyValues();
		return true;
	}

	@Override
	public boolean applyValues() {
		try {
			// Exceptions are shown to the user under the panel's trace context with an empty
			// message, then false is returned.
			return this.getAppliance().getLocalAuthSupport().applyValues();
		} catch (Exception e) {
			this.getAmpController().showException(null, this.getAmpPanelController().getTraceContext(), "", e);
			return false;
		}
	}

	@Override
	public void setPriority(int priority) {
		// The panel is marked modified only when the stored value actually changed.
		if (this.getAppliance().setAmpValue("LOCAL_METHOD_PRIORITY", new Integer(priority))) {
			this.getAmpPanelController().setIsModified(true);
		}
	}

	@Override
	public int getPriority(boolean load) throws Exception {
		// The load flag is passed on to the support; getCachedPriority below asks the support
		// without it.
		return this.getAuthSupport().getPriority(load);
	}

	@Override
	public int getCachedPriority() {
		return this.getAuthSupport().getCachedPriority();
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		// Same rule as setPriority: the panel is marked modified only when the stored Boolean
		// changes.
		if (this.getAppliance().setAmpValue("LOCAL_METHOD_IS_ENABLED", enabled ? Boolean.TRUE : Boolean.FALSE)) {
			this.getAmpPanelController().setIsModified(true);
		}
	}

	@Override
	public boolean getIsEnabled() {
		return this.getAuthSupport().getIsEnabled();
	}

	@Override
	public boolean isLicensed(boolean load) throws Exception {
		return this.getAuthSupport().isLicensed(load);
	}

	@Override
	public String getResource(String key) {
		return this.getAmpController().getResource(key);
	}

	@Override
	public String getResource(String key, Object[] args) {
		return this.getAmpController().getResource(key, args);
	}

	public String setErrorFieldFocus(Object errorField) {
		// Focus is moved first; the return value is the support's resource key for the field, not
		// resolved text.
		this.setFocusOnField(errorField);
		return this.getAuthSupport().getFieldResourceKey(errorField);
	}

	@Override
	public AuthSupport getAuthSupport() {
		// The support is fetched from the appliance on every call, so every getter here sees the
		// appliance's current support.
		return this.getAppliance().getLocalAuthSupport();
	}

	@Override
	public void setAllwaysOn(boolean alwaysOn) {
		this.alwaysOn = alwaysOn;
	}

	// Strings are stored XOR-masked and decoded once when the class loads.
	static {
		String[] values = new String[3];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		strings = values;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int idx = 0; idx < chars.length; ++idx) {
			int mask;
			// Masks cycle every five characters by position; XOR makes the same routine mask and
			// unmask.
			switch(idx % 5) {
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 18;
				break;
			case 2:
				mask = 4;
				break;
			case 3:
				mask = 102;
				break;
			default:
				mask = 102;
				break;
			}
			chars[idx] = (char)(chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
