package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

/**
 * Wrapper and interface for Win32Library.
 *
 ***************************************************************************/
public class Win32Library
{
	/**
	 * Flag indicating if win32 native language library was successfully loaded. Call
	 * isWin32LibLoaded() to read this variable.
	 */
	private static boolean dllLoaded;

	/**
	 * Load the native library avctUtil.
	 */
	static
	{
		// The catches below keep class loading from failing. dllLoaded stays false unless
		// loadLibrary returns normally.
		dllLoaded = false;

		final String sCname = "Win32Library";
		Trace.logInfo(sCname, "Loading avctUtil.dll"); //$NON-NLS-1$

		try
		{
			System.loadLibrary("avctUtil"); //$NON-NLS-1$
			dllLoaded = true;
			Trace.logInfo(sCname, "avctUtil.dll Loaded successfully"); //$NON-NLS-1$
		}
		catch (LinkageError exLink)
		{
			Trace.logError(sCname, "LinkageError"); //$NON-NLS-1$
		}
		catch (SecurityException ex)
		{
			Trace.logError(sCname, "SecurityException"); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
			Trace.logError(sCname, " FAILED to load avctUtil.dll", ex); //$NON-NLS-1$

		}
	} // END static

	/** Native method returning a special folder path. */
	public native String GetSpecialFolderPath(int nFolder);

	/** Native method returning the desktop work area as "left,top,right,bottom". */
	public native String GetDesktopWorkArea();

	/** Native method returning the default browser. */
	public native String GetDefaultBrowser();

	/**
	 * Interface to native function GetDesktopWorkArea.
	 *  
	 */
	public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed
	{
		// The value is read on entry, so Trace.k is flipped only if toggleTrace was set when the
		// call began.
		final boolean toggle = Win32Library.toggleTrace;
		final String sCname = "Win32Library";
		Rectangle WorkArea;

		// Calling a native method without its library fails with an Error, so the check is done
		// first.
		if (!dllLoaded)
		{
			Trace.logError(sCname, "GetWorkArea Failed - DLL Not Loaded"); //$NON-NLS-1$
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(sCname, "Calling avctUtil.dll to get Work Area"); //$NON-NLS-1$
			String sAreas = GetDesktopWorkArea();
			Trace.logInfo(sCname, "Successful. WorkArea=" + sAreas); //$NON-NLS-1$

			// Split sAreas into left, top, right and bottom values.
			int nCurSubstringIndex = sAreas.indexOf(","); //$NON-NLS-1$

			// 0xffffffff is -1 as an int, which is what indexOf returns when no comma is found.
			if (nCurSubstringIndex == 0xffffffff)
			{
				throw new ExceptionRequestFailed();
			}

			String sTemp = sAreas.substring(0, nCurSubstringIndex);
			sAreas = sAreas.substring(nCurSubstringIndex + 1);
			Trace.logInfo(sCname, "Left=" + sTemp); //$NON-NLS-1$
			int nLeft = Integer.parseInt(sTemp);

			nCurSubstringIndex = sAreas.indexOf(","); //$NON-NLS-1$
			if (nCurSubstringIndex == 0xffffffff)
			{
				throw new ExceptionRequestFailed();
			}
			sTemp = sAreas.substring(0, nCurSubstringIndex);
			sAreas = sAreas.substring(nCurSubstringIndex + 1);
			Trace.logInfo(sCname, "Top=" + sTemp); //$NON-NLS-1$

			int nTop = Integer.parseInt(sTemp);

			nCurSubstringIndex = sAreas.indexOf(","); //$NON-NLS-1$
			if (nCurSubstringIndex == 0xffffffff)
			{
				throw new ExceptionRequestFailed();
			}
			sTemp = sAreas.substring(0, nCurSubstringIndex);
			sAreas = sAreas.substring(nCurSubstringIndex + 1);
			Trace.logInfo(sCname, "Right=" + sTemp); //$NON-NLS-1$

			int nRight = Integer.parseInt(sTemp);

			// Whatever follows the third comma is taken as bottom; the parse fails if more fields
			// follow.
			sTemp = sAreas;
			Trace.logInfo(sCname, "Bottom=" + sTemp); //$NON-NLS-1$

			int nBottom = Integer.parseInt(sTemp);

			// Create a Rectangle object to return the area values
			WorkArea = new Rectangle(nLeft, nTop, (nRight - nLeft), (nBottom - nTop));
			Trace.logInfo(sCname, "Returning Work Area " + WorkArea.toString()); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
			Trace.logError(sCname, "GetWorkArea Failed", ex); //$NON-NLS-1$
			throw new ExceptionRequestFailed();
		}

		if (toggle)
			Trace.k = !Trace.k;

		return WorkArea;
	}

	/**
	 * Interface to native function GetSpecialFolderPath.
	 *  
	 */
	public String getSpecialFolderPath(int nFolder) throws ExceptionRequestFailed
	{

		final String sCname = "Win32Library";

		String sFolderPath;

		if (!dllLoaded)
		{
			Trace.logError(sCname, "FolderPath Failed - DLL Not Loaded"); //$NON-NLS-1$
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(sCname, "Calling avctUtil.dll to get FolderPath");
			sFolderPath = GetSpecialFolderPath(nFolder);
			Trace.logInfo(sCname, "Successful. FolderPath=" + sFolderPath);
		}
		catch (Exception e)
		{
			Trace.logError(sCname, "FolderPath Failed", e);
			throw new ExceptionRequestFailed();
		}

		return sFolderPath;
	}

	/**
	 * Interface to native function GetDefaultBrowser.
	 *  
	 */
	public String getDefaultBrowser() throws ExceptionRequestFailed
	{
		final boolean toggle = Win32Library.toggleTrace;
		final String sCname = "Win32Library";
		String sDefaultBrowser;

		if (!dllLoaded)
		{
			Trace.logError(sCname, "GetDefaultBrowser Failed - DLL Not Loaded"); //$NON-NLS-1$
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(sCname, "Calling avctUtil.dll to get Default Browser");
			sDefaultBrowser = GetDefaultBrowser();
			Trace.logInfo(sCname, "GetDefaultBrowser Successful. Return=" + sDefaultBrowser);
		}
		catch (Exception e)
		{
			Trace.logError(sCname, "GetDefaultBrowser Failed", e);
			throw new ExceptionRequestFailed();
		}

		// toggleTrace is changed only when Trace.k is set, and then it becomes the opposite of its
		// value on entry.
		if (Trace.k)
			Win32Library.toggleTrace = !toggle;

		return sDefaultBrowser;
	}

	public static boolean isWin32LibLoaded()
	{
		return dllLoaded;
	}

	/** When true, getDesktopWorkArea toggles Trace.k. */
	public static boolean toggleTrace = false;
}
