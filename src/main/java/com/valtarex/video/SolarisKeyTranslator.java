/*
 * Holds a trace-context string built at class load by the XOR helpers, plus the sharp-s code 0xdf
 * under an X keysym name and a Java name. The two constants are equal, so that character maps to
 * itself.
 */
package com.valtarex.video;

public class SolarisKeyTranslator
      implements NativeKeyTranslator {
   public final static String TRACE_CONTEXT = xorToString(toXoredChars(""));
   public final static int XK_SSHARP = 0xdf;
   public final static int JAVA_SSHARP = 0xdf;
   private static char[] toXoredChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char) (99 ^ chars[0]);
      }
      return chars;
   }

   private static String xorToString(char[] chars) {
      int length = chars.length;
      char[] result = chars;
      // Each char is XORed with one of five fixed values cycling by index mod 5, and the result is
      // interned.
      for (int index = 0; length > index; index++) {
         result[index] = (char) (result[index] ^ (index % 5 == 0 ? 25 :
               (index % 5 == 1 ? 76 : (index % 5 == 2 ? 60 :
                     (index % 5 == 3 ? 42 : 99)))));
      }
      return new String(result).intern();
   }
}
