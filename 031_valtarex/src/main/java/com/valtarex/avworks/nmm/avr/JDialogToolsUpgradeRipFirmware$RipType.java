package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.NameValue;

/**
 * Corresponds to the rows of the table. It contains the information of the table cell.
 */
class JDialogToolsUpgradeRipFirmware$RipType
{
    /**
     *  Creates a RipType object with all the information of a row in the table.
     * @param dialog The dialog this rip type belongs to.
     * @param index The row index of this rip type.
     * @param type The rip type.
     * @param availableVers Is the available version of specific rip.
     * @param versMismatches Is the version mismatch value of specific rip.
     * @param upgradeControl The upgrade control of a row.
     * @param upgradeStatus The upgrade status of a row.
     * @param upgradeFailureReason The upgrade failure reason of a row.
     */
    JDialogToolsUpgradeRipFirmware$RipType(
        final JDialogToolsUpgradeRipFirmware dialog,
        Integer index, CheckableItem type, String availableVers, Integer versMismatches,
        InterfaceValueObject upgradeControl, 
        NameValue upgradeStatus, String upgradeFailureReason)
    {
        this.dialog = dialog;
        this.index = index;
        this.type = type;
        this.availableVers = availableVers;
        this.versMismatches = versMismatches;
        this.upgradeControl = upgradeControl;
        this.upgradeStatus = upgradeStatus;
        this.upgradeFailureReason = upgradeFailureReason;
        this.upgradeInProgress = false;
    }

    /**
     * Gets the row index of this rip type.
     * 
     * @return The index.
     */
    public Integer getIndex()
    {
        return index;
    }
    
    /**
     * Sets whether this rip type is selected.
     * 
     * @param selected True means selected, false is not selected.
     */
    public void setSelected(boolean selected)
    {
    	this.type.setSelected(selected);
    }
    
    /**
     * Gets whether this rip type is selected.
     * 
     * @return True means selected, false is not selected.
     */
    public boolean isSelected()
    {
    	return type.isSelected();
    }
    
    /**
     * Gets the type of this rip type.
     * 
     * @return The rip type.
     */
    public CheckableItem getType()
    {
        return type;
    }
    
    /**
     * Sets the available version of this rip type.
     * 
     * @param availableVers The available version.
     */
    public void setAvailableVers(String availableVers)
    {
        this.availableVers = availableVers;
    }
    
    /**
     * Gets the available version of this rip type.
     * 
     * @return The available version.
     */
    public String getAvailableVers()
    {
        return availableVers;
    }
    
    /**
     * Sets the version mismatch value of this rip type.
     * 
     * @param versMismatches The version mismatch value.
     */
    public void setVersMismatches(Integer versMismatches)
    {
        this.versMismatches = versMismatches;
    }
    
    /**
     * Gets the version mismatch value of this rip type.
     * 
     * @return The version mismatch value.
     */
    public Integer getVersMismatches()
    {
        return versMismatches;
    }
    
    /**
     * Gets the upgrade control of this rip type.
     * 
     * @return The upgrade control.
     */
    public InterfaceValueObject getUpgradeControl()
    {
        return upgradeControl;
    }
    
    /**
     * Sets the upgrade status of this rip type.
     * 
     * @param upgradeStatus The upgrade status of this rip type.
     */
    public void setUpgradeStatus(NameValue upgradeStatus)
    {
        this.upgradeStatus = upgradeStatus;
    }
    
    /**
     * Gets the upgrade status of this rip type.
     * 
     * @return The upgrade status.
     */
    public NameValue getUpgradeStatus()
    {
        return this.upgradeStatus;
    }
    
    /**
     * Sets the upgrade failure reason of this rip type.
     * 
     * @param upgradeFailureReason The upgrade failure reason.
     */
    public void setUpgradeFailureReason(String upgradeFailureReason)
    {
        this.upgradeFailureReason = upgradeFailureReason;
    }
    
    /**
     * Gets the upgrade failure reason of this rip type.
     * 
     * @return The value of upgrade failure reason.
     */
    public String getUpgradeFailureReason()
    {
        return this.upgradeFailureReason;
    }
       
    /**
     * Sets whether this rip type is in the process of upgrade.
     * 
     * @param isInProgress True means this rip type is in the process of upgrade.
     */
    public void setUpgradeInProgress(boolean isInProgress)
    {
        this.upgradeInProgress = isInProgress;
    }
    
    /**
     * Gets whether this rip type is in the process of upgrade.
     * 
     * @return True means this rip type is in the process of upgrade.
     */
    public boolean isUpgradeInProgress()
    {
        return this.upgradeInProgress;
    }
    
    
    /**
     * The row index of this rip type.
     */
    Integer index;
    
    /**
     * Defines the type type is the CheckableItem type which containing the type itself and whether the item is selected.
     */
    CheckableItem type;
    
    /**
     * Defines the availableVers is the available version of specific rip.
     */
    String availableVers;

    /**
     * Defines the versMismatches is the version mismatch value of specific rip.
     */
    Integer versMismatches;
    
    /**
     * Defines the upgrade control into a InterfaceValueObject which is a interface.
     */
    InterfaceValueObject upgradeControl;
    
    /**
     * Defines the upgrade status of this RipType.
     */
    NameValue upgradeStatus;
    
    /**
     * Defines the upgrade failure reason of this RipType.
     */
    String upgradeFailureReason;
    
    /**
     * Defines whether this rip type is in the process of upgrade.
     */
    boolean upgradeInProgress;

    /**
     * The dialog this rip type belongs to.
     */
    final JDialogToolsUpgradeRipFirmware dialog;
}
