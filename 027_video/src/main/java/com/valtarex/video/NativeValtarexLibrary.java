/*
 * Picks one keyboard-library implementation when the class loads and sends static calls to it. The
 * static block tries candidate class names in order through loadLibrary, which fills the shared
 * library field. The static methods then pass logging, translator and key-listener calls to that
 * instance. Listener registration and pass-through first go through isLibraryLoaded, so they do
 * nothing unless the chosen instance reports itself loaded.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

public abstract class NativeValtarexLibrary
{
    private static NativeValtarexLibrary library = null;

    static
    {
        final String[] libraryNames = { zkmToString(""), zkmToString("") };

        // The loop stops at the first name for which loadLibrary returns true; the body is empty
        // because all the work happens in the condition.
        for (int i = 0; i < libraryNames.length && !NativeValtarexLibrary.loadLibrary(libraryNames[i]); i++)
        {
            ;
        }
    }

    private static boolean loadLibrary(String libToLoad)
    {
        // Clearing the field first means a failed attempt leaves no instance behind from an
        // earlier name, and the return value reflects only this attempt.
        NativeValtarexLibrary.library = null;
        try
        {
            // Creates the class by name through its no-argument constructor; a missing class or a
            // failing constructor ends up in the catch blocks below, which only log.
            final Object obj = Class.forName(libToLoad).newInstance();
            if (obj instanceof NativeValtarexLibrary)
            {
                final NativeValtarexLibrary temp = (NativeValtarexLibrary) obj;
                // An instance that reports itself not loaded is dropped, which leaves library null
                // so the caller moves on to the next name.
                if (temp.isLibraryLoadedImpl())
                {
                    NativeValtarexLibrary.library = temp;
                    Trace.logInfo(zkmToString(""), zkmToString("") + libToLoad);
                }
            }
            else
            {
                // A class that is not a NativeValtarexLibrary is replaced by the stub; this still
                // counts as success and ends the search, even though the stub reports itself not
                // loaded.
                NativeValtarexLibrary.library = new NativeValtarexLibrary$StubLibrary();
            }
        }
        catch (LinkageError e)
        {
            Trace.logError(zkmToString(""), zkmToString("") + libToLoad + zkmToString(""), e);
        }
        catch (SecurityException e)
        {
            Trace.logError(zkmToString(""), zkmToString("") + libToLoad + "", e);
        }
        catch (Throwable e)
        {
            Trace.logError(zkmToString(""), zkmToString("") + libToLoad + zkmToString(""), e);
        }

        return NativeValtarexLibrary.library != null;
    }

    protected abstract void setEnableLoggingImpl(boolean pbEnableLogging);

    public abstract boolean isLibraryLoadedImpl();

    protected abstract void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component comp);

    public abstract void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component comp);

    public abstract void setNativeKeyboardPassThru(boolean bPassThru, Component comp);

    public abstract NativeKeyTranslator getKeyTranslatorImpl();

    /**
     * Tell the underlying native library whether to log or not.
     */
    public static void setEnableLogging(boolean pbEnable)
    {
        // When PanelToolbar.skipGuards is set, the null test is bypassed and the call goes
        // straight to library; with the stub installed, the call throws
        // UnsupportedOperationException.
        if (!PanelToolbar.skipGuards && NativeValtarexLibrary.library == null)
        {
            return;
        }
        NativeValtarexLibrary.library.setEnableLoggingImpl(pbEnable);
    }

    public static boolean isLibraryLoaded()
    {
        if (!PanelToolbar.skipGuards && NativeValtarexLibrary.library == null)
        {
            return false;
        }
        // Delegates to the instance, so with the stub installed this returns false even though
        // library is not null.
        return NativeValtarexLibrary.library.isLibraryLoadedImpl();
    }

    public static NativeKeyTranslator getKeyTranslator()
    {
        if (!PanelToolbar.skipGuards && NativeValtarexLibrary.library == null)
        {
            return null;
        }
        return NativeValtarexLibrary.library.getKeyTranslatorImpl();
    }

    public static NativeValtarexLibrary getInstance()
    {
        return NativeValtarexLibrary.library;
    }

    public static void registerNativeKeyListener(InterfaceNativeKeyEventListener listener, Component receiverComponent)
    {
        // Checking isLibraryLoaded, not just null, keeps these three wrappers away from the stub's
        // throwing methods.
        if (NativeValtarexLibrary.isLibraryLoaded())
        {
            NativeValtarexLibrary.getInstance().registerNativeKeyListenerImpl(listener, receiverComponent);
        }
    }

    public static void unregisterNativeKeyListener(InterfaceNativeKeyEventListener listener, Component receiverComponent)
    {
        if (NativeValtarexLibrary.isLibraryLoaded())
        {
            NativeValtarexLibrary.getInstance().unregisterNativeKeyListenerImpl(listener, receiverComponent);
        }
    }

    public static void setKeyboardPassThru(boolean bPassThru, Component containingComponent)
    {
        if (NativeValtarexLibrary.isLibraryLoaded())
        {
            NativeValtarexLibrary.getInstance().setNativeKeyboardPassThru(bPassThru, containingComponent);
        }
    }

    private static String zkmToString(String s)
    {
        char[] key =
            {
                60, 115, 48, 13, 35
            };
        char[] source = s.toCharArray();
        for (int i = 0, length = source.length; i < length; ++i)
        {
            source[i] = (char) (source[i] ^ key[i % 5]);
        }
        return new String(source);
    }
}
