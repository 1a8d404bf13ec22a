package com.valtarex.lib.gui.propsheet;

import javax.swing.ImageIcon;

/**
 * A page (tab) of a JDialogPropertySheet. The property sheet calls these methods on its pages.
 */
public interface InterfacePropertySheetPanel
{
    /**
     * @return the tab's title
     */
    public String getTitle();

    /**
     * @return the tab's icon, or null
     */
    public ImageIcon getIcon();

    /**
     * @return the tab's tool tip, or null
     */
    public String getTooltip();

    /**
     * Called when the property sheet is initialized.
     * @return false if the page could not be initialized
     */
    public boolean onInit();

    /**
     * @return true if the values on the page are valid
     */
    public boolean isPageValid();

    /**
     * Called when the user presses OK.
     * @return true if the page's values were applied
     */
    public boolean onOk();

    /**
     * Called when the user presses Apply.
     * @return true if the page's values were applied
     */
    public boolean onApply();

    /**
     * Called when the property sheet closes.
     */
    public void onDestroy();
}
