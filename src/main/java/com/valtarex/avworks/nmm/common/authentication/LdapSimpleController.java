package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.PanelController;

/**
 * Controller of the LdapSimpleOptionsPanel; the panel reads its texts through getAmpController().
 * The authentication settings panel of this version does not list this method.
 */
public class LdapSimpleController extends PanelController {

	public LdapSimpleController(AuthSettingsPanelController authSettingsPanelController) {
		super(authSettingsPanelController, null);
	}

	protected void updateViewsImpl() {
	}
}
