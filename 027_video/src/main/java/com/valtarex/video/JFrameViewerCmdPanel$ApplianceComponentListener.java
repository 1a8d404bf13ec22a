/*
 * Keeps the remote screen view laid out as the frame moves and resizes. When the frame moves onto
 * a different graphics configuration, it asks the view to transfer its image and caches the new
 * configuration in the panel. On a resize, unless either of two panel flags is set, it wraps the
 * view in a black centring panel while the bitmap is narrower or shorter than the scroll pane. It
 * unwraps the view once the bitmap fills both dimensions. The wrapper lives in panel state through
 * _access$1300 and _access$1302 and is built at most once until it is removed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

class JFrameViewerCmdPanel$ApplianceComponentListener
  implements ComponentListener
{
  private final JFrameViewerCmdPanel panel;
  
  private JFrameViewerCmdPanel$ApplianceComponentListener(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    panel = paramJFrameViewerCmdPanel;
  }
  
  public void componentHidden(ComponentEvent paramComponentEvent) {}
  
  public void componentMoved(ComponentEvent paramComponentEvent)
  {
    GraphicsConfiguration localGraphicsConfiguration = panel.getGraphicsConfiguration();
    // Comparing by reference against the cached configuration means transferImage runs only when
    // the configuration changes, not on every move.
    if ((!PanelToolbar.skipGuards) && (localGraphicsConfiguration != JFrameViewerCmdPanel._access$1100(panel)))
    {
      JFrameViewerCmdPanel._access$000(panel).transferImage();
      JFrameViewerCmdPanel._access$1102(panel, localGraphicsConfiguration);
    }
  }
  
  public void componentResizedNonAutoScale()
  {
    boolean skip = PanelToolbar.skipGuards;
    Trace.logInfo(unscramble(""), 
      unscramble(""));
    
    Dimension localDimension = JFrameViewerCmdPanel._access$1200(panel).getSize();
    int center = 0;
    // Example with a 1024x768 pane: an 800x600 bitmap sets center because 800 < 1024; 1280x1024
    // leaves it 0; 1280x600 sets it through the height test.
    int bitmapSize = JFrameViewerCmdPanel._access$000(panel).getBitmapWidth();
    int viewSize = localDimension.width;
    // the bitmap is centred in a black panel when it is smaller than the viewport
    compare:
    {
      if (!skip)
      {
        if (bitmapSize < viewSize) {
          center = 1;
        }
        bitmapSize = JFrameViewerCmdPanel._access$000(panel).getBitmapHeight();
        if (skip) {
          break compare;
        }
        viewSize = localDimension.height;
      }
      if (bitmapSize < viewSize) {
        center = 1;
      }
      bitmapSize = center;
    }
    if (!skip)
    {
      attach:
      {
        if (bitmapSize != 0)
        {
          JPanel centerPanel = JFrameViewerCmdPanel._access$1300(panel);
          if (!skip)
          {
            // An existing wrapper means the view is already centred, so nothing is rebuilt.
            if (centerPanel != null) {
              break attach;
            }
            JFrameViewerCmdPanel._access$1200(panel).getViewport().remove(JFrameViewerCmdPanel._access$000(panel));
            // A GridBagLayout with one child and default constraints keeps that child in the
            // middle of the wrapper, which fills the viewport.
            JFrameViewerCmdPanel._access$1302(panel, new JPanel(new GridBagLayout()));
            JFrameViewerCmdPanel._access$1300(panel).add(JFrameViewerCmdPanel._access$000(panel));
            JFrameViewerCmdPanel._access$1300(panel).setBackground(Color.black);
            JFrameViewerCmdPanel._access$1300(panel).setVisible(true);
            JFrameViewerCmdPanel._access$1200(panel).getViewport().add(JFrameViewerCmdPanel._access$1300(panel));
          }
          if (!skip) {
            return;
          }
        }
      }
      bitmapSize = center;
    }
    if (bitmapSize == 0)
    {
      JPanel centerPanel = JFrameViewerCmdPanel._access$1300(panel);
      if ((!skip) && (centerPanel != null))
      {
        // This reverses the wrapping. The view goes straight back into the viewport, and the field
        // is cleared so a later shrink builds a new wrapper.
        JFrameViewerCmdPanel._access$1200(panel).getViewport().remove(JFrameViewerCmdPanel._access$1300(panel));
        JFrameViewerCmdPanel._access$1200(panel).getViewport().add(JFrameViewerCmdPanel._access$000(panel));
        JFrameViewerCmdPanel._access$1302(panel, null);
      }
    }
  }
  
  public void componentResized(ComponentEvent paramComponentEvent)
  {
    boolean skip = PanelToolbar.skipGuards;
    // If either _access$1400 or _access$1500 is true, the resize causes no layout change.
    boolean ignore = JFrameViewerCmdPanel._access$1400(panel);
    if (!skip)
    {
      if (ignore) {
        return;
      }
      if (skip)
      {
        componentResizedNonAutoScale();
        return;
      }
      ignore = JFrameViewerCmdPanel._access$1500(panel);
    }
    if (ignore) {
      return;
    }
    componentResizedNonAutoScale();
  }
  
  public void componentShown(ComponentEvent paramComponentEvent) {}
  
  JFrameViewerCmdPanel$ApplianceComponentListener(JFrameViewerCmdPanel paramJFrameViewerCmdPanel, JFrameViewerCmdPanel$1 param1)
  {
    this(paramJFrameViewerCmdPanel);
  }
  
  /**
   * Uses the same XOR scheme with this file's own key; index 5 wraps back to key[0] (121).
   */
  private static String unscramble(String plain)
  {
    char[] rpu = plain.toCharArray();
    for (int eos = 0; eos < rpu.length; eos++) {
      rpu[eos] = 
        ((char)(rpu[eos] ^ 
        new int[] { 121, 106, 6, 125, 56 }[(eos % 5)]));
    }
    return new String(rpu);
  }
}
