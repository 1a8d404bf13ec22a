/*
 * A NativeValtarexLibrary in which each operation throws UnsupportedOperationException with its
 * own message from the string table, while isLibraryLoadedImpl reports false. It keeps no state of
 * its own.
 */
package com.valtarex.video;

import java.awt.Component;

class UnsupportedNativeLibrary extends NativeValtarexLibrary {
  /**
   * Decoded once when the class loads; each of the eight entries is used by exactly one throwing
   * method.
   */
  private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  @Override
  public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component) {
    throw new UnsupportedOperationException(strings[0]);
  }
  
  @Override
  public NativeKeyTranslator getKeyTranslatorImpl() {
    throw new UnsupportedOperationException(strings[3]);
  }
  
  @Override
  protected void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component) {
    throw new UnsupportedOperationException(strings[4]);
  }
  
  @Override
  public void setNativeKeyboardPassThru(boolean passThru, Component component) {
    throw new UnsupportedOperationException(strings[2]);
  }
  
  @Override
  public void setNativeApplicationToFront() {
    throw new UnsupportedOperationException(strings[5]);
  }
  
  @Override
  public int getNativeModifierState() {
    throw new UnsupportedOperationException(strings[1]);
  }
  
  @Override
  public void setNativeSystemUIMode(boolean hide, boolean allowReveal) {
    throw new UnsupportedOperationException(strings[6]);
  }
  
  @Override
  protected void setEnableLoggingImpl(boolean enabled) {
    throw new UnsupportedOperationException(strings[7]);
  }
  
  /**
   * The only member that returns normally; false reports the native library as not loaded.
   */
  @Override
  public boolean isLibraryLoadedImpl() {
    return false;
  }
  
  /**
   * Private, so only code inside this class can create an instance.
   */
  private UnsupportedNativeLibrary() {}
  
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    // A one-character input has its first character XORed with 0x20 before decode; longer input is
    // returned unchanged.
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x20); 
    return chars;
  }
  
  // Reverses the XOR masking of the string table.
  private static String decode(char[] chars) {
    int j, i = j = chars.length;
    // Each character is XORed with a key chosen by its index mod 5, so index 6 uses the case-1 key
    // and index 10 the case-0 key.
    for (int b = 0; b < (j = i); b++) {
      char c;
      switch (b % 5) {
      case 0:
        c = 'G';
        break;
      case 1:
        c = '_';
        break;
      case 2:
        c = '(';
        break;
      case 3:
        c = '\037';
        break;
      default:
        c = ' ';
        break;
      } 
      chars[b] = (char)(chars[b] ^ c);
    } 
    return (new String(chars)).intern();
  }
}
