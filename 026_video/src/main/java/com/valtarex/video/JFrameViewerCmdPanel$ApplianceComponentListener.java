/*
 * Reacts to component events on the viewer frame. A move onto a different GraphicsConfiguration
 * calls transferImage on the _access$000 object and records the new configuration, so later moves
 * on the same configuration do nothing. A resize runs componentResizedNonAutoScale unless
 * _access$1400 returns true, or _access$1500 does while controlFlag is zero. That method swaps
 * what sits in the _access$1200 viewport: a black GridBagLayout panel wrapping the image component
 * while the bitmap is narrower or shorter than the view, and the bare image component otherwise.
 * The wrapper is held through _access$1300 and _access$1302, and whether it is null tells which
 * layout is active.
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
  private final JFrameViewerCmdPanel viewer;

  private JFrameViewerCmdPanel$ApplianceComponentListener(JFrameViewerCmdPanel viewer)
  {
    this.viewer = viewer;
  }

  public void componentHidden(ComponentEvent event)
  {
  }

  public void componentMoved(ComponentEvent event)
  {
    GraphicsConfiguration graphicsConfiguration = this.viewer.getGraphicsConfiguration();

    // Compares by reference against the stored configuration; storing the new one afterwards stops
    // the transfer from repeating.
    if ((PanelToolbar.controlFlag==0)&&(graphicsConfiguration != JFrameViewerCmdPanel._access$1100(this.viewer)))
    {
      JFrameViewerCmdPanel._access$000(this.viewer).transferImage();

      JFrameViewerCmdPanel._access$1102(this.viewer, graphicsConfiguration);
    }
  }

  public void componentResizedNonAutoScale()
  {
    int flag = PanelToolbar.controlFlag;
    Trace.logInfo(zkmToString(""), zkmToString(""));

    Dimension size = JFrameViewerCmdPanel._access$1200(this.viewer).getSize();

    // Example: a 1024x768 bitmap in a 1280x720 view is narrower, so imageSmaller is true although
    // it is taller; the wrapper is removed only when both bitmap dimensions reach the view's.
    boolean imageSmaller = JFrameViewerCmdPanel._access$000(this.viewer).getBitmapWidth() < size.width;

    if (flag==0)
      imageSmaller |= JFrameViewerCmdPanel._access$000(this.viewer).getBitmapHeight() < size.height;
    if (flag==0)
      if (imageSmaller) {
        // center the image in a black panel while it is smaller than the view
        JPanel panel = JFrameViewerCmdPanel._access$1300(this.viewer);
        // The wrapper is built once, so further resizes while the image stays small change
        // nothing.
        if (panel == null)
        {
          // The image component leaves the viewport first so it can be re-parented into the new
          // panel.
          JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().remove(JFrameViewerCmdPanel._access$000(this.viewer));

          JFrameViewerCmdPanel._access$1302(this.viewer, new JPanel(new GridBagLayout()));
          JFrameViewerCmdPanel._access$1300(this.viewer).add(JFrameViewerCmdPanel._access$000(this.viewer));
          JFrameViewerCmdPanel._access$1300(this.viewer).setBackground(Color.black);
          JFrameViewerCmdPanel._access$1300(this.viewer).setVisible(true);
          JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().add(JFrameViewerCmdPanel._access$1300(this.viewer));
        }
      }
      else {
        JPanel panel = JFrameViewerCmdPanel._access$1300(this.viewer);
        if (panel != null)
        {
          // Reverses the wrap: the image goes straight back into the viewport and the field is
          // cleared, so the next small size builds a fresh panel.
          JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().remove(JFrameViewerCmdPanel._access$1300(this.viewer));
          JFrameViewerCmdPanel._access$1200(this.viewer).getViewport().add(JFrameViewerCmdPanel._access$000(this.viewer));
          JFrameViewerCmdPanel._access$1302(this.viewer, null);
        }
      }
  }

  public void componentResized(ComponentEvent event)
  {
    int flag = PanelToolbar.controlFlag;
    // A true result here skips all resize handling.
    if (JFrameViewerCmdPanel._access$1400(this.viewer))
      return;
    if ((flag==0)&&(JFrameViewerCmdPanel._access$1500(this.viewer)))
      return;
    componentResizedNonAutoScale();
  }

  public void componentShown(ComponentEvent event)
  {
  }

  /**
   * Same XOR helper: each char is XORed with one of five constants chosen by index modulo 5.
   */
  private static String zkmToString(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;

    for (int i = 0; i < length; i++)
      switch (i % 5) {
      case 0:
        chars[i] = ((char)(chars[i] ^ 0xD));
        break;
      case 1:
        chars[i] = ((char)(chars[i] ^ 0x1D));
        break;
      case 2:
        chars[i] = ((char)(chars[i] ^ 0x32));
        break;
      case 3:
        chars[i] = ((char)(chars[i] ^ 0x77));
        break;
      default:
        chars[i] = ((char)(chars[i] ^ 0x47));
      }

    return new String(chars);
  }

  /**
   * Package-visible constructor that delegates to the private one.
   */
  JFrameViewerCmdPanel$ApplianceComponentListener(JFrameViewerCmdPanel viewer, JFrameViewerCmdPanel$1 ignored) {
    this(viewer);
  }
}
