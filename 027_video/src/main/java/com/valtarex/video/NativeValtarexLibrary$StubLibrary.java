/*
 * Stands in for the keyboard library when no usable one is found: it reports itself as not loaded,
 * and every keyboard or logging operation throws UnsupportedOperationException, so callers have to
 * check isLibraryLoaded before using it.
 */
package com.valtarex.video;

import java.awt.Component;

class NativeValtarexLibrary$StubLibrary
    extends NativeValtarexLibrary
{

    NativeValtarexLibrary$StubLibrary()
    {
    }

    public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener interfacenativekeyeventlistener, Component component)
    {
        throw new UnsupportedOperationException(zkmToString(""));
    }

    public NativeKeyTranslator getKeyTranslatorImpl()
    {
        throw new UnsupportedOperationException(zkmToString(""));
    }

    protected void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener interfacenativekeyeventlistener, Component component)
    {
        throw new UnsupportedOperationException(zkmToString(""));
    }

    public void setNativeKeyboardPassThru(boolean flag, Component component)
    {
        throw new UnsupportedOperationException(zkmToString(""));
    }

    protected void setEnableLoggingImpl(boolean flag)
    {
        throw new UnsupportedOperationException(zkmToString(""));
    }

    /**
     * Returning false makes the static wrappers in NativeValtarexLibrary that test isLibraryLoaded
     * skip this class's throwing methods.
     */
    public boolean isLibraryLoadedImpl()
    {
        return false;
    }

    private static String zkmToString(String s)
    {
       char[] key =
          {
             'L', 'B', '=', '?', '#'
          };
       char[] source = s.toCharArray();
       for (int ai = 0, i = ai, length = source.length; ai < length; ++ai)
       {
          // i moves in step with ai, so each char is XORed with the key entry at its position
          // modulo 5; index 7, for example, uses key[2].
          source[i] = (char)(source[i] ^ key[ai % 5]);
          ++i;
       }
       return new String(source);
    }
}
