/*
 * Declares the operations a video view window provides to the rest of the package: setup through
 * initWindow and initToolbar, bitmap and pixel-array size queries, resizing, visibility, focus,
 * full-screen and cursor-mode toggles, and state-change notifications.
 */
package com.valtarex.video;

import java.awt.Component;
import java.awt.Frame;

interface InterfaceViewWindow
{
    public JPanelAppliance getPanelAppliance();

    public int getBitmapWidth();

    public int getBitmapHeight();

    public int getPixelArrayWidth();

    /**
     * The four margins are passed as shorts alongside the initial width, height and viewMode.
     */
    public void initWindow( ApplianceSession applianceSession, int width, int height,
            short localTopMargin, short localRightMargin, short localBottomMargin,
            short localLeftMargin, int viewMode );

    public void initToolbar( ApplianceSession applianceSession );

    public void mouseAlign();

    public void repaintAppliance();

    public void terminate();

    public void bringWindowToTop();

    public boolean isVisible();

    public Component getViewComponent();

    public void enableScalingControls( boolean enable );

    public void activateSingleCursorMode( boolean enable );

    public void resizeVideoWindow( int width, int height );

    /**
     * Overload taking an extra flag; the two-argument form leaves that choice to the
     * implementation.
     */
    public void resizeVideoWindow( int width, int height, boolean changeBitmapDimensions );

    public Frame getFrameWindow();

    public void fullScreenToggle();

    public void activateMenu();

    public boolean isSingleCursorActive();

    public void setConnectionType( int type );

    /**
     * Methods without a modifier are still implicitly public, as in any interface; the interface
     * itself is package-private, so only classes in this package can implement or reference it.
     */
    void notifyLockedModeChanged();

    void notifyReserveModeChanged();

    void notifyManualVideoAdjustDialogClosed();

    void notifyVmAvailableChanged();   
}
