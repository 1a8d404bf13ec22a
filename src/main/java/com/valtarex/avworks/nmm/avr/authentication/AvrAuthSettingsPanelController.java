/*
 * Adds nothing to AuthSettingsPanelController; it only passes the AmpController to the base
 * constructor, which may throw any Exception.
 */
package com.valtarex.avworks.nmm.avr.authentication;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.authentication.AuthSettingsPanelController;

public class AvrAuthSettingsPanelController extends AuthSettingsPanelController
{
    public AvrAuthSettingsPanelController(AmpController ampController) throws Exception
    {
        super(ampController);
    }
}
