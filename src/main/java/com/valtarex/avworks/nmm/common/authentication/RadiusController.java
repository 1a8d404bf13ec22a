package com.valtarex.avworks.nmm.common.authentication;

import com.valtarex.avworks.nmm.common.PanelController;

/**
 * Controller of the RadiusOptionsPanel; the panel reads its texts through getAmpController().
 * The authentication settings panel of this version does not list this method.
 */
public class RadiusController extends PanelController {

	public RadiusController(AuthSettingsPanelController authSettingsPanelController) {
		super(authSettingsPanelController, null);
	}

	protected void updateViewsImpl() {
	}
}
