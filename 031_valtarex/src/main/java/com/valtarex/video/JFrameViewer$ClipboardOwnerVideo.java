/*
 * Clipboard owner tied to a viewer whose lostOwnership does nothing, so losing the clipboard to
 * another owner triggers no action.
 */
package com.valtarex.video;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public class JFrameViewer$ClipboardOwnerVideo implements ClipboardOwner {
  final JFrameViewer viewer;

  public JFrameViewer$ClipboardOwnerVideo(JFrameViewer outer) {
    viewer = outer;
  }

  public void lostOwnership(Clipboard aClipboard,
			    Transferable aContents) {
    /* empty */
  }
}
