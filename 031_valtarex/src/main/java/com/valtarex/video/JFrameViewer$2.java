/*
 * Runnable that sets a viewer flag through _access$100, fetches persistent data, waits 1.5 seconds
 * and logs. It then applies scaling at 640 by 480 through GuiUtils and clears the same flag.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class JFrameViewer$2 implements Runnable {
  final JFrameViewer viewer;
  private static final String[] strings;

  static {
    // Builds the two texts passed to Trace.logInfo by XORing each character with a key that cycles
    // over five values by index.
    String[] tmp = new String[2];
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 9
									  : 119)
							 : 87) : 101)
			      : 21);
    }
    tmp[0] = new String(token).intern();
    char[] secondToken = "".toCharArray();
    i = secondToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      secondToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 9
									  : 119)
							 : 87) : 101)
			      : 21);
    }
    tmp[1] = new String(secondToken).intern();
    strings = tmp;
  }

  JFrameViewer$2(JFrameViewer outer) {
    viewer = outer;
  }

  public void run() {
    JFrameViewer._access$100(viewer, true);
    JFrameViewer._access$200(viewer).getPersistentData();
    try {
      // An interrupt only cuts the 1500 ms pause short, and the run goes on to log and rescale.
      Thread.sleep(1500L);
    } catch (InterruptedException e) {
      /* empty */
    }
    Trace.logInfo(strings[1], strings[0]);
    GuiUtils guiUtils = new GuiUtils();
    guiUtils.setScaling(JFrameViewer._access$200(viewer), false, 640, 480);
    // Cleared last, so the flag covers the whole fetch, wait and rescale sequence.
    JFrameViewer._access$100(viewer, false);
  }
}
