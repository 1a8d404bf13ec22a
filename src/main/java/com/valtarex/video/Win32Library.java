package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;
import java.awt.Window;

/**
 * This class is designed to load and access native win32 dll that contains 
 * native access information
 */

public class Win32Library
{
    /** True once acvvWin32Lib has been loaded */
	static boolean m_bAcvvWin32LibLoaded = false;

    /**
     * Each declaration binds by name and signature to acvvWin32Lib, so renaming one or changing
     * its parameters breaks the binding when it is called. These are instance methods, so a
     * Win32Library object is needed even though the loaded flag is static.
     */
    private native String GetDesktopWorkArea();
	private native String GetDefaultBrowser();
	private native String GetSpecialFolderPath(int dwFolder);
	private native boolean IsNumLockSet();	
	private native boolean IsCapsLockSet();	
	private native boolean IsScrollLockSet();	
	private native boolean IsKanaLockSet();	
	private native boolean IsLeftShiftDown();
	private native boolean IsRightShiftDown();
	private native boolean IsLeftCtrlDown();
	private native boolean IsRightCtrlDown();
	private native boolean IsLeftAltDown();
	private native boolean IsRightAltDown();
	private native boolean TopMost(int hwnd);
	private native boolean AlwaysOnTop(int hwnd);
	private native int WindowsKeyToScanCode(int windowsKey);
	private native int ScanCodeToWindowsKey(int scanCode);
	private native int GetWindowHandle(Window w);
	private native void SetSingleMouseMode(int nType,Window w,int nMouseType,int nOffsetX,int nOffsetY,int nAbsMouseCalSpeed);	
	private native void ResetSingleMouseMode();
	private native boolean SetLowLevelKeyboardHook(int hwnd,boolean useWindowsKeys);
	private native void ResetLowLevelKeyboardHook();
    private native void ProcessWindowsMessages(boolean bEnable);	
    private native String GetLocalAppDataPath();
    private native void WriteParallelPort(byte value);
    private native void SetMouseWheelHook(int hwnd,Object o); 
    private native void ResetMouseWheelHook(int hwnd,Object o); 
    
	/**
	 * Loads acvvWin32Lib.dll
	 */
	static void initLib()
	{	
		// Failures are logged and swallowed. The flag then stays false, and every guarded wrapper
		// refuses its call. LinkageError includes UnsatisfiedLinkError, which loadLibrary raises
		// when the library is not found on java.library.path.
		Trace.logInfo("Win32Library","Loading acvvWin32Lib.dll");
        // Load the .dll
        try
        {			
		    System.getProperty("java.library.path");  
			System.loadLibrary("acvvWin32Lib");
			// Reached only if loadLibrary returned without throwing.
			m_bAcvvWin32LibLoaded = true;		
            Trace.logInfo("Win32Library","acvvWin32Lib.dll Loaded successfully");
        }
        catch (java.lang.LinkageError e)
        {
        	Trace.logError("Win32Library", "LinkageError");
        }
        catch (java.lang.SecurityException e)
        {
        	Trace.logError("Win32Library", "SecurityException");
        }
        catch (Exception e) 
        {
        	Trace.logError("Win32Library", " FAILED to load acvvWin32Lib.dll", e);
        }
    }
    
    /**
	 * Sets the mouse wheel hook.
	 * @param nHWND window handle passed to the native hook
	 * @param window the window asking for the hook, passed to the native hook
	 *
	 * @return True if success else false
     */
    public boolean setMouseWheelHook(int nHWND,Object window)
    {
        // True means only that the native call returned without an Exception. An Error such as
        // UnsatisfiedLinkError is not caught here and reaches the caller.
        if (m_bAcvvWin32LibLoaded)
        {
			try
			{
				// enable or disable the mouse wheel hook
				SetMouseWheelHook(nHWND,window);
                return true;
			}
			catch(Exception e)
			{
				Trace.logError("Win32Library", "setMouseWheelHook Failed - Exception",e);
                return false;
			}
        }
		
		// DLL is not loaded - Log a message
		Trace.logError("Win32Library", "setMouseWheelHook Failed - DLL Not Loaded");
		return false;		
    }

