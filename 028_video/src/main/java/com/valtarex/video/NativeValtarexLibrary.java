/*
 * Picks one platform-specific native helper and forwards keyboard, window and system-UI requests
 * to it through static methods. The static initializer fills the log text table first. It then
 * tests Linux, Solaris and Mac in that order, and loadLibrary reflectively creates the matching
 * implementation class by name. The chosen instance lives in one static field that every static
 * wrapper reads. Each wrapper does nothing, or returns null or 0, when that field is null, and
 * most also skip the call when the instance reports itself not loaded.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.awt.Component;
import java.lang.reflect.Constructor;

public abstract class NativeValtarexLibrary {
	public static final String TRACE_CONTEXT;

	/**
	 * Shared process-wide instance, assigned only by loadLibrary during class initialization. It
	 * is null when no OS branch matched or when loading failed.
	 */
	private static NativeValtarexLibrary loadedLibrary;

	/**
	 * Trace context and message fragments used by loadLibrary, paired by index in each logInfo or
	 * logError call.
	 */
	private static final String[] strings;
	static {
		TRACE_CONTEXT = decode(encode(""));
		strings = new String[34];
		strings[0] = decode(encode(""));
		strings[1] = decode(encode(""));
		strings[2] = decode(encode(""));
		strings[3] = decode(encode(""));
		strings[4] = decode(encode(""));
		strings[5] = decode(encode(""));
		strings[6] = decode(encode(""));
		strings[7] = decode(encode(""));
		strings[8] = decode(encode(""));
		strings[9] = decode(encode(""));
		strings[10] = decode(encode(""));
		strings[11] = decode(encode(""));
		strings[12] = decode(encode(""));
		strings[13] = decode(encode(""));
		strings[14] = decode(encode(""));
		strings[15] = decode(encode(""));
		strings[16] = decode(encode(""));
		strings[17] = decode(encode(""));
		strings[18] = decode(encode(""));
		strings[19] = decode(encode(""));
		strings[20] = decode(encode(""));
		strings[21] = decode(encode(""));
		strings[22] = decode(encode(""));
		strings[23] = decode(encode(""));
		strings[24] = decode(encode(""));
		strings[25] = decode(encode(""));
		strings[26] = decode(encode(""));
		strings[27] = decode(encode(""));
		strings[28] = decode(encode(""));
		strings[29] = decode(encode(""));
		strings[30] = decode(encode(""));
		strings[31] = decode(encode(""));
		strings[32] = decode(encode(""));
		strings[33] = decode(encode(""));
		// pick the platform specific implementation
		load: {
			try {
				// Cleared first so that a platform with no matching branch ends with no library.
				loadedLibrary = null;
				if (OS.isLinux()) {
					loadLibrary(decode(encode("")));
					break load;
				}
			} catch (java.lang.SecurityException e) {
				throw e;
			}
			try {
				if (OS.isSolaris()) {
					loadLibrary(decode(encode("")));
					break load;
				}
			} catch (java.lang.SecurityException e) {
				throw e;
			}
			try {
				if (OS.isMacIntosh()) {
					loadLibrary(decode(encode("")));
				}
			} catch (java.lang.SecurityException e) {
				throw e;
			}
		}
	}

	public NativeValtarexLibrary() {
		super();
	}

	/**
	 * Returns the shared static instance, not necessarily this object.
	 */
	public NativeValtarexLibrary getM_nal() {
		return loadedLibrary;
	}

	/**
	 * Treats libName as a class name and calls its public no-argument constructor. It keeps the
	 * object only if it is a NativeValtarexLibrary whose isLibraryLoadedImpl returns true. Every
	 * step is traced, and the method returns whether loadedLibrary ended non-null.
	 */
	private static boolean loadLibrary(String libName) {
		// Reset so that any path that does not assign a new instance makes the method return
		// false.
		NativeValtarexLibrary.loadedLibrary = null;
		try {
			Trace.logInfo(strings[24], strings[31] + libName);
			Class libraryClass = Class.forName(libName);
			Trace.logInfo(strings[1], strings[16] + libraryClass.getName());
			Class[] parameterTypes = {};
			Trace.logInfo(strings[21], strings[28] + parameterTypes.length);
			Constructor c = libraryClass.getConstructor(parameterTypes);
			Trace.logInfo(strings[19], strings[17] + c.getName());
			Object[] args = {};
			Trace.logInfo(strings[15], strings[29] + args.length);
			Object o = c.newInstance(args);
			Trace.logInfo(strings[5], strings[8] + o.toString());
			if (o instanceof NativeValtarexLibrary) {
				Trace.logInfo(strings[0], strings[3]);
				NativeValtarexLibrary nl = (NativeValtarexLibrary) o;
				try {
					Trace.logInfo(strings[18], strings[27]);
					// When the native side reports not loaded, loadedLibrary stays null and the
					// method returns false.
					if (nl.isLibraryLoadedImpl()) {
						NativeValtarexLibrary.loadedLibrary = nl;
						Trace.logInfo(strings[10], strings[20] + libName);
					}
				} catch (java.lang.LinkageError e) {
					throw e;
				}
			} else {
				// A class of another type still yields a non-null UnsupportedNativeLibrary built
				// with null, so this branch makes the method return true.
				Trace.logInfo(strings[23], strings[11]);
				NativeValtarexLibrary.loadedLibrary = new UnsupportedNativeLibrary(null);
			}
		} catch (java.lang.LinkageError e) {
			Trace.logInfo(strings[25], strings[4] + e.getMessage());
			Trace.logError(strings[32], strings[7] + libName + strings[13], e);
		} catch (java.lang.SecurityException e) {
			Trace.logInfo(strings[6], strings[30] + e.getMessage());
			Trace.logError(strings[22], strings[14] + libName + "", e);
		} catch (java.lang.Throwable t) {
			Trace.logInfo(strings[9], strings[33] + t.getMessage());
			Trace.logError(strings[12], strings[26] + libName + strings[2], t);
		}
		try {
			return NativeValtarexLibrary.loadedLibrary != null;
		} catch (java.lang.LinkageError e) {
			throw e;
		}
	}

	/**
	 * Checks only for a non-null instance, not isLibraryLoaded, so an UnsupportedNativeLibrary
	 * instance still receives the call.
	 */
	public static void setEnableLogging(boolean enableLogging) {
		try {
			if (loadedLibrary != null) {
				loadedLibrary.setEnableLoggingImpl(enableLogging);
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
	}

	/**
	 * False with no instance. Otherwise the answer comes from the instance on every call and is
	 * never cached.
	 */
	public static boolean isLibraryLoaded() {
		try {
			if (loadedLibrary == null) {
				return false;
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
		return loadedLibrary.isLibraryLoadedImpl();
	}

	protected abstract void setEnableLoggingImpl(boolean enableLogging);

	public abstract boolean isLibraryLoadedImpl();

	public abstract NativeKeyTranslator getKeyTranslatorImpl();

	protected abstract void registerNativeKeyListenerImpl(
			InterfaceNativeKeyEventListener aListener, java.awt.Component aSource);

	public abstract void unregisterNativeKeyListenerImpl(
			InterfaceNativeKeyEventListener aListener, java.awt.Component aSource);

	public abstract void setNativeKeyboardPassThru(boolean enable,
			java.awt.Component aSource);

	public abstract void setNativeApplicationToFront();

	public abstract int getNativeModifierState();

	public abstract void setNativeSystemUIMode(boolean isPresentationMode,
			boolean disablePowerManagement);

	/**
	 * Returns null when nothing was loaded, so callers must handle null.
	 */
	public static NativeKeyTranslator getKeyTranslator() {
		try {
			if (loadedLibrary == null) {
				return null;
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
		return loadedLibrary.getKeyTranslatorImpl();
	}

	public static NativeValtarexLibrary getInstance() {
		return loadedLibrary;
	}

	/**
	 * Silently skipped when isLibraryLoaded is false, so callers get no signal that the listener
	 * was not registered.
	 */
	public static void registerNativeKeyListener(
			InterfaceNativeKeyEventListener aListener, java.awt.Component aSource) {
		try {
			if (NativeValtarexLibrary.isLibraryLoaded()) {
				NativeValtarexLibrary.getInstance().registerNativeKeyListenerImpl(
						aListener, aSource);
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
	}

	/**
	 * Same guard as registration, so an unregister without a loaded library is a no-op.
	 */
	public static void unregisterNativeKeyListener(
			InterfaceNativeKeyEventListener aListener, java.awt.Component aSource) {
		try {
			if (NativeValtarexLibrary.isLibraryLoaded()) {
				NativeValtarexLibrary.getInstance().unregisterNativeKeyListenerImpl(
						aListener, aSource);
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
	}

	public static void setKeyboardPassThru(boolean enable,
			java.awt.Component aSource) {
		try {
			if (NativeValtarexLibrary.isLibraryLoaded()) {
				NativeValtarexLibrary.getInstance().setNativeKeyboardPassThru(
						enable, aSource);
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
	}

	public static void setSystemUIMode(boolean isPresentationMode,
			boolean disablePowerManagement) {
		try {
			if (NativeValtarexLibrary.isLibraryLoaded()) {
				NativeValtarexLibrary.getInstance().setNativeSystemUIMode(
						isPresentationMode, disablePowerManagement);
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
	}

	public static void setApplicationToFront() {
		try {
			if (NativeValtarexLibrary.isLibraryLoaded()) {
				NativeValtarexLibrary.getInstance().setNativeApplicationToFront();
			}
		} catch (java.lang.SecurityException e) {
			throw e;
		}
	}

	/**
	 * Falls back to 0 whenever no library reports itself loaded.
	 */
	public static int getModifierState() {
		return NativeValtarexLibrary.isLibraryLoaded() ? NativeValtarexLibrary
				.getInstance().getNativeModifierState()
				: 0;
	}

	/**
	 * Flips only the first char, with 0x76, and only for arrays shorter than two. Longer input
	 * passes through unchanged.
	 */
	private static char[] encode(String string) {
		final char[] array = string.toCharArray();
		if (array.length < 2) {
			array[0] ^= 0x76;
		}
		return array;
	}

	/**
	 * XORs each char in place with one of five keys picked by index % 5, so index 7 uses the key
	 * for 2. It changes the passed array and interns the result, so repeated texts share one
	 * String.
	 */
	private static String decode(char[] encrypted) {
		final int len = encrypted.length;
		final char[] decrypted = encrypted;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				decrypted[i] ^= 65;
				break;
			case 1:
				decrypted[i] ^= 32;
				break;
			case 2:
				decrypted[i] ^= 117;
				break;
			case 3:
				decrypted[i] ^= 14;
				break;
			default:
				decrypted[i] ^= 118;
				break;
			}
		}
		return new String(decrypted).intern();
	}
}
