package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.generic.GenericAddApplianceWizard;
import com.valtarex.lib.gui.wizards.JDialogWizard;

/**
 * The aggregator's add-appliance wizard. Its pages only use the finish page helper, which fills
 * the same five completion page values as the generic add wizard's.
 */
public class AddApplianceWizard
{
    static public void setFinishPageValues(JDialogWizard w, Object a, Object b, Object c, Object d, Object e)
    {
        GenericAddApplianceWizard.setFinishPageValues(w, a, b, c, d, e);
    }
}
