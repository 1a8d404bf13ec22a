package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;
import java.awt.Window;

/**
 * Interface to the Win32 native library.
 */
public class Win32Library
{
	static boolean libraryLoaded = false;

	/**
	 * Alias names for the native functions used in this class
	 */
									
	private native String GetDesktopWorkArea();
	private native String GetDefaultBrowser();
	private native String GetSpecialFolderPath(int iCSIDL);
	private native void SetMouseWheelHook(int iHwnd,Object mouseWheelListener);
	private native void ResetMouseWheelHook(int iHwnd,Object mouseWheelListener);
	private native void ProcessWindowsMessages(boolean bLock);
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
	private native boolean TopMost(int iJHWND);
	private native boolean AlwaysOnTop(int iJHWND);
	private native int WindowsKeyToScanCode(int iVirtualKeyCode);
	private native int ScanCodeToWindowsKey(int iScanCode);

    private native int GetWindowHandle(Window window);
    private native void SetSingleMouseMode( int iHWND, Window window, int isUnicorn, int dEdge, int vScreenHeight, int vScreenWidth);
    private native void ResetSingleMouseMode();

    private native boolean SetLowLevelKeyboardHook(int iJHWND, boolean unicorn);
    private native void ResetLowLevelKeyboardHook();
    private native String GetLocalAppDataPath();
	
	/**
	 * Writes the specified byte to Parallel Port.
	 * 
	 * @param iVal	the byte to write.
	 */
	private native void WriteParallelPort(byte iVal);
	
	/**
	 * Classes use this method to know if we can use the Win32 Native functions
	 * If this method returns False, you should still provide alternate code
	 * for your feature.
	 *
	 * @return True, if the native library loaded correctly.
	 */
	public static boolean isWin32LibLoaded()
	{
		return libraryLoaded;
	}

