package com.valtarex.video;

import java.awt.Component;
import java.awt.Frame;

/**
 * This interface is package-private, so only classes in com.valtarex.video can implement it or
 * refer to it.
 */
interface InterfaceViewWindow
{
	/**
	 * The view is tied to one appliance panel, which this returns to callers that need the panel
	 * rather than the window.
	 */
	JPanelAppliance getPanelAppliance();
	
	int getBitmapWidth();
	
	int getBitmapHeight();
	
	/**
	 * This width is declared apart from getBitmapWidth. Callers must not assume the two are equal.
	 */
	int getPixelArrayWidth();

	/**
	 * The method initializes the WindowView window with neccessary parameters such
	 * as the size for the main window, and initial placement for the window.
	 *
	 * @param session the appliance session
	 * @param nWidth WindowView width
	 * @param nHeight WindowView height
	 * @param nLeftPos Position of left edge of View window on the desktop screen canvas
	 * @param nTopPos Position of top edge of View window on the desktop screen canvas
	 * @param nGridCellWidth grid cell width
	 * @param nGridCellHeight grid cell height
	 * @param nConnectionType Input signal connection type
	 */
	public void initWindow( ApplianceSession session, int nWidth, int nHeight, short nLeftPos, short nTopPos,
								short nGridCellWidth, short nGridCellHeight, int nConnectionType );

	/**
	 * The method creates the toolbar for the given session.
	 */
	public void initToolbar( ApplianceSession session );

	/**
	 * This method should be called to move the System Mouse Cursor to the position of the Host Cursor
	 * by warping the mouse cursor.
	 */
	public void mouseAlign( );
	
	/**
	 * repaint the image
	 */
    public void repaintAppliance( );

	/**
	 * Cleanup code to have garbage collection run on the components
	 *
	 * WARNING: Should only be called at actual shutdown time as the view will be
	 * trashed and gc'd
	 */
	public void terminate( );

	/**
	 * Cause the VideoWindow to come to the front and take the focus
	 */
	public void bringWindowToTop();

	/**
	 * Ask if the Video Window is visible on the desktop
	 *
	 * @return true if view is visible on the desktop
	 */
	public boolean isVisible();

	/**
	 * This returns the component that shows the video, which is separate from the Frame that
	 * getFrameWindow returns.
	 */
	public Component getViewComponent();

	/**
	 * Enables or disables all components that can scale the video window like
	 * the scale menu, the scale spinner and the fullscreen toggle button.
	 *
	 * @param bEnable <code>true</code>if the control should be enabled;
	 * <code>false</code> otherwise.
	 */
	public void enableScalingControls(boolean bEnable);

	/**
	 * Activate single cursor/relative mouse.
	 */
	public void activateSingleCursorMode(boolean bStatus);


    /**
     * resizeVideoWindow
     *
     * resizeVideoWindow resizes the window to the given width and height.
     *
     * @param nWidth int Width of window in pixels
     * @param nHeight int Height of window in pixels
     */
    public void resizeVideoWindow(int nWidth, int nHeight);
    /**
     * This overload adds toggleMaximum. The two-argument form is still declared, so
     * implementations must provide both.
     */
    public void resizeVideoWindow(int nWidth, int nHeight, boolean toggleMaximum);


	/**
	 * Get a reference to our Frame Window.
	 *
	 * @return Frame The top window
	 */
	public Frame getFrameWindow();


	/**
	 * Queries the window to see if it is in fullscreen mode or not
	 *
	 * @return <code>true</code> if the window is fullscreen; <code>false</code> otherwise
	 */
	public boolean isFullScreen();


	/**
	 * fullScreenToggle
	 *
	 * Toggle be tween fullscreen and windowed mode
	 */
	public void fullScreenToggle();

	/**
	 * Should we activate the menubar??
	 *
	 * @return boolean
	 */
	public boolean activateMenu();

	/**
	 * Check to see if we are currently in single cursor mode
	 *
	 * @return boolean  Yes /No
	 */
	public boolean isSingleCursorActive();

	/**
	 * setConnectionType
	 *
	 * Save our current connection type
	 *
	 * @param nType int Our current connection type
	 */
	public void setConnectionType(int nType);

	/**
	 * Notifies the window that an automatic scaling occured
	 */
	public void notifyAutoScaleOccured();

	/**
	* This method handles the locked mode changed call.
	*/
	public void notifyLockedModeChanged();

	/**
	* This method handles the reserve mode changed call.
	*/
	public void notifyReserveModeChanged();

	/**
	* This method is called when the manual video adjust dialog has been closed
	*/

	public void notifyManualVideoAdjustDialogClosed();

	/**
	 * This method handles the power status changed call.
	 */
	public void notifyPowerControlChanged();
}
