/*
 * File-chooser filter that rejects hidden entries, keeps every other directory so the user can
 * browse, and accepts files whose names end with either of two stored suffixes. Its description is
 * looked up in JFrameViewerCmdPanel.resources under a stored key.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JFrameViewerCmdPanel$FileFilterJPEG
  extends FileFilter
{
  final JFrameViewerCmdPanel viewer;
  private static final String[] strings = {
    decode(""),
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
        key = 90;
        break;
      case 1:
        key = 45;
        break;
      case 2:
        key = 58;
        break;
      case 3:
        key = 75;
        break;
      default:
        key = 36;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  public JFrameViewerCmdPanel$FileFilterJPEG(JFrameViewerCmdPanel paramJFrameViewerCmdPanel)
  {
    this.viewer = paramJFrameViewerCmdPanel;
  }
  
  public boolean accept(File paramFile)
  {
    // The hidden check comes first, so hidden directories are rejected too.
    if (paramFile.isHidden()) {
      return false;
    }
    if (paramFile.isDirectory()) {
      return true;
    }
    String str = paramFile.getName();
    // endsWith is case-sensitive, so a name that matches a suffix only when letter case is ignored
    // is rejected.
    if ((str.endsWith(strings[1])) || (str.endsWith(strings[0]))) {
      return true;
    }
    return false;
  }
  
  public String getDescription()
  {
    return JFrameViewerCmdPanel.resources.getString(strings[2]);
  }
}
