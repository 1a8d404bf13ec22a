package com.valtarex.avworks.services;

import java.awt.Frame;
import java.awt.Window;

/**
 * Holds information about an application window<br>
 */
public class AVWorksWindow
{
	private Window window;
	private int windowType;
	private String windowID;
	private String windowName;
	
	public AVWorksWindow(String windowID, String windowName, int windowType, Window window)
	{
		this.windowID = windowID;
		this.windowName = windowName;
		this.windowType = windowType;
		this.window = window;
	}

	/**
     * @return Returns the window.
     */
    public Window getWindow()
    {
        return window;
    }

	/**
     * @return Returns the windowType.
     */
    public int getWindowType()
    {
        return windowType;
    }

	/**
	 * @return Return the windowID.
	 */
	public String getWindowID()
	{
		return this.windowID;
	}

	/**
	 * @return Return the windowName.
	 */
	public String getWindowName()
	{
		return this.windowName;
	}

	/**
	 * Set the windowName.
	 * @param windowName - the new title for this window
     */
    public void setWindowName(String windowName)
    {
		this.windowName = windowName;
    }

	/**
	 * Attempts to bring the window to the front, and give it focus
	 *
	 */
	public void showWindow()
	{
		int branchFlag = AVWorksBranding.branchFlag;
		if ((branchFlag == 0) && (window == null))
		{
			return;
		}
		else if (branchFlag != 0)
		{
			window.requestFocus();
		}
		else
		{
			if (window instanceof Frame)
			{
				Frame f = (Frame)window;

				if (f.getState() == Frame.ICONIFIED)
				{
					f.setState(Frame.NORMAL);
				}

				f.toFront();
				f.requestFocus();
			}
			else
			{
				window.toFront();
				window.requestFocus();
			}
		}
	}
}
