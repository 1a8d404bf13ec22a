/*
 * Clipboard owner for the viewer. lostOwnership has an empty body, so losing the clipboard
 * triggers no action, and the stored viewer reference is never read here.
 */
package com.valtarex.video;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public class JFrameViewerCmdPanel$ClipboardOwnerVideo
  implements ClipboardOwner
{
  final JFrameViewerCmdPanel viewer;
  
  public JFrameViewerCmdPanel$ClipboardOwnerVideo(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
  }
  
  public void lostOwnership(Clipboard paramClipboard, Transferable paramTransferable) {}
}
