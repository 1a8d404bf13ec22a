/*
 * Runnable that waits half a second and logs. If the flag read by _access$1600 is set, it sends
 * two presses of key code 226 and then one release through the object from _access$200. It always
 * clears that flag through _access$1602 afterwards, so a later run sends nothing until the flag is
 * set again.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class JFrameViewer$5 implements Runnable {
  final JFrameViewer viewer;
  private static final String[] strings;

  static {
    // Builds the two log texts by XORing each character with one of five keys chosen by its index
    // modulo 5.
    String[] tmp = new String[2];
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 30
									  : 89)
							 : 125) : 98)
			      : 9);
    }
    tmp[0] = new String(token).intern();
    char[] secondToken = "".toCharArray();
    i = secondToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      secondToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 30
									  : 89)
							 : 125) : 98)
			 : 9);
    }
    tmp[1] = new String(secondToken).intern();
    strings = tmp;
  }

  JFrameViewer$5(JFrameViewer outer) {
    viewer = outer;
  }

  public void run() {
    try {
      Thread.sleep(500L);
    } catch (InterruptedException e) {
      /* empty */
    }
    Trace.logInfo(strings[0], strings[1]);
    if (JFrameViewer._access$1600(viewer)) {
      JFrameViewer._access$200(viewer).cmdKeyPressed(226, true);
      JFrameViewer._access$200(viewer).cmdKeyPressed(226, true);
      JFrameViewer._access$200(viewer).cmdKeyReleased(226, true);
    }
    // Cleared even when the flag was already false and no keys were sent.
    JFrameViewer._access$1602(viewer, false);
  }
}
