/*
 * Runnable that updates the viewer from session data. It copies the local cursor type from the
 * ApplianceSessionInfo reference onto the component from _access$000 and sets the window title
 * from _access$1900. It then asks for mouse alignment, logs, and clears the flag written through
 * _access$2002.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

final class JFrameViewer$8 implements Runnable {
  final JFrameViewer viewer;
  private static final String[] strings;

  static {
    // Builds three log texts by XORing each character with a key chosen by its index modulo 5.
    String[] tmp = new String[3];
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 10
									  : 71)
							 : 47) : 30) : 58);
    }
    tmp[0] = new String(token).intern();
    char[] secondToken = "".toCharArray();
    i = secondToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      secondToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 10
									  : 71)
							 : 47) : 30) : 58);
    }
    tmp[1] = new String(secondToken).intern();
    char[] thirdToken = "".toCharArray();
    i = thirdToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      thirdToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 10
									  : 71)
							 : 47) : 30) : 58);
    }
    tmp[2] = new String(thirdToken).intern();
    strings = tmp;
  }

  JFrameViewer$8(JFrameViewer outer) {
    viewer = outer;
  }

  public void run() {
    ApplianceSessionInfo asi = JFrameViewer._access$200(viewer).getPersistentDataReference();
    JFrameViewer._access$000(viewer).setLocalCursorType(asi.getLocalCursorType());
    viewer.setTitle(JFrameViewer._access$1900(viewer));
    // A failed cmdMouseAlign is logged with its message and exception but does not stop the run,
    // so the info log and the flag reset still happen.
    try {
      JFrameViewer._access$200(viewer).cmdMouseAlign();
    } catch (IOException e) {
      Trace.logError(strings[2], e.getMessage(), e);
    }
    Trace.logInfo(strings[0], strings[1]);
    JFrameViewer._access$2002(viewer, false);
  }
}
