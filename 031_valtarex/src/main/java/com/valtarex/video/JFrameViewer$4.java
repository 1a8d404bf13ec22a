/*
 * Runnable that waits for a viewer state flag and then resumes video handling and asks for a
 * refresh. It polls _access$900 every 100 ms, for up to 2 seconds or 3 seconds on Linux or
 * Solaris. It then clears the flag written by _access$1002, switches ignoreVideoData off on the
 * component from _access$000 and sends cmdRefreshPane. Finally it clears the flag written by
 * _access$100. These steps run the same way whether the wait ended because the flag became true or
 * because the count ran out.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.io.IOException;

final class JFrameViewer$4 implements Runnable {
  final JFrameViewer viewer;
  private static final String[] strings;

  static {
    // Builds the six texts passed to Trace.logInfo by XORing each character with a key chosen by
    // its index modulo 5.
    String[] tmp = new String[6];
    char[] token = "".toCharArray();
    int i = token.length;
    for (int current_char = 0; current_char < i; current_char++) {
      token[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 115
										      : 122)
							     : 111) : 122)
			      : 107);
    }
    tmp[0] = new String(token).intern();
    char[] secondToken = "".toCharArray();
    i = secondToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      secondToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 115
										      : 122)
							     : 111) : 122)
			      : 107);
    }
    tmp[1] = new String(secondToken).intern();
    char[] thirdToken = "".toCharArray();
    i = thirdToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      thirdToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 115
									  : 122)
							 : 111) : 122)
			 : 107);
    }
    tmp[2] = new String(thirdToken).intern();
    char[] fourthToken = "".toCharArray();
    i = fourthToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      fourthToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 115
									  : 122)
							 : 111) : 122)
			 : 107);
    }
    tmp[3] = new String(fourthToken).intern();
    char[] fifthToken = "".toCharArray();
    i = fifthToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      fifthToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 115
									  : 122)
							 : 111) : 122)
			 : 107);
    }
    tmp[4] = new String(fifthToken).intern();
    char[] sixthToken = "".toCharArray();
    i = sixthToken.length;
    for (int current_char = 0; current_char < i; current_char++) {
      sixthToken[current_char] ^= (current_char % 5 != 0 ? (current_char % 5 != 1 ? (current_char % 5 != 2 ? (current_char % 5 != 3 ? 115
									  : 122)
							 : 111) : 122)
			 : 107);
    }
    tmp[5] = new String(sixthToken).intern();
    strings = tmp;
  }

  JFrameViewer$4(JFrameViewer outer) {
    viewer = outer;
  }

  public void run() {
    boolean isLinux = OS.isLinux();
    // Poll budget counted in 100 ms rounds: 20 rounds is 2 seconds.
    int delayLoopMax = 20;
    // Linux and Solaris get 30 rounds, which is 3 seconds.
    if (isLinux || OS.isSolaris()) {
      delayLoopMax = 30;
    }
    // Poll every 100 ms until the viewer flag is set or the count runs out
    while (!JFrameViewer._access$900(viewer) && delayLoopMax-- > 0) {
      // The post-decrement in the loop test lets the body run at most delayLoopMax times. Starting
      // from 20, rounds run while the value is 20 down to 1, and the test fails at 0.
      try {
	Thread.sleep(100L);
      } catch (InterruptedException e) {
	/* empty */
      }
    }
    Trace.logInfo(strings[0], strings[5]);
    JFrameViewer._access$1002(viewer, false);
    Trace.logInfo(strings[1], strings[2]);
    // Called before cmdRefreshPane, so video data is no longer set to be ignored when the refresh
    // is requested.
    JFrameViewer._access$000(viewer).ignoreVideoData(false);
    // An IOException from cmdRefreshPane is swallowed without logging, and the flag below is still
    // cleared.
    try {
      Trace.logInfo(strings[4], strings[3]);
      JFrameViewer._access$200(viewer).cmdRefreshPane();
    } catch (IOException e) {
      /* empty */
    }
    // Cleared whatever the outcome of the refresh request.
    JFrameViewer._access$100(viewer, false);
  }
}
