/*
 * Stands in for a native library when the class the loader instantiated is not a
 * NativeValtarexLibrary. It reports itself as not loaded and rejects every other operation with
 * UnsupportedOperationException. Because isLibraryLoaded then returns false, the static register,
 * unregister and pass-through wrappers return before reaching these methods.
 */
package com.valtarex.video;

import java.awt.Component;

class NativeValtarexLibrary$StubLibrary extends NativeValtarexLibrary
{

    public boolean isLibraryLoadedImpl()
    {
        return false;
    }

	public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component comp) 
	{
		throw new UnsupportedOperationException(decodeString("")); //$NON-NLS-1$
	}

	public NativeKeyTranslator getKeyTranslatorImpl()
	{
		throw new UnsupportedOperationException(decodeString("")); //$NON-NLS-1$
	}

	protected void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component comp) 
	{
		throw new UnsupportedOperationException(decodeString("")); //$NON-NLS-1$
	}
	
	public void setNativeKeyboardPassThru(boolean enable, Component comp) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException(decodeString("")); //$NON-NLS-1$
    }

	protected void setEnableLoggingImpl(boolean swch)
	{
		throw new UnsupportedOperationException(decodeString("")); //$NON-NLS-1$
	}
    /**
     * Transforms each character by XOR with a key picked by its index modulo 5, cycling through
     * five fixed values. The initial 123 is always overwritten by the switch. The same call
     * reverses itself, since XOR with one key twice restores the character.
     */
    private static String decodeString(String str) {
        char[] carray = str.toCharArray();
        int len = carray.length;
        for(int i=0; i<len; i++) {
            char val1 = carray[i];
            int val2 = 123;
            switch(i % 5) {
                case 0: val2 = 82;
                    break;
                case 1: val2 = 66;
                    break;
                case 2: val2 = 112;
                    break;
                case 3: val2 = 91;
                    break;
                default: val2 = 14;
                    break;
            }
            carray[i] = (char) (val1 ^ val2);
        }
        return new String(carray);
    }
}
