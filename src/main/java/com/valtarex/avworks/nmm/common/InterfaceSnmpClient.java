package com.valtarex.avworks.nmm.common;

/**
 * A page of the appliance management window that reads and writes appliance values.
 */
public interface InterfaceSnmpClient
{
    public String getPanelKey();

    public String getPanelLabel();

    public String getPanelTitle();

    public String getPanelDescription();

    public String getHelpID();

    public String getTraceContext();

    /**
     * The page is about to be shown.
     */
    public boolean onSetActive();

    /**
     * The page is about to be left.
     * @return true to keep the page shown
     */
    public boolean onKillActive();

    public void setErrorFieldFocus(int errorCode);

    public void setPanelState(int state);
}
