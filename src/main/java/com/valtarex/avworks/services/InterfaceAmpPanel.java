package com.valtarex.avworks.services;

/**
 * A settings panel of the appliance management window (AMP).
 */
public interface InterfaceAmpPanel
{
    /**
     * @return true if the user changed a value on the panel
     */
    public boolean isModified();

    /**
     * @return true if applying the panel changes the appliance record in the database
     */
    public boolean doesModifyAppliance();

    /**
     * Applies the panel's changes.
     * @return false if the changes could not be applied
     */
    public boolean onApply();

    public void onDestroy();
}
