/*
 * Runnable that turns the low-level keyboard hook off. It calls setLowLevelKeyboardHook with false
 * on the object from _access$800, passing the value from _access$1500. It stores the boolean
 * result on the viewer through _access$1402, with a log call before and after the change. The
 * viewer is reached through the listener field, which holds an ApplianceWindowListener.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class JFrameViewer$ApplianceWindowListener$1 implements Runnable {
  final JFrameViewer$ApplianceWindowListener listener;
  private static final String[] strings;

  static {
    // Builds the four texts for the two Trace.logInfo calls by XORing each character with one of
    // five keys chosen by its index modulo 5.
    String[] tmp = new String[4];
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 45
									  : 70)
							 : 30) : 122) : 71);
    }
    tmp[0] = new String(token).intern();
    char[] secondToken = "".toCharArray();
    i = secondToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      secondToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 45
									  : 70)
							 : 30) : 122) : 71);
    }
    tmp[1] = new String(secondToken).intern();
    char[] thirdToken = "".toCharArray();
    i = thirdToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      thirdToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 45
									  : 70)
							 : 30) : 122) : 71);
    }
    tmp[2] = new String(thirdToken).intern();
    char[] fourthToken = "".toCharArray();
    i = fourthToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      fourthToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 45
									  : 70)
							 : 30) : 122) : 71);
    }
    tmp[3] = new String(fourthToken).intern();
    strings = tmp;
  }

  JFrameViewer$ApplianceWindowListener$1
      (JFrameViewer$ApplianceWindowListener windowlistener) {
    listener = windowlistener;
  }

  public void run() {
    Trace.logInfo(strings[1], strings[0]);
    // The stored value is whatever setLowLevelKeyboardHook returns, not the false argument, so the
    // viewer's flag follows the result of the hook call.
    JFrameViewer._access$1402
	(listener.viewer,
	 (JFrameViewer._access$800
	  (listener.viewer).setLowLevelKeyboardHook
	      (JFrameViewer._access$1500(listener.viewer), false)));
    Trace.logInfo(strings[3], strings[2]);
  }
}
