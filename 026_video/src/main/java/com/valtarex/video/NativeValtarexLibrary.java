package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

/**
 * Represents the native AVCLibrary. The static initializer tries the known
 * library classes in turn and keeps the first one that loads; it is returned
 * by <code>getInstance</code>.
 * <p>
 * If a loaded class is not a native library, a stub library is used instead.
 * <p>
 * Behavior of actual calls into a native library are defined in concrete
 * sublasses to this class.
 */
public abstract class NativeValtarexLibrary
{

	private static NativeValtarexLibrary loadedLibrary = null;

	/** Tries to instantiate the given library class; returns true if a library is now in use. */
	private static boolean loadLibrary(String libraryName)
	{

		loadedLibrary = null;
		try {
			Object obj = Class.forName(libraryName).newInstance();

			if (obj instanceof NativeValtarexLibrary == true) {

				NativeValtarexLibrary lib = (NativeValtarexLibrary) obj;

				if (lib.isLibraryLoadedImpl() == true) {
					loadedLibrary = lib;

					Trace.logInfo(decodeString(""), decodeString("") + libraryName); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				loadedLibrary = new NativeValtarexLibrary$StubLibrary();
			}

		} catch (LinkageError e) {
			Trace.logError(decodeString(""), decodeString("") + libraryName + decodeString(""), e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SecurityException e) {
			Trace.logError(decodeString(""), decodeString("") + libraryName + "", e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Throwable t) {
			Trace.logError(decodeString(""), decodeString("") + libraryName + decodeString(""), t); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return loadedLibrary != null;
	}

	static {
		String[] libs = { decodeString(""), decodeString("") }; //$NON-NLS-1$ //$NON-NLS-2$

		for (int i = 0; i < libs.length && loadLibrary(libs[i]) == false; i++)
			;
	}

	/** Turns on logging in the native library. */
	protected abstract void setEnableLoggingImpl(boolean swch);

	/** Register a key event lister */
	protected abstract void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener keyListener, Component component);

	/** Unregister a key event listener */
	public abstract void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component);

	/** Turns raw key processing on or off. */
	public abstract void setNativeKeyboardPassThru(boolean enable, Component component);

	public abstract boolean isLibraryLoadedImpl();

	/** Returns the key translator object for a specific platform. */
	public abstract NativeKeyTranslator getKeyTranslatorImpl();

	/**
	 * Turns on logging in the native library, if a library is in use.
	 */
	public static void setEnableLogging(boolean swch)
	{
		NativeValtarexLibrary lib = loadedLibrary;
		if (lib == null)
			return;
		lib.setEnableLoggingImpl(swch);
	}

	/**
	 * @return true if a library is in use and reports itself as loaded.
	 */
	public static boolean isLibraryLoaded()
	{
		NativeValtarexLibrary lib = loadedLibrary;
		if (lib == null)
			return false;
		return lib.isLibraryLoadedImpl();
	}

	/** Returns the key translator object for a specific platform. */
	public static NativeKeyTranslator getKeyTranslator()
	{
		NativeValtarexLibrary lib = loadedLibrary;
		if (lib == null)
			return null;
		return lib.getKeyTranslatorImpl();
	}

	public static NativeValtarexLibrary getInstance()
	{
		return loadedLibrary;
	}

	/**
	 * Adds an interface to receive low level key events.
	 */
	public static void registerNativeKeyListener(InterfaceNativeKeyEventListener keyListener, Component component)
	{

		if (NativeValtarexLibrary.isLibraryLoaded() == false) {
			return;
		}

		NativeValtarexLibrary.getInstance().registerNativeKeyListenerImpl(keyListener, component);
	}

	/**
	 * Removes the key listener.
	 */

	public static void unregisterNativeKeyListener(InterfaceNativeKeyEventListener listener, Component component)
	{

		if (NativeValtarexLibrary.isLibraryLoaded() == false) {
			return;
		}

		NativeValtarexLibrary.getInstance().unregisterNativeKeyListenerImpl(listener, component);
	}

	public static void setKeyboardPassThru(boolean enable, Component component)
	{

		// If the native video code is loaded, then allow for the keys
		// to be filterd out to the lib
		if (NativeValtarexLibrary.isLibraryLoaded() == true) {
			NativeValtarexLibrary.getInstance().setNativeKeyboardPassThru(enable, component);
		}
	}
    private static String decodeString(String str) {
        char[] carray = str.toCharArray();
        int len = carray.length;
        for(int i=0; i<len; i++) {
            char val1 = carray[i];
            int val2 = 123;
            switch(i % 5) {
                case 0: val2 = 95;
                    break;
                case 1: val2 = 33;
                    break;
                case 2: val2 = 24;
                    break;
                case 3: val2 = 85;
                    break;
                default: val2 = 123;
                    break;
            }
            carray[i] = (char) (val1 ^ val2);
        }
        return new String(carray);
    }
}
