/*
 * Runnable that resets the low-level keyboard hook and then records it as off. It calls
 * resetLowLevelKeyboardHook on the object from _access$800 and then writes false through
 * _access$1402, with a log call before each step. The stored value here is a constant, not the
 * result of a hook call.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class JFrameViewer$ApplianceWindowListener$4 implements Runnable {
  final JFrameViewer$ApplianceWindowListener listener;
  private static final String[] strings;

  static {
    // Builds the four log texts by XORing each character with one of five keys chosen by its index
    // modulo 5.
    String[] tmp = new String[4];
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 113
									  : 10)
							 : 98) : 54) : 86);
    }
    tmp[0] = new String(token).intern();
    char[] secondToken = "".toCharArray();
    i = secondToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      secondToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 113
									  : 10)
							 : 98) : 54) : 86);
    }
    tmp[1] = new String(secondToken).intern();
    char[] thirdToken = "".toCharArray();
    i = thirdToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      thirdToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 113
									  : 10)
							 : 98) : 54) : 86);
    }
    tmp[2] = new String(thirdToken).intern();
    char[] fourthToken = "".toCharArray();
    i = fourthToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      fourthToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 113
									  : 10)
							 : 98) : 54) : 86);
    }
    tmp[3] = new String(fourthToken).intern();
    strings = tmp;
  }

  JFrameViewer$ApplianceWindowListener$4
      (JFrameViewer$ApplianceWindowListener windowlistener) {
    listener = windowlistener;
  }

  public void run() {
    Trace.logInfo(strings[3], strings[0]);
    JFrameViewer._access$800(listener.viewer).resetLowLevelKeyboardHook();
    Trace.logInfo(strings[2], strings[1]);
    // Written after the reset, so the flag reads false only once resetLowLevelKeyboardHook has
    // returned. If the reset throws, this line is not reached and the flag keeps its old value.
    JFrameViewer._access$1402(listener.viewer, false);
  }
}