    /**
	 * Resets the mouse wheel hook.
	 * @param nHWND window handle passed to the native hook
	 * @param window the window asking for the hook, passed to the native hook
	 *
	 * @return True if success else false
     */
    public boolean resetMouseWheelHook(int nHWND,Object window)
    {
        // Same contract as setMouseWheelHook: false when the library is not loaded or the native
        // call throws an Exception.
        if (m_bAcvvWin32LibLoaded)
        {
			try
			{
				// enable or disable the mouse wheel hook
				ResetMouseWheelHook(nHWND,window);
                return true;
			}
			catch(Exception e)
			{
				Trace.logError("Win32Library", "setMouseWheelHook Failed - Exception",e);
                return false;
			}
        }
		
		// DLL is not loaded - Log a message
		Trace.logError("Win32Library", "setMouseWheelHook Failed - DLL Not Loaded");
		return false;		
    }
    
	/**
	 * This method is used to start/stop processing of Windows messages
	 * @param bEnable Action
	 */
	public void processWindowsMessages(boolean bEnable)
	{
		// Failures are only logged; the caller gets no indication.
		if (m_bAcvvWin32LibLoaded)
		{
			try
			{
				ProcessWindowsMessages(bEnable);
			}	
			catch(Exception e)
			{
				Trace.logError("Win32Library", "processWindowsMessages Failed - Exception",e);
			}
		}
		else
		// DLL is not loaded - Log a message
		{
			Trace.logError("Win32Library", "processWindowsMessages Failed - DLL Not Loaded");		
		}	
	}

