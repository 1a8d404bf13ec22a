package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.MenuSelectionManager;

class JFrameThumbnail$1 extends WindowAdapter
  {
  private final JFrameThumbnail thumbnail;
  
  JFrameThumbnail$1(JFrameThumbnail thumbnail)
    {
    this.thumbnail = thumbnail;
    }

  /**
   * Invoked when a window is in the process of being closed.
   * The close operation can be overridden at this point.
   */
  public void windowClosing(WindowEvent e)
    {
    Trace.logInfo(zkmToString(""),
    zkmToString(""));
    thumbnail.this_windowClosing(e);
    }

  /**
   * Invoked when a window has been closed.
   */
  public void windowClosed(WindowEvent e)
    {
    Trace.logInfo(zkmToString(""),
    zkmToString(""));
    }

  /**
   * Invoked when the window becomes the active window.
   */
  public void windowActivated(WindowEvent e)
    {
    Trace.logInfo(zkmToString(""), zkmToString(""));
    
    // if Thumbnail Window becomes active, clear the Menu selection
    MenuSelectionManager.defaultManager().clearSelectedPath();

    thumbnail.this_windowActivated(e);
    }

  /**
   * Invoked when a Window is no longer the active Window.
   * Only a Frame or a Dialog can be the active Window. The native windowing system may denote the active Window
   * or its children with special decorations, such as a highlighted title bar. The active Window is always
   * either the focused Window, or the first Frame or Dialog that is an owner of the focused Window.
   */
  public void windowDeactivated(WindowEvent e)
    {
    thumbnail.menuBar.closeAllMenus();
    }
  
  /**
   * Decodes a string by XOR with a repeating five-value key.
   */
  private static String zkmToString(String encodedText)
    {
    char[] chars = encodedText.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; ++i)
      {
        int key;
        switch (i % 5)
          {
          case 0: key = 0x21; break;
          case 1: key = 0x23; break;
          case 2: key = 0x65; break;
          case 3: key = 0x61; break;
          default: key = 0x52; break;
          }
        chars[i] ^= key;
      }
    return new String(chars);
  }
}
