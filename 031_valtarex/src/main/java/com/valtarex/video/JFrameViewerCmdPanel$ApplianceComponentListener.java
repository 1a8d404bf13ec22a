/*
 * Listener that keeps the viewer's display component in step with frame moves and resizes. On a
 * move, it compares the frame's GraphicsConfiguration with the one stored through _access$1100 and
 * calls transferImage when they differ. On a resize, unless _access$1400 or _access$1500 is true,
 * it checks whether the bitmap is smaller than the container from _access$1200. If it is smaller,
 * it wraps the component in a black GridBagLayout panel inside that container's viewport. Once the
 * bitmap fills the area, the wrapper is removed. The wrapper reference held through _access$1300
 * is the shared state between resizes.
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
  final JFrameViewerCmdPanel viewer;
  private static final String[] strings = {
    decode(""),
    decode("")
  };
  
  // Strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0:
        key = 15;
        break;
      case 1:
        key = 2;
        break;
      case 2:
        key = 114;
        break;
      case 3:
        key = 106;
        break;
      default:
        key = 117;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  private JFrameViewerCmdPanel$ApplianceComponentListener(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
  }
  
  public void componentHidden(ComponentEvent paramComponentEvent) {}
  
  public void componentMoved(ComponentEvent paramComponentEvent)
  {
    GraphicsConfiguration localGraphicsConfiguration = this.viewer.getGraphicsConfiguration();
    // This is a reference comparison. The stored configuration is replaced afterwards, so the next
    // move is compared against the latest one.
    if (localGraphicsConfiguration != JFrameViewerCmdPanel._access$1100(this.viewer))
    {
      JFrameViewerCmdPanel._access$000(this.viewer).transferImage();
      JFrameViewerCmdPanel._access$1102(this.viewer, localGraphicsConfiguration);
    }
  }
  
  public void componentResizedNonAutoScale()
  {
    Trace.logInfo(strings[1], strings[0]);
    Dimension localDimension = JFrameViewerCmdPanel._access$1200(this.viewer).getSize();
    // Non-short-circuit |, so both sizes are read. For example, an 800x600 bitmap in a 1024x500
    // area gives true because 800 < 1024.
    boolean bool = (JFrameViewerCmdPanel._access$000(this.viewer).getBitmapWidth() < localDimension.width) | (JFrameViewerCmdPanel._access$000(this.viewer).getBitmapHeight() < localDimension.height);
    if (bool)
    {
      JPanel localJPanel = JFrameViewerCmdPanel._access$1300(this.viewer);
      // The wrapper is built only once. Further resizes while the bitmap stays smaller keep the
      // existing panel.
      if (localJPanel == null)
      {
        // The component is moved from the viewport into a new panel. A GridBagLayout with default
        // constraints centres the single child, and the black background fills the margins around
        // it.
        JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().remove(JFrameViewerCmdPanel._access$000(this.viewer));
        JFrameViewerCmdPanel._access$1302(this.viewer, new JPanel(new GridBagLayout()));
        JFrameViewerCmdPanel._access$1300(this.viewer).add(JFrameViewerCmdPanel._access$000(this.viewer));
        JFrameViewerCmdPanel._access$1300(this.viewer).setBackground(Color.black);
        JFrameViewerCmdPanel._access$1300(this.viewer).setVisible(true);
        JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().add(JFrameViewerCmdPanel._access$1300(this.viewer));
      }
    }
    else
    {
      JPanel localJPanel1 = JFrameViewerCmdPanel._access$1300(this.viewer);
      // The reverse swap runs only if a wrapper exists. Clearing it lets a later small bitmap
      // build a new one.
      if (localJPanel1 != null)
      {
        JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().remove(JFrameViewerCmdPanel._access$1300(this.viewer));
        JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().add(JFrameViewerCmdPanel._access$000(this.viewer));
        JFrameViewerCmdPanel._access$1302(this.viewer, null);
      }
    }
  }
  
  public void componentResized(ComponentEvent paramComponentEvent)
  {
    // If either flag is true, the layout is left untouched.
    if ((JFrameViewerCmdPanel._access$1400(this.viewer)) || (JFrameViewerCmdPanel._access$1500(this.viewer))) {
      return;
    }
    componentResizedNonAutoScale();
  }
  
  public void componentShown(ComponentEvent paramComponentEvent) {}
  
  /**
   * Takes an extra JFrameViewerCmdPanel$1 argument that it ignores, and delegates to the private
   * constructor.
   */
  JFrameViewerCmdPanel$ApplianceComponentListener(JFrameViewerCmdPanel paramJFrameViewerCmdPanel, JFrameViewerCmdPanel$1 marker)
  {
    this(paramJFrameViewerCmdPanel);
  }
}
