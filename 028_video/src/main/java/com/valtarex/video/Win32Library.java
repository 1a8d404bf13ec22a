/*
 * Exposes Win32 desktop, window, keyboard, mouse and parallel-port functions to Java through
 * private native methods, each wrapped by a public method. loadNativeLibraries must run first: it
 * links the native libraries and sets the shared static loaded flag, which most wrappers check
 * before calling native code. Wrappers fail in different ways: value queries throw
 * ExceptionRequestFailed, hook and message calls log and return false or nothing, and the last
 * group calls native code with no check. Log text comes from a static string table indexed per
 * call site.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;
import java.awt.Window;

/**
 * Java wrapper around the native Win32 helper functions.
 * Most calls fail with ExceptionRequestFailed when the native libraries are not loaded.
 */
public class Win32Library {
	/**
	 * Set true in this class only by loadNativeLibraries, after both libraries link, and never set
	 * back to false here; being static, it is shared by every instance.
	 */
	static boolean loaded = false;
	
    /**
     * Built once at class initialization; each call site uses its own fixed pair of indexes for a
     * log tag and message, so reordering entries changes what every site logs.
     */
    private static final String[] strings = {
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare(""))
	};
	/**
	 * Implemented in the libraries that loadNativeLibraries loads; calling one before they link
	 * makes the JVM raise UnsatisfiedLinkError.
	 */
	private native String GetDesktopWorkArea();
	private native String GetDefaultBrowser();
	private native String GetSpecialFolderPath(int folder);
	private native void SetMouseWheelHook(int handle, Object target);
	private native void ResetMouseWheelHook(int handle, Object target);
	private native void ProcessWindowsMessages(boolean flag);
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
	private native int WindowsKeyToScanCode(int key);
	private native int ScanCodeToWindowsKey(int scanCode);
	private native int GetWindowHandle(Window window);
	private native void SetSingleMouseMode(int i, Window window, int j, int k, int l, int m);
	private native void ResetSingleMouseMode();
	private native boolean SetLowLevelKeyboardHook(int i, boolean flag);
	private native void ResetLowLevelKeyboardHook();
	private native String GetLocalAppDataPath();
	private native void WriteParallelPort(byte value);

	/**
	 * Loads the two libraries in order and stops at the first failure, so loaded becomes true only
	 * when both linked. LinkageError covers a missing or incompatible library, SecurityException a
	 * refused load; each failure is logged and swallowed, leaving loaded false, so callers learn
	 * the outcome only through isWin32LibLoaded.
	 */
	static void loadNativeLibraries()
	{
		Trace.logInfo(strings[27], strings[35]);

		try
		{

			System.loadLibrary(strings[30]);
			System.loadLibrary(strings[32]);
			loaded = true;
			Trace.logInfo(strings[33], strings[25]);
			return;
		}
		catch(LinkageError e)
		{
			Trace.logError(strings[31], strings[29]);
			return;
		}
		catch(SecurityException e)
		{
			Trace.logError(strings[34], strings[28]);
			return;
		}
		catch(Exception e)
		{
			Trace.logError(strings[24], strings[26], e);
		}
	}

	/**
	 * Reads the work area as text holding four integers, left, top, right and bottom, and turns
	 * the two corners into an origin plus a size.
	 */
	public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[15], strings[12]);
			throw new ExceptionRequestFailed();
		}
		try
		{
			Trace.logInfo(strings[10], strings[8]);
			String s = GetDesktopWorkArea();
			// Each field is cut off at the next separator, and the remainder restarts one
			// character past it; a missing separator before any of the first three values fails
			// the request.
			int i = s.indexOf("");
			if(i == -1)
			{
				throw new ExceptionRequestFailed();
			}
			String s1 = s.substring(0, i);
			s = s.substring(i + 1);
			int j = Integer.parseInt(s1);
			i = s.indexOf("");
			if(i == -1)
			{
				throw new ExceptionRequestFailed();
			}
			s1 = s.substring(0, i);
			s = s.substring(i + 1);
			int k = Integer.parseInt(s1);
			i = s.indexOf("");
			if(i == -1)
			{
				throw new ExceptionRequestFailed();
			}
			s1 = s.substring(0, i);
			s = s.substring(i + 1);
			int l = Integer.parseInt(s1);
			// The last value has no trailing separator, so the whole remainder is parsed.
			int m = Integer.parseInt(s);
			// Width and height are corner differences, e.g. 100, 50, 1380, 770 gives
			// Rectangle(100, 50, 1280, 720).
			Rectangle rectangle = new Rectangle(j, k, l - j, m - k);
			Trace.logInfo(strings[11], strings[9] + rectangle.toString());
			return rectangle;
		}
		catch(Exception exception)
		{
			// A null reply or a non-numeric field ends here; it is logged, and the caller gets the
			// ExceptionRequestFailed thrown below.
			Trace.logError(strings[14], strings[13], exception);
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Passes the folder id to native code unchecked; unlike the other queries, an unloaded library
	 * throws without logging, and any native failure is logged and turned into
	 * ExceptionRequestFailed.
	 */
	public String getSpecialFolderPath(int i) throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			throw new ExceptionRequestFailed();
		}
		try
		{
			Trace.logInfo(strings[68], strings[69]);
			String s = GetSpecialFolderPath(i);
			Trace.logInfo(strings[67], strings[64] + s);
			return s;
		}
		catch(Exception exception)
		{
			Trace.logError(strings[66], strings[65], exception);
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Logs the request, queries native code, logs the answer, and converts any exception into
	 * ExceptionRequestFailed.
	 */
	public String getDefaultBrowser() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[21], strings[17]);
			throw new ExceptionRequestFailed();
		}
		try
		{
			Trace.logInfo(strings[18], strings[19]);
			String s = GetDefaultBrowser();
			Trace.logInfo(strings[20], strings[16] + s);
			return s;
		}
		catch(Exception exception)
		{
			Trace.logError(strings[23], strings[22], exception);
		}
		throw new ExceptionRequestFailed();
	}

	/**
	 * Returns true only when the native call returned without throwing; false means the library
	 * was not loaded or the call threw, and both cases are logged.
	 */
	public boolean setMouseWheelHook(int i, Object obj)
	{
		if(!loaded)
		{
			Trace.logError(strings[58], strings[60]);
			return false;
		}
		try
		{
			SetMouseWheelHook(i, obj);
			return true;
		}
		catch(Exception exception)
		{
			Trace.logError(strings[61], strings[59], exception);
		}
		return false;
	}

	/**
	 * Result has the same meaning as in setMouseWheelHook.
	 */
	public boolean resetMouseWheelHook(int i, Object obj)
	{
		if(!loaded)
		{
			Trace.logError(strings[48], strings[49]);
			return false;
		}
		try
		{
			ResetMouseWheelHook(i, obj);
			return true;
		}
		catch(Exception exception)
		{
			Trace.logError(strings[50], strings[51], exception);
		}
		return false;
	}

	/**
	 * Gives no result: a missing library or a native exception is only logged, so callers cannot
	 * tell whether messages were processed.
	 */
	public void processWindowsMessages(boolean flag)
	{
		if(!loaded)
		{
			Trace.logError(strings[56], strings[55]);
			return;
		}
		try
		{
			ProcessWindowsMessages(flag);
		}
		catch(Exception exception)
		{
			Trace.logError(strings[57], strings[54], exception);
		}
	}

	/**
	 * The lock and modifier queries share one shape: throw ExceptionRequestFailed when not loaded,
	 * otherwise return the native answer; exceptions from the native call are not caught here and
	 * reach the caller.
	 */
	public boolean isNumLockSet() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[39], strings[38]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsNumLockSet();
		}
	}

	public boolean isCapsLockSet() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[77], strings[76]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsCapsLockSet();
		}
	}

	public boolean isScrollLockSet() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[73], strings[72]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsScrollLockSet();
		}
	}

	public boolean isKanaLockSet() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[46], strings[47]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsKanaLockSet();
		}
	}

	public boolean isLeftShiftDown() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[74], strings[75]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsLeftShiftDown();
		}
	}

	public boolean isRightShiftDown() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[52], strings[53]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsRightShiftDown();
		}
	}

	public boolean isLeftCtrlDown() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[41], strings[40]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsLeftCtrlDown();
		}
	}

	public boolean isRightCtrlDown() throws ExceptionRequestFailed
	{
		if(!loaded == true)
		{
			Trace.logError(strings[7], strings[6]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsRightCtrlDown();
		}
	}

	public boolean isLeftAltDown() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[62], strings[63]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsLeftAltDown();
		}
	}

	public boolean isRightAltDown() throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[70], strings[71]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return IsRightAltDown();
		}
	}

	/**
	 * Lets callers check the outcome of loadNativeLibraries before using the wrappers that skip
	 * the loaded test.
	 */
	public static boolean isWin32LibLoaded()
	{
		return loaded;
	}

	/**
	 * Resolves the native handle through getHWND before asking native code to raise the window; a
	 * handle of 0 returns false without calling TopMost, and -1 is logged as an error.
	 */
	public boolean topMost(Window window) throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[2], strings[4]);
			throw new ExceptionRequestFailed();
		}
		int i = getHWND(window);
		Trace.logInfo(strings[5], strings[3] + i);
		if(i == -1)
		{
			Trace.logError(strings[0], strings[1]);
		}
		if(i == 0)
		{
			return false;
		}
		else
		{
			return TopMost(i);
		}
	}

	/**
	 * Same loaded and handle checks as topMost, ending in the AlwaysOnTop native call.
	 */
	public boolean alwaysOnTop(Window window) throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[85], strings[82]);
			throw new ExceptionRequestFailed();
		}
		int i = getHWND(window);
		Trace.logInfo(strings[84], strings[83] + i);
		if(i == -1)
		{
			Trace.logError(strings[80], strings[81]);
		}
		if(i == 0)
		{
			return false;
		}
		else
		{
			return AlwaysOnTop(i);
		}
	}

	/**
	 * Converts between Windows key codes and scan codes in native code; no input or result range
	 * is enforced here.
	 */
	public int windowsKeyToScanCode(int i) throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[78], strings[79]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return WindowsKeyToScanCode(i);
		}
	}

	public int scanCodeToWindowsKey(int i) throws ExceptionRequestFailed
	{
		if(!loaded)
		{
			Trace.logError(strings[37], strings[36]);
			throw new ExceptionRequestFailed();
		}
		else
		{
			return ScanCodeToWindowsKey(i);
		}
	}

	/**
	 * Has no loaded check of its own, so it relies on callers such as topMost having checked; -1
	 * from native code is logged as an error but still returned.
	 */
	public int getHWND(Window window)
	{
		int i = GetWindowHandle(window);
		Trace.logInfo(strings[44], strings[45] + i);
		if(i == -1)
		{
			Trace.logError(strings[42], strings[43]);
		}
		return i;
	}

	/**
	 * This and the wrappers after it forward straight to native code with no loaded check or
	 * exception handling, so callers should first confirm isWin32LibLoaded.
	 */
	public void setSingleMouseMode(int i, Window window, int j, int k, int l, int m)
	{
		SetSingleMouseMode(i, window, j, k, l, m);
	}

	public void resetSingleMouseMode()
	{
		ResetSingleMouseMode();
	}

	public String getLocalAppDataPath()
	{
		return GetLocalAppDataPath();
	}

	public boolean setLowLevelKeyboardHook(int i, boolean flag)
	{
		return SetLowLevelKeyboardHook(i, flag);
	}

	public void resetLowLevelKeyboardHook()
	{
		ResetLowLevelKeyboardHook();
	}

	public void writeParallelPort(byte value)
	{
		WriteParallelPort(value);
	}

	/**
	 * For input shorter than two characters, the first character is also XOR-ed with an extra
	 * constant before decode runs.
	 */
	private static char[] prepare(String s) { char[] chars = s.toCharArray(); if(chars.length < 2) { chars[0] ^= (char)43; } return chars; }
	/**
	 * XORs each character with one of five values chosen by its index mod 5, so positions 0, 5 and
	 * 10 share a value, then interns the result so equal table entries share one instance.
	 */
	private static String decode(char[] chars) { int j = chars.length; for(int i = 0; i < j; i++) { chars[i] ^= ((i % 5) == 0 ? (char)76 : ((i % 5) == 1 ? (char)51 : ((i % 5) == 2 ? (char)26 : ((i % 5) == 3 ? (char)20 : (char)43)))); } return new String(chars).intern(); }

}
