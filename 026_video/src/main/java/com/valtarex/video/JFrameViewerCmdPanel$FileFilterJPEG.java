/*
 * Filter for a Swing file chooser. Hidden files are rejected and directories are accepted, so the
 * user can browse into them. Other files pass when their name ends with one of two suffixes
 * produced by zkmToString. The description is read from JFrameViewerCmdPanel.resources by a key.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JFrameViewerCmdPanel$FileFilterJPEG extends FileFilter
{
  private final JFrameViewerCmdPanel viewer;

  public JFrameViewerCmdPanel$FileFilterJPEG(JFrameViewerCmdPanel viewer)
  {
    this.viewer = viewer;
  }

  public boolean accept(File file)
  {
    int flag = PanelToolbar.controlFlag;
    boolean bool = file.isHidden();
    if (flag==0)
    {
      if (bool) {
        return false;
      }

      bool = file.isDirectory();
    }

    if (bool)
    {
      return true;
    }

    String str = file.getName();
    // endsWith is case-sensitive, so a name that differs from either suffix only in letter case is
    // rejected.
    bool = str.endsWith(zkmToString(""));
    if (flag==0)
    {
      if (bool) return true;

      bool = str.endsWith(zkmToString(""));
    }return bool;
  }

  public String getDescription()
  {
    // The key comes from zkmToString, so the text shown follows the resources lookup.
    String str = JFrameViewerCmdPanel.resources.getString(zkmToString(""));

    return str;
  }

  /**
   * XOR helper: each char is XORed with one of five constants chosen by index modulo 5.
   */
  private static String zkmToString(String s) { char[] chars = s.toCharArray();
    int length = chars.length;

    for (int i = 0; i < length; i++)
      switch (i % 5) {
      case 0:
        chars[i] = ((char)(chars[i] ^ 0x58));
        break;
      case 1:
        chars[i] = ((char)(chars[i] ^ 0x50));
        break;
      case 2:
        chars[i] = ((char)(chars[i] ^ 0x35));
        break;
      case 3:
        chars[i] = ((char)(chars[i] ^ 0x59));
        break;
      default:
        chars[i] = ((char)(chars[i] ^ 0x7));
      }

    return new String(chars);
  }
}
