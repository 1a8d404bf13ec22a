package com.valtarex.video;

/**
 * A progress dialog shown while connecting or waiting, with a Cancel button the launcher polls.
 */
public interface InterfaceElapsedTimeDialog
{
    public void setVisible(boolean bVisible);

    public void dispose();

    public boolean isDisplayable();

    /** Returns true once the user pressed Cancel. */
    public boolean checkCancelButton();

    public void setEnableCancelButton(boolean bEnable);
}