    /** Retrieves the size and position of the working area of the desktop.
	 * This is the portion of the primary monitor not obscured by the 
	 * task bar, application toolbars, or similar Windows "furniture".
	 * @return Rectangle describing the size and position of the work area
	 * of the desktop if it were possible to stretch a window over it to match.
	 * @throws ExceptionRequestFailed 
	 */	
    public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed
    {
		String sWA;
		int nPos;
		int x,y,w,h;
		Rectangle r = null;

		// The native string is parsed as four comma-separated integers: left, top, right, bottom.
		// Width and height come from the edges, so "100,50,1380,1010" gives
		// Rectangle(100,50,1280,960).
		if (m_bAcvvWin32LibLoaded)
		{
			try
			{
				Trace.logInfo("Win32Library", "Calling acvvWin32Lib.dll to get Work Area");
				sWA = GetDesktopWorkArea();
                
				nPos = sWA.indexOf(",");
				if (nPos != -1)
				{
					String sX = sWA.substring(0, nPos);
					sWA = sWA.substring(nPos + 1);
					x = Integer.parseInt(sX);
				}
				else
				{
					throw new ExceptionRequestFailed();
				}

       			nPos = sWA.indexOf(",");
				if (nPos != -1)
				{
					String sY = sWA.substring(0, nPos);
					sWA = sWA.substring(nPos + 1);
					y = Integer.parseInt(sY);
				}
				else
				{
					throw new ExceptionRequestFailed();
				}

       			nPos = sWA.indexOf(",");
				if (nPos != -1)
				{
					String sR = sWA.substring(0, nPos);
					sWA = sWA.substring(nPos + 1);
					w = Integer.parseInt(sR);
				}
				else
				{
					throw new ExceptionRequestFailed();
				}

				// The last field has no trailing comma. Any surrounding whitespace makes parseInt
				// fail.
				h = Integer.parseInt(sWA);

				h -= y;
				w -= x;

				r = new Rectangle(x,y,w,h);

				Trace.logInfo("Win32Library", "Returning Work Area " + r.toString());
                
				return r;
			}
			catch(Exception e)
			{
				Trace.logError("Win32Library", "GetWorkArea Failed",e);
				// Every failure, including a null string, a missing comma or a bad number,
				// surfaces as ExceptionRequestFailed; the cause is only logged.
				throw new ExceptionRequestFailed();
			}
		}
		else
		{
			// DLL is not loaded - Log a message and throw exception
			Trace.logError("Win32Library", "GetWorkArea Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
	}



	/**
	 * Gets the special folder path for the current operating system user. 
	 * See Win32 CSIDL
     * @param dwFolder
	 * @return String Folder Path
	 * @throws ExceptionRequestFailed Exception
	 */	
	public String getSpecialFolderPath(int dwFolder) throws ExceptionRequestFailed
	{
		String sFolder;
		
		if (!m_bAcvvWin32LibLoaded)
		{
			Trace.logError("Win32Library", "FolderPath Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
		
		try
		{
			Trace.logInfo("Win32Library", "Calling acvvWin32Lib.dll to get FolderPath");
			sFolder = GetSpecialFolderPath(dwFolder);
			Trace.logInfo("Win32Library", "Successful. FolderPath=" + sFolder);
			return sFolder;
		}
		catch(Exception e)
		{
			Trace.logError("Win32Library", "FolderPath Failed",e);
			throw new ExceptionRequestFailed();
		}	
	}

	/** 
	 * @return Return the full pathname of the default browser appropriate for use to open a URL.
	 * @throws ExceptionRequestFailed
	 */
	public String getDefaultBrowser() throws ExceptionRequestFailed
	{
		String sBrowser;
		
		if (m_bAcvvWin32LibLoaded)
		{
			try
			{
				Trace.logInfo("Win32Library", "Calling acvvWin32Lib.dll to get Default Browser");
				sBrowser= GetDefaultBrowser();
				Trace.logInfo("Win32Library", "GetDefaultBrowser Successful. Return=" + sBrowser);
				return sBrowser;
			}
			catch(Exception e)
			{
				Trace.logError("Win32Library", "GetDefaultBrowser Failed",e);
				throw new ExceptionRequestFailed();
			}
		}
		else
		{
			// DLL is not loaded - Log a message and throw exception
			Trace.logError("Win32Library", "GetDefaultBrowser Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
	}

    /**
	 * Tells if Num Lock is set on the Windows client
	 * @return Is NumLock set
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isNumLockSet() throws ExceptionRequestFailed
	{
		// The key-state queries have no try/catch. Only a library that is not loaded maps to
		// ExceptionRequestFailed; anything the native call throws passes straight through to the
		// caller.
		if (m_bAcvvWin32LibLoaded)
		{
			return IsNumLockSet();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isNumLockSet Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}
	
	/**
	 * Tells if caps lock is set on the Windows client
	 * @return Is CapsLock set
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isCapsLockSet() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsCapsLockSet();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isCapsLockSet Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}

	/**
	 * Tells if scroll lock is set on the Windows client
	 * @return Is Scroll Lock set
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isScrollLockSet() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsScrollLockSet();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isScrollLockSet Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}

	/**
	 * Tells if kana lock is set on the Windows client
	 * @return Is Kana Lock set
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isKanaLockSet() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsKanaLockSet();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isKanaLockSet Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}


	/**
	 * Tells if left shift is down on the Windows client
	 *
	 * @return Is left shift down
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isLeftShiftDown() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsLeftShiftDown();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isLeftShiftDown Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}

	
	/**
	 * Tells if right shift is down on the Windows client
	 *
	 * @return Is right shift down
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isRightShiftDown() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsRightShiftDown();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isRightShiftDown Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}

	
	/**
	 * Tells if left ctrl is down on the Windows client
	 *
	 * @return Is left ctrl down
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isLeftCtrlDown() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsLeftCtrlDown();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isLeftCtrlDown Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}

	
	/**
	 * Tells if right ctrl is down on the Windows client
	 *
	 * @return Is right ctrl down
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isRightCtrlDown() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsRightCtrlDown();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isRightCtrlDown Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}


	
	/**
	 * Tells if left alt is down on the Windows client
	 *
	 * @return Is left alt down
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isLeftAltDown() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsLeftAltDown();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isLeftAltDown Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}

	
	/**
	 * Tells if right alt is down on the Windows client
	 *
	 * @return Is right alt down
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean isRightAltDown() throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return IsRightAltDown();
		}
		
		// DLL is not loaded - Log a message and throw exception
		Trace.logError("Win32Library", "isRightAltDown Failed - DLL Not Loaded");
		throw new ExceptionRequestFailed();
	}

	
	/**
	 * @return True if the native library is loaded
	 */
	public static boolean isWin32LibLoaded()
	{
		// Static, so it can be checked before any instance exists.
		return m_bAcvvWin32LibLoaded;
	}

	/**
	 * Makes windows window top most.
	 * @param w  Window
	 * @return True if success else false
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean topMost(Window w) throws ExceptionRequestFailed
	{
		// When the library is loaded but the window has no handle (0), this returns false rather
		// than throwing.
		if (m_bAcvvWin32LibLoaded)
		{
			int hwnd = getHWND(w);
			Trace.logInfo("Win32Library:alwaysOnTop", "topMost hwnd:" + hwnd);
			if (hwnd != 0)
			{
				return TopMost(hwnd);
			}
		}
		else
		{
			// DLL is not loaded - Log a message and throw exception
			Trace.logError("Win32Library:alwaysOnTop", "topMost Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
        
		return false;
	}
	

	/**
	 * Makes windows window always on top.
	 * @param w Windowsclass
	 * @return True if success else false
	 * @throws ExceptionRequestFailed Exception
	 */
	public boolean alwaysOnTop(Window w) throws ExceptionRequestFailed
	{
		// Same contract as topMost.
		if (m_bAcvvWin32LibLoaded)
		{
			int hwnd = getHWND(w);
			Trace.logInfo("Win32Library:alwaysOnTop", "alwaysOnTopMost hwnd:" + hwnd);
			if (hwnd != 0)
			{
				return AlwaysOnTop(hwnd);
			}
		}
		else
		{
			// DLL is not loaded - Log a message and throw exception
			Trace.logError("Win32Library:alwaysOnTop", "alwaysOnTop Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
        return false;
	}

	
	/**
	 * Converts Windows Key to scancode
	 * 
	 * @param windowsKey  Windows key
	 * @return Integer scan code (Microsoft)
	 * @throws ExceptionRequestFailed
	 */
	public int windowsKeyToScanCode(int windowsKey) throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			// The native result is returned as-is; no value is treated as an error here.
			return WindowsKeyToScanCode(windowsKey);
		}
		else
		{
			// DLL is not loaded - Log a message and throw exception
			Trace.logError("Win32Library:windowsKeyToScanCode", "WindowsKeyToScanCode - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
	}
	
	
	/**
	 * For Windows Keys
	 * Scan code is Microsoft
	 *
	 * @param scanCode  Windows Scan Code (Microsoft)
	 * @return Integer windows key code
	 * @throws ExceptionRequestFailed
	 */
	public int scanCodeToWindowsKey(int scanCode) throws ExceptionRequestFailed
	{
		if (m_bAcvvWin32LibLoaded)
		{
			return ScanCodeToWindowsKey(scanCode);
		}
		else
		{
			// DLL is not loaded - Log a message and throw exception
			Trace.logError("Win32Library:ScanCodeToWindowsKey", "ScanCodeToWindowsKey - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}
	}	

	/**
	 * @param w  Window
	 * @return native window handle
	 */
	public int getHWND(Window w)
	{
		// No loaded-flag check. topMost and alwaysOnTop check before calling this, but direct use
		// before a successful initLib raises UnsatisfiedLinkError.
		int hwnd = GetWindowHandle(w);
		Trace.logInfo("Win32Library:getHWND", "JFrameViewer.getHWND returning hwnd:" + hwnd);
		return hwnd;
	}
	
	/**
	 * @param nSynchModes
	 * @param w  Window
	 * @param nServerMouseMode
	 * @param nAbsMouseHandleXPos
	 * @param nAbsMouseHandleYPos
	 * @param nAbsMouseCalSpeed
	 */
	public void setSingleMouseMode(int nSynchModes, Window w,int nServerMouseMode,int nAbsMouseHandleXPos,int nAbsMouseHandleYPos,int nAbsMouseCalSpeed)
	{
		// Like getHWND and the hook, path and port methods below, this calls native code
		// unguarded, so initLib must have succeeded first.
		SetSingleMouseMode(nSynchModes, w, nServerMouseMode, nAbsMouseHandleXPos, nAbsMouseHandleYPos, nAbsMouseCalSpeed);
	}
	
	public void resetSingleMouseMode()
	{
		ResetSingleMouseMode();			
	}

	/**
	 * Returns the local application data path of the current user.
	 */
	public String getLocalAppDataPath()
	{
		return GetLocalAppDataPath();
	}

	
	/**
	 * Sets hook for trapping low level keyboard messages
	 * @param hwnd
	 * @param bSpecifyWindowsKeys
	 * @return Is LowLevelHook set
	 */
	public boolean setLowLevelKeyboardHook(int hwnd, boolean bSpecifyWindowsKeys)
	{
		// The native return value is passed through unchanged.
		return SetLowLevelKeyboardHook(hwnd,bSpecifyWindowsKeys);
	}
	
	/** resets keyboard hook */
	public void resetLowLevelKeyboardHook()
	{
		ResetLowLevelKeyboardHook();
	}
	
	
	/**
	   Writes a byte to the parallel port
	*/
	public void writeParallelPort(byte bData)
	{
		WriteParallelPort(bData);
	}

}