	/**
	 * Tries to load the bundled Win32 native library.
	 */
	static void initLib()
	{
		Trace.logInfo(zkmToString(""), zkmToString("") );
		try
		{
			System.loadLibrary(zkmToString("") );
			libraryLoaded = true;
			Trace.logInfo(zkmToString(""), zkmToString("") );
		}
		catch(LinkageError linkageError)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
		}
		catch(SecurityException securityException)
		{
			Trace.logError(zkmToString(""), zkmToString(""));
		}
		catch(Exception exception)
		{
			Trace.logError(zkmToString(""), zkmToString(""), exception);
		}
	}

	/**
	 * Returns the client area for the display device.
	 *
	 * @return returns the client area for the display device
	 * @throws ExceptionRequestFailed
	 */
	public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed
	{
		if( !libraryLoaded )
		{
		    Trace.logError(zkmToString(""), zkmToString("") );
	      	throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(zkmToString(""), zkmToString("") );

			String sData = GetDesktopWorkArea();
			int iFind = sData.indexOf("");
			if( iFind == -1 ) throw new ExceptionRequestFailed();

			int iLeft = Integer.parseInt(sData.substring(0,iFind));
			sData = sData.substring(iFind+1);
			iFind = sData.indexOf("");
			if( iFind == -1 ) throw new ExceptionRequestFailed();
			int iTop = Integer.parseInt(sData.substring(0,iFind));
			sData = sData.substring(iFind+1);
			iFind = sData.indexOf("");
			if( iFind == -1 ) throw new ExceptionRequestFailed();
			int iRight = Integer.parseInt(sData.substring(0,iFind));
			sData = sData.substring(iFind+1);
			int iBottom = Integer.parseInt(sData);

			Rectangle bounds = new Rectangle(iLeft, iTop, iRight-iLeft, iBottom-iTop);
			Trace.logInfo(zkmToString(""), zkmToString("") + bounds.toString() );

			return bounds;
		}
		catch(Exception exception)
		{
			Trace.logError(zkmToString(""), zkmToString(""), exception );
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Returns the path to a special Windows folder.
	 *
	 * @param iCSIDL    tells the function which special folder to return.
	 * @return returns the path to a special Windows folder.
	 * @throws ExceptionRequestFailed
	 */
	public String getSpecialFolderPath(int iCSIDL) throws ExceptionRequestFailed
	{
		if(!libraryLoaded)
		{
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(zkmToString(""), zkmToString("") );

			String sPath = GetSpecialFolderPath(iCSIDL);

			Trace.logInfo(zkmToString(""), zkmToString("") + sPath);

			return sPath;
		}
		catch(Exception exception)
		{
		    Trace.logError(zkmToString(""), zkmToString(""), exception );
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Returns the location of the default Web Browser installed in the system.
	 *
	 * @return returns the name of the default Web Browser.
	 * @throws ExceptionRequestFailed
	 */
	public String getDefaultBrowser() throws ExceptionRequestFailed
	{
		if( !libraryLoaded )
		{
		    Trace.logError(zkmToString(""), zkmToString("") );
	      	throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo(zkmToString(""), zkmToString("") );

			String sPath = GetDefaultBrowser();

			Trace.logInfo(zkmToString(""), zkmToString("") + sPath);

			return sPath;
		}
		catch(Exception exception)
		{
			Trace.logError(zkmToString(""), zkmToString(""), exception );
			throw new ExceptionRequestFailed();
		}
	}

	/**
	 * Adds a Windows hook to listen for mouse wheel events.
	 *
	 * @param iHwnd	the window handle of interest.
	 * @param mouseWheelListener	the listener of interest.
	 *
	 * @return a boolean value indicating whether the operation was successful.
	 */
	public boolean setMouseWheelHook(int iHwnd,Object mouseWheelListener)
	{
		boolean wheelHook = true;
		if(libraryLoaded)
		{
			try
			{
				SetMouseWheelHook(iHwnd,mouseWheelListener);
			}
			catch (Exception e)
			{
				wheelHook = false;
			    Trace.logError(zkmToString(""), zkmToString(""), e );
			}
		}
		else
		{
			wheelHook = false;
		    Trace.logError(zkmToString(""), zkmToString("") );
		}

		return wheelHook;
	}

	/**
	 * Removes the Windows hook of a given mouse-wheel listener.
	 *
	 * @param iHwnd	the window handle of interest.
	 * @param mouseWheelListener	the listener of interest.
	 * @return a boolean value indicating whether the operation was successful.
	 */
	public boolean resetMouseWheelHook(int iHwnd,Object mouseWheelListener)
	{
		boolean wheelHook = true;
		if(libraryLoaded)
		{
			try
			{
				ResetMouseWheelHook(iHwnd,mouseWheelListener);
			}
			catch (Exception e)
			{
				wheelHook = false;
			    Trace.logError(zkmToString(""), zkmToString(""), e );
		    }
		}
		else
		{
			wheelHook = false;
		    Trace.logError(zkmToString(""), zkmToString("") );
		}

		return wheelHook;
	}

	/**
	 * Processes the windows messages in the message queue of the
	 * calling thread.
	 *
	 * @param bLock	a flag passed to the native message processing.
	 */
	public void processWindowsMessages(boolean bLock)
	{
		if(!libraryLoaded)
		{
		    Trace.logError(zkmToString(""), zkmToString("") );
		    return;
		}

		try
		{
		    ProcessWindowsMessages(bLock);
		}
		catch(Exception e)
		{
		    Trace.logError(zkmToString(""), zkmToString(""), e );
		}
	}

	/**
	 * Gets the state of the NUM LOCK key.
	 *
	 * @return <b>true</b> if the NUM LOCK key is set.<br><b>false</b> otherwise.
	 */
	public boolean isNumLockSet() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsNumLockSet();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Gets the state of the CAPS LOCK key.
	 *
	 * @return <b>true</b> if the CAPS LOCK key is set.<br><b>false</b> otherwise.
	 */
	public boolean isCapsLockSet() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsCapsLockSet();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Gets the state of the SCROLL LOCK key.
	 *
	 * @return <b>true</b> if the SCROLL LOCK key is set.<br><b>false</b> otherwise.
	 */
	public boolean isScrollLockSet() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsScrollLockSet();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Gets the state of the KANA key. 
	 * (useful only for JAPANESE keyboards).
	 *
	 * @return <b>true</b> if the KANA key is locked.<br><b>false</b> otherwise.
	 */
	public boolean isKanaLockSet() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsKanaLockSet();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Determines if the left SHIFT key is down.
	 *
	 * @return <b>true</b> if the left SHIFT key is down.<br><b>false</b> otherwise.
	 */
	public boolean isLeftShiftDown() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsLeftShiftDown();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Determines if the right SHIFT key is down.
	 *
	 * @return <b>true</b> if the right SHIFT key is down.<br><b>false</b> otherwise.
	 */
	public boolean isRightShiftDown() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsRightShiftDown();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Determines if the left CTRL key is down.
	 *
	 * @return <b>true</b> if the left CTRL key is down.<br><b>false</b> otherwise.
	 */
	public boolean isLeftCtrlDown() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsLeftCtrlDown();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Determines if the right CTRL key is down.
	 *
	 * @return <b>true</b> if the right CTRL key is down.<br><b>false</b> otherwise.
	 */
	public boolean isRightCtrlDown() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsRightCtrlDown();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Determines if the left ALT key is down.
	 *
	 * @return <b>true</b> if the left ALT key is down.<br><b>false</b> otherwise.
	 */
	public boolean isLeftAltDown() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsLeftAltDown();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Determines if the right ALT key is down.
	 *
	 * @return <b>true</b> if the right ALT key is down.<br><b>false</b> otherwise.
	 */
	public boolean isRightAltDown() throws ExceptionRequestFailed
	{
		if(libraryLoaded)
			return IsRightAltDown();
		else
		{
			Trace.logError(zkmToString(""), zkmToString("") );
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Turns a window into a topmost window.
	 *
	 * @param window the window of interest.
	 *
	 * @return returns a boolean value indicating the success of the operation.
	 * @throws ExceptionRequestFailed
	 */
	public boolean topMost(Window window) throws ExceptionRequestFailed
	{
	 	int iHWND = libraryLoaded?1:0;
	  	if ( iHWND == 0 )
	  	{
		    Trace.logError(zkmToString(""), zkmToString("") );
	      	throw new ExceptionRequestFailed();
	  	}
		iHWND = getHWND(window);

		Trace.logInfo(zkmToString(""), zkmToString("") + iHWND);

	  	if (iHWND != 0)
	  	{
	  		return TopMost(iHWND);
	  	}
	  	else
	  	{
	  		return false;
	  	}
	}

	/**
	 * Turns a window into an always-on-top window.
	 *
	 * @param window the window of interest.
	 *
	 * @return returns a boolean value indicating the success of the operation.
	 * @throws ExceptionRequestFailed
	 */
	public boolean alwaysOnTop(Window window) throws ExceptionRequestFailed
	{
	 	int iHWND = libraryLoaded ? 1 : 0;
	  	if ( iHWND == 0 )
	  	{
		    Trace.logError(zkmToString(""), zkmToString("") );
	      	throw new ExceptionRequestFailed();
	  	}
	  	iHWND = getHWND(window);

		Trace.logInfo(zkmToString(""), zkmToString("") + iHWND);

	  	if (iHWND != 0)
	  	{
	  		return AlwaysOnTop(iHWND);
	  	}
	  	else
	  	{
	  		return false;
	  	}
	}

	/**
	 * Translates a virtual-key code into a scan code.
	 *
	 * @param iVirtualKeyCode	the virtual-key code to be translated.
	 * @return returns the scan code.
	 */
	public int windowsKeyToScanCode(int iVirtualKeyCode) throws ExceptionRequestFailed
	{
	 	int iHWND = libraryLoaded?1:0;
	  	if ( iHWND == 0 )
	  	{
		    Trace.logError(zkmToString(""), zkmToString("") );
	      	throw new ExceptionRequestFailed();
	  	}

		return WindowsKeyToScanCode(iVirtualKeyCode);
	}

	/**
	 * Translates a scan code into a virtual-key code.
	 *
	 * @param iScanCode	 the scan code to be translated.
	 * @return returns the virtual-key code.
	 */
	public int scanCodeToWindowsKey(int iScanCode) throws ExceptionRequestFailed
	{
	 	int iHWND = libraryLoaded?1:0;
	  	if ( iHWND == 0 )
	  	{
		    Trace.logError(zkmToString(""), zkmToString("") );
	      	throw new ExceptionRequestFailed();
	  	}

		return ScanCodeToWindowsKey(iScanCode);
	}

    public int getHWND(Window window) 
    {
        int iHWND = GetWindowHandle(window);
        
		Trace.logInfo(zkmToString(""), zkmToString("") + iHWND);
        
        return iHWND;
     }
    
    /** Enter a Unicorn Mode 
	 * 
	 * @param isUnicorn		choose to set video to use single mouse or not
 	 * @param dEdge			adjust threshold value of the edge
	 * @param vScreenHeight Screen height of when in Unicorn Mode
	 * @param vScreenWidth	Screen width of when in Unicorn Mode
	 */
    public void setSingleMouseMode(int iHWND, Window window, int isUnicorn, int dEdge, int vScreenHeight, int vScreenWidth)
    {
    	SetSingleMouseMode( iHWND, window, isUnicorn, dEdge, vScreenHeight, vScreenWidth);
    }
    
    /**
     * Leave Unicorn Mode
     */
    public void resetSingleMouseMode()
    {
    	ResetSingleMouseMode();
    }

    /** 
     * Get Local App Data Path of the System.
     * 
     * @return String		Return the Local App Data Path.
     */
    public String getLocalAppDataPath()
    {
    	return GetLocalAppDataPath();	
    }
    
    /**
     * Hook Low Level Keyboard
     * 
     * @param iJHWND		Window Handler
     * @param isUnicorn		isUnicorn
     * @return boolean 		Return a boolean value indicating the success of the operation.
     */
    public boolean setLowLevelKeyboardHook(int iJHWND, boolean isUnicorn)
    {
    	return SetLowLevelKeyboardHook(iJHWND, isUnicorn);	
    }
    
    /**
     * Leave Low Level Keyboard
     */
    public void resetLowLevelKeyboardHook()
    {
    	ResetLowLevelKeyboardHook();
    }
    
    /**
     * Write byte to Parallel Port.
     * 
     * @param iVal		byte
     */
	public void writeParallelPort(byte iVal) 
	{
		WriteParallelPort(iVal);
	}
	
	/**
	 * Decodes an obfuscated string by XOR-ing each character with a
	 * key that repeats every five positions.
	 * 
	 * @param _str  the obfuscated string
	 * @return readable String
	 */
	private static String zkmToString(String _str)
	{
		char[] chars = _str.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 33;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 26;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars);
	}
}
