/*
 * Declares the operations a window for an appliance session offers, with no behaviour of its own:
 * setup through initWindow and initToolbar, bitmap and pixel-array size queries, repainting,
 * resizing with or without a full-screen flag, full-screen, menu and single-cursor switches,
 * toolbar recentering, and notifications of locked, reserve and manual-adjust changes. initWindow
 * takes screen and maximum window sizes as shorts, beside title and menu heights and a key swap
 * mode.
 */
package com.valtarex.video;

import java.awt.Component;
import java.awt.Frame;

interface ApplianceWindow {

  public AppliancePanel getPanelAppliance();

  public int getBitmapWidth();

  public int getBitmapHeight();

  public int getPixelArrayWidth();

  public void initWindow (ApplianceSession applianceSession, int titleHeight,
    int menuHeight, short screenWidth, short screenHeight, short maxWindowWidth, short maxWindowHeight, int keySwapMode);

  public void initToolbar (ApplianceSession applianceSession);

  public void mouseAlign();

  public void repaintAppliance();

  public void terminate();

  public void bringWindowToTop();

  public boolean isVisible();

  public Component getViewComponent();

  public void enableScalingControls(boolean enable);

  public void activateSingleCursorMode(boolean mode);

  public void recenterToolbar();

  public void resizeVideoWindow(int width, int height);

  public void resizeVideoWindow(int maxWidth, int maxHeight, boolean fullScreen);

  public Frame getFrameWindow();

  public boolean isFullScreen();

  public void fullScreenToggle();

  public boolean activateMenu();

  public boolean isSingleCursorActive();

  public void setConnectionType(int contype);

  public void notifyLockedModeChanged();

  public void notifyReserveModeChanged();

  public void notifyManualVideoAdjustDialogClosed();
}
